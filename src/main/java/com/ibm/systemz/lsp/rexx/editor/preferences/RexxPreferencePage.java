/*
 * Supplies a REXX preference page that only shows a descriptive label; it holds no settings of its
 * own, and the plugin's store is bound when the workbench initializes it.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

import com.ibm.systemz.lsp.rexx.editor.RexxEditorPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Extends PropertyPage but implements IWorkbenchPreferencePage, whose init the workbench calls
 * before createContents, which is where the store gets set.
 */
public class RexxPreferencePage extends PropertyPage implements IWorkbenchPreferencePage{

	@Override
	protected Control createContents(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.RexxPreferencePageDescription);
		return label;
	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(RexxEditorPlugin.getInstance().getPreferenceStore());
	}

}
