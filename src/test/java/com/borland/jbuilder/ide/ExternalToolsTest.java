package com.borland.jbuilder.ide;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.ide.MessageCategory;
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
    // The file macros refer to the active node, so Main.java is made active before each test.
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
    // E.g. ($FileDir) gives dir/src/com/acme and ($TargetFile) gives
    // dir/classes/com/acme/Main.class.
    assertEquals("Main.java|com.acme|com.acme.Main|java|" + new File(dir, "src/com/acme") + "|" + dir
        + "|" + new File(dir, "classes/com/acme/Main.class") + "|" + new File(dir, "src"),
        new MacroExpander("($FileName)|($FilePackage)|($FileClass)|($FileExt)|($FileDir)|($ProjectDir)"
        + "|($TargetFile)|($SourcePath)").toString());
    // text that names no macro stays as it is
    assertEquals("($Nope) (x) ($FileName", new MacroExpander("($Nope) (x) ($FileName").toString());
    // A lone "(" stays, and the macro after it still expands.
    assertEquals("a ( Main.java", new MacroExpander("a ( ($FileName)").toString());
    // the project's full class path: its output folder and its JDK's classes
    assertEquals(new File(dir, "classes") + File.pathSeparator
        + new File(PropertyManager.getInstallRootUrl().getFileObject(), "jdk/jre/lib/rt.jar") + File.pathSeparator
        + new File(PropertyManager.getInstallRootUrl().getFileObject(), "jdk/lib/tools.jar"),
        new MacroExpander("($Classpath)").toString());
    // Every macro needs a description: the two arrays must stay the same length.
    assertEquals(MacroTable.getMacros().length, MacroTable.getMacroDescriptions().length);
  }

  /**
   * In a child JVM: "add" adds a tool through Tools | Configure Tools; "run" opens the Tools menu
   * of the next start and runs the tool from its item. Prints the menu and the tool's output.
   */
  public static void main(String[] args) throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    // args[0] is required; with no arguments this throws ArrayIndexOutOfBoundsException.
    if (args[0].equals("add")) {
      // The menu is clicked later, so this thread can go on to wait for the dialog it opens.
      IdeFiles.later(new Runnable() {
        public void run() {
          try {
            IdeFiles.clickMenu("Tools", CommandLineToolManager.ACTION_ToolOptions);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
      CommandLineToolManagerDialog tools = (CommandLineToolManagerDialog)IdeFiles.waitForWindow(CommandLineToolManagerDialog.class);
      IdeFiles.clickLater(tools, ResourceStrings.getString(0));
      final CommandLineToolDialog tool = (CommandLineToolDialog)IdeFiles.waitForWindow(CommandLineToolDialog.class);
      // Swing fields are set on the event thread.
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          tool.titleField.setText("Echo file");
          tool.programField.setText("echo");
          tool.paramsField.setText("hello ($FileName) in ($ProjectDir)");
        }
      });
      IdeFiles.click(tool, "OK");
      IdeFiles.click(tools, ResourceStrings.getString(9));
      // the text menus and buttons show for the tool's action, before any menu updates it
      System.out.println("text " + CommandLineToolManager.getTools()[0].getBrowserAction().getShortText());
    }
    // Printed in both modes. The test looks for the tool's title after "Configure Tools...".
    System.out.println("menu " + Arrays.asList(IdeFiles.menuItems("Tools")));
    if (args[0].equals("run")) {
      // echo.txt becomes the active file, so ($FileName) expands to it in the tool's output.
      IdeFiles.open("echo.txt", "");
      IdeFiles.clickMenu("Tools", CommandLineToolManager.getTools()[0].getBrowserAction());
      String[] output = {};
      // Polls up to 100 times 100 ms, about 10 s, for a message tab titled as the tool.
      for (int i = 0; i < 100 && output.length == 0; i++) {
        Thread.sleep(100);
        MessageCategory[] tabs = browser.getMessageView().getTabs();
        for (int j = 0; j < tabs.length; j++)
          if (tabs[j].getTitle().equals("Echo file"))
            output = IdeFiles.messages(browser.getMessageView(), tabs[j]);
      }
      System.out.println("output " + Arrays.asList(output));
    }
    // Ends the child JVM once the output is printed.
    System.exit(0);
  }

  public void testToolAddedIsListedByItsTitleAndRunsAfterARestart() throws Exception
  {
    File home = ProjectTestSupport.newDir("tools-home");
    // Both children share this home, so the tool saved by "add" is read at the start of "run".
    String out = IdeFiles.child(home, ExternalToolsTest.class, "add");
    assertTrue(out, out.indexOf("text Echo file") >= 0);
    assertTrue(out, out.indexOf("Configure Tools..., Echo file]") >= 0);
    out = IdeFiles.child(home, ExternalToolsTest.class, "run");
    assertTrue(out, out.indexOf("Configure Tools..., Echo file]") >= 0);
    assertTrue(out, out.indexOf("output [hello echo.txt in ") >= 0);
  }

  public void testConfiguredToolRunsFromTheToolsMenu() throws Exception
  {
    // cp is given the classes folder as its target, so that folder must exist first.
    new File(dir, "classes").mkdirs();
    CommandLineTool tool = new CommandLineTool("Copy to output", "cp", "($FilePath) ($OutputDir)", false);
    CommandLineToolManager.addTool(tool, true);
    try {
      assertTrue(Arrays.asList(JBuilderMenu.GROUP_ToolsList.getActions()).contains(tool.getBrowserAction()));
      String saved = ProjectTestSupport.read(PropertyManager.getSettingsUrl("tools.cfg").getFileObject());
      // tools.cfg keeps title, program and parameters on a line each.
      assertTrue(saved, saved.indexOf("Copy to output\ncp\n($FilePath) ($OutputDir)\n") >= 0);

      tool.getBrowserAction().actionPerformed(browser);
      File copy = new File(dir, "classes/Main.java");
      // A missing file has length 0, so this waits up to about 10 s for the copy to appear with
      // content.
      for (int i = 0; i < 100 && copy.length() == 0; i++)
        Thread.sleep(100);
      assertEquals("package com.acme;\npublic class Main {}\n", ProjectTestSupport.read(copy));
    }
    finally {
      // Deleted also on failure, so the tool does not stay in the saved settings for later tests.
      CommandLineToolManager.deleteTool(tool);
    }
    assertTrue(!Arrays.asList(JBuilderMenu.GROUP_ToolsList.getActions()).contains(tool.getBrowserAction()));
  }
}
