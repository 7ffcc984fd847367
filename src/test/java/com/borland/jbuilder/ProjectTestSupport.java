package com.borland.jbuilder;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.StaticBuildListener;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders, files and projects for the tests of the IDE's Java tools: a project has its sources in
 * "src" and its output in "classes" beside its project file.
 */
public class ProjectTestSupport
{
  private static int count;

  /** A new, empty folder below the tests' home folder. */
  public static synchronized File newDir(String name)
  {
    File dir;
    do
      dir = new File(System.getProperty("user.home"), "jbcore/" + name + (++count) + "-" + System.nanoTime());
    while (dir.exists());
    dir.mkdirs();
    return dir;
  }

  public static File write(File dir, String path, String text) throws Exception
  {
    File f = new File(dir, path);
    f.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("UTF-8"));
    out.close();
    return f;
  }

  public static String read(File f) throws Exception
  {
    return read(new FileInputStream(f));
  }

  public static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; )
      bytes.write(buffer, 0, n);
    in.close();
    return bytes.toString("UTF-8");
  }

  /** A new project "p.<extension>" in dir, made as the project wizard makes one. */
  public static JBProject newProject(File dir, String extension) throws Exception
  {
    IdeTestSupport.start();
    JBProject project = (JBProject)Project.getProject(new Url(new File(dir, "p." + extension)));
    project.getPaths().setSourcePath(new Url[] {new Url(new File(dir, "src"))});
    project.getPaths().setOutPath(new Url(new File(dir, "classes")));
    project.getPaths().setBakPath(new Url(new File(dir, "bak")));
    project.getPaths().setTestPath(new Url(new File(dir, "src")));
    project.getPaths().setDocPath(new Url[] {new Url(new File(dir, "doc"))});
    project.getPaths().setWorkingDirectory(new Url(dir));
    return project;
  }

  /** Makes the project the browser's active one. */
  public static void open(final Browser browser, final Project project) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveProject(project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** Drops the unsaved edits of the project's files and closes it in the browser. */
  public static void close(final Browser browser, final Project project) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          Buffer[] buffers = Buffer.getModifiedBuffers();
          for (int i = 0; i < buffers.length; i++)
            if (project.findNode(buffers[i].getUrl()) != null || project.getUrl().equals(buffers[i].getUrl()))
              buffers[i].revert();
          project.save();
          browser.closeProject(project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** Runs the action on the browser and waits for its build; gives the problems it reported. */
  public static List build(final Browser browser, final BrowserAction action) throws Exception
  {
    return build(browser, action, null);
  }

  /** The same, the build's events told to the listener given too. */
  public static List build(final Browser browser, final BrowserAction action, final BuildListener also) throws Exception
  {
    final List problems = new ArrayList();
    final boolean[] done = new boolean[1];
    StaticBuildListener listener = new StaticBuildListener() {
      public void buildStart(BuildProcess process) {
        if (also != null)
          process.addBuildListener(also);
        process.addBuildListener(new BuildAdapter() {
          public void buildProblem(BuildProcess process, Project project, Url url, boolean isError,
                                   String message, int row, int column, String source) {
            problems.add((url == null ? "" : url.getName()) + ":" + row + ": " + message);
          }
        });
      }
      public void buildFinish(BuildProcess process) {
        synchronized (done) {
          done[0] = true;
          done.notifyAll();
        }
      }
    };
    BuildProcess.addStaticBuildListener(listener);
    try {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          action.update(browser);
          junit.framework.Assert.assertTrue(action.isEnabled());
          action.actionPerformed(browser);
        }
      });
      synchronized (done) {
        for (long end = System.currentTimeMillis() + 120000; !done[0] && System.currentTimeMillis() < end; )
          done.wait(1000);
      }
      junit.framework.Assert.assertTrue("the build ended", done[0]);
    }
    finally {
      BuildProcess.removeStaticBuildListener(listener);
    }
    return problems;
  }
}
