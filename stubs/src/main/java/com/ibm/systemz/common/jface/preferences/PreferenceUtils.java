/*
 * Stand-in for the host IDE's preference checks: custom tab stops are positive column numbers,
 * separated by spaces, in ascending order.
 */
package com.ibm.systemz.common.jface.preferences;

public final class PreferenceUtils {

	private PreferenceUtils() {
	}

	/** A typed or pasted fragment may hold digits and spaces only. */
	public static boolean validateCustomTabStopsText(String text) {
		return text.matches("[0-9 ]*"); //$NON-NLS-1$
	}

	/** Returns null when the whole text is valid, else the error message. */
	public static String validateCustomTabStopsString(String text) {
		int previous = 0;
		for (String token : text.trim().split(" +")) { //$NON-NLS-1$
			if (token.isEmpty()) {
				continue;
			}
			try {
				int column = Integer.parseInt(token);
				if (column > previous) {
					previous = column;
					continue;
				}
			} catch (NumberFormatException e) {
				// not a column number
			}
			return "Tab stops must be positive column numbers in ascending order."; //$NON-NLS-1$
		}
		return null;
	}
}
