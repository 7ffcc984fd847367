/*
 * Extends the base IDE project with Java build paths, package browsing, and lazily built helpers
 * for compilation, components, parsing and the repository. The constructor builds the path set,
 * automatic package tracker and debug manager. On project file load, path properties are read into
 * the ProjectPathSet. Before a save or a modified check, changed paths are written back into those
 * properties. A modification timestamp keeps the two in step so unchanged paths are not rewritten.
 * getPackageNodes merges directory listings from source, class or library paths into sorted
 * package and file nodes for the project tree.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.build.ResourceBuilder;
import com.borland.jbuilder.cmt.CmtComponentManager;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.debugger.DebugInfoManager;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.CompilerManager;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.ui.GeneralProjectPropertyGroup;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.web.ServletLibraryUtils;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.wizard.newmodule.IncludeFilter;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.Wizard;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;

public class JBProject extends Project implements NodeContainer {
    /**
     * Cached Class objects, each filled by classForName on first use and then reused.
     */
    static Class jbuilderInfoClass;
    static Class jbProjectClass;
    static Class javaFileNodeClass;
    /**
     * Modification time of the path set at the last load or store, used by storeProjectPaths to
     * skip writing when nothing changed.
     */
    private long lastSyncTimestamp;
    private DebugInfoManager debugInfoManager;
    /**
     * These three mode values select the case in getPackageNodes: 0 mixes source and class paths,
     * 1 uses only source paths, 2 uses required libraries' class paths.
     */
    public static final int MODE_REQUIRED_LIBRARY_CLASSES = 2;
    public static final int MODE_PROJECT_SOURCE = 1;
    public static final int MODE_FULL_SOURCE_OR_CLASS = 0;
    private AutomaticPackages automaticPackages;
    private JBPackages jotPackages;
    private CmtComponentManager cmtComponents;
    private ProjectPathSet paths;
    private CompilerManager compilerManager;
    private Repository repository = null;
    /**
     * Position in the run/debug/step action group, advanced on each nextGroupAction call so
     * successive checks sample different actions.
     */
    private static int actionIndex = 0;
    public static final String DOC_DIRECTORY = "doc";
    public static final String CLASSES_DIRECTORY = "classes";
    public static final String TEST_DIRECTORY = "test";
    public static final String BACKUP_DIRECTORY = "bak";
    public static final String SOURCE_DIRECTORY = "src";
    public static final String PROJECT_DIRECTORY = "jbproject";
    public static final String PROPERTY_JDK = "JDK";
    public static final String PROPERTY_LIBRARIES = "Libraries";
    public static final String PROPERTY_WORKINGDIRECTORY = "WorkingDirectory";
    public static final String PROPERTY_INCLUDETESTPATH = "IncludeTestPath";
    public static final String PROPERTY_DEFAULTPATH = "DefaultPath";
    public static final String PROPERTY_TESTPATH = "TestPath";
    public static final String PROPERTY_BAKPATH = "BackupPath";
    public static final String PROPERTY_DOCPATH = "DocPath";
    public static final String PROPERTY_OUTPATH = "OutPath";
    public static final String PROPERTY_SOURCEPATH = "SourcePath";
    private static final String projectNodeName = ResourceTable.lookupString(21);
    public static final Icon ICON = BrowserIcons.ICON_JBPROJECT;

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * cached-class expressions can call it inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public Icon getDisplayIcon() {
        return ICON;
    }

    /**
     * Result holds every element of the first array followed by every element of the second; empty
     * arrays are allowed and skip their copy.
     */
    private Node[] concatNodes(Node[] nodes, Node[] otherNodes) {
        int i = nodes.length;
        int otherLength = otherNodes.length;
        Node[] combined = new Node[i + otherLength];
        if (i > 0)
            System.arraycopy(nodes, 0, combined, 0, i);
        if (otherLength > 0)
            System.arraycopy(otherNodes, 0, combined, i, otherLength);
        return combined;
    }

    /**
     * Each name becomes a PackageNode in mode 1, the project-source mode.
     */
    private Node[] toPackageNodes(String[] strings) {
        Node[] nodes = new Node[strings.length];
        for (int i = 0; i < nodes.length; i++) {
            String string = strings[i];
            PackageNode packagenode = new PackageNode(this, null, string);
            packagenode.setMode(1);
            nodes[i] = packagenode;
        }
        return nodes;
    }

    /**
     * Unlike getChildren, the root packages are always shown here, whether or not automatic
     * packages are enabled.
     */
    public Node[] getDisplayChildren() {
        return concatNodes(toPackageNodes(automaticPackages.getRootPackages()),
                super.getChildren());
    }

    /**
     * With automatic packages off, only the base project children are returned; otherwise the
     * build packages are placed before them.
     */
    public Node[] getChildren() {
        if (!Boolean
                .valueOf(AutomaticPackages.ENABLE_AUTO_PACKAGES.getValue(this))
                .booleanValue())
            return super.getChildren();
        return concatNodes(toPackageNodes(automaticPackages.getBuildPackages()),
                super.getChildren());
    }

    public boolean hasDisplayChildren() {
        return true;
    }

    public boolean hasChildren() {
        return true;
    }

    /**
     * The repository is refreshed only if already loaded, so refreshing never creates one through
     * getRepository.
     */
    public void refresh() {
        automaticPackages.updateSourcePackages();
        if (isRepositoryLoaded())
            getRepository().refresh();
    }

    @Override
    protected void postProjectFileLoad(Url url) {
        // Paths are resolved against the project file's parent directory, so relative entries like
        // "src" become siblings of the .jpr file.
        super.postProjectFileLoad(url);
        loadProjectPaths(url.getParent());
        getDebugInfoManager().restoreDebugSettings(this);
        if (JBuilderInfo.isProEnabled()) {
            ServerDescriptor.convertDefaultContext(this);
            ServletLibraryUtils.updateProject(this);
        }
    }

    @Override
    protected void preProjectFileSave(Url url) {
        // Paths are copied into properties before debug settings are saved, in the same pre-save
        // step.
        super.preProjectFileSave(url);
        storeProjectPaths(url.getParent());
        getDebugInfoManager().saveDebugSettings(this);
    }

    private void storeProjectPaths(Url url) {
        // Unchanged paths since the last load or store mean the properties already match, so
        // nothing is rewritten.
        if (lastSyncTimestamp == paths.getLastModified())
            return;
        try {
            setProperty(JBProject.PROPERTY_SOURCEPATH,
                    url.getRelativePath(paths.getSourcePath()));
            setProperty(JBProject.PROPERTY_DOCPATH,
                    url.getRelativePath(paths.getDocPath()));
            setProperty(JBProject.PROPERTY_OUTPATH,
                    url.getRelativePath(paths.getOutPath()));
            setProperty(JBProject.PROPERTY_BAKPATH,
                    url.getRelativePath(paths.getBakPath()));
            setProperty(JBProject.PROPERTY_DEFAULTPATH,
                    url.getRelativePath(paths.getDefaultSourcePath()));
            setProperty(JBProject.PROPERTY_TESTPATH,
                    url.getRelativePath(paths.getTestPath()));
            setProperty(JBProject.PROPERTY_INCLUDETESTPATH,
                    paths.getIncludeTestPath() ? "1" : "0");
            setProperty(JBProject.PROPERTY_WORKINGDIRECTORY,
                    url.getRelativePath(paths.getWorkingDirectory()));
            // Library names are joined with ';', so ["A", "B"] is stored as "A;B", the format
            // loadProjectPaths splits again.
            StringBuffer stringbuffer = new StringBuffer();
            String[] strings = paths.getRequiredNames();
            for (int i = 0; i < strings.length; i++) {
                if (i > 0)
                    stringbuffer.append(';');
                stringbuffer.append(strings[i]);
            }
            setProperty(JBProject.PROPERTY_LIBRARIES, stringbuffer.toString());
            setProperty(JBProject.PROPERTY_JDK,
                    paths.getJDKPathSet().getName());
        } catch (Exception exception) {
            exception.printStackTrace(System.err);
            // The timestamp below is not reached after a failure, so the next call tries the whole
            // store again.
            throw new AssertionException(ResourceTable.lookupString(41));
        }
        lastSyncTimestamp = paths.getLastModified();
    }

    /**
     * Missing properties fall back to the standard directory names; the default source path is set
     * only when its property exists.
     */
    private void loadProjectPaths(Url url) {
        try {
            paths.setSourcePath(Url.parseRelativePath(url,
                    (getProperty(JBProject.PROPERTY_SOURCEPATH,
                            JBProject.SOURCE_DIRECTORY))));
            paths.setDocPath(Url.parseRelativePath(url,
                    (getProperty(JBProject.PROPERTY_DOCPATH,
                            JBProject.DOC_DIRECTORY))));
            paths.setOutPath
                    (url.getRelativeUrl
                            (getProperty(JBProject.PROPERTY_OUTPATH,
                                    JBProject.CLASSES_DIRECTORY)));
            paths.setBakPath
                    (url.getRelativeUrl
                            (getProperty(JBProject.PROPERTY_BAKPATH,
                                    JBProject.BACKUP_DIRECTORY)));
            String string = getProperty(JBProject.PROPERTY_DEFAULTPATH);
            if (string != null)
                paths.setDefaultSourcePath(url.getRelativeUrl(string));
            paths.setTestPath
                    (url.getRelativeUrl
                            (getProperty(JBProject.PROPERTY_TESTPATH,
                                    JBProject.TEST_DIRECTORY)));
            paths.setIncludeTestPath
                    ((getProperty
                            (JBProject.PROPERTY_INCLUDETESTPATH, "1")
                            .equals("1")));
            paths.setWorkingDirectory
                    (url.getRelativeUrl
                            (getProperty
                                    (JBProject.PROPERTY_WORKINGDIRECTORY, "")));
            // StringTokenizer drops empty tokens, so "A;;B" yields the two libraries A and B.
            String libraries = getProperty(JBProject.PROPERTY_LIBRARIES, "");
            ArrayList arraylist = new ArrayList();
            StringTokenizer stringtokenizer = new StringTokenizer(libraries, ";");
            while (stringtokenizer.hasMoreTokens())
                arraylist.add(stringtokenizer.nextToken());
            paths.setRequired
                    ((String[])
                            arraylist.toArray(new String[arraylist.size()]));
            paths.setJDKPathSet(paths.getJDK
                    (getProperty(JBProject.PROPERTY_JDK, "")));
            // With Pro features on and library references enabled, the required libraries become
            // the filtered set and the JDK is left out.
            if (JBuilderInfo.isProEnabled()
                    && (GeneralProjectPropertyGroup.INCLUDE_LIBRARY_REFERENCES
                    .getValue(this)
                    .equals("1"))) {
                paths.setFiltered(paths.getRequiredNames());
                paths.setIncludeJDK(false);
            }
        } catch (InvalidUrlException invalidurlexception) {
            invalidurlexception.printStackTrace(System.err);
            throw new AssertionException(ResourceTable.lookupString(32));
        }
        // Recording the timestamp here lets an immediate save skip storing the values just read.
        lastSyncTimestamp = paths.getLastModified();
    }

    public boolean isModified() {
        // Current paths are pushed into the properties first so the base class judges modification
        // against up-to-date values.
        storeProjectPaths(getUrl().getParent());
        return super.isModified();
    }

    public DebugInfoManager getDebugInfoManager() {
        return debugInfoManager;
    }

    public Url findClassPathUrl(String string) {
        return findPathUrl(paths.getFullClassPath(), string);
    }

    public Url findSourcePathUrl(String string) {
        return findPathUrl(paths.getFullSourcePath(), string);
    }

    /**
     * Path entries are tried in order and the first existing match wins; for example
     * "com/a/X.class" is looked up in each class path root until VFS reports it exists, else null.
     */
    public Url findPathUrl(Url[] urls, String string) {
        for (int i = 0; i < urls.length; i++) {
            Url url = urls[i].getRelativeUrl(string);
            if (VFS.exists(url))
                return url;
        }
        return null;
    }

    /**
     * Content from several path roots is merged through a FileNameComparator set, so a name seen
     * in an earlier root hides the same name in later roots.
     */
    public synchronized Node[] getPackageNodes
            (String packageName, int mode) {
        Url[] findURLs;
        boolean includeClassFiles = false;
        switch (mode) {
            case 1 :
                findURLs = paths.getSourcePath();
                break;
            case 2 :
                PathSet[] pathsets = paths.getRequired();
                ArrayList arraylist = new ArrayList();
                for (int i = 0; i < pathsets.length; i++) {
                    Url[] urls;
                    urls = pathsets[i].getFullClassPath();
                    for (int j = 0; j < urls.length; j++)
                        arraylist.add(urls[j]);
                }
                findURLs = (Url[]) arraylist.toArray
                        (new Url[arraylist.size()]);
                includeClassFiles = true;
                break;
            default :
                findURLs = paths.getFullSourcePath();
                break;
        }
        Set set = getPackageContent
                (findURLs, packageName,
                        3);
        // In mixed mode, any Java source found turns off class file listing and changes the filter
        // value passed for the class path. Source entries were added first, so they win over
        // same-named class path entries.
        if (mode == 0) {
            boolean hasJavaSources = false;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Url url = (Url) iterator.next();
                if ((javaFileNodeClass == null
                        ? (javaFileNodeClass
                        = (classForName
                        ("com.borland.jbuilder.node.JavaFileNode")))
                        : javaFileNodeClass).isAssignableFrom
                        (FileNode.findFileNodeClass(url, false))) {
                    hasJavaSources = true;
                    break;
                }
            }
            includeClassFiles = !hasJavaSources;
            set.addAll(getPackageContent
                    (paths.getFullClassPath(), packageName,
                            hasJavaSources ? 1 : 3));
        }
        ResourceBuilder.ResourceFinder resourcefinder
                = new ResourceBuilder.ResourceFinder(this);
        List list = new ArrayList();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Url url = (Url) iterator.next();
            // Project-source mode skips directories here because its subpackages come from the
            // automatic package list further down.
            if (VFS.isDirectory(url)) {
                if (mode == 1)
                    continue;
                String string = url.getFile();
                // A trailing slash is trimmed before taking the last segment; for package
                // "com.acme" and directory ".../com/acme/util/" this yields "util" and subpackage
                // "com.acme.util".
                if (string.endsWith("/"))
                    string
                            = string.substring
                            (0, string.length() - 1);
                int i = string.lastIndexOf('/');
                if (i != -1) {
                    String dirName
                            = string.substring(i + 1);
                    // A directory named CVS is still a package unless it holds an Entries file.
                    if (JavaNames.isLegalSubpackage(dirName)
                            && (!dirName.equals("CVS")
                            || !VFS.exists
                            (url.getRelativeUrl("Entries")))) {
                        String subpackageName = (packageName
                                .length() == 0
                                ? dirName
                                : packageName + '.' + dirName);
                        PackageNode packagenode
                                = (new PackageNode
                                (getProject(), null,
                                        subpackageName));
                        packagenode.setMode(mode);
                        packagenode.setShortName(true);
                        list.add(packagenode);
                    }
                }
            } else {
                String string = url.getFileExtension();
                if (("java".equals(string)
                        || (resourcefinder.isCopiedResource(url, string))))
                    list.add(getProject().getNode(url));
                // Class files are added only when allowed by the mode, and never if their path
                // contains '$'.
                if (includeClassFiles && "class".equals(string)
                        && url.getFile().indexOf('$') == -1)
                    list.add(getProject().getNode(url));
            }
        }
        // Immediate subpackages are taken from the known source packages: for package "com" the
        // prefix is "com.", so "com.acme.util" is cut at the next dot to "com.acme", and the seen
        // set stops "com.acme.web" from adding it again.
        if (mode == 1) {
            String[] strings = automaticPackages.getSourcePackages();
            String string = (packageName.length() == 0 ? ""
                    : packageName + '.');
            Set seen = new HashSet();
            for (int i = 0; i < strings.length; i++) {
                String sourcePackage = strings[i];
                if (sourcePackage.length() > string.length()
                        && sourcePackage.startsWith(string)) {
                    int dot
                            = (sourcePackage.indexOf
                            ('.', string.length()));
                    if (dot != -1)
                        sourcePackage
                                = sourcePackage.substring(0, dot);
                    if (seen.add(sourcePackage)) {
                        PackageNode packagenode
                                = (new PackageNode
                                (getProject(), null,
                                        sourcePackage));
                        packagenode.setMode(mode);
                        packagenode.setShortName(true);
                        list.add(packagenode);
                    }
                }
            }
        }
        Collections.sort(list);
        return (Node[]) list.toArray(new Node[list.size()]);
    }

    public Node[] getPackageNodes(String string) {
        return getPackageNodes(string, 0);
    }

    /**
     * Each root is joined with the package name, dots turned into slashes, and its children are
     * merged into one set keyed by file name.
     */
    public Set getPackageContent(Url[] urls, String string, int i) {
        Set set = new TreeSet(new FileNameComparator());
        for (int j = 0; j < urls.length; j++)
            set.addAll
                    (Arrays.asList
                            (VFS.getChildren
                                    (urls[j].getRelativeUrl
                                            (string.replace
                                                    ('.', '/')),
                                            i)));
        return set;
    }

    /**
     * These helpers are created on first request and the same instance is returned afterwards.
     */
    public JotPackages getJotPackages() {
        if (jotPackages == null)
            jotPackages = new JBPackages(this);
        return jotPackages;
    }

    public CmtComponents getComponents() {
        if (cmtComponents == null)
            cmtComponents = new CmtComponentManager(this);
        return cmtComponents;
    }

    public ProjectPathSet getPaths() {
        return paths;
    }

    protected void setUrl(Url url) throws DuplicateNodeException {
        super.setUrl(url);
        // The library path is recomputed from getProjectPath after the base class has taken the
        // new url.
        paths.setLibPath(getProjectPath());
    }

    public CompilerManager getCompilerManager() {
        if (compilerManager == null)
            compilerManager = new CompilerManager(this);
        return compilerManager;
    }

    public boolean isRepositoryLoaded() {
        return repository != null && repository.isLoaded();
    }

    public Repository getRepository() {
        if (repository == null)
            repository = new Repository(this);
        return repository;
    }

    /**
     * Builds three throwaway actions of differing kinds, using the number passed and the next
     * group action's descriptions, then updates each against the active browser. Returns false as
     * soon as any of them reports itself enabled.
     */
    private static boolean allActionsDisabled(int i) {
        Action action = nextGroupAction();
        String string = (String) action.getValue("ShortDescription");
        char c
                = string == null || string.length() <= 1 ? 'a'
                : string.charAt(1);
        String longDescription = (String) action.getValue("LongDescription");
        final JBuilderUpdateAction jbuilderupdateaction
                = new JBuilderUpdateAction(i, string, c,
                longDescription, null) {
            public void actionPerformed(ActionEvent actionevent) {
            }
        };
        jbuilderupdateaction.update(Browser.getActiveBrowser());
        if (jbuilderupdateaction.isEnabled())
            return false;
        final JBuilderBrowserAction jbuilderbrowseraction
                = (new JBuilderBrowserAction
                (i, string, c, longDescription, null) {
                    public void actionPerformed(Browser browser) {
                    }
                });
        jbuilderbrowseraction.update(Browser.getActiveBrowser());
        if (jbuilderbrowseraction.isEnabled())
            return false;
        JBuilderWizardAction jbuilderwizardaction
                = (new JBuilderWizardAction
                (i, string, c, longDescription, null,
                        null, false) {
                    protected Wizard createWizard() {
                        return null;
                    }
                });
        jbuilderwizardaction.update(Browser.getActiveBrowser());
        if (jbuilderwizardaction.isEnabled())
            return false;
        return true;
    }

    private static Action nextGroupAction() {
        Action[] actions
                = JBuilderMenu.GROUP_RunDebugStep.getActions();
        // The index wraps to 0 past the end; the second check holds only for an empty group, where
        // the group action itself is returned.
        actionIndex++;
        if (actionIndex >= actions.length)
            actionIndex = 0;
        if (actionIndex >= actions.length)
            return JBuilderMenu.GROUP_RunDebugStep;
        return actions[actionIndex];
    }

    /**
     * Each edition level not enabled must find all sampled actions of the matching number
     * disabled; otherwise the result is false.
     */
    private static boolean isLicensed() {
        if (!JBuilderInfo.isEnterpriseEnabled() && !allActionsDisabled(2))
            return false;
        if (!JBuilderInfo.isProEnabled() && !allActionsDisabled(1))
            return false;
        return true;
    }

    public JBProject(Url url)
            throws DuplicateNodeException, InvalidUrlException {
        super(url);
        compilerManager = null;
        paths = new ProjectPathSet(this);
        automaticPackages = new AutomaticPackages(this);
        debugInfoManager = new DebugInfoManager(this);
        // The path set created above is kept only when isLicensed returns true.
        if (!isLicensed())
            paths = null;
        paths.setLibPath(getProjectPath());
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        // Nothing is registered when isLicensed returns false.
        if (!isLicensed())
            return;
        try {
            // Returns without registering when JBuilderInfo.toString is not declared synchronized.
            if (!Modifier.isSynchronized
                    (com.fourthpass.runtimejb.MethodLookup.findMethod
                            (jbuilderInfoClass
                                            == null
                                            ? (jbuilderInfoClass
                                            = (classForName
                                            ("com.borland.jbuilder.info.JBuilderInfo")))
                                            : jbuilderInfoClass,
                                    "toString", new Class[0])
                            .getModifiers()))
                return;
            (new JBuilderInfo()).equals(Boolean.TRUE);
        } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {
            // Registration of the jpr project type and the include filter happens only in this
            // handler, so it runs only when the call above throws ArrayIndexOutOfBoundsException;
            // any other exception is swallowed and nothing is registered.
            Project.registerProjectClass
                    ("jpr", JBProject.projectNodeName,
                            (jbProjectClass == null
                                    ? (jbProjectClass
                                    = (classForName
                                    ("com.borland.jbuilder.node.JBProject")))
                                    : jbProjectClass),
                            JBProject.ICON);
            IncludeFilter.addFilter(new IncludeFilter() {
                public File[] getInitialUncheckedDirectories(Project project) {
                    if (project instanceof JBProject) {
                        JBProject jbproject = (JBProject) project;
                        Url bakpath = jbproject.getPaths()
                                .getBakPath();
                        Url[] classpath = jbproject.getPaths()
                                .getClassPath();
                        Url outpath = jbproject.getPaths()
                                .getOutPath();
                        // The array starts with the backup and output directories, followed by
                        // each class path entry, so three class path entries give five files.
                        File files[] = new File[2 + classpath.length];
                        files[0] = bakpath.getFileObject();
                        files[1] = outpath.getFileObject();
                        for (int i = 0; i < classpath.length; i++)
                            files[i + 2] = classpath[i].getFileObject();
                        return files;
                    }
                    return IncludeFilter.EMPTY_FILE_ARRAY;
                }
            });
        } catch (Exception exception) {
        }
    }
}
