/*
 * Checks that opening a .rexx file, whose default editor is the REXX editor, leaves no RexxEditor
 * open and instead shows a text saying that no licence is available. All workbench calls run on
 * the UI thread through TestWorkbench.ui.
 */
package com.ibm.systemz.lsp.rexx.editor;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.ui;
import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxEditorTest {

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
	}

	@Test
	void openingARexxFileIsRefusedForWantOfALicence() throws Exception {
		IFile file = TestWorkbench.file(TestWorkbench.project("licence"), "hello.rexx", "say 'hello'\n");
		ui(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			// Confirming the association first shows that the later refusal is not caused by a
			// missing editor mapping.
			assertEquals("com.ibm.systemz.lsp.rexx.editor.RexxEditor", IDE.getDefaultEditor(file).getId());
			IEditorPart part = IDE.openEditor(page, file);
			assertFalse(part instanceof RexxEditor);
			assertTrue(Arrays.stream(page.getEditorReferences()).map(reference -> reference.getEditor(false))
					.noneMatch(RexxEditor.class::isInstance));
			// Every Text widget under the window's shell is searched and only the start of its
			// text is compared.
			assertTrue(widgets(window.getShell(), Text.class).stream()
					.anyMatch(text -> text.getText().startsWith("No licence is available")));
			// Closing without saving leaves the page empty for other tests that share the
			// workbench.
			page.closeAllEditors(false);
			return null;
		});
	}
}
