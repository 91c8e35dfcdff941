package com.ibm.systemz.lsp.rexx.editor.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A set of the plug-in's preferences, each read from the store when it is added.
 */
public class Preferences {

	private final IPreferenceStore store;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public Preferences(IPreferenceStore store) {
		this.store = store;
	}

	public void addPreferenceAsBoolean(String key) {
		values.put(key, Boolean.valueOf(store.getBoolean(key)));
	}
}
