/*
 * Stand-in for the host IDE's resource utilities, for workspace files. Every workspace file is
 * local; no remote file is reachable here, so there is nothing to download.
 */
package com.ibm.ftt.resource.utils;

import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public final class PBResourceUtils {

	private PBResourceUtils() {
	}

	public static IPhysicalResource convert(IResource resource) {
		return resource == null ? null : new ZFile(resource);
	}

	public static boolean isLocal(IFile file) {
		return file != null;
	}

	/** A physical view of a workspace file is its local copy already. */
	public static IFile copyFileToLocal(IPhysicalFile file, IProgressMonitor monitor) {
		return file instanceof ZFile z && z.getReferent() instanceof IFile local ? local : null;
	}
}
