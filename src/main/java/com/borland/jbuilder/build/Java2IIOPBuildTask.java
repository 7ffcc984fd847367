package com.borland.jbuilder.build;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.StubBuildElement;
import com.borland.jbuilder.enterprise.VisiBrokerBuildElement;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * The Java2IIOPBuildTask is an external build task that runs the java2iiop
 * utility from the file system.  It uses java2iiop to compile a number
 * of java sources.
 *
 * The sources to compile are added with
 * addBuildSource( VisiBrokerBuildElement node )
 */
public class Java2IIOPBuildTask
    implements BuildTask {

  /**
   * This stands for the default (unnamed) package, both when grouping generated files and when
   * looking up a class's package.
   */
  private static final String DEFAULT_PACKAGE = "123";

  private JBProject project;


  private ArrayList generatedUrls;

  /**
   * Key for all Java2IIOPBuildTask build tasks.
   */
  public static final Object BUILD_TASK_KEY = new Object();

  /**
   * Holds the list of build elements which will be compiled by this
   * Java2IIOPBuild task.
   */
  private ArrayList buildElements = new ArrayList();

  /**
   * Records the generated files, grouped by package, as file sets on the
   * JavaFileNodes from which they were built.
   */
  private void associateGeneratedFiles(BuildProcess bp, JBProject proj,
                                       StubBuildElement[] elements,
                                       Url[] generatedUrls) {

    // Here we register to mark the generated files ReadOnly when the
    // BuildProcess is finished running.
    if (this.generatedUrls == null) {
      // The listener is added only on the first call in a build. buildFinish marks every collected
      // file read-only, clears the list and removes itself.
      this.generatedUrls = new ArrayList(generatedUrls.length);
      bp.addBuildListener(new BuildAdapter() {
        public void buildFinish(BuildProcess p) {
          int start = 0;
          int end = Java2IIOPBuildTask.this.generatedUrls.size();
          for (int i = start; i < end; i++) {
            Url u = (Url) Java2IIOPBuildTask.this.generatedUrls.get(i);
            u.getFileObject().setReadOnly();
          }
          Java2IIOPBuildTask.this.generatedUrls.clear();
          p.removeBuildListener(this);
        }
      });
    }

    String propName = "VisiBroker.Java2IIOP";
    Hashtable packageFilesHash = new Hashtable();
    Url genUrl = BuildUtil.getGeneratedDir(proj);
    for (int i = 0; i < generatedUrls.length; i++) {
      Url genUrl1 = generatedUrls[i];
      Url url = genUrl1;
      this.generatedUrls.add(url);
      // The path relative to the generated dir becomes a dotted name; e.g. "a/b/C.java" turns into
      // "a.b.C", and its package key becomes "a.b".
      String urlName = genUrl.getRelativePath(url,
                                              1).replace('/',
          '.');
      {
        int dot = urlName.lastIndexOf(".java");
        if (dot > -1)
          urlName = urlName.substring(0, dot);
      }
      String className;
      {
        int dot = urlName.lastIndexOf('.');
        if (dot > -1) {
          if (dot > 0)
            className = urlName.substring(0, dot);
          else
            className = DEFAULT_PACKAGE;
        } else {
          className = DEFAULT_PACKAGE;
        }
      }
      ArrayList list;
      if (!packageFilesHash.containsKey(className)) {
        list = new ArrayList();
        packageFilesHash.put(className, list);
      } else {
        list = (ArrayList) packageFilesHash.get(className);
      }
      list.add(generatedUrls[i]);
    }

    for (int i = 0; i < elements.length; i++) {

      JavaFileNode jfn = elements[i].getJavaNode();
      // Before the files for this node are recorded, its generated-file record is reset.
      ExternalBuildTask.recordGeneratedFile(propName, jfn, null,
                                            0);

      try {
        String strPackage;
        String str = elements[i].getClassName();
        int dot = str.lastIndexOf('.');
        if (dot > -1) {
          if (dot > 0)
            str = str.substring(0, dot);
          else
            str = DEFAULT_PACKAGE;
          strPackage = str;
        } else {
          strPackage = DEFAULT_PACKAGE;
        }

        // Keys in packageFilesHash come from Url paths, so the package name is URL-encoded before
        // lookup to match them.
        str = Url.URL_ENCODING.encode(strPackage);
        if (packageFilesHash.containsKey(str)) {
          ArrayList list = (ArrayList) packageFilesHash.get(str);
          ExternalBuildTask.recordGeneratedFiles(propName, jfn,
              (Url[]) list.toArray(new Url[list.size()]));
        }
      } catch (Exception ex) {
        // A failure for one element is printed, and the remaining elements are still processed.
        ex.printStackTrace();
      }
    }

  }

  /**
   * Builds the classpath for java2iiop from the VisiBroker library and the
   * project's full classpath without the app server's client library.
   */
  protected String getVbjClassPath( JBProject project ) {
    StringBuffer path = new StringBuffer();
    //First let's find the vbjclasspath...
    {
      String name = CORBAPropertyGroup.PROP_CORBA_VISIBROKER_LIBRARY.getValue();
      PathSet ps;
      // An empty or unset library name, or a library that cannot be found, adds nothing to the
      // classpath.
      if (name != null && !"".equals(name)) {
        ps = PathSetManager.getLibrary(name);
        if (ps != null && ps.getName().equals(name)) {
          Url cp[] = ps.getClassPath();
          EnterpriseUtils.addPathsToPathBuffer(cp, path);
        }
      }
    }
    //...and then the rest of the project's full classpath
    {
      AppServer server = AppServerManager.getAppServer(project);
      String name = server.getClientLibraryName();
      PathSet ps;
      //take the project's full classpath,
      //remove the paths of the client library
      //and then add that final result as the last library path
      Url[] paths = project.getPaths().getFullClassPath();
      if (name != null && !"".equals(name)) {
        ps = PathSetManager.getLibrary(name);
        if (ps != null && ps.getName().equals(name)) {
          // The app server's client library paths are removed from the project classpath, and the
          // rest goes after the VisiBroker library.
          paths = EnterpriseUtils.removePathsFromFullClassPath(paths, ps.getFullClassPath());
        }
      }
      EnterpriseUtils.addPathsToPathBuffer(paths, path);
    }
    //quote the result
    return EnterpriseUtils.doQuote(path.toString());
  }

  /**
   * The array of strings that will be passed to java2iiop when executed.
   */
  protected String[] generateArgs() throws Exception {
    // Options such as strict, tie and comments come from the first element only and apply to all
    // classes in the run; at least one element is required.
    VisiBrokerBuildElement bs = (VisiBrokerBuildElement) this.buildElements.
        get(0);
    ArrayList alRet = new ArrayList();
    String compiler = IDLBuilder.PROPKEY_COMPILER.getValue(this.project);
    String compilerPath = CORBAPropertyGroup.getPath(compiler);
    if (compiler.length() == 0 || "None".equals(compiler))
      compilerPath = CORBAPropertyGroup.PROP_CORBA_VISIBROKER_PATH.getValue();

    // When no compiler path can be found, this fails with a message instead of running a bare
    // command.
    if (compilerPath == null || compilerPath.length() == 0)
      throw new Exception(BuildResources.getString(159));

    if (!compilerPath.endsWith(File.separator))
      compilerPath += File.separator;

    compilerPath = compilerPath.replace('/', File.separatorChar);
    alRet.add(compilerPath + "java2iiop");

    // Here we create a classpath for java2iiop.
    // this should add extra dependencies needed by the project in order
    // to run java2iiop
    String strClasspathArg = getVbjClassPath(this.project);

    strClasspathArg = "-VBJclasspath " + strClasspathArg;
    alRet.add(strClasspathArg);

    // add the option arguments
    if (bs.isStrict())
      alRet.add("-strict");

    if (bs.isExamples())
      alRet.add("-examples");

    if (!bs.isTie())
      alRet.add("-no_tie");

    alRet.add(bs.isComments() ? "-comments" : "-no_comments");
    // "-list_files" makes java2iiop report the files it writes; build() treats each error or
    // warning message naming an existing file as a generated file.
    alRet.add("-list_files");

    // add the additional input
    String add = bs.getAdditional();
    if (add != null && add.length() > 0)
      alRet.add(add);

    // set the root output dir
    alRet.add("-root_dir");
    String output = BuildUtil.getGeneratedDir(this.project).getFileObject().
        getPath();
    alRet.add(ExternalBuildTask.quote(output));

    // add the class names last
    for (int i = 0; i < this.buildElements.size(); i++) {
      alRet.add( ( (VisiBrokerBuildElement) this.buildElements.get(i)).
                getClassName());
    }

    return (String[]) alRet.toArray(new String[alRet.size()]);
  }

  /**
   * Builds the class or classes asked for.
   *
   * @param bp the BuildProcess performing this build.
   * @param proj the Project containing this task.
   * @param force true if this the target is being forced to be built.
   */
  public boolean build(BuildProcess bp, Project proj, boolean force) {

    // Returning false with nothing queued means no failure; a project that is not a JBProject is
    // reported as failed.
    if (this.buildElements.size() == 0)
      return false;
    if (! (proj instanceof JBProject))
      return true;
    this.project = (JBProject) proj;

    //1. Make sure the Generated Source dir is there
    BuildUtil.getGeneratedDir(this.project);
    Url outPath = this.project.getPaths().getOutPath();
    String path = outPath.getFileObject().getPath() + File.separatorChar +
        "Generated Source";

    File fl = null;
    try {
      fl = new File(path);
      if (!fl.exists())
        fl.mkdirs();
    } catch (Exception ex) {
      ex.printStackTrace();
      bp.fireBuildStatus(
          Strings.format(BuildResources.getString(54),
                         path), true);
      // If the output dir cannot be created, a status message is fired and the build stops with a
      // failure.
      return true;
    }

    // Collect the java nodes and the build elements.
    ArrayList arr = new ArrayList();
    ArrayList urlResultList = new ArrayList();
    for (int i = 0; i < this.buildElements.size(); i++) {
      VisiBrokerBuildElement bs = (VisiBrokerBuildElement) this.buildElements.
          get(i);
      arr.add(bs.getJavaNode());
      urlResultList.add(bs);
    }


    UrlNode[] urls = (UrlNode[]) arr.toArray(new UrlNode[arr.size()]);
    VisiBrokerBuildElement[] buildElements = (VisiBrokerBuildElement[]) urlResultList.
        toArray(new VisiBrokerBuildElement[urlResultList.size()]);

    // Status - if we're doing more than 1, create a generic message.
    // otherwise create a specific file name message.
    if (buildElements.length > 1)
      bp.fireBuildStatus(BuildResources.getString(83), true);
    else if (buildElements.length == 1) {
      bp.fireBuildStatus(
          Strings.format(BuildResources.getString(84),
          urls[0].getUrl().getName()), true);
    }

    // Here we get the command line arguments that we will need to
    // run java2iiop.
    String[] args;
    try {
      args = this.generateArgs();
    } catch (JotParseException ex1) {
      bp.fireBuildProblem(this.project.getUrl(), true, ex1.getMessage(),
                          ex1.getLine(), ex1.getColumn(), null);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      bp.fireBuildProblem(this.project.getUrl(), true, ex.getMessage(), -1, -1,
                          null);
      return true;
    }

    // delete the existing files before we compile
    String prop = "VisiBroker.Java2IIOP";
    // Files from the previous run are deleted before invoking the tool, so stale output does not
    // remain.
    ExternalBuildTask.deleteGeneratedFiles(prop, urls);

    // Invoke java2iiop with the command line arguments that we made earlier
    CommandMaker maker = new CommandMaker(ExternalBuildTask.
                                          INVOCATION_MESSAGE_CORBA);
    // Set up the shell PATH environment so that java2iiop can find the
    // libs it needs to run.
    String pathEnv = ExternalBuildTask.getPathEnvVariable();
    String newPath = ExternalBuildTask.getJdkPath(this.project);
    String shellpath = maker.getEnvironmentVariable(pathEnv);
    // The JDK path goes before the existing shell PATH so its tools are found first.
    if(shellpath != null)
      newPath += File.pathSeparator + shellpath;
    maker.setEnvironmentVariable(pathEnv, newPath);



    BuildReport report = maker.invoke(args);
    ArrayList arrUrls = new ArrayList();
    BuildMessage[] messages = report.getAllMessages();

    // If there was a problem running the command, fire a message to the
    // BuildProcess upward.
    if (messages == null) {
      // create an error message with the command line that was.
      bp.fireBuildProblem(this.project.getUrl(), false, maker.getCommandLine(),
                          -1, -1, null);
      // Also create an error message with the names of the files that were
      // to be compiled.
      int start = 0;
      int end = urls.length;
      StringBuffer buff = new StringBuffer();
      for (int i = start; i < end; i++) {
        if (buff.length() > 0)
          buff.append(",");
        buff.append(urls[i].getDisplayName());
      }
      String msg = Strings.format(BuildResources.getString(126),
                                  buff.toString());
      bp.fireBuildProblem(this.project.getUrl(), false, msg, -1, -1, null);
      return true;
    } else {
      if (messages != null) {

        for (int i = 0; i < messages.length; i++) {
          if (messages[i].isError() || messages[i].isWarning()) {
            // A message naming an existing file is a generated-file listing, not a real problem,
            // so it is collected and skipped.
            File file = new File(messages[i].getMessage());
            if (file.exists()) {
              arrUrls.add(new Url(file));
              continue;
            }
          }

          if (messages[i].isError() || messages[i].isWarning()) {
            bp.fireBuildProblem(this.project.getUrl(), messages[i].isError(),
                                messages[i].getMessage(),
                                messages[i].getLineNumber(),
                                messages[i].getColumnNumber(), null);
          } else {
            String filePath = this.project.getUrl().getFileObject().getPath();
            bp.fireBuildMessage(filePath, messages[i].getMessage());
          }
        }
      }

      // Record the generated files along with
      // the propertyGroupName.
      Url[] generatedFiles = (Url[]) arrUrls.toArray(new Url[arrUrls.size()]);
      this.associateGeneratedFiles(bp, this.project, buildElements,
                                   generatedFiles);

      // Here we add some build tasks to the BuildProcess so that javac can
      // run later, this will cause the newly created java files to be
      // compiled automatically.
      JavaBuildTask javaTask = (JavaBuildTask) bp.getTask(JavaBuildTask.
          SHARED_JAVA_BUILD_TASK);
      // The shared javac task is created and queued once per build process, so the generated
      // sources are compiled later in the same build.
      if (javaTask == null) {
        javaTask = new JavaBuildTask();
        bp.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, javaTask);
        bp.getBuildTaskList().add(javaTask);
      }
      for (int i = 0; i < generatedFiles.length; i++) {
        javaTask.addBuildSource(generatedFiles[i]);
      }
      ExternalBuildTask.informChildrenChanged(urls);
    }

    // Returns false on success and true on failure, the same way as the early exits above.
    if (report.isBuildSuccessful())
      return false;
    else
      return true;
  }

  /**
   * Adds a build element that should be compiled in this
   * java2iiop BuildTask.
   */
  public void addBuildSource(VisiBrokerBuildElement node) {
    buildElements.add(node);
  }

}
