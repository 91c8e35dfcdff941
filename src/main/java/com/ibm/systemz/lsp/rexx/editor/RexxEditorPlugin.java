package com.ibm.systemz.lsp.rexx.editor;

import com.ibm.systemz.lsp.common.input.DeleteEditorTempFileListener;
import com.ibm.systemz.lsp.common.server.LaunchUtils;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class RexxEditorPlugin extends AbstractUIPlugin {

    // The shared instance
    private static RexxEditorPlugin instance;
	// SYSLIB FILES
	private String[] syslibs;
    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.systemz.lsp.rexx.editor"; //$NON-NLS-1$

    @Override
    public void start(BundleContext context) throws Exception {
        // The instance is set first, so getInstance() returns it during the rest of start and for
        // editors opened afterwards.
        RexxEditorPlugin.instance = this;
        super.start(context);
        // The bundled configuration file is copied into this plug-in's state location on every
        // start.
        LaunchUtils.copyConfigurationFileToStateLocation(instance.getBundle(),
                getStateLocation());
        // registers handling of the RexxEditor remote temp files
        new DeleteEditorTempFileListener(RexxEditor.class,
                RexxEditor.REXX_EDITOR_REMOTE_TEMP_FILES);
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        // After stop, getInstance() returns null.
        RexxEditorPlugin.instance = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static RexxEditorPlugin getInstance() {
        return RexxEditorPlugin.instance;
    }

	public void setSyslibs(String[] syslibs) {
		this.syslibs = syslibs;
	}

	public String[] getSyslibs() {
		return this.syslibs;
	}
}
