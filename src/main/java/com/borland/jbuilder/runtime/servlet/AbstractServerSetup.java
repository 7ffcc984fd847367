package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.paths.GenericInstallModel;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

/**
 * Abstract base class for implementing a ServerSetup.
 *
 */
public abstract class AbstractServerSetup implements ServerSetup {

    /**
     * The major version number of the servlet API
     */
    private int servlet_major;

    /**
     * The minor version number of the servlet API
     */
    private int servlet_minor;


    /* Classpath component templates */
    protected GenericInstallModel jspcInstallModel;

    protected GenericInstallModel servletInstallModel;

    protected GenericInstallModel serverInstallModel;

    protected String jspcClasspath;
    protected String sourcepath;
    protected String classpath;

    /**
     * Time of the last configuration change and of the last class path check;
     * the class path is checked again only when it changed since.
     */
    protected long lastModified = 0L, lastChecked = 0L;
    protected boolean lastCheckResult;


    /**
     * Must be called when the paths change, otherwise the cached strings go stale.
     */
    protected void clearPaths() {
        classpath = sourcepath = jspcClasspath = null;
    }

    /* Install root paths */
    protected Url serverRootUrl;
    protected final Url jbuilderRootUrl = PropertyManager.getInstallRootUrl();


    /**
     * The path set of the server setup.
     */
    protected PathSet pathSet;

    /* --- Routines to be implemented or overridden by subclasses ---------- */

    public abstract boolean configure();

    public abstract String[] getPackages();

    public abstract String getJspImplementationClass();

    public abstract ServerStarter newStarter();

    public abstract DeploymentDescriptorSupport [] getDeploymentDescriptors();

    public abstract JspCompiler getJspCompiler();

    public String fixupClassPath(String input) {
        return input;
    }

    protected abstract String getServerName();

    /** Returns the classpath for JSP compilation, built from the class
     *  entries of the JSP compiler install model.
     */
    public String getJspClassPath() {
        // A null value means not yet computed. It is computed once from serverRootUrl at the time
        // of the first call.
        if (jspcClasspath == null) {
            jspcClasspath = PathSet.pathToString(jspcInstallModel.createPath(
                jspcInstallModel.getClassEntries(), serverRootUrl));
        }
        return jspcClasspath;
    }

    public String getSourcePath() {
        if (sourcepath == null) {
            sourcepath = PathSet.pathToString(pathSet.getFullSourcePath());
        }
        return sourcepath;
    }

    /**
     * Returns, as a Java-style path string, the full class path of the
     * server's path set.
     */
    public String getClassPath() {
        if (classpath == null) {
            classpath = PathSet.pathToString(pathSet.getFullClassPath());
        }
        return classpath;
    }

    /* --- Path set management --------------------------------------------- */

    /**
     * For subclasses to fix up the servlet API path set in a server-specific way.
     */
    protected void servletApiPathSetOverrides(PathSet pathSet) {
	}


    /**
     * Server-specific overrides are applied after the install model fills the set and before it is
     * saved, so the overrides are persisted.
     */
    protected void buildServletApiPathSet(PathSet pathSet) {
        servletInstallModel.attemptPathSet(pathSet, serverRootUrl);
        servletApiPathSetOverrides(pathSet);
        pathSet.save();
    }

      /**
     * Use a distinct name for the servlet API path, just to keep them
     * segregated.
     * @return the name for the servlet API path.
     */
    protected String getServletApiPathSetName() {
        return getServerName()+" Servlet";
    }

    /**
     * The library is returned even when the setup is not configured; it is only rebuilt when
     * configured.
     */
    public PathSet getServletApiPathSet() {
        PathSet pathSet = PathSetManager.getLibrary(getServletApiPathSetName());
        if (isConfigured()) {
            buildServletApiPathSet(pathSet);
        }
        return pathSet;
    }






    /* --- Handling of default installations ------------------------------- */

    /**
     * @return the name of the subdirectory (relative to the install root)
     * where
     * the default installation of the server is, if any.
     */
    protected abstract String getDefaultInstallSubdirName();

    /**
     * Marks the configuration as changed, loads the path properties and
     * verifies the server installation.
     */
    public boolean attemptDefaultConfiguration() {
        // Bumping lastModified forces the next isConfigured to re-run checkClassPath.
        lastModified = System.currentTimeMillis();
        loadPathProperties();

        // verifyInstall may replace serverRootUrl, falling back to the default install
        // subdirectory.
        serverRootUrl = serverInstallModel.verifyInstall(serverRootUrl,
            getDefaultInstallSubdirName(), pathSet);
        return isConfigured();
    }


    /* --- Configuration-related methods ---------------------------------- */

    /* The API for the simplified checking of whether the ServerSetup is
       configured. */

    protected boolean checkClassPath() {
        return serverInstallModel.checkClassPath(pathSet);
    }

    /**
     * The result is cached. Changes made without updating lastModified are not re-checked.
     */
    public boolean isConfigured() {
        if (lastModified > lastChecked) {
            lastChecked = System.currentTimeMillis();
            lastCheckResult = checkClassPath();
        }
        return lastCheckResult;
    }


   /**
    * Returns the default servlet minor version to be used for a particular
    * web application.
    *
    * @return the default servlet minor version to be used for a particular
    * web application
    */
    public int getServletMinorVersion() {
        return servlet_minor;
    }

    /**
     * Returns the default servlet major version to be used for a particular
     * web application.
     *
     * @return the default servlet major version to be used for a particular
     * web application
     */
    public int getServletMajorVersion() {
        return servlet_major;
    }

    /**
     * Loads the path properties of the server.
     */
    protected abstract void loadPathProperties();


    /**
     * Base constructor for subclass implementations.
     */
    public AbstractServerSetup(String name, int servlet_major, int servlet_minor) {
        serverInstallModel = new GenericInstallModel();
        servletInstallModel = new GenericInstallModel();
        jspcInstallModel = new GenericInstallModel();
        pathSet = new PathSet(name);
        this.servlet_major = servlet_major;
        this.servlet_minor = servlet_minor;
    }

    /**
     * Defaults to servlet API 2.3.
     */
    public AbstractServerSetup(String name) {
        this(name, 2, 3);
    }
}
