/*
 * Hooks the plugin's default preference values into Eclipse's preference initialization by
 * delegating to IPreferenceConstants.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceConstants.initializeDefaultPreferences();
	}
	
}
