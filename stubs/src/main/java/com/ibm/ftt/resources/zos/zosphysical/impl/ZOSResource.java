/*
 * Plain stand-in for the host IDE's physical z/OS resource. No z/OS system is reachable here, so
 * none is ever made.
 */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

public abstract class ZOSResource implements IPhysicalFile {

	public abstract IMVSResource getMvsResource();
}
