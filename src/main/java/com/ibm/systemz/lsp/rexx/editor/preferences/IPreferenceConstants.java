/*
 * Defines the preference keys and default values for the REXX editor's margin columns,
 * continuation indicators, occurrence and bracket highlighting, custom tab stops and column
 * indicator line, and gives access to the plugin's preference store. Each key is the shared prefix
 * followed by a dotted name, so the pages and editor code that read a setting must use these
 * constants to hit the same entry. PreferenceInitializer calls initializeDefaultPreferences to
 * fill the store's default layer; until that runs, JFace getBoolean and getInt return false and 0
 * for these keys. getGlobalSettings wraps the same store for callers that read settings at run
 * time.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

import com.ibm.systemz.lsp.rexx.editor.RexxEditorPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public interface IPreferenceConstants {

	/**
	 * Namespace shared by every key below, keeping these entries apart from other keys in the same
	 * store.
	 */
	String PREFERENCE_ID_PREFIX = "com.ibm.systemz.lsp.rexx.editor"; //$NON-NLS-1$
	
	// Column Indicator Line in regular editor line
	String P_COLUMN_INDICATOR_LINE = PREFERENCE_ID_PREFIX + ".ColIndicatorLnEnabled"; //$NON-NLS-1$
	boolean P_COLUMN_INDICATOR_LINE_DEFAULT = false;
	
	// Labels
	String P_LABEL_AREA = PREFERENCE_ID_PREFIX + ".label.area"; //$NON-NLS-1$
	boolean P_DEFAULT_LABEL_AREA = true;
	
	String P_LABEL_AREA_COLUMN = PREFERENCE_ID_PREFIX + ".label.area.column"; //$NON-NLS-1$
	/**
	 * Label, continuation area and left indicator columns default to 0; the right-side indicator
	 * and right area below default to 80.
	 */
	int P_DEFAULT_LABEL_AREA_COLUMN = 0;
	
	// Continue Areas
	String P_CONTINUE_AREA = PREFERENCE_ID_PREFIX + ".continue.area"; //$NON-NLS-1$
	boolean P_DEFAULT_CONTINUE_AREA = true;
	
	String P_CONTINUE_AREA_COLUMN = PREFERENCE_ID_PREFIX + ".continue.area.column"; //$NON-NLS-1$
	int P_DEFAULT_CONTINUE_AREA_COLUMN = 0;
	
	// Continue Areas Indicators Left Side
	String P_CONTINUE_INDICATOR_L = PREFERENCE_ID_PREFIX + ".left.continue.indicator"; //$NON-NLS-1$
	boolean P_DEFAULT_CONTINUE_INDICATOR_L = true;
	
	String P_CONTINUE_INDICATOR_L_COLUMN = PREFERENCE_ID_PREFIX + ".left.continue.indicator.column"; //$NON-NLS-1$
	int P_DEFAULT_CONTINUE_INDICATOR_L_COLUMN = 0;
	
	// Continue Areas Indicators Right Side
	String P_CONTINUE_INDICATOR_R = PREFERENCE_ID_PREFIX + ".right.continue.indicator"; //$NON-NLS-1$
	boolean P_DEFAULT_CONTINUE_INDICATOR_R = true;
	
	String P_CONTINUE_INDICATOR_R_COLUMN = PREFERENCE_ID_PREFIX + ".right.continue.indicator.column"; //$NON-NLS-1$
	int P_DEFAULT_CONTINUE_INDICATOR_R_COLUMN = 80;
	
	// Right Areas Indicators
	String P_RIGHT_AREA = PREFERENCE_ID_PREFIX + ".right.area"; //$NON-NLS-1$
	boolean P_DEFAULT_RIGHT_AREA = true;
	
	String P_RIGHT_AREA_COLUMN = PREFERENCE_ID_PREFIX + ".right.area.column"; //$NON-NLS-1$
	int P_DEFAULT_RIGHT_AREA_COLUMN = 80;
	
	// Highlight Occurrences
	final String C_HIGHLIGHT_MATCHING_CHARACTER = ".highlight.matching.character"; //$NON-NLS-1$
	final String C_HIGHLIGHT_MATCHING_CHARACTER_RGB = ".highlight.matching.character.rgb"; //$NON-NLS-1$
	final String P_HIGHLIGHT_OCCURRENCES = PREFERENCE_ID_PREFIX + ".highlight.occurrences"; //$NON-NLS-1$
	final boolean P_HIGHLIGHT_OCCURRENCES_DEFAULT = true;
	
	// Custom Tab Stops
	String P_CUSTOM_TAB_STOPS = PREFERENCE_ID_PREFIX + ".custom.tab.stops"; //$NON-NLS-1$
	/**
	 * Kept as a string, not an int: the preference page writes the text field's content as typed
	 * and checks it through PreferenceUtils.
	 */
	String P_CUSTOM_TAB_STOPS_DEFAULT = "2"; //$NON-NLS-1$

	// background highlight of matching parentheses
	final String P_HIGHLIGHT_MATCHING_CHARACTER = PREFERENCE_ID_PREFIX + C_HIGHLIGHT_MATCHING_CHARACTER;
	final boolean P_HIGHLIGHT_MATCHING_CHARACTER_DEFAULT = true;
	final String P_HIGHLIGHT_MATCHING_CHARACTER_RGB = PREFERENCE_ID_PREFIX + C_HIGHLIGHT_MATCHING_CHARACTER_RGB;
	
	/**
	 * Interface static methods are implicitly public; this one looks the store up through the
	 * plugin singleton on every call rather than caching it.
	 */
	static IPreferenceStore getPreferenceStore() {
		return RexxEditorPlugin.getInstance().getPreferenceStore();
	}
	
	// This is a general method that is available to used for 
	// accessing Plugin preferences.
	public static Preferences getGlobalSettings() {

		// A new wrapper is built on each call, and the column indicator line key is the only one
		// registered on it, as a boolean.
		Preferences preferences = new Preferences(getPreferenceStore());
		
		preferences.addPreferenceAsBoolean(P_COLUMN_INDICATOR_LINE);

		return preferences;
	}
	
	public static void initializeDefaultPreferences() {

		// setDefault writes to the store's default layer, so these values apply only where the
		// user has stored nothing, and they are what getDefaultBoolean, getDefaultInt and
		// getDefaultString return to the preference page's performDefaults.
		IPreferenceStore store = RexxEditorPlugin.getInstance().getPreferenceStore();
		
		// Column Indicator Line
		store.setDefault(IPreferenceConstants.P_COLUMN_INDICATOR_LINE, IPreferenceConstants.P_COLUMN_INDICATOR_LINE_DEFAULT);

		// Column Labels and Continue Areas 
		store.setDefault(IPreferenceConstants.P_LABEL_AREA, IPreferenceConstants.P_DEFAULT_LABEL_AREA);
		store.setDefault(IPreferenceConstants.P_LABEL_AREA_COLUMN, IPreferenceConstants.P_DEFAULT_LABEL_AREA_COLUMN);
		
		store.setDefault(IPreferenceConstants.P_CONTINUE_AREA, IPreferenceConstants.P_DEFAULT_CONTINUE_AREA);
		store.setDefault(IPreferenceConstants.P_CONTINUE_AREA_COLUMN, IPreferenceConstants.P_DEFAULT_CONTINUE_AREA_COLUMN);
		
		store.setDefault(IPreferenceConstants.P_CONTINUE_INDICATOR_L, IPreferenceConstants.P_DEFAULT_CONTINUE_INDICATOR_L);
		store.setDefault(IPreferenceConstants.P_CONTINUE_INDICATOR_L_COLUMN, IPreferenceConstants.P_DEFAULT_CONTINUE_INDICATOR_L_COLUMN);
		
		store.setDefault(IPreferenceConstants.P_CONTINUE_INDICATOR_R, IPreferenceConstants.P_DEFAULT_CONTINUE_INDICATOR_R);
		store.setDefault(IPreferenceConstants.P_CONTINUE_INDICATOR_R_COLUMN, IPreferenceConstants.P_DEFAULT_CONTINUE_INDICATOR_R_COLUMN);
		
		store.setDefault(IPreferenceConstants.P_RIGHT_AREA, IPreferenceConstants.P_DEFAULT_RIGHT_AREA);
		store.setDefault(IPreferenceConstants.P_RIGHT_AREA_COLUMN, IPreferenceConstants.P_DEFAULT_RIGHT_AREA_COLUMN);
		
		// Highlight Occurrences
		store.setDefault(IPreferenceConstants.P_HIGHLIGHT_OCCURRENCES, IPreferenceConstants.P_HIGHLIGHT_OCCURRENCES_DEFAULT);
		store.setDefault(IPreferenceConstants.P_HIGHLIGHT_MATCHING_CHARACTER, IPreferenceConstants.P_HIGHLIGHT_MATCHING_CHARACTER_DEFAULT);
		
		// Custom Tab Stops
		store.setDefault(IPreferenceConstants.P_CUSTOM_TAB_STOPS, IPreferenceConstants.P_CUSTOM_TAB_STOPS_DEFAULT);
		
	}
}
