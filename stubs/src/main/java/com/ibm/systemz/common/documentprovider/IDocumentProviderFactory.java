/*
 * Stand-in for the host IDE's document provider factory, registered on the plug-in's
 * rexxIncludeProvider extension point.
 */
package com.ibm.systemz.common.documentprovider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public interface IDocumentProviderFactory {

	IDocumentProvider getDocumentProvider(IProject project, IFile srcFile, String documentFileName, String library);
}
