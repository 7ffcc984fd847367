/*
 * Registers the 4.5 app server as a setup entry under the app-server setup group and delegates its
 * work to static helpers on BASSetupPropertyPage. Its name is the short name of the app server
 * registered under the 4.5 full name, or string 64 when none is registered. saveSettings builds a
 * BAS45SetupSettings from an install path and hands it to saveBAS45Settings, and validation and
 * the property page delegate in the same way.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Component;

public class BASSetup45 extends Setup
{
  private String getAppServerShortName()
  {
    // Fallback name, used when AppServerManager returns null for the 4.5 full name.
    String shortName = StringTable.getString(64);
    AppServer appServer = AppServerManager.getAppServer(BASSetupPropertyPage.getBAS45AppServerFullName());
    if (appServer != null)
    {
      shortName = appServer.getShortName();
    }
    return shortName;
  }

  public void saveSettings(String installPath, Component parent)
  {
    BAS45SetupSettings settings = new BAS45SetupSettings();
    settings.setInstallPath(installPath);
    // Never makes the VisiBroker configuration the default. Whether it is modified depends on what
    // the current 4.5 server allows.
    settings.setMakeVisiBrokerDefaultConfiguration(false);
    settings.setModifyVisiBrokerConfiguration(BASSetupPropertyPage.canModifyVisiBrokerConfiguration(BASSetupPropertyPage.getBAS45AppServer()));
    settings.setAppServerName(getAppServerShortName());

    BASSetupPropertyPage.saveBAS45Settings(settings, null, Browser.getActiveBrowser(), null, parent);
  }

  public String validateInstallDirectory(String installPath)
  {
    return BASSetupPropertyPage.validateBAS45InstallDirectory(installPath, getName());
  }

  public PropertyPage getSetupPropertyPage(Browser browser)
  {
    return new BASSetupPropertyPage(browser, getName());
  }

  /**
   * The entry is enabled only when enterprise features are enabled.
   */
  public boolean isEnabled()
  {
    return JBuilderInfo.isEnterpriseEnabled();
  }

  public String getName()
  {
    return getAppServerShortName();
  }

  public static void initOpenTool(byte major, byte minor)
  {
    SetupManager.registerSetup(new BASSetup45(),AppServerSetup.APPSERVER_SETUP_NAME);
  }
}
