package com.borland.jbuilder.runtime;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Map;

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
    RunPropertyGroup.COMPILE_ON_RUN.setValue(project, "0");
    final File classes = RunTestSupport.compile(project);
    final Url url = new Url(RunTestSupport.file(project, "src/hi.html"));
    // The page's Run action reads the applet tag (the project's class path is empty here, so the
    // frame can't find the applet itself: see RunTestSupport.launch).
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        HTMLFileNode page = (HTMLFileNode)project.getNode(url);
        new AppletRunAction(page, "Run", 'R', "", null).actionPerformed(browser);
      }
    });
    assertTrue(RunTestSupport.waitForConsole(" com.borland.jbuilder.runtime.applet.AppletTestbed 200 100 app.Hi \"greeting\" \"hello", "Process finished"));
    final Map map = RunTestSupport.configuration(project, "");
    AppletRunner.CLASS.setValue(map, "app.Hi");
    AppletRunner.WIDTH.setValue(map, "200");
    AppletRunner.HEIGHT.setValue(map, "100");
    AppletRunner.PARAMETERS.setValues(map, new String[] {"greeting"});
    AppletRunner.PARAMETER_VALUES.setValues(map, new String[] {"hello there"});
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        new AppletRunner() {
          public String getClassPath(JBProject p, Map m) {
            return classes.getPath() + File.pathSeparator + super.getClassPath(p, m);
          }
        }.run(browser, project, map, false);
      }
    });
    try {
      assertTrue(RunTestSupport.waitForConsole("applet hello there 200x100", ""));
    }
    finally {
      RunTestSupport.stop();
    }
  }
}
