/*
 * Plain stand-in for the host IDE's charset encoding cache, which the column painters and the
 * ruler would use to count columns in bytes of the source encoding.
 */
package com.ibm.systemz.common.editor.cache;

public class CharsetEncoding {

	public CharsetEncoding(String encoding) {
	}
}
