/*
 * Stand-in for the host IDE's editor support adapter: what an editor asks of the resource that
 * it edits.
 */
package com.ibm.systemz.common.jface.editor.extension;

import com.ibm.systemz.common.jface.hexwidget.CharacterSubstitution;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public interface IEditorSupport {

	boolean forceSavesToSaveAs();

	boolean overrideSaveAs(ITextEditor editor);

	IEditorInput doSetInput(IEditorInput input);

	void createActions(ITextEditor editor);

	int getMaximumLineLength();

	int getMarginR();

	boolean forceReadOnly();

	void editorContextMenuAboutToShow(IMenuManager menu, String groupName, Object context);

	String getSourceEncoding();

	List<CharacterSubstitution> getCharacterSubstitutionList();
}
