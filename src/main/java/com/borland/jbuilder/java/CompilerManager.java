package com.borland.jbuilder.java;

import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.SilentLog;
import com.borland.compiler.symtab.Proj;
import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JspRunner;

import java.io.File;
import java.io.IOException;

/**
 * <p>The CompilerManager class keeps the compiler setup for a project:
 * the class and source paths (plain and with the servlet engine's paths)
 * and the Log that the compiler reports to.</p>
 *
 * <p>The compiler project is only recreated when the paths change, so it can
 * be reused for multiple files processed with the same setup.</p>
 */

public class CompilerManager {

  private Proj proj;
  private Log log;
  private Storage[] classPathEntries;
  private Storage[] sourcePathEntries;
  private String classPathString;
  private String sourcePathString;
  private Storage[] servletClassPathEntries;
  private Storage[] servletSourcePathEntries;
  private String servletClassPathString;
  private String servletSourcePathString;
  private JBProject project;

  /**
   * Loads a class by name.
   * @param className The class name to convert.
   * @return the resulting class.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Updates the compiler's source path info.
   * @param servlet whether or not to use the servlet source path.
   */
  private void updateSourcePath(boolean servlet) {
    String newSourcePathString;
    newSourcePathString = JavaBuildTask.pathFromUrls(project.getPaths().
        getFullSourcePath());
    if(servlet) {
      String serveSrcPath = JspRunner.getServletEngineSourcePath(project);
      // An empty engine path is skipped so no stray separator is added.
      if(!serveSrcPath.equals(""))
        newSourcePathString += String.valueOf(File.pathSeparatorChar) +
            serveSrcPath;
      if(servletSourcePathEntries == null ||
         !newSourcePathString.equals(servletSourcePathString)) {
        servletSourcePathString = newSourcePathString;
        servletSourcePathEntries = JavaBuildTask.makePath(
            servletSourcePathString);
      }
    }
    else {
      if(sourcePathEntries == null ||
         !newSourcePathString.equals(sourcePathString)) {
        sourcePathString = newSourcePathString;
        sourcePathEntries = JavaBuildTask.makePath(sourcePathString);
      }
    }
  }

  private void updateClassPath(boolean servlet) {
    String newClassPathString;
    newClassPathString = JavaBuildTask.pathFromUrls(project.getPaths().
        getFullClassPath());
    if(servlet) {
      //Tack on any engine-specific data
      String serveClassPath = JspRunner.getServletEngineClassPath(project);
      if(!serveClassPath.equals("")) {
        newClassPathString += String.valueOf(File.pathSeparatorChar);
        newClassPathString += serveClassPath;
      }

      if(servletClassPathEntries == null ||
         !newClassPathString.equals(servletClassPathString)) {
        servletClassPathString = newClassPathString;
        servletClassPathEntries = JavaBuildTask.makePath(
            servletClassPathString);
      }
    }
    else {
      if(classPathEntries == null ||
         !newClassPathString.equals(classPathString)) {
        classPathString = newClassPathString;
        classPathEntries = JavaBuildTask.makePath(classPathString);
      }
    }
  }

  /**
   * Checks to make sure nothing has changed.
   * @param servlet whether or not the servlet classpath and source path is
   *        current.
   * @return whether or not the class paths match what's in the environment.
   */
  public boolean validateSetup(boolean servlet) {
    Storage[] classPath = servlet ? servletClassPathEntries : classPathEntries;
    Storage[] sourcePath = servlet ? servletSourcePathEntries :
        sourcePathEntries;

    // Compared by reference: the setup is valid only while this Proj is current and holds the
    // exact arrays built here.
    return (Proj.cur == this.proj &&
            proj.classPath == classPath &&
            proj.sourcePath == sourcePath);
  }

  static Class projClass;

  /**
   * Sets up the compiler so that it can begin to compile.
   * @param useServletPaths Whether or not to use servlet paths.
   */
  public void setupCompiler(final boolean useServletPaths) throws IOException {
    // Locks on the Proj class, because Proj.cur and Report are shared by all managers.
    synchronized(projClass==null? (projClass = loadClass("com.borland.compiler.symtab.Proj")) : projClass) {
      setupCompiler(useServletPaths, false);
    }
  }

  public void setupCompiler(final boolean useServletPaths,
                            final boolean reInitialize) throws IOException {
    synchronized(projClass==null? (projClass = loadClass("com.borland.compiler.symtab.Proj")) : projClass) {
      Storage[] useClassPath, useSourcePath;
      // The Storage arrays are rebuilt only when the path string changes, so identity checks below
      // spot real changes.
      updateClassPath(useServletPaths);
      updateSourcePath(useServletPaths);

      useClassPath = useServletPaths ? servletClassPathEntries :
          classPathEntries;
      useSourcePath = useServletPaths ? servletSourcePathEntries :
          sourcePathEntries;

      // A new Proj is made only when forced or when either path array was replaced.
      if(reInitialize ||
         useClassPath != proj.classPath ||
         useSourcePath != proj.sourcePath) {
        proj = new Proj(new StdClassFile());
        proj.sourcePath = useSourcePath;
        proj.classPath = useClassPath;
        proj.init();
      }

      // Runs every time, so this project becomes current even if it kept its old Proj.
      Proj.cur = proj;
      proj.compiled.clear();
      proj.encoding = CompilerEncodings.propertyToCompilerEncoding(project.getEncoding());
      Report.init(log);
    }
  }

  public void setupCompiler() throws IOException {
    setupCompiler(false);
  }

  public Log getLog() {
    return log;
  }

  public void setLog(Log log) {
    this.log = log;
  }

  public CompilerManager(JBProject project) {
    this.project = project;
    log = new SilentLog();
    // Starts with an empty Proj so setupCompiler can read its paths before the first rebuild.
    proj = new Proj(new StdClassFile());
    // Builds the plain paths now; the servlet paths are built on first request.
    updateClassPath(false);
    updateSourcePath(false);
  }

  /**
   * Finds the project compiler manager for the project passed in.
   * @param project The project to return the compiler for.
   * @return The compiler for the project specified.
   */
  public static CompilerManager getManager(JBProject project) {
    return project.getCompilerManager();
  }
}
