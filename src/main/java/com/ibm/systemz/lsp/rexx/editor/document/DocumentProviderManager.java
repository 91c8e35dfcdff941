/*
 * Chooses which document provider serves a Rexx include. On first use it loads the factories
 * contributed to the rexxIncludeProvider extension point. It keeps only those implementing
 * IDocumentProviderFactory and delegates to the first one. When none exist, it falls back to
 * DefaultDocumentProvider.
 */
package com.ibm.systemz.lsp.rexx.editor.document;

import com.ibm.systemz.common.documentprovider.IDocumentProvider;
import com.ibm.systemz.common.documentprovider.IDocumentProviderFactory;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DocumentProviderManager {

	/**
	 * Static and shared across all callers; it is null until the first getDocumentProvider call
	 * and stays loaded afterwards.
	 */
	protected static List<IDocumentProviderFactory> factories;

	protected static void initialize() {
		factories = new LinkedList<IDocumentProviderFactory>();

		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		IConfigurationElement[] configEles = extReg
				.getConfigurationElementsFor("com.ibm.systemz.lsp.rexx.editor.rexxIncludeProvider");
		if (configEles != null) {
			for (IConfigurationElement element : configEles) {
				try {
					// An element whose factory cannot be created is printed and skipped, so the
					// other contributions still load.
					Object providerFactory = element.createExecutableExtension("factory");
					if (providerFactory instanceof IDocumentProviderFactory) {
						factories.add((IDocumentProviderFactory) providerFactory);
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static IDocumentProvider getDocumentProvider(IProject project, IFile srcFile, String documentFileName,
			String library) {
		if (factories == null) {
			initialize();
		}

		// Only the first factory in registry order is used; the others are kept but never asked.
		return factories == null || factories.isEmpty() ? new DefaultDocumentProvider(project, srcFile,
				documentFileName, library)
				: factories.get(0).getDocumentProvider(project, srcFile, documentFileName, library);
	}

}
