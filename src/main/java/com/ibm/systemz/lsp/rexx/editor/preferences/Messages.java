/*
 * Fills the public static String fields with the plug-in's localized texts through NLS when the
 * class initializes, matching each field to the bundle key of the same name. getResourceBundle
 * opens the same bundle through java.util.ResourceBundle for code that looks keys up by string.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * The plug-in's texts, from messages.properties beside this class.
 */
public class Messages extends NLS {

	/**
	 * Base name used by both NLS.initializeMessages and getResourceBundle, so the two views of the
	 * texts read the same properties bundle.
	 */
	private static final String BUNDLE_NAME = "com.ibm.systemz.lsp.rexx.editor.preferences.messages"; //$NON-NLS-1$

	/**
	 * NLS matches these fields to bundle keys by exact field name, so renaming a field means
	 * renaming its key too.
	 */
	public static String RexxEditorPreferencePage_textEditorsLink;
	public static String RexxEditorPreferencePage_margins;
	public static String RexxEditorPreferencePage_displayLabel;
	public static String RexxEditorPreferencePage_displayLabelTooltip;
	public static String RexxEditorPreferencePage_marginColumn;
	public static String RexxEditorPreferencePage_displayContinue;
	public static String RexxEditorPreferencePage_displayContinueTooltip;
	public static String RexxEditorPreferencePage_displayContinueColumnLeft;
	public static String RexxEditorPreferencePage_displayContinueColumnLeftTooltip;
	public static String RexxEditorPreferencePage_displayContinueColumnRight;
	public static String RexxEditorPreferencePage_displayContinueColumnRightTooltip;
	public static String RexxEditorPreferencePage_displayRightMargin;
	public static String RexxEditorPreferencePage_displayRightMarginTooltip;
	public static String RexxEditorPreferencePage_customTabStopslabel;
	public static String RexxEditorPreferencePage_customTabStopsTooltip;
	public static String RexxEditorPreferencePage_ColIndicatorLn;
	public static String RexxEditorPreferencePage_EnableColIndicatorLn;
	public static String RexxPreferencePageDescription;

	static {
		// Runs once when the class is loaded, so the fields hold their texts before any code can
		// read them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * The same texts as a resource bundle, for actions that read their REXX_PREFS. keys.
	 */
	public static ResourceBundle getResourceBundle() {
		// Looks the bundle up for the default locale and throws MissingResourceException when no
		// bundle of that base name exists.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}
