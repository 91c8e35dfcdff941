/*
 * Writes info and error entries to the Eclipse platform log of the plug-in bundle, which is looked
 * up once by its symbolic name when the class loads; both public methods build their Status
 * through one helper that tags it with that bundle's name.
 */
package com.ibm.systemz.lsp.rexx.editor;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public final class Logger {

    private static final Bundle bundle = Platform.getBundle("com.ibm.systemz.lsp.rexx.editor"); //$NON-NLS-1$

    private static final ILog log = Platform.getLog(bundle);

    /**
     * Throws so that even reflective construction fails; the class is used only through its static
     * methods.
     */
    private Logger() {
        throw new IllegalStateException();
    }

    /**
     * logs to Eclipse error log
     */
    public static void logInfo(String message) {
        log.log(createStatus(IStatus.INFO, message, null));
    }

    /**
     * logs to Eclipse error log
     */
    public static void logException(String message, Throwable exception) {
        log.log(createStatus(IStatus.ERROR, message, exception));
    }

    private static IStatus createStatus(int severity, String message, Throwable exception) {
        return new Status(severity, bundle.getSymbolicName(), message, exception);
    }

}
