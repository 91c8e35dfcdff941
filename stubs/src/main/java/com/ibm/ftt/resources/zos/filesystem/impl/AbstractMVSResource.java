/*
 * Plain stand-in for the host IDE's MVS resource base class. No z/OS system is reachable here, so
 * none is ever made.
 */
package com.ibm.ftt.resources.zos.filesystem.impl;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

public abstract class AbstractMVSResource implements IMVSResource {

	public abstract boolean isDownloaded();

	public abstract boolean isDownloadNeeded();
}
