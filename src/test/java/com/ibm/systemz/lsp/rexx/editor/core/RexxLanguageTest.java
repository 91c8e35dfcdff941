/*
 * Tests RexxLanguage, taken from the language manager for a .rexx file, on one project with a
 * program in src and two include libraries, lib1 and lib2, whose file names differ from the
 * searched names in case and extension. Resource properties are set on the project, the program's
 * folder and the program. The tests then check the library lists, the program lookup paths, the
 * local library search and the syslib and lookup settings derived from them, for both values of
 * the boolean first argument. The tests share this project and its properties.
 */
package com.ibm.systemz.lsp.rexx.editor.core;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.file;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.ftt.common.team.integration.IResourceProperties;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.ftt.resources.core.ResourcesCorePlugin;
import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;
import com.ibm.systemz.lsp.rexx.editor.TestWorkbench;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxLanguageTest {

	private static IProject project;
	private static IFile program;
	private static IPhysicalFile physical;
	private static RexxLanguage language;

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
		project = TestWorkbench.project("language");
		program = file(project, "src/prog.rexx", "say 'hello'\n");
		file(project, "lib1/Inc1.Rexx", "");
		file(project, "lib2/INC2.rexx", "");
		// The physical resource wraps the same program file and is passed with it to every lookup.
		physical = (IPhysicalFile) ResourcesCorePlugin.getPhysicalResourceFinder("eclipse").findPhysicalResource(program);
		language = (RexxLanguage) LanguageManagerFactory.getSingleton().getLanguage(program);
	}

	@Test
	void librariesComeFromSyslibNamedLibrariesAndSetStatements() {
		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(project);
		String location = project.getLocation().toString();
		// Syslib entries are separated by ';'; the expected result shows the trailing '?' acting
		// as a wildcard that matches lib1 and lib2.
		properties.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALCOMPILESYSLIB",
				"/language/src;" + location + "/lib?");
		// The expected list has no empty entry, so names are split on runs of spaces.
		properties.setProperty("REXX_COMPILE_INCLIBRARIES", "USER.REXX.INC  USER.REXX.INC2");
		IResourceProperties folder = ResourcePropertiesManager.INSTANCE.getResourceProperties(program.getParent());
		// This is set on the program's folder rather than the project, so the lookup must reach
		// the parent's properties.
		folder.setProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES",
				"MYLIB=/language/lib1;/language/lib2");
		// Two DD lines; the expected names show the quotes are removed and the continuation line
		// without a DD name joins the JCLLIB concatenation.
		folder.setProperty("REXX.COMPILE.ADDITIONALJCL",
				"//JCLLIB DD DSN=USER.JCL.LIB,DISP=SHR\n//       DD DSN='USER.JCL.LIB2',DISP=SHR");

		// Without a name the local libraries come from the syslib entry: the project-relative path
		// as given, then the wildcard expanded to lib1 and lib2.
		assertEquals(List.of("/language/src", location + "/lib1", location + "/lib2"),
				language.getLibraries(false, physical, program, null));
		// The name syslib with the flag set gives the include data set names.
		assertEquals(List.of("USER.REXX.INC", "USER.REXX.INC2"), language.getLibraries(true, physical, program, "syslib"));
		// MyLib matches the MYLIB variable despite the case difference, giving its ';'-separated
		// paths.
		assertEquals(List.of("/language/lib1", "/language/lib2"), language.getLibraries(false, physical, program, "MyLib"));
		// With the flag set, a DD name gives the data sets of that DD from the additional JCL.
		assertEquals(List.of("USER.JCL.LIB", "USER.JCL.LIB2"), language.getLibraries(true, physical, program, "JCLLIB"));
		// MYLIB exists only as a local variable, so this lookup finds nothing.
		assertEquals(List.of(), language.getLibraries(true, physical, program, "MYLIB"));
		// With no file the result is an empty list, not null.
		assertEquals(List.of(), language.getLibraries(false, physical, null, null));
	}

	@Test
	void programPathsAreLocalThenRemoteAndNoneForALibrary() {
		IResourceProperties properties = ResourcePropertiesManager.INSTANCE.getResourceProperties(program);
		properties.setProperty("PROGRAM_LOOKUP_PATH_REXX", "/language/a;/language/b");
		properties.setProperty("REMOTE_PROGRAM_LOOKUP_PATH_REXX", "USER.EXEC USER.EXEC2");

		assertEquals(List.of("/language/a", "/language/b", "USER.EXEC", "USER.EXEC2"),
				language.getProgramPaths(false, physical, program, null));
		// With the flag set only the remote list remains.
		assertEquals(List.of("USER.EXEC", "USER.EXEC2"), language.getProgramPaths(true, physical, program, ""));
		// A library name yields no program paths at all.
		assertEquals(List.of(), language.getProgramPaths(false, physical, program, "MYLIB"));
	}

	@Test
	void localLibrariesAreSearchedByNameWithOrWithoutTheExtension() {
		String location = project.getLocation().toString();
		// The first search uses a project-relative library path and the second an absolute one;
		// INC1 with '.rexx' finds Inc1.Rexx and inc2 with no extension finds INC2.rexx, so name
		// and extension match regardless of case.
		assertEquals(project.getFile("lib1/Inc1.Rexx"),
				((ZFile) language.searchLocalLibrary(physical, "/language/lib1", true, "INC1", ".rexx")).getReferent());
		assertEquals(project.getFile("lib2/INC2.rexx"),
				((ZFile) language.searchLocalLibrary(physical, location + "/lib2", true, "inc2", "")).getReferent());
		// A name that exists only in another library, or a library folder that does not exist,
		// gives null.
		assertNull(language.searchLocalLibrary(physical, "/language/lib1", true, "INC2", ".rexx"));
		assertNull(language.searchLocalLibrary(physical, "/language/none", true, "INC1", ""));
	}

	@Test
	void syslibAndLookupPathAreReadFromPropertiesOrTheResource() {
		Properties properties = new Properties();
		properties.setProperty("REXX_COMPILE_INCLIBRARIES", "A.INC");
		properties.setProperty("PROGRAM_LOOKUP_PATH_REXX", "/a");
		// For a Properties object each value is read directly by its key.
		assertEquals("A.INC", language.getSyslibDataSetName(properties));
		assertEquals("/a", language.getProgramLookupPath(properties));

		IFile other = project.getFile("lib1/Inc1.Rexx");
		IResourceProperties resource = ResourcePropertiesManager.INSTANCE.getResourceProperties(project);
		resource.setProperty("REXX_COMPILE_INCLIBRARIES", "B.INC");
		resource.setProperty("PROGRAM_LOOKUP_PATH_REXX", "/b");
		// The values set on the project are found from a file in one of its folders that has none
		// of its own.
		assertEquals("B.INC", language.getSyslibDataSetName(other));
		assertEquals("/b", language.getProgramLookupPath(other));
	}
}
