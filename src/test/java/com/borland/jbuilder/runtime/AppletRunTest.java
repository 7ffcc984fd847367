package com.borland.jbuilder.runtime;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;

import junit.framework.TestCase;

/** An applet of an HTML page, run in the IDE's own applet frame in a child VM. */
public class AppletRunTest extends TestCase
{
  public AppletRunTest(String name)
  {
    super(name);
  }

  public void testAppletOfHtmlPageRunsInTheAppletFrame() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = RunTestSupport.project("applet", new String[] {
      "app/Hi.java", "package app;\n\npublic class Hi extends java.applet.Applet {\n  public void start() {\n"
      + "    System.out.println(\"applet \" + getParameter(\"greeting\") + \" \" + getSize().width + \"x\" + getSize().height);\n  }\n}\n",
      "hi.html", "<html><body>\n<APPLET CODE=\"app.Hi.class\" WIDTH=200 height='100'>\n"
      + "<param name=greeting value=\"hello there\">\n</applet>\n</body></html>\n"});
    // The make must report no errors, or there is no app/Hi class for the frame to load.
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
    final Url url = new Url(RunTestSupport.file(project, "src/hi.html"));
    // The page's Run action reads the applet tag; the frame loads the applet from the project's class path.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        HTMLFileNode page = (HTMLFileNode)project.getNode(url);
        new AppletRunAction(page, "Run", 'R', "", null).actionPerformed(browser);
      }
    });
    try {
      // The testbed gets the tag's width and height (unquoted, single-quoted, any case) and each
      // param as a quoted name and value.
      assertTrue(RunTestSupport.waitForConsole(" com.borland.jbuilder.runtime.applet.AppletTestbed 200 100 app.Hi \"greeting\" \"hello", ""));
      assertTrue(RunTestSupport.waitForConsole("applet hello there 200x100", ""));
    }
    finally {
      // Ends the child VM even when a wait fails; otherwise the applet frame stays running.
      RunTestSupport.stop();
    }
  }
}
