/*
 * Checks custom tab stops in RexxProjectionViewer: a viewer is wired to a
 * RexxTabsToSpacesConverter the way the editor sets it up, then tabs are typed into its
 * StyledText. The stops come from a plug-in preference of 1-based columns and are used 0-based,
 * which the last test checks directly on RexxUtilities.getCustomTabStops.
 */
package com.ibm.systemz.lsp.rexx.editor;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.ui;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.systemz.lsp.rexx.editor.preferences.IPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultLineTracker;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TabsToSpacesConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxProjectionViewerTest {

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
	}

	/** Types a Tab at the end of the text and returns the column where the caret then is. */
	private static int tab(StyledText text) {
		// The text stays on one line, so the character count after the insert is the column
		// reached.
		text.setSelection(text.getCharCount());
		text.insert("\t");
		return text.getCharCount();
	}

	@Test
	void aTabAdvancesToTheNextCustomTabStop() throws Exception {
		IPreferenceStore store = RexxEditorPlugin.getInstance().getPreferenceStore();
		ui(() -> {
			store.setValue(IPreferenceConstants.P_CUSTOM_TAB_STOPS, "8 16");
			Shell shell = new Shell();
			try {
				RexxProjectionViewer viewer = new RexxProjectionViewer(shell, null, null, false, SWT.NONE);
				TextSourceViewerConfiguration configuration = new TextSourceViewerConfiguration(
						EditorsUI.getPreferenceStore());
				viewer.configure(configuration);
				viewer.setDocument(new Document());
				// as RexxEditor.configureTabStops sets up its viewer
				TabsToSpacesConverter tabsToSpaces = new TabsToSpacesConverter();
				tabsToSpaces.setLineTracker(new DefaultLineTracker());
				tabsToSpaces.setNumberOfSpacesPerTab(configuration.getTabWidth(viewer));
				RexxTabsToSpacesConverter converter = new RexxTabsToSpacesConverter(tabsToSpaces, configuration, viewer);
				// The converter starts with no stops; the viewer then takes them from the
				// preference store.
				converter.setCustomTabStops(null);
				viewer.setTabsToSpacesConverter(converter);
				viewer.setCustomTabStops(store, IPreferenceConstants.P_CUSTOM_TAB_STOPS);

				StyledText text = viewer.getTextWidget();
				// The string "8 16" gives stops at columns 7 and 15, so from column 0 the first
				// Tab reaches 7 and the second reaches 15.
				assertEquals(7, tab(text));
				assertEquals(15, tab(text));
				assertEquals(16, tab(text)); // past the last stop, the indent width (4)

				// The store changes after setup must take effect at once: "3" gives a single stop
				// at column 2, reached from an empty document with two spaces, so the Tab is
				// replaced by spaces.
				store.setValue(IPreferenceConstants.P_CUSTOM_TAB_STOPS, "3");
				viewer.getDocument().set("");
				assertEquals(2, tab(text));
				assertEquals("  ", text.getText());
			} finally {
				shell.dispose();
				// Restoring the default keeps the changed stops from leaking into other tests in
				// this JVM.
				store.setToDefault(IPreferenceConstants.P_CUSTOM_TAB_STOPS);
			}
			return null;
		});
	}

	@Test
	void customTabStopsAreZeroBasedAndABadTokenDropsThemAll() {
		// Repeated spaces are skipped and 24 becomes 23; one non-numeric token gives an empty
		// array, not a partial one.
		assertArrayEquals(new int[] { 7, 15, 23 }, RexxUtilities.getCustomTabStops("8 16  24"));
		assertArrayEquals(new int[0], RexxUtilities.getCustomTabStops("8 x 16"));
	}
}
