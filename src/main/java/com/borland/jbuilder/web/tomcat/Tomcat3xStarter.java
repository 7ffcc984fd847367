/*
 * Starts and stops Tomcat 3.x for a project, passing the launch details as main class and
 * arguments. configure() must run first: it records the project and server descriptor, places conf
 * under the project path with a server file named by port, and creates the JSP source bridge.
 * prepare() writes the server XML when needed, keeps cloned contexts as originals, and rewrites
 * each context's web.xml with a debugging JSP servlet. cleanup() removes the conf directory and
 * writes back the originals that report a change.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.web.PruneWebXml;
import com.borland.primetime.util.GeneratedFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public abstract class Tomcat3xStarter implements ServerStarter {

  protected ContextDescriptor[] originalContexts =
      ContextDescriptor.EMPTY_ARRAY;
  protected GeneratedFile serverFile;
  protected GeneratedFile confDir;

  protected JspSourceBridge jspSourceBridge;
  protected ServerDescriptor descriptor;
  protected JBProject project;

  protected Tomcat3xSetup setup;

  /**
   * Each original whose update() returns true has its debug JSP entries pruned and is written
   * back; resetting to the empty array makes a repeated call skip the contexts.
   */
  public void cleanup() {
    confDir.cleanup();
    for (int i = 0; i < originalContexts.length; i++) {
      if (originalContexts[i].update()) {
        PruneWebXml.pruneDebugJsp(originalContexts[i]);
        originalContexts[i].write();
      }
    }
    originalContexts = ContextDescriptor.EMPTY_ARRAY;
  }

  /**
   * Runs the JDK's bin launcher with the setup's class path against the same config file plus
   * -stop, and blocks until that process exits; any exception, including an interrupted wait,
   * gives false.
   */
  public boolean shutdown() {
    StringBuffer launcher = new StringBuffer();
    launcher.append(project.getPaths().getJDKPathSet().getHomePath().getFile());
    launcher.append(File.separatorChar);
    launcher.append("bin");
    launcher.append(File.separatorChar);
    launcher.append(JavaProcess.getJavaLauncher());
    // The class path gets a trailing separator and is quoted on Windows when it contains a space.
    String cp = setup.getClassPath() + File.pathSeparatorChar;
    if (File.separatorChar == '\\' && cp.indexOf(" ") >= 0)
      cp = "\"" + cp + "\"";
    try {
      Process stopProcess = Runtime.getRuntime().exec(
          new String[] {
          launcher.toString(), "-classpath", cp,
          "org.apache.tomcat.startup.Tomcat", "-config",
          serverFile.getAbsolutePath(), "-stop"
          }
          , null
          , getWorkingDir()
          );
      stopProcess.waitFor();
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  protected String getJspServletClass() {
    return "org.apache.jasper.servlet.JspServlet";
  }

  /**
   * Both branches set the same compiler plugin parameter. Without a *.jsp mapping, a servlet named
   * debugjsp is added and mapped. Otherwise the mapped servlet keeps its name but gets the JSP
   * servlet class, and this parameter map replaces its own.
   */
  protected void enableJspDebugging(ContextDescriptor ctx) {
    Map jspParms = new HashMap();
    jspParms.put("jspCompilerPlugin",
        "com.borland.jbuilder.webserverglue.tomcat.jsp.JasperSunJavaCompiler");
    ServletDescriptor jspServlet = ctx.findServletMapping("*.jsp");
    if (jspServlet == null) {
      jspServlet = new ServletDescriptor();
      jspServlet.setName("debugjsp");
      jspServlet.setServletClass(getJspServletClass());
      jspServlet.setInitParameters(jspParms);
      ctx.addServlet(jspServlet);
      ctx.getServletMappings().put("*.jsp", "debugjsp");
    }
    else {
      jspServlet.setServletClass(getJspServletClass());
      jspServlet.setInitParameters(jspParms); // Overwrites any existing parms...
    }
  }

  private static final String SHTML_NAME = "shtml";
  private static final String SHTML_PATTERN = "*.shtml";

  /**
   * Serves *.shtml from the context root directory, using the echo loader when the descriptor asks
   * for HTTP echo.
   */
  protected void addShtmlGlue(ContextDescriptor ctx) {
    Map shtmlParms = new HashMap();
    shtmlParms.put("docBase", ctx.getRootDir().getFile());
    String servletClass = descriptor.isEchoHttp() ?
        "com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho" :
        "com.borland.jbuilder.webserverglue.shtml.ShtmlLoader";
    ServletDescriptor shtmlServlet = new ServletDescriptor();
    shtmlServlet.setName(SHTML_NAME);
    shtmlServlet.setServletClass(servletClass);
    shtmlServlet.setInitParameters(shtmlParms);
    ctx.addServlet(shtmlServlet);
    ctx.getServletMappings().put(SHTML_PATTERN, SHTML_NAME);
  }

  protected abstract Document generateServerXml();

  /**
   * Writes the subclass's document with a two-space indent, only when the generated file reports
   * it needs generating.
   */
  protected void prepareConfDir() throws IOException {
    if (serverFile.isGenerate()) {
      Document serverXml = generateServerXml();
      OutputStream serverOut = new BufferedOutputStream(new FileOutputStream(serverFile));
      OutputFormat format = new OutputFormat(serverXml);
      format.setIndent(2);
      BaseMarkupSerializer serializer = new XMLSerializer(serverOut, format);
      serializer.serialize(serverXml);
    }
  }

  /**
   * getClonedContexts is called twice so the saved originals and the edited contexts are separate
   * copies; an IOException from the conf steps skips the context rewrite and is only printed.
   */
  public void prepare() {
    try {
      if (confDir.prepare()) {
        confDir.mkdirs();
      }
      prepareConfDir();

      originalContexts = descriptor.getClonedContexts();
      ContextDescriptor[] contexts = descriptor.getClonedContexts();
      for (int i = 0; i < contexts.length; ++i) {
        PruneWebXml.pruneDebugJsp(contexts[i]);
        enableJspDebugging(contexts[i]);
        contexts[i].write(false);
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public JspSourceBridge getJspSourceBridge() {
    return jspSourceBridge;
  }

  /**
   * Null makes exec run the stop process in the current process's working directory.
   */
  public File getWorkingDir() {
    return null;
  }

  /**
   * A path containing a space is quoted, e.g. -config "/my proj/conf/server8080.xml".
   */
  public String getArguments() {
    if (serverFile.getAbsolutePath().indexOf(' ') >= 0)
      return new String("-config \"" + serverFile.getAbsolutePath() + "\"");
    else
      return "-config " + serverFile.getAbsolutePath();
  }

  public String getMainClass() {
    return "org.apache.tomcat.startup.Tomcat";
  }

  public String getVMParameters() {
    return "";
  }

  public void configure(JBProject project, ServerDescriptor descriptor) {
    this.project = project;
    this.descriptor = descriptor;
    // Port 8080 gives conf/server8080.xml, so servers on different ports get separate files.
    this.confDir = new GeneratedFile(project.getProjectPath().getFileObject(),
                                     "conf");
    this.serverFile = new GeneratedFile(confDir,
                                        "server" + this.descriptor.getPort() +
                                        ".xml");
    this.jspSourceBridge = new Tomcat31JspSourceBridge(this.project,
        this.descriptor);
  }

  public Tomcat3xStarter(Tomcat3xSetup setup) {
    this.setup = setup;
  }

}
