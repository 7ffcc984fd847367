package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.JspBuildTask;
import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.build.ParseError;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

/**
 * Drives Jasper's JspC one JSP at a time. The methods that read jbProject or serverStarter need
 * configure() to have run first.
 */
public class JasperJspCompiler implements JspCompiler {

  protected ParseError parseError;
  protected ServerDescriptor serverDescriptor;
  protected ServerStarter serverStarter;
  protected ServerSetup serverSetup;
  protected JBProject jbProject;
  protected boolean ready;

  protected static final String [] EMPTY_ARRAY = new String [0];

  public JspSourceBridge getJspSourceBridge() {
    // We already got a JspSourceBridge from the serverStarter because we need
    // it for the servlet engine anyway.
    return serverStarter.getJspSourceBridge();
  }

  public ParseError getParseError() {
    return parseError;
  }

  /**
   * Escapes the path below the context root, keeping digits, then adds "_jsp". For example,
   * "a/b.jsp" becomes "a_0002fb_0002ejsp_jsp".
   */
  public String getJavaClassName(Url jspFileUrl) {
    Url rootUrl = JspBuildTask.getContextRoot(jbProject, jspFileUrl);
    String relative = rootUrl.getRelativePath(jspFileUrl);
    return Tomcat31JspSourceBridge.escape(relative, true) + "_jsp";
  }

  public Url getJavaSourceTargetDirectory(Url jspFileUrl) {
    return null;
  }

  public Url getJavaClassTargetDirectory(Url jspFileUrl) {
    // Not used for Jasper.
    return null;
  }

  public String[] getJspCompilerArgumentsForWebApp(Url webAppUrl,
      Url webxmlTargetUrl) {
    /** @todo implement tomcat only support for web.xml compilation */
    throw new UnsupportedOperationException("WebApp compilation not implemented");
  }

  public String[] getJspCompilerArguments(Url jspFileUrl, Url webxmlTargetUrl) {
    ArrayList arguments = new ArrayList();
    Url rootUrl = JspBuildTask.getContextRoot(jbProject, jspFileUrl);

    // Paths are quoted so that they may contain spaces
    final char quote = '"';

    // -d <directory> specify where to put generated source files
    arguments.add("-d");
    // The web.xml target also serves as the directory for generated sources.
    arguments.add(quote + webxmlTargetUrl.getFile() + quote);

    // -p <name>      define the package name for all compiled pages
    String className = getJavaClassName(jspFileUrl);
    // escape() encodes every '.', so no dot is found here. -p then gets a quoted empty name and -c
    // gets the whole class name.
    int lastClassNameDotPos = className.lastIndexOf('.');
    arguments.add("-p");
    arguments.add(lastClassNameDotPos < 0 ? "\"\"" : className.substring(0, lastClassNameDotPos));

    // -c <name>      define the class name for the next compilation
    arguments.add("-c");
    arguments.add(className.substring(lastClassNameDotPos +1));

    // -uriroot <name>
    //                Specify the root directory of this web application
    //                (optional; deduced from the jsp files list)
    //                e.g. -uriroot /home/mywebapp

    arguments.add("-uriroot");
    arguments.add(quote + rootUrl.getFile() + quote);

    // The last argument is the name of the JSP file to compile.
    arguments.add(quote + jspFileUrl.getFile() + quote);

    return (String[])arguments.toArray(new String [arguments.size()]);
  }

  public String getJspCompilerMainClass() {
    return "org.apache.jasper.JspC";
  }

  public String[] getJspCompilerVMParametersForWebApp(Url webAppUrl,
      Url webxmlTargetUrl) {
    /** @todo implement tomcat only support for web.xml compilation */
    throw new UnsupportedOperationException("WebApp compilation not implemented");
  }

  public String[] getJspCompilerVMParameters(Url jspFileUrl, Url webxmlTargetUrl) {
    return EMPTY_ARRAY;
  }

  public String getClassPath() {
    return serverSetup.getClassPath();
  }

  public boolean isWebAppCompiler() {
    // Return false to signal that we can't compile an entire web application
    // at once with this compiler but have to compile each jsp file seperately.
    return false;
  }

  protected static class JasperParseError implements ParseError {
    public BuildMessage parseErrorLine(String messageText, boolean fromStderr) {
      // The match ignores case and must not start at index 0. Stack lines and other text fall
      // through to the later branches.
      if (messageText.toLowerCase().indexOf("error-the file") > 0) {
        // It looks like a parse error

        int errStartIx = messageText.indexOf("parse exception");
        if (errStartIx < 0)
          errStartIx = messageText.indexOf("general exception");
        // Skips the ": " after the keyword. If neither keyword is found, the ':' search starts
        // from index 0, because a negative start counts as 0.
        messageText = messageText.substring(messageText.indexOf(':', errStartIx) +2);
        BuildMessage buildMessage = null;
        // The expected detail form is "(line,column) text". For example, "(4,10) bad tag" gives
        // line 5, column 11 and text "bad tag".
        int errorDetailsStart = messageText.indexOf('(');
        if (errorDetailsStart >= 0) {
          int errorDetailsEnd = messageText.indexOf(')', errorDetailsStart);
          if (errorDetailsEnd > errorDetailsStart) {
            int lineNumberEnd = messageText.indexOf(',', errorDetailsStart);
            if (lineNumberEnd > errorDetailsStart && lineNumberEnd < errorDetailsEnd) {
              // Non-numeric text in either slot leaves buildMessage null, so the fallback below is
              // used.
              try {
                int lineNumber = Integer.parseInt(messageText.substring(errorDetailsStart +1, lineNumberEnd)) +1;

                // I'm really not sure how the column number is calculated but
                // it seems to be off by one.
                int columnNumber = Integer.parseInt(messageText.substring(lineNumberEnd +1, errorDetailsEnd)) +1;

                // Negative values in the text are rejected here, not by parseInt.
                if (lineNumber > 0 && columnNumber > 0)
                  buildMessage = new BuildMessage(messageText.substring(errorDetailsEnd +2), 2,
                      lineNumber, columnNumber);
              } catch (NumberFormatException nfEx) {
              }
            }
          }
        }

        // Without a usable position, the stripped text is still reported, just without line and
        // column.
        if (buildMessage == null)
          buildMessage = new BuildMessage(messageText, 2);

        return buildMessage;
      } else if (messageText.trim().startsWith("at ")) {
        // It doesn't look like a parse error. It looks like a line from an
        // exception stack trace. We don't need it printed.
        return null;
      } else if (messageText.indexOf("Exception:") >= 0 || messageText.indexOf("Error:") >= 0) {
        // This looks like an exception but not a parse error
        return new BuildMessage(messageText, 2);
      } else if (messageText.indexOf("Could not load TagExtraInfo") >= 0) {
        // Drops any prefix before the phrase, so only the TagExtraInfo text is shown.
        messageText = messageText.substring(messageText.indexOf("Could not load TagExtraInfo"));
        return new BuildMessage(messageText, 2);
      } else {
        // Anything else passes through as a one-argument message, unlike the error branches above.
        return new BuildMessage(messageText);
      }
    }
  }

  /**
   * ready ends up false only when the setup is unconfigured and its default configuration also
   * fails.
   */
  public JasperJspCompiler(ServerSetup setup) {
    this.parseError = new JasperParseError();
    this.serverSetup = setup;
    this.ready = true;

    if (! setup.isConfigured()) {
      if (! setup.attemptDefaultConfiguration())
        ready = false;
    }
  }

  public void configure(JBProject project,
      com.borland.jbuilder.runtime.servlet.ServerDescriptor server) {
    this.jbProject = project;
    this.serverDescriptor = server;

    // Each call creates a fresh starter, and its JspSourceBridge then backs getJspSourceBridge().
    this.serverStarter = serverSetup.newStarter();
    this.serverStarter.configure(project, server);
  }

  public boolean isReady() {
    return ready;
  }
}
