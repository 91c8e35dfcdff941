/*
 * Stand-in for the host IDE's physical view of a workspace file.
 */
package com.ibm.ftt.resources.eclipse.eclipsephysical.impl;

import com.ibm.ftt.resources.core.physical.IPhysicalFile;

import org.eclipse.core.resources.IResource;

public class ZFile implements IPhysicalFile {

	private final IResource referent;

	public ZFile(IResource referent) {
		this.referent = referent;
	}

	public IResource getReferent() {
		return referent;
	}
}
