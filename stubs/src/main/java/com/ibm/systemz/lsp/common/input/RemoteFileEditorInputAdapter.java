/*
 * Plain stand-in for the host IDE's remote file input adapter. Remote z/OS files are not
 * reachable here, so no input is adapted.
 */
package com.ibm.systemz.lsp.common.input;

import org.eclipse.ui.IEditorInput;

public class RemoteFileEditorInputAdapter {

	public RemoteFileEditorInputAdapter(String tempFilesFolder) {
	}

	public IEditorInput adapt(IEditorInput input) {
		return null;
	}
}
