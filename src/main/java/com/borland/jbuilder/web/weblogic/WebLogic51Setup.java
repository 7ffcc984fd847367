/*
 * Registers a WebLogic 5.1 server with the IDE and keeps its install directory and path settings
 * in global properties, stored relative to the IDE's install root. configure and
 * attemptDefaultConfiguration set the install root, reset the cached path strings and decide
 * validity through checkSetup, which looks for the license file. isConfigured caches that result,
 * rechecking only after one of those methods moves configureTime forward, and on success loads the
 * system password from weblogic.properties. Class path, source path and VM parameter strings are
 * built from the install root and the PathSet, and the starter and JSP compiler get this object to
 * read them.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.xml.WebXmlSupport;
import com.borland.jbuilder.wizard.common.WizardStringFormatter;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Classes;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

public class WebLogic51Setup implements ServerSetup {
    /**
     * Static, so one lookup serves every instance; it is filled on the first updateClassPath call.
     */
    static Class echoLoaderClass; // Cached lookup used by updateClassPath
    /**
     * Install-relative entries, in order, that getWebLogicClassPath joins into the
     * weblogic.class.path value.
     */
    private static final String[] webLogicJarPaths = {
          "lib/weblogic510sp8.jar",
          "classes",
          "license",
          "lib/weblogicaux.jar",
          "myserver/serverclasses",
    };
    /**
     * Set by loadSystemPassword; stays null when the properties file cannot be read or has no
     * system password entry.
     */
    private String systemPassword;
    /**
     * Reused buffer; getVMParameters clears it before each build, so only the latest result is
     * valid.
     */
    private StringBuffer vmParameters;

    /**
     * Turns the checked ClassNotFoundException into an Error so callers need no try block.
     */
    static Class loadClassOrFail(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Needs a non-null install root; isConfigured calls it only after checkSetup has confirmed
     * one.
     */
    protected void loadSystemPassword() {
        Properties props = new Properties();
        try {
            props.load(VFS.getInputStream(getWebLogicRootUrl().getRelativeUrl("weblogic.properties")));
            systemPassword = props.getProperty("weblogic.password.system");
        } catch (IOException ex) {
            systemPassword = null;
            ex.printStackTrace();
        }
    }

    protected String getSystemPassword() {
        return systemPassword;
    }

    protected String getPolicyFile() {
        return getServerFile("weblogic.policy");
    }

    /**
     * Returns the path in URL form, with '/' separators left as they are.
     */
    protected String getServerFile(String serverRelativePath) {
        return installRoot.getRelativeUrl(serverRelativePath).getFile();
    }

    protected String getInstallDirectory() {
        return installRoot.getFile().replace('/', File.separatorChar);
    }

    protected String getArguments() {
        return "";
    }

    protected String getMainClass() {
        return mainClassName;
    }

    /**
     * With install directory C:\wl on Windows this gives
     * C:\wl\lib/weblogic510sp8.jar;C:\wl\classes;... ending with C:\wl\myserver/serverclasses, as
     * the entries' own slashes are not converted.
     */
    protected String getWebLogicClassPath() {
        StringBuffer classPath = new StringBuffer(200);
        for (int i = 0; i < webLogicJarPaths.length; i++) {
            classPath.append(getInstallDirectory());
            classPath.append(File.separatorChar);
            classPath.append(webLogicJarPaths[i]);
            classPath.append(File.pathSeparatorChar);
        }
        // Drops the separator after the last entry; the array is never empty, so the length is
        // always at least one.
        classPath.setLength(classPath.length() - 1);
        return classPath.toString();
    }

    /**
     * A value with a space is quoted and escaped, so C:\Program Files becomes "-Dname=\"...\"" as
     * one argument; other values are appended as they are.
     */
    private void appendVmParameter(String name, String value) {
        vmParameters.append(" -D");
        vmParameters.append(name);
        vmParameters.append('=');
        if (value.indexOf(' ') >= 0) {
            vmParameters.append('"');
            vmParameters.append(WizardStringFormatter.escape(value));
            vmParameters.append('"');
        } else
            vmParameters.append(value);
    }

    protected String getVMParameters() {
        vmParameters.setLength(0);
        vmParameters.append("-ms64m -mx64m");
        appendVmParameter("weblogic.system.home", getInstallDirectory());
        appendVmParameter("weblogic.class.path", getWebLogicClassPath());
        vmParameters.append(" -Djava.security.manager");
        // The leading '=' produces -Djava.security.policy==file, which under the standard security
        // manager makes this file the only policy instead of adding it to the default ones.
        appendVmParameter("java.security.policy", '=' + getPolicyFile());
        return vmParameters.toString();
    }

    /**
     * isConfigured rechecks whenever this is not earlier than lastCheckTime; both start at 0, so
     * the first call always checks.
     */
    private long configureTime;
    private long lastCheckTime;
    /**
     * Shared by all instances; getDeploymentDescriptors hands out this same array.
     */
    private static final DeploymentDescriptorSupport[] descriptorSupports = {
          new WebXmlSupport(),
          new WebLogicXmlSupport(510),
    };

    /**
     * Null until loadSettings or configure sets it; propertyInstallRoot is the base the stored
     * relative paths are resolved against.
     */
    private Url installRoot;
    private final Url propertyInstallRoot;
    private PathSet pathSet = new PathSet(productId);

    protected Url getWebLogicRootUrl() {
        return installRoot;
    }

    /**
     * Properties written before an InvalidUrlException stay written; the rest keep their old
     * values.
     */
    private void saveSettings() {
        try {
            installDirProperty.setValue(propertyInstallRoot.getRelativePath(installRoot));
            classPathProperty.setValue(propertyInstallRoot.getRelativePath(pathSet.getClassPath()));
            sourcePathProperty.setValue(propertyInstallRoot.getRelativePath(pathSet.getSourcePath()));
            docPathProperty.setValue(propertyInstallRoot.getRelativePath(pathSet.getDocPath()));
            requiredProperty.setValues(pathSet.getRequiredNames());
        } catch (InvalidUrlException ex) {
            ex.printStackTrace();
        }
    }

    private void loadSettings() {
        try {
            installRoot = propertyInstallRoot.getRelativeUrl(installDirProperty.getValue());
            pathSet.setClassPath(Url.parseRelativePath(propertyInstallRoot, classPathProperty.getValue()));
            pathSet.setSourcePath(Url.parseRelativePath(propertyInstallRoot, sourcePathProperty.getValue()));
            pathSet.setDocPath(Url.parseRelativePath(propertyInstallRoot, docPathProperty.getValue()));
            pathSet.setRequired(requiredProperty.getValues());
        } catch (InvalidUrlException ex) {
            ex.printStackTrace();
        }
    }

    public String fixupClassPath(String classPath) {
        return classPath;
    }

    public JspCompiler getJspCompiler() {
        return new WebLogicJspc(this);
    }

    public DeploymentDescriptorSupport[] getDeploymentDescriptors() {
        return descriptorSupports;
    }

    public ServerStarter newStarter() {
        return new WebLogic51Starter(this);
    }

    public String getJspImplementationClass() {
        return jspBaseClassName;
    }

    private static final String jspBaseClassName = "weblogic.servlet.jsp.JspBase";
    private static final String mainClassName = "weblogic.Server";
    private static final String[] packageNames = {
          "weblogic.*",
    };

    public String[] getPackages() {
        return packageNames;
    }

    /**
     * Every entry, the last one included, is followed by a path separator; callers trim or extend
     * it.
     */
    private static StringBuffer joinUrlPaths(Url[] urls) {
        StringBuffer sb = new StringBuffer(200);
        for (int i = 0; i < urls.length; i++) {
            sb.append(urls[i].getFileObject().getAbsolutePath());
            sb.append(File.pathSeparatorChar);
        }
        return sb;
    }

    private void updateSourcePath() {
        StringBuffer sb = joinUrlPaths(pathSet.getFullSourcePath());
        // An empty path stays empty instead of failing on a negative length.
        if (sb.length() > 0)
            sb.setLength(sb.length() - 1);
        cachedSourcePath = sb.toString();
    }

    /**
     * The trailing separator is kept on purpose so the echo loader's class path root can be
     * appended as the last entry.
     */
    private void updateClassPath() {
        StringBuffer sb = joinUrlPaths(pathSet.getFullClassPath());
        if (echoLoaderClass == null)
            echoLoaderClass = loadClassOrFail("com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho");
        sb.append(Classes.getRootEntryFromClasspath(echoLoaderClass));
        cachedClassPath = sb.toString();
    }

    /**
     * JSP compilation uses the same class path as the server.
     */
    public String getJspClassPath() {
        return getClassPath();
    }

    /**
     * Built once and reused until configure or attemptDefaultConfiguration clears the cache.
     */
    public String getSourcePath() {
        if (cachedSourcePath == null)
            updateSourcePath();
        return cachedSourcePath;
    }

    private String cachedSourcePath;

    public String getClassPath() {
        if (cachedClassPath == null)
            updateClassPath();
        return cachedClassPath;
    }

    private String cachedClassPath;

    public PathSet getServletApiPathSet() {
        return pathSet;
    }

    /**
     * Repeats the directory prompt until the chosen directory is valid, the user cancels, or
     * declines to retry; each choice is saved even when invalid.
     */
    public boolean configure() {
        do {
            Url dir = UrlChooser.promptForDir(Browser.getActiveBrowser(),
                  (installRoot == null ? propertyInstallRoot : installRoot),
                  WeblogicResourceStrings.getMessage(6));
            if (dir != null) {
                installRoot = dir;
                // Setting this to now keeps it no earlier than lastCheckTime, so the isConfigured
                // call at the end rechecks instead of returning the stale result.
                configureTime = System.currentTimeMillis(); // Force a recheck
                cachedClassPath = null; // Flush any cache
                cachedSourcePath = null;
                // Replaces any previous class path with the default derived from the new root
                // before saving.
                setDefaultClassPath();
                saveSettings();
                if (checkSetup())
                    break;

                String[] message = {
                      Strings.format(WeblogicResourceStrings.getMessage(0),
                                     dir.getFile()),
                      WeblogicResourceStrings.getMessage(2),
                      WeblogicResourceStrings.getMessage(3),
                };
                int result = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(),
                                                           message,
                                                           WeblogicResourceStrings.getMessage(4),
                                                           JOptionPane.YES_NO_OPTION);
                // Yes means try again with another directory; any other answer ends the loop.
                if (result != JOptionPane.YES_OPTION)
                    break;
            } else
                break;
        } while (true);

        return isConfigured();
    }

    /**
     * Null entries are skipped and only URLs that exist on disk are kept, so the result may be
     * empty; .jar entries are written in brackets, the form used here for archives.
     */
    private Url[] resolveUrls(String paths[]) {
        List list = new ArrayList();
        for (int i = 0; i < paths.length; i++) {
            String p = paths[i];
            if (p == null)
                continue;
            Url url;
            if (p.endsWith(".jar"))
                url = installRoot.getRelativeUrl(new StringBuffer().append('[').append(p).append(']').toString());
            else
                url = installRoot.getRelativeUrl(p);
            if (url.getFileObject().exists())
                list.add(url);
        }
        Url[] result = new Url[list.size()];
        result = (Url[])list.toArray(result);
        return result;
    }

    private void setDefaultClassPath() {
        pathSet.setClassPath(resolveUrls(new String[] {
            "classes/boot"
        }));
    }

    /**
     * Tries the saved settings first, then a weblogic directory under the IDE's install root with
     * default paths; if both fail, the saved PathSet is put back.
     */
    public boolean attemptDefaultConfiguration() {
        configureTime = System.currentTimeMillis(); // Force a reload
        cachedClassPath = null; // Flush any cache
        cachedSourcePath = null;
        loadSettings();
        PathSet defaults = pathSet;
        if (!checkSetup()) {
            // A new PathSet with the same name discards the loaded class, source and doc paths.
            pathSet = new PathSet(defaults.getName());
            installRoot = propertyInstallRoot.getRelativeUrl("/weblogic");
            setDefaultClassPath();
        }
        if (!checkSetup()) {
            pathSet = defaults;
        }
        return isConfigured();
    }

    /**
     * A setup counts as valid only if the license file exists under the install root; without an
     * install root (before any configuration) it is not valid.
     */
    protected boolean checkSetup() {
        boolean ok = true;
        if (installRoot == null || !installRoot.getRelativeUrl("license/WebLogicLicense.xml").getFileObject().exists())
            ok = false;
        return ok;
    }

    private boolean configured;

    /**
     * Example: configureTime and lastCheckTime both 0, so the first call checks and sets
     * lastCheckTime to now; later calls return the cached value until configureTime is moved to a
     * time at or after it.
     */
    public boolean isConfigured() {
        if (configureTime >= lastCheckTime) {
            lastCheckTime = System.currentTimeMillis();
            configured = checkSetup();
            if (configured)
                loadSystemPassword();
        }
        return configured;
    }

    /**
     * Together with the major version this reports Servlet API 2.2.
     */
    public int getServletMinorVersion() {
        return 2;
    }

    public int getServletMajorVersion() {
        return 2;
    }

    private static final String productId = "weblogic51";

    /**
     * Stored under the product id, each with an empty default.
     */
    static final GlobalProperty installDirProperty = new GlobalProperty(productId, "install.dir", "");
    static final GlobalProperty classPathProperty = new GlobalProperty(productId, "classpath", "");
    static final GlobalProperty sourcePathProperty = new GlobalProperty(productId, "sourcepath", "");
    static final GlobalProperty docPathProperty = new GlobalProperty(productId, "docpath", "");
    static final GlobalArrayProperty requiredProperty = new GlobalArrayProperty(productId, "required");

    private static final String displayName = "WebLogic 5.1";

    /**
     * OpenTool entry point: registers one instance under the display name.
     */
    public static void initOpenTool(byte major, byte minor) {
        ServerManager.registerServer(displayName, new WebLogic51Setup());
    }

    /**
     * Nothing is loaded here; the install root stays null until attemptDefaultConfiguration or
     * configure runs.
     */
    public WebLogic51Setup() {
        propertyInstallRoot = PropertyManager.getInstallRootUrl();
        configureTime = 0;
        lastCheckTime = 0;
        vmParameters = new StringBuffer();
        systemPassword = null;
    }
}
