package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import junit.framework.TestCase;

/**
 * The Archive Builder with each archiver of the Archiver OpenTools group: the wizard adds an
 * archive node to the project, and building the node writes the archive. The Javadoc wizard's
 * node and the Deployment wizard.
 */
public class ArchiveWizardsTest extends TestCase
{
  private JBProject project;
  private File dir;

  public ArchiveWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  /** Runs the Archive Builder for that archiver; builds the node; gives the archive's entries. */
  private String archive(String archiver, String file, String mainClass) throws Exception
  {
    WizardDriver d = new WizardDriver("Archive Builder...");
    WizardDriver.set(d.start(), "Archive type:", archiver);
    for (int i = 1; i < d.getTotalSteps(); i++) {
      d.next();
      // the archive's file and the application's main class, chosen with their "..." buttons
      if (UiTestSupport.labeled(d.dialog, "File:") != null)
        WizardDriver.choose(d.dialog, "File:", new File(dir, file).getPath());
      if (UiTestSupport.labeled(d.dialog, "Use the class specified below") != null && mainClass != null) {
        WizardDriver.set(d.dialog, "Use the class specified below", Boolean.TRUE);
        WizardDriver.choose(d.dialog, "Class:", mainClass);
      }
    }
    d.finish();
    // the wizard's node, named after its archiver
    Node[] nodes = project.getChildren();
    Node node = null;
    for (int i = 0; i < nodes.length; i++)
      if (nodes[i] instanceof ArchiveNode && nodes[i].getDisplayName().equals(archiver))
        node = nodes[i];
    assertNotNull(archiver + " node", node);
    new BuildProcess(node).build(false);
    return entries(new File(dir, file));
  }

  /** The names of the archive's entries, sorted. */
  private static String entries(File archive) throws Exception
  {
    ZipFile zip = new ZipFile(archive);
    TreeSet names = new TreeSet();
    for (Enumeration e = zip.entries(); e.hasMoreElements(); )
      names.add(((ZipEntry)e.nextElement()).getName());
    zip.close();
    return names.toString();
  }

  /** A project with two classes and a resource, compiled. */
  private void compiledProject(String name) throws Exception
  {
    project = WizardDriver.project(name);
    dir = project.getUrl().getFileObject().getParentFile();
    File src = new File(dir, "src");
    WizardDriver.write(new File(src, "app/Main.java"),
        "package app;\npublic class Main {\n  public static void main(String[] a) {\n    new Helper();\n  }\n}\n");
    WizardDriver.write(new File(src, "app/Helper.java"), "package app;\nclass Helper {\n}\n");
    WizardDriver.write(new File(src, "app/text.properties"), "a=b\n");
    WizardDriver.write(new File(dir, "doc/index.html"), "<html></html>\n");
    WizardDriver.write(new File(dir, "classes.opentools"), "Manifest-Version: 1.0\nOpenTools-Wizard: app.Main\n");
    WizardDriver.make();
    new WizardDriver().step(new WizardDriver.Step() {
      public void run() throws Exception {
        new com.borland.jbuilder.node.PackageNode(project, project, "app");
      }
    });
  }

  public void testArchivers() throws Exception
  {
    compiledProject("archives");

    assertEquals("[META-INF/MANIFEST.MF, app/Helper.class, app/Main.class, app/text.properties]",
        archive("Application", "app.jar", "app.Main"));
    JarFile jar = new JarFile(new File(dir, "app.jar"));
    assertEquals("app.Main", jar.getManifest().getMainAttributes().getValue("Main-Class"));
    jar.close();
    assertEquals("[app/Helper.class, app/Main.class, app/text.properties]", archive("Applet ZIP", "applet.zip", null));
    assertEquals("[META-INF/MANIFEST.MF, app/Helper.java, app/Main.java, app/text.properties]",
        archive("Source", "src.jar", null));
    assertEquals("[META-INF/MANIFEST.MF, index.html]", archive("Documentation", "doc.jar", null));
    archive("OpenTool", "tool.jar", null);
    jar = new JarFile(new File(dir, "tool.jar"));
    assertEquals("app.Main", jar.getManifest().getMainAttributes().getValue("OpenTools-Wizard"));
    jar.close();
  }

  public void testArchiveOnAFullDiskFailsToClose() throws Exception
  {
    // the archive's end can't be written: closing it fails
    FileArchiveTarget target = new FileArchiveTarget(new Url(new File("/dev/full")));
    try {
      target.close();
      fail("closed");
    }
    catch (IOException expected) {
    }
  }

  public void testJavadocWizardNodeWritesTheHtmlOnMake() throws Exception
  {
    compiledProject("javadoc");
    WizardDriver d = new WizardDriver("Javadoc...");
    d.start();
    d.finish();
    WizardDriver.make();
    String page = WizardDriver.read(new File(dir, "doc/app/Main.html"));
    assertTrue(page, page.indexOf("Class Main") > 0);
  }

  public void testDeploymentWizard() throws Exception
  {
    compiledProject("deploy");
    WizardDriver d = new WizardDriver("Deployment...");
    WizardPage p = d.start();
    WizardDriver.set(p, "Output file:", new File(dir, "deploy.jar").getPath());
    d.next();   // scans the checked package for the classes it needs
    d.finish();
    File deployed = new File(dir, "deploy.jar");
    assertEquals("[META-INF/MANIFEST.MF, app/Helper.class, app/Main.class, app/text.properties]", entries(deployed));
    JarFile jar = new JarFile(deployed);
    String manifest = ProjectTestSupport.read(jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF")));
    assertEquals("1.0", jar.getManifest().getMainAttributes().getValue("Manifest-Version"));
    assertTrue(manifest, manifest.indexOf("Name: app/Main.class") > 0);
    // the classes as Make wrote them
    File main = new File(project.getPaths().getOutPath().getFileObject(), "app/Main.class");
    assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(main.toPath()),
        jar.getInputStream(jar.getEntry("app/Main.class")).readAllBytes()));
    jar.close();

    // to disk: the classes go into their package folders
    d = new WizardDriver("Deployment...");
    p = d.start();
    WizardDriver.set(p, "Archive type:", "To Disk");
    WizardDriver.set(p, "Output file:", new File(dir, "out").getPath());
    d.next();
    d.finish();
    assertTrue(new File(dir, "out/app/Main.class").isFile());
  }
}
