/*
 * Stand-in for the host IDE's Open With menu of an editor: the workbench's Open With menu for the
 * editor's input.
 */
package com.ibm.systemz.common.editor.actions;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.OpenWithMenu;

public class CustomOpenWithMenu extends OpenWithMenu {

	public CustomOpenWithMenu(IWorkbenchPage page, IEditorInput input, IEditorPart editor) {
		super(page, input);
	}
}
