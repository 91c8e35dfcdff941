/*
 * Plain stand-in for the host IDE's z/OS editor manager. No remote z/OS file is edited here, so
 * no file has an edit context.
 */
package com.ibm.ftt.resources.zos.util;

import org.eclipse.core.resources.IFile;

public final class PBEditorManager {

	private PBEditorManager() {
	}

	public static Object getEditContext(IFile file) {
		return null;
	}
}
