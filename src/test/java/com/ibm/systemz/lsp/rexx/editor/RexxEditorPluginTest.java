package com.ibm.systemz.lsp.rexx.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.systemz.lsp.rexx.editor.preferences.IPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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
		assertEquals("2", store.getDefaultString(IPreferenceConstants.P_CUSTOM_TAB_STOPS));
		assertEquals(80, store.getDefaultInt(IPreferenceConstants.P_RIGHT_AREA_COLUMN));
		assertFalse(store.getDefaultBoolean(IPreferenceConstants.P_COLUMN_INDICATOR_LINE));
	}
}
