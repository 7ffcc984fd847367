package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.debugger.DebugInfoManager;
import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.web.WebServerRunTest;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.runtime.RunConfiguration;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Web Debug: the project's web server (the Tomcat 4.0 stand-in of make-webserver-home.sh) runs
 * in a debug VM under JDI, serves the web application, and Reset stops it through its shutdown.
 * The web run itself is WebServerRunTest's; Web Debug is behind the Pro check, so JspRunner is
 * made here as its OpenTool would make it.
 */
public class JspDebugTest extends TestCase
{
  public JspDebugTest(String name)
  {
    super(name);
  }

  public void testWebDebugServesAndResetStopsTheServer() throws Exception
  {
    IdeTestSupport.start();
    WebServerRunTest.setInstallDir("tomcat40", WebServerRunTest.serverHome("tomcat40"));
    ServerManager.attemptDefaultConfigurations();
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = WebServerRunTest.webProject("webdebug");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");
    // Port 0 lets the OS pick a free port; it is closed at once so the server can bind it. Another
    // process could take it in between.
    ServerSocket socket = new ServerSocket(0);
    final int port = socket.getLocalPort();
    socket.close();
    final Map map = new HashMap();
    RunConfiguration.RUNNABLE_TYPE.setValue(map, JspRunner.class.getName());
    JspRunner.LAUNCH_URI.setValue(map, "/shop/index.html");
    JspRunner.PORTNO.setValue(map, String.valueOf(port));
    // With searching off the runner uses exactly this port, so the URL below and the rebind check
    // after Reset both rely on it.
    JspRunner.SEARCHPORT.setValue(map, "false");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        new JspRunner().run(browser, project, map, true);
      }
    });
    // One-element array so the anonymous Condition can hand the page back to the test.
    final String[] page = new String[1];
    try {
      // Polls for up to 60 seconds. Any exception, such as a refused connection while the server
      // is still starting, counts as not ready yet.
      assertTrue(RunTestSupport.waitFor(60000, new RunTestSupport.Condition() {
        public boolean holds() {
          try {
            HttpURLConnection c = (HttpURLConnection)new URL("http://localhost:" + port + "/shop/index.html").openConnection();
            page[0] = new String(c.getInputStream().readAllBytes());
            return true;
          }
          catch (Exception ex) {
            return false;
          }
        }
      }));
      assertTrue(page[0], page[0].indexOf("Served by webdebug") >= 0);
      assertTrue(DebugJavaProcessTracker.getCurrent() instanceof JspDebugJavaProcessTracker);
      assertTrue(DebugInfoManager.isDebuggingAndCanPause());
    }
    finally {
      // Runs even when an assertion fails, so the debug VM never outlives the test holding the
      // port.
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          // Reset only while a session is still debugging.
          if (DebugInfoManager.isDebugging())
            DebugJavaProcessTracker.getCurrent().reset();
        }
      });
    }
    // The port can be bound again only once the server has let it go. Together with the end of
    // debugging, this shows Reset stopped both the server and the session.
    assertTrue(RunTestSupport.waitFor(30000, new RunTestSupport.Condition() {
      public boolean holds() {
        try {
          new ServerSocket(port).close();
          return !DebugInfoManager.isDebugging();
        }
        catch (Exception ex) {
          return false;
        }
      }
    }));
  }
}
