package com.borland.jbuilder.node;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.paths.PathsPropertyPage;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Projects in both storage formats, their nodes and paths, their packages and property pages.
 */
public class JBProjectTest extends TestCase
{
  private File dir;

  public JBProjectTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // Only the IDE is started; no project is opened in a browser here.
    IdeTestSupport.start();
    dir = ProjectTestSupport.newDir("project");
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\npublic class Main {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/res.properties", "a=b\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/notes.txt", "n\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/U.java", "package com.acme.util;\npublic class U {}\n");
    // This CVS folder holds an Entries file; gen/CVS below holds only a source file and no Entries
    // file.
    ProjectTestSupport.write(dir, "src/com/acme/CVS/Entries", "");
    ProjectTestSupport.write(dir, "src/com/acme/gen/CVS/x.java", "");
  }

  /**
   * Each node as its simple class name and display name, for example "JavaFileNode:Main.java".
   */
  private static String describe(Node[] nodes)
  {
    List names = new ArrayList();
    for (int i = 0; i < nodes.length; i++)
      names.add(nodes[i].getClass().getName().replaceAll(".*\\.", "") + ":" + nodes[i].getDisplayName());
    return names.toString();
  }

  public void testBothFormatsKeepNodesPathsAndPropertiesWhenReopened() throws Exception
  {
    String[] extensions = {"jpr", "jpx"};
    // Both storage formats are checked in the same folder, each with a new project.
    for (int i = 0; i < extensions.length; i++) {
      JBProject project = ProjectTestSupport.newProject(dir, extensions[i]);
      assertTrue(Project.isProjectUrl(project.getUrl()));
      FileNode main = project.getNode(new Url(new File(dir, "src/com/acme/app/Main.java")));
      assertEquals(JavaFileNode.class, main.getClass());
      // Main is made a child of the project, so it is saved and listed when the project is
      // reopened.
      main.setParent(project);
      // automatic packages off, as on the General page: the project lists only what it holds
      AutomaticPackages.ENABLE_AUTO_PACKAGES.setValue(project, "false");
      new PackageNode(project, project, "com.acme.util");
      project.getPaths().setRequired(new String[] {"JUnit"});
      // keys and values that hold the storage's own syntax
      project.setProperty("cat[1]", "a=b#c", "one=two`three");
      // The multi-line value is set and checked only for the jpr format.
      if (i == 0)
        project.setProperty("sys", "Lines", "one\ntwo");
      main.setProperty("sys", "Note", "x]y");
      project.save();

      String text = ProjectTestSupport.read(project.getUrl().getFileObject());
      if (i == 0) {
        // jpr starts with this header line and stores paths with backslashes; jpx stores them as
        // XML attributes with forward slashes.
        assertTrue(text, text.startsWith(";JBuilder -- PROJECT FILE VERSION {2.00}"));
        assertTrue(text, text.indexOf("=src\\com\\acme\\app\\Main.java") > 0);
      }
      else
        assertTrue(text, text.indexOf("<file path=\"src/com/acme/app/Main.java\"") > 0);

      // The text is copied to a new file so getProject loads it from disk instead of returning the
      // open project; the next line checks this.
      File copy = new File(dir, "copy." + extensions[i]);
      ProjectTestSupport.write(dir, copy.getName(), text);
      JBProject reopened = (JBProject)Project.getProject(new Url(copy));
      assertTrue(project != reopened);
      // The package node added after Main is listed before it, and Main is child 1, as used below.
      assertEquals("[PackageNode:com.acme.util, JavaFileNode:Main.java]", describe(reopened.getChildren()));
      assertEquals("one=two`three", reopened.getProperty("cat[1]", "a=b#c", null));
      if (i == 0)
        assertEquals("one\ntwo", reopened.getProperty("sys", "Lines", null));
      assertEquals("x]y", reopened.getChildren()[1].getProperty("sys", "Note", null));
      assertEquals(Arrays.asList(new Url[] {new Url(new File(dir, "src"))}),
          Arrays.asList(reopened.getPaths().getSourcePath()));
      // Output, backup and doc paths default to classes, bak and doc beside the project.
      assertEquals(new Url(new File(dir, "classes")), reopened.getPaths().getOutPath());
      assertEquals(new Url(new File(dir, "bak")), reopened.getPaths().getBakPath());
      assertEquals(Arrays.asList(new Url[] {new Url(new File(dir, "doc"))}), Arrays.asList(reopened.getPaths().getDocPath()));
      assertEquals(Arrays.asList(new String[] {"JUnit"}), Arrays.asList(reopened.getPaths().getRequiredNames()));
    }
  }

  public void testPackageNodesListTheSourceTree() throws Exception
  {
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    // the automatic packages: those of the source tree that hold sources
    assertEquals("[PackageNode:com.acme.app, PackageNode:com.acme.util]", describe(project.getDisplayChildren()));
    PackageNode acme = new PackageNode(project, project, "com.acme");
    // the CVS folder with its Entries file is not a package; without one it is
    assertEquals("[PackageNode:app, PackageNode:gen, PackageNode:util]", describe(acme.getDisplayChildren()));
    // Index 0 is app, per the list above.
    PackageNode app = (PackageNode)acme.getDisplayChildren()[0];
    assertEquals("com.acme.app", app.getName());
    // Java sources and the resources a build copies, not other files
    assertEquals("[JavaFileNode:Main.java, PropertiesFileNode:res.properties]", describe(app.getDisplayChildren()));
    // in the project's own source mode, the subpackages come from the automatic packages
    assertEquals("[PackageNode:app, PackageNode:util]", describe(project.getPackageNodes("com.acme", JBProject.MODE_PROJECT_SOURCE)));
    assertEquals(new Url(new File(dir, "src/com/acme/util/U.java")), project.findSourcePathUrl("com/acme/util/U.java"));
    // No V.java exists, so the lookup gives null.
    assertNull(project.findSourcePathUrl("com/acme/util/V.java"));
  }

  /**
   * Finds a text field by its current text, depth-first, or null.
   */
  private static JTextField field(Container c, String text)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JTextField && text.equals(((JTextField)children[i]).getText()))
        return (JTextField)children[i];
      if (children[i] instanceof Container) {
        JTextField f = field((Container)children[i], text);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  public void testPropertyPagesReadAndWriteTheProject() throws Exception
  {
    final JBProject project = ProjectTestSupport.newProject(dir, "jpr");
    // Saved first, so isModified below reflects only what the pages write.
    project.save();
    PropertyPageFactory[] factories = PropertyManager.getPageFactories(project);
    List names = new ArrayList();
    for (int i = 0; i < factories.length; i++)
      names.add(factories[i].getPageName());
    assertTrue(names.toString(), names.containsAll(Arrays.asList(new String[] {"Paths", "General", "Build", "Code Style"})));

    // The General page reads and writes this value; the check below shows the round trip keeps
    // "1.4".
    JavaBuildPropertyGroup.SOURCE_VERSION.setValue(project, "1.4");
    // Exceptions on the event thread are carried back in this array and rethrown on the test
    // thread.
    final Exception[] failure = new Exception[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          PropertyPage general = new com.borland.jbuilder.node.ui.GeneralProjectPropertyPage(project);
          general.readProperties();
          general.writeProperties();
          PathsPropertyPage paths = new PathsPropertyPage(project);
          paths.readProperties();
          // The output path field is found by its current value, the default classes folder.
          field(paths, new File(dir, "classes").getPath()).setText(new File(dir, "out").getPath());
          assertTrue(paths.isPageValid());
          paths.writeProperties();
        }
        catch (Exception ex) {
          failure[0] = ex;
        }
      }
    });
    if (failure[0] != null)
      throw failure[0];
    assertEquals("1.4", JavaBuildPropertyGroup.SOURCE_VERSION.getValue(project));
    assertEquals(new Url(new File(dir, "out")), project.getPaths().getOutPath());
    assertTrue(project.isModified());
    project.save();
    // The jpr file stores the new output path relative to the project folder.
    assertTrue(ProjectTestSupport.read(project.getUrl().getFileObject()).indexOf("sys[0].OutPath=out") > 0);
  }
}
