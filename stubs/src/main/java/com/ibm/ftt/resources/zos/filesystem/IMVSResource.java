/*
 * Plain stand-in for the host IDE's MVS resource (a data set or member) with its local copy.
 */
package com.ibm.ftt.resources.zos.filesystem;

import java.util.Date;

import org.eclipse.core.resources.IFile;

public interface IMVSResource {

	IFile getLocalResource();

	Date getModifiedDate();
}
