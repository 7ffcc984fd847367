package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.JTree;

import junit.framework.TestCase;

/**
 * The wizards of the Wizards menu that change the Java file in the editor: Implement Interface,
 * Override Methods and Resource Strings.
 */
public class CodeWizardsTest extends TestCase
{
  private JBProject project;

  public CodeWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testImplementOverrideAndResourceStrings() throws Exception
  {
    project = WizardDriver.project("code");
    File src = project.getPaths().getDefaultSourcePath().getFileObject();
    // Drawable and Base are compiled before Box is written. The tree lists the interfaces of
    // compiled classes, and Override Methods lists Base's methods.
    WizardDriver.write(new File(src, "shapes/Drawable.java"), "package shapes;\n\n"
        + "public interface Drawable {\n  void draw(StringBuffer out) throws java.io.IOException;\n  int size();\n}\n");
    WizardDriver.write(new File(src, "shapes/Base.java"), "package shapes;\n\n"
        + "public abstract class Base {\n  public void paint(int x) {\n  }\n  protected abstract String label();\n}\n");
    WizardDriver.make();
    File box = WizardDriver.write(new File(src, "shapes/Box.java"), "package shapes;\n\n"
        + "public class Box extends Base {\n  public String title() {\n    return \"Hello box \";\n  }\n}\n");
    WizardDriver.open(box, project);

    // the tree lists the interfaces of the compiled classes
    WizardDriver d = new WizardDriver("Implement Interface...");
    final WizardPage p1 = d.start();
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        ((InterfaceBrowserTree)com.borland.primetime.ui.UiTestSupport.find((java.awt.Container)p1, InterfaceBrowserTree.class)).setSelectedPath("shapes.Drawable");
      }
    });
    d.finish();

    d = new WizardDriver("Override Methods...");
    WizardPage p = d.start();
    JTree tree = (JTree)com.borland.primetime.ui.UiTestSupport.find((java.awt.Container)p, JTree.class);
    WizardDriver.select(tree, "paint");
    d.finish();

    // the strings of the file go to a new ListResourceBundle, keyed by their values; a string
    // keeps the blanks at its end
    d = new WizardDriver("Resource Strings...");
    d.start();
    d.next();
    d.next();   // scans the file
    d.finish();

    WizardDriver.saveAll(project);
    String text = WizardDriver.read(box);
    assertTrue(text, text.indexOf("public class Box extends Base implements Drawable {") > 0);
    assertTrue(text, text.indexOf("public void draw(StringBuffer out) throws java.io.IOException {") > 0);
    // Override Methods names the parameter parm1 and calls super.
    assertTrue(text, text.indexOf("  /**\n   * Override this shapes.Base method\n   */\n  public void paint(int parm1) {\n    super.paint(parm1);") > 0);
    assertTrue(text, text.indexOf("protected String label() {\n    return null;") > 0);
    assertTrue(text, text.indexOf("static ResourceBundle res = ResourceBundle.getBundle(\"shapes.Res\");") > 0);
    // The key turns the blank into an underscore and drops the trailing blank. The value keeps it:
    // "Hello box " becomes key "Hello_box".
    assertTrue(text, text.indexOf("return res.getString(\"Hello_box\");") > 0);
    String res = WizardDriver.read(new File(src, "shapes/Res.java"));
    assertTrue(res, res.indexOf("{ \"Hello_box\", \"Hello box \" }") > 0);
    WizardDriver.make();
    // Make puts classes in the classes folder beside src.
    assertTrue(new File(src.getParentFile(), "classes/shapes/Res.class").isFile());

    // a string on the file's last line
    File tag = WizardDriver.write(new File(src, "shapes/Tag.java"), "package shapes;\n\n"
        + "public class Tag { String name = \"Tag name\"; }\n");
    WizardDriver.open(tag, project);
    d = new WizardDriver("Resource Strings...");
    d.start();
    d.next();
    d.next();
    d.finish();
    WizardDriver.saveAll(project);
    text = WizardDriver.read(tag);
    assertTrue(text, text.indexOf("String name = res.getString(\"Tag_name\");") > 0);
  }
}
