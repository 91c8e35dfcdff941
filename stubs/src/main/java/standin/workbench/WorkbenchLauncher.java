/*
 * Plays the host's part in starting Eclipse: boots the OSGi framework (Equinox through Atomos,
 * with every bundle on the class path) on a workspace and hands the IDE workbench application
 * its UI thread. Usage: WorkbenchLauncher <workspace folder>
 */
package standin.workbench;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.felix.atomos.Atomos;
import org.eclipse.osgi.service.runnable.ApplicationLauncher;
import org.eclipse.osgi.service.runnable.ParameterizedRunnable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

public final class WorkbenchLauncher {

	private WorkbenchLauncher() {
	}

	public static void main(String[] args) throws Exception {
		BlockingQueue<Runnable> application = new LinkedBlockingQueue<>();
		Framework framework = boot(args[0], application::add);
		application.take().run();
		framework.stop();
		framework.waitForStop(30_000);
		System.exit(0);
	}

	/**
	 * Boots the framework on the workspace and starts its bundles; the workbench application,
	 * when the framework launches it, is handed to uiThread to run.
	 */
	public static Framework boot(String workspace, Executor uiThread) throws BundleException {
		Map<String, String> config = new HashMap<>();
		config.put("osgi.instance.area", new File(workspace).toURI().toString()); //$NON-NLS-1$
		config.put("osgi.configuration.area", new File(workspace, ".metadata/configuration").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("org.osgi.framework.storage.clean", "onFirstInit"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("eclipse.application", "org.eclipse.ui.ide.workbench"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put(Atomos.ATOMOS_CONTENT_START, "false"); //$NON-NLS-1$
		// batik-css from Maven Central has no OSGi headers: give it the bundle identity that
		// org.eclipse.e4.ui.css.core requires.
		Framework framework = Atomos.newAtomos((location, headers) -> {
			if (!location.contains("batik-css")) { //$NON-NLS-1$
				return Optional.empty();
			}
			Map<String, String> batik = new HashMap<>(headers);
			batik.put("Bundle-ManifestVersion", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			batik.put("Bundle-SymbolicName", "org.apache.batik.css"); //$NON-NLS-1$ //$NON-NLS-2$
			batik.put("Bundle-Version", "1.19.0"); //$NON-NLS-1$ //$NON-NLS-2$
			return Optional.of(batik);
		}).newFramework(config);
		framework.init();
		BundleContext context = framework.getBundleContext();
		framework.start();
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		// Classes load flat from the class path, so no class load triggers a lazy activation:
		// every bundle is started, each after the bundles that it is wired to.
		Set<Bundle> started = new HashSet<>();
		for (Bundle bundle : context.getBundles()) {
			start(bundle, started);
		}
		// the application is launched once the launcher service is there
		context.registerService(ApplicationLauncher.class, new ApplicationLauncher() {
			public void launch(ParameterizedRunnable runnable, Object applicationContext) {
				uiThread.execute(() -> {
					try {
						runnable.run(applicationContext);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
			}

			public void shutdown() {
			}
		}, null);
		return framework;
	}

	private static void start(Bundle bundle, Set<Bundle> started) throws BundleException {
		BundleWiring wiring = bundle.adapt(BundleWiring.class);
		if (!started.add(bundle) || wiring == null) {
			return;
		}
		for (BundleWire wire : wiring.getRequiredWires(null)) {
			start(wire.getProvider().getBundle(), started);
		}
		if ((wiring.getRevision().getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
			bundle.start(Bundle.START_TRANSIENT);
		}
	}
}
