package com.borland.jbuilder.debugger;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextViewerComponent;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import junit.framework.TestCase;

/** Debug sessions under JDI, started and driven through the debugger's actions and views. */
public class DebugSessionTest extends TestCase
{
  static final String CALC = "package app;\n\npublic class Calc {\n  int total;\n  void add(int n) {\n"
    + "    total += n;\n  }\n  public static void main(String[] args) {\n    Calc c = new Calc();\n"
    + "    for (int i = 1; i <= 3; i++)\n      c.add(i);\n    System.out.println(\"total \" + c.total);\n"
    + "    while (args.length > 0)\n      Thread.yield();\n  }\n}\n";

  private Browser browser;
  private JBProject project;
  private AbstractTextNodeViewer viewer;

  public DebugSessionTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    project = RunTestSupport.project("calc-" + getName(), new String[] {"app/Calc.java", CALC});
  }

  protected void tearDown() throws Exception
  {
    RunTestSupport.waitFor(20000, new RunTestSupport.Condition() {
      public boolean holds() {
        if (DebugInfoManager.isDebugging())
          DebugJavaProcessTracker.getCurrent().reset();
        return !DebugInfoManager.isDebugging();
      }
    });
  }

  public void testBreakpointStepsRunToCursorEvaluateModifyAndWatch() throws Exception
  {
    openCalc();
    atLine("c.add(i)", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "app.Calc"), true);
    assertEquals(11, suspendedLine());
    final DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        DebugJavaProcessTracker.showView(tracker, 0);
        JTree threads = (JTree)RunTestSupport.find(tracker.getThreadSplitter(), ThreadTree.class);
        Object frame = RunTestSupport.findNode(threads.getModel(), threads.getModel().getRoot(), "main() : 11, app.Calc", 4);
        assertNotNull(frame);
        assertLocal(tracker, "i: int = 1");
        DebugJavaProcessTracker.showView(tracker, 4);
        JTree loaded = tracker.getClassesTree();
        assertNotNull(RunTestSupport.findNode(loaded.getModel(), loaded.getModel().getRoot(), "Calc", 2));
      }
    });
    perform(DebuggerActions.ACTION_StepInto);
    assertEquals(6, suspendedLine());
    perform(DebuggerActions.ACTION_StepOut);
    assertEquals(10, suspendedLine());
    perform(DebuggerActions.ACTION_StepOver);
    assertEquals(11, suspendedLine());

    atLine("c.add(i)", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
    atLine("System.out", DebuggerActions.ACTION_EditorRunToCursor);
    assertEquals(12, suspendedLine());

    // Evaluate the expression under the caret, Modify it, then a compound expression and an unknown name.
    atLine("total);", DebuggerActions.ACTION_EditorEvaluateModify);
    final EvaluateModifyDialog dialog = (EvaluateModifyDialog)window(EvaluateModifyDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        assertEquals("c.total: int = 6", result(dialog));
        List areas = RunTestSupport.findAll(dialog, JTextArea.class);
        ((JTextArea)areas.get(areas.size() - 1)).setText("100");
        IdeTestSupport.findButton(dialog, "Modify").doClick();
        assertEquals("total: int = 100", result(dialog));
        JComboBox combo = (JComboBox)RunTestSupport.find(dialog, JComboBox.class);
        combo.getEditor().setItem("c.total + args.length * 100");
        IdeTestSupport.findButton(dialog, "Evaluate").doClick();
        assertEquals("c.total + args.length * 100 = 100", result(dialog));
        combo.getEditor().setItem("limit * 2");
        IdeTestSupport.findButton(dialog, "Evaluate").doClick();
        assertEquals("variable limit not found in class app.Calc", result(dialog).trim());
        IdeTestSupport.findButton(dialog, "Close").doClick();
      }
    });

    EventQueue.invokeLater(new Runnable() {
      public void run() {
        DebuggerActions.ACTION_AddWatch.actionPerformed(browser);
      }
    });
    final AddWatchDialog add = (AddWatchDialog)window(AddWatchDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)RunTestSupport.findAll(add, JTextField.class).get(0)).setText("c.total * 2 + 1");
        IdeTestSupport.findButton(add, "OK").doClick();
        DebugJavaProcessTracker.showView(tracker, 2);
        assertEquals("\"expression\" c.total * 2 + 1 = 201", firstRow(tracker.getWatchTree()));
      }
    });

    perform(DebuggerActions.ACTION_Resume);
    assertTrue(RunTestSupport.waitFor(20000, new RunTestSupport.Condition() {
      public boolean holds() {
        return !DebugInfoManager.isDebugging();
      }
    }));
    assertTrue(tracker.getTextArea().getText().indexOf("total 100") >= 0);
  }

  /** A breakpoint with a condition and a pass count stops at that pass of those where the condition holds. */
  public void testConditionalBreakpointPassCount() throws Exception
  {
    final Url url = openCalc();
    atLine("c.add(i)", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
    project.getDebugInfoManager().getBreakpointTreeModel().findLineBreakpoints(url, 11)[0].setCount(2);
    project.getDebugInfoManager().getBreakpointTreeModel().findLineBreakpoints(url, 11)[0].setCondition("c.total + i > 2");
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "app.Calc"), true);
    assertEquals(11, suspendedLine());
    final DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        DebugJavaProcessTracker.showView(tracker, 0);
        JTree threads = (JTree)RunTestSupport.find(tracker.getThreadSplitter(), ThreadTree.class);
        Object frame = RunTestSupport.findNode(threads.getModel(), threads.getModel().getRoot(), "main() : 11, app.Calc", 4);
        assertNotNull(frame);
        assertLocal(tracker, "i: int = 3");
      }
    });
  }

  /** Attaches to a running VM's dt_socket agent; pause, resume, and a reset that leaves it running. */
  public void testAttachPausesAndResumesARunningVM() throws Exception
  {
    int port = freePort();
    Process vm = startWithAgent(port, "n");
    try {
      Map map = RunTestSupport.configuration(project, "");
      remoteDebug(map, 289, new int[] {305}, new String[] {String.valueOf(port)});
      RunTestSupport.launch(project, map, true);
      assertTrue(RunTestSupport.waitFor(20000, new RunTestSupport.Condition() {
        public boolean holds() {
          return DebugInfoManager.isDebuggingAndCanPause();
        }
      }));
      perform(DebuggerActions.ACTION_Pause);
      assertTrue(DebugInfoManager.isDebuggingAndSuspended());
      perform(DebuggerActions.ACTION_Resume);
      assertTrue(!DebugInfoManager.isDebuggingAndSuspended());
      perform(DebuggerActions.ACTION_Reset);
      assertTrue(RunTestSupport.waitFor(20000, new RunTestSupport.Condition() {
        public boolean holds() {
          return !DebugInfoManager.isDebugging();
        }
      }));
      Thread.sleep(500);
      assertTrue(vm.isAlive());
    }
    finally {
      vm.destroy();
    }
  }

  /**
   * Attaches to a VM waiting at its start (suspend=y): the session shows it paused, and on Resume it
   * stops at a breakpoint in its main class, which was not loaded when the breakpoint was set.
   */
  public void testAttachToAProgramWaitingAtItsStartStopsAtABreakpoint() throws Exception
  {
    int port = freePort();
    Process vm = startWithAgent(port, "y");
    try {
      openCalc();
      atLine("c.add(i)", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
      Map map = RunTestSupport.configuration(project, "");
      remoteDebug(map, 289, new int[] {305}, new String[] {String.valueOf(port)});
      RunTestSupport.launch(project, map, true);
      assertTrue(RunTestSupport.waitFor(20000, new RunTestSupport.Condition() {
        public boolean holds() {
          return DebugInfoManager.isDebuggingAndSuspended();
        }
      }));
      perform(DebuggerActions.ACTION_Resume);
      assertEquals(11, suspendedLine());
    }
    finally {
      vm.destroy();
    }
  }

  /** Has the remote debug server launch the program, stops at a breakpoint, and shows its output. */
  public void testDebugServerLaunchesTheProgram() throws Exception
  {
    int port = freePort();
    Process server = new ProcessBuilder(new String[] {
      new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
      new File(DebugJavaProcess.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
      "com.borland.jbuilder.debugger.remote.server.DebugServer", String.valueOf(port)}).start();
    try {
      assertTrue(new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine().indexOf("listening") >= 0);
      openCalc();
      atLine("System.out", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
      Map map = RunTestSupport.configuration(project, "app.Calc");
      remoteDebug(map, 302, new int[] {303, 290},
        new String[] {String.valueOf(port), project.getPaths().getOutPath().getFileObject().getPath()});
      RunTestSupport.launch(project, map, true);
      assertEquals(12, suspendedLine());
      final DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
      assertTrue(tracker.getDebugJavaProcess() instanceof RemoteDebugJavaProcess);
      perform(DebuggerActions.ACTION_Resume);
      assertTrue(RunTestSupport.waitFor(20000, new RunTestSupport.Condition() {
        public boolean holds() {
          return !DebugInfoManager.isDebugging() && tracker.getTextArea().getText().indexOf("total 6") >= 0;
        }
      }));
    }
    finally {
      server.destroy();
    }
  }

  /** The attach address typed for a socket stays when launch and then attach are chosen again. */
  public void testAttachAddressStaysWhenLaunchAndAttachAreChosenAgain() throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        PropertyPage page = debugPage(new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project)));
        IdeTestSupport.findButton(page, DebugResources.getResourceString(292)).doClick();
        IdeTestSupport.findButton(page, DebugResources.getResourceString(289)).doClick();
        JTextField address = (JTextField)UiTestSupport.labeled(page, DebugResources.getResourceString(305));
        address.setText("6000");
        IdeTestSupport.findButton(page, DebugResources.getResourceString(302)).doClick();
        IdeTestSupport.findButton(page, DebugResources.getResourceString(289)).doClick();
        assertEquals("6000", address.getText());
      }
    });
  }

  /** The properties of the breakpoint that cannot be changed (all exceptions) are shown read-only. */
  public void testUnmodifiableBreakpointPropertiesAreReadOnly() throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        BreakpointTreeNode node = (BreakpointTreeNode)project.getDebugInfoManager().getBreakpointTreeModel().getBreakpointList().get(0);
        assertTrue(!node.isModifiable());
        BreakpointProperties dialog = new BreakpointProperties(browser, node, "");
        try {
          assertTrue(!IdeTestSupport.findButton(dialog, DebugResources.getResourceString(80)).isEnabled());
          assertTrue(!IdeTestSupport.findButton(dialog, DebugResources.getResourceString(86)).isEnabled());
          assertTrue(!UiTestSupport.labeled(dialog.getContentPane(), DebugResources.getResourceString(61)).isEnabled());
        }
        finally {
          dialog.dispose();
        }
      }
    });
  }

  /** The run configuration's Debug page, read as its dialog reads it. */
  private static PropertyPage debugPage(RunConfiguration config)
  {
    PropertyPageFactory[] factories = PropertyManager.getPageFactories(config);
    PropertyPage page = null;
    for (int i = 0; i < factories.length; i++)
      if (DebugPropertyGroup.PAGE_NAME.equals(factories[i].getPageName()))
        page = factories[i].createPropertyPage();
    page.readProperties();
    return page;
  }

  /**
   * On the Debug page of the run configuration's dialog, checks remote debugging, clicks the attach
   * or launch button and fills the fields by their labels (string ids), then writes the page as OK does.
   */
  private void remoteDebug(final Map map, final int button, final int[] labels, final String[] values) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
        config.getMap().putAll(map);
        PropertyPage page = debugPage(config);
        IdeTestSupport.findButton(page, DebugResources.getResourceString(292)).doClick();
        IdeTestSupport.findButton(page, DebugResources.getResourceString(button)).doClick();
        List all = RunTestSupport.findAll(page, JLabel.class);
        for (int i = 0; i < all.size(); i++)
          for (int j = 0; j < labels.length; j++)
            if (DebugResources.getResourceString(labels[j]).equals(((JLabel)all.get(i)).getText()))
              ((JTextField)((JLabel)all.get(i)).getLabelFor()).setText(values[j]);
        page.writeProperties();
        map.putAll(config.getMap());
      }
    });
  }

  /** Opens app/Calc.java in the editor, its viewer the one the breakpoints are set in. */
  private Url openCalc() throws Exception
  {
    final Url url = new Url(RunTestSupport.file(project, "src/app/Calc.java"));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, project, true);
        viewer = (AbstractTextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
      }
    });
    return url;
  }

  /** Makes the project and starts its main class in a VM with a JDWP agent on the port, suspend=y or n. */
  private Process startWithAgent(int port, String suspend) throws Exception
  {
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
    Process vm = new ProcessBuilder(new String[] {
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-agentlib:jdwp=transport=dt_socket,server=y,suspend=" + suspend + ",address=localhost:" + port,
      "-cp", project.getPaths().getOutPath().getFileObject().getPath(), "app.Calc", "loop"}).redirectErrorStream(true).start();
    assertTrue(new java.io.BufferedReader(new java.io.InputStreamReader(vm.getInputStream())).readLine().indexOf("dt_socket") >= 0);
    return vm;
  }

  private static int freePort() throws Exception
  {
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  private void atLine(final String text, final Action action) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        viewer.getEditor().setCaretPosition(CALC.indexOf(text));
        action.actionPerformed(new ActionEvent(((TextViewerComponent)viewer.getViewerComponent()).getFocusedView(), 0, ""));
      }
    });
  }

  private void perform(final BrowserAction action) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        action.update(browser);
        assertTrue(action.isEnabled());
        action.actionPerformed(browser);
      }
    });
  }

  private int suspendedLine() throws Exception
  {
    assertTrue(RunTestSupport.waitFor(30000, new RunTestSupport.Condition() {
      public boolean holds() {
        return DebugInfoManager.isDebuggingAndSuspended();
      }
    }));
    return DebugJavaProcessTracker.getCurrent().getDebugJavaProcess().getSuspendedLocation().lineNumber();
  }

  /** The split threads view shows the selected (top) frame's variables in its second tree. */
  private static void assertLocal(DebugJavaProcessTracker tracker, String text)
  {
    JTree content = (JTree)RunTestSupport.findAll(tracker.getThreadSplitter(), ThreadTree.class).get(1);
    assertNotNull(RunTestSupport.findNode(content.getModel(), content.getModel().getRoot(), text, 2));
  }

  private static String result(EvaluateModifyDialog dialog)
  {
    Object view = dialog.scrollPane.getViewport().getView();
    return view instanceof JTree ? firstRow((JTree)view) : ((JTextArea)view).getText();
  }

  private static String firstRow(JTree tree)
  {
    return String.valueOf(RunTestSupport.findNode(tree.getModel(), tree.getModel().getRoot(), "", 1));
  }

  private static Window window(final Class type) throws Exception
  {
    final Window[] found = new Window[1];
    assertTrue(RunTestSupport.waitFor(10000, new RunTestSupport.Condition() {
      public boolean holds() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          if (type.isInstance(windows[i]) && windows[i].isShowing())
            found[0] = windows[i];
        return found[0] != null;
      }
    }));
    return found[0];
  }

  /** A method breakpoint saved with the project's debug settings and read back stops on entry to its method. */
  public void testMethodBreakpointReadBackFromTheProjectStops() throws Exception
  {
    final DebugInfoManager manager = project.getDebugInfoManager();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        manager.getBreakpointTreeModel().createMethodBreakpoint(null, "app.Calc", "add", "int");
        manager.saveBreakpoints(project);
        manager.getBreakpointTreeModel().deleteAllBreakpoints();
        manager.restoreBreakpoints(project);
      }
    });
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "app.Calc"), true);
    assertEquals(6, suspendedLine());
  }

  /** Stopped in the second anonymous class of a type, a field of its enclosing instance evaluates. */
  public void testOuterFieldEvaluatedInTheSecondAnonymousClass() throws Exception
  {
    project = RunTestSupport.project("outer-" + getName(), new String[] {"app/Outer.java", "package app;\n\n"
      + "public class Outer {\n  int total = 5;\n  void go() {\n    Runnable a = new Runnable() {\n      public void run() {\n"
      + "        total++;\n      }\n    };\n    Runnable b = new Runnable() {\n      public void run() {\n        total += 2;\n"
      + "      }\n    };\n    a.run();\n    b.run();\n  }\n  public static void main(String[] args) {\n    new Outer().go();\n  }\n}\n"});
    final Url url = new Url(RunTestSupport.file(project, "src/app/Outer.java"));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        project.getDebugInfoManager().getBreakpointTreeModel().createLineBreakpoint(null, "app.Outer$2", 13, url, null);
      }
    });
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "app.Outer"), true);
    assertEquals(13, suspendedLine());
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        project.getDebugInfoManager().evaluateExpression(browser, "total");
      }
    });
    final EvaluateModifyDialog dialog = (EvaluateModifyDialog)window(EvaluateModifyDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        assertEquals("total: int = 6", result(dialog));
        IdeTestSupport.findButton(dialog, "Close").doClick();
      }
    });
  }
}
