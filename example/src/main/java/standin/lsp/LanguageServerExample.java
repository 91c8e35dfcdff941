/*
 * Plays lsp4e's part, and no more, for the REXX language server: on a workspace in which a
 * project stands over the given folder, it creates the server's provider and client that the
 * plug-in registers for the REXX content type, connects them through lsp4j (every message passes
 * the provider's handleMessage), initializes the server, calls the client's clearCache() and
 * prints what the server reports, then stops the server.
 * Usage: LanguageServerExample <folder that holds a folder of REXX files>
 */
package standin.lsp;

import com.ibm.systemz.lsp.rexx.editor.RexxLanguageClient;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Future;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.lsp4e.server.StreamConnectionProvider;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.InitializedParams;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageServer;
import org.osgi.framework.launch.Framework;

import standin.workbench.WorkbenchLauncher;

public final class LanguageServerExample {

	private LanguageServerExample() {
	}

	public static void main(String[] args) throws Exception {
		File folder = new File(args[0]).getAbsoluteFile();
		Framework framework = WorkbenchLauncher.boot(Files.createTempDirectory("rexx-example").toString(),
				application -> {
				});
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(folder.getName());
		description.setLocation(IPath.fromFile(folder));
		IProject project = workspace.getRoot().getProject(folder.getName());
		project.create(description, null);
		project.open(null);
		Platform.addLogListener((status, plugin) -> System.out.println(status.getMessage()));

		// the server that the plug-in maps to the REXX content type
		String serverId = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.lsp4e.languageServer"))
				.filter(e -> "com.ibm.systemz.lsp.rexx.editor.rexx".equals(e.getAttribute("contentType")))
				.findFirst().orElseThrow().getAttribute("id");
		IConfigurationElement server = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.lsp4e.languageServer"))
				.filter(e -> serverId.equals(e.getAttribute("id")) && e.getName().equals("server")).findFirst()
				.orElseThrow();
		StreamConnectionProvider provider = (StreamConnectionProvider) server.createExecutableExtension("class");
		RexxLanguageClient client = (RexxLanguageClient) server.createExecutableExtension("clientImpl");

		provider.start();
		URI root = project.getLocationURI();
		LanguageServer[] languageServer = new LanguageServer[1];
		Launcher<LanguageServer> launcher = new Launcher.Builder<LanguageServer>().setLocalService(client)
				.setRemoteInterface(LanguageServer.class).setInput(provider.getInputStream())
				.setOutput(provider.getOutputStream()).wrapMessages(consumer -> message -> {
					provider.handleMessage(message, languageServer[0], root);
					consumer.consume(message);
				}).create();
		languageServer[0] = launcher.getRemoteProxy();
		client.connect(languageServer[0]);
		Future<Void> listening = launcher.startListening();

		InitializeParams params = new InitializeParams();
		params.setProcessId((int) ProcessHandle.current().pid());
		params.setWorkspaceFolders(client.workspaceFolders().get());
		InitializeResult result = languageServer[0].initialize(params).get();
		System.out.println("Initialized " + result.getServerInfo().getName() + ", commands "
				+ result.getCapabilities().getExecuteCommandProvider().getCommands());
		languageServer[0].initialized(new InitializedParams());

		client.clearCache();
		languageServer[0].shutdown().get();
		languageServer[0].exit();
		listening.get();
		provider.stop();
		workspace.save(true, null);
		framework.stop();
		framework.waitForStop(30_000);
		System.exit(0);
	}
}
