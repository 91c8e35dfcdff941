/*
 * Stand-in for the host IDE's language base class. Its extensions come from its registration on
 * com.ibm.ftt.language.manager.languages; it searches its local libraries in the workspace and
 * in the file system. No z/OS system is reachable here, so a remote search finds nothing.
 */
package com.ibm.ftt.language.manager.impl;

import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public abstract class Language implements ILanguage {

	/** A DD statement: //NAME DD operands, or // DD operands for the next library of a concatenation. */
	private static final Pattern DD = Pattern.compile("^//(\\S*)\\s+DD\\s+(.*)$", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern LIBRARY = Pattern.compile("\\b(?:DSN|DSNAME|PATH)=('[^']*'|[^,\\s]+)", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	protected String fLibraryString;

	private String registered(String attribute) {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.ftt.language.manager.languages")) { //$NON-NLS-1$
			if (getClass().getName().equals(element.getAttribute("class"))) { //$NON-NLS-1$
				return element.getAttribute(attribute);
			}
		}
		return null;
	}

	/** The file extensions, separated by commas. */
	public String getExtensions() {
		return registered("extensions"); //$NON-NLS-1$
	}

	/** The include extensions, separated by spaces; "." stands for none. */
	@Override
	public String getIncludeExtensions() {
		return registered("includeExtensions"); //$NON-NLS-1$
	}

	/** Separates the entries of a local path. */
	public String getConcatChar() {
		return ";"; //$NON-NLS-1$
	}

	public boolean isWhitespace(String token) {
		return token.isBlank();
	}

	/** Turns the DD statements of JCL text into NAME=library;library lines. */
	public Vector<String> dataDefinitionsToVectorOfStrings(IPhysicalFile dataSet, String propertyName, String jcl) {
		Map<String, List<String>> definitions = new LinkedHashMap<>();
		List<String> libraries = null;
		for (String line : jcl.split("\\R")) { //$NON-NLS-1$
			Matcher dd = DD.matcher(line.trim());
			if (!dd.matches()) {
				continue;
			}
			if (!dd.group(1).isEmpty()) {
				libraries = definitions.computeIfAbsent(dd.group(1), name -> new ArrayList<>());
			}
			Matcher library = LIBRARY.matcher(dd.group(2));
			if (libraries != null && library.find()) {
				libraries.add(library.group(1).replace("'", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		Vector<String> lines = new Vector<>();
		definitions.forEach((name, concatenation) -> lines.add(name + "=" + String.join(";", concatenation))); //$NON-NLS-1$ //$NON-NLS-2$
		return lines;
	}

	/** The first member named name, with one of the include extensions, in the local libraries. */
	@Override
	public IPhysicalFile searchLibraries(IPhysicalFile source, String extensions, boolean remote, String library,
			String name, Object editObject) {
		if (remote) {
			return null;
		}
		for (String folder : getLibraries(false, source, editObject, library)) {
			for (String extension : extensions.split(" +")) { //$NON-NLS-1$
				IPhysicalFile member = searchLocalLibrary(source, folder, true, name,
						extension.equals(".") ? "" : "." + extension); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (member != null) {
					return member;
				}
			}
		}
		return null;
	}

	/** The same search, with the local libraries as file-system folders. */
	@Override
	public File searchLibrariesInFileSystem(IPhysicalFile source, String extensions, boolean remote, String library,
			String name) {
		Object editObject = source instanceof ZFile file ? file.getReferent() : source;
		for (String folder : getLibraries(remote, source, editObject, library)) {
			for (String extension : extensions.split(" +")) { //$NON-NLS-1$
				File member = new File(folder, extension.equals(".") ? name : name + "." + extension); //$NON-NLS-1$ //$NON-NLS-2$
				if (member.isFile()) {
					return member;
				}
			}
		}
		return null;
	}
}
