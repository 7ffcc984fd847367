/*
 * Generates and manages a Tomcat 3.2 run for one project and server descriptor. configure must run
 * first: it sets the project, the descriptor, the "conf" directory and the per-port server XML
 * file. prepare builds a DOM (three loggers, a ContextManager with interceptors, HTTP and AJP12
 * connectors and one Context per web context) and writes it when the file is to be generated. It
 * then rewrites cloned web contexts so *.jsp runs through a debug Jasper servlet. cleanup undoes
 * that for the contexts kept by prepare, and shutdown launches a second JVM with "-stop" against
 * the same config file.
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
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Tomcat32Starter
    implements ServerStarter {
  private static final String jasperLogName = "JASPER_LOG";
  private static final String servletLogName = "servlet_log";
  private static final String tcLogName = "tc_log";
  private static final String reloadableAttr = "reloadable";
  private static final String docBaseAttr = "docBase";
  private static final String contextElement = "Context";
  private static final String valueAttr = "value";
  private static final String parameterElement = "Parameter";
  private static final String connectorElement = "Connector";
  private static final String classNameAttr = "className";
  private static final String requestInterceptorTag = "RequestInterceptor";
  private static final String contextInterceptorTag = "ContextInterceptor";
  private static final String workDirAttr = "workDir";
  private static final String homeAttr = "home";
  private static final String debugAttr = "debug";
  private static final String contextManagerElement = "ContextManager";
  private static final String verbosityLevelAttr = "verbosityLevel";
  private static final String customOutputAttr = "customOutput";
  private static final String pathAttr = "path";
  private static final String nameAttr = "name";
  private static final String loggerElement = "Logger";
  private static final String serverElement = "Server";
  private static final String shtmlServletName = "shtml";
  private static final String shtmlPattern = "*.shtml";
  /**
   * Read as pairs: the even index is the element tag, the odd index its className; 24 entries give
   * 12 interceptors, appended in this order.
   */
  private static final String interceptorDescriptors[] = new String[] {
                     "ContextInterceptor", "org.apache.tomcat.context.WebXmlReader", "ContextInterceptor"
                   , "org.apache.tomcat.context.LoaderInterceptor"
                   , "ContextInterceptor", "org.apache.tomcat.context.DefaultCMSetter"
                   , "ContextInterceptor", "org.apache.tomcat.context.WorkDirInterceptor"
                   , "RequestInterceptor", "org.apache.tomcat.request.SessionInterceptor"
                   , "RequestInterceptor", "org.apache.tomcat.request.SimpleMapper1"
                   , "RequestInterceptor", "org.apache.tomcat.request.InvokerInterceptor"
                   , "RequestInterceptor", "org.apache.tomcat.request.StaticInterceptor"
                   , "RequestInterceptor", "org.apache.tomcat.session.StandardSessionInterceptor"
                   , "RequestInterceptor", "org.apache.tomcat.request.AccessInterceptor"
                   , "RequestInterceptor", "org.apache.tomcat.request.SimpleRealm"
                   , "ContextInterceptor", "org.apache.tomcat.context.LoadOnStartupInterceptor"};
  private static final boolean enabled = false;
  private JspSourceBridge jspSourceBridge;
  private ServerDescriptor serverDescriptor;
  private JBProject project;
  private GeneratedFile serverFile;
  /**
   * Holds the contexts saved by prepare so cleanup can revert them; reset to the empty array after
   * cleanup.
   */
  private ContextDescriptor contexts[];
  private Document document;
  private GeneratedFile confDir;
  private Tomcat32Setup setup;

  /**
   * contexts starts empty so the cleanup loop has nothing to revert until prepare has run.
   */
  public Tomcat32Starter(Tomcat32Setup setup) {
    contexts = ContextDescriptor.EMPTY_ARRAY;
    this.setup = setup;
  }

  /**
   * Needs document to exist, so it is only called from buildDocument. docBase is the file path of
   * the context root directory, and reloadable is always "true".
   */
  private Element createContextElement(ContextDescriptor context) {
    Element contextElem = document.createElement(contextElement);
    contextElem.setAttribute(pathAttr, context.getContextPath());
    contextElem.setAttribute(docBaseAttr, context.getRootDir().getFile());
    contextElem.setAttribute(debugAttr, "0");
    contextElem.setAttribute(reloadableAttr, Boolean.TRUE.toString());
    return contextElem;
  }

  /**
   * Builds a PoolTcpConnector with two Parameter children, handler and port; port 8080 is written
   * as the string "8080".
   */
  private Element createConnectorElement(String handler, int port) {
    Element connectorElem = document.createElement(connectorElement);

    connectorElem.setAttribute(classNameAttr,
                               "org.apache.tomcat.service.PoolTcpConnector");

    Element handlerParamElem = document.createElement(parameterElement);
    handlerParamElem.setAttribute(nameAttr, "handler");
    handlerParamElem.setAttribute(valueAttr, handler);
    connectorElem.appendChild(handlerParamElem);

    Element portParamElem = document.createElement(parameterElement);
    portParamElem.setAttribute(nameAttr, "port");
    portParamElem.setAttribute(valueAttr, Integer.toString(port));
    connectorElem.appendChild(portParamElem);
    return connectorElem;
  }

  /**
   * buildDocument passes null when the matching console property is set, and in that case (or for
   * an empty path) the path attribute is left out.
   */
  private Element createLoggerElement(String name, String path, String level) {
    Element loggerElem = document.createElement(loggerElement);
    loggerElem.setAttribute(nameAttr, name);
    if (path != null && path.length() > 0)
      loggerElem.setAttribute(pathAttr, path);
    loggerElem.setAttribute(verbosityLevelAttr, level);
    return loggerElem;
  }

  private void buildDocument() throws IOException {
    // Example: a confDir parent of "/proj" gives home "/proj/" and workDir "/proj/work".
    String tomcatHome = confDir.getParent() +
                        String.valueOf(File.separatorChar);

    //==========================================================================
    // Construct DOM document
    //
    document = new DocumentImpl();
    document.appendChild(document.createComment(
        "This file, generated by JBuilder, may be deleted and regenerated at any time."));

    Element serverElem = document.createElement(serverElement);
    document.appendChild(serverElem);

    // Each logger gets its file path only when its console property is false; the level always
    // comes from TomcatLoggingPropertyGroup.
    serverElem.appendChild(createLoggerElement(tcLogName,
        TomcatLoggingPropertyGroup.tomcatConsole.
        getBoolean() ? null : TomcatLoggingPropertyGroup.tomcatFile.getValue(),
        TomcatLoggingPropertyGroup.tomcatLevel.getValue()));
    serverElem.appendChild(createLoggerElement(servletLogName,
        TomcatLoggingPropertyGroup.servletConsole.
        getBoolean() ? null : TomcatLoggingPropertyGroup.servletFile.getValue(),
        TomcatLoggingPropertyGroup.servletLevel.getValue()));
    serverElem.appendChild(createLoggerElement(jasperLogName,
        TomcatLoggingPropertyGroup.jasperConsole.
        getBoolean() ? null : TomcatLoggingPropertyGroup.jasperFile.getValue(),
        TomcatLoggingPropertyGroup.jasperLevel.getValue()));

    Element contextManagerElem = document.createElement(contextManagerElement);
    contextManagerElem.setAttribute(debugAttr, "0");
    contextManagerElem.setAttribute(homeAttr, tomcatHome);
    contextManagerElem.setAttribute(workDirAttr, tomcatHome + "work");
    serverElem.appendChild(contextManagerElem);

    // Walks the pairs of interceptorDescriptors, i=0 giving a ContextInterceptor for WebXmlReader,
    // i=11 one for LoadOnStartupInterceptor.
    for (int i = 0; i < interceptorDescriptors.length / 2; i++) {
      Element interceptorElem = document.createElement(
          interceptorDescriptors[i * 2]);
      interceptorElem.setAttribute(classNameAttr,
                                   interceptorDescriptors[i * 2 + 1]);
      contextManagerElem.appendChild(interceptorElem);
    }

    contextManagerElem.appendChild(createConnectorElement(
        "org.apache.tomcat.service.http.HttpConnectionHandler",
        serverDescriptor.getPort()));
    // The AJP12 connector takes the next port, so a descriptor port of 8080 uses 8080 for HTTP and
    // 8081 for AJP12.
    contextManagerElem.appendChild(createConnectorElement(
        "org.apache.tomcat.service.connector.Ajp12ConnectionHandler",
        serverDescriptor.getPort() + 1));

    // Uses the descriptor's own contexts, not the cloned ones that prepare edits.
    ContextDescriptor contextDescriptors[] = serverDescriptor.getContexts();
    for (int i = 0; i < contextDescriptors.length; i++) {
      contextManagerElem.appendChild(createContextElement(contextDescriptors[
          i]));
    }
  }

  /**
   * Only contexts whose update() returns true have the debugjsp servlet removed and are written
   * back.
   */
  public void cleanup() {
    confDir.cleanup();

    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i].update()) {
        disableJspDebugging(contexts[i]);
        contexts[i].write();
      }
    }

    contexts = ContextDescriptor.EMPTY_ARRAY;
  }

  /**
   * Runs "<JDK home>/bin/<launcher> -classpath <cp> org.apache.tomcat.startup.Tomcat -config
   * <server file> -stop" and waits for it. Any exception, including interruption, returns false;
   * otherwise it returns true whatever the exit code.
   */
  public boolean shutdown() {
    StringBuffer cmdLine = new StringBuffer();

    cmdLine.append(project.getPaths().getJDKPathSet().
                   getHomePath().getFile());
    cmdLine.append(File.separatorChar);
    cmdLine.append("bin");
    cmdLine.append(File.separatorChar);
    cmdLine.append(JavaProcess.getJavaLauncher());

    // A trailing path separator is added to the classpath, and on Windows the whole value is quoted
    // when it holds a space.
    String classpath = setup.getClassPath() +
        String.valueOf(File.pathSeparatorChar);
    // Example on Windows: "C:\a b\x.jar" becomes "\"C:\a b\x.jar;\"".
    if (File.separatorChar == '\\' && classpath.indexOf(" ") >= 0)
      classpath = "\"" + classpath + "\"";

    try {
      // A null environment and a null working directory (from getWorkingDir) make the child
      // inherit both from this process.
      Runtime.getRuntime().exec(new String[] {
                                cmdLine.toString(),
                                "-classpath", classpath
                                , "org.apache.tomcat.startup.Tomcat", "-config",
                                serverFile.getAbsolutePath(), "-stop"
      }, null, getWorkingDir()).waitFor();
    }
    catch (Exception e) {
      return false;
    }

    return true;
  }

  /**
   * Only a *.jsp mapping to a servlet named "debugjsp" is removed, so a project's own JSP servlet
   * stays.
   */
  protected void disableJspDebugging(ContextDescriptor context) {
    ServletDescriptor jspMapping = context.findServletMapping("*.jsp");
    if (jspMapping != null && "debugjsp".equals(jspMapping.getName())) {
      context.deleteServlet(jspMapping);
    }
  }

  /**
   * With no *.jsp mapping it adds a "debugjsp" Jasper servlet with classdebuginfo=true and maps
   * *.jsp to it. Otherwise it changes the mapped servlet's class and init parameters in place,
   * keeping its name, and its previous init parameters are replaced by this one-entry map.
   */
  protected void enableJspDebugging(ContextDescriptor context) {
    Map parameters = new HashMap();
    parameters.put("classdebuginfo", "true");
    String servletClass = "org.apache.jasper.servlet.JspServlet";

    ServletDescriptor jspMapping = context.findServletMapping("*.jsp");
    if (jspMapping == null) {
      ServletDescriptor jspServlet = new ServletDescriptor();
      jspServlet.setName("debugjsp");
      jspServlet.setServletClass(servletClass);
      jspServlet.setInitParameters(parameters);

      context.addServlet(jspServlet);
      context.getServletMappings().put("*.jsp", "debugjsp");
    }
    else {
      jspMapping.setServletClass(servletClass);
      jspMapping.setInitParameters(parameters);
    }
  }

  /**
   * Adds a servlet named "shtml" mapped to *.shtml whose docBase init parameter is the context
   * root. The echo loader class is chosen when the descriptor's isEchoHttp() is true.
   */
  protected void addShtmlGlue(ContextDescriptor context) {
    Map parameters = new HashMap();
    parameters.put(docBaseAttr, context.getRootDir().getFile());

    String servletClass = serverDescriptor.isEchoHttp() ?
        "com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho" :
        "com.borland.jbuilder.webserverglue.shtml.ShtmlLoader";

    ServletDescriptor shtmlServlet = new ServletDescriptor();
    shtmlServlet.setName(shtmlServletName);
    shtmlServlet.setServletClass(servletClass);
    shtmlServlet.setInitParameters(parameters);

    context.addServlet(shtmlServlet);
    context.getServletMappings().put(shtmlPattern, shtmlServletName);
  }

  public void prepare() {
    try {
      // The conf directory is created only when confDir.prepare() returns true.
      if (confDir.prepare()) {
        confDir.mkdirs();
      }

      // The server XML is rebuilt and written only when serverFile reports it should be generated.
      if (serverFile.isGenerate()) {
        buildDocument();

        BufferedOutputStream output = new BufferedOutputStream(new
            FileOutputStream(serverFile));
        try {
          OutputFormat format = new OutputFormat(document);
          format.setIndent(2);
          XMLSerializer serializer = new XMLSerializer(output, format);
          serializer.serialize(document);
        }
        finally {
          // Closing in finally releases the file even if serialization throws.
          output.close();
        }
      }

      // Two separate calls: the first array is kept for cleanup, the second is pruned, given JSP
      // debugging and written with write(false) here.
      contexts = serverDescriptor.getClonedContexts();
      ContextDescriptor clones[] = serverDescriptor.getClonedContexts();
      for (int i = 0; i < clones.length; i++) {
        PruneWebXml.pruneDebugJsp(clones[i]);
        enableJspDebugging(clones[i]);
        clones[i].write(false);
      }
    }
    catch (IOException ioe) {
      // An IOException is printed, and any later steps are skipped, such as the JSP-debugging
      // rewrite when the XML write fails.
      ioe.printStackTrace();
    }
  }

  public JspSourceBridge getJspSourceBridge() {
    return jspSourceBridge;
  }

  public File getWorkingDir() {
    // Null means the launched process, and the shutdown process, use the current working
    // directory.
    return null;
  }

  /**
   * A path with a space is quoted, e.g. "/my proj/conf/server8080.xml" becomes -config "/my
   * proj/conf/server8080.xml".
   */
  public String getArguments() {
    return serverFile.getAbsolutePath().indexOf(' ') >= 0 ?
        "-config \"" + serverFile.getAbsolutePath() + "\"" :
        "-config " + serverFile.getAbsolutePath();
  }

  public String getMainClass() {
    return "org.apache.tomcat.startup.Tomcat";
  }

  public String getVMParameters() {
    return "";
  }

  public void configure(JBProject project, ServerDescriptor descriptor) {
    this.project = project;
    this.serverDescriptor = descriptor;
    // "conf" sits directly under the project path, and its parent becomes Tomcat's home in
    // buildDocument.
    confDir = new GeneratedFile(project.getProjectPath().getFileObject(),
                                "conf");


    // Named after the port, e.g. port 8080 gives "server8080.xml", so servers on different ports
    // use separate config files.
    serverFile = new GeneratedFile(confDir,
        "server".concat(String.valueOf(String.valueOf(serverDescriptor.
        getPort()))).concat(".xml"));
    confDir.addFiles(new String[] {
                     "iis_redirect.reg-auto"
                     , "mod_jk.conf-auto"
                     , "obj.conf-auto"
                     , "tomcat-apache.conf"
                     , "uriworkermap.properties-auto"});

    // The JSP source bridge is created here per configure call and returned by getJspSourceBridge.
    jspSourceBridge = new Tomcat31JspSourceBridge(this.project,
                                                  this.serverDescriptor);
  }
}
