/*
 * Plain stand-in for the host IDE's property-group utilities for remote edit objects. No remote
 * object is reachable here, so none has a property group.
 */
package com.ibm.ftt.ui.properties;

public final class PropertyGroupUtilities {

	private PropertyGroupUtilities() {
	}

	public static boolean hasPropertyGroup(Object remoteEditObject) {
		return false;
	}
}
