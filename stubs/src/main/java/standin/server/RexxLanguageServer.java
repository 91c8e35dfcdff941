/*
 * Stand-in for the REXX language server, on lsp4j: started with the port (and the configuration
 * folder) by the command that LaunchUtils builds, it connects to the client over that port on
 * loopback. It offers one command, Rexx.revalidate: for each document whose URL-encoded path it
 * is given, it asks the client for each include that the document names (/*%INCLUDE NAME*\/ or
 * /*%INCLUDE LIBRARY(NAME)*\/) and logs which resolved and which did not.
 */
package standin.server;

import com.ibm.wazi.lsp.common.protocol.RequestDocumentParams;
import com.ibm.wazi.lsp.common.protocol.RequestDocumentResponse;
import com.ibm.wazi.lsp.common.protocol.ZLanguageClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.ExecuteCommandOptions;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.ServerInfo;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.eclipse.lsp4j.services.WorkspaceService;

import com.google.gson.JsonPrimitive;

public class RexxLanguageServer implements LanguageServer, WorkspaceService {

	private static final String REVALIDATE = "Rexx.revalidate"; //$NON-NLS-1$
	private static final Pattern INCLUDE = Pattern
			.compile("/\\*\\s*%INCLUDE\\s+(?:(\\w+)\\s*\\(\\s*([^\\s)]+)\\s*\\)|([^\\s*]+))\\s*\\*/", //$NON-NLS-1$
					Pattern.CASE_INSENSITIVE);

	private ZLanguageClient client;
	/** What the client answered for each include: its URI, or "" when it was not found. */
	private final Map<String, String> includes = new ConcurrentHashMap<>();
	private CompletableFuture<Object> pending = CompletableFuture.completedFuture(null);

	public static void main(String[] args) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]))) {
			RexxLanguageServer server = new RexxLanguageServer();
			Launcher<ZLanguageClient> launcher = new Launcher.Builder<ZLanguageClient>().setLocalService(server)
					.setRemoteInterface(ZLanguageClient.class).setInput(socket.getInputStream())
					.setOutput(socket.getOutputStream()).create();
			server.client = launcher.getRemoteProxy();
			launcher.startListening().get();
		}
	}

	@Override
	public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
		ServerCapabilities capabilities = new ServerCapabilities();
		capabilities.setExecuteCommandProvider(new ExecuteCommandOptions(List.of(REVALIDATE)));
		return CompletableFuture.completedFuture(
				new InitializeResult(capabilities, new ServerInfo(System.getProperty("eclipse.product")))); //$NON-NLS-1$
	}

	/** Answers once the revalidation under way is done. */
	@Override
	public synchronized CompletableFuture<Object> shutdown() {
		return pending.handle((result, error) -> null);
	}

	@Override
	public void exit() {
		System.exit(0);
	}

	@Override
	public TextDocumentService getTextDocumentService() {
		return null;
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return this;
	}

	@Override
	public void didChangeConfiguration(DidChangeConfigurationParams params) {
		if (params.getSettings() instanceof JsonPrimitive setting
				&& setting.getAsString().equals("didChangePropertyGroup")) { //$NON-NLS-1$
			includes.clear();
		}
	}

	@Override
	public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
	}

	@Override
	public synchronized CompletableFuture<Object> executeCommand(ExecuteCommandParams params) {
		if (!REVALIDATE.equals(params.getCommand())) {
			return CompletableFuture.completedFuture(null);
		}
		pending = pending.handle((result, error) -> null).thenApplyAsync(previous -> {
			params.getArguments().forEach(argument -> revalidate(
					URLDecoder.decode(((JsonPrimitive) argument).getAsString(), StandardCharsets.UTF_8)));
			return null;
		});
		return pending;
	}

	private void revalidate(String path) {
		String uri = Path.of(path).toUri().toString();
		List<String> resolved = new ArrayList<>();
		List<String> missing = new ArrayList<>();
		try {
			Matcher include = INCLUDE.matcher(Files.readString(Path.of(path)));
			while (include.find()) {
				String library = include.group(1);
				String name = include.group(library == null ? 3 : 2);
				String found = includes.computeIfAbsent(uri + " " + library + " " + name, key -> { //$NON-NLS-1$ //$NON-NLS-2$
					RequestDocumentResponse response = client
							.requestDocument(new RequestDocumentParams(name, uri, library)).join();
					return response == null ? "" : response.getTextDocument().getUri(); //$NON-NLS-1$
				});
				String shown = library == null ? name : library + "(" + name + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				if (found.isEmpty()) {
					missing.add(shown);
				} else {
					resolved.add(shown + " -> " + found); //$NON-NLS-1$
				}
			}
		} catch (IOException e) {
			client.logMessage(new MessageParams(MessageType.Error, path + ": " + e)); //$NON-NLS-1$
			return;
		}
		client.logMessage(new MessageParams(missing.isEmpty() ? MessageType.Info : MessageType.Warning,
				path + ": resolved " + resolved + ", missing " + missing)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
