package com.borland.jbuilder.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.ResourceDlg;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * A button's text moved to the package's resource bundle through the inspector's resource dialog
 * (its menu entry is behind the edition check, so the test starts below it, at doResource), then
 * changed in the inspector: jbInit() reads the text from the bundle, and the bundle holds it.
 */
public class ResourceBundleDesignTest extends TestCase
{
  static final String FRAME = "package test1;\n\nimport java.awt.*;\nimport javax.swing.*;\n\n"
      + "public class Frame1 extends JFrame {\n  JPanel contentPane;\n  BorderLayout borderLayout1 = new BorderLayout();\n"
      + "  JButton jButton1 = new JButton();\n\n"
      + "  public Frame1() {\n    try {\n      jbInit();\n    }\n    catch(Exception e) {\n      e.printStackTrace();\n    }\n  }\n\n"
      + "  private void jbInit() throws Exception {\n    contentPane = (JPanel) this.getContentPane();\n"
      + "    jButton1.setText(\"Push\");\n    contentPane.setLayout(borderLayout1);\n"
      + "    contentPane.add(jButton1, BorderLayout.CENTER);\n  }\n}\n";

  Browser browser;
  JBProject project;
  DesignerViewer viewer;
  File dir;

  public ResourceBundleDesignTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("resbundle");
    ProjectTestSupport.write(dir, "src/test1/Frame1.java", FRAME);
    // The empty bundle file is the only bundle in package test1; the quotes test expects the
    // dialog to list "test1.Res" and nothing else, and bundle() reads this file back.
    ProjectTestSupport.write(dir, "src/test1/Res.properties", "");
    project = ProjectTestSupport.newProject(dir, "jpx");
    viewer = DesignTestSupport.openDesign(browser, project, new File(dir, "src/test1/Frame1.java"));
  }

  protected void tearDown() throws Exception
  {
    DesignTestSupport.close(browser, project);
  }

  public void testTextMovedToBundleAndChangedInInspector() throws Exception
  {
    CmtModelNode root = (CmtModelNode)viewer.getComponentSource().getModels()[0].getRoot();
    CmtModelNode contentPane = (CmtModelNode)root.getChildAt(0);
    // The button is the content pane's last child because jbInit() adds it last.
    final CmtModelNode button = (CmtModelNode)contentPane.getChildAt(contentPane.getChildCount() - 1);
    assertEquals("jButton1", button.toString());
    final JbPropertyState text = (JbPropertyState)button.getSubcomponent().getPropertyState("text");

    // the resource dialog, opened as its inspector menu entry does, lists the package's bundle;
    // its key is made from the value by default
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        text.doResource();
      }
    });
    final ResourceDlg dlg = (ResourceDlg)waitForWindow(ResourceDlg.class);
    final String[] key = new String[1];
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // the second of the value radios (literal, resource) puts the value in a bundle
        JRadioButton[] radios = new JRadioButton[4];
        radios(dlg.getContentPane(), radios, 0);
        radios[3].doClick();
        // The key is read before OK. The default key comes from the value, so "Push" gives "push",
        // as asserted below.
        key[0] = ((JTextField)DesignTestSupport.find(dlg, JTextField.class)).getText();
        ((JButton)DesignTestSupport.find((Container)DesignTestSupport.find(dlg, ButtonStrip.class), JButton.class)).doClick();
      }
    });
    // Waits at most 100 × 100 ms = 10 s for OK to dispose the dialog. It does not fail on its own;
    // closeDialogs below fails if the dialog is still showing.
    for (int i = 0; i < 100 && dlg.isDisplayable(); i++)
      Thread.sleep(100);
    // This also catches any dialog that OK opened, such as a message box, because every showing
    // dialog counts.
    closeDialogs();
    assertEquals("push", key[0]);
    String source = DesignTestSupport.text(viewer);
    assertTrue(source, source.indexOf("  ResourceBundle res = ResourceBundle.getBundle(\"test1.Res\");\n") > 0);
    assertTrue(source, source.indexOf("    jButton1.setText(res.getString(\"push\"));\n") > 0);
    // bundle() rereads the file from disk, so this checks the saved bundle rather than the
    // designer's model.
    assertEquals("Push", bundle().getProperty("push"));

    // a new text typed into the inspector goes to the bundle, the source keeps the lookup
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
        tree.setSelectionPath(DesignerViewer.getTreePath(button));
        JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
        inspector.editCellAt(UIDesignerTest.row(inspector, "text"), 1);
        ((JTextComponent)inspector.getEditorComponent()).setText("Press");
        inspector.getCellEditor().stopCellEditing();
      }
    });
    source = DesignTestSupport.text(viewer);
    assertTrue(source, source.indexOf("    jButton1.setText(res.getString(\"push\"));\n") > 0);
    // The new text must not appear as a literal anywhere in the source; it lives only in the
    // bundle.
    assertTrue(source, source.indexOf("\"Press\"") < 0);
    assertEquals("Press", bundle().getProperty("push"));
  }

  /** The radio buttons of the container in the order they were added, from the n-th on. */
  static int radios(Container c, JRadioButton[] found, int n)
  {
    for (int i = 0; i < c.getComponentCount(); i++) {
      if (c.getComponent(i) instanceof JRadioButton)
        found[n++] = (JRadioButton)c.getComponent(i);
      else if (c.getComponent(i) instanceof Container)
        n = radios((Container)c.getComponent(i), found, n);
    }
    return n;
  }

  Properties bundle() throws Exception
  {
    Properties p = new Properties();
    FileInputStream in = new FileInputStream(new File(dir, "src/test1/Res.properties"));
    p.load(in);
    in.close();
    return p;
  }

  /** Fails when the resource dialog is still open, or any dialog it opened, after closing them. */
  static void closeDialogs() throws Exception
  {
    final String[] open = new String[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          if (windows[i] instanceof java.awt.Dialog && windows[i].isShowing()) {
            open[0] = windows[i].getClass().getName();
            windows[i].dispose();
          }
      }
    });
    assertNull(open[0], open[0]);
  }

  /**
   * Polls Window.getWindows() up to 100 times, 100 ms apart (about 10 s), and returns the first
   * showing window of that type.
   */
  static Window waitForWindow(Class type) throws Exception
  {
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (type.isInstance(windows[j]) && windows[j].isShowing())
          return windows[j];
      Thread.sleep(100);
    }
    throw new AssertionError(type.getName() + " not shown");
  }

  public void testTextWithQuotesMovedToBundleAndBack() throws Exception
  {
    CmtModelNode root = (CmtModelNode)viewer.getComponentSource().getModels()[0].getRoot();
    CmtModelNode contentPane = (CmtModelNode)root.getChildAt(0);
    final JbPropertyState text = (JbPropertyState)((CmtModelNode)contentPane.getChildAt(contentPane.getChildCount() - 1))
        .getSubcomponent().getPropertyState("text");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          // The value holds quotes so that moving it to the bundle and back must keep them escaped
          // in the source.
          text.setValue("Say \"Hi\"");
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // moved to the bundle, then back to a literal; the dialog lists the bundle alone both times
    assertEquals("test1.Res", resourceDialog(text, 3));
    assertEquals("test1.Res", resourceDialog(text, 2));
    String source = DesignTestSupport.text(viewer);
    // The literal comes back escaped as a Java string: Say "Hi" is written as "Say \"Hi\"".
    assertTrue(source, source.indexOf("    jButton1.setText(\"Say \\\"Hi\\\"\");\n") > 0);
  }

  /** Opens the resource dialog, clicks its n-th radio and OK; the bundles it listed. */
  String resourceDialog(final JbPropertyState state, final int radio) throws Exception
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        state.doResource();
      }
    });
    final ResourceDlg dlg = (ResourceDlg)waitForWindow(ResourceDlg.class);
    // This starts as "" rather than null, so the += below does not produce a leading "null". An
    // empty combo returns "".
    final String[] bundles = {""};
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The combo's items are read before any radio is clicked, so the list is the one the
        // dialog opened with.
        JComboBox combo = (JComboBox)DesignTestSupport.find(dlg, JComboBox.class);
        for (int i = 0; i < combo.getItemCount(); i++)
          bundles[0] += (i > 0 ? "," : "") + combo.getItemAt(i);
        JRadioButton[] radios = new JRadioButton[4];
        radios(dlg.getContentPane(), radios, 0);
        radios[radio].doClick();
        ((JButton)DesignTestSupport.find((Container)DesignTestSupport.find(dlg, ButtonStrip.class), JButton.class)).doClick();
      }
    });
    for (int i = 0; i < 100 && dlg.isDisplayable(); i++)
      Thread.sleep(100);
    closeDialogs();
    return bundles[0];
  }
}
