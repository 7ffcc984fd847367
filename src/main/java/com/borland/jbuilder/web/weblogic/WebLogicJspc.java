/*
 * Adapts weblogic.jspc to the IDE's per-file JSP build. It builds the jspc arguments for one JSP
 * so that the generated source is kept and NadaJavac serves as the compiler class. The class path
 * it supplies is the server class path plus NadaJavac. Class names and output folders come from
 * the JSP source bridge of a starter created in configure, so configure must run before those
 * methods. The constructor sets ready from the setup's configuration state, and the nested parser
 * turns jspc output lines into build messages.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.JspBuildTask;
import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.build.ParseError;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.primetime.util.Classes;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

public class WebLogicJspc implements JspCompiler {
  protected static final String[] EMPTY_ARRAY = new String[0];
  /**
   * Taken from the starter in configure by a cast, so getJavaClassTargetDirectory needs configure
   * to have run.
   */
  protected WebLogic51JspSourceBridge sourceBridge;
  protected ServerDescriptor serverDescriptor;
  protected JBProject jbProject;
  protected ParseError parseError = new JspcParseError();
  protected boolean ready;
  protected ServerStarter serverStarter;
  protected ServerSetup serverSetup;

  public JspSourceBridge getJspSourceBridge() {
    return sourceBridge;
  }

  public ParseError getParseError() {
    return parseError;
  }

  /**
   * Takes the JSP path relative to its context root, URL-decodes it and adds a leading slash; e.g.
   * root /web and /web/sub/a%20b.jsp give "/sub/a b.jsp" for jspToClass.
   */
  public String getJavaClassName(Url jspFile) {
    Url contextRoot = JspBuildTask.getContextRoot(jbProject, jspFile);
    String contextPath = Url.URL_ENCODING.decode(contextRoot.getRelativePath(jspFile));
    return WebLogic51JspSourceBridge.jspToClass('/' + contextPath);
  }

  /**
   * Generated source and classes share the source bridge's work directory for the context.
   */
  public Url getJavaSourceTargetDirectory(Url jspFile) {
    return getJavaClassTargetDirectory(jspFile);
  }

  /**
   * Cached NadaJavac class shared by getJspCompilerArguments and getClassPath; loaded on first
   * use, with a missing class turned into NoClassDefFoundError.
   */
  static Class nadaJavacClass;
  public Url getJavaClassTargetDirectory(Url jspFile) {
    String contextPath = JspBuildTask.getContextPath(jbProject, jspFile);
    return new Url("file", sourceBridge.getWorkDir(contextPath));
  }

  public String[] getJspCompilerArgumentsForWebApp(Url webXmlFile, Url output) {
    throw new UnsupportedOperationException("WebApp compilation not implemented");
  }

  /**
   * E.g. output /out, context root /web and JSP /web/a.jsp give -d "/out" -docroot "/web"
   * -keepgenerated -compilerclass followed by the NadaJavac class name and "/web/a.jsp", each path
   * wrapped in double quotes.
   */
  public String[] getJspCompilerArguments(Url contextPath, Url output) {

    ArrayList args = new ArrayList();
    Url contextRoot = JspBuildTask.getContextRoot(jbProject, contextPath);

    args.add("-d");
    args.add('"' + output.getFile() + '"');

    args.add("-docroot");
    args.add('"' + contextRoot.getFile() + '"');

    args.add("-keepgenerated");

    // use the NadaJavac compiler class
    args.add("-compilerclass");
    Class c = nadaJavacClass;
    if (c == null) {
      try {
        c = nadaJavacClass =
          Class.forName("com.borland.jbuilder.webserverglue.weblogic.jsp.NadaJavac");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    args.add(c.getName());

    args.add('"' + contextPath.getFile() + '"');
    return (String[]) args.toArray(new String[args.size()]);
  }

  public String getJspCompilerMainClass() {
    return "weblogic.jspc";
  }

  public String[] getJspCompilerVMParametersForWebApp(Url webXmlFile, Url output) {
    throw new UnsupportedOperationException("WebApp compilation not implemented");
  }

  public String[] getJspCompilerVMParameters(Url contextPath, Url output) {
    return EMPTY_ARRAY;
  }

  /**
   * Server class path, a path separator, then the class path root holding NadaJavac, loaded here
   * if no earlier call cached it.
   */
  public String getClassPath() {
    return
      serverSetup.getClassPath() +
      File.pathSeparatorChar +
      Classes.getRootEntryFromClasspath(
      (nadaJavacClass == null ?
       (nadaJavacClass = loadClass("com.borland.jbuilder.webserverglue.weblogic.jsp.NadaJavac")) : nadaJavacClass));
  }

  /**
   * False, matching the web-app methods that throw UnsupportedOperationException.
   */
  public boolean isWebAppCompiler() {
    return false;
  }

  /**
   * Creates a fresh starter on each call and keeps its JSP source bridge.
   */
  public void configure(JBProject project, ServerDescriptor descrip) {
    this.jbProject = project;
    this.serverDescriptor = descrip;
    serverStarter = serverSetup.newStarter();
    serverStarter.configure(this.jbProject, this.serverDescriptor);
    sourceBridge = (WebLogic51JspSourceBridge) serverStarter.getJspSourceBridge();
    return;
  }

  public boolean isReady() {
    return this.ready;
  }

  public WebLogicJspc(ServerSetup setup) {
    this.serverSetup = setup;
    this.ready = true;
    // The default configuration is tried only when the setup is not already configured; ready
    // turns false only when both fail.
    if (!serverSetup.isConfigured() && !serverSetup.attemptDefaultConfiguration()) {
      this.ready = false;
    }
  }
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  protected static class JspcParseError implements ParseError {

    /**
     * Turns one line of jspc output into a build message, or null to drop it. A line takes the
     * numbered branch when "(line " is at its very start, or later in a line that starts with
     * "Error: ".
     */
    public BuildMessage parseErrorLine(String line, boolean nl) {
      String token = "at ";
      String quotedErrorToken = "Error: ";
      String errorToken = "(line ";
      BuildMessage msg = null;
      int errorIndex = line.indexOf(errorToken);

      // first, analyze for line-numbered error
      if (!(errorIndex == 0 || errorIndex > 0 && line.startsWith(quotedErrorToken))) {
        // Stack frame lines starting with "at ", jspc status lines and lines starting with " /"
        // are dropped.
        if (line.trim().startsWith(token)) {
          return null;
        }
        if (line.startsWith("[jspc]") || line.startsWith("Error: [jspc]:")) {
          return null;
        }
        if (line.startsWith(" /")) {
          return null;
        }
        // Lines naming an exception or error keep their full text with code 2; any other line
        // becomes a plain message.
        if (line.indexOf("Exception:") >= 0 || line.indexOf("Error:") >= 0) {
          return new BuildMessage(line, 2);
        } else if (line.indexOf("Could not load TagExtraInfo") >= 0){
          // keep only the part of the line starting at the TagExtraInfo message
          return new BuildMessage(line.substring(line.indexOf("Could not load TagExtraInfo")), 2);
        }
        return new BuildMessage(line);
      } else {
        errorIndex += errorToken.length();
        line = line.substring(errorIndex);

        int closingBrace = line.indexOf(')');
        if (closingBrace > 0) {
          try {
            int lineNum = Integer.parseInt(line.substring(0, closingBrace));
            if (lineNum > 0) {
              msg = new BuildMessage(line.substring(closingBrace + 3), 2, lineNum, -1);
            }
          } catch (NumberFormatException ignor){}
        }
      }

      // Reached when the number is missing, unparsable or not positive: the text after the first
      // ':' of the remaining line is kept, or all of it when there is no colon.
      if (msg == null) {
        // no line number
        msg = new BuildMessage(line.substring(line.indexOf(':') + 1), 2);
      }
      return msg;
    }

  }
}
