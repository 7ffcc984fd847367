/*
 * Deploys archives to the project's application server. A context action provider offers a deploy
 * action group when a JBProject selection holds a deployable node. buildThenDeploy either deploys
 * at once, or builds the nodes and lets DeployAfterBuildListener call deployApp when the build
 * finishes. deployRunConfiguration asks the server for a run configuration and looks up the runner
 * named by its RUNNABLE_TYPE. If that runner is a DeployRunner, deploy configures a
 * DeployJavaProcessTracker and starts it.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.WaitCursor;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.Action;

/**
 * This class describes a "runner" delegate that deploys archives to the
 * project's application server.
 */

public class DeployRunner extends ApplicationRunner {
	/**
	 * Package-level entry point that delegates to hasDeployableNode; the provider below calls it.
	 */
	static boolean isDeployable(Node[] selections) {
		return hasDeployableNode(selections);
	}

	static void buildAndDeploy(Browser browser, JBProject project, Node[] nodes, ArrayList deployables, int deployAction) {
		buildThenDeploy(browser, project, nodes, deployables, deployAction);
	}

	/**
	 * Called by DeployAfterBuildListener once a build has finished, and by buildThenDeploy when no
	 * build is needed.
	 */
	static void deployApp(Browser browser, JBProject project, ArrayList deployables, int deployAction) {
		deployRunConfiguration(browser, project, deployables, deployAction);
	}

	private static ContextActionProvider deployActionProvider = new ContextActionProvider() {
		// Returns null unless there is at least one node, the first node's project is a JBProject,
		// and a server with at least one deployable and one supported action exists.
		public Action getContextAction(Browser browser, Node nodes[]) {
			Action action = null;
			if (nodes != null && nodes.length > 0) {
				Project prj = nodes[0].getProject();
				if (prj instanceof JBProject && isDeployable(nodes)) {
					JBProject jbProject = (JBProject) prj;

					// The action we want to add to our group.
					DeployActionGroup pmDeployActionWithRun = null;

					AppServer appServer = AppServerManager.getAppServer(jbProject);
					ArrayList deployables = new ArrayList();
					if (appServer != null) {
						// Fills deployables with the archives found for the nodes and returns the
						// last build directory, which the action group keeps.
						String lastBuildDir = EnterpriseUtils.getDeployableArchives(deployables, nodes, appServer);

						// A value of zero here means no deploy action is supported, and the check
						// below then yields no menu action.
						int supportedDeployActions = appServer.getSupportedDeployActions(deployables);

						if (deployables.size() > 0 && supportedDeployActions > 0) {
							// With exactly one deployable, the menu text names that file, as in a
							// text built from its URL name; with several, a generic text is used.
							String menuText =
									deployables.size() == 1 ?
									Strings.format(Messages.lookup(48), ((FileNode) deployables.get(0)).getUrl().getName()) :
									Messages.lookup(47);

							pmDeployActionWithRun = new DeployActionGroup(supportedDeployActions, jbProject, nodes,
									deployables, lastBuildDir, menuText,
									Messages.lookup(46).charAt(0),
									Messages.lookup(45),
									BrowserIcons.ICON_DEPLOY_EJB, true);

							ActionGroup actions = new ActionGroup();
							actions.add(pmDeployActionWithRun);
							action = actions;
						}
					}
				}
			}
			return action;
		}
	};

	/**
	 * The runner is registered with RuntimeManager, and the provider only with ProjectView.
	 */
	public static void initOpenTool(byte major, byte minor) {
		Runner runner = new DeployRunner();
		RuntimeManager.registerRunner(runner);
		ProjectView.registerContextActionProvider(deployActionProvider);
	}

	/**
	 * Returns a null classpath.
	 */
	public String getClassPath(JBProject prj, Map map) {
		// This null is what deploy passes to the tracker as the classpath.
		return null;
	}

	public PropertyPageFactory getPageFactory(final Project project, final Map map) {
		return null;
	}

	public void deploy(Browser browser, Project project, Map map, String title) {
		JBProject prj = (JBProject) project;

		JavaProcessTracker deployTracker = new DeployJavaProcessTracker(title);

		// The main class value from the map doubles as the source path, application URL and build
		// path.
		final String sourcePath = getMainClassName(prj, map);

		final String applicationURL = sourcePath;

		final String buildPath = sourcePath;

		// The project's application server supplies the environment passed to the deploy process.
		AppServer svr = AppServerManager.getAppServer(prj);

		deployTracker.configureJavaProcess(
				browser,
				prj,
				applicationURL,
				buildPath,
				getClassPath(prj, map),
				getVMParameters(prj, map),
				getParameters(prj, map),
				svr.getDeployEnvp(prj),
				getWorkingDirectory(prj, map)
				);
		// The process is started only after configureJavaProcess has set every argument.
		deployTracker.startJavaProcess();
	}

	/*
	 * deployRunConfiguration()
	 *
	 */
	private static void deployRunConfiguration(Browser browser,
			JBProject project,
			ArrayList deployables,
			int deployAction) {

		AppServer server = AppServerManager.getAppServer(project);
		// The server may return null here, and then nothing is deployed.
		RunConfiguration deployConfig
				= server.getDeployRunConfiguration(deployables, deployAction, project);
		if (deployConfig != null) {
			Map runConfigMap = deployConfig.getMap();
			Runner runner = RuntimeManager.getRunner(
					RunConfiguration.RUNNABLE_TYPE.getValue(runConfigMap));
			// A runner of any other type is skipped without a message.
			if (runner instanceof DeployRunner) { // make sure runner is of the correct type
				DeployRunner deployRunner = (DeployRunner) runner;

				// Build the title for the process tracker that we'll create
				String title = Strings.format(Messages.lookup(56), server.getFullName());

				// Have the deploy runner deploy the specified archive(s)
				deployRunner.deploy(browser,
						project,
						runConfigMap,
						title);
			}
		}
	}

	/*
	 * buildThenDeploy()
	 *
	 * For actions 1 and 2 with compile-on-run set, builds the nodes first
	 * and deploys once the build finishes; otherwise deploys right away.
	 *
	 */
	private static void buildThenDeploy(Browser browser,
			JBProject project,
			Node[] nodes,
			ArrayList deployables,
			int deployAction) {

		boolean build = (deployAction == 1 ||
				deployAction == 2);
		// Compile-on-run counts as on only when the project value is exactly the string "1".
		boolean compileOnRun =
				"1".equals(RunPropertyGroup.COMPILE_ON_RUN.getValue(project));

		if (!(build && compileOnRun)) {
			// Deploy without building first.
			deployRunConfiguration(browser, project, deployables, deployAction);
		} else {
			// Add the selected nodes to the build.
			BuildProcess compiler = new BuildProcess();

			// The wait cursor is used only with a browser; the finally block restores it even if
			// adding a node throws.
			WaitCursor w = null;
			if (browser != null) {
				w = new WaitCursor(browser);
			}
			try {
				if (w != null) {
					w.set();
				}
				for (int n = 0; n < nodes.length; n++) {
					compiler.addNode(nodes[n]);
				}
			} finally {
				if (w != null) {
					w.restore();
				}
			}
			compiler.setRebuild(false);

			if (browser != null) {
				compiler.addBuildListener(new BrowserBuildListener(browser));
			}

			// This listener is added after the browser's, and it runs the deploy when the build
			// finishes.
			compiler.addBuildListener(new DeployAfterBuildListener(browser, project, deployables, deployAction));

			compiler.build(true);
		}
	}
	/*
	 * hasDeployableNode()
	 *
	 * Returns true if one of the given nodes, or its companion node, can be deployed.
	 */
	private static boolean hasDeployableNode(Node[] nodes) {
		boolean hasDeployableNode = false;
		// If either the enterprise check or the app-server check fails, the result is false
		// without looking at any node.
		if ((JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent())) {
			// Go through each of the nodes selected and see if one of them can be deployed.
			AppServer svr = AppServerManager.getAppServer(nodes[0].getProject());
			// The loop ends at the first deployable node, and is skipped entirely when the project
			// has no server.
			for (int i = 0; svr != null && i < nodes.length && !hasDeployableNode; ++i) {
				hasDeployableNode = svr.isNodeOrCompanionNodeDeployable(nodes[i]);
			}
		}

		return hasDeployableNode;
	}
}
