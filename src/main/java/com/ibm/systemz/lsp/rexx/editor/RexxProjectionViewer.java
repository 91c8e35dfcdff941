package com.ibm.systemz.lsp.rexx.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.TabsToSpacesConverter;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.services.IDisposable;

/**
 * this is a wrapper for ProjectionViewer
 * 
 */
public class RexxProjectionViewer extends ProjectionViewer implements IDisposable, IPropertyChangeListener {

	public static final String copyright = "Licensed Materials - Property of Example Corp 5724T07 (C) Copyright Example Corp. 2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * This starts as an empty array so a converter wrapper always gets a valid array, even before
	 * any preference is read.
	 */
	private int[] customTabStops = new int[0];
	
	private TextSourceViewerConfiguration configuration = null;
	private RexxTabsToSpacesConverter t2sConverter = null;

	private IPreferenceStore editorPreferenceStore = null;
	private String customTabStopsPreferenceKey = null;
	

	/**
	 * Create an instance of RexxProjectionViewer
	 * @param parent
	 * @param ruler
	 * @param overviewRuler
	 * @param showsAnnotationOverview
	 * @param styles
	 */
	public RexxProjectionViewer(Composite parent, IVerticalRuler ruler,
			IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles) {
		super(parent, ruler, overviewRuler, showsAnnotationOverview, styles);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewer#configure(org.eclipse.jface.text.source.SourceViewerConfiguration)
	 */
	@Override
	public void configure(SourceViewerConfiguration configuration) {
		super.configure(configuration);
		//TAB is replaced with spaces, so keep the widget tab width at 1.
		getTextWidget().setTabs(1);

		// The wrapper built in setTabsToSpacesConverter takes this field, so the wrapper gets null
		// if configure has not stored one yet.
		if (configuration instanceof TextSourceViewerConfiguration) {
			//super.configure(configuration) should ensure that a configuraton
			//exists that is a TextSourceViewerConfiguration
			this.configuration = ((TextSourceViewerConfiguration)configuration);
		}
	}
	
	/**
	 * create Custom Tab Stops
	 * @param store
	 * @param preferenceKey
	 */
	public void setCustomTabStops(IPreferenceStore store, String preferenceKey) {
		//convert custom tab stop preference into integers
		String spaceSeparatedIntegerList = store.getString(preferenceKey);
		// The store must be non-null. The stops are parsed before the listener swap, so the
		// converter gets them even when the store does not change.
		customTabStops = RexxUtilities.getCustomTabStops(spaceSeparatedIntegerList);
		
		//tell t2s converter what tab stops we have
		if (t2sConverter != null) {
			t2sConverter.setCustomTabStops(customTabStops);
		}

		//unhook current preference store (if any) and connect to new one
		if (editorPreferenceStore != null) {
			// Removing the listener first means a repeat call with the same store does not
			// register this viewer twice.
			editorPreferenceStore.removePropertyChangeListener(this);
		}
		editorPreferenceStore = store;
		editorPreferenceStore.addPropertyChangeListener(this);
		customTabStopsPreferenceKey = preferenceKey;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewer#setTabsToSpacesConverter(org.eclipse.jface.text.IAutoEditStrategy)
	 */
	@Override
	public void setTabsToSpacesConverter(IAutoEditStrategy converter) {
		//A plain TabsToSpacesConverter is wrapped so that custom tab stops are honoured.
		if (converter instanceof TabsToSpacesConverter) {
			if (t2sConverter != null) {
				// The previous wrapper is disposed before it is replaced. Only the newest wrapper
				// receives tab stop updates.
				t2sConverter.dispose();
			}
			t2sConverter = new RexxTabsToSpacesConverter((TabsToSpacesConverter) converter, configuration, this);
			t2sConverter.setCustomTabStops(customTabStops);
			super.setTabsToSpacesConverter(t2sConverter);
		} else if (converter instanceof RexxTabsToSpacesConverter) {
			if (t2sConverter != null) {
				t2sConverter.dispose();
			}
			t2sConverter = (RexxTabsToSpacesConverter) converter;
			// With no stops loaded yet, the plugin's own preference store supplies them. If that
			// preference is empty, the array stays empty and is read again on the next call.
			if (customTabStops.length == 0) {
				String spaceSeparatedIntegerList = RexxEditorPlugin.getInstance().getPreferenceStore().getString("com.ibm.systemz.lsp.rexx.editor.custom.tab.stops");
				customTabStops = RexxUtilities.getCustomTabStops(spaceSeparatedIntegerList);
			}
			t2sConverter.setCustomTabStops(customTabStops);
			super.setTabsToSpacesConverter(t2sConverter);
		} else {
			// Any other strategy passes through unwrapped and gets no custom tab stops.
			super.setTabsToSpacesConverter(converter);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Until setCustomTabStops runs, the key is null and every event is ignored.
		if (pce.getProperty().equals(customTabStopsPreferenceKey)) {
			//convert custom tab stop preference into integers
			String spaceSeparatedIntegerList = editorPreferenceStore.getString(customTabStopsPreferenceKey);
			customTabStops = RexxUtilities.getCustomTabStops(spaceSeparatedIntegerList);

			//tell t2s converter what tab stops we have
			if (t2sConverter != null) {
				t2sConverter.setCustomTabStops(customTabStops);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.services.IDisposable#dispose()
	 */
	@Override
	public void dispose() {
		// Redraw is switched off first so the widget does not repaint while its converter and
		// configuration are cleared.
		setRedraw(false);
		if (t2sConverter != null) {
			t2sConverter.dispose();
		}
		t2sConverter = null;
		configuration = null;
		if (editorPreferenceStore != null) {
			// Unregistering here stops the store from calling a disposed viewer.
			editorPreferenceStore.removePropertyChangeListener(this);
		}
		editorPreferenceStore = null;
	}

}
