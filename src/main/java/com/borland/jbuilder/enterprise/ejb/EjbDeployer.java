package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.ide.Browser;

/**
 * Defines the deployer interface.
 * <p>
 */
public interface EjbDeployer {

  /**
   * For a given project, deploy the ejb's specific to an
   * application server.
   * <p>
   * @param browser the browser context from which Deployment was initiated
   * @param ejbGrpNodes a String array of EJB Group file nodes which are
   * making up the production project
   */
  public void deploy(Browser browser, String[] ejbGrpNodes);
} // EjbDeployer
