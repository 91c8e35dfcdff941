/*
 * Builds the editor's column margin painters from preference keys and parses the custom tab stop
 * preference. configureMargins creates five margin painters, each tied to a visibility key and a
 * column key, and one caret margin painter tied to a visibility key with column 0. Each painter is
 * registered on the viewer, attached to the preference store, loaded, and then shown or hidden
 * from its boolean preference. getCustomTabStops turns a space-separated list of one-based columns
 * into zero-based column indexes.
 */
package com.ibm.systemz.lsp.rexx.editor;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.ToggleableCaretMarginPainter;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextViewer;

/**
 * RexxUtilities Class
 */
public class RexxUtilities {

	public static final String copyright = "Licensed Materials - Property of Example Corp 5724T07 (C) Copyright Example Corp. 2010 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  /**
   * Configure Margins
   * @param viewer
   * @param colorManager
   * @param fontId
   * @return Vector<ToggleableMarginPainter>
   */
  public static Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer, ColorManager colorManager, String fontId) {
    IPreferenceStore store = RexxEditorPlugin.getInstance().getPreferenceStore();
    // Six painters are added to this vector, so it grows past its initial capacity of 4; the
    // returned vector keeps them in the order they are added below.
    Vector<ToggleableMarginPainter> retval = new Vector<ToggleableMarginPainter>(4);
    retval.add(createMarginPainter(viewer, store, colorManager,
          "com.ibm.systemz.lsp.rexx.editor.label.area", "com.ibm.systemz.lsp.rexx.editor.label.area.column", fontId)); //$NON-NLS-1$ //$NON-NLS-2$
    retval.add(createMarginPainter(viewer, store, colorManager,
          "com.ibm.systemz.lsp.rexx.editor.continue.area", "com.ibm.systemz.lsp.rexx.editor.continue.area.column", fontId)); //$NON-NLS-1$ //$NON-NLS-2$
    retval.add(createMarginPainter(viewer, store, colorManager,
          "com.ibm.systemz.lsp.rexx.editor.left.continue.indicator", "com.ibm.systemz.lsp.rexx.editor.left.continue.indicator.column", fontId)); //$NON-NLS-1$ //$NON-NLS-2$
    retval.add(createMarginPainter(viewer, store, colorManager,
          "com.ibm.systemz.lsp.rexx.editor.right.continue.indicator", "com.ibm.systemz.lsp.rexx.editor.right.continue.indicator.column", fontId)); //$NON-NLS-1$ //$NON-NLS-2$
    retval.add(createMarginPainter(viewer, store, colorManager,
          "com.ibm.systemz.lsp.rexx.editor.right.area", "com.ibm.systemz.lsp.rexx.editor.right.area.column", fontId)); //$NON-NLS-1$ //$NON-NLS-2$
    // Unlike the other painters, the caret painter has no column preference key and is given the
    // fixed column 0.
    retval.add(createMarginCaretPainter(viewer, store, colorManager,
          "com.ibm.systemz.lsp.rexx.editor.ColIndicatorLnEnabled", 0, fontId));

    return retval;
  }

  /**
   * Create MarginCaret Painter
   * @param viewer
   * @param store
   * @param colorManager
   * @param visiblePreferenceID
   * @param column
   * @param fontId
   * @return ToggleableCaretMarginPainter
   */
	private static ToggleableMarginPainter createMarginCaretPainter(TextViewer viewer, IPreferenceStore store,
			ColorManager colorManager, String visiblePreferenceID, int column, String fontId) {
		ToggleableCaretMarginPainter painter = new ToggleableCaretMarginPainter(viewer, colorManager);
		viewer.addPainter(painter);
		// Attaching ties the painter to these keys in the store, and loadPreference then reads
		// their current values.
		painter.attachToPreference(store, visiblePreferenceID, column, fontId);
		painter.loadPreference();
		// Visibility comes from the store's current boolean value, so a key with no value or
		// default reads as false and the painter starts hidden.
		painter.setVisible(store.getBoolean(visiblePreferenceID));
		return painter;
	}

  /**
   * Create Margin Painter
   * @param viewer
   * @param store
   * @param colorManager
   * @param visiblePreferenceID
   * @param columnPreferenceID
   * @param fontId
   * @return ToggleableMarginPainter
   */
  private static ToggleableMarginPainter createMarginPainter(TextViewer viewer, IPreferenceStore store,
    ColorManager colorManager, String visiblePreferenceID, String columnPreferenceID, String fontId) {
    ToggleableMarginPainter painter = new ToggleableMarginPainter(viewer, colorManager);
    viewer.addPainter(painter);
    painter.attachToPreference(store, visiblePreferenceID, columnPreferenceID, fontId);
    painter.loadPreference();
    painter.setVisible(store.getBoolean(visiblePreferenceID));
    return painter;
  }

  /**
   * Get Custom Tab Stops
   * @param spaceSeparatedIntegerList
   * @return int[]
   */
	public static int[] getCustomTabStops(String spaceSeparatedIntegerList) {
		// Splitting on a single space turns runs of spaces into empty elements, which the length
		// check below skips; for example, "10  20" gives ["10", "", "20"], and the result is [9,
		// 19].
		String[] split = spaceSeparatedIntegerList.split(" "); //$NON-NLS-1$
		List<Integer> stops = new ArrayList<Integer>(split.length);
		try {
			for (String element : split) {
				if (element.length() > 0) {
					// Entries stay in the order given, with no sorting or removal of duplicates;
					// "1" becomes column 0.
					stops.add(Integer.valueOf(Integer.valueOf(element) - 1)); //preference list counts left column as col #1,
					//but we count it as column #0
				}
			}
		} catch (NumberFormatException e) {
			// A single non-numeric entry discards the whole list, so "10 x 20" yields an empty
			// array and no custom tab stops.
			return new int[0];
		}
		// Copies the boxed values into a primitive array; an empty or blank preference gives a
		// zero-length array.
		int[] retval = new int[stops.size()];
		for (int i = 0 ; i < stops.size(); i++) {
			retval[i] = stops.get(i).intValue();
		}
		return retval;
	}

}
