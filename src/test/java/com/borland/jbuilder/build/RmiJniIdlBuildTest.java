package com.borland.jbuilder.build;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.build.StaticBuildListener;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The RMI/JNI build of a Java file marked on its node's RMI/JNI property page, run by the
 * project's Make, and the VisiBroker IDL build of an IDL file, run with the stand-in idl2java.
 */
public class RmiJniIdlBuildTest extends TestCase
{
  private File dir;

  public RmiJniIdlBuildTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    dir = ProjectTestSupport.newDir("rmi");
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  /** Problems ("E|W name: text") and messages ("M name: text") the build process fires. */
  private static void listen(BuildProcess process, final List out)
  {
    process.addBuildListener(new BuildAdapter() {
      public void buildProblem(BuildProcess process, Project project, Url url, boolean isError,
                               String message, int row, int column, String source) {
        out.add((isError ? "E " : "W ") + (url == null ? "" : url.getName()) + ": " + message);
      }
      public void buildMessage(BuildProcess process, String name, String text) {
        out.add("M " + name + ": " + text);
      }
    });
  }

  /** The text fields below c, in order. */
  private static void fields(Container c, List out)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JTextField)
        out.add(children[i]);
      else if (children[i] instanceof Container)
        fields((Container)children[i], out);
    }
  }

  private static String find(List lines, String start)
  {
    for (int i = 0; i < lines.size(); i++)
      if (((String)lines.get(i)).startsWith(start))
        return (String)lines.get(i);
    return null;
  }

  public void testRmiAndJniFlagsOfTheNodeRunTheirToolsOnMake() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    ProjectTestSupport.write(dir, "src/com/acme/rmi/Hello.java",
        "package com.acme.rmi;\npublic class Hello implements java.rmi.Remote {}\nclass Native {}\n");
    // rmic takes the compiled class, which the Make can't compile here (see below): the class as
    // an earlier build left it
    assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d",
        new File(dir, "classes").getPath(), new File(dir, "src/com/acme/rmi/Hello.java").getPath()));
    final JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    final FileNode node = project.getNode(new Url(new File(dir, "src/com/acme/rmi/Hello.java")));
    node.setParent(project);
    ProjectTestSupport.open(browser, project);
    try {
      // the flags as the node's RMI/JNI page writes them
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          // the node's Build page, with a tab from each code generator
          PropertyPageFactory[] factories = PropertyManager.getPageFactories(node);
          NestingPropertyPage page = null;
          for (int i = 0; i < factories.length && page == null; i++)
            if (BuildPropertyGroup.PAGE_NAME.equals(factories[i].getPageName()))
              page = (NestingPropertyPage)factories[i].createPropertyPage();
          assertNotNull("the Build page of a Java file", page);
          page.readProperties();
          IdeTestSupport.findButton(page, BuildResources.getString(76)).setSelected(true);
          IdeTestSupport.findButton(page, BuildResources.getString(74)).setSelected(true);
          // the RMI and the JNI options, both labelled "Options:"
          RMIJNIPropertyPage rmiJni = null;
          for (int i = 0; i < page.getNestedTabbedPane().getTabCount(); i++)
            if (page.getNestedTabbedPane().getComponentAt(i) instanceof RMIJNIPropertyPage)
              rmiJni = (RMIJNIPropertyPage)page.getNestedTabbedPane().getComponentAt(i);
          List fields = new ArrayList();
          fields(rmiJni, fields);
          assertEquals(2, fields.size());
          ((JTextField)fields.get(0)).setText("-iiop");
          ((JTextField)fields.get(1)).setText("-verbose");
          page.writeProperties();
        }
      });
      assertEquals("true", RMIJNIBuilder.PROPKEY_GENERATE_RMI.getValue(node));

      final List lines = new ArrayList();
      final boolean[] done = new boolean[1];
      StaticBuildListener listener = new StaticBuildListener() {
        public void buildStart(BuildProcess process) {
          listen(process, lines);
        }
        public void buildFinish(BuildProcess process) {
          synchronized (done) {
            done[0] = true;
            done.notifyAll();
          }
        }
      };
      BuildProcess.addStaticBuildListener(listener);
      try {
        IdeTestSupport.onEventThread(new Runnable() {
          public void run() {
            BuildActionPool.ACTION_ProjectMake.update(browser);
            BuildActionPool.ACTION_ProjectMake.actionPerformed(browser);
          }
        });
        synchronized (done) {
          for (long end = System.currentTimeMillis() + 60000; !done[0] && System.currentTimeMillis() < end; )
            done.wait(1000);
        }
        assertTrue("the build ended", done[0]);
      }
      finally {
        BuildProcess.removeStaticBuildListener(listener);
      }
      // The Make queues both tasks for the node.
      BuildProcess process = new BuildProcess(node);
      assertTrue(process.getTask(RMIBuildTask.BUILD_TASK_KEY) instanceof RMIBuildTask);
      assertTrue(process.getTask(JNIBuildTask.BUILD_TASK_KEY) instanceof JNIBuildTask);
      // The Java build fails (the integrity check empties the class path, see BuildTest). rmic
      // runs only on a class found on the project's class path: emptied, it finds none and is
      // not run. javah runs on the JDK's bin folder with the page's options; this JDK has no
      // javah, which the run reports as an error of the file.
      String bin = ExternalBuildTask.getJdkPath(project) + File.separator;
      String tmp = BuildUtil.getTempDir(project);
      assertNull(lines.toString(), find(lines, "M Hello.java: " + bin + "rmic "));
      assertEquals("M Hello.java: " + bin + "javah -jni -classpath " + new File(dir, "classes")
                   + " -verbose -d " + tmp + " com.acme.rmi.Hello com.acme.rmi.Native",
                   find(lines, "M Hello.java: " + bin + "javah "));
      String error = "E Hello.java: " + BuildResources.getString(111);
      assertTrue(lines.toString(), lines.contains(error));
      assertEquals(lines.toString(), lines.indexOf(error), lines.lastIndexOf(error));
    }
    finally {
      ProjectTestSupport.close(browser, project);
    }
  }

  public void testVisiBrokerIdlBuildRunsTheConfiguredCompiler() throws Exception
  {
    EnterpriseTestSupport.start();
    File home = EnterpriseTestSupport.makeHome("visibroker");
    JBProject project = EnterpriseTestSupport.project("idlbuild");
    // the VisiBroker configuration of the CORBA setup, applied to the project
    CORBAConfig config = new CORBAConfig("VisiBroker");
    config.setPath(home + "/bin");
    config.setLibrary("");
    config.setIDLCompiler(CORBAPropertyGroup.VISIBROKER_IDL_COMPILER);
    config.setOutDir(CORBAPropertyGroup.VISIBROKER_OUTDIR_OPTION);
    CORBAPropertyGroup.saveConfiguration(config);
    IDLBuilder.PROPKEY_COMPILER.setValue(project, "VisiBroker");
    File src = project.getPaths().getSourcePath()[0].getFileObject();
    Url good = new Url(EnterpriseTestSupport.write(new File(src, "bank.idl"), "module Bank {\n interface Account {};\n};\n"));
    Url bad = new Url(EnterpriseTestSupport.write(new File(src, "broken.idl"), "module Broken {\n interface A {\n};\n"));
    IDLFileNode node = new IDLFileNode(project, project, good);
    new IDLFileNode(project, project, bad);

    // Unlicensed, .idl files get no IDL node and the IDL builder queues no task: the build runs
    // below that check, with the task the builder queues for a VisiBroker project.
    BuildProcess process = new BuildProcess(node);
    assertEquals(0, process.getBuildTaskList().size());
    ExternalBuildTask task = new VisiBrokerIDLBuildTask();
    process.putTask(VisiBrokerIDLBuildTask.BUILD_TASK_KEY, task);
    process.getBuildTaskList().add(0, task);
    task.addBuildSource(good);
    task.addBuildSource(bad);
    List lines = new ArrayList();
    listen(process, lines);
    process.build(false);

    // The stand-in checks the IDL and generates no Java, which it tells for each file; the
    // broken file fails, with its command line and error.
    String tmp = BuildUtil.getTempDir(project);
    String note = "bank.idl: idl2java (stand-in): no VisiBroker IDL compiler here, no Java code generated";
    assertTrue(lines.toString(), lines.contains("W " + note));
    assertNotNull(lines.toString(), find(lines, "E broken.idl: idl2java (stand-in): no VisiBroker IDL compiler here"));
    // the license folder of the Borland Enterprise Server, for which the IDL compiler works
    String command = find(lines, "M broken.idl: ");
    assertTrue(lines.toString(), command.startsWith("M broken.idl: " + home + "/bin/idl2java -no_examples -root_dir " + tmp
                                                    + " -VBJprop borland.enterprise.licenseDir="));
    assertTrue(command, command.endsWith("/var/servers/" + java.net.InetAddress.getLocalHost().getHostName()
                                         + "/adm " + bad.getFileObject()));
    assertNotNull(lines.toString(), find(lines, "E broken.idl: " + bad.getFileObject() + ": 3: missing '}'"));
    assertEquals(0, ExternalBuildTask.getGeneratedFiles("VisiBroker.IDL2Java", node, false).length);
    assertTrue(new File(tmp).isDirectory());
  }
}
