package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.build.VisiBrokerJavaBuilder;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.bes.BESBuildPropertyPage;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EJBGRPXFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import junit.framework.TestCase;

/**
 * EJB modules: a group (.ejbgrpx) made from existing descriptors as the EJB module wizard makes
 * it, built into its jar by the group's build task.
 */
public class EjbModuleTest extends TestCase
{
  public EjbModuleTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  /** A project with the Hello session bean and its module, served by the server named. */
  public static EJBGRPFileNode module(final String name, final String serverName) throws Exception
  {
    EnterpriseTestSupport.start();
    IdeTestSupport.browser();
    final EJBGRPFileNode[] result = new EJBGRPFileNode[1];
    // on the event thread, as the user works on the project
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          result[0] = newModule(name, serverName);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return result[0];
  }

  private static EJBGRPFileNode newModule(String name, String serverName) throws Exception
  {
    JBProject project = EnterpriseTestSupport.project(name);
    File dir = project.getProjectPath().getFileObject();
    String[] files = {"Hello.java", "HelloHome.java", "HelloBean.java", "ejb-jar.xml", "ejb-borland.xml"};
    for (int i = 0; i < files.length; i++) {
      InputStream in = EjbModuleTest.class.getResourceAsStream("hello/" + files[i]);
      byte[] b = in.readAllBytes();
      in.close();
      EnterpriseTestSupport.write(new File(dir, (i < 3 ? "src/hello/" : "src/META-INF/") + files[i]), new String(b, "UTF-8"));
    }
    // ProjectPathSet's tamper check leaves unlicensed projects no class path to compile with:
    // the beans are compiled as the IDE's build would have, the module is built from them
    String ejbApi = new File(Class.forName("javax.ejb.EJBHome").getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", ejbApi,
        "-d", dir + "/classes", dir + "/src/hello/Hello.java", dir + "/src/hello/HelloHome.java", dir + "/src/hello/HelloBean.java");
    assertEquals(0, rc);
    AppServer server = AppServerManager.getAppServer(serverName);
    if (server.hasSetup() && !server.isSetup() || server instanceof BESAppServer50) {
      server.setHomeDirectory(new Url(EnterpriseTestSupport.makeHome(server instanceof BESAppServer50 ? "bes" : "weblogic")));
      server.updateSetup(null);
    }
    AppServerManager.setAppServerForProject(project, serverName, true);

    // what the EJB module wizard does with existing descriptors
    Url meta = new Url(new File(dir, "src/META-INF"));
    DeploymentDescriptor[] dds = {
      EjbGrpUtils.createDescriptor(meta.getRelativeUrl("ejb-jar.xml")),
      EjbGrpUtils.createDescriptor(meta.getRelativeUrl("ejb-borland.xml"))};
    AbstractDeploymentDescriptor.setFileAccessor(dds, EJBGRPXFileNode.getEjbGrpAccessor());
    Url groupUrl = new Url(new File(dir, name + ".ejbgrpx"));
    EjbGrpUtils.createGroupFile(groupUrl, dds);
    EJBGRPFileNode group = (EJBGRPFileNode)project.getNode(groupUrl);
    group.setParent(project);
    EjbGrpPropertyPage.PROPKEY_JARPATH.setValue(group, name + ".jar");
    // the jar's node type is registered only past the edition check
    new JarFileNode(project, group, new Url(new File(dir, name + ".jar")));
    VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.setValue(group, "true");
    return group;
  }

  /** Builds the group, as the EJB group builder schedules it; the problems reported. */
  public static List build(EJBGRPFileNode group) throws Exception
  {
    final List problems = new ArrayList();
    final BuildProcess process = new BuildProcess((com.borland.primetime.node.Node)group);
    process.getBuildTaskList().add(new EjbGrpBuildTask(group));
    process.addBuildListener(new BuildAdapter() {
      public void buildProblem(BuildProcess p, Project project, Url url, boolean isError, String text,
                               int line, int column, String help) {
        problems.add((isError ? "error: " : "warning: ") + text);
      }
    });
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        process.build(false);
      }
    });
    return problems;
  }

  public void testModuleBuildsIntoItsJar() throws Exception
  {
    EJBGRPFileNode group = module("hellomodule", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    BESBuildPropertyPage.VERIFY_JAR_AFTER_BUILD_50.setValue(group, "1");
    List problems = build(group);
    assertEquals(problems.toString(), 0, problems.size());
    File jar = new File(((com.borland.primetime.node.Node)group).getProject().getProjectPath().getFileObject(), "hellomodule.jar");
    ZipFile zip = new ZipFile(jar);
    try {
      assertNotNull(zip.getEntry("META-INF/ejb-jar.xml"));
      assertNotNull(zip.getEntry("META-INF/ejb-borland.xml"));
      assertNotNull(zip.getEntry("hello/HelloBean.class"));
      assertNotNull(zip.getEntry("hello/HelloHome.class"));
    }
    finally {
      zip.close();
    }
  }

  /** The verifier, after the build, reports a class the descriptor names that is not built. */
  public void testVerifyReportsMissingBeanClass() throws Exception
  {
    EJBGRPFileNode group = module("badmodule", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    File classFile = new File(((com.borland.primetime.node.Node)group).getProject().getProjectPath().getFileObject(), "classes/hello/HelloBean.class");
    assertTrue(classFile.delete());
    BESBuildPropertyPage.VERIFY_JAR_AFTER_BUILD_50.setValue(group, "1");
    List problems = build(group);
    assertEquals(problems.toString(), 1, problems.size());
    String problem = (String)problems.get(0);
    assertTrue(problem, problem.startsWith("warning: ") && problem.indexOf("hello.HelloBean") > 0);
  }
}
