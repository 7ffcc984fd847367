package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.JspBuildTask;
import com.borland.jbuilder.build.ParseError;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.web.WebServerRunTest;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * JSP compilation through the project's web server: the JSP build task (added by JspBuilder in
 * the Pro edition, here directly) runs Tomcat 4.0's JSP compiler, the real Jasper 4.0.4 of the
 * install folder, and compiles the servlet it generates.
 */
public class JasperJspCompilerTest extends TestCase
{
  public JasperJspCompilerTest(String name)
  {
    super(name);
  }

  private StringBuffer problems = new StringBuffer();

  private void build(JBProject project, String name, String jsp) throws Exception
  {
    File file = new File(project.getProjectPath().getFileObject(), "shop/" + name);
    FileWriter w = new FileWriter(file);
    w.write(jsp);
    w.close();
    // The JSP node type is registered in the Pro edition.
    BuildProcess process = new BuildProcess(new JspFileNode(project, project, new Url(file)));
    JspBuildTask task = new JspBuildTask(project);
    task.addBuildSource(new Url(file));
    process.getBuildTaskList().add(task);
    process.addBuildListener(new BuildAdapter() {
      public void buildProblem(BuildProcess process, Project project, Url url, boolean isError, String description, int line, int column, String helpTopic) {
        problems.append(isError ? "error " : "warning ").append(line).append(':').append(column).append(' ').append(description).append('\n');
      }
      public void buildMessage(BuildProcess process, String message, String text) {
        problems.append(message).append(": ").append(text).append('\n');
      }
      public void buildStatus(BuildProcess process, String statusText, boolean counted) {
        problems.append("status ").append(statusText).append('\n');
      }
    });
    process.build(false);
  }

  public void testJspCompilesToAServletClass() throws Exception
  {
    IdeTestSupport.start();
    WebServerRunTest.setInstallDir("tomcat40", WebServerRunTest.serverHome("tomcat40"));
    ServerManager.attemptDefaultConfigurations();
    JBProject project = WebServerRunTest.webProject("jspc");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");

    build(project, "hello.jsp", "<html><body><%= 6 * 7 %></body></html>\n");
    // Jasper wrote the servlet under Tomcat 4.0's class name (the path below the context root,
    // other characters in hex) and the build handed it to the Java build ...
    File servlet = new File(BuildUtil.getTempDirUrl(project).getFileObject(), ".jsp/shop/hello2ejspJSP.java");
    assertTrue(problems.toString(), ProjectTestSupport.read(servlet).indexOf("out.print( 6 * 7 );") >= 0);
    assertTrue(problems.toString(), problems.indexOf("status Compiling hello2ejspJSP.java") >= 0);
    // ... which the licence's integrity check leaves without the Java class library.
    assertTrue(problems.toString(), problems.indexOf("java/lang/Object.class not found") >= 0);

  }

  /** Jasper's parse errors become build errors at the JSP's line and column (counted from 1). */
  public void testJasperParseErrorsKeepTheirPosition() throws Exception
  {
    IdeTestSupport.start();
    ParseError parser = new JasperJspCompiler(ServerManager.getServerSetup("Tomcat 4.0")).getParseError();
    BuildMessage m = parser.parseErrorLine("2002-05-02 11:02:48 - error-the file '/broken.jsp' generated the following parse"
        + " exception: org.apache.jasper.compiler.ParseException: /broken.jsp(1,0) Page directive: Invalid attribute, bogus", false);
    assertTrue(m.isError());
    assertEquals(2, m.getLineNumber());
    assertEquals(1, m.getColumnNumber());
    assertEquals("Page directive: Invalid attribute, bogus", m.getMessage());
    assertNull(parser.parseErrorLine("\tat org.apache.jasper.JspC.main(JspC.java:803)", true));
    assertTrue(parser.parseErrorLine("java.io.FileNotFoundException: /a.jsp", true).isError());
  }
}
