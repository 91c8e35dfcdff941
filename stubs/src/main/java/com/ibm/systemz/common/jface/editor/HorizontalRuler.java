/*
 * Plain stand-in for the host IDE's horizontal column ruler: an empty row above the text that
 * takes the ruler's settings and draws nothing.
 */
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class HorizontalRuler extends Canvas {

	public HorizontalRuler(Composite parent, int style, ColorManager colorManager) {
		super(parent, style);
		GridDataFactory.fillDefaults().grab(true, false).hint(-1, 0).applyTo(this);
	}

	public void setShowColumnsAB(boolean show) {
	}

	public void setMarginR(int column) {
	}

	public void initialize(IVerticalRuler verticalRuler, int leftMargin, Font font, String fontPropertyKey) {
	}
}
