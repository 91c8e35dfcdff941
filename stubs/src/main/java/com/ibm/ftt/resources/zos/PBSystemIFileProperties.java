/*
 * Plain stand-in for the host IDE's z/OS properties of a workspace file. No file here is a copy
 * of a remote z/OS file, so none has a remote edit object.
 */
package com.ibm.ftt.resources.zos;

import org.eclipse.core.resources.IFile;

public class PBSystemIFileProperties {

	public PBSystemIFileProperties(IFile file) {
	}

	public Object getRemoteEditObject() {
		return null;
	}
}
