/*
 * REXX source editor built on the extension-based generic editor that stacks a column ruler, the
 * text viewer and a hex line row in one column. An optional editor-support object, loaded the
 * first time an input is set, can steer saving, read-only state, context menu entries, the right
 * margin and encoding; while it is null every override falls back to the superclass behavior. init
 * checks a feature license before the workbench sets the input. createPartControl builds the
 * widgets in a fixed order and then pushes encoding and tab stops into them, and dispose releases
 * them again.
 */
package com.ibm.systemz.lsp.rexx.editor;

import com.ibm.etools.rdz.license.RDzLicenseRequest;
import com.ibm.systemz.common.editor.actions.CustomOpenWithMenu;
import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.HorizontalRuler;
import com.ibm.systemz.common.jface.editor.ScrollableSynchronizer;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.ToggleableCaretMarginPainter;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.common.jface.editor.actions.CommonOpenPreferencesAction;
import com.ibm.systemz.common.jface.editor.extension.IEditorOutlinePage;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.util.SourceViewerUtil;
import com.ibm.systemz.common.jface.hexwidget.CharacterSubstitution;
import com.ibm.systemz.common.jface.hexwidget.HexEditLineWidget;
import com.ibm.systemz.lsp.common.input.RemoteFileEditorInputAdapter;
import com.ibm.systemz.lsp.rexx.editor.preferences.Messages;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.DefaultLineTracker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TabsToSpacesConverter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.OpenWithMenu;
import org.eclipse.ui.editors.text.IEncodingSupport;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.internal.ShowInMenu;
import org.eclipse.ui.internal.genericeditor.ExtensionBasedTextEditor;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

public class RexxEditor extends ExtensionBasedTextEditor {

	/**
	 * Created in the constructor, shared by the ruler and the margin painters, and disposed at the
	 * end of dispose.
	 */
	protected ColorManager colorManager;
	/**
	 * Items disposed, cleared and dropped in dispose; here only the ruler synchronizer is added.
	 */
	protected Vector<IDisposable> disposables = new Vector<IDisposable>();
	/**
	 * Stays null until createPartControl, so configureEncoding skips the painters if it runs
	 * earlier.
	 */
	protected Vector<ToggleableMarginPainter> marginPainters = null;
	protected SequenceNumberAutoEditStrategy sequenceNumberAutoEditStrategy = null;
	/**
	 * Rebuilt on each configureEncoding call and handed to the ruler synchronizer and the caret
	 * margin painters.
	 */
	protected CharsetEncoding encodingCache = null;
	private ProjectionSupport projectionSupport = null;
	protected IEditorOutlinePage outlinePage = null;
	private HorizontalRuler horizontalRuler = null;
	private ScrollableSynchronizer horizontalRulerSynchronizer = null;
	private HexEditLineWidget hexEditWidget = null;
	private Composite middle;
	private Composite bottom;

	public final static String SYSTEM_ACTIONS_SEPARATOR = "systemActions"; //$NON-NLS-1$
	/**
	 * Factory id passed to SourceViewerUtil when loading editor support for an input.
	 */
	public final static String preferredEditorAdapterFactoryId = "editorAdapterFactory.systemz"; //$NON-NLS-1$
	/**
	 * Key shared with the plug-in's temp file delete listener and with the remote file input
	 * adapter in doSetInput.
	 */
	public final static String REXX_EDITOR_REMOTE_TEMP_FILES = "RexxEditorRemoteTempFiles"; //$NON-NLS-1$
	private final static String REXX_CSHELP = "com.ibm.systemz.rexx.editor.cshelp.editor"; //$NON-NLS-1$
	private final static String REXX_FEATURE = "com.ibm.systemz.lsp.rexx.editor.feature"; //$NON-NLS-1$
	private final static String REXX_VERSION = "1.0.0"; //$NON-NLS-1$
	private final static String SYSTEMZ_EDITOR_ADAPTER_FACTORY = "editorAdapterFactory.systemz"; //$NON-NLS-1$
	public static final String OPEN_DECLARATION_ACTION = "rexx.editor.action.open.declaration"; //$NON-NLS-1$
	private final static String REXX_PREFERENCE_PAGE = "com.ibm.systemz.lsp.rexx.editor.preferences.RexxEditorPreferencePage"; //$NON-NLS-1$
	/**
	 * Id of the context menu item that editorContextMenuAboutToShow swaps for the REXX preferences
	 * action.
	 */
	private static final String PREFERENCES_CONTEXT_ACTION = "Preferences.ContextAction"; //$NON-NLS-1$

	IEditorSupport editorSupport = null;

	public RexxEditor() throws PartInitException {
		super();
		setHelpContextId(REXX_CSHELP);
		colorManager = new ColorManager();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		try {
			// A failed license request becomes a PartInitException carrying the status message, so
			// the editor does not open and super.init is never reached.
			RDzLicenseRequest.getRDzLicense(RexxEditorPlugin.getInstance(), REXX_FEATURE, REXX_VERSION, false);
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus().getMessage());
		}
		super.init(site, input);
	}

	//doSave can be used by other editors (search) to force the saves to saveAs
	public void doSave(IProgressMonitor progressMonitor) {
		//the editor support may require every save to be a save as
		if ((editorSupport != null) && editorSupport.forceSavesToSaveAs()) {
			//see if the user actually saved it or not
			IEditorInput oldEditorInput = this.getEditorInput();
			// doSaveAs may leave the input unchanged, for example when the dialog is canceled, so
			// the input is read before and after.
			this.doSaveAs();
			IEditorInput newEditorInput = this.getEditorInput();
			// The same input instance means no new file was chosen; the monitor is marked canceled
			// so the caller sees that nothing was saved.
			if ((oldEditorInput == newEditorInput) && (progressMonitor != null)) //the same and canceled out
			{
				progressMonitor.setCanceled(true);
			}
		} else {
			super.doSave(progressMonitor);
		}
	}

	public void doSaveAs() {
		// When the support handles Save As itself it returns true and the default dialog is
		// skipped.
		if ((editorSupport == null) || !(editorSupport.overrideSaveAs(this))) {
			super.doSaveAs();
		}
	}

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		IEditorInput newInput = input;

		//setup the source file adapter if this is the preferred adapter
		IEditorInput adaptedInput = new RemoteFileEditorInputAdapter(REXX_EDITOR_REMOTE_TEMP_FILES).adapt(newInput);
		if (adaptedInput != null) {
			newInput = adaptedInput;
		}

		//load the adapters if we don't have it already
		if (editorSupport == null) {
			// Loaded only once; later inputs for this editor reuse the same support object.
			editorSupport = SourceViewerUtil.loadEditorSupport(newInput, preferredEditorAdapterFactoryId);
		}

		//adapt to the preferred editor if we can
		if (editorSupport != null) {
			IEditorInput betterInput = editorSupport.doSetInput(newInput);
			if (betterInput != null) {
				newInput = betterInput;
			}
		}

		super.doSetInput(newInput);
	}

	/**
	 * Support actions are added after the standard ones so they can use or replace them.
	 */
	protected void createActions() {
		super.createActions();

		if (editorSupport != null) {
			editorSupport.createActions(this);
		}
	}

	private IDocument getDocument() {

		return getDocumentProvider().getDocument(getEditorInput());
	}

	public void createPartControl(Composite parent) {

		// Single-column grid whose rows are, top to bottom, the column ruler, the text area and
		// the hex line widget.
		middle = new Composite(parent, SWT.NONE);
		GridLayout middleLayout = new GridLayout();
		middleLayout.numColumns = 1;

		middleLayout.verticalSpacing = 0;
		middle.setLayout(middleLayout);

		horizontalRuler = new HorizontalRuler(this.middle, SWT.NONE, colorManager);

		bottom = new Composite(this.middle, SWT.NONE);
		FillLayout bottomLayout = new FillLayout(SWT.HORIZONTAL);
		bottom.setLayout(bottomLayout);

		// Only the text area grabs spare space, so the ruler and the hex row keep their natural
		// heights.
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		bottom.setLayoutData(gd);

		// The superclass creates the viewer inside bottom through createSourceViewer, which yields
		// a RexxProjectionViewer.
		super.createPartControl(bottom);

		// The line length that editorSupport, set in doSetInput, returns sizes the hex row; without
		// editorSupport the length is 0.
		hexEditWidget = new HexEditLineWidget(this.middle, this,
				editorSupport != null ? editorSupport.getMaximumLineLength() : 0);

		// Re-laid out because the hex widget was added after the text area.
		bottom.layout(true);
		middle.layout(true);

		StyledText textWidget = getSourceViewer().getTextWidget();
		// The cast holds because createSourceViewer always returns a RexxProjectionViewer;
		// configureTabStops relies on the same.
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();

		projectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		// Folding hovers show their text in a default information control.
		projectionSupport.setHoverControlCreator(DefaultInformationControl::new);
	
		projectionSupport.install();


		horizontalRuler.setShowColumnsAB(false);
		if (editorSupport != null) {
			horizontalRuler.setMarginR(editorSupport.getMarginR());
		}
		// The ruler is offset by the text widget's left margin plus one and uses the text font so
		// its columns line up with the characters below.
		horizontalRuler.initialize(getVerticalRuler(), textWidget.getLeftMargin() + 1, textWidget.getFont(),
				getFontPropertyPreferenceKey());

		horizontalRulerSynchronizer = new ScrollableSynchronizer(textWidget, horizontalRuler);
		// Keeps the ruler scrolled with the text; disposed through disposables.
		disposables.add(horizontalRulerSynchronizer);

		hexEditWidget.initialize(textWidget.getFont(), getFontPropertyPreferenceKey());

		// This runs after the synchronizer, the hex widget and the margin painters exist, because
		// configureEncoding pushes the encoding to them.
		marginPainters = configureMargins(viewer, textWidget);
		configureEncoding();
		configureTabStops(viewer);

	}

	public boolean isEditable() {
		// Editable only when the superclass allows it and the support, if any, does not force
		// read-only.
		if ((super.isEditable()) && ((editorSupport == null) || (!editorSupport.forceReadOnly()))) {
			return true;
		}
		return false;
	}

	public boolean isEditorInputReadOnly() {
		// Read-only when either the superclass reports it or the support forces it.
		if ((super.isEditorInputReadOnly()) || ((editorSupport != null) && (editorSupport.forceReadOnly()))) {
			return true;
		}
		return false;
	}

	public boolean isEditorInputModifiable() {
		// Same rule as isEditable, applied to modifiability of the input.
		if ((super.isEditorInputModifiable()) && ((editorSupport == null) || (!editorSupport.forceReadOnly()))) {
			return true;
		}
		return false;
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		// The shift left and right entries are dropped from the context menu.
		menu.remove(ITextEditorActionConstants.SHIFT_RIGHT);
		menu.remove(ITextEditorActionConstants.SHIFT_LEFT);

		// get existing menu items
		IContributionItem[] items = menu.getItems();
		// The menu is emptied and refilled from the saved copy in the same order so the
		// preferences entry can be swapped at its place.
		menu.removeAll();

		for (IContributionItem item : items) {
			// Nested menus are edited in place: Open With becomes the custom variant tied to this
			// editor and Show In is removed.
			if (item instanceof IMenuManager) { // nested > copy children to
				// be safe
				for (IContributionItem subitem : ((IMenuManager) item).getItems()) {
					if (subitem instanceof OpenWithMenu) {
						CustomOpenWithMenu customOpenWithMenu = new CustomOpenWithMenu(getSite().getPage(),
								getEditorInput(), this);
						((IMenuManager) item).remove(subitem);
						((IMenuManager) item).add(customOpenWithMenu);
					} else if (subitem instanceof ShowInMenu) {
						((IMenuManager) item).remove(subitem);
					}
				}
			}

			if (item instanceof ActionContributionItem) {
				// The generic Preferences entry becomes an action that opens the REXX preference
				// page, labeled from the Messages bundle with the REXX_PREFS. prefix.
				if (item.getId().equals(PREFERENCES_CONTEXT_ACTION)) {
					CommonOpenPreferencesAction rexxPreferencesAction = new CommonOpenPreferencesAction(
							Messages.getResourceBundle(), "REXX_PREFS.", REXX_PREFERENCE_PAGE); //$NON-NLS-1$
					rexxPreferencesAction.setText("Preferences..."); //$NON-NLS-1$
					rexxPreferencesAction.setToolTipText("Show REXX Preferences"); //$NON-NLS-1$
					menu.add(rexxPreferencesAction);
				} else {
					menu.add(item);
				}
			} else {
				menu.add(item);
			}
		}

		// The support adds its entries at this separator, just before the standard additions
		// group.
		menu.insertBefore(IWorkbenchActionConstants.MB_ADDITIONS, new Separator(SYSTEM_ACTIONS_SEPARATOR));

		if (editorSupport != null) {
			editorSupport.editorContextMenuAboutToShow(menu, SYSTEM_ACTIONS_SEPARATOR, null);
		}
	}

	public void dispose() {

		// The hex widget is disposed before super.dispose and the other parts after; each field is
		// then nulled so a repeated call skips it.
		if (hexEditWidget != null) {
			hexEditWidget.dispose();
			hexEditWidget = null;
		}

		super.dispose();
		// The viewer configuration is released too when it implements IDisposable.
		if (getSourceViewerConfiguration() instanceof IDisposable) {
			((IDisposable) getSourceViewerConfiguration()).dispose();
		}

		if (disposables != null) {
			for (IDisposable disposable : disposables) {
				if (disposable != null) {
					disposable.dispose();
				}
			}
			disposables.clear();
			disposables = null;
		}

		if (marginPainters != null) {
			for (ToggleableMarginPainter painter : marginPainters) {
				if (painter != null) {
					painter.dispose();
				}
			}
			marginPainters.clear();
			marginPainters = null;
		}

		if (colorManager != null) {
			colorManager.dispose();
			colorManager = null;
		}

		if (horizontalRuler != null) {
			horizontalRuler.dispose();
			horizontalRuler = null;
		}

	}

	public String getEncoding() {
		String encoding = null;
		// Encoding comes from the IEncodingSupport adapter; null when no adapter is available.
		IEncodingSupport encodingSupport = getAdapter(IEncodingSupport.class);
		if (encodingSupport != null) {
			encoding = encodingSupport.getEncoding();
		}
		return encoding;
	}

	public String getSourceEncoding() {
		String result = null;
		if (editorSupport != null) {
			// Encoding chosen by the editor support; null without support.
			result = editorSupport.getSourceEncoding();
		}
		return result;
	}

	protected void configureEncoding() {

		String encoding = this.getSourceEncoding();
		// The cache is built from the raw source encoding, before the fallback below, so the ruler
		// and caret painters may get a different value from the hex widget.
		encodingCache = new CharsetEncoding(encoding);
		if (horizontalRulerSynchronizer != null) {
			horizontalRulerSynchronizer.setEncodingCache(encodingCache);
		}

		//use the default encoding if we don't have one specifically.
		if (encoding == null || encoding.length() == 0) {
			// A null or empty source encoding makes the hex widget use the editor's general
			// encoding instead.
			encoding = getEncoding();
		}

		List<CharacterSubstitution> subs = null;
		if (editorSupport != null) {
			subs = editorSupport.getCharacterSubstitutionList();
		}

		if (hexEditWidget != null) {
			hexEditWidget.setEncoding(encoding);
			hexEditWidget.setCharacterSubstitutions(subs);
		}

		if (marginPainters != null) {
			// Only caret margin painters take the encoding cache; other painters are left
			// untouched.
			marginPainters.forEach(painter -> {
				if (painter instanceof ToggleableCaretMarginPainter) {
					((ToggleableCaretMarginPainter) painter).setEncodingCache(encodingCache);
				}
			});
		}
	}

	protected void setTitleToolTip(String toolTip) {
		super.setTitleToolTip(toolTip);
	}

	protected Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer, StyledText textWidget) {
		// Delegates to RexxUtilities with the shared color manager and the string form of the text
		// font.
		return RexxUtilities.configureMargins(viewer, colorManager, textWidget.getFont().toString());
	}

	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		// Returns the REXX viewer type that the casts in createPartControl and configureTabStops
		// depend on.
		return new RexxProjectionViewer(parent, ruler, getOverviewRuler(), true, styles);
	}

	private void configureTabStops(ProjectionViewer viewer) {
		TabsToSpacesConverter tabToSpacesConverter = new TabsToSpacesConverter();
		tabToSpacesConverter.setLineTracker(new DefaultLineTracker());
		// Spaces per tab follow the viewer configuration's tab width.
		tabToSpacesConverter.setNumberOfSpacesPerTab(getSourceViewerConfiguration().getTabWidth(getSourceViewer()));

		RexxTabsToSpacesConverter converter = new RexxTabsToSpacesConverter(tabToSpacesConverter,
				(TextSourceViewerConfiguration) getSourceViewerConfiguration(), getSourceViewer());
		// Custom stops start null here; the viewer then reads them from the plug-in preference
		// store under the custom tab stops key.
		converter.setCustomTabStops(null);
		((RexxProjectionViewer) viewer).setTabsToSpacesConverter(converter);
		((RexxProjectionViewer) viewer).setCustomTabStops(RexxEditorPlugin.getInstance().getPreferenceStore(), "com.ibm.systemz.lsp.rexx.editor.custom.tab.stops"); //$NON-NLS-1$

	}

}
