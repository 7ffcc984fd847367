package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.AutomaticPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Project specific support for wizards.
 */

public class ProjectUtil
{

    /**
     * If the active user project is not a <code>JBProject</code>, display the new
     * project wizard. Return the active user project if it is a
     * <code>JBProject</code>. Return <code>null</code> otherwise.
     * 
     * @param browser
     *        The active Browser.
     * @return a JBProject or <code>null</code>.
     */
    public static JBProject activateProject(Browser browser)
    {
        // The project wizard is shown only when the active project is not a JBProject, and the
        // active project is read again afterwards, because the wizard may have created or opened
        // one. If it is still not a JBProject, null is returned.
        Project project = browser.getProjectView().getActiveUserProject();
        if (!(project instanceof JBProject))
        {
            new WizardDialog(browser, new ProjectWizard()).show();
            project = browser.getProjectView().getActiveUserProject();
            if (!(project instanceof JBProject))
            {
                project = null;
            }
        }
        return (JBProject) project;
    }

    /**
     * If an AppServer has been assigned to a project, put its class on the
     * project's full path.
     * 
     * @param project
     *        The project to be updated.
     */
    public static void updateClasspathForEjb(JBProject project)
    {
        AppServer appServer = AppServerManager.getAppServer(project);
        if (appServer != null)
        {
            String assClasspath = appServer.getClassName();
            project.getPaths().putClassOnFullPath(assClasspath);
        }
    }

    /**
     * Return the parent node where files should be added based on the package
     * provided. If the package is qualified and either automatic packages are
     * enabled or a matching package node exists, <code>null</code> is
     * returned - otherwise the project will be returned.
     */
    public static Node getSuggestedParent(Project project, String packageName)
    {
        Node parent = project;
        // An unqualified or null package name always returns the project itself. A dotted name
        // returns null whenever a package node will take the file.
        if (packageName != null && packageName.indexOf('.') > -1)
        {
            if (AutomaticPackages.isAutoPackagesEnabled(project))
            {
                parent = null; // It will be added to the correct package node
                               // by some other method.
            } else if (isUnderPackageNode(project, packageName))
            {
                parent = null; // It will be added later to the correct package
                               // node.
            }
        }
        return parent;
    }

    /**
     * Check to see if the project has matching package node. I.e. if packageName
     * is "a.b.c", then there must be a PackageNode whose name is "a.b"
     * or "a.b.c".
     */
    private static boolean isUnderPackageNode(Project project, String packageName)
    {
        boolean packageExists = false;
        if (packageName != null && packageName.length() > 0)
        {
            Node[] nodes = project.getChildren();
            for (int i = 0; i < nodes.length; i++)
            {
                if (nodes[i] instanceof PackageNode)
                {
                    String parentPackage = nodes[i].getDisplayName();
                    // The test startsWith(parentPackage + '.') keeps "a.bc" from counting as being
                    // under a package node named "a.b". Only the project's direct children are
                    // examined.
                    packageExists = parentPackage.equals(packageName)
                            || packageName.startsWith(parentPackage + '.');
                    if (packageExists)
                    {
                        break;
                    }
                }
            }
        }
        return packageExists;
    }

    /**
     * Maximum number of entries in a history list.
     */
    private static final int maxHistorySize = 16;

    /**
     * Add an entry to a history list associated with
     * <code>property</code>
     */
    public static void updateHistoryList(GlobalArrayProperty property, String pkg)
    {
        // The list that Arrays.asList returns has a fixed size, so it is copied into an ArrayList
        // before entries are removed or inserted.
        List history = Arrays.asList(property.getValues());
        List newHistory = new ArrayList(history);
        // The lookup uses equals, so the match is case-sensitive and a null pkg is looked up and
        // inserted like any other value.
        int found = newHistory.indexOf(pkg);
        if (found != -1)
        {
            // promote package in the list
            newHistory.remove(found);
            newHistory.add(0, pkg);
        } else
        {
            // add to the top of the list
            newHistory.add(0, pkg);
            // truncate the list
            if (newHistory.size() > maxHistorySize)
            {
                // Only one entry is removed here, so the list stays within maxHistorySize only if
                // the stored values already held no more than 16.
                newHistory.remove(maxHistorySize);
            }
        }
        property.setValues((String[]) newHistory.toArray(new String[newHistory.size()]));
    }

    /**
     * the global property for the classpath history.
     */
    private static final GlobalArrayProperty classPathHistory = new GlobalArrayProperty(
            "wizards.classpath", "classpath_history");

    /**
     * Add the current classpath to the history list.
     * 
     * @param newClasspath
     *        <code>String</code> to add.
     */
    public static void addClassPathText(String newClasspath)
    {
        updateHistoryList(classPathHistory, newClasspath);
    }

    /**
     * @return the <code>ComboBoxModel</code> containing the classpath history.
     */
    public static ComboBoxModel getClassPathHistory()
    {
        return new DefaultComboBoxModel(classPathHistory.getValues());
    }

    /**
     * generate and insert header comments in <code>file</code> corresponding to
     * the current template in <code>project</code>
     * 
     * @param file
     */
    public static void generateHeaderComments(Project project, JotSourceFile file)
    {
        // add header comments
        JotMarker marker = null;
        JotClass[] classes = file.getClasses();
        if (classes.length > 0)
        {
            // The first class is used as the anchor for the header comment.
            marker = (JotMarker) classes[0];
        }
        // When the file has no class, the marker stays null and the header is added without a
        // class to anchor it.
        file.addComment(marker, true, 2, getHeaderComments(project));
    }

    /**
     * @param project
     * @return the class javadoc lines of the current <code>project</code>,
     *         each terminated by a newline
     */
    public static String getHeaderComments(Project project)
    {
        String[] comments = TemplateEngine.getClassJavadoc(project);

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < comments.length; i++)
        {
            buf.append(comments[i] + '\n');
        }
        return buf.toString();
    }

    /**
     * Add a library to a project if it is not already present.
     * 
     * @param project
     *        being updated.
     * @param library
     *        name of the library to be added.
     */
    public static void addLibraryToProject(JBProject project, String library)
    {
        PathSet ejbs = project.getPaths().getLibrary(library);
        PathSet[] required = project.getPaths().getRequired();
        boolean found = false;
        // Libraries are compared by identity, so a PathSet object that is already in the required
        // list is not added a second time.
        for (int i = 0; i != required.length && !found; i++)
        {
            found = ejbs == required[i];
        }
        if (!found)
        {
            PathSet[] list = new PathSet[required.length + 1];
            System.arraycopy(required, 0, list, 0, required.length);
            list[required.length] = ejbs;
            project.getPaths().setRequired(list);
            // force it to update classpath
            project.check();
        }
    }

    /**
     * Try to find <code>path</code> in <code>pathlist</code>, whose entries
     * are separated with ';'
     * 
     * @param path
     *        directory name to search for.
     * @param pathlist
     *        separated by ';'
     * @return the first entry of <code>pathlist</code> (lower case) that is a
     *         prefix of <code>path</code>, or null if there is none
     */

    public static String partOfPath(String path, String pathlist)
    {

        if (path == null || pathlist == null)
            return null;

        String retval = null;

        int pathlen = pathlist.length();
        int start = 0;
        // An empty entry, as from ";;" or a trailing ';', matches any path and is returned as "".
        // Callers therefore cannot use null alone to tell "no match" from "matched an empty
        // entry".
        while (start < pathlen)
        {
            // get the next path name in the list.
            int end = pathlist.indexOf(';', start);
            if (end < 0)
                end = pathlen;
            // Each entry is lowercased before the prefix test, so a match is returned in lower
            // case and not in the case used by path. Example: for path "C:\Src\a\B.jpx" and
            // pathlist "d:\x;c:\src", the result is "c:\src".
            retval = pathlist.substring(start, end).toLowerCase();

            //  see if the next part of the pathlist matches the preceeding
            // portion of the path.
            if (path.length() < retval.length())
            {
                start = end + 1;
                retval = null;
                continue;
            }
            if (!retval.equalsIgnoreCase(path.substring(0, retval.length())))
            {
                start = end + 1;
                retval = null;
                continue;
            }
            // If you got here then you've found a match so break out of the
            // loop.
            start = pathlen;
        }
        return retval;
    }

    private static final String defaultPackageProperty = "DefaultPackage";

    /**
     * @return the default package name for source files that are to be created
     * in this <code>Project</code>
     */
    public static String getDefaultPackageName(Project project)
    {
        // A value in the plain project property takes priority over the auto property.
        // setDefaultPackageName clears the plain property so that later reads fall through to the
        // auto property.
        String pkg = project.getProperty(defaultPackageProperty);
        if (pkg == null)
        {
            pkg = project.getAutoProperty("sys", defaultPackageProperty);
        }
        return pkg;
    }

    /**
     * Save <code>pkg</code> for future reference
     * 
     * @param project
     */
    public static void setDefaultPackageName(Project project, String pkg)
    {
        project.setAutoProperty("sys", defaultPackageProperty, pkg);
        if (project.getProperty(defaultPackageProperty) != null)
        {
            project.setProperty(defaultPackageProperty, null);
        }
    }

    /**
     * Try to get the name of the package this project files should be allocated
     * to. First check the stored value for a package name. Failing that try
     * to get a package from the existing files. If we still don't have one try
     * to deduce one from the source path names and file set up.
     * 
     * @return the package name, or null if none could be determined
     */
    public static String getPackageName(Project project)
    {
        JBProject jbProject = null;
        if (project instanceof JBProject)
        {
            jbProject = (JBProject) project;
        }
        String packageName = null;
        if (project != null)
        {
            // The package name is looked for in order: the stored default, then the package of the
            // first child Java file that has one, then a name derived from the source path and the
            // project file's location.
            packageName = getDefaultPackageName(project);

            if (packageName == null || packageName.length() == 0)
            {
                // first search to see if source file already exists
                Node[] nodes = project.getChildren();
                int count = nodes.length;
                for (int i = 0; i < count; i++)
                {
                    if (nodes[i] instanceof JavaFileNode && jbProject != null)
                    {
                        Url url = ((JavaFileNode) nodes[i]).getUrl();
                        JotFile jotFile = jbProject.getJotPackages().getSourceFile(url);
                        if (jotFile != null)
                        {
                            packageName = jotFile.getPackage();
                            if (packageName != null)
                            {
                                // Setting i to count ends the loop at the first file with a
                                // non-null package. That package may still be "", which lets the
                                // path-based guess below run.
                                i = count;
                            }
                        }
                    }
                }

                if (packageName == null || packageName.length() == 0)
                {
                    // try to deduce package name from path.
                    String projectPath = project.getProjectPath().getFileObject().getPath();
                    String sourcePath = partOfPath(projectPath, project
                            .getProperty("CompilerSourcePath"));

                    // Form package by translating separators to '.'
                    if (sourcePath != null
                            && !sourcePath.equals(projectPath.substring(0, projectPath
                                    .lastIndexOf(java.io.File.separatorChar))))
                    {
                        // Compute relative path of project file in source path;
                        // make sure it's lower case
                        String relativePath = projectPath.substring(sourcePath.length())
                                .toLowerCase();
                        // Example: with source root "c:\src" and project "c:\src\com\acme\p.jpx",
                        // the relative path is "\com\acme\p.jpx", which gives ".com.acme"; the
                        // leading dot is removed at the end of the method.
                        if (relativePath.lastIndexOf(java.io.File.separatorChar) > 0)
                            packageName = relativePath
                                    .substring(0, relativePath
                                            .lastIndexOf(java.io.File.separatorChar))
                                    .replace(java.io.File.separatorChar, '.');
                        else
                        {
                            // decide on project name
                            packageName = project.getDisplayName().toLowerCase();
                            // Only the part of the display name before the first dot is used, so
                            // "Demo.jpx" gives "demo".
                            int dot = packageName.indexOf('.');
                            if (dot > -1)
                                packageName = packageName.substring(0, dot);
                        }
                    } else
                    // Use source path instead
                    {

                        String projectDir = (new File(project.getLongDisplayName())).getParent();
                        String searchPath = "";
                        if (jbProject != null)
                        {
                            Url[] sourcePaths = jbProject.getPaths().getSourcePath();
                            for (int i = 0; i < sourcePaths.length; i++)
                            {
                                searchPath += sourcePaths[i].getFileObject().getPath()
                                        + java.io.File.pathSeparator;
                            }
                        }
                        String partOfSourcePath = partOfPath(projectDir, searchPath);
                        if (partOfSourcePath != null && !partOfSourcePath.equals(projectDir))
                        {
                            // Use the last directory name of the project directory
                            String projectDirDecideDecide = projectDir
                                    .substring(projectDir.lastIndexOf(java.io.File.separatorChar) + 1)
                                    .toLowerCase();
                            // The project directory's last name is used only if ClassNameUtil
                            // accepts it; otherwise packageName stays as it was.
                            if (projectDirDecideDecide != null && projectDirDecideDecide.length() > 0
                                    && ClassNameUtil.validClass(projectDirDecideDecide))
                            {
                                packageName = projectDirDecideDecide;
                            }
                        } else
                        {
                            packageName = project.getDisplayName().toLowerCase();
                            int dot = packageName.indexOf('.');
                            if (dot > -1)
                            {
                                packageName = packageName.substring(0, dot);
                            }
                        }
                    }
                }
            }
        }
        // A path relative to the source root begins with a separator, which turns into a leading
        // dot; that dot is removed here.
        if (packageName != null && packageName.startsWith("."))
        {
            packageName = packageName.substring(1, packageName.length());
        }
        return packageName;
    }

    /**
     * compute the corresponding package from the url
     * 
     * @param url
     * @param roots
     * @return the package name or null if <code>url</code> is not under any of
     *         the <code>roots</code>.
     */
    private static String getPackageFromUrl(Url url, Url[] roots)
    {
        for (int i = 0; i < roots.length; i++)
        {
            if (roots[i].isChild(url))
            {
                String packageName = roots[i].getRelativePath(url);
                // The relative path is URL-encoded, so it is decoded before it is used as a
                // package name.
                packageName = Url.URL_ENCODING.decode(packageName);
                // strip of trailing name
                int packageLen = packageName.lastIndexOf('/');
                // Example: the relative path "com/acme/A.java" gives "com.acme". A file directly
                // under a root gives "", the default package, which is kept apart from null (not
                // under any root).
                if (packageLen > 0)
                {
                    packageName = packageName.substring(0, packageLen).replace('/', '.');
                } else
                {
                    packageName = "";
                }
                return packageName;
            }
        }
        return null;
    }

    /**
     * compute the corresponding package from the Selected Node in the project
     * view
     * 
     * @param browser
     * @param project
     * @return the package name or null if nothing is selected
     */
    private static String getSelectedNodePackage(Browser browser, JBProject project)
    {
        String packageName = null;
        Node selectedNode = browser.getProjectView().getSelectedNode();
        if (selectedNode instanceof JavaFileNode)
        {
            packageName = getPackageFromUrl(((JavaFileNode) selectedNode).getUrl(), project
                    .getPaths().getSourcePath());
            if ("".equals(packageName))
            {
                packageName = null;
            }
        } else if (selectedNode instanceof PackageNode)
        {
            packageName = ((PackageNode) selectedNode).getName();
            // guard against packages without content
            if ("".equals(packageName)
                    || project.getPackageContent(project.getPaths().getSourcePath(), packageName,
                            3).size() == 0)
            {
                packageName = null;
            }
        }
        return packageName;
    }

    /**
     * Get the likely package for the current active file editor
     */
    private static String getActiveNodePackage(Browser browser, JBProject project)
    {
        Node activeNode = browser.getActiveNode();
        String packageName = null;
        if (activeNode instanceof JavaFileNode)
        {
            packageName = getPackageFromUrl(((JavaFileNode) activeNode).getUrl(), project.getPaths()
                    .getSourcePath());
            if (packageName != null && packageName.length() > 0)
            {
                return packageName;
            }
        }
        return null;
    }

    /**
     * @return a likely package name for the purpose of intializing fields in
     *         the wizards
     */
    public static String getCurrentPackageGuess(Browser browser, JBProject project)
    {
        String packageName = getActiveNodePackage(browser, project);
        if (packageName == null)
        {
            packageName = getSelectedNodePackage(browser, project);
        }
        return packageName;
    }

    /**
     * initialze the drop down list of package names
     * 
     * @param browser
     * @return the model of likely package names
     */
    public static ComboBoxModel getLikelyPackageNames(Browser browser)
    {
        Project project = browser.getActiveUserProject();
        // Add in the default package list.
        ProjectUtil.addClassPathText(ProjectUtil.getPackageName(project));
        if (project instanceof JBProject)
        {
            Vector packageList = new Vector();
            // The active and selected packages are removed from the history copy and put at the
            // head of the list, so each appears only once.
            LinkedList history = new LinkedList(Arrays.asList(classPathHistory.getValues()));
            String packageName = getActiveNodePackage(browser, (JBProject) project);
            if (packageName != null)
            {
                history.remove(packageName);
                packageList.add(packageName);
            }
            String selectedPackage = getSelectedNodePackage(browser, (JBProject) project);
            if (selectedPackage != null && !selectedPackage.equals(packageName) // not
                                                                                // active
                                                                                // package
            )
            {
                history.remove(selectedPackage);
                packageList.add(selectedPackage);
            }
            packageList.addAll(history);

            return new DefaultComboBoxModel(packageList);
        }
        return getClassPathHistory();
    }

    /**
     * Return true if <code>url</code> ends with <code>packageName</code>.
     */
    public static boolean packageMatch(String packageName, Url url)
    {
        String urlText = url.toString();
        // The strings are compared by their lower-case text.
        if (urlText.length() >= packageName.length()
                && packageName.toLowerCase().equals(urlText.substring(
                        urlText.length() - packageName.length()).toLowerCase()))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * @param project
     *        .
     * @return the first entry in <code>project</code>'s SourcePath
     *         that is not a zip file. Returns null if there is no such
     *         entry.
     */
    public static String getFirstValidSourcePath(Project project)
    {
        Url[] sourcePaths = null;
        String searchPath = "";
        int sourcePrev = 0;
        JBProject jbProject = null;
        if (project instanceof JBProject)
        {
            jbProject = (JBProject) project;
        }
        if (jbProject != null)
        {
            sourcePaths = jbProject.getPaths().getSourcePath();
            for (int i = 0; i < sourcePaths.length; i++)
            {
                // Each source path is followed by the platform path separator, so the split below
                // matches the way this string was built.
                searchPath += sourcePaths[i].getFileObject().getPath() + java.io.File.pathSeparator;
            }
        }
        int spLen = searchPath.length();
        while (sourcePrev < spLen)
        {
            int sourcePNext = searchPath.indexOf(java.io.File.pathSeparatorChar, sourcePrev);
            if (sourcePNext < 0)
            {
                sourcePNext = spLen;
            }
            String possibleRoot = searchPath.substring(sourcePrev, sourcePNext);
            // Only the ".zip" suffix is skipped, and the test is case-sensitive.
            if (!possibleRoot.endsWith(".zip"))
            { // skip zip archives
                return possibleRoot;
            }
            sourcePrev = sourcePNext + 1;
        }
        return null;
    }

    /**
     * @param project
     * @return the urls of the children that are file nodes
     */
    private static Url[] getChildFileUrls(Project project)
    {
        ArrayList fileurls = new ArrayList();
        Node[] nodes = project.getChildren();
        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i] instanceof FileNode)
            {
                fileurls.add(((FileNode) nodes[i]).getUrl());
            }
        }
        return (Url[]) fileurls.toArray(new Url[fileurls.size()]);
    }

    /**
     * Work out the source root directory for files of a package.
     * 
     * @param project
     *        the project it will be added to
     * @return the default source path for a JBProject; otherwise a root
     *         directory deduced from the project's files, source path or
     *         location. If no package name is specified the project's package
     *         name is used.
     */

    public static String getBasePath(Project project, String packageName)
    {
        String retval = null;
        String searchPath = "";
        int sourcePrev = 0;
        // searchPath is empty and is never filled in this method, so the loop over source paths
        // below never runs.
        int spLen = searchPath.length();
        JBProject jbProject = null;
        if (project instanceof JBProject)
        {
            jbProject = (JBProject) project;
        }
        if (jbProject != null)
        {
            // For a JBProject the default source path is returned at once and the search below is
            // skipped.
            return jbProject.getPaths().getDefaultSourcePath().getFileObject().getPath();
        }
        // else we'll have to figure it out ourselves
        if (packageName == null)
        {
            packageName = getPackageName(project);
        }
        Url[] children = getChildFileUrls(project);
        int i = 0;
        if (children.length > 0)
        {
            for (; i < children.length; i++)
            {
                if (packageMatch(packageName, children[i]))
                {
                    break;
                }
            }
            if (i >= children.length)
            {
                while (sourcePrev < spLen)
                {
                    int sourcePNext = searchPath.indexOf(';', sourcePrev);
                    if (sourcePNext < 0)
                    {
                        sourcePNext = spLen;
                    }
                    retval = searchPath.substring(sourcePrev, sourcePNext);
                    File directoryFile = new File(retval + java.io.File.separator + packageName);
                    if (directoryFile.isDirectory())
                    {
                        sourcePrev = spLen;
                    } else
                    {
                        sourcePrev = sourcePNext + 1;
                        retval = null;
                    }
                }
                if (retval == null)
                {
                    retval = getFirstValidSourcePath(project);
                }
                // WORST case bail you out of jail.
                if (retval == null)
                {
                    String lastResort = project.getLongDisplayName();
                    retval = lastResort.substring(0, lastResort
                            .lastIndexOf(java.io.File.separatorChar));
                    if (retval.endsWith(packageName))
                    {
                        // The extra 1 removes the separator in front of the package directory.
                        retval = retval.substring(0, retval.length() - packageName.length() - 1);
                    }
                }
            } else
            {
                // first URL ending in the package.
                retval = children[i].toString().substring(0,
                        children[i].toString().length() - packageName.length());
                String isPart = partOfPath(retval, searchPath);
                if (isPart == "")
                {
                    retval = getFirstValidSourcePath(project);
                    // WORST case bail you out of jail.
                    if (retval == null)
                    {
                        String lastResort = project.getLongDisplayName();
                        retval = lastResort.substring(0, lastResort
                                .lastIndexOf(java.io.File.separatorChar));
                        if (retval.endsWith(packageName))
                        {
                            retval = retval.substring(0, retval.length() - packageName.length() - 1);
                        }
                    }
                }
            }
        } else
        {
            retval = getFirstValidSourcePath(project);
            // WORST case bail you out of jail.
            if (retval == null)
            {
                String lastResort = project.getLongDisplayName();
                retval = lastResort.substring(0, lastResort.lastIndexOf(java.io.File.separatorChar));
                if (retval.endsWith(packageName))
                {
                    retval = retval.substring(0, retval.length() - packageName.length() - 1);
                }
            }
        }

        // Only a trailing path separator (such as ';') is removed, not a file-name separator.
        if (retval.endsWith(java.io.File.pathSeparator))
        {
            retval = retval.substring(0, retval.length() - 1);
        }
        return retval;
    }

    /**
     * Get the filesystem path for a projet
     * 
     * @param project
     *        .
     * @return The name of the directory for the project or "." if not found.
     */
    public static String getProjectDirName(Project project)
    {
        String retval = project.getProjectPath().getFileObject().getPath();
        // A null path gives "." so callers always receive a directory name.
        return retval != null ? retval : ".";
    }

    /**
     * Figure out uniqe filename order numbers for newly created files
     * 
     * @param project
     * @param dirString
     *        pathname
     * @param baseName
     *        for file e.g "Untitled"
     * @param suffix
     *        for file e.g ".html"
     * @return A unique index that can be used to create a file name e.g. index
     *         2 is used to create Untitled2 or -1 if this does not appear to be
     *         possible, e.g. all the names between 1 and 999 are in use.
     */
    public static int getUniqueFileNameID(Project project, String dirString, String baseName,
            String suffix)
    {
        int index = 1;
        // Indexes 1 to 999 are tried in order. A name is taken only if no project node and no file
        // has it, and if no directory has the same name without the suffix.
        while (index < 1000)
        {
            File candidate = new File(dirString, baseName + index + suffix);
            Url candidateUrl = new Url(candidate);
            Node  foundNode = project.findNode(candidateUrl);
            if (foundNode == null && !candidate.exists())
            {
                // we'll need to rule out directory names as well
                File dirName = new File(dirString, baseName + index);
                if (dirName.isDirectory())
                {
                    index++;
                }
                else
                {
                    break;
                }
            }
            else
            {
                index++;
            }
        }
        // If every index up to 999 is in use, -1 is returned.
        return (index < 1000 ? index : -1);
    }

    /**
     * Figure out uniqe filename order numbers for newly created files in the
     * project's directory
     * 
     * @param project
     * @param baseName
     *        for file e.g "Untitled"
     * @param suffix
     *        for file e.g ".html"
     * @return A unique index that can be used to create a file name e.g. index
     *         2 is used to create Untitled2 or -1 if this does not appear to be
     *         possible, e.g. all the names between 1 and 999 are in use.
     */
    public static int getUniqueFileNameID(Project project, String baseName, String suffix)
    {
        // The project's own path is passed as the directory.
        String dirString = project.getProjectPath().getFile();
        return getUniqueFileNameID(project, dirString, baseName, suffix);
    }
}
