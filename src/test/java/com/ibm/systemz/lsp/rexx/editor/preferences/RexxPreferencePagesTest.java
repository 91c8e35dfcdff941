/*
 * Drives the REXX preference pages through the running workbench: each test opens the preference
 * dialog on a page id without blocking, finds the page's widgets by type and position, and checks
 * what they show or store. Widget work runs in lambdas passed to TestWorkbench.ui, whose return
 * value carries results out. The editor-page test seeds the plug-in's preference store before
 * opening the page, then drives validation, Apply, Restore Defaults and Apply and Close, and reads
 * the store again once the dialog has closed.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.press;
import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.ui;
import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.systemz.lsp.rexx.editor.RexxEditorPlugin;
import com.ibm.systemz.lsp.rexx.editor.TestWorkbench;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxPreferencePagesTest {

	private static final String PAGE = "com.ibm.systemz.lsp.rexx.editor.preferences.";

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
	}

	private static PreferenceDialog open(String pageId) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pageId, null, null);
		// With blocking off, open returns at once instead of running the dialog's event loop until
		// it closes, so the caller can inspect and close it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void rexxPageShowsItsDescription() throws Exception {
		String text = ui(() -> {
			PreferenceDialog dialog = open(PAGE + "RexxPreferencePage");
			// The description is taken to be the first Label of the page control.
			String shown = widgets(((PreferencePage) dialog.getSelectedPage()).getControl(), Label.class).get(0)
					.getText();
			dialog.close();
			return shown;
		});
		assertTrue(text.startsWith("Preferences for editing REXX programs"), text);
	}

	@Test
	void editorPageLinksToTheTextEditorPreferences() throws Exception {
		ui(() -> {
			PreferenceDialog dialog = open(PAGE + "RexxEditorPreferencePage");
			Link link = widgets(((PreferencePage) dialog.getSelectedPage()).getControl(), Link.class).get(0);
			assertTrue(link.getText().contains("<a>"), link.getText());
			// An empty Selection event stands in for clicking the link, which must switch the
			// dialog to the General Text Editor page.
			link.notifyListeners(SWT.Selection, new Event());
			assertEquals("org.eclipse.ui.preferencePages.GeneralTextEditor",
					((IPreferenceNode) ((IStructuredSelection) dialog.getTreeViewer().getSelection()).getFirstElement()).getId());
			dialog.close();
			return null;
		});
	}

	@Test
	void editorPageLoadsValidatesAppliesAndRestoresDefaults() throws Exception {
		IPreferenceStore store = RexxEditorPlugin.getInstance().getPreferenceStore();
		ui(() -> {
			// Non-default values seeded before the page opens, so the assertions below prove the
			// page loads them from the store.
			store.setValue(IPreferenceConstants.P_LABEL_AREA, false);
			store.setValue(IPreferenceConstants.P_RIGHT_AREA_COLUMN, 72);
			store.setValue(IPreferenceConstants.P_CUSTOM_TAB_STOPS, "4 8");
			PreferenceDialog dialog = open(PAGE + "RexxEditorPreferencePage");
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			List<Text> texts = widgets(page.getControl(), Text.class);
			// Only check boxes are kept, since push and radio buttons are Button widgets too;
			// index 0 is bound to P_LABEL_AREA and index 5 to P_COLUMN_INDICATOR_LINE, as the
			// assertions below show.
			List<Button> checks = widgets(page.getControl(), Button.class).stream()
					.filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList();
			// These indices follow the order in which the page creates its text fields; a new
			// field ahead of them would shift both.
			Text right = texts.get(4);
			Text tabStops = texts.get(5);
			assertFalse(checks.get(0).getSelection());
			assertEquals("72", right.getText());
			assertEquals("4 8", tabStops.getText());

			// Text with a non-digit, or a tab stop that is not a number, is refused outright, so
			// both fields keep their loaded values.
			right.setText("7a");
			tabStops.setText("4 x");
			assertEquals("72", right.getText());
			assertEquals("4 8", tabStops.getText());
			// Numbers not in rising order are accepted as text but mark the page invalid until
			// fixed; 8 16 clears the error.
			tabStops.setText("16 8");
			assertNotNull(page.getErrorMessage());
			assertFalse(page.isValid());
			tabStops.setText("8 16");
			assertNull(page.getErrorMessage());
			assertTrue(page.isValid());

			// An empty right-area column is stored as 0 on Apply.
			right.setText("");
			checks.get(5).setSelection(true);
			press(page.getControl().getParent(), "Apply");
			assertEquals(0, store.getInt(IPreferenceConstants.P_RIGHT_AREA_COLUMN));
			assertEquals("8 16", store.getString(IPreferenceConstants.P_CUSTOM_TAB_STOPS));
			assertTrue(store.getBoolean(IPreferenceConstants.P_COLUMN_INDICATOR_LINE));

			// Restore Defaults only resets the widgets (80, 2, label area on, indicator line off);
			// the store keeps 0 until Apply and Close, checked after the dialog is gone.
			press(page.getControl().getParent(), "Restore Defaults");
			assertEquals("80", right.getText());
			assertEquals("2", tabStops.getText());
			assertTrue(checks.get(0).getSelection());
			assertFalse(checks.get(5).getSelection());
			assertEquals(0, store.getInt(IPreferenceConstants.P_RIGHT_AREA_COLUMN));
			press(dialog.getShell(), "Apply and Close");
			return null;
		});
		assertEquals(80, store.getInt(IPreferenceConstants.P_RIGHT_AREA_COLUMN));
		assertEquals("2", store.getString(IPreferenceConstants.P_CUSTOM_TAB_STOPS));
		assertTrue(store.getBoolean(IPreferenceConstants.P_LABEL_AREA));
	}
}
