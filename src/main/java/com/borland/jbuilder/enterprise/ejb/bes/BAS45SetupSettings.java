/*
 * Holds the 4.5 server setup choices passed to the save routine: app server name, install path,
 * and two VisiBroker configuration flags. The constructor's defaults are modify-configuration
 * true, make-default false, and both strings null.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

public class BAS45SetupSettings
{

  public void setAppServerName(String appServerName)
  {
    this.appServerName = appServerName;
  }

  public String getAppServerName()
  {
    return appServerName;
  }

  public void setModifyVisiBrokerConfiguration(boolean consolidate)
  {
    modifyVisiBrokerConfiguration = consolidate;
  }

  public boolean getModifyVisiBrokerConfiguration()
  {
    return modifyVisiBrokerConfiguration;
  }

  public void setMakeVisiBrokerDefaultConfiguration(boolean makeDefault)
  {
    makeVisiBrokerDefaultConfiguration = makeDefault;
  }

  public boolean getMakeVisiBrokerDefaultConfiguration()
  {
    return makeVisiBrokerDefaultConfiguration;
  }

  public void setInstallPath(String path)
  {
    installPath = path;
  }

  public String getInstallPath()
  {
    return installPath;
  }

  // constructor
  public BAS45SetupSettings()
  {
    makeVisiBrokerDefaultConfiguration = false;
    // Modifying the VisiBroker configuration is on by default; BASSetup45.saveSettings sets both
    // flags explicitly anyway.
    modifyVisiBrokerConfiguration = true;
    appServerName = null;
  }

  private String appServerName;
  private boolean modifyVisiBrokerConfiguration;
  private boolean makeVisiBrokerDefaultConfiguration;
  private String installPath = null;

}
