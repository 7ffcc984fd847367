package com.borland.primetime.util.runner;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.util.CommandRunner;
import com.borland.primetime.util.Streams;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * External commands run by the shell runner (as the team tools run cvs), their output posted to
 * the Console tab of the message view, and command lines split by CommandRunner.
 */
public class RunnerTest extends TestCase
{
  public RunnerTest(String name)
  {
    super(name);
  }

  private static JTree findTree(Container c, String text)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JTree) {
        TreeModel model = ((JTree)children[i]).getModel();
        for (int j = 0; j < model.getChildCount(model.getRoot()); j++)
          if (text.equals(model.getChild(model.getRoot(), j).toString()))
            return (JTree)children[i];
      }
      if (children[i] instanceof Container) {
        JTree tree = findTree((Container)children[i], text);
        if (tree != null)
          return tree;
      }
    }
    return null;
  }

  /** Opens every node below the path, then lists the texts in tree order, indented by depth. */
  private static void expandAll(final JTree tree, final TreePath path, final ArrayList lines, final String indent)
      throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        tree.expandPath(path);
      }
    });
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
      }
    });
    Object node = path.getLastPathComponent();
    TreeModel model = tree.getModel();
    for (int i = 0; i < model.getChildCount(node); i++) {
      Object child = model.getChild(node, i);
      lines.add(indent + child);
      expandAll(tree, path.pathByAddingChild(child), lines, indent + " ");
    }
  }

  public void testShellCommandRunsInItsFolderAndShowsInTheConsole() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = new File(System.getProperty("user.home"), "runner-test");
    dir.mkdirs();
    ShellRunner runner = new ShellRunner();
    runner.setDirectory(dir);
    runner.setEnvironmentVariable("PT_GREETING", "hello there");
    Runner.setMessageViewEnabled(true);
    try {
      runner.run("echo $PT_GREETING; pwd; echo oops >&2; exit 3");
    }
    finally {
      Runner.setMessageViewEnabled(false);
    }
    assertEquals(Arrays.asList(new String[] {"hello there", dir.getCanonicalPath()}), runner.getStdout());
    assertEquals(Arrays.asList(new String[] {"oops"}), runner.getStderr());
    assertEquals(3, runner.getExitCode());

    String title = "echo $PT_GREETING; pwd; echo oops >&2; exit 3";
    JTree tree = null;
    for (int i = 0; i < 50 && tree == null; i++) {
      Thread.sleep(100);
      tree = findTree(browser.getMessageView(), title);
    }
    assertNotNull(tree);
    TreeModel model = tree.getModel();
    Object message = null;
    for (int j = 0; j < model.getChildCount(model.getRoot()); j++)
      if (title.equals(model.getChild(model.getRoot(), j).toString()))
        message = model.getChild(model.getRoot(), j);
    ArrayList lines = new ArrayList();
    expandAll(tree, new TreePath(new Object[] {model.getRoot(), message}), lines, "");
    assertEquals(Arrays.asList(new String[] {
        "stdout", " hello there", " " + dir.getCanonicalPath(), "stderr", " oops", "exit code: 3"}), lines);
  }

  public void testCommandLinesKeepQuotedArgumentsTogether() throws Exception
  {
    Process p = CommandRunner.exec("sh -c \"printf '%s|' a 'b  c'\"");
    assertEquals("a|b  c|", new String(Streams.read(p.getInputStream())));
    assertEquals(0, p.waitFor());

    // Runner splits a command line itself: quotes group words, and the listener gets the lines.
    final ArrayList heard = new ArrayList();
    Runner runner = new Runner(new SimpleRunnerListener() {
      public void stdoutText(String line) {
        heard.add(line);
      }
    });
    runner.run("sh -c \"echo one two; echo three four\"");
    assertEquals(Arrays.asList(new String[] {"one two", "three four"}), heard);
    assertEquals(0, runner.getExitCode());
  }

  public void testListenerRunnerInAFolderKeepsTheEnvironmentAndTheLastShortLine() throws Exception
  {
    final ArrayList heard = new ArrayList();
    Runner runner = new Runner(new SimpleRunnerListener() {
      public void stdoutText(String line) {
        heard.add(line);
      }
    });
    runner.setDirectory(new File(System.getProperty("user.home")));
    runner.run("sh -c \"echo $PATH; echo ok; sleep 1; printf end\"");
    assertEquals(Arrays.asList(new String[] {System.getenv("PATH"), "ok", "end"}), heard);
  }

  public void testInputIsSentToACommandThatReadsToItsEnd() throws Exception
  {
    final Runner runner = new Runner();
    runner.setInput("one\ntwo\n");
    Thread run = new Thread() {
      public void run() {
        runner.run("cat");
      }
    };
    run.start();
    run.join(10000);
    boolean ended = !run.isAlive();
    runner.destroy();
    assertTrue("cat never saw the end of its input", ended);
    assertEquals(Arrays.asList(new String[] {"one", "two"}), runner.getStdout());
  }
}
