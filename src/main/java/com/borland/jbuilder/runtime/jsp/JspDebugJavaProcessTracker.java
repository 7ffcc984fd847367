package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.debugger.DebugJavaProcess;
import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.debugger.DebugPropertyGroup;
import com.borland.jbuilder.debugger.LauncherHelper;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.servlet.NativeServerStarter;
import com.borland.primetime.vfs.Url;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Location;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.ListeningConnector;
import com.sun.jdi.connect.VMStartException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The debugger's tracker installed when debugging JSPs and servlets: the web server runs in the
 * debug VM through the helper, and the classes compiled from JSP files are mapped back to their
 * JSP files and lines through the server's JSP source bridge.
 */
public class JspDebugJavaProcessTracker extends DebugJavaProcessTracker {

  private JspHelper helper;

  /**
   * The JSP file and line of the last stop, for stepping over the Java lines of one JSP line.
   */
  private Url lastJspFile;
  private int lastJspLine;

  public JspHelper getHelper() {
    return helper;
  }

  public void javaProcessStopped(JavaProcess stopped, int exitCode) {
    super.javaProcessStopped(stopped, exitCode);
    // The helper cleans up only after the base tracker has handled the stop.
    helper.cleanup();
  }

  public void trackerClosing() {
    super.trackerClosing();
    // The helper releases the port only after the base tracker has closed.
    helper.releasePort();
  }

  public void terminate() {
    // The helper gets the first try at shutting the server down; the base tracker terminates the
    // process only when the helper returns false.
    if (!helper.shutdown(getJavaProcess()))
      super.terminate();
  }

  public void startJavaProcess() {
    // The helper's hooks wrap the start, and postStart gets this tracker.
    helper.preStart();
    super.startJavaProcess();
    helper.postStart(this);
  }

  public JavaProcess createJavaProcess() {
    // A server started by a native executable is launched through NativeDebugJavaProcess, except
    // when the debug is remote.
    if (!DebugPropertyGroup.isRemote(getPropertyMap()) && helper.getServerStarter() instanceof NativeServerStarter) {
      return new NativeDebugJavaProcess((NativeServerStarter)helper.getServerStarter());
    }
    return super.createJavaProcess();
  }

  /**
   * The server's classes are not traced into, besides the classes the project excludes.
   */
  public List getNoTracingClassesList() {
    List list = super.getNoTracingClassesList();
    List exclusions = Arrays.asList(helper.getExclusionFilters());
    // With no exclusions the base list is returned as is, which may be null. Otherwise a new list
    // is built, so the base list is left unchanged.
    if (exclusions.isEmpty()) {
      return list;
    }
    List all = list == null ? new ArrayList() : new ArrayList(list);
    all.addAll(exclusions);
    return all;
  }

  protected Url findClassPathUrl(String description, String address) {
    Url url = super.findClassPathUrl(description, address);
    // A class missing from the class path may be a generated JSP class that the helper knows.
    if (url == null) {
      url = helper.getClassFile(description, address);
    }
    return url;
  }

  protected Url findSourcePathUrl(String description, String address) {
    // Lookup order: the helper's generated Java for JSP classes first, then the project's source
    // path, then the server's own sources.
    Url url = helper.getJavaFile(description, address);
    if (url == null) {
      url = super.findSourcePathUrl(description, address);
    }
    if (url == null) {
      url = helper.getServletEngineSourceFile(description, address);
    }
    return url;
  }

  /**
   * The JSP file a location's class was compiled from, or null for other classes.
   */
  private Url getJspFile(Location location) {
    // Any failure from JDI or the helper counts as a class that is not compiled from JSP.
    try {
      return helper.getJspFile(location.declaringType().name(), location.sourceName());
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * The Java source generated for a JSP class, in which expressions are compiled.
   */
  public Url getTranslatedUrl(Location location) {
    try {
      return helper.getJavaFile(location.declaringType().name(), location.sourceName());
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * The JSP file of a JSP class, or else the server's own source of the class.
   */
  public Url getSourcePathUrl(Location location) {
    Url url = getJspFile(location);
    if (url == null) {
      try {
        url = helper.getServletEngineSourceFile(location.declaringType().name(), location.sourceName());
      }
      catch (Exception ex) {
      }
    }
    return url;
  }

  public int getSourceLine(Location location) {
    // JSP classes report JSP lines, or -1 when the mapping fails.
    if (getJspFile(location) != null) {
      try {
        return helper.getJspLine(location.declaringType().name(), location.sourceName(), location.lineNumber());
      }
      catch (Exception ex) {
        return -1;
      }
    }
    return super.getSourceLine(location);
  }

  public int[] getSourceLines(List locations) {
    // All locations are taken to share the first one's class. When the JSP mapping fails or gives
    // null an empty array is returned, so Java line numbers are never shown against the JSP file.
    if (locations.size() > 0 && getJspFile((Location)locations.get(0)) != null) {
      Location first = (Location)locations.get(0);
      int[] javaLines = super.getSourceLines(locations);
      try {
        int[] jspLines = helper.getJspLines(first.declaringType().name(), first.sourceName(), javaLines);
        if (jspLines != null) {
          return jspLines;
        }
      }
      catch (Exception ex) {
      }
      return new int[0];
    }
    return super.getSourceLines(locations);
  }

  /**
   * True while a step stays on the JSP line it started from, or on generated code that has no
   * JSP line, so that the step goes on to the next JSP line.
   */
  public boolean sameLocation(Location location) {
    Url jspFile = getJspFile(location);
    if (jspFile == null) {
      return false;
    }
    int line = getSourceLine(location);
    return line <= 0 || (jspFile.equals(lastJspFile) && line == lastJspLine);
  }

  public void javaProcessPaused(JavaProcess javaProcess) {
    Location location = getDebugJavaProcess().getSuspendedLocation();
    // Records this stop's JSP position for sameLocation; a stop outside JSP code sets it to null
    // and -1.
    lastJspFile = location == null ? null : getJspFile(location);
    lastJspLine = lastJspFile == null ? -1 : getSourceLine(location);
    super.javaProcessPaused(javaProcess);
  }

  public void foundJspFile(Url jspFile, String jspClass, String javaFile) {
    helper.foundJspFile(jspFile, jspClass, javaFile);
  }

  public int getJavaLine(Url jspFile, int jspLine) {
    return helper.getJavaLine(jspFile, jspLine);
  }

  public String getJavaPattern(Url jspFile) {
    return helper.getJavaPattern(jspFile);
  }

  public boolean isJavaPatternOptimizable() {
    return helper.isJavaPatternOptimizable();
  }

  /**
   * Debugs a server that a native executable starts: the executable gets the debug option of
   * its own kind, and its VM connects to the debugger listening here.
   */
  private class NativeDebugJavaProcess extends DebugJavaProcess {
    private NativeServerStarter serverStarter;

    public Process startJavaProcess(File javaHome, String mainClass, String classPath, String vmParams,
                                    String parameters, String[] environment, File workDir) {
      try {
        StringBuffer sb = new StringBuffer();
        // The command is the executable's absolute path, then VM parameters, main class and
        // arguments, each followed by a space.
        sb.append(new File(serverStarter.getExecutableHome(), serverStarter.getExecutableName()).getAbsolutePath());
        sb.append(' ');
        // The class path goes on the command line only when the starter asks for it and it is not
        // empty.
        if (serverStarter.includeClassPath() && !"".equals(classPath)) {
          vmParams = JavaProcess.insertAfterMustBeFirstVMParameters(vmParams, formatClasspath(classPath));
        }
        if (vmParams != null) {
          sb.append(vmParams);
          sb.append(' ');
        }
        if (!"".equals(mainClass)) {
          sb.append(mainClass);
          sb.append(' ');
        }
        if (parameters != null)
          sb.append(parameters);

        // The first listening connector is used; its transport and the address it listens on form
        // the JDWP option, and suspend=y holds the server until the debugger attaches.
        ListeningConnector connector = Bootstrap.virtualMachineManager().listeningConnectors().get(0);
        Map args = connector.defaultArguments();
        String transport = connector.transport().name();
        String address = connector.startListening(args);
        String option = "-Xdebug -Xnoagent -Djava.compiler=NONE -Xrunjdwp:transport=" + transport +
          ",address=" + address + ",suspend=y";
        // The starter gets the part of the address after the last colon: "host:5005" gives "5005",
        // and an address without a colon is passed whole.
        String command = serverStarter.addDebugOption(sb.toString().trim(), transport, option,
                                                      address.substring(address.lastIndexOf(':') + 1));
        setCommandLine(command + '\n');
        LauncherHelper launcher = new LauncherHelper(command, environment, workDir);
        Process process;
        try {
          vm = launcher.launchAndAccept(connector, args, DebugPropertyGroup.LOCAL_TIMEOUT.getInteger());
          process = launcher.getProcess();
        }
        finally {
          // Listening stops whether or not the VM connected.
          connector.stopListening(args);
        }
        // The state is set as for a VM started suspended, with no thread suspended yet.
        eventRequestManager = vm.eventRequestManager();
        eventQueue = vm.eventQueue();
        suspended = true;
        suspendedThread = null;
        exitCode = Integer.MIN_VALUE;
        postStartJavaProcess();
        return process;
      }
      catch (IllegalConnectorArgumentsException ex) {
        // Each failure goes to the process listeners as error output, and null is returned in
        // place of a process.
        fireJavaProcessSent(ResStrings.getString(0), true);
        fireJavaProcessSent(ex.toString() + '\n', true);
      }
      catch (IOException ex) {
        fireJavaProcessSent(ResStrings.getString(7), true);
        fireJavaProcessSent(ex.toString() + '\n', true);
      }
      catch (VMStartException ex) {
        fireJavaProcessSent(ResStrings.getString(1), true);
        fireJavaProcessSent(ex.getMessage() + '\n', true);
      }
      catch (Exception ex) {
        fireJavaProcessSent(ResStrings.getString(1), true);
        fireJavaProcessSent(ex.toString() + '\n', true);
      }
      return null;
    }

    NativeDebugJavaProcess(NativeServerStarter serverStarter) {
      this.serverStarter = serverStarter;
    }
  }

  public JspDebugJavaProcessTracker(Map propertyMap, JspHelper helper) {
    super(propertyMap);
    this.helper = helper;
  }
}
