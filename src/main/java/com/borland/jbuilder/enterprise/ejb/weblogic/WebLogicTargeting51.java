/*
 * Targets EJB groups to the WebLogic 5.1 server by running weblogic.ejbc on each group's built
 * jar. postProcessBuild runs only when the group's RUN_EJBC property is "1". It checks the install
 * directory and the classpath, copies the jar to a sibling file, and runs ejbc in a separate Java
 * process. It then feeds the process output and any failures into a BuildReport. When
 * KEEP_GENERATED is also set and the build succeeded, it extracts the .java sources from the jar
 * into the project's generated directory. It ties each source to its EJB by file-name prefix,
 * records them with ExternalBuildTask under WEBLOGIC_EJBC, and queues them on the shared
 * JavaBuildTask. preProcessBuild uses that same record to delete the previous run's generated
 * classes and files before a new build.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpBuildTask;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyManager;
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 *  Targeting class for targeting EJBGRPs to the WebLogic application server.
 */

public class WebLogicTargeting51 extends AppServerTargeting
{
    /**
     * Key under which generated files are recorded and looked up in ExternalBuildTask;
     * recordGeneratedFiles and deleteGeneratedClasses must use the same key or the cleanup finds
     * nothing.
     */
    public static final String WEBLOGIC_EJBC = "WebLogic.EJBC";
    /**
     * Re-entry guard for updateDeploymentDescriptors: set while a conversion runs and cleared in
     * its finally block, so a nested call during conversion returns null instead of converting
     * again.
     */
    private boolean converting = false;

    public static boolean TEST_MODE = false;

    /**
     * Reads the 5.1 property group; postProcessBuild uses the result together with
     * getEjbcCompilerPath, and subclasses can override the protected getters to read other
     * settings.
     */
    protected boolean getUseExternalCompiler()
    {
        return WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_51.getBoolean();
    }

    protected String getEjbcCompilerPath()
    {
        return WebLogicPropertyGroup.COMPILER_PATH_51.getValue();
    }

    protected String getInstallPath()
    {
        return WebLogicPropertyGroup.INSTALL_PATH_51.getValue();
    }

    /**
     * The properties to show for a bean come entirely from DescriptorConverter.
     */
    public EjbPropertyElement[] getEjbProperties(EjbReference ejbRef)
    {
        return DescriptorConverter.getPropertyNamesToSurface(ejbRef);
    }

    /**
     * Returns true for every reference, including null, since the argument is never examined.
     */
    public boolean hasEjbProperties(EjbReference ejbRef)
    {
        return true;
    }
 
    /**
     * Records the generated files for each EjbReference they belong to.
     * @param project
     * @param refMap maps home, local, bean and remote nodes to their EjbReference
     * @param homes
     * @param locals
     * @param beans
     * @param remotes
     * @param generatedFiles
     */
    private void recordGeneratedFiles(
        JBProject project, 
        HashMap refMap,
        JavaFileNode[] homes, 
        JavaFileNode[] locals, 
        JavaFileNode[] beans, 
        JavaFileNode[] remotes, 
        JavaFileNode[] generatedFiles) 
    {
        // Working list of generated files still unclaimed; matchGeneratedNodes removes each file
        // as it is matched. Each file is also marked read-only, and a failure there is ignored.
        ArrayList filesReturned = new ArrayList();
        for (int i = 0; i < generatedFiles.length; ++i) {
            filesReturned.add(generatedFiles[i]);
            try {
                generatedFiles[i].getUrl().getFileObject().setReadOnly();
            } catch (Exception ex) {
            }
        }

        // Maps each EjbReference to an ArrayList of the generated JavaFileNodes claimed for it.
        Hashtable mapOfGeneratedFilesPerEjbReference = new Hashtable();

        // step 1: sort beans and match them with generated ones
        // step 2: sort remotes and match them with generated ones
        // step 3: sort locals and match them with generated ones
        // step 4: sort homes and match them with generated ones

        // step 1
        sortByNameLength(beans);
        // Order matters because a claimed file leaves filesReturned: beans claim first, then
        // remotes, locals and homes, so a file whose name starts with both a bean name and a
        // remote name goes to the bean's reference.
        matchGeneratedNodes(filesReturned, beans, refMap, mapOfGeneratedFilesPerEjbReference);

        // step 2
        if (filesReturned.size() > 0) {
            // Each later step is skipped once every generated file has been claimed.
            sortByNameLength(remotes);
            matchGeneratedNodes(filesReturned, remotes, refMap, mapOfGeneratedFilesPerEjbReference);
        }

        // step 3
        if (filesReturned.size() > 0) {
            sortByNameLength(locals);
            matchGeneratedNodes(filesReturned, locals, refMap, mapOfGeneratedFilesPerEjbReference);
        }


        // step 4
        if (filesReturned.size() > 0) {
            sortByNameLength(homes);
            matchGeneratedNodes(filesReturned, homes, refMap, mapOfGeneratedFilesPerEjbReference);
        }

        // tell ExternalBuildTask about the generated files
        for (Enumeration e = mapOfGeneratedFilesPerEjbReference.keys(); e.hasMoreElements(); ) {
            EjbReference key = (EjbReference) e.nextElement();
            ArrayList filesForRef = (ArrayList) mapOfGeneratedFilesPerEjbReference.get(key);
            if (filesForRef != null) {
                ExternalBuildTask.recordGeneratedFiles(
                    WEBLOGIC_EJBC,
                    key.getBeanNode(),
                    (JavaFileNode[]) filesForRef.toArray(new JavaFileNode[filesForRef.size()]));
            }
        }
    }

    /**
     * Claims every unclaimed file whose display name starts with a known file's base name, adding
     * it to that file's EjbReference list. Because callers sort knownFiles longest-first, a longer
     * base name claims before a shorter one that is its prefix.
     */
    private void matchGeneratedNodes(
        ArrayList filesToProcess,
        JavaFileNode[] knownFiles,
        HashMap refMap,
        Hashtable mapOfGeneratedFilesPerEjbReference)
    {
        for (int i = 0; i < knownFiles.length; ++i) {
            // Base name without ".java"; each known display name must contain ".java", because
            // lastIndexOf returns -1 otherwise and substring then throws.
            String processing = knownFiles[i].getDisplayName().
                substring( 
                    0, knownFiles[i].getDisplayName().lastIndexOf(".java"));
            // Name of the CMP RDBMS implementation file generated for this base name, for example
            // "AccountBean_WebLogic_CMP_RDBMS.java" for "AccountBean.java".
            String rdbmsImplName = processing + "_WebLogic_CMP_RDBMS.java";
            // Walks backward so removing entry j does not shift the entries still to be visited.
            for (int j = filesToProcess.size() - 1; j >= 0; --j) {
                JavaFileNode toProcess = (JavaFileNode) filesToProcess.get(j);
                if (toProcess.getDisplayName().startsWith(processing) ||
                    toProcess.getDisplayName().equals(rdbmsImplName)) {
                    filesToProcess.remove(j);
                    EjbReference ref = (EjbReference) refMap.get(knownFiles[i]);
                    ArrayList generatedFiles =
                        (ArrayList) mapOfGeneratedFilesPerEjbReference.get(ref);
                    // Lists are created lazily, so only references that claim at least one file
                    // appear in the map.
                    if (generatedFiles == null) {
                        generatedFiles = new ArrayList();
                        mapOfGeneratedFilesPerEjbReference.put(ref, generatedFiles);
                    }
                    generatedFiles.add(toProcess);
                }
            }
        }
    }
    
    // sorts longest display names first
    private void sortByNameLength(JavaFileNode[] javaFiles) {
        // In-place bubble sort, descending by display-name length; the strict comparison keeps
        // equal lengths in their original order. For example, names of lengths 5, 12 and 8 end up
        // ordered 12, 8, 5.
        for (int i = javaFiles.length - 1; i > 0; --i) {
            for (int j = 0; j < i; ++j) {
                if (javaFiles[j + 1].getDisplayName().length() >
                    javaFiles[j].getDisplayName().length()) {
                    JavaFileNode tmp = javaFiles[j];
                    javaFiles[j] = javaFiles[j + 1];
                    javaFiles[j + 1] = tmp;
                }
            }
        }
    }
    
    /**
     * Collects remote interface nodes of beans that are IAccessibleBean, skipping null nodes; when
     * refMap is non-null each node is also mapped to its reference. preProcessBuild passes null
     * because it needs no mapping.
     */
    private JavaFileNode[] getRemoteNodes(EjbReference[] ejbs, HashMap refMap) throws Exception {
        ArrayList remoteNodes = new ArrayList();

        for (int i = 0; i < ejbs.length; ++i) {
            if (ejbs[i].getBean() instanceof IAccessibleBean) {
                JavaFileNode remoteNode = ejbs[i].getRemoteNode();
                if (remoteNode != null) {
                    remoteNodes.add(remoteNode);
                    if (refMap != null) {
                        refMap.put(remoteNode, ejbs[i]);
                    }
                }
            }
        }
        
        return (JavaFileNode[]) remoteNodes.toArray(new JavaFileNode[remoteNodes.size()]);
    }

    /**
     * Same collection as getRemoteNodes, for bean class nodes.
     */
    private JavaFileNode[] getBeanNodes(EjbReference[] ejbs, HashMap refMap) throws Exception {
        ArrayList beanNodes = new ArrayList();

        for (int i = 0; i < ejbs.length; ++i) {
            if (ejbs[i].getBean() instanceof IAccessibleBean) {
                JavaFileNode beanNode = ejbs[i].getBeanNode();
                if (beanNode != null) {
                    beanNodes.add(beanNode);
                    if (refMap != null) {
                        refMap.put(beanNode, ejbs[i]);
                    }
                }
            }
        }
        
        return (JavaFileNode[]) beanNodes.toArray(new JavaFileNode[beanNodes.size()]);
    }
    
    /**
     * Same collection as getRemoteNodes, for local interface nodes.
     */
    private JavaFileNode[] getLocalNodes(EjbReference[] ejbs, HashMap refMap) throws Exception {
        ArrayList localNodes = new ArrayList();

        for (int i = 0; i < ejbs.length; ++i) {
            if (ejbs[i].getBean() instanceof IAccessibleBean) {
                JavaFileNode localNode = ejbs[i].getLocalNode();
                if (localNode != null) {
                    localNodes.add(localNode);
                    if (refMap != null) {
                        refMap.put(localNode, ejbs[i]);
                    }
                }
            }
        }
        
        return (JavaFileNode[]) localNodes.toArray(new JavaFileNode[localNodes.size()]);
    }
    
    /**
     * Same collection as getRemoteNodes, for home interface nodes.
     */
    private JavaFileNode[] getHomeNodes(EjbReference[] ejbs, HashMap refMap) throws Exception {
        ArrayList homeNodes = new ArrayList();

        for (int i = 0; i < ejbs.length; ++i) {
            if (ejbs[i].getBean() instanceof IAccessibleBean) {
                JavaFileNode homeNode = ejbs[i].getHomeNode();
                if (homeNode != null) {
                    homeNodes.add(homeNode);
                    if (refMap != null) {
                        refMap.put(homeNode, ejbs[i]);
                    }
                }
            }
        }
        
        return (JavaFileNode[]) homeNodes.toArray(new JavaFileNode[homeNodes.size()]);
    }
    
    /**
     * Writes every .java entry of the jar into the project's generated directory and returns the
     * nodes written, in jar order; other entries are skipped.
     */
    private JavaFileNode[] extractJavaSources(JBProject project, JarFileNode jarNode)
        throws Exception
    {
        ArrayList javaFiles = new ArrayList();
        Url genPath = BuildUtil.getGeneratedDir(project);

        ZipInputStream zipStream = null;
        try {
            // Put the .java files of the jar in the right place in the generated dir
            InputStream is = jarNode.getInputStream();
            CheckedInputStream check = new CheckedInputStream(is, new CRC32());
            zipStream =
                new ZipInputStream(new BufferedInputStream(check));
            ZipEntry zipEntry = null;
            while( (zipEntry = zipStream.getNextEntry()) != null) {
                String relativeUrl = zipEntry.getName();
                // The entry name is resolved against the generated directory, so the package
                // folders inside the jar become folders there.
                if (relativeUrl.endsWith(".java")) {

                    Url javaFileUrl = genPath.getRelativeUrl(relativeUrl);

                    // Removes any copy left by an earlier extraction, which recordGeneratedFiles
                    // marked read-only, before the node writes a fresh one.
                    javaFileUrl.getFileObject().delete();
                    JavaFileNode generatedFile =
                        (JavaFileNode) project.getNode(javaFileUrl);
                    generatedFile.check();
                    OutputStream os = generatedFile.getOutputStream();
                    int read;
                    // Copies one byte at a time; ZipInputStream.read returns -1 at the end of the
                    // current entry, not the end of the jar.
                    while ((read = zipStream.read()) != -1) {
                        os.write(read);
                    }
                    os.close();
                    javaFiles.add(generatedFile);
                }
            }
        } finally {
            // Closing the zip stream also closes the wrapped streams down to the jar's input
            // stream.
            if (zipStream != null)
                zipStream.close();
        }

        return (JavaFileNode[]) javaFiles.toArray( new JavaFileNode[javaFiles.size()] );
    }
    
    public void postProcessBuild(
        BuildProcess process,
        EJBGRPFileNode ejbGrp,
        JarFileNode jarNode)
    {
        JBProject project = (JBProject)((Node)ejbGrp).getProject();

        // Any value other than "1" leaves the jar untouched and reports nothing.
        boolean runEJBC =
            ( WebLogicPropertyGroup.RUN_EJBC.getValue(ejbGrp).equals("1") );
        if (!runEJBC)
            return;

        // convert to .jar
        // call ejbc
        BuildReport report = new BuildReport();

        final String messagePrefix =
            ResourceMessages.getMessage(27) +
                ResourceMessages.getMessage(28);
        String installPath = getInstallPath();
        // A missing install path and an install path that is not an existing directory both
        // produce the same error message.
        if (installPath == null) {
            report.addBuildError(new BuildMessage(messagePrefix, 2));
        }
        if (report.getErrorCount() == 0) {
            Url installUrl = new Url(new File(installPath));
            if (!VFS.exists(installUrl) || !VFS.isDirectory(installUrl)) {
                report.addBuildError(new BuildMessage(messagePrefix, 2));
            }
        }

        if (report.getErrorCount() == 0) {
            // The weblogic.ejbc class must be locatable through the project's paths before the
            // process is started.
            if (!project.getPaths().putClassOnFullPath("weblogic.ejbc")) {
                String err = ResourceMessages.getMessage(27) +
                            ResourceMessages.getMessage(29);
                report.addBuildError(new BuildMessage(err, 2));
            }
        }

        String cmdline = null;
        if (report.getErrorCount() == 0) {
            // The temp-directory checks add messages but do not stop the ejbc run inside this
            // block.
            String tempDirPath = System.getProperty("java.io.tmpdir");
            if (hasUnsafePath(tempDirPath)) {
                String err = ResourceMessages.getMessage(48);
                report.addBuildError(new BuildMessage(err, 1));
            }
            Url tempDir = new Url(new File(tempDirPath));
            // Scratch folder "ejbcgen" under the temp directory; deleteRecursively empties its
            // files before each run, and errors from that are ignored.
            Url jarredDirectory = new Url(new File(tempDir.getFile() + "/ejbcgen"));
            if (!VFS.exists(tempDir)) {
                String err = Strings.format(
                    ResourceMessages.getMessage(47), 
                    tempDir.getFile());
                report.addBuildError(new BuildMessage(err, 1));

            }
            
            Url inJar = jarNode.getUrl();
            // Sibling copy of the jar, for example "beans.jar" becomes "beans.jar.jar"; it is
            // deleted after ejbc has run.
            Url outJar = new Url(new File(jarNode.getUrl().getFile() + ".jar"));

            process.fireBuildStatus(Strings.format(
                ResourceMessages.getMessage(38), inJar.getName()),
                false);

            String compilerPath = getEjbcCompilerPath();
            // The external compiler is used only when the flag is set and the path is non-empty;
            // otherwise the bundled bin/bcjW (Windows) or bin/bcj under the install root is
            // passed.
            boolean useExternalCompiler = getUseExternalCompiler() &&
                (compilerPath != null && compilerPath.length() > 0);

            try {
                try {
                    deleteRecursively(jarredDirectory);
                } catch (IOException ignored) {}

                try {
                    VFS.copy(inJar, outJar);
                } catch (IOException ignored) {
                    String err = Strings.format(
                        ResourceMessages.getMessage(22),
                        outJar.getFile());
                    throw new Exception(err);
                }

                // Options are built in this order: -keepgenerated, the additional options, then
                // "-compiler" and its path, then the copy's path, then the original jar's path.
                // Each path goes through EnterpriseUtils.doQuote.
                StringBuffer options = new StringBuffer();
                if (WebLogicPropertyGroup.KEEP_GENERATED.getValue(ejbGrp).equals("1"))
                    options.append("-keepgenerated ");
                String additionalOptions = 
                    WebLogicPropertyGroup.ADDITIONAL_OPTIONS.getValue(ejbGrp);
                if (additionalOptions != null && additionalOptions.length() > 0) {
                    options.append(additionalOptions + " ");
                }

                options.append("-compiler ");
                if (!useExternalCompiler) {
                    options.append(EnterpriseUtils.doQuote(
                        PropertyManager.getInstallRootUrl().getRelativeUrl(
                            (Platform.WIN32) ? "bin/bcjW" : "bin/bcj").getFile()));
                } else {
                    options.append(EnterpriseUtils.doQuote(compilerPath));
                }
                options.append(' ');
                options.append(EnterpriseUtils.doQuote(outJar.getFile()));
                options.append(' ');
                options.append(EnterpriseUtils.doQuote(inJar.getFile()));

                Url[] classPath = project.getPaths().getFullClassPath( );
                // Only the first classpath entry containing a space (or a tilde on Windows) adds a
                // message, so the report holds at most one of these.
                boolean warned = false;
                for (int i = 0; i < classPath.length; ++i) {
                    String file = classPath[i].getFileObject().getAbsolutePath();
                    if (!warned && hasUnsafePath(file)) {
                        String err = ResourceMessages.getMessage(5);
                        report.addBuildError(new BuildMessage(err, 1));
                        warned = true;
                    }
                }

                CommandMaker cmdMaker = new CommandMaker(messagePrefix);

                WebLogicRun wlr = new WebLogicRun(project);
                // A null process is reported with the generic prefix message; otherwise
                // CommandMaker adds the process results to the report under that prefix.
                Process proc = wlr.startJavaProcess("weblogic.ejbc", options.toString());
                cmdline = wlr.getCommandLine();
                if (proc == null)
                    {
                    report.addBuildError(new BuildMessage(messagePrefix, 2));
                    }
                else
                    {
                    cmdMaker.report(report, proc, cmdline);
                    }
                try {
                    // The copy is removed whether or not ejbc reported errors, and a failed delete
                    // is ignored.
                    VFS.delete(outJar);
                } catch (Exception ignored) {}
                Browser browser = Browser.getActiveBrowser();
                if (browser != null) {
                    browser.getContentManager().nodeChanged(jarNode);
                }
            } catch (Exception ex_ejbc) {
                report.addBuildError(new BuildMessage(ex_ejbc.getMessage(), 2));
            }
        }

        EjbReference[] ejbRefs = EjbGrpUtils.getEjbDescriptors(ejbGrp);
        // Extraction only follows a successful ejbc run with KEEP_GENERATED set to "1", since
        // otherwise the jar holds no sources to keep.
        if (report.isBuildSuccessful() &&
            WebLogicPropertyGroup.KEEP_GENERATED.getValue(ejbGrp).equals("1") ) {
            process.fireBuildStatus(
                ResourceMessages.getMessage(21),
                false);

            try {
                JavaFileNode[] javaFiles = extractJavaSources(project, jarNode);
                
                if (javaFiles.length > 0) {
                    // Filled by all four getters, so each home, local, bean and remote node maps
                    // back to its EjbReference for recordGeneratedFiles.
                    HashMap refMap = new HashMap();
                    JavaFileNode[] homes = getHomeNodes(ejbRefs, refMap);
                    JavaFileNode[] locals = getLocalNodes(ejbRefs, refMap);
                    JavaFileNode[] beans = getBeanNodes(ejbRefs, refMap);
                    JavaFileNode[] remotes = getRemoteNodes(ejbRefs, refMap);
                    recordGeneratedFiles(project, refMap,
                        homes, locals, beans, remotes, javaFiles);
                    
                    // Notifies ExternalBuildTask that the source nodes' generated children
                    // changed.
                    ExternalBuildTask.informChildrenChanged(homes);
                    ExternalBuildTask.informChildrenChanged(locals);
                    ExternalBuildTask.informChildrenChanged(beans);
                    ExternalBuildTask.informChildrenChanged(remotes);
                    JavaBuildTask jbt;
                    // Reuses the Java build task shared within this build process when one exists.
                    // Otherwise it registers a new one and appends it to the task list so the
                    // extracted sources compile in the same build.
                    jbt = (JavaBuildTask) process.getTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK);
                    if (jbt == null) {
                        // no shared Java build task yet, so create and register one
                        jbt = new JavaBuildTask();
                        process.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, jbt);
                        process.getBuildTaskList().add(jbt);
                    }

                    for (int i = 0; i < javaFiles.length; ++i) {
                        jbt.addBuildSource( javaFiles[i].getUrl() );
                    }
                }
            } catch (Exception recex) {
                // An extraction failure is printed and reported as one error naming the jar.
                recex.printStackTrace();
                String err = Strings.format(
                    ResourceMessages.getMessage(20),
                    jarNode.getUrl().getFile());
                report.addBuildError(new BuildMessage(err, 2));
            }
        }

        // Errors are always forwarded, and warnings only when the build failed. Before the first
        // forwarded message, the ejbc command line is emitted once if a process was started, with
        // -1 for line and column.
        BuildMessage[] messages = report.getAllMessages();
        if (messages != null) {
            boolean reportedCmd = false;
            Url from = ((FileNode)ejbGrp).getUrl();
            for (int i=0; i<messages.length; i++) {
                if (messages[i].isError() ||
                    (!report.isBuildSuccessful() && messages[i].isWarning())) {
                    if (!reportedCmd && cmdline != null) {
                        process.fireBuildProblem(from, false, cmdline, -1, -1, null);
                        reportedCmd = true;
                    }
                    process.fireBuildProblem(from, messages[i].isError(), messages[i].getMessage(),
                                             messages[i].getLineNumber(), messages[i].getColumnNumber(),
                                             null);
                }
            }
        }
    }

    /**
     * Runs before a build: removes the classes and source files recorded by the previous ejbc run
     * for each node category. An exception is printed and stops the remaining categories.
     */
    public void preProcessBuild(EJBGRPFileNode ejbGrp)
    {
        JBProject project = (JBProject)((Node)ejbGrp).getProject();
        EjbReference[] ejbRefs = EjbGrpUtils.getEjbDescriptors(ejbGrp);

        // delete the classes and files generated for each EJB's nodes
        try {
            JavaFileNode[] homes = getHomeNodes(ejbRefs, null);
            deleteGeneratedClasses(project, homes);

            JavaFileNode[] locals = getLocalNodes(ejbRefs, null);
            deleteGeneratedClasses(project, locals);

            JavaFileNode[] beans = getBeanNodes(ejbRefs, null);
            deleteGeneratedClasses(project, beans);
            
            JavaFileNode[] remotes = getRemoteNodes(ejbRefs, null);
            deleteGeneratedClasses(project, remotes);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Looks up the files recorded under WEBLOGIC_EJBC for these nodes and deletes each one's class
     * file from the output path, ignoring failures. It then drops the record and tells the nodes
     * their children changed; nothing happens when no files are recorded.
     */
    private void deleteGeneratedClasses(JBProject project, JavaFileNode[] ejbFileNodes) {
        Url[] generatedFiles = ExternalBuildTask.getGeneratedFiles(
            WebLogicTargeting51.WEBLOGIC_EJBC,
            ejbFileNodes, false);
        if (generatedFiles.length > 0) {
            for (int j = 0; j < generatedFiles.length; ++j) {
                String className = EjbGrpBuildTask.getRelativeClassName(project, generatedFiles[j]);
                if (className != null) {
                    Url classUrl = project.getPaths().getOutPath().getRelativeUrl(className);
                    try {
                        VFS.delete(classUrl);
                    } catch (Exception e) {}
                }
            }
            ExternalBuildTask.deleteGeneratedFiles(WebLogicTargeting51.WEBLOGIC_EJBC, ejbFileNodes);
            ExternalBuildTask.informChildrenChanged(ejbFileNodes);
        }

    }

    /**
     * Treats a path as unsafe if it contains a space anywhere, for example "C:\Program Files\x",
     * or, only on Windows, a tilde, for example "C:\PROGRA~1".
     */
    private boolean hasUnsafePath(String cmdline) {
        // spaces, and on Windows tildes, make a path unsafe
        if (cmdline.indexOf(' ') > -1)
            return true;

        if (Platform.WIN32 && cmdline.indexOf('~') > -1) 
            return true;

        return false;
    }

    // deletes all files below the directory, leaving the directories themselves
    private void deleteRecursively(Url dir) throws Exception {
        // list returns null when the URL is not an existing directory, in which case nothing is
        // deleted.
        String[] filesInDir = dir.getFileObject().list();
        if (filesInDir != null) {
            for (int i = 0; i < filesInDir.length; ++i) {
                File file = new File (dir.getFile() + '/' + filesInDir[i]);
                if (file.isDirectory())
                    deleteRecursively(new Url(file));
                else if (file.isFile())
                    file.delete();
            }
        }
    }

    /**
     * Returns the converted descriptors, or null when conversion throws or a conversion is already
     * in progress.
     */
    public DeploymentDescriptor[] updateDeploymentDescriptors(
        DeploymentDescriptor[] dds,
        EJBGRPFileNode ejbGrpNode,
        BuildReport report)
    {
        if (!converting) {
            converting = true;
            try {
                DescriptorConverter dc =
                    new DescriptorConverter(dds, ejbGrpNode, report);
                return dc.convert(true, true);
            } catch (Exception ex_conv) {
                ex_conv.printStackTrace();
            } finally {
                converting = false;
            }
        }
        return null;
    }

    public void verifyDeploymentDescriptors(
        MessageView view,
        MessageCategory category,
        DeploymentDescriptor[] dds,
        EJBGRPFileNode ejbGrpNode)
    {
        // Any exception from building or verifying is swallowed, so verification failures add
        // nothing to the view. No report is passed to the converter here.
        try {
            DescriptorConverter dc =
                new DescriptorConverter(dds, ejbGrpNode, null);
            dc.verifyDeploymentDescriptors(view, category);
        } catch (Exception ignored) {}
    }
    
    /**
     * Registers this targeting under the WebLogic 5.1 name and version only when the enterprise
     * features are enabled; the major and minor arguments are not used.
     */
    public static void initOpenTool(byte major, byte minor) {
        if (JBuilderInfo.isEnterpriseEnabled()) {
            AppServer.registerTargeting(
                WebLogicAppServer51.APP_SERVER_NAME,
                WebLogicAppServer51.APP_SERVER_VERSION,
                new WebLogicTargeting51());
        }
    }
}
