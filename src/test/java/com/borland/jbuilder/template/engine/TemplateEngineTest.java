package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.ui.GeneralProjectPropertyPage;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Code templates: the template language, the installed templates and the class comment the
 * wizards write from the project's Javadoc fields.
 */
public class TemplateEngineTest extends TestCase
{
  private File dir;
  private JBProject project;

  public TemplateEngineTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // A fresh directory and project for every test.
    dir = ProjectTestSupport.newDir("templates");
    project = ProjectTestSupport.newProject(dir, "jpx");
  }

  public void testTemplateLanguage() throws Exception
  {
    TemplateEngine engine = TemplateEngine.getInstance(project);
    engine.put("NAME", "Acme");
    // Per the expected list, the IF on this empty value must take the ELSE branch.
    engine.put("EMPTY", "");
    File template = ProjectTestSupport.write(dir, "t.template",
        "[REM not written]\n"
        + "name=[get(\"NAME\")]\n"
        + "[IF get(\"NAME\")]\nhas a name\n[ELSE]\nno name\n[ENDIF]\n"
        + "[IF get(\"EMPTY\")]\nnot empty\n[ELSE]\nempty\n[ENDIF]\n"
        + "joined [JOINLINE]\nline\n");
    // Expected: the REM line writes nothing, and JOINLINE joins its line with the next. Line ends,
    // including "\r\n", are stripped before comparing so the platform's line separator does not
    // matter.
    assertEquals("[name=Acme, has a name, empty, joined line]",
        Arrays.asList(engine.executeTemplate(new Url(template))).toString().replaceAll("\r?\n", ""));
  }

  public void testInstalledTestCaseTemplateWritesItsFile() throws Exception
  {
    TemplateEngine engine = TemplateEngine.getInstance(project);
    engine.put("PACKAGE", "com.acme");
    engine.put("CLASSNAME", "Main");
    engine.put("TESTCLASS", "TestMain");
    engine.put("BASECLASS", "TestCase");
    engine.put("FRAMEWORK", "junit.framework");
    // Empty, so the only import written is the one from FRAMEWORK.
    engine.put("ALLIMPORTS", "");
    engine.put("ALLPUBLICS", "  public void testRun() {\n  }\n");
    File out = new File(dir, "src/com/acme/TestMain.java");
    // The item names the installed template, the output path and the package. The node returned
    // must be the file written at that path.
    Node node = engine.executeTemplate(engine,
        new TemplateItem("TestCase/Default.java.template", out.getPath(), "com.acme"), false);
    assertEquals(new Url(out), ((com.borland.primetime.node.FileNode)node).getUrl());
    String text = ProjectTestSupport.read(out);
    assertTrue(text, text.startsWith("package com.acme;\n\nimport junit.framework.*;\n"));
    assertTrue(text, text.indexOf("public class TestMain extends TestCase {") > 0);
    assertTrue(text, text.indexOf("  public TestMain(String name) {\n    super(name);\n  }") > 0);
    assertTrue(text, text.indexOf("  public void testRun() {\n  }\n}") > 0);
    // No "[" left means every template tag was replaced.
    assertTrue(text, text.indexOf("[") < 0);
  }

  public void testClassCommentComesFromTheProjectsJavadocFields() throws Exception
  {
    String[] values = {"Acme App", "Does things", "Copyright (c) 2001", "Acme Inc.", "Ann", "1.0"};
    for (int i = 0; i < values.length; i++)
      GeneralProjectPropertyPage.putJavaDocHeaderValue(project, i, values[i]);
    String[] lines = TemplateEngine.getClassJavadoc(project);
    assertEquals(Arrays.asList(new String[] {"<p>Title: Acme App</p>", "<p>Description: Does things</p>",
        "<p>Copyright: Copyright (c) 2001</p>", "<p>Company: Acme Inc.</p>", "@author Ann", "@version 1.0"}),
        Arrays.asList(lines));
  }
}
