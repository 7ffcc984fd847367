package com.borland.jbuilder.web;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.jsp.JspHelper;
import com.borland.jbuilder.runtime.jsp.JspRunJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.jbuilder.wizard.webapp.WebAppWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * Web Run of a project's web application on each web server setup, the way the IDE runs it
 * (JspRunner with the project's server), against the stand-in servers and the install folders of
 * stubs/standin/make-webserver-home.sh: the page is fetched from the server, then the run's Stop
 * button stops it through the setup's shutdown command.
 */
public class WebServerRunTest extends TestCase
{
  public WebServerRunTest(String name)
  {
    super(name);
  }

  /** An install folder laid out by the stand-in script, made once per kind. */
  public static File serverHome(String kind) throws Exception
  {
    // The folder is made only when it is missing; an existing folder is reused as it is.
    File home = new File(System.getProperty("user.home"), "webserver-homes/" + kind);
    if (!home.isDirectory()) {
      // The script is given the folder or jar that holds Catalina's Bootstrap class.
      File classes = new File(org.apache.catalina.startup.Bootstrap.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      ProcessBuilder pb = new ProcessBuilder(new String[] {"sh", "stubs/standin/make-webserver-home.sh", kind, home.getPath(), classes.getPath()});
      // The script runs with the JAVA_HOME of this test's own VM.
      pb.environment().put("JAVA_HOME", System.getProperty("java.home"));
      Process p = pb.redirectErrorStream(true).start();
      // Standard error is merged into the output, which is read to the end before waitFor, so a
      // full pipe cannot stall the script. The output becomes the failure message.
      String out = read(p.getInputStream());
      assertEquals(out, 0, p.waitFor());
    }
    return home;
  }

  static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Reads to the end of the stream and closes it. The bytes are decoded with the platform
    // charset.
    in.transferTo(bytes);
    in.close();
    return bytes.toString();
  }

  /** A new project with one web application "shop" whose document root holds index.html. */
  public static JBProject webProject(String name) throws Exception
  {
    // The same name reuses the same folder under user.home. The page says "Served by <name>",
    // which the tests look for.
    File dir = new File(System.getProperty("user.home"), "projects/" + name);
    File docroot = new File(dir, "shop");
    new File(docroot, "WEB-INF").mkdirs();
    FileWriter w = new FileWriter(new File(docroot, "index.html"));
    w.write("<html><body>Served by " + name + "</body></html>\n");
    w.close();
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    WebAppWizard.createContext(project, "shop", new Url(docroot), new Url(new File(dir, "shop.war")), false);
    return project;
  }

  static int freePort()
  {
    // Both port and port + 1 must be free. The search steps by 2 from 18400 and never ends if none
    // is found.
    for (int port = 18400; ; port += 2)
      if (portFree(port) && portFree(port + 1))
        return port;
  }

  static boolean portFree(int port)
  {
    try {
      // Binding and closing a ServerSocket tests whether the port is in use. Any exception counts
      // as not free.
      new ServerSocket(port).close();
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  /** The install folder as the Tomcat setups' paths page stores it, relative to the IDE's root. */
  public static void setInstallDir(String group, File home)
  {
    new GlobalProperty(group, "install.dir", "").setValue(PropertyManager.getInstallRootUrl().getRelativePath(new Url(home)));
  }

  /** The WebLogic setups' Configure: the folder is chosen in the IDE's directory chooser. */
  static boolean configure(final ServerSetup setup, File home) throws Exception
  {
    // result[1] marks that configure has returned, and result[0] holds its answer.
    final boolean[] result = {false, false};
    // configure runs later on the event thread. The modal dialogs it opens keep pumping events, so
    // the runnables below still run while they are up.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        result[0] = setup.configure();
        result[1] = true;
      }
    });
    final Url url = new Url(home);
    // Gives up after 20 seconds, looking for dialogs every 100 ms.
    for (long end = System.currentTimeMillis() + 20000; !result[1]; Thread.sleep(100)) {
      assertTrue("configure did not end", System.currentTimeMillis() < end);
      final Window[] windows = Window.getWindows();
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof UrlChooser && windows[i].isShowing())
              ((UrlChooser)windows[i]).closeChooser(new Url[] {url});
            // "Choose another folder?" after a failed check: no.
            else if (windows[i] instanceof JDialog && windows[i].isShowing()
                     && ((JDialog)windows[i]).getContentPane().getComponent(0) instanceof JOptionPane)
              ((JOptionPane)((JDialog)windows[i]).getContentPane().getComponent(0)).setValue(new Integer(JOptionPane.NO_OPTION));
          }
        }
      });
    }
    return result[0];
  }

  static Map runConfiguration(int port)
  {
    Map map = new HashMap();
    RunConfiguration.RUNNABLE_TYPE.setValue(map, JspRunner.class.getName());
    JspRunner.LAUNCH_URI.setValue(map, "/shop/index.html");
    JspRunner.PORTNO.setValue(map, String.valueOf(port));
    // With SEARCHPORT off, the run is expected on exactly this port, which fetchAndStop polls.
    JspRunner.SEARCHPORT.setValue(map, "false");
    return map;
  }

  /** The file's text once it is without the text, or after 5 seconds. */
  static String readWithout(File file, String text) throws Exception
  {
    // Re-reads every 100 ms. The text is returned after 5 seconds even if it still holds the
    // string, so callers must assert on it.
    String content = read(new java.io.FileInputStream(file));
    for (long end = System.currentTimeMillis() + 5000; content.indexOf(text) >= 0 && System.currentTimeMillis() < end; ) {
      Thread.sleep(100);
      content = read(new java.io.FileInputStream(file));
    }
    return content;
  }

  /** The content of the file given to fetchAndStop while the server was up. */
  static String whileUp;

  /** Fetches /shop/index.html, then the pages at paths, from the server started by start, then clicks Stop. */
  static String fetchAndStop(final Browser browser, Runnable start, int port, File watched, String[] paths) throws Exception
  {
    // start runs on the event thread. The first page is polled every 200 ms for up to 30 seconds.
    IdeTestSupport.onEventThread(start);
    try {
      URL url = new URL("http://localhost:" + port + "/shop/index.html");
      for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
        String answer;
        try {
          HttpURLConnection c = (HttpURLConnection)url.openConnection();
          if (c.getResponseCode() == 200) {
            // The watched file is read at the first 200, while the server is certain to be up.
            whileUp = watched != null ? read(new java.io.FileInputStream(watched)) : null;
            String pages = read(c.getInputStream());
            for (int i = 0; i < paths.length; i++) {
              // Paths resolve against /shop/index.html, so "square.jsp?n=11" becomes
              // /shop/square.jsp?n=11.
              c = (HttpURLConnection)new URL(url, paths[i]).openConnection();
              // getInputStream throws for status 400 and above, so error pages such as a JSP's
              // parse error are read from the error stream.
              pages += read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
            }
            return pages;
          }
          answer = "HTTP " + c.getResponseCode();
        }
        catch (java.io.IOException ex) {
          answer = ex.toString();
        }
        if (System.currentTimeMillis() > end)
          fail(answer + "\n" + text(browser.getMessageView()));
      }
    }
    finally {
      // Stop is clicked even when fetching failed, so the server does not outlive the test. The
      // test waits up to 10 seconds for Stop to be enabled.
      final AbstractButton[] stop = new AbstractButton[1];
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          stop[0] = findStop(browser.getMessageView());
        }
      });
      assertNotNull("no Stop button:\n" + text(browser.getMessageView()), stop[0]);
      for (long end = System.currentTimeMillis() + 10000; !stop[0].isEnabled(); Thread.sleep(100))
        assertTrue("Stop stays disabled", System.currentTimeMillis() < end);
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          stop[0].doClick();
        }
      });
      // A port that can be bound again is taken as a stopped server; the wait lasts up to 20
      // seconds.
      for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !portFree(port); )
        Thread.sleep(200);
      assertTrue("server still up:\n" + text(browser.getMessageView()), portFree(port));
    }
  }

  /** Web Run of the project on a server, as the IDE does it. */
  static String webRun(final JBProject project, String server, File watched, String[] paths) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    // WebServerPropertyGroup.setWebServer also sets up the project's Servlet library (Pro).
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, server);
    int port = freePort();
    final Map map = runConfiguration(port);
    return fetchAndStop(browser, new Runnable() {
      public void run() {
        new JspRunner().run(browser, project, map, false);
      }
    }, port, watched, paths);
  }

  /** The texts of the message view: the servers' command lines and output. */
  static String text(Container c)
  {
    StringBuffer sb = new StringBuffer();
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JTextComponent)
        sb.append(((JTextComponent)children[i]).getText()).append('\n');
      else if (children[i] instanceof Container)
        sb.append(text((Container)children[i]));
    }
    return sb.toString();
  }

  /**
   * Depth-first search for the first showing button whose action's class name ends in
   * ".StopAction".
   */
  static AbstractButton findStop(Container c)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof AbstractButton && children[i].isShowing() && ((AbstractButton)children[i]).getAction() != null
          && ((AbstractButton)children[i]).getAction().getClass().getName().endsWith(".StopAction"))
        return (AbstractButton)children[i];
      if (children[i] instanceof Container) {
        AbstractButton b = findStop((Container)children[i]);
        if (b != null)
          return b;
      }
    }
    return null;
  }

  /** Web Run on a Tomcat whose install folder was set on its paths page before. */
  static String tomcatRun(String server, String group, String kind, String[] paths) throws Exception
  {
    IdeTestSupport.start();
    setInstallDir(group, serverHome(kind));
    // Runs after setInstallDir, so the setups pick up the new folder.
    ServerManager.attemptDefaultConfigurations();
    assertTrue(server, ServerManager.getServerSetup(server).isConfigured());
    JBProject project = webProject(kind);
    ProjectTestSupport.write(project.getProjectPath().getFileObject(), "shop/square.jsp",
        "<% int n = Integer.parseInt(request.getParameter(\"n\")); %>Square: <%= n * n %>\n");
    return webRun(project, server, null, paths);
  }

  public void testTomcat31() throws Exception
  {
    // 11 × 11 = 121; in the next test, 12 × 12 = 144.
    String out = tomcatRun("Tomcat 3.1", "tomcat", "tomcat31", new String[] {"square.jsp?n=11"});
    assertTrue(out, out.indexOf("Served by tomcat31") >= 0);
    assertTrue(out, out.indexOf("Square: 121") >= 0);
  }

  public void testTomcat32() throws Exception
  {
    String out = tomcatRun("Tomcat 3.2", "tomcat32", "tomcat32", new String[] {"square.jsp?n=12"});
    assertTrue(out, out.indexOf("Served by tomcat32") >= 0);
    assertTrue(out, out.indexOf("Square: 144") >= 0);
  }

  public void testTomcat40() throws Exception
  {
    String out = tomcatRun("Tomcat 4.0", "tomcat40", "tomcat40", new String[0]);
    assertTrue(out, out.indexOf("Served by tomcat40") >= 0);
  }

  /**
   * A servlet and JSPs of the project, run on Tomcat 4.0 after the project's Make: the pages they
   * compute from the request, and Jasper's parse error for a broken JSP.
   */
  public void testServletAndJspPagesOnTomcat40() throws Exception
  {
    IdeTestSupport.start();
    setInstallDir("tomcat40", serverHome("tomcat40"));
    ServerManager.attemptDefaultConfigurations();
    JBProject project = webProject("pages");
    File dir = project.getProjectPath().getFileObject();
    ProjectTestSupport.write(dir, "src/shop/Hello.java", "package shop;\n\nimport javax.servlet.http.*;\n\n"
        + "public class Hello extends HttpServlet {\n  protected void doGet(HttpServletRequest request, HttpServletResponse response)\n"
        + "      throws java.io.IOException {\n    response.getWriter().println(\"Hello, \" + request.getParameter(\"name\"));\n  }\n}\n");
    ProjectTestSupport.write(dir, "shop/WEB-INF/web.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\""
        + " \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app><servlet><servlet-name>hello</servlet-name><servlet-class>shop.Hello</servlet-class>"
        + "</servlet><servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping></web-app>\n");
    ProjectTestSupport.write(dir, "shop/square.jsp", "<% int n = Integer.parseInt(request.getParameter(\"n\")); %>Square: <%= n * n %>\n");
    // The web server page's choice, which gives the project the server's Servlet library.
    WebServerPropertyGroup.setWebServer(project, "Tomcat 4.0");
    ProjectTestSupport.open(IdeTestSupport.browser(), project);
    WizardDriver.make();
    // broken.jsp is written after Make, so only the server's own JSP compile meets it.
    ProjectTestSupport.write(dir, "shop/broken.jsp", "<html>\n<% int n = 1;\n");
    String out = webRun(project, "Tomcat 4.0", null, new String[] {"hello?name=Ann", "square.jsp?n=12", "broken.jsp"});
    assertTrue(out, out.indexOf("Hello, Ann") >= 0);
    assertTrue(out, out.indexOf("Square: 144") >= 0);
    assertTrue(out, out.indexOf("/broken.jsp(2,0) Unterminated &lt;% tag") >= 0);
  }

  /** A folder without the server's start classes is not taken as the server's install folder. */
  public void testFolderWithoutTheServerIsRefused() throws Exception
  {
    IdeTestSupport.start();
    ServerSetup setup = ServerManager.getServerSetup("Tomcat 4.0");
    File empty = new File(System.getProperty("user.home"), "webserver-homes/empty");
    new File(empty, "bin").mkdirs();
    // The setup checks again only after a configuration of a later millisecond than its last check.
    try {
      setInstallDir("tomcat40", empty);
      Thread.sleep(5);
      // A folder with bin but without the server's classes must be refused.
      assertTrue(!setup.attemptDefaultConfiguration());
    }
    finally {
      setInstallDir("tomcat40", serverHome("tomcat40"));
    }
    // Same millisecond rule as above, for the restored folder.
    Thread.sleep(5);
    assertTrue(setup.attemptDefaultConfiguration());
  }

  public void testWebLogic60() throws Exception
  {
    IdeTestSupport.start();
    assertTrue(configure(ServerManager.getServerSetup("WebLogic 6.0"), serverHome("weblogic60")));
    JBProject project = webProject("weblogic60");
    File weblogicXml = new File(project.getProjectPath().getFileObject(), "shop/WEB-INF/weblogic.xml");
    FileWriter w = new FileWriter(weblogicXml);
    // pageCheckSeconds is the user's own parameter, which must survive the run.
    w.write("<weblogic-web-app><jsp-descriptor><jsp-param><param-name>pageCheckSeconds</param-name>"
            + "<param-value>1</param-value></jsp-param></jsp-descriptor></weblogic-web-app>");
    w.close();
    String out = webRun(project, "WebLogic 6.0", weblogicXml, new String[0]);
    assertTrue(out, out.indexOf("Served by weblogic60") >= 0);
    // The run's JSP debugging options are in weblogic.xml while the server runs, and taken out
    // again when it has stopped; the user's own stay.
    String run = whileUp.replaceAll(">\\s+<", "><");
    assertTrue(run, run.indexOf("<param-name>compileFlags</param-name><param-value>-g</param-value>") >= 0);
    assertTrue(run, run.indexOf("<param-name>pageCheckSeconds</param-name><param-value>1</param-value>") >= 0);
    String after = readWithout(weblogicXml, "compileFlags");
    assertTrue(after, after.indexOf("compileFlags") < 0 && after.indexOf("pageCheckSeconds") >= 0);
    // and the domain's config.xml has its port back, without the run's application
    String config = readWithout(new File(serverHome("weblogic60"), "config/mydomain/config.xml"), "JBuilder_WebRun");
    assertTrue(config, config.indexOf("JBuilder_WebRun") < 0 && config.indexOf("ListenPort=\"7001\"") >= 0);
  }

  /**
   * The project's Make with WebLogic 6.0 as its web server: weblogic.jspc writes a JSP's servlet
   * source, which the build compiles, and a JSP's error is reported on its line.
   */
  public void testWebLogic60JspBuild() throws Exception
  {
    IdeTestSupport.start();
    assertTrue(configure(ServerManager.getServerSetup("WebLogic 6.0"), serverHome("weblogic60")));
    JBProject project = webProject("wljspc");
    File dir = project.getProjectPath().getFileObject();
    ProjectTestSupport.write(dir, "shop/hello.jsp", "<html><body>\n<% int n = 6; %>\n<%= n * 7 %>\n</body></html>\n");
    WebServerPropertyGroup.setWebServer(project, "WebLogic 6.0");
    ProjectTestSupport.open(IdeTestSupport.browser(), project);
    WizardDriver.make();
    // Make leaves the compiled page class under WEB-INF.
    assertTrue(new File(dir, "shop/WEB-INF/_tmp_war_myserver_myserver_shop/jsp_servlet/_hello.class").isFile());
    ProjectTestSupport.write(dir, "shop/broken.jsp", "<html>\n<%@ page bogus=\"x\" %>\n");
    try {
      // A build error surfaces as the AssertionFailedError caught below. Returning normally fails
      // the test.
      WizardDriver.make();
      fail("no error reported");
    }
    catch (junit.framework.AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().indexOf("broken.jsp:2: Page directive: Invalid attribute, bogus") >= 0);
    }
  }

  /**
   * WebLogic 5.1's setup needs the server's licence file, which the stand-in folder does not
   * have, so JspRunner would not start it: its starter runs here as JspRunner runs it.
   */
  public void testWebLogic51BelowItsLicenceCheck() throws Exception
  {
    IdeTestSupport.start();
    ServerSetup setup = ServerManager.getServerSetup("WebLogic 5.1");
    // configure is expected to fail here, with any "choose another folder" prompt answered no.
    assertTrue(!configure(setup, serverHome("weblogic51")));
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = webProject("weblogic51");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "WebLogic 5.1");
    int port = freePort();
    final Map map = runConfiguration(port);
    // The descriptor and starter are built by hand, the way JspRunner builds them.
    final ServerDescriptor descriptor = new ServerDescriptor(project, map, "localhost", port, false);
    final ServerStarter starter = setup.newStarter();
    starter.configure(project, descriptor);
    String out = fetchAndStop(browser, new Runnable() {
      public void run() {
        JspRunner runner = new JspRunner();
        JspRunJavaProcessTracker tracker = new JspRunJavaProcessTracker(new JspHelper(descriptor, "/shop/index.html", "",
            project, browser, new String[0], false, starter, null));
        tracker.configureJavaProcess(browser, project, starter.getMainClass(), "http://localhost:" + descriptor.getPort(),
            runner.getClassPath(project, map), JavaProcess.insertAfterMustBeFirstVMParameters(
            runner.getVMParameters(project, map), starter.getVMParameters()), starter.getArguments(), null, starter.getWorkingDir());
        tracker.startJavaProcess();
      }
    }, port, null, new String[0]);
    assertTrue(out, out.indexOf("Served by weblogic51") >= 0);
  }
}
