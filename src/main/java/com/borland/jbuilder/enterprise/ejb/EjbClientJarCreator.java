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
   * @param ejbGrpNodes a String array of EJB Group file nodes which are
   * making up the production project
   */
  public void createClientJar(String[] ejbGrpNodes);
} // EjbClientJarCreator
