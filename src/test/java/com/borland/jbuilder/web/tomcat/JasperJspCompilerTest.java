package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.ParseError;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.web.WebServerRunTest;
import com.borland.primetime.ide.Browser;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

/**
 * JSP compilation through the project's web server: Make runs Tomcat 4.0's JSP compiler, the real
 * Jasper 4.0.4 of the install folder, and compiles the servlet it generates.
 */
public class JasperJspCompilerTest extends TestCase
{
  public JasperJspCompilerTest(String name)
  {
    super(name);
  }

  public void testMakeCompilesAJspToAServletClass() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    // The install folder is set before the default configurations are attempted, so the engine
    // chosen below has a setup to use.
    WebServerRunTest.setInstallDir("tomcat40", WebServerRunTest.serverHome("tomcat40"));
    ServerManager.attemptDefaultConfigurations();
    JBProject project = WebServerRunTest.webProject("jspc");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");
    ProjectTestSupport.write(project.getProjectPath().getFileObject(), "shop/hello.jsp", "<html><body><%= 6 * 7 %></body></html>\n");
    ProjectTestSupport.open(browser, project);
    try {
      List problems = ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake);
      // Jasper wrote the servlet under Tomcat 4.0's class name (the path below the context root,
      // other characters in hex), and the Java build compiled it
      File servlet = new File(BuildUtil.getTempDirUrl(project).getFileObject(), ".jsp/shop/hello2ejspJSP.java");
      // The problems are the message, so a failed build shows why the expected line is missing.
      assertTrue(problems.toString(), ProjectTestSupport.read(servlet).indexOf("out.print( 6 * 7 );") >= 0);
      assertEquals("[]", problems.toString());
      assertTrue(new File(project.getPaths().getOutPath().getFileObject(), "jsp cache/shop/hello2ejspJSP.class").isFile());
    }
    finally {
      // Closed in finally, so a failed assert leaves no project open for the next test.
      ProjectTestSupport.close(browser, project);
    }
  }

  /** Jasper's parse errors become build errors at the JSP's line and column (counted from 1). */
  public void testJasperParseErrorsKeepTheirPosition() throws Exception
  {
    // This runs before getServerSetup, which needs the started IDE.
    IdeTestSupport.start();
    ParseError parser = new JasperJspCompiler(ServerManager.getServerSetup("Tomcat 4.0")).getParseError();
    BuildMessage m = parser.parseErrorLine("2002-05-02 11:02:48 - error-the file '/broken.jsp' generated the following parse"
        + " exception: org.apache.jasper.compiler.ParseException: /broken.jsp(1,0) Page directive: Invalid attribute, bogus", false);
    assertTrue(m.isError());
    assertEquals(2, m.getLineNumber());
    assertEquals(1, m.getColumnNumber());
    assertEquals("Page directive: Invalid attribute, bogus", m.getMessage());
    m = parser.parseErrorLine("2002-05-02 11:02:48 - error-the file '/broken.jsp' generated the following general exception: (4,10) bad tag", false);
    // A general exception's position is shifted the same way: (4,10) gives 5 and 11.
    assertEquals(5, m.getLineNumber());
    assertEquals(11, m.getColumnNumber());
    // A stack-trace line gives no message.
    assertNull(parser.parseErrorLine("\tat org.apache.jasper.JspC.main(JspC.java:803)", true));
    assertTrue(parser.parseErrorLine("java.io.FileNotFoundException: /a.jsp", true).isError());
  }
}
