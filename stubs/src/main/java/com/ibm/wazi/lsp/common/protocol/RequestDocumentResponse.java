/*
 * Stand-in for the host IDE's requestDocument response: the found document.
 */
package com.ibm.wazi.lsp.common.protocol;

import org.eclipse.lsp4j.TextDocumentItem;

public class RequestDocumentResponse {

	private TextDocumentItem textDocument;

	public RequestDocumentResponse(TextDocumentItem textDocument) {
		this.textDocument = textDocument;
	}

	public TextDocumentItem getTextDocument() {
		return textDocument;
	}
}
