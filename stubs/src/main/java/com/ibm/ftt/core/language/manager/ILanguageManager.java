/*
 * Stand-in for the host IDE's language manager: the language of a resource, by its extension.
 */
package com.ibm.ftt.core.language.manager;

public interface ILanguageManager {

	ILanguage getLanguage(Object resource);

	ILanguage getIncludeLanguage(Object resource);
}
