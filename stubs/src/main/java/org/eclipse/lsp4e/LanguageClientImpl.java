/*
 * Stand-in for lsp4e's language client base class. The host connects the server to it; the
 * workspace folders are the workspace's open projects; messages from the server go to the
 * Eclipse log.
 */
package org.eclipse.lsp4e;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.WorkspaceFolder;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;

public class LanguageClientImpl implements LanguageClient {

	private LanguageServer server;

	/** The host hands the client the server that it connected. */
	public final void connect(LanguageServer server) {
		this.server = server;
	}

	protected final LanguageServer getLanguageServer() {
		return server;
	}

	@Override
	public CompletableFuture<List<WorkspaceFolder>> workspaceFolders() {
		return CompletableFuture.completedFuture(Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
				.filter(IProject::isOpen)
				.map(project -> new WorkspaceFolder(project.getLocationURI().toString(), project.getName())).toList());
	}

	@Override
	public void telemetryEvent(Object object) {
	}

	@Override
	public void publishDiagnostics(PublishDiagnosticsParams diagnostics) {
	}

	@Override
	public void showMessage(MessageParams message) {
		logMessage(message);
	}

	@Override
	public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams request) {
		logMessage(request);
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public void logMessage(MessageParams message) {
		int severity = switch (message.getType()) {
			case Error -> IStatus.ERROR;
			case Warning -> IStatus.WARNING;
			default -> IStatus.INFO;
		};
		Platform.getLog(LanguageClientImpl.class).log(new Status(severity, "org.eclipse.lsp4e", message.getMessage())); //$NON-NLS-1$
	}
}
