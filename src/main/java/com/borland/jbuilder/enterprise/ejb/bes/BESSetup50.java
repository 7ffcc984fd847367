/*
 * Registers setup support for the 5.0 server and passes validation, page creation and settings
 * saving to static helpers on BESSetupPropertyPage. Its display name comes from the registered
 * server's short name, and a string-table default is used when that server is not found.
 * saveSettings turns a bare install path into a full settings object with fixed choices before
 * saving.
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
import java.util.Vector;

public class BESSetup50
    extends Setup
{
    public boolean isValidConfigFile(boolean complain, Vector configMessages, String location) {
        return BESSetupPropertyPage.isValidConfigFile(complain, configMessages, location);
    }

    private String getAppServerShortName() {
        // This default name is kept only when AppServerManager has no server registered under the
        // 5.0 full name.
        String appServerName = StringTable.getString(64);
        AppServer server = AppServerManager.getAppServer(BESSetupPropertyPage.getBES50AppServerFullName());
        if (null != server) {
            appServerName = server.getShortName();
        }
        return appServerName;
    }
    public void saveSettings(String installPath, Component component) {

        // Saving from just an install path uses fixed choices: setup enabled, broker tool added,
        // the default configuration left unchanged, and the existing configuration modified.
        BESSetupSettings settings = new BESSetupSettings();
        settings.setInstallPath(installPath);
        settings.setEnableSetup(true);
        settings.setAddSonicMQBrokerTool(true);
        settings.setMakeVisiBrokerDefaultConfiguration(false);
        settings.setModifyVisiBrokerConfiguration(true);
        settings.setAppServerName(getAppServerShortName());

        BESSetupPropertyPage.saveBES50Settings(settings
            , null
            , Browser.getActiveBrowser()
            , null
            , component);
    }

    public String validateInstallDirectory(String installPath) {
        // getName supplies the resolved short name, so validation messages and the setup page use
        // the same name.
        return BESSetupPropertyPage.validateBES50InstallDirectory(installPath, getName());
    }

    public PropertyPage getSetupPropertyPage(Browser backgroundFrame) {
        return new BESSetupPropertyPage(backgroundFrame, getName());
    }

    /**
     * This setup is offered only when enterprise features are enabled.
     */
    public boolean isEnabled() {
        return JBuilderInfo.isEnterpriseEnabled();
    }

    public String getName() {
        return getAppServerShortName();
    }

    public static void initOpenTool(byte major, byte minor) {
        // Registers under the shared APPSERVER_SETUP_NAME group, alongside other
        // application-server setups.
        SetupManager.registerSetup(new BESSetup50(), AppServerSetup.APPSERVER_SETUP_NAME);
    }


}
