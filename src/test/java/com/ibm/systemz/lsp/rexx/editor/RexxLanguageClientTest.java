/*
 * Tests RexxLanguageClient against a recording in-memory server and a small project. Before
 * connect, clearCache must fail silently and send nothing; once connected, it must send a
 * property-group change and then a revalidate command that lists REXX files. requestDocument must
 * find an include by name next to its parent document, or answer null. The project made in start
 * holds a program that includes CLIENTINC, the include itself with a .rex extension, a text file,
 * a nested REXX file and a top-level one, so the revalidate list can also be checked for what it
 * leaves out.
 */
package com.ibm.systemz.lsp.rexx.editor;

import static com.ibm.systemz.lsp.rexx.editor.TestWorkbench.file;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wazi.lsp.common.protocol.RequestDocumentParams;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.WorkspaceFolder;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.eclipse.lsp4j.services.WorkspaceService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RexxLanguageClientTest {

	private static IProject project;
	private static IFile program;

	@BeforeAll
	static void start() throws Exception {
		TestWorkbench.start();
		project = TestWorkbench.project("client");
		program = file(project, "exec/client.rexx", "/*%INCLUDE CLIENTINC*/\n");
		file(project, "exec/CLIENTINC.rex", "say 'included'\n");
		file(project, "exec/notes.txt", "");
		file(project, "exec/deeper/nested.rexx", "");
		file(project, "top.rexx", "");
	}

	/** A server that records what the client sends it. */
	private static final class RecordingServer implements LanguageServer, WorkspaceService {
		/**
		 * Holds the settings of each configuration change, and for each command its name followed
		 * by its arguments as strings, in arrival order; the test reads indexes 0, 1 and 2.
		 */
		final List<Object> received = new ArrayList<>();

		public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
			// Requests this test never drives answer null.
			return null;
		}

		public CompletableFuture<Object> shutdown() {
			return null;
		}

		public void exit() {
		}

		public TextDocumentService getTextDocumentService() {
			return null;
		}

		public WorkspaceService getWorkspaceService() {
			return this;
		}

		public void didChangeConfiguration(DidChangeConfigurationParams params) {
			received.add(params.getSettings());
		}

		public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
		}

		public CompletableFuture<Object> executeCommand(ExecuteCommandParams params) {
			received.add(params.getCommand());
			received.add(params.getArguments().stream().map(Object::toString).toList());
			return CompletableFuture.completedFuture(null);
		}
	}

	private static String encoded(IFile file) throws Exception {
		// The revalidate arguments are URL-encoded OS paths, so the expected values are built the
		// same way.
		return URLEncoder.encode(file.getLocation().toOSString(), StandardCharsets.UTF_8.toString());
	}

	@Test
	void clearCacheReloadsPropertyGroupsAndRevalidatesTheFoldersRexxFiles() throws Exception {
		RecordingServer server = new RecordingServer();
		RexxLanguageClient client = new RexxLanguageClient();
		// The client has no server yet here; the test only needs this call to return without
		// throwing.
		client.clearCache();

		client.connect(server);
		client.clearCache();
		// Order matters: the property-group change comes before the revalidate command and its
		// document list.
		assertEquals("didChangePropertyGroup", server.received.get(0));
		assertEquals("Rexx.revalidate", server.received.get(1));
		@SuppressWarnings("unchecked")
		List<String> documents = (List<String>) server.received.get(2);
		assertTrue(documents.contains(encoded(program)), documents.toString());
		assertTrue(documents.contains(encoded(project.getFile("exec/CLIENTINC.rex"))));
		// Only REXX files directly in exec are expected, so notes.txt, deeper/nested.rexx and
		// top.rexx must all be absent.
		assertTrue(documents.stream().noneMatch(d -> d.contains("notes") || d.contains("nested") || d.contains("top")),
				documents.toString());
	}

	@Test
	void requestDocumentAnswersWithTheIncludeOrNull() throws Exception {
		RexxLanguageClient client = new RexxLanguageClient();
		String parent = program.getLocation().toFile().toURI().toString();
		// The include is named in lower case and the file found is exec/CLIENTINC.rex, so the
		// lookup ignores case and accepts the .rex extension.
		TextDocumentItem include = client.requestDocument(new RequestDocumentParams("clientinc", parent, null)).get()
				.getTextDocument();
		assertEquals(project.getFile("exec/CLIENTINC.rex").getLocationURI().toString().replace("file:/", "file:///"),
				include.getUri());
		assertEquals("say 'included'\n", include.getText());
		assertNull(client.requestDocument(new RequestDocumentParams("NOSUCHINC", parent, null)).get());
		// A null params object yields a future completed with null rather than an exception.
		assertNull(client.requestDocument(null).get());
	}

	@Test
	void requestDocumentAnswersNullWhenTheWorkspaceFoldersFail() throws Exception {
		// A failed workspaceFolders future must turn into a null answer rather than a failed one.
		RexxLanguageClient client = new RexxLanguageClient() {
			@Override
			public CompletableFuture<List<WorkspaceFolder>> workspaceFolders() {
				return CompletableFuture.failedFuture(new IllegalStateException("no folders"));
			}
		};
		String parent = program.getLocation().toFile().toURI().toString();
		assertNull(client.requestDocument(new RequestDocumentParams("clientinc", parent, null)).get());
	}
}
