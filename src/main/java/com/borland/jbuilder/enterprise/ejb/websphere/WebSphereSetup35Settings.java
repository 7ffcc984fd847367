/*
 * Holds WebSphere 3.5 setup values in four fields that start as null.
 * WebSphereSetup35.saveSettings fills them and hands the object to
 * WebSphereSetup35Page.saveWebSphere35Settings.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

public class WebSphereSetup35Settings {

  // instance variables holding the values for the WebSphere AppServerSetup.

  String installPath = null;

  /**
   * Stays null when saveSettings finds no JDK subdirectory under the install path; saveSettings
   * never sets the DB2 path.
   */
  String ibmJdkInstallPath = null;

  String db2InstallPath = null;
  String appServerName = null;

  public void setAppServerName(String appServerName) {
    this.appServerName = appServerName;
  }

  public String getAppServerName() {
    return appServerName;
  }

  public void setDb2InstallPath(String db2InstallPath) {
    this.db2InstallPath = db2InstallPath;
  }

  public String getDb2InstallPath() {
    return db2InstallPath;
  }

  public void setIbmJdkInstallPath(String jdkInstallPath) {
    this.ibmJdkInstallPath = jdkInstallPath;
  }

  public String getIbmJdkInstallPath() {
    return ibmJdkInstallPath;
  }

  public void setInstallPath(String installPath) {
    this.installPath = installPath;
  }

  public String getInstallPath() {
    return installPath;
  }

  public WebSphereSetup35Settings() {
  }
}
