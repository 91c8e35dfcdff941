/*
 * Starts the real REXX language server through RexxProcessOverSocketStreamConnectionProvider and
 * talks to it over the provider's streams with an lsp4j launcher. One test initializes the server,
 * checks its name and its single execute command, then closes the session with shutdown, exit and
 * the end of listening. The other sets the debug system property and looks for a JDWP agent on a
 * child process's command line. Each test stops the provider in a finally block so no server
 * process outlives it.
 */
package com.ibm.systemz.lsp.rexx.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.Future;

import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxProcessOverSocketStreamConnectionProviderTest {

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
	}

	@Test
	void theServerStartsFromTheLaunchCommandAndAnswersOverItsSocket() throws Exception {
		RexxProcessOverSocketStreamConnectionProvider provider = new RexxProcessOverSocketStreamConnectionProvider();
		provider.start();
		try {
			Launcher<LanguageServer> launcher = new Launcher.Builder<LanguageServer>()
					.setLocalService(new RexxLanguageClient()).setRemoteInterface(LanguageServer.class)
					.setInput(provider.getInputStream()).setOutput(provider.getOutputStream()).create();
			Future<Void> listening = launcher.startListening();
			InitializeResult result = launcher.getRemoteProxy().initialize(new InitializeParams()).get();
			assertEquals("com.ibm.wazi.lsp.rexx.core.languageServerProduct", result.getServerInfo().getName());
			assertEquals(List.of("Rexx.revalidate"), result.getCapabilities().getExecuteCommandProvider().getCommands());
			// Shutdown is awaited before exit, and listening.get waits until the server closes its
			// stream, so stop runs on a finished session.
			launcher.getRemoteProxy().shutdown().get();
			launcher.getRemoteProxy().exit();
			listening.get();
		} finally {
			provider.stop();
		}
	}

	@Test
	void inDebugModeTheServerCarriesTheDebugAgent() throws Exception {
		// The property is cleared before start, so the test expects the constructor to read it;
		// clearing it keeps later providers in this JVM out of debug mode.
		System.setProperty("server.rexx.debug", "TRUE");
		RexxProcessOverSocketStreamConnectionProvider provider = new RexxProcessOverSocketStreamConnectionProvider();
		System.clearProperty("server.rexx.debug");
		provider.start();
		try {
			// Only direct children of this JVM are searched, and a process without a readable
			// command line counts as no match.
			assertTrue(ProcessHandle.current().children().anyMatch(server -> server.info().commandLine().orElse("")
					.contains("-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=1047")));
		} finally {
			provider.stop();
		}
	}
}
