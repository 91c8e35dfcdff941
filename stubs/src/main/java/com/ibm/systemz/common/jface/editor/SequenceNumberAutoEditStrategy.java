/*
 * Stand-in for the host IDE's sequence-number edit strategy; the plug-in uses it only as a field
 * type.
 */
package com.ibm.systemz.common.jface.editor;

public class SequenceNumberAutoEditStrategy {
}
