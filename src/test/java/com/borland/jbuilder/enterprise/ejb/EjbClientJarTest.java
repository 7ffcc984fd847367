package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EJBGRPXFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JTree;

import junit.framework.TestCase;

/**
 * Tools > Create EJB Client JAR for a project on the 5.0 server whose EJB module of two session
 * beans the project's Make builds into its jar.
 */
public class EjbClientJarTest extends TestCase
{
  public EjbClientJarTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  /**
   * Pairs of path under src and file content: even index the path, odd index its source, so the
   * length must stay even. Item is in no descriptor, yet Cart's remote method returns it, and the
   * client jar is expected to hold it.
   */
  static final String[] SOURCES = {
    "shop/Cart.java", "package shop;\npublic interface Cart extends javax.ejb.EJBObject {\n  Item[] items() throws java.rmi.RemoteException;\n}\n",
    "shop/CartHome.java", "package shop;\npublic interface CartHome extends javax.ejb.EJBHome {\n  Cart create() throws javax.ejb.CreateException, java.rmi.RemoteException;\n}\n",
    "shop/Item.java", "package shop;\npublic class Item implements java.io.Serializable {\n  public String name;\n}\n",
    "shop/CartBean.java", "package shop;\npublic class CartBean implements javax.ejb.SessionBean {\n  public void ejbCreate() {}\n" +
        "  public Item[] items() { return new Item[0]; }\n  public void ejbActivate() {}\n  public void ejbPassivate() {}\n" +
        "  public void ejbRemove() {}\n  public void setSessionContext(javax.ejb.SessionContext context) {}\n}\n",
    "shop/Till.java", "package shop;\npublic interface Till extends javax.ejb.EJBObject {\n  int total() throws java.rmi.RemoteException;\n}\n",
    "shop/TillHome.java", "package shop;\npublic interface TillHome extends javax.ejb.EJBHome {\n  Till create() throws javax.ejb.CreateException, java.rmi.RemoteException;\n}\n",
    "shop/TillBean.java", "package shop;\npublic class TillBean implements javax.ejb.SessionBean {\n  public void ejbCreate() {}\n" +
        "  public int total() { return 0; }\n  public void ejbActivate() {}\n  public void ejbPassivate() {}\n" +
        "  public void ejbRemove() {}\n  public void setSessionContext(javax.ejb.SessionContext context) {}\n}\n",
  };

  /**
   * With a null type, gives the vendor descriptor entry, which holds only a bean-home-name.
   * Otherwise gives the standard entry, its classes named after the bean: session("Till",
   * "Stateless") gives home shop.TillHome, remote shop.Till and ejb-class shop.TillBean.
   */
  static String session(String name, String type)
  {
    return "<session><ejb-name>" + name + "</ejb-name>" + (type == null ? "<bean-home-name>" + name + "</bean-home-name>" :
        "<home>shop." + name + "Home</home><remote>shop." + name + "</remote><ejb-class>shop." + name + "Bean</ejb-class>" +
        "<session-type>" + type + "</session-type><transaction-type>Container</transaction-type>") + "</session>";
  }

  /** Tools > Create EJB Client JAR, once enabled. */
  static void createClientJar(final Browser browser) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        BrowserAction action = EjbClientJarCreation.ACTION_EjbClientJarCreation;
        // update refreshes the action's state against the browser before it is checked and run.
        action.update(browser);
        assertTrue(action.isEnabled());
        action.actionPerformed(browser);
      }
    });
  }

  public void testClientJarHoldsTheInterfacesNotTheBeans() throws Exception
  {
    EnterpriseTestSupport.start();
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = EnterpriseTestSupport.project("clientjar");
    final File dir = project.getProjectPath().getFileObject();
    // Steps by two over the path and source pairs.
    for (int i = 0; i < SOURCES.length; i += 2)
      ProjectTestSupport.write(dir, "src/" + SOURCES[i], SOURCES[i + 1]);
    ProjectTestSupport.write(dir, "src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n<ejb-jar><enterprise-beans>" +
        session("Cart", "Stateful") + session("Till", "Stateless") + "</enterprise-beans></ejb-jar>\n");
    ProjectTestSupport.write(dir, "src/META-INF/ejb-borland.xml", "<?xml version=\"1.0\"?>\n<ejb-jar><enterprise-beans>" +
        session("Cart", null) + session("Till", null) + "</enterprise-beans></ejb-jar>\n");
    final AppServer server = AppServerManager.getAppServer(AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    // The server gets a home directory and its setup is refreshed before the project chooses it.
    server.setHomeDirectory(new Url(EnterpriseTestSupport.makeHome("bes")));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        server.updateSetup(null);
      }
    });
    EnterpriseTestSupport.chooseServer(browser, project, server.getFullName());
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          // what the EJB module wizard makes of existing descriptors
          Url meta = new Url(new File(dir, "src/META-INF"));
          DeploymentDescriptor[] dds = {
            EjbGrpUtils.createDescriptor(meta.getRelativeUrl("ejb-jar.xml")),
            EjbGrpUtils.createDescriptor(meta.getRelativeUrl("ejb-borland.xml"))};
          // The file accessor is set on the descriptors before the group file is written from
          // them.
          AbstractDeploymentDescriptor.setFileAccessor(dds, EJBGRPXFileNode.getEjbGrpAccessor());
          Url groupUrl = new Url(new File(dir, "shop.ejbgrpx"));
          EjbGrpUtils.createGroupFile(groupUrl, dds);
          EJBGRPFileNode group = (EJBGRPFileNode)project.getNode(groupUrl);
          // Parented to the project, so the group is part of its tree.
          group.setParent(project);
          // The jar path is relative to the project directory, where the checks below look for
          // shop.jar.
          EjbGrpPropertyPage.PROPKEY_JARPATH.setValue(group, "shop.jar");
          new JarFileNode(project, group, new Url(new File(dir, "shop.jar")));
          ProjectTestSupport.open(browser, project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // Make must write shop.jar first; the client jar is made from it.
    List problems = ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake);
    assertTrue(problems.toString(), new File(dir, "shop.jar").isFile());

    createClientJar(browser);
    // The client jar is expected beside the module's jar, as shopClient.jar.
    assertTrue(EnterpriseTestSupport.takeDialogs().toString() + problems, new File(dir, "shopClient.jar").isFile());
    ZipFile client = new ZipFile(new File(dir, "shopClient.jar"));
    try {
      // The remote and home interfaces and the serializable Item they use.
      String[] held = {"shop/Cart.class", "shop/CartHome.class", "shop/Item.class", "shop/Till.class", "shop/TillHome.class"};
      for (int i = 0; i < held.length; i++)
        assertNotNull(held[i], client.getEntry(held[i]));
      // Bean classes stay out of the client jar.
      assertNull(client.getEntry("shop/CartBean.class"));
      assertNull(client.getEntry("shop/TillBean.class"));
    }
    finally {
      client.close();
    }

    // a module whose jar is missing is reported in the message view
    assertTrue(new File(dir, "shop.jar").delete());
    createClientJar(browser);
    // The message may come after the action returns, so the active tab's tree is polled for up to
    // 5000 ms.
    assertTrue(RunTestSupport.waitFor(5000, new RunTestSupport.Condition() {
      public boolean holds() {
        try {
          JTree tree = (JTree)RunTestSupport.find(RunTestSupport.activeTab(), JTree.class);
          return RunTestSupport.findNode(tree.getModel(), tree.getModel().getRoot(), new File(dir, "shop.jar").getPath() + " does not exist", 1) != null;
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    }));
  }
}
