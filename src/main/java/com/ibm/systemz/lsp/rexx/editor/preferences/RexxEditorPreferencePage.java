/*
 * Builds the REXX editor preference page: check boxes paired with numeric column fields for five
 * margin and continuation markers, a custom tab-stop field and a column indicator line check box,
 * all backed by the plugin's preference store. createContents binds the page to that store,
 * creates the widgets and then fills them from stored values, so the widget fields stay null until
 * it has run. Edits stay in the widgets until performOk or performApply calls savePreferences,
 * which writes every widget back; performDefaults only refreshes the widgets from the default
 * layer. The tab-stop field is rechecked on each change, and an invalid value marks the page
 * invalid.
 */
package com.ibm.systemz.lsp.rexx.editor.preferences;

import com.ibm.systemz.common.jface.preferences.PreferenceUtils;
import com.ibm.systemz.lsp.rexx.editor.RexxEditorPlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class RexxEditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Each check box below is followed by the Text that holds its column; the pairs are filled in
	 * loadPreferencesIntoWidgets and performDefaults and read back in savePreferences.
	 */
	private Button labelArea;
	private Text labelAreaColumn;
	private Button continueArea;
	private Text continueAreaColumn;
	private Button continueIndicatorLeft;
	private Text continueIndicatorLeftColumn;
	private Button continueIndicatorRight;
	private Text continueIndicatorRightColumn;
	private Button rightArea;
	private Text rightAreaColumn;
	private Text customTabStops;
	private Button columnIndicatorLineCheckbox;
	
	@Override
	protected Composite createContents(Composite parent) {
		
		// Bound here rather than in init, and it must come before loadPreferencesIntoWidgets,
		// which reads every value through getPreferenceStore.
		setPreferenceStore(RexxEditorPlugin.getInstance().getPreferenceStore());
		
		// Attaches context help to the parent composite under a fixed help context id.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.systemz.rexx.editor.cshelp.editor.RexxEditorPreferencePage"); //$NON-NLS-1$
		
		Composite middle = new Composite(parent, SWT.NONE);
		// A single column stacks the link and the three groups vertically.
		middle.setLayout(new GridLayout(1, true));
		
		// Link At The Top
		Link link = new Link(middle, SWT.NONE);
		link.setText(Messages.RexxEditorPreferencePage_textEditorsLink);
		// The handler ignores which anchor in the link text was clicked, so any click opens the
		// same page.
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Shows the General Text Editor preference page, in the preference dialog that is
				// open.
				PreferencesUtil.createPreferenceDialogOn(middle.getShell(), "org.eclipse.ui.preferencePages.GeneralTextEditor", null, null); //$NON-NLS-1$
			}
		});
		link.setLayoutData(new GridData());
		

		// Margins Group Section
		Group marginsGroup = new Group(middle, SWT.NONE);
		marginsGroup.setText(Messages.RexxEditorPreferencePage_margins);
		marginsGroup.setLayoutData(new GridData());

		// Two columns: each check box spans both, and the row under it holds the caption label on
		// the left and the column field on the right.
		marginsGroup.setLayout(new GridLayout(2, false));

		// Label
		labelArea = new Button(marginsGroup, SWT.CHECK);
		labelArea.setText(Messages.RexxEditorPreferencePage_displayLabel);
		labelArea.setToolTipText(Messages.RexxEditorPreferencePage_displayLabelTooltip);
		labelArea.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 2, 1));
		
		Label labelLabel = new Label(marginsGroup, SWT.None);
		labelLabel.setText(Messages.RexxEditorPreferencePage_marginColumn);
		labelLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

		// One stateless verify listener serves all five column fields; it judges only the text
		// being inserted, never the text the field would end up with.
		VerifyListener vl = (VerifyEvent ve) -> {
			// Empty inserted text comes from deletions, which pass so a field can be cleared;
			// savePreferences then stores 0 for an empty field.
			if( ve.text != null && ve.text.length() > 0 ) {
				try {
					// Typing 7 or pasting 12 parses and is kept; typing a letter or a space throws
					// and is refused, and so does a digit run too large for an int, such as
					// 9999999999. A pasted fragment like -5 parses and is kept.
					Integer.parseInt(ve.text);
				} catch( NumberFormatException e ) {
					// Clearing doit cancels the edit, so the rejected text never reaches the
					// field.
					ve.doit = false;
				}
			}
		};
		
		labelAreaColumn = new Text(marginsGroup, SWT.BORDER | SWT.SINGLE);
		labelAreaColumn.addVerifyListener(vl);
		labelAreaColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

		// Continue With Column Indicator
		continueArea = new Button(marginsGroup, SWT.CHECK);
		continueArea.setText(Messages.RexxEditorPreferencePage_displayContinue);
		continueArea.setToolTipText(Messages.RexxEditorPreferencePage_displayContinueTooltip);
		continueArea.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 2, 1));
		
		Label continueLabel = new Label(marginsGroup, SWT.None);
		continueLabel.setText(Messages.RexxEditorPreferencePage_marginColumn);
		continueLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		
		continueAreaColumn = new Text(marginsGroup, SWT.BORDER | SWT.SINGLE);
		continueAreaColumn.addVerifyListener(vl);
		continueAreaColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		// Continue Indicator Left
		continueIndicatorLeft = new Button(marginsGroup, SWT.CHECK);
		continueIndicatorLeft.setText(Messages.RexxEditorPreferencePage_displayContinueColumnLeft);
		continueIndicatorLeft.setToolTipText(Messages.RexxEditorPreferencePage_displayContinueColumnLeftTooltip);
		continueIndicatorLeft.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 2, 1));
		
		Label continueIndicatorLeftLabel = new Label(marginsGroup, SWT.None);
		continueIndicatorLeftLabel.setText(Messages.RexxEditorPreferencePage_marginColumn);
		continueIndicatorLeftLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		
		continueIndicatorLeftColumn = new Text(marginsGroup, SWT.BORDER | SWT.SINGLE);
		continueIndicatorLeftColumn.addVerifyListener(vl);
		continueIndicatorLeftColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		// Continue Indicator Right
		continueIndicatorRight = new Button(marginsGroup, SWT.CHECK);
		continueIndicatorRight.setText(Messages.RexxEditorPreferencePage_displayContinueColumnRight);
		continueIndicatorRight.setToolTipText(Messages.RexxEditorPreferencePage_displayContinueColumnRightTooltip);
		continueIndicatorRight.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 2, 1));
		
		Label continueIndicatorRightLabel = new Label(marginsGroup, SWT.None);
		continueIndicatorRightLabel.setText(Messages.RexxEditorPreferencePage_marginColumn);
		continueIndicatorRightLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		
		continueIndicatorRightColumn = new Text(marginsGroup, SWT.BORDER | SWT.SINGLE);
		continueIndicatorRightColumn.addVerifyListener(vl);
		continueIndicatorRightColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		// Right Area Line
		rightArea = new Button(marginsGroup, SWT.CHECK);
		rightArea.setText(Messages.RexxEditorPreferencePage_displayRightMargin);
		rightArea.setToolTipText(Messages.RexxEditorPreferencePage_displayRightMarginTooltip);
		rightArea.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 2, 1));
		
		Label rightLabel = new Label(marginsGroup, SWT.None);
		rightLabel.setText(Messages.RexxEditorPreferencePage_marginColumn);
		rightLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		
		rightAreaColumn = new Text(marginsGroup, SWT.BORDER | SWT.SINGLE);
		rightAreaColumn.addVerifyListener(vl);
		rightAreaColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		// Custom Tab Stop Section
	    Group tabStopsGroup = new Group(middle, SWT.NONE);
	    tabStopsGroup.setText(Messages.RexxEditorPreferencePage_customTabStopslabel);
	    tabStopsGroup.setLayoutData(new GridData());

	    tabStopsGroup.setLayout(new GridLayout(1, true));
	    
	    customTabStops = new Text(tabStopsGroup, SWT.BORDER | SWT.SINGLE);
	    // The verify check refuses any fragment PreferenceUtils rejects as tab-stop text; the
	    // modify listener then runs validate on the whole resulting string after each accepted
	    // change.
	    customTabStops.addVerifyListener(ve -> {
	    	if (!PreferenceUtils.validateCustomTabStopsText(ve.text)) ve.doit = false;
	    });
		customTabStops.addModifyListener(me -> {
			validate();
		});
	    
	    customTabStops.setToolTipText(Messages.RexxEditorPreferencePage_customTabStopsTooltip);
	    
	    GridData gd = new GridData();
		// Fixed width hint in pixels, so the field does not size itself to the length of its
		// initial text.
		gd.widthHint = 280;
	    customTabStops.setLayoutData(gd);
	    
	    // Column Indicator Line in Rexx Editor
		Group colIndGroup = new Group(middle, SWT.NONE);
	    colIndGroup.setText(Messages.RexxEditorPreferencePage_ColIndicatorLn);
	    colIndGroup.setLayoutData(new GridData());

	    colIndGroup.setLayout(new GridLayout(1, true));
	    
	    // Unlike the margin check boxes, this one has no paired column field.
	    columnIndicatorLineCheckbox = new Button(colIndGroup, SWT.CHECK);
	    columnIndicatorLineCheckbox.setText(Messages.RexxEditorPreferencePage_EnableColIndicatorLn);
	    
	    // Must run last because it touches every widget field; setting the tab-stop text fires the
	    // modify listener, so validate runs once with the stored value and the page opens already
	    // marked valid or invalid.
	    loadPreferencesIntoWidgets();

		return middle;
		
	}
	
	/**
	 * Boolean keys go to check boxes and int keys to decimal text, so a stored 80 appears as "80"
	 * and is parsed back by savePreferences.
	 */
	private void loadPreferencesIntoWidgets() {
		labelArea.setSelection(getPreferenceStore().getBoolean(IPreferenceConstants.P_LABEL_AREA));
		labelAreaColumn.setText(Integer.toString(getPreferenceStore().getInt(IPreferenceConstants.P_LABEL_AREA_COLUMN)));
		
		continueArea.setSelection(getPreferenceStore().getBoolean(IPreferenceConstants.P_CONTINUE_AREA));
		continueAreaColumn.setText(Integer.toString(getPreferenceStore().getInt(IPreferenceConstants.P_CONTINUE_AREA_COLUMN)));

		continueIndicatorLeft.setSelection(getPreferenceStore().getBoolean(IPreferenceConstants.P_CONTINUE_INDICATOR_L));
		continueIndicatorLeftColumn.setText(Integer.toString(getPreferenceStore().getInt(IPreferenceConstants.P_CONTINUE_INDICATOR_L_COLUMN)));
		
		continueIndicatorRight.setSelection(getPreferenceStore().getBoolean(IPreferenceConstants.P_CONTINUE_INDICATOR_R));
		continueIndicatorRightColumn.setText(Integer.toString(getPreferenceStore().getInt(IPreferenceConstants.P_CONTINUE_INDICATOR_R_COLUMN)));
		
		rightArea.setSelection(getPreferenceStore().getBoolean(IPreferenceConstants.P_RIGHT_AREA));
		rightAreaColumn.setText(Integer.toString(getPreferenceStore().getInt(IPreferenceConstants.P_RIGHT_AREA_COLUMN)));
		
		customTabStops.setText(getPreferenceStore().getString(IPreferenceConstants.P_CUSTOM_TAB_STOPS));
		
		columnIndicatorLineCheckbox.setSelection(getPreferenceStore().getBoolean(IPreferenceConstants.P_COLUMN_INDICATOR_LINE));
	}
	
	/**
	 * Writes each check box and column pair, then the tab stops and the column indicator line; the
	 * int locals share names with the check box fields and hide them, which is why those check
	 * boxes are reached through this.
	 */
	private void savePreferences() {
		int label = 0;
		int continueArea = 0;
		int continueIndicatorLeft = 0;
		int continueIndicatorRight = 0;
		int right = 0;
		
		try {
			// A field that fails to parse, for example one the user cleared, leaves the local at
			// 0, so 0 is stored rather than the previous value.
			label = Integer.parseInt(labelAreaColumn.getText());
		} catch (NumberFormatException ex) {
		}
		
		getPreferenceStore().setValue(IPreferenceConstants.P_LABEL_AREA, labelArea.getSelection());
		getPreferenceStore().setValue(IPreferenceConstants.P_LABEL_AREA_COLUMN, label);
		
		try {
			continueArea = Integer.parseInt(continueAreaColumn.getText());
		} catch (NumberFormatException ex) {
		}
		
		getPreferenceStore().setValue(IPreferenceConstants.P_CONTINUE_AREA, this.continueArea.getSelection());
		getPreferenceStore().setValue(IPreferenceConstants.P_CONTINUE_AREA_COLUMN, continueArea);
		
		
		try {
			continueIndicatorLeft = Integer.parseInt(continueIndicatorLeftColumn.getText());
		} catch (NumberFormatException ex) {
		}
		
		getPreferenceStore().setValue(IPreferenceConstants.P_CONTINUE_INDICATOR_L, this.continueIndicatorLeft.getSelection());
		getPreferenceStore().setValue(IPreferenceConstants.P_CONTINUE_INDICATOR_L_COLUMN, continueIndicatorLeft);
		
		try {
			continueIndicatorRight = Integer.parseInt(continueIndicatorRightColumn.getText());
		} catch (NumberFormatException ex) {
		}
		
		getPreferenceStore().setValue(IPreferenceConstants.P_CONTINUE_INDICATOR_R, this.continueIndicatorRight.getSelection());
		getPreferenceStore().setValue(IPreferenceConstants.P_CONTINUE_INDICATOR_R_COLUMN, continueIndicatorRight);
		
		try {
			right = Integer.parseInt(rightAreaColumn.getText());
		} catch (NumberFormatException ex) {
		}
		getPreferenceStore().setValue(IPreferenceConstants.P_RIGHT_AREA, rightArea.getSelection());
		getPreferenceStore().setValue(IPreferenceConstants.P_RIGHT_AREA_COLUMN, right);
		
		// No check is done here; while validate has the page marked invalid, JFace disables Apply
		// and OK, so this normally runs only with text PreferenceUtils accepted.
		getPreferenceStore().setValue(IPreferenceConstants.P_CUSTOM_TAB_STOPS, customTabStops.getText());
		
		getPreferenceStore().setValue(IPreferenceConstants.P_COLUMN_INDICATOR_LINE, columnIndicatorLineCheckbox.getSelection());
	}
	
	@Override
	protected void performApply() {
		// Writes the widgets to the store first, so the values are in place when the base class's
		// apply handling runs.
		savePreferences();
		super.performApply();
	}
	
	@Override
	public boolean performCancel() {
		// Only delegates; no widget value is written, so the store keeps what it held before the
		// page was opened.
		return super.performCancel();
	}
	
	@Override
	protected void performDefaults() {
		// Widgets are reset from the store's default layer only; the stored values change only if
		// the user then presses Apply or OK, which runs savePreferences.
		super.performDefaults();
		
		labelArea.setSelection(
				getPreferenceStore().getDefaultBoolean(
						IPreferenceConstants.P_LABEL_AREA));
		
		labelAreaColumn.setText(
				Integer.toString(
				getPreferenceStore().getDefaultInt(
						IPreferenceConstants.P_LABEL_AREA_COLUMN)));
		
		continueArea.setSelection(
				getPreferenceStore().getDefaultBoolean(
						IPreferenceConstants.P_CONTINUE_AREA));
		
		continueAreaColumn.setText(
				Integer.toString(
				getPreferenceStore().getDefaultInt(
						IPreferenceConstants.P_CONTINUE_AREA_COLUMN)));
		
		continueIndicatorLeft.setSelection(
				getPreferenceStore().getDefaultBoolean(
						IPreferenceConstants.P_CONTINUE_INDICATOR_L));
		
		continueIndicatorLeftColumn.setText(
				Integer.toString(
				getPreferenceStore().getDefaultInt(
						IPreferenceConstants.P_CONTINUE_INDICATOR_L_COLUMN)));
		
		continueIndicatorRight.setSelection(
				getPreferenceStore().getDefaultBoolean(
						IPreferenceConstants.P_CONTINUE_INDICATOR_R));
		
		continueIndicatorRightColumn.setText(
				Integer.toString(
				getPreferenceStore().getDefaultInt(
						IPreferenceConstants.P_CONTINUE_INDICATOR_R_COLUMN)));
		
		rightArea.setSelection(
				getPreferenceStore().getDefaultBoolean(
						IPreferenceConstants.P_RIGHT_AREA));
		
		rightAreaColumn.setText(
				Integer.toString(
				getPreferenceStore().getDefaultInt(
						IPreferenceConstants.P_RIGHT_AREA_COLUMN)));
		
		// Setting this text fires the modify listener, so validate rechecks the default and
		// replaces or clears the error message left by the previous value.
		customTabStops.setText(
				getPreferenceStore().getDefaultString(
						IPreferenceConstants.P_CUSTOM_TAB_STOPS));
		
		columnIndicatorLineCheckbox.setSelection(
				getPreferenceStore().getDefaultBoolean(
						IPreferenceConstants.P_COLUMN_INDICATOR_LINE));
	}
	
	@Override
	public boolean performOk() {
		savePreferences();
		return super.performOk();
	}

	/**
	 * Left empty because the store is bound in createContents instead.
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}

	/**
	 * A null result from PreferenceUtils means the text is accepted: setErrorMessage(null) then
	 * clears any earlier message and setValid(true) lets the dialog accept OK and Apply again; any
	 * non-null message is shown and blocks them.
	 */
	private void validate() {

		String errorMessage = PreferenceUtils.validateCustomTabStopsString(customTabStops.getText());
		setErrorMessage(errorMessage);
		setValid(errorMessage == null);

	}
	
}
