package com.borland.jbuilder.webserverglue.tomcat.jsp;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.jasper.compiler.JavaCompiler;

/**
 * The Java compiler that the JSP servlet of a Tomcat run from the IDE uses (its jspCompilerPlugin
 * init parameter): the running JDK's javac, always with debug information, so that the JSPs can
 * be debugged.
 */
public class JasperSunJavaCompiler implements JavaCompiler {
  private String encoding;
  private String classpath;
  private String outputDir;
  private OutputStream out = System.err;

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public void setClasspath(String classpath) {
    this.classpath = classpath;
  }

  public void setOutputDir(String outputDir) {
    this.outputDir = outputDir;
  }

  public void setMsgOutput(OutputStream out) {
    this.out = out;
  }

  public void setCompilerPath(String path) {
  }

  public void setClassDebugInfo(boolean debug) {
  }

  public boolean compile(String source) {
    List args = new ArrayList();
    // -g keeps the debug information that JSP debugging needs, and -nowarn keeps warnings out of
    // the message output.
    args.add("-g");
    args.add("-nowarn");
    // Each option is passed only when it was set; otherwise javac's default applies.
    if (encoding != null) {
      args.add("-encoding");
      args.add(encoding);
    }
    if (classpath != null) {
      args.add("-classpath");
      args.add(classpath);
    }
    if (outputDir != null) {
      args.add("-d");
      args.add(outputDir);
    }
    args.add(source);
    // Needs a JDK, since getSystemJavaCompiler gives null when no compiler is present. Output and
    // errors both go to the message stream, and success means javac exited with 0.
    return ToolProvider.getSystemJavaCompiler().run(null, out, out, (String[])args.toArray(new String[args.size()])) == 0;
  }
}
