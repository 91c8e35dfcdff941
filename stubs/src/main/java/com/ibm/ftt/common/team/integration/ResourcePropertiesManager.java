/*
 * Stand-in for the host IDE's property-group manager. It keeps string properties, in memory, for
 * a workspace resource or any other object (a sub-project); a physical file shares the values of
 * its workspace file. A resource without its own value reads its folder's, then its project's.
 */
package com.ibm.ftt.common.team.integration;

import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;

public final class ResourcePropertiesManager {

	public static final ResourcePropertiesManager INSTANCE = new ResourcePropertiesManager();

	private final Map<Object, Map<String, String>> values = new HashMap<>();

	private ResourcePropertiesManager() {
	}

	public IResourceProperties getResourceProperties(Object object) {
		Object owner = object instanceof ZFile file ? file.getReferent() : object;
		return new IResourceProperties() {
			public String getProperty(String name) {
				synchronized (values) {
					for (Object o = owner; o != null; o = o instanceof IResource r ? r.getParent() : null) {
						String value = values.getOrDefault(o, Map.of()).get(name);
						if (value != null) {
							return value;
						}
					}
					return null;
				}
			}

			public void setProperty(String name, String value) {
				synchronized (values) {
					values.computeIfAbsent(owner, o -> new HashMap<>()).put(name, value);
				}
			}
		};
	}

	public IResourcePropertiesInput getResourcePropertiesInput(Object object) {
		return getResourceProperties(object);
	}
}
