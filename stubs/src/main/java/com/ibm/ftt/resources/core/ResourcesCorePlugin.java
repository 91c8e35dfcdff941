/*
 * Stand-in for the host IDE's resources plug-in: its "eclipse" finder gives the physical view of
 * a workspace resource. No other kind of resource system is reachable here.
 */
package com.ibm.ftt.resources.core;

import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.core.factory.IPhysicalResourceFinder;

import org.eclipse.core.resources.IResource;

public final class ResourcesCorePlugin {

	private ResourcesCorePlugin() {
	}

	public static IPhysicalResourceFinder getPhysicalResourceFinder(String type) {
		if (!"eclipse".equals(type)) { //$NON-NLS-1$
			return null;
		}
		return resource -> resource instanceof IResource r ? PBResourceUtils.convert(r) : null;
	}
}
