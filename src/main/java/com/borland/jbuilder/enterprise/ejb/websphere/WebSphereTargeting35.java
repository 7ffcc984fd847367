package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.RunJavaProcess;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

///////////////////////////////////////////////////////////////////////////////
//
// WebSphereTargeting35 - WebSphere 3.5 Java details
//
///////////////////////////////////////////////////////////////////////////////

public class WebSphereTargeting35 extends AppServerTargeting {

  private boolean updatingDescriptors; // Used as a lock to prevent recursion

  private static final String jetaceInputSuffix = "_jetace_in";
  private static final String tempDirName = "/websphere_temp";
  private static final String jetAceMainClassName = "com.ibm.ejb.jetjar.JetAceMain";

  //////////////////////////////////////////////////////////////////////////////
  //
  //  WebSphere 3.5 specific EJB properties
  //
  //////////////////////////////////////////////////////////////////////////////

  public EjbPropertyElement[] getEjbProperties(EjbReference ref) {
    return WebSphere35Descriptors.getPropertyNamesToSurface(ref);
  }

  public boolean hasEjbProperties(EjbReference ref) {
    // Always true, so the WebSphere 3.5 property list is always offered.
    return true;
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  Function which orders nodes so the longest name comes first
  //
  //////////////////////////////////////////////////////////////////////////////

  /** Sort a list of Java nodes by the number of characters in their display
   *  name, longest first, applying the same swaps to a second list.
   */

  private void sortNodesByNameLength(JavaFileNode[] nodes, JavaFileNode[] outNodes) {
    // Simple bubble sort
    JavaFileNode tmp;
    for (int i = nodes.length - 1; i > 0; --i) {
      for (int j = 0; j < i; ++j) {
        // Strict > means names of equal length keep their order. outNodes must be at least as long
        // as nodes. Example: Bean.java moves ahead of A.java.
        if (nodes[j + 1].getDisplayName().length() > nodes[j].getDisplayName().length()) {
          tmp = nodes[j];
          nodes[j] = nodes[j + 1];
          nodes[j + 1] = tmp;
          // Do the same swap on the second list so both keep the same relative order
          tmp = outNodes[j];
          outNodes[j] = outNodes[j + 1];
          outNodes[j + 1] = tmp;
        }
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  Functions to deal with .java files not included with the normal build process
  //
  //////////////////////////////////////////////////////////////////////////////

  /** Extract the Java sources from the built .jar file into the generated
   *  source directory.
   * @param project The project
   * @param _jarNode The Jar file node of the built Jar file
   */

  private JavaFileNode[] extractJavaSources(JBProject project, JarFileNode _jarNode) throws Exception {
    ArrayList javaNodeList = new ArrayList();
    Url generatedSourceDir = BuildUtil.getGeneratedDir(project);
    ZipInputStream jarStream = null;
    CheckedInputStream checkStream = null;
    try {
      InputStream jarFileStream = _jarNode.getInputStream(); // Raw stream
      checkStream = new CheckedInputStream(jarFileStream, new CRC32());
      jarStream = new ZipInputStream(new BufferedInputStream(checkStream));
      for(ZipEntry jarEntry = null; (jarEntry = jarStream.getNextEntry()) != null;) { // Look at each entry
        String entryName = jarEntry.getName(); // Name used in archive
        if(entryName.endsWith(".java")) {
          Url sourceUrl = generatedSourceDir.getRelativeUrl(entryName);
          // Any existing file at this path is removed before the node is fetched and rewritten.
          sourceUrl.getFileObject().delete();
          // The cast assumes the project returns a JavaFileNode for a .java Url; any other node
          // type throws ClassCastException.
          JavaFileNode javaNode = (JavaFileNode) project.getNode(sourceUrl);
          javaNode.check();
          OutputStream outputStream = javaNode.getOutputStream();
          // Copy from the Jar file to the new output stream on a byte-wise basis
          for (int intByte; (intByte = jarStream.read()) != -1; ) {
            outputStream.write(intByte);
          }
          outputStream.close();
          javaNodeList.add(javaNode);
        }
      }
    }
    finally {
      // Clean up by closing the Jar file source stream
      if (jarStream != null) {
        // Closing the zip stream also closes the buffered, checked and raw streams beneath it.
        jarStream.close();
      }
    }
    // Returns an empty array when the Jar holds no .java entries.
    return(JavaFileNode[]) javaNodeList.toArray(new JavaFileNode[javaNodeList.size()]);
  }

  /** Extract the jetace_in.xml entry from the built Jar file.
   *  @param project The project
   *  @param _jarNode The Jar file node of the built Jar file
   *  @param deploymentDescUrl The Url to write for output jetace_in.xml
   */

  private void extractJetaceInputXml(JBProject project, JarFileNode _jarNode, Url deploymentDescUrl) throws Exception {
    // Get the jetace_in.xml file entry and save it with the rest of the
    // built files.
    ZipInputStream jarStream = null;
    CheckedInputStream checkStream = null;
    try {
      InputStream jarFileStream = _jarNode.getInputStream(); // Raw stream
      checkStream = new CheckedInputStream(jarFileStream, new CRC32());
      boolean jetaceXmlFound = false; // Flag for jetace_in.xml file found
      jarStream = new ZipInputStream(new BufferedInputStream(checkStream));
      // The null test runs before the found flag, so one further entry is read before the loop
      // stops. Only the first entry whose name ends in jetace_in.xml is written. If none matches,
      // nothing is written and no exception is thrown.
      for(ZipEntry jarEntry = null; (jarEntry = jarStream.getNextEntry()) != null && !jetaceXmlFound;) { // Look at each entry
        if(jarEntry.getName().endsWith("jetace_in.xml")) { // Name used in archive
          jetaceXmlFound = true;
          deploymentDescUrl.getFileObject().delete();
          OutputStream outputStream = VFS.getOutputStream(deploymentDescUrl);
          // Copy from the Jar file to the new output stream on a byte-wise basis
          for (int intByte; (intByte = jarStream.read()) != -1; ) {
            outputStream.write(intByte);
          }
          outputStream.close();
        }
      }
    }
    finally {
      // Clean up by closing the Jar file source stream
      if (jarStream != null) {
        jarStream.close();
      }
    }
  }

  /** Recreate the specified directory.
   *  @param dir Url of directory to recreate
   *  @param report BuildReport to log messages
   */
  private void recreateDirectory(Url dir, BuildReport report) {
    // Delete the directory if present, then create it
    boolean errorBuildingTempDir = false;
    String errorMessage = null;
    if(VFS.exists(dir)) {
      try {
        VFS.delete(dir);
        errorBuildingTempDir = false;
      }
      catch(IOException exIgnore) {
        // If the old directory cannot be deleted, mkdir is skipped and only message 86 is
        // reported.
        errorBuildingTempDir = true;errorMessage = Strings.format(
          WebSphereResources.getString(86),
          dir.getFile());
      }
    }
    if(!errorBuildingTempDir) {
      try {
        // The mkdir result is not checked; only an exception produces message 85.
        dir.getFileObject().mkdir();
      }
      catch(Exception ex) {
        errorMessage = Strings.format(
          WebSphereResources.getString(85),
          dir.getFile());
      }
    }
    // A null message means both steps succeeded, so nothing is reported.
    if (errorMessage != null) {
      BuildMessage errorForTempDir = new BuildMessage(errorMessage, 1);
      report.addBuildError(errorForTempDir);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  Jetace Tool Specific Functions
  //
  //////////////////////////////////////////////////////////////////////////////

  private Url[] getJetaceClassPath(JBProject project) {
    // Compute the full class path for the compile tools
    Url classPath[] = null;
    AppServer appServer = AppServerManager.getAppServer(project);
    // Any other server type gets an empty class path.
    if (appServer instanceof WebSphereAppServer35) {
      WebSphereAppServer35 wasAppServer = (WebSphereAppServer35)appServer;
      classPath = wasAppServer.getFullLibraryClassPath(wasAppServer.getJetaceLibraryName(),
        wasAppServer.getJetaceLibraryClassPath(wasAppServer.getHomeDirectory().getFile()));
    }
    else {
      classPath = new Url[0];
    }
    return classPath;
  }

  /** On Unix, prepend the JDK bin directory to the PATH of the command
   *  environment, then return the environment strings.
   */

  private String[] prependJavaBinToPath(String jdkDir, CommandMaker cmdMaker) {
    if(Platform.UNIX) {
      StringBuffer buf = new StringBuffer();
      // jdkDir must already end in a separator (see terminatePath below). Example: /opt/jdk/ gives
      // /opt/jdk/bin: and the old PATH is appended after it. If PATH was unset or empty, the value
      // keeps a trailing separator.
      buf.append(jdkDir).append("bin").append(File.pathSeparatorChar);
      String path = buf.toString().replace('/', File.separatorChar);
      // grab existing path and append it
      String pathName = OSEnvironment.updateVariableCase("path");
      String prevVal = cmdMaker.getEnvironmentVariable(pathName);
      if (prevVal != null && !"".equals(prevVal)) {
        path += prevVal;
      }
      cmdMaker.setEnvironmentVariable(pathName, path);
    }
    // On other platforms the environment is returned unchanged.
    return(cmdMaker.getEnvStrings());
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  Functions for performing post processing operations on the Jar file when it's built
  //
  //////////////////////////////////////////////////////////////////////////////

  public void postProcessBuild(BuildProcess buildProcess, EJBGRPFileNode _fileNode, JarFileNode _jarNode) {
    JBProject project = (JBProject) _fileNode.getProject();
    // Only run the Jetace tool if the Jetace run is enabled
    if (!WebSpherePropertyGroup.JETACE_RUN.getValue(_fileNode).equals("1")) {
      return;
    }

    BuildReport buildReport = new BuildReport();
    // Get the settings required
    String executableString =
      WebSphereResources.getString(14) +
      WebSphereResources.getString(15);
    String installDir = WebSpherePropertyGroup.INSTALL_PATH_35.getValue();
    // Perform some basic error checks
    if(installDir == null) {
      buildReport.addBuildError(new BuildMessage(executableString, 2));
    }
    if(buildReport.getErrorCount() == 0) {
      // Validate the fields as best we can
      Url installDirUrl = new Url(new File(installDir));
      if(!VFS.exists(installDirUrl) || !VFS.isDirectory(installDirUrl)) {
        buildReport.addBuildError(new BuildMessage(executableString, 2));
      }
    }
    String commandString = null;
    if(buildReport.getErrorCount() == 0) {
      // Recreate the temp directory
      Url tempDir = new Url(new File(project.getPaths().getWorkingDirectory().getFile() +
        WebSphereTargeting35.tempDirName));
      // Errors from here on are only recorded; unlike the checks above, they do not stop the
      // Jetace run below.
      recreateDirectory(tempDir, buildReport);

      // Determine the working directory
      Url workingDir = new Url(project.getPaths().getWorkingDirectory().getFileObject());
      if(!VFS.exists(workingDir)) {
        String errorString = Strings.format(
          WebSphereResources.getString(89),
          workingDir.getFile());
        buildReport.addBuildError(new BuildMessage(errorString, 1));
      }

      Url jarUrl = _jarNode.getUrl();
      Url deploymentDescUrl = getDescriptorUrl(_fileNode);
      // Retrieve the jetace_in.xml file
      try {
        extractJetaceInputXml(project, _jarNode, deploymentDescUrl);
      }
      catch(Exception exSave) {
        String errorMessage = Strings.format(WebSphereResources.getString(88),
          deploymentDescUrl.getFile(), jarUrl.getFile());
        buildReport.addBuildError(new BuildMessage(errorMessage, 1));
      }
      // Report progress with the Jar file name
      String statusString = Strings.format(
        WebSphereResources.getString(17),
        jarUrl.getName());
      buildProcess.fireBuildStatus(statusString, false);
      try {
        // Compose the command line options for the Jetace tool
        StringBuffer argString;
        // JETACE_WORK_DIR (temp directory, used for temp files)
        argString = new StringBuffer();
        argString.append(" -DJETACE_WORK_DIR=");
        argString.append(EnterpriseUtils.doQuote(tempDir.getFile()));
        String envOption = argString.toString(); // Set of -Dxxx=yyy env variables

        // Input descriptor file
        argString = new StringBuffer();
        // Produces " -f <quoted descriptor path>" as the Jetace input option.
        argString.append(" -f");
        argString.append(' ');
        argString.append(EnterpriseUtils.doQuote(deploymentDescUrl.getFile()));

        String jarFileOption = argString.toString();
        // The Java options string
        StringBuffer jetaceClassPath = new StringBuffer();
        // Class path order is the WebSphere Jetace libraries, then the temp directory, then the
        // project class path.
        Url[] classPathUrls = getJetaceClassPath(project); // Get the WebSphere classpath
        EnterpriseUtils.addPathsToPathBuffer(classPathUrls, jetaceClassPath);
        jetaceClassPath.append(File.pathSeparatorChar);
        jetaceClassPath.append(tempDir.getFile());
        EnterpriseUtils.addPathsToPathBuffer(project.getPaths().getFullClassPath(), jetaceClassPath);

        CommandMaker commandMaker = new CommandMaker(executableString);
        // Get the JDK home directory
        File jdkDirectory = project.getPaths().getJDKPathSet().getHomePath().getFileObject();
        String javaDirectoryName = EnterpriseUtils.terminatePath(jdkDirectory.getAbsolutePath());
        // Ensure the Java binary directory is in the system PATH
        String[] envStringArray = prependJavaBinToPath(javaDirectoryName, commandMaker);
        RunJavaProcess jetaceRunProcess = new RunJavaProcess();
        Process jetaceProcess = jetaceRunProcess.startJavaProcess(
          jdkDirectory, WebSphereTargeting35.jetAceMainClassName,
          jetaceClassPath.toString(), envOption, jarFileOption, envStringArray, workingDir.getFileObject());
        // The command line is captured even when no process started, so it can be shown with the
        // error.
        commandString = jetaceRunProcess.getCommandLine();
        if(jetaceProcess != null) {
          commandMaker.report(buildReport, jetaceProcess, commandString);
        }
        else {
          buildReport.addBuildError(new BuildMessage(executableString, 2));
        }
        // Notify the system that the Jar file changed
        Browser selectedBrowser = Browser.getActiveBrowser();
        if (selectedBrowser != null) {
          selectedBrowser.getContentManager().nodeChanged(_jarNode);
        }
      }
      catch(Exception ex) {
        buildReport.addBuildError(new BuildMessage(ex.getMessage(), 2));
      }
    }
    // If messages exist, add them to the build process
    BuildMessage[] allMessages = buildReport.getAllMessages();
    // First, if the build was successful, show the command-line.
    // Otherwise, it is printed later on, with the build errors...
    if (buildReport.isBuildSuccessful()) {  // If no errors...
      // With no errors, the run got far enough to set commandString.
      buildProcess.fireBuildMessage(null, commandString);
    }
    // Process each message.
    if(allMessages != null) {
      // Add the command-line to the error list instead
      Url url = ((FileNode) _fileNode).getUrl();
      boolean firstError = true;  // set if this is the first message

      for(int i = 0; i < allMessages.length; i++) {
        // && binds tighter than ||, so errors are always reported as problems, but warnings only
        // when the build failed.
        if (allMessages[i].isError() ||  // error message or...
            !buildReport.isBuildSuccessful() && allMessages[i].isWarning()) {  // build failed and warning message...
          // Log Error only messages or warnings if errors exist to avoid log of useless warnings
          // Add command-line when writing first error/warning
          if(firstError == true && commandString != null) {
            firstError = false;
            buildProcess.fireBuildProblem(url, false, commandString, -1, -1, null);
          }
          buildProcess.fireBuildProblem(url, allMessages[i].isError(), allMessages[i].getMessage(),
        		allMessages[i].getLineNumber(), allMessages[i].getColumnNumber(), null);
        }
        else {  // information message
          // Everything else, including warnings in a successful build, goes out as a plain
          // message.
          buildProcess.fireBuildMessage(url.getFile(), allMessages[i].getMessage());
        }
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  Static functions to return project Url's used when building or deploying
  //
  //////////////////////////////////////////////////////////////////////////////

  /** Get the URL the project EJB Jar file should be found at */
  public static Url getEjbGrpJarUrl(EJBGRPFileNode _node) {
    Url jarUrl = null;
    String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(_node);
    if(jarPath != null) {
      // Returns null when no Jar path is set. The path is resolved against the directory holding
      // the project file.
      jarUrl = _node.getProject().getUrl().getParent().getRelativeUrl(jarPath);
    }
    return jarUrl;
  }

  /** Get the Url used by the Jetace tool for deployment descriptors */
  public static Url getDescriptorUrl(EJBGRPFileNode _node) {
    // Returns null when no Jar path is set.
    Url descriptorUrl = null;
    String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(_node);
    if(jarPath != null) {
      String urlPath = _node.getProject().getUrl().getParent().getRelativeUrl(jarPath).getFile();
      // jetace_in.xml is placed in the same directory as the .jar
      String dirPath = urlPath.substring(0, urlPath.lastIndexOf('/') + 1);
      urlPath = dirPath + "jetace_in.xml";
      descriptorUrl = new Url("file", urlPath);
    }
    return descriptorUrl;
  }

  /** Get the output Url used by the Jetace tool for generated EJB Jar files */
  public static Url getGeneratedJarUrl(EJBGRPFileNode _node) {
    Url jetaceInputJarUrl = null;
    String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(_node);
    if(jarPath != null) {
      jetaceInputJarUrl = _node.getProject().getUrl().getParent().getRelativeUrl(jarPath);
      // Compute the built EJB Jar file name and convert the .jar to Out.jar for the
      // generated Jetace output.
      String jarFilePath = jetaceInputJarUrl.getFile();
      // jarPath is say /bin/jetsto.jar
      String urlPath = jarFilePath.substring(0, jarFilePath.indexOf('.', jarFilePath.lastIndexOf('/'))) + "Out." +
        jetaceInputJarUrl.getFileExtension();
      jetaceInputJarUrl = new Url("file", urlPath);
    }
    return jetaceInputJarUrl;
  }

  /** Get the Url used internally by the Jetace tool for the input .jar file */
  public static Url getJetaceInputJarUrl(EJBGRPFileNode _node) {
    Url jetaceInputJarUrl = null;
    String jarPath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(_node);
    if(jarPath != null) {
      jetaceInputJarUrl = _node.getProject().getUrl().getParent().getRelativeUrl(jarPath);
      // Compute the built EJB Jar file name and convert the .jar to _jetace_in.jar for the
      // Jetace-specific input .jar
      String jarFilePath = jetaceInputJarUrl.getFile();
      // jarPath is say /bin/jetsto.jar
      String urlPath = jarFilePath.substring(0, jarFilePath.indexOf('.', jarFilePath.lastIndexOf('/'))) +
        WebSphereTargeting35.jetaceInputSuffix + '.' + jetaceInputJarUrl.getFileExtension();
      jetaceInputJarUrl = new Url("file", urlPath);
    }
    return jetaceInputJarUrl;
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  Utility functions called by private functions in this class
  //
  //////////////////////////////////////////////////////////////////////////////

  private void deleteDirectoryContents(Url directoryUrl) throws Exception {
    // list() returns null when the Url is not a readable directory. Only files are deleted;
    // subdirectories are emptied but kept.
    String[] nodeNames = directoryUrl.getFileObject().list();
    if(nodeNames != null) {
      File nodeFile;
      for(int i = 0; i < nodeNames.length; i++) {
        nodeFile = new File(directoryUrl.getFile() + '/' + nodeNames[i]);
        if(nodeFile.isDirectory()) {
          deleteDirectoryContents(new Url(nodeFile));
        }
        else if(nodeFile.isFile()) {
          nodeFile.delete();
        }
      }
    }
  }

  public DeploymentDescriptor[] updateDeploymentDescriptors(DeploymentDescriptor[] descriptors, EJBGRPFileNode _node, BuildReport buildReport) {
    // Guard against recursive calls; the flag is not thread-safe
    if(updatingDescriptors == false) {
      try {
        updatingDescriptors = true;
        // Any exception from the conversion is discarded and the method returns null.
        return (new WebSphere35Descriptors(descriptors, _node, buildReport)).convert(true, true);
      }
      catch(Exception ex) {
      }
      finally {
        updatingDescriptors = false;
      }
    }
    return null;
  }

  public void verifyDeploymentDescriptors(MessageView mv, MessageCategory msgCategory, DeploymentDescriptor[] descriptors, EJBGRPFileNode _node) {
    WebSphere35Descriptors verifyDDs = null;
    try {
      // No build report is passed here, and exceptions during verification are discarded.
      verifyDDs = new WebSphere35Descriptors(descriptors, _node, null);
      verifyDDs.verifyDeploymentDescriptors(mv, msgCategory);
    }
    catch (Exception ex) {
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    // Registration only happens when Enterprise features are enabled; otherwise this targeting is
    // never available.
    if (JBuilderInfo.isEnterpriseEnabled()) {  // The open tool MUST be enabled only in Enterprise mode!
      AppServer.registerTargeting(WebSphereAppServer35.APP_SERVER_NAME, WebSphereAppServer35.APP_SERVER_VERSION,
                                  new WebSphereTargeting35());
    }
  }

}
