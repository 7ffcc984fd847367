/*
 * Drives the command-line cvs client on behalf of an IDE project. Each operation builds an
 * argument string, runs it through a CVSCommand runner that CVSUtils.setRunOptions points at a
 * working directory and CVS root, and then reads the runner's stdout and stderr lines and its exit
 * code. Status, watch and log queries turn that output into int constants or RevisionInfo lists.
 * Update, commit, add and remove calls report results through FileUpdatedMessage entries in a
 * static message view, or through exceptions. Import runs in a fixed order: write the ignore
 * entries, configure the binary wrappers, check that the module is absent, import, then swap the
 * project folder for a fresh checkout. The project-settings methods delete or rewrite the project
 * file around update and commit, merge it through ProjectFileMerger, and restore the saved
 * contents when a step fails.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.ProjectFileMerger;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSProjectException;
import com.borland.primetime.teamdev.vcs.VCSTaskFailureException;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Every instance holds its own browser and project state, but the constructor also assigns the
 * static messageView. The last instance constructed therefore decides which message view all
 * instances post update results to.
 */
public class CVSOperation {
	
    boolean versionChecked = false;
    
    // CVS watchers cache
    private static HashMap watchStatusCache = new HashMap();
    /**
     * Start of the current two-second window of the static watch cache, shared by all instances.
     * It stays null until the first getWatchStatus call, and when the window expires the whole map
     * is discarded at once rather than entry by entry.
     */
    private static Date watchCacheTime = null;
	
	// set when the repository directory check sees any output
	boolean outputSeen = false;
    /**
     * Results that getWatchStatus returns and caches for the current user's markers on one file.
     * Zero means that no edit marker was found for that user.
     */
    public static final int WATCH_STATUS_WATCH_AND_EDIT = 3;
    public static final int WATCH_STATUS_JUST_A_WATCH = 2;
    public static final int WATCH_STATUS_TEMPORARY_EDIT = 1;
    public static final int WATCH_STATUS_NO_WATCHES_NO_EDITS = 0;
    
    /**
     * Shared by all instances once detectCvsVersion parses a version banner. A value of -1 means
     * no banner has matched yet, so the next detection call runs cvs again.
     */
    private static int cvsMajorVersion = -1;
    private static int cvsMinorVersion = -1;
    /**
     * Source of the active project, its CVS root and its nodes, and the target of the open and
     * close calls made on project files.
     */
    private Browser browser;
    
    /**
     * Runs a dry-run update (-n -q) on one file from its parent folder and maps the output to a
     * status constant. For example, a last stdout line "U Foo.java" gives REPOSITORY_CHANGED. "M
     * Foo.java" gives LOCALLY_CHANGED, or LOCALLY_AND_REPOSITORY_CHANGED when the line before it
     * starts with "Merging differences".
     */
    public int getStatus(Url url) {
        String args;
        File file = url.getFileObject();
        if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(Strings.format(ResourceStrings.getMessage(235), file.getName()));
        }
        // The root comes from the browser's active project. It is passed both as the -d argument
        // and to the run options.
        CVSRoot cvsroot = CVSUtils.getCVSRoot(browser);
        args = "-d " + cvsroot.getCVSRootString() +
                " -n -q update -P \"" + file.getName() + "\"";
        Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, file.getParentFile(), cvsroot);
        r.run(args);
        List stdout = r.getStdout();
        List stderr = r.getStderr();
        int ec = r.getExitCode();
        // Exit code 1 is read the same way as 0. Any other exit code means the status cannot be
        // told, and the method returns NA.
        if (ec == 0 || ec == 1) {
        	
        	// no errors or output yet //
            if (stdout.size() == 0 && stderr.size() == 0) {
                // Empty output means nothing to report. With exit 0 the file counts as unchanged;
                // with exit 1 and no text the result is NA.
                return ec == 0 ? UNCHANGED : NA;
            }

            // look at the last line of the output first
            if (stdout.size() > 0) {
                // Only the last stdout line is examined, and its first character is taken as the
                // update status letter.
                String line = (String) stdout.get(stdout.size() - 1);
                // An empty last line would make charAt(0) throw, so it is reported as not under
                // CVS.
                if (line.length() == 0) {
                    return NOT_UNDER_CVS;
                }
                char c = line.charAt(0);
                if (c == 'C') {
                    return CHANGES_CONFLICT_WITH_REPOSITORY;
                } else if (c == 'U' || c == 'P') {
                    return REPOSITORY_CHANGED;
                } else if (c == 'M') {
                    // cvs tells first that it would merge the repository's changes into the file.
                    if (stdout.size() > 1 && ((String) stdout.get(stdout.size() - 2)).startsWith("Merging differences"))
                        return LOCALLY_AND_REPOSITORY_CHANGED;
                    return LOCALLY_CHANGED;
                } else if (line.endsWith("is not (any longer) pertinent")) {
                    return REMOVED;
                } else if (line.indexOf("nothing known about") != -1) {
                    return NOT_UNDER_CVS;
                } else {
                    return NOT_UNDER_CVS;
                }
            }
        	
            // otherwise the last error line tells the status
            String line = (String) stderr.get(stderr.size() - 1);
            // The "cvs add" hint and the "nothing known about" text both give NOT_UNDER_CVS. Only
            // the "not (any longer) pertinent" ending maps to REMOVED; every other stderr text
            // also falls back to NOT_UNDER_CVS.
            if (line.indexOf("use `cvs add'") != -1 ||
                    line.indexOf("nothing known about") != -1) {
                return NOT_UNDER_CVS;
            } else if (line.endsWith("is not (any longer) pertinent")) {
                return REMOVED;
            } else {
                return NOT_UNDER_CVS;
            }
        } else {
            return NA;
        }
    }
    
    /**
     * Tells whether a given directory is empty on the repository.
     * @param relativeDir relative directory name, using forward slashes as separators
     * @return true if the directory is empty, false otherwise
     */
    public boolean isDirectoryEmptyOnRepo(final String relativeDir)	
    {
    	// Builds the module path by joining the project module and the relative directory. For
    	// example, module "app" with "src/lib" gives "app/src/lib".
    	CVSRoot cvsroot = CVSUtils.getCVSRoot(browser);

    	String module = projectState.getModule() + "/" + relativeDir;
    	
        // A revision switch is added only for a named branch. An empty branch or CVS.MAIN_BRANCH
        // checks out the trunk.
        String branch = projectState.getBranch();
    	String branchSwitch = "";
        if (!branch.equals("") && !branch.equals(CVS.MAIN_BRANCH)) {
        	branchSwitch = " -r " + branch;
        }
        
        // Uses checkout with -l, so the directory is not recursed into, and -p, so file contents
        // are piped to stdout. Any stdout line therefore means that at least one file lies
        // directly in that directory.
        String args = "-qd " + cvsroot.getCVSRootString() + 
                " checkout"+ branchSwitch +" -lp " + module;
        final Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, new File("."), projectState.getCVSRoot());

        boolean retVal = false;
        // This instance field is written by the timer thread, so it must be cleared before each
        // check, or a value left from an earlier call would make this directory look non-empty.
        outputSeen = false;

        // stop the checkout as soon as it prints anything
        java.util.Timer timer = new java.util.Timer();
        // Polls the runner every 100 ms on the timer's own thread, starting now. The first stdout
        // line destroys the cvs process, so a directory full of large files is not piped in full,
        // and outputSeen records that this happened.
        timer.schedule(
        		new java.util.TimerTask() {
        			public void run()
        			{
        				if (r.getStdout().size() > 0)
        				{
                    		r.destroy();        					
        					outputSeen = true;
        				}
        			}
        		}
        		,new Date(), 100);
		// Blocks until cvs ends by itself or the timer destroys it.
		r.run(args);
		// Stops the polling thread once the run has returned, whatever the result.
		timer.cancel();
		// The process was cut short because output appeared, so the directory holds files.
		if (outputSeen) {
			return false;
		}
	    // Catches output that arrived after the last poll but before the run returned. Stdout that
	    // stays empty means the directory is empty on the repository.
	    if (r.getStdout().size() > 0)
		{
			retVal = false;    		    		
		}
	    else 
	    {
	    	retVal = true;
	    }

        return retVal;
    }

    /**
     * Looks up the file's node in the active project and handles only writable nodes. Unsaved
     * edits are saved, then the node is closed, its file is deleted through VFS, and it is
     * detached from its parent. Unknown files and read-only nodes are left alone, and any
     * exception is swallowed, keeping whatever steps already ran.
     */
    private void closeAndDeleteNode(File file) {
        Project project = browser.getActiveProject();
        Url url = new Url(file);
        FileNode node = project.findNode(url);
        
        if (node != null) {
            try {
                if (!node.isReadOnly()) {
                    if (node.isModified()) {
                        node.save();
                    }
                    browser.closeNode(node);
                    VFS.delete(node.getUrl());
                    node.setParent(null);
                }
            } catch (Exception x) {
            }
        }
    }

    private void fixConflicts(File file) {
        // Only files that VCSUtils recognises as java sources get their conflict markers handled,
        // with results reported under the updates category; other files are left as cvs wrote
        // them.
        if (VCSUtils.isFileType(file, "java")) {
            VCSUtils.fixConflictsForJavaSource(file, CVS_UPDATES_MESSAGE_CATEGORY);
        }
    }

    /**
     * Runs "cvs --version" and reads the first line that matches the banner pattern. For example,
     * "Concurrent Versions System (CVS) 1.11.22 (client/server)" gives major 1 and minor 11.
     */
    private void detectCvsVersion() {
        // A version is detected once for all instances. When no banner has matched, the fields
        // stay at -1 and every later call runs cvs again.
        if (cvsMajorVersion != -1) {
            return;
        }
        if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(ResourceStrings.getMessage(234));
        }
        Runner r = new CVSCommand();
        // Runs without setRunOptions, because asking for the version needs no working folder or
        // repository root.
        r.run("--version");
        Iterator iterator = r.getStdout().iterator();
        try {
            RE re = new RE("Concurrent\\sVersions\\sSystem\\s\\(CVS\\)\\s(\\d+)\\.(\\d+)");
            REMatch match;
            String line;
            while (iterator.hasNext()) {
                line = (String) iterator.next();
                if ((match = re.getMatch(line)) != null) {
                    cvsMajorVersion = Integer.parseInt(match.toString(1));
                    cvsMinorVersion = Integer.parseInt(match.toString(2));
                    break;
                }
            }
        } catch (Exception regexException) {
            regexException.printStackTrace();
        }
    }
    
    /**
     * Returns a fresh two-element array of major and minor version, holding -1 values when
     * detection failed.
     */
    private int[] getCvsVersion() {
        return new int[] {cvsMajorVersion, cvsMinorVersion};
    }
    
    /**
     * Determines if the CVS version we're working with meets our requirements.
     * @return true if the version is equal or higher. false otherwise.
     */
    public static boolean isCvsVersionOK(Browser browser, Component parent) {
        // A temporary instance is built only to run detection. Its one-argument constructor still
        // wraps the browser's active project in a new CVSProjectState.
        CVSOperation cvsop = new CVSOperation(browser);
        cvsop.detectCvsVersion();
        int[] versions = cvsop.getCvsVersion();
        JPanel messagePanel;
		JTextComponent messageLbl;

        // A major version of -1 means no banner was parsed, so cvs is treated as missing. A modal
        // dialog with the install help topic is shown and the check fails.
        if (versions[0] == -1) {
            final String CVS_INSTALL_MSG = ResourceStrings.getMessage(51);
			messagePanel = new JPanel();
			messagePanel.setLayout(new GridBagLayout());
			messageLbl = new MessageLabel(false);
			messageLbl.setText(CVS_INSTALL_MSG);
			// The label sits alone in a single centred grid cell with 20-pixel insets on every
			// side.
			messagePanel.add(messageLbl, new GridBagConstraints(
					0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0, 0));

            DefaultDialog.showSimpleModalDialog(parent, ResourceStrings.getMessage(52),
				messagePanel,
				PrimetimeHelp.TOPIC_DCVS_InstallInstructions);

            return false;
        } else if (versions[0] == 1 && versions[1] < 10) {
			final String CVS_VERSION_MSG = ResourceStrings.getMessage(75);

            messagePanel = new JPanel();
			messagePanel.setLayout(new GridBagLayout());
            messageLbl = new MessageLabel(false);
			messageLbl.setText(CVS_VERSION_MSG);
			messagePanel.add(messageLbl, new GridBagConstraints(
					0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0, 0));

            DefaultDialog.showSimpleModalDialog(parent, ResourceStrings.getMessage(29),
				messagePanel,
				PrimetimeHelp.TOPIC_DCVS_InstallInstructions);
            
            return false;
        } else {
            return true;
        }
    }
    
    public boolean tagFiles(String tag) {
        // A null tag returns false without running cvs.
        if (tag == null) {
            return false;
        }
        // Tags with no file arguments, run in the project file's folder, so cvs applies the tag to
        // that working folder. Success means exit code 0.
        String args = "-d " + projectState.getCVSRoot().getCVSRootString() +
				" tag " + tag;
        
		Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, browser.getActiveProject().getUrl().getFileObject().getParentFile(), projectState.getCVSRoot());
        r.run(args);
        if (r.getExitCode() != 0) {
            return false;
        }
        return true;
    }

    /*
     * Returns the watch status of this file or folder for the currently
     * logged in user (just the current user). This is defined to be one of
     * the following:
     *  WATCH_STATUS_TEMPORARY_EDIT: meaning that it is temporarily being edited
     *  WATCH_STATUS_JUST_A_WATCH: meaning that it does not temporarily have the
     * "edit" marker, but they are watching it.
     *  WATCH_STATUS_WATCH_AND_EDIT: meaning that it has both an edit marker AND an
     * edit watcher.
     */
    public int getWatchStatus(Url url) {
        // cached by url for two seconds
        if (watchCacheTime == null) {
            // first run
            watchCacheTime = new Date();
            // The first call anywhere creates the map and opens the first two-second window.
            watchStatusCache = new HashMap();
        }
        else {
            // maybe save some VCS ops
            if ((new Date()).getTime() - watchCacheTime.getTime() < 2000) {
                // Within two seconds of the window start, a value cached under the url string is
                // returned without running cvs. A miss runs cvs and adds its result to the same
                // window. For example, with a window started at t=0, a lookup at 1500 ms can hit,
                // while one at 2100 ms wipes the map and restarts the window at 2100.
                if (watchStatusCache.containsKey(url.toString())) {
                    return ((Integer) watchStatusCache.get(url.toString())).intValue();
                }
            }
            else {
                // cache expired, wipe it
                watchStatusCache = new HashMap();
                // refresh date
                watchCacheTime = new Date();
            }
        }

        // The user name from the project's CVS root is compared, ignoring case, with the second
        // token of each output line.
        String username = projectState.getCVSRoot().getUserName();

        File file = url.getFileObject();
        // Runs "cvs watchers" for the bare file name in the file's parent folder.
        String cmd = "watchers " + file.getName();
        Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, url.getFileObject().getParentFile(), projectState.getCVSRoot());
        r.run(cmd);
        List stdout = r.getStdout();

        // Each line is split on whitespace, and lines with fewer than two tokens are skipped. The
        // first line whose second token is the user and that carries "tedit" or "edit" decides the
        // result. For example, "Foo.java bob edit tedit" for user bob gives
        // WATCH_STATUS_WATCH_AND_EDIT, and "Foo.java bob tedit" gives WATCH_STATUS_TEMPORARY_EDIT.
        for (int idx=0; idx<stdout.size(); idx++) {
            String runnerLine = (String) stdout.get(idx);
            StringTokenizer st = new StringTokenizer(runnerLine);
            ArrayList pieces = new ArrayList();
            while (st.hasMoreTokens()) {
                pieces.add(st.nextToken());
            }
            if (pieces.size() > 1) {
                if (((String) pieces.get(1)).trim().equalsIgnoreCase(username)) {
                    // Markers are matched as whole tokens, so "unedit" does not count as "edit". A
                    // matching user line with neither marker lets the scan go on to the next line.
                    if (pieces.contains("tedit") &&
                        !pieces.contains("edit")) {
                        // only a temporary edit watch
                        watchStatusCache.put(url.toString(), new Integer(WATCH_STATUS_TEMPORARY_EDIT));
                        return WATCH_STATUS_TEMPORARY_EDIT;
                    }
                    if (pieces.contains("tedit") &&
                        pieces.contains("edit")) {
                        // a temporary edit watch AND a real edit watch
                        watchStatusCache.put(url.toString(), new Integer(WATCH_STATUS_WATCH_AND_EDIT));
                        return WATCH_STATUS_WATCH_AND_EDIT;
                    }
                    if (pieces.contains("edit")) {
                        // just a real edit watch
                        watchStatusCache.put(url.toString(), new Integer(WATCH_STATUS_JUST_A_WATCH));
                        return WATCH_STATUS_JUST_A_WATCH;
                    }
                }
            }
        }
        // Empty output, a failed run, or no qualifying line all end here. The zero status is
        // cached like any other result.
        watchStatusCache.put(url.toString(), new Integer(WATCH_STATUS_NO_WATCHES_NO_EDITS));
        return WATCH_STATUS_NO_WATCHES_NO_EDITS;
    }

    public byte[] getSource(Url url, RevisionInfo revInfo) {
        // "update -p" prints the chosen revision to stdout rather than into the working file. The
        // raw bytes are returned, so binary content reaches the caller unchanged by line
        // splitting.
        String args = "-q update -p -P -r " +revInfo.getRevisionNumber().getRevisionString()+
			" \"" + url.getFileObject().getName() + "\"";
        Runner r = new CVSCommand();
        // Binary files give the runner a replacement message before it runs.
        if(VCSUtils.getActiveVCS().isBinary(url))
            r.setReplacementMessage(ResourceStrings.getMessage(167));
        CVSUtils.setRunOptions(r, url.getFileObject().getParentFile(), CVSUtils.getCVSRoot(browser));
        r.run(args);
        return r.getRawStdout();        
    }
    
    public byte[] getSource(FileNode fileNode, RevisionInfo revInfo) {
        Url url = fileNode.getUrl();
        // Delegates using the node's url.
        return getSource(url, revInfo);
    }
    
    /**
     * Returns revision history information.
     * @param url   a Url of the file in question
     * @return   a Vector of RevisionInfo objects
     * @see RevisionInfo
     */
    public Vector getRevisions(Url url) {
        Vector revisions = null;
        String line;
        RevisionInfo rinfo = null;
        // The working-copy revision from CVS/Entries, or "" when none is found. It is used to flag
        // the RevisionInfo that matches the local file.
        String revNbr = readEntryRevision(url.getFileObject());
        try {
            // Runs "cvs log" for one file and reads the lines through a three-state loop: state 0
            // reads tags and waits for a revision line, state 1 waits for the date line, and state
            // 2 collects comment text.
            String args = "log \"" + url.getFileObject().getName() + "\"";
            Runner r = new CVSCommand();
            CVSUtils.setRunOptions(r, url.getFileObject().getParentFile(), CVSUtils.getCVSRoot(browser));
            r.run(args);
            List log = r.getStdout();
            StringBuffer logBufer = new StringBuffer();
            Iterator iterator = log.iterator();
            
            iterator = r.getStdout().iterator();
            // Symbolic-name lines look like a tab, then tag, colon, space and revision. For
            // example, "\tREL_1: 1.3" gives id "REL_1" and name "1.3", so the map is keyed by
            // revision and lists every tag on it.
            RE reFileLine = new RE("^\\t(\\S+):\\s(\\S+)$");
            // The total count only sets the Vector's starting capacity; revisions are still added
            // one at a time.
            RE reTotalRevisions = new RE("^total revisions: (\\d+)");
            // A revision line such as "revision 1.4" starts a new RevisionInfo and moves the loop
            // to state 1.
            RE reRevision = new RE("^revision\\s([\\d+\\.]+)");
            // Matches a line of the form "date: YYYY/MM/DD hh:mm:ss; author: name;", where slashes
            // or dashes may separate the date parts. Groups 1 to 6 are the date and time, and
            // group 7 is the author.
            RE reDate = new RE("^date: (\\d+)[/-](\\d+)[/-](\\d+) (\\d\\d):(\\d\\d):(\\d\\d)[^;]*;\\s+author: (\\w+)");
            // A dashed line or an equals line ends the current revision's comment and sends the
            // loop back to state 0.
            RE reBranchPoint = new RE("^(-----|=====)");
            int i = 0;
            int branchNum = -1;
            String revision = null;
            String author = null;
            String date = null;
            StringBuffer text = null;
            REMatch match;
            REMatch fileMatcher;
            HashMap branches = new HashMap();            
            int status = 0;
            
            while (iterator.hasNext()) {
                line = (String) iterator.next();
                
            	if (status == 0) {
            		//look for file/tags section
                    if ((fileMatcher = reFileLine.getMatch(line)) != null)
                    {
                    	String id = fileMatcher.toString(1);
                    	String name = fileMatcher.toString(2);
                    	ArrayList strB = (ArrayList) branches.get(name);
                    	if (strB == null) {
                    		ArrayList strArray = new ArrayList();
                    		strArray.add(id);
                    		branches.put(name, strArray);
                    	} else {
                    		strB.add(id);
                    	}  
                    } else if ((match = reTotalRevisions.getMatch(line)) != null ) {
                       i = Integer.parseInt(match.toString(1));
                       revisions = new Vector(i);
                    } else if ((match = reRevision.getMatch(line)) != null) {
                		// The previous revision is stored only when the next one starts. The last
                		// one is added after the loop.
                		if (rinfo != null) {
                    		revisions.add(rinfo);
                    	}
                		rinfo = new RevisionInfo();
                        revision = match.toString(1);
                        status = 1;    
                        // A plain string comparison with the Entries revision marks the working
                        // revision.
                        if (revision.equals(revNbr)) {
                        	rinfo.setWorkingRevision(true);
                        }
                        rinfo.setRevisionNumber(revision);
                        text = new StringBuffer();                        
                        // Tags are attached from the map built earlier, which relies on tag lines
                        // coming before revision lines in the output.
                        if ((ArrayList)branches.get(revision) != null) {
                        	String [] strc = (String[])((ArrayList)branches.get(revision)).toArray(new String[0]);
                        	if (strc != null)
                        		rinfo.setLabels(strc);
                        }
                   }
                } else if (status == 1) {
                	if( (match = reDate.getMatch(line)) != null) {
                		status = 2;
                		String yr = match.toString(1);
                		String mon = match.toString(2);
                		author = match.toString(7);
                        int year = Integer.parseInt(match.toString(1));
                        // Calendar months count from zero, so a logged month of 03 becomes 2. The
                        // time is read as GMT.
                        int month = Integer.parseInt(match.toString(2)) - 1;
                        int day = Integer.parseInt(match.toString(3));
                        int hour = Integer.parseInt(match.toString(4));
                        int minute = Integer.parseInt(match.toString(5));
                        int second = Integer.parseInt(match.toString(6));
                        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                        cal.set(year, month, day, hour, minute, second);
                        // revision 1.1.1.1 is dated one second after its logged time
                        if (rinfo.getRevisionNumber().getRevisionString().equals("1.1.1.1")) {
                            cal.add(Calendar.SECOND, 1);
                        }
                        // Stored as milliseconds since the epoch.
                        rinfo.setDate(cal.getTime().getTime());
                        rinfo.setAuthor(author);                	                	
                	}
               	} else if (status == 2) {
               		// In state 2 every line that is not a separator is treated as comment text.
               		if ((match = reBranchPoint.getMatch(line)) != null) {
                		status = 0;
                		rinfo.setComment(text.toString());
                	} else {                			
                		// Once the buffer holds more than one non-blank character, each later line
                		// is prefixed with a newline. Before that, lines are joined directly.
                		if (text.toString().trim().length() > 1)
                			text.append("\n" + line);
                		else
                			text.append(line);
                	}
                         
               	}
            }
        } catch (Exception regexException) {
            regexException.printStackTrace();
        }
        
        // Adds the final revision, because no further revision line followed it.
        if (rinfo != null){
        	revisions.add(rinfo);
        }
        
        // When nothing was parsed the caller gets an empty Vector rather than null.
        if (revisions == null) {
            revisions = new Vector();
        }
        return revisions;
    }
    
    /**
     * Tries to read the revision number of a file in the CVS subdirectory
     * named Entries.
     * @param file  Pass a File object representing the file
     * you want to read the revision number for.
     * @return     If successful, the revision number is returned via the
     * return value.  Otherwise, an empty string is returned.
     */
    private String readEntryRevision(File file) {
        // Looks for the CVS/Entries file in the folder that holds the file.
        File f = new File(file.getParentFile(), "CVS" + File.separator + "Entries");
        if (!f.isFile()) {
            return "";
        }
        try {
        	BufferedReader reader;
        	
        	String userLanguage = Locale.getDefault().getLanguage();
        	
        	// For these locales on the Mac the file is read as UTF-8. Otherwise FileReader uses
        	// the platform's default charset.
        	if ((userLanguage.equals("fr") || userLanguage.equals("it") || userLanguage.equals("es") || userLanguage.equals("de") || userLanguage.equals("jp") || userLanguage.equals("ja")) && Platform.MAC) {
        		reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
        	}
        	else {
        		reader = new BufferedReader(new FileReader(f));
        	}
            String line;
            // Entries lines look like "/name/revision/...". Directory lines starting with "D" and
            // revisions that start with a non-digit, such as a leading dash, do not match.
            RE reEntry = new RE("^/([^/]+)/([\\d\\.]+)");
            String fileName;
            String revNbr;
            while ((line = reader.readLine()) != null) {
                REMatch match;
                if ((match = reEntry.getMatch(line)) != null) {
                    fileName = match.toString(1);
                    revNbr = match.toString(2);
                    // Names are compared exactly and case-sensitively, and the first matching line
                    // wins.
                    if (fileName.equals(file.getName())) {
                        reader.close();
                        return revNbr;
                    }
                }
            }
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    
    private File[] processUpdateOutput(JBProject project, List stdout,
	    List stderr, String projectSettings) {

        // Every path in the output is resolved against the project file's folder, which is where
        // updateProject runs cvs.
        File thisFolder = project.getUrl().getFileObject().getParentFile();
        File file;
        Vector collector = new Vector();
        
        Url rootUrl = project.getUrl().getParent();
        String projectName = project.getUrl().getName();
        String msg = null;
        
        file = null;
        
        for (int i=0; i<stdout.size(); i++) {
        	
        	// Any line ending with the project file name writes the saved settings back over the
        	// file and is then skipped. For example, "U MyApp.jpx" for project "MyApp.jpx" writes
        	// the saved text back, and the line gets no message and is not collected.
        	if (((String)stdout.get(i)).trim().endsWith(projectName)) {
        		// the project file itself was updated; write back the saved settings
        		try {
                	new TextFile(project.getUrl()).setContents(projectSettings);
                }
                catch (Exception ee) {
                	System.err.println("Problem saving project file");
                }
        		continue;	
        	}
        	
            boolean canOpen = true;
            boolean fileRemoved = false;
            
            msg = null;
            
            // "C path" marks a conflict. substring(2) drops the status letter and the space.
            if (((String)stdout.get(i)).startsWith("C ")) {
                file = new File(thisFolder, ((String) stdout.get(i)).substring(2));
                collector.add(file);
                String relpath = VCSUtils.getRelativePath(rootUrl, new Url(file));
                msg = Strings.format(ResourceStrings.getMessage(273), relpath); // conflict msg
            }
            
            // "U" and "P" mark updated files. A file on VCSDeleteNotifier's delete list is deleted
            // again right after the update and gets no message, but it is still returned.
            if (((String)stdout.get(i)).startsWith("U ") ||
            		((String)stdout.get(i)).startsWith("P ")) {
                file = new File(thisFolder, ((String) stdout.get(i)).substring(2));
                collector.add(file);
                String relpath = VCSUtils.getRelativePath(rootUrl, new Url(file));
                if (VCSDeleteNotifier.isInDeleteList(project, new Url(file))) {
                	file.delete();
                	fileRemoved = true;
                } else {
                	msg = Strings.format(ResourceStrings.getMessage(274), relpath); // new check in msg
                }
            }
            
            // Check if the update tried removing a file we had a local modification
            // on. 
            if (((String)stdout.get(i)).endsWith("is not (any longer) pertinent")) {
                // The path is taken from the third character on.
                file = new File(thisFolder, ((String) stdout.get(i)).substring(2));
                collector.add(file);
                // The file no longer exists locally, so its message must not try to open it.
                canOpen = false;
                String relpath = VCSUtils.getRelativePath(rootUrl, new Url(file));
                msg = Strings.format(ResourceStrings.getMessage(169), relpath); // file deleted msg
            }
            
            // file is set only by a matching branch above and is reset after every line, so lines
            // of any other kind post nothing.
            if (file != null && !fileRemoved) {
            	FileUpdatedMessage nodeMessage = new FileUpdatedMessage(browser.getActiveProject(), new Url(file), msg, canOpen);
            	
            	messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, nodeMessage);
            }
            file = null;
        }
        
        // Collect "file no longer pertinent" errors too.
        for (int i=0; i<stderr.size(); i++) {
            if (((String)stderr.get(i)).endsWith("is not (any longer) pertinent")) {
                String errorMessage = (String)stderr.get(i);
                // Expects the stderr form "cvs server:warning: path is not (any longer)
                // pertinent". The 19-character prefix plus one space is skipped and the rest is
                // trimmed up to the phrase. For example, "cvs server:warning: src/Foo.java is not
                // (any longer) pertinent" gives "src/Foo.java".
                String errorMessagePrefix = "cvs server:warning:";
                String filePath = errorMessage.substring(errorMessagePrefix.length()+1, errorMessage.indexOf("is not (any longer) pertinent")).trim();
                file = new File(thisFolder, filePath);
                collector.add(file);
                boolean canOpen = false;
                String relpath = VCSUtils.getRelativePath(rootUrl, new Url(file));
                msg = Strings.format(ResourceStrings.getMessage(169), relpath); // file deleted msg
                FileUpdatedMessage nodeMessage = new FileUpdatedMessage(browser.getActiveProject(), new Url(file), msg, canOpen);            	
            	messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, nodeMessage);
            }
        }
        
        
        // The same file can appear more than once if it matched several patterns.
        File[] updatedFiles = new File[collector.size()];
        for (int i=0; i<updatedFiles.length; i++) {
            updatedFiles[i] = (File) collector.elementAt(i);
        }
        return updatedFiles;
    }
    
    /**
     * Collects every line that starts with "C " and resolves it against thisFolder. For example,
     * "C src/A.java" under /p gives /p/src/A.java, and no matching lines give an empty array.
     */
    private File[] collectConflictFiles(File thisFolder, List stdout) {
        Vector collector = new Vector();
        // Iterate through the result list looking for lines that start with
        // "C ".  If we find one, collect it in a vector.
        for (int i=0; i<stdout.size(); i++) {
            if (((String)stdout.get(i)).startsWith("C ")) {
                collector.add(((String)stdout.get(i)).substring(2));
            }
        }
        // Get the information out of the vector and into a File array.
        File[] conflictFiles = new File[collector.size()];
        for (int i=0; i<conflictFiles.length; i++) {
            conflictFiles[i] = new File(thisFolder, (String) collector.elementAt(i));
        }
        return conflictFiles;
    }
    
    /**
     * Looks through the cvs update results for .jpx files that have been
     * updated into the given folder.  Those are identified as
     * urls and placed into an array. If there are no matching projects found
     * in the cvs update results list, null is returned.
     * @param stdout  the list of result lines that result from a cvs update call.
     * @param thisFolder  the folder that is being updated.
     * @return     All .jpx files that were updated by the cvs update. Null if none are found.
     */
    private Url[] findCheckedOutProjects(List stdout, File thisFolder) {
        Vector projectsCollector = new Vector();
        
        for (int i=0; i<stdout.size(); i++) {
            // Iterate through the result list looking for lines that start with
            // "U ".  Every jpx file directly in the folder is a
            // prospect project to open.
            if (((String)stdout.get(i)).startsWith("U ")) {
                // The path after the "U " marker, with its ends trimmed.
                String path = ((String) stdout.get(i)).substring(2).trim();
                if (path.endsWith(".jpx")) {
                    // The path is resolved against the parent of thisFolder, so "U app/app.jpx"
                    // with thisFolder /w/app gives /w/app/app.jpx and is kept. "U app/sub/x.jpx"
                    // is dropped because its folder is /w/app/sub.
                    File jpx = new File(thisFolder.getParentFile(), path);
                    if (jpx.getParentFile().equals(thisFolder)) {
                        projectsCollector.addElement(new Url(jpx));
                    }
                }
            }
        }
        // Get the information out of the vector and into an Url array.
        if (projectsCollector.size() == 0) {
            // Returns null rather than an empty array; checkoutProject takes null to mean that no
            // project file was checked out.
            return null;
        }
        
        return (Url[]) projectsCollector.toArray(new Url[0]);

    }
    
    /**
     * Updates a number of files.  If any conflicts arise during the process,
     * collect them and throw an exception containing all the conflicting files
     * so that they may be merged later.
     * @param urls  an array of Urls of files to update.
     * @return boolean
     * @see CVSConflictException
     */
    public boolean update(Url[] urls) throws CVSConflictException, IOException {
        try
        {
            // Clears the updates tab from any earlier run. A failure is printed and the update
            // goes on.
            messageView.removeTab(CVS_UPDATES_MESSAGE_CATEGORY);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
		}
        
		if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(ResourceStrings.getMessage(148));
        }
        
        List tempList = Arrays.asList(urls);
		// Arrays.asList is backed by the caller's array, so this sort reorders that array in
		// place.
		Collections.sort(tempList);
		ListIterator iter = tempList.listIterator();		
		
		// An empty array returns false without running cvs.
		if (!iter.hasNext()) {
			return false;
		}
		// Remembers the absolute path of the first url, then steps back so the loop still starts
		// at the first element.
		String current = ((Url)iter.next()).getFileObject().getAbsolutePath();
		iter.previous();
		
		int runnerStatus = -1;
		while (iter.hasNext()) {
            Url next = (Url)iter.next();
            File nextfile = next.getFileObject();
            String nextPath = nextfile.getParent();
            
            // Skips any url whose parent folder equals the first url's own path. For example, with
            // /p/src first, a later /p/src/A.java is skipped, while /p/src itself, whose parent is
            // /p, is updated.
            if (nextPath.equals(current)) {
                continue;
            }
            
            StringBuffer args = new StringBuffer();
            File file;
            // Uses -d to create new folders, -l to stay in this folder only, and -P to prune empty
            // folders. The file is named by its quoted bare name and cvs runs in its parent
            // folder.
            args.append("update -d -l -P ");
            file = nextfile;
            args.append(" \"" + file.getName() +"\"");
            Runner r = new CVSCommand();
            CVSUtils.setRunOptions(r, new File(nextPath), projectState.getCVSRoot());
            r.run(args.toString());
            
            runnerStatus = r.getExitCode();
            File[] conflictFiles;
            // Conflict lines are read from stderr when stdout is empty, and from stdout otherwise.
            if (r.getStdout().size() == 0) {
                conflictFiles = collectConflictFiles(new File(nextPath), r.getStderr());
            } else {
                conflictFiles = collectConflictFiles(new File(nextPath), r.getStdout());
            }
            
            for (int i=0; i<conflictFiles.length; i++) {
                fixConflicts(conflictFiles[i]);
            }
            
            // Conflicts in one url end the whole loop with the exception after their markers are
            // handled, so later urls are not updated.
            if (conflictFiles.length > 0) {
                throw new CVSConflictException(conflictFiles);
            }
            
            // A clean exit moves on to the next url.
            if (runnerStatus == 0) {
                continue;
            }
            
            List stdErr;                    
            stdErr = r.getStderr();
            boolean errorcaught = false;

            Iterator errIterator = stdErr.iterator();
            String out = null;
            try{
            	// Looks for "cannot rename file .new.X to Y:" and reports Y in an IOException. Any
            	// other failure only breaks the loop.
            	RE re = new RE("cannot rename file .new.\\S+ to (\\S+):");
            	REMatch m = null;
            	while(errIterator.hasNext()) {
            		if((m = re.getMatch((String)errIterator.next())) != null) {
            			errorcaught = true;
            			out = m.toString(1);
            			break;
            		}
            	}

            	if(errorcaught)
            		throw new IOException(Strings.format(ResourceStrings.getMessage(168), out));
        	}
        	catch(REException rex) {
        		rex.printStackTrace();
        	}
            
            // A non-zero exit without a rename error stops the remaining urls, and the method
            // returns false.
            break;
        }
        // True only when the last cvs run exited 0. If every url was skipped the status stays -1
        // and the result is false.
        return (runnerStatus == 0);
    }

    /**
     * Updates the project's folder.  The project file is removed before the
     * update and its saved contents are written back afterwards.
     * @param project  the project to update
     * @return     true if successful, false if not
     */
    public boolean updateProject(JBProject project) throws CVSConflictException, IOException {
        File thisFolder = project.getUrl().getFileObject().getParentFile();
        String projectName = project.getUrl().getName();
        TextFile tf = new TextFile(project.getUrl());
        // The project file's contents are held in memory while the file itself is removed.
        String projectSettings = tf.getContents();
        
	    // With the file gone, a cvs output line naming it makes processUpdateOutput write the
	    // saved text back. The exists check after parsing restores it in every other case.
	    tf.delete();
	    
        try
        {
            messageView.removeTab(CVS_UPDATES_MESSAGE_CATEGORY);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
		}

		Runner r = new CVSCommand();
		// When the folder is not a directory, a message is logged and cvs is not run.
		if(thisFolder.isDirectory()) {
		    if (Runner.isMessageViewEnabled()) {
		        ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
		        cv.addMessage(Strings.format(ResourceStrings.getMessage(147), thisFolder.getAbsolutePath()));
		    }
			
        	CVSUtils.setRunOptions(r, thisFolder, CVSUtils.getCVSRoot(browser));
            // Updates the whole project folder recursively, creating new folders and pruning empty
            // ones.
            r.run("update -d -P");
        } else {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(Strings.format(ResourceStrings.getMessage(159), thisFolder.getAbsolutePath()));
        }
        int runnerStatus = r.getExitCode();
                
        File[] conflictFiles;
        File[] updatedFiles;
        // With empty stdout, stderr is passed as both lists, so its lines are read for status
        // letters as well as for warnings.
        if (r.getStdout().size() == 0) {
            conflictFiles = collectConflictFiles(thisFolder, r.getStderr());
            updatedFiles = processUpdateOutput(project, r.getStderr(), r.getStderr(), projectSettings);
        } else {
            conflictFiles = collectConflictFiles(thisFolder, r.getStdout());
            updatedFiles = processUpdateOutput(project, r.getStdout(), r.getStderr(), projectSettings);
        }
        
		// Writes the saved settings back when neither cvs nor the output parsing recreated the
		// project file, before any exception below can be thrown.
		if(!tf.exists()) {
            tf.setContents(projectSettings);
        }
        
        // Uses the same rename-failure check as update. Other non-zero exits are ignored here, and
        // the result below reports them.
        if (runnerStatus != 0) {
            List stdErr;                    
            stdErr = r.getStderr();
            boolean errorcaught = false;

            Iterator iterator = stdErr.iterator();
            String out = null;
            try{
            	RE re = new RE("cannot rename file .new.\\S+ to (\\S+):");
            	REMatch m = null;
            	while(iterator.hasNext()) {
            		if((m = re.getMatch((String)iterator.next())) != null) {
            			errorcaught = true;
            			out = m.toString(1);
            			break;
            		}
            	}

            	if(errorcaught)
            		throw new IOException(Strings.format(ResourceStrings.getMessage(168), out));
        	}
        	catch(REException rex) {
        		rex.printStackTrace();
        	}
                        
            //...all other cases, just proceed as if nothing went wrong.
        }
        
        // Loop through the conflict files and fix their conflicts.
        for (int i=0; i<conflictFiles.length; i++) {
            // Markers are handled for every conflicting file before the exception carries the
            // whole list to the caller.
            fixConflicts(conflictFiles[i]);
        }
        if (conflictFiles.length > 0) {
            throw new CVSConflictException(conflictFiles);
        }
        return (runnerStatus == 0);
    }
    
    /**
     * Pulls repositories project settings down and into the current workspace.
     */
    public void pullProjectSettings(final JBProject project) throws Exception {
	        
	    TextFile tf = null;
	    String originalSettings = null;
	    
	    try {
			
	    	// The project is saved and closed first, so the file on disk holds the current
	    	// settings before they are read and deleted.
	    	project.save();
			browser.getProjectView().closeProject(project);
			browser.closeNode(project);
			
	        tf = new TextFile(project.getUrl());
	        originalSettings = tf.getContents();
	        tf.delete();
	        
		    Url url = project.getUrl();
		    
		    // Updating the deleted file brings down the repository copy, whose text is read next.
		    // The boolean result is not checked.
		    update(new Url[]{url});

		    String repoSettings = tf.getContents();

		    // The workspace settings and the repository settings are merged, and the merged text
		    // becomes the new project file.
		    ProjectFileMerger pfm = new ProjectFileMerger(originalSettings, repoSettings);
		    
		    String mergedContents = pfm.updateWorkspaceWithRepositorySettings();

		    tf.setContents(mergedContents);
		    
		    // The project is reopened later on the event thread.
		    SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		CVSOperation.this.browser.doOpen(project.getUrl(), CVSOperation.this.browser.getProjectView().getActiveProject(), false);
            	}
            });
		    
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    	// On any failure the original text is written back if it was read. The failure is then
	    	// rethrown as a plain Exception carrying only the message, so the original type is
	    	// lost.
	    	if (tf != null && originalSettings != null) {
		    	tf.setContents(originalSettings);
		    }
	    	throw new Exception(e.getMessage());
	    }
	    
    }
    
    
    /**
     * 
     * Post the user's project specific settings to the repository.
     * 
     */
    public void postProjectSettings(final JBProject project) throws Exception {
	    
	    TextFile tf = null;
	    String originalSettings = null;
	    
	    try {
		
	    	project.save();
	    	
	        tf = new TextFile(project.getUrl());

		    originalSettings = tf.getContents();

		    // Deletes and updates the file so the working copy is at the repository's current
		    // revision before the commit.
		    tf.delete();

		    Url[] us = new Url[]{project.getUrl()};
		    
		    update(us);
		    
		    String userSettings = originalSettings;
		    
		    // Merges against an empty repository side. Only the text from
		    // updateRepositoryWithWorkspaceSettings is committed, and afterwards the file is
		    // restored so the workspace keeps its full local settings.
		    ProjectFileMerger pfm = new ProjectFileMerger(userSettings, "");
		    
		    String mergedSettings = pfm.updateRepositoryWithWorkspaceSettings();

		    tf.setContents(mergedSettings);
		    
		    commit(us, ResourceStrings.getMessage(180));
		    
		    tf.setContents(originalSettings);
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    	if (tf != null && originalSettings != null) {
		    	tf.setContents(originalSettings);
		    }
	    	throw new Exception(e.getMessage());
	    }
	    
    }
    
	/**
	 * Like postProjectSettings, but for a project file not yet in the repository: there is no
	 * update, and the reduced settings are first put under CVS with add, which commits by itself
	 * when the add succeeds. The separate commit follows regardless, and the original text is
	 * restored afterwards, or on any failure before the message-only Exception is rethrown.
	 */
	public void addProjectSettings(final JBProject project) throws Exception {
	    
	    TextFile tf = null;
	    String originalSettings = null;
	    
	    try {
		
	    	project.save();

		    Url[] us = new Url[]{project.getUrl()};
		    
	        tf = new TextFile(project.getUrl());

		    originalSettings = tf.getContents();
		    
		    String userSettings = originalSettings;
		    
		    ProjectFileMerger pfm = new ProjectFileMerger(userSettings, "");
		    
		    String mergedSettings = pfm.updateRepositoryWithWorkspaceSettings();

		    tf.setContents(mergedSettings);
		    
			add(project.getUrl(), ResourceStrings.getMessage(179));
		    
			commit(us, ResourceStrings.getMessage(179));
		    
		    tf.setContents(originalSettings);
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    	if (tf != null && originalSettings != null) {
		    	tf.setContents(originalSettings);
		    }
	    	throw new Exception(e.getMessage());
	    }
	    
    }
    	
    /**
     * Removes the file and commits with a message.
     * @param url  the file to remove
     * @param message  a help message describing why the file is removed.
     * @return     boolean true if successful.
     */
    public boolean remove(Url url, String message) {
        if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(Strings.format(ResourceStrings.getMessage(229), url.getFileObject().getAbsolutePath()));
        }
        
        Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, url.getFileObject().getParentFile(), CVSUtils.getCVSRoot(browser));
        // cvs remove only schedules the removal. A non-zero exit returns false before the commit
        // that would complete it.
        r.run("remove " + "\"" + url.getFileObject().getName() + "\"");
        if (r.getExitCode() != 0) {
            return false;
        }
        return commit(new Url[] {url}, message);
    }
    
    
    
    /**
     * Add a new file to be tracked by source control.
     * @param url  the url of the file to add to CVS
     * @param message  a help message describng why the file was added.
     * @return     boolean true if successful
     */
    public boolean add(Url url, String message, RunnerListener rl) {
        	
	        // For directories and files alike, an item that already has CVS entries is left alone
	        // and returns false. A parent that is not under CVS is added first through recursion,
	        // which commits it, and that recursive result is ignored.
	        if(url.getFileObject().isDirectory()) {
	        	// if the directory is already under CVS, don't do anything 
	        	if(CVSUtils.doesCvsEntriesFileExist(url.getFileObject())) {
	        		return false;
	        	}
	        	// if the parent is not under CVS, recurse to add it.
	        	if(!CVSUtils.doesCvsEntriesFileExist(url.getFileObject().getParentFile())) {
	        		add(url.getParent(), message, rl);
	        	}
		    } else {
	        	if(CVSUtils.doesCvsEntriesFileExist(url.getFileObject())) {
	        		return false;
	        	}
	        	// if the parent is not under CVS, recurse to add it.
	        	if(!CVSUtils.doesCvsEntriesFileExist(url.getFileObject().getParentFile())) {
	        		add(url.getParent(), message, rl);
	        	}		    	
		    }      

		    if (Runner.isMessageViewEnabled()) {
	            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
	            cv.addMessage(Strings.format(ResourceStrings.getMessage(8), url.getFileObject().getAbsolutePath()));
	        }
	        Runner r = new CVSCommand();
	        CVSRoot cvsroot = CVSUtils.getCVSRoot(browser);
	        // cvs add runs in the item's parent folder, with the root also given by -d. The
	        // listener, when given, receives the output.
	        CVSUtils.setRunOptions(r, url.getFileObject().getParentFile(), cvsroot);
			if(rl != null)
				r.setListener(rl);
			r.run("-d " + cvsroot.getCVSRootString() +
					" add " +
					"\"" + url.getFileObject().getName()+"\"");
	        
	        // if the add fails, return false.
	        if (r.getExitCode() != 0) {
	            return false;
	        }
	        // Commits immediately after a successful add, so the result is the commit's result.
	        return commit(new Url[]{url}, message, rl);
	    
    }
    
    /**
     * Add a new file to be tracked by source control.
     * @param url  the url of the file to add to CVS
     * @param message  a help message describng why the file was added.
     * @return     boolean true if successful
     */
    public boolean add(Url url, String message) {
        return add(url, message, null);
    }
    
    /**
     * Commits a file or set of files to the repository
     * @param urls  the files to process
     * @param message  a help message describing the commit
     * @return     boolean true if successful.
     */
    public boolean commit(Url[] urls, String message, RunnerListener rl) {
        if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            String activity;
            if (urls.length == 1) {
                activity = Strings.format(ResourceStrings.getMessage(97), urls[0].getFileObject().getName());
            } else {
                activity = ResourceStrings.getMessage(98);
            }
            cv.addMessage(activity);
        }
        // The message is written to comments.txt in the user's home folder and passed with -F,
        // which keeps quotes and line breaks out of the command line. The file is rewritten before
        // every directory's commit.
        File temp = new File(System.getProperties().getProperty("user.home") + File.separator + "comments.txt");
        List tempList = Arrays.asList(urls);
		// Sorts the caller's array in place, because the list is backed by it.
		Collections.sort(tempList);

		ListIterator iter = tempList.listIterator();		
		
		HashMap pathToNames = new HashMap();		
		
		String current = ((Url)tempList.get(0)).getFileObject().getAbsolutePath();
		int runnerStatus = -1;
		// Groups file names by parent folder. For example, /p/a/X.java, /p/a/Y.java and
		// /p/b/Z.java give two commits: one in /p/a for X.java and Y.java, and one in /p/b for
		// Z.java.
		while (iter.hasNext()) {
            File nextfile = ((Url)iter.next()).getFileObject();
            String nextPath = nextfile.getParent();
            if (!pathToNames.containsKey(nextPath)) {
            	pathToNames.put(nextPath, new ArrayList());
            }
            // add this filename to the list associated with the parent
            ((ArrayList)pathToNames.get(nextPath)).add(nextfile.getName());            
		}
	
		Iterator mi = pathToNames.entrySet().iterator();
		
		// one commit per directory
		while (mi.hasNext()) {
			// Directories come out in HashMap order, so the commit order across folders is not
			// fixed.
			Map.Entry entry = (Map.Entry) mi.next();
			String thisDir = (String) entry.getKey();
			Iterator nameit = ((ArrayList)entry.getValue()).listIterator();
            StringBuffer args = new StringBuffer();
            File file;
            // -l keeps each commit to the named files in that one folder.
            args.append("commit -l -F \"" + temp.getAbsolutePath() + "\" ");
			while (nameit.hasNext()) {
				file = new File((String)nameit.next());			
	            args.append(" \"" + file.getName() +"\"");
			}
            Runner r = new CVSCommand();
            CVSUtils.setRunOptions(r, new File(thisDir), projectState.getCVSRoot());
            if (temp.exists()) {
            	temp.delete();
            }

            try {
                FileWriter fw = new FileWriter(temp);
                fw.write(message);
                fw.close();
                if(rl != null)
        			r.setListener(rl);
                r.run(args.toString());
                runnerStatus = r.getExitCode();
                // The first non-zero exit stops the remaining folders. An exception while writing
                // the message file is printed and the loop continues with the status unchanged.
                if (runnerStatus != 0)
                	break;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
			
			
		}

        // True only when the last commit run exited 0. If no run happened the status stays -1,
        // which gives false.
        return (runnerStatus == 0);
    }
    
    /**
     * Commits changes to the repository, logging the change with a specified
     * message
     * @param url  the url to commit
     * @param message  the message describing the change
     * @return     boolean flag indicating success (true) or failure (false) of the commit.
     */
    public boolean commit(Url url, String message) {
        return commit(new Url[] {url}, message, null);
    }
    
    /**
     * Commits changes to the repository, logging the change with a specified
     * message
     * @param urls  the urls to commit.
     * @param message  the message describing the change
     * @return     boolean flag indicating success (true) or failure (false) of the commit.
     */
    public boolean commit(Url[] urls, String message) {
        return commit(urls, message, null);
    }
    
    /**
     * Tries to perform a CVS checkin on the specified folder.
     * @param folder  the folder of the file or project to be committed
     * @param message  the commit message
     * @return     boolean if the operation was successful
     */
    public boolean checkinProject(File folder, String message, RunnerListener rl) {
        if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(Strings.format(ResourceStrings.getMessage(86), folder.getAbsolutePath()));
        }
        String args;
        File temp = new File(System.getProperties().getProperty("user.home") + File.separator + "comments.txt");
        Runner r = new CVSCommand();
        if (folder.isDirectory()) {
            // Unlike commit, this uses no -l and no file list, so cvs commits the whole folder
            // tree.
            args = "commit -F \"" + temp.getAbsolutePath() + "\"";
            CVSUtils.setRunOptions(r, folder, CVSUtils.getCVSRoot(browser));
        
            if (temp.exists()) {
                temp.delete();
            }
            try {
                FileWriter fw = new FileWriter(temp);
                fw.write(message);
                fw.close();
				if(rl != null)
        			r.setListener(rl);
				r.run(args);
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
            // A path that is not a folder logs a message and cvs is not run.
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(Strings.format(ResourceStrings.getMessage(152), folder.getAbsolutePath()));
        }
        return r.getExitCode() == 0;
    }
	
	/**
	 * Tries to perform a CVS checkin on the specified folder.
	 * @param folder  the folder of the file or project to be committed
	 * @param message  the commit message
	 * @return     boolean if the operation was successful
	 */
	 public boolean checkinProject(File folder, String message) {
		return checkinProject(folder, message, null);
	 }
        
    /**
     * Recursively delete all subdirectories and files.
     * @param directory   Pass the directory or file object you
     * that you want to remove.
     */
    private static void deleteRecursively(File directory) {
        // The double negation means "exists and is a directory". Plain files and missing paths are
        // left untouched.
        if (!(!directory.exists() || !directory.isDirectory())) {
            File[] entries = directory.listFiles();
            int fileCount = entries.length;
            for (int f = 0; f < fileCount; f++) {
                // Subfolders are emptied first, because a folder can only be deleted once empty.
                // The results of delete are not checked.
                if (entries[f].isDirectory()) {
                    deleteRecursively(entries[f]);
                }
                entries[f].delete();
            }
            directory.delete();
        }
    } // end: deleteRecursively
    
    /**
     * Makes binary file types import with keyword expansion off. It collects binary extensions,
     * checks out CVSROOT/cvswrappers into a temporary folder, drops extensions already listed,
     * appends "*.ext -k 'b'" lines, commits, and deletes the temporary folder.
     */
    private void configureBinaryWrappers(CVSRoot cvsroot) throws VCSTaskFailureException {
        // collect the extensions of binary file types
        Iterator typesit = FileType.getFileTypes().keySet().iterator();
        Map types = new HashMap(); // store extensions in here
        
        while (typesit.hasNext()) {
            String evaluate = (String) typesit.next();
            FileType et = FileType.getFileType(evaluate);
            Class nt = et.getNodeType();
            if (VCSUtils.isBinaryFileNode(nt)) {
                types.put(evaluate, Boolean.TRUE);
            }
        }
        // "library" is always treated as binary, whatever the registered types say.
        types.put("library", Boolean.TRUE);
        
        // A scratch folder in the user's home folder. Failing to create it throws
        // VCSTaskFailureException before cvs runs.
        File dot_team_folder = new File(System.getProperty("user.home") + File.separator + "#jbcvstemp#");
        if (!dot_team_folder.isDirectory()) {
            if (!dot_team_folder.mkdir()) {
                String msg = Strings.format(ResourceStrings.getMessage(150), dot_team_folder.getAbsolutePath());
                throw new VCSTaskFailureException(msg);
            }
        }
        // Checks out the wrappers file as CVSROOT/cvswrappers inside the scratch folder.
        String cmd = "-d " + cvsroot.getCVSRootString() + " co CVSROOT/cvswrappers";
        Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, dot_team_folder, cvsroot);
        r.run(cmd);
        
        if (r.getExitCode() != 0) {
            // bad; we have to bail.
            String ex = ResourceStrings.getMessage(156);
            throw new VCSProjectException(ex);
        }
        
        // drop the extensions that already have a wrapper entry
        try {
            File wrappersfile = new File(new File(dot_team_folder,"CVSROOT"),
                    "cvswrappers");
            BufferedReader br = new BufferedReader(new FileReader(wrappersfile));
            String line;
            while ((line = br.readLine()) != null) {
                // Blank lines, comment lines and lines without "*." are skipped.
                if ((line.length() == 0) || (line.charAt(0) == '#') ||
                        (line.indexOf("*.") == -1)) continue;
                
                // The extension runs from the third character to the first space. For example,
                // "*.gif -k 'b'" gives "gif", which is then left out of the additions.
                String tl = line.substring(2, line.indexOf(' '));
                if (types.get(tl) != null) {
                    types.remove(tl);
                }
            }
            br.close();
        }
        catch (Exception x) {
            x.printStackTrace();
            // A read failure returns without adding wrappers and leaves the scratch folder in
            // place.
            return;
        }
        
        RandomAccessFile wrappers = null;
        
        try {
            File wrappersfile = new File(new File(dot_team_folder,"CVSROOT"),
                    "cvswrappers");
            
            // A read-only wrappers file returns without changes.
            if (false == wrappersfile.canWrite()) {
                return;
            }
            
            if (types.size() > 0) {
                wrappers = new RandomAccessFile(wrappersfile, "rw");
                // Reads the last byte and adds a newline (10) if the file does not already end
                // with one, so the new entries start on their own lines.
                wrappers.seek(wrappers.length()-1);
                char cp = (char)wrappers.read();
                if (cp != 10) {
                    wrappers.write(10);
                }
                wrappers.writeBytes("# " + ResourceStrings.getMessage(78) + " \n");
                
                
                Iterator ti = types.keySet().iterator();
                while (ti.hasNext()) {
                    // For example, "jar" becomes the line "*.jar -k 'b'".
                    String extension = "*." + ti.next() + " -k 'b'\n";
                    wrappers.writeBytes(extension);
                }
                
                wrappers.close();
                
                Runner committer = new CVSCommand();
                // Commits from inside the checked-out CVSROOT folder. A failure is only reported
                // on the console.
                cmd = "commit -m\"" + ResourceStrings.getMessage(6) + "\"";
                CVSUtils.setRunOptions(committer,
                        new File(dot_team_folder,"CVSROOT"), cvsroot);
                committer.run(cmd);
                
                if (committer.getExitCode() != 0) {
                    if (Runner.isMessageViewEnabled()) {
                        ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
                        cv.addMessage(ResourceStrings.getMessage(198));
                    }
                }
            }
            
            // The scratch folder is removed whether or not entries were added. An exception
            // earlier in this block skips the deletion.
            deleteRecursively(dot_team_folder);
        }
        catch (Exception x) {
            x.printStackTrace();
        }
    }
    
   
    /**
     * Import a project and create a CVS module on the repository.
     */
    public void importModule(RunnerListener listener) throws VCSTaskFailureException {
    	
    	// Hide console window  
		Runner.setMessageViewEnabled(false);
        
        // Writes the .cvsignore entries before the import, so the excluded paths are not imported.
        ignoreExcludedPaths();

        /**
         * A local repository must already exist.
         */
        if(projectState.getAccessMethod().equals("local")) {
        	int status = CVSUtils.checkLocalRepositoryInfo(projectState.getCVSRoot());
        	// checkLocalRepositoryInfo results 0 and 2 each abort with a message naming the
        	// repository. Any other value lets the import continue.
        	switch(status) {
	        	case 0:	{
	        		String ex = Strings.format(ResourceStrings.getMessage(42) + 
						ResourceStrings.getMessage(43) + 
						ResourceStrings.getMessage(44), projectState.getRepository());
					throw new VCSProjectException(ex);	        		
	        	}
	        	case 2:	{
				String ex = Strings.format(ResourceStrings.getMessage(45) + 
					ResourceStrings.getMessage(43) + 
					ResourceStrings.getMessage(44), projectState.getRepository());
					throw new VCSProjectException(ex);	        		
	        	}
	        	default:	{
	        		break;
	        	}
        	}
        	        	
        }
                        
        try {
            configureBinaryWrappers(projectState.getCVSRoot());
        } catch (VCSTaskFailureException rfe) {
	    	// send err message to listener pane
        	SimpleRunnerListener srl = (SimpleRunnerListener) listener;
	    	String errMessage = rfe.getMessage();
			srl.stderrText(errMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        Project p = (JBProject) browser.getActiveProject();
        
        // Proceed with import
        
        File[] excludeDirs = projectState.getExcludeDirs();
        Url[] excludeDirsUrls = new Url[excludeDirs.length];
        for (int i=0; i<excludeDirs.length; i++) {
        	excludeDirsUrls[i] = new Url(excludeDirs[i]);
        }
        VCSUtils.addTeamIgnoreFiles(excludeDirsUrls, true);
    	try {
        	// Saves the project so the file on disk is current before it is imported.
        	p.save();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        File activeProjectFile = browser.getActiveProject().getUrl().getFileObject();
        File root = activeProjectFile.getParentFile();
	    String jprName = activeProjectFile.getAbsolutePath();
        // Replaces the project file's extension with ".html". For example, /w/app/app.jpr gives
        // /w/app/app.html.
        String htmlName = jprName.substring(0, jprName.lastIndexOf('.')) + ".html";
        
        // A quiet, non-recursive checkout of the module to stdout serves as an existence probe.
        // Exit 0 means the module already exists, and the import is refused.
        String args = "-qd " + projectState.getCVSRoot().getCVSRootString() +
                " co -lp " + projectState.getModule();
       	Runner r = new CVSCommand();
        CVSUtils.setRunOptions(r, root, projectState.getCVSRoot());
        String msg = Strings.format(ResourceStrings.getMessage(87), projectState.getModule()); // checking for repo module
        listener.stdoutData(msg.getBytes(), msg.getBytes().length);
        r.run(args);

        // the module must not exist on the repository yet
        if(r.getExitCode() == 0) {
        	throw new VCSProjectException(Strings.format(ResourceStrings.getMessage(158), projectState.getModule()));
        }
        
        // Excludes the project's html file and "*.jpr" only for .jpr projects; "*.jpx.local" and
        // "*~" are always excluded. The module is imported with vendor tag "start" and release tag
        // "init".
        args = "-d " + projectState.getCVSRoot().getCVSRootString() + " import";
	    if(jprName.endsWith(".jpr")) {
            args += " -I \"" + htmlName + "\" -I \"*.jpr\" ";          
        }
       	args += " -I \"*.jpx.local\" -I \"*~\" ";
        args += " -m\"" + projectState.getDescription() + "\" " + projectState.getModule() + " start init";
        
        CVSUtils.setRunOptions(r, root, projectState.getCVSRoot());
        r.run(args);

        // On failure, the message text is followed by every stderr line and then formatted with
        // the module name.
        if (r.getExitCode() != 0) {
            StringBuffer errBuffer = new StringBuffer(ResourceStrings.getMessage(157));
            Iterator errIterator = r.getStderr().iterator();
            while (errIterator.hasNext()) {
                errBuffer.append((String) errIterator.next() + "\n");
            }
            throw new VCSProjectException(Strings.format(errBuffer.toString(), projectState.getModule()));
        }
        
        // Replaces the imported folder with a checked-out working copy.
        checkoutProjectAfterImport(listener);
    }

    /**
     * Go through the exclude file and exclude directory lists, adding each
     * name to a .cvsignore file for exclusion during cvs/import and checkin
     *
     */
    private void ignoreExcludedPaths() {
	    File[] excludeDirs = projectState.getExcludeDirs();
	    File[] excludeFiles = projectState.getExcludeFiles();
	    // Directories come first, then files; each entry goes to its own parent's .cvsignore.
	    File[] excludePaths = new File[excludeDirs.length + excludeFiles.length];
	    System.arraycopy(excludeDirs, 0, excludePaths, 0, excludeDirs.length);
	    System.arraycopy(excludeFiles, 0, excludePaths, excludeDirs.length, excludeFiles.length);
	    for (int i=0; i<excludePaths.length; i++) {
	        ignoreFileOrDirectory(excludePaths[i]);
	    }
    }
    
    /**
     * Adds the name of a file or directory to the .cvsignore file of its
     * parent folder.
     * @param fileDir  a file or directory to be ignored by cvs
     */
    public void ignoreFileOrDirectory(File fileDir) {
        // The .cvsignore file sits in the item's parent folder and lists bare names, one per line.
        File ignoreFile = new File(fileDir.getParentFile(), ".cvsignore");

        try {
	        if (!ignoreFile.exists()) {
	            //if there is no .cvsignore file, create a .cvsignore
	            //and place ignore strings into it.
                FileWriter fileout = new FileWriter(ignoreFile);
                // A new file holds just the name, with no trailing newline.
                fileout.write(fileDir.getName());
                fileout.close();
            } else {
                ArrayList ignoredStuff = new ArrayList();
                InputStreamReader isr = new FileReader(ignoreFile);
                LineNumberReader lnr = new LineNumberReader(isr);
                String line = lnr.readLine();
                while (line != null) {
                    // Blank lines are dropped when the file is read, so a rewrite removes them.
                    if (line.trim().length() != 0) {
                        ignoredStuff.add(line);
                    }
                    line = lnr.readLine();
                }
                isr.close();
                
                // Compares whole, untrimmed lines with the name. The file is rewritten only when
                // the name was missing, one entry per line.
                if (!ignoredStuff.contains(fileDir.getName())) {
                    ignoredStuff.add( fileDir.getName() );
                    FileWriter fw = new FileWriter(ignoreFile);
	                for (int i=0; i<ignoredStuff.size(); i++) {
                        fw.write((String)ignoredStuff.get(i));
                        fw.write("\n");
                    }
                    fw.close();
                }
		    }
		} catch (IOException ioex) {
		    ioex.printStackTrace();
		}
	}

    /**
     * Remove the occurance in the .cvsignore file of the selected file/directory
     * so that its state is tracked by source control.
     * @param fileDir  the file or directory to stop ignoring
     */
    public void dontIgnoreFileOrDirectory(File fileDir) {
        File ignoreFile = new File(fileDir.getParentFile(), ".cvsignore");

        try {
	        if (!ignoreFile.exists()) {
	        	// if the path is not currently ignored, then nothing to do
                return;
            } else {
                ArrayList ignoredStuff = new ArrayList();
                InputStreamReader isr = new FileReader(ignoreFile);
                LineNumberReader lnr = new LineNumberReader(isr);
                String line = lnr.readLine();
                while (line != null) {
                    if (line.trim().length() != 0) {
                        ignoredStuff.add(line);
                    }
                    line = lnr.readLine();
                }
                isr.close();
                
                // A name that is not listed leaves the file untouched.
                if (!ignoredStuff.contains(fileDir.getName())) {
                	// name not in cvsignore, done
                    return;
                }
                // ArrayList.remove(Object) drops only the first matching line, so a duplicated
                // name stays listed once.
                ignoredStuff.remove(fileDir.getName());
                    FileWriter fw = new FileWriter(ignoreFile);
	                for (int i=0; i<ignoredStuff.size(); i++) {
                        fw.write((String)ignoredStuff.get(i));
                        fw.write("\n");
                    }
                    fw.close();
                }
		} catch (IOException ioex) {
		    ioex.printStackTrace();
		}
	}
    
    /**
     * Removes the selected file/directory from an existing .cvsignore file.
     * If there is no .cvsignore file yet, one is created holding the name.
     * @param fileDir  the file or directory
     */
    public void acceptFileOrDirectory(File fileDir) {
        File ignoreFile = new File(fileDir.getParentFile(), ".cvsignore");
        
        try {
	        if (!ignoreFile.exists()) {
                // With no .cvsignore present, the name is written into a new file, so it ends up
                // listed rather than unlisted.
                FileWriter fileout = new FileWriter(ignoreFile);
                fileout.write(fileDir.getName());
                fileout.close();
            } else {
                ArrayList ignoredStuff = new ArrayList();
                InputStreamReader isr = new FileReader(ignoreFile);
                LineNumberReader lnr = new LineNumberReader(isr);
                String line = lnr.readLine();
                while (line != null) {
                    // Unlike the other two methods, blank lines are kept here, so a rewrite
                    // preserves them.
                    ignoredStuff.add(line);
                    line = lnr.readLine();
                }
                isr.close();
                
                if (ignoredStuff.contains(fileDir.getName())) {
					ignoredStuff.remove( fileDir.getName() );
                    FileWriter fw = new FileWriter(ignoreFile);
	                for (int i=0; i<ignoredStuff.size(); i++) {
                        fw.write((String)ignoredStuff.get(i));
                        fw.write("\n");
                    }
                    fw.close();
                }
		    }
		} catch (IOException ioex) {
		    ioex.printStackTrace();
		}
	}
	
	/**
	 * Removes each item from its parent's .cvsignore and collects every distinct .cvsignore once.
	 * It adds the project file on request and commits everything in one call, even if no file
	 * changed.
	 */
	public void removeFromIgnoreList(Url[] urls, boolean removeProjectFile) {
	   ArrayList files = new ArrayList();
	   for (int i=0; i<urls.length; i++) {
			dontIgnoreFileOrDirectory(urls[i].getFileObject());		   
			File dotcvs = new File(urls[i].getFileObject().getParentFile(), ".cvsignore");
			if(!files.contains(dotcvs)) {
				files.add(dotcvs);
			}
		}
		if (removeProjectFile) {
			files.add(browser.getActiveProject().getUrl().getFileObject());
        }
	    
		Url[] filesToAdd = new Url[files.size()];
	    for(int i = 0; i < filesToAdd.length; i++)
	    	filesToAdd[i] = new Url((File)files.get(i));
		if (filesToAdd.length > 0)
			commit(filesToAdd, ResourceStrings.getMessage(178));
	    
	}
		
    /**
     * Adds each item to its parent's .cvsignore. Any collected file not yet under CVS is added
     * first (add commits it), and then every collected file is committed together.
     */
    public void addToIgnoreList(Url[] urls, boolean addProjectFile) {
	    ArrayList files = new ArrayList();
	    for (int i=0; i<urls.length; i++) {
			ignoreFileOrDirectory(urls[i].getFileObject());		   
			File dotcvs = new File(urls[i].getFileObject().getParentFile(), ".cvsignore");
			if(!files.contains(dotcvs))
				files.add(dotcvs);
		}
	    if (addProjectFile) {
			files.add(browser.getActiveProject().getUrl().getFileObject());
        }
		Url[] filesToAdd = new Url[files.size()];
	    for(int i = 0; i < filesToAdd.length; i++) {
			filesToAdd[i] = new Url((File)files.get(i));
			if(!CVSUtils.isFileUnderCVS(filesToAdd[i]))
				add(filesToAdd[i], ResourceStrings.getMessage(174));
	    }
		if (filesToAdd.length > 0)
			commit(filesToAdd, ResourceStrings.getMessage(177));
	}

    /**
     * True when at least one source path exists on disk. The loop checks all of them without
     * stopping early.
     */
    private boolean hasExistingSourcePath(JBProject project) {
        Url[] sourcePaths = project.getPaths().getSourcePath();
        boolean existingSourceFolder = false;
        for (int i=0; i<sourcePaths.length; i++) {
            if (sourcePaths[i].getFileObject().exists()) {
                existingSourceFolder = true;
            }
        }
        return existingSourceFolder;
    }

    private byte[] readLocalOverrideBytes(File projectFile) {
        FileInputStream fis;
        byte[] content = null;
        try {
            // The override file is the project file's path with ".local" added. For example,
            // app.jpx gives app.jpx.local.
            File localOverride = new File(projectFile + ".local");
            if (localOverride.exists()) {
                fis = new FileInputStream(localOverride);
                // The buffer size comes from available(), and the content is filled by a single
                // read. A missing file or an IO error gives null.
                content = new byte[fis.available()];
                fis.read(content);
                fis.close();
            }
        }
        // silently fail, we can carry on.
        catch (IOException x) {
        }
        return content;
    }


    private byte[] readFileBytesIfExists(String fileName) throws VCSProjectException {
        FileInputStream fis;
        byte[] content = null;
        try {
            // A missing file gives null. A read failure becomes a VCSProjectException naming the
            // file.
            if (new File(fileName).exists()) {
                fis = new FileInputStream(fileName);
                content = new byte[fis.available()];
                fis.read(content);
                fis.close();
            }
        }
        catch (Exception x) {
            x.printStackTrace();
            throw new VCSProjectException(Strings.format(ResourceStrings.getMessage(149), fileName));
        }
        return content;
    }
    
    private byte[] readFileBytes(File file) throws VCSProjectException {
        FileInputStream fis = null;
        byte[] content = null;
        try {
            // The file must exist. Any failure becomes a VCSProjectException naming it.
            fis = new FileInputStream(file);
            content = new byte[fis.available()];
            fis.read(content);
            fis.close();
        }
        catch(Exception e) {
        	e.printStackTrace();
        	throw new VCSProjectException(Strings.format(ResourceStrings.getMessage(149), file));
        }
        return content;
    }
    
    /**
     * A save failure is ignored, so the caller goes on with whatever is on disk.
     */
    private void saveProject(Project project) {
        try {
            project.save();
        }
        // quiet fail, we can carry on...
        catch (IOException x) {
        }
    }
    
    /**
     * A close failure is ignored.
     */
    private void closeProject(Browser browser, Project project) {
        try {
            browser.closeProject(project);
        }
        // quiet fail, we know we can carry on with this project.
        catch (Exception x) {
        }
    }

    private void writeFileBytes(String fileName, byte[] content) throws VCSProjectException {
        FileOutputStream fos;
        try {
            // Overwrites the file. A failure becomes a VCSProjectException naming the file.
            fos = new FileOutputStream(fileName);
            fos.write(content);
            fos.close();
        }
        catch (Exception x) {
            x.printStackTrace();
            throw new VCSProjectException(Strings.format(ResourceStrings.getMessage(151), fileName));
        }
    }

	/**
	 * Moves each item back from the temporary folder, found by its path relative to the target
	 * folder. For example, with target /w/app and temporary folder /w/app.precvs,
	 * /w/app.precvs/lib is renamed to /w/app/lib. A failed rename shows an error dialog and the
	 * loop goes on.
	 */
	private void moveFilesToTarget(File tempCheckoutFolder, File[] targetFolders) {
	    File targetParentPath = projectState.getTargetDirectoryFileObject();
	    for (int i = 0; i < targetFolders.length; i++) {
	        String extractPath = getRelativePath(targetParentPath, targetFolders[i]);
	        // extractPath now contains the relative path from the root.
	        // Make a file out of the tempCheckoutFolder and whatever's in extractPath.
	        File pathToExcluded = new File( tempCheckoutFolder.getAbsolutePath() +
	        		File.separatorChar +
		    		extractPath);
	        boolean renameSucceeded = pathToExcluded.renameTo(targetFolders[i]);
	        if (!renameSucceeded) {
		    	JOptionPane.showMessageDialog(browser, ResourceStrings.getMessage(79),
		    			ResourceStrings.getMessage(76),
		    			JOptionPane.ERROR_MESSAGE);	
    		}
    	}
	}	
	
	/**
	 * A plain string-prefix test on absolute paths, with one leading separator stripped. For
	 * example, base /w/app and /w/app/lib/x give "lib/x", and a path outside the base gives "".
	 */
	private String getRelativePath(File base, File derived) {
		    String basepath = base.getAbsolutePath();
		    String derivedpath = derived.getAbsolutePath();
		    if (derivedpath.startsWith(basepath)) {
			    String diffpath = derivedpath.substring(basepath.length());
			    if (diffpath.charAt(0) == File.separatorChar) {
			    	diffpath = diffpath.substring(1);
			    }
			    return diffpath;
		    } else {
			    return "";
		    }
	}
	

	
	private void setUpOpenedProject(final Url url, Project activeProject, boolean openNow) {
	    // Opens the project later on the event thread and records CVS
	    // as its version control system.

	    final File targetDirectoryFileObject = projectState.getTargetDirectoryFileObject();
	    // Everything runs later on the event thread, after the caller has returned.
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            try {
                    CVSOperation.this.browser.doOpen(url,
                            CVSOperation.this.browser.getProjectView().getActiveProject(), false);
                    JBProject newProject = (JBProject) Project.getProject(url);
                    // Set default paths only when the project file
                    // was not part of the checkout.
                    if (!openNow) {
                        // A PathSet built from the project's folder supplies the source and doc
                        // paths. Output, backup and working folders are set under the target
                        // folder, as "classes", "bak" and the folder itself.
                        PathSet sourceSet = new PathSet("");
                        sourceSet.addEntries(newProject.getUrl().getParent());
                        newProject.getPaths().setSourcePath(sourceSet.getSourcePath());
                        newProject.getPaths().setDocPath(sourceSet.getDocPath());
                        newProject.getPaths().setOutPath(new Url(
								new File(targetDirectoryFileObject, "classes")));

                        newProject.getPaths().setBakPath(new Url(
                                new File(targetDirectoryFileObject, "bak")));
                        
                        newProject.getPaths().setWorkingDirectory(new Url(targetDirectoryFileObject));
					}
                    // Marks the project as using CVS, binds and writes the project state, saves
                    // the project and refreshes the tree. Errors are printed.
                    newProject.setAutoProperty("team", "ActiveVCS", "CVS");
                    projectState.setProject(newProject);
                    projectState.writeProperties();
                    newProject.save();
                    CVSOperation.this.browser.getProjectView().refreshTree();
		        }
        	    catch (Exception x) {
        	        x.printStackTrace();
        	    }
            
            }
        });
	}	

	/**
     * Moves the imported project folder aside, checks the module out in its
     * place and moves the excluded files and folders back.
	 * @exception VCSProjectException thrown if an exception occurs during this operation.
     */
    public void checkoutProjectAfterImport(RunnerListener listener) throws VCSProjectException {
	    File currentProject = browser.getActiveProject().getUrl().getFileObject();
	    
	    // We always check out from the parent folder of the
	    // currentProject, so that, no matter what we would
	    // like to give the new folder, we can rename
	    // without fear.
	    File root = currentProject.getParentFile();

        // Uses the same local-repository check as importModule: results 0 and 2 abort.
        if(projectState.getAccessMethod().equals("local")) {
        	int status = CVSUtils.checkLocalRepositoryInfo(projectState.getCVSRoot());
        	switch(status) {
	        	case 0:	{
	        		String ex = Strings.format(ResourceStrings.getMessage(42) + 
						ResourceStrings.getMessage(43) + 
						ResourceStrings.getMessage(44), projectState.getRepository());
					throw new VCSProjectException(ex);
	        	}
	        	case 2:	{
	        		String ex = Strings.format(ResourceStrings.getMessage(45) + 
						ResourceStrings.getMessage(43) + 
						ResourceStrings.getMessage(44), projectState.getRepository());
					throw new VCSProjectException(ex);
	        	}
	        	default:	{
	        		break;
	        	}
        	}
        	        	
        }
        
	    String jprName = currentProject.getAbsolutePath();
        String htmlName = jprName.substring(0, jprName.lastIndexOf('.')) + ".html";
	    Project projectInMemory = browser.getActiveProject();
	    byte[] localBytes = null;
	    byte[] jpr = null;
	    byte[] html = null;
	            
	    Url outPath = ((JBProject)projectInMemory).getPaths().getOutPath();
	    Url bakPath = ((JBProject)projectInMemory).getPaths().getBakPath();
	    
	    // Save the project so we're not blowing away anything.
	    saveProject(projectInMemory);
        if (Runner.isMessageViewEnabled()) {
            ConsoleView cv = new ConsoleView(ResourceStrings.getMessage(39));
            cv.addMessage(Strings.format(ResourceStrings.getMessage(34), currentProject.getParent()));
        }

        // Before we check out the project, get the current project into memory.
	    String projectName = currentProject.getParentFile().getName();
        // Reads the .local override and, for .jpr projects, the project file and its optional html
        // file into memory. A missing .jpr file throws here.
        localBytes = readLocalOverrideBytes(currentProject);
        if (jprName.endsWith(".jpr")) {
            jpr = readFileBytes(currentProject);
            html = readFileBytesIfExists(htmlName);
		}
	    saveProject(projectInMemory);

        // Close this project in memory.
        closeProject(browser, projectInMemory);

	    // A sibling folder named after the original plus ".precvs". For example, /w/app becomes
	    // /w/app.precvs. A failed rename throws before anything is checked out.
	    File tempNamedFolder = new File(root.getAbsolutePath() + ".precvs");
        //Move project from "name" to "name.precvs"
        if (!root.renameTo( tempNamedFolder )) {
            throw new VCSProjectException(Strings.format(ResourceStrings.getMessage(155),
                    root.getAbsolutePath(), tempNamedFolder.getAbsolutePath()));
        }
        
        // Runs from the original folder's parent with -d set to the original folder name, so the
        // checkout recreates the folder in place, with compression level 3.
        String args = "-d " + projectState.getCVSRoot().getCVSRootString() +
                      " -z3 co -d \"" + projectName + "\" " + projectState.getModule();
        final Runner r = new CVSCommand();
		if(listener != null)
			r.setListener(listener);
        CVSUtils.setRunOptions(r, root.getParentFile(), projectState.getCVSRoot());
        r.run(args);
	    // On failure the original folder is recreated and each top-level entry is moved back.
	    // Individual move failures are ignored before the exception is thrown.
	    if (r.getExitCode() != 0) {
	        // the cvs checkout failed; move the original files back.
            root.mkdir();
            File[] preCVSContents = tempNamedFolder.listFiles();
        	for (int i=0; i<preCVSContents.length; i++) {
        	    try {
                    preCVSContents[i].renameTo(new File(root, preCVSContents[i].getName()));
        	    }
        	    catch (Exception x) {
        	        
        	    }
        	}
	        throw new VCSProjectException(Strings.format(ResourceStrings.getMessage(153),
                projectState.getModule()));
	    }        
	    
	    // Move excluded file and folders back into their old locations
	    // from name.precvs to name.
	    
	    File[] excludeFolders  = projectState.getExcludeDirs();
	    File[] excludeFiles = projectState.getExcludeFiles();
	    
	    // Only excluded folders and files are moved back; everything else stays in the .precvs
	    // folder.
	    moveFilesToTarget(tempNamedFolder, excludeFolders);
		moveFilesToTarget(tempNamedFolder, excludeFiles);
	
		// Reopens the project with openNow true, so the default paths are not applied.
		setUpOpenedProject(projectInMemory.getUrl(), projectInMemory,true);
		
		// Add all excluded dirs to cvsignore list
		File[] excludeDirs = projectState.getExcludeDirs();
	    Url[] excludeDirsUrls = new Url[excludeDirs.length];
	    for (int i=0; i<excludeDirs.length; i++)
	    	excludeDirsUrls[i] = new Url(excludeDirs[i]);
		// Lists the excluded folders in .cvsignore and commits those files.
		addToIgnoreList(excludeDirsUrls, false);
        
        // Finally, set the project state.
        projectState.writeProperties();
	}
	
	
	/**
	 * Checks out a project from a cvs repository.
	 * @param listener  receives the output of the checkout, may be null
	 * @param branch  the branch to check out; empty or the main branch for the trunk
	 * @param parent  the parent component of the project selection dialog
	 * @throws VCSProjectException
	 */
	public void checkoutProject(RunnerListener listener, String branch, Component parent) throws VCSProjectException {
		
		// File.delete removes only a file or an empty folder, so an existing non-empty target is
		// left in place.
		if(projectState.getTargetDirectoryFileObject().exists())
			projectState.getTargetDirectoryFileObject().delete();
		// The checkout folder is named after the target's last path part and created in the
		// target's parent.
		String localProjectName = projectState.getTargetDirectoryFileObject().getName();
		StringBuffer argBuffer = new StringBuffer();
		argBuffer.append("-q -d " + projectState.getCVSRoot().getCVSRootString() +
                        " -z3 checkout");
		 		
        // branch checkouts
        if (!branch.equals("") && !branch.equals(CVS.MAIN_BRANCH)) {
                argBuffer.append(" -r " + branch);
            }

        // -P removes empty directories from the checkout
		argBuffer.append(" -Pd \"" + localProjectName + "\" " + projectState.getModule());
		Runner r = new CVSCommand();
        // Turns the console message view off for all runners, not only this one.
        Runner.setMessageViewEnabled(false);
		// A listener receives the output, and storage is enabled only in that case. The stdout
		// read later by findCheckedOutProjects comes from this runner.
		if(listener != null) {
			r.setListener(listener);
			r.setStorageEnabled(true);
		}		
		CVSUtils.setRunOptions(r, projectState.getTargetDirectoryFileObject().getParentFile(),
				projectState.getCVSRoot());
		r.run(argBuffer.toString());
		// On failure the message gives the exit code, then the stdout lines under one heading and
		// the stderr lines under another, formatted with the module name.
		if (r.getExitCode() != 0) {
			StringBuffer err = new StringBuffer(ResourceStrings.getMessage(41));
			err.append("" + r.getExitCode() + "\n");
			boolean firstLine = true;
			for (Iterator i = r.getStdout().iterator(); i.hasNext();) {
				if (firstLine) {
					err.append(ResourceStrings.getMessage(202));
					firstLine = false;
				}
				String line = (String) i.next();
				err.append(line + "\n");
			}
			firstLine = true;
			for (Iterator i = r.getStderr().iterator(); i.hasNext();) {
				if (firstLine) {
					err.append(ResourceStrings.getMessage(160));
					firstLine = false;
				}
				String line = (String) i.next();
				err.append(line + "\n");
			}
			String labelLookupError = 	ResourceStrings.getMessage(154) + err.toString();
            labelLookupError.replace('\'', ' ');
            labelLookupError.replace('"', ' ');
            labelLookupError.replace('{', '[');
            labelLookupError.replace('}', ']');
			String ex = Strings.format(labelLookupError, projectState.getModule());
			throw new VCSProjectException(ex);
		}

		// this is the fresh local copy of the module directory
		File localModuleCopy = projectState.getTargetDirectoryFileObject();
		
		// Looks for project files checked out directly into the target folder. One found is opened
		// straight away; several lead to a chooser dialog; none leads to a default project name.
		Url[] newProjects = findCheckedOutProjects(r.getStdout(), projectState.getTargetDirectoryFileObject());
		if (newProjects != null) {
			if (newProjects.length == 1) {
				setUpOpenedProject(newProjects[0], null, true);
			} else {
				JPanel p = new JPanel();
				JLabel lbl = new JLabel(ResourceStrings.getMessage(240));
				JButton select = new JButton(ResourceStrings.getMessage(200));
				JComboBox c = new JComboBox();
				c.setEditable(false);

				JLabel text = new JLabel();
    			text.setText(ResourceStrings.getMessage(211));
				
				for (int i=0; i<newProjects.length; i++) 
					c.addItem(newProjects[i].getFileObject().getName());
				
				p.setLayout(new GridBagLayout());
				p.add(text, new GridBagConstraints(0, 0, 2, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
														new Insets(4, 4, 8, 4), 0, 0));
				p.add(lbl, new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
														new Insets(4, 4, 0, 0), 0, 0));
				p.add(c, new GridBagConstraints(1, 1, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
														new Insets(4, 1, 0, 4), 0, 0));
				final Component panel = p;
				final JComboBox combo = c;
				final Url[] choices = newProjects;
             	SwingUtilities.invokeLater(new Runnable() {
                	public void run() {
                        DefaultDialog.showSimpleModalDialog(parent,
								    	ResourceStrings.getMessage(194),
				    					((JPanel)panel),
						    			null);
                        
                		// The combo items were added in the same order as choices, so the selected
                		// index picks the matching url once the modal dialog closes.
                		openProject(CVSOperation.this, choices[combo.getSelectedIndex()], null, true);
                	}
                });
			}
		} else {
            File lastFolder = projectState.getTargetDirectoryFileObject();
            // I need a fully valid name for my new project.
            String file;
            // For example, target /w/app gives /w/app/app.jpx. That project is set up with default
            // paths, and the exception that follows still reports that no project file was found.
            file = lastFolder.getName() + ".jpx";
	        File newJpx = new File(lastFolder, file);
			Url newJpxUrl = new Url(newJpx);
			setUpOpenedProject(newJpxUrl, null, false);
			
            String msg = Strings.format(ResourceStrings.getMessage(216), file);
            throw new VCSProjectException(msg);
	    }
	}
	
	public void checkoutProject() throws VCSProjectException {
		checkoutProject(null, "", null);
	}
	
    public CVSOperation(Browser browser, CVSProjectState projectState) {
        // Replaces the static message view shared by all instances.
        messageView = browser.getMessageView();
        this.browser = browser;
        this.projectState = projectState;
    }

    /**
     * Status values returned by getStatus; callers compare against these numbers.
     */
    public static final int CHANGES_CONFLICT_WITH_REPOSITORY = 8;
    public static final int LOCALLY_AND_REPOSITORY_CHANGED = 7;
    public static final int NOT_UNDER_CVS = 6;
    public static final int NA = 5;
    public static final int UNCHANGED = 4;
    public static final int REMOVED = 3;
    public static final int REPOSITORY_CHANGED = 2;
    public static final int LOCALLY_CHANGED = 1;
    
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_ZERO = 0;
    
    /**
     * Source of the CVS root, module, branch, exclude lists and target folder. After a checkout it
     * is bound to the opened project and written out.
     */
    private CVSProjectState projectState;
    
    public CVSOperation(Browser browser) {
        // Wraps the browser's active project, which must be a JBProject, in a new project state.
        this(browser, new CVSProjectState((JBProject) browser.getActiveProject()));
    }
    
    /**
     * The updates tab that update and updateProject clear before each run and fill with
     * FileUpdatedMessage entries.
     */
    public static final MessageCategory CVS_UPDATES_MESSAGE_CATEGORY = new MessageCategory(ResourceStrings.getMessage(74));
    /**
     * Filled on first use by FileUpdatedMessage and then reused for every later lookup.
     */
    static Class textNodeViewerClass;
	public static MessageView messageView = null;

	/**
	 * An entry in the updates tab that can open the updated file. The node is looked up once, at
	 * construction. Entries for removed files are built as not openable and ignore clicks.
	 */
	public static class FileUpdatedMessage extends Message {
		private boolean openable;
		private FileNode node;
		private String messageText;
		
		public FileUpdatedMessage(Project project, Url url, String msg, boolean o) {
			super();
			messageText = msg;
			openable = o;
			node = project.getNode(url);
			setText(msg);
			setIcon(VCSIcons.VCS_UPDATE);
			if (openable) {
				setToolTipText(ResourceStrings.getMessage(88));
			}
		}
	
		/**
		 * Activating the entry focuses the file's text view.
		 */
		public void messageAction(Browser browser) {
			if (openable) {
				showInBrowser(browser, true);
			}
		}
		
		/**
		 * Selecting the entry shows the file without moving focus, and only if it is already open.
		 */
		public void selectAction(Browser browser) {
			if (openable) {
				showInBrowser(browser, false);
			}
		}
		
		private void showInBrowser(Browser browser, boolean setFocus) {
			try {
				// If the file is already open, or we want to focus on it,
				// activate it.
				if (setFocus || browser.isOpenNode(node)) {
					browser.setActiveNode(node, setFocus);
					// Loads the text viewer class by name on first use and keeps it in the static
					// field.
					AbstractTextNodeViewer viewer = (TextNodeViewer) browser.getViewerOfType(node, textNodeViewerClass == null ? (textNodeViewerClass = loadClass(
							"com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
					browser.setActiveViewer(node, viewer, setFocus);
					// The viewer can be null when the node has no text view, in which case no
					// editor is touched.
					if (viewer != null) {
						JComponent editor = viewer.getEditor();
						if (setFocus) {
							editor.requestFocus();
						}
					}
				}
			} catch (Exception x) {
			x.printStackTrace();
		}
	}
	
	}
		
	static Class loadClass(String name) {
		try {
			// A missing class is rethrown as NoClassDefFoundError.
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	static Browser getBrowser(CVSOperation operation) {
		return operation.browser;
	}
	
	/**
	 * Lets the runnable in checkoutProject reach the private setup method once the user picks a
	 * project.
	 */
	static void openProject(CVSOperation operation, Url url, Project activeProject, boolean openNow) {
		operation.setUpOpenedProject(url, activeProject, openNow);
	}
		
	static CVSProjectState getProjectState(CVSOperation operation) {
		return operation.projectState;
	}
}
