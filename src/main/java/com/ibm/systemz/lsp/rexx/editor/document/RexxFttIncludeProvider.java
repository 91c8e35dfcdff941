/*
 * Extends the default lookup with the library search of the source file's language. The search
 * runs in a workspace branch or, when the source is edited remotely, in a remote-edit branch. Each
 * branch tries a search with the flag false, treating hits as local members, and only if that
 * finds nothing tries again with true, treating hits as remote members. Hits are registered in the
 * shared include table and resolved to a local IFile in iDocument, downloading when needed.
 * processLocalMember returns the empty-file URI as a marker meaning "continue and resolve from
 * iDocument".
 */
package com.ibm.systemz.lsp.rexx.editor.document;

import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.core.language.manager.ILanguageManager;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.ftt.projects.core.impl.filesystem.LogicalFSUtils;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.core.ResourcesCorePlugin;
import com.ibm.ftt.resources.core.factory.IPhysicalResourceFinder;
import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.AbstractMVSResource;
import com.ibm.ftt.resources.zos.util.PBEditorManager;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;
import com.ibm.ftt.ui.properties.PropertyGroupUtilities;
import com.ibm.systemz.common.documentprovider.IDocumentProvider;
import com.ibm.systemz.common.editor.util.CommonEditorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class RexxFttIncludeProvider extends DefaultDocumentProvider implements IDocumentProvider {

	/**
	 * Set only when the include is found as a plain file-system file, which has no IFile;
	 * getDocumentInputStream prefers it over iDocument.
	 */
	protected InputStream rexxIncludeInputStream;

	public RexxFttIncludeProvider(IProject project, IFile srcFile, String documentFileName, String library) {
		super(project, srcFile, documentFileName, library);
	}

	@Override
	protected InputStream getDocumentInputStream() {
		return rexxIncludeInputStream != null ? rexxIncludeInputStream : super.getDocumentInputStream();
	}

	boolean hasPropGroup(Object remoteEditObject) {
		boolean retval = false;
		if (PropertyGroupUtilities.hasPropertyGroup(remoteEditObject)) {
			retval = true;
		}
		return retval;
	}

	/**
	 * The member is registered first; then a download is skipped only for a ZOSResource whose MVS
	 * resource is an AbstractMVSResource that is already downloaded and either has no modified
	 * date or needs no new download. Every other case downloads.
	 */
	protected void processRemoteMember(IPhysicalFile member) {
		if (member != null) {
			RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library, rexxIncludeName,
					member);
		}
		IProgressMonitor monitor = new NullProgressMonitor();
		boolean download = true;
		if (member instanceof ZOSResource) {
			IMVSResource memberMVS = ((ZOSResource) member).getMvsResource();
			if (memberMVS instanceof AbstractMVSResource) {

				iDocument = memberMVS.getLocalResource();
				// A null local resource skips this test and reaches the download-state checks
				// below.
				if (iDocument != null && !iDocument.exists()) {
					download = true;
				} else if (memberMVS.getModifiedDate() == null && ((AbstractMVSResource) memberMVS).isDownloaded()) {
					download = false;
				} else if (((AbstractMVSResource) memberMVS).isDownloaded()
						&& !((AbstractMVSResource) memberMVS).isDownloadNeeded()) {
					download = false;
				}
			}

		}
		if (download) {
			// The downloaded copy replaces any local resource chosen above.
			iDocument = PBResourceUtils.copyFileToLocal(member, monitor);

		}
	}

	/**
	 * Returns a file-system URI when the include is a plain file, null if that file cannot be
	 * opened, or the empty-file marker once iDocument has been set.
	 */
	protected URI processLocalMember(IPhysicalFile member, IProject srcProj, IPhysicalFile pFile, String exts,
			ILanguage language, IFile srcFile, String library) {
		if (member == null) {
			// look for the include in the file system libraries
			File copybook = language.searchLibrariesInFileSystem(pFile, exts, false, library, rexxIncludeName);
			if (copybook != null && copybook.exists()) {
				RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library, rexxIncludeName,
						copybook);
				try {
					rexxIncludeInputStream = new FileInputStream(copybook);
					path = copybook.toURI();
					return path;
				} catch (FileNotFoundException e) {
					return null;
				}
			}
		} else if (member instanceof ZFile)
		{
			RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library, rexxIncludeName,
					member);
			// A ZFile wraps a workspace file, so its referent serves directly as the IFile.
			iDocument = (IFile) ((ZFile) member).getReferent();
		} else if (member instanceof ZOSResource)
		{
			RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library, rexxIncludeName,
					member);
			IMVSResource memberMVS = ((ZOSResource) member).getMvsResource();
			if (memberMVS instanceof AbstractMVSResource) {
				// A downloaded member with no modified date reuses its local copy; anything else
				// is copied locally again.
				if (memberMVS.getModifiedDate() == null && ((AbstractMVSResource) memberMVS).isDownloaded()) {
					iDocument = memberMVS.getLocalResource();
				} else {
					iDocument = PBResourceUtils.copyFileToLocal(member, new NullProgressMonitor());
				}
			}
		}

		// If the member gave no existing file, the include is searched for by name in the source
		// project with the language's extensions.
		if (iDocument == null || !iDocument.exists()) {
			iDocument = CommonEditorUtils.findCopybookInProject(srcFile, rexxIncludeName, srcProj, exts);
			if (iDocument != null && iDocument.exists()) {
				RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library, rexxIncludeName,
						iDocument);
			}
		}
		// the empty-file URI tells the caller to continue with iDocument
		return new File("").toURI();

	}

	@Override
	protected URI findDocumentPath(IProject srcProj, IFile srcFile, String rexxIncludeName, String rexxLibrary) {
		// Cleared so a failed search cannot leave the previous result behind, because
		// getInputChars calls this again while iDocument is null.
		iDocument = null;
		if (library == null)
			library = "";
		IPhysicalFile pFile = null;
		IPhysicalResourceFinder finder = ResourcesCorePlugin.getPhysicalResourceFinder("eclipse"); //$NON-NLS-1$
		pFile = (IPhysicalFile) finder.findPhysicalResource(srcFile);

		ILanguageManager languageMgr = LanguageManagerFactory.getSingleton();

		// The language is tried from the IFile, then the physical file, then its include language,
		// and for a ZFile from its logical resource.
		ILanguage language = languageMgr.getLanguage(srcFile);
		if (language == null) {
			language = languageMgr.getLanguage(pFile);
			if (language == null)
				language = languageMgr.getIncludeLanguage(pFile);

			if (language == null && pFile instanceof ZFile) {
				ILogicalResource logicalres = LogicalFSUtils.getLogicalResource(srcFile);
				if (logicalres != null) {
					IPhysicalResource physicalres = logicalres.getPhysicalResource();
					language = languageMgr.getLanguage(physicalres);
				}
			}
		}

		// Without a language there are no libraries to search, so the include is not found.
		if (language == null)
			return null;
		String exts = language.getIncludeExtensions();
		// Local files outside the logical file system take the workspace branch; everything else
		// is treated as remote editing.
		if (PBResourceUtils.isLocal(srcFile) && !LogicalFSUtils.isLogicalFSResource(srcFile)) {
			IPhysicalFile member = language.searchLibraries(pFile, exts, false, library, rexxIncludeName, srcFile);

			if (member != null) { // we need to process the local member
				URI localURI = processLocalMember(member, srcProject, pFile, exts, language, srcFile, library);
				// A real URI or null ends the lookup here; only the marker continues to the
				// iDocument check at the end.
				if (localURI == null || !localURI.equals(new File("").toURI()))
					return localURI;
			}
			// The second search runs only when the first found nothing.
			if (member == null) {
				member = language.searchLibraries(pFile, exts, true, library, rexxIncludeName, srcFile);

				if (member != null) { // we need to process the remote member
					processRemoteMember(member);
				}

				if (iDocument == null || !iDocument.exists()) {
					// The project-wide fallback runs only when no library was named, since library
					// was normalized to the empty string.
					if (library == "") {
						iDocument = CommonEditorUtils.findCopybookInProject(srcFile, this.rexxIncludeName, srcProj, exts);
						if (iDocument != null && iDocument.exists()) {
							RexxIncludeResourceObjectProvider.getInstance().setRexxIncludeResource(srcFile, library,
									this.rexxIncludeName, iDocument);
						}
					}
				}
			}

		}
		// remote editing
		else {
			// The edit context is taken from the open editor, else from the file's remote
			// properties, else from its logical resource.
			Object remoteEditObject = null;
			Object context = PBEditorManager.getEditContext(srcFile);
			if (context != null) {
				remoteEditObject = context;
			} else {
				remoteEditObject = new PBSystemIFileProperties(srcFile).getRemoteEditObject();
			}
			if (remoteEditObject == null && LogicalFSUtils.isLogicalFSResource(srcFile)) {
				remoteEditObject = LogicalFSUtils.getLogicalResource(srcFile);
			}

			if (remoteEditObject != null) {
				IPhysicalFile member = language.searchLibraries(pFile, exts, false, library, rexxIncludeName,
						remoteEditObject);

				if (member != null) { // we need to process the local member
					URI localURI = processLocalMember(member, srcProject, pFile, exts, language, srcFile, library);
					if (localURI == null || !localURI.equals(new File("").toURI()))
						return localURI;
				}
				if (member == null) {
					member = language.searchLibraries(pFile, exts, true, library, rexxIncludeName, remoteEditObject);
					if (member != null) // we need to process the remote member
					{
						processRemoteMember(member);
					}
				}
			}
		}

		// Every path that does not return earlier ends here, so the answer depends only on whether
		// iDocument exists.
		if (iDocument != null && iDocument.exists()) {
			return iDocument.getLocationURI();
		}
		return null;
	}

}
