/*
 * Declares the iPlanet 6.0 settings as static property objects, all under the one category
 * "iplanet", and registers a group for them with the PropertyManager when the open tool starts.
 * The settings fall into global properties (installation path, tools menu, deployment, run target,
 * prestart and postshutdown overrides) and node-level MultipleNodeProperty fields that repeat the
 * deployment target settings for each node. The group initializes nothing and supplies no property
 * page, so other code reads and writes these constants directly.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * EJB.
 * Group of properties to be added to the application property page.
 */
public class IASPropertyGroup implements PropertyGroup {

	/**
	 * No-argument constructor used by initOpenTool; the instance holds no state of its own.
	 */
	public IASPropertyGroup () {
	}

	/**
	 * Left empty because every property is already built in a static field initializer when the
	 * class loads, before any instance exists.
	 */
	public void initializeProperties () {

	}

	/**
	 * The key is never examined, so the result is null whatever is passed, null included.
	 */
	public PropertyPageFactory getPageFactory (Object key) {
		// this group provides no property pages
		return null;
	}

	/**
	 * The version bytes are ignored, and each call creates and registers a new group instance.
	 */
	public static void initOpenTool (byte majorVersion, byte minorVersion) {
		PropertyManager.registerPropertyGroup (new IASPropertyGroup());
	}

	/**
	 * Every property below is built with this category, so changing it moves all their keys at
	 * once.
	 */
	public static final String CATEGORY = "iplanet";

	// iPlanet installation directory
	public static final GlobalProperty INSTALL_PATH_60 = new GlobalProperty (CATEGORY, "install.path.60");

	// Add tool menu items
	public static final GlobalBooleanProperty ADD_TOOLS_60 = new GlobalBooleanProperty (CATEGORY, "add.tools.60");

	// Deployment settings
	public static final GlobalProperty DEPLOY_ACTION_60 = new GlobalProperty (CATEGORY, "deployer.action.60");
	/**
	 * Only the target settings, this one and its node-level twin, get the extra "local" argument;
	 * the other deployment fields are built from category and name alone.
	 */
	public static final GlobalProperty DEPLOY_TARGET_60 = new GlobalProperty (CATEGORY, "deploy.target.60", "local");
	public static final GlobalProperty DEPLOY_HOSTNAME_60 = new GlobalProperty (CATEGORY, "deploy.hostname.60");
	public static final GlobalProperty DEPLOY_PORT_60 = new GlobalProperty (CATEGORY, "deploy.port.60");
	public static final GlobalProperty DEPLOY_USERNAME_60 = new GlobalProperty (CATEGORY, "deploy.username.60");
	public static final GlobalProperty DEPLOY_PASSWORD_60 = new GlobalProperty (CATEGORY, "deploy.password.60");
	public static final GlobalProperty DEPLOY_VERBOSE_60 = new GlobalProperty (CATEGORY, "deploy.verbose.60");

	/** Node level properties **/
	// Target name
	public static final MultipleNodeProperty DEPLOY_NODE_TARGET_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.target.60", "local");
	// Target hostname
	public static final MultipleNodeProperty DEPLOY_NODE_HOSTNAME_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.hostname.60");
	// Target port
	public static final MultipleNodeProperty DEPLOY_NODE_PORT_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.port.60");
	// Target username
	public static final MultipleNodeProperty DEPLOY_NODE_USERNAME_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.username.60");
	// Target password
	public static final MultipleNodeProperty DEPLOY_NODE_PASSWORD_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.password.60");
	// Target verbose setting
	public static final MultipleNodeProperty DEPLOY_NODE_VERBOSE_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.verbose.60");
	// Should the project classpath always be followed
	public static final GlobalBooleanProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_60 = new GlobalBooleanProperty (CATEGORY, "add.project.classpath.on.deploy.60", false	);
	/**
	 * Uses the same name as the global boolean just above, but as a node-level property whose
	 * extra argument is the string "0" rather than the boolean false.
	 */
	public static final MultipleNodeProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_60 = new MultipleNodeProperty (CATEGORY, "add.project.classpath.on.deploy.60", "0");
	public static final MultipleNodeProperty DEPLOY_NODE_OPTIONAL_PARAMETERS_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.optional.parameters.60");
	public static final MultipleNodeProperty DEPLOY_NODE_VM_PARAMETERS_60 = new MultipleNodeProperty (CATEGORY, "deploy.node.vm.parameters.60");

	/**
	 * Global counterparts of the node-level optional and VM parameter properties, built without an
	 * extra argument.
	 */
	public static final GlobalProperty DEPLOY_OPTIONAL_PARAMETERS_60 = new GlobalProperty (CATEGORY, "deploy.optional.parameters.60");
	public static final GlobalProperty DEPLOY_VM_PARAMETERS_60 = new GlobalProperty (CATEGORY, "deploy.vm.parameters.60");

	// Run Target Settings
	public static final GlobalBooleanProperty RUN_TARGET_60 = new GlobalBooleanProperty (CATEGORY, "run.target.60", false);
	/**
	 * Host, port, user and password belong with the RUN_TARGET_60 flag, which is built with false.
	 */
	public static final GlobalProperty RUN_TARGET_HOST_60 = new GlobalProperty (CATEGORY, "run.target.host.60");
	public static final GlobalProperty RUN_TARGET_PORT_60 = new GlobalProperty (CATEGORY, "run.target.port.60");
	public static final GlobalProperty RUN_TARGET_USER_60 = new GlobalProperty (CATEGORY, "run.target.user.60");
	public static final GlobalProperty RUN_TARGET_PASS_60 = new GlobalProperty (CATEGORY, "run.target.pass.60");

	// Prestart Override Settings
	public static final GlobalBooleanProperty OVERRIDE_PRESTART_60 = new GlobalBooleanProperty (CATEGORY, "override.prestart.60", false);
	/**
	 * Command that goes with the OVERRIDE_PRESTART_60 flag; the postshutdown pair below follows
	 * the same flag-plus-command pattern.
	 */
	public static final GlobalProperty OVERRIDE_PRESTART_CMD_60 = new GlobalProperty (CATEGORY, "override.prestart.cmd.60");

	// Postshutdown Override Settings
	public static final GlobalBooleanProperty OVERRIDE_POSTSHUTDOWN_60 = new GlobalBooleanProperty (CATEGORY, "override.postshutdown.60", false);
	public static final GlobalProperty OVERRIDE_POSTSHUTDOWN_CMD_60 = new GlobalProperty (CATEGORY, "override.postshutdown.cmd.60");

}
