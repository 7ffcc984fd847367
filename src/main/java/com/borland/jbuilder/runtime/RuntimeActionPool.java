/*
 * Collects the IDE's run and debug actions for the active project as static members, built once
 * when the class loads, together with the methods they call. Toolbar button groups pair a default
 * action with per-configuration menus that are rebuilt lazily. Each path ends in compileAndRun,
 * which reads project settings to decide whether to build first and then hands a RunConfiguration
 * to run. run checks the configured Runner, lets the user correct an invalid configuration, and
 * starts it. The single debug action and the debug button are enabled only when the JDI bootstrap
 * class could be loaded.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.JBuilderToolBar;
import com.borland.jbuilder.debugger.DebugInfoManager;
import com.borland.jbuilder.debugger.DebuggerActions;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunConfigurationListPanel;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The RuntimeActionPool class forms a store for various actions, action groups
 * and methods needed to handle the running and debugging of Java programs
 */
public class RuntimeActionPool
{
   // ==========================================================================
   // STATIC FIELDS
   // ==========================================================================
   public static ActionGroup ACTION_DebugProjectButton;

   public static BrowserAction ACTION_ProjectDebug;

   /**
    * Holds the JDI bootstrap class when it can be loaded, and null otherwise. The debug action and
    * the debug button test it for null to decide whether debugging is possible.
    */
   public static Class debugBootstrapClass;

   public static ActionGroup ACTION_RunProjectButton;

   /**
    * Menus listing one action per stored run configuration, one for running and one for debugging.
    * Both rebuild their lists after each update.
    */
   public static ActionGroup ACTION_DebugProjectNames;
   public static ActionGroup ACTION_RunProjectNames;

   /**
    * Bound to the run-or-resume key: it resumes an active debug session and otherwise behaves like
    * ACTION_RunProject.
    */
   public static BrowserAction ACTION_DummyRunOrResumeProject;
   public static BrowserAction ACTION_RunProject;
   /**
    * Opens a modal dialog for editing the active project's run configurations. The panel's values
    * are written back only when the dialog is confirmed, and the action is enabled only in the Pro
    * edition with an active project.
    */
   public static BrowserAction ACTION_ProjectRunParams = new BrowserAction(
      Messages.lookup(14),
      Messages.lookup(15).charAt(0),
      Messages.lookup(40)) {
      public void actionPerformed(Browser browser) {
         Project proj = browser.getProjectView().getActiveUserProject();
         RunConfigurationListPanel panel = new RunConfigurationListPanel(proj);
         panel.readProperties();
         if (DefaultDialog.showModalDialog(browser, Messages.lookup(102),
           panel, JBuilderHelp.TOPIC_DRuntimeConfigs)) {
            panel.writeProperties();
         }
      }

      public void update(Browser browser) {
         Project proj = browser.getProjectView().getActiveUserProject();
         setEnabled(JBuilderInfo.isProEnabled() && proj != null);
      }
   };


   // ==========================================================================
   // STATIC INITIALIZER
   // ==========================================================================
   static {
      // Runs the active project's default configuration, compiling first when the project's
      // compile-on-run setting asks for it.
      ACTION_RunProject = new BrowserAction(Messages.lookup(95),
      Messages.lookup(97).charAt(0),
      Messages.lookup(96),
      BrowserIcons.ICON_RUN) {
         public void actionPerformed(Browser browser) {
            compileAndRun(browser, getDefaultRuntimeIndex(browser), false, false);
         }

         public void update(Browser browser) {
            // The key is fetched on every update, so the binding follows whatever DebugInfoManager
            // reports at that moment.
            KeyStroke accelerator = DebugInfoManager.getRunOrResumeAcceleratorKey();

            // while debugging the run-or-resume key is not bound to this action
            if (DebugInfoManager.isDebugging()) {
               putValue("Accelerator", null);
            }
            else {
               putValue("Accelerator", accelerator);
            }

            Project activeProject = browser.getProjectView().getActiveUserProject();
            setEnabled(activeProject != null);
         }
      };

      ACTION_DummyRunOrResumeProject = new BrowserAction("DummyRunOrResume Project",
                                                         'd',
                                                         Messages.lookup(94),
                                                         BrowserIcons.ICON_BLANK) {
         {
            // Enabled from construction, and this class adds no update override that would disable
            // it.
            setEnabled(true);
         }

         public void actionPerformed(Browser browser) {
            // resume if a debug session is active, run otherwise
            if (DebugInfoManager.isDebugging()) {
               DebuggerActions.ACTION_Resume.actionPerformed(browser);
            }
            else {
               RuntimeActionPool.ACTION_RunProject.actionPerformed(browser);
            }
         }
      };

      // Caches the configuration actions for the project seen at the last update. update only
      // records the project and drops the cache, and the next accessor call rebuilds the list, so
      // it reflects configurations added or removed between updates. Before any update the project
      // is null, and the group is empty.
      ACTION_RunProjectNames = new ActionGroup() {
         private Project project;
         private Action[] actions;

         public Action[] getActions() {
            loadActions();
            return actions;
         }

         public Action getAction(int i) {
            loadActions();
            return actions[i];
         }

         public int getActionCount() {
            loadActions();
            return actions.length;
         }

         private void loadActions() {
            if (actions == null) {
               actions = getProjectActions(project, false);
            }
         }

         public void update(Object source) {
            Browser browser = Browser.findBrowser(source);
            project = (browser == null) ? null : browser.getProjectView().getActiveUserProject();
            // Clearing the cache forces the next getActions, getAction or getActionCount call to
            // rebuild against the new project.
            actions = null;
         }
      };

      // Uses the same lazy scheme as the run list, but its actions start a debug session.
      ACTION_DebugProjectNames = new ActionGroup() {
         private Project project;
         private Action[] actions;

         public Action[] getActions() {
            loadActions();
            return actions;
         }

         public Action getAction(int i) {
            loadActions();
            return actions[i];
         }

         public int getActionCount() {
            loadActions();
            return actions.length;
         }

         private void loadActions() {
            if (actions == null) {
               actions = getProjectActions(project, true);
            }
         }

         public void update(Object source) {
            Browser browser = Browser.findBrowser(source);
            project = (browser == null) ? null : browser.getProjectView().getActiveUserProject();
            actions = null;
         }
      };

      // Toolbar button that runs its first entry, the default-configuration action, on click. Its
      // popup lists that entry followed by the per-configuration run actions.
      ACTION_RunProjectButton = new ActionGroup(Messages.lookup(95),
                                                Messages.lookup(97).charAt(0),
                                                Messages.lookup(96),
                                                BrowserIcons.ICON_RUN, true,
                                                Messages.lookup(98)) {
         {
            // Order matters here, because setDefaultAction(0) refers to this first entry.
            add(new RunDefaultAction(Messages.lookup(39)));
            add(ACTION_RunProjectNames);
            setDefaultAction(0);
            setPopup(true);
         }

         public void update(Object source) {
            Browser browser = Browser.findBrowser(source);
            Project activeProject = (browser == null) ? null : browser.getProjectView().getActiveUserProject();
            setEnabled(activeProject != null);
         }
      };

      debugBootstrapClass = null;
      // Probing for the class by name lets the IDE start without JDI. A ClassNotFoundException
      // leaves the field null and disables debugging instead of failing class initialization.
      try {
         debugBootstrapClass = Class.forName("com.sun.jdi.Bootstrap"); //$NON-NLS-1$
      }
      catch (ClassNotFoundException fatalError) {
         // The class is known NOT to exist
      }

      // Debugs the active project's default configuration. It is enabled only when JDI is present
      // and a project is active.
      ACTION_ProjectDebug = new BrowserAction(Messages.lookup(29),
      Messages.lookup(31).charAt(0),
      Messages.lookup(30),
      BrowserIcons.ICON_DEBUG) {
         public void actionPerformed(Browser browser) {
            compileAndRun(browser, getDefaultRuntimeIndex(browser), true, false);
         }

         public void update(Browser browser) {
            Project activeProject = browser.getProjectView().getActiveUserProject();
            setEnabled(debugBootstrapClass != null && activeProject != null);
         }
      };

      // Debug counterpart of the run button, with the same layout and the same JDI check in
      // update.
      ACTION_DebugProjectButton = new ActionGroup(Messages.lookup(29),
                                                  Messages.lookup(31).charAt(0),
                                                  Messages.lookup(30),
                                                  BrowserIcons.ICON_DEBUG, true,
                                                  Messages.lookup(32)) {
         {
            add(new DebugDefaultAction(Messages.lookup(39)));
            add(ACTION_DebugProjectNames);
            setDefaultAction(0);
            setPopup(true);
         }

         public void update(Object source) {
            Browser browser = Browser.findBrowser(source);
            Project activeProject = (browser == null) ? null : browser.getProjectView().getActiveUserProject();
            setEnabled(debugBootstrapClass != null && activeProject != null);
         }
      };
   }


   /**
    * Package entry point for the configuration menus; it returns an empty array for a null
    * project.
    */
   static Action[] getProjectActions(Project project, boolean debug) {
      return buildRunActions(project, debug);
   }


   /**
    * Runs the project with the given Run Configuration. If the configuration's
    * runner is not valid, the user is offered to edit the configuration first.
    * No compilation is done by this method.
    */
   public static void run(Project project, Browser browser, RunConfiguration runConfig, boolean debugging, boolean pauseThread) {
      // The pause flag is stored in the configuration's map as "1" or "0" before validation, so
      // the runner receives it with the map it launches from.
      Map map = runConfig.getMap();
      if (debugging)
         DebugInfoManager.PAUSE_AFTER_LAUNCH.setValue(map, pauseThread ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
      // A configuration whose runner is unknown or rejects the map gets one chance to be
      // corrected. A negative id ends the call silently, and so does a cancelled edit dialog.
      // Otherwise the edited properties are saved and validity is checked again, with a message
      // shown if it still fails.
      if (!isRunnerValid(browser, project, map, debugging)) {
         if (runConfig.getId() < 0) {
            return;
         }
         else if (!RunConfigurationListPanel.editProperties(browser, runConfig)) {
            return;
         }
         runConfig.writeProperties();
         if (!isRunnerValid(browser, project, map, debugging)) {
            JOptionPane.showMessageDialog(browser, Messages.lookup(57));
            return;
         }
      }
      // The runner is looked up again after validation passed, so it is non-null here, and its
      // isValid is checked once more before running.
      Runner runner = RuntimeManager.getRunner(RunConfiguration.RUNNABLE_TYPE.getValue(map));
      if (runner.isValid(browser, project, map, debugging)) {
         runner.run(browser, project, map, debugging);
      }
   }


   /**
    * This is a convenience method that allows for a project to be compiled
    * and then executed with a particular Run Configuration. If a
    * JavaProcessTracker is given, it is started instead of running the
    * configuration.
    */
   public static void compileAndRun(Project prj, final Browser browser, final RunConfiguration rc, final JavaProcessTracker tracker,
      final boolean debugging, final boolean pauseThread) {
      // Only the exact value "1" triggers a build; any other value, including null, starts the
      // program at once. Example: debugging with COMPILE_ON_DEBUG set to "0" goes straight to the
      // tracker or to run.
      String autoMake = (debugging ? RunPropertyGroup.COMPILE_ON_DEBUG : RunPropertyGroup.COMPILE_ON_RUN).getValue(prj);
      if (!"1".equals(autoMake)) { // NOI18N
         // A supplied tracker takes precedence, and the configuration is then not used to launch.
         if (tracker != null)
            tracker.startJavaProcess();
         else
            run(prj, browser, rc, debugging, pauseThread);
      }
      else {
         // build for running or debugging
         BuildProcess build = new BuildProcess(prj);
         build.setRebuild(false);
         build.addBuildListener(new BrowserBuildListener(browser));
         // This listener launches the program once the build finishes, unless an error is reported
         // first. On the first error it detaches itself, so a failed build does not go on to start
         // the program.
         build.addBuildListener(new BuildAdapter() {
            public void buildProblem(BuildProcess build, Project project, Url file, boolean isError, String message, int line, int column,
               String source) {
               if (isError) {
                  build.removeBuildListener(this);
               }
            }


            public void buildFinish(BuildProcess build) {
               // The launch is posted to the Swing event thread rather than run inside the build
               // callback, since run can show dialogs.
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     if (tracker != null)
                        tracker.startJavaProcess();
                     else
                        RuntimeActionPool.run(prj, browser, rc, debugging, pauseThread);
                  }
               });
            }
         });
         build.build(true);
      }
   }


   /**
    * Runs or debugs configuration rtIndex of the active project after reading its stored
    * properties. It does nothing when there is no active project.
    */
   public static void compileAndRun(Browser browser, int rtIndex, boolean debugging, boolean pauseThread) {
      Project proj = browser.getProjectView().getActiveUserProject();
      if (proj != null) {
         RunConfiguration config = new RunConfiguration(proj, rtIndex);
         config.readProperties();
         compileAndRun(proj, browser, config, null, debugging, pauseThread);
      }
   }


   /**
    * An unknown runnable type gives a null runner and counts as invalid rather than throwing.
    */
   private static boolean isRunnerValid(Browser browser, Project project, Map map, boolean debugging) {
      final String type = RunConfiguration.RUNNABLE_TYPE.getValue(map);
      final Runner runner = RuntimeManager.getRunner(type);
      return (runner != null && runner.isValid(browser, project, map, debugging));
   }


   /**
    * This method retrieves the default run configuration associated with the
    * project that is the active user project. If the user project is null
    * then zero is returned.
    */
   public static int getDefaultRuntimeIndex(Browser browser) {
      // Example: with no active user project this returns 0; otherwise it returns the index the
      // project's run properties mark as default.
      Project proj = browser.getProjectView().getActiveUserProject();
      return (proj == null) ? 0 : RunPropertyGroup.getDefaultConfiguration(proj);
   }


   /**
    * Builds one menu action per stored configuration, addressed by index from 1. With three
    * configurations, the actions target indices 1, 2 and 3. Outside the Pro edition the count is
    * taken as 0, so the array is empty.
    */
   private static Action[] buildRunActions(final Project project, final boolean debugging) {

      if (project == null)
         return new Action[0];

      int srnCount = JBuilderInfo.isProEnabled() ? RunPropertyGroup.getConfigurationCount(project) : 0;
      Action[] acts = new Action[srnCount];
      for (int i = 0; i < srnCount; i++) {
         int currentIndex = i + 1;
         // The configuration is read here only for its display name. When triggered, compileAndRun
         // reads the index afresh for the browser's active project at that moment.
         RunConfiguration config = new RunConfiguration(project, currentIndex);
         config.readProperties();
         acts[i] = new BrowserAction(config.toString()) {
            public void actionPerformed(Browser browser) {
               compileAndRun(browser, currentIndex, debugging, false);
            }
         };
      }

      return acts;
   }


   // ==========================================================================
   // STATIC METHODS
   // ==========================================================================
   public static void initOpenTool(byte pass, byte majorVersion) {
      // Places both button groups on the run toolbar group when the IDE loads this open tool.
      JBuilderToolBar.GROUP_RunBar.add(ACTION_RunProjectButton);
      JBuilderToolBar.GROUP_RunBar.add(ACTION_DebugProjectButton);
   }
}
