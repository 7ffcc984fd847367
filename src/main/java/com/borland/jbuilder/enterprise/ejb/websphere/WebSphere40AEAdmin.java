package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.io.File;

/** Implements admin page for WebSphere 4.0 Advanced Edition. */
class WebSphere40AEAdmin extends WebSphere40Admin
{
    /**
     * This field hides the superclass field of the same name. Code in WebSphere40Admin still sees
     * its own copy.
     */
    protected WebSphereSetup40Settings initialSettings = new WebSphereSetup40Settings();

    /**
     * A static method hides, not overrides, the superclass one. The AE validateInstallDirectory
     * below must call this one explicitly. The edition check is the reverse of the single-server
     * page: a single-server install is rejected.
     */
    public static String validateWebSphere40InstallDirectory(String websphereInstallDirectory, String appServerName)
    {
        String websphereError = null;

        // Check for non-empty paths
        if (websphereInstallDirectory.length() == 0)
            websphereError = WebSphereResources.getString(72);

        if (websphereError == null)
        {
            File libDirectory = new File(websphereInstallDirectory + "/lib/websphere.jar");
            if (!libDirectory.exists())
                websphereError = AppServerSetupPropertyPage.getErrorMessageInvalidInstallNoFile(appServerName, libDirectory.getPath());
        }
        else
        {
            // An empty path returns message 72 at once, without touching the disk.
            return websphereError;
        }

        // Check whether it is an AE installation
        if (websphereError == null && isSingleServer(websphereInstallDirectory))
            websphereError = Strings.format(WebSphereResources.getString(32), appServerName);

        return websphereError;

    }

    /**
     * Same steps as saveWebSphere40Settings, but writes the _AE properties. The install path is
     * always stored, while JDK and DB2 paths are stored only when non-empty.
     */
    public static void saveWebSphere40AESettings(WebSphereSetup40Settings settings, boolean createLibs)
    {
        // save the install path as a global property
        WebSpherePropertyGroup.INSTALL_PATH_40_AE.setValue(settings.getInstallPath());

        // save off the ibm jdk location
        String jdkInstallPath = settings.getIbmJdkInstallPath();
        if (jdkInstallPath != null && !"".equals(jdkInstallPath))
        {
            // Stored before the JDKPathSet is built, so it stays set even when an
            // InvalidUrlException skips the rest.
            WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_40_AE.setValue(jdkInstallPath);

            // set up the jdk version global prop, so that when the app server changes we
            // have the right jdk
            try
            {
                // Create a new JDKPathSet from the specified path and save it.
                // If the path is invalid, this will throw an InvalidUrlException
                // and nothing will be saved.
                JDKPathSet newJdkPathSet = new JDKPathSet(new Url("file", jdkInstallPath));
                newJdkPathSet.save();

                // get the global property containing the jdk version, and
                // set it to the new JDK
                WebSphereAppServer40AE appServer = getWebSphereAppServer40AE();
                if (appServer != null)
                    appServer.getJdkVersionGlobalProperty().setValue(newJdkPathSet.getName());

                // make sure javac is added to the right global property so we can use it later
                addJdk(newJdkPathSet);
            }
            catch (InvalidUrlException e)
            {
                // the jdk was bad, not much we can do now
            }
        }

        // save off the DB2 location
        String db2InstallPath = settings.getDb2InstallPath();
        if (db2InstallPath != null && !"".equals(db2InstallPath))
            WebSpherePropertyGroup.DB2_INSTALL_PATH_40_AE.setValue(db2InstallPath);

        // init the available db types
        WebSphereSetup40.checkInitializeAvailableDbTypes();

        // get the appropriate appserver from the application server manager
        // and process
        AppServer appServer = AppServerManager.getAppServer(getAppServerFullName40AE());
        // The lookup uses the AE full name with no type check, unlike getWebSphereAppServer40AE.
        if (appServer != null)
        {
            if (createLibs)
                appServer.createLibrariesFromSetup(settings.getInstallPath());

            appServer.setSetupCompleted(true);
        }
    }

    static WebSphereAppServer40AE getWebSphereAppServer40AE()
    {
        AppServer appServer = AppServerManager.getAppServer(getAppServerFullName40AE());
        // Returns null when the registered server is missing or not a WebSphereAppServer40AE.
        if (appServer instanceof WebSphereAppServer40AE)
            return (WebSphereAppServer40AE)appServer;
        else
            return null;
    }

    static String getAppServerFullName40AE()
    {
        return AppServer.makeFullName(WebSphereAppServer40AE.APP_SERVER_NAME, WebSphereAppServer40AE.APP_SERVER_VERSION);
    }

    // overrides
    protected MultipleNodeProperty getDeployVmParametersNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_40_AE;
    }

    protected GlobalProperty getDeployVmParametersGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40_AE;
    }

    protected GlobalProperty getDb2InstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.DB2_INSTALL_PATH_40_AE;
    }

    protected GlobalProperty getIbmJdkInstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_40_AE;
    }

    protected GlobalProperty getInstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.INSTALL_PATH_40_AE;
    }

    protected String getWebSphereAppServerFullName()
    {
        return getAppServerFullName40AE();
    }

    protected String validateDb2InstallDirectory(String db2InstallDirectory)
    {
        String errMsg = null;

        //DB2 card is always enabled in AE, so no need to check for empty

        errMsg = validateWebSphereDb2InstallDirectory(db2InstallDirectory);

        // The DB2 path is validated even when empty.
        return errMsg;
    }

    protected String validateIbmJdkInstallDirectory(String ibmJDKInstallDirectory)
    {
        return validateWebSphere40IbmJdkInstallDirectory(ibmJDKInstallDirectory);
    }

    /**
     * Overridden so the AE static check is used. The inherited method calls the single-server
     * version.
     */
    protected String validateInstallDirectory(String websphereInstallDirectory)
    {
        return validateWebSphere40InstallDirectory(websphereInstallDirectory, appServerName);
    }

    /**
     * Mirrors the superclass but saves to the AE properties and updates the AE server. The
     * superclass writeProperties is not called, so the 4.0 properties are untouched.
     */
    public void writeProperties()
    {
        // if we haven't been dirtied, then we should not write out the settings
        if (!isModified())
            return;

        WebSphereSetup40Settings newSettings = new WebSphereSetup40Settings();
        newSettings.setInstallPath(getInstallPathText());
        newSettings.setIbmJdkInstallPath(getIbmJdkInstallPathText());
        newSettings.setDb2InstallPath(getDb2InstallPathText());
        newSettings.setAppServerName(appServerName);

        // save off our settings
        saveWebSphere40AESettings(newSettings, false);
        updateWebSphereAppServer(getWebSphereAppServer40AE());
    }

    // *******************************************************************************************
    // constructor/constructor helpers

    public WebSphere40AEAdmin(Browser browser, String appServerName)
    {
        super(browser, appServerName);
    }
}
