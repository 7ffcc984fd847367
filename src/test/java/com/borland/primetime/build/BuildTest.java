package com.borland.primetime.build;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The build framework: a build process runs its tasks, the builders add the tasks a node needs,
 * and the build's messages and problems reach the main window.
 */
public class BuildTest extends TestCase
{
  public BuildTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeFiles.closeAll();
  }

  /** A task that reports a problem on a line of a file, or only records that it ran. */
  static class Task implements BuildTask
  {
    List ran;
    String name;
    Url url;
    boolean error;
    int line;

    Task(List ran, String name, Url url, boolean error, int line)
    {
      this.ran = ran;
      this.name = name;
      this.url = url;
      this.error = error;
      this.line = line;
    }

    public boolean build(BuildProcess process, Project project, boolean rebuild)
    {
      ran.add(name);
      // Errors report column 2 and warnings -1; only the error's message gets ", column 2".
      process.fireBuildStatus(name, true);
      process.fireBuildMessage("Test", "building " + name);
      if (url != null)
        process.fireBuildProblem(url, error, name + " went wrong", line, error ? 2 : -1, null);
      // Returning false marks the task as failed, which stops the build when AUTO_CANCEL is set.
      return !error;
    }
  }

  /** Builds in a thread of its own, as the IDE does, and waits for the end. */
  static void build(BuildProcess process) throws Exception
  {
    final Object lock = new Object();
    // A one-element array because the anonymous listener can only reach final locals.
    final boolean[] finished = new boolean[1];
    // The listener is added before the build starts so that a quick finish is not missed.
    process.addBuildListener(new BuildAdapter() {
      public void buildFinish(BuildProcess process) {
        synchronized (lock) {
          finished[0] = true;
          lock.notifyAll();
        }
      }
    });
    process.build(true);
    synchronized (lock) {
      // Waits at most 100 × 100 ms = 10 s. The flag is checked under the lock, so a finish before
      // the first wait, or a spurious wake-up, does no harm.
      for (int i = 0; i < 100 && !finished[0]; i++)
        lock.wait(100);
    }
    assertTrue(finished[0]);
    IdeFiles.flush();
    IdeFiles.flush();
  }

  static MessageCategory tab(Browser browser, String title)
  {
    MessageCategory[] tabs = browser.getMessageView().getTabs();
    for (int i = 0; i < tabs.length; i++) {
      if (title.equals(tabs[i].getTitle()))
        return tabs[i];
    }
    // Null when no tab has that title.
    return null;
  }

  public void testBuildReportsToTheMainWindow() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    Node node = IdeFiles.open("built.txt", "one\ntwo\nthree\n");
    Url url = ((UrlNode)node).getUrl();
    List ran = new ArrayList();
    BuildProcess process = new BuildProcess(node);
    // The builders' own tasks are removed so that only these two run, in this order.
    process.getBuildTaskList().clear();
    process.getBuildTaskList().add(new Task(ran, "first", url, false, 2));
    process.getBuildTaskList().add(new Task(ran, "second", url, true, 3));
    process.addBuildListener(new BrowserBuildListener(browser));
    build(process);

    assertEquals(Arrays.asList(new String[] {"first", "second"}), ran);
    MessageCategory compiler = tab(browser, BuildMessages.getString(13));
    assertNotNull(compiler);
    List messages = Arrays.asList(IdeFiles.messages(browser.getMessageView(), compiler));
    assertEquals(Arrays.asList(new String[] {"building first", "\"built.txt\": first went wrong at line 2",
      "building second", "\"built.txt\": second went wrong at line 3, column 2"}), messages);
    String status = IdeFiles.statusText(browser);
    // One warning ("first") and one error ("second").
    assertTrue(status, status.startsWith("Build completed with 1 error and 1 warning."));
    assertTrue(!IdeFiles.isShowing(BrowserBuildListener.class));
    // An error's message leads to its place in the file.
    final Browser b = browser;
    final Message error = IdeFiles.message(browser.getMessageView(), compiler, (String)messages.get(3));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        error.messageAction(b);
      }
    });
    EditorPane editor = IdeFiles.editor(node);
    assertEquals(editor.calcCaretPosition(3, 2), editor.getCaretPosition());
  }

  public void testAFailureCancelsTheRestWhenAsked() throws Exception
  {
    Node node = IdeFiles.open("cancel.txt", "x\n");
    Url url = ((UrlNode)node).getUrl();
    final List ran = new ArrayList();
    final List problems = new ArrayList();
    BuildProcess process = new BuildProcess(node);
    process.getBuildTaskList().clear();
    process.getBuildTaskList().add(new Task(ran, "warns", url, false, 1));
    process.getBuildTaskList().add(new Task(ran, "fails", url, true, 1));
    process.getBuildTaskList().add(new Task(ran, "skipped", null, false, 0));
    process.addBuildListener(new BuildAdapter() {
      public void buildProblem(BuildProcess p, Project project, Url u, boolean isError, String description, int line, int column, String helpTopic) {
        problems.add(description);
      }
    });
    Project project = node.getProject();
    // Set on the project and reset in the finally block so other builds of the project are not
    // cancelled.
    BuildPropertyGroup.AUTO_CANCEL.setValue(project, "1");
    try {
      build(process);
    }
    finally {
      BuildPropertyGroup.AUTO_CANCEL.setValue(project, "0");
    }
    // "skipped" never runs, because the failure before it cancels the build.
    assertEquals(Arrays.asList(new String[] {"warns", "fails"}), ran);
    assertTrue(process.isCancelled());
    // The cancellation is reported as the last problem.
    assertEquals(BuildMessages.getString(BuildMessages.USER_CANCELLED), problems.get(problems.size() - 1));
  }

  public void testBuildersAddTheTasksOfAProject() throws Exception
  {
    File dir = ProjectTestSupport.newDir("build");
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    File resource = ProjectTestSupport.write(dir, "src/res/app.properties", "key=value\n");
    FileNode node = project.getNode(new Url(resource));
    // Gives the node the project as its parent so the builders treat the resource as part of the
    // project.
    node.setParent(project);
    BuildProcess process = new BuildProcess(project);
    build(process);
    // The resource keeps its path under the source root, src/res becoming classes/res.
    File copied = new File(dir, "classes/res/app.properties");
    assertTrue(copied.exists());
    assertEquals("key=value\n", ProjectTestSupport.read(copied));
  }
}
