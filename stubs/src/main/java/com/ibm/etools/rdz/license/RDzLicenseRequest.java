/*
 * Stand-in for the host IDE's licence service. It always refuses: no licence is available here.
 */
package com.ibm.etools.rdz.license;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public final class RDzLicenseRequest {

	private RDzLicenseRequest() {
	}

	public static void getRDzLicense(Plugin plugin, String feature, String version, boolean quiet) throws CoreException {
		throw new CoreException(Status.error("No licence is available for " + feature + " " + version + "."));
	}
}
