package com.ibm.systemz.lsp.rexx.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TabsToSpacesConverter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.services.IDisposable;

/**
 * This wraps a TabsToSpacesConverter and sets its spaces-per-tab from the next custom tab stop
 * before each command that contains a tab. It cannot be used after dispose, because dispose clears
 * the wrapped converter.
 */
public class RexxTabsToSpacesConverter implements IAutoEditStrategy, IDisposable {

	public static final String copyright = "Licensed Materials - Property of Example Corp 5724T07 (C) Copyright Example Corp. 2010, 2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private TabsToSpacesConverter converter = null;
	private TextSourceViewerConfiguration configuration = null;
	private ISourceViewer viewer = null;
	
	private int[] customTabStops = new int[0];
	
	public RexxTabsToSpacesConverter(TabsToSpacesConverter converter, TextSourceViewerConfiguration configuration, ISourceViewer viewer) {
		this.converter = converter;
		this.configuration = configuration;
		this.viewer = viewer;
	}

	public void setCustomTabStops(int[] tabStops) {
		// The array is kept as given, not copied.
		customTabStops = tabStops;
	}
	
	// Rexx must handle Tab characters properly: a tab advances to the next custom tab stop
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		// Text without a tab skips the adjustment but still goes to the wrapped converter below,
		// which uses whatever width it last had.
		if (command.text == null || command.text.length() <= 0 || command.text.indexOf('\t') < 0) {
			;//don't bother doing anything
		} else {
			String[] defaultIndents = configuration.getIndentPrefixes(viewer, 
					IDocument.DEFAULT_CONTENT_TYPE);
			//If the indent string is a tab and replace tabs with spaces is set, fix the indent string
			if (defaultIndents[0].equals("\t")) { //$NON-NLS-1$
				// For example, a tab width of 4 turns the indent into four spaces, which gives a
				// default width of 4.
				int tabWidth = this.configuration.getTabWidth(this.viewer);
				StringBuffer indent = new StringBuffer(tabWidth);
				for (int i = 0; i < tabWidth; i++) {
					indent.append(" "); //$NON-NLS-1$
				}
				defaultIndents[0] = indent.toString();
			}

			int numberOfSpaces = (defaultIndents == null)? 4 : defaultIndents[0].length();
			int offsetInCurrentLine = 0;

			try {
				int lineIndex = document.getLineOfOffset(command.offset);
				int offsetOfLine = document.getLineOffset(lineIndex);
				// This is the zero-based column of the caret within its line, which matches the
				// zero-based stops from RexxUtilities.getCustomTabStops.
				offsetInCurrentLine = command.offset - offsetOfLine;
				// Stops are scanned in their stored order and the first one past the caret wins,
				// so they are expected in ascending order.
				for (int tabStop : customTabStops) {
					if (offsetInCurrentLine < tabStop) {
						numberOfSpaces = tabStop;
						break;
					}
				}
			} catch (BadLocationException ble) {
				// On a bad offset, the width taken from the indent prefix is kept.
				ble.printStackTrace();
			}
			//if we went past all custom tab stops, we're left with the auto-indent
			//detected width
			converter.setNumberOfSpacesPerTab(numberOfSpaces);
		}
		converter.customizeDocumentCommand(document, command);
	}

	@Override
	public void dispose() {
		this.converter = null;
		this.configuration = null;
		this.viewer = null;
	}
}
