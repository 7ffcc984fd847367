package com.borland.jbuilder.runtime;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunConfigurationListPanel;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.vfs.Url;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Map;

import javax.swing.JEditorPane;

import junit.framework.TestCase;

/** Running a project's application in a child VM, with its console. */
public class ApplicationRunTest extends TestCase
{
  static final String HELLO = "package app;\n\npublic class Hello {\n"
    + "  public static void main(String[] args) throws Exception {\n    System.out.println(\"hello \" + args.length);\n"
    + "    if (args.length > 0) {\n      System.out.println(\"got \" + new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine());\n"
    + "      new Throwable(\"trace\").printStackTrace();\n      System.exit(3);\n    }\n  }\n}\n";

  private Browser browser;
  private JBProject project;

  public ApplicationRunTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    // Each test method gets its own project folder, which project() empties first. Lib's main is
    // not public.
    project = RunTestSupport.project("hello-" + getName(), new String[] {
      "app/Hello.java", HELLO, "app/Lib.java", "package app;\n\npublic class Lib {\n  static void main(String[] a) {\n  }\n}\n"});
  }

  /** The Run menu's entry for the active file finds its main class and starts it in a tab. */
  public void testRunFileFindsItsMainClass() throws Exception
  {
    open("src/app/Lib.java");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ApplicationRunner.ACTION_RunJavaNode.update(browser);
        // Lib has no public main, so the action stays disabled for it.
        assertTrue(!ApplicationRunner.ACTION_RunJavaNode.isEnabled());
      }
    });
    open("src/app/Hello.java");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ApplicationRunner.ACTION_RunJavaNode.update(browser);
        assertTrue(ApplicationRunner.ACTION_RunJavaNode.isEnabled());
        ApplicationRunner.ACTION_RunJavaNode.actionPerformed(browser);
      }
    });
    // the run makes the project first, then starts the class in its own tab
    assertTrue(RunTestSupport.waitForConsole(" app.Hello \nhello 0\n", "Process finished"));
    final int[] tabs = new int[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        MessageCategory tab = browser.getMessageView().getActiveTab();
        assertEquals("Hello", tab.getTitle());
        assertEquals("Process app.Hello", tab.getToolTip());
        // The tab count is taken before the second run.
        tabs[0] = browser.getMessageView().getTabCount();
        // A second run replaces the finished run's tab.
        ApplicationRunner.ACTION_RunJavaNode.actionPerformed(browser);
      }
    });
    assertTrue(RunTestSupport.waitForConsole(" app.Hello \nhello 0\n", "Process finished"));
    // Same count: the second run reused the finished tab and did not add one.
    assertEquals(tabs[0], browser.getMessageView().getTabCount());
  }

  /** VM options that must come first (-server, -hotspot...) stay before the class path. */
  public void testClassPathGoesAfterMustBeFirstVMOptions()
  {
    // Only must-be-first options at the front stay before the inserted text. A later -server stays
    // in place, a quoted option with a space stays whole, and null options give the inserted text
    // alone. The double space is the inserted text's own trailing space.
    assertEquals("-server -classpath \"x\"  -Xmx64m", JavaProcess.insertAfterMustBeFirstVMParameters("-server -Xmx64m", "-classpath \"x\" "));
    assertEquals("-cp x -Xmx64m -server", JavaProcess.insertAfterMustBeFirstVMParameters("-Xmx64m -server", "-cp x"));
    assertEquals("-hotspot -cp x \"-Dp=a b\"", JavaProcess.insertAfterMustBeFirstVMParameters("-hotspot \"-Dp=a b\"", "-cp x"));
    assertEquals("-cp x", JavaProcess.insertAfterMustBeFirstVMParameters(null, "-cp x"));
  }

  /** Configurations saved as the list panel saves them; the Run menu's entries run them by index. */
  public void testRunConfigurationRunsItsClassAndParameters() throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        RunConfigurationListPanel panel = new RunConfigurationListPanel(project);
        panel.readProperties();
        RunConfiguration second = new RunConfiguration(project, 7);
        second.setName("second");
        Map map = second.getMap();
        RunConfiguration.RUNNABLE_TYPE.setValue(map, ApplicationRunner.class.getName());
        ApplicationRunner.CLASS.setValue(map, "app.Hello");
        ApplicationRunner.PARAMETERS.setValue(map, "one two");
        ApplicationRunner.VM_PARAMETERS.setValue(map, "-Dsecond=yes");
        panel.getList().add(second);
        panel.writeProperties();
        assertEquals(1, RunPropertyGroup.getConfigurationCount(project));
        RuntimeActionPool.compileAndRun(browser, 1, false, false);
      }
    });
    // the program's own output follows the command line; then it waits for input, and Reset ends it
    assertTrue(RunTestSupport.waitForConsole("-Dsecond=yes app.Hello one two\nhello 2\n", ""));
    // With two arguments the program waits on its input, so Reset must end it.
    RunTestSupport.stop();
  }

  /** Output and errors in the console, a typed line sent on Enter, the exit code, a trace line followed. */
  public void testConsoleOutputInputAndStackTrace() throws Exception
  {
    Map map = RunTestSupport.configuration(project, "app.Hello");
    ApplicationRunner.PARAMETERS.setValue(map, "x");
    ApplicationRunner.VM_PARAMETERS.setValue(map, "-Dvm=yes");
    RunTestSupport.launch(project, map, false);
    // the command line, with the project's class path: its classes, made by the Make, and its JDK's
    String classPath = new ApplicationRunner().getClassPath(project, map);
    // The project's output folder comes first, ahead of the JDK's classes.
    assertTrue(classPath.startsWith(RunTestSupport.file(project, "classes") + File.pathSeparator));
    // Two spaces separate the class path from the VM options, as
    // insertAfterMustBeFirstVMParameters leaves them.
    assertTrue(RunTestSupport.waitForConsole("-classpath \"" + classPath + "\"  -Dvm=yes app.Hello x\n", ""));
    assertTrue(RunTestSupport.waitForConsole("hello 1\n", ""));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        JEditorPane console = console();
        type(console, KeyEvent.KEY_TYPED, 0, 'a');
        type(console, KeyEvent.KEY_TYPED, 0, 'b');
        // The backspace removes 'b', so the line sent on Enter is "ac".
        type(console, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
        type(console, KeyEvent.KEY_TYPED, 0, 'c');
        type(console, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
      }
    });
    // Exit code 3 is the System.exit(3) in HELLO.
    assertTrue(RunTestSupport.waitForConsole("got ac\n", "Process finished with exit code 3."));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          JEditorPane console = console();
          // a release on a trace line opens its source at the line
          String text = console.getDocument().getText(0, console.getDocument().getLength());
          // The point is 2 pixels inside the first character of the trace line, so the release
          // lands on that line.
          java.awt.Rectangle at = console.modelToView(text.indexOf("at app.Hello.main"));
          console.dispatchEvent(new java.awt.event.MouseEvent(console, java.awt.event.MouseEvent.MOUSE_RELEASED,
            System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK, at.x + 2, at.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
          assertEquals("Hello.java", browser.getActiveNode().getDisplayName());
          AbstractTextNodeViewer viewer = (AbstractTextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
          assertEquals(8, viewer.getEditor().getLineNumber(viewer.getEditor().getCaretPosition()));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  private void open(final String path) throws Exception
  {
    final Url url = new Url(RunTestSupport.file(project, path));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, project, true);
      }
    });
  }

  private JEditorPane console()
  {
    try {
      return (JEditorPane)RunTestSupport.find(RunTestSupport.activeTab(), JEditorPane.class);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  private static void type(JEditorPane console, int id, int code, char c)
  {
    // No modifiers are set on the key event.
    console.dispatchEvent(new KeyEvent(console, id, System.currentTimeMillis(), 0, code, c));
  }
}
