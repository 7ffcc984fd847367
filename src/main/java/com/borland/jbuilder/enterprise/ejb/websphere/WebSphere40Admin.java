/*
 * Settings page for a WebSphere 4.0 single-server installation that checks the install, IBM JDK
 * and DB2 directories and stores them in the 4.0 global properties. Validation looks for key files
 * on disk, and isSingleServer reads the installation's product.xml to confirm the edition.
 * writeProperties copies the page's text fields into a settings object, and
 * saveWebSphere40Settings writes the paths, registers the JDK, initializes the DB types, then
 * marks the app server's setup complete. The overridden getters return the 4.0-specific properties
 * and server name in place of the inherited ones.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.runtime.servlet.XmlConfigHelper;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Implements admin page for WebSphere 4.0 single server installations. */
class WebSphere40Admin extends WebSphereSetup35Page
{
    protected WebSphereSetup40Settings initialSettings = new WebSphereSetup40Settings();

    /**
     * Walks websphere, appserver, edition and value in product.xml, taking the first match at each
     * level, and returns true only when that value's first text node is exactly "AEs". As a side
     * effect it records the appserver version in INSTALL_VERSION_STRING_40, but only for
     * single-server installs. A missing file or any parse failure returns false.
     */
    public static boolean isSingleServer(String installDirectory)
    {
        boolean singleServer = false;

        // find the edition indicator
        String productXmlPath = installDirectory;
        // Adds exactly one separator, so "/opt/WebSphere" and "/opt/WebSphere/" both become
        // "/opt/WebSphere/properties/com/ibm/websphere/product.xml".
        if (!productXmlPath.endsWith("/"))
            productXmlPath += "/";
        productXmlPath += "properties/com/ibm/websphere/product.xml";

        try
        {
            Url xmlUrl = new Url("file", productXmlPath);
            if (VFS.exists(xmlUrl))
            {
                // The bytes returned by stripDtdFromXml are parsed, not the file itself.
                byte bytes[] = XmlConfigHelper.stripDtdFromXml(xmlUrl);
                InputSource is = new InputSource(new ByteArrayInputStream(bytes));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                org.w3c.dom.Document orginalResultsDoc = null;
                orginalResultsDoc = builder.parse(is);
                if (orginalResultsDoc != null)
                {
                    Element document = orginalResultsDoc.getDocumentElement();
                    Element websphere = null;

                    // The root element may be websphere itself, or websphere may be nested
                    // anywhere below it, in which case the first one found in document order is
                    // used.
                    if (document.getTagName().equals("websphere"))
                    {
                        websphere = document;
                    }
                    else
                    {
                        NodeList websphereNodes = document.getElementsByTagName("websphere");
                        if (websphereNodes != null && websphereNodes.getLength() > 0)
                            websphere = (Element)websphereNodes.item(0);
                    }

                    if (websphere != null)
                    {
                        NodeList appserverNodes = websphere.getElementsByTagName("appserver");
                        if (appserverNodes != null && appserverNodes.getLength() > 0)
                        {
                            Element appserver = (Element)appserverNodes.item(0);
                            NodeList editionNodes = appserver.getElementsByTagName("edition");
                            if (editionNodes != null && editionNodes.getLength() > 0)
                            {
                                Element edition = (Element)editionNodes.item(0);
                                NodeList valueNodes = edition.getElementsByTagName("value");
                                if (valueNodes != null && valueNodes.getLength() > 0)
                                {
                                    Element value = (Element)valueNodes.item(0);
                                    Node firstChild = value.getFirstChild();
                                    // The comparison is case-sensitive and does no trimming, so a
                                    // value such as " AEs " with surrounding whitespace is not
                                    // treated as single-server.
                                    if (firstChild != null)
                                        singleServer = "AEs".equals(firstChild.getNodeValue());
                                }
                            }

                            // capture version while we are in the file
                            if (singleServer)
                            {
                                // Only reached for single-server installs, so other editions leave
                                // the stored version string unchanged.
                                NodeList versionNodes = appserver.getElementsByTagName("version");
                                if (versionNodes != null && versionNodes.getLength() > 0)
                                {
                                    Element version = (Element)versionNodes.item(0);
                                    Node firstChild = version.getFirstChild();
                                    if (firstChild != null)
                                    {
                                        String versionText = firstChild.getNodeValue();
                                        // An empty version text also leaves the previously stored
                                        // version in place.
                                        if (versionText != null && !"".equals(versionText))
                                            WebSpherePropertyGroup.INSTALL_VERSION_STRING_40.setValue(versionText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // If an exception happens after the edition was matched, for example while reading the
            // version, the method still returns true.
            e.printStackTrace();
        }

        return singleServer;
    }

    /**
     * Returns null when valid, otherwise a message. An empty path gives message 13. Otherwise the
     * directory must contain jre/lib/rt.jar. The failure message names both the rt.jar and
     * lib/tools.jar paths, though only rt.jar is checked.
     */
    public static String validateWebSphere40IbmJdkInstallDirectory(String jdkInstallDirectory)
    {
        String jdkError = null;
        // check for zero length
        if (jdkInstallDirectory.length() == 0)
            jdkError = WebSphereResources.getString(13);

        // look for rt.jar
        if (jdkError == null)
        {
            File rtJar = new File(jdkInstallDirectory + "/jre/lib/rt.jar");
            if (!rtJar.exists())
            {
                File toolsJar = new File(jdkInstallDirectory + "/lib/tools.jar");
                jdkError = Strings.format(WebSphereResources.getString(26) +
                                          WebSphereResources.getString(27) +
                                          WebSphereResources.getString(28), rtJar.getPath(), toolsJar.getPath());
            }
        }

        return jdkError;
    }

    public static String validateWebSphere40InstallDirectory(String websphereInstallDirectory, String appServerName)
    {
        String websphereError = null;
        String appServerShortName = getWebSphereAppServer40().getShortName();

        // Check for non-empty paths
        if (websphereInstallDirectory.length() == 0)
            websphereError = WebSphereResources.getString(72);

        // Each check runs only when the previous one passed, so the caller gets the first failure:
        // empty path, then missing lib/websphere.jar, then an edition other than single-server.
        if (websphereError == null)
        {
            File libDirectory = new File(websphereInstallDirectory + "/lib/websphere.jar");
            if (!libDirectory.exists())
                websphereError = AppServerSetupPropertyPage.getErrorMessageInvalidInstallNoFile(appServerName, libDirectory.getPath());
        }

        // Check whether it is a single server installation
        if (websphereError == null && !isSingleServer(websphereInstallDirectory))
            websphereError = Strings.format(WebSphereResources.getString(34), appServerName);

        return websphereError;
    }

    /**
     * The install path is always written, even when empty. The JDK and DB2 paths are written only
     * when non-empty, so a blank field keeps the earlier stored value.
     */
    public static void saveWebSphere40Settings(WebSphereSetup40Settings settings, boolean createLibs)
    {
        // save the install path as a global property
        WebSpherePropertyGroup.INSTALL_PATH_40.setValue(settings.getInstallPath());

        // save off the ibm jdk location
        String jdkInstallPath = settings.getIbmJdkInstallPath();
        if (jdkInstallPath != null && !"".equals(jdkInstallPath))
        {
            // The JDK path property is written before the JDKPathSet is built, so it stays saved
            // even when the URL is rejected below.
            WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_40.setValue(jdkInstallPath);

            // set up the jdk version global prop, so that when the app server changes we
            // have the right jdk
            try
            {
                // Create a new JDKPathSet from the specified path and save it.
                // If the path is invalid, this will throw an InvalidUrlException
                // and nothing will be saved.
                JDKPathSet newJdkPathSet = new JDKPathSet(new Url("file", jdkInstallPath));
                // If the Url or JDKPathSet construction throws InvalidUrlException, this save is
                // skipped, along with the JDK version property and addJdk.
                newJdkPathSet.save();

                // get the global property containing the jdk version, and
                // set it to the new JDK
                WebSphereAppServer40 appServer = getWebSphereAppServer40();
                // With no registered 4.0 app server, the JDK is still saved and added, but no
                // server's JDK version property is changed.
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
            WebSpherePropertyGroup.DB2_INSTALL_PATH_40.setValue(db2InstallPath);

        // init the available db types
        WebSphereSetup40.checkInitializeAvailableDbTypes();

        // get the appropriate appserver from the application server manager
        // and process
        AppServer appServer = getWebSphereAppServer40();
        // When the 4.0 server is not registered, the properties above are still stored, but no
        // libraries are created and setup is not marked complete.
        if (appServer != null)
        {
            // writeProperties passes false here, so saving from this page never rebuilds
            // libraries.
            if (createLibs)
                appServer.createLibrariesFromSetup(settings.getInstallPath());

            appServer.setSetupCompleted(true);
        }
    }

    static WebSphereAppServer40 getWebSphereAppServer40()
    {
        AppServer appServer = AppServerManager.getAppServer(getAppServerFullName40());
        if (appServer instanceof WebSphereAppServer40)
            return (WebSphereAppServer40)appServer;
        else
            return null;
    }

    static String getAppServerFullName40()
    {
        return AppServer.makeFullName(WebSphereAppServer40.APP_SERVER_NAME, WebSphereAppServer40.APP_SERVER_VERSION);
    }

    protected String getWebSphereJDKSubdirectory()
    {
        return "java";
    }

    protected MultipleNodeProperty getDeployVmParametersNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_40;
    }

    protected GlobalProperty getDeployVmParametersGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40;
    }

    protected GlobalProperty getDb2InstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.DB2_INSTALL_PATH_40;
    }

    protected GlobalProperty getIbmJdkInstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_40;
    }

    protected GlobalProperty getInstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.INSTALL_PATH_40;
    }

    protected String getWebSphereAppServerFullName()
    {
        return getAppServerFullName40();
    }

    /**
     * The working directory is set after the inherited settings are applied, e.g.
     * "C:/WebSphere/AppServer" gives "C:/WebSphere/AppServer/bin".
     */
    protected void setAppServerSettings(AppServer appServer, String websphereInstallDirectory)
    {
        super.setAppServerSettings(appServer, websphereInstallDirectory);

        // init the working directory
        if (!websphereInstallDirectory.endsWith("/"))
            websphereInstallDirectory += "/";
        appServer.setWorkingDirectory(new Url("file", websphereInstallDirectory + "bin"));
    }

    protected String validateDb2InstallDirectory(String db2InstallDirectory)
    {
        String errMsg = null;

        // DB2 is optional for single-server installs: validation runs only when the DB2 text field
        // is non-empty. The field's text is tested, while the parameter is what gets validated.
        String db2InstallPathText = getDb2InstallPathText();
        if (db2InstallPathText != null && !"".equals(db2InstallPathText))
            errMsg = validateWebSphereDb2InstallDirectory(db2InstallDirectory);

        return errMsg;
    }

    protected String validateIbmJdkInstallDirectory(String ibmJDKInstallDirectory)
    {
        return validateWebSphere40IbmJdkInstallDirectory(ibmJDKInstallDirectory);
    }

    protected String validateInstallDirectory(String websphereInstallDirectory)
    {
        return validateWebSphere40InstallDirectory(websphereInstallDirectory, appServerName);
    }

    /**
     * Does nothing unless the page was modified. Values come from the current text fields, not
     * from initialSettings.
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
        saveWebSphere40Settings(newSettings, false);
        // Runs after the save, and is passed null when the 4.0 server is not registered.
        updateWebSphereAppServer(getWebSphereAppServer40());
    }

    public String getDescription()
    {
        // Builds the text from four resource strings: 80 is filled with the full server name, 81
        // with getAppServerName(), 82 is used as is, and 83 is filled with the appServerName
        // field.
        String result = Strings.format(WebSphereResources.getString(80),
                        getWebSphereAppServerFullName());
        result = result + Strings.format(WebSphereResources.getString(81), getAppServerName());
        result = result + WebSphereResources.getString(82);
        result = result + Strings.format(WebSphereResources.getString(83), appServerName);

        return result;
    }

    // *******************************************************************************************
    // constructor/constructor helpers

    public WebSphere40Admin(Browser browser, String appServerName)
    {
        super(browser, appServerName);
    }
}
