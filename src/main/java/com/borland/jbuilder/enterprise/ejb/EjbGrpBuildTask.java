/*
 * Builds the jar for an EJB group node as a step of an IDE build process. The first call to build
 * only appends the task to the end of the task list and returns false; the second call does the
 * work. That work optionally generates entity bean persistence stubs by running an external Java
 * process and compiling the results, extracts and retargets the deployment descriptors, and
 * reports messages. It then writes the jar through the inner JarArchiver and schedules a tree
 * refresh on the Swing thread. JarArchiver reads the outer fields project, outUrl, ejbNodes and
 * descriptors, so it is only usable after build has assigned them.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.build.VisiBrokerJavaBuilder;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.wizard.archive.ArchiveTarget;
import com.borland.jbuilder.wizard.archive.Archiver;
import com.borland.jbuilder.wizard.archive.ContentPropertyGroup;
import com.borland.jbuilder.wizard.archive.DependGroup;
import com.borland.jbuilder.wizard.archive.DependPath;
import com.borland.jbuilder.wizard.archive.FileArchiveTarget;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

public class EjbGrpBuildTask implements BuildTask {
  /**
   * Set during build; null means no descriptors are written to the jar or listed in its manifest.
   */
  private DeploymentDescriptor[] descriptors;
  private Url outUrl;
  private JBProject project;
  /**
   * Guards the deferral in build and is never reset, so every call after the first does the full
   * work.
   */
  private boolean queued;
  private Node[] ejbNodes;
  private EJBGRPFileNode fileNode;
  public static final Object BUILD_TASK = new Object();
  /**
   * Read once when the class loads; the property defaults to "1", and any other value disables
   * stub generation.
   */
  private static boolean codeGenEnabled = System.getProperties().getProperty("jbuilder.ejbcodegen.enabled", "1").equals("1");

  /**
   * Maps a source file to its class file path relative to the output root. It tries the "Generated
   * Source" folder under the out path first, then each source root in order, and the first root
   * that contains the file wins. Example: root /p/src and file /p/src/com/x/FooBean.java give
   * "com/x/FooBean.class". It returns null when no root contains the file.
   */
  public static String getRelativeClassName(JBProject jbproject, Url sourceUrl){
    Url outPath = jbproject.getPaths().getOutPath();
    Url generatedSourceDir =new Url(new File(outPath.getFile()+'/'+"Generated Source"));
    String relativePath = generatedSourceDir.getRelativePath(sourceUrl, 1);
    String className = null;
    if(relativePath != null){
      // The relative path comes back URL-encoded, so characters such as spaces must be decoded
      // before it becomes an entry name.
      relativePath = Url.URL_ENCODING.decode(relativePath);
      className = toClassFileName(relativePath);
    }
    else{
      Url sourcePath[] = jbproject.getPaths().getSourcePath();
      for(int i = 0; i < sourcePath.length; i++){
        relativePath = sourcePath[i].getRelativePath(sourceUrl, 1);
        if(relativePath == null)
          continue;
        relativePath = Url.URL_ENCODING.decode(relativePath);
        className = toClassFileName(relativePath);
        break;
      }
    }
    return className;
  }

  /**
   * Cuts at the last ".java", so "a/B.java" becomes "a/B.class"; a name without ".java" keeps its
   * whole text, so "a/B" also becomes "a/B.class".
   */
  private static String toClassFileName(String fileName){
    int index;
    if((index = fileName.lastIndexOf(".java")) > -1)
      fileName = fileName.substring(0, index);
    return fileName + ".class";
  }

  private void generateEntityBeanStubs(
                    final BuildProcess buildProcess, 
                    EjbReference references[]){
    // Only the first reference's descriptor type is checked; an EJB 1.1 pair there skips
    // generation for the whole group.
    if((!codeGenEnabled) || 
       (1 > references.length) ||
       (references[0].getDescriptorType() == DescriptorList.PAIR_EJB_1_1))
      return;
    AppServer appServer = AppServerManager.getAppServer(project);
    // Stubs are generated only for an app server whose default class is the named container class.
    if(!appServer.getDefaultClassName().equals("com.inprise.ejb.Container"))
      return;
    String generateIiop = VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.getValue(fileNode);
    // The group property must be exactly "true"; any other value skips generation.
    if(!generateIiop.equals("true")) return; 
    Url generatedDir = BuildUtil.getGeneratedDir(project);
    final ArrayList generatedEjbStubs = new ArrayList();
    try{
      for(int i = 0; i < references.length; i++){
        if(references[i].isEntityBean() && 
           references[i].isContainerManaged()){
          IEntityBean entityBean = 
            (IEntityBean)references[i].getBean();
          // CMP 1.x beans get no stub.
          if(entityBean.getCmpVersionEnum() != EnumCmpVersion.ONE_X){
            String ejbClass = ((IEnterpriseBean)entityBean).getEjbClass();
            if(ejbClass != null && ejbClass.length() != 0){
              // A bean class com.x.FooBean maps to com/x/FooBean_PM.java under the generated
              // directory; an existing stub is never regenerated.
              Url stubUrl = generatedDir.getRelativeUrl(ejbClass.replace('.', '/') + "_PM.java");
              if(!VFS.exists(stubUrl)){
                // The command is the launcher, -cp with the quoted class path, the generator
                // class, the quoted output directory, the bean class, and then the home and/or
                // local home interface names.
                ArrayList command = new ArrayList();
                String javaExecutable = getJavaExecutable();
                command.add(javaExecutable);
                command.add("-cp");
                command.add(buildClassPath(project));
                String codeGenClass = "com.borland.ejb.pm.EntityBeanCodeGen";
                command.add(codeGenClass);
                command.add(quote(generatedDir.getFile()));
                command.add(ejbClass);
                String home = ((IAccessibleBean)entityBean).getHome();
                String localHome = ((IAccessibleBean)entityBean).getLocalHome();
                // Both interfaces are passed when present (home first), and only the local home
                // when there is no home. A bean with neither is skipped by continue before the
                // generator runs.
                if(home != null && home.length() != 0){
                    command.add(home);
                    if(localHome != null && localHome.length() > 0)
                      command.add(localHome);
                  }
                  else if(localHome != null && localHome.length() != 0)
                    command.add(localHome);
                  else
                    continue;
                  String commandLine[] = (String[])command.toArray(new String[command.size()]);
                  CommandMaker commandMaker = new CommandMaker(ResourceMessages.getMessage(83));
                  commandMaker.invoke(commandLine);
                  // Success is judged only by whether the stub file exists afterwards; a run that
                  // writes nothing leaves the bean unrecorded.
                  if(VFS.exists(stubUrl)){
                    generatedEjbStubs.add(stubUrl);
                    // The stub is made read-only and recorded as generated output of the bean
                    // node.
                    stubUrl.getFileObject().setReadOnly();
                    final JavaFileNode beanNode = references[i].getBeanNode();
                    ExternalBuildTask.recordGeneratedFiles("VisiBroker.EntityBeanCodeGen", 
                                        beanNode, 
                                        new Url[]{stubUrl});
                    // The project tree notification is posted to the Swing event thread instead of
                    // being fired from the build thread.
                    SwingUtilities.invokeLater(
                                       new Runnable(){
                      public void run(){
                        beanNode.getProject().fireChildrenChanged(beanNode);
                      }
                    });
                  }
                }
              }
            }
          }
        }
        // New stubs are compiled right away. The shared Java build task is reused if the process
        // already has one; otherwise one is created, registered under the shared key and appended
        // to the task list.
        if(generatedEjbStubs.size() > 0){
          JavaBuildTask javaBuildTask = (JavaBuildTask)buildProcess.getTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK);
          if(javaBuildTask == null){
            javaBuildTask = new JavaBuildTask();
            buildProcess.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, javaBuildTask);
            buildProcess.getBuildTaskList().add(javaBuildTask);
          }
          for(int j = 0; j < generatedEjbStubs.size(); j++)
            javaBuildTask.addBuildSource((Url)generatedEjbStubs.get(j));

          javaBuildTask.build(buildProcess, project, true);
        }
    }
    catch(Exception exception){
        // Any failure is only printed; stubs already written stay in place and the jar build goes
        // on.
        exception.printStackTrace();
    }
  }
       
  /**
   * Joins the project's full class path with the platform separator and appends the IDE's own
   * java.class.path. If the project class path is empty, the result is "" and the IDE class path
   * is not added either.
   */
  private String buildClassPath(JBProject jbproject){
    String classPath = "";
    Url fullClassPath[] = jbproject.getPaths().getFullClassPath();
    if(fullClassPath != null && fullClassPath.length > 0){
      int count = fullClassPath.length;
      StringBuffer buffer = new StringBuffer();
      for(int j = 0; j < count; j++){
        buffer.append(fullClassPath[j].getFileObject().getPath());
        if(j < count-1)
          buffer.append(File.pathSeparator);
      }
      buffer.append(File.pathSeparator);
      buffer.append(System.getProperty("java.class.path"));
      classPath = quote(buffer.toString());
    }
    return classPath;
  }
  
  /**
   * Returns a leading space plus the quoted text, so C:\x becomes ` "C:\x"`, and these characters
   * become part of the command element.
   */
  private String quote(String text){
    return " \"" + text + "\"";
  }
  
  /**
   * Resolves the launcher in the bin folder beside the java.home folder. For example, java.home
   * /jdk/jre gives /jdk/bin/ followed by the launcher name.
   */
  private String getJavaExecutable(){
    String javaHome = System.getProperty("java.home");
    Url parentDir = (new Url(new File(javaHome))).getParent();
    return parentDir.getFile() + File.separatorChar + "bin" + 
           File.separatorChar + JavaProcess.getJavaLauncher();
  }

  /**
   * Returns true when there is nothing more to do, and false on the first call after queueing
   * itself. After the real work it returns true only if a jar path is configured.
   */
  public boolean build(final BuildProcess process, Project project, boolean rebuild){
    Url groupUrl = ((FileNode)fileNode).getUrl();
    if(!(project instanceof JBProject)){
      return true;
    }
    this.project = (JBProject)project;
    AppServer appServer = AppServerManager.getAppServer(this.project);
    AppServerTargeting targeting = appServer.getTargeting();
    // The app server name is stored on the group node before any of the early returns below.
    EjbGrpPropertyPage.PROPKEY_LAST_APPSERVER.setValue(fileNode, appServer.getName());
    Url sourcePath[] = this.project.getPaths().getSourcePath();
    if(sourcePath.length == 0){
      return true;
    }
    outUrl = this.project.getPaths().getOutPath();
    if(outUrl == null){
      return true;
    }
    // On the first call the task appends itself to the end of the task list and reports itself
    // unfinished; the process then calls it again later.
    if(!queued){
      queued = true;
      process.getBuildTaskList().add(this);
      return false;
    }
    Url projectDir = ((Node)fileNode).getProject().getUrl().getParent();
    String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(fileNode);
    // The jar path is resolved against the folder of the project file; there is no jar URL when
    // the property is unset.
    Url jarUrl = jarPath == null ? null : projectDir.getRelativeUrl(jarPath);
    if(jarUrl != null)
      process.fireBuildStatus(Strings.format(ResourceMessages.getMessage(21), jarUrl.getName()), false);
    EjbReference references[] = EjbReference.getEjbReferences(fileNode);
    // Stubs are generated and compiled before the EJB nodes are collected and before archiving.
    generateEntityBeanStubs(process, references);
    ejbNodes = EjbGrpBuilder.getEjbNodes(references);
    boolean result = true;
    try{
      String message;
      descriptors = null;
      BuildReport report = new BuildReport();
      // When descriptors must be added, a missing jar path or a failed extraction becomes a
      // severity-2 error. A missing jar path reports both messages 51 and 52.
      if(EjbGrpPropertyPage.isAddDescriptorsToJar(fileNode)){
        if(jarUrl == null){
          report.addBuildError(new BuildMessage(ResourceMessages.getMessage(51), 2));
        }
        else{
          descriptors = EjbGrpUtils.extractDescriptors(groupUrl);
          if(descriptors != null)
            descriptors = targeting.updateDeploymentDescriptors(descriptors, fileNode, report);
        }
        if(descriptors == null){
          String error = Strings.format(ResourceMessages.getMessage(52), jarUrl == null ? ResourceMessages.getMessage(126) : jarUrl.getFile());
          report.addBuildError(new BuildMessage(error, 2));
        }
      }
      // Messages that are neither errors nor warnings go to the message view, prefixed with the
      // group file name; the rest become problems on the group URL.
      BuildMessage messages[] = report.getAllMessages();
      if(messages != null){
        for(int i = 0; i < messages.length; i++)
          if(!messages[i].isError() && 
             !messages[i].isWarning()){
            String info = Strings.format(ResourceMessages.getMessage(53), 
                                       groupUrl.getFileObject().getName(),
                                       messages[i].getMessage());
            process.fireBuildMessage(groupUrl.getFile(), info);
          } 
          else{
            process.fireBuildProblem(groupUrl, 
                                          messages[i].isError(), 
                                          messages[i].getMessage(), 
                                          messages[i].getLineNumber(), 
                                          messages[i].getColumnNumber(), 
                                          null);
          }
      }
      // On failure with no jar path, the build stops and returns true. With a jar path, the
      // descriptors are dropped and the jar is still written, without them.
      if(!report.isBuildSuccessful()){
        if(jarUrl == null)
          return true;
        descriptors = null;
      }
      // jarUrl can only be null here if the report was successful, which happens when the group does
      // not include descriptors.
      final JarFileNode node = (JarFileNode)((Node)fileNode).getProject().getNode(jarUrl);
      // The archiver reads this task's project, outUrl, ejbNodes and descriptors as they stand at
      // this point.
      JarArchiver archiver = new JarArchiver();
      archiver.write(node);
      BuildReport verifyReport = new BuildReport();
      // Verification runs only when descriptors are going into the jar.
      if(descriptors != null)
        targeting.updateVerifyReport(fileNode, node, verifyReport);
      // the verifier reports its findings as warnings, which leave the build successful
      if(verifyReport.getErrorCount() + verifyReport.getWarningCount() > 0){
        BuildMessage verifyMessages[] = verifyReport.getAllMessages();
        if(verifyMessages != null)
          for(int j = 0; j < verifyMessages.length; j++){
            if(verifyMessages[j].isError() || verifyMessages[j].isWarning()){
              message = verifyMessages[j].getMessage();
              StringBuffer text = new StringBuffer();
              // Delimiters come back as tokens, and a lone "\r" trims to empty. For example,
              // "a\r\n\tb" yields a, "", space, space, b, giving "a  b".
              StringTokenizer tokenizer = new StringTokenizer(message, "\r\n\t", true);
              String token;
              // newlines and tabs become single spaces, other tokens are trimmed
              for(; tokenizer.hasMoreTokens(); text.append(token.equals("\n") || token.equals("\t") ? " " : token.trim()))
                token = tokenizer.nextToken();

              process.fireBuildProblem(groupUrl, 
                                            verifyMessages[j].isError(), 
                                            text.toString(), 
                                            verifyMessages[j].getLineNumber(), 
                                            verifyMessages[j].getColumnNumber(), 
                                            null);
            }
          }
      }
      // A final copy is needed so that the anonymous Runnable can read it.
      final Url generatedJar = jarUrl; 
      // On the event thread the jar node is re-checked, and it is attached under the group node
      // only if the jar file exists.
      SwingUtilities.invokeLater(
                   new Runnable(){
          public void run(){
               node.check();
               if(VFS.exists(generatedJar))
                 node.setParent(fileNode);
          }
        });
      // False only when there was no jar path to build.
      result = jarUrl != null;
    }
    catch(Exception exception){
       // A message-less exception is reported by its class name. The problem is raised as an
       // error, while result keeps the value it had before the failure.
       String detail;
       if((detail = exception.getMessage()) == null || detail.length() == 0)
         detail = exception.getClass().getName();
       detail = Strings.format(ResourceMessages.getMessage(54), detail);
       BuildMessage problem = new BuildMessage(detail, 2);
       process.fireBuildProblem(groupUrl, 
                    problem.isError(), 
                    problem.getMessage(), 
                    problem.getLineNumber(), 
                    problem.getColumnNumber(), 
                    null);
    }
    return result;
  }

  /**
   * queued starts false, so the first call to build only defers.
   */
  public EjbGrpBuildTask(EJBGRPFileNode grpNode){
    super();
    fileNode = grpNode;
    queued = false;
  }

  /**
   * Writes the jar contents: class files from the out path, then descriptors and extra META-INF
   * files, under a manifest that lists each of them.
   */
  class JarArchiver extends Archiver{
    /**
     * Each configured extra file that exists is copied to META-INF/ under its display name;
     * missing files are skipped silently, and the stream is closed even when the write fails.
     */
    private void writeExtraManifestFiles(ArchiveTarget target)
                                throws IOException{
      Url projectDir = project.getUrl().getParent();
      String fileNames[] = EjbGrpPropertyPage.PROPKEY_EXTRA_MANIFEST_FILES.getValues(fileNode);
      for(int i = 0; i < fileNames.length; i++){
        Url fileUrl = projectDir.getRelativeUrl(fileNames[i]);
        if(fileUrl.getFileObject().exists()){
          FileNode extraFile = project.getNode(fileUrl);
          InputStream in = extraFile.getInputStream();
          String entryName = "META-INF/" + extraFile.getDisplayName();
          try{
            target.writeFile(entryName, in);
          }
          finally{
            in.close();
          }
        }
      }
    }
  
    private void writeDescriptors(ArchiveTarget target)
                                throws IOException{
      // Each descriptor is stored under its full name, which is the same name addManifestEntries
      // lists.
      if(descriptors != null)
        for(int i = 0; i < descriptors.length; i++){
          DeploymentDescriptor descriptor = descriptors[i];
          target.writeFile(descriptor.getFullName(), 
                                  descriptor.getBytes());
        }
    }

    /**
     * Resolves the jar node's file path against the project path and returns a compressed file
     * target.
     */
    public ArchiveTarget createTarget(Node node)
                                throws IOException{
      JarFileNode jarNode = (JarFileNode)node;
      String jarPath = jarNode.getUrl().getFile();
      Url jarUrl = jarNode.getProject().getProjectPath().getRelativeUrl(jarPath);
      FileArchiveTarget target = new FileArchiveTarget(jarUrl);
      target.setCompressed(true);
      return target;
    }

    /**
     * Adds a named manifest section with empty attributes for each EJB class, each descriptor and
     * each existing extra file. Names match the written entries, and a repeated name replaces the
     * earlier section.
     */
    public void addManifestEntries(Node node, DependGroup dependGroup, Manifest manifest)
                                throws IOException{
      for(int i = 0; i < ejbNodes.length; i++){
        JavaFileNode javaNode = (JavaFileNode)ejbNodes[i];
        String className = getRelativeClassName(project, javaNode.getUrl());
        if(className != null){
          Map entries = manifest.getEntries();
          entries.put(className, new Attributes());
        }
      }

      if(descriptors != null)
        for(int j = 0; j < descriptors.length; j++){
          DeploymentDescriptor descriptor = descriptors[j];
          Map entries = manifest.getEntries();
          entries.put(descriptor.getFullName(), new Attributes());
        }

      Url projectDir = project.getUrl().getParent();
      String fileNames[] = EjbGrpPropertyPage.PROPKEY_EXTRA_MANIFEST_FILES.getValues(fileNode);
      for(int k = 0; k < fileNames.length; k++){
        Url fileUrl = projectDir.getRelativeUrl(fileNames[k]);
        if(fileUrl.getFileObject().exists()){
          Map extraManifestFiles = manifest.getEntries();
          FileNode extraFile = project.getNode(fileUrl);
          String entryName = "META-INF/" + extraFile.getDisplayName();
          extraManifestFiles.put(entryName, new Attributes());
        }
      }
    }

    /**
     * After the base behaviour, each EJB class file under the out path is added as required, so it
     * is packed even if no dependency scan reaches it.
     */
    public void addDependUrls(Node node, DependGroup dependGroup, ArchiveTarget target)
                                throws IOException{
      super.addDependUrls(node, dependGroup, target);
      Url classUrl;
      for(int i = 0; i < ejbNodes.length; i++){
        JavaFileNode javaNode = (JavaFileNode)ejbNodes[i];
        String className = getRelativeClassName(project, javaNode.getUrl());
        if(className != null){
          classUrl = outUrl.getRelativeUrl(className);
          dependGroup.add(className, classUrl, true);
        }
      }

    }

    /**
     * Only the project out path is added, with the content type chosen on the group node; the base
     * implementation is not called.
     */
    public void addProjectDependPaths(Node node, DependGroup dependGroup, ArchiveTarget target)
                                throws IOException{
      ProjectPathSet paths = project.getPaths();
      dependGroup.addDependPath(new DependPath(
                                                                       paths.getOutPath(),
                                                                       ContentPropertyGroup.getOutPathType(fileNode))
                                                              );
    }

    /**
     * Dependencies are gathered from the group node rather than the jar node and resolved before
     * the manifest is built. Descriptors and extra files are appended after the class content, and
     * the target is closed even if a step fails.
     */
    public void write(Node node)
                                throws IOException{
      JarFileNode jarNode = (JarFileNode)node;
      ArchiveTarget target = createTarget(jarNode);
      try{
        DependGroup dependGroup = new DependGroup();
        addProjectDependPaths(fileNode, dependGroup, target);
        addLibraryDependPaths(fileNode, dependGroup, target);
        addDependUrls(fileNode, dependGroup, target);
        dependGroup.addAllRequiredUrls();
        Manifest manifest = createManifest(fileNode, dependGroup);
        target.setManifest(manifest);
        writeTarget(jarNode, dependGroup, target);
        writeDescriptors(target);
        writeExtraManifestFiles(target);
      }
      finally{
        target.close();
      }
    }

    JarArchiver(){
      super();
    }
  }
}
