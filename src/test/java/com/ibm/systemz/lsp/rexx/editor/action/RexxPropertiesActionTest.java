/*
 * Tests the REXX properties action that is created from the language manager registration. It
 * checks how the action saves the include libraries and the lookup path to an XMLMemento and loads
 * them back into a Properties object or a physical resource, how it writes and reads sub-project
 * properties, and which objects it refuses. saveAndLoad passes the memento through its XML text,
 * so only values that survive serialisation can be loaded.
 */
package com.ibm.systemz.lsp.rexx.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ftt.common.team.integration.IResourceProperties;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.projects.core.logical.ILogicalSubProject;
import com.ibm.ftt.properties.extensionpoints.IPropertiesAction;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.ResourcesCorePlugin;
import com.ibm.systemz.lsp.rexx.editor.TestWorkbench;

import java.io.InvalidObjectException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxPropertiesActionTest {

	/**
	 * Key of the include-library list, space-separated names in these tests.
	 */
	private static final String INCLUDES = "REXX_COMPILE_INCLIBRARIES";
	private static final String LOOKUP = "PROGRAM_LOOKUP_PATH_REXX";
	/**
	 * Prefix of the navigator keys that sub-project properties carry along with the two REXX keys.
	 */
	private static final String NAVIGATOR = "com.ibm.ftt.ui.views.navigator.";

	private static IPropertiesAction action;

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
		// the host finds a language's properties action in its registration
		IConfigurationElement rexx = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.ftt.language.manager.languages")[0];
		action = (IPropertiesAction) rexx.createExecutableExtension("propertiesAction");
	}

	/** Saves the object's settings and loads them back from the saved XML into the other. */
	private static void saveAndLoad(Object from, Object into) throws Exception {
		XMLMemento memento = XMLMemento.createWriteRoot("settings");
		action.saveLanguageSpecificProperties(memento, from);
		StringWriter xml = new StringWriter();
		// Writing the memento to text and reading it back checks that the values survive XML
		// serialisation, not just the memento object.
		memento.save(xml);
		action.loadLanguageSpecificProperties(XMLMemento.createReadRoot(new StringReader(xml.toString())), into);
	}

	@Test
	void propertiesObjectSettingsAreSavedAndLoaded() throws Exception {
		Properties saved = new Properties();
		saved.setProperty(INCLUDES, "USER.INC USER.INC2");
		saved.setProperty(LOOKUP, "/exec");
		Properties loaded = new Properties();
		saveAndLoad(saved, loaded);
		// For a Properties target only the include list is compared.
		assertEquals("USER.INC USER.INC2", loaded.getProperty(INCLUDES));

		IPhysicalResource resource = ResourcesCorePlugin.getPhysicalResourceFinder("eclipse")
				.findPhysicalResource(TestWorkbench.file(TestWorkbench.project("saved"), "a.rexx", ""));
		// The same source loaded into a physical resource lands in that resource's properties,
		// with both keys.
		saveAndLoad(saved, resource);
		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(resource);
		assertEquals("USER.INC USER.INC2", properties.getProperty(INCLUDES));
		assertEquals("/exec", properties.getProperty(LOOKUP));
	}

	@Test
	void physicalResourceSettingsAreSavedAndLoaded() throws Exception {
		IPhysicalResource resource = ResourcesCorePlugin.getPhysicalResourceFinder("eclipse")
				.findPhysicalResource(TestWorkbench.file(TestWorkbench.project("properties"), "a.rexx", ""));
		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(resource);
		properties.setProperty(INCLUDES, "USER.INC");
		properties.setProperty(LOOKUP, "/exec");
		XMLMemento memento = XMLMemento.createWriteRoot("settings");
		action.saveLanguageSpecificProperties(memento, resource);
		// Overwriting after the save shows that loading brings back the saved values; here the
		// memento is reused without an XML round trip.
		properties.setProperty(INCLUDES, "OTHER.INC");
		properties.setProperty(LOOKUP, "/other");
		action.loadLanguageSpecificProperties(memento, resource);
		assertEquals("USER.INC", properties.getProperty(INCLUDES));
		assertEquals("/exec", properties.getProperty(LOOKUP));
	}

	@Test
	void subProjectPropertiesAreWrittenAndRead() throws Exception {
		// An empty anonymous implementation is enough; the properties are then read through
		// ResourcePropertiesManager for this object.
		ILogicalSubProject subProject = new ILogicalSubProject() {
		};
		Properties written = new Properties();
		written.setProperty(INCLUDES, "USER.INC");
		written.setProperty(LOOKUP, "/exec");
		written.setProperty(NAVIGATOR + "PRE_PBBLDLOCALCOMPILESYSLIB", "/inc");
		written.setProperty(NAVIGATOR + "PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES", "A=/a");
		written.setProperty(NAVIGATOR + "PRE_PBREXXBLDREMOTEENVIRONMENTVARIABLES", "B=USER.B");
		action.setLanguageSpecificSubProjectProperties(subProject, written);

		Properties read = action.getLanguageSpecificSubProjectProperties(subProject);
		// The lookup path is not among the properties read back, yet the next assertion finds it
		// still stored on the sub-project.
		written.remove(LOOKUP);
		assertEquals(written, read);
		assertEquals("/exec", ResourcePropertiesManager.INSTANCE.getResourceProperties(subProject).getProperty(LOOKUP));
	}

	@Test
	void otherObjectsAreRefused() {
		// A plain string and a null sub-project are both rejected with InvalidObjectException.
		assertThrows(InvalidObjectException.class, () -> action.getLanguageSpecificSubProjectProperties("project"));
		assertThrows(InvalidObjectException.class,
				() -> action.setLanguageSpecificSubProjectProperties(null, new Properties()));
	}
}
