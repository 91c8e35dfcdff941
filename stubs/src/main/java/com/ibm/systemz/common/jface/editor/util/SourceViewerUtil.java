/*
 * Stand-in for the host IDE's editor support loader: a workspace file gets an IEditorSupport that
 * forces nothing, with the file's charset as source encoding; other inputs get none.
 */
package com.ibm.systemz.common.jface.editor.util;

import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.hexwidget.CharacterSubstitution;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public final class SourceViewerUtil {

	private SourceViewerUtil() {
	}

	public static IEditorSupport loadEditorSupport(IEditorInput input, String preferredFactoryId) {
		if (!(input instanceof IFileEditorInput fileInput)) {
			return null;
		}
		return new IEditorSupport() {
			public boolean forceSavesToSaveAs() {
				return false;
			}

			public boolean overrideSaveAs(ITextEditor editor) {
				return false;
			}

			public IEditorInput doSetInput(IEditorInput newInput) {
				return null;
			}

			public void createActions(ITextEditor editor) {
			}

			public int getMaximumLineLength() {
				return 0; // a workspace file has no record length
			}

			public int getMarginR() {
				return 0; // and no right margin
			}

			public boolean forceReadOnly() {
				return false;
			}

			public void editorContextMenuAboutToShow(IMenuManager menu, String groupName, Object context) {
			}

			public String getSourceEncoding() {
				try {
					return fileInput.getFile().getCharset();
				} catch (CoreException e) {
					return null;
				}
			}

			public List<CharacterSubstitution> getCharacterSubstitutionList() {
				return null;
			}
		};
	}
}
