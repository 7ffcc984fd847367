package com.borland.jbuilder.jot;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * The Java object model of a project: sources read, edited and written back, class files read.
 */
public class JotTest extends TestCase
{
  private File dir;
  private JBProject project;
  private JotPackages packages;

  public JotTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    dir = ProjectTestSupport.newDir("jot");
    project = ProjectTestSupport.newProject(dir, "jpx");
    packages = project.getJotPackages();
  }

  private static String names(Object[] items)
  {
    List names = new ArrayList();
    for (int i = 0; i < items.length; i++)
      names.add(items[i] instanceof JotMethod ? ((JotMethod)items[i]).getName()
                : items[i] instanceof JotField ? ((JotField)items[i]).getName()
                : items[i] instanceof JotType ? ((JotType)items[i]).getName()
                : items[i] instanceof JotImport ? ((JotImport)items[i]).getName() : items[i].toString());
    return names.toString();
  }

  static final String MAIN = "package com.acme.app;\n\nimport java.util.List;\n\n/** Doc. */\n"
      + "public class Main extends Base implements Runnable {\n"
      + "  private int count = 3; // three\n"
      + "  public void run() {\n    for (int i = 0; i < count; i++) { System.out.println(i); }\n  }\n}\n";

  public void testSourceIsEditedThroughTheModelAndWrittenBack() throws Exception
  {
    File main = ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", MAIN);
    ProjectTestSupport.write(dir, "src/com/acme/app/Base.java", "package com.acme.app;\npublic class Base {}\n");

    JotClassSource cls = (JotClassSource)packages.getClass("com.acme.app.Main", JotPackages.NEED_SOURCE);
    assertEquals("com.acme.app.Main", cls.getName());
    assertEquals("Base", cls.getSuperclass().getName());
    assertEquals("[Runnable]", names(cls.getInterfaces()));
    assertEquals("[run]", names(cls.getDeclaredMethods()));
    assertEquals("[count]", names(cls.getDeclaredFields()));
    assertEquals(Modifier.PRIVATE, cls.getDeclaredField("count").getModifiers());
    JotSourceFile file = cls.getDeclaringFile();
    assertEquals("com.acme.app", file.getPackage());
    assertEquals("[java.util.List]", names(file.getImports()));
    // read and written back untouched, the text is the same
    assertEquals(MAIN, file.out());

    JotMethodSource run = (JotMethodSource)cls.getDeclaredMethods()[0];
    // as its callers take it, the flag puts a member before the marker, else after it
    JotMethodSource greet = cls.addMethod(run, false, "String", "greet");
    greet.setModifiers(Modifier.PUBLIC);
    greet.addParameter(null, true, "String", "who");
    greet.addThrowSpecifier(null, false, "java.io.IOException");
    greet.getCodeBlock().addReturnStatement(null, true, "\"hi \" + who");
    cls.addField(null, true, "File", "home");
    file.removeImport(file.getImport("java.util.List"));
    file.addImport("java.io.File");
    packages.commit(file);

    String expected = "package com.acme.app;\n\nimport java.io.File;\n\n/** Doc. */\n"
        + "public class Main extends Base implements Runnable {\n"
        + "  File home;\n"
        + "  private int count = 3; // three\n"
        + "  public void run() {\n    for (int i = 0; i < count; i++) { System.out.println(i); }\n  }\n"
        + "  public String greet(String who) throws java.io.IOException {\n    return \"hi \" + who;\n  }\n}\n";
    FileNode node = project.getNode(new Url(main));
    assertEquals(expected, new String(node.getBuffer().getContent(), "UTF-8"));
    node.getBuffer().save();
    assertEquals(expected, ProjectTestSupport.read(main));

    // the saved file reads back with its new members
    packages.releaseAll();
    JotClass again = packages.getClass("com.acme.app.Main", JotPackages.NEED_SOURCE);
    assertEquals("[run, greet]", names(again.getDeclaredMethods()));
    JotMethod read = again.getDeclaredMethods()[1];
    assertEquals("String", read.getReturnType().getName());
    assertEquals("who", read.getParameters()[0].getName());
    assertEquals("[java.io.IOException]", names(read.getThrowSpecifiers()));
  }

  public void testInitializerOfAFieldInAList() throws Exception
  {
    File a = ProjectTestSupport.write(dir, "src/p/A.java", "package p;\npublic class A {\n  int x, y;\n}\n");
    JotClassSource cls = (JotClassSource)packages.getClass("p.A", JotPackages.NEED_SOURCE);
    ((JotFieldDeclaration)cls.getDeclaredField("y")).setInitializer("2");
    packages.commit(cls.getDeclaringFile());
    assertEquals("package p;\npublic class A {\n  int x, y = 2;\n}\n",
        new String(project.getNode(new Url(a)).getBuffer().getContent(), "UTF-8"));
  }

  public void testUnaryExpressionGivesItsOperator() throws Exception
  {
    ProjectTestSupport.write(dir, "src/p/B.java", "package p;\npublic class B {\n  int x = 1;\n  int y = -x;\n}\n");
    JotClassSource cls = (JotClassSource)packages.getClass("p.B", JotPackages.NEED_SOURCE);
    JotExpression init = ((JotFieldDeclaration)cls.getDeclaredField("y")).getInitializer();
    assertEquals("-", ((JotUnaryExpression)init).getOperator());
  }

  public void testClassFileIsReadIntoTheModel() throws Exception
  {
    File src = ProjectTestSupport.write(dir, "gen/p/Hello.java", "package p;\n"
        + "public class Hello extends Thread implements Cloneable {\n"
        + "  public static final String NAME = \"n\";\n  protected int count;\n"
        + "  public Hello(int start) { count = start; }\n"
        + "  public String greet(String who, int times) throws java.io.IOException { return who; }\n}\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        new String[] {"--release", "8", "-d", new File(dir, "classes").getPath(), src.getPath()}));
    Url url = new Url(new File(dir, "classes/p/Hello.class"));

    JotFile file = packages.getFile(url);
    assertEquals("p", file.getPackage());
    JotClass hello = file.getClasses()[0];
    assertEquals("p.Hello", hello.getName());
    assertEquals("java.lang.Thread", hello.getSuperclass().getName());
    assertEquals("[java.lang.Cloneable]", names(hello.getInterfaces()));
    assertEquals("[greet]", names(hello.getDeclaredMethods()));
    JotMethod greet = hello.getDeclaredMethods()[0];
    assertEquals("java.lang.String", greet.getReturnType().getName());
    assertEquals(2, greet.getParameters().length);
    assertEquals("[java.io.IOException]", names(greet.getThrowSpecifiers()));
    assertEquals(Arrays.asList(new String[] {"NAME", "count"}).toString(), names(hello.getDeclaredFields()));
    assertEquals(Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL, hello.getDeclaredField("NAME").getModifiers());
    assertEquals(1, hello.getDeclaredConstructors().length);

    // looked up by name, a class is searched on the project's full class path: the JDK's classes
    assertEquals("java.lang.Thread", packages.getClass("java.lang.Thread", JotPackages.NEED_CLASS).getName());
  }
}
