/*
 * Plain stand-in for the host IDE's logical file system utilities. No logical (z/OS project)
 * file system is mounted here, so no workspace file belongs to one.
 */
package com.ibm.ftt.projects.core.impl.filesystem;

import com.ibm.ftt.projects.core.logical.ILogicalResource;

import org.eclipse.core.resources.IFile;

public final class LogicalFSUtils {

	private LogicalFSUtils() {
	}

	public static boolean isLogicalFSResource(IFile file) {
		return false;
	}

	public static ILogicalResource getLogicalResource(IFile file) {
		return null;
	}
}
