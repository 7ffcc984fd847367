/*
 * Runs an external JSP compiler over queued JSP files, passes the resulting generated Java files
 * to a JspJavaBuildTask shared per generated directory, and deploys web application classes.
 * JspBuilder keeps one instance per build process under BUILD_TASK_KEY and feeds it JSP Urls
 * through addBuildSource and web contexts through addWebApp. build requeues itself while
 * deferCount allows, deploys the collected web apps, and only then runs the superclass's external
 * process if sources exist and the compiler is ready. Output locations combine the project's
 * generated, temp or output directory with the web context path matched for each source.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.wizard.archive.Archiver;
import com.borland.jbuilder.wizard.archive.LibraryJarNotFoundException;
import com.borland.jbuilder.wizard.webapp.WarArchiver;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.jbuilder.wizard.webapp.WebInfDeployer;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildWarning;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JspBuildTask extends ExternalJavaProcessBuildTask {
  protected JspCompiler jspCompiler;
  /**
   * Records the Urls already queued, so each Url reaches the superclass at most once.
   */
  Set buildSources2 = new HashSet();
  private Set webApps = new HashSet();	// for deployment
  /**
   * build requeues itself until this counter, decremented on every call, is no longer positive.
   * For example, with DEFER_COUNT of 3 the counter starts at 2, the first two calls requeue and
   * the third proceeds.
   */
  private int deferCount = WarArchiver.DEFER_COUNT - 1; // times to requeue before deploying

  /**
   * Uses one WebInfDeployer for every collected context. A missing library jar or an I/O error is
   * reported to the build process, and the loop continues with the next context.
   */
  protected void deployWebAppClasses(BuildProcess buildProcess, boolean rebuild) {
    Archiver w = new WebInfDeployer(rebuild);

		Iterator webAppIterator = webApps.iterator();

    while(webAppIterator.hasNext()) {
			WebContextNode context = (WebContextNode)webAppIterator.next();
      try {
        buildProcess.fireBuildStatus(Strings.format(BuildResources.getString(38), context.getDisplayName()), false);
        w.write(context);
      } catch(LibraryJarNotFoundException e) {
        buildProcess.fireBuildProblem(null, true, Strings.format(BuildResources.getString(40),
          e.getJarFile(), e.getLibraryName(), context.getDisplayName()), -1, -1, null);
      } catch(IOException ioe) {
        buildProcess.fireBuildProblem(null, true, Strings.format(BuildResources.getString(39),
          context.getDisplayName(), ioe.getLocalizedMessage()), -1, -1, null);
      }
    }
  }

  public void addWebApp(WebContextNode context) { // for deployment
    webApps.add(context);
  }

  /**
   * Resolves to the project's generated directory plus the ".jsp" context subdirectory from
   * getContextDirName.
   */
  private Url getGeneratedUrl(Url source) { // where generated java files go
    JBProject project = (JBProject) currProj;
    Url generated = BuildUtil.getGeneratedDir(project);
    return generated.getRelativeUrl(getContextDirName(source));
  }

  /**
   * Prefers the compiler's own class directory. Otherwise it falls back to "jsp cache" plus the
   * context path under the project output path, so context path "/shop" gives "jsp cache/shop".
   */
  private Url getClassTargetUrl(Url source) {
    Url target = jspCompiler.getJavaClassTargetDirectory(source);
    if (target == null) {
      JBProject project = (JBProject) currProj;
      String subDir = getContextPath(project, source);
      target = project.getPaths().getOutPath().getRelativeUrl("jsp cache" + subDir);
    }
    return target;
  }

  /**
   * Turns the class name's dots into path separators. For example, "_jsp._TextBox" becomes
   * "_jsp/_TextBox.class" under the class target directory.
   */
  private Url getClassFileUrl(Url source) { // where generated class files go
    Url target = getClassTargetUrl(source);
    String rel = jspCompiler.getJavaClassName(source).replace('.', '/') + ".class";
    return target.getRelativeUrl(rel);
  }

  /**
   * Rebuild is needed when the class file is missing or the JSP is strictly newer. Equal
   * timestamps count as up to date.
   */
  protected boolean needsRebuild(FileNode fileNode) {
    Url source = fileNode.getUrl();
    Url target = getClassFileUrl(source);
    if (VFS.exists(target)) {
      long sourceTime = source.getFileObject().lastModified();
      long targetTime = VFS.getLastModified(target);
      return sourceTime > targetTime;
    }
    return true;
  }

  /**
   * The JSP node's display children are cast to JavaFileNode and queued on one JspJavaBuildTask
   * per generated directory, keyed by BUILD_TASK_PREFIX plus genDir. The task is looked up or
   * created lazily, so a JSP without children creates none.
   */
  protected void buildGeneratedFiles(BuildProcess buildProcess, Node fileNode) {
    JspJavaBuildTask jspJavaBuildTask = null;

    Url source = ((FileNode) fileNode).getUrl();
    String outputDir = getClassTargetUrl(source).getFile();
    String genDir = getGeneratedUrl(source).getFile();
    String jspJavaBuildTaskKey = BUILD_TASK_PREFIX + genDir;
    Node sources[] = fileNode.getDisplayChildren();
    for(int i = 0; i < sources.length; ++i) {
      Node sourceNode = sources[i];
      if(jspJavaBuildTask == null) {
        // An earlier JSP from the same context may already have registered the task, and reusing
        // it puts all generated files of that directory into one compile.
        if(buildProcess.containsTaskKey(jspJavaBuildTaskKey)) {
          jspJavaBuildTask = (JspJavaBuildTask) buildProcess.getTask(jspJavaBuildTaskKey);
        } else {
          String classPath = jspCompiler.getClassPath();
          jspJavaBuildTask = new JspJavaBuildTask(jspCompiler.getJspSourceBridge(), classPath, genDir, outputDir, jspCompiler.getJavaSourceTargetDirectory(source));
          buildProcess.putTask(jspJavaBuildTaskKey, jspJavaBuildTask);
          // The task is stored under its key so later JSPs can find it, and it is also added to
          // the task list so it runs in this build.
          buildProcess.getBuildTaskList().add(jspJavaBuildTask);
        }
      }
      Url sourceUrl = ((JavaFileNode) sourceNode).getUrl();
      jspJavaBuildTask.addBuildSource(fileNode, sourceUrl);
    }
  }

	/**
	 * The order is defer, then deploy, then compile. The method returns true when no sources are
	 * queued even though deployment ran, and returns false when it defers or when the compiler is
	 * missing or not ready. Those two compiler cases report different warnings.
	 */
	public boolean build(BuildProcess buildProcess, Project project, boolean rebuild) {
    if (deferCount-- > 0) {
      buildProcess.getBuildTaskList().add(this);
      return false;
    }
    deployWebAppClasses(buildProcess, rebuild);
    if (buildSources2.size() == 0) return true;
    if (isReady()) return super.build(buildProcess, project, rebuild);
    String warning = null;
    if (jspCompiler == null) warning = BuildResources.getString(228);
    else warning = BuildResources.getString(23);
    buildProcess.fireBuildProblem(null, false, warning,  -1, -1, null);
		return false;
	}

  /**
   * Ignores duplicates so the superclass sees each Url once.
   */
  public void addBuildSource(Url sourceFile) {
    if(!buildSources2.contains(sourceFile)) {
      super.addBuildSource(sourceFile);
      buildSources2.add(sourceFile);
    }
  }

  /**
   * The root context's empty path is mapped to "/.default". For example, "" gives ".jsp/.default"
   * and "/shop" gives ".jsp/shop".
   */
  private String getContextDirName(Url source) {
    JBProject project = (JBProject) currProj;
    String contextPath = getContextPath(project, source);
    if (contextPath.length() == 0) contextPath = "/.default";
    return ".jsp" + contextPath;
  }

  /**
   * Uses the same context subdirectory naming as the generated directory, but under the project
   * temp directory.
   */
  private Url getTempUrl(Url source) {
    JBProject project = (JBProject) currProj;
    Url tempDir = BuildUtil.getTempDirUrl(project);
    return tempDir.getRelativeUrl(getContextDirName(source));
  }

  protected String[] getArguments(Url source) {
    return jspCompiler.getJspCompilerArguments(source, getTempUrl(source));
  }

  protected String getMainClass() {
    return jspCompiler.getJspCompilerMainClass();
  }

  /**
   * Builds "-classpath", then the compiler classpath and the project's full classpath joined by
   * the platform path separator and wrapped in quotes, then the compiler's own VM parameters. That
   * is why the array is two longer than vmParams.
   */
  protected String[] getVMParameters(Url source) {
    JBProject project = (JBProject) currProj;
    String[] vmParams = jspCompiler.getJspCompilerVMParameters(source, getTempUrl(source));
    String[] args = new String[vmParams.length + 2];
    args[0] = "-classpath";
    args[1] = '"' + jspCompiler.getClassPath() + File.pathSeparatorChar
                + JavaBuildTask.pathFromUrls(project.getPaths().getFullClassPath()) + '"';
    for(int i = 0; i < vmParams.length; ++i)
      args[i + 2] = vmParams[i];
    return args;
  }

  /**
   * Throws BuildWarning both when no context matches the source and when the matched context has
   * no root directory.
   */
  public static Url getContextRoot(JBProject project, Url source) {
    Url root = null;
    ContextDescriptor context = WebContextNode.matchContext(project, source);
    if (context != null) root = context.getRootDir();
    if (root == null) throw new BuildWarning(JspCompiler.NO_WEBAPP_FOR_JSP, source);
    return root;
  }

  /**
   * Throws BuildWarning when no context matches, so every path helper here fails for a JSP outside
   * a web app.
   */
  public static String getContextPath(JBProject project, Url source) {
    ContextDescriptor context = WebContextNode.matchContext(project, source);
    if (context == null) throw new BuildWarning(JspCompiler.NO_WEBAPP_FOR_JSP, source);
    return context.getContextPath();
  }

	/**
	 * A missing compiler counts as not ready, which guards each use of jspCompiler in build and
	 * the constructor.
	 */
	protected boolean isReady() {
		return jspCompiler != null && jspCompiler.isReady();
	}

  /**
   * parseError is assigned and configure is called only when the compiler is ready, so an unready
   * task keeps the inherited parseError.
   */
  public JspBuildTask(JBProject project) {
    super("Jspc");
    jspCompiler = WebServerPropertyGroup.getWebServerSetup(project).getJspCompiler();
    if (isReady()) {
      parseError = jspCompiler.getParseError();
      ServerDescriptor descriptor = JspRunner.getServerDescriptor(project);
      jspCompiler.configure(project, descriptor);
    }
  }

  /**
   * Appending the generated directory path to this prefix yields one task key per directory.
   */
  protected static final String BUILD_TASK_PREFIX = "JspBuildTask.";
  /**
   * Keyed by object identity, so it cannot collide with any string key.
   */
  public static final Object BUILD_TASK_KEY = new Object(); // key of the shared task in a BuildProcess
	public static final String GENERATED_KEY = "Jspc";
  public static final String GEN_DIR_SUBDIR = ".jsp";

}
