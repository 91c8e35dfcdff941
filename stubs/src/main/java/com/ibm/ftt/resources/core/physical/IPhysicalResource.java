/*
 * Stand-in for the host IDE's physical resource: a workspace resource or a z/OS data set.
 */
package com.ibm.ftt.resources.core.physical;

public interface IPhysicalResource {
}
