/*
 * Runs IBM's EJBDeploy tool after an EJB group's jar is built, and connects WebSphere 4.0
 * descriptor conversion and verification to the build. postProcessBuild checks the server home,
 * clears a temporary directory and copies the jar. It then starts EJBDeploy in a separate JVM with
 * PATH prefixed by configureEnvironment, merges the Map and Schema descriptors from the jar back
 * into the group file, and sends the collected messages to the build process. The descriptor
 * methods delegate to WebSphere40Descriptors or WebSphere40EarDescriptors and share the converting
 * flag. initOpenTool registers one instance per server name.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebSphereTargeting40 extends AppServerTargeting {

    /**
     * Main class started in the child JVM by postProcessBuild.
     */
    private static final String  ejbDeployClassName = "com.ibm.etools.ejbdeploy.EJBDeploy";

    private HashMap descriptorCache = new HashMap();
    /**
     * Shared by both updateDeploymentDescriptors overloads: while a conversion is running on this
     * instance, a nested call returns null instead of converting again.
     */
    private boolean converting = false;
    /**
     * Appended to the project working directory; the result is deleted and recreated before each
     * EJBDeploy run and passed as EJBDeploy's second argument.
     */
    private static final String tempDirName = "/websphere_temp";

    public EjbPropertyElement[] getEjbProperties(EjbReference reference) {
        return WebSphere40Descriptors.getPropertyNamesToSurface(reference);
    }

    public boolean hasEjbProperties(EjbReference reference) {
        return true;
    }

    /**
     * Streams the jar as a zip and looks for the entry "META-INF/" + extraPath + descriptorName,
     * e.g. "META-INF/Schema/Schema.dbxmi". The matching entry's bytes go into a descriptor named
     * descriptorName alone, without the path. Returns null when no entry matches.
     */
    private DeploymentDescriptor readDescriptor(String descriptorName, String extraPath, JarFileNode jarFileNode) throws Exception {
        DeploymentDescriptor dd = null;
        InputStream is = jarFileNode.getInputStream();
        CheckedInputStream csis = new CheckedInputStream(is, new CRC32());
        ZipInputStream jis =
            new ZipInputStream(new BufferedInputStream(csis));
        ZipEntry zentry = null;
        ZipEntry descEntry = null;
        String key = "META-INF/"+extraPath+descriptorName;
        try {
            // getNextEntry runs before the descEntry test, so after a match one more entry is read
            // before the loop stops.
            while (((zentry = jis.getNextEntry()) != null) &&
                   descEntry == null) {
                if (zentry.getName().equals(key)) {
                    descEntry = zentry;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies exactly one entry's bytes.
                    while ((i = jis.read()) != -1)
                        baos.write(i);
                    baos.close();
                    dd = new DeploymentDescriptor(descriptorName);
                    dd.setBytes(baos.toByteArray());
                }
            }

        } finally {
            if (jis != null) {
                jis.close();
            }
        }
        return dd;
    }


    private void mergeGroupDescriptors(EJBGRPFileNode groupNode,
                                       JarFileNode       jarNode,
                                       BuildReport       report) throws Exception {

        // Without existing group descriptors there is nothing to merge into, so the jar is not
        // read.
        DeploymentDescriptor[] grpDDData = EjbGrpUtils.extractDescriptors(((FileNode)groupNode).getUrl());

        if (grpDDData == null)
            return;


        // merge the Map and Schema descriptors from the jar into the group file
        ArrayList descList = new ArrayList();
        // These are the descriptors EJBDeploy leaves in the jar; Map.mapxmi is read from META-INF
        // itself and Schema.dbxmi from META-INF/Schema.
        DeploymentDescriptor dd = readDescriptor("Map.mapxmi", "", jarNode);

        if (dd != null)
            descList.add(dd);

        dd = readDescriptor("Schema.dbxmi", "Schema/", jarNode);
        if (dd != null) {
            // Marks the descriptor so that the merge keeps it under its Schema/ subfolder.
            dd.setExtraLocation("Schema/");
            descList.add(dd);
        }

        // The group file is rewritten only when at least one of the two descriptors was found.
        if (descList.size() > 0) {
            Url grpUrl = ((FileNode)groupNode).getUrl();
            EjbGrpUtils.replaceGroupFile(grpUrl, EjbGrpUtils.mergeWithGroupFile(grpUrl, (DeploymentDescriptor[])descList.toArray(new DeploymentDescriptor[descList.size()])));
        }
    }

    /**
     *
     *  Make sure the directory is new and empty: if it exists, delete it, then create it.
     *
     */
    private void prepareDirectory(Url directoryURL, BuildReport report) {
         boolean dirExists = VFS.exists(directoryURL);
         String msgStr = null;

         // If the delete fails, dirExists stays true, so creation is skipped and only the delete
         // error message is reported.
         if (dirExists) {
             try {
                 VFS.delete(directoryURL);
                 dirExists = false;
             } catch (IOException e) {
                 dirExists = true;
                 msgStr = Strings.format(WebSphereResources.getString(86), directoryURL.getFile());
             }
         }

         // mkdir's boolean result is not checked; only a thrown exception produces a message.
         if (!dirExists) {
             try {
                 File fileObj = directoryURL.getFileObject();
                 fileObj.mkdir();
             } catch (Exception e) {
                 msgStr = Strings.format(WebSphereResources.getString(85), directoryURL.getFile());
             }
         }

         if (msgStr != null) {
             report.addBuildError(new BuildMessage(msgStr, 1));
         }


    }

    /**
     * Returns an empty array unless the project's server is a WebSphereAppServer40. In that case
     * the classpath is built from that server's EJBDeploy library name and paths under its home
     * directory.
     */
    private Url[] getEjbDeployLibraryUrls(JBProject project) {
        Url[] urls = new Url[0];
        AppServer appServer = AppServerManager.getAppServer(project);
        if (appServer instanceof WebSphereAppServer40) {
            WebSphereAppServer40 wasServer = (WebSphereAppServer40)appServer;
            urls = wasServer.getFullLibraryClassPath(wasServer.getEjbDeployLibraryName(),
                                                     wasServer.getEjbDeployLibraryClassPath(wasServer.getHomeDirectory().getFile()));
        }
        return urls;
    }

    /**
     *
     * Put WAS bin & java/ibm_bin dirs in the OS path that we'll pass into the build
     *
     * @param wasHomeDir WAS install location (should end with '/')
     * @param jdkHomeDir JDK install location (should end with '/')
     * @param commandMaker    CommandMaker for our environment
     *
     * @return environment after updating PATH
     *
     */
    private String[] configureEnvironment(String wasHomeDir,
                                          String jdkHomeDir,
                                          CommandMaker commandMaker) {
        // Each entry ends with the path separator so the buffer can be put directly in front of
        // the existing PATH. For example, on UNIX with "/opt/was/" and "/opt/jdk/" it gives
        // "/opt/was/bin:/opt/was/java/ibm_bin:/opt/jdk/bin:".
        StringBuffer pathBuff = new StringBuffer();
        pathBuff.append(wasHomeDir);
        pathBuff.append("bin");
        pathBuff.append(File.pathSeparatorChar);

        if (Platform.UNIX) {
            pathBuff.append(wasHomeDir);
            pathBuff.append("java/ibm_bin");
            pathBuff.append(File.pathSeparatorChar);
            pathBuff.append(jdkHomeDir);
            pathBuff.append("bin"); //already has trailing /
            pathBuff.append(File.pathSeparatorChar);
        }

        // Prepend to the current path
        String pathStr = pathBuff.toString();
        // On backslash platforms the forward slashes added above become backslashes, e.g.
        // "C:/was/bin;" becomes "C:\was\bin;".
        if (File.separatorChar == '\\')
            pathStr = pathStr.replace('/', File.separatorChar);


        // Gets the platform's spelling of the variable name, so the lookup and the update below
        // use the same key.
        String PATH = OSEnvironment.updateVariableCase("path");
        String currPath = commandMaker.getEnvironmentVariable(PATH);
        // With no current PATH, only the prefix is used, and it keeps its trailing separator.
        if (currPath == null || "".equals(currPath)) {
            currPath = pathStr;
        } else {
            currPath = pathStr + currPath;
        }
        commandMaker.setEnvironmentVariable(PATH, currPath);
        return commandMaker.getEnvStrings();
    }

    /**
     * Adds "-dbvendor" only when the user's options lack it and a suggested type other than empty
     * or "<default>" is set. For example, "-trace" with suggestion SQL92 gives "-trace -dbvendor
     * SQL92", and null options give " -dbvendor SQL92". Returns null when neither property is set.
     */
    private String getEjbDeployOptions(EJBGRPFileNode nodeG) {
        String ejbDeployOptionStr = WebSpherePropertyGroup.EJBDEPLOY_OPTIONS_40.getValue(nodeG);
        String dbvendorString = "-dbvendor ";
        if (ejbDeployOptionStr == null || (ejbDeployOptionStr != null && ejbDeployOptionStr.indexOf(dbvendorString) == -1 )) {
            String suggestedDbValue = WebSpherePropertyGroup.EJBDEPLOY_SUGGESTED_DBTYPE_40.getValue(nodeG);
            if (suggestedDbValue != null && !"".equals(suggestedDbValue) && !suggestedDbValue.equals("<default>")) {
                StringBuffer buff = new StringBuffer();
                if (ejbDeployOptionStr != null)
                    buff.append(ejbDeployOptionStr);
                buff.append(' ');
                buff.append(dbvendorString);
                buff.append(suggestedDbValue);
                ejbDeployOptionStr = buff.toString();
            }

        }
        return ejbDeployOptionStr;

    }

    /**
     * Errors collect in a local report, and each stage runs only while the error count is zero.
     * After the run, messages go to buildProcess against the group file URL.
     */
    public void postProcessBuild (BuildProcess buildProcess, EJBGRPFileNode groupFileNode, JarFileNode jarFileNode) {

        JBProject project = (JBProject)groupFileNode.getProject();

        // Only do postProcessing if checkbox is checked
        if (!WebSpherePropertyGroup.EJBDEPLOY_RUN_40.getValue(groupFileNode).equals("1"))
            return;


        BuildReport report = new BuildReport();
        // The same combined message is used for every failure to locate or start EJBDeploy.
        String ejbDeployErrorStr = WebSphereResources.getString(8)+
                                    WebSphereResources.getString(9);

        /////////////////////////////////////////////
        // First, make sure WAS home path is valid //
        /////////////////////////////////////////////
        AppServer appServer = AppServerManager.getAppServer(project);
        String engineHomeStr = null;


        // The home path stays null when the server is not set up, which produces the first error.
        if (appServer.isSetup() && (appServer.getHomeDirectory() != null)) {
            engineHomeStr = appServer.getHomeDirectory().getFile();
        }

        if (engineHomeStr == null) {
            report.addBuildError(new BuildMessage(ejbDeployErrorStr, 2));
        }

        // Make sure home path exists
        if (report.getErrorCount() == 0) {
            // The terminated path has "bin" and "lib" appended to it directly below.
            engineHomeStr = EnterpriseUtils.terminatePath(engineHomeStr);
            Url url = new Url(new File(engineHomeStr));
            boolean dirExists = VFS.exists(url);
            // A path that exists but is not a directory is rejected like a missing one.
            if (!dirExists || (dirExists && !VFS.isDirectory(url))) {
                report.addBuildError(new BuildMessage(ejbDeployErrorStr, 2));
            }

        }

        //////////////////////////////////
        // Kick off the EJBDeploy command
        //////////////////////////////////
        String commandLineStr = null;

        if (report.getErrorCount() == 0) {

            ////////////////////////////////////////////////
            // Delete the artifacts lying around from the
            // last run, if they exist
            ////////////////////////////////////////////////
            String tempDirectoryName = project.getPaths().getWorkingDirectory().getFile() + tempDirName;
            Url tempDirectoryUrl = new Url(new File(tempDirectoryName));
            // Errors from preparing the directory and the bin check below go into the report, but
            // nothing here checks the report again, so EJBDeploy still runs.
            prepareDirectory(tempDirectoryUrl, report);

            // Verify bin dir, which is EJBDeploy's working directory
            Url binUrl = new Url(new File(engineHomeStr+"bin"));
            boolean binDirExists = VFS.exists(binUrl);
            if (!binDirExists) {
                String msgStr = Strings.format(WebSphereResources.getString(89), binUrl.getFile());
                report.addBuildError(new BuildMessage(msgStr, 1));
            }

            ////////////////////////
            // Run EJBDeploy
            ////////////////////////
            // copy jar file where EJBDeploy can find it
            Url jarFileUrl = jarFileNode.getUrl();
            // The copy is named after the full jar path plus ".jar", e.g. "beans.jar" becomes
            // "beans.jar.jar".
            Url tempJarUrl = new Url(new File(jarFileUrl.getFile()+".jar"));
            Process prc = null;
            buildProcess.fireBuildStatus(Strings.format(WebSphereResources.getString(16), jarFileUrl.getName()), false);

            try {
                try {
                    VFS.copy(jarFileUrl, tempJarUrl);
                } catch (IOException io) {
                    String msgStr = Strings.format(WebSphereResources.getString(10), tempJarUrl.getFile());
                    // Turns the copy failure into an exception with the formatted message; the
                    // outer catch reports it as an error and skips the rest of the run.
                    throw new Exception(msgStr);
                }

                /////////////////////////
                // Build command args //
                ///////////////////////
                // create class path
                StringBuffer className = new StringBuffer();
                EnterpriseUtils.addPathsToPathBuffer(getEjbDeployLibraryUrls(project), className);

                // VM Options
                StringBuffer vmOptions = new StringBuffer();
                // Fixed heap limits; the server's lib directory is passed to EJBDeploy as a system
                // property.
                vmOptions.append("-Xms64m -Xmx128m ");
                vmOptions.append(" -Dwebsphere.lib.dir=");
                vmOptions.append(EnterpriseUtils.doQuote(engineHomeStr+"lib"));

                //program args
                StringBuffer progArgs = new StringBuffer();
                // Arguments in order: the temporary jar copy, the temporary working directory, the
                // original jar path, then any group options.
                progArgs.append(EnterpriseUtils.doQuote(tempJarUrl.getFile()));
                progArgs.append(' ');
                progArgs.append(EnterpriseUtils.doQuote(tempDirectoryUrl.getFile()));
                progArgs.append(' ');
                progArgs.append(EnterpriseUtils.doQuote(jarFileUrl.getFile()));

                // Options from EJBGroup
                String optionStr = getEjbDeployOptions(groupFileNode);
                if (optionStr != null && !"".equals(optionStr)) {
                    progArgs.append(' ');
                    progArgs.append(optionStr);
                }

                /////////////////////
                // start EJBDeploy
                /////////////////////
                CommandMaker commandMaker = new CommandMaker(ejbDeployErrorStr);
                File jdkHome = project.getPaths().getJDKPathSet().getHomePath().getFileObject();
                String jdkHomePathStr = EnterpriseUtils.terminatePath(jdkHome.getAbsolutePath());
                // The child process gets the updated environment and runs with the server's bin
                // directory as its working directory.
                String[] envStrings = configureEnvironment(engineHomeStr, jdkHomePathStr, commandMaker);
                RunJavaProcess rjp = new RunJavaProcess();
                prc = rjp.startJavaProcess(jdkHome,
                                           ejbDeployClassName,
                                           className.toString(),
                                           vmOptions.toString(),
                                           progArgs.toString(),
                                           envStrings,
                                           binUrl.getFileObject());
                // Kept so it can be shown first when problems are reported below.
                commandLineStr = rjp.getCommandLine(); //save command line string to use later if errors encountered

                //  Process returns nulls if exec failed...
                if (prc == null) {
                    report.addBuildError(new BuildMessage(ejbDeployErrorStr, 2));
                } else {
                    commandMaker.report(report, prc, commandLineStr);
                }


                // Delete temporary copy of jar
                try {
                    // A failure to delete the temporary copy is ignored.
                    VFS.delete(tempJarUrl);
                } catch (Exception e) {}


                ////////////////////////
                //
                // Merging of group descriptors
                //
                ///////////////////////
                mergeGroupDescriptors(groupFileNode, jarFileNode, report);

                Browser browser = Browser.getActiveBrowser();
                if (browser != null) {
                    // Tells the IDE that the jar node has changed.
                    browser.getContentManager().nodeChanged(jarFileNode);
                }

            } catch (Exception e) {
                report.addBuildError(new BuildMessage(e.getMessage(), 2));
            }
        }

        BuildMessage[] messages = report.getAllMessages();
        if (report.isBuildSuccessful()) {
            // On success, the command line is sent first as a message with no file.
            buildProcess.fireBuildMessage(null, commandLineStr);
        }

        if (messages != null) {
            Url groupFileUrl = ((FileNode)groupFileNode).getUrl();
            boolean hasProblem = false;
            for (int i = 0; i < messages.length; i++) {
                // Non-errors become plain messages when the build succeeded. Errors, and warnings
                // of a failed build, become problems. Before the first problem, the command line
                // is sent once as a non-error problem at line and column -1.
                if (!messages[i].isError() && (report.isBuildSuccessful() || !messages[i].isWarning())) {
                    buildProcess.fireBuildMessage(groupFileUrl.getFile(), messages[i].getMessage());
                } else {
                    //output command line if there is a problem
                    if (!hasProblem && (commandLineStr != null)) {
                        buildProcess.fireBuildProblem(groupFileUrl, false, commandLineStr, -1, -1, null);
                        hasProblem = true;
                    }

                    buildProcess.fireBuildProblem(groupFileUrl, messages[i].isError(), messages[i].getMessage(), messages[i].getLineNumber(), messages[i].getColumnNumber(), null);
                }
            }
        }
    }


    /**
     * Walks the tree below dirUrl and deletes regular files; the directories themselves are left
     * in place.
     */
    private void deleteRecursively(Url dirUrl) throws Exception {
        String filesArr[] = dirUrl.getFileObject().list();
        File nextFile = null;
        if (filesArr != null) {
            for (int i = 0; i < filesArr.length; i++) {
                // Child paths are built with '/' whatever the platform separator is.
                nextFile = new File(dirUrl.getFile()+'/'+filesArr[i]);
                if (nextFile.isDirectory()) {
                    deleteRecursively(new Url(nextFile));
                } else if (nextFile.isFile()) {
                    nextFile.delete();
                }
            }
        }
    }

    /**
     * Converts EAR descriptors. Any exception, or a nested call while converting is set, makes
     * this return null.
     */
    public EarDeploymentDescriptor[] updateDeploymentDescriptors (EarDeploymentDescriptor[] dds, EarGrpFileNode groupFileNode, BuildReport report) {
        EarDeploymentDescriptor[] newDDs = null;
        if (!converting) {
            converting = true;
            try {
                newDDs = new WebSphere40EarDescriptors(dds, groupFileNode, report).earConvert(true, true);
            } catch (Exception e) {
            } finally {
                converting = false;
            }
        }
        return newDDs;
    }

    /**
     * Converts EJB group descriptors, with the same null result on an exception or on a nested
     * call.
     */
    public DeploymentDescriptor[] updateDeploymentDescriptors (DeploymentDescriptor[] dds, EJBGRPFileNode groupFileNode, BuildReport report) {
        DeploymentDescriptor[] newDDs = null;
        if (!converting) {
            converting = true;
            try {
                newDDs = new WebSphere40Descriptors(dds, groupFileNode, report).convert(true, true);
            } catch (Exception e) {
            } finally {
                converting = false;
            }
        }
        return newDDs;
    }


    public void verifyDeploymentDescriptors (MessageView messageView, MessageCategory category, EarDeploymentDescriptor[] dds, EarGrpFileNode groupFileNode) {
        try {
            // Verification gets no build report, and exceptions are ignored.
            new WebSphere40EarDescriptors(dds, groupFileNode, null).verifyDeploymentDescriptors(messageView, category);
        } catch (Exception e) {
        }
    }

    public void verifyDeploymentDescriptors (MessageView messageView, MessageCategory category, DeploymentDescriptor[] dds, EJBGRPFileNode groupFileNode) {
        try {
            new WebSphere40Descriptors(dds, groupFileNode, null).verifyDeploymentDescriptors(messageView, category);
        } catch (Exception e) {
        }
    }


    public static void initOpenTool (byte majorVersion, byte minorVersion) {
        if (JBuilderInfo.isEnterpriseEnabled()) {
            // Each registration gets its own instance, so the two server names do not share a
            // converting flag.
            AppServer.registerTargeting(WebSphereAppServer40.APP_SERVER_NAME, WebSphereAppServer40.APP_SERVER_VERSION, new WebSphereTargeting40());
            AppServer.registerTargeting(WebSphereAppServer40AE.APP_SERVER_NAME, WebSphereAppServer40AE.APP_SERVER_VERSION, new WebSphereTargeting40());
        }
    }

}
