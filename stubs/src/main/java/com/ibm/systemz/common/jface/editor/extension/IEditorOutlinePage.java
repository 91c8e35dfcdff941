/*
 * Stand-in for the host IDE's editor outline page type; the plug-in uses it only as a field type.
 */
package com.ibm.systemz.common.jface.editor.extension;

public interface IEditorOutlinePage {
}
