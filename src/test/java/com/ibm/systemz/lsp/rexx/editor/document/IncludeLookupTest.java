/*
 * Checks how DocumentProviderManager turns an include name, with an optional library, into a
 * document provider for a REXX source. The one-time setup builds a workspace project with a source
 * that includes INCA, three include files in separate folders, and two project properties: a
 * semicolon-separated SYSLIB path and a MYLIB environment variable. The tests share that project
 * and source and find includes in the syslib, in the named library and elsewhere in the project.
 */
package com.ibm.systemz.lsp.rexx.editor.document;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.file;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.ftt.common.team.integration.IResourceProperties;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;
import com.ibm.systemz.common.documentprovider.IDocumentProvider;
import com.ibm.systemz.lsp.rexx.editor.TestWorkbench;

import java.util.LinkedList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IncludeLookupTest {

	private static IProject project;
	private static IFile program;

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
		project = TestWorkbench.project("includes");
		program = file(project, "src/prog.rexx", "/*%INCLUDE INCA*/\n");
		file(project, "syslib/INCA.rexx", "say 'a'");
		file(project, "named/IncB.inc", "say 'b'");
		file(project, "other/deeper/INCC", "say 'c'");
		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(project);
		// The first SYSLIB entry gets no file from this setup, so a lookup there must go on to the
		// second entry.
		properties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALCOMPILESYSLIB",
				"/includes/empty;/includes/syslib");
		// Maps the library name MYLIB to the named folder; the lookups below pass it as MyLib and
		// mylib, so library names must match regardless of case.
		properties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES",
				"MYLIB=/includes/named");
	}

	/**
	 * Joins the path and the text so one assertion checks both where an include was found and what
	 * it read.
	 */
	private static String found(IDocumentProvider provider) {
		return provider.getDocumentPath() + " " + new String(provider.getInputChars());
	}

	private static String expected(String path, String text) {
		return project.getFile(path).getLocationURI() + " " + text;
	}

	@Test
	void includesAreFoundInSyslibANamedLibraryAndTheProject() throws Exception {
		// The lower-case name inca must still match INCA.rexx in the syslib folder.
		IDocumentProvider syslib = DocumentProviderManager.getDocumentProvider(project, program, "inca", null);
		assertSame(RexxFttIncludeProvider.class, syslib.getClass());
		assertEquals(expected("syslib/INCA.rexx", "say 'a'"), found(syslib));
		assertEquals(expected("named/IncB.inc", "say 'b'"),
				found(DocumentProviderManager.getDocumentProvider(project, program, "INCB", "MyLib")));
		// INCC is in no library: it is found in a nested project folder, and without an extension.
		assertEquals(expected("other/deeper/INCC", "say 'c'"),
				found(DocumentProviderManager.getDocumentProvider(project, program, "INCC", null)));

		IDocumentProvider missing = DocumentProviderManager.getDocumentProvider(project, program, "INCD", null);
		assertNull(missing.getDocumentPath());
		assertNull(missing.getInputChars());
		// The same provider, which found nothing above, must find a file created afterwards, so a
		// miss is not kept; incd.rex matches the name INCD.
		file(project, "other/incd.rex", "say 'd'");
		assertEquals("say 'd'", new String(missing.getInputChars()));
		assertEquals(project.getFile("other/incd.rex").getLocationURI().toString(), missing.getDocumentPath());
	}

	@Test
	void aSourceFileWithoutALanguageFindsNoInclude() throws Exception {
		IFile notes = file(project, "src/notes.txt", "/*%INCLUDE INCA*/\n");
		assertNull(DocumentProviderManager.getDocumentProvider(project, notes, "INCA", null).getDocumentPath());
	}

	@Test
	void withoutAFactoryTheDefaultProviderSearchesTheProject() {
		// An empty factory list makes the manager fall back to DefaultDocumentProvider; finally
		// sets the field to null again so a failed assertion does not leave the other tests with
		// the empty list.
		DocumentProviderManager.factories = new LinkedList<>();
		try {
			IDocumentProvider provider = DocumentProviderManager.getDocumentProvider(project, program, "incc", null);
			assertSame(DefaultDocumentProvider.class, provider.getClass());
			assertEquals(expected("other/deeper/INCC", "say 'c'"), found(provider));
		} finally {
			DocumentProviderManager.factories = null;
		}
	}

	@Test
	void eachResolvedIncludeIsRecordedByLibraryAndName() {
		// Includes are recorded only when resolved, so this test resolves both itself rather than
		// rely on the order in which tests run.
		DocumentProviderManager.getDocumentProvider(project, program, "INCA", null);
		DocumentProviderManager.getDocumentProvider(project, program, "incb", "mylib");
		RexxIncludeResourceObjectProvider resources = RexxIncludeResourceObjectProvider.getInstance();
		assertEquals(project.getFile("syslib/INCA.rexx"), ((ZFile) resources.getRexxIncludeResource(program, "inca")).getReferent());
		assertEquals(project.getFile("named/IncB.inc"),
				((ZFile) resources.getRexxIncludeResource(program, "MYLIB", "IncB")).getReferent());
		// INCB was resolved with a library, so a lookup by source and name alone gives null: the
		// record is keyed by library too.
		assertNull(resources.getRexxIncludeResource(program, "INCB"));
	}
}
