/*
 * Stand-in for the host IDE's document provider: the text and location of a document that a
 * language server asks for.
 */
package com.ibm.systemz.common.documentprovider;

public interface IDocumentProvider {

	char[] getInputChars();

	String getDocumentPath();
}
