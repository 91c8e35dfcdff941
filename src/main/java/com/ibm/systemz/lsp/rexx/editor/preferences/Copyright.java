/*
 * Holds one license notice string, joined at compile time from literals that each carry a marker
 * telling Eclipse string externalization to skip them.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

public class Copyright {
	final static public String COPYRIGHT = "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
			+ "5724T07 (C) Copyright Example Vendor 2023" //$NON-NLS-1$
			+ " All Rights Reserved." //$NON-NLS-1$
			+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ " restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
}
