/*
 * Stand-in for the host IDE's requestDocument parameters: the include's name and library, and
 * the URI of the document that names it.
 */
package com.ibm.wazi.lsp.common.protocol;

public class RequestDocumentParams {

	private String name;
	private String parentUri;
	private String library;

	public RequestDocumentParams(String name, String parentUri, String library) {
		this.name = name;
		this.parentUri = parentUri;
		this.library = library;
	}

	public String getName() {
		return name;
	}

	public String parentUri() {
		return parentUri;
	}

	public String getLibrary() {
		return library;
	}
}
