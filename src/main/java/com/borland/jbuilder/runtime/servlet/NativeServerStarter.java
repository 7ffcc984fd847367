package com.borland.jbuilder.runtime.servlet;

import java.io.File;

/**
 * A server starter whose server is started by a native executable rather than by a Java
 * launcher; the executable takes the main class, VM parameters and arguments as a Java launcher
 * would.
 */
public interface NativeServerStarter extends ServerStarter
{
  /**
   * The directory holding the executable.
   */
  public File getExecutableHome();

  /**
   * The file name of the executable in its home.
   */
  public String getExecutableName();

  /**
   * Whether the class path is passed to the executable as a -classpath option.
   */
  public boolean includeClassPath();

  /**
   * Returns the command with the executable's own option added that makes its VM connect to the
   * debugger: family is the transport, option the JDWP option a Java launcher would take, port
   * the debugger's port.
   */
  public String addDebugOption(String command, String family, String option, String port);
}
