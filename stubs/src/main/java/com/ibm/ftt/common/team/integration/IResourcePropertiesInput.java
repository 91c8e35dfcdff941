/*
 * Stand-in for the host IDE's read view of an object's property-group values.
 */
package com.ibm.ftt.common.team.integration;

public interface IResourcePropertiesInput {

	String getProperty(String name);
}
