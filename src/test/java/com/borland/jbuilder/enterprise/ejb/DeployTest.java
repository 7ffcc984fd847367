package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.enterprise.EnterprisePropertyGroup;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer51;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.websphere.WebSphereAppServer35;
import com.borland.jbuilder.enterprise.ejb.websphere.WebSphereDeployDialog35;
import com.borland.jbuilder.enterprise.ejb.websphere.WebSphereEjbDeployer35;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.DeployRunner;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.Runner;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.MenuSelectionManager;

import junit.framework.TestCase;

import standin.appserver.StandInServer;

/** Deploy, from an archive's Deploy menu, to the stand-in servers' registries. */
public class DeployTest extends TestCase
{
  public DeployTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  public void testDeployToWebLogic51() throws Exception
  {
    EJBGRPFileNode group = EjbModuleTest.module("wldeploy", AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer51.APP_SERVER_VERSION));
    assertEquals(0, EjbModuleTest.build(group).size());
    File deployed = new File(StandInServer.serverDir("weblogic", "myserver"), "deploy/hello.jar");
    deployed.delete();
    // the archive's Deploy page: the system password and the unit
    Node jar = ((Node)group).getProject().getNode(EjbGrpUtils.getEjbJarUrl(group));
    WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_51.setValue(jar, "secret");
    WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_51.setValue(jar, "hello");
    deploy(group, 1);
    for (int i = 0; i < 100 && !deployed.exists(); i++)
      Thread.sleep(200);
    assertTrue(EnterpriseTestSupport.takeDialogs().toString(), deployed.exists());
  }

  /** Redeploy (weblogic.deploy update) sends the archive as built now, not the server's old copy. */
  public void testRedeployToWebLogic51SendsTheRebuiltArchive() throws Exception
  {
    EJBGRPFileNode group = EjbModuleTest.module("wlupdate", AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer51.APP_SERVER_VERSION));
    assertEquals(0, EjbModuleTest.build(group).size());
    File built = new File(EjbGrpUtils.getEjbJarUrl(group).getFile());
    File deployed = new File(StandInServer.serverDir("weblogic", "myserver"), "deploy/hello.jar");
    StandInServer.deploy("weblogic", "myserver", built, "hello", System.out);
    // the archive is built again, with one more entry, after it was deployed
    java.nio.file.FileSystem zip = java.nio.file.FileSystems.newFileSystem(built.toPath());
    java.nio.file.Files.write(zip.getPath("rebuilt.txt"), new byte[1]);
    zip.close();
    Node jar = ((Node)group).getProject().getNode(EjbGrpUtils.getEjbJarUrl(group));
    WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_51.setValue(jar, "secret");
    WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_51.setValue(jar, "hello");
    deploy(group, 2);
    for (int i = 0; i < 100 && deployed.length() != built.length(); i++)
      Thread.sleep(200);
    assertEquals(EnterpriseTestSupport.takeDialogs().toString(), built.length(), deployed.length());
  }

  /** WebSphere 3.5's deploy dialog: Start container writes the container's start, the pair of its stop. */
  public void testWebSphere35StartContainerStartsTheContainer() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("websphere35");
    AppServerSetupTest.setUp("WebSphereSetup35", home, new String[] {"IBM JDK", home + "/IBMJava2-122", "DB2", home + "/db2"});
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = EnterpriseTestSupport.project("ws35start");
    EnterpriseTestSupport.chooseServer(browser, project, AppServer.makeFullName(WebSphereAppServer35.APP_SERVER_NAME, WebSphereAppServer35.APP_SERVER_VERSION));
    final WebSphereEjbDeployer35 deployer = (WebSphereEjbDeployer35)AppServerManager.getAppServer(project).getEjbDeployer();
    // Tools | EJB Deployment shows the dialog; Start container is picked and OK pressed
    UiTestSupport.later(new Runnable() {
      public void run() {
        deployer.showDeployDialog(browser, project, new String[0], deployer.readSettings(project), deployer);
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(WebSphereDeployDialog35.class);
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((JComboBox)UiTestSupport.labeled(dialog, "Action:")).setSelectedItem(DeployPropertyGroup.START_CONTAINER_ACTION_TITLE);
        }
      });
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
    }
    finally {
      if (dialog.isShowing())
        UiTestSupport.click(dialog, "Cancel");
    }
    String xml = WizardDriver.read(new File(WebSphereEjbDeployer35.getDeployXmlName(deployer.readSettings(project).getDeployJarNames(),
                                                                                   project.getPaths().getWorkingDirectory().getFile())));
    assertTrue(xml, xml.indexOf("<container action=\"start\" name=\"Default Container\"/>") > 0);
  }

  /** The project tree's context menu opens on a project whose server is set to none. */
  public void testContextMenuOfProjectWithoutServer() throws Exception
  {
    EnterpriseTestSupport.start();
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = EnterpriseTestSupport.project("noserver");
    EnterprisePropertyGroup.APPSERVER_FULL_NAME.setValue(project, "");
    ProjectTestSupport.open(browser, project);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.getProjectView().setSelectedNode(project);
      }
    });
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ProjectView.ACTION_ContextMenu.actionPerformed(browser);
        boolean shown = MenuSelectionManager.defaultManager().getSelectedPath().length > 0;
        MenuSelectionManager.defaultManager().clearSelectedPath();
        assertTrue(shown);
      }
    });
  }

  /** What the archive's Deploy menu runs: the server's deploy configuration in a deploy runner. */
  static void deploy(EJBGRPFileNode group, final int action) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = (JBProject)((Node)group).getProject();
    final ArrayList deployables = new ArrayList();
    deployables.add(project.getNode(EjbGrpUtils.getEjbJarUrl(group)));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveProject(project);
          AppServer server = AppServerManager.getAppServer(project);
          RunConfiguration config = server.getDeployRunConfiguration(deployables, action, project);
          Map map = config.getMap();
          Runner runner = RuntimeManager.getRunner(RunConfiguration.RUNNABLE_TYPE.getValue(map));
          ((DeployRunner)runner).deploy(browser, project, map, "deploy");
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }
}
