/*
 * Plain stand-in for the host IDE's listener that deletes an editor's remote temp files. No
 * remote file is edited here, so there is none to delete.
 */
package com.ibm.systemz.lsp.common.input;

public class DeleteEditorTempFileListener {

	public DeleteEditorTempFileListener(Class<?> editorClass, String tempFilesFolder) {
	}
}
