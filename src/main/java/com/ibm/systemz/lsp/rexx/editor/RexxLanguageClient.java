/*
 * Language-server client for REXX that answers the server's requestDocument calls by resolving a
 * named file through a workspace project's document provider, and can make the server reload
 * configuration and revalidate REXX files. Both paths first ask the server for the workspace
 * folders and wait up to a timeout from the workspacetimeout system property, 30 seconds by
 * default. A lazily created static instance is exposed through getInstance.
 */
package com.ibm.systemz.lsp.rexx.editor;

import com.ibm.systemz.common.documentprovider.IDocumentProvider;
import com.ibm.systemz.lsp.rexx.editor.core.RexxLanguage;
import com.ibm.systemz.lsp.rexx.editor.document.DocumentProviderManager;
import com.ibm.wazi.lsp.common.protocol.RequestDocumentParams;
import com.ibm.wazi.lsp.common.protocol.RequestDocumentResponse;
import com.ibm.wazi.lsp.common.protocol.ZLanguageClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.lsp4e.LanguageClientImpl;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.WorkspaceFolder;

/**
 * Rexx Language Client implementation
 */

@SuppressWarnings("restriction")
public class RexxLanguageClient extends LanguageClientImpl implements ZLanguageClient {
    /**
     * Settings payload sent in didChangeConfiguration by clearCache.
     */
    private static final String DID_CHANGE_PROPERTY_GROUPS = "didChangePropertyGroup"; //$NON-NLS-1$

    /**
     * Server command run with the list of REXX file URIs gathered by findRexxDocuments.
     */
    private static final String REVALIDATE_OPEN_DOCUMENTS = "Rexx.revalidate"; //$NON-NLS-1$

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RexxLanguageClient instance;

    public RexxLanguageClient() {
        super();
    }

    /**
     * Handle requestDocument server requests by looking up the named document through the
     * document provider of a workspace project and returning its contents.
     */
    @Override
    public CompletableFuture<RequestDocumentResponse> requestDocument(RequestDocumentParams params) {
        // params:
        // - name: the name of the file to fetch.
        // - parentUri: the URI of the source document that had the statement in it requesting
        // the file.
        if (params != null) {
            // The folder list is awaited for at most timeoutLength() seconds. On timeout or error,
            // workspaceFolders stays empty.
            CompletableFuture<List<WorkspaceFolder>> workspaceFoldersRequest = workspaceFolders();
            // Starts empty so a failed or timed-out request leaves nothing to loop over and the
            // method returns a null response.
            List<WorkspaceFolder> workspaceFolders = new ArrayList<>();
            try {
                if (workspaceFoldersRequest != null) {
                    workspaceFolders = workspaceFoldersRequest.get(timeoutLength(), TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            IDocumentProvider docProvider = null;
            // Folders are tried in order and the first project whose provider yields a path and
            // content wins.
            for (WorkspaceFolder folder : workspaceFolders) {
                // skip the RSE temp files project
                if (!folder.getName().equals("RemoteSystemsTempFiles")) {
                    IProject project = ResourcesPlugin.getWorkspace().getRoot()
                            .getProject(folder.getName());
                    if ((project != null) && (params.getName() != null)) {
                        params.parentUri().replace("file:/", "file:///");
                        File file = null;
                        try {
                            // A malformed parent URI skips only this folder.
                            file = new File(new URI(params.parentUri()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            continue;
                        }
                        IWorkspace workspace = ResourcesPlugin.getWorkspace();
                        IPath location = Path.fromOSString(file.getAbsolutePath());
                        IFile parentFile = workspace.getRoot().getFileForLocation(location);
                        // The provider is chosen per project from the parent file, the requested
                        // name and its library.
                        docProvider = DocumentProviderManager.getDocumentProvider(project,
                                parentFile, params.getName(), params.getLibrary());
                        if (docProvider == null) {
                            continue;
                        }
                        // A provider lacking a path or content makes the loop try the next folder.
                        if ((docProvider.getDocumentPath() == null)
                                || (docProvider.getInputChars() == null)) {
                            continue;
                        }
                        TextDocumentItem textDocument = new TextDocumentItem(
                                docProvider.getDocumentPath().replace("file:/", "file:///"), "rexx",
                                0, String.valueOf(docProvider.getInputChars()));
                        RequestDocumentResponse response = new RequestDocumentResponse(
                                textDocument);
                        return CompletableFuture.completedFuture(response);
                    }
                }
            }
        }
        // Reached when params is null or no folder produced a document; the server gets a
        // completed null response.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The property is read on every call; -Dworkspacetimeout=5 gives 5 seconds, and a non-numeric
     * value makes Long.parseLong throw.
     */
    private long timeoutLength() {
        long result = 30;
        String customTimeout = System.getProperty("workspacetimeout");
        if (customTimeout != null) {
            result = Long.parseLong(customTimeout);
        }
        return result;
    }
	
	public static RexxLanguageClient getInstance(){
		if(instance == null){
			instance = new RexxLanguageClient();
		}
		return instance;
	}
	
	public void clearCache() {
		// Nothing is sent until a language server is connected.
		if(this.getLanguageServer() == null) {
			return;
		}
		// URIs are gathered first; configuration is then reported changed before the revalidate
		// command runs, so revalidation sees the new settings.
		List<Object> openDocuments = this.findRexxDocuments();
        DidChangeConfigurationParams params = new DidChangeConfigurationParams(DID_CHANGE_PROPERTY_GROUPS);
        this.getLanguageServer().getWorkspaceService().didChangeConfiguration(params);
        ExecuteCommandParams executeParams = new ExecuteCommandParams(REVALIDATE_OPEN_DOCUMENTS, openDocuments);
        this.getLanguageServer().getWorkspaceService().executeCommand(executeParams);
	}

    /**
     * Scans one level: for each top-level member of each workspace folder's project, the files
     * inside it are listed, and members that are not directories give null and are skipped.
     */
    private List<Object> findRexxDocuments() {
        List<Object> openDocuments = new ArrayList<>();
        try {
            CompletableFuture<List<WorkspaceFolder>> workspaceFoldersRequest = workspaceFolders();
            List<WorkspaceFolder> workspaceFolders = null;
            if (workspaceFoldersRequest != null) {
                workspaceFolders = workspaceFoldersRequest.get(timeoutLength(), TimeUnit.SECONDS);
            }
            for (WorkspaceFolder folder : workspaceFolders) {
                IProject project = ResourcesPlugin.getWorkspace().getRoot()
                        .getProject(folder.getName());
                for (IResource member : project.members()) {
                    File directory = new File(member.getLocationURI());
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // The whole absolute path is URL-encoded into a single URI string, so
                            // only its ending is checked against the extensions.
                            URI uri = new URI(URLEncoder.encode(file.getAbsolutePath(),
                                    StandardCharsets.UTF_8.toString()));
                            RexxLanguage rexxLanguage = new RexxLanguage();
                            // Extensions come as one comma-separated string; a file is added once
                            // on the first matching extension.
                            List<String> extensions = Arrays
                                    .asList(rexxLanguage.getExtensions().split(","));
                            for (String extension : extensions) {
                                if (uri.toString().endsWith("." + extension)) {
                                    openDocuments.add(uri);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return openDocuments;
        } catch (InterruptedException | ExecutionException | TimeoutException | CoreException
                | URISyntaxException | UnsupportedEncodingException e) {
            // On any listed failure the error is logged and the URIs collected so far are still
            // returned.
            Logger.logException(e.getMessage(), e);
        }
        return openDocuments;
    }
    
}
