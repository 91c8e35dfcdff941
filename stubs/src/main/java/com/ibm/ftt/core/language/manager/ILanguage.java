/*
 * Stand-in for the host IDE's language: how a language finds the includes and libraries of its
 * source files.
 */
package com.ibm.ftt.core.language.manager;

import com.ibm.ftt.resources.core.physical.IPhysicalFile;

import java.io.File;
import java.util.Vector;

public interface ILanguage {

	void startup(ILanguageManager manager);

	String getIncludeExtensions();

	IPhysicalFile searchLibraries(IPhysicalFile source, String extensions, boolean remote, String library,
			String name, Object editObject);

	File searchLibrariesInFileSystem(IPhysicalFile source, String extensions, boolean remote, String library,
			String name);

	Vector<String> getLibraries(boolean remote, IPhysicalFile dataSet, Object mappedFile, String libraryString);

	Vector<String> getProgramPaths(boolean remote, IPhysicalFile source, Object editObject, String libraryString);

	IPhysicalFile searchLocalLibrary(IPhysicalFile dataSet, String library, boolean localContainer,
			String memberName, String fileExtension);

	String getCompileProcedureName(Object resource);

	String getCompileStepName(Object resource);

	String getListingDataSetName(Object resource);

	String getObjectDeckDataSetName(Object resource);

	boolean doesSupportErrorFeedback(Object resource);

	String getErrorFeedbackQualifier(Object resource);

	String getProgramLookupPath(Object resource);

	String getCompileOptions(Object resource);

	String getSyslibDataSetName(Object resource);

	String getAdditionalJCL(Object resource);

	String getUserSubstitutionVariables(Object resource);

	Vector<String> getGlobalSubstitutionVariables(Object resource);
}
