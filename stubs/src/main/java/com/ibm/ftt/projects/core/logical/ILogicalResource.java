/*
 * Stand-in for the host IDE's logical (z/OS project) resource.
 */
package com.ibm.ftt.projects.core.logical;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;

public interface ILogicalResource {

	IPhysicalResource getPhysicalResource();
}
