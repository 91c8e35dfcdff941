/*
 * Launches a Rexx language server as a separate Java process and hands its standard streams to
 * LSP4E. start() locates the Equinox launcher jar and a per-OS config.ini inside the plugin
 * bundle, copies that config.ini into the plugin state location, and builds a java command line
 * that uses that directory as -configuration and the temp directory as -data. The stream getters
 * read the process field, so they work only after start() has launched a process and before stop()
 * clears it. Debug logging is gated by the debug field, which start() and stop() refresh from the
 * lsdebug system property.
 */
package com.ibm.systemz.lsp.rexx.editor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.lsp4e.server.StreamConnectionProvider;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class RexxStreamConnectionProvider implements StreamConnectionProvider {

  // Starting LS process
  private Process process;

  // Debug mode
  private boolean debug = false;

  // Bundle
  private static final Bundle BUNDLE = FrameworkUtil.getBundle(RexxStreamConnectionProvider.class);

  /**
   * Does no work; the server process is only created by start().
   */
  public RexxStreamConnectionProvider() {
    // do nothing
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.lsp4e.server.StreamConnectionProvider#getErrorStream()
   */
  @Override
  public InputStream getErrorStream() {
    // Throws NullPointerException if called before a successful start(), after stop(), or after
    // start() returned early for lack of a state location.
    return process.getErrorStream();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.lsp4e.server.StreamConnectionProvider#getInputStream()
   */
  @Override
  public InputStream getInputStream() {
    return process.getInputStream();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.lsp4e.server.StreamConnectionProvider#getOutputStream()
   */
  @Override
  public OutputStream getOutputStream() {
    return process.getOutputStream();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.lsp4e.server.StreamConnectionProvider#start()
   */
  @Override
  public void start() throws IOException {
    // Re-reads lsdebug on every start; if the property is absent, the value last set through
    // setDebugMode is kept.
    debug = isDebugMode();

    debugInfo("RexxStreamConnectionProvider start() jar...");

    // If no launcher jar resolves, this is null, and the null reaches the command list, where
    // ProcessBuilder.start() rejects it with NullPointerException.
    String jarPathAsString = getFullPathToLSEquinoxLauncherJar();
    debugValue("start()", "jarPathAsString", jarPathAsString);

    debugInfo("RexxStreamConnectionProvider start() config...");

    String configurationPathAsString = null;
    String configFilePathAsString = null;
    // Windows is tested before Mac, and any other OS name falls back to the Linux config.
    if (isWindows()) {
      configFilePathAsString = getFullPathToFile("ls/config_win/config.ini");
    } else if (isMac()) {
      configFilePathAsString = getFullPathToFile("ls/config_mac/config.ini");
    } else {
      configFilePathAsString = getFullPathToFile("ls/config_linux/config.ini");
    }
    debugValue("start()", "configFilePathAsString", configFilePathAsString);

    // Copy the bundled config into the plugin state location,
    // which is then used as the LS configuration directory.

    debugInfo("RexxStreamConnectionProvider start() state...");

    IPath stateLocationPath = RexxEditorPlugin.getInstance().getStateLocation();
    debugValue("start()", "stateLocationPath", stateLocationPath);

    if (stateLocationPath != null) {
      stateLocationPath = stateLocationPath.append("config");
      debugValue("start() append config", "stateLocationPath", stateLocationPath);

      File stateLocationFile = stateLocationPath.toFile();
      debugValue("start()", "stateLocationFile", stateLocationFile);
      // The result of mkdirs is not checked; if the directory cannot be created, the copy below
      // throws an IOException out of start().
      if (stateLocationFile != null && !stateLocationFile.exists()) {
        stateLocationFile.mkdirs();
      }

      IPath configStateLocationPath = stateLocationPath.append("config.ini");
      debugValue("start()", "configStateLocationPath", configStateLocationPath);

      String configStateLocationPathAsString = configStateLocationPath.toString();
      debugValue("start()", "configStateLocationPathAsString", configStateLocationPathAsString);

      debugInfo("RexxStreamConnectionProvider start() nio path for config URI...");

      // Paths.get throws NullPointerException if the bundled config.ini could not be resolved to a
      // path.
      Path configFileNioPath = Paths.get(configFilePathAsString);
      debugValue("start()", "configFileNioPath", configFileNioPath);

      debugInfo("RexxStreamConnectionProvider start() nio path for config new location URI...");

      Path configStateLocationNioPath = Paths.get(configStateLocationPathAsString);
      debugValue("start()", "configStateLocationNioPath", configStateLocationNioPath);

      debugInfo("RexxStreamConnectionProvider start() copy config.ini to new location...");
      // REPLACE_EXISTING makes every start overwrite the previous copy with the bundled config;
      // without it, a second start would fail with FileAlreadyExistsException.
      Files.copy(configFileNioPath, configStateLocationNioPath, StandardCopyOption.REPLACE_EXISTING);

      // The directory holding config.ini, not the file itself, is passed as -configuration, using
      // platform separators.
      configurationPathAsString = stateLocationPath.toOSString();
      debugValue("start()", "configurationPathAsString", configurationPathAsString);

      debugInfo("RexxStreamConnectionProvider start() moving on to start LS...");

    } else {
      debugInfo("RexxStreamConnectionProvider start() no state.");
      // No process is started on this path, so process stays null and the stream getters would
      // throw.
      return;
    }

    // The JVM temp directory serves as the server's -data workspace.
    String workspacePathAsString = System.getProperty("java.io.tmpdir");
    debugValue("start()", "workspacePathAsString", workspacePathAsString);

    // A value such as -DRexxLsXmx=2g on the running JVM yields -Xmx2g; without the property the
    // server gets -Xmx1024m.
    String lsXmxSize = System.getProperty("RexxLsXmx","1024m");
    debugValue("start()", "lsXmxSize", lsXmxSize);

    // using the java invoker from the currently running process, if possible
    // uses the java home associated with the running eclipse, if it can find one
    String javaHome = System.getProperty("java.home");
    String javaPathString = javaHome + File.separator + "bin" + File.separator;
    String javaExec = "java";
    try {
      // For example, java.home /opt/jdk gives /opt/jdk/bin/java. On Windows the check looks for
      // java.exe, but the command keeps the path without the suffix.
      String filePathForJavaExec = javaPathString + javaExec + (isWindows() ? ".exe" : "");
      File file = new File(filePathForJavaExec);
      boolean javaExists = (file.exists() && file.isFile() && file.canExecute());
      // If no executable is found, javaExec stays the bare name "java" and the OS search path
      // decides which java runs.
      if (javaExists) {
        javaExec = javaPathString + javaExec;
      }
    } catch (Exception exc) {
      debugErr(exc);
      debugInfo("could not find Java home, using unqualified java for LS invocation");
    }

    // JVM options must come before -jar; everything after the jar path is passed to the Equinox
    // launcher as -configuration and -data.
    ArrayList<String> command = new ArrayList<String>();
    command.add(javaExec);
    command.add("-Declipse.application=com.ibm.lsp.rexx.core.langServer");
    command.add("-Dosgi.bundles.defaultStartLevel=4");
    command.add("-Declipse.product=com.ibm.lsp.rexx.core.product");
    command.add("-Xmx" + lsXmxSize);
    command.add("-jar");
    command.add(jarPathAsString);
    command.add("-configuration");
    command.add(configurationPathAsString);
    command.add("-data");
    command.add(workspacePathAsString);

    debugValue("start()", "command", command);

    debugInfo("RexxStreamConnectionProvider start() build process and start...");

    ProcessBuilder builder = new ProcessBuilder(command);
    // If start() throws IOException, it propagates and process stays unset.
    process = builder.start();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.lsp4e.server.StreamConnectionProvider#stop()
   */
  @Override
  public void stop() {
    debug = isDebugMode();

    debugInfo("RexxStreamConnectionProvider stop() entry, calling destroy...");
    // destroy() does not wait for the process to exit. Clearing the field makes later getter calls
    // fail instead of reaching a dead process. A start that failed left no process to destroy.
    if (process != null) {
      // destroy() does not wait for the process to exit.
      process.destroy();
    }
    process = null;
    debugInfo("RexxStreamConnectionProvider stop() exit.");
  }

  public static String encodeToURI(URL url) {
    return encodeToURI(url.toString());
 }
  
  /**
   * Turns form encoding into percent-encoding. For example, "a b(1).txt" encodes to
   * "a+b%281%29.txt" and ends as "a%20b(1).txt". Characters such as "/" and ":" stay encoded as
   * %2F and %3A. If the encoding fails, the input is returned unchanged.
   */
  public static String encodeToURI(String string) {
     String result = string;
     try {
        result = URLEncoder.encode(result, StandardCharsets.UTF_8.name());
        result = result.replaceAll("\\+", "%20");
        result = result.replaceAll("\\%21", "!");
        result = result.replaceAll("\\%27", "'");
        result = result.replaceAll("\\%28", "(");
        result = result.replaceAll("\\%29", ")");
        result = result.replaceAll("\\%7E", "~");
     } catch (UnsupportedEncodingException e) {
        logErr(e);
     }
     return result;
 }

  // ---

  private URL getURLToLSEquinoxLauncherJar() {
    URL result = null;

    Bundle bundle = getBundle();
    debugValue("getURLToLSEquinoxLauncherJar()", "bundle", bundle);

    // avoid hard-coding the version of this jar file
    Enumeration<URL> lsEntries = bundle.findEntries("ls/plugins", "org.eclipse.equinox.launcher_*.jar", false);
    if (lsEntries != null) {
       debugValue("getURLToLSEquinoxLauncherJar()", "lsEntries", lsEntries);

       // nextElement never returns null, so the loop ends after the first entry. If resolve
       // throws, the unresolved bundle URL is kept as the result.
       while(lsEntries.hasMoreElements() && result == null) {
          try {
             result = lsEntries.nextElement();
             debugValue("getURLToLSEquinoxLauncherJar()", "nextElement", result);
             result = FileLocator.resolve(result);
             debugValue("getURLToLSEquinoxLauncherJar()", "resolved", result);    
          } catch (Exception e) {
             logErr(e);
          }
       }
    }
    else {
        // findEntries returns null when nothing matches, so a fixed launcher file name is tried
        // instead.
        debugInfo("RexxStreamConnectionProvider getURLToLSEquinoxLauncherJar() failed, use backup");
        // if we can't scan for an appropriate jar file, try a fallback option
        result = getURLToFile("ls/plugins/org.eclipse.equinox.launcher_1.5.700.v20200207-2156.jar");
        debugValue("getURLToLSEquinoxLauncherJar()", "backup", result);
    }

    debugValue("getURLToLSEquinoxLauncherJar()", "final", result);
    return result;
  }
  
  private String getFullPathToLSEquinoxLauncherJar() {
    URL url = getURLToLSEquinoxLauncherJar();
    debugValue("getFullPathToLSEquinoxLauncherJar()", "url", url);

    String urlString = mapURLtoFullPathToFile(url);
    debugValue("getFullPathToLSEquinoxLauncherJar()", "urlString", urlString);

    return urlString;
  }

  // ---

  private URL getURLToFile(String shortPath) {
    debugValue("getURLToFile() entry", "shortPath", shortPath);

    URL result = null;
    try {

      Bundle bundle = getBundle();
      debugValue("getURLToFile()", "bundle", bundle);

      // Any exception while getting or resolving the entry is logged and null is returned, which
      // callers turn into a null path.
      URL bundleURLForShortPath = bundle.getEntry(shortPath);
      debugValue("getURLToFile()", "bundleURLForShortPath", bundleURLForShortPath);

      // incorporate bundle path with shortPath and convert to a URL that we can use here
      result = FileLocator.resolve(bundleURLForShortPath);
      debugValue("getURLToFile()", "resolve", result);
    }
    catch (Exception e) {
      logErr(e);
    }
    debugValue("getURLToFile()", "return", result);
    return result;
  }

  // ---

  private String mapURLtoFullPathToFile(URL url) {
    debugValue("mapURLtoFullPathToFile() entry", "url", url);
    
    String result = null;
    try {
      // Convert the file from a URL to a path that LS will understand.
      // We just want to get the file spec. We don't really care about
      // platform-specific normalization here.
      result = url.getFile();
      debugValue("mapURLtoFullPathToFile()", "getFile", result);

      // On Windows the leading slash is dropped so the path starts with the drive letter:
      // /C:/x/foo.ini becomes C:/x/foo.ini.
      if (isWindows() && result.startsWith("/")) {
        // ex: C:\...\foo.ini
        result = result.substring(1);
        debugValue("mapURLtoFullPathToFile()", "windows-modification", result);
      }
    }
    catch (Exception e) {
      logErr(e);
    }
    
    debugValue("mapURLtoFullPathToFile()", "return", result);
    return result;
  }

  private String getFullPathToFile(String shortPath) {
    debugValue("getFullPathToFile() entry", "shortPath", shortPath);
    
    String result = null;
    try {
      URL url = getURLToFile(shortPath);
      debugValue("getFullPathToFile()", "url", url);
      
      result = mapURLtoFullPathToFile(url);
      debugValue("getFullPathToFile()", "url", result);
    } catch (Exception e) {
      logErr(e);
    }
    
    debugValue("getFullPathToFile() return", "result", result);
    return result;
  }

  // --

  private void debugValue(String location, String id, Object value) {
    if (debug) {
      // filterNull keeps the concatenation from printing a literal null for missing parts.
      log("RexxStreamConnectionProvider - " + filterNull(location) + ", " + filterNull(id) + ": " + filterNull(value));
    }
  }

  private String filterNull(Object value) {
    // A null value prints as "null", while an object whose toString returns null prints as
    // "non-null".
    String result = (value == null ? "null" : value.toString());
    if (result == null) {
      result = "non-null";
    }
    return result;
  }

  private void debugInfo(String string) {
    if (debug) {
      log(string);
    }
  }

  private void debugErr(Exception exception) {
    if (debug && exception != null) {
      // Exceptions are logged only in debug mode; logErr below logs regardless of the flag.
      Logger.logException(exception.getMessage(), exception);
    }
  }

  private static void log(String message) {
    if (message != null) {
      Logger.logInfo(message);
    }
  }

  private static void logErr(Exception exception) {
    if (exception != null) {
      Logger.logException(exception.getMessage(), exception);
    }
  }

  /**
   * The lsdebug property overrides the current flag: any value other than "true", ignoring case,
   * turns debug off. With no property the flag is unchanged. Either way the result is written back
   * to the debug field.
   */
  public boolean isDebugMode() {
    boolean result = debug;

    String lsDebug = System.getProperty("lsdebug");
    if (lsDebug != null) {
      result = Boolean.parseBoolean(lsDebug);
    }

    debug = result;
    return result;
  }

  public void setDebugMode(boolean debug) {
    this.debug = debug;
  }

  private static boolean isWindows() {
    // A case-insensitive substring test, so any os.name containing "win" counts as Windows. A
    // missing property gives "" and false.
    String OS = System.getProperty("os.name", "").toLowerCase();
    if (OS.indexOf("win") >= 0) {
      return true;
    }
    return false;
  }

  private static boolean isMac() {
    String OS = System.getProperty("os.name", "").toLowerCase();
    if (OS.indexOf("mac") >= 0) {
      return true;
    }
    return false;
  }

  private static Bundle getBundle() {
    // Boolean.getBoolean reads lsdebug directly, so this static lookup logs independently of the
    // instance's debug field.
    boolean lsdebug = Boolean.getBoolean("lsdebug");

    // Lookup order is: the platform bundle by symbolic name, then the plugin instance's bundle,
    // then the bundle that loaded this class. The result is still null if all three fail.
    Bundle bundle = Platform.getBundle("com.ibm.systemz.lsp.rexx.editor");
    if (lsdebug) {
      log("RexxStreamConnectionProvider getURLToFile() platform Bundle: " + (bundle == null ? "null" : bundle.toString()));
    }
    
    // search RexxEditorPlugin bundle
    if (bundle == null) {
      bundle = RexxEditorPlugin.getInstance().getBundle();
      if (lsdebug) {
          log("RexxStreamConnectionProvider getURLToFile() RexxEditorPLugin Bundle: " + (bundle == null ? "null" : bundle.toString()));
      }
    }
    
    // search BUNDLE
    if (bundle == null) {
      bundle = BUNDLE;
      if (lsdebug) {
        log("RexxStreamConnectionProvider getURLToFile() BUNDLE: " + (bundle == null ? "null" : bundle.toString()));
      }
    }
    return bundle;
  }

}
