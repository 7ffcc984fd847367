/*
 * Tracks numbered backup copies of one file, each stored beside the backup path as "<path>~N~", by
 * keeping the lowest and highest index seen. Each constructor resolves the backup location through
 * VCSUtils and scans that directory to seed the range. renameActualFile moves a live file into the
 * next slot above the range, and purgeBackups deletes older slots. getBackupFiles rebuilds the
 * file list by probing every index in the range.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.File;
import java.util.Vector;

class BackupManager {

	Url fileUrl; // the file this backup is for

	int pendingCount;

	int baseIndex = 0;

	public File[] getBackupFiles() {
		Vector backupFiles = new Vector();
		// Probes every index from minIndex to maxIndex and keeps only files that exist, so gaps
		// are skipped and the result is in ascending index order.
		for (int i = minIndex; i <= maxIndex; i++) {
			File testFile = new File(fileUrl.getFileObject().getAbsolutePath()
					+ "~" + Integer.toString(i) + "~");
			if (testFile.exists()) {
				backupFiles.add(testFile);
			}
		}

		File[] files = new File[backupFiles.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = (File) backupFiles.elementAt(i);
		}
		return files;
	}

	public int getBackupIndex(Url u, String filename) {
		try {
			// Matches the backup file's name followed by "~digits~" at the end of the input. For
			// example, for "Foo.java", the name "Foo.java~3~" yields 3, and any name that does not
			// match yields -1.
			RE r = new RE(u.getName() + "~(\\d+)~\\Z");
			REMatch m = r.getMatch(filename);
			return (m != null) ? Integer.parseInt(m.toString(1)) : -1;
		}
		catch (REException re) {
			re.printStackTrace();
			return -1;
		}
	}

	public void renameActualFile(Url url) {
		boolean exists = true;
		// The new backup takes the slot one above the current maximum. Because maxIndex starts at
		// 0, the first backup of a file with no existing copies becomes "~1~".
		int index = getMaxIndex() + 1;
		File backupFile = new File(fileUrl.getFileObject().getAbsolutePath() + "~" + Integer.toString(index) + "~");
		// The backup directory is created on demand. If mkdirs fails, a status message is shown
		// and the file is not moved.
		if (!backupFile.getParentFile().exists()) {
			exists = backupFile.getParentFile().mkdirs();
		}
		if (!exists) {
			Browser.getActiveBrowser().getStatusView().setText(VcsStrings.getMessage(21));
			return;
		}

		// do the rename
		if (!url.getFileObject().renameTo(backupFile)) {
			Browser.getActiveBrowser().getStatusView().setText(VcsStrings.getMessage(20));
			return;
		}
		else {
			// The range grows only after the rename succeeds, so a failed move leaves minIndex and
			// maxIndex unchanged.
			extendRange(index);
		}
	}

	private void scanBackups(Url url) {
		File parent = url.getParent().getFileObject();
		// With no parent file object, no scan takes place and the range stays at its initial 0..0.
		if (parent == null) {
			return;
		}
		if (parent.exists()) {
			File[] files = parent.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read.
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				int index = getBackupIndex(url, files[i].getName());
				if (index != -1) {
					extendRange(index);
				}
			}
		}
	}

	int minIndex = 0;
	int maxIndex = 0;

	public void purgeBackups(int backupCount) {
		// Both bounds start at 0 and extendRange only widens them, so for non-negative indexes
		// minIndex stays 0. For example, with maxIndex 7 and backupCount 3, the loop deletes
		// indexes 4 down to 0 and keeps 5, 6 and 7; File.delete simply returns false for slots
		// that do not exist.
		if ( (maxIndex - minIndex) > backupCount) {
			for ( int i = (maxIndex - backupCount); i >= minIndex; i--) {
				File f = new File(fileUrl.getFileObject().getAbsolutePath()
						+ "~" + Integer.toString(i) + "~");
				f.delete();
			}
		}
	}

	

	int getMinIndex() {
		return minIndex;
	}

	int getMaxIndex() {
		return maxIndex;
	}

	private void extendRange(int index) {
		minIndex = Math.min(minIndex, index);
		maxIndex = Math.max(maxIndex, index);
	}

	/**
	 * The range is complete only once scanBackups has run on the resolved backup URL, and each
	 * constructor does this before any other method can be called.
	 */
	BackupManager(Url url, JBProject project) {
		fileUrl = VCSUtils.getBackupUrl(url, project);
		scanBackups(fileUrl);
	}

	BackupManager(Url url) {
		fileUrl = VCSUtils.getBackupUrl(url);
		scanBackups(fileUrl);
	}
}
