/*
 * Compiles the Java sources generated from JSP pages into a separate output directory, then
 * deletes those generated sources. Each call to addBuildSource records which JSP file a generated
 * page came from, in jspParentMap. The JspSourcePosition created for compiler messages shares that
 * map, so it can report errors against the JSP file and its JSP line numbers. Output, source and
 * class paths are switched to the JSP-specific values passed to the constructor, and the build
 * runs with UTF8 source encoding.
 */
package com.borland.jbuilder.build;

import com.borland.compiler.symtab.Proj;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.runtime.jsp.JspLineMapping;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.GeneratedFile;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JspJavaBuildTask extends JavaBuildTask {

  public static final Object SHARED_JAVA_BUILD_TASK = new Object();

  protected JspSourcePosition currentSourcePosition;
  protected List jspNodes;
  protected Map jspParentMap = new HashMap();
  protected Url sourceDestinationDir;
  protected String jspJavaOutputPath;
  protected String jspJavaSourcePath;
  protected String jspClassPath;
  protected JspSourceBridge jspSourceBridge;

  protected JavaBuildTask.SourcePosition newSourcePosition() {
    // The same jspParentMap object is handed over, so pages added later through addBuildSource are
    // still visible to this position; each new position starts with an empty line-mapping cache
    // and error set.
    currentSourcePosition = new JspSourcePosition(jspSourceBridge, jspParentMap);
    return currentSourcePosition;
  }

  protected void prepareCompileSwitches(com.borland.compiler.symtab.Proj currProj, Project project) {
    super.prepareCompileSwitches(currProj, project);
    // Set after the superclass call so that it replaces whatever encoding the project settings
    // supplied.
    currProj.encoding = "UTF8";
  }

/*
 *-The next three methods can be overriden (from the superclass)
 * to change how we adjust the compilers behavior for this
 * special case
 */
  protected String prepareOutputPath(JBProject jbProject) {
    File out = new File(jspJavaOutputPath);
    // Creates the directory and any missing parents before the compiler writes class files into
    // it.
    if (!out.exists()) {
      out.mkdirs();
    }
    return jspJavaOutputPath;
  }
  protected String prepareClassPath(JBProject jbProject) {
    StringBuffer paths = new StringBuffer();
    // The project class path comes first and jspClassPath is appended after the platform path
    // separator, so project classes win when both define the same name.
    paths.append(super.prepareClassPath(jbProject));
    paths.append(File.pathSeparatorChar);
    paths.append(jspClassPath);
    return paths.toString();
  }

  protected String prepareSourcePath(JBProject jbProject) {
    StringBuffer paths = new StringBuffer();
    // Only the JSP source path is returned; the project's own source path is not used for this
    // compile.
    paths.append(jspJavaSourcePath);
    return paths.toString();
  }


  public boolean build(BuildProcess buildProcess, Project project, boolean buildRequested) {
    super.build(buildProcess, project, buildRequested);
    // Cleanup runs once the superclass build returns, so generated sources are removed only after
    // the compile.
    removeJspJavaFiles((JBProject) project);
    return false;
  }

  /*
	* Removes the files generated for all the processed .jsp nodes.
	*/
  protected void removeJspJavaFiles(JBProject jbProject) {
    // Every node passed to addBuildSource is in jspNodes, so the files recorded under the "Jspc"
    // key are deleted for all processed pages.
    UrlNode[] nodes = new UrlNode[jspNodes.size()];
    jspNodes.toArray(nodes);
    ExternalBuildTask.deleteGeneratedFiles("Jspc", nodes);
    ExternalBuildTask.informChildrenChanged(nodes);

    GeneratedFile.deleteDir(jspJavaSourcePath);

    //Delete empty "jsp" folder under generated:
    try {
      // An IOException here is ignored, so a folder that is missing or cannot be deleted never
      // stops the cleanup.
      Url url = BuildUtil.getGeneratedDir(jbProject).getRelativeUrl(".jsp");
      VFS.delete(url);
    } catch (IOException io) {
    }
  }

  protected void copyJavaSource(Url jspFile) {
    // Strips the source root and the separator after it, so the copy keeps the relative layout:
    // with source path "/tmp/jsp" and file "/tmp/jsp/a/B.java" the name is "a/B.java". The file
    // must lie under jspJavaSourcePath.
    String genPathName = jspFile.getFile().substring(jspJavaSourcePath.length() + 1);
    Url genFile = sourceDestinationDir.getRelativeUrl(genPathName);

    // Any existing copy is deleted before the new one is written.
    genFile.getFileObject().delete();
    GeneratedFile.copyFile(jspFile, genFile);
  }

  public void addBuildSource(Node file, Url jspPage) {
    // The contains check keeps a node listed only once when it has several generated pages.
    if (!jspNodes.contains(file)) {
      jspNodes.add(file);
    }

    // The node must be a JspFileNode; any other type throws ClassCastException.
    Url jspFile = ( (JspFileNode) file).getUrl();

    //keep a bindingTab of parents from genPath to origPath:
    jspParentMap.put(jspPage, jspFile);

    // Generated sources are copied only when a destination directory was given to the constructor.
    if (sourceDestinationDir != null) {
      copyJavaSource(jspPage);
    }

    //build the same .java file with or without using the cache directory:
    addBuildSource(jspPage);
  }

  public JspJavaBuildTask(JspSourceBridge sourceBridge,
                          String classPath,
                          String sourcePath, String outputPath,
                          Url destinationDir) {
    super();
    jspNodes = new ArrayList();
    jspSourceBridge = sourceBridge;
    jspClassPath = classPath;
    jspJavaSourcePath = sourcePath;
    jspJavaOutputPath = outputPath;
    sourceDestinationDir = destinationDir;
  }


  static protected class JspSourcePosition extends SourcePosition {

    protected JspLineMapping jspLineMapping;
    protected Map lineMapMap = new HashMap();
    protected Set jspErrorSet = new HashSet();
    protected Map jspParentMap;
    protected JspSourceBridge jspSourceBridge;

    public Set getJspsWithErrors() {
      return jspErrorSet;
    }

    protected void getLineMap(Url u) {
      jspLineMapping = (JspLineMapping) lineMapMap.get(u);
      if (jspLineMapping == null) {
        // Builds the mapping from the generated page u to the JSP file in url, and caches it per
        // generated page so each page is mapped only once.
        jspLineMapping = jspSourceBridge.newJspLineMapping(u, url);
        jspLineMapping.generate();
        lineMapMap.put(u, jspLineMapping);
      }
    }

    protected void translatePositionToLineAndColumn(int position, boolean joinBuffers) {
      super.translatePositionToLineAndColumn(position, joinBuffers);
      // With no URL or at position 0 the superclass line is kept unchanged.
      if ( (url == null) || (position == 0)) {
        return;
      }

      // Relies on translateUrl having already loaded jspLineMapping for this URL.
      line = jspLineMapping.getJspLine(line);
      if (line == -1) {
        line = -1;
      }
      // Columns in generated code do not match JSP columns, so the column is always cleared.
      col = -1;
    }

    protected void translateUrl(Url curUrl, boolean isError) {
      if (curUrl == null) {
        super.translateUrl(curUrl, isError);
        return;
      }

      //Get mapping from our temp directory to the real jsp file:
      url = (Url) jspParentMap.get(curUrl);
      if (isError) {
        jspErrorSet.add(url);
      }
      getLineMap(curUrl);
    }

    public JspSourcePosition(JspSourceBridge theBridge, Map parentMap) {
      super();
      jspSourceBridge = theBridge;
      jspParentMap = parentMap;
    }
  }
}
