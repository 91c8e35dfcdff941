/*
 * Stand-in for the host IDE's language manager factory. The languages are the ones registered on
 * the extension point com.ibm.ftt.language.manager.languages (this stand-in bundle declares it):
 * a resource's language is the one whose extensions, or include extensions, hold its extension.
 */
package com.ibm.ftt.language.manager;

import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.core.language.manager.ILanguageManager;
import com.ibm.ftt.resources.eclipse.eclipsephysical.impl.ZFile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class LanguageManagerFactory {

	private static final ILanguageManager SINGLETON = new ILanguageManager() {

		private final Map<String, ILanguage> languages = new HashMap<>();

		public ILanguage getLanguage(Object resource) {
			return find(resource, "extensions"); //$NON-NLS-1$
		}

		public ILanguage getIncludeLanguage(Object resource) {
			return find(resource, "includeExtensions"); //$NON-NLS-1$
		}

		private synchronized ILanguage find(Object resource, String attribute) {
			Object referent = resource instanceof ZFile file ? file.getReferent() : resource;
			if (!(referent instanceof IResource)) {
				return null;
			}
			String extension = ((IResource) referent).getFileExtension();
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("com.ibm.ftt.language.manager.languages")) { //$NON-NLS-1$
				if (Arrays.stream(element.getAttribute(attribute).split("[, ]+")) //$NON-NLS-1$
						.anyMatch(e -> e.equalsIgnoreCase(extension == null ? "." : extension))) { //$NON-NLS-1$
					ILanguage language = languages.get(element.getAttribute("class")); //$NON-NLS-1$
					if (language == null) {
						try {
							language = (ILanguage) element.createExecutableExtension("class"); //$NON-NLS-1$
						} catch (CoreException e) {
							Platform.getLog(LanguageManagerFactory.class).log(e.getStatus());
							continue;
						}
						language.startup(this);
						languages.put(element.getAttribute("class"), language); //$NON-NLS-1$
					}
					return language;
				}
			}
			return null;
		}
	};

	private LanguageManagerFactory() {
	}

	public static ILanguageManager getSingleton() {
		return SINGLETON;
	}
}
