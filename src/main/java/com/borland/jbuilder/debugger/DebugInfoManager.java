/*
 * Holds one project's debugger state: the breakpoint, no-tracing-class and watch tree models, the
 * evaluate-expression history, and one evaluate dialog that is reused while it is open.
 * restoreDebugSettings loads these from DebugPropertyGroup once per instance and then migrates the
 * run configurations. saveDebugSettings writes them back in the same order. The static helpers ask
 * DebugJavaProcessTracker.getCurrent() about the session and return false when there is no
 * tracker. initOpenTool registers the debugger's editor tooltip provider, mouse action provider
 * and browser listener.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBDebuggable;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.viewer.TextView;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class DebugInfoManager implements ModelessDialogListener {

	/**
	 * Set once by the static block when the class loads and read by isDebuggableTextFileNode.
	 * migrateRunSettings uses its own local variable of the same name instead.
	 */
	private static boolean enterpriseEnabled;
	/**
	 * The listener was added only to modeless dialogs in evaluateExpression, so it is removed only
	 * from those. Clearing the field lets the next evaluateExpression call create a new dialog.
	 */
	public void dialogClosed(JDialog dialog) {

		if (dialog instanceof EvaluateModifyDialog) {

				if (!evaluateDialog.isModal()) {
					evaluateDialog.removeModelessDialogListener(this);
				}

			evaluateDialog = null;
		}
	}

	private ArrayList evaluateExpressions;
	private EvaluateModifyDialog evaluateDialog;

	private WatchTreeModel watchTreeModel;
	private NoTracingClassesTreeModel noTracingClassesTreeModel;
	private BreakpointTreeModel breakpointTreeModel;

	/**
	 * Static, so every instance reads and writes the same remembered tab index.
	 */
	private static int lastDebugTab = 0;
	/**
	 * Makes restoreDebugSettings run only once for each instance.
	 */
	private boolean settingsRestored;

	public int getLastDebugTabShown() {
		return lastDebugTab;
	}

	public void setLastDebugTabShown(int setValue) {
		lastDebugTab = setValue;
	}

	/**
	 * Breakpoints are reset against the ending virtual machine before any open evaluate dialog is
	 * closed and dropped.
	 */
	public void cleanUpAfterDebug(VirtualMachine vm) {

		resetBreakpoints(vm);

		if (evaluateDialog != null) {
			evaluateDialog.closeDialog();
			evaluateDialog = null;
		}
	}

	public List getNoTracingClassesList() {
		return noTracingClassesTreeModel.getClassList();
	}

	public WatchTreeModel getWatchTreeModel() {
		return watchTreeModel;
	}

	public NoTracingClassesTreeModel getNoTracingClassesTreeModel() {
		return noTracingClassesTreeModel;
	}

	public BreakpointTreeModel getBreakpointTreeModel() {
		return breakpointTreeModel;
	}

	public void setAllTreeModelTracker(DebugJavaProcessTracker tracker) {

		watchTreeModel.setTracker(tracker);
		breakpointTreeModel.setTracker(tracker);
	}

	public static KeyStroke getRunOrResumeAcceleratorKey() {
		return (KeyStroke) RuntimeActionPool.ACTION_DummyRunOrResumeProject.getValue("Accelerator");
	}

	public static DebugJavaProcessTracker getCurrentDebugSession() {
		return DebugJavaProcessTracker.getCurrent();
	}

	public static boolean isDebuggingAndCanStep() {

		DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
		return tracker != null && tracker.debugJavaProcessCanStep();
	}

	public static boolean isDebuggingAndCanPause() {

		DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
		return tracker != null && tracker.debugJavaProcessCanPause();
	}

	public static boolean isDebuggingAndCanResume() {

		DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
		return tracker != null && tracker.debugJavaProcessCanResume();
	}

	public static boolean isDebuggingAndSuspended() {

		DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
		return tracker != null && tracker.debugJavaProcessIsSuspended();
	}

	public static boolean isDebugging() {

		DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
		// A tracker alone is not enough; a debug process must also be attached.
		return tracker != null && tracker.getDebugJavaProcess() != null;
	}

	public void saveEvaluateExpressions(JBProject project) {

		// Relies on evaluateExpressions being non-null, which the constructor guarantees by
		// starting with an empty list.
		int numberExpressions = evaluateExpressions.size();
		String[] expArray = (String[]) evaluateExpressions.toArray(new String[numberExpressions]);

		DebugPropertyGroup.EVALUATE_EXPRESSIONS.setValues(project, expArray);
	}

	public void restoreEvaluateExpressions(JBProject project) {

		String[] exp = DebugPropertyGroup.EVALUATE_EXPRESSIONS.getValues(project);
		// The history is replaced only when stored values exist; otherwise the current list is
		// kept. The values are then read again and copied in their stored order.
		if (exp != null) {

			evaluateExpressions = new ArrayList();

			String[] exps = DebugPropertyGroup.EVALUATE_EXPRESSIONS.getValues(project);
			if (exps != null) {

				int nexps = exps.length;
				for (int expsIndex = 0; expsIndex < nexps; ++expsIndex) {
					evaluateExpressions.add(exps[expsIndex]);
				}
			}
		}
	}

	public void restoreWatches(JBProject project) {
		watchTreeModel.addFromArray(DebugPropertyGroup.WATCHES.getValues(project));
	}

	public void saveWatches(JBProject project) {

		String[] strings = watchTreeModel.toArray(watchTreeModel.getWatchList());
		DebugPropertyGroup.WATCHES.setValues(project, strings);
	}

	public void restoreNoTracingClasses(JBProject project) {
		noTracingClassesTreeModel.addFromArray(DebugPropertyGroup.NO_TRACING_CLASSES.getValues(project));
	}

	public void saveNoTracingClasses(JBProject project) {

		String[] strings = noTracingClassesTreeModel.toArray(noTracingClassesTreeModel.getClassList());
		DebugPropertyGroup.NO_TRACING_CLASSES.setValues(project, strings);
	}

	public void restoreBreakpoints(JBProject project) {
		getBreakpointTreeModel().addFromArray(DebugPropertyGroup.BREAKPOINTS.getValues(project));
	}

	public void saveBreakpoints(JBProject project) {

		BreakpointTreeModel model = getBreakpointTreeModel();
		String[] strings = model.toArray(model.getBreakpointList());
		DebugPropertyGroup.BREAKPOINTS.setValues(project, strings);
	}

	// this method will migrate run configurations for things like smart-step and remote debugging
	private void migrateRunSettings(JBProject project) {

		try {

			boolean proEnabled = JBuilderInfo.isProEnabled();
			boolean enterpriseEnabled = JBuilderInfo.isEnterpriseEnabled();

			// default + N
			int numConfigs = 1;
			try {

				// don't count configs if we don't need to.
				if (!proEnabled || !enterpriseEnabled) {
					// If counting fails, only the default configuration is migrated.
					numConfigs += RunPropertyGroup.getConfigurationCount(project);
				}
			} catch (Exception e) { /* ignore */
			}

			int i = 0;

			while (i < numConfigs) {

				RunConfiguration configuration = new RunConfiguration(project, i, new String[] { "debug" });
				configuration.readProperties();

				Map props = configuration.getMap();

				if (i == 0 /* default */) {
					DebugPropertyGroupOld.readOldProperties(project, props);
				}

				// set smart step to 0 if we do not have the pro version.
				if (!proEnabled) {
					DebugPropertyGroup.SMART_STEP.setValue(props, "0");
				}

				// set remote to 0 if we do not have the enterprise version.
				if (!enterpriseEnabled) {
					DebugPropertyGroup.REMOTE_DEBUG.setValue(props, "0");
				}

				// Each configuration is written back even when no edition flag forced a change.
				configuration.writeProperties();

				i++;
			}

		} catch (Exception e) { /* ignore read/write errors */
		}

	}

	public void restoreDebugSettings(JBProject project) {

		// A later call is a no-op, even when it is given another project.
		if (!settingsRestored) {

			settingsRestored = true;

			restoreBreakpoints(project);
			restoreNoTracingClasses(project);
			restoreWatches(project);
			restoreEvaluateExpressions(project);

			// Migration runs only after breakpoints, no-tracing classes, watches and expressions
			// have been restored.
			migrateRunSettings(project);
		}
	}

	public void saveDebugSettings(JBProject project) {

		saveBreakpoints(project);
		saveNoTracingClasses(project);
		saveWatches(project);
		saveEvaluateExpressions(project);
	}

	public void evaluateExpression(Component owner, String initialExpression) {

		if (evaluateDialog == null) {

			DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
			// Without a current process nothing opens, and evaluateDialog stays null.
			if (tracker != null && tracker.getDebugJavaProcess() != null) {

				// The expression history list is passed to the dialog together with the current
				// tracker.
				evaluateDialog = EvaluateModifyDialog.showEvaluateModifyDialog(owner, evaluateExpressions, false, tracker, initialExpression);

				if (!evaluateDialog.isModal()) {
					evaluateDialog.addModelessDialogListener(this);
				}
			}

		} else {

			// An existing dialog is reused: it gets the new expression and is shown again instead
			// of being created anew.
			evaluateDialog.setInitialExpression(initialExpression);
			evaluateDialog.setVisible(true);
		}
	}

	public void clearNoTracingClasses() {
		noTracingClassesTreeModel.clearClasses();
	}

	public void deleteNoTracingClass(NoTracingClassTreeNode node) {
		noTracingClassesTreeModel.deleteClass(node);
	}

	public void addNoTracingClass(String className) {
		noTracingClassesTreeModel.addClass(className);
	}

	public void viewTracingDisabled(Component owner) {

		NoTracingClassesTree classesTree = new NoTracingClassesTree(getNoTracingClassesTreeModel(), -1);

		(new TracingDisabledDialog(owner, classesTree)).show();

		classesTree.cleanUp();
	}

	public void resetBreakpoints(VirtualMachine vm) {
		getBreakpointTreeModel().resetBreakpoints(vm);
	}

	public void deleteBreakpoint(BreakpointTreeNode node) {
		getBreakpointTreeModel().deleteBreakpoint(node);
	}

	public void viewBreakpoints(Component owner) {

		BreakpointTree breakpointTree = new BreakpointTree(getBreakpointTreeModel(), -1);

		(new BreakpointDialog(owner, breakpointTree)).show();

		breakpointTree.cleanUp();
	}

	public void disconnectAllBreakpoints(VirtualMachine vm) {
		getBreakpointTreeModel().disconnectAllBreakpoints(vm);
	}

	public void connectAllBreakpoints(VirtualMachine vm) {
		getBreakpointTreeModel().connectAllBreakpoints(vm);
	}

	/**
	 * Each model is rebuilt right after it is created. Saved settings are loaded later, by
	 * restoreDebugSettings.
	 */
	public DebugInfoManager(JBProject project) {

		evaluateExpressions = new ArrayList();
		evaluateDialog = null;

		breakpointTreeModel = new BreakpointTreeModel(project);
		breakpointTreeModel.rebuildModel();

		noTracingClassesTreeModel = new NoTracingClassesTreeModel(project);
		noTracingClassesTreeModel.rebuildModel();

		watchTreeModel = new WatchTreeModel(project);
		watchTreeModel.rebuildModel();

		settingsRestored = false;
	}

	/**
	 * With the enterprise edition, any text file node that is also debuggable qualifies; otherwise
	 * only Java file nodes do.
	 */
	public static boolean isDebuggableTextFileNode(Node node) {

		if (enterpriseEnabled) {

			return node instanceof JBDebuggable && node instanceof TextFileNode;

		} else {

			return node instanceof JavaFileNode;
		}
	}

	/**
	 * Stored in the "debug" property group under PauseAfterLaunch, with a default of "0".
	 */
	public final static MapProperty PAUSE_AFTER_LAUNCH = new MapProperty("debug", "PauseAfterLaunch", "0");

	/**
	 * The version bytes are not used. The tooltip and mouse action providers both receive the
	 * pro-edition flag.
	 */
	public static void initOpenTool(byte majorVersion, byte minorVersion) {

		// initialize the Debugger open tools
		PrimeTime.initializeOpenTools("Debugger");

		// register the debugger tool tip provider for the Editor
		EditorPane.registerToolTipProvider(new DebuggerToolTipProvider(JBuilderInfo.isProEnabled()));

		// register the debugger custom mouse actions for the Editor
		TextView.registerCustomMouseActionProvider(new DebuggerCustomMouseActionProvider(JBuilderInfo.isProEnabled()));

		// register a static BrowserListener
		Browser.addStaticBrowserListener(new BrowserTrackerSwitcher());
	}

	static {
		enterpriseEnabled = JBuilderInfo.isEnterpriseEnabled();
	}
}
