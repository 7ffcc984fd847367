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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The RMI and JNI builds of Java files marked on their nodes' Build page, run by the project's
 * Make with the JDK's rmic and javah, and the VisiBroker IDL build of an IDL file, run with the
 * stand-in idl2java.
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

  private static String find(List lines, String start)
  {
    for (int i = 0; i < lines.size(); i++)
      if (((String)lines.get(i)).startsWith(start))
        return (String)lines.get(i);
    return null;
  }

  /** Sets the RMI or JNI flag (the Build page's check box of that label) of the node, as its page does. */
  private static void flag(final FileNode node, final String label) throws Exception
  {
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
        IdeTestSupport.findButton(page, label).setSelected(true);
        page.writeProperties();
      }
    });
  }

  public void testRmiAndJniFlagsOfTheNodesRunTheirToolsOnMake() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    ProjectTestSupport.write(dir, "src/com/acme/rmi/Greeter.java", "package com.acme.rmi;\n"
        + "public interface Greeter extends java.rmi.Remote {\n"
        + "  String greet(String name, int times) throws java.rmi.RemoteException;\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/rmi/GreeterImpl.java", "package com.acme.rmi;\n"
        + "public class GreeterImpl extends java.rmi.server.UnicastRemoteObject implements Greeter {\n"
        + "  public GreeterImpl() throws java.rmi.RemoteException {\n  }\n"
        + "  public String greet(String name, int times) {\n    return name;\n  }\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/rmi/Native.java", "package com.acme.rmi;\n"
        + "public class Native {\n  public static final int SIZE = 4;\n"
        + "  public native int sum(int[] values);\n  public static native void log(String text);\n}\n");
    final JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    String[] files = {"Greeter", "GreeterImpl", "Native"};
    FileNode[] nodes = new FileNode[files.length];
    for (int i = 0; i < files.length; i++) {
      nodes[i] = project.getNode(new Url(new File(dir, "src/com/acme/rmi/" + files[i] + ".java")));
      nodes[i].setParent(project);
    }
    ProjectTestSupport.open(browser, project);
    try {
      // "Generate RMI stub/skeleton" on the implementation, "Generate JNI header" on the native class
      flag(nodes[1], BuildResources.getString(76));
      flag(nodes[2], BuildResources.getString(74));
      assertEquals("true", RMIJNIBuilder.PROPKEY_GENERATE_RMI.getValue(nodes[1]));
      assertEquals("true", RMIJNIBuilder.PROPKEY_GENERATE_JNI.getValue(nodes[2]));

      final List lines = new ArrayList();
      ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake, listen(lines));
      assertNull(lines.toString(), find(lines, "E "));
      // rmic's stub, compiled by the Make with the project
      assertTrue(lines.toString(), new File(dir, "classes/com/acme/rmi/GreeterImpl_Stub.class").isFile());
      // javah's header, with the native methods' prototypes as JNI names them
      File header = new File(BuildUtil.getGeneratedDir(project).getFileObject(), "com_acme_rmi_Native.h");
      String text = ProjectTestSupport.read(header);
      assertTrue(text, text.indexOf("#define com_acme_rmi_Native_SIZE 4L") > 0);
      assertTrue(text, text.indexOf("JNIEXPORT jint JNICALL Java_com_acme_rmi_Native_sum\n  (JNIEnv *, jobject, jintArray);") > 0);
      assertTrue(text, text.indexOf("JNIEXPORT void JNICALL Java_com_acme_rmi_Native_log\n  (JNIEnv *, jclass, jstring);") > 0);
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
