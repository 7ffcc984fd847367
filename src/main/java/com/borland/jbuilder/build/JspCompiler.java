package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.primetime.vfs.Url;

/**
 * Contract for a server-specific JSP compiler that JspBuildTask drives.
 */
public interface JspCompiler {
  /**
   * Message used with BuildWarning when a JSP belongs to no web context.
   */
  public final static String NO_WEBAPP_FOR_JSP = BuildResources.getString(161);

  /*
   * Return a JspSourceBridge to allow the Java compiler to update the JSP source file.
   * If there is no JspSourceBridge for this JspCompiler, then return null.
   */
  public JspSourceBridge getJspSourceBridge();

  /*
   * Return information about the most recent JSP syntax error
   * This object will include the line number, column number,
   * source file, and a detail message.
   */
  public ParseError getParseError();

  /* Return the name of the Java class which will implement this
   * JSP.  For example, if the JSP is in /myapp/TextBox.jsp,
   * the resulting class name might be:  _jsp._TextBox
   *
   * Important! the Java class name must preserve uppercase/lowercase.
   *
   * @param jsp the JSP file Url
   * @return the Java class name
   */
  public String getJavaClassName(Url jsp);

  /* Return the Url of the directory to which the JSP pre-compiled
   * Java source will be deposited for each Java compiler run.
   */
  public Url getJavaSourceTargetDirectory(Url jsp);

  /* Return the Url of the directory to which the JSP pre-compiled
   * Java source will be compiled for each Java compiler run.
   * If there is no such target directory, then return null.
   */
  public Url getJavaClassTargetDirectory(Url jsp);

  /*
   * Return the arguments to be passed to the JSP Web App compiler.
   * The precompiled Java source will be generated in the given temp directory.
   * The precompiled Java class files will be generated in the JSP cache
   * under specified context directory.
   */
  public String[] getJspCompilerArgumentsForWebApp(Url context, Url genDir);

  /*
   * Return the arguments to be passed to the JSP compiler.
   * The precompiled Java source will be generated in the given temp directory.
   * The precompiled Java class will go directly to the source Url
   * parallel directory.
   */
  public String[] getJspCompilerArguments(Url source, Url genDir);

  /*
   * Return the fully qualified name of the compiler main class
   */
  public String getJspCompilerMainClass();

  /*
   * Return the VM parameters to be passed to the JSP Web App compiler
   * The precompiled Java source will be generated in the given temp directory.
   * The precompiled Java class files will be generated in the JSP cache.
   */
  public String[] getJspCompilerVMParametersForWebApp(Url context, Url genDir);

  /*
   * Return the VM parameters to be passed to the JSP compiler
   * The precompiled Java source will be generated in the given temp directory.
   * The precompiled Java class file will go directly to the source Url
   * parallel directory.
   */
  public String[] getJspCompilerVMParameters(Url source, Url genDir);

  /*
   * Return the compiler classpath
   */
  public String getClassPath();

  /*
   * Return true if Web Apps may be compiled using the JSP compiler.
   */
  public boolean isWebAppCompiler();

  /*
   * Invoked by JspBuildTask to configure the JspCompiler
   * for the given project and server descriptor.
   */
  public void configure(JBProject project, ServerDescriptor serverDescriptor);

  /*
   * Return true if this compiler can do JSP work.
   */
  public boolean isReady();
}
