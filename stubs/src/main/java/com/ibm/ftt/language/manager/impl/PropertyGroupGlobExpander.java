/*
 * Stand-in for the host IDE's property-group expander: wildcards (* and ?) in local library
 * paths become the folders that match them, and NAME=value lines become SET statements.
 */
package com.ibm.ftt.language.manager.impl;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PropertyGroupGlobExpander {

	private static final Pattern ASSIGNMENT = Pattern.compile("^\\s*([\\w$#@]+)\\s*=(.*)$"); //$NON-NLS-1$

	private PropertyGroupGlobExpander() {
	}

	/** NAME=libraries lines become "keyword NAME=libraries" lines, their libraries expanded. */
	public static String expandEnvionmentVariableLibraries(String text, String keyword) {
		if (text == null) {
			return null;
		}
		StringBuilder statements = new StringBuilder();
		for (String line : text.split("\\R")) { //$NON-NLS-1$
			Matcher assignment = ASSIGNMENT.matcher(line);
			if (assignment.matches()) {
				statements.append(keyword).append(' ').append(assignment.group(1)).append('=')
						.append(expandLocalLibraries(assignment.group(2).trim())).append('\n');
			}
		}
		return statements.toString();
	}

	/** Expands each ;-separated library path that holds a wildcard into the folders it matches. */
	public static String expandLocalLibraries(String libraries) {
		if (libraries == null) {
			return null;
		}
		return Stream.of(libraries.split(";")).flatMap(PropertyGroupGlobExpander::expand) //$NON-NLS-1$
				.collect(Collectors.joining(";")); //$NON-NLS-1$
	}

	private static Stream<String> expand(String library) {
		int wildcard = library.replace('?', '*').indexOf('*');
		if (wildcard < 0) {
			return Stream.of(library);
		}
		Path base = Path.of(library.substring(0, library.lastIndexOf('/', wildcard) + 1));
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + library.trim()); //$NON-NLS-1$
		try (Stream<Path> paths = Files.walk(base)) {
			return paths.filter(p -> Files.isDirectory(p) && matcher.matches(p)).map(Path::toString).sorted().toList()
					.stream();
		} catch (IOException e) {
			return Stream.empty();
		}
	}
}
