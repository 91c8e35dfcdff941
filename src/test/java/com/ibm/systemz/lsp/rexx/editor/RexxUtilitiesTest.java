/*
 * Checks that RexxUtilities.configureMargins returns six painters for a SourceViewer and that each
 * one is added as a Paint listener or removed as its preference in the plug-in store changes. The
 * expected lists follow the order of SHOWN: label area, continue area, left and right continue
 * indicators, right area and column indicator line. The finally block resets each of these keys so
 * later tests start from the defaults.
 */
package com.ibm.systemz.lsp.rexx.editor;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.ToggleableCaretMarginPainter;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.lsp.rexx.editor.preferences.IPreferenceConstants;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxUtilitiesTest {

	/**
	 * Every key this test changes; each is reset to its default in the finally block.
	 */
	private static final String[] SHOWN = { IPreferenceConstants.P_LABEL_AREA, IPreferenceConstants.P_CONTINUE_AREA,
			IPreferenceConstants.P_CONTINUE_INDICATOR_L, IPreferenceConstants.P_CONTINUE_INDICATOR_R,
			IPreferenceConstants.P_RIGHT_AREA, IPreferenceConstants.P_COLUMN_INDICATOR_LINE };

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
	}

	/** For each painter, whether it paints on the text. */
	private static List<Boolean> shown(StyledText text, List<ToggleableMarginPainter> painters) {
		// A painter counts as shown when the painter object itself is a registered Paint listener,
		// compared by identity.
		return painters.stream().map(painter -> text.getTypedListeners(SWT.Paint, PaintListener.class)
				.anyMatch(listener -> listener == painter)).toList();
	}

	@Test
	void eachMarginShowsAsItsPreferenceSays() throws Exception {
		IPreferenceStore store = RexxEditorPlugin.getInstance().getPreferenceStore();
		ui(() -> {
			Shell shell = new Shell();
			try {
				// These values are set before configureMargins runs, so the first check shows the
				// painters following the store from the start.
				store.setValue(IPreferenceConstants.P_CONTINUE_AREA, false);
				store.setValue(IPreferenceConstants.P_RIGHT_AREA, false);
				SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
				viewer.setDocument(new Document("say 'hello'\n"));
				List<ToggleableMarginPainter> painters = RexxUtilities.configureMargins(viewer, new ColorManager(),
						"font");
				StyledText text = viewer.getTextWidget();
				// The sixth painter, for the column indicator line, is a
				// ToggleableCaretMarginPainter rather than the plain type.
				assertInstanceOf(ToggleableCaretMarginPainter.class, painters.get(5));
				// The continue area and right area are off as just set, and the column indicator
				// line is off by its default.
				assertEquals(List.of(true, false, true, true, false, false), shown(text, painters));

				store.setValue(IPreferenceConstants.P_RIGHT_AREA, true);
				store.setValue(IPreferenceConstants.P_LABEL_AREA, false);
				store.setValue(IPreferenceConstants.P_COLUMN_INDICATOR_LINE, true);
				// Nothing is called between the store changes and this check, so the painters must
				// follow the store on their own: right area and indicator line now show, label
				// area does not.
				assertEquals(List.of(false, false, true, true, true, true), shown(text, painters));
			} finally {
				shell.dispose();
				for (String key : SHOWN) {
					store.setToDefault(key);
				}
			}
			return null;
		});
	}
}
