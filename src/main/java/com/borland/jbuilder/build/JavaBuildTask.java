/*
 * Compiles the Java sources of a JBuilder project through a cached compiler class graph and passes
 * its progress and diagnostics to the IDE build process. Builders fill a task with source urls and
 * package names. build then derives the source, class and output paths from the project and gets a
 * helper that wraps the class graph. It applies the project's compiler switches, collects modified
 * editor buffers as dirty sources and runs makeThem. The nested helper serves as both the
 * compiler's log and its IDE environment: it turns errors into build problems and output classes
 * into repository updates, while static listeners are told when each compile starts and finishes.
 */
package com.borland.jbuilder.build;

import com.borland.compiler.frontend.FrontEnd;
import com.borland.compiler.frontend.JavaCompiler;
import com.borland.compiler.frontend.JavaMaker;
import com.borland.compiler.interfaces.ClassGraph;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.IdeEnv;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.javamaker.NewJavaMaker;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.StaticBuildTaskListener;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.IdePathFactory;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class JavaBuildTask
  implements BuildTask
{
  /**
   * Shared by all tasks. It is created on the first add and reset to null when the last listener
   * is removed, so null means there are no listeners.
   */
  private static ArrayList buildTaskListeners;
  private static final boolean defaultEnabled = true;
  private static final boolean useOldBmj = System.getProperty("use.old.bmj") != null;
  private static final boolean useNewBmj = System.getProperty("use.new.bmj") != null;
  // The new maker is used unless use.old.bmj is set
  private static final boolean newMakerEnabled = !useOldBmj;
  /**
   * Package names queued by addBuildPackage, kept free of duplicates; they are copied into
   * rootPackages when a build collects its sources.
   */
  private ArrayList buildPackages = new ArrayList();
  /**
   * UrlStorage entries queued by addBuildSource; collectBuildSources keys them by path, so the
   * same file added twice is compiled once.
   */
  private ArrayList buildSources = new ArrayList();
  private static final boolean dumpBuild = false;
  private Project project;
  private String classPath;
  private String outputPath;
  private String sourcePath;
  /**
   * dirtySources and rootSources are assigned only when collectBuildSources finds at least one
   * entry, so an empty list reaches makeThem as null.
   */
  private UrlStorage[] dirtySources;
  private UrlStorage[] rootSources;
  private UrlStorage[] projectSources;
  private String[] rootPackages;
  private String[] projectPackages;
  private String[] packageList;
  /**
   * The paths the cached helper's graph was built with; getHelper compares new paths against them
   * to decide whether the graph can be reused.
   */
  private static String lastSourcePath;
  private static String lastClassPath;
  /**
   * Read and replaced only inside the class-synchronised getHelper and releaseHelper.
   */
  private static JavaBuildHelper cachedHelper = null;
  /**
   * Key under which JavaBuilder stores the one task for each build process.
   */
  public static final Object SHARED_JAVA_BUILD_TASK = new Object();

  /**
   * Factory hook: subclasses can return a SourcePosition subclass that translates compiler
   * positions differently. build passes it to getHelper, which only uses it when it creates a new
   * helper.
   */
  protected SourcePosition newSourcePosition() {
    return new SourcePosition();
  }

  /**
   * Joins each url's file path with the platform path separator and drops one trailing ']' from a
   * path. For urls to /lib/a.jar and /src] on Unix the result is "/lib/a.jar:/src", and an empty
   * array gives "".
   */
  public static String pathFromUrls(Url[] urls)
  {
    String result = "";
    for (int i = 0; i < urls.length; i++)
    {
      if (i > 0) {
        result = result + File.pathSeparatorChar;
      }

      String path = urls[i].getFileObject().getPath();

      if (path.endsWith("]"))
      {
        path = path.substring(0, path.length() - 1);
      }

      result = result + path;
    }
    return result;
  }

  private static IdePathFactory pathFactory = new IdePathFactory();

  /**
   * Converts a separator-joined path string into compiler storages through the shared
   * IdePathFactory.
   */
  public static Storage[] makePath(String path) {
    return pathFactory.makePath(path);
  }

  private void dumpBuildState()
  {
    System.out.println("");
    System.out.println("-------------BEGINNING BUILD DUMP-----------------");
    System.out.println("");
    System.out.println("SOURCE PATH:  " + this.sourcePath);
    System.out.println("");
    System.out.println("OUTPUT PATH:  " + this.outputPath);
    System.out.println("");
    System.out.println("CLASS PATH:   " + this.classPath);
    System.out.println("DIRTY LIST:");
    if (this.dirtySources != null) {
      for (int i = 0; i < this.dirtySources.length; i++) {
        System.out.println("File:   " + this.dirtySources[i].getName());
        System.out.println("Parent: " + this.dirtySources[i].getParent());
        System.out.println("Path:   " + this.dirtySources[i].getPath());
      }
    }
    System.out.println("");
    System.out.println("ROOT SOURCE LIST:");
    if (this.rootSources != null) {
      for (int i = 0; i < this.rootSources.length; i++) {
        System.out.println("File:   " + this.rootSources[i].getName());
        System.out.println("Parent: " + this.rootSources[i].getParent());
        System.out.println("Path:   " + this.rootSources[i].getPath());
      }
    }
    System.out.println("");
    System.out.println("PROJECT SOURCE LIST:");
    if (this.projectSources != null) {
      for (int i = 0; i < this.projectSources.length; i++) {
        System.out.println("File:   " + this.projectSources[i].getName());
        System.out.println("Parent: " + this.projectSources[i].getParent());
        System.out.println("Path:   " + this.projectSources[i].getPath());
      }
    }
    System.out.println("");
    System.out.println("ROOT PACKAGE LIST:");
    if (this.rootPackages != null) {
      for (int i = 0; i < this.rootPackages.length; i++) {
        System.out.println("Package:   " + this.rootPackages[i]);
      }
    }
    System.out.println("");
    System.out.println("PROJECT PACKAGE LIST:");
    if (this.projectPackages != null) {
      for (int i = 0; i < this.projectPackages.length; i++) {
        System.out.println("Package:   " + this.projectPackages[i]);
      }
    }
    System.out.println("");
    System.out.println("");
    System.out.println("-------------------END BUILD DUMP-----------------");
    System.out.println("");
  }

  /**
   * Iterates over a copy of the static list, so a listener that adds or removes listeners during
   * its callback does not disturb the loop.
   */
  public synchronized void fireBuildFinish(BuildProcess process)
  {
    if (buildTaskListeners != null) {
      ArrayList listeners = (ArrayList)buildTaskListeners.clone();
      Iterator iterator = listeners.iterator();

      while (iterator.hasNext()) {
        StaticBuildTaskListener listener = 
          (StaticBuildTaskListener)iterator.next();

        listener.buildFinish(this, process);
      }
    }
  }

  /**
   * Same copy-then-notify pattern as fireBuildFinish, called just before the graph starts
   * compiling.
   */
  public synchronized void fireBuildStart(BuildProcess process)
  {
    if (buildTaskListeners != null) {
      ArrayList listeners = (ArrayList)buildTaskListeners.clone();
      Iterator iterator = listeners.iterator();

      while (iterator.hasNext()) {
        StaticBuildTaskListener listener = 
          (StaticBuildTaskListener)iterator.next();

        listener.buildStart(this, process);
      }
    }
  }

  public static synchronized void removeStaticBuildTaskListener(StaticBuildTaskListener listener)
  {
    if (buildTaskListeners == null) {
      return;
    }

    buildTaskListeners.remove(listener);

    if (buildTaskListeners.isEmpty())
      buildTaskListeners = null;
  }

  public static synchronized void addStaticBuildTaskListener(StaticBuildTaskListener listener)
  {
    if (buildTaskListeners == null) {
      buildTaskListeners = new ArrayList(2);
    }

    buildTaskListeners.add(listener);
  }

  /**
   * Builds the root and dirty source arrays for makeThem. Root sources are de-duplicated by path.
   * Each modified editor buffer with a java extension, in any letter case, that is not already a
   * root source becomes a dirty source, so a file that is both queued and edited appears only
   * once, as a root.
   */
  private void collectBuildSources(JBProject jbProject, BuildProcess process)
  {
    HashMap rootMap = new HashMap();

    for (int i = 0; i < this.buildSources.size(); i++) {
      UrlStorage storage = (UrlStorage)this.buildSources.get(i);
      rootMap.put(storage.getPath(), storage);
    }

    HashMap dirtyMap = new HashMap();

    Buffer[] buffers = Buffer.getModifiedBuffers();
    for (int j = 0; j < buffers.length; j++) {
      Url url = buffers[j].getUrl();

      if (url.getFileExtension().equalsIgnoreCase("java"))
      {
        UrlStorage dirtyStorage = new UrlStorage(url);

        if (!rootMap.containsKey(dirtyStorage.getPath())) {
          dirtyMap.put(dirtyStorage.getPath(), dirtyStorage);
        }
      }
    }
    if (dirtyMap.size() > 0) {
      this.dirtySources = ((UrlStorage[])dirtyMap.values().toArray(new UrlStorage[dirtyMap.size()]));
    }

    if (rootMap.size() > 0) {
      this.rootSources = ((UrlStorage[])rootMap.values().toArray(new UrlStorage[rootMap.size()]));
    }

    if (this.buildPackages.size() > 0)
      this.rootPackages = ((String[])this.buildPackages.toArray(new String[this.buildPackages.size()]));
  }

  public void removeBuildSource(Url url)
  {
    // indexOf matches by UrlStorage equality against an entry built from the same url. Only the
    // first match is removed, and nothing happens if the url was never added.
    int index = this.buildSources.indexOf(new UrlStorage(url));
    if (index > -1)
      this.buildSources.remove(index);
  }

  public void addBuildPackage(String packageName)
  {
    if (!this.buildPackages.contains(packageName))
      this.buildPackages.add(packageName);
  }

  public void addBuildSource(Url url)
  {
    // Unlike packages, duplicates are not filtered here; collectBuildSources merges them by path
    // later.
    this.buildSources.add(new UrlStorage(url));
  }

  /**
   * Copies project build properties onto the compiler switches. "1" turns a positive flag on and
   * "0" turns on the matching negative switch such as nowarn or noCheckStable. Any other value
   * leaves both false. Without the Pro edition, source and line info are forced on and the last
   * Pro-only switch is forced off.
   */
  protected void prepareCompileSwitches(Proj proj, Project project) {
    proj.switches.debugInfo = "1".equals(JavaBuildPropertyGroup.DEBUG_VAR_INFO.getValue(project));
    proj.switches.sourceFileInfo = (JBuilderInfo.isProEnabled() ? "1".equals(JavaBuildPropertyGroup.DEBUG_SOURCE_INFO.getValue(project)) : true);
    proj.switches.lineInfo = (JBuilderInfo.isProEnabled() ? "1".equals(JavaBuildPropertyGroup.DEBUG_LINE_INFO.getValue(project)) : true);
    proj.switches.nowarn = "0".equals(JavaBuildPropertyGroup.WARNING_INFO.getValue(project));
    proj.switches.deprecation = "1".equals(JavaBuildPropertyGroup.DEPRECATION.getValue(project));
    proj.switches.syncOutdir = "1".equals(JavaBuildPropertyGroup.SYNC_DIR.getValue(project));
    proj.switches.noCheckStable = "0".equals(JavaBuildPropertyGroup.CHECK_STABLE.getValue(project));
    proj.switches.noMakeStable = "0".equals(JavaBuildPropertyGroup.MAKE_STABLE.getValue(project));
    proj.switches.obfuscate = (JBuilderInfo.isProEnabled() ? "1".equals(JavaBuildPropertyGroup.OBFUSCATE.getValue(project)) : false);

    // A class is excluded only when the option is enabled and the name is non-empty. It is then
    // recorded both as the single excludeClass and as a key and value in the excludeClasses map.
    if ("1".equals(JavaBuildPropertyGroup.EXCLUDE_CLASS_ENABLED.getValue(project))) {
      String value = JavaBuildPropertyGroup.EXCLUDE_CLASS.getValue(project);
      if (value.length() > 0) {
        Name name = Name.fromString(value);
        proj.switches.excludeClass = name;
        proj.switches.excludeClasses.put(name, name);
      }

    }

    proj.encoding = CompilerEncodings.propertyToCompilerEncoding(JavaBuildPropertyGroup.ENCODING.getValue(project));

    proj.switches.verbose = false;
  }

  /**
   * Creates the output directory, including missing parents, before its path is handed to the
   * maker; the mkdirs result is not checked.
   */
  protected String prepareOutputPath(JBProject project) {
    File outDir = project.getPaths().getOutPath().getFileObject();
    if (!outDir.exists()) {
      outDir.mkdirs();
    }
    return outDir.getPath();
  }

  protected String prepareClassPath(JBProject project) {
    return pathFromUrls(project.getPaths().getFullClassPath());
  }

  /**
   * Adds the "Generated Source" folder under the output directory to the end of the source path.
   * For example, source /p/src and output /p/classes give "/p/src:/p/classes/Generated Source" on
   * Unix.
   */
  protected String prepareSourcePath(JBProject project) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(pathFromUrls(project.getPaths().getSourcePath()));
    buffer.append(File.pathSeparatorChar);
    buffer.append(project.getPaths().getOutPath().getFileObject().getPath());
    buffer.append(File.separatorChar);
    buffer.append("Generated Source");
    return buffer.toString();
  }

  /**
   * Returns true without compiling for projects that are not JBProjects. Otherwise the steps run
   * in a fixed order: the paths must be known before getHelper can decide whether to reuse the
   * graph, switches and the log are set before compiling, and sources are collected last so that
   * edits made up to that point are included.
   */
  public boolean build(BuildProcess process, Project project, boolean rebuild) {
    if (!(project instanceof JBProject)) {
      return true;
    }

    process.fireBuildStatus(BuildResources.getString(24), false);

    JBProject jbProject = (JBProject)project;

    // Locking on Proj.class makes builds run one at a time, since every task shares the static
    // helper and its graph.
    synchronized (Proj.class)
    {
      this.sourcePath = prepareSourcePath(jbProject);
      this.classPath = prepareClassPath(jbProject);
      JavaBuildHelper helper = getHelper(this.classPath, this.sourcePath, newSourcePosition());

      helper.setBuildProcess(process);
      helper.setBuildTask(this);

      ClassGraph maker = helper.getMaker();
      Proj proj = maker.getProject();
      applyVersionSettings(proj, project);
      prepareCompileSwitches(proj, project);

      maker.setCurLog(helper);
      this.outputPath = prepareOutputPath(jbProject);
      maker.setOutDir(this.outputPath);

      collectBuildSources(jbProject, process);
      fireBuildStart(process);
      // The finally block makes sure listeners get buildFinish even when makeThem throws, so every
      // buildStart has a matching finish.
      try
      {
        maker.makeThem(this.rootSources, null, this.rootPackages, null, this.dirtySources, null, rebuild);
      }
      finally
      {
        fireBuildFinish(process);
      }
    }
    // Runs outside the lock, after compilation has ended.
    jbProject.getRepository().purge();

    this.project = project;

    // One-shot listener: when the build process finishes it removes itself and then notifies the
    // UML manager of a repository change on the Swing event thread.
    process.addBuildListener(new BuildAdapter()
    {
      public void buildFinish(BuildProcess finishedProcess) {
        finishedProcess.removeBuildListener(this);
        try {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              UmlManager.fireRepositoryChanged(JavaBuildTask.this.project);
            }
          });
        }
        catch (Exception ignored)
        {
        }
      }
    });
    // Closing and dropping the helper here means the next build creates a new graph even if its
    // paths are unchanged.
    releaseHelper();
    return false;
  }

  private final void applyVersionSettings(Proj proj, Project project)
  {
    proj.sourceVersion = JavaBuildPropertyGroup.SOURCE_VERSION.getValue(project);
    proj.target = JavaBuildPropertyGroup.JVM_VERSION.getValue(project);
  }

  /**
   * Closes the cached graph and clears the helper's references to the maker, process and task
   * before dropping it; with no helper it only resets the field.
   */
  private static synchronized void releaseHelper() {
    if (cachedHelper != null) {
      cachedHelper.getMaker().closeGraph(null, null);
      cachedHelper.setMaker(null);
      cachedHelper.setBuildProcess(null);
      cachedHelper.setBuildTask(null);
    }

    cachedHelper = null;
  }

  /**
   * Reuses the cached helper only when both path strings equal the ones it was created with.
   * Otherwise it closes the old graph and creates a new helper and graph. The position prototype
   * only reaches a new helper, so it is ignored on reuse.
   */
  private static synchronized JavaBuildHelper getHelper(String classPath, String sourcePath, SourcePosition position)
  {
    if ((cachedHelper == null) || (!classPath.equals(lastClassPath)) || (!sourcePath.equals(lastSourcePath)))
    {
      if (cachedHelper != null)
      {
        cachedHelper.getMaker().closeGraph(null, null);
      }
      cachedHelper = new JavaBuildHelper(position);
      JavaCompiler compiler = new JavaCompiler();

      lastSourcePath = sourcePath;

      ClassGraph graph = newGraph(cachedHelper, compiler);
      graph.setSourcePath(pathFactory.makePath(sourcePath));

      lastClassPath = classPath;

      graph.setClassPath(pathFactory.makePath(classPath));
      cachedHelper.setMaker(graph);
    }
    return cachedHelper;
  }

  /**
   * Chooses between NewJavaMaker and JavaMaker by the system property flag, which is read once
   * when the class loads.
   */
  public static ClassGraph newGraph(IdeEnv env, FrontEnd frontEnd)
  {
    ClassGraph graph;
    if (newMakerEnabled)
    {
      graph = new NewJavaMaker(env, frontEnd);
    }
    else
      graph = new JavaMaker(env, frontEnd);

    return graph;
  }

  /**
   * Receives the compiler's log and environment callbacks during makeThem. It counts errors and
   * warnings, forwards them as build problems, records output classes, and answers authorisation
   * queries from the process's cancel state.
   */
  static class JavaBuildHelper
    implements Log, IdeEnv
  {
    private JavaBuildTask.SourcePosition position;
    private ClassGraph maker;
    private BuildProcess buildProcess;
    private BuildTask buildTask;
    private JBProject project;
    /**
     * The counters only grow; a helper keeps counting until a new one replaces it.
     */
    private int errorCount = 0;
    private int warningCount = 0;

    /**
     * Resolves the storage to a url, where a null storage gives a null url, and translates the
     * compiler position through the prototype. It then reports with a help topic anchored at the
     * error number, e.g. number 100 gives "pg/errormsgs.html#100".
     */
    private void reportProblem(Storage storage, boolean isError, ErrorInfo info, int pos) {
      Url url = null;
      if (storage == null) {
        url = null;
      } else if ((storage instanceof UrlStorage))
        url = ((UrlStorage)storage).getUrl();
      else {
        url = new Url(new File(storage.getPath()));
      }

      JavaBuildTask.SourcePosition sourcePosition = this.position.translate(url, pos, isError);
      String message = (isError ? BuildResources.getString(127) : BuildResources.getString(129)) + info.getNumber() + " : " + info.getMessage();
      String helpTopic = "pg/errormsgs.html#" + info.getNumber();
      this.buildProcess.fireBuildProblem(sourcePosition.url, isError, message, sourcePosition.line, sourcePosition.col, helpTopic);
    }

    /**
     * Records the source-to-class mapping on the build process and refreshes the project
     * repository. When the repository is not loaded, only its last-modified class time is updated.
     */
    public void outClassNotify(ClassGraph graph, Storage outStorage, Storage sourceStorage) {
      Url sourceUrl = toUrl(sourceStorage);
      Url classUrl = toUrl(outStorage);
      getBuildProcess().trackOutput(this.buildTask, sourceUrl, classUrl);
      if (this.project != null) {
        Repository repository = this.project.getRepository();
        repository.updateLastModifiedClass(outStorage.modDate());
        if (!repository.isLoaded()) {
          return;
        }
        ClassEntry classEntry = repository.getClassEntry(relativeClassName(this.project.getPaths().getOutPath(), classUrl));
        if (classEntry != null) {
          classEntry.setFile(classUrl);
          classEntry.refresh();
        }
      }
    }

    // Turns a class file url below the output path into a dotted class name
    private String relativeClassName(Url outPath, Url classUrl) {
      String path = outPath.getRelativePath(classUrl, 1).toString();
      path = Url.URL_ENCODING.decode(path);
      // After URL decoding, a relative path such as "com/acme/Foo.class" loses its six-character
      // ".class" suffix and becomes "com.acme.Foo".
      return path.substring(0, path.length() - 6).replace('/', '.');
    }

    /**
     * A PlainFile supplies its own file; other storages fall back to a File built from their path
     * string.
     */
    private Url toUrl(Storage storage)
    {
      if ((storage instanceof UrlStorage)) {
        return ((UrlStorage)storage).getUrl();
      }
      if ((storage instanceof PlainFile)) {
        return new Url(((PlainFile)storage).file);
      }
      return new Url(new File(storage.getPath()));
    }

    public void notifyClassUpToDate(ClassGraph graph, String className)
    {
    }

    /**
     * Returns 1 to refuse once the process is cancelled and 0 to allow. Before allowing a compile
     * it posts the file name as the build status.
     */
    public int authorizeCompile(ClassGraph graph, Storage storage, String className)
    {
      if (this.buildProcess.isCancelled()) {
        return 1;
      }
      this.buildProcess.fireBuildStatus(Strings.format(BuildResources.getString(31), storage.getName()), true);

      return 0;
    }

    public boolean authorizeParsing(ClassGraph graph, Storage storage) {
      return !this.buildProcess.isCancelled();
    }

    /**
     * Posts the package name as status even when cancelled, then refuses loading if the process
     * has been cancelled.
     */
    public boolean authorizePackageLoading(ClassGraph graph, String packageName)
    {
      this.buildProcess.fireBuildStatus(Strings.format(BuildResources.getString(136), packageName), false);

      return !this.buildProcess.isCancelled();
    }

    public int nwarnings() {
      return this.warningCount;
    }

    public int nerrors() {
      return this.errorCount;
    }

    /**
     * Informational messages reach the build process only in the Enterprise edition and only for
     * numbers 3001 and 3002. They are reported as non-errors and are not counted.
     */
    public void printInfo(Storage storage, int pos, ErrorInfo info) {
      if (JBuilderInfo.isEnterpriseEnabled()) {
        int number = info.getNumber();
        if ((number == 3001) || (number == 3002))
          reportProblem(storage, false, info, pos);
      }
    }

    public void printWarning(Storage storage, int pos, ErrorInfo info) {
      this.warningCount += 1;
      reportProblem(storage, false, info, pos);
    }

    public void printError(Storage storage, int pos, ErrorInfo info) {
      this.errorCount += 1;
      reportProblem(storage, true, info, pos);
    }

    /**
     * Plain text output from the compiler is discarded here and in print.
     */
    public void println(String text)
    {
    }

    public void print(String text)
    {
    }

    public void setBuildTask(BuildTask buildTask) {
      this.buildTask = buildTask;
    }

    /**
     * Also keeps the process's project, cast to JBProject, for repository updates; passing null
     * clears both.
     */
    public void setBuildProcess(BuildProcess buildProcess) {
      this.buildProcess = buildProcess;
      if (buildProcess != null)
        this.project = ((JBProject)buildProcess.getProject());
      else
        this.project = null;
    }

    public BuildProcess getBuildProcess() {
      return this.buildProcess;
    }

    public void setMaker(ClassGraph maker) {
      this.maker = maker;
    }

    public ClassGraph getMaker() {
      return this.maker;
    }

    public JavaBuildHelper(JavaBuildTask.SourcePosition position) {
      this.position = position;
    }
  }

  /**
   * Prototype for compiler positions: line and col stay -1 when unknown, and subclasses can
   * override the two protected translate hooks.
   */
  protected static class SourcePosition
    implements Cloneable
  {
    public Url url;
    public int line = -1;
    public int col = -1;

    /**
     * Position 0 is treated as no position, leaving the -1 values in place.
     */
    protected void translatePositionToLineAndColumn(int pos, boolean isError)
    {
      if (pos != 0) {
        this.line = Position.line(pos);
        this.col = Position.column(pos);
      }
    }

    protected void translateUrl(Url url, boolean isError) {
      this.url = url;
    }

    /**
     * Works on a clone, so the prototype held by the helper is not changed between reports; if
     * cloning fails, the prototype itself is reset and reused. Line and column are reset before
     * the hooks run, so values from a previous report never carry over.
     */
    public SourcePosition translate(Url url, int pos, boolean isError) {
      SourcePosition translated = null;
      try {
        translated = (SourcePosition)clone();
      }
      catch (CloneNotSupportedException e)
      {
        translated = this;
      }
      translated.line = -1;
      translated.col = -1;
      translated.translateUrl(url, isError);
      translated.translatePositionToLineAndColumn(pos, isError);
      return translated;
    }

    protected SourcePosition()
    {
    }
  }
}
