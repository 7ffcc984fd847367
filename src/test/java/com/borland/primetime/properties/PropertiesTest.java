package com.borland.primetime.properties;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.ui.FileTypePropertyGroup;
import com.borland.primetime.node.ui.FileTypePropertyPage;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Global properties in user.properties of the settings folder, edited in the IDE Options dialog;
 * node properties kept in the project file, edited in the Properties dialog of a node.
 */
public class PropertiesTest extends TestCase
{
  public PropertiesTest(String name)
  {
    super(name);
  }

  /**
   * Reads the whole file as ISO-8859-1, the encoding of properties files. The stream is closed
   * even when reading fails.
   */
  private static String settingsText() throws Exception
  {
    InputStream in = VFS.getInputStream(PropertyManager.getSettingsUrl("user.properties"));
    try {
      return new String(Streams.read(in), "8859_1");
    }
    finally {
      in.close();
    }
  }

  public void testIdeOptionsDialogStoresAFileTypeInTheSettingsFolder() throws Exception
  {
    final Window dialog = UiTestSupport.openOptions(IdeTestSupport.browser(), "File Types");
    final FileTypePropertyPage page = (FileTypePropertyPage)UiTestSupport.find(dialog, FileTypePropertyPage.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JList)UiTestSupport.find(page, JList.class)).setSelectedValue(FileType.getFileType("txt").getDescription(), true);
      }
    });
    // Run later, so the test thread can fill in the input box the Add button opens.
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(page, "Add").doClick();
      }
    });
    final Window input = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(input, JTextField.class)).setText("PtNotes");
      }
    });
    UiTestSupport.click(input, "OK");
    UiTestSupport.waitForClose(input);
    UiTestSupport.click(dialog, "OK");
    UiTestSupport.waitForClose(dialog);

    assertEquals(TextFileNode.class, FileType.getFileType("ptnotes").getNodeType());
    // The name typed as "PtNotes" is stored in lower case as extension/base type.
    assertTrue(settingsText(), settingsText().indexOf("file.types;custom.1=ptnotes/txt") >= 0);
    // Read back from the settings folder, the property groups register the type again.
    FileTypePropertyGroup.setCustomExtensions(new HashMap());
    assertNull(FileType.getFileType("ptnotes"));
    PropertyManager.readProperties();
    assertEquals(TextFileNode.class, FileType.getFileType("ptnotes").getNodeType());
    // The type is removed and written out again, so no later run finds it in user.properties.
    FileTypePropertyGroup.setCustomExtensions(new HashMap());
    PropertyManager.writeProperties();
    assertTrue(settingsText().indexOf("ptnotes") < 0);
  }

  public void testGlobalValuesAreEscapedAndDefaultsAreNotStored() throws Exception
  {
    ByteArrayOutputStream before = new ByteArrayOutputStream();
    // Every global is written out first, so the finally block can restore them and the test's
    // values don't leak out.
    GlobalProperty.writeProperties(before);
    GlobalProperty text = new GlobalProperty("pt;test", "a=b", "none");
    GlobalIntegerProperty number = new GlobalIntegerProperty("pt;test", "number", 5);
    GlobalArrayProperty list = new GlobalArrayProperty("pt;test", "list");
    try {
      assertTrue(text.setValue("x;y=z\n#1"));
      // Setting the same value again reports no change.
      assertTrue(!text.setValue("x;y=z\n#1"));
      number.setInteger(7);
      list.setValues(new String[] {"one", "two", "three"});
      list.setValues(new String[] {"one", "2"});
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      GlobalProperty.writeProperties(out);
      String written = out.toString("8859_1");
      // ':' in the category and '#' in the name are escaped, and the value's newline is written as
      // \n. The ';', '=' and '#' in the value are kept as they are.
      assertTrue(written.indexOf("pt\\:test;a\\#b=x;y=z\\n#1\n") >= 0);
      // List entries are numbered from 1, and shrinking from 3 values to 2 drops list.3.
      assertTrue(written.indexOf("pt\\:test;list.2=2\n") >= 0 && written.indexOf("pt\\:test;list.3") < 0);
      number.setInteger(5);
      out = new ByteArrayOutputStream();
      GlobalProperty.writeProperties(out);
      // Back at its default of 5, the number is no longer written.
      assertTrue(out.toString("8859_1").indexOf("pt\\:test;number") < 0);

      // The text read back was written while the number was 7, so 7 returns.
      GlobalProperty.readProperties(new ByteArrayInputStream(written.getBytes("8859_1")));
      assertEquals("x;y=z\n#1", text.getValue());
      assertEquals(7, number.getInteger());
      assertEquals(Arrays.asList(new String[] {"one", "2"}), Arrays.asList(list.getValues()));
    }
    finally {
      GlobalProperty.readProperties(new ByteArrayInputStream(before.toByteArray()));
    }
  }

  public void testNodeValuesOutsideTheTreeGoToTheProjectSettingsFolder() throws Exception
  {
    IdeTestSupport.start();
    File dir = new File(System.getProperty("user.home"), "properties-test");
    // Removes project and .local files from earlier runs, so each project starts empty.
    String[] old = {"p.jpx", "q.jpx", "p.jpx.local", "q.jpx.local"};
    for (int i = 0; i < old.length; i++)
      new File(dir, old[i]).delete();
    dir.mkdirs();
    Url purl = new Url(new File(dir, "p.jpx"));
    Project p = Project.getProject(purl);
    FileNode node = p.getNode(new Url(new File(dir, "a.txt")));
    NodeProperty flag = new NodeProperty("pt", "flag", "off");
    NodeArrayProperty list = new NodeArrayProperty("pt", "list");

    assertTrue(!node.isPersistent());
    // The node only becomes persistent once one of its values leaves the default, and then it goes
    // into a settings folder.
    assertTrue(flag.setValue(node, "on"));
    assertTrue(node.isPersistent());
    assertTrue(FolderNode.SETTINGS_FOLDER.getBoolean(node.getParent()));
    list.setValues(node, new String[] {"x", "y"});
    p.save();
    // Values kept for this machine go to the project's .local file when the project is checked.
    ProjectAutoProperty local = new ProjectAutoProperty("pt", "local", "none");
    local.setValue(p, "here");
    p.check();

    // The project and its .local file are both copied, so q reads every value from disk.
    VFS.copy(purl, new Url(new File(dir, "q.jpx")));
    VFS.copy(new Url(new File(dir, "p.jpx.local")), new Url(new File(dir, "q.jpx.local")));
    Project q = Project.getProject(new Url(new File(dir, "q.jpx")));
    FileNode copy = q.findNode(node.getUrl());
    assertEquals("on", flag.getValue(copy));
    assertEquals(Arrays.asList(new String[] {"x", "y"}), Arrays.asList(list.getValues(copy)));
    assertEquals("here", local.getValue(q));
    // Back at its defaults, the node leaves the settings folder, and the empty folder goes too.
    list.setValues(copy, null);
    assertTrue(flag.setValue(copy, "off"));
    assertNull(copy.getParent());
    assertEquals(0, q.getChildren().length);
  }

  public void testProjectContextMenuOpensTheProjectProperties() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = new File(System.getProperty("user.home"), "properties-dialog-test");
    dir.mkdirs();
    final Url url = new Url(new File(dir, "shown.jpx"));
    Project.getProject(url).save();
    final JPopupMenu[] menu = new JPopupMenu[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, null, false);
        Project project = browser.getActiveUserProject();
        browser.getProjectView().setSelectedNodes(project, new Node[] {project});
        ProjectView.ACTION_ContextMenu.actionPerformed(browser);
        menu[0] = (JPopupMenu)UiTestSupport.find(browser.getLayeredPane(), JPopupMenu.class);
      }
    });
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(menu[0], "Properties...").doClick();
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(PropertyDialog.class);
    assertEquals("Properties for 'shown.jpx'", ((JDialog)dialog).getTitle());
    assertTrue(((JTabbedPane)UiTestSupport.find(dialog, JTabbedPane.class)).indexOfTab("Paths") >= 0);
    UiTestSupport.click(dialog, "Cancel");
    UiTestSupport.waitForClose(dialog);
    UiTestSupport.closeProject(browser, Project.findProject(url));
  }

  public void testDialogWritesOnlyValidPagesAndReopensOnTheLastPage() throws Exception
  {
    final boolean[] valid = {false};
    final ArrayList written = new ArrayList();
    final PropertyPageFactory[] factories = {new TestPropertyPageFactory("Sample"), new PropertyPageFactory("Checked") {
      public PropertyPage createPropertyPage() {
        return new PropertyPage() {
          public void readProperties() {}
          public void writeProperties() { written.add("Checked"); }
          public HelpTopic getHelpTopic() { return null; }
          public boolean isPageValid() { return valid[0]; }
        };
      }
    }};
    final PropertyDialog[] dialog = new PropertyDialog[1];
    // A known stored value, so Reset and a refused OK can be checked against it.
    TestPropertyGroup.NAME.setValue("before");
    // Run later, so the test thread can go on to drive the dialog while it shows.
    UiTestSupport.later(new Runnable() {
      public void run() {
        // Opens on the "Checked" page, which is why tab 1 is selected at first.
        dialog[0] = new PropertyDialog(null, "Test", null, factories, "Checked");
        dialog[0].setVisible(true);
      }
    });
    UiTestSupport.waitForWindow(PropertyDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(dialog[0], JTabbedPane.class);
        assertEquals(1, tabs.getSelectedIndex());
        tabs.setSelectedIndex(0);
        // The sample page shows the color, name and age fields.
        JTextField name = (JTextField)((Container)UiTestSupport.find(dialog[0], TestPropertyPage.class)).getComponent(4);
        name.setText("changed");
        IdeTestSupport.findButton(dialog[0], "Reset").doClick();
        assertEquals("the page reads the stored values again", "before", name.getText());
        name.setText("after");
      }
    });
    // While the Checked page is invalid, OK writes nothing and the dialog stays.
    UiTestSupport.click(dialog[0], "OK");
    assertTrue(dialog[0].isShowing());
    assertEquals("before", TestPropertyGroup.NAME.getValue());
    valid[0] = true;
    UiTestSupport.click(dialog[0], "OK");
    UiTestSupport.waitForClose(dialog[0]);
    assertTrue(dialog[0].getState());
    assertEquals("after", TestPropertyGroup.NAME.getValue());
    // Only the page that was opened got written.
    assertEquals("[Checked]", written.toString());
    // The last tab shown was the sample page.
    assertEquals("Sample", PropertyDialog.getLastSelectedPage());
    // Clears the global value, so other tests don't see it.
    TestPropertyGroup.NAME.setValue(null);
  }
}
