/*
 * Runs unit tests as a Java runner. A run configuration's map names a harness class, which is
 * launched as the main class, and a test class, which is passed to it as the program parameter.
 * run picks a process tracker according to whether debugging is requested and whether the harness
 * is the legacy JBTestRunner. runTest fills in a default harness when none is set and passes the
 * default configuration to RuntimeActionPool.compileAndRun. A lazily created, synchronized list
 * records the test runners that open tools register.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.debugger.DebugPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.JDKTypeManager;
import com.borland.jbuilder.paths.StandardJDKType;
import com.borland.jbuilder.runtime.test.TestPropertyPage;
import com.borland.jbuilder.unittest.utils.TestDebugJavaProcessTracker;
import com.borland.jbuilder.unittest.utils.TestJavaProcessTracker;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ContentManager;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Icons;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.Action;

public class TestRunner extends JavaRunner {
    public static final String CATEGORY = "runtime";
    
    /**
     * Holds value of property CLASS.
     * 
     * This Property is part of the runtime category.
     */
    public static final MapProperty CLASS = new MapProperty(CATEGORY, "test.class", ""); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * VM options for the launched test process; runTestWithConfiguration clears them when it
     * supplies a default harness.
     */
    public static final MapProperty VM_PARAMETERS
      = new MapProperty(CATEGORY, "test.vmparameters", ""); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Holds value of property HARNESS.
     */
    public static final MapProperty HARNESS
      = new MapProperty(CATEGORY, "test.harness", ""); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Remote attach during debugging needs no local harness, so it is always valid; otherwise a
     * non-empty harness is required. Example: an empty HARNESS with debugging false is invalid, so
     * RuntimeActionPool.run offers the edit dialog.
     */
    public boolean isValid(Browser browser, Project project, Map map, boolean debugging) {
        if (debugging && DebugPropertyGroup.isRemoteAttach(map)) {
           return true;
        }
        return HARNESS.getValue(map).length() > 0;
    }

    /**
     * The test class name becomes the program parameter handed to the harness.
     */
    public String getParameters(JBProject project, Map map) {
        return CLASS.getValue(map);
    }

    public String getVMParameters(JBProject project, Map map) {
        return VM_PARAMETERS.getValue(map);
    }

    /**
     * The harness, not the test class, is the class the process starts with.
     */
    public String getMainClassName(JBProject project, Map map) {
        return HARNESS.getValue(map);
    }

    public String getName() {
        return Messages.lookup(121);
    }

    /**
     * Offers a property page only for JBProject projects; any other project gets null.
     */
    public PropertyPageFactory getPageFactory(final Project project,
            final Map map) {
        if (!(project instanceof JBProject))
            return null;

        return new PropertyPageFactory(Messages.lookup(121)) {
           public PropertyPage createPropertyPage() {
              return new TestPropertyPage((JBProject)project, map);
           }
        };
    }

    public TestRunner() {
    }

    /**
     * A harness name ending in JBTestRunner selects the test-specific trackers, and any other name
     * selects the general run or debug trackers. In debug mode, the run class name comes from the
     * remote or the local debug lookup, depending on DebugPropertyGroup.isRemote.
     */
    public void run(Browser browser, Project project, Map map, boolean debugging) {
        JavaProcessTracker tracker;
        JBProject jbProject = (JBProject) project;
        String runClassName = ""; //$NON-NLS-1$
        boolean legacyRunner
          = getMainClassName(jbProject, map).endsWith("JBTestRunner"); //$NON-NLS-1$

        if (debugging) {
            if (DebugPropertyGroup.isRemote(map)) {
               tracker = new DebugJavaProcessTracker(map);
               runClassName = getRemoteDebugClassName(jbProject, map);
            }
            else {
                runClassName = getDebugClassName(jbProject, map);
            }

            if (legacyRunner) {
                tracker = new TestDebugJavaProcessTracker(map);
            }
            else {
                tracker = new DebugJavaProcessTracker(map);
            }

        }
        else {
            if (legacyRunner) {
                tracker = new TestJavaProcessTracker();
            }
            else {
                tracker = new RunJavaProcessTracker();
            }
            runClassName = getDebugClassName(jbProject, map);
        }

        // The tracker must be configured before startJavaProcess. It receives the harness as main
        // class and the test class as its parameter.
        tracker.configureJavaProcess(
            browser,
            jbProject,
            getMainClassName(jbProject, map),
            runClassName,
            getClassPath(jbProject, map),
            getVMParameters(jbProject, map),
            getParameters(jbProject, map),
            null,
            getWorkingDirectory(jbProject, map));

        tracker.startJavaProcess();
    }

    /**
     * Cached result of loadClass for this class, filled on first use by the context actions or by
     * runTestWithConfiguration.
     */
    static Class testRunnerClass;

    /**
     * This static method initializes the TestRunner class and registers TestRunner
     * as a valid runnable type with the runtime runtime manager.
     */
    public static void initOpenTool(byte pass, byte majorVersion) {
        // Registering the runner makes it available to RuntimeManager, and the provider is added
        // to both the project view and the content manager so they can offer test actions.
        RuntimeManager.registerRunner(new TestRunner());

        ProjectView.registerContextActionProvider(contextActionProvider);
        ContentManager.registerContextActionProvider(contextActionProvider);
    }

    /**
     * Stays null until first accessed; after that it only grows, because registerTestRunner
     * appends without checking for duplicates.
     */
    private static ArrayList testRunnerList;

    /**
     * This returns an array of the test runners along with the class
     * names and the id to be used when creating instances of the class
     * when a test run is needed.
     */
    public synchronized static Info[] getTestRunners() {
        // The list is assigned before open tools of the TestRunner category are initialized. A
        // registerTestRunner call made during that initialization therefore finds it set and does
        // not start initialization again, and because all these synchronized methods share the
        // class lock, such a call on the same thread simply re-enters it. The returned array is a
        // fresh copy, so callers cannot alter the list through it.
        if (testRunnerList == null) {
            // initialize list of test runner constructors
            testRunnerList = new ArrayList();
            PrimeTime.initializeOpenTools("TestRunner"); //$NON-NLS-1$
        }
        return (Info[])testRunnerList.toArray(new Info[testRunnerList.size()]);
    }

    /**
     * This static public method can be called to retrieve the test runner
     * that has been specified for each test run.
     */
    public synchronized static Info getTestRunnerInfo(String id) {
        // Matching is on class name. A null or empty id, or one that matches nothing, yields the
        // first registered runner, or null when none are registered; for example, id "" returns
        // a[0] if present.
        Info[] a = getTestRunners();
        if (id == null || id.length() == 0) {
            return getDefaultTestRunnerInfo();
        }
        for (int i = 0; i < a.length; i++) {
            if (id.equals(a[i].getClassName())) {
                return a[i];
            }
        }
        // couldn't find it. Try defaulting to something
        return getDefaultTestRunnerInfo();
    }

    private synchronized static Info getDefaultTestRunnerInfo() {
        Info[] a = getTestRunners();
        if (a.length > 0) {
            return a[0];
        }
        return null;
    }

    /**
     * This static public method allows an Open Tool to register its test runner
     * with the IDE.
     */
    public synchronized static void registerTestRunner(String name, String description, String className) {
        if (testRunnerList == null) {
            // initialize list of test runner constructors
            testRunnerList = new ArrayList();
            PrimeTime.initializeOpenTools("TestRunner"); //$NON-NLS-1$
        }
        testRunnerList.add(new Info(name, description, className));
    }

    /**
     * Returns an action group only for exactly one selected Java file in a JBProject whose JDK is
     * a StandardJDKType and in which UnitTestUtil finds a test class. Every other selection yields
     * null, so no test actions appear.
     */
    private static ContextActionProvider contextActionProvider = new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node[] nodes) {
            if (nodes == null) {
                return null;
            }
            if (nodes.length != 1) {
                return null;
            }
            if (!(nodes[0] instanceof JavaFileNode)) {
                return null;
            }
            if (!(nodes[0].getProject() instanceof JBProject)) {
                return null;
            }
            if (!(JDKTypeManager.getJDKType(((JBProject)nodes[0].getProject()).getPaths().getJDKPathSet()) instanceof StandardJDKType)) {
                return null;
            }
            
            String className = null;
            JavaFileNode jfn = (JavaFileNode) nodes[0];
            if ((className = UnitTestUtil.getFirstTestClass(jfn)) == null || className == null)
                return null;

            // The group holds a run action and a debug action for the same file and class. Both
            // icons are loaded relative to this class, which is loaded once and cached in
            // testRunnerClass.
            ActionGroup ag = new ActionGroup();
            RunTestAction action = new RunTestAction( jfn, className, 0,
            Messages.lookup(100),
            Messages.lookup(101).charAt(0),
            Messages.lookup(99),
            Icons.getIcon(testRunnerClass == null ? (testRunnerClass = loadClass("com.borland.jbuilder.runtime.TestRunner")) : testRunnerClass //$NON-NLS-1$
            , "images/test_run_16.gif")); //$NON-NLS-1$
            ag.add(action);
            DebugTestAction dta = new  DebugTestAction(jfn, className, 0,
            Messages.lookup(34),
            Messages.lookup(35).charAt(0),
            Messages.lookup(33),
            Icons.getIcon(testRunnerClass == null ? (testRunnerClass = loadClass("com.borland.jbuilder.runtime.TestRunner")) : testRunnerClass //$NON-NLS-1$
            , "images/test_debug_16.gif")); //$NON-NLS-1$
            ag.add(dta);
            return ag;
        }
    };

    static void runTest(Browser browser, JavaFileNode jfn, String className, boolean debugging) {

      // this takes care of configuring the test if needed
        runTestWithConfiguration(browser, jfn, className, debugging);
    }

    /**
     * Works on the project's default run configuration.
     */
    private static void runTestWithConfiguration(Browser browser, JavaFileNode jfn, String className, boolean debugging) {

      JBProject project = (JBProject)jfn.getProject();
      RunConfiguration config = new RunConfiguration( project,
        RunPropertyGroup.getDefaultConfiguration(project) );
      config.readProperties();
      Map map = config.getMap();
      String harness = HARNESS.getValue(map);
      
      // An empty harness means the configuration has not been set up for tests. In that case the
      // JUnit library is added, the IDE's harness is filled in, and the VM options are cleared.
      if(harness == null || harness.length() == 0) {
        // The IDE's own runner, which the JUnit library added below carries and whose results the
        // IDE shows as a tree; the registered runners come from OpenTools that may not be loaded yet.
        String testRunnerClassName = "com.borland.jbuilder.unittest.JBTestRunner"; //$NON-NLS-1$
        ProjectUtil.addLibraryToProject(project, "JUnit"); //$NON-NLS-1$
        CLASS.setValue( map, className );
        VM_PARAMETERS.setValue( map, "");
        HARNESS.setValue( map, testRunnerClassName);
      }
      
      // The runnable type is set to this class's name so that this runner handles the
      // configuration. The test class is set again here because the branch above runs only when
      // the harness is empty.
      String runnableType = (testRunnerClass == null ? (testRunnerClass = loadClass("com.borland.jbuilder.runtime.TestRunner")) : testRunnerClass) //$NON-NLS-1$
        .getName(); 
      RunConfiguration.RUNNABLE_TYPE.setValue(map, runnableType);
      CLASS.setValue( map, className );
      // No tracker is passed, so RuntimeActionPool.run validates the configuration before handing
      // it to the runner.
      RuntimeActionPool.compileAndRun(project, browser, config,
          null, debugging, false);
   }

    private static final String[] testClassNames = new String[] {
        "TestCase", "TestSuite"
    };

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the calling
   * expressions need no catch.
   */
  static Class loadClass( String className ) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Immutable description of a registered test runner. toString returns the name, so it displays
   * by name wherever it is converted to text.
   */
  public static class Info {

      private String className;
      private String description;
      private String name;

      public String toString() {
          return name;
      }

      public String getDescription() {
          return description;
      }

      public String getName() {
          return name;
      }

      public String getClassName() {
          return className;
      }

      public Info(String name, String description, String className) {
          this.name = name;
          this.description = description;
          this.className = className;
      }
  }
}
