/*
 * Stand-in for lsp4e's stream connection provider: the streams of a language server connection.
 */
package org.eclipse.lsp4e.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.eclipse.lsp4j.services.LanguageServer;

public interface StreamConnectionProvider {

	void start() throws IOException;

	InputStream getInputStream();

	OutputStream getOutputStream();

	InputStream getErrorStream();

	void stop();

	/** The provider's hook for each message between client and server; it does nothing. */
	default void handleMessage(Message message, LanguageServer languageServer, URI rootURI) {
	}
}
