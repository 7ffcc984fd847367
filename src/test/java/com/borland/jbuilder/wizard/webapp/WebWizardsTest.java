package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.web.WebServerRunTest;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The web wizards on a project whose web server, the default Tomcat 3.2, is set up: the Web
 * Application wizard writes the application's web.xml, the Servlet wizard its servlet and the
 * servlet's entries in web.xml, the JSP wizard its page and bean, and the Web Start wizard its
 * launch file and home page; the project then makes.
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

  public void testWebApplicationServletJspAndWebStart() throws Exception
  {
    project = WizardDriver.project("web");
    File dir = project.getUrl().getFileObject().getParentFile();
    // Tomcat's home must be set before attemptDefaultConfigurations, so the web app has a
    // configured server.
    WebServerRunTest.setInstallDir("tomcat32", WebServerRunTest.serverHome("tomcat32"));
    ServerManager.attemptDefaultConfigurations();

    WizardDriver d = new WizardDriver("Web/Web Application");
    WizardPage p = d.start();
    WizardDriver.set(p, "Name:", "shop");
    // web.xml, the JSP and the launch files go under this folder.
    WizardDriver.set(p, "Directory:", new File(dir, "shop").getPath());
    d.finish();

    d = new WizardDriver("Web/Servlet");
    p = d.start();
    // The servlet lands in package web and is mapped to /hello, its class name in lower case.
    WizardDriver.set(p, "Class:", "Hello");
    p = d.next();
    WizardDriver.set(p, "doPost()", Boolean.TRUE);
    d.next();
    d.next();
    d.finish();

    // a servlet of plain XML content, whose source makes below
    d = new WizardDriver("Web/Servlet");
    p = d.start();
    WizardDriver.set(p, "Class:", "Feed");
    p = d.next();
    // With XML content the servlet declares DOC_TYPE as null.
    WizardDriver.set(p, "Generate content type:", "XML");
    d.finish();

    d = new WizardDriver("Web/JavaServer Page");
    p = d.start();
    WizardDriver.set(p, "Name:", "hello");
    WizardDriver.set(p, "Generate sample bean", Boolean.TRUE);
    d.next();
    d.finish();

    d = new WizardDriver("Web/Web Start Launcher");
    p = d.start();
    // launch.jar need not exist. The launch file refers to it relative to the shop folder, as
    // "../launch.jar".
    WizardDriver.choose(p, "JAR file:", new File(dir, "launch.jar").getPath());
    WizardDriver.choose(p, "Main class:", "app.Main");
    WizardDriver.set(p, "Name:", "launch");
    p = d.next();
    WizardDriver.set(p, "Title:", "Launch it");
    WizardDriver.set(p, "Vendor:", "Acme");
    d.finish();

    WizardDriver.saveAll(project);
    String webXml = WizardDriver.read(new File(dir, "shop/WEB-INF/web.xml"));
    assertTrue(webXml, webXml.indexOf("<servlet-class>web.Hello</servlet-class>") > 0);
    assertTrue(webXml, webXml.indexOf("<url-pattern>/hello</url-pattern>") > 0);
    String text = WizardDriver.read(new File(dir, "src/web/Hello.java"));
    assertTrue(text, text.indexOf("public class Hello extends HttpServlet") > 0);
    assertTrue(text, text.indexOf("public void doPost(HttpServletRequest request, HttpServletResponse response)") > 0);
    text = WizardDriver.read(new File(dir, "src/web/Feed.java"));
    assertTrue(text, text.indexOf("private static final String DOC_TYPE = null;") > 0);
    String jsp = WizardDriver.read(new File(dir, "shop/hello.jsp"));
    // The bean's name is the page name plus "Bean", in package web.
    assertTrue(jsp, jsp.indexOf("<jsp:useBean id=\"helloBeanId\" scope=\"session\" class=\"web.helloBean\" />") > 0);
    assertTrue(WizardDriver.read(new File(dir, "src/web/helloBean.java")).indexOf("public class helloBean") > 0);
    String jnlp = WizardDriver.read(new File(dir, "shop/launch.jnlp"));
    assertTrue(jnlp, jnlp.indexOf("<jar href=\"../launch.jar\" />") > 0);
    assertTrue(jnlp, jnlp.indexOf("<application-desc main-class=\"app.Main\" />") > 0);
    assertTrue(jnlp, jnlp.indexOf("<vendor>Acme</vendor>") > 0);
    assertTrue(WizardDriver.read(new File(dir, "shop/launch.html")).indexOf("insertLink(\"launch.jnlp\",\"Launch it\");") > 0);
    // the jar is built by an archive node of the project
    String jpx = WizardDriver.read(project.getUrl().getFileObject());
    assertTrue(jpx, jpx.indexOf("<node name=\"launch\" type=\"Archive\">") > 0);
    WizardDriver.make();
  }
}
