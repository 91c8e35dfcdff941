package com.ibm.systemz.lsp.rexx.editor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

import standin.workbench.WorkbenchLauncher;

/**
 * The IDE workbench with the plug-in, started once per test JVM on a UI thread of its own, on a
 * new workspace; UI work is run there.
 */
public final class TestWorkbench {

	private static boolean started;

	private TestWorkbench() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		String workspace = Files.createTempDirectory("rexx-workspace").toString();
		WorkbenchLauncher.boot(workspace, application -> new Thread(application, "UI").start());
		for (int i = 0; i < 600 && !(PlatformUI.isWorkbenchRunning() && ui(() -> PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow() != null)); i++) {
			Thread.sleep(100);
		}
		started = true;
	}

	/** Runs the call on the UI thread and returns its result, or throws what it threw. */
	public static <T> T ui(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error error) {
			throw error;
		}
		if (failure.get() != null) {
			throw (Exception) failure.get();
		}
		return result.get();
	}

	/** The widgets of the type under the root, in creation order. */
	public static <W extends Widget> List<W> widgets(Control root, Class<W> type) {
		List<W> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	/** Presses the button with that label under the root. */
	public static void press(Control root, String label) {
		Button button = widgets(root, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label))
				.findFirst().orElseThrow();
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The open project of that name, made afresh. */
	public static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		return project;
	}

	/** Writes the file, with the folders above it. */
	public static IFile file(IContainer container, String path, String text) throws CoreException {
		IFile file = container.getFile(IPath.fromOSString(path));
		folders(file.getParent());
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private static void folders(IContainer folder) throws CoreException {
		if (!folder.exists()) {
			folders(folder.getParent());
			((IFolder) folder).create(true, true, null);
		}
	}
}
