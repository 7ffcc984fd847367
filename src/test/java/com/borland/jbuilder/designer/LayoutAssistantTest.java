package com.borland.jbuilder.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;

import junit.framework.TestCase;

/**
 * A pane of buttons placed at fixed bounds changed to GridBagLayout, then to BorderLayout, in the
 * inspector: the layout assistants turn each child's place into the new layout's constraints in
 * jbInit().
 */
public class LayoutAssistantTest extends TestCase
{
  /**
   * Fixed bounds in a null layout. The expected insets are worked out from these rectangles and
   * the 400x300 size, so changing any of them changes the asserted constraints.
   */
  static final String FRAME = "package test1;\n\nimport java.awt.*;\nimport javax.swing.*;\n\n"
      + "public class Frame1 extends JFrame {\n  JPanel contentPane;\n"
      + "  JButton jButton1 = new JButton();\n  JButton jButton2 = new JButton();\n\n"
      + "  public Frame1() {\n    try {\n      jbInit();\n    }\n    catch(Exception e) {\n      e.printStackTrace();\n    }\n  }\n\n"
      + "  private void jbInit() throws Exception {\n    contentPane = (JPanel) this.getContentPane();\n"
      + "    jButton1.setText(\"One\");\n    jButton1.setBounds(new Rectangle(10, 10, 100, 30));\n"
      + "    jButton2.setText(\"Two\");\n    jButton2.setBounds(new Rectangle(10, 60, 100, 30));\n"
      + "    contentPane.setLayout(null);\n    this.setSize(new Dimension(400, 300));\n"
      + "    contentPane.add(jButton1, null);\n    contentPane.add(jButton2, null);\n  }\n}\n";

  Browser browser;
  JBProject project;
  DesignerViewer viewer;

  public LayoutAssistantTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    // Each test starts from FRAME. A test that needs another frame closes this project and calls
    // open again, so tearDown closes whichever project was opened last.
    open(FRAME);
  }

  /** Writes frame as Frame1.java of a new project and opens it in the designer. */
  void open(String frame) throws Exception
  {
    File dir = ProjectTestSupport.newDir("layout");
    ProjectTestSupport.write(dir, "src/test1/Frame1.java", frame);
    project = ProjectTestSupport.newProject(dir, "jpx");
    viewer = DesignTestSupport.openDesign(browser, project, new File(dir, "src/test1/Frame1.java"));
  }

  protected void tearDown() throws Exception
  {
    DesignTestSupport.close(browser, project);
  }

  public void testNullLayoutConvertedToGridBagThenBorder() throws Exception
  {
    setLayout("GridBagLayout");
    String text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("  GridBagLayout gridBagLayout1 = new GridBagLayout();\n") > 0);
    assertTrue(text, text.indexOf("    contentPane.setLayout(gridBagLayout1);\n") > 0);
    // Once converted, a button's place is held only in its constraints, so no setBounds call may
    // remain.
    assertTrue(text, text.indexOf("setBounds") < 0);
    // one column, a row a button; the insets keep each button where it was in the 400x300 pane
    assertTrue(text, text.indexOf("    contentPane.add(jButton1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0\n"
        + "            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 290), ") > 0);
    // Top 20 is the gap from jButton1's bottom (10 + 30) to 60. Bottom 210 is 300 - 60 - 30, and
    // right 290 is 400 - 10 - 100, the same as for jButton1.
    assertTrue(text, text.indexOf("    contentPane.add(jButton2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0\n"
        + "            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 10, 210, 290), ") > 0);

    setLayout("BorderLayout");
    // then BorderLayout: the button at the top goes north, the one below it west
    text = DesignTestSupport.text(viewer);
    // Converting away from GridBagLayout must drop the gridBagLayout1 field and every
    // GridBagConstraints, not just the setLayout line.
    assertTrue(text, text.indexOf("gridBag") < 0);
    assertTrue(text, text.indexOf("    contentPane.setLayout(borderLayout1);\n") > 0);
    // Matched as one string, so the two adds must be adjacent and keep jButton1 before jButton2.
    assertTrue(text, text.indexOf("    contentPane.add(jButton1, BorderLayout.NORTH);\n"
        + "    contentPane.add(jButton2, BorderLayout.WEST);\n") > 0);
  }

  /** Chooses the layout of the content pane in the inspector, as a user does. */
  void setLayout(final String layout) throws Exception
  {
    // Swing components are only touched on the event thread. Runnable.run cannot throw checked
    // exceptions, so they are wrapped.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          CmtModelNode root = (CmtModelNode)viewer.getComponentSource().getModels()[0].getRoot();
          CmtModelNode contentPane = (CmtModelNode)root.getChildAt(0);
          JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
          // The inspector shows the properties of what is selected in the component tree, so the
          // content pane is selected before its layout row is looked up.
          tree.setSelectionPath(DesignerViewer.getTreePath(contentPane));
          JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
          // Column 1 is the value cell. Starting the edit there creates the combo box that
          // getEditorComponent returns on the next line.
          inspector.editCellAt(UIDesignerTest.row(inspector, "layout"), 1);
          ((JComboBox)inspector.getEditorComponent()).setSelectedItem(layout);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  public void testButtonsOfUnequalHeightsSideBySideShareOneGridBagRow() throws Exception
  {
    // jButton1 and jButton2 side by side, jButton1's bottom 5 pixels below jButton2's; jButton3
    // under jButton1
    DesignTestSupport.close(browser, project);
    // jButton1 now spans 25 to 55 and jButton2 spans 10 to 50, so they overlap vertically and
    // share a row. jButton3 spans 70 to 95.
    open(FRAME
        .replace("  JButton jButton2 = new JButton();\n", "  JButton jButton2 = new JButton();\n  JButton jButton3 = new JButton();\n")
        .replace("(10, 10, 100, 30)", "(10, 25, 100, 30)").replace("(10, 60, 100, 30)", "(120, 10, 100, 40)")
        .replace("    contentPane.add(jButton2, null);\n", "    contentPane.add(jButton2, null);\n"
            + "    jButton3.setBounds(new Rectangle(10, 70, 100, 25));\n    contentPane.add(jButton3, null);\n"));
    setLayout("GridBagLayout");
    String text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("    contentPane.add(jButton1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0\n"
        + "            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(25, 10, 0, 0), ") > 0);
    // Top 15 is 70 - 55, measured from the lower bottom in the shared row (jButton1's). Measured
    // from jButton2's bottom it would be 20. Bottom 205 is 300 - 70 - 25.
    assertTrue(text, text.indexOf("    contentPane.add(jButton3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0\n"
        + "            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 10, 205, 0), ") > 0);
  }
}
