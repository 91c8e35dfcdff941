/*
 * Plain stand-in for the host IDE's hex edit line: an empty row below the text that takes the
 * widget's settings and shows nothing.
 */
package com.ibm.systemz.common.jface.hexwidget;

import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.texteditor.ITextEditor;

public class HexEditLineWidget extends Canvas {

	public HexEditLineWidget(Composite parent, ITextEditor editor, int maximumLineLength) {
		super(parent, 0);
		GridDataFactory.fillDefaults().grab(true, false).hint(-1, 0).applyTo(this);
	}

	public void initialize(Font font, String fontPropertyKey) {
	}

	public void setEncoding(String encoding) {
	}

	public void setCharacterSubstitutions(List<CharacterSubstitution> substitutions) {
	}
}
