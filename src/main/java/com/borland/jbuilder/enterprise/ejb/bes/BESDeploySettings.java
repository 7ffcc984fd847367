package com.borland.jbuilder.enterprise.ejb.bes;

/**
 * Action names and the main class used to run the server's deployment tool.
 */
public class BESDeploySettings {


  /**
   * Constant for deploy list action
   */
  public static final String DEPLOY_LIST_ACTION        = "list";

  /**
   * Constant for undeploy action
   */
  public static final String DEPLOY_UNDEPLOY_ACTION    = "unload";

  /**
   * Constant for redeploy action
   */
  public static final String DEPLOY_REDEPLOY_ACTION    = "reload";

  /**
   * Constant for deploy action
   */
  public static final String DEPLOY_DEPLOY_ACTION      = "load";

  /**
   * Main class to deploy(undeploy/redeploy/...)EARs
   */
  public static final String DEPLOY_MAIN_CLASS         = "com.inprise.ejb.util.Deploy";

}
