/*
 * Stand-in for the host IDE's language server launch utilities: the bundled configuration is
 * copied to the state location, and the command starts the REXX language server stand-in.
 */
package com.ibm.systemz.lsp.common.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

import standin.server.RexxLanguageServer;

public final class LaunchUtils {

	private LaunchUtils() {
	}

	/** Copies the bundle's ls/config_<os>/config.ini to config/config.ini in the state location. */
	public static void copyConfigurationFileToStateLocation(Bundle bundle, IPath stateLocation) throws IOException {
		String os = switch (Platform.getOS()) {
			case Platform.OS_WIN32 -> "win"; //$NON-NLS-1$
			case Platform.OS_MACOSX -> "mac"; //$NON-NLS-1$
			default -> "linux"; //$NON-NLS-1$
		};
		Path config = stateLocation.append("config").toPath(); //$NON-NLS-1$
		Files.createDirectories(config);
		try (InputStream in = bundle.getEntry("ls/config_" + os + "/config.ini").openStream()) { //$NON-NLS-1$ //$NON-NLS-2$
			Files.copy(in, config.resolve("config.ini"), StandardCopyOption.REPLACE_EXISTING); //$NON-NLS-1$
		}
	}

	/** The command line that starts the language server with this JVM's java and class path. */
	public static List<String> getCommands(LaunchArguments launch, DebugArguments debug, Plugin plugin) {
		List<String> commands = new ArrayList<>();
		commands.add(Path.of(System.getProperty("java.home"), "bin", "java").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		commands.add("-Xmx" + launch.xmx() + "m"); //$NON-NLS-1$ //$NON-NLS-2$
		if (debug != null) {
			commands.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=" + (debug.suspend() ? "y" : "n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ",address=" + debug.port()); //$NON-NLS-1$
		}
		commands.add("-Declipse.application=" + launch.application()); //$NON-NLS-1$
		commands.add("-Declipse.product=" + launch.product()); //$NON-NLS-1$
		commands.add("-cp"); //$NON-NLS-1$
		commands.add(System.getProperty("java.class.path")); //$NON-NLS-1$
		commands.add(RexxLanguageServer.class.getName());
		commands.add(Integer.toString(launch.port()));
		commands.add("-configuration"); //$NON-NLS-1$
		commands.add(plugin.getStateLocation().append("config").toOSString()); //$NON-NLS-1$
		return commands;
	}
}
