/*
 * Stand-in for the host IDE's editor utilities: finding a copybook (include) in a project.
 */
package com.ibm.systemz.common.editor.util;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public final class CommonEditorUtils {

	private CommonEditorUtils() {
	}

	/**
	 * The first file anywhere in the project named NAME with one of the space-separated
	 * extensions ("." for none), ignoring case; null if there is none.
	 */
	public static IFile findCopybookInProject(IFile source, String name, IProject project, String extensions) {
		Set<String> names = new HashSet<>();
		for (String extension : extensions.split(" +")) { //$NON-NLS-1$
			names.add((extension.equals(".") ? name : name + "." + extension).toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IFile[] found = new IFile[1];
		try {
			project.accept(proxy -> {
				if (found[0] == null && proxy.getType() == IResource.FILE
						&& names.contains(proxy.getName().toUpperCase())) {
					found[0] = (IFile) proxy.requestResource();
				}
				return found[0] == null;
			}, IResource.NONE);
		} catch (CoreException e) {
			return null;
		}
		return found[0];
	}
}
