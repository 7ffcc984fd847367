package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

/**
 * Setup entry for WebSphere 4.0 AE; mirrors WebSphereSetup40 but uses WebSphere40AEAdmin and saves
 * the AE settings.
 */
public class WebSphereSetup40AE extends Setup {

  public WebSphereSetup40AE() {}

  /**
   * Falls back to resource label 21, the same label as the other setups, when no AE server is
   * registered.
   */
  private String resolveAppServerName() {
    // default to the resource label.
    String appServerName = WebSphereResources.getString(21);

    // prefer the short name of the registered WebSphere 4.0 AE AppServer
    AppServer appServer = AppServerManager.getAppServer(WebSphere40AEAdmin.
        getAppServerFullName40AE());

    if (appServer != null) {
      appServerName = appServer.getShortName();
    }
    return appServerName;
  }

  /**
   * Validates the WebSphere 4.0 install directory.
   * <p>
   * JBuilder base class method
   */
  public String validateInstallDirectory(String installDir) {
    return WebSphere40AEAdmin.validateWebSphere40InstallDirectory(
        installDir, this.getName());
  }

  /**
   * Persist the setup settings using the <b>installDir</b>.  Try to deduce other properties based
   * on <b>installDir</b>.
   * <p>
   * JBuilder base method.
   */
  public void saveSettings(String installDir) {
    // initialize WebSphereSetup[]Settings object with install directory.
    WebSphereSetup40Settings websphereSetup40Settings = new
        WebSphereSetup40Settings();
    // Reuses the 4.0 settings holder; AE has no settings class of its own.
    websphereSetup40Settings.setInstallPath(installDir);

    // set appServerName
    String appServerName = resolveAppServerName();
    websphereSetup40Settings.setAppServerName(appServerName);

    // set ibmjdk
    String ibmJdkInstallPath = EnterpriseUtils.terminatePath(installDir) +
        WebSphereSetup40.JDK_SUBDIRECTORY_NAME_WS40;
    if (VFS.exists(new Url("file", ibmJdkInstallPath))) {
      websphereSetup40Settings.setIbmJdkInstallPath(ibmJdkInstallPath);
    }

    // DB2 path stays unset; only the install path, name and optional JDK path are saved.
    WebSphere40AEAdmin.saveWebSphere40AESettings(websphereSetup40Settings, true);
  }

  /**
   * Override the method to get the actual setup property page to display in the dialog.
   * <p>
   * JBuilder base class method.
   */
  public PropertyPage getSetupPropertyPage(Browser browser) {
    return new WebSphere40AEAdmin(browser, this.getName());
  }

  /**
   * Override the method to return whether the setup is enabled.
   * <p>
   * JBuilder base class method.
   */
  public boolean isEnabled() {
    return JBuilderInfo.isEnterpriseEnabled();
  }

  /**
   * @return the short name of this setup.
   *         <p>
   *         JBuilder base class method.
   */
  public String getName() {
    return resolveAppServerName();
  }

  /**
   * Phase and major are ignored.
   */
  public static void initOpenTool(byte phase, byte major) {
    SetupManager.registerSetup(new WebSphereSetup40AE(),
                               AppServerSetup.APPSERVER_SETUP_NAME);
  }

}
