/*
 * Creates a new RexxFttIncludeProvider on each request; its constructor already runs the whole
 * include lookup through initialize.
 */
package com.ibm.systemz.lsp.rexx.editor.document;

import com.ibm.systemz.common.documentprovider.IDocumentProvider;
import com.ibm.systemz.common.documentprovider.IDocumentProviderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class RexxFttIncludeProviderFactory implements IDocumentProviderFactory {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. " //$NON-NLS-1$
			+ "All Rights Reserved."; //$NON-NLS-1$

	@Override
	public IDocumentProvider getDocumentProvider(IProject project, IFile srcFile, String documentFileName,
			String library) {
		return new RexxFttIncludeProvider(project, srcFile, documentFileName, library);
	}

}
