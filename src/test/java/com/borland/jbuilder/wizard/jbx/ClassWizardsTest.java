package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The class wizards of the object gallery: each writes its class into the project's source
 * folder, and the classes compile together.
 */
public class ClassWizardsTest extends TestCase
{
  private JBProject project;

  public ClassWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  /**
   * Returns the path where the wizard should have written the class; the file itself is not
   * checked here. The option check box is set on the dialog rather than the page.
   */
  private File make(String wizard, String name, String superclass, String option) throws Exception
  {
    WizardDriver d = new WizardDriver(wizard);
    WizardPage p = d.start();
    // The Interface wizard's name field has its own label.
    WizardDriver.set(p, wizard.equals("Interface") ? "Interface name:" : "Class name:", name);
    WizardDriver.set(p, "Package:", "shapes");
    if (superclass != null)
      WizardDriver.set(p, "Base class:", superclass);
    if (option != null)
      WizardDriver.set(d.dialog, option, Boolean.TRUE);
    d.finish();
    return new File(project.getPaths().getDefaultSourcePath().getFileObject(), "shapes/" + name + ".java");
  }

  public void testClassWizards() throws Exception
  {
    project = WizardDriver.project("classes");
    // The order matters: files[0] is Shape and files[2] is Circle in the checks below.
    File[] files = {
      make("Class", "Shape", "javax.swing.JComponent", "Generate main method"),
      make("Interface", "Drawable", null, null),
      make("JavaBean", "Circle", "javax.swing.JPanel", "Generate sample property"),
      make("Dialog", "ShapeDialog", null, null),
      make("Frame", "ShapeFrame", null, "Generate main method"),
      make("Panel", "ShapePanel", null, null),
    };
    WizardDriver.saveAll(project);
    String shape = WizardDriver.read(files[0]);
    assertTrue(shape, shape.indexOf("public class Shape extends JComponent") > 0);
    assertTrue(shape, shape.indexOf("public static void main(String[] args)") > 0);
    // the header comment of the project, one javadoc line each
    assertTrue(shape, shape.indexOf("\n * @author unascribed\n * @version 1.0\n */") > 0);
    String circle = WizardDriver.read(files[2]);
    assertTrue(circle, circle.indexOf("public String getSample() {\n    return sample;") > 0);
    // All six classes must compile together.
    WizardDriver.make();
  }
}
