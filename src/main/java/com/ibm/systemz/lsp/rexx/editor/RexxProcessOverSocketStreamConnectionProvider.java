/*
 * Supplies the command line and socket port used to start the REXX language server process and
 * connect to it, and screens client messages until the session is initialized. Before an
 * initialized notification has been seen, handleMessage drops every request except initialize and
 * does not hand it to the superclass. Notifications and other message types still pass through.
 * createCommands builds the launch arguments and adds debug arguments only when the
 * server.rexx.debug system property is true.
 */
package com.ibm.systemz.lsp.rexx.editor;

import com.ibm.systemz.lsp.common.server.DebugArguments;
import com.ibm.systemz.lsp.common.server.LaunchArguments;
import com.ibm.systemz.lsp.common.server.LaunchUtils;
import com.ibm.wazi.lsp.common.telemetry.ServerMethod;

import java.net.URI;
import java.util.List;

import org.eclipse.lsp4e.server.ProcessOverSocketStreamConnectionProvider;
import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.eclipse.lsp4j.jsonrpc.messages.NotificationMessage;
import org.eclipse.lsp4j.jsonrpc.messages.RequestMessage;
import org.eclipse.lsp4j.services.LanguageServer;

@SuppressWarnings("deprecation")
public final class RexxProcessOverSocketStreamConnectionProvider extends ProcessOverSocketStreamConnectionProvider {

	private static final int SERVER_SOCKET_PORT = 24801;
	private static final int SERVER_DEBUG_PORT = 1047;
	
	/**
	 * Set the first time an initialized notification passes through handleMessage, and never reset
	 * afterward.
	 */
	private boolean isInitialized = false;
	
	public RexxProcessOverSocketStreamConnectionProvider() {
		super(createCommands(), SERVER_SOCKET_PORT);
	}
	
	@Override
	public void handleMessage(Message message, LanguageServer languageServer, URI rootURI) {
		if (!isInitialized) {
			if (message instanceof NotificationMessage) {
				if (((NotificationMessage) message).getMethod()
						.equalsIgnoreCase(ServerMethod.INITIALIZED.toString())) {
					isInitialized = true;
				}
			} else if (message instanceof RequestMessage) {
				// Before initialization, a request such as textDocument/hover returns here without
				// reaching super.handleMessage, so only the initialize request gets through.
				if (!((RequestMessage) message).getMethod().equalsIgnoreCase(ServerMethod.INITIALIZE.toString())) {
					return;
				}
			}
		}
		super.handleMessage(message, languageServer, rootURI);
	}
	
	private static List<String> createCommands() {
		LaunchArguments launch = new LaunchArguments(
				"com.ibm.wazi.lsp.rexx.core.languageServer", //$NON-NLS-1$
				"com.ibm.wazi.lsp.rexx.core.languageServerProduct", //$NON-NLS-1$
				SERVER_SOCKET_PORT, 
				1024);
		
		// When debug mode is off, null is passed to LaunchUtils.getCommands instead of debug
		// arguments.
		DebugArguments debug = isDebugMode() ? new DebugArguments(SERVER_DEBUG_PORT, false) : null;

		return LaunchUtils.getCommands(launch, debug, RexxEditorPlugin.getInstance());
	}

	private static boolean isDebugMode() {
		String debugRexxServer = System.getProperty("server.rexx.debug");
		if (debugRexxServer != null) {
			// Boolean.valueOf treats only "true", ignoring case, as true, so values such as "yes"
			// or "1" leave debug mode off.
			if (Boolean.valueOf(debugRexxServer))
				return true;
		}
		return false;
	}
}
