/*
 * Runs a WebLogic 6.0 server for a project, using the paths and options of a WebLogic60Setup.
 * configure stores the project and server descriptor and creates the JSP source bridge. prepare
 * then writes the server configuration through ConfigXmlHelper and turns on JSP debugging in each
 * context's WebLogic descriptor. cleanup reverts those descriptors, and shutdown stops the server
 * with weblogic.Admin, so calls go constructor, configure, prepare, then cleanup.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerStarter;

import java.io.File;
import java.util.Map;

public class WebLogic60Starter implements ServerStarter {

  static final String DEFAULT_WEB_APP = "JBuilder_DefaultWebApp";

  private ServerDescriptor serverDescriptor;
  /**
   * Clones taken in prepare and left unchanged so cleanup can write them back; reset to empty
   * afterwards, so a second cleanup does nothing.
   */
  private ContextDescriptor[] contexts = ContextDescriptor.EMPTY_ARRAY;
  private WebLogic60Setup setup;
  private JBProject project;
  private JspSourceBridge jspSourceBridge;

  /**
   * keep this class internal to this starter
   */
  private ConfigXmlHelper xmlHelper = new ConfigXmlHelper();

  /**
   * Only contexts whose update() reports true lose the debug JSP parameters and are rewritten; the
   * server configuration helper is cleaned up after them.
   */
  public void cleanup() {
    // restore settings made to webapp descriptors
    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i].update()) {
        disableJspDebugging(contexts[i]);
        contexts[i].write();
      }
    }
    contexts = ContextDescriptor.EMPTY_ARRAY;

    xmlHelper.cleanup();
  }

  /**
   * Needs a non-empty system password, otherwise returns false without running anything. Runs
   * weblogic.Admin SHUTDOWN against host:port, e.g. localhost:7001, from the server working
   * directory and waits; returns true once it exits, false if launching or waiting throws.
   */
  public boolean shutdown() {
    boolean retval = false;
    if (setup.getSystemPassword() == null || setup.getSystemPassword().length() == 0) {
      return retval;
    }
    String classPath = setup.getClassPath();
    // On Windows, the whole class path is quoted when it has a space; each array element is already
    // a separate argument.
    if (File.separatorChar == '\\' && classPath.indexOf(" ") >= 0) {
      classPath = "\"" + classPath + "\"";
    }
    try {
      String shutdownCommand[] = new String[]{
        jdkBinPath(JavaProcess.getJavaLauncher()),
        "-classpath",
        classPath,
        "weblogic.Admin",
        "-url",
        String.valueOf(this.serverDescriptor.getHostName()) + ":" + this.serverDescriptor.getPort(),
        "SHUTDOWN",
        "-username",
        "system",
        "-password",
        setup.getSystemPassword()
      };

      Runtime.getRuntime().exec(shutdownCommand, null, this.getWorkingDir()).waitFor();
      return true;
    } catch (Exception fail) {
      fail.printStackTrace();
    }
    return retval;
  }

  /**
   * Builds a launcher path in the project JDK's bin folder; e.g. home C:/jdk on Windows with
   * command java gives C:\jdk\bin\java.
   */
  private String jdkBinPath(String command) {
    StringBuffer sb = new StringBuffer();
    sb.append(this.project.getPaths().getJDKPathSet().getHomePath().getFile().replace('/', File.separatorChar));
    sb.append(File.separatorChar);
    sb.append("bin");
    sb.append(File.separatorChar);
    sb.append(command);
    return sb.toString();
  }

  protected void disableJspDebugging(ContextDescriptor cd) {
    WebLogicXmlDescriptor clientSupport = WebLogicXmlSupport.findDescriptor(cd);
    Map jspparms = clientSupport.getJspParameters();
    jspparms.remove("compileFlags");
    jspparms.remove("keepgenerated");
  }

  /**
   * Makes WebLogic compile JSPs with -g and keep the generated source; disableJspDebugging removes
   * the same two keys.
   */
  protected void enableJspDebugging(ContextDescriptor cd) {
    WebLogicXmlDescriptor clientDescriptor = WebLogicXmlSupport.findDescriptor(cd);
    Map jspparms = clientDescriptor.getJspParameters();
    jspparms.put("compileFlags", "-g");
    jspparms.put("keepgenerated", "true");
  }

  /**
   * Uses two separate clone sets: contexts stays as taken for cleanup, contexts2 is changed now.
   * If writing the server configuration throws, it returns before any descriptor is touched.
   */
  public void prepare() {
    this.contexts = this.serverDescriptor.getClonedContexts();
    ContextDescriptor[] contexts2 = this.serverDescriptor.getClonedContexts();

    try {
      this.xmlHelper.prepare(this.setup, this.project.getProjectPath());
      this.xmlHelper.setPorts(this.serverDescriptor.getPort());

      // add any contexts we want to debug
      String contextRoot;
      for (int i = 0; i < contexts2.length; i++) {
        // The default context is registered under DEFAULT_WEB_APP and marked as the default web
        // app.
        if (contexts2[i].isDefaultContext()) {
          contextRoot = DEFAULT_WEB_APP;
          xmlHelper.setDefaultWebApp(contextRoot);
        } else {
          contextRoot = contexts2[i].getContextName();
        }
        xmlHelper.addWebApp(contextRoot, contexts2[i].getRootDir());
      }
      xmlHelper.write();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    for (int i = 0; i < contexts2.length; i++) {
      enableJspDebugging(contexts2[i]);
      contexts2[i].write();
    }
  }

  public JspSourceBridge getJspSourceBridge() {
    return this.jspSourceBridge;
  }

  public File getWorkingDir() {
    return new File(this.setup.getWorkingDirectory());
  }

  public String getArguments() {
    return this.setup.getArguments();
  }

  public String getMainClass() {
    return this.setup.getMainClass();
  }

  public String getVMParameters() {
    return setup.getVMParameters();
  }

  /**
   * Must run before prepare and shutdown, which use the project and server descriptor stored here.
   */
  public void configure(JBProject project, ServerDescriptor serverDescrip) {
    this.project = project;
    this.serverDescriptor = serverDescrip;
    this.jspSourceBridge = new WebLogic60JspSourceBridge(this.project, this.serverDescriptor, setup);
  }

  public WebLogic60Starter(WebLogic60Setup setup) {
    this.setup = setup;
  }

}
