package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.ProjectFileMerger;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.vfs.Url;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Wraps the VSS command line tool for status, history, check in/out, add, delete and project
 * placement. Every command runs in a fresh Runner that first gets the login and prompt settings
 * from setEnvironmentVars.
 */
public class VSSOperation {

	/**
	 * The status cache maps url.toString() to an Integer status code. It is shared by all
	 * instances and is dropped once it is older than one second.
	 */
	private static HashMap statusCache = new HashMap();
	private static Date lastStatusCheck;

	/**
	 * This is read once when the class loads, so later changes to the setting are not seen by this
	 * class.
	 */
	private static boolean showConsole = VSS.showVSSConsole.getBoolean();

	private static long lastUsersFileCheck = 0;

	/**
	 * Removes the settings that would make the VSS command line prompt from the user's ini file.
	 */
	private void cleanUserFile()
	{
		// Only run this at most every minute
		if (System.currentTimeMillis() - lastUsersFileCheck < 60*1000) {
			return;
		}
		// The return value is not used.
		projectState.getVSSTargetDir();

		lastUsersFileCheck = System.currentTimeMillis();

		String vssuser = projectState.getVSSUsername();

		File users_file = new File(projectState.getVSSDatabaseDir(), "users.txt");
		if (users_file.exists()) {

			// Look for the line in the file corresponding to the current user
			InputStreamReader fis = null;
			try {
				fis = new FileReader(users_file);
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				return;
			}
			LineNumberReader bufr = new LineNumberReader(fis);
			File user_file = null;

			try {
				String line = bufr.readLine();
				while (line != null) {
					// The match is a case-insensitive substring test, so the first line containing
					// the user name wins. For example, user "bob" also matches a line for "bobby"
					// if that line comes first.
					if (line.toLowerCase().indexOf(vssuser.toLowerCase()) != -1) {
						// Everything after the first '=' is taken as the ini file name. A line
						// without '=' gives indexOf -1, so the whole line is used.
						String ininame = line.substring(line.indexOf('=')+1).trim();
						user_file = new File(projectState.getVSSDatabaseDir() + "\\" + ininame);
						break;
					}
					line = bufr.readLine();
				}

				fis.close();

				if (user_file == null) {
					System.out.println(projectState.getVSSUsername()+" not found in VSS user.txt file.");
					return;
				}
				else if (!user_file.exists()) {
					System.out.println(user_file.getAbsolutePath() +" does not exist.");
					return;
				}

				StringBuffer newfile = new StringBuffer();
				boolean change = false;

				InputStreamReader ini_fis = new FileReader(user_file);
				LineNumberReader ini_bufr = new LineNumberReader(ini_fis);

				line = ini_bufr.readLine();
				while (line != null) {

					// Lines starting with these keys are dropped from the user's ini file, because
					// setEnvironmentVars supplies the same settings. The prefix test also drops
					// any other key that begins the same way.
					if (line.toLowerCase().startsWith("editor") ||
							line.toLowerCase().startsWith("comment_editor") ||
							line.toLowerCase().startsWith("comment_editor_prompt") ||
							line.toLowerCase().startsWith("checkout_comment") ||
							line.toLowerCase().startsWith("update_no_change") ||
							line.toLowerCase().startsWith("skip_pcheckout") ||
							line.toLowerCase().startsWith("keep_checkedout") ||
							line.toLowerCase().startsWith("force_dir") ||
							line.toLowerCase().startsWith("force_prj") ||
							line.toLowerCase().startsWith("recursive") ||
							line.toLowerCase().startsWith("reuse_comment")) {

						change = true;
					}
					else {
						newfile.append(line).append('\n');
					}
					line = ini_bufr.readLine();
				}

				ini_fis.close();

				// The file is rewritten only when a line was removed, so an already clean file
				// keeps its timestamp.
				if (change) {
					FileWriter ini_fos = new FileWriter(user_file);
					ini_fos.write(newfile.toString());
					ini_fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("user.txt file not found in "+projectState.getVSSDatabaseDir());
		}
	}

	/**
	 * Sets the login variables and the variables that suppress interactive prompts. This must run
	 * before every command, since each Runner starts with its own environment.
	 */
	public void setEnvironmentVars(Runner runner) {
		String ssdir = projectState.getVSSDatabaseDir();
		String ssuser = projectState.getVSSUsername();
		String pwd = projectState.getVSSPassword();

		runner.setEnvironmentVariable("ssdir", ssdir);
		runner.setEnvironmentVariable("ssuser", ssuser);
		runner.setEnvironmentVariable("sspwd", pwd);

		runner.setEnvironmentVariable("Comment_Editor", "");
		runner.setEnvironmentVariable("Editor", "");
		runner.setEnvironmentVariable("Skip_PCheckout", "Yes");
		runner.setEnvironmentVariable("Comment_Editor_Prompt", "No");
		runner.setEnvironmentVariable("Checkout_Comment", "-");
		runner.setEnvironmentVariable("Update_No_Change", "Uncheckout");
		runner.setEnvironmentVariable("Keep_Checkedout", "No");
		runner.setEnvironmentVariable("Recursive", "No");
		runner.setEnvironmentVariable("Reuse_Comment", "No");

		// This can rewrite the user's ini file, at most once a minute across all instances.
		cleanUserFile();
	}

	public static final MessageCategory VSS_CONFLICTS_MESSAGE_CATEGORY = new MessageCategory(VSSMessages.getMessage(115));

	/**
	 * Saves the active node if it has been modified.
	 * @return false if the node could not be saved
	 */
	public boolean saveOpenFile() {
		// Only a FileNode active node is saved; any other node type is left alone.
		Object activeNode = Browser.getActiveBrowser().getActiveNode();
		FileNode node = activeNode instanceof FileNode ? (FileNode)activeNode : null;
		if (node != null) {
			if (node.isModified()) {
				try {
					node.save();
				} catch (Exception e) {
					Browser.getActiveBrowser().getStatusView().setText(
							Strings.format(VSSMessages.getMessage(35),
									node.getDisplayName(), e.getMessage()), Color.red);
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Check-in result codes returned by checkin(). Only CHECKIN_STATUS_FAILED counts as failure in
	 * postProject.
	 */
	public static final int CHECKIN_STATUS_HAND_EDIT_MERGES_CHECKED_IN = 5;
	public static final int CHECKIN_STATUS_MERGED_WO_CONFLICTS = 4;
	public static final int CHECKIN_STATUS_MERGED_WITH_CONFLICTS = 3;
	public static final int CHECKIN_STATUS_NO_NEW_VERSION = 2;
	public static final int CHECKIN_STATUS_FAILED = 1;
	public static final int CHECKIN_STATUS_SUCCESS  = 0;

    /**
     * Status codes returned by getStatus and stored in statusCache.
     */
    public static final int STATUS_CHECKED_OUT_WITH_EXCLUSIVE_LOCK = 5;
    public static final int STATUS_NOT_IN_VSS_PROJECT = 4;
    public static final int STATUS_NOT_CHECKED_OUT = 3;
    public static final int STATUS_CHECKED_OUT_BY_SOMEONE_ELSE = 2;
    public static final int STATUS_CHECKED_OUT_BY_ME = 1;
    public static final int STATUS_UNKNOWN = 0;  // If the status can't be determined.


	/**
	 * Holds the user name captured by the last getStatus call that found the file checked out by
	 * someone else. It is not reset on other results.
	 */
	private String personWithLock = "";

	/**
	 * Determines the VSS status of a file. Results are cached for a second.
	 * @return a status code indicating the VCS status of this file
	 */
	public int getStatus(Url url) {
		// The one-second window starts at the previous call, not at cache creation. Calls less
		// than a second apart therefore keep extending the same cache.
		Runner.setMessageViewEnabled(showConsole);
		if (lastStatusCheck == null) {
			lastStatusCheck = new Date();
			statusCache = new HashMap();
		} else {
			// A cache hit is only possible inside the window. After a second the whole map is
			// replaced.
			if ((new Date().getTime() - lastStatusCheck.getTime())  < 1000) {
				if (statusCache.containsKey(url.toString())) {
					return ((Integer) statusCache.get(url.toString())).intValue();
				}
			} else {
				// the cache is too old, start a new one
				statusCache = new HashMap();
			}
			lastStatusCheck = new Date();
		}

		if (!isLoginSettingsCorrect()) {
			// Failures are cached too, so a bad login is not checked again for each URL within the
			// window.
			statusCache.put(url.toString(), new Integer(STATUS_UNKNOWN));
			return STATUS_UNKNOWN;
		}

		try {
			boolean checkedOutByMe1 = true;
			boolean checkedOutBySomeoneElse1 = false;

			RE re = new RE(VSSUtils.getLocalizedString(browser, "RE_NoFilesCheckedOut"));
			// The file name is put into the regex without quoting. A '.' or other regex character
			// in the name is matched as a pattern character.
			RE re1 = new RE(url.getName() + VSSUtils.getLocalizedString(browser, "RE_CheckedOutBySomeoneElse"));

			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

			String projectname = VSSUtils.getModuleName();

			String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);

			// Status with -U lists only the current user's checkouts of this file.
			String command2 = qshell + " Status " + "\""+projectname+"/"+relpath+"\""+" -U";

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command2);

			// An exit code of 100 from Status is taken to mean the path is not in the VSS
			// database.
			if (runner.getExitCode() == 100) {
				// this file/project is not in vss!
				statusCache.put(url.toString(), new Integer(STATUS_NOT_IN_VSS_PROJECT));
				return STATUS_NOT_IN_VSS_PROJECT;
			}

			Iterator i = runner.getStdout().iterator();

			// Check the files checked out by me
			REMatch m;
			// Any line matching the "no files checked out" pattern clears the flag. If no such
			// line appears, the file is assumed checked out by the current user.
			while (i.hasNext()) {
				String line = (String)i.next();
				if ((m=re.getMatch(line)) != null) {
					checkedOutByMe1 = false;
				}
			}

			if (checkedOutByMe1) {
				statusCache.put(url.toString(), new Integer(STATUS_CHECKED_OUT_BY_ME));
				return STATUS_CHECKED_OUT_BY_ME;
			}

			// The compiled regex is discarded; this line only throws if the localized pattern is
			// invalid.
			new RE(VSSUtils.getLocalizedString(browser, "RE_NoCheckedOutFilesFound"));

			// Without -U, Status lists every user's checkouts of the file.
			String command3 = qshell + " Status " + "\""+projectname+"/"+relpath+"\"" ;

			runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command3);

			Iterator i2 = runner.getStdout().iterator();

			boolean isLocked = false;
			while (i2.hasNext()) {
				String line = (String)i2.next();
				if ((m=re1.getMatch(line)) != null) {
					// Once one matching line shows an exclusive checkout, isLocked stays true for
					// the rest of the output.
					if (line.indexOf(VSSUtils.getLocalizedString(browser, "ExclusiveCheckout")) != -1) {
						isLocked = true;
					}
					checkedOutBySomeoneElse1 = true;
					// Group 1 of the localized pattern is expected to hold the user name.
					personWithLock = m.toString(1);

					// Update the status bar whenever we get this status.
					if (isLocked) {
						Browser.getActiveBrowser().getStatusView().setText(Strings.format(VSSMessages.getMessage(44), url.getName(), personWithLock));
					} else {
						Browser.getActiveBrowser().getStatusView().setText(Strings.format(VSSMessages.getMessage(43), url.getName(), personWithLock));
					}
				}
			}

			if (checkedOutBySomeoneElse1) {
				if (isLocked) {
					statusCache.put(url.toString(), new Integer(STATUS_CHECKED_OUT_WITH_EXCLUSIVE_LOCK));
					return STATUS_CHECKED_OUT_WITH_EXCLUSIVE_LOCK;
				} else {
					statusCache.put(url.toString(), new Integer(STATUS_CHECKED_OUT_BY_SOMEONE_ELSE));
					return STATUS_CHECKED_OUT_BY_SOMEONE_ELSE;
				}
			}

			statusCache.put(url.toString(), new Integer(STATUS_NOT_CHECKED_OUT));
			// if we get here then nobody's checked out.
			return STATUS_NOT_CHECKED_OUT;
		} catch (REException e) {
			e.printStackTrace();
		}

		statusCache.put(url.toString(), new Integer(STATUS_UNKNOWN));
		return STATUS_UNKNOWN;
	}

	/**
	 * @return a list information about the status of the project checked out, and the files that were checked out.
	 */
	public VCSFileInfo[] getProjectStatus() {
		// The checkout list is built first because getDiffStatuses changes or removes entries in
		// it.
		VCSFileInfo[] checkedOuts = getCheckedOutFiles();
		return getDiffStatuses(checkedOuts);
	}

	/**
	 * VSS may report shortened file names, so a missing file with a long name is looked up
	 * among its siblings by prefix.
	 *
	 * @param f the file to resolve to an existing actual VSS checked out file.
	 * @return either the f passed in, or one with a longer name that starts with the name.
	 */
	private File resolveExistingFile(File f) {
		// Names shorter than 19 characters are returned as is. Only longer names can be shortened
		// by VSS and need the prefix lookup.
		if (f.getName().length() < 19) {
			return f;
		}
		if (f.exists()) {
			return f;
		} else {
			File parent = f.getParentFile();

			String tofind = f.getName();

			File[] files = parent.listFiles();
			if (files != null) {
				for (int i=0;i< files.length;i++)
				{
					// The first sibling in listFiles order whose name starts with the short name
					// is used. That order is not defined, so with several matches the result is
					// arbitrary.
					if (files[i].getName().startsWith(tofind)) {
						return files[i];
					}
				}
			}

			// if we don't find anything which matches starting like this
			// then just return the original file...
			return f;
		}
	}

	/**
	 * @return all checked out files.
	 */
	private VCSFileInfo[] getCheckedOutFiles() {
		Runner.setMessageViewEnabled(showConsole);
		if (!isLoginSettingsCorrect()) {
			return new VCSFileInfo[0];
		}

		try {
			RE re = new RE(VSSUtils.getLocalizedString(browser, "RE_NoFilesCheckedOut"));
			RE re1 = new RE(VSSUtils.getLocalizedString(browser, "RE_CurrentProject"));
			RE re2 = new RE(VSSUtils.getLocalizedString(browser, "RE_CheckedOut"));

			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

			VSSUtils.getModuleName();

			// -R recurses into subprojects, -U limits the list to the current user, and -I- would
			// suppress prompts. This variant passes -I.
			String command = qshell + " Status  -R -I -U \""+projectState.getVSSProjectName()+"\"";

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command);

			REMatch m;
			ListIterator i = runner.getStdout().listIterator();
			// The first pass only looks for the "none checked out" message and returns an empty
			// array if it is found.
			while (i.hasNext()) {
				String line = (String)i.next();
				if ((m=re.getMatch(line)) != null) {
					return new VCSFileInfo[0];
				}
			}

			Vector files = new Vector();

			String path_suffix = null;
			i = runner.getStdout().listIterator();
			while (i.hasNext()) {
				String line = (String)i.next();
				// "Current project" lines set the subdirectory suffix for the checked-out lines
				// that follow. Lines for a project outside the VSS project name leave the previous
				// suffix in place.
				if ((m=re1.getMatch(line)) != null) {
					String curproj = m.toString(1);
					if (curproj.startsWith(projectState.getVSSProjectName())) {
						path_suffix = curproj.substring(projectState.getVSSProjectName().length());
					}
				}
				if ((m=re2.getMatch(line)) != null) {
					String checkedout = m.toString(1);

					// Entries whose path contains a backslash are skipped.
					if (checkedout.indexOf('\\') != -1) {
						continue;
					}

					// The reported filename may be shorter than the actual one...
					File checkedout_file = new File(projectState.getVSSTargetDir()+path_suffix,
							checkedout);
					File res = resolveExistingFile(checkedout_file);
					// New checkouts start with VSSFileStatus(2). getDiffStatuses may later replace
					// or drop them.
					files.addElement(new VCSFileInfo(new Url(res), new VSSFileStatus(2)));
				}
			}
			VCSFileInfo checkedout_files[] = new VCSFileInfo[files.size()];
			files.copyInto(checkedout_files);

			return checkedout_files;
		} catch (REException e) {
			e.printStackTrace();
		}

		return new VCSFileInfo[0];
	}

	/**
	 * @return all files which have changed
	 */
	private VCSFileInfo[] getDiffStatuses(VCSFileInfo[] checkedOuts) {
		Runner.setMessageViewEnabled(showConsole);
		if (!isLoginSettingsCorrect()) {
			return new VCSFileInfo[0];
		}

		try {
			int state = 0;

			String diffdir = null;
			RE re = new RE(VSSUtils.getLocalizedString(browser, "RE_DiffAgainst"));
			RE re2 = new RE(VSSUtils.getLocalizedString(browser, "RE_SourceSafeDiffFromLocal"));
			RE re3 = new RE(VSSUtils.getLocalizedString(browser, "RE_LocalFilesNotInCurrentProj"));
			RE re4 = new RE(VSSUtils.getLocalizedString(browser, "RE_SourceSafeFilesNotFoundLocally"));
			// The number of words in the localized "diff against" text tells how many tokens to
			// skip before the directory name begins.
			int pieces = new StringTokenizer(VSSUtils.getLocalizedString(browser, "RE_DiffAgainst")).countTokens();

			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

			VSSUtils.getModuleName();

			// -R recurses and -B gives the brief form: only section headers and file names. The
			// project name is quoted.
			String command2 = qshell + " Diff  -R -B \"" + projectState.getVSSProjectName() + "\"";

			Runner runner2 = new Runner();
			setEnvironmentVars(runner2);
			File wrkdir = new File(projectState.getVSSTargetDir());
			runner2.setDirectory(wrkdir);
			runner2.run(command2);

			// Check which of this file has changed and which files are not found in vss
			REMatch m;
			ListIterator i = runner2.getStdout().listIterator();

			diffdir = null;
			boolean dirNext = false;
			Vector changes = new Vector();
			while (i.hasNext()) {
				String line = (String)i.next();
				// The line after a directory header continues the directory when VSS wrapped it.
				// The text is joined only if the path built so far does not exist yet.
				if (dirNext) {
					dirNext = false;
					if (line.trim().length() > 0) {
						if (!new File(diffdir).exists()) {
							diffdir+=" "+line;
						}
					}
				}

				if ((m=re.getMatch(line)) != null) {
					dirNext = true;
					// This marks the beginning of a new diff dir.
					// The directory may contain spaces, so we must recreate this.
					StringTokenizer st = new StringTokenizer(line);
					// Every token after the fixed prefix is rejoined with single spaces. Runs of
					// spaces in a directory name become one space.
					for (int j = 0; j < pieces; j++) {
						st.nextToken();
					}
					diffdir = "";
					boolean first = true;
					while (st.hasMoreTokens()) {
						if(!first)
							diffdir += " ";
						diffdir += st.nextToken();

						first = false;
					}
					continue;
				}
				if ((m=re2.getMatch(line)) != null) {
					// The following files differ from their SourceSafe copies.
					state = 3;
				}
				if ((m=re3.getMatch(line)) != null) {
					// The following local files are not in the SourceSafe project.
					state = 1;
				}
				if ((m=re4.getMatch(line)) != null) {
					// The following SourceSafe files are missing locally.
					state = 2;
				}
				// File entries are lines indented by two spaces. Several names on one line are
				// split on whitespace, so a file name containing a space is split apart.
				if (line.startsWith("  ") &&
						line.trim().length() > 1){
					StringTokenizer st = new StringTokenizer(line);

					while (st.hasMoreTokens()){
						String nextpath = st.nextToken();
						File f = resolveExistingFile(new File(diffdir, nextpath));
						switch (state) {
						case 1:
							// Local-only files whose names contain ".local" or end in "~" or
							// ".org" are not reported.
							if (f.getName().indexOf(".local") == -1 &&
									!f.getName().endsWith("~") &&
									!f.getName().endsWith(".org")) {
								changes.addElement(new VCSFileInfo(new Url(f), new VSSFileStatus(4)));
							}
							break;
						case 2:
							// Drop this file from the checked out list if it was reported there with status 3
							Vector tmpCheckedOuts = new Vector();
							Url fu = new Url(f);
							for (int m1=0;m1<checkedOuts.length;m1++) {
								// An entry is kept unless it is this file with status 3, so a
								// missing file is not reported twice.
								if (!checkedOuts[m1].getUrl().equals(fu) || checkedOuts[m1].getStatus().getStatus() != 3) {
									tmpCheckedOuts.addElement(checkedOuts[m1]);
								}
							}
							if (tmpCheckedOuts.size() < checkedOuts.length) {
								checkedOuts = (VCSFileInfo[]) tmpCheckedOuts.toArray(new VCSFileInfo[0]);
							}

							boolean inDeleteList = VCSDeleteNotifier.isInDeleteList(Browser.getActiveBrowser().getActiveProject(), fu);

							// Missing-locally files are tagged with whether the IDE already lists
							// them for deletion.
							changes.addElement(new VCSFileInfo(fu, new VSSFileStatus(5, inDeleteList)));
							break;
						case 3:
							boolean foundIt = false;
							for (int indexi=0;indexi<checkedOuts.length;indexi++) {
								// A differing file that is already in the checkout list is marked
								// status 2 in place instead of being added again.
								if (checkedOuts[indexi].getFile().getAbsolutePath().equals(f.getAbsolutePath())) {
									foundIt = true;
									checkedOuts[indexi].setStatus(new VSSFileStatus(2));
								}
							}
							if (!foundIt)	 {
								// project files are not reported
								if (!f.getName().endsWith(".jpx")) {
									changes.addElement(new VCSFileInfo(new Url(f), new VSSFileStatus(6)));
								}
							}
							break;
						}
					}
				}
			}

			// The result is the diff findings followed by the checkout entries, in that order.
			VCSFileInfo[] allChanges = new VCSFileInfo[changes.size()+checkedOuts.length];
			changes.copyInto(allChanges);
			System.arraycopy(checkedOuts, 0, allChanges, changes.size(), checkedOuts.length);

			// Mark files modified in VCS that are checked out by me.
			for (int z = 0; z < allChanges.length; z++) {
				// This calls getStatus, which runs VSS commands, for every entry modified in VCS.
				// The one-second cache only helps for entries processed close together.
				if (allChanges[z].getStatus().isModifiedInVCS() && getStatus(allChanges[z].getUrl()) == STATUS_CHECKED_OUT_BY_ME) {
					allChanges[z].setStatus(new VSSFileStatus(7));
				}
			}

			return allChanges;
		} catch (REException e) {
			e.printStackTrace();
		}

		return new VCSFileInfo[0];
	}

	/**
	 * @return the raw contents of the given revision, or null if they could not be read
	 */
	public byte[] getSource(Url url, RevisionInfo revInfo) {
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		String projectname = VSSUtils.getModuleName();
		String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);
		String command;
		String strRevNum = revInfo.getRevisionNumber().getRevisionString();
		// A single fixed temp file in the user's home directory is used, so concurrent calls would
		// overwrite each other.
		File tempFile = new File(System.getProperty("user.home"), "tempfile.vss");

		// Only a dot after the first character is cut. For example, "12.0" becomes "12", while
		// ".5" is left as is.
		if (strRevNum.indexOf('.') > 0) {
			// VSS versions are integers, so drop everything from the decimal point on.
			strRevNum = strRevNum.substring(0, strRevNum.indexOf('.'));
		}

		if (tempFile.exists()) {
			tempFile.delete();
		}

		if (isBinary(url)) {
			// If it's binary, then we need to use the get command to get the file contents
			// and then we need to read them into a stream!
			command = qshell + " get "+
			" -V"+strRevNum+ " -GL" + "\""+tempFile.getParentFile().getAbsolutePath()+"\" " +
			"\""+projectname+"/"+relpath+"\"";
			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.setDirectory(Browser.getActiveBrowser().getActiveProject().getUrl().getFileObject().getParentFile());
			runner.setReplacementMessage("File Contents");
			runner.run(command);

			// "get" writes under the file's own name into the temp file's directory, so the file
			// to read is redirected there. That file is deleted after reading.
			tempFile = new File(tempFile.getParentFile(), url.getName());
		} else {
			command = qshell + " view "+
				" -V"+strRevNum+ " -O" + "\"&"+tempFile.getAbsolutePath()+"\" " +
				"\""+projectname+"/"+relpath+"\"";
			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.setDirectory(Browser.getActiveBrowser().getActiveProject().getUrl().getFileObject().getParentFile());
			runner.setReplacementMessage("File Text");
			runner.run(command);
		}

		if (tempFile.exists()) {
			// Read the contents of the temp file.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				FileInputStream input = new FileInputStream(tempFile);
				int readCount = 0;
				int buffSize = 1024*4;
				byte[] buff = new byte[buffSize];
				while ((readCount = input.read(buff)) != -1) {
					bout.write(buff, 0, readCount);
				}
				input.close();

				tempFile.delete();
				return bout.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns null when the temp file was never produced or reading it failed.
		return null;
	}
	/**
	 * @param url the file to test
	 *
	 * @return whether or not this file is under version control
	 */
	public boolean isUnderVCS(Url url)
	{
		try {

			RE re = new RE(VSSUtils.getLocalizedString(browser, "RE_NotAnExistingFilenameOrProject"));

			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

			String projectname = VSSUtils.getModuleName();

			String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);

			String command = qshell + " Properties " + "\""+projectname+"/"+relpath+"\"";

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command);

			Iterator i = runner.getStdout().iterator();

			REMatch m;
			while (i.hasNext()){
				String line = (String)i.next();
				if ((m=re.getMatch(line)) != null) {
					return false;
				}
			}
		}
		catch (REException e) {
			e.printStackTrace();
		}

		// True unless the "not an existing filename or project" message appears, including when
		// the pattern fails to compile.
		return true;
	}

	public void createVSSProjectDirectory(String vssproject) {
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

		// The path is split on "/". The first segment keeps a trailing slash, so "$/a/b" builds
		// "$/", then "$/a", then "$/a/b", creating each level in turn.
		StringTokenizer st = new StringTokenizer(vssproject, "/");
		Vector paths = new Vector();
		while (st.hasMoreTokens()) {
			String nxt = st.nextToken();
			paths.addElement(nxt);
		}

		// Create the paths in the project one by one.
		String curpath = "";
		for (int i = 0; i < paths.size(); i++) {
			if (i == 0) {
				// When add() passes a quoted path, the quote characters stay in the first and last
				// segments.
				curpath = (String)paths.elementAt(i)+"/";
			} else if (i == 1) {
				curpath += (String)paths.elementAt(i);
			} else {
				curpath += "/" + (String)paths.elementAt(i);
			}

			String command = qshell + " Create -I- "+curpath;

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command);
		}
	}

	/**
	 * Undoes a checkout on the specified file
	 * @param url the file to undo the checkout for
	 * @param prompt whether or not to prompt
	 * @return whether or not the command succeeded
	 */
	public boolean undoCheckout(Url url, boolean prompt) {
		changeToParentProject(url);
		setWorkfold(url);
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

		VSSUtils.getModuleName();
		VCSUtils.getPathRelativeToProjectDirectory(browser, url);

		String command;
		Runner runner = new Runner();
		setEnvironmentVars(runner);

		if (prompt) {
			// With prompting, the localized "yes" is piped in to answer VSS's confirmation.
			command = qshell + " UndoCheckout -GTM "+"\""+url.getFileObject().getName()+"\"";
			runner.setInput(VSSUtils.getLocalizedString(browser, "ConfirmYes")+"\n");
		} else {
			command = qshell + " UndoCheckout -I- -GTM "+"\""+url.getFileObject().getName()+"\"";
		}
		runner.setDirectory(url.getFileObject().getParentFile());
		runner.run(command);

		// Always returns true; the exit code is not checked.
		return true;
	}

	public boolean pullProject() {
		try {
			Runner runner = new Runner();
			setEnvironmentVars(runner);

			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

			VSSUtils.getModuleName();
			Project project = browser.getActiveProject();

			Url url = project.getUrl();

			// The project is saved and its text captured before the file is replaced, so local
			// workspace settings can be merged back afterwards.
			project.save();
			TextFile fb = new TextFile(url);
			String updated = fb.getContents();

			// closing the project allows it to be overwritten.
			File projectFile = url.getFileObject();
			File bakfile = new File(projectFile.getAbsolutePath()+"bak");

			browser.getProjectView().closeProject(project);
			browser.closeNode(project);

			// move the old file to the bak
			projectFile.renameTo(bakfile);
			if (url.getFileObject().exists()) {
				url.getFileObject().delete();
			}

			String command = qshell + " Get -I- "+"\""+url.getName()+"\"" + " -W -GTM";

			runner.setDirectory(url.getFileObject().getParentFile());
			runner.run(command);

			if (runner.getExitCode() == 0) {
				// it was successful, so remove the old backup
				bakfile.delete();
			} else {
				// restore the old file from the backup
				projectFile.delete();
				bakfile.renameTo(projectFile);
			}

			// The same TextFile is read again so it picks up the repository version written by
			// Get.
			String contents = fb.getContents();
			ProjectFileMerger merger = new ProjectFileMerger(updated, contents);
			fb.setContents(merger.updateWorkspaceWithRepositorySettings());

			// Re-open the project
			SwingUtilities.invokeLater(new Runnable() {
				private final VSSOperation operation;
				private final Url targetUrl;
				{
					this.operation = VSSOperation.this;
					this.targetUrl = url;
				}

				public void run() {
					VSSOperation.getBrowser(operation).doOpen(targetUrl, Browser.getActiveBrowser().getProjectView().getActiveProject(), false);
				}
			});

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Checks out the project file, merges the workspace settings into it and checks it back in.
	 * @return whether or not the project was successfully posted.
	 */
	public boolean postProject(String comment) {
		try {
			Browser b = Browser.getActiveBrowser();
			Project project = b.getActiveProject();

			b.doSave(project);

			Url url = project.getUrl();
			File projectFile = url.getFileObject();
			TextFile fb = new TextFile(projectFile);
			String updated = fb.getContents();

			File bakfile = new File(projectFile.getAbsolutePath()+"bak");

			// move the old file to the bak
			url.getFileObject().renameTo(bakfile);
			if (url.getFileObject().exists()) {
				url.getFileObject().delete();
			}

			if (checkout(url)) {
				// Now get the updated file
				bakfile.delete();

				String contents = (new TextFile(projectFile)).getContents();
				ProjectFileMerger merger = new ProjectFileMerger(updated, contents);
				// The repository copy gets the workspace settings merged in and is checked in. The
				// local copy is then restored to its pre-post contents.
				fb.setContents(merger.updateRepositoryWithWorkspaceSettings());

				int status = checkin(url, comment, true, true);

				fb.setContents(updated);

				return (status != CHECKIN_STATUS_FAILED);
			} else {
				// restore the old file from the backup
				projectFile.delete();
				bakfile.renameTo(projectFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Checks out specified file
	 * @param url the file to check out
	 * @return whether or not the command succeeded
	 */
	public boolean checkout(Url url) {
		changeToParentProject(url);
		setWorkfold(url);

		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		VSSUtils.getModuleName();
		VCSUtils.getPathRelativeToProjectDirectory(browser, url);
		String command = qshell + " Checkout -GTM "+"\""+url.getFileObject().getName()+"\"";

		Runner runner = new Runner();
		setEnvironmentVars(runner);
		runner.setDirectory(url.getFileObject().getParentFile());
		Runner.setMessageViewEnabled(showConsole);
		// Two lines are fed in so a follow-up prompt after the first "yes" also gets an answer.
		runner.setInput(VSSUtils.getLocalizedString(browser, "ConfirmYes")+"\n\n");

		runner.run(command);
		return runner.getExitCode() == 0;
	}

    /**
	 * Prepares a comment to be fed to the VSS command line: every newline is preceded by a backslash so that it
	 * continues the comment instead of answering the next prompt.
	 * @param comment the comment text
	 * @return the comment ready to be used as input, ending with a newline
			 */
    private String formatComment(String comment) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<comment.length();i++) {
            char c = comment.charAt(i);
            if (c == '\n') {
                // A backslash is put before each newline so VSS keeps reading the comment instead
                // of treating the newline as the end of input. For example, "a\nb" becomes
                // "a\\\nb\n".
                buffer.append("\\\n");
            } else if (c == '<' || c == '>' ) {
                // these characters are dropped
            } else {
                buffer.append(comment.charAt(i));
            }
        }
        buffer.append('\n');
        return buffer.toString();
    }

	/**
	 * Checks the specified file back into your repository
	 * @param url the file to check in after you have finished modifying
	 * @param comment the comment to include with the check in
	 * @param prompt whether or not to prompt
	 * @param keepCheckedOut whether the file stays checked out
	 * @return one of the CHECKIN_STATUS_ codes
	 */
	public int checkin(Url url, String comment, boolean prompt, boolean keepCheckedOut) {
		saveOpenFile();
		// The revision count is taken before check-in. Success is judged by the count growing, not
		// by the exit code.
		int revisionsCount = getRevisions(url).size();

		changeToParentProject(url);
		setWorkfold(url);
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		VSSUtils.getModuleName();
		VCSUtils.getPathRelativeToProjectDirectory(browser, url);

		String command;

		Runner runner = new Runner();
		setEnvironmentVars(runner);
		if (prompt) {
			runner.setInput(VSSUtils.getLocalizedString(browser, "ConfirmYes")+"\n");
			if (keepCheckedOut) {
				command = qshell + " Checkin -W "+"\""+url.getFileObject().getName()+"\"";
			} else {
				command = qshell + " Checkin "+"\""+url.getFileObject().getName()+"\"";
			}
		} else {
			if (keepCheckedOut) {
				command = qshell + " Checkin -W -I- "+"\""+url.getFileObject().getName()+"\"";
			} else {
				command = qshell + " Checkin -I- "+"\""+url.getFileObject().getName()+"\"";
			}
		}
		runner.setDirectory(url.getFileObject().getParentFile());
		String yes = (VSSUtils.getLocalizedString(browser, "ConfirmYes"));
		String yes4 = yes+"\n"+yes+"\n"+yes+"\n";
		// This input replaces the single "yes" set in the prompt branch, so three confirmations
		// are always available.
		runner.setInput(yes4);

		runner.run(command);

		// Merge results are read from stderr only.
		Iterator i = runner.getStderr().listIterator();

		boolean containsConflicts = false;
		boolean mergedWithoutConflicts = false;
		boolean handEditedConflicts = false;
		while (i.hasNext()) {
			String line = (String)i.next();
			if (line.indexOf(VSSUtils.getLocalizedString(browser, "MergeOccurredWithConflicts")) != -1) {
				File f = url.getFileObject();
				if (VCSUtils.isFileType(f, "java")) {
					// report the conflicts in Java sources
					VCSUtils.fixConflictsForJavaSource(f, VSS_CONFLICTS_MESSAGE_CATEGORY);
				}

                containsConflicts = true;
            }
			if (line.indexOf(VSSUtils.getLocalizedString(browser, "MergeOccurredNoConflicts")) != -1) {
				mergedWithoutConflicts = true;
			}
			if (line.indexOf(VSSUtils.getLocalizedString(browser, "CheckedInHandEditedMerges")) != -1) {
				handEditedConflicts = true;
			}
		}

		// see if there are more revisions (which means that it was successfully checked in)
		if (getRevisions(url).size() > revisionsCount) {
			// The comment is attached afterwards with a separate Comment command, and only when a
			// new revision appeared.
			comment(url, comment);
			if (containsConflicts) {
				return CHECKIN_STATUS_MERGED_WITH_CONFLICTS;
			}
			if (mergedWithoutConflicts) {
				return CHECKIN_STATUS_MERGED_WO_CONFLICTS;
			}
			if (handEditedConflicts) {
				return CHECKIN_STATUS_HAND_EDIT_MERGES_CHECKED_IN;
			}
			return CHECKIN_STATUS_SUCCESS;
		} else {
			// A merge without a new revision still reports the merge status, not NO_NEW_VERSION.
			if (containsConflicts) {
				return CHECKIN_STATUS_MERGED_WITH_CONFLICTS;
			}
			if (mergedWithoutConflicts) {
				return CHECKIN_STATUS_MERGED_WO_CONFLICTS;
			}
			if (handEditedConflicts) {
				return CHECKIN_STATUS_HAND_EDIT_MERGES_CHECKED_IN;
			}
			return CHECKIN_STATUS_NO_NEW_VERSION;
		}
	}
	public int checkin(Url url, String comment, boolean prompt) {
		return checkin(url, comment, prompt, false);
	}
	/**
	 * Deletes the file from your repository.
	 * @param url the file to delete
	 * @param prompt whether or not to prompt
	 * @return whether or not the command succeeded
	 */
	public boolean delete(Url url, boolean prompt) {
		saveOpenFile();
		changeToParentProject(url);
		setWorkfold(url);
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

		String command;
		Runner runner = new Runner();
		setEnvironmentVars(runner);
		if (prompt) {
			runner.setInput(VSSUtils.getLocalizedString(browser, "ConfirmYes")+"\n\n");
			command = qshell + " delete "+"\""+url.getFileObject().getName()+"\"";
		} else {
			command = qshell + " delete -I- "+"\""+url.getFileObject().getName()+"\"";
		}
		runner.setDirectory(url.getFileObject().getParentFile());
		runner.run(command);

		// Always returns true; the exit code is not checked.
		return true;
	}
	/**
	 * Adds a comment for the specified file.
	 * @param url the file to apply the comment to
	 * @param comment the comment to apply
	 * @return whether or not the command succeeded
	 */
	public boolean comment(Url url, String comment) {
		changeToParentProject(url);
		setWorkfold(url);
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

		VSSUtils.getModuleName();

		String command;
		Runner runner = new Runner();
		setEnvironmentVars(runner);

		command = qshell + " Comment "+"\""+url.getFileObject().getName()+"\"";
		runner.setDirectory(url.getFileObject().getParentFile());
		// The comment is piped to the Comment command's prompt, so it must be formatted with
		// formatComment.
		runner.setInput(formatComment(comment));
		runner.run(command);

		return true;
	}

	/**
	 * Gets the current file from your repository
	 * @param url the file to get
	 * @return whether or not the command succeeded
	 */
	public boolean get(Url url) {
		VSSUtils.getModuleName();
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		VCSUtils.getPathRelativeToProjectDirectory(browser, url);
		changeToParentProject(url);
		setWorkfold(url);
		String command = qshell + " get -I- -GTM "+"\""+url.getFileObject().getName()+"\"";
		Runner runner = new Runner();
		setEnvironmentVars(runner);
		runner.setDirectory(url.getFileObject().getParentFile());
		runner.run(command);
		return true;
	}

	/**
	 * Adds the file to the repository, creating the VSS project directories it needs.
     * @param url the file to add
	 * @param comment the comment to apply, or null for none
	 * @return whether or not the command succeeded
			 */
    public boolean add(Url url, String comment) {
        String projectname = VSSUtils.getModuleName();
        String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

        String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);

        String reldir = "";

        // The VSS path of the file's directory is built in quotes, and every level of it is
        // created before the add.
        if (relpath.indexOf("/") != -1) {
            reldir = relpath.substring(0,relpath.lastIndexOf("/"));
            reldir = "\""+projectname+"/"+reldir+"\"";
        } else {
            reldir = "\""+projectname+"\"";
        }

        // Create the necessary directory structure.
        createVSSProjectDirectory(reldir);

        changeToParentProject(url);
        setWorkfold(url);
        String command = qshell + " add -I- "+"\""+url.getFileObject().getName()+"\"";

        Runner runner = new Runner();
        setEnvironmentVars(runner);
        runner.setDirectory(url.getFileObject().getParentFile());
        runner.run(command);

        if (runner.getExitCode() != 0) {
            return false;
        }
        if (comment != null) {
            // The result of the comment step becomes the result of add.
            return comment(url, comment);
        } else {
            return true;
        }

    }
    public boolean add(Url url) {
        return add(url, null);
    }

    public boolean addProjectLabel(String label, String comment) {
		Url url = Browser.getActiveBrowser().getActiveProject().getUrl();
		VSSUtils.getModuleName();
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

		changeToParentProject(url);
		setWorkfold(url);
		// The label is recursive over the current project, set by changeToParentProject from the
		// project file's directory.
		String command = qshell + " Label -C -L"+"\""+label+"\"";
		Runner runner = new Runner();
		setEnvironmentVars(runner);
		runner.setInput(formatComment(comment));
		runner.setDirectory(url.getFileObject().getParentFile());
		runner.run(command);
		return true;
	}

	public boolean retrieveVSSProject(RunnerListener listener, VSSProjectState projectState, Url targetUrl, String jbproj_filename, boolean includeSubdirs) {
		String projectname = projectState.getVSSProjectName();
		Runner runner = new Runner();
		setEnvironmentVars(runner);
		Runner.setMessageViewEnabled(showConsole);

		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		// CP sets the current VSS project. Workfold then maps it to the target directory before
		// Get * fetches the files into it.
		String command = qshell + " CP "+"\""+projectname+"\"";

		// Set the start project
		runner.setDirectory(targetUrl.getFileObject());
		runner.run(command);

		command = qshell + " Workfold "+"\""+projectname+"\" \""+targetUrl.getFileObject().getAbsolutePath()+"\"";
		runner.run(command);

		// Get all of the files.
		if (includeSubdirs) {
			command = qshell + " Get * -R -GTM";
		} else {
			command = qshell + " Get * -GTM";
		}

		runner.setInput(VSSUtils.getLocalizedString(browser, "ConfirmYes")+"\n");
		// The listener only sees output from the bulk Get and is cleared afterwards, so later
		// commands do not report to it.
		runner.setListener(listener);
		runner.run(command);
		runner.setListener(null);

		// Now get the project file writable.
		command = qshell + " Get -I- "+"\""+jbproj_filename+ "\"" + " -W -GTM";
		runner.run(command);

		JBProject currentProject = (JBProject) Browser.getActiveBrowser().getActiveProject();

		File f = new File(targetUrl.getFileObject(), jbproj_filename);
		Url projectUrl = new Url(f);
		// The project is opened later on the Swing event thread.
		SwingUtilities.invokeLater(new OpenPulledProjectRunnable(projectUrl, currentProject, projectname, projectState));

		return true;
	}

	public String getPersonWithLock() {
		return personWithLock;
	}

	/**
	 * Directories found by collectSubdirectories, parents before children. placeVSSProject resets
	 * it for each run.
	 */
	private Vector nestedDirectories = new Vector();

	private void addFilesRecursively(RunnerListener listener, String vssproject, Runner runner, VSSPlaceProjectState placeState, File projectFile) {
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		File[] excludeFiles = placeState.getExcludeFiles();
		File[] leaveCheckedOutFiles = placeState.getLeaveCheckedOutFiles();
		// listFiles returns null for a non-directory or on an I/O error, and the loop below then
		// throws NullPointerException.
		File[] subfiles = projectFile.listFiles();

		setEnvironmentVars(runner);
		runner.setListener(null);
		// The VSS project and working folder are switched to this directory before any of its
		// files are added.
		runner.run(qshell+" CP \""+vssproject+"\"");
		runner.run(qshell+" Workfold \""+vssproject+"\" \""+projectFile.getAbsolutePath()+"\"");

		String target_dir = projectState.getVSSTargetDir();
		// Add the subfiles to the current project in vss
		for (int i = 0; i < subfiles.length; i++) {
			if (!isInFileList(subfiles[i], excludeFiles)) {
				// Directories are not added here; they are handled separately.
				if (!subfiles[i].isDirectory()) {
					String command ="";
					// Project files (.jpx) are added writable with -W.
					if (subfiles[i].getName().endsWith(".jpx")) {
						command = qshell + " add -W -I- "+"\""+subfiles[i].getAbsolutePath()+"\"";
					} else {
						// -K keeps the file checked out after adding.
						if (isInFileList(subfiles[i], leaveCheckedOutFiles)) {
							byte[] msg1 = Strings.format(VSSMessages.getMessage(4),
									stripPathPrefix(target_dir, subfiles[i].getAbsolutePath())).getBytes();
							listener.stdoutData(msg1, msg1.length);
							byte[] msg2 = Strings.format(VSSMessages.getMessage(45),
									stripPathPrefix(target_dir, subfiles[i].getAbsolutePath())).getBytes();
							listener.stdoutData(msg2, msg2.length);
							command = qshell + " add -K -I- "+"\""+subfiles[i].getAbsolutePath()+"\"";
						} else {
							byte[] msg = Strings.format(VSSMessages.getMessage(4),
									stripPathPrefix(target_dir, subfiles[i].getAbsolutePath())).getBytes();
							listener.stdoutData(msg, msg.length);
							command = qshell + " add -I- "+"\""+subfiles[i].getAbsolutePath()+"\"";
						}
					}
					runner.run(command);
				}
			}
		}
	}

	private String stripPathPrefix(String fraction, String full) {
		if (full.startsWith(fraction)) {
			// This assumes a separator follows the prefix and skips one character for it. For
			// example, "C:\p" and "C:\p\a.txt" give "a.txt".
			return full.substring(fraction.length()+1);
		} else {
			return full;
		}
	}

	/**
	 * Creates the VSS project, adds the top-level files, then creates each nested directory as a
	 * subproject and adds its files. The order matters because each Create needs its parent to
	 * exist.
	 */
	public boolean placeVSSProject(RunnerListener listener, VSSProjectState placeProjectState, VSSPlaceProjectState placeState) {
		Runner runner = new Runner();

		// Set the ignore files.
		VCSUtils.addTeamIgnoreFiles(placeState.getExcludeUrls(), true);
		setEnvironmentVars(runner);
		Runner.setMessageViewEnabled(showConsole);

		nestedDirectories = new Vector();

		File projectDir = new File(placeProjectState.getVSSTargetDir());

		collectSubdirectories(projectDir, placeState.getExcludeDirectories());

		String projectName = placeProjectState.getVSSProjectName();

		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";

		// First create the directory.
		String command = qshell + " Create -I- " + "\"" + projectName + "\"";
		runner.run(command);

		// Exit code 100 from Create is reported as a create failure, naming the user. The listener
		// is ended before returning.
		if (runner.getExitCode() == 100) {
			// the project could not be created
			String msg = Strings.format(VSSMessages.getMessage(164),
					placeProjectState.getVSSUsername());
			listener.stderrData(msg.getBytes(), msg.getBytes().length);
			listener.processEnded();

			return false;
		}

		addFilesRecursively(listener, projectName, runner, placeState, new File(placeProjectState.getVSSTargetDir()));

		for (int i = 0; i < nestedDirectories.size(); i++) {
			File f = (File) nestedDirectories.elementAt(i);
			String curleve = VCSUtils.getRelativePath(new Url(new File(placeProjectState.getVSSTargetDir())), new Url(f));

			String fullpath = projectName+"/"+curleve;
			command = qshell + " Create -I- "+"\""+fullpath+"\"";
			runner.run(command);

			if (runner.getExitCode() == 100) {
				// the project could not be created
				String msg1 = Strings.format(VSSMessages.getMessage(164),
						placeProjectState.getVSSUsername());
				listener.stderrData(msg1.getBytes(), msg1.getBytes().length);
				listener.processEnded();
				return false;
			}

			addFilesRecursively(listener, fullpath, runner, placeState, f);
		}

		// Mark the project state as being in sourcesafe
		placeProjectState.writeProperties();

		listener.processEnded();

		return true;
	}

	/**
	 * @return true if the login settings are correct, etc.  false if they are not.
	 */
	public boolean isLoginSettingsCorrect(Component component) {
		if (!isConfigured()) {
			return false;
		}
		String ssdir = projectState.getVSSDatabaseDir();
		String ssuser = projectState.getVSSUsername();
		String pwd = projectState.getVSSPassword();

		Runner runner = new Runner();

		// Only the login variables are set here, not the prompt-suppressing ones, and the user ini
		// file is not cleaned.
		runner.setEnvironmentVariable("ssdir", ssdir);
		runner.setEnvironmentVariable("ssuser", ssuser);
		runner.setEnvironmentVariable("sspwd", pwd);

		Runner.setMessageViewEnabled(showConsole);
		String command = "\""+VSSUtils.getCommandShellLocation()+"\"" + " whoami";

		// Two blank lines are fed in so that a login prompt gets an empty answer instead of
		// blocking.
		runner.setInput("\n" + "\n");
		runner.run(command);

		Iterator i = runner.getStderr().iterator();

		String invalidUsername = Strings.format(VSSMessages.getMessage(106),
				projectState.getVSSUsername(), projectState.getVSSDatabaseDir());
		String invalidPassword = Strings.format(VSSMessages.getMessage(63),
				projectState.getVSSUsername(), projectState.getVSSDatabaseDir());

		// stderr is checked before stdout. A message in either stream counts as a failed login.
		while (i.hasNext()) {
			String line = (String)i.next();
			if (line.indexOf(VSSUtils.getLocalizedString(browser, "UsernameNotFound")) != -1) {
				if (component != null) {
					JOptionPane.showMessageDialog(component, invalidUsername, VSSMessages.getMessage(46), JOptionPane.INFORMATION_MESSAGE);
				}
				return false;
			} else if (line.indexOf(VSSUtils.getLocalizedString(browser, "InvalidPassword")) != -1) {
				if (component != null) {
					JOptionPane.showMessageDialog(component, invalidPassword, VSSMessages.getMessage(46), JOptionPane.INFORMATION_MESSAGE);
				}
				return false;
			}
		}

		i = runner.getStdout().iterator();

		while (i.hasNext()) {
			String line = (String)i.next();
			if (line.indexOf(VSSUtils.getLocalizedString(browser, "UsernameNotFound")) != -1) {
				if (component != null) {
					JOptionPane.showMessageDialog(component, invalidUsername, VSSMessages.getMessage(46), JOptionPane.PLAIN_MESSAGE);
				}
				return false;
			} else if (line.indexOf(VSSUtils.getLocalizedString(browser, "InvalidPassword")) != -1) {
				if (component != null) {
					JOptionPane.showMessageDialog(component, invalidPassword, VSSMessages.getMessage(46), JOptionPane.PLAIN_MESSAGE);
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Runs whoami with a user name expected not to exist and looks for the English "not found"
	 * text in stderr.
	 */
	public boolean isEnglishVSS() {
		String ssuser = "JimmyHoffa";
		String pwd = "hereiam";

		Runner runner = new Runner();

		runner.setEnvironmentVariable("ssuser", ssuser);
		runner.setEnvironmentVariable("sspwd", pwd);

		Runner.setMessageViewEnabled(showConsole);
		String command = "\""+VSSUtils.getCommandShellLocation()+"\"" + " whoami";

		runner.setInput("\n" + "\n");
		runner.run(command);

		Iterator i = runner.getStderr().iterator();

		while (i.hasNext()) {
			String line = (String)i.next();
			if (line.indexOf("not found") != -1) {
				return true;
			}
		}

		return false;
	}

	public boolean isConfigured() {
		// Both the database directory and the user name must be non-empty. An empty password is
		// allowed.
		if (!(projectState.getVSSDatabaseDir().equals("") ||
				projectState.getVSSUsername().equals("")))
		{
			return true;
		}
		return false;
	}

	/**
	 * @return true if the login settings are correct, etc.  false if they are not.
	 */
	public boolean isLoginSettingsCorrect() {
		return isLoginSettingsCorrect(null);
	}

	private boolean isInFileList(File f, File[] fileList) {
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				// Files are compared by abstract path, so the same file under different spellings
				// is not matched.
				if (f.compareTo(fileList[i]) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void collectSubdirectories(File file, File[] excludeFiles) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory() &&
						!isInFileList(children[i], excludeFiles) ) {
					// Depth-first order puts each directory before its children, which the nested
					// Create calls in placeVSSProject rely on.
					nestedDirectories.addElement(children[i]);
					collectSubdirectories(children[i], excludeFiles);
				}
			}
		}
	}

	/**
	 * Asks VSS for the file type; if VSS does not know the file, the IDE's file type decides.
	 */
	public boolean isBinary(Url url) {
		try {
			// The file name goes into the regex unquoted.
			RE re = new RE("^"+url.getFileObject().getName()+VSSUtils.getLocalizedString(browser, "RE_IsTextFile"));
			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
			projectState.getVSSProjectName();
			String relpath = url.getFileObject().getName();
			changeToParentProject(url);
			setWorkfold(url);
			String command = qshell + " Filetype " +
			relpath;

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command);

			Iterator i = runner.getStdout().iterator();

			// Exit code 100 falls back to the IDE's file type, looked up by everything after the
			// first dot. For example, "a.b.gif" gives the extension "b.gif".
			if (runner.getExitCode() == 100) {
				// The filetype in vss wasn't set properly,
				// we'll just assume that it's ok if it has a recgonized file type.
				FileType.getFileTypes().keySet().iterator();
				new HashMap();

				int dot = relpath.indexOf('.');
				if (dot == -1) {
					return false;
				} else {
					String fileend = relpath.substring(dot+1);
					FileType ft = FileType.getFileType(fileend);
					if (ft != null && VCSUtils.isBinaryFileNode(ft.getNodeType()))
					{
						return true;
					} else {
						return false;
					}
				}
			}

			REMatch m;
			while (i.hasNext()) {
				String line = (String)i.next();
				if ((m=re.getMatch(line)) != null) {
					return false;
				}
			}
		}
		catch (REException e) {
			e.printStackTrace();
		}

		// If VSS gives no "text file" answer, the file is treated as binary, and so is any failure
		// to compile the pattern.
		return true;
	}

	public Vector getVSSJBuilderProjects() {
		String ssdatabase = projectState.getVSSDatabaseDir();
		Vector projs = new Vector();
		try {
			Runner.setMessageViewEnabled(showConsole);

			RE re = new RE("^(\\$/.*)");
			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
			String commandstr2 = qshell + " Locate *.jpx";

			Runner runner2 = new Runner();
			runner2.setEnvironmentVariable("ssuser", projectState.getVSSUsername());
			runner2.setEnvironmentVariable("sspwd", projectState.getVSSPassword());
			runner2.setEnvironmentVariable("ssdir", ssdatabase);

			runner2.run(commandstr2);

			Iterator iterator = runner2.getStdout().iterator();
			REMatch m;
			while (iterator.hasNext())
			{
				String line = (String)iterator.next();
				if ((m=re.getMatch(line)) != null) {
					String match = m.toString(1);
					projs.addElement(match);
				}
			}
		}
		catch (REException e) {
			e.printStackTrace();
		}
		return projs;
	}

	/**
	 * @param dbpath
	 * @param directory
	 * @param recursiveCount how many levels of subprojects to list
	 * @return a list of strings which can be used as arguments to get only this directory
	 */
	public Vector getVSSProjects(String dbpath, String directory, int recursiveCount) {
		// The count is lowered first, so 1 lists only one level and 2 also lists the children.
		recursiveCount--;
		// This overwrites the database directory in the shared project state.
		projectState.setVSSDatabaseDir(dbpath);
		if (directory == null) {
			directory = "$/";
		}
		Vector dirs = new Vector();
		try {
			Runner.setMessageViewEnabled(showConsole);
			RE re = new RE(VSSUtils.getLocalizedString(browser, "RE_VSSProjectDir"));
			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
			String commandstr2 = qshell + " CP "+"\""+directory+"\"";

			Runner runner2 = new Runner();
			setEnvironmentVars(runner2);
			runner2.run(commandstr2);

			String commandstr = qshell + " DIR";

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(commandstr);

			Iterator iterator = runner.getStdout().iterator();
			REMatch m;
			while (iterator.hasNext()) {
				String line = (String)iterator.next();
				if ((m=re.getMatch(line)) != null) {
					// The first character of the matched line is dropped, so a marker before the
					// project name is removed.
					String match = line.substring(1);
					String deltailstr = directory;

					String path;
					if (deltailstr.endsWith("/")) {
						path = deltailstr;
					} else {
						path = deltailstr + "/";
					}
					dirs.addElement(path + match);

					if (recursiveCount > 0) {
						Vector subdirs = getVSSProjects(dbpath, path + match, recursiveCount);
						dirs.addAll(subdirs);
					}
				}
			}
		} catch (REException e) {
			e.printStackTrace();
		}

		return dirs;
	}

	public Vector getRevisions(Url url) {
		Vector revinfos = null;
		RevisionInfo rinfo = null;
		try {
			String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
			String projectname = VSSUtils.getModuleName();
			String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);

			String command = qshell + " history \""+projectname+"/"+relpath+"\"";

			Runner runner = new Runner();
			setEnvironmentVars(runner);
			runner.run(command);

			Iterator iterator = runner.getStdout().iterator();

			// EX: Version: _nnn(Label_Label)
			REMatch m;
			RE reVersion = new RE(VSSUtils.getLocalizedString(browser, "RE_Version"));
			RE reUsernameDate = new RE(VSSUtils.getLocalizedString(browser, "RE_UsernameDate"));
			RE reComments = new RE(VSSUtils.getLocalizedString(browser, "RE_Comments"));
			RE reLabels = new RE(VSSUtils.getLocalizedString(browser, "RE_Labels"));
			boolean incomment = false;
			boolean gotlabel = false;
			String version = null;
			String author = null;
			String commentFirstLine = null;
			String date = null;
			long versionDate = -1;
			revinfos = new Vector();
			Vector labels = null;

			while (iterator.hasNext()){
				String line = (String)iterator.next();
				if ((m=reVersion.getMatch(line)) != null) {
					// A new revision starts: leave the comment block and reset the label flag.
					gotlabel = false;
					incomment = false;

					if (rinfo != null) {
						revinfos.addElement(rinfo);
					}
					rinfo = new RevisionInfo();
					// A new version line stores the previous revision. Labels gathered before this
					// version line are attached to the new revision.
					rinfo.setRevisionNumber(Integer.parseInt(m.toString(1)));
					if (labels != null) {
						String[] labstr = new String[labels.size()];
						for (int i1 = 0; i1 < labels.size(); i1++) {
							labstr[i1] = (String)labels.elementAt(i1);
						}
						rinfo.setLabels(labstr);
						labels = null;
					}
					continue;
				}
				if (incomment) {
					if (line.startsWith(VSSUtils.getLocalizedString(browser, "CommentBlockDelemiter"))) {
						incomment = false;
					} else {
						// Inside a comment block, each line is appended until the delimiter line.
						// setComment must already have run, since rinfo may be null before the
						// first version.
						rinfo.setComment(rinfo.getComment() + "\n" + line);
					}
				}
				if ((m=reUsernameDate.getMatch(line)) != null) {
					if (rinfo != null) {
						String a_str = m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Author")));
						boolean allFirstLetterCapitalized = true;
						// If no letter after the first is upper case, the name is lowercased. For
						// example, "Bob" becomes "bob", while "McKay" is kept.
						if (a_str.length() > 1) {
							for (int k=1;k<a_str.length();k++) {
								if (Character.isUpperCase(a_str.charAt(k))) {
									allFirstLetterCapitalized = false;
								}
							}
						}
						if (allFirstLetterCapitalized) {
							a_str = a_str.toLowerCase();
						}
						rinfo.setAuthor(a_str);

						// Calendar months start at 0, so the parsed month is lowered by one.
						int month = Integer.parseInt(m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Month"))))-1;
						int day = Integer.parseInt(m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Day"))));
						int year = Integer.parseInt(m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Year"))));

						int hour = Integer.parseInt(m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Hour"))));
						int minute = Integer.parseInt(m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Minute"))));

				    	Calendar cal = new GregorianCalendar(TimeZone.getDefault());

						// The year token may be 2 digit, and so then we need to adapt
				    	String sTwoDigitYearC = VSSUtils.getLocalizedString(browser, "YearIsTwoDigit").trim();

				    	Boolean bland = new Boolean(sTwoDigitYearC);
				    	if (bland.booleanValue()) {
				    		// two digit years below 80 are taken as 20xx, the rest as 19xx.
					    	if (year < 80) {
								year = year + 2000;
					    	} else {
					    		year = year + 1900;
					    	}
				    	}

				    	String sIsAmPmC = VSSUtils.getLocalizedString(browser, "HasAmPmField").trim();
				    	Boolean isAmPm = new Boolean(sIsAmPmC);
				    	if (isAmPm.booleanValue()) {
				    		// Convert the 12 hour time to 24 hours.
					    	String ampm = m.toString(Integer.parseInt(VSSUtils.getLocalizedString(browser, "AmPm")));
					    	if (ampm.equalsIgnoreCase("p")) {
					    		// 12 pm stays 12 and 1 pm becomes 13.
					    		if (hour != 12) {
					    			hour = hour + 12;
					    		}
					    	} else {
								// 12 am is hour 0
					    		if (hour == 12) {
					    			hour = 0;
					    		}
					    	}
				    	}

				    	cal.set(year, month, day, hour, minute, 0);
				    	// A date line that follows a label belongs to the label entry, not the
				    	// version, so it does not change the date.
				    	if (!gotlabel) {
					    	rinfo.setDate(cal.getTime().getTime());
						}
					}
					continue;
				}
				if ((m=reComments.getMatch(line)) != null) {
					// Looks like it might be the comment
					rinfo.setComment(line.substring(Integer.parseInt(VSSUtils.getLocalizedString(browser, "Comment_Begin_Position"))));
					incomment = true;
					continue;
				}

				if ((m=reLabels.getMatch(line)) != null) {
					gotlabel = true;
					if (labels == null) {
						labels = new Vector();
					}
					// Looks like this is a label
					labels.addElement(m.toString(1));
				}
			}
			if (rinfo != null) {
				revinfos.addElement(rinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (revinfos == null) {
			revinfos = new Vector();
		}

		// Determine the working revision
		// by looking at the datetime
		long ts = url.getFileObject().lastModified();

		boolean foundwr = false;
		for (int i = 0; i < revinfos.size(); i++) {
			// Is the difference between the working revision's date and the file's time stamp very
			// small.  If so, it's the working revision
			if (Math.abs(((RevisionInfo)revinfos.elementAt(i)).getDate()-ts) < (61*1000)) {
				((RevisionInfo)revinfos.elementAt(i)).setWorkingRevision(true);
				foundwr = true;
				break;
			}
		}

		if (!foundwr) {
			// Otherwise the first revision in VSS history order is marked as the working revision.
			if (revinfos.size() > 0) {
				((RevisionInfo)revinfos.elementAt(0)).setWorkingRevision(true);
			}
		}

		return revinfos;
	}

	/**
	 * Makes the file's parent folder the current VSS project so that commands can name the file
	 * without a path.
	 */
	private void changeToParentProject(Url url)
	{
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		String ssprojectRoot = VSSUtils.getModuleName();
		String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);

		String cpcommand;
		// move the context up a level from where the file or project we need to operate on exists.
		if (relpath.indexOf("/") != -1) {
			String upadd = relpath.substring(0, relpath.lastIndexOf("/"));
			cpcommand = qshell + " CP " + "\""+ssprojectRoot+"/"+upadd+"\"";
		} else {
			cpcommand = qshell + " CP "+"\""+ssprojectRoot+"\"";
		}

		Runner runner = new Runner();
		setEnvironmentVars(runner);
		runner.run(cpcommand);
	}

	private void setWorkfold(Url url)
	{
		String qshell = "\""+VSSUtils.getCommandShellLocation()+"\"";
		Runner runner = new Runner();
		setEnvironmentVars(runner);

		// A file URL is replaced by its parent, because Workfold maps folders.
		if (!url.getFileObject().isDirectory()) {
			// we need to set the working folder to the directory
			// other that the file.
			url = url.getParent();
		}

		String relpath = VCSUtils.getPathRelativeToProjectDirectory(browser, url);

		runner.run(qshell + " Workfold \""+ VSSUtils.getModuleName()+"/"+relpath+"\" "+"\""+url.getFileObject()+"\"");
	}

	public VSSOperation(Browser _browser, VSSProjectState projectState) {
		this.browser = _browser;
        this.projectState = projectState;
		Runner.setMessageViewEnabled(showConsole);
		ConsoleView.setConsoleTitle(VSSMessages.getMessage(162));
	}

	public VSSOperation(Browser _browser) {
		projectState = new VSSProjectState((JBProject) Browser.getActiveBrowser().getActiveProject());
		Runner.setMessageViewEnabled(showConsole);
		this.browser = _browser;
		ConsoleView.setConsoleTitle(VSSMessages.getMessage(162));
	}

	private VSSProjectState projectState;

    static Browser getBrowser(VSSOperation op) {
        return op.browser;
    }
	private Browser browser;

}
