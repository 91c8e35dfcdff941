/*
 * Stand-in for the host IDE's toggleable margin painter: JFace's MarginPainter at the column of
 * its column preference, shown while its visibility preference is true, following changes of
 * either.
 */
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.MarginPainter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;

/**
 * Paints JFace's margin line only while visible is true, which it is not until setVisible(true) is
 * called; once attached, a change of the store's visibility key shows or removes the line, and a
 * change of its column key moves it.
 */
public class ToggleableMarginPainter extends MarginPainter implements IPropertyChangeListener {

	protected final TextViewer viewer;
	private IPreferenceStore store;
	private String visiblePreferenceId;
	private String columnPreferenceId;
	protected boolean visible;

	public ToggleableMarginPainter(TextViewer viewer, ColorManager colorManager) {
		super(viewer);
		this.viewer = viewer;
		setMarginRulerColor(colorManager.getColor(new RGB(176, 180, 185)));
	}

	public void attachToPreference(IPreferenceStore store, String visiblePreferenceId, String columnPreferenceId,
			String fontId) {
		this.columnPreferenceId = columnPreferenceId;
		attach(store, visiblePreferenceId);
	}

	protected void attach(IPreferenceStore store, String visiblePreferenceId) {
		this.store = store;
		this.visiblePreferenceId = visiblePreferenceId;
		store.addPropertyChangeListener(this);
	}

	public void loadPreference() {
		setMarginRulerColumn(store.getInt(columnPreferenceId));
		if (visible) {
			initialize();
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			super.paint(CONFIGURATION);
		} else {
			deactivate(true);
		}
	}

	@Override
	public void paint(int reason) {
		if (visible) {
			super.paint(reason);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(visiblePreferenceId)) {
			setVisible(store.getBoolean(visiblePreferenceId));
		} else if (event.getProperty().equals(columnPreferenceId)) {
			loadPreference();
		}
	}

	@Override
	public void dispose() {
		if (store != null) {
			store.removePropertyChangeListener(this);
		}
		super.dispose();
	}
}
