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

public class WebSphereSetup40 extends Setup {

  /**
   * JDK folder name under a 4.0 install, shared with the 4.0 AE setup.
   */
  public static final String JDK_SUBDIRECTORY_NAME_WS40 = "java";

  public WebSphereSetup40() {}

  /**
   * Initialize the specific property for the ejbdeploy option that allows the user
   * to select an alternate data base type. See which ones are available.
   *
   * @return the available values for the DB type property.
   */
  public static String[] checkInitializeAvailableDbTypes() {
    // Returns the stored DB type list, seeding the defaults on first use when it is null or empty.
    String[] availDbTypes = WebSpherePropertyGroup.EJBDEPLOY_AVAILABLE_DBTYPES.
        getValues();

    if (availDbTypes == null || availDbTypes.length == 0) {
      // property not set, so set it to its default values...
      availDbTypes = new String[] { "<default>", "SQL92", "SQL99",
          "DB2UDBWIN_V71",
          "DB2UDBOS390_V6", "DB2UDBAS400_V4R5", "ORACLE_V8", "INFORMIX_V92",
          "SYBASE_V1192",
          "MSSQLSERVER_V7", "MYSQL_V323"
      };

      // Persists the defaults so later calls return them without reseeding.
      WebSpherePropertyGroup.EJBDEPLOY_AVAILABLE_DBTYPES.setValues(availDbTypes);
    }
    // Reads back from the property rather than returning the local array, so callers see what was
    // stored.
    return WebSpherePropertyGroup.EJBDEPLOY_AVAILABLE_DBTYPES.getValues();
  }

  /**
   * Looks up the 4.0 server by the name WebSphere40Admin reports, defaulting to resource label 21
   * if none is registered.
   */
  private String resolveAppServerName() {
    // default to the resource label.
    String appServerName = WebSphereResources.getString(21);

    // prefer the short name of the registered WebSphere 4.0 AppServer
    AppServer appServer = AppServerManager.getAppServer(WebSphere40Admin.
        getAppServerFullName40());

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
    // Validation is delegated to the 4.0 admin page class, with the resolved name for messages.
    return WebSphere40Admin.validateWebSphere40InstallDirectory(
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
    websphereSetup40Settings.setInstallPath(installDir);

    // set appServerName
    String appServerName = resolveAppServerName();
    websphereSetup40Settings.setAppServerName(appServerName);

    // set ibmjdk
    String ibmJdkInstallPath = EnterpriseUtils.terminatePath(installDir) +
        JDK_SUBDIRECTORY_NAME_WS40;
    // JDK path is saved only if the "java" folder exists under the install directory.
    if (VFS.exists(new Url("file", ibmJdkInstallPath))) {
      websphereSetup40Settings.setIbmJdkInstallPath(ibmJdkInstallPath);
    }

    // DB2 path is never set here, so it is saved unset.
    WebSphere40Admin.saveWebSphere40Settings(websphereSetup40Settings, true);
  }

  /**
   * Override the method to get the actual setup property page to display in the dialog.
   * <p>
   * JBuilder base class method.
   */
  public PropertyPage getSetupPropertyPage(Browser browser) {
    // The admin class doubles as the setup property page.
    return new WebSphere40Admin(browser, this.getName());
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
    SetupManager.registerSetup(new WebSphereSetup40(),
                               AppServerSetup.APPSERVER_SETUP_NAME);
  }

}
