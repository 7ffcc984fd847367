/*
 * Integrates ClearCase version control into the IDE: it checks that the command-line tool answers,
 * starts the configured views, and registers one shared instance with VCSFactory. File state comes
 * from the shared FileCache, and repository data comes from commands run through CCRunner, whose
 * text output is parsed with gnu.regexp patterns. The menu groups store the active node or project
 * in static fields when their first action is requested. Each action's update method then sets its
 * enabled state and label from that state and the cache. Its actionPerformed passes the work to
 * CCaseOperations, then updates or clears the cache. Static fields initialize in textual order, so
 * the action fields must come before the group fields that collect them.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.JBuilder;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.fourthpass.runtimejb.ResourceLoader;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Implementation of ClearCase version control for JBuilder.
 */
public class ClearCase extends VCS {

    /**
     * Status-bar text used when a single-file check-in or add stops because isFileSaved returned
     * false.
     */
    private final static String statusText = ClearCaseMessages.getMessage(62);
    private static final String vcsName = "ClearCase";
    /**
     * Active project, shared across the class; CCProjectGroup sets it when its first action is
     * requested, and isFileSaved overwrites it from the active browser.
     */
    private static JBProject currentProject = null;
    /**
     * Child count of currentProject, set next to it by CCProjectGroup.getAction(0).
     */
    private static int childCount = 0;
    /**
     * Node the four single-file actions work on; CCFileGroup.getAction(0) refreshes it from the
     * browser, and it can be null, which each file action's update checks before use.
     */
    private static FileNode currentNode = null;
    /**
     * Single cache behind isUnderVCS, isCheckedIn and isCheckedOut; actions refresh the affected
     * entries after add, check-in and check-out, and clear the whole cache after an undo.
     */
    private static FileCache fileCache = new FileCache();
    /**
     * Lazily created by getInstance; initOpenTool registers this same object with VCSFactory.
     */
    private static ClearCase instance = null;
    /**
     * Set to true only by initOpenTool after the tool's version command exits with 0; the actions'
     * update methods test it before anything else.
     */
    private static boolean available = false;
    private final String emptyString = "";
    // Simple cache limiting how often the menu enable state is recomputed.
    private static long menuCheckTime = 0;
    /**
     * Result last computed by isConfigureVCSMenuEnabled, returned unchanged for 2000 ms after
     * menuCheckTime.
     */
    private static boolean menuEnabledCache = false;
    /**
     * Created on the first getProjectConfigPage call and then returned for every project.
     */
    private static CCPropertyPage configPage = null;

    static String getStatusText() {
        return statusText;
    }

    static JBProject getCurrentProject() {
        return currentProject;
    }

    static JBProject setCurrentProject(JBProject node) {
        return currentProject = node;
    }

    static int setChildCount(int i) {
        return childCount = i;
    }

    static FileNode getCurrentNode() {
        return currentNode;
    }

    static FileNode setCurrentNode(FileNode currentNode) {
        return ClearCase.currentNode = currentNode;
    }

    static FileCache getFileCacheStore() {
        return fileCache;
    }

    static boolean isAvailable() {
        return available;
    }

    static WizardAction getPlaceProjectAction() {
        return placeProjectAction;
    }

    static UpdateAction getEditViewsAction() {
        return editViewsAction;
    }

    static UpdateAction getAddLabelAction() {
        return addLabelAction;
    }

    static UpdateAction getOpenToolAction() {
        return openToolAction;
    }

    static UpdateAction getCheckinFileAction() {
        return checkinFileAction;
    }

    static UpdateAction getCheckoutFileAction() {
        return checkoutFileAction;
    }

    static UpdateAction getUndoFileAction() {
        return undoFileAction;
    }

    static UpdateAction getAddFileAction() {
        return addFileAction;
    }

    /**
     * Lets the nested NodeSetAction subclasses reach the private collectUrls.
     */
    static Url[] toUrls(FileNode[] nodes) {
        return collectUrls(nodes);
    }

    static NodeSetAction getAddNodesAction() {
        return addNodesAction;
    }

    static NodeSetAction getCheckinNodesAction() {
        return checkinNodesAction;
    }

    static NodeSetAction getCheckoutNodesAction() {
        return checkoutNodesAction;
    }

    static NodeSetAction getUndoNodesAction() {
        return undoNodesAction;
    }
    /**
     * Class object for VCSIcons, null until the icon field or pullProjectAction first needs it;
     * the conditional at each use loads it once and stores it here.
     */
    static Class vcsIconsClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so a missing class fails
     * as an Error during static initialization and no caller needs a try block.
     */
    static Class loadClass(final String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Built during class initialization; vcsIconsClass is declared above, so it is still null here
     * and is loaded and stored before ResourceLoader reads the PNG with it.
     */
    private final static Icon icon = new ImageIcon(ResourceLoader.loadResource((vcsIconsClass != null ? vcsIconsClass :
            (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons"))), "image/clearcase32.png"));

    /**
     * Returns the same flag as isAvailable, so it is true only after initOpenTool found the tool.
     */
    public static boolean isEnabled() {
        return available;
    }

    public static FileCache getFileCache() {
        return fileCache;
    }
    public static final String PROP_VIEW = "ClearCaseView";
    public static final String PROP_VOB = "ClearCaseVob";
    public static final String PROP_AUTOSAVE = "ClearCaseAutoSave";

// Implementation of abstract methods

    public void removeFromIgnoreList(Url[] url) {
    }

    public void addToIgnoreList(Url[] url) {
    }

    public WizardAction getNewProjectFromVCSWizardAction() {
        return pullProjectAction;
    }

    /**
     * Returns true when the node has no unsaved changes or was saved successfully. It returns
     * false when the user declines the prompt or the save throws. It reads the project's "team"
     * auto-save property from the active browser's project and also stores that project in
     * currentProject.
     */
    public static boolean isFileSaved(FileNode node) {
        Browser browser = Browser.getActiveBrowser();
        currentProject = (JBProject) browser.getProjectView().getActiveProject();
        String prompt = currentProject.getAutoProperty("team", PROP_AUTOSAVE);
        String checkinMsg = ClearCaseMessages.getMessage(110);
        String title = ClearCaseMessages.getMessage(31);
        if (node.isModified()) {
            // An auto-save setting of "0", or no setting at all, means asking before saving; any
            // other value saves without a prompt.
            if (prompt == null || prompt.equals("0")) {
                // Only an explicit No stops here; a Yes answer falls through to the save below.
                if (JOptionPane.showConfirmDialog(browser, Strings.format(checkinMsg, node.getDisplayName()), title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                    return false;
                }
            }
            try {
                node.save();
            } catch (Exception e) {
                // A failed save is reported in red with the node name and exception message, and
                // the caller sees false.
                VCSUtils.setStatusText(Strings.format(ClearCaseMessages.getMessage(100), node.getDisplayName(), e.getMessage()), Color.red);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the browser's active node, which can differ from currentNode if the selection changed
     * since the file group last refreshed it.
     */
    public static boolean isFileSaved() {
        return isFileSaved((FileNode) Browser.getActiveBrowser().getActiveNode());
    }

    /**
     * Runs the "ls" command on the file and reports whether any output line holds both "Rule: "
     * and "LATEST".
     */
    public static boolean isLatest(Url file) {
        String[] rule = CCRunner.runAndWait("ls", file.getFileObject().getPath());
        // Scans from the last line to the first and stops at the first line that matches; empty
        // output gives false.
        for (int i = rule.length; --i >= 0;) {
            if (rule[i].lastIndexOf("Rule: ") != -1 && rule[i].lastIndexOf("LATEST") != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file missing on disk is reported as not checked in without asking the cache.
     */
    public static boolean isCheckedIn(Url file) {
        if (!file.getFileObject().exists()) {
            return false;
        }
        return fileCache.isCheckedIn(file.getFileObject());
    }

    /**
     * Same existence guard as isCheckedIn, so a deleted file never counts as checked out.
     */
    public static boolean isCheckedOut(Url file) {
        if (!file.getFileObject().exists()) {
            return false;
        }
        return fileCache.isCheckedOut(file.getFileObject());
    }

    /**
     * Builds the path of a file inside a view: on Unix, view "dev" and path "src/A.java" give
     * "/view/dev/src/A.java"; on Windows the view folder sits under the drive returned by
     * CCaseOperations.getWindowsViewDrive.
     */
    public static File makeViewPath(String path, String view) {
        if (Platform.UNIX) {
            return new File("/view/" + view + "/" + path);
        } else if (Platform.WIN32) {
            return new File(new File(CCaseOperations.getWindowsViewDrive(view), view), path);
        }
        // Returns null on platforms that are neither Unix nor Windows, so callers must handle
        // null.
        return null;
    }

    /**
     * Reports whether the active project's directory is under ClearCase; the three project-level
     * actions and the add actions use it to decide whether to enable themselves.
     */
    public boolean isConfigureVCSMenuEnabled() {
        // Menu updates call this often, so a result less than 2000 ms old is reused: a check at
        // t=10000 ms answers every call up to t=11999 without touching the cache.
        if ((System.currentTimeMillis() - menuCheckTime) < 2000) {
            return menuEnabledCache;
        }
        JBProject file = (JBProject) Browser.getActiveBrowser().getProjectView().getActiveProject();
        // No active project gives false and leaves the cached value and time untouched, so the
        // next call checks again.
        if (file == null) {
            return false;
        }
        // The "." child of the project path is tested, so the answer is about the project
        // directory itself.
        menuEnabledCache = isUnderVCS(new File(file.getProjectPath().getFileObject(), "."));
        menuCheckTime = System.currentTimeMillis();
        return menuEnabledCache;
    }

    /**
     * No delete dialog is supplied; null is returned.
     */
    public DeleteDialogInterface getDeleteDialog() {
        return null;
    }

    public com.borland.primetime.actions.ActionGroup getVCSContextMenuGroup() {
        return contextGroup;
    }

    public com.borland.primetime.actions.ActionGroup getVCSGlobalMenuGroup() {
        // The help topic is set again on every request before the shared group is returned.
        globalGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCCTeamMenu);
        return globalGroup;
    }

    public com.borland.primetime.actions.ActionGroup getVCSFileMenuGroup() {
        fileGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCCTeamMenu);
        return fileGroup;
    }

    public com.borland.primetime.actions.ActionGroup getVCSProjectMenuGroup() {
        projectGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCCTeamMenu);
        return projectGroup;
    }

    /**
     * Converts nodes to their Urls at the same indexes, filling from the end; an empty array gives
     * an empty array.
     */
    private static Url[] collectUrls(FileNode[] f) {
        Url[] url = new Url[f.length];
        for (int i = url.length; --i >= 0;) {
            url[i] = f[i].getUrl();
        }
        return url;
    }

    public Icon getVCSIcon() {
        return VCSIcons.VCS_CLEARCASE;
    }

    public String getDescription() {
        return "Rational ClearCase";
    }

    public String getName() {
        return vcsName;
    }

    /**
     * Runs the "file" command from the file's own directory on its bare name.
     */
    public boolean isBinary(Url urlObject) {
        CCRunner.setDirectory(urlObject.getParent().getFileObject());
        String[] ftype = CCRunner.runAndWait("file", urlObject.getName());
        // Only the first output line is checked; the file counts as binary when that line ends
        // with "file".
        return ftype[0].endsWith("file");
    }

    public Map getProjectStatus(Project project) {
        return null;
    }
    final static private String temporarySourceName = "";

    /**
     * Returns the content of one revision by having the tool write it to a temporary file and
     * reading that file back. If the command exits nonzero, the result is an empty array.
     */
    public byte[] getSource(Url file, RevisionInfo revisionInfo) {
        // All calls write to the same temporary file, so they are serialized on this static lock.
        synchronized (temporarySourceName) {
            File sourceFile = getTempSourceFile();
            byte[] b = new byte[0];
            // The revision is addressed on the main branch: revision "3" of a file becomes
            // "<fullName>@@/main/3", written to the quoted temp path.
            CCRunner.runAndWait("get", "-to \"" + sourceFile.getPath() + "\" " + file.getFullName() + "@@/main/" + revisionInfo.getRevisionNumber().getRevisionString(), (byte) 0);
            if (CCRunner.getExitCode() == 0) {
                try {
                    // The buffer is sized from the file length, cast to int, and filled by one
                    // read.
                    b = new byte[(int) sourceFile.length()];
                    BufferedInputStream input = new BufferedInputStream(new FileInputStream(sourceFile));
                    input.read(b);
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return b;
        }
    }

    /**
     * Uses one fixed file name in the JBuilder root directory. The old copy is deleted first so
     * the get command starts from an empty target, and the file is marked for deletion when the
     * JVM exits.
     */
    private File getTempSourceFile() {
        File f = new File(JBuilder.getRootDir(), "ccTempSource.tmp");
        if (f.exists()) {
            f.delete();
        }
        f.deleteOnExit();
        return f;
    }

    /**
     * Builds one RevisionInfo per "create version" event in the file's history, skipping version
     * 0. The entry matching the file's current version is marked as the working revision.
     */
    public Vector getRevisions(Url file) {
        Vector revisions = new Vector();
        RE historyPtn = null;
        RE revPtn = null;
        try {
            // Matches a history line of the form "yyyyMMdd.HHmmss;create version;" followed by
            // four more semicolon-separated fields, captured as groups 7 to 10; lines for other
            // events do not match.
            historyPtn = new RE("^(\\d\\d\\d\\d)(\\d\\d)(\\d\\d)\\.(\\d\\d)(\\d\\d)(\\d\\d);create version;([^;]*);([^;]+);([^;]*);(.*)");
            String localDelim;
            if (Platform.WIN32) {
                localDelim = "\\\\";
            } else {
                localDelim = "/";
            }
            // Captures the trailing number of a version path, so "/main/3" gives "3"; on Windows
            // the delimiter is a backslash, written doubled because it is escaped inside the
            // regex.
            revPtn = new RE("^" + localDelim +
                    ".+" + localDelim + "(\\d+)");
        } catch (REException e2) {
            e2.printStackTrace();
        }
        // Read once before the loop so each history entry can be compared with the version
        // currently in the view.
        String currRevision = getCurrentVersion(file);
        // Asks for history with the format fields joined by semicolons and one event per line, so
        // each line can be parsed with historyPtn.
        String[] lshistory = CCRunner.runAndWait("lshistory", "-nco -fmt \"%Nd;%e;%Sn;%u;%l;%Nc\\n\" \"" + file.getFullName() + "\"");
        for (int i = 0; i < lshistory.length; i++) {
            REMatch parts;
            // Lines that do not fit the pattern are ignored.
            if ((parts = historyPtn.getMatch(lshistory[i])) != null) {
                int year = Integer.parseInt(parts.toString(1));
                int month = Integer.parseInt(parts.toString(2));
                int day = Integer.parseInt(parts.toString(3));
                int hour = Integer.parseInt(parts.toString(4));
                int min = Integer.parseInt(parts.toString(5));
                int sec = Integer.parseInt(parts.toString(6));
                String version = parts.toString(7);
                String user = parts.toString(8);
                String comment = parts.toString(9);
                String location = parts.toString(10);
                if ((parts = revPtn.getMatch(version)) != null) {
                    String number = parts.toString(1);
                    if (!number.equals("0")) { // this is the virgin element - main/0
                        Calendar mydate = new GregorianCalendar();
                        mydate.setTimeZone(TimeZone.getDefault());
                        // Calendar months start at zero, so "20040315.142530" becomes year 2004,
                        // month index 2, day 15, 14:25:30 in the default time zone, then converted
                        // to epoch milliseconds.
                        mydate.set(year, month - 1, day, hour, min, sec);
                        // A value in parentheses has its first and last characters removed, so
                        // "(REL1)" becomes "REL1"; an empty value is left as it is.
                        if (!comment.equals("") && comment.charAt(0) == '(') {
                            comment = comment.substring(1, comment.length() - 1);
                        }
                        RevisionInfo info = new RevisionInfo(number, mydate.getTime().getTime(), user, location, comment);
                        // Group 7, such as "/main/3", is compared with the full path from
                        // getCurrentVersion, not with the bare number.
                        if (version.equals(currRevision)) {
                            info.setWorkingRevision(true);
                        }
                        revisions.add(info);
                    }
                }
            }
        }
        return revisions;
    }

    /**
     * Returns the version path of the file in the view, taken from the first line of the "ls"
     * output; if the command fails or neither pattern matches, it returns an empty string.
     */
    private String getCurrentVersion(Url file) {
        CCRunner.setDirectory(file.getParent().getFileObject());
        // The version comes either from a checked-in entry or from the "CHECKEDOUT from" entry
        String[] versions = CCRunner.runAndWait("ls", "\"" + file.getName() + "\"");
        // A nonzero exit, such as for a file the tool does not know, gives an empty string.
        if (CCRunner.getExitCode() != 0) {
            return emptyString;
        }
        try {
            String localDelim;
            if (Platform.WIN32) {
                localDelim = "\\\\";
            } else {
                localDelim = "/";
            }
            // The file name is escaped, so a name with regex characters such as "." or "+" matches
            // only its literal text.
            RE revisionPtn = new RE("^" + FileCache.quote(file.getName()) +
                    "@@(" + localDelim + "\\S+" + localDelim + "\\d+)\\s");
            // For a checked-out file, "A.java@@/main/CHECKEDOUT from /main/2 ..." yields the
            // source version "/main/2".
            RE checkoutPtn = new RE("^" + FileCache.quote(file.getName()) +
                    "@@" + localDelim + "\\S+" + localDelim +
                    "CHECKEDOUT\\s+from\\s+(" + localDelim + "\\S+)\\s");
            REMatch parts;
            // The checked-in pattern is tried first and the check-out pattern only if it fails;
            // the result is group 1 of whichever pattern matched.
            if ((parts = revisionPtn.getMatch(versions[0])) != null ||
                    (parts = checkoutPtn.getMatch(versions[0])) != null) {
                return parts.toString(1);
            }
        } catch (REException e) {
            e.printStackTrace();
        }
        return emptyString;
    }

    /**
     * Startup hook: it returns early and registers nothing when team support is off or on Mac.
     * Otherwise it probes the tool, starts the configured views, and registers the singleton.
     */
    public static void initOpenTool(byte b1, byte b2) {
        if (!JBuilderInfo.isTeamEnabled() || Platform.MAC) {
            return;
        }

        if (isCleartoolInstalled()) {
            // The flag is set before any view is started, so it reflects only that the version
            // command succeeded.
            available = true;
            // Start the configured views that exist
            CCaseOperations.CCStorageElement[] views = CCaseOperations.getViewList();
            // Used as a set of the names of views that exist; the values are always null.
            Map activeViews = new HashMap();
            for (int i = views.length; --i >= 0;) {
                activeViews.put(views[i].name, null);
            }
            // Only configured view names that also appear in the list of existing views are
            // started, in the stored order.
            String[] areViews = new GlobalArrayProperty("team", PROP_VIEW).getValues();
            for (int i = areViews.length, j = 0; j < i; j++) {
                if (activeViews.containsKey(areViews[j])) {
                    CCRunner.runAndWait("startview", areViews[j]);
                }
            }

        }
        // Registration also happens when the tool was not found, with available left false so the
        // actions stay disabled.
        VCSFactory.addVCS(getInstance());
    }

    /**
     * Both overloads answer from the shared cache; the Url overload first converts to a File.
     */
    public boolean isUnderVCS(File file) {
        return fileCache.isUnderVCS(file);
    }

    public boolean isUnderVCS(Url file) {
        return fileCache.isUnderVCS(file.getFileObject());
    }

    /**
     * The project argument is not used; every project gets the same lazily created page.
     */
    public PropertyPage getProjectConfigPage(JBProject project) {
        if (configPage == null) {
            configPage = new CCPropertyPage();
        }
        return configPage;
    }

    /**
     * Creates the instance on the first call; later calls, including initOpenTool's registration,
     * get the same object.
     */
    public static ClearCase getInstance() {
        if (instance == null) {
            instance = new ClearCase();
        }
        return instance;
    }

    /**
     * The tool counts as installed only when its version command exits with 0.
     */
    private static boolean isCleartoolInstalled() {
        CCRunner.runAndWait("-version", "");
        return CCRunner.getExitCode() == 0;
    }

// Menu Group Definitions

    static class CCContextGroup extends ActionGroup {

        /**
         * Popup group for the project pane, holding the four actions that work on every selected
         * node.
         */
        public CCContextGroup() {
            super(vcsName, ClearCaseMessages.getMessage(87).charAt(0), ClearCaseMessages.getMessage(125), BrowserIcons.ICON_BLANK, true);
            add(getCheckinNodesAction());
            add(getCheckoutNodesAction());
            add(getUndoNodesAction());
            add(getAddNodesAction());
        }
    }

    static class CCGlobalGroup extends ActionGroup {

        /**
         * Global menu group holding only the action that launches the external ClearCase tool.
         */
        public CCGlobalGroup() {
            add(getOpenToolAction());
        }
    }

    static class CCFileGroup extends ActionGroup {

        /**
         * Requesting the first action copies the browser's active node into currentNode. Later
         * actions, and the updates of all four file actions, then see the node that was active
         * when the group was read.
         */
        public Action getAction(final int n) {
            if (n == 0) {
                setCurrentNode(VCSUtils.getBrowserActiveNode());
            }
            return super.getAction(n);
        }

        public CCFileGroup() {
            add(getCheckinFileAction());
            add(getCheckoutFileAction());
            add(getUndoFileAction());
            add(getAddFileAction());
        }
    }

// The action definitions

    private static WizardAction placeProjectAction =
            new WizardAction(ClearCaseMessages.getMessage(54),
            ClearCaseMessages.getMessage(56).charAt(0),
            ClearCaseMessages.getMessage(55),
            VCSIcons.VCS_PLACE_PRJ) {
        // Opens the wizard that places the active project under ClearCase.
        protected Wizard createWizard() {
            return new WizardPlaceProject();
        }

        // Enabled only while the active project's directory is not yet under version control, the
        // reverse of the test used by the project-level actions.
        public void update(Object source) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            Browser browser = Browser.getActiveBrowser();
            Project project = browser.getProjectView().getActiveProject();
            if (project != null) {
                ClearCase view = ClearCase.getInstance();
                setEnabled(!view.isUnderVCS(new File(project.getProjectPath().getFileObject(), ".")));
            } else {
                setEnabled(false);
            }

        }
    };

    static class CCProjectGroup extends ActionGroup {

        /**
         * Requesting the first action stores the active project and its child count, so later
         * actions see the project that was active when the group was read.
         */
        public Action getAction(final int n) {
            if (n == 0) {
                setCurrentProject((JBProject) Browser.getActiveBrowser().getProjectView().getActiveProject());
                if (getCurrentProject() != null) {
                    setChildCount(getCurrentProject().getChildren().length);
                }
            }
            return super.getAction(n);
        }

        public CCProjectGroup() {
            add(getPlaceProjectAction());
            add(getEditViewsAction());
            add(getAddLabelAction());
        }
    }

// Group action definitions

    private static UpdateAction editViewsAction = new UpdateAction(
            ClearCaseMessages.getMessage(0),
            ClearCaseMessages.getMessage(2).charAt(0),
            ClearCaseMessages.getMessage(1),
            VCSIcons.VCS_CVS_EDIT) {

        // Passes the work to CCaseOperations.editViews.
        public void actionPerformed(ActionEvent e) {
            CCaseOperations.editViews();
        }

        // Enabled only when the tool is available and the active project's directory is under
        // version control, the same rule addLabelAction uses.
        @Override
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
            } else if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    };

    private static UpdateAction addLabelAction = new UpdateAction(
            ClearCaseMessages.getMessage(126),
            ClearCaseMessages.getMessage(127).charAt(0),
            ClearCaseMessages.getMessage(128),
            VCSIcons.VCS_VERLABEL) {

        public void actionPerformed(ActionEvent e) {
            CCaseOperations.addVersionLabel();
        }

        // Same enabling rule as the edit-views action, including the 2000 ms cache behind
        // isConfigureVCSMenuEnabled.
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
            } else if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    };

    /**
     * Base for actions that work on a filtered copy of the project-pane selection, held in
     * fileSet.
     */
    abstract static class NodeSetAction extends UpdateAction {

        /**
         * Null until updateFileSet first runs; the check-in, check-out and undo node actions use
         * the set from their last update call without recomputing it.
         */
        protected FileNode[] fileSet = null;

        /**
         * Uses multipleFileText when more than one node is selected; otherwise it formats name
         * with text, such as a single file's display name. Needs fileSet to be set.
         */
        public void setVariableText(String name, String text, String multipleFileText) {
            String shortText;
            if (fileSet.length > 1) {
                shortText = multipleFileText;
            } else {
                shortText = Strings.format(name, text);
            }
            setShortText(shortText);
        }

        /**
         * Filters the selected nodes in two passes: it marks and counts the ones that match, then
         * copies them into an array of exactly that size. If three nodes are selected and two are
         * under version control, true keeps those two in selection order and false keeps the
         * third.
         */
        public void updateFileSet(final boolean isVCS) {
            FileNode[] selectedNodes = VCSUtils.getSelectedNodesInProjectPane();
            boolean[] vcsFileSet = new boolean[selectedNodes.length];

            int i = 0;
            int num = 0;
            VCS vcs = ClearCase.getInstance();
            for (; i < vcsFileSet.length; i++) {
                vcsFileSet[i] = vcs.isUnderVCS(selectedNodes[i].getUrl());
                // With isVCS false the flag is inverted, so the set holds the nodes that are not
                // under version control.
                if (!isVCS) {
                    vcsFileSet[i] = !vcsFileSet[i];
                }
                if (vcsFileSet[i]) {
                    num++;
                }
            }

            fileSet = new FileNode[num];
            i = 0;
            int nodeIndex = 0;
            for (; i < vcsFileSet.length; i++) {
                if (vcsFileSet[i]) {
                    fileSet[nodeIndex++] = selectedNodes[i];
                }
            }
        }

        public NodeSetAction(final String name, final char mnemonic, final String longText, final Icon icon) {
            super(name, mnemonic, longText, icon);
        }
    }

    private static UpdateAction openToolAction = new UpdateAction(
            ClearCaseMessages.getMessage(70),
            ClearCaseMessages.getMessage(72).charAt(0),
            ClearCaseMessages.getMessage(71),
            VCSIcons.VCS_CLEARCASE) {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Starts clearexplorer by default and switches to xclearcase on Unix; an exec failure
            // is only printed.
            String cmd = "clearexplorer";
            try {
                if (Platform.UNIX) {
                    cmd = "xclearcase";
                }
                Runtime.getRuntime().exec(cmd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            // Enabled only on Unix or Windows, the two platforms whose launch command is chosen
            // above.
            setEnabled(Platform.UNIX || Platform.WIN32);
        }
    };

    private static UpdateAction checkinFileAction = new UpdateAction(
            ClearCaseMessages.getMessage(21),
            ClearCaseMessages.getMessage(24).charAt(0),
            ClearCaseMessages.getMessage(22),
            VCSIcons.VCS_CHECKIN) {

        // The Url is read from currentNode, but the save check uses the browser's active node. An
        // unsaved or declined file stops the action with a status message, and the cache entry is
        // refreshed after check-in.
        public void actionPerformed(ActionEvent e) {
            Url[] files = new Url[1];
            files[0] = ClearCase.getCurrentNode().getUrl();
            if (!ClearCase.isFileSaved()) {
                Browser.getActiveBrowser().getStatusView().setText(ClearCase.getStatusText());
                return;
            }
            CCaseOperations.checkinFiles(files);
            ClearCase.getFileCacheStore().updateCacheEntry(files);
        }

        @Override
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            setHelpTopic(PrimetimeHelp.TOPIC_DCC_CheckinFiles);
            // Enabled only for a current node inside the project directory that the cache reports
            // as checked out; the label is then formatted with the node's display name.
            if (ClearCase.getCurrentNode() != null &&
                    VCSUtils.isInProjectDirectory(ClearCase.getCurrentNode().getUrl())
                    && ClearCase.isCheckedOut(ClearCase.getCurrentNode().getUrl())) {
                setEnabled(true);
                setShortText(Strings.format(ClearCaseMessages.getMessage(90), ClearCase.getCurrentNode().getDisplayName()));
            } else {
                setShortText(ClearCaseMessages.getMessage(23));
                setEnabled(false);
            }
        }
    };

    private static UpdateAction checkoutFileAction = new UpdateAction(
            ClearCaseMessages.getMessage(25),
            ClearCaseMessages.getMessage(27).charAt(0),
            ClearCaseMessages.getMessage(26),
            VCSIcons.VCS_CHECKOUT) {

        @Override
        public void actionPerformed(ActionEvent e) {
            Url[] files = new Url[1];
            files[0] = ClearCase.getCurrentNode().getUrl();
            CCaseOperations.checkoutFiles(files);
            ClearCase.getFileCacheStore().updateCacheEntry(files);
        }

        @Override
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            setHelpTopic(PrimetimeHelp.TOPIC_DCC_CheckoutFiles);
            // Enabled only for a node inside the project directory that is under version control,
            // exists on disk and is checked in.
            if (ClearCase.getCurrentNode() != null &&
                    VCSUtils.isInProjectDirectory(ClearCase.getCurrentNode().getUrl()) &&
                    ClearCase.getInstance().isUnderVCS(ClearCase.getCurrentNode().getUrl()) &&
                    ClearCase.getCurrentNode().getUrl().getFileObject().exists() && ClearCase.isCheckedIn(ClearCase.getCurrentNode().getUrl())) {
                setEnabled(true);
                setShortText(Strings.format(ClearCaseMessages.getMessage(94), ClearCase.getCurrentNode().getDisplayName()));
            } else {
                setEnabled(false);
                setShortText(ClearCaseMessages.getMessage(29));
            }
        }
    };

    private static UpdateAction undoFileAction = new UpdateAction(
            ClearCaseMessages.getMessage(73),
            ClearCaseMessages.getMessage(75).charAt(0),
            ClearCaseMessages.getMessage(74),
            VCSIcons.VCS_UNDO) {

        // The save result is not checked, so the undo goes ahead even if saving is declined. The
        // whole cache is cleared afterwards instead of refreshing just this file.
        @Override
        public void actionPerformed(ActionEvent e) {
            ClearCase.isFileSaved();
            Url[] files = new Url[1];
            files[0] = ClearCase.getCurrentNode().getUrl();
            CCaseOperations.unCheckoutFiles(files);
            ClearCase.getFileCacheStore().clear();
        }

        @Override
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            // Follows the enabled state last set by checkinFileAction's own update, so undo is
            // offered exactly when check-in is.
            if (ClearCase.getCheckinFileAction() == null || !ClearCase.getCheckinFileAction().isEnabled()) {
                setShortText(ClearCaseMessages.getMessage(76));
                setEnabled(false);
                return;
            }
            setEnabled(true);
            setShortText(Strings.format(ClearCaseMessages.getMessage(140), ClearCase.getCurrentNode().getDisplayName()));
        }
    };

    private static UpdateAction addFileAction = new UpdateAction(
            ClearCaseMessages.getMessage(36),
            ClearCaseMessages.getMessage(37).charAt(0),
            ClearCaseMessages.getMessage(5),
            VCSIcons.VCS_ADD) {

        @Override
        public void actionPerformed(ActionEvent e) {
            Url[] files = new Url[1];
            files[0] = ClearCase.getCurrentNode().getUrl();
            try {
                // The current node is saved directly first; a failure is only printed, and
                // isFileSaved then checks the active node before the file is added.
                ClearCase.getCurrentNode().save();
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
            if (!ClearCase.isFileSaved()) {
                Browser.getActiveBrowser().getStatusView().setText(ClearCase.getStatusText());
                return;
            }
            CCaseOperations.addFiles(files);
            ClearCase.getFileCacheStore().updateCacheEntry(files);

        }

        @Override
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
                setEnabled(false);
                return;
            }
            // Enabled only for a current node inside the project directory that is not yet under
            // version control, and only when the project directory itself is.
            if (ClearCase.getCurrentNode() != null &&
                    VCSUtils.isInProjectDirectory(ClearCase.getCurrentNode().getUrl())
                    && !ClearCase.getInstance().isUnderVCS(ClearCase.getCurrentNode().getUrl())) {
                setEnabled(true);
                setShortText(Strings.format(ClearCaseMessages.getMessage(19), ClearCase.getCurrentNode().getDisplayName()));
            } else {
                setEnabled(false);
                setShortText(ClearCaseMessages.getMessage(36));
            }
        }
    };

    private static NodeSetAction addNodesAction = new NodeSetAction(
            ClearCaseMessages.getMessage(36),
            ClearCaseMessages.getMessage(37).charAt(0),
            ClearCaseMessages.getMessage(6),
            VCSIcons.VCS_ADD) {

        // The set is recomputed here rather than reused from update, so it matches the selection
        // at the moment of the click. Each node is saved first, and a save failure is printed
        // without stopping the add.
        public void actionPerformed(ActionEvent e) {
            updateFileSet(false);
            for (int i = 0, j = fileSet.length; i < j; i++) {
                try {
                    fileSet[i].save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Url[] files = toUrls(fileSet);
            CCaseOperations.addFiles(files);
            ClearCase.getFileCacheStore().updateCacheEntry(files);
        }

        // Enabled when the project is under version control and at least one selected node is not;
        // one node gives a label with its name, several give the plural text.
        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
                setEnabled(false);
                return;
            }
            updateFileSet(false); // will set fileSet to array of selected nodes not under VCS
            boolean enable = fileSet.length > 0;
            setEnabled(enable);
            if (enable) {
                setVariableText(ClearCaseMessages.getMessage(19), fileSet[0].getDisplayName(),
                        ClearCaseMessages.getMessage(18));
            } else {
                setShortText(ClearCaseMessages.getMessage(36));
            }
        }
    };

    private static NodeSetAction checkinNodesAction = new NodeSetAction(
            ClearCaseMessages.getMessage(3),
            ClearCaseMessages.getMessage(24).charAt(0),
            ClearCaseMessages.getMessage(7),
            VCSIcons.VCS_CHECKIN) {

        // Uses the fileSet from the last update, saves each node, ignoring failures beyond
        // printing them, then checks in and refreshes those cache entries.
        public void actionPerformed(ActionEvent e) {
            for (int i = 0, j = fileSet.length; i < j; i++) {
                try {
                    fileSet[i].save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Url[] files = toUrls(fileSet);
            CCaseOperations.checkinFiles(files);
            ClearCase.getFileCacheStore().updateCacheEntry(files);
        }

        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            setHelpTopic(PrimetimeHelp.TOPIC_DCC_CheckinFiles);
            updateFileSet(true); // will set fileSet to array of selected under VCS

            int n = fileSet.length;
            boolean enable = n > 0;
            // A single selected node that is not checked out disables the action for the whole
            // selection.
            for (int i = 0; i < n; i++) {
                if (!ClearCase.isCheckedOut(fileSet[i].getUrl())) {
                    enable = false;
                    break;
                }
            }
            setEnabled(enable);
            if (!enable) {
                setShortText(ClearCaseMessages.getMessage(4));
            } else {
                setVariableText(ClearCaseMessages.getMessage(90), fileSet[0].getDisplayName(),
                        ClearCaseMessages.getMessage(91));
            }
        }
    };

    private static NodeSetAction checkoutNodesAction = new NodeSetAction(
            ClearCaseMessages.getMessage(8),
            ClearCaseMessages.getMessage(27).charAt(0),
            ClearCaseMessages.getMessage(10),
            VCSIcons.VCS_CHECKOUT) {

        // Checks out the set computed by the last update, without saving, and refreshes those
        // cache entries.
        public void actionPerformed(ActionEvent e) {
            Url[] files = toUrls(fileSet);
            CCaseOperations.checkoutFiles(files);
            ClearCase.getFileCacheStore().updateCacheEntry(files);
        }

        public void update(Object arg) {
            if (!ClearCase.isAvailable()) {
                setEnabled(false);
                return;
            }
            setHelpTopic(PrimetimeHelp.TOPIC_DCC_CheckoutFiles);
            updateFileSet(true);
            int n = fileSet.length;
            boolean enable = n > 0;
            // Every selected versioned node must exist and be checked in; one that does not stops
            // the loop and disables the action.
            for (int i = 0; i < n; i++) {
                if (!fileSet[i].getUrl().getFileObject().exists() ||
                        !ClearCase.isCheckedIn(fileSet[i].getUrl())) {
                    enable = false;
                    break;
                }
            }

            setEnabled(enable);
            if (!enable) {
                setShortText(ClearCaseMessages.getMessage(9));
            } else {
                setVariableText(ClearCaseMessages.getMessage(94), fileSet[0].getDisplayName(),
                        ClearCaseMessages.getMessage(95));
            }
        }
    };

    private static NodeSetAction undoNodesAction = new NodeSetAction(
            ClearCaseMessages.getMessage(73),
            ClearCaseMessages.getMessage(75).charAt(0),
            ClearCaseMessages.getMessage(74),
            VCSIcons.VCS_UNDO) {

        // Saves each node in the set from the last update, undoes their check-outs, and clears the
        // whole cache.
        public void actionPerformed(ActionEvent e) {
            for (int i = 0; i < fileSet.length; i++) {
                try {
                    fileSet[i].save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Url[] files = toUrls(fileSet);
            CCaseOperations.unCheckoutFiles(files);
            ClearCase.getFileCacheStore().clear();
        }

        // Enabled only when the check-in node action is enabled and the recomputed set is
        // non-empty, which means every selected versioned node is checked out.
        public void update(Object arg) {
            updateFileSet(true);
            boolean enable = true;
            int n = fileSet.length;
            if (ClearCase.getCheckinNodesAction() == null || !ClearCase.getCheckinNodesAction().isEnabled()
                    || n <= 0) {
                enable = false;
            }
            if (enable) {
                setEnabled(true);
                setVariableText(ClearCaseMessages.getMessage(14), fileSet[0].getDisplayName(),
                        ClearCaseMessages.getMessage(15));
            } else {
                setEnabled(false);
                setShortText(ClearCaseMessages.getMessage(73));
            }
        }
    };

    // The groups collect the actions above, so they are created after them
    private static CCProjectGroup projectGroup = new CCProjectGroup();
    private static CCFileGroup fileGroup = new CCFileGroup();
    private static CCGlobalGroup globalGroup = new CCGlobalGroup();
    private static CCContextGroup contextGroup = new CCContextGroup();

    /**
     * Wizard action that creates a new project from a ClearCase view;
     * getNewProjectFromVCSWizardAction returns it. Its large icon reuses vcsIconsClass, loading
     * VCSIcons here only if the icon field has not already done so.
     */
    private static final WizardAction pullProjectAction = new WizardAction(
            ClearCaseMessages.getMessage(48),
            ClearCaseMessages.getMessage(47).charAt(0),
            ClearCaseMessages.getMessage(46),
            VCSIcons.VCS_PULL_PRJ,
            Icons.getIcon(vcsIconsClass != null ? vcsIconsClass :
                    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")), "image/clearcase32.png"
            ),
            true,
            ClearCaseMessages.getMessage(130)) {
        // Only delegates to WizardAction.update, adding no ClearCase-specific enabling.
        public void update(Object arg) {
            super.update(arg);
        }
        
        @Override
        public int getVersion() {
          return 2;
        }
        // Each run of the action gets a new WizardProjectFromView.
        protected Wizard createWizard() {
            return new WizardProjectFromView();
        }
    };
}
