package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer51;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer60;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicPropertyGroup;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;

import java.io.File;

import junit.framework.TestCase;

import standin.appserver.StandInServer;

/**
 * The project's application server started from its run configuration, a module deployed to it
 * from the archive's Deploy menu, and the server stopped from its message tab: against the
 * WebLogic 6.x stand-in, whose registry records what the server did.
 */
public class AppServerRunTest extends TestCase
{
  public AppServerRunTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  public void testWebLogic60StartDeployAndStop() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("weblogic");
    AppServerSetupTest.setUp("WebLogicSetup60", home, new String[] {"BEA home", home.getPath(), "System password", "secret"});
    EJBGRPFileNode group = EjbModuleTest.module("wlcalc", AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION));
    java.util.List problems = EjbModuleTest.build(group);
    assertEquals(problems.toString(), 0, problems.size());
    final JBProject project = (JBProject)((Node)group).getProject();
    final Browser browser = IdeTestSupport.browser();
    File deployed = new File(StandInServer.serverDir("weblogic", "myserver"), "deploy/wlcalc.jar");
    deployed.delete();
    ProjectTestSupport.open(browser, project);
    RunPropertyGroup.COMPILE_ON_RUN.setValue(project, "0");
    // the project's run configuration for its server, with no jar deployed at startup
    final RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
    config.readProperties();
    RunConfiguration.RUNNABLE_TYPE.setValue(config.getMap(), AppServerRunner.class.getName());
    AppServerRunner.EJB_JARS_SAVED.setValue(config.getMap(), "1");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        RuntimeActionPool.run(project, browser, config, false, false);
      }
    });
    assertTrue(RunTestSupport.waitForConsole("server \"myserver\" started", ""));
    assertTrue(StandInServer.isRunning("weblogic", "myserver"));
    final MessageCategory serverTab = browser.getMessageView().getActiveTab();
    Runnable showServerTab = new Runnable() {
      public void run() {
        browser.getMessageView().showTab(serverTab);
      }
    };
    try {
      Node jar = project.getNode(EjbGrpUtils.getEjbJarUrl(group));
      WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_60.setValue(jar, "secret");
      WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_60.setValue(jar, "wlcalc");
      DeployTest.deploy(group, 1);
      for (int i = 0; i < 100 && !deployed.exists(); i++)
        Thread.sleep(200);
      assertTrue(EnterpriseTestSupport.takeDialogs().toString(), deployed.exists());
      IdeTestSupport.onEventThread(showServerTab);
      assertTrue(RunTestSupport.waitForConsole("WebLogic: deployed wlcalc.jar", ""));
    }
    finally {
      IdeTestSupport.onEventThread(showServerTab);
      RunTestSupport.stop();
    }
    for (int i = 0; i < 100 && StandInServer.isRunning("weblogic", "myserver"); i++)
      Thread.sleep(200);
    assertTrue(!StandInServer.isRunning("weblogic", "myserver"));
    assertTrue(deployed.exists());
  }

  /** VM parameters that name the deploy list with nothing in it: a WebLogic 5.1 start deploys the archives chosen for it. */
  public void testWebLogic51EmptyDeployListTakesTheChosenArchives() throws Exception
  {
    EnterpriseTestSupport.start();
    JBProject project = EnterpriseTestSupport.project("wl51deploy");
    EnterpriseTestSupport.chooseServer(IdeTestSupport.browser(), project, AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer51.APP_SERVER_VERSION));
    RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
    AppServerRunner.VM_PARAMETERS.setValue(config.getMap(), "-Dweblogic.ejb.deploy=");
    AppServerRunner.EJB_JARS.setValues(config.getMap(), new String[] {"wl51deploy.jar"});
    AppServerRunner.EJB_JARS_SAVED.setValue(config.getMap(), "1");
    String params = new AppServerRunner().getVMParameters(project, config.getMap());
    assertTrue(params, params.indexOf("-Dweblogic.ejb.deploy=" + new File(project.getProjectPath().getFileObject(), "wl51deploy.jar").getPath()) >= 0);
  }
}
