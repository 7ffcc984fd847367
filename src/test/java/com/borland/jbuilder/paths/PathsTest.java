package com.borland.jbuilder.paths;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlExplorerPage;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import junit.framework.TestCase;

/**
 * JDK and library definitions, their files, and the paths a project gets from them.
 */
public class PathsTest extends TestCase
{
  private File dir;

  public PathsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    dir = ProjectTestSupport.newDir("paths");
  }

  private Url url(String path)
  {
    return new Url(new File(dir, path));
  }

  public void testTheProjectJdkIsTheFirstJdkOfTheSettings() throws Exception
  {
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    JDKPathSet jdk = project.getPaths().getJDKPathSet();
    assertSame(PathSetManager.getJDKs().get(0), jdk);
    // its home set to the build's stand-in JDK (in IdeTestSupport), which its scan found rt.jar
    // and tools.jar in
    Url home = PropertyManager.getInstallRootUrl().getRelativeUrl("jdk");
    assertEquals(home, jdk.getHomePath());
    Url rt = new Url("zip", "[" + new File(home.getFileObject(), "jre/lib/rt.jar").getPath() + "]/");
    Url tools = new Url("zip", "[" + new File(home.getFileObject(), "lib/tools.jar").getPath() + "]/");
    assertEquals(Arrays.asList(new Url[] {rt, tools}), Arrays.asList(jdk.getClassPath()));
    assertTrue(jdk.getName(), jdk.getName().startsWith("java " + System.getProperty("java.specification.version")));
    // kept in its file among the settings
    PathSetCollection settings = new PathSetCollection(PropertyManager.getSettingsRootUrl(), "settings",
        new PathSetResolver(PathSetManager.getResolver()), false, false);
    settings.loadPathSets();
    assertEquals(home, settings.lookupJDK(jdk.getName()).getHomePath());
  }

  public void testDefinitionsAreWrittenAndReadBackFromTheirFolder() throws Exception
  {
    PathSetResolver resolver = new PathSetResolver(PathSetManager.getResolver());
    PathSetCollection collection = new PathSetCollection(url("defs"), "defs", resolver, false, false);
    resolver.addCollection(collection);

    PathSet library = new PathSet("Acme");
    library.setClassPath(new Url[] {new Url("zip", "[" + new File(dir, "defs/acme.jar").getPath() + "]/"), url("acme/classes")});
    library.setSourcePath(new Url[] {url("acme/src")});
    library.setDocPath(new Url[] {url("acme/doc")});
    library.setRequired(new String[] {"JUnit"});
    library.setUrl(url("defs/Acme.library"));
    library.setCollection(collection);
    JDKPathSet jdk = new JDKPathSet("Old JDK");
    jdk.setHomePath(url("jdk13"));
    jdk.setClassPath(new Url[] {url("jdk13/jre/lib/rt.jar")});
    jdk.setDebugWithClassicVM(true);
    new MapProperty("debug", "vm").setValue(jdk.getMap(), "classic");
    new MapProperty("debug", "args").setValue(jdk.getMap(), "");
    jdk.setUrl(url("defs/Old JDK.library"));
    jdk.setCollection(collection);
    collection.save();

    String text = ProjectTestSupport.read(new File(dir, "defs/Acme.library"));
    assertTrue(text, text.indexOf("<path>[acme.jar]</path>") > 0 && text.indexOf("<path>../acme/src</path>") > 0);
    assertTrue(text, text.indexOf("<required>JUnit</required>") > 0);

    PathSetCollection reread = new PathSetCollection(url("defs"), "defs", resolver, false, false);
    reread.loadPathSets();
    PathSet acme = reread.lookupLibrary("ACME");
    assertEquals("Acme", acme.getName());
    assertEquals(Arrays.asList(library.getClassPath()), Arrays.asList(acme.getClassPath()));
    assertEquals(Arrays.asList(library.getSourcePath()), Arrays.asList(acme.getSourcePath()));
    assertEquals(Arrays.asList(library.getDocPath()), Arrays.asList(acme.getDocPath()));
    assertEquals(Arrays.asList(new String[] {"JUnit"}), Arrays.asList(acme.getRequiredNames()));
    // a definition with a home path is a JDK
    JDKPathSet old = reread.lookupJDK("Old JDK");
    assertEquals(url("jdk13"), old.getHomePath());
    assertEquals(url("jdk13/jre/lib/rt.jar"), old.getClassPath()[0]);
    assertTrue(old.getDebugWithClassicVM());
    assertEquals("classic", new MapProperty("debug", "vm").getValue(old.getMap()));
    assertEquals("", new MapProperty("debug", "args").getValue(old.getMap()));
    assertNull(reread.lookupLibrary("Old JDK"));

    // a deleted definition's file goes at the next save
    acme.delete();
    reread.save();
    assertTrue(!new File(dir, "defs/Acme.library").exists());
  }

  public void testProjectPathsFollowRequiredLibraries() throws Exception
  {
    JBProject project = ProjectTestSupport.newProject(dir, "jpr");
    ProjectPathSet paths = project.getPaths();
    // the installed JUnit library holds the class: it joins the required libraries
    assertTrue(paths.putClassOnFullPath("junit.framework.TestCase"));
    assertEquals(Arrays.asList(new String[] {"JUnit"}), Arrays.asList(paths.getRequiredNames()));
    assertTrue(!paths.putClassOnFullPath("no.such.Clazz"));
    PathSet junit = paths.getRequired()[0];
    assertTrue(Arrays.asList(junit.getClassPath()).toString(), junit.getClassPath()[0].getFile().endsWith("lib/junit.jar]"));

    List sources = Arrays.asList(paths.getFullSourcePath());
    assertEquals(url("classes/Generated Source"), sources.get(0));
    assertEquals(url("src"), sources.get(1));
    List classes = Arrays.asList(paths.getFullClassPath());
    // the output folder first, the JDK's classes last
    assertEquals(url("classes"), classes.get(0));
    assertTrue(classes.toString(), classes.contains(junit.getClassPath()[0]));
    List jdk = Arrays.asList(paths.getJDKPathSet().getClassPath());
    assertEquals(jdk, classes.subList(classes.size() - jdk.size(), classes.size()));
  }

  public void testPathTableListenersSeeTheChangedPaths() throws Exception
  {
    final ArrayList paths = new ArrayList();
    final List seen = new ArrayList();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        PathSetTablePanel panel = new PathSetTablePanel();
        panel.setLists(paths, new ArrayList());
        panel.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            seen.add(new ArrayList(paths));
          }
        });
        panel.addListElement(url("src"));
      }
    });
    // the first change told already holds the added row
    assertEquals(Arrays.asList(new Url[] {url("src")}), seen.get(0));
  }

  public void testConfigureJdksSetsTheJdkHome() throws Exception
  {
    // another folder laid out as the projects' JDK (IdeTestSupport): its folders linked there
    File old = PropertyManager.getInstallRootUrl().getRelativeUrl("jdk").getFileObject();
    String[] parts = {"bin", "jre", "lib"};
    new File(dir, "jdk2").mkdir();
    for (int i = 0; i < parts.length; i++)
      Files.createSymbolicLink(new File(dir, "jdk2/" + parts[i]).toPath(), new File(old, parts[i]).toPath());
    final Url home = url("jdk2");
    final Browser browser = IdeTestSupport.browser();
    UiTestSupport.later(new Runnable() {
      public void run() {
        PathSetListPanel.ACTION_ConfigureJDKs.actionPerformed(browser);
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(ConfigureLibsDialog.class);
    JTextField field = (JTextField)UiTestSupport.labeled(dialog, "JDK home path:");
    try {
      // the User Home JDK, selected as the dialog opens, gets the folder Change... chose
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((LibPathSetPanel)UiTestSupport.find(dialog, LibPathSetPanel.class)).setJDKHome(home);
        }
      });
      assertEquals(home.getFile(), field.getText());
      UiTestSupport.click(dialog, "OK");
    }
    finally {
      if (dialog.isShowing())
        UiTestSupport.click(dialog, "Cancel");
      UiTestSupport.waitForClose(dialog);
    }
    JDKPathSet jdk = PathSetManager.getJDK("");
    try {
      assertEquals(home, jdk.getHomePath());
      // its file is kept among the settings and names the new home
      PathSetCollection settings = new PathSetCollection(PropertyManager.getSettingsRootUrl(), "settings",
          new PathSetResolver(PathSetManager.getResolver()), false, false);
      settings.loadPathSets();
      assertEquals(home, settings.lookupJDK(jdk.getName()).getHomePath());
    }
    finally {
      // the other tests' JDK home again
      jdk.setHomePath(new Url(old));
      jdk.scanJDK();
      jdk.save();
    }
  }

  public void testNewJdkPageShowsTheChosenHomeOnTheEventThread() throws Exception
  {
    final Url home = PropertyManager.getInstallRootUrl().getRelativeUrl("jdk");
    final Browser browser = IdeTestSupport.browser();
    UiTestSupport.later(new Runnable() {
      public void run() {
        PathSetListPanel.ACTION_ConfigureJDKs.actionPerformed(browser);
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(ConfigureLibsDialog.class);
    try {
      UiTestSupport.later(new Runnable() {
        public void run() {
          IdeTestSupport.findButton(dialog, "New...").doClick();
        }
      });
      final Window wizard = UiTestSupport.waitForWindow(WizardDialog.class);
      JTextField name = (JTextField)UiTestSupport.labeled(wizard, "Name for this JDK:");
      final List threads = new ArrayList();
      name.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          threads.add(Boolean.valueOf(java.awt.EventQueue.isDispatchThread()));
        }
        public void removeUpdate(DocumentEvent e) {
        }
        public void changedUpdate(DocumentEvent e) {
        }
      });
      // the home's "..." button, which its label names
      final AbstractButton browse = (AbstractButton)UiTestSupport.labeled(wizard, "Existing JDK home path:");
      UiTestSupport.later(new Runnable() {
        public void run() {
          browse.doClick();
        }
      });
      final Window chooser = UiTestSupport.waitForWindow(UrlChooser.class);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((UrlExplorerPage)UiTestSupport.find(chooser, UrlExplorerPage.class)).setDir(home.getParent());
          ((JTextField)UiTestSupport.find(chooser, JTextField.class)).setText(home.getName());
        }
      });
      UiTestSupport.click(chooser, "OK");
      UiTestSupport.waitForClose(chooser);
      for (int i = 0; i < 100 && name.getText().length() == 0; i++)
        Thread.sleep(100);
      assertTrue(name.getText(), name.getText().startsWith("java "));
      // the loaded JDK's name is shown by the event thread
      assertEquals("[true]", threads.toString());
      UiTestSupport.click(wizard, "Cancel");
      UiTestSupport.waitForClose(wizard);
    }
    finally {
      if (dialog.isShowing())
        UiTestSupport.click(dialog, "Cancel");
      UiTestSupport.waitForClose(dialog);
    }
  }
}
