package com.borland.jbuilder.debugger;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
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
import javax.swing.JTextArea;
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
  private File classes;
  private AbstractTextNodeViewer viewer;

  public DebugSessionTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    project = RunTestSupport.project("calc-" + getName(), new String[] {"app/Calc.java", CALC});
    classes = RunTestSupport.compile(project);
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
    final Url url = new Url(RunTestSupport.file(project, "src/app/Calc.java"));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, project, true);
        viewer = (AbstractTextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
      }
    });
    atLine("c.add(i)", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "app.Calc"), classes.getPath(), true);
    assertEquals(11, suspendedLine());
    final DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        DebugJavaProcessTracker.showView(tracker, 0);
        JTree threads = (JTree)RunTestSupport.find(tracker.getThreadSplitter(), ThreadTree.class);
        Object frame = RunTestSupport.findNode(threads.getModel(), threads.getModel().getRoot(), "main() : 11, app.Calc", 4);
        assertNotNull(frame);
        assertNotNull(RunTestSupport.findNode(threads.getModel(), frame, "i: int = 1", 1));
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

    // Evaluate the expression under the caret; Modify, a Pro button, is tested below its gate.
    atLine("total);", DebuggerActions.ACTION_EditorEvaluateModify);
    final EvaluateModifyDialog dialog = (EvaluateModifyDialog)window(EvaluateModifyDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        assertEquals("c.total: int = 6", firstRow((JTree)dialog.scrollPane.getViewport().getView()));
        List areas = RunTestSupport.findAll(dialog, JTextArea.class);
        ((JTextArea)areas.get(areas.size() - 1)).setText("100");
        dialog.modify();
        assertEquals("total: int = 100", firstRow((JTree)dialog.scrollPane.getViewport().getView()));
        dialog.dispose();
      }
    });

    final Object view = ((TextViewerComponent)viewer.getViewerComponent()).getFocusedView();
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        DebuggerActions.ACTION_EditorAddWatch.actionPerformed(new ActionEvent(view, 0, ""));
      }
    });
    final AddWatchDialog add = (AddWatchDialog)window(AddWatchDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(add, "OK").doClick();
        DebugJavaProcessTracker.showView(tracker, 2);
        assertEquals("\"expression\" c.total: int = 100", firstRow(tracker.getWatchTree()));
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

  /** A breakpoint with a pass count stops at that pass. */
  public void testBreakpointPassCount() throws Exception
  {
    final Url url = new Url(RunTestSupport.file(project, "src/app/Calc.java"));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, project, true);
        viewer = (AbstractTextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
      }
    });
    atLine("c.add(i)", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
    project.getDebugInfoManager().getBreakpointTreeModel().findLineBreakpoints(url, 11)[0].setCount(2);
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "app.Calc"), classes.getPath(), true);
    assertEquals(11, suspendedLine());
    final DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        DebugJavaProcessTracker.showView(tracker, 0);
        JTree threads = (JTree)RunTestSupport.find(tracker.getThreadSplitter(), ThreadTree.class);
        Object frame = RunTestSupport.findNode(threads.getModel(), threads.getModel().getRoot(), "main() : 11, app.Calc", 4);
        assertNotNull(RunTestSupport.findNode(threads.getModel(), frame, "i: int = 2", 1));
      }
    });
  }

  /** Attaches to a running VM's dt_socket agent; pause, resume, and a reset that leaves it running. */
  public void testAttachPausesAndResumesARunningVM() throws Exception
  {
    int port = freePort();
    Process vm = new ProcessBuilder(new String[] {
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=localhost:" + port,
      "-cp", classes.getPath(), "app.Calc", "loop"}).redirectErrorStream(true).start();
    try {
      assertTrue(new java.io.BufferedReader(new java.io.InputStreamReader(vm.getInputStream())).readLine().indexOf("dt_socket") >= 0);
      Map map = RunTestSupport.configuration(project, "");
      DebugPropertyGroup.REMOTE_DEBUG.setValue(map, "1");
      DebugPropertyGroup.REMOTE_LAUNCH.setValue(map, "0");
      DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS.setValue(map, String.valueOf(port));
      RunTestSupport.launch(project, map, "", true);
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
      final Url url = new Url(RunTestSupport.file(project, "src/app/Calc.java"));
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          browser.doOpen(url, project, true);
          viewer = (AbstractTextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
        }
      });
      atLine("System.out", DebuggerActions.ACTION_EditorToggleLineBreakpoint);
      Map map = RunTestSupport.configuration(project, "app.Calc");
      DebugPropertyGroup.REMOTE_DEBUG.setValue(map, "1");
      DebugPropertyGroup.REMOTE_PORT_NUMBER.setValue(map, String.valueOf(port));
      DebugPropertyGroup.REMOTE_CLASSPATH.setValue(map, classes.getPath());
      RunTestSupport.launch(project, map, "", true);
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
}
