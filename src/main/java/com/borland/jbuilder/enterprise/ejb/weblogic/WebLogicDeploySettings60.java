/*
 * Adds a server name to the WebLogic deploy settings and makes a non-empty server name a further
 * requirement of isComplete.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

public class WebLogicDeploySettings60 extends WebLogicDeploySettings
{

  /**
   * Initialised from DEFAULT_SERVER_NAME at construction. Because that field is public, static and
   * not final, reassigning it changes the starting name of instances created afterwards.
   */
  private String deployServerName = DEFAULT_SERVER_NAME;

  // name of default server
  public static String DEFAULT_SERVER_NAME = "myserver";

  /**
   * Is there enough information to perform command?
   */
  public boolean isComplete() 
  {
    return (
      super.isComplete() 
      && getDeployServerName() != null && !"".equals(getDeployServerName())
    );
  }
  
  public void setDeployServerName(String serverName)
  {
    deployServerName = serverName;
  }

  public String getDeployServerName()
  {
    return deployServerName;
  }
  
  public WebLogicDeploySettings60(String action, String password, String unitName, String serverName,
    String options, String vmParams)
  {
    super(action, password, unitName, options, vmParams);
    this.deployServerName = serverName;
  }
  
  /**
   * Relies on the implicit super() call, so the action is deploy and the server name is the
   * current default.
   */
  public WebLogicDeploySettings60()
  {
  }
}
