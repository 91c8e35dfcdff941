/*
 * Supplies REXX-specific answers to the language manager: where to find include libraries and
 * program lookup paths, and how to locate local members. getLibraries and getProgramPaths read
 * settings through ResourcePropertiesManager for the edited object, split them into entries, and
 * pick remote or local entries by the remote flag. Both store the requested library name in the
 * inherited fLibraryString field before using it. getLibraries also turns local environment
 * variable text into name=value lines through setStatementsToVectorOfStrings and adds the values
 * whose name matches. searchLocalLibrary resolves a library folder in the workspace and finds a
 * member in it by name, ignoring case.
 */
package com.ibm.systemz.lsp.rexx.editor.core;

import com.ibm.ftt.common.team.integration.IResourcePropertiesInput;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.core.language.manager.ILanguageManager;
import com.ibm.ftt.language.manager.impl.Language;
import com.ibm.ftt.language.manager.impl.PropertyGroupGlobExpander;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class RexxLanguage extends Language {

	public RexxLanguage() {
	}
	
	/**
	 * Nothing needs preparing when the language manager starts this language.
	 */
	@Override
	public void startup(ILanguageManager manager) {
	}

	/**
	 * Get the list of the custom searchPath.
	 */
	@Override
	public Vector<String> getLibraries(boolean remote, IPhysicalFile dataSet, Object mappedFile, String libraryString) {
		Vector<String> libraries = new Vector<>();
		String REXXIncludeLibraries = null;
		String REXXIncludeSyslib = null;
		String REXXLocalEnvironmentVariables = null;
		String REXXAdditionalJCLLibraries = null;
		String REXXRemoteIncludeSyslib = null;
		// fLibraryString is the inherited field that the rest of this method compares names
		// against. getProgramPaths overwrites it too, so it holds the name from the most recent
		// call.
		fLibraryString = libraryString;

		// A null target yields an empty list before any properties are read.
		if (mappedFile == null) {
			return libraries;
		}

		Object resource = null;
		if (mappedFile instanceof IResource) {
			resource = mappedFile;
		} else if (mappedFile instanceof ILogicalResource) {
			resource = mappedFile;
		} else if (mappedFile instanceof IPhysicalResource) {
			resource = mappedFile;
		}
		// Settings are read only for files, logical resources and physical resources. For other
		// objects, such as a workspace folder, every setting is still null at this point.
		if (mappedFile instanceof IFile || mappedFile instanceof ILogicalResource
				|| mappedFile instanceof IPhysicalResource) {
			IResourcePropertiesInput input = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(mappedFile);
			// The remote syslib comes from REXX_COMPILE_INCLIBRARIES, while the local syslib comes
			// from the PRE_PBREXXBLDLOCALCOMPILESYSLIB navigator key read two lines below.
			REXXRemoteIncludeSyslib = input.getProperty("REXX_COMPILE_INCLIBRARIES");
			REXXIncludeLibraries = input.getProperty("REXX_COMPILE_INCLIBRARIES_SYSTEM");
			REXXIncludeSyslib = input.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALCOMPILESYSLIB"); 
			REXXLocalEnvironmentVariables = input
					.getProperty("com.ibm.ftt.ui.views.navigator.PRE_PBREXXBLDLOCALENVIRONMENTVARIABLES"); 
			REXXAdditionalJCLLibraries = input.getProperty("REXX.COMPILE.ADDITIONALJCL"); 
		}

		// For workspace resources, the environment variables read above are turned into SET
		// statements with their libraries expanded. The local syslib is glob-expanded before it
		// is split.
		if (resource instanceof IResource) {
			REXXLocalEnvironmentVariables = PropertyGroupGlobExpander
					.expandEnvionmentVariableLibraries(REXXLocalEnvironmentVariables, "SET");
			REXXIncludeSyslib = PropertyGroupGlobExpander.expandLocalLibraries(REXXIncludeSyslib);
		}

		if (REXXIncludeLibraries == null) {
			REXXIncludeLibraries = ""; 
		} else {
			REXXIncludeLibraries = REXXIncludeLibraries.toUpperCase();
		}
		// Null settings become empty strings, so the tokenizers and loops below yield nothing for
		// them.
		if (REXXIncludeSyslib == null) {
			REXXIncludeSyslib = ""; 
		}

		if (REXXRemoteIncludeSyslib == null) {
			REXXRemoteIncludeSyslib = ""; 
		}
		if (REXXLocalEnvironmentVariables == null) {
			REXXLocalEnvironmentVariables = ""; 
		}
		if (REXXAdditionalJCLLibraries == null) {
			REXXAdditionalJCLLibraries = ""; 
		}
		
		// The remote syslib is split on whitespace, the StringTokenizer default, while the local
		// syslib is split only on semicolons. For example, "A.REXX B.REXX" gives two remote
		// entries, and "C:/lib1;C:/lib2" gives two local entries with any spaces kept.
		StringTokenizer tREXXRemoteIncludeSyslib = new StringTokenizer(REXXRemoteIncludeSyslib);
		StringTokenizer tREXXIncludeSyslib = new StringTokenizer(REXXIncludeSyslib, ";"); 
		
		// A null, empty or SYSLIB library name, in any case, selects the syslib entries. Any other
		// name is looked up as a variable in the additional JCL text.
		if (fLibraryString == null || fLibraryString.equals("")
				|| fLibraryString.equalsIgnoreCase("SYSLIB")) {
			if (remote) {
				while (tREXXRemoteIncludeSyslib.hasMoreTokens()) {
					libraries.add(tREXXRemoteIncludeSyslib.nextToken());
				}
			}
			if (!remote) {
				while (tREXXIncludeSyslib.hasMoreTokens()) {
					libraries.add(tREXXIncludeSyslib.nextToken());
				}
			}
		} else {
			// The "AdditionalJCL" needs parsing to find out if there are
			// library declarations
			// that match fLibraryString
			Vector<String> dataLines = dataDefinitionsToVectorOfStrings(dataSet, "REXX.COMPILE.ADDITIONALJCL", 
					REXXAdditionalJCLLibraries);
			for (int i = 0; i < dataLines.size(); i++) {
				String lineOfLibs = dataLines.elementAt(i);
				lineOfLibs = lineOfLibs.trim();
				String lineOfLibsVar = ""; 
				String lineOfLibsVal = ""; 
				// indexOf > 0 requires a name before the first '='. A line with no '=', or one
				// starting with '=', is skipped. For example, with fLibraryString "mylib", the
				// line "MYLIB=A.B;C.D" adds A.B and C.D.
				if (lineOfLibs.indexOf("=") > 0) { 
					lineOfLibsVar = lineOfLibs.substring(0, lineOfLibs.indexOf("=")); 
					lineOfLibsVal = lineOfLibs.substring(lineOfLibs.indexOf("=") + 1, lineOfLibs.length()); 
					if (lineOfLibsVar.equalsIgnoreCase(fLibraryString)) {
						StringTokenizer tLineOfLibs = new StringTokenizer(lineOfLibsVal, ";");
						while (tLineOfLibs.hasMoreTokens()) {
							libraries.add(tLineOfLibs.nextToken());
						}
					}
				}
			}
		}
		// Local lookups also search the SET lines, after the syslib or JCL entries, so both
		// sources add to one list. With a null fLibraryString, equalsIgnoreCase is false and no
		// SET value is added. With SYSLIB, a "SET SYSLIB=..." line adds its values after the local
		// syslib.
		if (!remote) {
			Vector<String> setLines = setStatementsToVectorOfStrings(dataSet, REXXLocalEnvironmentVariables);
			for (int i = 0; i < setLines.size(); i++) {
				String lineOfLibs = setLines.elementAt(i);
				lineOfLibs = lineOfLibs.trim();
				String lineOfLibsVar = ""; 
				String lineOfLibsVal = ""; 
				if (lineOfLibs.indexOf("=") > 0) { 
					lineOfLibsVar = lineOfLibs.substring(0, lineOfLibs.indexOf("=")); 
					lineOfLibsVal = lineOfLibs.substring(lineOfLibs.indexOf("=") + 1, lineOfLibs.length());
					if (lineOfLibsVar.equalsIgnoreCase(fLibraryString)) {
						StringTokenizer tLineOfLibs = new StringTokenizer(lineOfLibsVal, ";");
						while (tLineOfLibs.hasMoreTokens()) {
							libraries.add(tLineOfLibs.nextToken());
						}
					}
				}
			}
			return libraries;
		}
		return libraries;
	}
	
	/**
	 * Parse the SET statements into "variable=value" lines.
	 */
	private Vector<String> setStatementsToVectorOfStrings(IPhysicalResource dataSet, String REXXLocalEnvironmentVariables) {
		String currentString = ""; 
		String setVar = ""; 
		String setVal = ""; 
		String setLine = ""; 
		int currentState = 0;
		int previousState = 0;
		StringTokenizer tLib = null;
		Vector<String> retVector = new Vector<>();
		// Only a ZFile data set yields lines. For any other type, including null, the result is
		// empty whatever the variable text.
		if (!(dataSet instanceof ZFile)) {
			return retVector;
		}
		IFile referent = (IFile) ((ZFile) dataSet).getReferent();
		
		if (REXXLocalEnvironmentVariables == null) {
			REXXLocalEnvironmentVariables = ""; 
		}
		// Passing true makes each delimiter come back as its own token, which the state machine
		// needs in order to see line ends, '=' and the spaces inside values.
		tLib = new StringTokenizer(REXXLocalEnvironmentVariables, "\t\n\r\f= ", true); 

		if (tLib != null) {
			while (tLib.hasMoreTokens()) {
				currentString = tLib.nextToken();
				// state 0 means looking for 'SET'
				// state 1 means looking for setVar
				// state 2 means looking for '='
				// state 3 means looking for the start of the setVal
				// state 4 means looking for more of the setVal, spaces included
				// state 5 means the end of a line was reached
				boolean whiteSpaceOK = false;
				// A newline token moves to state 5 before the switch runs, so the end-of-line case
				// executes on this same token.
				if (currentString.equals("\n")) { 
					currentState = 5;
					whiteSpaceOK = true;
				}
				// Spaces are kept only once a value has started, so a value such as "a b" survives
				// while spaces around SET, the name and '=' are dropped.
				if (currentString.equals(" ") && currentState == 4) { 
					whiteSpaceOK = true;
				}
				// Skip over all whitespace
				if (whiteSpaceOK || !isWhitespace(currentString)) {
					switch (currentState) {
						// Looking for 'SET'
						case 0:
							if (currentString.equalsIgnoreCase("SET")) { 
								currentState = 1;
								previousState = 0;
							}
							break;
						// Looking for setVar
						case 1:
							setVar = currentString;
							currentState = 2;
							previousState = 1;
							break;
						// Any token other than '=' is ignored here, so in "SET A B = x" the name
						// stays A.
						case 2:
							if (currentString.equalsIgnoreCase("=")) { 
								currentState = 3;
								previousState = 2;
							}
							break;
						// Looking for the start of the setVal
						case 3:
							setVal = currentString;
							currentState = 4;
							previousState = 3;
							break;
						// previousState stays 3 while the value grows, which is why the checks
						// below accept 3 as well as 4. A '=' inside the value is appended too, so
						// "SET A=b=c" yields "A=b=c".
						case 4:
							setVal = setVal + currentString;
							break;
						// End of line: store the statement if a value was found
						case 5:
							// A line that ends before any value, such as "SET A", is dropped.
							// Tracing "SET A=x y\nSET B=z": the newline stores "A=x y" here, and
							// "B=z" is stored after the loop.
							if (previousState == 3 || previousState == 4) {
								setLine = setVar + "=" + setVal; 
								retVector.addElement(setLine);
								setVar = ""; 
								setVal = ""; 
								setLine = ""; 
							}
							currentState = 0;
							previousState = 0;
							break;
					}
				}
			}
			// Store a last statement that has no trailing line end
			if (!setVal.equals("") && (previousState == 4 || previousState == 3)) {
				setLine = setVar + "=" + setVal; 
				retVector.addElement(setLine);
				setVar = ""; 
				setVal = ""; 
				setLine = ""; 
			}
			return retVector;
		}
		return retVector;
	}

	/**
	 * Get the list of the custom program path.
	 */
	@Override
	public Vector<String> getProgramPaths(boolean remote, IPhysicalFile source, Object editObject,
			String libraryString) {
		Vector<String> libraries = new Vector<>();
		String REXXProgramLookupPath = null;
		String REXXRemoteProgramLookupPath = null;
		// As in getLibraries, the requested name is recorded in fLibraryString, but here it is
		// only checked below.
		fLibraryString = libraryString;

		if (editObject == null) {
			return libraries;
		}
		Object resource = null;
		if (editObject instanceof IResource) {
			resource = editObject;
		} else if (editObject instanceof ILogicalResource) {
			resource = editObject;
		} else if (editObject instanceof IPhysicalResource) {
			resource = editObject;
		}
		// resource stays null for any object that is not one of the three resource types, and it
		// is passed on unchanged.
		IResourcePropertiesInput input = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource);
		REXXProgramLookupPath = input.getProperty("PROGRAM_LOOKUP_PATH_REXX");
		REXXRemoteProgramLookupPath = input.getProperty("REMOTE_PROGRAM_LOOKUP_PATH_REXX");

		if (REXXProgramLookupPath == null) {
			REXXProgramLookupPath = ""; 
		}
		if (REXXRemoteProgramLookupPath == null) {
			REXXRemoteProgramLookupPath = ""; 
		}

		// Two tokenizers are built over the remote path because a StringTokenizer can be consumed
		// only once. Both split on whitespace, while the local path is split on the inherited
		// getConcatChar() delimiter.
		StringTokenizer tREXXProgramPath = new StringTokenizer(REXXRemoteProgramLookupPath);
		StringTokenizer tREXXLocalProgramPath = new StringTokenizer(REXXProgramLookupPath, getConcatChar());
		StringTokenizer tREXXRemoteProgramPath = new StringTokenizer(REXXRemoteProgramLookupPath);

		// Program paths exist only for the unnamed default; any non-empty library name returns an
		// empty list.
		if (fLibraryString != null && !fLibraryString.equals("")) {
			return libraries;
		}
		if (remote) {
			while (tREXXProgramPath.hasMoreTokens()) {
				libraries.add(tREXXProgramPath.nextToken());
			}
		}
		// A local lookup returns the local path entries first and then the remote entries, while a
		// remote lookup returns only the remote ones. For example, local "C:/a" with remote
		// "R.EXEC" gives [C:/a, R.EXEC] locally and [R.EXEC] remotely.
		if (!remote) {
			while (tREXXLocalProgramPath.hasMoreTokens()) {
				libraries.add(tREXXLocalProgramPath.nextToken());
			}
			while (tREXXRemoteProgramPath.hasMoreTokens()) {
				libraries.add(tREXXRemoteProgramPath.nextToken());
			}
			return libraries;
		}
		return libraries;
	}

	/**
	 * REXX reports no compile procedure, step, listing or object deck, so these queries return
	 * null.
	 */
	@Override
	public String getCompileProcedureName(Object resource) {
		return null;
	}

	@Override
	public String getCompileStepName(Object resource) {
		return null;
	}

	@Override
	public String getListingDataSetName(Object resource) {
		return null;
	}

	@Override
	public String getObjectDeckDataSetName(Object resource) {
		return null;
	}

	@Override
	public boolean doesSupportErrorFeedback(Object resource) {
		// Error feedback is reported as unsupported for every resource.
		return false;
	}

	@Override
	public String getErrorFeedbackQualifier(Object resource) {
		return null;
	}

	@Override
	public String getProgramLookupPath(Object resource) {
		// A Properties argument, such as one filled by RexxPropertiesAction, is read directly. Any
		// other object is looked up through ResourcePropertiesManager.
		if (resource instanceof Properties) {
			return ((Properties) resource).getProperty("PROGRAM_LOOKUP_PATH_REXX");
		}
		IResourcePropertiesInput input = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource);
		return input.getProperty("PROGRAM_LOOKUP_PATH_REXX");
	}

	@Override
	public String getCompileOptions(Object resource) {
		return null;
	}

	@Override
	public String getSyslibDataSetName(Object resource) {
		// Same dispatch as getProgramLookupPath, over the include library key.
		if (resource instanceof Properties) {
			return ((Properties) resource).getProperty("REXX_COMPILE_INCLIBRARIES");
		}
		IResourcePropertiesInput input = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource);
		return input.getProperty("REXX_COMPILE_INCLIBRARIES");
	}

	@Override
	public String getAdditionalJCL(Object resource) {
		return null;
	}

	@Override
	public String getUserSubstitutionVariables(Object resource) {
		return null;
	}

	@Override
	public Vector<String> getGlobalSubstitutionVariables(Object resource) {
		return null;
	}
	
	@Override
	public IPhysicalFile searchLocalLibrary(IPhysicalFile fDataSet, String fLibraryString, boolean fLocalContainer,
			String memberName, String fileExtension) {
		
		// fDataSet must be a ZFile, or this cast throws ClassCastException. Below, the extension
		// is appended to the member name as given, so it must carry its own dot.
		IFile fFile = (IFile) ((ZFile) fDataSet).getReferent();
        //check fully-qualified path is there or not
        
        IPath filePath = new Path(fLibraryString).append(memberName + fileExtension);
        
        //Sometimes "System Libraries" has workspace location added, 
        //it is possible  
        IPath fullPath = filePath; 
        IPath locPath  = Platform.getLocation(); 
        // matchingFirstSegments counts the leading segments shared with the workspace location,
        // and those are stripped to make the path workspace-relative. For example, with the
        // workspace at /ws, library /ws/proj/lib, member HELLO and extension .rexx,
        // /ws/proj/lib/HELLO.rexx becomes proj/lib/HELLO.rexx.
        int count = filePath.matchingFirstSegments(locPath);
        if (count > 0) {
            //workspace location is added
            filePath = filePath.removeFirstSegments(count);
        }
        
        IWorkspaceRoot workSpaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        // The parent folder is looked up relative to the workspace root first.
        IResource parentMember = workSpaceRoot.findMember(filePath.removeLastSegments(1));
        IContainer targetFolder = parentMember instanceof IContainer ? (IContainer) parentMember : null;

        if(targetFolder==null) {
            // As a fallback, the parent of the original absolute path is mapped to a workspace
            // container by its file system location. Null is returned when neither lookup finds an
            // existing folder.
            targetFolder = ResourcesPlugin.getWorkspace().getRoot().getContainerForLocation(fullPath.removeLastSegments(1));
            if(targetFolder==null || !targetFolder.exists()) {
                return null;
            }
        }
        
		IResource[] res = null;
		try {
			res = targetFolder.members();
		} catch (CoreException e) {
			// A folder whose members cannot be listed is treated as not found, after its stack
			// trace is printed.
			e.printStackTrace();
			return null;
		}
		// With an extension, a member must match both name and extension, ignoring case. With an
		// empty extension, members are matched on their name without its extension.
		if (fileExtension != null && !(fileExtension.isEmpty())) {
			String name = filePath.lastSegment();
			for (IResource r : res) {
				if (r.getName().equalsIgnoreCase(name)) {
					return (IPhysicalFile) PBResourceUtils.convert(r);
				}
			}
			return null;
		} else {
			return searchLocalLibraryNoExt(filePath, res);
		}
	}
	
	/**
	 * Returns the first member whose name, with '.' plus its extension removed, equals the
	 * requested name ignoring case; for example, HELLO matches hello.rexx. Members are checked in
	 * the order of the array that members() returned.
	 */
	private IPhysicalFile searchLocalLibraryNoExt(IPath filePath, IResource[] files) {
		String name = filePath.lastSegment();
		for (IResource f : files) {
			String fileExt = f.getFileExtension();
			String fileName = f.getName();
			fileName = fileName.replace("."+fileExt, ""); 
			if (fileName.equalsIgnoreCase(name)) { 
				return (IPhysicalFile) PBResourceUtils.convert(f);
			}
		}
		return null;
	}

	
	


}
