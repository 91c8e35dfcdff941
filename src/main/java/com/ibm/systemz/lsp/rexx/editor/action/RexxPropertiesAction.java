/*
 * Moves REXX build settings between a project's resource properties, plain Properties objects and
 * saved IMemento settings. The two subproject methods copy a fixed set of keys out of, or into,
 * the property store that ResourcePropertiesManager returns for an ILogicalSubProject, and throw
 * InvalidObjectException for any other object. The load and save methods dispatch on whether the
 * object is an IPhysicalResource or a Properties, and do nothing for other types. Saved settings
 * form a REXX > REXX-COMPILE tree with two INCLIBRARIES children. Loading tells them apart only by
 * order: the first holds the include libraries and the second the program lookup path.
 */
package com.ibm.systemz.lsp.rexx.editor.action;

import com.ibm.ftt.common.team.integration.IResourceProperties;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.projects.core.logical.ILogicalSubProject;
import com.ibm.ftt.properties.extensionpoints.IPropertiesAction;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;

import java.io.InvalidObjectException;
import java.util.Properties;

import org.eclipse.ui.IMemento;

/**
 * Holds no state; every method works only through its arguments and the singleton
 * ResourcePropertiesManager.
 */
public class RexxPropertiesAction implements IPropertiesAction {

	public RexxPropertiesAction() {
	}

	@Override
	public Properties getLanguageSpecificSubProjectProperties(Object propertiesObject) throws InvalidObjectException {

		// Starts empty and receives exactly four keys; PROGRAM_LOOKUP_PATH_REXX is not among them,
		// although setLanguageSpecificSubProjectProperties writes it.
		Properties rexxProperties = new Properties();

		ILogicalSubProject subProject = null;

		if (propertiesObject instanceof ILogicalSubProject) {
			subProject = (ILogicalSubProject) propertiesObject;

			// The values are copied out of the subproject's property store into a new Properties,
			// so the caller gets its own object rather than the store.
			IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(subProject);

			rexxProperties.setProperty("REXX_COMPILE_INCLIBRARIES",
					properties.getProperty("REXX_COMPILE_INCLIBRARIES"));

			rexxProperties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBBLDLOCALCOMPILESYSLIB",
					properties.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBBLDLOCALCOMPILESYSLIB"));

			rexxProperties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES",
					properties.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES"));

			rexxProperties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDREMOTEENVIRONMENTVARIABLES",
					properties.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDREMOTEENVIRONMENTVARIABLES"));

		} else {
			// Any object that is not an ILogicalSubProject ends here, including null, since
			// instanceof is false for null.
			throw new InvalidObjectException("Object type is not supported");
		}
		return rexxProperties;
	}

	@Override
	public void loadLanguageSpecificProperties(IMemento settings, Object propertiesObject) {
		// Objects of any other type, and null, are ignored and settings is not read.
		if (propertiesObject instanceof IPhysicalResource) {
			loadPhysicalResourceProperties(settings, (IPhysicalResource) propertiesObject);
		} else if (propertiesObject instanceof Properties) {
			loadPropertiesObject(settings, (Properties) propertiesObject);
		}
	}

	/**
	 * Restores the values written by savePhysicalResourceProperties into the property store that
	 * ResourcePropertiesManager returns for the resource.
	 */
	private void loadPhysicalResourceProperties(IMemento settings, IPhysicalResource physicalResource) {

		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(physicalResource);

		IMemento REXXMemento = settings.getChild("REXX");

		// If the REXX or REXX-COMPILE child is missing, no property is touched and earlier values
		// stay. Once REXX-COMPILE exists, both keys are always set, to an empty string when their
		// child or its text is missing.
		if (REXXMemento != null) {
			IMemento REXXCompileMemento = REXXMemento.getChild("REXX-COMPILE");

			if (REXXCompileMemento != null) {
				// getChild returns the first INCLIBRARIES child, which the save methods write with
				// the include libraries.
				IMemento REXXCompileINCLIBRARIESMemento = REXXCompileMemento.getChild("INCLIBRARIES");
				if (REXXCompileINCLIBRARIESMemento != null && REXXCompileINCLIBRARIESMemento.getTextData() != null) {
					properties.setProperty("REXX_COMPILE_INCLIBRARIES",
							REXXCompileINCLIBRARIESMemento.getTextData());
				} else {
					properties.setProperty("REXX_COMPILE_INCLIBRARIES", "");
				}
				// The program lookup path is saved as the second INCLIBRARIES child.
				IMemento[] REXXLibrariesMementos = REXXCompileMemento.getChildren("INCLIBRARIES");
				// A tree with a single INCLIBRARIES child, for example, yields an empty lookup
				// path rather than reusing the include libraries.
				IMemento REXXProgramLookupMemento = REXXLibrariesMementos.length > 1 ? REXXLibrariesMementos[1] : null;
				if (REXXProgramLookupMemento != null && REXXProgramLookupMemento.getTextData() != null) {
					properties.setProperty("PROGRAM_LOOKUP_PATH_REXX",
							REXXProgramLookupMemento.getTextData());
				} else {
					properties.setProperty("PROGRAM_LOOKUP_PATH_REXX", "");
				}
			}
		}
	}

	/**
	 * Uses the same layout as loadPhysicalResourceProperties but fills a caller-supplied
	 * Properties. It reads only the first INCLIBRARIES child, so PROGRAM_LOOKUP_PATH_REXX in the
	 * Properties keeps whatever value it had.
	 */
	private void loadPropertiesObject(IMemento settings, Properties REXXProperties) {
		if (settings != null) {
			IMemento hlqMemento = settings.getChild("HLQ");
			if (hlqMemento != null) {
				@SuppressWarnings("unused")
				String hlqName = hlqMemento.getTextData();
			}
		}

		IMemento REXXMemento = settings.getChild("REXX");
		if (REXXMemento != null) {
			IMemento REXXCompileMemento = REXXMemento.getChild("REXX-COMPILE");
			if (REXXCompileMemento != null) {
				IMemento REXXCompileINCLIBRARIESMemento = REXXCompileMemento.getChild("INCLIBRARIES");
				if (REXXCompileINCLIBRARIESMemento != null && REXXCompileINCLIBRARIESMemento.getTextData() != null) {
					REXXProperties.setProperty("REXX_COMPILE_INCLIBRARIES",
							REXXCompileINCLIBRARIESMemento.getTextData());
				} else {
					REXXProperties.setProperty("REXX_COMPILE_INCLIBRARIES", "");
				}
			}
		}
	}

	@Override
	public void saveLanguageSpecificProperties(IMemento settings, Object propertiesObject) {
		if (propertiesObject instanceof IPhysicalResource) {
			savePhysicalResourceProperties(settings, (IPhysicalResource) propertiesObject);
		} else if (propertiesObject instanceof Properties) {
			savePropertiesObject(settings, (Properties) propertiesObject);
		}
	}

	/**
	 * createChild always appends a new REXX child. Saving twice into the same settings therefore
	 * produces two REXX trees, and the load methods read only the first of them.
	 */
	private void savePhysicalResourceProperties(IMemento settings, IPhysicalResource physicalResource) {

		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(physicalResource);

		IMemento REXXMemento = settings.createChild("REXX");

		IMemento REXXCompileMemento = REXXMemento.createChild("REXX-COMPILE");

		String currINCLIBRARIESValue = properties.getProperty("REXX_COMPILE_INCLIBRARIES");
		// The include libraries must be written before the lookup path, because loading
		// distinguishes the two INCLIBRARIES children only by position.
		REXXCompileMemento.createChild("INCLIBRARIES").putTextData(currINCLIBRARIESValue);

		IMemento REXXProgramLookupMemento = REXXCompileMemento.createChild("INCLIBRARIES");

		String currPATHVALUE = properties.getProperty("PROGRAM_LOOKUP_PATH_REXX");
		REXXProgramLookupMemento.putTextData(currPATHVALUE);
	}

	/**
	 * Mirrors savePhysicalResourceProperties but takes both values from the given Properties. A
	 * key absent from it reaches putTextData as null.
	 */
	private void savePropertiesObject(IMemento settings, Properties REXXProperties) {

		IMemento REXXMemento = settings.createChild("REXX");

		IMemento REXXCompileMemento = REXXMemento.createChild("REXX-COMPILE");

		IMemento REXXCompileINCLIBRARIESMemento = REXXCompileMemento.createChild("INCLIBRARIES");

		String currINCLIBRARIESValue = REXXProperties.getProperty("REXX_COMPILE_INCLIBRARIES");
		REXXCompileINCLIBRARIESMemento.putTextData(currINCLIBRARIESValue);

		IMemento REXXProgramLookupMemento = REXXCompileMemento.createChild("INCLIBRARIES");

		String currPATHVALUE = REXXProperties.getProperty("PROGRAM_LOOKUP_PATH_REXX");
		REXXProgramLookupMemento.putTextData(currPATHVALUE);

	}

	@Override
	public void setLanguageSpecificSubProjectProperties(Object object, Properties props) throws InvalidObjectException {
		ILogicalSubProject subProject = null;

		if (object instanceof ILogicalSubProject) {
			subProject = (ILogicalSubProject) object;

			IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(subProject);

			// Writes five keys into the subproject's property store, including
			// PROGRAM_LOOKUP_PATH_REXX. Each key is taken from props whether or not props contains
			// it.
			properties.setProperty("REXX_COMPILE_INCLIBRARIES",
					props.getProperty("REXX_COMPILE_INCLIBRARIES"));
			properties.setProperty("PROGRAM_LOOKUP_PATH_REXX",
					props.getProperty("PROGRAM_LOOKUP_PATH_REXX"));
			properties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBBLDLOCALCOMPILESYSLIB",
					props.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBBLDLOCALCOMPILESYSLIB"));
			properties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES",
					props.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES"));
			properties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDREMOTEENVIRONMENTVARIABLES",
					props.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDREMOTEENVIRONMENTVARIABLES"));
		} else {
			throw new InvalidObjectException("Object type is not supported");
		}

	}
}
