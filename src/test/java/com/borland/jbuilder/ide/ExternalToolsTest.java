package com.borland.jbuilder.ide;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Tools configured for the Tools menu, whose command lines take macros of the active file and
 * project.
 */
public class ExternalToolsTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;

  public ExternalToolsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("tools");
    ProjectTestSupport.write(dir, "src/com/acme/Main.java", "package com.acme;\npublic class Main {}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    final FileNode node = project.getNode(new Url(new File(dir, "src/com/acme/Main.java")));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  public void testMacrosExpandToTheActiveFileAndProject() throws Exception
  {
    assertEquals("Main.java|com.acme|com.acme.Main|java|" + new File(dir, "src/com/acme") + "|" + dir
        + "|" + new File(dir, "classes/com/acme/Main.class") + "|" + new File(dir, "src"),
        new MacroExpander("($FileName)|($FilePackage)|($FileClass)|($FileExt)|($FileDir)|($ProjectDir)"
        + "|($TargetFile)|($SourcePath)").toString());
    // text that names no macro stays as it is
    assertEquals("($Nope) (x) ($FileName", new MacroExpander("($Nope) (x) ($FileName").toString());
    assertEquals("a ( Main.java", new MacroExpander("a ( ($FileName)").toString());
    // the project's full class path, emptied by the integrity check in this build
    assertEquals("", new MacroExpander("($Classpath)").toString());
    assertEquals(MacroTable.getMacros().length, MacroTable.getMacroDescriptions().length);
  }

  public void testConfiguredToolRunsFromTheToolsMenu() throws Exception
  {
    new File(dir, "classes").mkdirs();
    CommandLineTool tool = new CommandLineTool("Copy to output", "cp", "($FilePath) ($OutputDir)", false);
    CommandLineToolManager.addTool(tool, true);
    try {
      assertTrue(Arrays.asList(JBuilderMenu.GROUP_ToolsList.getActions()).contains(tool.getBrowserAction()));
      String saved = ProjectTestSupport.read(PropertyManager.getSettingsUrl("tools.cfg").getFileObject());
      assertTrue(saved, saved.indexOf("Copy to output\ncp\n($FilePath) ($OutputDir)\n") >= 0);

      tool.getBrowserAction().actionPerformed(browser);
      File copy = new File(dir, "classes/Main.java");
      for (int i = 0; i < 100 && !copy.exists(); i++)
        Thread.sleep(100);
      assertEquals("package com.acme;\npublic class Main {}\n", ProjectTestSupport.read(copy));
    }
    finally {
      CommandLineToolManager.deleteTool(tool);
    }
    assertTrue(!Arrays.asList(JBuilderMenu.GROUP_ToolsList.getActions()).contains(tool.getBrowserAction()));
  }
}
