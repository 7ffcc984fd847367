package com.borland.jbuilder.enterprise.ejb;

/**
 * Defines the EJBClientJar creation interface.
 * <p>
 *
 */
public interface EjbClientJarCreator {

  /**
   * For a given project, generate the ejb client jar specific to an
   * application server.
   * <p>
   * @param ejbJars the file paths of the jars of the project's EJB modules
   */
  public void createClientJar(String[] ejbJars);
} // EjbClientJarCreator
