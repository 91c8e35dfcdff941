/*
 * Stand-in for the host IDE's physical file.
 */
package com.ibm.ftt.resources.core.physical;

public interface IPhysicalFile extends IPhysicalResource {
}
