/*
 * Launches a separate JVM with the project's JDK, the project's full class path plus this JVM's
 * own class path, and a copy of the operating system environment from which the path variable has
 * been removed. getWebLogicVersion uses this to run this class's main in the child JVM, which
 * prints the WebLogic release version; it then reads that output back as build messages. The
 * environment map is filled in the constructor and then changed only through
 * setEnvironmentVariable.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunJavaProcess;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Runs Java processes with the project's class path and a copy of the
 * operating system environment.
 */
public class WebLogicRun extends RunJavaProcess
{

  /**
   * Maps variable names to values. It is filled from the OS at construction and turned into
   * NAME=value strings on each launch.
   */
  private HashMap environmentVariables = new HashMap();
  private JBProject project;

  /**
   * Prints the release build version of the WebLogic api found on the class path.
   */
  public static void main(String[] args)
  {
    try
    {
      // Reflection leaves no compile-time reference to the WebLogic class; any lookup or call
      // failure only prints a stack trace.
      Class weblogicVersion = Class.forName("weblogic.version");

      Method getVersionsMethod = com.fourthpass.runtimejb.MethodResolver.findMethod(weblogicVersion, "getReleaseBuildVersion", null);
      String verString = (String) getVersionsMethod.invoke(null, null);
      System.out.println(verString);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // The exit status is 0 whether or not a version was printed, so the caller relies on the
    // output, not the exit code.
    System.exit(0);
  }

  /**
   * Runs WebLogicRun.main in a new JVM and returns the WebLogic version it reports,
   * or "5.1" if none is found.
   */
  public String getWebLogicVersion(boolean shortVersion)
  {
    final String mainClass = "com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicRun";


    CommandMaker maker = new CommandMaker("");
    // The child JVM is started only when weblogic.version can be put on the full path; otherwise
    // the method returns "5.1".
    if(project.getPaths().putClassOnFullPath("weblogic.version"))
    {
      Process p = startJavaProcess(mainClass, "");
      if(p != null)
      {
        BuildReport report = new BuildReport();
        maker.report(report, p, getCommandLine());
        BuildMessage msgs[] = report.getAllMessages();
        if(msgs != null)
        {
          String versionString58 = null;
          // The loop returns on the first message. With shortVersion set, a message longer than
          // three characters is cut to its first three, so "6.1 SP2" gives "6.1".
          for(int i = 0; i < msgs.length; i++)
          {
            versionString58 = msgs[i].getMessage();
            if(shortVersion && versionString58.length() > 3)
              return versionString58.substring(0, 3);
            else
              return versionString58;
          }
        }
      }
    }

    return "5.1";
  }

  public Process startJavaProcess(String mainClass, String args)
  {
    // The main class is put on the full path before the class path string is built, so the child
    // JVM can load it.
    project.getPaths().putClassOnFullPath(mainClass);
    return startJavaProcess(getJdkHomeUrl().getFileObject(), mainClass, getFullClassPathString(), null, args,
            getEnvironmentArray(), getTempDirUrl().getFileObject());
  }

  private Url getTempDirUrl()
  {
    String tempDirPath = System.getProperty("java.io.tmpdir");
    return new Url(new File(tempDirPath));
  }

  private Url getJdkHomeUrl()
  {
    return project.getPaths().getJDKPathSet().getHomePath();
  }

  private String getFullClassPathString()
  {
    Url paths[] = project.getPaths().getFullClassPath();
    StringBuffer sb = new StringBuffer();
    // Joins the absolute paths with the platform separator, then appends this JVM's
    // java.class.path. For example, entries a and b on Unix give "a:b:" followed by the current
    // class path.
    for(int i = 0; i < paths.length; i++)
    {
      String pathAsString = paths[i].getFileObject().getAbsolutePath();
      if(i > 0)
        sb.append(File.pathSeparatorChar);

      sb.append(pathAsString);
    }
    if(sb.length() > 0)
      sb.append(File.pathSeparatorChar);
    
    sb.append(System.getProperty("java.class.path"));
    return sb.toString();
  }

  public String getEnvironmentVariable(String name)
  {
    return (String)environmentVariables.get(name);
  }

  public void setEnvironmentVariable(String name, String value)
  {
    // Names are matched ignoring case: an existing "Path" is removed when "PATH" is set, and the
    // new entry keeps the casing passed in. A null value only removes the entry.
    for(Iterator it = environmentVariables.keySet().iterator(); it.hasNext();)
    {
      String next = (String)it.next();
      if(next.equalsIgnoreCase(name))
      {
        environmentVariables.remove(next);
        break;
      }
    }

    if(value != null)
      environmentVariables.put(name, value);
  }

  private String[] getEnvironmentArray()
  {
    String[] envArray = new String[environmentVariables.size()];
    int index = 0;

    for(Iterator varIt = environmentVariables.keySet().iterator(); varIt.hasNext();)
    {
      String name = (String)varIt.next();
      String value = (String)environmentVariables.get(name);

      envArray[index++] = name + '=' + value;
    }

    // An empty map gives null instead of an empty array.
    return (envArray.length > 0) ? envArray : null;
  }

  
  private void loadEnvironment()
  {
    OSEnvironment environment = new OSEnvironment();

    for(Enumeration e = environment.getVariableNames(); e.hasMoreElements();)
    {
      String name = (String)e.nextElement();
      String value = environment.getVariable(name);
      environmentVariables.put(name, value);
    }
  }

  /**
   * Creates an instance of this class.
   */
  public WebLogicRun(JBProject p)
  {
    project = p;
    // The environment is loaded before the path variable is removed; in the reverse order, loading
    // would add that variable back.
    loadEnvironment();
    setEnvironmentVariable(ExternalBuildTask.getPathEnvVariable(), null);
  }

}
