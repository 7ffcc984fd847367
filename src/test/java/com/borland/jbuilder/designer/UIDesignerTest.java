package com.borland.jbuilder.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.designer.ui.ModelNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import junit.framework.TestCase;

/**
 * The Design tab of a frame's source: the palette adds a component, the inspector changes the
 * layout and a property, the design surface moves the component, and each step rewrites jbInit().
 * The inspector shows beside the design surface; a button's colour, a drop onto the button and a
 * handler of its action event are written to the source.
 */
public class UIDesignerTest extends TestCase
{
  static final String FRAME = "package test1;\n\nimport java.awt.*;\nimport javax.swing.*;\n\n"
      + "public class Frame1 extends JFrame {\n  JPanel contentPane;\n  BorderLayout borderLayout1 = new BorderLayout();\n\n"
      + "  public Frame1() {\n    try {\n      jbInit();\n    }\n    catch(Exception e) {\n      e.printStackTrace();\n    }\n  }\n\n"
      + "  private void jbInit() throws Exception {\n    contentPane = (JPanel) this.getContentPane();\n"
      + "    contentPane.setLayout(borderLayout1);\n    this.setSize(new Dimension(400, 300));\n"
      + "    this.setTitle(\"Frame Title\");\n  }\n}\n";

  Browser browser;
  JBProject project;
  DesignerViewer viewer;

  public UIDesignerTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("design");
    ProjectTestSupport.write(dir, "src/test1/Frame1.java", FRAME);
    project = ProjectTestSupport.newProject(dir, "jpx");
    viewer = DesignTestSupport.openDesign(browser, project, new File(dir, "src/test1/Frame1.java"));
  }

  protected void tearDown() throws Exception
  {
    DesignTestSupport.close(browser, project);
  }

  public void testComponentAddedMovedAndChangedThroughTheDesignTab() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          steps();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  void steps() throws Exception
  {
    // the viewer factory made the Design tab, with the UI designer on the frame
    CmtModel ui = viewer.getComponentSource().getModels()[0];
    assertEquals("UI", ui.getName());
    CmtModelNode root = (CmtModelNode)ui.getRoot();
    assertEquals("this", root.toString());
    CmtModelNode contentPane = (CmtModelNode)root.getChildAt(0);
    assertEquals("contentPane (BorderLayout)", contentPane.toString());
    Component view = DesignTestSupport.designView(viewer);

    // a JButton chosen on the palette and dropped on the content pane
    DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JButton"));
    DesignTestSupport.drag(view, 100, 100, 100, 100);
    String text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("  JButton jButton1 = new JButton();\n") > 0);
    assertTrue(text, text.indexOf("    contentPane = (JPanel) this.getContentPane();\n    jButton1.setText(\"jButton1\");\n") > 0);
    assertTrue(text, text.indexOf("    this.setTitle(\"Frame Title\");\n    contentPane.add(jButton1, BorderLayout.CENTER);\n  }") > 0);

    // the component tree shows it; selecting the content pane there gives the inspector its layout
    JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
    TreeNode button = ((TreeNode)contentPane).getChildAt(((TreeNode)contentPane).getChildCount() - 1);
    assertEquals("jButton1", button.toString());
    tree.setSelectionPath(DesignerViewer.getTreePath((TreeNode)contentPane));
    JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
    inspector.editCellAt(row(inspector, "layout"), 1);
    ((JComboBox)inspector.getEditorComponent()).setSelectedItem("null");
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("contentPane.setLayout(null);") > 0);
    assertTrue(text, text.indexOf("borderLayout1") < 0);
    assertTrue(text, text.indexOf("    jButton1.setBounds(new Rectangle(0, 0, 400, 300));\n") > 0);
    assertTrue(text, text.indexOf("    contentPane.add(jButton1, null);\n") > 0);

    // the button dragged on the design surface
    DesignTestSupport.drag(view, 50, 50, 80, 70);
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("jButton1.setBounds(new Rectangle(30, 20, 400, 300));") > 0);

    // selected, its top left nib dragged resizes it
    tree.setSelectionPath(DesignerViewer.getTreePath(button));
    Point nib = SwingUtilities.convertPoint(((ModelNode)button).getLiveComponent(), 0, 0, view);
    DesignTestSupport.drag(view, nib.x, nib.y, nib.x + 10, nib.y + 10);
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("jButton1.setBounds(new Rectangle(40, 30, 390, 290));") > 0);

    // its text typed into the inspector
    tree.setSelectionPath(DesignerViewer.getTreePath(button));
    inspector.editCellAt(row(inspector, "text"), 1);
    ((JTextComponent)inspector.getEditorComponent()).setText("OK");
    inspector.getCellEditor().stopCellEditing();
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("jButton1.setText(\"OK\");") > 0);
    assertTrue(text, text.indexOf("\"jButton1\"") < 0);
  }

  public void testInspectorShownBesideTheDesignSurface() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        Component inspector = viewer.getInspector().getInspector();
        Component view = DesignTestSupport.designView(viewer);
        assertTrue(inspector.isShowing() && view.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(inspector, viewer.getViewerComponent()));
        assertTrue(inspector.getWidth() > 100);
        assertTrue(inspector.getLocationOnScreen().x >= view.getParent().getLocationOnScreen().x + view.getParent().getWidth());
      }
    });
  }

  public void testColorPropertySet() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTable inspector = select(addButton());
        inspector.editCellAt(row(inspector, "background"), 1);
        ((JComboBox)DesignTestSupport.find((Container)inspector.getEditorComponent(), JComboBox.class)).setSelectedItem("red");
        String text = text();
        assertTrue(text, text.indexOf("    jButton1.setBackground(Color.red);\n") > 0);
        assertTrue(text, text.indexOf("jButton1.()") < 0);
      }
    });
  }

  public void testDropOntoANonContainerAddsToItsContainer() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        addButton();
        DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JTextField"));
        DesignTestSupport.drag(DesignTestSupport.designView(viewer), 100, 100, 100, 100);
        String text = text();
        assertTrue(text, text.indexOf("    contentPane.add(jTextField1, ") > 0);
        assertTrue(text, text.indexOf("jButton1.(") < 0 && text.indexOf("jButton1.add(") < 0);
      }
    });
  }

  public void testEventHandlerWrittenAndShown() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        select(addButton());
        Container inspector = viewer.getInspector().getInspector();
        ((JTabbedPane)DesignTestSupport.find(inspector, JTabbedPane.class)).setSelectedIndex(1);
        JTable events = (JTable)DesignTestSupport.find((Container)((JTabbedPane)DesignTestSupport.find(inspector, JTabbedPane.class)).getSelectedComponent(), JTable.class);
        events.editCellAt(row(events, "actionPerformed"), 1);
        Component field = events.getEditorComponent();
        field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 2, false));
        String text = text();
        assertTrue(text, text.indexOf("jButton1.addActionListener(") > 0);
        int handler = text.indexOf("  void jButton1_actionPerformed(ActionEvent e) {\n");
        assertTrue(text, handler > 0);
        // the source view shows the handler, with the caret in its body
        TextNodeViewer source = (TextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
        assertEquals(text.indexOf('\n', handler) + 1, source.getEditor().getCaretPosition());
      }
    });
  }

  /** A JButton chosen on the palette and dropped on the content pane. */
  TreeNode addButton()
  {
    DesignTestSupport.press(DesignTestSupport.findNamed(viewer.getViewerComponent(), "javax.swing.JButton"));
    DesignTestSupport.drag(DesignTestSupport.designView(viewer), 100, 100, 100, 100);
    TreeNode contentPane = ((TreeNode)viewer.getComponentSource().getModels()[0].getRoot()).getChildAt(0);
    return contentPane.getChildAt(contentPane.getChildCount() - 1);
  }

  /** Selects the node in the component tree; the inspector's property table shows it. */
  JTable select(TreeNode node)
  {
    JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
    tree.setSelectionPath(DesignerViewer.getTreePath(node));
    return (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
  }

  String text()
  {
    try {
      return DesignTestSupport.text(viewer);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  static int row(JTable table, String property)
  {
    for (int i = 0; i < table.getRowCount(); i++)
      if (property.equals(String.valueOf(table.getValueAt(i, 0))))
        return i;
    throw new AssertionError(property);
  }

  public void testBorderTitleWithQuotesWrittenAsAJavaString() throws Exception
  {
    final TreeNode[] button = new TreeNode[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        button[0] = addButton();
      }
    });
    java.awt.Window dialog = borderDialog(button[0]);
    etchedBorder(dialog, "say \"hi\"");
    UiTestSupport.click(dialog, "OK");
    UiTestSupport.waitForClose(dialog);
    String text = text();
    assertTrue(text, text.indexOf(",\"say \\\"hi\\\"\"));\n") > 0);
  }

  public void testBorderEditorClosedUnchangedKeepsTheSource() throws Exception
  {
    // a frame whose button has an etched border in its source
    openFrame2("  JButton jButton1 = new JButton();\n",
        "    jButton1.setBorder(BorderFactory.createEtchedBorder());\n    contentPane.add(jButton1, BorderLayout.CENTER);\n");
    String text = text();
    TreeNode contentPane = ((TreeNode)viewer.getComponentSource().getModels()[0].getRoot()).getChildAt(0);
    // its border editor opened and closed with OK, nothing changed in it
    java.awt.Window dialog = borderDialog(contentPane.getChildAt(contentPane.getChildCount() - 1));
    UiTestSupport.click(dialog, "OK");
    UiTestSupport.waitForClose(dialog);
    assertEquals(text, text());
  }

  public void testPanelDeletedTogetherWithItsButton() throws Exception
  {
    // a frame whose content pane holds a panel with a button in it
    openFrame2("  JPanel jPanel1 = new JPanel();\n  JButton jButton1 = new JButton();\n",
        "    contentPane.add(jPanel1, BorderLayout.CENTER);\n    jPanel1.add(jButton1, null);\n");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // the button and then its panel selected in the component tree, and deleted
        TreeNode contentPane = ((TreeNode)viewer.getComponentSource().getModels()[0].getRoot()).getChildAt(0);
        TreeNode panel = contentPane.getChildAt(contentPane.getChildCount() - 1);
        JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
        tree.setSelectionPaths(new javax.swing.tree.TreePath[] {DesignerViewer.getTreePath(panel.getChildAt(0)), DesignerViewer.getTreePath(panel)});
        viewer.removeSelectedNodes();
        String text = text();
        assertTrue(text, text.indexOf("jPanel1") < 0 && text.indexOf("jButton1") < 0);
        assertSame(contentPane, tree.getSelectionPath().getLastPathComponent());
      }
    });
  }

  /** Frame1 copied as Frame2 with the fields and jbInit lines added after its own, opened in the designer. */
  void openFrame2(String fields, String lines) throws Exception
  {
    File file = ProjectTestSupport.write(project.getUrl().getFileObject().getParentFile(), "src/test1/Frame2.java",
        FRAME.replace("Frame1", "Frame2").replace("  JPanel contentPane;\n", "  JPanel contentPane;\n" + fields)
        .replace("    this.setTitle(\"Frame Title\");\n", "    this.setTitle(\"Frame Title\");\n" + lines));
    viewer = DesignTestSupport.openDesign(browser, project, file);
  }

  /** Clicks the "..." of the node's border in the inspector; the border editor's dialog. */
  java.awt.Window borderDialog(final TreeNode node) throws Exception
  {
    final javax.swing.AbstractButton[] dots = new javax.swing.AbstractButton[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTable inspector = select(node);
        inspector.editCellAt(row(inspector, "border"), 1);
        dots[0] = (javax.swing.AbstractButton)DesignTestSupport.find((Container)inspector.getEditorComponent(), javax.swing.JButton.class);
      }
    });
    UiTestSupport.later(new Runnable() {
      public void run() {
        dots[0].doClick();
      }
    });
    return UiTestSupport.waitForWindowHolding(com.borland.jbuilder.cmt.editors.BorderEditorChooserPanel.class);
  }

  /** Chooses an etched border with that title, written inline. */
  static void etchedBorder(final java.awt.Window dialog, final String title) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((javax.swing.AbstractButton)UiTestSupport.labeled(dialog, "Etched")).setSelected(true);
        ((javax.swing.AbstractButton)UiTestSupport.labeled(dialog, "Do not generate a class instance variable")).setSelected(true);
        ((JTextComponent)UiTestSupport.labeled(dialog, "Title:")).setText(title);
      }
    });
  }

  public void testSettingOfALocalFollowsItsDeclaration() throws Exception
  {
    final DesignerViewer other = frame("Frame2", "    JButton jButton1 = new JButton();\n    this.setTitle(\"Frame Title\");\n");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          other.getComponentSource().getSubcomponent("jButton1").getPropertyState("text").setValue("OK");
          other.commit();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        String text = DesignTestSupport.text(other);
        assertTrue(text, text.indexOf("    JButton jButton1 = new JButton();\n    jButton1.setText(\"OK\");\n") > 0);
      }
    });
  }

  public void testLongLiteralReachesTheLiveComponent() throws Exception
  {
    final DesignerViewer other = frame("Frame3", "    JButton jButton1 = new JButton();\n    jButton1.setMultiClickThreshhold(100L);\n");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JButton button = (JButton)other.getComponentSource().getSubcomponent("jButton1").getLiveInstance();
        assertEquals(100L, button.getMultiClickThreshhold());
      }
    });
  }

  /** A frame of that name beside Frame1, with that body of jbInit(), open in its Design tab. */
  DesignerViewer frame(String name, String body) throws Exception
  {
    File dir = ((FileNode)viewer.getContext().getNode()).getUrl().getFileObject().getParentFile();
    String source = FRAME.replace("Frame1", name);
    source = source.substring(0, source.indexOf("    contentPane = ")) + body + "  }\n}\n";
    return DesignTestSupport.openDesign(browser, project, ProjectTestSupport.write(dir, name + ".java", source));
  }

  /** A handler name typed over the suggested one is kept when the edit ends by leaving the cell. */
  public void testHandlerNameTypedOverTheSuggestionKept() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        select(addButton());
        JTabbedPane tabs = (JTabbedPane)DesignTestSupport.find(viewer.getInspector().getInspector(), JTabbedPane.class);
        tabs.setSelectedIndex(1);
        JTable events = (JTable)DesignTestSupport.find((Container)tabs.getSelectedComponent(), JTable.class);
        events.editCellAt(row(events, "actionPerformed"), 1);
        ((JTextComponent)events.getEditorComponent()).replaceSelection("okPressed");
        events.getCellEditor().stopCellEditing();
        String text = text();
        assertTrue(text, text.indexOf("  void okPressed(ActionEvent e) {\n") > 0);
      }
    });
  }
}
