package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.BuildWarning;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * A build step that runs an outside tool (rmic, javah, an IDL compiler, java2idl, a JSP
 * compiler) on each of its sources. The tool writes into the project's temporary directory; what
 * it wrote is then copied to the generated source directory, recorded on the source's node (in
 * the "generated" property category, relative to that directory, so the files show as the
 * node's children) and generated Java sources are handed to the project's Java build.
 */
public abstract class ExternalBuildTask implements BuildTask {

  /** The error told when a CORBA tool can't be run. */
  public static final String INVOCATION_MESSAGE_CORBA = BuildResources.getString(112);

  /** The project being built. */
  protected Project currProj;
  /** The error told when the tool can't be run. */
  protected String invocationErrorMessage = BuildResources.getString(111);
  /** The extension of the files the tool generates. */
  protected String extension = "java";
  /** The name the generated files are recorded under. */
  protected String generatedPropertyKey;
  /** The status shown while a source is processed; {0} is the file name. */
  protected String compilingStatusMessage = BuildResources.getString(31);
  /** Reads the tool's output lines, or null to take them as they are. */
  protected ParseError parseError;

  /**
   * Sources in the order added, with no duplicates: addBuildSource compares with equals before
   * adding.
   */
  private ArrayList buildSources = new ArrayList();

  protected ExternalBuildTask() {
  }

  protected ExternalBuildTask(String generatedPropertyKey) {
    this.generatedPropertyKey = generatedPropertyKey;
  }

  public void addBuildSource(Url source) {
    if (!buildSources.contains(source)) {
      buildSources.add(source);
    }
  }

  /**
   * The command line for one source, or null when there is nothing to do for it.
   */
  protected abstract String[] generateArgs(Url source);

  /**
   * A source needs the tool when nothing generated from it is recorded, or when a recorded file
   * is missing or older than the source.
   */
  protected boolean needsRebuild(FileNode node) {
    // A source with nothing recorded is always rebuilt, so a run that failed or was never done is
    // retried.
    Url[] generated = getGeneratedFiles(generatedPropertyKey, node, false);
    if (generated.length == 0) {
      return true;
    }
    long sourceTime = VFS.getLastModified(node.getUrl());
    for (int i = 0; i < generated.length; i++) {
      // A generated file with the same timestamp as the source counts as up to date; only an older
      // or missing one forces the tool.
      if (!VFS.exists(generated[i]) || VFS.getLastModified(generated[i]) < sourceTime) {
        return true;
      }
    }
    return false;
  }

  /**
   * Hands the Java sources generated for the node to the project's Java build.
   */
  protected void buildGeneratedFiles(BuildProcess process, Node node) {
    Url[] generated = getGeneratedFiles(generatedPropertyKey, (UrlNode)node, false);
    JavaBuildTask javaTask = null;
    for (int i = 0; i < generated.length; i++) {
      if (generated[i].getName().endsWith(".java")) {
        // The shared Java task is looked up only when a generated file ends in .java, so a tool
        // that makes no Java adds no Java task.
        if (javaTask == null) {
          javaTask = (JavaBuildTask)process.getTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK);
          // Once the Java build has run, a new one compiles what was generated after it.
          if (javaTask == null) {
            javaTask = new JavaBuildTask();
            process.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, javaTask);
            process.getBuildTaskList().add(javaTask);
          }
        }
        javaTask.addBuildSource(generated[i]);
      }
    }
  }

  public boolean build(BuildProcess process, Project project, boolean rebuild) {
    // Set on every build, so that generateArgs in subclasses can reach the project being built.
    currProj = project;
    JBProject jbProject = (JBProject)project;
    boolean success = true;
    // Cancellation is checked before each source; a tool that is already running finishes first.
    for (int i = 0; i < buildSources.size() && !process.isCancelled(); i++) {
      Url source = (Url)buildSources.get(i);
      FileNode node = project.findNode(source);
      // A source no longer in the project is skipped. With rebuild set every source runs, whatever
      // its timestamps.
      if (node == null || !rebuild && !needsRebuild(node)) {
        continue;
      }
      String[] args;
      try {
        args = generateArgs(source);
      }
      catch (BuildWarning w) {
        process.fireBuildProblem(source, false, w.getMessage(), BuildProcess.UNKNOWN_LINE,
                                 BuildProcess.UNKNOWN_COLUMN, null);
        continue;
      }
      catch (RuntimeException e) {
        process.fireBuildProblem(source, true, e.getMessage(), BuildProcess.UNKNOWN_LINE,
                                 BuildProcess.UNKNOWN_COLUMN, null);
        success = false;
        continue;
      }
      // With no command line, the files already generated for the source are kept and stay
      // recorded.
      if (args == null) {
        continue;
      }
      process.fireBuildStatus(Strings.format(compilingStatusMessage, source.getName()), false);
      BuildUtil.prepareTempAndGeneratedDir(project);
      // The old outputs are deleted and forgotten before the tool runs. If the run fails, nothing
      // stays recorded, and needsRebuild asks for the source again next time.
      deleteGeneratedFiles(generatedPropertyKey, node);

      CommandMaker maker = new CommandMaker(invocationErrorMessage, parseError);
      String pathVariable = getPathEnvVariable();
      String shellPath = maker.getEnvironmentVariable(pathVariable);
      String path = getJdkPath(jbProject);
      // The JDK's bin comes first, so its tools win over those on the shell path. For example,
      // jdk/bin and /usr/bin give "jdk/bin:/usr/bin" on Unix.
      maker.setEnvironmentVariable(pathVariable, shellPath != null ? path + File.pathSeparator + shellPath : path);
      BuildReport report = maker.invoke(args);
      reportMessages(process, source, report);
      // A failed source records nothing and adds nothing to the Java build; the remaining sources
      // still run.
      if (!report.isBuildSuccessful()) {
        success = false;
        continue;
      }
      // Recording comes before informing and before the Java build, because both read the recorded
      // files.
      recordGeneratedFiles(generatedPropertyKey, node, collectGeneratedFiles(jbProject));
      informChildrenChanged(node);
      buildGeneratedFiles(process, node);
    }
    return success;
  }

  private void reportMessages(BuildProcess process, Url source, BuildReport report) {
    // A report without messages gives null.
    BuildMessage[] messages = report.getAllMessages();
    for (int i = 0; messages != null && i < messages.length; i++) {
      BuildMessage message = messages[i];
      // Errors and warnings are reported as problems at their line and column; any other message
      // is plain output under the file name.
      if (message.isError() || message.isWarning()) {
        process.fireBuildProblem(source, message.isError(), message.getMessage(),
                                 message.getLineNumber(), message.getColumnNumber(), null);
      }
      else {
        process.fireBuildMessage(source.getName(), message.getMessage());
      }
    }
  }

  /**
   * Copies what the tool wrote to the temporary directory into the generated source directory,
   * and returns the copies of the files with the generated extension.
   */
  private Url[] collectGeneratedFiles(JBProject project) {
    ArrayList result = new ArrayList();
    File tempDir = BuildUtil.getTempDirUrl(project).getFileObject();
    Url genDir = BuildUtil.getGeneratedDir(project);
    try {
      // The list is taken from the temporary directory, so every path in it starts with tempDir's
      // path.
      String[] files = BuildUtil.getSubFiles(tempDir, extension);
      BuildUtil.copyDirectoryTree(tempDir, genDir.getFileObject());
      String tempPath = tempDir.getPath();
      for (int i = 0; i < files.length; i++) {
        // The +1 skips the separator after the directory. For example, "/tmp/p" and
        // "/tmp/p/a/B.java" give "a/B.java".
        String relative = files[i].substring(tempPath.length() + 1).replace(File.separatorChar, '/');
        result.add(genDir.getRelativeUrl(relative));
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return (Url[])result.toArray(new Url[result.size()]);
  }

  //
  // The files generated for a node.
  //

  private static final String GENERATED = "generated";

  private static Url getGeneratedDir(UrlNode node) {
    return BuildUtil.getGeneratedDir((JBProject)node.getProject());
  }

  /**
   * Records one generated file of the node under propertyName.index; a null url clears the
   * entry.
   */
  public static void recordGeneratedFile(String propertyName, UrlNode node, Url url, int index) {
    String value = url != null ? getGeneratedDir(node).getRelativePath(url) : null;
    // The key is the name, a dot and the index, for example "rmi.0" and "rmi.1". The value is the
    // path relative to the generated directory.
    node.setProperty(GENERATED, propertyName + "." + index, value);
  }

  /**
   * Records the generated files of the node under propertyName, in place of those recorded
   * before.
   */
  public static void recordGeneratedFiles(String propertyName, UrlNode node, Url[] urls) {
    Url[] old = getGeneratedFiles(propertyName, node, false);
    // Entries above the new count are cleared first. For example, with 3 old and 1 new, indexes 1
    // and 2 are cleared and then 0 is written. Readers stop at the first gap, so entries must run
    // unbroken from 0.
    for (int i = urls.length; i < old.length; i++) {
      recordGeneratedFile(propertyName, node, null, i);
    }
    for (int i = 0; i < urls.length; i++) {
      recordGeneratedFile(propertyName, node, urls[i], i);
    }
  }

  public static void recordGeneratedFiles(String propertyName, UrlNode node, UrlNode[] files) {
    Url[] urls = new Url[files.length];
    for (int i = 0; i < files.length; i++) {
      urls[i] = files[i].getUrl();
    }
    recordGeneratedFiles(propertyName, node, urls);
  }

  /**
   * The files recorded for the node under propertyName; with existingOnly set, only those still
   * there.
   */
  public static Url[] getGeneratedFiles(String propertyName, UrlNode node, boolean existingOnly) {
    ArrayList result = new ArrayList();
    // A null name gives an empty array.
    if (propertyName != null) {
      Url genDir = getGeneratedDir(node);
      // Reading stops at the first missing index, so any entry after a gap is never seen.
      for (int i = 0; ; i++) {
        String value = node.getProperty(GENERATED, propertyName + "." + i, null);
        if (value == null) {
          break;
        }
        Url url = genDir.getRelativeUrl(value);
        if (!existingOnly || VFS.exists(url)) {
          result.add(url);
        }
      }
    }
    return (Url[])result.toArray(new Url[result.size()]);
  }

  public static Url[] getGeneratedFiles(String propertyName, UrlNode[] nodes, boolean existingOnly) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      Url[] urls = getGeneratedFiles(propertyName, nodes[i], existingOnly);
      for (int j = 0; j < urls.length; j++) {
        result.add(urls[j]);
      }
    }
    return (Url[])result.toArray(new Url[result.size()]);
  }

  /** All the files recorded as generated from the node. */
  public static Url[] getAllGeneratedFiles(UrlNode node) {
    ArrayList result = new ArrayList();
    Url genDir = getGeneratedDir(node);
    Map properties = node.getProperties();
    for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry)i.next();
      // Every property in the "generated" category counts, whatever name it was recorded under.
      if (GENERATED.equals(((NodePropertyDescriptor)entry.getKey()).getCategory())) {
        result.add(genDir.getRelativeUrl((String)entry.getValue()));
      }
    }
    return (Url[])result.toArray(new Url[result.size()]);
  }

  /**
   * Deletes the files recorded for the node under propertyName and forgets them; returns them.
   */
  public static Url[] deleteGeneratedFiles(String propertyName, UrlNode node) {
    Url[] urls = getGeneratedFiles(propertyName, node, false);
    for (int i = 0; i < urls.length; i++) {
      // A delete that fails is ignored. The entry is still cleared, so the file is forgotten even
      // if it stays on disk.
      try {
        if (VFS.exists(urls[i])) {
          VFS.delete(urls[i]);
        }
      }
      catch (IOException e) {
      }
      recordGeneratedFile(propertyName, node, null, i);
    }
    return urls;
  }

  public static Url[] deleteGeneratedFiles(String propertyName, UrlNode[] nodes) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      Url[] urls = deleteGeneratedFiles(propertyName, nodes[i]);
      for (int j = 0; j < urls.length; j++) {
        result.add(urls[j]);
      }
    }
    return (Url[])result.toArray(new Url[result.size()]);
  }

  /**
   * Deletes every file recorded as generated from the nodes, under any name, and forgets them.
   * Returns the nodes that had generated files.
   */
  public static <T extends UrlNode> T[] deleteAllGeneratedFiles(T[] nodes) {
    ArrayList changed = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      Url[] urls = getAllGeneratedFiles(nodes[i]);
      for (int j = 0; j < urls.length; j++) {
        try {
          if (VFS.exists(urls[j])) {
            VFS.delete(urls[j]);
          }
        }
        catch (IOException e) {
        }
      }
      ArrayList keys = new ArrayList();
      for (Iterator k = nodes[i].getProperties().keySet().iterator(); k.hasNext(); ) {
        NodePropertyDescriptor key = (NodePropertyDescriptor)k.next();
        if (GENERATED.equals(key.getCategory())) {
          // Keys are collected first and cleared afterwards, so the property map is not changed
          // while it is being iterated.
          keys.add(key.getProperty());
        }
      }
      for (int k = 0; k < keys.size(); k++) {
        nodes[i].setProperty(GENERATED, (String)keys.get(k), null);
      }
      // A node counts as changed only if it had recorded files, even if none of them still existed
      // on disk.
      if (urls.length > 0) {
        changed.add(nodes[i]);
      }
    }
    // The array has the same component type as nodes, so the cast to T[] holds. When no node
    // changed, it is empty.
    return (T[])changed.toArray((T[])java.lang.reflect.Array.newInstance(nodes.getClass().getComponentType(), changed.size()));
  }

  /** Tells the project that the node's generated children changed. */
  public static void informChildrenChanged(UrlNode node) {
    Project project = node.getProject();
    // A node outside any project is not reported.
    if (project != null) {
      project.fireChildrenChanged(node);
    }
  }

  public static void informChildrenChanged(UrlNode[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      informChildrenChanged(nodes[i]);
    }
  }

  //
  // Command lines.
  //

  /** Puts quotes around an argument that holds a space. */
  public static String quote(String argument) {
    // Only a space triggers quoting, and an argument that already starts with a quote is left
    // alone. For example, C:\Program Files\x becomes "C:\Program Files\x".
    if (argument.indexOf(' ') != -1 && !argument.startsWith("\"")) {
      return '"' + argument + '"';
    }
    return argument;
  }

  /** The project's full class path as one quoted argument. */
  public static String getClassPathArgument(JBProject project) {
    return quote(JavaBuildTask.pathFromUrls(project.getPaths().getFullClassPath()));
  }

  /** The directory of the tools (java, rmic, javah) of the project's JDK. */
  public static String findJavaTool(JBProject project) {
    return getJdkPath(project);
  }

  /** The bin directory of the project's JDK. */
  public static String getJdkPath(JBProject project) {
    JDKPathSet jdk = project.getPaths().getJDKPathSet();
    if (jdk == null || jdk.getHomePath() == null) {
      // With no JDK home set, the tools come from the bin directory of the VM that is running.
      return new File(System.getProperty("java.home"), "bin").getPath();
    }
    return jdk.getHomePath().getRelativeUrl("bin").getFileObject().getPath();
  }

  /** The name of the environment variable holding the search path, as the system writes it. */
  public static String getPathEnvVariable() {
    Enumeration names = new OSEnvironment().getVariableNames();
    while (names.hasMoreElements()) {
      String name = (String)names.nextElement();
      // The name is kept as the system spells it, for example "Path" on Windows, so that setting
      // it replaces the variable rather than adding a second one.
      if (name.equalsIgnoreCase("PATH")) {
        return name;
      }
    }
    return "PATH";
  }
}
