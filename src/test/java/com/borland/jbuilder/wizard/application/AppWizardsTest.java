package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;

/**
 * The application, applet and data module wizards of the gallery: their classes (and the
 * applet's HTML page) are written and compile.
 */
public class AppWizardsTest extends TestCase
{
  private JBProject project;

  public AppWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testApplicationAppletDataModule() throws Exception
  {
    project = WizardDriver.project("apps");
    File src = project.getPaths().getDefaultSourcePath().getFileObject();

    WizardDriver d = new WizardDriver("Application");
    WizardPage p = d.start();
    WizardDriver.set(p, "classNameField", "Paint");
    p = d.next();
    WizardDriver.set(p, "classField", "PaintFrame");
    WizardDriver.set(p, "titleField", "Paint it");
    WizardDriver.set(p, "menuBarCheck", Boolean.TRUE);
    WizardDriver.set(p, "toolBarCheck", Boolean.TRUE);
    WizardDriver.set(p, "statusBarCheck", Boolean.TRUE);
    WizardDriver.set(p, "aboutCheck", Boolean.TRUE);
    d.finish();

    d = new WizardDriver("Web/Applet");
    p = d.start();
    WizardDriver.set(p, "classNameField", "Clock");
    WizardDriver.set(p, "stdMethodsBox", Boolean.TRUE);
    WizardDriver.set(p, "mainBox", Boolean.TRUE);
    p = d.next();
    ((DefaultTableModel)WizardDriver.get(p, "tableModel")).addRow(new String[] {"zone", "String", "time zone", "zone", "GMT"});
    d.next();
    d.finish();

    d = new WizardDriver("Data Module");
    p = d.start();
    Object getter = WizardDriver.get(p, "packageClassGetter");
    WizardDriver.set(getter, "classNameField", "Store");
    WizardDriver.set(p, "invokeModelerBox", Boolean.FALSE);
    d.finish();

    WizardDriver.saveAll(project);
    String paint = WizardDriver.read(new File(src, "apps/PaintFrame.java"));
    assertTrue(paint, paint.indexOf("JMenuBar") > 0 && paint.indexOf("JToolBar") > 0);
    String clock = WizardDriver.read(new File(src, "apps/Clock.java"));
    assertTrue(clock, clock.indexOf("getParameter(\"zone\", \"GMT\")") > 0);
    File html = new File(project.getPaths().getOutPath().getFileObject(), "Clock.html");
    assertTrue(WizardDriver.read(html).indexOf("<param name = \"zone\"") > 0);
    WizardDriver.make();
  }
}
