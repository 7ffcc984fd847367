package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;

import java.io.File;

/**
 * Handles the setup of a new iAS 6.0 app server.
 */
public class IAS60Setup
    extends Setup {

  //============================================================================
  // Public methods


  public IAS60Setup() {
  }

  /**
   * Validates a specifed install directory.
   *
   * @param installPath The install directory.
   * @return null if no error occurred or an error string.
   */
  public String validateInstallDirectory(String installPath) {
    String error = null;
    // A directory counts as a valid install only when ias/bin/iasdeploy exists, with a .bat suffix
    // on Windows.
    File file = new File(installPath + "/ias/bin/iasdeploy" +
                         (Platform.WIN32 ? ".bat" : ""));
    if (!file.exists()) {
      // The error message shows the absolute path of the missing file.
      error = Strings.format(ResourceStrings.getString(52) +
                             ResourceStrings.getString(53),
                             file.getAbsolutePath());
    }
    return error;
  }

  //============================================================================
  // Overridden methods
  public PropertyPage getSetupPropertyPage(Browser browser) {
    return new IAS60EnterpriseSetupPropertyPage(browser, getName(), this);
  }

  public boolean isEnabled() {
    return JBuilderInfo.isEnterpriseEnabled();
  }

  public String getName() {
    return IAS60AppServer.staticGetShortName();
  }

  /**
   * Registers the setup for the app server.
   */
  public static void initOpenTool(byte major, byte minor) {
    // The setup is registered regardless of edition; isEnabled limits it to enterprise builds.
    SetupManager.registerSetup(new IAS60Setup(),
                               AppServerSetup.APPSERVER_SETUP_NAME);
  }

}
