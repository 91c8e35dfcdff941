package com.ibm.systemz.lsp.rexx.editor.document;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;

/**
 * Records, for each program file and library, the resource each include resolved to. Library and
 * include names match case-insensitively. Entries are never removed.
 */
public class RexxIncludeResourceObjectProvider {

	// maps each program to its libraries; a library table is created
	// the first time it is used for that program
	private static final String DEFAULT_LIBNAME = "SYSLIB";
	/**
	 * A null program file is a valid key.
	 */
	private final HashMap<IFile, HashMap<String, RexxIncludeLibrary>> programToLibraryMap = new HashMap<IFile, HashMap<String, RexxIncludeLibrary>>();

	private static RexxIncludeResourceObjectProvider instance;

	/**
	 * Private constructor
	 */
	private RexxIncludeResourceObjectProvider() {
	}

	/**
	 * Provide singleton
	 * 
	 * @return the RexxIncludeResourceObjectProvider
	 */
	public static RexxIncludeResourceObjectProvider getInstance() {
		if (instance == null) {
			instance = new RexxIncludeResourceObjectProvider();
		}
		return instance;
	}

	/**
	 * Get the Rexx Include resource object associated with the given Rexx
	 * program and Rexx include name
	 * 
	 * @param programFile
	 *            the Rexx program
	 * @param rexxIncludeName
	 *            the name of the include
	 * @return the associated Resource Object
	 */
	public Object getRexxIncludeResource(IFile programFile, String rexxIncludeName) {
		return getRexxIncludeResource(programFile, DEFAULT_LIBNAME, rexxIncludeName);
	}

	public Object getRexxIncludeResource(IFile programFile, String library, String rexxIncludeName) {
		// A null or empty library means SYSLIB, so "", null and "syslib" all read the same table.
		// Unknown keys give null.
		if (library == null || library.length() == 0) {
			library = DEFAULT_LIBNAME;
		}
		Object rexxIncludeResource = null;
		HashMap<String, RexxIncludeLibrary> libMap = programToLibraryMap.get(programFile);
		if (libMap != null) {
			RexxIncludeLibrary lib = libMap.get(library.toUpperCase());
			if (lib != null) {
				rexxIncludeResource = lib.rexxIncludeNameToResourceObjectMap.get(rexxIncludeName.toUpperCase());
			}
		}
		return rexxIncludeResource;
	}

	/**
	 * Set the Rexx Include resource object associated with the given Rexx
	 * program and Include name
	 * 
	 * @param programFile
	 *            the Rexx program
	 * @param rexxIncludeName
	 *            the name of the include
	 * @param rexxIncludeResource
	 *            the Resource Object to set
	 */
	public void setRexxIncludeResource(IFile programFile, String rexxIncludeName, Object rexxIncludeResource) {
		setRexxIncludeResource(programFile, DEFAULT_LIBNAME, rexxIncludeName, rexxIncludeResource);
	}

	public void setRexxIncludeResource(IFile programFile, String library, String rexxIncludeName,
			Object rexxIncludeResource) {
		if (library == null || library.length() == 0) {
			library = DEFAULT_LIBNAME;
		}
		HashMap<String, RexxIncludeLibrary> libMap = programToLibraryMap.get(programFile);
		if (libMap == null) {
			libMap = new HashMap<String, RexxIncludeLibrary>();
			programToLibraryMap.put(programFile, libMap);
		}

		// Library tables are created on first write. A read never creates one.
		RexxIncludeLibrary lib = libMap.get(library.toUpperCase());
		if (lib == null) {
			lib = new RexxIncludeLibrary();
			libMap.put(library.toUpperCase(), lib);
		}

		// Setting the same include again replaces the earlier resource. Storing null reads back
		// the same as a miss.
		lib.rexxIncludeNameToResourceObjectMap.put(rexxIncludeName.toUpperCase(),rexxIncludeResource);
	}
}
