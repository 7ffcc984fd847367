/*
 * Holds the choices for setting up the application server as a plain bean: each field has one
 * getter and one setter, and the constructor sets the defaults. Nothing is validated, so any
 * string, including null, is stored as given.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

public class BESSetupSettings {
  
  private String appServerName;
  public void setAppServerName(String appServerName) {
    this.appServerName = appServerName;
  }
  public String getAppServerName(){
    return appServerName; 
  } 
  
  private boolean modifyVisiBrokerConfiguration;
  public void setModifyVisiBrokerConfiguration(boolean modifyVisiBrokerConfiguration) {
    this.modifyVisiBrokerConfiguration = modifyVisiBrokerConfiguration;
  }
  public boolean getModifyVisiBrokerConfiguration(){
    return modifyVisiBrokerConfiguration; 
  } 
  
  private boolean makeVisiBrokerDefaultConfiguration;
  public void setMakeVisiBrokerDefaultConfiguration(boolean makeVisiBrokerDefaultConfiguration) {
    this.makeVisiBrokerDefaultConfiguration = makeVisiBrokerDefaultConfiguration;
  }
  public boolean getMakeVisiBrokerDefaultConfiguration(){
    return makeVisiBrokerDefaultConfiguration; 
  } 
  
  private boolean addSonicMQBrokerTool;
  public void setAddSonicMQBrokerTool(boolean addSonicMQBrokerTool) {
    this.addSonicMQBrokerTool = addSonicMQBrokerTool;
  }
  public boolean getAddSonicMQBrokerTool(){
    return addSonicMQBrokerTool; 
  } 

  private boolean enableSetup;
  public void setEnableSetup(boolean enableSetup) {
	  this.enableSetup = enableSetup;
  }
  public boolean getEnableSetup() {
	  return enableSetup;
  }

  private String installPath=null;
  public void setInstallPath(String installPath) {
  	this.installPath = installPath;
  }
  public String getInstallPath() {
  	return installPath;
  }
  
  /**
   * Defaults: setup enabled, add the SonicMQ broker tool and modify the VisiBroker configuration
   * are on, making it the default VisiBroker configuration is off, and no server name is set;
   * installPath stays null from its initializer.
   */
  public BESSetupSettings() {
    enableSetup = true;
    addSonicMQBrokerTool = true;
    makeVisiBrokerDefaultConfiguration = false;
    modifyVisiBrokerConfiguration = true;
    appServerName = null;
  }
}
