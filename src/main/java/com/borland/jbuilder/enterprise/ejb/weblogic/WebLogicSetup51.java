/*
 * Registers a WebLogic 5.1 entry in the IDE's app-server setup group, enabled only when enterprise
 * features are on. Its display name is the registered server's short name, worked out again on
 * each call, and it is passed to both the setup property page and install-directory validation.
 * saveSettings bundles the given install path with the current external-compiler flag and compiler
 * path from WebLogicPropertyGroup, then hands the bundle to AppServerSetupPage to store.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;

public class WebLogicSetup51 extends Setup {
    // Falls back to a default resource message when the app server is not registered.
    private String getAppServerShortName() {
        String shortName = ResourceMessages.getMessage(46);

        AppServer appServer = AppServerManager.getAppServer
            (AppServerSetupPage.getWebLogic51FullName());
        if (appServer != null) {
            shortName = appServer.getShortName();
        }
        return shortName;
    }

    public String validateWebLogic51InstallDirectory(String directory) {
        // Validation messages use getName(), so a subclass that overrides getName changes the name
        // reported here too.
        return AppServerSetupPage.validateWebLogic51InstallDirectory(directory, getName());
    }


    /**
     * Only the install path comes from the caller; the compiler choice and path are read from the
     * 5.1 property values as they stand at call time.
     */
    public void saveSettings(String path) {
        WebLogicSetup51Settings settings = new WebLogicSetup51Settings();
        settings.setInstallPath(path);

        settings.setUseExternalCompiler(
                WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_51.getBoolean());
        settings.setCompilerPath(
                WebLogicPropertyGroup.COMPILER_PATH_51.getValue());

        AppServerSetupPage.saveWebLogic51Settings(settings);
    }

    public PropertyPage getSetupPropertyPage(Browser ide) {
        return new AppServerSetupPage(ide, getName());
    }

    public boolean isEnabled() {
        return JBuilderInfo.isEnterpriseEnabled();
    }

    /**
     * Not cached, so the name follows whether the 5.1 server is registered at the moment of each
     * call.
     */
    public String getName() {
        return getAppServerShortName();
    }

    /**
     * The version arguments are ignored; a fresh instance is registered under the shared
     * app-server setup name.
     */
    static public void initOpenTool(byte major, byte minor) {
        SetupManager.registerSetup(new WebLogicSetup51(), AppServerSetup.APPSERVER_SETUP_NAME);
    }
}
