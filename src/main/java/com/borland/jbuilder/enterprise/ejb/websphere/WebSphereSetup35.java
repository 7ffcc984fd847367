package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

/**
 * Setup entry for WebSphere 3.5, registered under the app server setup category.
 */
public class WebSphereSetup35 extends Setup {

  /**
   * The IBM JDK folder name inside the install directory differs on Linux, "IBMJava2-122" versus
   * "jdk".
   */
  public static final String JDK_SUBDIRECTORY_NAME_WS35 =
      Platform.LINUX ? "IBMJava2-122" : "jdk";

  public WebSphereSetup35() {}

  /**
   * Falls back to resource label 21 when no 3.5 app server is registered, so the name is never
   * null from this path unless the resource is.
   */
  private String resolveAppServerName() {
    // default to the resource label.
    String appServerName = WebSphereResources.getString(21);

    // prefer the short name of the registered WebSphere 3.5 AppServer
    AppServer appServer = WebSphereSetup35Page.getWebSphereAppServer();
    if (appServer != null) {
      appServerName = appServer.getShortName();
    }
    return appServerName;
  }

  /**
   * Validates the WebSphere 3.5 install directory.
   * <p>
   * JBuilder base class method
   */
  public String validateInstallDirectory(String installDir) {
    // Uses getName(), so validation messages carry the resolved app server name.
    return WebSphereSetup35Page.validateWebSphere35InstallDirectory(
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
    WebSphereSetup35Settings websphereSetup35Settings = new
        WebSphereSetup35Settings();
    websphereSetup35Settings.setInstallPath(installDir);

    // set appServerName
    String appServerName = resolveAppServerName();
    websphereSetup35Settings.setAppServerName(appServerName);

    // set ibmjdk
    String ibmJdkInstallPath = EnterpriseUtils.terminatePath(installDir) +
        JDK_SUBDIRECTORY_NAME_WS35;
    // IBM JDK path is recorded only when the folder exists; otherwise it stays null in the
    // settings.
    if (VFS.exists(new Url("file", ibmJdkInstallPath))) {
      websphereSetup35Settings.setIbmJdkInstallPath(ibmJdkInstallPath);
    }

    // DB2 path is never set here, so it is saved as null.
    WebSphereSetup35Page.saveWebSphere35Settings(websphereSetup35Settings, true);
  }

  /**
   * Override the method to get the actual setup property page to display in the dialog.
   * <p>
   * JBuilder base class method.
   */
  public PropertyPage getSetupPropertyPage(Browser browser) {
    return new WebSphereSetup35Page(browser, this.getName());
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
    // Resolved on each call, so the name changes once the app server registers.
    return resolveAppServerName();
  }

  /**
   * Phase and major are ignored; registration happens every time this runs.
   */
  public static void initOpenTool(byte phase, byte major) {

    SetupManager.registerSetup(new WebSphereSetup35(),
                               AppServerSetup.APPSERVER_SETUP_NAME);
  }

}
