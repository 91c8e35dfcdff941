/*
 * Stand-in for the host IDE's caret column painter: a toggleable margin line drawn at the
 * caret's column (plus the given column), which follows the caret.
 */
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.custom.StyledText;

public class ToggleableCaretMarginPainter extends ToggleableMarginPainter {

	private int column;
	private CharsetEncoding encodingCache;

	public ToggleableCaretMarginPainter(TextViewer viewer, ColorManager colorManager) {
		super(viewer, colorManager);
		viewer.getTextWidget().addCaretListener(event -> loadPreference());
	}

	public void attachToPreference(IPreferenceStore store, String visiblePreferenceId, int column, String fontId) {
		this.column = column;
		attach(store, visiblePreferenceId);
	}

	@Override
	public void loadPreference() {
		StyledText text = viewer.getTextWidget();
		int caret = text.getCaretOffset();
		setMarginRulerColumn(column + caret - text.getOffsetAtLine(text.getLineAtOffset(caret)));
		if (visible) {
			initialize();
		}
	}

	public void setEncodingCache(CharsetEncoding encodingCache) {
		this.encodingCache = encodingCache;
	}
}
