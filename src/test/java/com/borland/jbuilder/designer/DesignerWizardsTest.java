package com.borland.jbuilder.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.jbuilder.wizard.idlappgen.DialogGenerate;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

import junit.framework.TestCase;

/**
 * The designer on the output of the gallery's wizards: a component dropped on a frame of the
 * Frame wizard, which has no jbInit() yet, its colour shown when it opens again, XYLayout chosen
 * for it, Use DataModule on such a frame, and the Data Module Application of a data module with a
 * data set from the palette; the design of a frame after a Run of it.
 */
public class DesignerWizardsTest extends TestCase
{
  Browser browser;
  JBProject project;

  public DesignerWizardsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // Each test gets a new project directory; tearDown closes the project.
    browser = IdeTestSupport.browser();
    project = ProjectTestSupport.newProject(ProjectTestSupport.newDir("designwizards"), "jpx");
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  /** File > New > Frame with the wizard's own choices; the file it opens. */
  File frame() throws Exception
  {
    WizardDriver wizard = new WizardDriver("Frame");
    wizard.start();
    wizard.finish();
    return ((FileNode)browser.getActiveNode()).getUrl().getFileObject();
  }

  public void testComponentDroppedOnAFrameOfTheFrameWizard() throws Exception
  {
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, frame());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JButton"));
        // The same start and end point make a click drop at (100,100).
        DesignTestSupport.drag(DesignTestSupport.designView(viewer), 100, 100, 100, 100);
        String text = DesignTestSupport.text(viewer);
        // the constructor calls the jbInit() added, which adds the button
        assertTrue(text, text.indexOf("  JButton jButton1 = new JButton();\n") > 0);
        // The Frame wizard writes no jbInit(); the drop adds it together with its call in the
        // constructor.
        assertTrue(text, text.indexOf("    try {\n      jbInit();\n    }\n") > 0);
        assertTrue(text, text.indexOf("  private void jbInit() throws Exception {\n    jButton1.setText(\"jButton1\");\n"
            + "    this.getContentPane().add(jButton1, BorderLayout.CENTER);\n  }\n") > 0);
      }
    });
  }

  public void testColourAndSizeShownWhenTheFrameOpensAgain() throws Exception
  {
    File frame = frame();
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, frame);
    final Dimension[] size = new Dimension[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // a button dropped on the frame, its background chosen in the inspector
        DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JButton"));
        DesignTestSupport.drag(DesignTestSupport.designView(viewer), 100, 100, 100, 100);
        JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
        inspector.editCellAt(UIDesignerTest.row(inspector, "background"), 1);
        ((JComboBox)DesignTestSupport.find((Container)inspector.getEditorComponent(), JComboBox.class)).setSelectedItem("orange");
        String text = DesignTestSupport.text(viewer);
        assertTrue(text, text.indexOf("    jButton1.setBackground(Color.orange);\n") > 0);
        // The size is kept to compare with the frame's size after it opens again.
        size[0] = DesignTestSupport.find((Container)DesignTestSupport.designView(viewer), JButton.class).getParent().getSize();
      }
    });
    // saved, closed, and opened again: the design shows the colour the source gives, and the
    // frame, which sets no size, as large as before
    WizardDriver.saveAll(project);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Closing the node makes openDesign build a new viewer from the saved source.
        Browser.ACTION_NodeClose.actionPerformed(browser);
      }
    });
    final DesignerViewer again = DesignTestSupport.openDesign(browser, project, frame);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JButton button = (JButton)DesignTestSupport.find((Container)DesignTestSupport.designView(again), JButton.class);
        assertEquals(Color.orange, button.getBackground());
        assertEquals(size[0], button.getParent().getSize());
      }
    });
  }

  public void testDropAfterARunOfTheFrameReachesTheSource() throws Exception
  {
    WizardDriver wizard = new WizardDriver("Frame");
    // The frame needs a main method for Run to start it.
    WizardDriver.set(wizard.start(), "Generate main method", Boolean.TRUE);
    wizard.finish();
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, ((FileNode)browser.getActiveNode()).getUrl().getFileObject());
    // Run > Run "Frame1.java" from the Design tab: the project is made and the frame's main runs
    new WizardDriver().step(new WizardDriver.Step() {
      public void run() {
        // Enablement is computed in update, so it must run before isEnabled.
        ApplicationRunner.ACTION_RunJavaNode.update(browser);
        assertTrue(ApplicationRunner.ACTION_RunJavaNode.isEnabled());
        ApplicationRunner.ACTION_RunJavaNode.actionPerformed(browser);
      }
    });
    // The console line naming p.Frame1 and "Process finished" show that the run has ended.
    assertTrue(RunTestSupport.waitForConsole(" p.Frame1 \n", "Process finished"));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JButton"));
        DesignTestSupport.drag(DesignTestSupport.designView(viewer), 100, 100, 100, 100);
        String text = DesignTestSupport.text(viewer);
        assertTrue(text, text.indexOf("    this.getContentPane().add(jButton1, BorderLayout.CENTER);\n") > 0);
      }
    });
  }

  public void testXYLayoutChosenInTheInspectorMakes() throws Exception
  {
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, frame());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // the content pane's layout set to XYLayout in the inspector, and a button dropped on it
        TreeNode contentPane = ((TreeNode)viewer.getComponentSource().getModels()[0].getRoot()).getChildAt(0);
        DesignTestSupport.clickTree(viewer, contentPane);
        JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
        inspector.editCellAt(UIDesignerTest.row(inspector, "layout"), 1);
        ((JComboBox)inspector.getEditorComponent()).setSelectedItem("XYLayout");
        DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JButton"));
        DesignTestSupport.drag(DesignTestSupport.designView(viewer), 100, 100, 100, 100);
        String text = DesignTestSupport.text(viewer);
        assertTrue(text, text.indexOf("    this.getContentPane().setLayout(xYLayout1);\n"
            + "    this.getContentPane().add(jButton1, new XYConstraints(100, 100, -1, -1));\n") > 0);
        // the surface places the button there
        JButton button = (JButton)DesignTestSupport.find((Container)DesignTestSupport.designView(viewer), JButton.class);
        assertEquals(new Point(100, 100), button.getLocation());
      }
    });
    // the layout's library joined the project: Make compiles the frame
    WizardDriver.saveAll(project);
    WizardDriver.make();
    // Make succeeds only if XYLayout's library joined the project's paths.
    assertTrue(new File(project.getPaths().getOutPath().getFileObject(), "p/Frame1.class").isFile());
  }

  public void testUseDataModuleDeclaresTheModuleInAFrame() throws Exception
  {
    DesignTestSupport.dataModule(browser);
    File frame = frame();
    // the data module as a class, which the wizard finds
    WizardDriver.saveAll(project);
    WizardDriver.make();

    // Wizards > Use DataModule on the frame, with the data module it finds
    WizardDriver wizard = new WizardDriver("Use DataModule...");
    wizard.start();
    wizard.finish();
    WizardDriver.saveAll(project);
    String text = WizardDriver.read(frame);
    assertTrue(text, text.indexOf("  DataModule1 dataModule11;\n") > 0);
    assertTrue(text, text.indexOf("  private void jbInit() throws Exception {\n    dataModule11 = p.DataModule1.getDataModule();\n") > 0);
  }

  public void testDataModuleApplicationMakes() throws Exception
  {
    // a data module holding a QueryDataSet from the palette's Data Access page, made
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, DesignTestSupport.dataModule(browser));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        Container tools = DesignTestSupport.palettePage(viewer, "Data Access");
        DesignTestSupport.press(DesignTestSupport.findNamed(tools, "com.borland.dx.sql.dataset.QueryDataSet"));
        DesignTestSupport.clickTree(viewer, DataModuleDesignerTest.dataAccess(viewer));
      }
    });
    WizardDriver.saveAll(project);
    WizardDriver.make();

    // File > New > Data Module Application with the data module it finds, then Finish: the
    // application, written on the wizard's own thread, shows the data set and makes
    WizardDriver wizard = new WizardDriver("Data Module Application");
    wizard.start();
    wizard.finish();
    File app = new File(project.getPaths().getDefaultSourcePath().getFileObject(), "p/TwoTierApp.java");
    // This polls every 100 ms, at most 300 times (30 s), while the file is missing or the
    // generating dialog shows. After that the read and asserts below decide the result.
    for (int i = 0; i < 300 && (!app.isFile() || generating()); i++)
      Thread.sleep(100);
    String text = WizardDriver.read(app);
    assertTrue(text, text.indexOf("queryDataSet1Grid.setDataSet(dataModule.getQueryDataSet1());") > 0);
    WizardDriver.make();
    assertTrue(new File(project.getPaths().getOutPath().getFileObject(), "p/TwoTierApp.class").isFile());
  }

  /**
   * Returns true while any DialogGenerate window is showing.
   */
  private static boolean generating()
  {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i] instanceof DialogGenerate && windows[i].isShowing())
        return true;
    return false;
  }
}
