/*
 * Stand-in for the host IDE's property-group values of an object, to read and write.
 */
package com.ibm.ftt.common.team.integration;

public interface IResourceProperties extends IResourcePropertiesInput {

	void setProperty(String name, String value);
}
