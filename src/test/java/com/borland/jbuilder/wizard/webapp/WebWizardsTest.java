package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The web wizards that work unlicensed: the Servlet wizard writes its servlet, and the Web Start
 * wizard its launch file and home page in a web application. (The Web Application wizard itself
 * puts the servlet library among the project's libraries, which the Pro edition holds; the test
 * makes the web application node as that wizard does, without the library.)
 */
public class WebWizardsTest extends TestCase
{
  private JBProject project;

  public WebWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testServletAndWebStart() throws Exception
  {
    project = WizardDriver.project("web");
    File dir = project.getUrl().getFileObject().getParentFile();

    WizardDriver d = new WizardDriver("Web/Servlet");
    WizardPage p = d.start();
    WizardDriver.set(p, "classNameField", "Hello");
    p = d.next();
    WizardDriver.set(p, "doPostCheck", Boolean.TRUE);
    d.next();
    d.next();
    d.finish();

    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        WebContextNode node = new WebContextNode(project, null, "shop");
        node.setParent(project);
        WebAppPropertyGroup.DOC_ROOT.setValue(node, "shop");
      }
    });
    d = new WizardDriver("Web/Web Start Launcher");
    p = d.start();
    // what choosing the jar and its main class gives
    Object state = WizardDriver.get(p, "state");
    WizardDriver.call(state, "setJarUrl", new Object[] {new Url(new File(dir, "launch.jar"))});
    WizardDriver.call(state, "setMainClass", new Object[] {"app.Main"});
    WizardDriver.call(p, "loadFromState", new Object[0]);
    WizardDriver.set(p, "nameField", "launch");
    p = d.next();
    WizardDriver.set(p, "titleField", "Launch it");
    WizardDriver.set(p, "vendorField", "Acme");
    d.finish();

    WizardDriver.saveAll(project);
    File servlet = new File(dir, "src/web/Hello.java");
    String text = WizardDriver.read(servlet);
    assertTrue(text, text.indexOf("public class Hello extends HttpServlet") > 0);
    assertTrue(text, text.indexOf("public void doPost(HttpServletRequest request, HttpServletResponse response)") > 0);
    WizardDriver.compile(new File(dir, "classes"), new File[] {servlet});
    String jnlp = WizardDriver.read(new File(dir, "shop/launch.jnlp"));
    assertTrue(jnlp, jnlp.indexOf("<jar href=\"../launch.jar\" />") > 0);
    assertTrue(jnlp, jnlp.indexOf("<application-desc main-class=\"app.Main\" />") > 0);
    assertTrue(jnlp, jnlp.indexOf("<vendor>Acme</vendor>") > 0);
    assertTrue(WizardDriver.read(new File(dir, "shop/launch.html")).indexOf("insertLink(\"launch.jnlp\",\"Launch it\");") > 0);
    // the jar is built by an archive node of the project
    String jpx = WizardDriver.read(project.getUrl().getFileObject());
    assertTrue(jpx, jpx.indexOf("<node name=\"launch\" type=\"\">") > 0);
  }
}
