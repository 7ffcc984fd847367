package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

/**
 * A build step whose outside tool is a Java program, run in a child VM of the project's JDK:
 * java, the VM parameters, the main class, then the program's arguments.
 */
public abstract class ExternalJavaProcessBuildTask extends ExternalBuildTask {

  protected ExternalJavaProcessBuildTask(String generatedPropertyKey) {
    super(generatedPropertyKey);
  }

  /** The program's arguments for one source. */
  protected abstract String[] getArguments(Url source);

  /** The program's main class. */
  protected abstract String getMainClass();

  /** The VM's parameters (class path, properties) for one source. */
  protected abstract String[] getVMParameters(Url source);

  /**
   * Never returns null, so every source that needs the tool is run. The java path is quoted
   * because the JDK directory may hold spaces; VM parameters and arguments are passed as given, so
   * subclasses quote their own.
   */
  protected String[] generateArgs(Url source) {
    ArrayList args = new ArrayList();
    args.add(quote(findJavaTool((JBProject)currProj) + File.separator + "java"));
    String[] vmParameters = getVMParameters(source);
    for (int i = 0; i < vmParameters.length; i++) {
      args.add(vmParameters[i]);
    }
    args.add(getMainClass());
    String[] arguments = getArguments(source);
    for (int i = 0; i < arguments.length; i++) {
      args.add(arguments[i]);
    }
    return (String[])args.toArray(new String[args.size()]);
  }
}
