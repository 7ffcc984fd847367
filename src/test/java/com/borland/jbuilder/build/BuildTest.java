package com.borland.jbuilder.build;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilder;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.Browser;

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
    // Main imports Calc from the other package, so Make must compile both packages for the run
    // below to print 2 + 3, that is "5".
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\nimport com.acme.util.Calc;\n"
        + "public class Main {\n  public static void main(String[] a) {\n    System.out.print(new Calc().add(2, 3));\n  }\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/Calc.java", CALC);
    // Of these three files, the test expects the properties file and the image in the classes
    // folder, and not the text file.
    ProjectTestSupport.write(dir, "src/com/acme/app/res.properties", "a=b\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/pic.gif", "GIF89a");
    ProjectTestSupport.write(dir, "src/com/acme/app/notes.txt", "n\n");
  }

  static final String CALC = "package com.acme.util;\npublic class Calc {\n  public int add(int a, int b) {\n    return a + b;\n  }\n}\n";

  public void testMakeAndRebuildCompileAndCopyTheProjectResources() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    new PackageNode(project, project, "com.acme.app");
    new PackageNode(project, project, "com.acme.util");
    ProjectTestSupport.open(browser, project);
    try {
      // The build returns the list of problems it reported, so "[]" means none.
      assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
      // the classes of both packages, which run
      File main = new File(dir, "classes/com/acme/app/Main.class");
      File calc = new File(dir, "classes/com/acme/util/Calc.class");
      // Runs the compiled classes in a separate VM of the running JDK, with only the output folder
      // on the class path.
      Process p = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-cp", new File(dir, "classes").getPath(), "com.acme.app.Main"}).redirectErrorStream(true).start();
      assertEquals("5", ProjectTestSupport.read(p.getInputStream()));
      // images and the files of CopiedResource types are copied, with their source's time
      File source = new File(dir, "src/com/acme/app/res.properties");
      File copy = new File(dir, "classes/com/acme/app/res.properties");
      assertEquals("a=b\n", ProjectTestSupport.read(copy));
      assertEquals(source.lastModified(), copy.lastModified());
      assertTrue(new File(dir, "classes/com/acme/app/pic.gif").exists());
      assertTrue(!new File(dir, "classes/com/acme/app/notes.txt").exists());

      // a second Make compiles nothing; after an edit it compiles the edited source
      main.setLastModified(main.lastModified() - 10000);
      calc.setLastModified(calc.lastModified() - 10000);
      long mainTime = main.lastModified(), calcTime = calc.lastModified();
      assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
      assertEquals(mainTime, main.lastModified());
      assertEquals(calcTime, calc.lastModified());
      // (the make tells an edit by the source's time, which it keeps to two seconds)
      ProjectTestSupport.write(dir, "src/com/acme/util/Calc.java", CALC.replace("a + b", "a * b"))
          .setLastModified(System.currentTimeMillis() + 4000);
      assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
      assertTrue(calc.lastModified() > calcTime);

      // a compile error, reported at its file and line
      ProjectTestSupport.write(dir, "src/com/acme/util/Calc.java", CALC.replace("a + b", "a + c"))
          .setLastModified(System.currentTimeMillis() + 8000);
      List problems = ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake);
      assertEquals(1, problems.size());
      assertTrue(problems.toString(), ((String)problems.get(0)).startsWith("Calc.java:4: "));

      // Rebuild compiles every source and copies the resources again once the source's time differs
      ProjectTestSupport.write(dir, "src/com/acme/util/Calc.java", CALC);
      ProjectTestSupport.write(dir, "src/com/acme/app/res.properties", "a=c\n");
      // The source is set 5 s older than its copy: the copy must still be redone, because its time
      // differs, not because it is older.
      source.setLastModified(copy.lastModified() - 5000);
      assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectRebuild).toString());
      assertTrue(main.lastModified() > mainTime);
      assertEquals("a=c\n", ProjectTestSupport.read(copy));
      assertEquals(source.lastModified(), copy.lastModified());
    }
    finally {
      // Closing in finally keeps a failed assertion from leaving the project open in the shared
      // browser.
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
    // Saved because the child VM reads the project file from disk.
    project.save();
    // The IDE's command line, run headless as on a build machine: the licence check of the
    // JBuilderCore OpenTool cannot open its registration wizard and fails, and the build command
    // of the Core group refuses to build without the Pro edition.
    List command = new ArrayList(Arrays.asList(new String[] {
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
        "-Duser.home=" + ProjectTestSupport.newDir("buildhome"), "-cp", System.getProperty("java.class.path"),
        JBuilder.class.getName(), "-build", project.getUrl().getFileObject().getPath()}));
    Process p = new ProcessBuilder(command).start();
    // Closing stdin means the child gets end of input rather than waiting if it reads the console.
    p.getOutputStream().close();
    String err = ProjectTestSupport.read(p.getErrorStream());
    String out = ProjectTestSupport.read(p.getInputStream());
    // Exit code 1 is expected; the message carries both streams for diagnosis.
    assertEquals(out + err, 1, p.waitFor());
    assertTrue(err, err.indexOf("OpenTool com.borland.jbuilder.JBuilderCore failed to initialize") >= 0);
    assertTrue(out, out.trim().endsWith(BuildCommand.MSG_SKU));
    // No output folder means the build command compiled nothing.
    assertTrue(!new File(dir, "classes").exists());
  }
}
