/*
 * Finds a Rexx include by name among the source project's files, using the extension list "rexx
 * rex rexmac inc .". It records the match in the shared RexxIncludeResourceObjectProvider table
 * and serves the file's text. Each constructor calls initialize, which resolves path once.
 * getInputChars repeats the lookup while no file is known, then reads the file through
 * getDocumentInputStream and getDocumentCharset. Subclasses override those two methods and
 * findDocumentPath. getDocumentPath reports the last resolved location.
 */
package com.ibm.systemz.lsp.rexx.editor.document;

import com.ibm.systemz.common.documentprovider.IDocumentProvider;
import com.ibm.systemz.common.editor.util.CommonEditorUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class DefaultDocumentProvider implements IDocumentProvider {

	protected String rexxIncludeName;
	protected boolean useCache = true;
	protected IFile iDocument;
	protected IFile srcFile;
	protected IProject srcProject;

	protected URI path;
	protected String library;

	public DefaultDocumentProvider(IProject srcProject, String rexxIncludeName) {
		this.rexxIncludeName = rexxIncludeName;
		this.srcProject = srcProject;

		initialize();
	}

	public DefaultDocumentProvider(IProject srcProject, IFile srcFile, String rexxIncludeName, String library) {
		this.rexxIncludeName = rexxIncludeName;
		this.srcProject = srcProject;
		this.srcFile = srcFile;
		this.library = library;

		initialize();
	}
	
	protected void initialize() {
		initInputChars();
	}

	protected void initInputChars() {
		path = findDocumentPath(srcProject, srcFile, rexxIncludeName, library);
	}

	/**
	 * With no project nothing is searched, and path stays null, so getDocumentPath also returns
	 * null.
	 */
	protected URI findDocumentPath(IProject srcProj, IFile srcFile, String documentFileName, String library) {
		if (srcProj == null) {
			return null;
		}

		iDocument = CommonEditorUtils.findCopybookInProject(srcFile, documentFileName, srcProj,
				"rexx rex rexmac inc .");
		if (iDocument != null) {
			RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library, documentFileName,
					iDocument);
		}
		return iDocument == null ? null : iDocument.getLocationURI();
	}

	@Override
	public char[] getInputChars() {
		// A failed lookup from construction is retried on every call, so an include created later
		// can still be found.
		if (iDocument == null) {
			path = findDocumentPath(srcProject, srcFile, rexxIncludeName, library);
			if (path == null) {
				return null;
			}
		}

		InputStream inputStream = getDocumentInputStream();
		if (inputStream == null) {
			return null;
		}

		String encoding = getDocumentCharset();
		// A null charset, from a missing file or a CoreException, falls back to the platform
		// default encoding.
		try (InputStreamReader reader = encoding == null ? new InputStreamReader(inputStream)
				: new InputStreamReader(inputStream, encoding);) {
			// Each chunk grows the result by allocating a new array of the combined size, so a
			// 12M-char file read as 5M, 5M and 2M chunks builds arrays of 5M, 10M and 12M chars.
			char[] buffer = new char[5 * 1024 * 1024];
			char[] inputChars = new char[] {};
			int len = 0;
			// read returns -1 at end of stream, which ends the loop, so an empty file yields an
			// empty array, not null.
			while ((len = reader.read(buffer, 0, buffer.length)) > 0) {
				char[] temp = new char[inputChars.length + len];
				System.arraycopy(inputChars, 0, temp, 0, inputChars.length);
				System.arraycopy(buffer, 0, temp, inputChars.length, len);
				inputChars = temp;
			}
			buffer = null;
			return inputChars;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected String getDocumentCharset() {
		try {
			return iDocument == null ? null : iDocument.getCharset();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected InputStream getDocumentInputStream() {
		try {
			return iDocument == null ? null : iDocument.getContents();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getDocumentPath() {
		if (path != null) {
			return path.toString();
		}
		return null;
	}

}
