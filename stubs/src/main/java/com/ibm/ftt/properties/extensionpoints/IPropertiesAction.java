/*
 * Stand-in for the host IDE's language properties action: it copies a language's property-group
 * values to and from mementos and sub-projects.
 */
package com.ibm.ftt.properties.extensionpoints;

import java.io.InvalidObjectException;
import java.util.Properties;

import org.eclipse.ui.IMemento;

public interface IPropertiesAction {

	Properties getLanguageSpecificSubProjectProperties(Object subProject) throws InvalidObjectException;

	void setLanguageSpecificSubProjectProperties(Object subProject, Properties properties)
			throws InvalidObjectException;

	void loadLanguageSpecificProperties(IMemento settings, Object propertiesObject);

	void saveLanguageSpecificProperties(IMemento settings, Object propertiesObject);
}
