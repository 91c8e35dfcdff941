/*
 * Stand-in for the host IDE's physical resource finder.
 */
package com.ibm.ftt.resources.core.factory;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;

public interface IPhysicalResourceFinder {

	IPhysicalResource findPhysicalResource(Object resource);
}
