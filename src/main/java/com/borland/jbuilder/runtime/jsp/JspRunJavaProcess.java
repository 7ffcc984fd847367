/*
 * Runs a server through a NativeServerStarter's executable instead of the usual Java launcher.
 * start replaces the caller's Java home with the starter's executable home. startJavaProcess then
 * builds one command line from the executable path under that home, the VM parameters, the main
 * class and the program parameters, records it and executes it through CommandRunner. On failure
 * it sends an error message to listeners and returns null instead of throwing.
 */
package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcess;
import com.borland.jbuilder.runtime.servlet.NativeServerStarter;
import com.borland.primetime.util.CommandRunner;

import java.io.File;
import java.io.IOException;

public class JspRunJavaProcess extends RunJavaProcess {
  private NativeServerStarter serverStarter;

  public Process startJavaProcess(
      File javaHome,
      String mainClass,
      String classPath,
      String vmParams,
      String parameters,
      String envVarArray[],
      File workDir)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(new File(javaHome, serverStarter.getExecutableName()).getAbsolutePath());
    sb.append(' ');

    // The classpath goes into the VM parameters only when the starter asks for it and the
    // classpath is not empty; it is inserted after any parameters that must come first.
    if (serverStarter.includeClassPath() && !"".equals(classPath)) {
      vmParams = JavaProcess.insertAfterMustBeFirstVMParameters(vmParams, formatClasspath(classPath));
    }

    if (vmParams != null) {
      sb.append(vmParams);
      sb.append(' ');
    }
    // An empty main class is left out entirely, so no stray space is added.
    if (! "".equals(mainClass)) {
      sb.append(mainClass);
      sb.append(' ');
    }

    if (parameters != null) sb.append(parameters);

    try {
      final String commandLine = sb.toString();
      // The recorded command line gets a trailing newline for display, while exec receives it
      // without one.
      setCommandLine(commandLine + '\n');
      process = CommandRunner.exec(commandLine, envVarArray, workDir);
      return process;
    }
    catch (IOException ex) {
      fireJavaProcessSent(ResStrings.getString(8), true);
      fireJavaProcessSent(ex.toString() + '\n', true);
    }
    catch (Exception ex) {
      fireJavaProcessSent(ResStrings.getString(2), true);
    }
    return null;
  }

  public void start(File javaHome, String mainClass, String classPath, String vmParams, String parameters, String[] envVarArray, File workDir) {
    super.start(serverStarter.getExecutableHome(), mainClass, classPath, vmParams, parameters, envVarArray, workDir);
  }

  protected NativeServerStarter getNativeStarter() {
    return serverStarter;
  }

  public JspRunJavaProcess(NativeServerStarter serverStarter) {
    this.serverStarter = serverStarter;
  }
}
