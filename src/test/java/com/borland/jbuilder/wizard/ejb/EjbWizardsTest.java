package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The EJB wizards, for a project targeting the Borland Enterprise Server: EJB module, Enterprise
 * JavaBean, EJB Test Client, the interface generator of the Wizards menu, JMS and EAR.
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

  public void testModuleBeansClientAndJms() throws Exception
  {
    EnterpriseTestSupport.start();
    project = WizardDriver.project("ejbs");
    File dir = project.getUrl().getFileObject().getParentFile();
    File src = new File(dir, "src/ejbs");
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
    final WizardPage first = d.start();
    // typed on the event thread, where the page follows the name with the jar name
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        WizardDriver.set(first, "nameField", "shop");
        WizardDriver.set(first, "jarNameField", "shop");
      }
    });
    d.finish();

    d = new WizardDriver("Enterprise/Enterprise JavaBean 1.x");
    d.start();   // the module
    WizardPage p = d.next();
    WizardDriver.set(p, "classNameEdit", "CartBean");
    d.next();
    d.finish();

    d = new WizardDriver("Enterprise/EJB Test Client");
    p = d.start();
    assertEquals("Cart", ((javax.swing.JComboBox)WizardDriver.get(p, "beanCombo")).getSelectedItem());
    d.finish();

    File order = WizardDriver.write(new File(src, "OrderBean.java"), "package ejbs;\n\nimport javax.ejb.*;\n\n"
        + "public class OrderBean implements javax.ejb.SessionBean {\n  public void ejbCreate() {\n  }\n"
        + "  public void ejbRemove() {\n  }\n  public void ejbActivate() {\n  }\n  public void ejbPassivate() {\n  }\n"
        + "  public void setSessionContext(SessionContext context) {\n  }\n  public int total(int items) {\n    return items;\n  }\n}\n");
    WizardDriver.open(order, project);
    d = new WizardDriver("EJB/EJB 1.x Interface Generator...");
    d.start();
    d.next();
    d.next();
    d.finish();

    WizardDriver.write(new File(src, "Sender.java"), "package ejbs;\npublic class Sender {\n}\n");
    d = new WizardDriver("Enterprise/JMS");
    p = d.start();
    WizardDriver.set(p, "superClassField", "ejbs.Sender");
    WizardDriver.set(p, "classNameField", "News");
    p = d.next();
    WizardDriver.set(p, "jndiNameField", "jms/Factory");
    WizardDriver.set(p, "topicOrQueueNameField", "news");
    d.finish();

    d = new WizardDriver("Enterprise/EAR");
    d.start();
    Object modules;
    do
      modules = WizardDriver.get(d.next(), "owner");
    while (!modules.getClass().getName().endsWith(".EjbModulePropertyPage"));
    javax.swing.tree.TreeNode shop = ((javax.swing.tree.TreeNode)((javax.swing.JTree)WizardDriver.get(modules, "moduleTree")).getModel().getRoot()).getChildAt(0);
    assertEquals("shop", shop.toString());
    WizardDriver.call(shop, "setChecked", new Object[] {Boolean.TRUE});
    d.finish();

    WizardDriver.saveAll(project);
    String ear = WizardDriver.read(new File(dir, "ejbs.eargrp"));
    assertTrue(ear, ear.indexOf("<module>\n    <ejb>shop.jar</ejb>\n  </module>") > 0);
    String module = WizardDriver.read(new File(dir, "shop.ejbgrpx"));
    assertTrue(module, module.indexOf("<ejb-name>Cart</ejb-name>\n      <home>ejbs.CartHome</home>\n      <remote>ejbs.Cart</remote>\n"
        + "      <ejb-class>ejbs.CartBean</ejb-class>") > 0);
    assertTrue(module, module.indexOf("<ejb-class>ejbs.OrderBean</ejb-class>") > 0);
    String client = WizardDriver.read(new File(src, "CartTestClient.java"));
    // comments go before what they tell of
    assertTrue(client, client.indexOf("  // Construct the EJB test client\n  public CartTestClient() {") > 0);
    assertTrue(client, client.indexOf("      // get naming context\n      Context context = new InitialContext();\n"
        + "      // look up jndi name\n") > 0);
    assertTrue(WizardDriver.read(new File(src, "Order.java")).indexOf("public int total(int items) throws RemoteException;") > 0);
    String news = WizardDriver.read(new File(src, "News.java"));
    assertTrue(news, news.indexOf("public class News extends ejbs.Sender implements MessageListener {") > 0);
    assertTrue(news, news.indexOf("private String topicConnectionFactoryName = \"jms/Factory\";") > 0);
    WizardDriver.make();
  }
}
