/*
 * Checks the plug-in in the shared test workbench: activation leaves a config/config.ini in its
 * state location and sets the preference defaults, and stopping the bundle writes changed
 * preferences to the instance-scope .prefs file. The workbench is started once for the JVM and
 * shared with the other test classes.
 */
package com.ibm.systemz.lsp.rexx.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.systemz.lsp.rexx.editor.preferences.IPreferenceConstants;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class RexxEditorPluginTest {

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
	}

	@Test
	void activatesWithItsConfigurationAndPreferenceDefaults() {
		RexxEditorPlugin plugin = RexxEditorPlugin.getInstance();
		assertTrue(plugin.getStateLocation().append("config/config.ini").toFile().isFile());
		IPreferenceStore store = plugin.getPreferenceStore();
		// The getDefault methods are used, so values other tests set in the store cannot change
		// these results.
		assertEquals("2", store.getDefaultString(IPreferenceConstants.P_CUSTOM_TAB_STOPS));
		assertEquals(80, store.getDefaultInt(IPreferenceConstants.P_RIGHT_AREA_COLUMN));
		assertFalse(store.getDefaultBoolean(IPreferenceConstants.P_COLUMN_INDICATOR_LINE));
	}

	@Test
	void stoppingSavesThePreferences() throws Exception {
		RexxEditorPlugin plugin = RexxEditorPlugin.getInstance();
		plugin.getPreferenceStore().setValue(IPreferenceConstants.P_LABEL_AREA_COLUMN, 7);
		Bundle bundle = plugin.getBundle();
		// The test expects stopping the bundle to flush the store, so the file is read only after
		// this call.
		bundle.stop();
		try {
			Path saved = Path.of(Platform.getInstanceLocation().getURL().toURI())
					.resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/" + RexxEditorPlugin.PLUGIN_ID + ".prefs");
			assertTrue(Files.readAllLines(saved).contains(IPreferenceConstants.P_LABEL_AREA_COLUMN + "=7"));
		} finally {
			// Restarting the bundle and resetting the value keep the plug-in active and the label
			// column at its default for later tests in the same JVM.
			bundle.start();
			RexxEditorPlugin.getInstance().getPreferenceStore().setToDefault(IPreferenceConstants.P_LABEL_AREA_COLUMN);
		}
	}
}
