package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupTest;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Container;
import java.io.File;

import junit.framework.TestCase;

/**
 * The CORBA wizards of the object gallery on a project set up for VisiBroker, whose Sample IDL
 * (module Module1, interface Interface1) the Sample IDL wizard put in package bank: each wizard
 * writes its code for that IDL, and the project makes, the IDL compiler putting the stubs in
 * bank.Module1 as the code expects. VisiBroker is set up as Tools | Enterprise Setup's BES 5.0
 * page does it: its client library, with the ORB's lib/vbjorb.jar, is the VisiBroker library,
 * which the Sample IDL wizard gives the project.
 */
public class CorbaWizardsTest extends TestCase
{
  private JBProject project;
  private File src;
  private File idl;

  public CorbaWizardsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // VisiBroker is set up before the Sample IDL wizard runs, so the wizard gives the project the
    // VisiBroker library that the later makes compile against.
    AppServerSetupTest.setUp("BESSetup50", EnterpriseTestSupport.makeHome("bes"), new String[0]);
    // The project is named after the test, so each test gets a project of its own.
    project = WizardDriver.project(getName());
    src = project.getPaths().getDefaultSourcePath().getFileObject();
    WizardDriver d = new WizardDriver("CORBA/Sample IDL");
    WizardPage p = d.start();
    WizardDriver.set(p, "Package:", "bank");
    WizardDriver.set(p, "File name:", "Sample.idl");
    d.finish();
    idl = new File(src, "bank/Sample.idl");
    // Every later check expects the stubs in bank.Module1, so the IDL must hold module Module1.
    assertTrue(WizardDriver.read(idl).indexOf("module Module1 {") >= 0);
  }

  protected void tearDown() throws Exception
  {
    // The enterprise setup is cleaned up even when closing the project throws.
    try {
      WizardDriver.close(project);
    }
    finally {
      EnterpriseTestSupport.cleanUp();
    }
  }

  /**
   * The wizard of the gallery's CORBA page, for an object wizard the IDL file and the class name
   * given on its page, then Finish; the text of the file it writes, once its progress dialog has
   * closed (the application wizards write on a thread of their own).
   */
  private String run(String item, String className, String file) throws Exception
  {
    WizardDriver d = new WizardDriver("CORBA/" + item);
    WizardPage p = d.start();
    // A null class name marks an application wizard, whose page has no IDL file or class field to
    // fill.
    if (className != null) {
      WizardDriver.set(p, "IDL file:", idl.getPath());
      WizardDriver.set(p, "Class:", className);
    }
    d.finish();
    File f = new File(src, file);
    // Waits at most 300 × 100 ms = 30 seconds for the file to exist and the progress dialog to
    // close, then reads whatever is there.
    for (int i = 0; i < 300 && (!f.isFile() || generating()); i++)
      Thread.sleep(100);
    return WizardDriver.read(f);
  }

  /**
   * True while any DialogGenerate window is showing.
   */
  private static boolean generating()
  {
    java.awt.Window[] windows = java.awt.Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i] instanceof DialogGenerate && windows[i].isShowing())
        return true;
    return false;
  }

  /** Project | Make, which must report no problem, and the class it compiled of the wizard's code. */
  private void make(String className) throws Exception
  {
    WizardDriver.saveAll(project);
    // An empty problem list prints as "[]".
    assertEquals("[]", ProjectTestSupport.build(IdeTestSupport.browser(), BuildActionPool.ACTION_ProjectMake).toString());
    File classes = project.getPaths().getOutPath().getFileObject();
    // The stub class shows the IDL compiler ran and put its output in bank.Module1.
    assertTrue(new File(classes, "bank/Module1/_Interface1Stub.class").isFile());
    assertTrue(className, new File(classes, className.replace('.', '/') + ".class").isFile());
  }

  public void testServerApplication() throws Exception
  {
    String text = run("CORBA Server Application", null, "bank/ServerApp.java");
    assertTrue(text, text.indexOf("new bank.Module1.server.Interface1Impl()") > 0);
    make("bank.ServerApp");
  }

  public void testClientApplication() throws Exception
  {
    String text = run("CORBA Client Application", null, "bank/ClientApp.java");
    assertTrue(text, text.indexOf("new bank.Module1.client.Interface1Object(orb)") > 0);
    make("bank.ClientApp");
  }

  public void testServerInterface() throws Exception
  {
    String text = run("CORBA Server Interface", "AccountImpl", "bank/AccountImpl.java");
    assertTrue(text, text.indexOf("extends bank.Module1.Interface1POA") > 0);
    make("bank.AccountImpl");
  }

  public void testClientInterface() throws Exception
  {
    String text = run("CORBA Client Interface", "AccountClient", "bank/AccountClient.java");
    assertTrue(text, text.indexOf("bank.Module1.Interface1Helper.narrow(") > 0);
    make("bank.AccountClient");
  }

  /** Wizards | Use CORBA Interface on a class: a new client bean of the interface becomes its field. */
  public void testUseCorbaInterface() throws Exception
  {
    File teller = WizardDriver.write(new File(src, "bank/Teller.java"), "package bank;\n\npublic class Teller {\n}\n");
    WizardDriver.open(teller, project);
    WizardDriver d = new WizardDriver("Use CORBA Interface...");
    d.start();
    WizardDriver.set(d.next(), "IDL file:", idl.getPath());
    d.next();
    d.finish();
    make("bank.Teller");
    String text = WizardDriver.read(teller);
    assertTrue(text, text.indexOf("Interface1ClientImpl1 myInterface1 = new Interface1ClientImpl1();") > 0);
  }

  /**
   * The server application and the client application run from the Run menu, the servant's
   * operation and a call of it in the client written by the user: the server answers the client.
   */
  public void testRunServerAndClient() throws Exception
  {
    run("CORBA Server Application", null, "bank/ServerApp.java");
    run("CORBA Client Application", null, "bank/ClientApp.java");
    // Both edits go into the editor buffers before saveAll, so the runs use the user's code. The
    // float 2.5f prints as "2.5", giving "operation1(1, 2.5)".
    edit("bank/Module1/server/Interface1Impl.java", "return \"\";", "return \"operation1(\" + param1 + \", \" + param2 + \")\";");
    edit("bank/ClientApp.java", "System.out.println(\"bank.Module1.Interface1:\");", "System.out.println(object.operation1(1, 2.5f));");
    WizardDriver.saveAll(project);
    // The server starts first, and the client is launched only once the server has printed that it
    // is ready.
    RunTestSupport.launch(project, RunTestSupport.configuration(project, "bank.ServerApp"), false);
    try {
      assertTrue(RunTestSupport.waitForConsole("ServerApp is ready.", ""));
      // The server's tab is taken now, because launching the client makes the client's tab the
      // active one.
      final Container server = RunTestSupport.activeTab();
      RunTestSupport.launch(project, RunTestSupport.configuration(project, "bank.ClientApp"), false);
      // The result is asserted only after the server's tab is selected again, so stop() still
      // resets the server when no answer came.
      boolean answered = RunTestSupport.waitForConsole("operation1(1, 2.5)", "Process finished.");
      // back to the server's tab, whose Reset ends it
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((javax.swing.JTabbedPane)server.getParent()).setSelectedComponent(server);
        }
      });
      assertTrue(answered);
    }
    finally {
      RunTestSupport.stop();
    }
  }

  /** Replaces the text in the file's editor buffer, as the user types it. */
  private void edit(final String file, final String text, final String replacement) throws Exception
  {
    // Runs on the event thread. Runnable.run cannot throw checked exceptions, so they are rethrown
    // wrapped in a RuntimeException.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          FileNode node = (FileNode)project.getNode(new Url(new File(src, file)));
          String s = new String(node.getBuffer().getContent(), "UTF-8");
          // The text must be present, and not at the very start of the buffer.
          assertTrue(s, s.indexOf(text) > 0);
          node.getBuffer().setContent(s.replace(text, replacement).getBytes("UTF-8"));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }
}
