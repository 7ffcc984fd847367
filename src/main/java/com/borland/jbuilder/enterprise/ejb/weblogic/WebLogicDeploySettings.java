/*
 * Holds the WebLogic deploy settings: the base command-line settings plus a deploy password and
 * unit name, both starting as empty strings. isComplete treats the settings as usable only when
 * both are non-null and non-empty. The action constants are the words the deployer places into the
 * command line.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.primetime.vfs.Url;

public class WebLogicDeploySettings extends CommandLineDeploySettings
{

  private String deployPassword = "";
  private String deployUnitName = "";

  /**
   * Action strings compared with equals by the controls and the deployer. The redeploy action is
   * spelled "update".
   */
  public final static String DEPLOY_LIST_ACTION = "list";
  public final static String DEPLOY_UNDEPLOY_ACTION = "undeploy";
  public final static String DEPLOY_REDEPLOY_ACTION = "update";
  public final static String DEPLOY_DEPLOY_ACTION = "deploy";
  // Deployment main class
  public static final String DEPLOY_MAIN_CLASS = "weblogic.deploy";

// ======================= Class implementation  =====================================

  // Produces a unit name from the URL's name without its extension.
  public static String getDeployUnitNameBasedOnUrlName(Url url)
  {
    return EnterpriseUtils.getUrlNameNoExtension(url);
  }

  /**
   * Is there enough information to perform command?
   */
  public boolean isComplete()
  {
    return (
      getDeployPassword() != null && !"".equals(getDeployPassword())
      && getDeployUnitName() != null && !"".equals(getDeployUnitName())
    );
  }

  public void setDeployUnitName(String name)
  {
    deployUnitName = name;
  }

  public String getDeployUnitName()
  {
    return deployUnitName;
  }

  public void setDeployPassword(String password)
  {
    deployPassword = password;
  }

  public String getDeployPassword()
  {
    return deployPassword;
  }

  public WebLogicDeploySettings(String action, String password, String deployUnitName, String options,
    String vmParams)
  {
    // The fourth base argument is passed as null.
    super(action, options, vmParams, null);
    this.deployPassword = password;
    this.deployUnitName = deployUnitName;
  }
  
  public WebLogicDeploySettings()
  {
    // Starts on the deploy action with an empty password and unit name.
    super(DEPLOY_DEPLOY_ACTION);
  }
}
