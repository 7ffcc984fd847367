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
  private DeploymentDescriptor[] descriptors;
  private Url outUrl;
  private JBProject project;
  private boolean queued;
  private Node[] ejbNodes;
  private EJBGRPFileNode fileNode;
  public static final Object BUILD_TASK = new Object();
  private static boolean codeGenEnabled = System.getProperties().getProperty("jbuilder.ejbcodegen.enabled", "1").equals("1");

  /**
   * Returns the class file path of a source url relative to the Generated Source folder under the
   * out path, else relative to the first source root containing it, or null if none does. For
   * example com/x/Foo.java becomes com/x/Foo.class.
   */
  public static String getRelativeClassName(JBProject jbproject, Url url){
    Url url1 = jbproject.getPaths().getOutPath();
    Url url2 =new Url(new File(url1.getFile()+'/'+"Generated Source"));
    String s = url2.getRelativePath(url, 1);
    String s1 = null;
    if(s != null){
      s = Url.URL_ENCODING.decode(s);
      s1 = toClassFileName(s);
    }
    else{
      Url aurl[] = jbproject.getPaths().getSourcePath();
      for(int i = 0; i < aurl.length; i++){
        s = aurl[i].getRelativePath(url, 1);
        if(s == null)
          continue;
        s = Url.URL_ENCODING.decode(s);
        s1 = toClassFileName(s);
        break;
      }
    }
    return s1;
  }

  /**
   * Strips from the last ".java" onward and appends ".class"; a name without ".java" just gains
   * ".class".
   */
  private static String toClassFileName(String s){
    int i;
    if((i = s.lastIndexOf(".java")) > -1)
      s = s.substring(0, i);
    return s + ".class";
  }

  private void generateEntityBeanStubs(
                    final BuildProcess buildprocess, 
                    EjbReference aejbreference[]){
    // Skips generation when disabled by the system property, when there are no references, or when
    // the first reference is an EJB 1.1 descriptor pair; only the first reference's type is
    // checked.
    if((!codeGenEnabled) || 
       (1 > aejbreference.length) ||
       (aejbreference[0].getDescriptorType() == DescriptorList.PAIR_EJB_1_1))
      return;
    AppServer appserver = AppServerManager.getAppServer(project);
    // Stubs are generated only for the container whose default class is com.inprise.ejb.Container
    // and only when IIOP generation is set to "true" on the group node.
    if(!appserver.getDefaultClassName().equals("com.inprise.ejb.Container"))
      return;
    String s1 = VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.getValue(fileNode);
    if(!s1.equals("true")) return; 
    Url url = BuildUtil.getGeneratedDir(project);
    final ArrayList generatedEjbStubs = new ArrayList();
    try{
      for(int i = 0; i < aejbreference.length; i++){
        if(aejbreference[i].isEntityBean() && 
           aejbreference[i].isContainerManaged()){
          IEntityBean ientitybean = 
            (IEntityBean)aejbreference[i].getBean();
          // CMP 1.x entity beans are skipped; only beans of other CMP versions get a persistence
          // manager stub.
          if(ientitybean.getCmpVersionEnum() != EnumCmpVersion.ONE_X){
            String s = ((IEnterpriseBean)ientitybean).getEjbClass();
            if(s != null && s.length() != 0){
              // For an ejb class a.b.Foo the stub is expected at <generated dir>/a/b/Foo_PM.java;
              // an existing file is never regenerated.
              Url url1 = url.getRelativeUrl(s.replace('.', '/') + "_PM.java");
              if(!VFS.exists(url1)){
                ArrayList arraylist = new ArrayList();
                String s2 = getJavaExecutable();
                arraylist.add(s2);
                arraylist.add("-cp");
                arraylist.add(buildClassPath(project));
                String s3 = "com.borland.ejb.pm.EntityBeanCodeGen";
                arraylist.add(s3);
                arraylist.add(quote(url.getFile()));
                arraylist.add(s);
                String s4 = ((IAccessibleBean)ientitybean).getHome();
                String s5 = ((IAccessibleBean)ientitybean).getLocalHome();
                // Arguments after the bean class are the remote home, then the local home if
                // present; with neither, the bean is skipped and no command runs.
                if(s4 != null && s4.length() != 0){
                    arraylist.add(s4);
                    if(s5 != null && s5.length() > 0)
                      arraylist.add(s5);
                  }
                  else if(s5 != null && s5.length() != 0)
                    arraylist.add(s5);
                  else
                    continue;
                  String as[] = (String[])arraylist.toArray(new String[arraylist.size()]);
                  CommandMaker commandmaker = new CommandMaker(ResourceMessages.getMessage(83));
                  commandmaker.invoke(as);
                  // Success is judged only by whether the stub file now exists, not by the process
                  // result.
                  if(VFS.exists(url1)){
                    generatedEjbStubs.add(url1);
                    // Generated stubs are made read-only and recorded against the bean node so
                    // they are tracked as generated output.
                    url1.getFileObject().setReadOnly();
                    final JavaFileNode beanNode = aejbreference[i].getBeanNode();
                    ExternalBuildTask.recordGeneratedFiles("VisiBroker.EntityBeanCodeGen", 
                                        beanNode, 
                                        new Url[]{url1});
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
        // Generated stubs are compiled right away by the shared Java build task, creating and
        // registering it if none exists yet.
        if(generatedEjbStubs.size() > 0){
          JavaBuildTask javabuildtask = (JavaBuildTask)buildprocess.getTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK);
          if(javabuildtask == null){
            javabuildtask = new JavaBuildTask();
            buildprocess.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, javabuildtask);
            buildprocess.getBuildTaskList().add(javabuildtask);
          }
          for(int j = 0; j < generatedEjbStubs.size(); j++)
            javabuildtask.addBuildSource((Url)generatedEjbStubs.get(j));

          javabuildtask.build(buildprocess, project, true);
        }
    }
    catch(Exception exception){
        exception.printStackTrace();
    }
  }
       
  /**
   * Joins the project's full class path with this JVM's own class path, separated by the platform
   * path separator, and quotes the result; an empty project class path yields an empty string
   * without the JVM class path.
   */
  private String buildClassPath(JBProject jbproject){
    String s = "";
    Url aurl[] = jbproject.getPaths().getFullClassPath();
    if(aurl != null && aurl.length > 0){
      int i = aurl.length;
      StringBuffer stringbuffer = new StringBuffer();
      for(int j = 0; j < i; j++){
        stringbuffer.append(aurl[j].getFileObject().getPath());
        if(j < i-1)
          stringbuffer.append(File.pathSeparator);
      }
      stringbuffer.append(File.pathSeparator);
      stringbuffer.append(System.getProperty("java.class.path"));
      s = quote(stringbuffer.toString());
    }
    return s;
  }
  
  /**
   * The result begins with a space before the opening quote.
   */
  private String quote(String s){
    return " \"" + s + "\"";
  }
  
  /**
   * Uses the parent of java.home, so the launcher is taken from the bin folder one level above the
   * running runtime's home.
   */
  private String getJavaExecutable(){
    String s = System.getProperty("java.home");
    Url url = (new Url(new File(s))).getParent();
    return url.getFile() + File.separatorChar + "bin" + 
           File.separatorChar + JavaProcess.getJavaLauncher();
  }

  public boolean build(final BuildProcess buildprocess, Project project, boolean flag){
    Url url = ((FileNode)fileNode).getUrl();
    if(!(project instanceof JBProject)){
      return true;
    }
    this.project = (JBProject)project;
    AppServer appserver = AppServerManager.getAppServer(this.project);
    AppServerTargeting appservertargeting = appserver.getTargeting();
    EjbGrpPropertyPage.PROPKEY_LAST_APPSERVER.setValue(fileNode, appserver.getName());
    Url aurl[] = this.project.getPaths().getSourcePath();
    if(aurl.length == 0){
      return true;
    }
    outUrl = this.project.getPaths().getOutPath();
    if(outUrl == null){
      return true;
    }
    // The first call only appends this task to the build list and returns false; the real work
    // runs when the build process reaches it again, after tasks already queued ahead of it.
    if(!queued){
      queued = true;
      buildprocess.getBuildTaskList().add(this);
      return false;
    }
    Url url1 = ((Node)fileNode).getProject().getUrl().getParent();
    String s = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(fileNode);
    Url url2 = s == null ? null : url1.getRelativeUrl(s);
    if(url2 != null)
      buildprocess.fireBuildStatus(Strings.format(ResourceMessages.getMessage(21), url2.getName()), false);
    EjbReference aejbreference[] = EjbReference.getEjbReferences(fileNode);
    // Entity bean stubs are generated and compiled before the EJB nodes are collected and the jar
    // is written, so the compiled stub classes exist in the out path when the archiver gathers
    // classes.
    generateEntityBeanStubs(buildprocess, aejbreference);
    ejbNodes = EjbGrpBuilder.getEjbNodes(aejbreference);
    boolean flag1 = true;
    try{
      String s2;
      descriptors = null;
      BuildReport buildreport = new BuildReport();
      if(EjbGrpPropertyPage.isAddDescriptorsToJar(fileNode)){
        if(url2 == null){
          buildreport.addBuildError(new BuildMessage(ResourceMessages.getMessage(51), 2));
        }
        else{
          descriptors = EjbGrpUtils.extractDescriptors(url);
          if(descriptors != null)
            descriptors = appservertargeting.updateDeploymentDescriptors(descriptors, fileNode, buildreport);
        }
        if(descriptors == null){
          String s1 = Strings.format(ResourceMessages.getMessage(52), url2 == null ? ResourceMessages.getMessage(126) : url2.getFile());
          buildreport.addBuildError(new BuildMessage(s1, 2));
        }
      }
      BuildMessage abuildmessage[] = buildreport.getAllMessages();
      if(abuildmessage != null){
        for(int i = 0; i < abuildmessage.length; i++)
          if(!abuildmessage[i].isError() && 
             !abuildmessage[i].isWarning()){
            String s4 = Strings.format(ResourceMessages.getMessage(53), 
                                       url.getFileObject().getName(),
                                       abuildmessage[i].getMessage());
            buildprocess.fireBuildMessage(url.getFile(), s4);
          } 
          else{
            buildprocess.fireBuildProblem(url, 
                                          abuildmessage[i].isError(), 
                                          abuildmessage[i].getMessage(), 
                                          abuildmessage[i].getLineNumber(), 
                                          abuildmessage[i].getColumnNumber(), 
                                          null);
          }
      }
      // A failed report with no jar path stops here; otherwise descriptors are dropped and the jar
      // is still written without them, so the verify step below is skipped.
      if(!buildreport.isBuildSuccessful()){
        if(url2 == null)
          return true;
        descriptors = null;
      }
      // url2 can only be null here if the report was successful, which happens when the group does
      // not include descriptors.
      final JarFileNode node = (JarFileNode)((Node)fileNode).getProject().getNode(url2);
      JarArchiver jararchiver = new JarArchiver();
      jararchiver.write(node);
      BuildReport buildreport1 = new BuildReport();
      if(descriptors != null)
        appservertargeting.updateVerifyReport(fileNode, node, buildreport1);
      // the verifier reports its findings as warnings, which leave the build successful
      if(buildreport1.getErrorCount() + buildreport1.getWarningCount() > 0){
        BuildMessage abuildmessage1[] = buildreport1.getAllMessages();
        if(abuildmessage1 != null)
          for(int j = 0; j < abuildmessage1.length; j++){
            if(abuildmessage1[j].isError() || abuildmessage1[j].isWarning()){
              s2 = abuildmessage1[j].getMessage();
              StringBuffer stringbuffer1 = new StringBuffer();
              StringTokenizer stringtokenizer = new StringTokenizer(s2, "\r\n\t", true);
              // Tokens are read with delimiters returned, so each "\r", "\n" and "\t" is its own
              // token; "\r" trims to empty and is dropped.
              String s5;
              // newlines and tabs become single spaces, other tokens are trimmed
              for(; stringtokenizer.hasMoreTokens(); stringbuffer1.append(s5.equals("\n") || s5.equals("\t") ? " " : s5.trim()))
                s5 = stringtokenizer.nextToken();

              buildprocess.fireBuildProblem(url, 
                                            abuildmessage1[j].isError(), 
                                            stringbuffer1.toString(), 
                                            abuildmessage1[j].getLineNumber(), 
                                            abuildmessage1[j].getColumnNumber(), 
                                            null);
            }
          }
      }
      // Copied into a final local so the anonymous Runnable can read it.
      final Url generatedJar = url2; 
      // Node refresh and reparenting run on the Swing event thread; the jar is attached under the
      // group node only if the file was actually produced.
      SwingUtilities.invokeLater(
                   new Runnable(){
          public void run(){
               node.check();
               if(VFS.exists(generatedJar))
                 node.setParent(fileNode);
          }
        });
      // The task reports success only when a jar path was configured, even if verify problems were
      // reported above.
      flag1 = url2 != null;
    }
    catch(Exception exception){
       String s3;
       // Falls back to the exception class name so the reported problem never has an empty detail.
       if((s3 = exception.getMessage()) == null || s3.length() == 0)
         s3 = exception.getClass().getName();
       s3 = Strings.format(ResourceMessages.getMessage(54), s3);
       BuildMessage buildmessage = new BuildMessage(s3, 2);
       buildprocess.fireBuildProblem(url, 
                    buildmessage.isError(), 
                    buildmessage.getMessage(), 
                    buildmessage.getLineNumber(), 
                    buildmessage.getColumnNumber(), 
                    null);
    }
    return flag1;
  }

  public EjbGrpBuildTask(EJBGRPFileNode ejbgrpfilenode){
    super();
    fileNode = ejbgrpfilenode;
    queued = false;
  }

  /**
   * Writes the EJB group jar using the enclosing task's project, fileNode, ejbNodes, descriptors
   * and outUrl, so it must only be used after build has set them.
   */
  class JarArchiver extends Archiver{
    private void writeExtraManifestFiles(ArchiveTarget archivetarget)
                                throws IOException{
      Url url = project.getUrl().getParent();
      String as[] = EjbGrpPropertyPage.PROPKEY_EXTRA_MANIFEST_FILES.getValues(fileNode);
      for(int i = 0; i < as.length; i++){
        Url url1 = url.getRelativeUrl(as[i]);
        if(url1.getFileObject().exists()){
          FileNode filenode2 = project.getNode(url1);
          InputStream inputstream = filenode2.getInputStream();
          // Extra files are stored under META-INF by their display name; two files with the same
          // display name map to the same entry.
          String s = "META-INF/" + filenode2.getDisplayName();
          try{
            archivetarget.writeFile(s, inputstream);
          }
          finally{
            inputstream.close();
          }
        }
      }
    }
  
    private void writeDescriptors(ArchiveTarget archivetarget)
                                throws IOException{
      if(descriptors != null)
        for(int i = 0; i < descriptors.length; i++){
          DeploymentDescriptor deploymentdescriptor = descriptors[i];
          archivetarget.writeFile(deploymentdescriptor.getFullName(), 
                                  deploymentdescriptor.getBytes());
        }
    }

    public ArchiveTarget createTarget(Node node)
                                throws IOException{
      JarFileNode jarfilenode = (JarFileNode)node;
      String s = jarfilenode.getUrl().getFile();
      Url url = jarfilenode.getProject().getProjectPath().getRelativeUrl(s);
      FileArchiveTarget filearchivetarget = new FileArchiveTarget(url);
      filearchivetarget.setCompressed(true);
      return filearchivetarget;
    }

    /**
     * Adds a manifest section for each EJB class, each descriptor and each extra META-INF file,
     * using the same names they are written under.
     */
    public void addManifestEntries(Node node, DependGroup dependgroup, Manifest manifest)
                                throws IOException{
      for(int i = 0; i < ejbNodes.length; i++){
        JavaFileNode javafilenode = (JavaFileNode)ejbNodes[i];
        String s = getRelativeClassName(project, javafilenode.getUrl());
        if(s != null){
          Map entries = manifest.getEntries();
          entries.put(s, new Attributes());
        }
      }

      if(descriptors != null)
        for(int j = 0; j < descriptors.length; j++){
          DeploymentDescriptor deploymentdescriptor = descriptors[j];
          Map entries = manifest.getEntries();
          entries.put(deploymentdescriptor.getFullName(), new Attributes());
        }

      Url url = project.getUrl().getParent();
      String as[] = EjbGrpPropertyPage.PROPKEY_EXTRA_MANIFEST_FILES.getValues(fileNode);
      for(int k = 0; k < as.length; k++){
        Url url1 = url.getRelativeUrl(as[k]);
        if(url1.getFileObject().exists()){
          Map extraManifestFiles = manifest.getEntries();
          FileNode filenode2 = project.getNode(url1);
          String s1 = "META-INF/" + filenode2.getDisplayName();
          extraManifestFiles.put(s1, new Attributes());
        }
      }
    }

    public void addDependUrls(Node node, DependGroup dependgroup, ArchiveTarget archivetarget)
                                throws IOException{
      super.addDependUrls(node, dependgroup, archivetarget);
      Url url;
      for(int i = 0; i < ejbNodes.length; i++){
        JavaFileNode javafilenode = (JavaFileNode)ejbNodes[i];
        String s = getRelativeClassName(project, javafilenode.getUrl());
        if(s != null){
          // Class files are looked up in the out path, so they must be compiled before the jar is
          // written.
          url = outUrl.getRelativeUrl(s);
          dependgroup.add(s, url, true);
        }
      }

    }

    public void addProjectDependPaths(Node node, DependGroup dependgroup, ArchiveTarget archivetarget)
                                throws IOException{
      ProjectPathSet projectpathset = project.getPaths();
      dependgroup.addDependPath(new DependPath(
                                                                       projectpathset.getOutPath(),
                                                                       ContentPropertyGroup.getOutPathType(fileNode))
                                                              );
    }

    /**
     * Order matters: depend paths and urls are gathered before the manifest is built from them,
     * and descriptors and extra files are written after the main contents. The target is closed
     * even when a step fails.
     */
    public void write(Node node)
                                throws IOException{
      JarFileNode jarfilenode = (JarFileNode)node;
      ArchiveTarget archivetarget = createTarget(jarfilenode);
      try{
        DependGroup dependgroup = new DependGroup();
        addProjectDependPaths(fileNode, dependgroup, archivetarget);
        addLibraryDependPaths(fileNode, dependgroup, archivetarget);
        addDependUrls(fileNode, dependgroup, archivetarget);
        dependgroup.addAllRequiredUrls();
        Manifest manifest = createManifest(fileNode, dependgroup);
        archivetarget.setManifest(manifest);
        writeTarget(jarfilenode, dependgroup, archivetarget);
        writeDescriptors(archivetarget);
        writeExtraManifestFiles(archivetarget);
      }
      finally{
        archivetarget.close();
      }
    }

    JarArchiver(){
      super();
    }
  }
}
