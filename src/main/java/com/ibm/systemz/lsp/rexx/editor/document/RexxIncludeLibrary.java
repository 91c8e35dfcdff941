/*
 * Holds one library's include names, upper-cased by the provider, mapped to resource objects.
 */
package com.ibm.systemz.lsp.rexx.editor.document;

import java.util.HashMap;

class RexxIncludeLibrary {
	public HashMap<String, Object> rexxIncludeNameToResourceObjectMap = new HashMap<String, Object>();

}
