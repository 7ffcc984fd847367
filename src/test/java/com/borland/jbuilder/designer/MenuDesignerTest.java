package com.borland.jbuilder.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import junit.framework.TestCase;

/**
 * The menu designer, opened from the component tree on a frame's menu: an item typed in and an
 * item deleted change jbInit().
 */
public class MenuDesignerTest extends TestCase
{
  static final String FRAME = "package test1;\n\nimport java.awt.*;\nimport javax.swing.*;\n\n"
      + "public class Frame1 extends JFrame {\n  JMenuBar jMenuBar1 = new JMenuBar();\n  JMenu jMenuFile = new JMenu();\n"
      + "  JMenuItem jMenuFileNew = new JMenuItem();\n\n"
      + "  public Frame1() {\n    try {\n      jbInit();\n    }\n    catch(Exception e) {\n      e.printStackTrace();\n    }\n  }\n\n"
      + "  private void jbInit() throws Exception {\n    jMenuFile.setText(\"File\");\n    jMenuFileNew.setText(\"New\");\n"
      + "    jMenuFile.add(jMenuFileNew);\n    jMenuBar1.add(jMenuFile);\n    this.setJMenuBar(jMenuBar1);\n  }\n}\n";

  public MenuDesignerTest(String name)
  {
    super(name);
  }

  public void testMenuItemsAddedAndDeletedInTheMenuDesigner() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("menu");
    File file = ProjectTestSupport.write(dir, "src/test1/Frame1.java", FRAME);
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, file);
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          try {
            steps(viewer);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
    }
    finally {
      DesignTestSupport.close(browser, project);
    }
  }

  void steps(DesignerViewer viewer) throws Exception
  {
    CmtModel[] models = viewer.getComponentSource().getModels();
    TreeNode bar = null;
    for (int i = 0; i < models.length && bar == null; i++)
      if (models[i].getName().equals("Menu"))
        bar = (TreeNode)models[i].getRoot();
    assertEquals("jMenuBar1", bar.toString());
    TreeNode fileMenu = bar.getChildAt(0);
    assertEquals("jMenuFile", fileMenu.toString());

    // choosing the item in the component tree opens the menu designer on its menu
    JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
    tree.setSelectionPath(DesignerViewer.getTreePath(fileMenu.getChildAt(0)));
    viewer.edit((com.borland.jbuilder.cmt.CmtModelNode)fileMenu.getChildAt(0));
    Container view = (Container)DesignTestSupport.designView(viewer);
    assertEquals("com.borland.jbuilder.designer.menu.MenuDesignerUI", view.getClass().getName());

    // the File menu's items: New and the blank one, where typing starts a new item
    Container popup = (Container)view.getComponent(1);
    Component blank = popup.getComponent(1);
    blank.dispatchEvent(new KeyEvent(blank, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'E'));
    JTextField field = (JTextField)DesignTestSupport.find(view, JTextField.class);
    assertEquals("E", field.getText());
    field.setText("Exit");
    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    String text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("  JMenuItem jMenuItem1 = new JMenuItem();\n") > 0);
    assertTrue(text, text.indexOf("    jMenuItem1.setText(\"Exit\");\n") > 0);
    assertTrue(text, text.indexOf("    jMenuFile.add(jMenuFileNew);\n    jMenuFile.add(jMenuItem1);\n") > 0);

    // New deleted with the Delete key
    Component item = popup.getComponent(0);
    item.dispatchEvent(new KeyEvent(item, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("jMenuFileNew") < 0);
    assertTrue(text, text.indexOf("    jMenuFile.add(jMenuItem1);\n") > 0);

    // the frame dragged onto the File menu in the component tree is refused; Exit then cut there
    // leaves the menu designer too
    CmtModelNode exit = (CmtModelNode)fileMenu.getChildAt(0);
    int items = popup.getComponentCount();
    assertNull(exit.getCmtModel().move((CmtModelNode)models[0].getRoot(), (CmtModelNode)fileMenu, null));
    exit.getCmtModel().remove(exit);
    assertEquals(items - 1, popup.getComponentCount());
  }
}
