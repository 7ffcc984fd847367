package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.xml.util.DescriptorData;
import com.borland.enterprise.xml.util.DescriptorList;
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
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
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
    final JBProject project = EnterpriseTestSupport.project(name);
    final EJBGRPFileNode[] result = new EJBGRPFileNode[1];
    // on the event thread, as the user works on the project
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          sources(project, AppServerManager.getAppServer(serverName));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    EnterpriseTestSupport.chooseServer(IdeTestSupport.browser(), project, serverName);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          result[0] = newModule(project, name);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return result[0];
  }

  /** The bean's sources and descriptors for the server, which is set up. */
  private static void sources(JBProject project, AppServer server) throws Exception
  {
    File dir = project.getProjectPath().getFileObject();
    // a server of EJB 1.1 alone (WebLogic 5.1) gets the module in the EJB 1.1 descriptors
    boolean ejb11 = server.getEjbCompliance() < AppServer.EJB_2_0;
    String[] files = {"Hello.java", "HelloHome.java", "HelloBean.java", "ejb-jar.xml", "ejb-borland.xml"};
    for (int i = 0; i < files.length; i++) {
      InputStream in = EjbModuleTest.class.getResourceAsStream("hello/" + files[i]);
      String text = new String(in.readAllBytes(), "UTF-8");
      in.close();
      String path = (i < 3 ? "src/hello/" : "src/META-INF/") + files[i];
      if (ejb11 && i > 2) {
        DescriptorData d = i == 3 ? DescriptorList.PAIR_EJB_1_1.getStandard() : DescriptorList.PAIR_EJB_1_1.getVendor();
        text = text.replaceFirst("<!DOCTYPE [^>]*>", "<!DOCTYPE " + d.getRootTag() + " PUBLIC \"" + d.getPublicId()
            + "\" \"" + d.getSystemId() + "\">").replace("ejb-jar>", d.getRootTag() + ">");
        path = "src/" + d.getXmlPath();
      }
      EnterpriseTestSupport.write(new File(dir, path), text);
    }
    if (server.hasSetup() && !server.isSetup() || server instanceof BESAppServer50) {
      server.setHomeDirectory(new Url(EnterpriseTestSupport.makeHome(server instanceof BESAppServer50 ? "bes" : "weblogic")));
      server.updateSetup(null);
    }
  }

  private static EJBGRPFileNode newModule(JBProject project, String name) throws Exception
  {
    File dir = project.getProjectPath().getFileObject();
    boolean ejb11 = AppServerManager.getAppServer(project).getEjbCompliance() < AppServer.EJB_2_0;
    // what the EJB module wizard does with existing descriptors
    Url meta = new Url(new File(dir, "src/META-INF"));
    DeploymentDescriptor[] dds = {
      EjbGrpUtils.createDescriptor(meta.getRelativeUrl("ejb-jar.xml")),
      EjbGrpUtils.createDescriptor(meta.getRelativeUrl(ejb11 ? "ejb-inprise.xml" : "ejb-borland.xml"))};
    AbstractDeploymentDescriptor.setFileAccessor(dds, EJBGRPXFileNode.getEjbGrpAccessor());
    Url groupUrl = new Url(new File(dir, name + ".ejbgrpx"));
    EjbGrpUtils.createGroupFile(groupUrl, dds);
    EJBGRPFileNode group = (EJBGRPFileNode)project.getNode(groupUrl);
    group.setParent(project);
    EjbGrpPropertyPage.PROPKEY_JARPATH.setValue(group, name + ".jar");
    new JarFileNode(project, group, new Url(new File(dir, name + ".jar")));
    VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.setValue(group, "true");
    return group;
  }

  /** Builds the group, as the EJB group builder schedules it; the problems reported. */
  public static List build(EJBGRPFileNode group) throws Exception
  {
    final List problems = new ArrayList();
    final BuildProcess process = new BuildProcess((com.borland.primetime.node.Node)group);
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
      // the IIOP stub of the home interface, which java2iiop wrote and the build compiled
      assertNotNull(zip.getEntry("hello/_HelloHome_Stub.class"));
    }
    finally {
      zip.close();
    }
  }

  /** The server's client library renamed in the case of a letter: java2iiop still gets the project's classes and writes the home's stub. */
  public void testModuleBuildsWithClientLibraryRenamed() throws Exception
  {
    EJBGRPFileNode group = module("renamedlib", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    String name = AppServerManager.getAppServer(((com.borland.primetime.node.Node)group).getProject()).getClientLibraryName();
    com.borland.jbuilder.paths.PathSet library = com.borland.jbuilder.paths.PathSetManager.getLibrary(name);
    library.setName(name.toLowerCase());
    try {
      List problems = build(group);
      assertEquals(problems.toString(), 0, problems.size());
    }
    finally {
      library.setName(name);
    }
    ZipFile zip = new ZipFile(new File(((com.borland.primetime.node.Node)group).getProject().getProjectPath().getFileObject(), "renamedlib.jar"));
    try {
      assertNotNull(zip.getEntry("hello/_HelloHome_Stub.class"));
    }
    finally {
      zip.close();
    }
  }

  /** The texts of the rows below the tree node, as the project pane shows them, in out. */
  private static void rows(javax.swing.tree.TreeModel model, Object parent, List out)
  {
    for (int i = 0; i < model.getChildCount(parent); i++) {
      Object child = model.getChild(parent, i);
      out.add(child.toString());
      rows(model, child, out);
    }
  }

  /**
   * The EJB Module from Descriptors wizard, on the descriptors of the project's sources: the
   * module and its bean show once each in the project pane, which the event thread redraws
   * without failing.
   */
  public void testModuleFromDescriptorsShowsOnceInTheProjectPane() throws Exception
  {
    EnterpriseTestSupport.start();
    final JBProject project = EnterpriseTestSupport.project("descmodule");
    final String serverName = AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          sources(project, AppServerManager.getAppServer(serverName));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    final Browser browser = IdeTestSupport.browser();
    EnterpriseTestSupport.chooseServer(browser, project, serverName);
    final List thrown = new ArrayList();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      public void uncaughtException(Thread t, Throwable e) {
        thrown.add(e);
      }
    });
    final List rows = new ArrayList();
    try {
      WizardDriver d = new WizardDriver("Enterprise/EJB Module from Descriptors");
      WizardDriver.set(d.start(), "Name:", "shop");
      WizardDriver.set(d.next(), "Directory on disk or in JAR:",
                       new File(project.getProjectPath().getFileObject(), "src/META-INF").getPath());
      d.finish();
      d.step(new WizardDriver.Step() {
        public void run() {
          javax.swing.JTree tree = (javax.swing.JTree)EarBuildTest.showing(browser.getProjectView(), javax.swing.JTree.class);
          rows(tree.getModel(), tree.getModel().getRoot(), rows);
        }
      });
    }
    finally {
      Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    assertEquals(rows.toString(), "[]", thrown.toString());
    assertEquals(rows.toString(), 1, java.util.Collections.frequency(rows, "shop"));
    assertEquals(rows.toString(), 1, java.util.Collections.frequency(rows, "Hello"));
  }

  /** The module's page: Remove takes out the selected one of two manifest files of one name. */
  public void testRemoveSecondManifestFileOfSameName() throws Exception
  {
    final EJBGRPFileNode group = module("manifests", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    EjbGrpPropertyPage.PROPKEY_EXTRA_MANIFEST_FILES.setValues(group, new String[] {"a/notes.txt", "b/notes.txt"});
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // the module's page of its Build tab
        EjbGrpPropertyPage page = (EjbGrpPropertyPage)new EjbGrpBuilder().getPageFactory(group).createPropertyPage();
        page.readProperties();
        EjbGrpPropertyPage.getManifestList(page).setSelectedIndex(1);
        EjbGrpPropertyPage.getRemoveEntryButton(page).doClick();
        page.writeProperties();
      }
    });
    assertEquals(java.util.Arrays.asList(new String[] {"a/notes.txt"}),
                 java.util.Arrays.asList(EjbGrpPropertyPage.PROPKEY_EXTRA_MANIFEST_FILES.getValues(group)));
  }

  /** The verifier, after the build, reports a class the descriptor names that is not built. */
  public void testVerifyReportsMissingBeanClass() throws Exception
  {
    EJBGRPFileNode group = module("badmodule", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    File source = new File(((com.borland.primetime.node.Node)group).getProject().getProjectPath().getFileObject(), "src/hello/HelloBean.java");
    assertTrue(source.delete());
    BESBuildPropertyPage.VERIFY_JAR_AFTER_BUILD_50.setValue(group, "1");
    List problems = build(group);
    assertEquals(problems.toString(), 1, problems.size());
    String problem = (String)problems.get(0);
    assertTrue(problem, problem.startsWith("warning: ") && problem.indexOf("hello.HelloBean") > 0);
  }
}
