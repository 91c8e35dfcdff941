/*
 * Stand-in for the host IDE's language client protocol extension: the server asks the client
 * for a document (an include) by name.
 */
package com.ibm.wazi.lsp.common.protocol;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.services.LanguageClient;

public interface ZLanguageClient extends LanguageClient {

	@JsonRequest
	CompletableFuture<RequestDocumentResponse> requestDocument(RequestDocumentParams params);
}
