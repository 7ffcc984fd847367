package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.vfs.Url;

/**
 * Interface defining a servlet framework.
 * This allows for different implementations of the servlet framework.
 *
 */
public interface ServletFramework
{
  /**
   * Returns the paths the framework needs for the given project.
   */
  public PathSet getPathSet(JBProject project, boolean configured);

  /**
   * Location of the framework on disk.
   */
  public Url getFrameworkHome();

  /**
   * Gets the url that the Framework will use to start the application server.
   */
  public String getStartUrl();

  /**
   * The search path for source used in compilation.
   */
  public String getSourcePath();

  /**
   * The search path for classes used in compilation.
   */
  public String getClassPath();

  /**
   * Method called after changing configuration parameters.
   *
   * Performs any necessary setup, such as generating configuration files used by the
   * web server, or preparing the server to be started.
   *
   */
  public void prepare();

  /**
   * Attempts to configure the web server before it is started.
   *
   * @param project the project to be configured
   * @return true if there was a project configuration
   */
  public boolean attemptDefaultConfiguration(JBProject project);

  /**
   * Attempts to configure the web server before it is started, using an already existing configuration file.
   *
   * @param url The url of the file that we should attempt to build the configuration from.
   * @return true if we were able to configure, false if the file wasnt right, or we couldnt do it.
   */
  public boolean attemptConfiguration(Url url);

  /**
   * Configure the server prior to allowing start.
   * @param project the project to be configured
   * @param descriptor the descriptor to be configured
   */
  public boolean configure(JBProject project, ServerDescriptor descriptor);

  /**
   * Enables the framework with this project.
   * This adds or removes the necessary paths, folders, etc. to make it work with this project.
   */
  public void enableFramework(JBProject project, boolean enable);

}
