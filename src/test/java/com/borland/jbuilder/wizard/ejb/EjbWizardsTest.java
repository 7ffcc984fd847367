package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.JbEjbModelerViewer;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlExplorerPage;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import junit.framework.TestCase;

/**
 * The EJB wizards, for a project targeting the application server 5.0: EJB module, Enterprise
 * JavaBean, EJB Test Client and JMS; the interface and bean generators and Use EJB Test
 * Client of the Wizards menu; the Entity Bean Modeler of a database's tables.
 */
public class EjbWizardsTest extends TestCase
{
  private JBProject project;

  public EjbWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
    // the server setup, default project and option dialog watcher go back as they were
    EnterpriseTestSupport.cleanUp();
  }

  /**
   * A new project of that name (a project of each test: the IDE knows the ones it closed),
   * targeting the application server 5.0, with the EJB 1.x module "shop" that the EJB Module
   * wizard makes; its source package folder, of the project's name.
   */
  private File module(String name) throws Exception
  {
    return module(name, null);
  }

  /** The module of that version ("EJB 2.0 compliant"), or of the page's default one if null. */
  private File module(String name, String version) throws Exception
  {
    EnterpriseTestSupport.start();
    project = WizardDriver.project(name);
    final Url home = new Url(EnterpriseTestSupport.makeHome("bes"));
    WizardDriver d = new WizardDriver("Enterprise/EJB Module");
    final String serverName = AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION);
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        AppServer server = AppServerManager.getAppServer(serverName);
        server.setHomeDirectory(home);
        server.updateSetup(null);
      }
    });
    EnterpriseTestSupport.chooseServer(IdeTestSupport.browser(), project, serverName);
    // the page follows the name with the jar's name
    WizardDriver.set(d.start(), "Name:", "shop");
    if (version != null)
      WizardDriver.set(d.page, "Version:", version);
    d.finish();
    return new File(project.getUrl().getFileObject().getParentFile(), "src/" + name);
  }

  /** An empty EJB 2.0 module: the wizard finishes with the module's designer shown, and its menu on it. */
  public void testEmptyEjb20ModuleShowsItsDesigner() throws Exception
  {
    module("designs", "EJB 2.0 compliant");
    new WizardDriver().step(new WizardDriver.Step() {
      public void run() throws Exception {
        Browser browser = IdeTestSupport.browser();
        Object viewer = browser.getActiveViewer(browser.getActiveNode());
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        MenuSelectionManager.defaultManager().clearSelectedPath();
        assertTrue(String.valueOf(viewer), viewer instanceof JbEjbModelerViewer
                   && ((JbEjbModelerViewer)viewer).getEjbModelerManager().getEjbModelerRootPane().isShowing());
        assertTrue("the new designer's menu shown", path.length > 0 && path[0] instanceof JPopupMenu);
      }
    });
  }

  /** The bean names that the page lists once its "..." chooser has chosen that jar or folder. */
  private static String choose(WizardPage p, final File file) throws Exception
  {
    final java.awt.Component[] source = UiTestSupport.labeled((java.awt.Container)p, "From JAR or directory").getParent().getComponents();
    UiTestSupport.later(new Runnable() {
      public void run() {
        for (int i = 0; i < source.length; i++)
          if (source[i] instanceof javax.swing.JButton)
            ((javax.swing.JButton)source[i]).doClick();
      }
    });
    final java.awt.Window chooser = UiTestSupport.waitForWindow(UrlChooser.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((UrlExplorerPage)UiTestSupport.find(chooser, UrlExplorerPage.class)).setDir(new Url(file.getParentFile()));
        ((javax.swing.JList)UiTestSupport.find(chooser, javax.swing.JList.class)).setSelectedValue(new Url(file), false);
      }
    });
    UiTestSupport.click(chooser, "OK");
    UiTestSupport.waitForClose(chooser);
    // the folder is scanned behind a progress dialog of its own; the list is set once it closes
    boolean scanning = true;
    for (int n = 0; scanning && n < 100; n++, Thread.sleep(100)) {
      scanning = !((com.borland.jbuilder.wizard.ejbclient.EjbTestClientWizardPage1)p).isFindDescriptorsFinished();
      java.awt.Window[] windows = java.awt.Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        scanning |= windows[i].isShowing() && windows[i].getClass().getName().endsWith("MonitorSearchDialog");
    }
    WizardDriver.flush();
    javax.swing.ListModel names = ((javax.swing.JComboBox)UiTestSupport.labeled((java.awt.Container)p, "EJB name:")).getModel();
    String text = "[";
    for (int i = 0; i < names.getSize(); i++)
      text += (i > 0 ? ", " : "") + names.getElementAt(i);
    return text + "]";
  }

  public void testModuleBeansClientAndJms() throws Exception
  {
    File src = module("ejbs");
    final File dir = project.getUrl().getFileObject().getParentFile();
    WizardDriver d = new WizardDriver("Enterprise/Enterprise JavaBean 1.x");
    d.start();   // the module
    WizardPage p = d.next();
    WizardDriver.set(p, "Class name:", "CartBean");
    d.next();
    d.finish();
    d = new WizardDriver("Enterprise/Enterprise JavaBean 1.x");
    d.start();
    WizardDriver.set(d.next(), "Class name:", "ItemBean");
    d.next();
    d.finish();

    d = new WizardDriver("Enterprise/EJB Test Client");
    p = d.start();
    assertEquals("Cart", ((javax.swing.JComboBox)UiTestSupport.labeled((java.awt.Container)p, "EJB name:")).getSelectedItem());
    d.finish();

    WizardDriver.write(new File(src, "Sender.java"), "package ejbs;\npublic class Sender {\n}\n");
    d = new WizardDriver("Enterprise/JMS");
    p = d.start();
    WizardDriver.set(p, "Super class:", "ejbs.Sender");
    WizardDriver.set(p, "Class name:", "News");
    p = d.next();
    WizardDriver.set(p, "Factory name:", "jms/Factory");
    WizardDriver.set(p, "Topic name:", "news");
    d.finish();

    WizardDriver.saveAll(project);
    String module = WizardDriver.read(new File(dir, "shop.ejbgrpx"));
    assertTrue(module, module.indexOf("<ejb-name>Cart</ejb-name>\n      <home>ejbs.CartHome</home>\n      <remote>ejbs.Cart</remote>\n"
        + "      <ejb-class>ejbs.CartBean</ejb-class>") > 0);
    String client = WizardDriver.read(new File(src, "CartTestClient.java"));
    // comments go before what they tell of
    assertTrue(client, client.indexOf("  // Construct the EJB test client\n  public CartTestClient() {") > 0);
    assertTrue(client, client.indexOf("      // get naming context\n      Context context = new InitialContext();\n"
        + "      // look up jndi name\n") > 0);
    String news = WizardDriver.read(new File(src, "News.java"));
    assertTrue(news, news.indexOf("public class News extends ejbs.Sender implements MessageListener {") > 0);
    assertTrue(news, news.indexOf("private String topicConnectionFactoryName = \"jms/Factory\";") > 0);
    WizardDriver.make();

    // a client of the module's jar: "From JAR or directory" lists the jar among the folders
    d = new WizardDriver("Enterprise/EJB Test Client");
    p = d.start();
    WizardDriver.set(p, "From JAR or directory", Boolean.TRUE);
    // a folder holding only the jar's META-INF descriptors lists each bean once, as the jar does
    File jar = new File(dir, "shop.jar");
    java.util.zip.ZipFile zip = new java.util.zip.ZipFile(jar);
    new File(dir, "shopdir/META-INF").mkdirs();
    String[] names = {"META-INF/ejb-jar.xml", "META-INF/ejb-inprise.xml"};
    for (int i = 0; i < names.length; i++)
      java.nio.file.Files.copy(zip.getInputStream(zip.getEntry(names[i])), new File(dir, "shopdir/" + names[i]).toPath());
    zip.close();
    assertEquals("[Cart, Item]", choose(p, new File(dir, "shopdir")));
    // a folder whose descriptor can't be read lists no bean, not those of the folder before
    new File(dir, "lost/META-INF").mkdirs();
    java.nio.file.Files.createSymbolicLink(new File(dir, "lost/META-INF/ejb-jar.xml").toPath(), new File(dir, "gone.xml").toPath());
    assertEquals("[]", choose(p, new File(dir, "lost")));
    // the META-INF folder itself, holding the descriptors and no folder
    assertEquals("[Cart, Item]", choose(p, new File(dir, "shopdir/META-INF")));
    assertEquals("[Cart, Item]", choose(p, jar));
    assertEquals("Cart", ((javax.swing.JComboBox)UiTestSupport.labeled((java.awt.Container)p, "EJB name:")).getSelectedItem());
    WizardDriver.set(p, "Class:", "ShopTestClient");
    d.finish();
    WizardDriver.saveAll(project);
    assertTrue(WizardDriver.read(new File(src, "ShopTestClient.java")).indexOf("public class ShopTestClient") > 0);
    String library = WizardDriver.read(new File(PropertyManager.getSettingsRootUrl().getFileObject(), "shop.jar.library"));
    assertTrue(library, library.indexOf("/ejbs/shop.jar]</path>") > 0);
    assertEquals("shop.jar", project.getPaths().getRequired()[project.getPaths().getRequired().length - 1].getName());
  }

  public void testInterfaceGeneratorOfABean() throws Exception
  {
    File src = module("orders");
    File order = WizardDriver.write(new File(src, "OrderBean.java"), "package orders;\n\nimport javax.ejb.*;\n\n"
        + "public class OrderBean implements javax.ejb.SessionBean {\n  public void ejbCreate() {\n  }\n"
        + "  public void ejbRemove() {\n  }\n  public void ejbActivate() {\n  }\n  public void ejbPassivate() {\n  }\n"
        + "  public void setSessionContext(SessionContext context) {\n  }\n  public int total(int items) {\n    return items;\n  }\n"
        + "  public int count(java.util.Date[] days) {\n    return days.length;\n  }\n}\n");
    WizardDriver.open(order, project);
    WizardDriver d = new WizardDriver("EJB/EJB 1.x Interface Generator...");
    d.start();   // the module
    d.next();
    d.next();
    d.finish();
    WizardDriver.saveAll(project);
    String remote = WizardDriver.read(new File(src, "Order.java"));
    assertTrue(remote, remote.indexOf("public int total(int items) throws RemoteException;") > 0);
    // an array of a class of another package imports the class
    assertTrue(remote, remote.indexOf("import java.util.Date;") > 0);
    String home = WizardDriver.read(new File(src, "OrderHome.java"));
    assertTrue(home, home.indexOf("public Order create() throws RemoteException, CreateException;") > 0);
    String module = WizardDriver.read(new File(src.getParentFile().getParentFile(), "shop.ejbgrpx"));
    assertTrue(module, module.indexOf("<home>orders.OrderHome</home>\n      <remote>orders.Order</remote>\n"
        + "      <ejb-class>orders.OrderBean</ejb-class>") > 0);
    // the module's first bean is made transactional
    assertTrue(module, module.indexOf("<ejb-name>Order</ejb-name>\n        <method-name>*</method-name>") > 0);
    WizardDriver.make();
  }

  public void testBeanGeneratorOfARemoteInterface() throws Exception
  {
    File src = module("accounts");
    File account = WizardDriver.write(new File(src, "Account.java"), "package accounts;\n\nimport java.rmi.RemoteException;\n"
        + "import javax.ejb.EJBObject;\n\npublic interface Account extends EJBObject {\n"
        + "  int balance(String owner) throws RemoteException;\n}\n");
    WizardDriver.open(account, project);
    WizardDriver d = new WizardDriver("EJB/EJB 1.x Bean Generator...");
    d.start();   // the module
    WizardDriver.set(d.next(), "Stateless session bean", Boolean.TRUE);
    d.next();
    d.finish();
    WizardDriver.saveAll(project);
    String bean = WizardDriver.read(new File(src, "AccountBean.java"));
    assertTrue(bean, bean.indexOf("public class AccountBean implements SessionBean") > 0);
    assertTrue(bean, bean.indexOf("public int balance(String owner)") > 0);
    String home = WizardDriver.read(new File(src, "AccountHome.java"));
    assertTrue(home, home.indexOf("public Account create() throws RemoteException, CreateException;") > 0);
    String module = WizardDriver.read(new File(src.getParentFile().getParentFile(), "shop.ejbgrpx"));
    assertTrue(module, module.indexOf("<remote>accounts.Account</remote>\n      <ejb-class>accounts.AccountBean</ejb-class>") > 0);
    WizardDriver.make();
  }

  public void testUseEjbTestClientInAClass() throws Exception
  {
    File src = module("clients");
    WizardDriver d = new WizardDriver("Enterprise/Enterprise JavaBean 1.x");
    d.start();   // the module
    WizardDriver.set(d.next(), "Class name:", "CartBean");
    d.next();
    d.finish();
    File shop = WizardDriver.write(new File(src, "Shop.java"), "package clients;\n\npublic class Shop {\n}\n");
    WizardDriver.open(shop, project);
    d = new WizardDriver("EJB/Use EJB Test Client...");
    d.start();   // no test client yet: the wizard writes one
    d.next();
    d.next();
    d.finish();
    WizardDriver.saveAll(project);
    assertTrue(WizardDriver.read(new File(src, "CartTestClient.java")).indexOf("public class CartTestClient") > 0);
    String text = WizardDriver.read(shop);
    assertTrue(text, text.indexOf("public class Shop {\n  CartTestClient cartTestClient = new CartTestClient();\n") > 0);
    WizardDriver.make();
  }

  /** Back on the new client's page, an emptied class name disables Next again. */
  public void testClientPageChecksItsClassNameAfterBack() throws Exception
  {
    File src = module("backs");
    WizardDriver d = new WizardDriver("Enterprise/Enterprise JavaBean 1.x");
    d.start();   // the module
    WizardDriver.set(d.next(), "Class name:", "CartBean");
    d.next();
    d.finish();
    WizardDriver.open(WizardDriver.write(new File(src, "Shop.java"), "package backs;\n\npublic class Shop {\n}\n"), project);
    final WizardDriver use = new WizardDriver("EJB/Use EJB Test Client...");
    use.start();
    WizardPage client = use.next();
    use.next();
    use.step(new WizardDriver.Step() {
      public void run() throws Exception {
        ((javax.swing.AbstractButton)WizardDriver.get(use.dialog, "backButton")).doClick(0);
      }
    });
    WizardDriver.set(client, "Class:", "");
    assertTrue("Next enabled for an empty class name", !((javax.swing.AbstractButton)WizardDriver.get(use.dialog, "nextButton")).isEnabled());
  }

  public void testEntityBeanModelerOfADatabase() throws Exception
  {
    java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:h2:mem:modeler;DB_CLOSE_DELAY=-1", "sa", "");
    try {
      // in the schema of the user, where the wizard looks
      db.createStatement().execute("CREATE SCHEMA SA");
      db.createStatement().execute("CREATE TABLE SA.CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40))");
      File src = module("customers");
      WizardDriver d = new WizardDriver("Enterprise/EJB 1.x Entity Bean Modeler");
      d.start();   // the module
      WizardPage p = d.next();
      WizardDriver.set(p, "Driver:", "org.h2.Driver");
      WizardDriver.set(p, "URL:", "jdbc:h2:mem:modeler");
      WizardDriver.set(p, "User name:", "sa");
      WizardDriver.set(p, "JNDI name:", "Customers");
      d.next();
      UiTestSupport.click(d.dialog, ">>");   // all the tables
      for (int i = 2; i < d.getTotalSteps() - 1; i++)
        d.next();
      d.finish();
      WizardDriver.saveAll(project);
      String bean = WizardDriver.read(new File(src, "CustomerBean.java"));
      assertTrue(bean, bean.indexOf("public class CustomerBean implements EntityBean") > 0);
      assertTrue(bean, bean.indexOf("public String getName() {") > 0);
      String module = WizardDriver.read(new File(src.getParentFile().getParentFile(), "shop.ejbgrpx"));
      assertTrue(module, module.indexOf("<ejb-class>customers.CustomerBean</ejb-class>") > 0);
      assertTrue(module, module.indexOf("<jndi-name>Customers</jndi-name>") > 0);
      WizardDriver.make();
    }
    finally {
      db.createStatement().execute("SHUTDOWN");
      db.close();
    }
  }
}
