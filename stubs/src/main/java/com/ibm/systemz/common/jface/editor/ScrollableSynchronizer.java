/*
 * Plain stand-in for the host IDE's ruler synchronizer, which would scroll the horizontal ruler
 * with the text; here the ruler draws nothing, so there is nothing to synchronize.
 */
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.services.IDisposable;

public class ScrollableSynchronizer implements IDisposable {

	public ScrollableSynchronizer(StyledText text, HorizontalRuler ruler) {
	}

	public void setEncodingCache(CharsetEncoding encodingCache) {
	}

	@Override
	public void dispose() {
	}
}
