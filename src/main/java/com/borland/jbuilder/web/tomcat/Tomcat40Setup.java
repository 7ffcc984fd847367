package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.JspBuildTask;
import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.paths.GenericInstallCallback;
import com.borland.jbuilder.paths.GenericInstallModel;
import com.borland.jbuilder.paths.GenericInstallPropertyGroup;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.xml.WebXmlSupport;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

/**
 *  A server setup implementation
 */
public class Tomcat40Setup implements ServerSetup {
    // Callback helper class
    protected static class Callback implements GenericInstallCallback {

        // Bound setup, set via setTopic()
        private Tomcat40Setup setup;

        /**
         * Help topic shown on the paths property page for this server.
         */
        public HelpTopic getHelpTopic() {
            return JBuilderHelp.TOPIC_DSetupTomcat31Paths;
        }

        public String[] attemptPathSet(
            PathSet temp,
            Url installDir) {

            // Delegates to the bound setup's install model; setTopic must have run first or setup
            // is null here.
            return setup.installModel.attemptPathSet(temp, installDir);
        }

        public PathSet getPathSet() {
            return pathSet(setup);
        }

        public void setRootUrl(Url installDir) {
            setInstallDir(setup, installDir);
        }

        public Url getRootUrl() {
            return getInstallDir(setup);
        }

        public String getName() {
            return setup.getServerName();
        }

        public void setTopic(Object topic) {
            // Binds this callback to a setup; the cast throws ClassCastException for any other
            // topic type.
            setup = (Tomcat40Setup) topic;
        }
    }

    /**
     * Lazily filled by initOpenTool with this class, so the lookup by name runs at most once while
     * it stays set.
     */
    static Class setupClass;
    // Global properties, all stored in the top level group
    final static GlobalProperty glueDirProperty;
    final static GlobalBooleanProperty useNamingProperty;
    final static GlobalArrayProperty requiredProperty;
    final static GlobalProperty docPathProperty;
    final static GlobalProperty sourcePathProperty;
    final static GlobalProperty classPathProperty;
    final static GlobalProperty installDirProperty;

    // Top level group name
    private static final String propertyGroupName = "tomcat40";

    // Reference to model to manage our installation status
    protected GenericInstallModel installModel;

    // Cache for derived paths
    private String jspClassPathCache;
    private String sourcePathCache;
    private String classPathCache;

    // Install status information
    private boolean configured;
    private long lastCheckTime;
    private long configureTime;

    // Where the Tomcat this setup points to is installed
    private Url installDir;
    // Our starting point for resolving relative URLs
    private final Url installRoot;

    // Our path information
    private PathSet pathSet = new PathSet(propertyGroupName);

    // Deployment descriptor support
    private static final DeploymentDescriptorSupport deploymentDescriptors[] =
        new DeploymentDescriptorSupport[] { new WebXmlSupport(true)};

    // Where tomcat looks for the servlet api
    private static final String servletApiJars[] = {
        "common/lib/servlet.jar",
    };

    // Where tomcat looks for the JSP compiler
    private static final String jspcJars[] = {
        "lib/jasper-compiler.jar",
        "lib/jasper-runtime.jar",
        "lib/namingfactory.jar",
        "jasper/jasper-compiler.jar",
        "jasper/jaxp.jar",
        "jasper/crimson.jar",
        "common/lib/xerces.jar",
        "common/lib/servlet.jar",
    };

    // Where tomcat bootstrap program is located
    private static final String bootstrapJars[] = {
        "bin/bootstrap.jar",
    };

    // Bootstrap class
    private static final String bootstrapClasses[] = {
        "org.apache.catalina.startup.Bootstrap",
    };

    // Jsp servlet api managed by class
    final static String jspImplementationClassName =
        "org.apache.jasper.runtime.HttpJspBase";

    // Bootstrap class
    final static String bootstrapClassName = bootstrapClasses[0];

    // Packages that contain the server's classes
    private static final String[] packages = {
        "org.apache.catalina.*", "org.apache.jasper.*"
    };

    // We're tomcat 40
    private static final String serverName = "Tomcat 4.0";

    // Static initializer block that builds this file's property definitions
    static {
        // The empty defaults mean no install is saved until storePathProperties runs;
        // loadPathProperties then resolves them against installRoot.
        installDirProperty =
            new GlobalProperty(propertyGroupName, "install.dir", "");

        classPathProperty =
            new GlobalProperty(propertyGroupName, "classpath", "");

        sourcePathProperty =
            new GlobalProperty(propertyGroupName, "sourcepath", "");

        docPathProperty =
            new GlobalProperty(propertyGroupName, "docpath", "");

        requiredProperty =
            new GlobalArrayProperty(propertyGroupName, "required");

        useNamingProperty =
            new GlobalBooleanProperty(propertyGroupName, "use.naming", false);

        // Directory under the install, relative to it, where webserverglue.jar is copied; an empty
        // value turns off JSP debugging in the starter.
        glueDirProperty =
            new GlobalProperty(propertyGroupName, "glue.dir", "lib");
    }

    // Accessor used by Callback
    static PathSet pathSet(Tomcat40Setup instance) {
        // Static accessors let the nested Callback reach private state through an explicit
        // instance.
        return instance.pathSet;
    }

    // Accessor used by Callback
    static Url getInstallDir(Tomcat40Setup instance) {
        return instance.installDir;
    }

    // Accessor used by Callback
    static Url setInstallDir(Tomcat40Setup instance, Url value) {
        return instance.installDir = value;
    }

    // Loads a class, rethrowing a missing class as NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            // Class.forName uses this class's loader.
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error so static callers need no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    String getInstallPath() {
        // Throws NullPointerException while installDir is still unset.
        return installDir.getFile();
    }

    Url getInstallDir() {
        return installDir;
    }

    /**
     * Store the install path out to the system default properties file
     */
    protected void storePathProperties() {
        // Paths are stored relative to installRoot, so a moved product install still resolves
        // them.
        try {
            // Roots
            installDirProperty.setValue(installRoot.getRelativePath(installDir));
            classPathProperty.setValue(
                installRoot.getRelativePath(pathSet.getClassPath()));
            sourcePathProperty.setValue(
                installRoot.getRelativePath(pathSet.getSourcePath()));
            docPathProperty.setValue(
                installRoot.getRelativePath(pathSet.getDocPath()));

            // Requirement
            requiredProperty.setValues(pathSet.getRequiredNames());
        } catch (InvalidUrlException uex) {
            // A failed conversion is only logged; properties already set before the failure keep
            // their new values.
            uex.printStackTrace();
        }
    }

    /**
     * Load the install path from the system default properties file
     */
    protected void loadPathProperties() {
        // Mirror of storePathProperties: each relative value is resolved back against installRoot.
        try {
            // Roots
            installDir = installRoot.getRelativeUrl(installDirProperty.getValue());

            // Path sets
            pathSet.setClassPath(
                Url.parseRelativePath(
                    installRoot,
                    classPathProperty.getValue()));
            pathSet.setSourcePath(
                Url.parseRelativePath(
                    installRoot,
                    sourcePathProperty.getValue()));
            pathSet.setDocPath(
                Url.parseRelativePath(
                    installRoot,
                    docPathProperty.getValue()));

            // Requirements
            pathSet.setRequired(requiredProperty.getValues());
        } catch (InvalidUrlException uex) {
            // On failure later paths keep their previous values.
            uex.printStackTrace();
        }
    }

    /**
     * Anchor into implementation to allow subclasses to fix up
     * output class path
     */
    public String fixupClassPath(String classPath) {
        // Returns the path unchanged; subclasses may override.
        return classPath;
    }

    /**
     * Returns a JSP compiler implementation
     */
    public JspCompiler getJspCompiler() {
        // Anonymous compiler whose class path follows this setup's cached JSP class path.
        return new JasperJspCompiler(this) {
            private final Tomcat40Setup setup;
            { setup = Tomcat40Setup.this; }

            public String getClassPath() {
                return setup.getJspClassPath();
            }

            public String getJavaClassName(Url jspFile) {
                String path =
                    JspBuildTask.getContextRoot(jbProject, jspFile).getRelativePath(
                        jspFile);

                // tomcat uses escaping for its servlet names.
                StringBuffer buf = new StringBuffer(path.length() * 2);
                // Letters and digits pass through; any other character becomes its code in
                // lowercase hex without padding, e.g. "a/b.jsp" gives "a2fb2ejsp" before the
                // suffix.
                for (int i = 0; i < path.length(); ++i) {
                    if (Character.isLetterOrDigit(path.charAt(i))) {
                        buf.append(path.charAt(i));
                    } else {
                        buf.append(Integer.toHexString(path.charAt(i)));
                    }
                }
                // tomcat appends JSP to the class file name
                buf.append("JSP");

                return buf.toString();
            }
        };
    }

    /**
     *  Returns the starter implementation
     */
    public ServerStarter newStarter() {
        return new Tomcat40Starter(this);
    }

    /**
     * Returns an array of deployment descriptors to use
     */
    public DeploymentDescriptorSupport[] getDeploymentDescriptors() {
        return deploymentDescriptors;
    }

    /**
     * Get the implementing class of JSP servlets
     */
    public String getJspImplementationClass() {
        return jspImplementationClassName;
    }

    /**
     * Get the packages that contain the server's classes
     */
    public String[] getPackages() {
        return packages;
    }

    /**
     * Returns the jars needed to compile jsps via this server
     */
    protected String[] getJspcJars() {
        return jspcJars;
    }

    /**
     * Returns the class path used to compile jsps via this server
     */
    public String getJspClassPath() {
        // Cached until configure clears it; attemptDefaultConfiguration does not clear this cache.
        if (jspClassPathCache == null) {
            jspClassPathCache =
                PathSet.pathToString(
                    installModel.createPath(getJspcJars(), installDir));
        }
        return jspClassPathCache;
    }

    /**
     * Return the source path associated with this path's defined class path
     */
    public String getSourcePath() {
        if (sourcePathCache == null) {
            sourcePathCache = PathSet.pathToString(pathSet.getFullSourcePath());
        }
        return sourcePathCache;
    }

    /**
     * Return the class path associated with this set of paths
     */
    public String getClassPath() {
        if (classPathCache == null) {
            classPathCache = PathSet.pathToString(pathSet.getFullClassPath());
        }

        return classPathCache;
    }

    /**
     * Return the names of the servlet APIs shipped with this server
     */
    protected String[] getServletApiJars() {
        return servletApiJars;
    }

    /**
     * Anchor method into your server's servlet api for overriding paths
     */
    protected void servletApiPathSetOverrides(PathSet servletApi) {
    }

    /**
     * Create a path set for the servlet api that shipped with this server
     */
    private void applyServletApiPaths(PathSet servletApi) {
        // Class path
        servletApi.setClassPath(
            installModel.createPath(getServletApiJars(), installDir));

        // source path
        servletApi.setSourcePath(
            new Url[] {
                installRoot.getRelativeUrl("extras/jakarta-servletapi-4-src/src/share")
            });

        // Documentation
        servletApi.setDocPath(
            new Url[] {
                installDir.getRelativeUrl( "webapps/tomcat-docs/servletapi")
            });

        // Hook for derived classes
        servletApiPathSetOverrides(servletApi);

        // Save
        servletApi.save();
    }

    private String getServletLibraryName() {
        return getServerName() + " Servlet";
    }

    /**
     * Get the path set for the servlet api that shipped with this server
     */
    public PathSet getServletApiPathSet() {
        PathSet servletApi = PathSetManager.getLibrary(getServletLibraryName());

        // Paths are only written into the shared library when the install checks out, so a broken
        // install never overwrites it.
        if (isConfigured()) {
            applyServletApiPaths(servletApi);
        }

        return servletApi;
    }

    /**
     * Runs the paths configuration dialog to solicit a user-choosen
     * classpath from the user
     */
    public boolean configure() {

        // Stored values and caches change only when the dialog is accepted.
        if (PropertyManager.showPropertyDialog(
            Browser.getActiveBrowser(),
            TomcatMessages.getMessage(2),
            this,
            null)) {

            configureTime = System.currentTimeMillis();
            // Moving configureTime past lastCheckTime makes the next isConfigured call recheck the
            // class path.
            classPathCache = sourcePathCache = jspClassPathCache = null;
            storePathProperties();
        }

        return isConfigured();
    }

    /**
     * Attempts to do a default configuration of the paths
     */
    public boolean attemptDefaultConfiguration() {
        // Prepare for auto configuration
        configureTime = System.currentTimeMillis();

        // Load paths: use defaults if no installation has been saved
        loadPathProperties();

        // Do automatic initial configuration
        installDir = installModel.verifyInstall(
            installDir,
            getDefaultInstallSubdirName(),
            pathSet);

        return isConfigured();
    }

    /**
     * Returns the default server directory to try to find
     */
    protected String getDefaultInstallSubdirName() {
        return "jakarta-tomcat-4.0*";
    }

    /**
     * Returns the name of the server
     */
    protected String getServerName() {
        return serverName;
    }

    /**
     * Returns the sense of the current classpath -
     * whether or not it can succesfully be used to start a server
     */
    private boolean verifyClassPath() {
        return installModel.checkClassPath(pathSet);
    }

    /**
     * Returns whether or not the paths are configured
     */
    public boolean isConfigured() {
        // Rechecks only when a configuration happened after the last check; otherwise the cached
        // answer is returned.
        if (configureTime > lastCheckTime) {
            lastCheckTime = System.currentTimeMillis();
            configured = verifyClassPath();
        }

        return configured;
    }

    /**
     * Returns the servlet spec version implemented
     */
    public int getServletMinorVersion() {
        // Together with getServletMajorVersion this reports servlet spec 2.3.
        return 3;
    }

    /**
     * Returns the servlet spec version implemented
     */
    public int getServletMajorVersion() {
        return 2;
    }

    /**
     * Registers one shared setup, its property page callback and the logging property group.
     */
    public static void initOpenTool(byte major, byte minor) {
        // Hook up
        ServerManager.registerServer(serverName, new Tomcat40Setup());

        // Liven up the property pages
        GenericInstallPropertyGroup.addTopic(setupClass == null?(setupClass = loadClass("com.borland.jbuilder.web.tomcat.Tomcat40Setup")):setupClass, new Callback());

        // Register the logging property group
        PropertyManager.registerPropertyGroup(new TomcatLoggingPropertyGroup());
    }

    /**
     * Construct our instance
     */
    public Tomcat40Setup() {
        // Where we're from
        installRoot = PropertyManager.getInstallRootUrl();

        // To make sure a reconfigure of paths is done
        configureTime = 0;
        // Both zero, so isConfigured does not check until a configure or default configuration
        // moves configureTime forward.
        lastCheckTime = 0;

        // Create generic installation model
        installModel =
            new GenericInstallModel(
                bootstrapClasses,
                bootstrapJars,
                new String[] { "src" },
                null,
                null);
    }
}
