package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer51;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer60;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.JbEjbModelerViewer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.MessageDrivenBeanEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.WlEntityBeanEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.WlEntityFieldEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUI;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.zip.ZipFile;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The EJB 2.0 designer on an EJB module: the tab its factory gives the group node in the browser.
 */
public class EjbDesignerTest extends TestCase
{
  public EjbDesignerTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
      }
    });
    EnterpriseTestSupport.cleanUp();
  }

  /** Opens the group in the browser and shows its designer tab, as a click on the tab does. */
  static JbEjbModelerViewer open(EJBGRPFileNode group) throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    browser.setActiveProject(((Node)group).getProject());
    browser.setActiveNode((Node)group, true);
    JbEjbModelerViewer viewer = (JbEjbModelerViewer)browser.getViewerOfType((Node)group, JbEjbModelerViewer.class);
    browser.setActiveViewer((Node)group, viewer, true);
    return viewer;
  }

  /** Drops the group's unsaved edits and closes it in the browser, so that no save prompt comes. */
  static void close(EJBGRPFileNode group) throws Exception
  {
    group.getBuffer().revert();
    IdeTestSupport.browser().closeNode((Node)group);
  }

  private static EnterpriseJavaBeanUI box(JbEjbModelerViewer viewer, String name)
  {
    Component[] c = viewer.getEjbModelerManager().getEjbModelerRootPane().getContentPane().getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof EnterpriseJavaBeanUI && name.equals(((EnterpriseJavaBeanUI)c[i]).getEmtEnterpriseJavaBean().getName()))
        return (EnterpriseJavaBeanUI)c[i];
    return null;
  }

  /** Right click at a place of the canvas, and the item of the designer's popup menu. */
  private static void popup(JbEjbModelerViewer viewer, int x, int y, String text)
  {
    Component canvas = viewer.getEjbModelerManager().getEjbModelerRootPane().getContentPane();
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                        InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
    assertTrue("popup shown", path.length > 0 && path[0] instanceof JPopupMenu);
    Component[] items = ((JPopupMenu)path[0]).getComponents();
    JMenuItem item = null;
    for (int i = 0; i < items.length; i++)
      if (items[i] instanceof JMenuItem && text.equals(((JMenuItem)items[i]).getText()))
        item = (JMenuItem)items[i];
    assertNotNull(text + " in the popup", item);
    item.doClick();
    MenuSelectionManager.defaultManager().clearSelectedPath();
  }

  /**
   * New Session Bean and New Entity Bean, each box at its own place; File > Save All and Project >
   * Make build both into the module's jar; opened again, the designer shows them.
   */
  public void testBeansMadeInDesignerAreBuiltAndShownAgain() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("designer", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    final Node node = (Node)group;
    final File dir = node.getProject().getProjectPath().getFileObject();
    final File notes = EnterpriseTestSupport.write(new File(EnterpriseTestSupport.tmp(), "notes.txt"), "notes\n");
    final JbEjbModelerViewer[] viewer = new JbEjbModelerViewer[1];
    try {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          try {
            viewer[0] = open(group);
            assertNotNull("the module's bean is shown", box(viewer[0], "Hello"));
            // a file outside the projects opened and closed leaves the Default project the active
            // one; the module shown again from there brings its designer back before its project
            // is the active one again
            Browser browser = IdeTestSupport.browser();
            browser.doOpen(new Url(notes), null, false);
            browser.closeNode(browser.getActiveNode());
            browser.setActiveNode(node, true);
            popup(viewer[0], 600, 500, "New Session Bean");
            popup(viewer[0], 600, 500, "New Entity Bean");
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
      // the canvas laid out, as it is shown
      new WizardDriver().step(new WizardDriver.Step() {
        public void run() throws Exception {
          EnterpriseJavaBeanUI session = box(viewer[0], "Enterprise");
          EnterpriseJavaBeanUI entity = box(viewer[0], "Enterprise1");
          assertNotNull("the new beans are shown", session);
          assertNotNull("the new beans are shown", entity);
          assertTrue(session.getBounds() + " " + entity.getBounds(), !session.getBounds().intersects(entity.getBounds()));
          // Add New Field on the entity bean's box
          popup(viewer[0], entity.getX() + entity.getWidth() / 2, entity.getY() + entity.getHeight() / 2, "Add New Field");
          EmtField field = null;
          for (Iterator i = box(viewer[0], "Enterprise1").getEmtEnterpriseJavaBean().getChildren().iterator(); i.hasNext(); ) {
            Object child = i.next();
            if (child instanceof EmtField && "untitledField".equals(((EmtField)child).getName()))
              field = (EmtField)child;
          }
          assertNotNull("the new field", field);
          assertEquals("java.lang.String", field.getType());
          IdeFiles.clickMenu("File", Browser.ACTION_NodeSaveAll);
        }
      });
    }
    finally {
      closeOnEventThread(group);
    }
    WizardDriver.make();
    // no warning from java2iiop, which the entity bean's local home is handed to
    MessageView view = IdeTestSupport.browser().getMessageView();
    MessageCategory[] tabs = view.getTabs();
    for (int i = 0; i < tabs.length; i++) {
      String messages = Arrays.asList(IdeFiles.messages(view, tabs[i])).toString();
      assertTrue(messages, messages.indexOf("java2iiop") < 0);
    }
    String pkg = viewer[0].getEjbModelerManager().getPackage();
    String prefix = pkg == null || pkg.length() == 0 ? "" : pkg.replace('.', '/') + "/";
    ZipFile jar = new ZipFile(new File(dir, "designer.jar"));
    try {
      // the session bean's remote home has its IIOP stub; the entity bean's home is local
      String[] entries = {prefix + "EnterpriseBean.class", prefix + "_EnterpriseHome_Stub.class", prefix + "Enterprise1Bean.class",
                          prefix + "Enterprise1Home.class", "META-INF/ejb-jar.xml"};
      for (int i = 0; i < entries.length; i++)
        assertNotNull(entries[i], jar.getEntry(entries[i]));
    }
    finally {
      jar.close();
    }
    // the module's descriptors stand in its group file
    DeploymentDescriptor[] dds = EjbGrpUtils.extractDescriptors(new FileInputStream(new File(dir, "designer.ejbgrpx")));
    String ejbJar = null;
    for (int i = 0; i < dds.length; i++)
      if (dds[i].getName().equals("ejb-jar.xml"))
        ejbJar = new String(dds[i].getBytes(), "UTF-8");
    assertTrue(ejbJar, ejbJar != null && ejbJar.indexOf("<ejb-name>Enterprise1</ejb-name>") > 0 && ejbJar.indexOf("<ejb-name>Hello</ejb-name>") > 0);
    // the new entity bean has its name for abstract schema name; the new field is a cmp-field of
    // it, with its accessor in the bean class
    assertTrue(ejbJar, ejbJar.indexOf("<abstract-schema-name>Enterprise1</abstract-schema-name>") > 0
               && ejbJar.indexOf("<field-name>untitledField</field-name>") > 0);
    String beanClass = WizardDriver.read(new File(dir, "src/" + prefix + "Enterprise1Bean.java"));
    assertTrue(beanClass, beanClass.indexOf("public abstract java.lang.String getUntitledField();") > 0);

    // opened again, the designer reads the bean back from the module and its sources
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          viewer[0] = open(group);
          EnterpriseJavaBeanUI box = box(viewer[0], "Enterprise");
          assertNotNull("the bean is shown again", box);
          assertTrue(box.getEmtEnterpriseJavaBean() instanceof EmtSessionBean);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        finally {
          try {
            close(group);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      }
    });
  }

  /** Opens the group's designer and picks the item of the canvas's popup menu, on the event thread. */
  private static JbEjbModelerViewer openAndPick(final EJBGRPFileNode group, final String item) throws Exception
  {
    final JbEjbModelerViewer[] viewer = new JbEjbModelerViewer[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          viewer[0] = open(group);
          popup(viewer[0], 600, 500, item);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return viewer[0];
  }

  /** A click on the top of the bean's box (its title) or of a row in it, and the editor of the class that it shows. */
  private static Container editor(JbEjbModelerViewer viewer, Component bean, Class editorClass)
  {
    Component canvas = viewer.getEjbModelerManager().getEjbModelerRootPane().getContentPane();
    java.awt.Point p = SwingUtilities.convertPoint(bean.getParent(), bean.getX() + bean.getWidth() / 2, bean.getY() + 3, canvas);
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                        p.x, p.y, 1, false, MouseEvent.BUTTON1));
    return (Container)UiTestSupport.find(viewer.getEjbModelerManager().getEjbModelerRootPane().getLayeredPane(), editorClass);
  }

  private static void closeOnEventThread(final EJBGRPFileNode group) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          close(group);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** A pool size too big for a number, typed in a message-driven bean's editor, leaves later edits saved. */
  public void testMessageDrivenPoolSizeTooBigLeavesLaterEditsSaved() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("mdbpool", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    // the project's JMS objects, one of each class the editor offers
    String[] classes = {"QueueConnectionFactory", "TopicConnectionFactory", "xa.XAQueueConnectionFactory", "xa.XATopicConnectionFactory", "Queue", "Topic"};
    String objects = "";
    for (int i = 0; i < classes.length; i++)
      objects += "<jndi-object><jndi-name>jms/" + i + "</jndi-name><class-name>progress.message.jclient." + classes[i] + "</class-name></jndi-object>\n";
    EnterpriseTestSupport.write(new File(((Node)group).getProject().getProjectPath().getFileObject(), "jndi-definitions.xml"),
                                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<jndi-definitions>\n" + objects + "</jndi-definitions>\n");
    final JbEjbModelerViewer[] viewer = new JbEjbModelerViewer[1];
    try {
      viewer[0] = openAndPick(group, "New Message-Driven Bean");
      new WizardDriver().step(new WizardDriver.Step() {
        public void run() throws Exception {
          EnterpriseJavaBeanUI bean = box(viewer[0], "Enterprise");
          Container editor = editor(viewer[0], bean, MessageDrivenBeanEditorUI.class);
          JTextField initial = (JTextField)UiTestSupport.labeled(editor, "Initial pool size:");
          JTextField max = (JTextField)UiTestSupport.labeled(editor, "Maximum pool size:");
          initial.setText("99999999999");
          initial.postActionEvent();
          max.setText("5");
          max.postActionEvent();
          assertEquals(5, ((EmtMessageDrivenBean)bean.getEmtEnterpriseJavaBean()).getPoolMaxSizeValue());
        }
      });
    }
    finally {
      closeOnEventThread(group);
    }
  }

  /** In a WebLogic 6.x project, a new entity bean's editor shows its field groups, and Add adds one to the bean's WebLogic entry. */
  public void testWebLogicNewEntityBeanTakesFieldGroup() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("wlgroups", AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION));
    final JbEjbModelerViewer[] viewer = new JbEjbModelerViewer[1];
    final Container[] editor = new Container[1];
    try {
      viewer[0] = openAndPick(group, "New Entity Bean");
      new WizardDriver().step(new WizardDriver.Step() {
        public void run() throws Exception {
          editor[0] = editor(viewer[0], box(viewer[0], "Enterprise"), WlEntityBeanEditorUI.class);
          assertNotNull("the WebLogic entity bean editor", editor[0]);
        }
      });
      // Add... and OK in its dialog
      UiTestSupport.later(new Runnable() {
        public void run() {
          IdeTestSupport.findButton(editor[0], "Add...").doClick();
        }
      });
      Window dialog = UiTestSupport.waitForWindow(DefaultDialog.class);
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          int groups = -1;
          for (Iterator i = viewer[0].getEjbModelerManager().getWeblogicRdbmsJar().getWeblogicRdbmsBeanList().iterator(); i.hasNext(); ) {
            WeblogicRdbmsBean wl = (WeblogicRdbmsBean)i.next();
            if ("Enterprise".equals(wl.getEjbNameText()))
              groups = wl.getFieldGroupList().size();
          }
          assertEquals("field groups of the bean's WebLogic entry", 1, groups);
        }
      });
    }
    finally {
      closeOnEventThread(group);
    }
  }

  /** In a WebLogic 6.x project, a field that is not persisted, shown in its editor, gets no cmp-field entry in the bean. */
  public void testWebLogicFieldNotPersistedShownGetsNoCmpField() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("wlfield", AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION));
    final JbEjbModelerViewer[] viewer = new JbEjbModelerViewer[1];
    try {
      viewer[0] = openAndPick(group, "New Entity Bean");
      new WizardDriver().step(new WizardDriver.Step() {
        public void run() throws Exception {
          // Add New Field; the field made not persisted and the module saved
          EnterpriseJavaBeanUI entity = box(viewer[0], "Enterprise");
          popup(viewer[0], entity.getX() + entity.getWidth() / 2, entity.getY() + entity.getHeight() / 2, "Add New Field");
          ((EmtEntityField)entity.getUiPeer("untitledField").getEmtPeer()).isPersisted(false);
          IdeFiles.clickMenu("File", Browser.ACTION_NodeSaveAll);
        }
      });
      new WizardDriver().step(new WizardDriver.Step() {
        public void run() throws Exception {
          EnterpriseJavaBeanUI entity = box(viewer[0], "Enterprise");
          assertNotNull("the WebLogic field editor", editor(viewer[0], entity.getUiPeer("untitledField"), WlEntityFieldEditorUI.class));
          String fields = "";
          for (Iterator i = ((EmtEntityBean)entity.getEmtEnterpriseJavaBean()).getCmpFieldList().iterator(); i.hasNext(); )
            fields += ((ICmpField)i.next()).getFieldName() + " ";
          assertTrue(fields, fields.indexOf("untitledField") < 0);
        }
      });
    }
    finally {
      closeOnEventThread(group);
    }
  }

  /** Saved from the designer, a bean's overloads that end in the same type keep their signatures. */
  public void testOverloadsKeptWhenDesignerSaves() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("overloads", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    File bean = new File(((Node)group).getProject().getProjectPath().getFileObject(), "src/hello/HelloBean.java");
    WizardDriver.write(bean, WizardDriver.read(bean).replace("  public void ejbActivate",
        "  public void add(int n, String s) {}\n  public void add(long n, String s) {}\n  public void ejbActivate"));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          open(group).getEjbModelerManager().setBufferModified();
          group.save();
          close(group);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    String text = WizardDriver.read(bean);
    assertTrue(text, text.indexOf("add(int n, String s)") > 0 && text.indexOf("add(long n, String s)") > 0);
  }

  /** A bean class renamed in the designer to a class whose file exists: the save leaves that file as it was. */
  public void testBeanRenamedOntoExistingFileLeavesIt() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("beanclash", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    File other = WizardDriver.write(new File(((Node)group).getProject().getProjectPath().getFileObject(), "src/hello/Other.java"),
                                     "package hello;\npublic class Other {\n}\n");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          JbEjbModelerViewer viewer = open(group);
          box(viewer, "Hello").getEmtEnterpriseJavaBean().setBeanClass("Other");
          viewer.getEjbModelerManager().setBufferModified();
          group.save();
          close(group);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    assertEquals("package hello;\npublic class Other {\n}\n", WizardDriver.read(other));
  }
}
