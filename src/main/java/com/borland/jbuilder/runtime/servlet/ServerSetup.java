package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;

/**
 * Allows one to specify classpath, compilation, and configuration to a web
 * server.  May also provide web server control such as stop and start.
 * This is a runtime feature of the JBuilder IDE only.
 */

public interface ServerSetup
{
  /**
   * Returns the Jsp compiler to be used for compilation otherwise null.
   */
  public JspCompiler getJspCompiler();

  /**
   * Intended to provide the classpath for running jsp server.
   */
  public String getJspClassPath();

  /**
   * Returns the Jsp implementation class for the currently set Jsp
   * compiler.
   */
  public String getJspImplementationClass();

  /**
   * The search path for classes used in compilation.
   */
  public String getClassPath();

  /**
   * The search path for source used in compilation.
   */
  public String getSourcePath();

  /**
   * List of packages required for the execution of the server.
   */
  public String[] getPackages();

  /**
   * Enables users to specify 'ad-hoc' configuration parameters of the servlet
   * container.
   */
  public boolean configure();

  /**
   * Attempts to configure the web server before it is started.
   */
  public boolean attemptDefaultConfiguration();

  /**
   * Returns the array of deployment descriptors for this servlet engine.
   */
  public DeploymentDescriptorSupport[] getDeploymentDescriptors();

  /**
   * Returns whether the server setup is configured.
   */
  public boolean isConfigured();

  /**
   * Classpath entries for running the servlet engine.
   */
  public PathSet getServletApiPathSet();

  /**
   * Returns the Java Servlet minor version number.
   * For example, return "3" for servlet 2.3
   */
  public int getServletMinorVersion();

  /**
   * Returns the Java Servlet major version number.
   * For example, return "2" for servlet 2.3
   */
  public int getServletMajorVersion();

  /**
   * Gets a new instance of the server starter.
   */
  public ServerStarter newStarter();

  /**
   * Allows fixing up the classpath used for the webserver.
   */
  public String fixupClassPath(String input);
}
