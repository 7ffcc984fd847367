package com.borland.jbuilder.designer;

import com.borland.jbcl.control.TabsetPanel;
import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.designer.palette.ComponentPalette;
import com.borland.jbuilder.designer.palette.ComponentPaletteManager;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetCollection;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * The palette properties dialog adds the beans a jar's manifest names to a new palette page; the
 * page shows in the palette, palette.ini names it and a palette read from palette.ini shows it
 * again.
 */
public class PaletteTest extends TestCase
{
  static final String PAGE = "Test Beans";
  static final String LIBRARY = "Palette Test Beans";
  static final String BEAN = "palettetest.Gauge";

  public PaletteTest(String name)
  {
    super(name);
  }

  public void testBeansOfAJarAddedToANewPageThroughThePaletteProperties() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("palette");
    File ini = PropertyManager.getSettingsUrl("palette.ini").getFileObject();
    // The user's palette.ini bytes are saved so the finally block can restore them. null means the
    // file did not exist, and it is deleted instead.
    byte[] saved = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
    // The library path is restored in the finally block, so the test library does not stay
    // registered.
    PathSetCollection[] libPath = PathSetManager.getFullLibPath();
    JBProject project = null;
    try {
      // a library whose jar holds a bean named in the manifest and a class that is not
      File jar = jar(dir);
      PathSetCollection collection = PathSetManager.add(new Url(new File(dir, "libs")), "palette test", false, false);
      PathSet library = new PathSet(LIBRARY);
      library.setClassPath(new Url[] {new Url("zip", "[" + jar.getPath() + "]/")});
      library.setUrl(new Url(new File(dir, "libs/" + LIBRARY + ".library")));
      library.setCollection(collection);
      collection.save();
      ProjectTestSupport.write(dir, "src/test1/Frame1.java", UIDesignerTest.FRAME);
      project = ProjectTestSupport.newProject(dir, "jpx");
      DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, new File(dir, "src/test1/Frame1.java"));

      // Configure Palette, a new page on the Pages tab
      UiTestSupport.later(new Runnable() {
        public void run() {
          ComponentPalette.ACTION_ConfigurePalette.actionPerformed(new ActionEvent(browser, 0, ""));
        }
      });
      final Dialog editor = dialog("Palette Properties");
      later(editor, "Add...");
      final Dialog name = dialog("Add Page");
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((JTextField)UiTestSupport.find(name, JTextField.class)).setText(PAGE);
        }
      });
      UiTestSupport.click(name, "OK");
      UiTestSupport.waitForClose(name);

      // the Add Components tab: the library, the new page, the manifest filter
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((JTabbedPane)UiTestSupport.find(editor, JTabbedPane.class)).setSelectedIndex(1);
        }
      });
      later(editor, "Select library...");
      final Dialog chooser = dialog("Select a different library");
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          JTree tree = (JTree)UiTestSupport.find(chooser, JTree.class);
          // getRowCount is read on every pass, so rows revealed by expanding a node are expanded
          // too before the search below.
          for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
          for (int i = 0; i < tree.getRowCount(); i++)
            if (LIBRARY.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
              tree.setSelectionRow(i);
          // Fails here if the library written above is not offered in the chooser.
          assertEquals(LIBRARY, tree.getSelectionPath().getLastPathComponent().toString());
        }
      });
      UiTestSupport.click(chooser, "OK");
      UiTestSupport.waitForClose(chooser);
      // The page combo on tab 1, the Add Components tab.
      final JComboBox pages = (JComboBox)UiTestSupport.find((Container)((JTabbedPane)UiTestSupport.find(editor, JTabbedPane.class)).getComponentAt(1), JComboBox.class);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          for (int i = 0; i < pages.getItemCount(); i++)
            if (PAGE.equals(pages.getItemAt(i).toString()))
              pages.setSelectedIndex(i);
        }
      });
      later(editor, "Add from Selected Library...");
      final Dialog pick = dialog("Add components");
      final JList list = (JList)UiTestSupport.find(pick, JList.class);
      // Only Gauge is listed. Part is in the jar but has no Java-Bean entry in the manifest.
      assertEquals(1, list.getModel().getSize());
      assertEquals(BEAN, list.getModel().getElementAt(0));
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          list.setSelectedIndex(0);
        }
      });
      UiTestSupport.click(pick, "OK");
      Dialog results = dialog("Results");
      String text = ((JTextArea)UiTestSupport.find(results, JTextArea.class)).getText();
      assertTrue(text, text.indexOf("Added " + BEAN) >= 0);
      UiTestSupport.click(results, "OK");
      UiTestSupport.waitForClose(results);
      UiTestSupport.click(editor, "OK");
      UiTestSupport.waitForClose(editor);

      // the page and its button show in the viewer's palette
      ComponentPalette palette = (ComponentPalette)DesignTestSupport.find(viewer.getViewerComponent(), ComponentPalette.class);
      assertShows(palette);

      // palette.ini names the page and the bean with its library
      text = ProjectTestSupport.read(ini);
      // The new page is listed under [Palette_Pages] as name=name.
      assertTrue(text, text.indexOf("\n[Palette_Pages]\n") >= 0 && text.indexOf("\nTest Beans=Test Beans\n") > 0);
      assertTrue(text, text.indexOf("\n[Palette_Test Beans]\n" + LIBRARY + "," + BEAN + "=*\n") > 0);
      // The standard pages stay in the file alongside the new one.
      assertTrue(text, text.indexOf("\njavax.swing.JButton=*\n") > 0);

      // at the next start the palette is read from palette.ini
      setPaletteModel(null);
      ComponentPalette second = ComponentPaletteManager.createPalette(viewer);
      try {
        assertShows(second);
      }
      finally {
        ComponentPaletteManager.releasePalette(second);
      }
    }
    finally {
      // A failed step can leave these dialogs open. Later tests find dialogs by title, so the
      // dialogs are disposed here.
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i] instanceof Dialog && windows[i].isShowing() && Arrays.asList(new String[] {"Palette Properties",
            "Add Page", "Select a different library", "Add components", "Results"}).contains(((Dialog)windows[i]).getTitle()))
          windows[i].dispose();
      if (project != null)
        DesignTestSupport.close(browser, project);
      if (saved != null)
        Files.write(ini.toPath(), saved);
      else
        ini.delete();
      // Clearing the cached pages makes the next palette read the restored palette.ini.
      setPaletteModel(null);
      PathSetManager.setFullLibPath(libPath);
    }
  }

  static void assertShows(ComponentPalette palette)
  {
    TabsetPanel tabs = (TabsetPanel)DesignTestSupport.find(palette, TabsetPanel.class);
    assertTrue(Arrays.asList(tabs.getLabels()).toString(), Arrays.asList(tabs.getLabels()).contains(PAGE));
    assertTrue(Arrays.asList(tabs.getLabels()).contains("Swing"));
    tabs.setSelectedTab(PAGE);
    Component button = DesignTestSupport.findNamed((Container)tabs.getSelectedPage(), BEAN);
    assertNotNull(button);
  }

  /** The palette's pages, as none are read yet at the start. */
  static void setPaletteModel(Object model) throws Exception
  {
    Field field = ComponentPaletteManager.class.getDeclaredField("paletteModel");
    field.setAccessible(true);
    field.set(null, model);
  }

  /** The showing dialog with that title, waited for up to ten seconds. */
  static Dialog dialog(String title) throws Exception
  {
    // 100 tries 100 ms apart gives about ten seconds.
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof Dialog && windows[j].isShowing() && title.equals(((Dialog)windows[j]).getTitle()))
          return (Dialog)windows[j];
      Thread.sleep(100);
    }
    // The failure message lists the titles of the dialogs that are showing, to show what appeared
    // instead.
    String shown = "";
    Window[] windows = Window.getWindows();
    for (int j = 0; j < windows.length; j++)
      if (windows[j] instanceof Dialog && windows[j].isShowing())
        shown += " " + ((Dialog)windows[j]).getTitle();
    throw new AssertionError("no dialog " + title + ", showing:" + shown);
  }

  /** Clicks a button that opens a modal dialog. */
  static void later(Container c, String text)
  {
    final javax.swing.AbstractButton button = IdeTestSupport.findButton(c, text);
    assertNotNull(text, button);
    assertTrue(text, button.isEnabled());
    UiTestSupport.later(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** beans.jar with palettetest.Gauge, a bean in the manifest, and palettetest.Part. */
  static File jar(File dir) throws Exception
  {
    File gauge = ProjectTestSupport.write(dir, "beans/palettetest/Gauge.java",
        "package palettetest;\n\npublic class Gauge extends javax.swing.JComponent {\n}\n");
    File part = ProjectTestSupport.write(dir, "beans/palettetest/Part.java",
        "package palettetest;\n\npublic class Part {\n}\n");
    File classes = new File(dir, "beans/classes");
    classes.mkdirs();
    // run returns 0 when compilation succeeds, and the null streams mean System.in, out and err.
    // getSystemJavaCompiler returns null without a JDK.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        new String[] {"-d", classes.getPath(), gauge.getPath(), part.getPath()}));
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    Attributes bean = new Attributes();
    bean.putValue("Java-Bean", "True");
    // A per-entry section keyed by the class's path in the jar with Java-Bean: True marks Gauge as
    // a bean. Part gets no section.
    manifest.getEntries().put("palettetest/Gauge.class", bean);
    File jar = new File(dir, "beans/beans.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
    String[] names = {"palettetest/Gauge.class", "palettetest/Part.class"};
    for (int i = 0; i < names.length; i++) {
      out.putNextEntry(new JarEntry(names[i]));
      // Entry names are also the class files' paths under classes.
      out.write(Files.readAllBytes(new File(classes, names[i]).toPath()));
      out.closeEntry();
    }
    out.close();
    return jar;
  }

  public void testInitializerWithACommaReadFromPaletteIni() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("palette");
    File ini = PropertyManager.getSettingsUrl("palette.ini").getFileObject();
    byte[] saved = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
    ProjectTestSupport.write(dir, "src/test1/Frame1.java", UIDesignerTest.FRAME);
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    try {
      DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, new File(dir, "src/test1/Frame1.java"));
      // The settings folder may not exist before the file is written.
      ini.getParentFile().mkdirs();
      // The item is written as class=*;initializer, and the initializer contains a comma. The
      // button name checked below shows the whole initializer was read.
      Files.write(ini.toPath(), ("[Palette_Pages]\nLabels=Labels\n\n[Palette_Labels]\n"
          + "javax.swing.JLabel=*;new JLabel(\"a\", 0)\n").getBytes("ISO-8859-1"));
      // Clears the cached pages so createPalette reads the file just written.
      setPaletteModel(null);
      final ComponentPalette palette = ComponentPaletteManager.createPalette(viewer);
      try {
        UiTestSupport.onEventThread(new Runnable() {
          public void run() {
            TabsetPanel tabs = (TabsetPanel)DesignTestSupport.find(palette, TabsetPanel.class);
            tabs.setSelectedTab("Labels");
            // a button's name is its class and initializer
            assertNotNull(DesignTestSupport.findNamed((Container)tabs.getSelectedPage(), "javax.swing.JLabel = new JLabel(\"a\", 0)"));
          }
        });
      }
      finally {
        ComponentPaletteManager.releasePalette(palette);
      }
    }
    finally {
      DesignTestSupport.close(browser, project);
      if (saved != null)
        Files.write(ini.toPath(), saved);
      else
        ini.delete();
      setPaletteModel(null);
    }
  }

  public void testDeleteKeyInTheItemListRemovesTheItemNotThePage() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    // Starts the dialog from pages read afresh from palette.ini.
    setPaletteModel(null);
    UiTestSupport.later(new Runnable() {
      public void run() {
        ComponentPalette.ACTION_ConfigurePalette.actionPerformed(new ActionEvent(browser, 0, ""));
      }
    });
    final Dialog editor = dialog("Palette Properties");
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          JList pages = (JList)UiTestSupport.find(editor, JList.class);
          // Climbs the dialog's nesting from the page list to the panel whose component 1 holds
          // the item list.
          Container panel = pages.getParent().getParent().getParent().getParent();
          JList items = (JList)UiTestSupport.find((Container)panel.getComponent(1), JList.class);
          int pageCount = pages.getModel().getSize();
          int itemCount = items.getModel().getSize();
          assertTrue(itemCount > 1);
          items.setSelectedIndex(0);
          items.dispatchEvent(new KeyEvent(items, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
          // Delete in the item list must leave the page count unchanged and remove only the
          // selected item.
          assertEquals(pageCount, pages.getModel().getSize());
          assertEquals(itemCount - 1, items.getModel().getSize());
        }
      });
      // Closes with Cancel. This test neither saves nor restores palette.ini.
      UiTestSupport.click(editor, "Cancel");
      UiTestSupport.waitForClose(editor);
    }
    finally {
      if (editor.isShowing())
        editor.dispose();
      setPaletteModel(null);
    }
  }
}
