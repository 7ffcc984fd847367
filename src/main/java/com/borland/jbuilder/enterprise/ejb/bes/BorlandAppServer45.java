/*
 * Adapts the BES 5.0 server support to version 4.5 by overriding which properties, jars, defaults
 * and setup object it uses. getDeployRunConfiguration builds a deploy command line and VM
 * parameters and stores them in a run configuration that DeployRunner runs with the Deploy class
 * as its main class. Changing the project's server adds or removes the client library, then checks
 * setup. Setup work goes through the BASSetup45 object that SetupManager holds under this server's
 * short name. initOpenTool registers one instance when enterprise features are enabled.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.EjbDeployer;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.DeployRunner;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This represents the Borland Enterprise Server. </p>
 *
 */
public class BorlandAppServer45 extends BESAppServer50 {

	/** The application server name */
	public static String APP_SERVER_NAME = StringTable.getString(2);
	/** The application server version */
	public static String APP_SERVER_VERSION = StringTable.getString(3);

	public BorlandAppServer45() {
		super();
	}

	/** 
	 * Ensures the client library is added to the project when this server is
	 * selected, and removed when it is deselected.
	 */
	public void appServerSelectionChangedAndSaved(
		AppServer appServerChangedTo,
		AppServer appServerChangedFrom,
		JBProject project) {

		// The library is added before the setup check runs. If the server changes from this to
		// this, only the add branch runs.
		if (appServerChangedTo == this) {
			ensureProjectContainsAppServerClientLibrary(project);
		} else if (appServerChangedFrom == this) {
			modifyProjectLibraryList(getClientLibraryName(), project, false);
		}

		// Check for setup.
		if (appServerChangedTo == this) {
			checkSetup(Browser.getActiveBrowser());
		}
	}

	/**
	 * Each server instance gets its own web server setup, built while the instance is constructed.
	 */
	private ServerSetup webServer = new BorlandAppServer45TomcatSetup(this);

	/** Get the tomcat object */
	public ServerSetup getWebServer() {
		return webServer;
	}

	/** 
	 * Overriding support for deploy class Path 4.5
	 */
	public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
		return BESPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_45;
	}

	/** 
	 * Overriding support for deploy class Path 4.5
	 */
	public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
		return BESPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_45;
	}

	/** Overrides BESAppServer50.supportsSonicMQBroker(). Not supported in BES 4.5. */
	public boolean supportsSonicMQBroker() {
		return false;
	}

	/**
	 * Returns the libdir urls for the server libs
	 */
	public Url[] getClientLibraryClassPath(String serverInstallPath) {
		// A null or empty install path falls back to the file path of the configured home
		// directory.
		if (serverInstallPath == null || serverInstallPath.equals("")) {
			serverInstallPath = getHomeDirectory().getFile();
		}
		char sep = '/';
		// A trailing slash is ensured, so "/opt/bes" becomes "/opt/bes/" and the first entry is
		// "[/opt/bes/lib/asrt.jar]".
		if (!serverInstallPath.endsWith("/"))
			serverInstallPath += sep;

		final String libPrefix = serverInstallPath;

		return new Url[] {
			new Url("zip", '[' + libPrefix + "lib/asrt.jar]"),
			new Url("zip", '[' + libPrefix + "lib/vbdev.jar]"),
			new Url("zip", '[' + libPrefix + "lib/vbjdev.jar]"),
			new Url("zip", '[' + libPrefix + "lib/vbjorb.jar]"),
			new Url("zip", '[' + libPrefix + "lib/vbsec.jar]"),
			new Url("zip", '[' + libPrefix + "lib/vbejb.jar]"),
			new Url("zip", '[' + libPrefix + "lib/migration.jar]") };
	}

	private BASSetup45 getAppServerSetup() {
		// The lookup may return null; every caller in this class checks for that before using it.
		return(BASSetup45) SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
	}

	/**
	 * Node property holding the deploy container name for 4.5.
	 */
	protected MultipleNodeProperty getDeployContainerNameProperty() {
		return BESPropertyGroup.DEPLOY_CONTAINER_NAME_45;
	}

	/**
	 * Node property holding the deploy host name for 4.5.
	 */
	protected MultipleNodeProperty getDeployHostNameProperty() {
		return BESPropertyGroup.DEPLOY_HOST_NAME_45;
	}

	/**
	 * Node property holding the deploy VM parameters for 4.5.
	 */
	protected MultipleNodeProperty getDeployVmParameterNodeProperty() {
		return BESPropertyGroup.DEPLOY_VM_PARAMETERS_45;
	}

	public RunConfiguration getDeployRunConfiguration(
		ArrayList jarList,
		int action,
		JBProject activeProject) {

		// build the command line
		StringBuffer cmdBuffer = new StringBuffer();
		// The container name parameter comes first, then an optional action option, then one
		// parameter per jar.
		cmdBuffer.append(formatContainerNameParameterForDeploy(jarList));

		String actionCmd = "";
		// Only codes 1, 2 and 4 map to an option. For example, action 2 gives "<container> -reload
		// <jar1> <jar2> ", and any other code adds no option here.
		switch (action) {
			case 1 :
				actionCmd = "load";
				break;
			case 2 :
				actionCmd = "reload";
				break;
			case 4 :
				actionCmd = "unload";
				break;
				// other actions add no action option here
			default :
				break;
		}

		if (!"".equals(actionCmd)) {
			cmdBuffer.append(" -");
			cmdBuffer.append(actionCmd);
		}
		cmdBuffer.append(' ');

		Iterator it = jarList.iterator();
		while (it.hasNext()) {
			cmdBuffer.append(
				AppServer.formatJarFileParameter(((FileNode) it.next()).getUrl().getFile()));
			cmdBuffer.append(' ');
		}

		// Code 8 is not in the switch, so it yields only " -list" after the jars, following the
		// trailing space already there.
		if (action == 8) {
			cmdBuffer.append(" -");
			cmdBuffer.append("list");
		}

		StringBuffer vmParameters = new StringBuffer();
		// The two parameter strings are joined with no separator added here.
		vmParameters.append(getDeployVmParams(jarList));
		vmParameters.append(getDeployClassPathVmParameter(jarList, activeProject));
		String vmParametersStr = vmParameters.toString();

		// Stored project run properties are loaded first, then the runnable type, main class,
		// parameters and VM parameters are overwritten in its map.
		RunConfiguration runConfig = new RunConfiguration(activeProject, -1);
		runConfig.readProperties();
		Map yourMap = runConfig.getMap();
		RunConfiguration.RUNNABLE_TYPE.setValue(
			yourMap,
			(DeployRunner.class.getName()));
		ApplicationRunner.CLASS.setValue(yourMap, "com.inprise.ejb.util.Deploy");
		ApplicationRunner.PARAMETERS.setValue(yourMap, cmdBuffer.toString());
		ApplicationRunner.VM_PARAMETERS.setValue(yourMap, vmParametersStr);
		return runConfig;
	}

	/** 
	 * Create the PropertyPageFactory 
	 */
	public PropertyPageFactory getDeployPropertyPageFactory(final FileNode node) {
		// The factory is keyed by the server's short name, and each call creates a new page for
		// the given node.
		return new PropertyPageFactory(getShortName()) {

			public PropertyPage createPropertyPage() {
				return new BAS45DeployNodePropertyPage(node, BorlandAppServer45.this);
			}
		};
	}

	/**
	 * The short name for this App Server
	 */
	public String getShortName() {
		// The short name combines the unversioned name with this server's version.
		return AppServer.makeFullName(getShortNameNoVersion(), getVersion());
	}

	public String getShortNameNoVersion() {
		return StringTable.getString(7);
	}
	
	public void updateSetup(Component parentDialog) {
	  // Nothing is saved when no setup object is registered; otherwise it saves against the home
	  // directory's file path.
	  BASSetup45 bas = (BASSetup45)
	        SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
	  if (bas != null) {
	    bas.saveSettings(getHomeDirectory().getFile(), parentDialog);
	  }  
	}

	/**
	 * Only checks that the 4.5 install path property is non-empty; whether the directory exists is
	 * not checked here.
	 */
	public boolean isSetup() {
		boolean isSetup = true;
		String installPath = BESPropertyGroup.INSTALL_PATH_45.getValue();
		if (installPath == null || installPath.equals("")) {
			isSetup = false;
		}
		return isSetup;
    }
    
	/**
	 * Returns null when no setup object exists; otherwise it returns whatever the setup's
	 * validation returns for the directory.
	 */
	public String isValidSetupDirectory(String dir) {
		String retstr = null;
		BASSetup45 bas = getAppServerSetup();
		if (bas != null) {
			retstr = bas.validateInstallDirectory(dir);
		}
		return retstr;
	}

	public int getEjbCompliance() {
		return 2;
	}

	public int[] supportedEjbSpecifications() {
		// Exactly one specification is supported, the compliance value 2.
		int[] spec = { getEjbCompliance()};
		return spec;
	}

    /**
     * Hook for allowing the server to customize the parameter value command line.
     */
	public String customizeParameters(String parms, ArrayList jarList, Project project, java.util.Map properties) {
		// Builds "server jar1 jar2 parms", quoting each jar. With a null server name the result
		// starts with a space, for example " "a.jar" -x".
		String serverName = AppServerRunner.SERVER_NAME.getValue(properties);
		StringBuffer sb = new StringBuffer(serverName == null ? "" : serverName);
		sb.append(' ');
		for (int i = 0, n = jarList.size(); i < n; i++) {
			sb.append(EnterpriseUtils.doQuote((String) jarList.get(i)));
			sb.append(' ');
		}
		sb.append(parms);
		return sb.toString();
	}

    public void setEjbDeployer(EjbDeployer ejbDeployer) {
      // Replaces the deployer field inherited from the superclass.
      this.ejbDeployer = ejbDeployer;
	}
	

	// Default server name.
	public String getDefaultServerName() {
		return "ejbcontainer";
	}

	// Return the default home directory
	public Url getDefaultHomeDirectory() {
		// Also serves as the base path for getDefaultClassPath.
		return new Url("file", "/Borland/AppServer/");
	}

	public Url[] getDefaultClassPath() {
		char sep = '/';
		// Each entry repeats the trailing-slash check. The default home already ends in "/", so it
		// is used as-is, giving eight jars that differ from the client library set.
		final String libPrefix = getDefaultHomeDirectory().getFile();
		return new Url[] {
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/asrt.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/jdsserver.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/navigator.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/vbdev.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/vbejb.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/vbjdev.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep)  + "lib/vbjorb.jar]"),
			new Url("zip", '[' + (libPrefix.endsWith("/") ? libPrefix : libPrefix + sep) + "lib/vbsec.jar]")
		};
	}

	public String getDefaultVersion() {
		return APP_SERVER_VERSION;
	}

	public String getDefaultName() {
		return APP_SERVER_NAME;
	}

	public static void initOpenTool(byte major, byte minor) {
		// register the appserver only if enterprise is enabled
		if (JBuilderInfo.isEnterpriseEnabled()) {
			AppServerManager.registerAppServer(new BorlandAppServer45());
		}
	}
}
