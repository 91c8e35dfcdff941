/*
 * Stand-in for the host IDE's list of language server methods; toString gives the LSP method name.
 */
package com.ibm.wazi.lsp.common.telemetry;

public enum ServerMethod {

	INITIALIZE("initialize"), //$NON-NLS-1$
	INITIALIZED("initialized"); //$NON-NLS-1$

	private final String method;

	ServerMethod(String method) {
		this.method = method;
	}

	@Override
	public String toString() {
		return method;
	}
}
