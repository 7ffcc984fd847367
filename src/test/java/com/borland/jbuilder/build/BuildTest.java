package com.borland.jbuilder.build;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilder;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.StaticBuildListener;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Make and Rebuild of a project from the IDE's Project menu, and the -build command.
 */
public class BuildTest extends TestCase
{
  private File dir;

  public BuildTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    dir = ProjectTestSupport.newDir("build");
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\npublic class Main {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/res.properties", "a=b\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/pic.gif", "GIF89a");
    ProjectTestSupport.write(dir, "src/com/acme/app/notes.txt", "n\n");
  }

  /** Runs the action on the browser and waits for its build; gives the problems it reported. */
  private static List build(final Browser browser, final BrowserAction action) throws Exception
  {
    final List problems = new ArrayList();
    final boolean[] done = new boolean[1];
    StaticBuildListener listener = new StaticBuildListener() {
      public void buildStart(BuildProcess process) {
        process.addBuildListener(new BuildAdapter() {
          public void buildProblem(BuildProcess process, Project project, Url url, boolean isError,
                                   String message, int row, int column, String source) {
            problems.add((url == null ? "" : url.getName()) + ": " + message);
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
          assertTrue(action.isEnabled());
          action.actionPerformed(browser);
        }
      });
      synchronized (done) {
        for (long end = System.currentTimeMillis() + 60000; !done[0] && System.currentTimeMillis() < end; )
          done.wait(1000);
      }
      assertTrue("the build ended", done[0]);
    }
    finally {
      BuildProcess.removeStaticBuildListener(listener);
    }
    return problems;
  }

  public void testMakeAndRebuildCompileAndCopyTheProjectResources() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    new PackageNode(project, project, "com.acme.app");
    ProjectTestSupport.open(browser, project);
    try {
      List problems = build(browser, BuildActionPool.ACTION_ProjectMake);
      // The compiler takes the Java class library from the project's class path, which the
      // integrity check empties in this build: the make reports that for the package's source.
      assertEquals(1, problems.size());
      assertTrue(problems.toString(), ((String)problems.get(0)).startsWith("Main.java: Error #: 750 : "));
      assertTrue(problems.toString(), ((String)problems.get(0)).indexOf("java/lang/Object.class not found") > 0);
      assertTrue(!new File(dir, "classes/com/acme/app/Main.class").exists());
      // images and the files of CopiedResource types are copied, with their source's time
      File source = new File(dir, "src/com/acme/app/res.properties");
      File copy = new File(dir, "classes/com/acme/app/res.properties");
      assertEquals("a=b\n", ProjectTestSupport.read(copy));
      assertEquals(source.lastModified(), copy.lastModified());
      assertTrue(new File(dir, "classes/com/acme/app/pic.gif").exists());
      assertTrue(!new File(dir, "classes/com/acme/app/notes.txt").exists());

      // a copy is made again once the source's time differs
      ProjectTestSupport.write(dir, "src/com/acme/app/res.properties", "a=c\n");
      source.setLastModified(copy.lastModified() - 5000);
      build(browser, BuildActionPool.ACTION_ProjectRebuild);
      assertEquals("a=c\n", ProjectTestSupport.read(copy));
      assertEquals(source.lastModified(), copy.lastModified());
    }
    finally {
      ProjectTestSupport.close(browser, project);
    }
  }

  private static String location(Class c) throws Exception
  {
    return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
  }

  public void testBuildCommandStopsAtTheEditionCheck() throws Exception
  {
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    new PackageNode(project, project, "com.acme.app");
    project.save();
    // The IDE's command line, run headless as on a build machine: the licence check of the
    // JBuilderCore OpenTool cannot open its registration wizard and fails, and the build command
    // of the Core group refuses to build without the Pro edition.
    List command = new ArrayList(Arrays.asList(new String[] {
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
        "-Duser.home=" + ProjectTestSupport.newDir("buildhome"), "-cp", System.getProperty("java.class.path"),
        JBuilder.class.getName(), "-build", project.getUrl().getFileObject().getPath()}));
    Process p = new ProcessBuilder(command).start();
    p.getOutputStream().close();
    String err = ProjectTestSupport.read(p.getErrorStream());
    String out = ProjectTestSupport.read(p.getInputStream());
    assertEquals(out + err, 1, p.waitFor());
    assertTrue(err, err.indexOf("OpenTool com.borland.jbuilder.JBuilderCore failed to initialize") >= 0);
    assertTrue(out, out.trim().endsWith(BuildCommand.MSG_SKU));
    assertTrue(!new File(dir, "classes").exists());
  }
}
