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
  private static BuildAdapter listen(final List out)
  {
    return new BuildAdapter() {
      public void buildProblem(BuildProcess process, Project project, Url url, boolean isError,
                               String message, int row, int column, String source) {
        out.add((isError ? "E " : "W ") + (url == null ? "" : url.getName()) + ": " + message);
      }
      public void buildMessage(BuildProcess process, String name, String text) {
        out.add("M " + name + ": " + text);
      }
    };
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
      ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake, listen(lines));
      // The Make queues both tasks for the node.
      BuildProcess process = new BuildProcess(node);
      assertTrue(process.getTask(RMIBuildTask.BUILD_TASK_KEY) instanceof RMIBuildTask);
      assertTrue(process.getTask(JNIBuildTask.BUILD_TASK_KEY) instanceof JNIBuildTask);
      // rmic runs on the class the Make compiled, javah on the classes of the file, both from the
      // JDK's bin folder with the page's options; this JDK has neither, which the run reports as
      // an error of the file for each.
      String bin = ExternalBuildTask.getJdkPath(project) + File.separator;
      String tmp = BuildUtil.getTempDir(project);
      assertTrue(new File(dir, "classes/com/acme/rmi/Hello.class").isFile());
      assertEquals("M Hello.java: " + bin + "rmic -keepgenerated -classpath " + ExternalBuildTask.getClassPathArgument(project)
                   + " -iiop -d " + tmp + " com.acme.rmi.Hello", find(lines, "M Hello.java: " + bin + "rmic "));
      assertEquals("M Hello.java: " + bin + "javah -jni -classpath " + new File(dir, "classes")
                   + " -verbose -d " + tmp + " com.acme.rmi.Hello com.acme.rmi.Native",
                   find(lines, "M Hello.java: " + bin + "javah "));
      String error = "E Hello.java: " + BuildResources.getString(111);
      assertTrue(lines.toString(), lines.remove(error) && lines.remove(error) && find(lines, "E ") == null);
    }
    finally {
      ProjectTestSupport.close(browser, project);
    }
  }

  public void testVisiBrokerIdlBuildGeneratesTheStubsThatMakeCompiles() throws Exception
  {
    EnterpriseTestSupport.start();
    final Browser browser = IdeTestSupport.browser();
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
    Url good = new Url(EnterpriseTestSupport.write(new File(src, "Bank.idl"), "module Bank {\n  interface Account {\n"
        + "    readonly attribute float balance;\n    void deposit(in float amount);\n    boolean withdraw(in float amount);\n  };\n};\n"));
    Url bad = new Url(EnterpriseTestSupport.write(new File(src, "Broken.idl"),
        "module Broken {\n  interface A {\n    void f();\n\n  interface B {};\n};\n"));
    // the IDL files added to the project, and its Make
    assertTrue(project.getNode(good) instanceof IDLFileNode);
    project.getNode(good).setParent(project);
    project.getNode(bad).setParent(project);
    ProjectTestSupport.open(browser, project);
    final List lines = new ArrayList();
    try {
      ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake, listen(lines));
    }
    finally {
      ProjectTestSupport.close(browser, project);
    }

    // Bank.idl's interface, stub, skeleton, tie, helper and holder, compiled by the Make
    File classes = project.getPaths().getOutPath().getFileObject();
    String[] names = {"Account", "AccountOperations", "_AccountStub", "AccountPOA", "AccountPOATie", "AccountHelper", "AccountHolder"};
    for (int i = 0; i < names.length; i++)
      assertTrue(lines + " " + names[i], new File(classes, "Bank/" + names[i] + ".class").isFile());
    // Broken.idl fails with its command line (the license folder of the Borland Enterprise
    // Server, for which the IDL compiler works) and the error on the line of the missing '}'
    String command = find(lines, "M Broken.idl: ");
    assertTrue(lines.toString(), command.startsWith("M Broken.idl: " + home + "/bin/idl2java -no_examples -root_dir "
        + BuildUtil.getTempDir(project) + " -VBJprop borland.enterprise.licenseDir="));
    assertNotNull(lines.toString(), find(lines, "E Broken.idl: " + bad.getFileObject() + ": 5: Expected "));
  }
}
