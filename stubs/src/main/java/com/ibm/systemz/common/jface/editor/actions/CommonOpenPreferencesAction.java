/*
 * Stand-in for the host IDE's open-preferences action: label, tooltip and description come from
 * the resource bundle's keys under the prefix; running it opens the preference page of the id.
 */
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.texteditor.ResourceAction;

public class CommonOpenPreferencesAction extends ResourceAction {

	private final String pageId;

	public CommonOpenPreferencesAction(ResourceBundle bundle, String prefix, String pageId) {
		super(bundle, prefix);
		this.pageId = pageId;
	}

	@Override
	public void run() {
		PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				pageId, null, null).open();
	}
}
