/*
 * Adapts the 5.1 setup for WebLogic 6.0 by swapping in the 6.0 name lookup, setup page and
 * settings. The name is the 6.0 server's registered short name, falling back to resource message
 * 46 as in 5.1. saveSettings fills a 6.0 settings object with the given install path plus the
 * compiler, BEA home, system password, server and domain values from the 6.0 property group, then
 * passes it to WebLogic60SetupPage. isEnabled is inherited, so enterprise features must be on here
 * too.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;

public class WebLogicSetup60 extends WebLogicSetup51 {

    public String getWebLogic60ShortName() {

        String shortName = ResourceMessages.getMessage(46);

        AppServer appServer = AppServerManager.getAppServer(
                WebLogic60SetupPage.getAppServerFullName());
        if (appServer != null)
        {
            shortName = appServer.getShortName();
        }
        return shortName;
    }

    /**
     * Added next to the inherited validateWebLogic51InstallDirectory, which still applies the 5.1
     * check but reports the 6.0 name because getName is overridden.
     */
    public String validateInstallDirectory(String directory) {
        return WebLogic60SetupPage.validateWebLogic60InstallDirectory(directory, this.getName());
    }

    public void saveSettings(String path) {
        // The 6.0 settings type extends the 5.1 one, so the inherited install-path and compiler
        // setters fill the shared fields.
        WebLogicSetup60Settings settings = new WebLogicSetup60Settings();
        settings.setInstallPath(path);

        settings.setUseExternalCompiler(
                WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_60.getBoolean());
        settings.setCompilerPath(
                WebLogicPropertyGroup.COMPILER_PATH_60.getValue());
        settings.setBeaHomePath(
               WebLogicPropertyGroup.BEA_HOME_60.getValue());
        settings.setSystemPassword(
               WebLogicPropertyGroup.SYSTEM_PASSWORD_60.getValue());
        settings.setServerName(
               WebLogicPropertyGroup.SERVER_NAME_60.getValue());
       settings.setDomainName(
              WebLogicPropertyGroup.DOMAIN_NAME_60.getValue());

        WebLogic60SetupPage.saveWebLogic60Settings(settings);
    }

    public PropertyPage getSetupPropertyPage(Browser ide) {
        return new WebLogic60SetupPage(ide, getName());
    }

    public String getName() {
        return getWebLogic60ShortName();
    }

    /**
     * A static method hides the 5.1 one rather than overriding it, so each class registers only
     * its own instance.
     */
    static public void initOpenTool(byte major, byte minor) {
        SetupManager.registerSetup(new WebLogicSetup60(),
                AppServerSetup.APPSERVER_SETUP_NAME);
    }

}
