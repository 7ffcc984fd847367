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
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The RMI and JNI builds of Java files marked on their nodes' Build page, run by the project's
 * Make with the JDK's rmic and javah, and the VisiBroker IDL build of an IDL file, run with the
 * stand-in idl2java, and the IDL pages of an IDL file.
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

  /** The node's Build page, with a tab from each code generator, read from the node. */
  private static NestingPropertyPage buildPage(FileNode node)
  {
    PropertyPageFactory[] factories = PropertyManager.getPageFactories(node);
    NestingPropertyPage page = null;
    for (int i = 0; i < factories.length && page == null; i++)
      if (BuildPropertyGroup.PAGE_NAME.equals(factories[i].getPageName()))
        page = (NestingPropertyPage)factories[i].createPropertyPage();
    assertNotNull("the Build page of a file", page);
    page.readProperties();
    return page;
  }

  /** Sets a flag (the Build page's check box of that label) of the node, as its page does. */
  private static void flag(final FileNode node, final String label) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        NestingPropertyPage page = buildPage(node);
        IdeTestSupport.findButton(page, label).setSelected(true);
        page.writeProperties();
      }
    });
  }

  /** An IDL file of a new project that uses that IDL compiler. */
  private FileNode idlNode(String compiler) throws Exception
  {
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    IDLBuilder.PROPKEY_COMPILER.setValue(project, compiler);
    FileNode node = project.getNode(new Url(ProjectTestSupport.write(dir, "src/Bank.idl", "module Bank {};\n")));
    node.setParent(project);
    return node;
  }

  public void testIdlPagesOfAnIdlFileShowTheOptionsTheyStore() throws Exception
  {
    // VisiBroker's page: smart stubs and deprecated skeletons
    FileNode node = idlNode("VisiBroker");
    flag(node, BuildResources.getString(212));
    flag(node, BuildResources.getString(51));
    assertEquals("true", IDLBuilder.PROPKEY_SMART_STUBS.getValue(node));
    assertEquals("true", IDLBuilder.PROPKEY_DEPRECATED_SKELETON.getValue(node));
    // the page of another IDL compiler: strict IDL and tie classes
    IDLBuilder.PROPKEY_COMPILER.setValue(node.getProject(), "idlj");
    flag(node, BuildResources.getString(97));
    flag(node, BuildResources.getString(101));
    assertEquals("true", IDLBuilder.PROPKEY_STRICT_IDL.getValue(node));
    assertEquals("true", IDLBuilder.PROPKEY_GENERATE_TIE.getValue(node));
  }

  public void testOrbixPageOfAnIdlFileSavesClearedSymbolsAndEditedOptions() throws Exception
  {
    final FileNode node = idlNode("OrbixWeb");
    // the symbols, and the options as an older project keeps them
    IDLBuilder.PROPKEY_SYMBOLS.setValue(node, "DEBUG;LEVEL=2");
    IDLBuilder.PROPKEY_ORBIX_OTHER.setValue(node, "-A");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        NestingPropertyPage page = buildPage(node);
        JTextField options = (JTextField)UiTestSupport.labeled(page, BuildResources.getString(0));
        assertEquals("-A", options.getText());
        options.setText("-B");
        ((DefaultListModel)((JList)UiTestSupport.find(page, JList.class)).getModel()).clear();
        page.writeProperties();
        // the page opened again shows the options saved
        assertEquals("-B", ((JTextField)UiTestSupport.labeled(buildPage(node), BuildResources.getString(0))).getText());
      }
    });
    assertEquals("", IDLBuilder.PROPKEY_SYMBOLS.getValue(node));
  }

  /** The project's IDL page, opened and confirmed, keeps the Orbix path the project holds. */
  public void testProjectIdlPageKeepsTheStoredOrbixPath() throws Exception
  {
    final JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    IDLBuilder.PROPKEY_ORBIX_PATH.setValue(project, "/opt/orbix/bin");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        IDLBuildPropertyPage page = new IDLBuildPropertyPage(project);
        page.readProperties();
        page.writeProperties();
      }
    });
    assertEquals("/opt/orbix/bin", IDLBuilder.PROPKEY_ORBIX_PATH.getValue(project));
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
