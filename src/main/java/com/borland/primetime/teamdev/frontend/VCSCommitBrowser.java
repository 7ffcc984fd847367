/*
 * Shows a project's version-control changes as a directory tree beside a sortable file table, with
 * detail tabs for each selected file, a commit summary tab and a files tab for editing exclusions.
 * setProjectInfo takes a map from tree entries to file lists, prunes excluded entries, builds the
 * tree and fills the table. Tree selection swaps the table contents, table selection enables the
 * fitting detail tabs, and only the visible tab is loaded, with diffs fetched on background
 * threads guarded by stale flags. setMode has to run before buildLayout, which reads the mode to
 * decide the columns, tabs and context menus. Static accessors let the separate listener, runnable
 * and action classes reach private state.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.teamdev.cvsimp.CVSFileStatus;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.ui.table.JSortedTable;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class VCSCommitBrowser extends JPanel {
	
	/**
	 * Class objects cached lazily: each is filled by classForName the first time one of the
	 * conditional expressions below finds it null, then reused.
	 */
	static Class vcsFileStatusClass;
	static Class vcsFileActionsClass;
	static Class cvsClass;
	static Class frontendClass;

	/**
	 * The static accessors and forwarders below hand private fields and methods to helper classes
	 * that get the browser passed in, since those classes live outside this one.
	 */
	static VCSProjectBrowserTableModel getTableModel(VCSCommitBrowser browser) {
		return browser.tableModel;
	}

	static JTextArea getCommentArea(VCSCommitBrowser browser) {
		return browser.commentArea;
	}

	static JCheckBox getUseSummaryCheckBox(VCSCommitBrowser browser) {
		return browser.useSummaryCheckBox;
	}

	static JTextArea getSummaryArea(VCSCommitBrowser browser) {
		return browser.summaryArea;
	}

	static String getRootNodeLabel() {
		return rootNodeLabel;
	}

	/**
	 * Returns the static array itself, not a copy, so any change a caller makes is seen by every
	 * other caller.
	 */
	static byte[] getPayloadBytes() {
		return payloadBytes;
	}

	static JTree getDirTree(VCSCommitBrowser browser) {
		return browser.dirTree;
	}

	static JCheckBox getNoCommentCheckBox(VCSCommitBrowser browser) {
		return browser.noCommentCheckBox;
	}

	static JSortedTable getFileTable(VCSCommitBrowser browser) {
		return browser.fileTable;
	}

	static ArrayList getCurrentFiles(VCSCommitBrowser browser) {
		return browser.currentFiles;
	}

	static RevEditorView getFileEditor(VCSCommitBrowser browser) {
		return browser.fileEditor;
	}

	static RevEditorView getRevisionEditor(VCSCommitBrowser browser) {
		return browser.revisionEditor;
	}
	
	static Project getProject(VCSCommitBrowser browser) {
		return browser.project;
	}
	
	static Map getProjectStatus(VCSCommitBrowser browser) {
		return browser.projectStatus;
	}

	/**
	 * Returns the value it stored so it can be used inside an expression; onCommentEdited reads
	 * the flag and clears it again.
	 */
	static boolean setSkipCommentSync(VCSCommitBrowser browser, boolean skip) {
		browser.skipCommentSync = skip;
		return skip;
	}

	static CommitAction getCommitAction(VCSCommitBrowser browser) {
		return browser.commitAction;
	}

	static SelectionGroup[] getSelectionGroups(VCSCommitBrowser browser) {
		return browser.selectionGroups;
	}

	static void buildLayoutOf(VCSCommitBrowser browser) throws Exception {
		browser.buildLayout();
	}

	static void applyIgnoreState(VCSCommitBrowser browser, DefaultMutableTreeNode node, boolean unIgnore) {
		browser.applyIgnoreState(node, unIgnore);
	}

	static void onSelectionChanged(VCSCommitBrowser browser, ListSelectionEvent event) {
		browser.onSelectionChanged(event);
	}

	static void onFileTabSelected(VCSCommitBrowser browser) {
		browser.onFileTabSelected();
	}

	static void onPersonalTabSelected(VCSCommitBrowser browser) {
		browser.onPersonalTabSelected();
	}

	static void refreshDetailTab(VCSCommitBrowser browser) {
		browser.refreshDetailTab();
	}

	static boolean isCommitMode(VCSCommitBrowser browser) {
		return browser.isCommitMode();
	}

	static void removeFileInfo(VCSCommitBrowser browser, VCSFileInfo fileInfo) {
		browser.removeFileInfo(fileInfo);
	}

	/**
	 * Every caret move in the comment area, typing included, ends in onCommentEdited, which writes
	 * the area text back into the selected file's comment.
	 */
	static void onCommentCaretMoved(VCSCommitBrowser browser, CaretEvent event) {
		browser.onCommentEdited(event);
	}

	/**
	 * A row of -1 or a count above one sends updateTabsForSelection down its disabling path.
	 */
	static void updateTabsForSelection(VCSCommitBrowser browser, int row, int selectedCount) {
		browser.updateTabsForSelection(row, selectedCount);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * lookup can sit inside field initializers and conditional expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	/**
	 * Tree layout: treeRootNode is the hidden root, projectNode carries the rootNodeLabel string,
	 * and directoryNode is the project-path entry under projectNode that every built entry hangs
	 * from.
	 */
	private DefaultMutableTreeNode directoryNode;
	private DefaultMutableTreeNode hiddenNode;
	private DefaultMutableTreeNode projectNode;
	private DefaultMutableTreeNode treeRootNode;
	private ChangeListener fileTabChangeListener;
	private VCSCommitBrowser.DirSelectionListener dirSelectionListener;
	private ListSelectionListener tableSelectionListener;
	private ChangeListener detailTabChangeListener;
	private VCSCommitBrowser.TableContextMenuListener tableContextMenuListener;
	private KeyAdapter tableKeyListener;
	private CaretListener commentCaretListener;
	private FocusAdapter commentFocusListener;
	private VCSCommitBrowser.TreeContextMenuListener treeContextMenuListener;
	private ActionListener noCommentActionListener;
	private ChangeListener mainTabChangeListener;
	private MouseAdapter summaryMouseListener;
	private DefaultTreeCellRenderer treeCellRenderer;
	private UpdateAction unignoreAllAction;
	private UpdateAction unignoreFolderAction;
	private UpdateAction ignoreAllAction;
	private UpdateAction ignoreFolderAction;
	private UpdateAction noActionForAllInDirectoryAction;
	private UpdateAction actionForAllInDirectoryAction;
	/**
	 * Maps a VCSFileInfo to the Integer index of the detail tab last shown for it; onRowSelected
	 * restores that tab when the file is selected again.
	 */
	private HashMap selectedTabByFile;
	/**
	 * Rebuilt by collectSelectionGroups each time the table popup opens; each
	 * TableContextMenuAction holds an index into this array, so the array and the menu must come
	 * from the same build.
	 */
	private VCSCommitBrowser.SelectionGroup[] selectionGroups;
	private CommitAction commitAction;
	private JButton okButton;
	private VCS vcs;
	/**
	 * Personal exclusions followed by shared ones, built by mergeExcludedUrls; isExcluded tests
	 * every entry.
	 */
	private Url[] excludedUrls;
	private Url[] sharedExcludedUrls;
	private Url[] personalExcludedUrls;
	/**
	 * Set when the files tab is opened; while it is set, returning to the first tab runs
	 * applyExclusionChanges.
	 */
	private boolean personalFilesDirty;
	private JPanel sharedFilesPanel;
	private JPanel personalFilesPanel;
	private MultiFileChooser sharedFileChooser;
	private MultiFileChooser personalFileChooser;
	private JTabbedPane fileTabs;
	/**
	 * When true, clearing the comment text does not tick the no-comment box; onCommentEdited
	 * resets it after one valid edit, so it only covers the next update.
	 */
	private boolean skipCommentSync;
	private VCSFileInfo contextFileInfo;
	private Map cachedStatusMap;
	private Map cachedRevisionMap;
	/**
	 * Map from VCSFileInfo entries to lists of VCSFileInfo; pruneExcludedFiles removes entries
	 * from it in place, and setProjectInfo is handed it as the tree and table source.
	 */
	private Map projectStatus;
	private boolean commitMode;
	private Url selectedUrl;
	private Project project;
	private RevEditorView revisionEditor;
	private RevEditorView fileEditor;
	/**
	 * Flattened file list shown when the root label is selected: each key that is locally modified
	 * or new, plus every file in each key's list.
	 */
	private ArrayList currentFiles;
	/**
	 * The map last given to setProjectInfo; its keys become tree entries and getFileInfos reads
	 * each key's list for the table.
	 */
	private Map fileInfoMap;
	private DefaultTreeModel treeModel;
	private BorderLayout tableLayout;
	private JSortedTable fileTable;
	private JPanel placeholderPanel;
	private JCheckBox noCommentCheckBox;
	private JTabbedPane detailTabs;
	private JScrollPane tableScroll;
	private JTree dirTree;
	private JTabbedPane browseTabs;
	private JScrollPane treeScroll;
	private Splitter mainSplitter;
	private Splitter treeSplitter;
	private BorderLayout headerLayout;
	/**
	 * Stale flags, one per diff tab: onRowSelected sets all three, and refreshDetailTab clears one
	 * as it starts that diff, so each diff loads at most once per selection.
	 */
	private boolean remoteDiffStale;
	private boolean localDiffStale;
	private boolean fileDiffStale;
	private static final byte[] payloadBytes =
			{
			 (byte)  72,
			 (byte) 101,
			 (byte) 108,
			 (byte) 108,
			 (byte) 111,
			 (byte)  32,
			 (byte)  87,
			 (byte) 111,
			 (byte) 114,
			 (byte) 108,
			 (byte) 100,
			 (byte)  33,
			};
	/**
	 * These match the integers passed to showDiff and DiffLoader: 0 compares the first listed
	 * revision with the file, 1 the working revision with the file, 2 the working revision with
	 * the first listed revision.
	 */
	private static final int DIFF_KIND_REVISION = 2;
	private static final int DIFF_KIND_WORKING = 1;
	private static final int DIFF_KIND_FILE = 0;
	/**
	 * Tab titles come from the resource table; detail tabs are located by title with indexOfTab
	 * and getTitleAt, so they must all differ from one another.
	 */
	private static final String rootNodeLabel = ResTableStrings.lookup(162);
	private static final String revisionTabTitle = ResTableStrings.lookup(116);
	private static final String fileTabTitle = ResTableStrings.lookup(178);
	private static final String revisionDiffTabTitle = ResTableStrings.lookup(115);
	private static final String workingDiffTabTitle = ResTableStrings.lookup(71);
	private static final String fileDiffTabTitle = ResTableStrings.lookup(34);
	private static final String commitTabTitle = ResTableStrings.lookup(149);
	private static final String commentTabTitle = ResTableStrings.lookup(65);
	private JScrollPane summaryScroll;
	private JTextArea summaryArea;
	private JCheckBox useSummaryCheckBox;
	private MessageLabel messageLabel;
	private JLabel personalFilesLabel;
	private JLabel sharedFilesLabel;
	private JPanel commitPanel;
	private JPanel revisionPanel;
	private JPanel filePanel;
	private JPanel commentPanel;
	private JPanel revisionDiffPanel;
	private JPanel workingDiffPanel;
	private JPanel fileDiffPanel;
	private DiffView revisionDiffView;
	private DiffView workingDiffView;
	private DiffView fileDiffView;
	private BorderLayout centerLayout;
	private JScrollPane commentAreaScroll;
	private JTextArea commentArea;
	private VCSProjectBrowserTableModel tableModel;
	private BorderLayout mainLayout;
	/**
	 * Initial text of the summary area; getUserCommitFileInfos, ignoring case, does not prefix a
	 * file's own comment with a summary equal to this text.
	 */
	public static final String NO_SUMMARY_COMMENT = ResTableStrings.lookup(81);
	private static final String filesTabTitle = ResTableStrings.lookup(49);
	/**
	 * 0 is the browse-changes mode and 1 the commit browser; buildLayout passes it to the table
	 * model and picks columns and tabs from it.
	 */
	private int mode = 0;
	public static final int MODE_COMMIT_BROWSER = 1;
	public static final int MODE_BROWSE_CHANGES = 0;
	/**
	 * The icon is found relative to this class, whose Class object is cached in frontendClass on
	 * first use.
	 */
	private static final Icon popdownIcon = Icons.getIcon(frontendClass == null ? (frontendClass = classForName("com.borland.primetime.teamdev.frontend.VCSCommitBrowser")) : frontendClass, "image/popdown.gif");

	/**
	 * Delegates to the table model.
	 */
	public final void removeElements(VCSFileInfo[] infos) {
		tableModel.removeElements(infos);
	}

	public final boolean areAllFilesSelected() {
		return tableModel.areAllFilesSelected();
	}

	/**
	 * The comment area holds the comment of the selected file, so this returns that file's comment
	 * text as currently edited.
	 */
	public final String getDescription() {
		return commentArea.getText();
	}

	/**
	 * Enables the detail tabs that fit one valid row and returns; a row of -1, a row past the end,
	 * or more than one selected row breaks out of block3 to the path that disables every tab and
	 * blanks the file editor.
	 */
	private void updateTabsForSelection(int row, int selectedCount) {
		block3: {
			if (tableModel == null) {
				return;
			}
			// Any of these three conditions skips to the disabling code after the block.
			if (row >= tableModel.getRowCount()) break block3;
			if (row == -1) break block3;
			if (selectedCount > 1) break block3;
			fileEditor.setEnabled(true);
			// The comment tab exists only in commit mode, so indexOfTab can return -1 here.
			if (detailTabs.indexOfTab(commentTabTitle) != -1) {
				commentArea.setEnabled(true);
				noCommentCheckBox.setEnabled(true);
				detailTabs.setEnabledAt(detailTabs.indexOfTab(commentTabTitle), true);
			}
			VCSFileInfo fileInfo = this.tableModel.getElementAt(row);
			VCSFileStatus status = fileInfo.getStatus();
			// Masking the modified flags for binary files keeps all three diff tabs disabled for
			// them.
			boolean binary = VCSUtils.getActiveVCS().isBinary(fileInfo.getUrl());
			boolean modifiedLocally = status.isModifiedLocally() && !binary;
			boolean modifiedInVCS = status.isModifiedInVCS() && !binary;
			boolean directory = fileInfo.getUrl().getFileObject().isDirectory();
			boolean exists = fileInfo.getUrl().getFileObject().exists();
			// The file diff compares the latest listed revision with the local file, so it is
			// offered only when both sides have changed.
			boolean modifiedBoth = modifiedLocally && modifiedInVCS;
			boolean commentRequired = fileInfo.getStatus().isCommentRequired();
			// a missing file without an extension is treated as a directory
			if (!exists && fileInfo.getFile().getName().indexOf(46) == -1) {
				directory = true;
			}
			// Directories have no text to show, so the file editor is disabled and given blank
			// header strings.
			if (directory) {
				fileEditor.setEnabled(false);
				fileEditor.getEditorPane().setText("");
				fileEditor.setFileInfo("    ", "      ");
			}
			// Example: an existing local-only edited text file that is not new gets the working
			// diff, file and revision tabs enabled, while the file diff and revision diff tabs
			// stay disabled.
			detailTabs.setEnabledAt(detailTabs.indexOfTab(fileDiffTabTitle), modifiedBoth && !directory);
			detailTabs.setEnabledAt(detailTabs.indexOfTab(workingDiffTabTitle), modifiedLocally && !directory);
			detailTabs.setEnabledAt(detailTabs.indexOfTab(revisionDiffTabTitle), modifiedInVCS && !directory);
			detailTabs.setEnabledAt(detailTabs.indexOfTab(fileTabTitle), !binary && !directory && exists);
			detailTabs.setEnabledAt(detailTabs.indexOfTab(revisionTabTitle), !status.isNew() && !directory);
			// In commit mode the comment tab is enabled only for files whose status asks for a
			// comment.
			if (VCSCommitBrowser.isCommitMode(this)) {
				detailTabs.setEnabledAt(detailTabs.indexOfTab(commentTabTitle), commentRequired);
			}
			return;
		}
		// Disabling path: reached by breaking out of block3, it blanks the editor and disables the
		// comment controls and all five other tabs.
		this.fileEditor.setEnabled(false);
		this.fileEditor.getEditorPane().setText("");
		this.fileEditor.setFileInfo("", "");
		if (this.detailTabs.indexOfTab(commentTabTitle) != -1) {
			this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(commentTabTitle), false);
			this.commentArea.setEnabled(false);
			this.noCommentCheckBox.setEnabled(false);
		}
		this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(fileDiffTabTitle), false);
		this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(workingDiffTabTitle), false);
		this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(revisionDiffTabTitle), false);
		this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(fileTabTitle), false);
		this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(revisionTabTitle), false);
	}

	/**
	 * Loads the shared exclusion chooser with the project's parent directory, passing the current
	 * shared exclusions plus the project file path with ".local" appended, e.g. App.jpx gives
	 * App.jpx.local, which is passed as both checked and excluded when it exists.
	 */
	private void buildSharedFileTree() {
		ArrayList<File> checkedFiles = new ArrayList<File>();
		ArrayList<File> excludedFiles = new ArrayList<File>();
		File[] files = new File[this.sharedExcludedUrls.length];
		for (int i = 0; i < this.sharedExcludedUrls.length; ++i) {
			excludedFiles.add(this.sharedExcludedUrls[i].getFileObject());
		}
		File file = new File(String.valueOf(String.valueOf(this.project.getUrl().getFileObject().getAbsolutePath())) + ".local");
		if (file.exists()) {
			checkedFiles.add(file);
			excludedFiles.add(file);
		}
		this.sharedFileChooser.setAffectChildrenEnabled(true);
		// Inverted check marks with children affected and directories checkable; the personal
		// chooser uses the same three settings.
		this.sharedFileChooser.setCheckMarkInverted(true);
		this.sharedFileChooser.setDirectoriesCheckable(true);
		this.sharedFileChooser.buildFileTree(this.project.getUrl().getParent().getFileObject(), null, checkedFiles.toArray(new File[0]), excludedFiles.toArray(new File[0]));
	}

	/**
	 * Builds the personal chooser like the shared one, but also passes every file the user checked
	 * in the shared chooser as both checked and excluded, so those entries come from the shared
	 * choice; finally copies the shared chooser's expanded rows so both trees open the same way.
	 */
	private void buildPersonalFileTree() {
		ArrayList<File> checkedFiles = new ArrayList<File>();
		ArrayList<File> excludedFiles = new ArrayList<File>();
		for (int i = 0; i < this.personalExcludedUrls.length; ++i) {
			excludedFiles.add(this.personalExcludedUrls[i].getFileObject());
		}
		File[] userCheckedFiles = this.sharedFileChooser.getUserCheckedFiles();
		for (int i = 0; i < userCheckedFiles.length; ++i) {
			checkedFiles.add(userCheckedFiles[i]);
			excludedFiles.add(userCheckedFiles[i]);
		}
		File file = new File(String.valueOf(String.valueOf(this.project.getUrl().getFileObject().getAbsolutePath())) + ".local");
		if (file.exists()) {
			checkedFiles.add(file);
			excludedFiles.add(file);
		}
		this.personalFileChooser.setAffectChildrenEnabled(true);
		this.personalFileChooser.setCheckMarkInverted(true);
		this.personalFileChooser.setDirectoriesCheckable(true);
		this.personalFileChooser.buildFileTree(this.project.getUrl().getParent().getFileObject(), null, checkedFiles.toArray(new File[0]), excludedFiles.toArray(new File[0]));
		// Copying expanded rows only lines up if both trees were built from the same root
		// directory, which they are here.
		int[] expandedRows = this.sharedFileChooser.getExpandedRows();
		this.personalFileChooser.setExpandedRows(expandedRows);
	}

	/**
	 * Runs on a DiffLoader thread and uses the first selected file; it fetches the revision list
	 * from the active VCS and fills one of the three diff views according to kind.
	 */
	public void showDiff(int kind) {
		if (this.getSelectedElements().length == 0) {
			return;
		}
		Url url = this.getSelectedElements()[0].getUrl();
		Vector revisions = VCSUtils.getActiveVCS().getRevisions(url);
		block0 : switch (kind) {
			// Kind 1: the first revision flagged as the working revision is compared with a
			// constructed file revision; if none is flagged, nothing is shown.
			case 1: {
				Enumeration revisionEnum = revisions.elements();
				while (revisionEnum.hasMoreElements()) {
					RevisionInfo workingRevision = (RevisionInfo)revisionEnum.nextElement();
					if (!workingRevision.isWorkingRevision()) continue;
					// A RevisionInfo with RevisionInfo.FILE_REVISION and the VCS flag cleared is
					// passed as the second side of the comparison.
					RevisionInfo fileRevision = new RevisionInfo();
					fileRevision.setRevisionNumber(RevisionInfo.FILE_REVISION);
					fileRevision.setVCSFlag(false);
					this.workingDiffView.showDiff(workingRevision, fileRevision, url);
					break block0;
				}
				break;
			}
			// Kind 2: the working revision is compared with element 0 of the revision list, which
			// this code uses as the latest revision.
			case 2: {
				Enumeration revisionEnum = revisions.elements();
				RevisionInfo latestRevision = (RevisionInfo)revisions.elementAt(0);
				while (revisionEnum.hasMoreElements()) {
					RevisionInfo workingRevision = (RevisionInfo)revisionEnum.nextElement();
					if (!workingRevision.isWorkingRevision()) continue;
					this.revisionDiffView.showDiff(workingRevision, latestRevision, url);
					break block0;
				}
				break;
			}
			// Kind 0: element 0 against the constructed file revision; any exception here, such as
			// from an empty revision list, is only printed.
			case 0: {
				try {
					RevisionInfo latestRevision = (RevisionInfo)revisions.elementAt(0);
					RevisionInfo fileRevision = new RevisionInfo();
					fileRevision.setRevisionNumber(RevisionInfo.FILE_REVISION);
					fileRevision.setVCSFlag(false);
					this.fileDiffView.showDiff(latestRevision, fileRevision, url);
					break block0;
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	public void setOkButton(JButton jButton) {
		this.okButton = jButton;
	}

	/**
	 * Stores the action and defers the browser's setup through invokeLater, so it runs on the
	 * event thread after the current event completes.
	 */
	public void showBrowser(CommitAction commitAction) {
		this.commitAction = commitAction;
		SwingUtilities.invokeLater(new VCSCommitBrowserInitRunnable(this));
	}

	/**
	 * Called on both press and release because Swing reports the popup trigger on different events
	 * per platform; it selects the node under the pointer before building the menu.
	 */
	public void makeTreeContextMenu(MouseEvent mouseEvent) {
		if (mouseEvent.isPopupTrigger()) {
			TreePath treePath = this.dirTree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
			if (treePath == null) {
				return;
			}
			this.dirTree.setSelectionPath(treePath);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			ActionGroup actionGroup = new ActionGroup();
			// The root label offers the whole-tree actions and other nodes the per-folder ones; in
			// browse mode the group stays empty and no menu is shown.
			if (node.toString().equals(rootNodeLabel)) {
				if (this.isCommitMode()) {
					actionGroup.add(this.ignoreAllAction);
					actionGroup.add(this.unignoreAllAction);
				}
			} else {
				// The chosen node's VCSFileInfo is kept in contextFileInfo, so the menu reflects
				// the node that was right-clicked rather than an older selection.
				this.contextFileInfo = ((PathNode)node.getUserObject()).getFileInfo();
				if (this.isCommitMode()) {
					actionGroup.add(this.actionForAllInDirectoryAction);
					actionGroup.add(this.noActionForAllInDirectoryAction);
					actionGroup.add(this.ignoreFolderAction);
					actionGroup.add(this.unignoreFolderAction);
				}
			}
			if (actionGroup.getActionCount() > 0) {
				new ActionPopupMenu(this.dirTree, actionGroup).show(this.dirTree, mouseEvent.getX(), mouseEvent.getY());
			}
		}
	}

	/**
	 * Regroups the current selection by pending action and shows one menu item per group, each
	 * remembering its group index.
	 */
	public void makeTableContextMenu(MouseEvent mouseEvent) {
		if (mouseEvent.isPopupTrigger()) {
			this.collectSelectionGroups();
			if (this.selectionGroups == null || this.selectionGroups.length == 0) {
				return;
			}
			ActionGroup actionGroup = new ActionGroup();
			for (int i = 0; i < this.selectionGroups.length; ++i) {
				actionGroup.add(new TableContextMenuAction(i));
			}
			new ActionPopupMenu(this.fileTable, actionGroup).show(this.fileTable, mouseEvent.getX(), mouseEvent.getY());
		}
	}

	/**
	 * Collects every file in currentFiles whose action is not ignored and settles its comment: an
	 * empty or blank comment is replaced by the summary text as typed, while a non-empty one gets
	 * the trimmed summary prepended when the box is ticked and the summary is neither empty nor
	 * the default text.
	 */
	public VCSFileInfo[] getUserCommitFileInfos() {
		ArrayList<VCSFileInfo> list = new ArrayList<VCSFileInfo>();
		String summary = this.summaryArea.getText().trim();
		for (int i = 0; i < this.currentFiles.size(); ++i) {
			VCSFileInfo info = (VCSFileInfo)this.currentFiles.get(i);
			if (info.getStatus().getVCSFileActions().isIgnored()) continue;
			String comment = info.getComment();
			if (comment == null || comment.trim().equals("")) {
				info.setComment(this.summaryArea.getText());
			} else if (this.useSummaryCheckBox.isSelected() && summary != null && summary.length() > 0 && !summary.equalsIgnoreCase(NO_SUMMARY_COMMENT)) {
				info.setComment(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(summary))).append("\n\n").append(info.getComment()))));
			}
			list.add(info);
		}
		return list.toArray(new VCSFileInfo[0]);
	}

	/**
	 * Selected rows are view indexes of the sorted table; each is mapped through the sorter to a
	 * model index, e.g. view row 0 may be model row 3 when sorted by name.
	 */
	public VCSFileInfo[] getSelectedElements() {
		int[] selectedRows = this.fileTable.getSelectedRows();
		int[] unsortedRows = new int[selectedRows.length];
		for (int i = 0; i < selectedRows.length; ++i) {
			unsortedRows[i] = this.fileTable.getTableSorter().getUnsortedRowIndex(selectedRows[i]);
		}
		return this.tableModel.getElements(unsortedRows);
	}

	/**
	 * Loads a status map: exclusions are merged before pruning because isExcluded reads
	 * excludedUrls, and pruning comes before buildTree so excluded entries never reach the tree.
	 */
	public void setProjectInfo(Map map, Project project) {
		this.project = project;
		this.fileInfoMap = map;
		this.personalExcludedUrls = VCSUtils.getPersonalExcludedPaths(project);
		this.sharedExcludedUrls = VCSUtils.getExcludedPaths(project);
		this.mergeExcludedUrls();
		this.pruneExcludedFiles();
		this.buildTree();
		this.dirTree.setModel(this.treeModel);
		// The row count is read before expanding, so expansion covers the rows visible at the
		// start of the loop.
		int rowCount = this.dirTree.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			this.dirTree.expandRow(i);
		}
		// Row 0 is the project label because the root is hidden; selecting it tells a registered
		// tree listener to show the full list.
		this.dirTree.setSelectionRow(0);
		this.currentFiles.clear();
		Iterator iterator = this.fileInfoMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			VCSFileInfo info = (VCSFileInfo)entry.getKey();
			VCSFileStatus status = info.getStatus();
			// A key joins the flat list only when it is locally modified or new, but its whole
			// file list is always added.
			if (status.isModifiedLocally() || status.isNew()) {
				this.currentFiles.add(info);
			}
			this.currentFiles.addAll((ArrayList)entry.getValue());
		}
		// Re-sorting after setData keeps the column order the user last chose.
		this.tableModel.setData(this.currentFiles);
		this.fileTable.getTableSorter().redoLastColumnSort();
		this.refreshDetailTab();
	}

	/**
	 * Copies the comment area into the selected file and keeps the no-comment box in step: empty
	 * text ticks it unless skipCommentSync is set, non-empty text clears it.
	 */
	private void onCommentEdited(CaretEvent caretEvent) {
		int row = this.fileTable.getTableSorter().getUnsortedRowIndex(this.fileTable.getSelectedRow());
		if (row >= 0 && row < this.tableModel.getRowCount()) {
			VCSFileInfo fileInfo = this.tableModel.getElementAt(row);
			fileInfo.setComment(this.commentArea.getText());
			if (this.commentArea.getText().trim().equals("")) {
				if (!this.skipCommentSync && !this.noCommentCheckBox.isSelected()) {
					this.noCommentCheckBox.setSelected(true);
				}
			} else if (this.noCommentCheckBox.isSelected()) {
				this.noCommentCheckBox.setSelected(false);
			}
			this.skipCommentSync = false;
		} else {
			this.commentArea.setText("");
		}
	}

	/**
	 * Searches breadth-first from parent, parent itself included, and returns the first node whose
	 * PathNode URL equals url, or null; every visited node's user object must be a PathNode or the
	 * cast fails.
	 */
	private DefaultMutableTreeNode findNodeByUrl(Url url, DefaultMutableTreeNode parent) {
		Enumeration nodes = parent.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
			PathNode pathNode = (PathNode)node.getUserObject();
			if (!pathNode.getFileInfo().getUrl().equals(url)) continue;
			return node;
		}
		return null;
	}

	/**
	 * Builds the hidden root, the labelled project node and the project-path node, then hangs each
	 * map key under the nearest suitable node, working through the keys in sorted order so earlier
	 * entries exist before later ones need them.
	 */
	private void buildTree() {
		DefaultMutableTreeNode node;
		int index;
		Url url = this.project.getProjectPath();
		this.treeRootNode = new DefaultMutableTreeNode("hidden", true);
		this.projectNode = new DefaultMutableTreeNode(rootNodeLabel);
		Iterator iterator = this.fileInfoMap.entrySet().iterator();
		// Used when the map has no entry for the project path: a placeholder entry for that path
		// with a new CVSFileStatus.
		VCSFileInfo info = new VCSFileInfo(url, new CVSFileStatus(0));
          
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
                  
			if (((VCSFileInfo)entry.getKey()).getUrl().compareTo(url) == 0) {
				info = (VCSFileInfo) entry.getKey();

				break;
			}
		}
		this.projectNode.add(new DefaultMutableTreeNode(new PathNode(info)));
		VCSFileInfo[] infos = (VCSFileInfo[])this.fileInfoMap.keySet().toArray(new VCSFileInfo[0]);
		// Sorting by the VCSFileInfo ordering is what lets the backward search below find earlier
		// containing entries.
		Arrays.sort(infos);
		this.directoryNode = (DefaultMutableTreeNode)this.projectNode.getFirstChild();
		int length = infos.length;
		if (length == 0) {
			return;
		}
		VCSFileInfo previous = infos[0];
		// findNodeByUrl also checks directoryNode itself, so a first key equal to the project path
		// is not added twice.
		if (this.findNodeByUrl(infos[0].getUrl(), this.directoryNode) == null) {
			directoryNode.add(new DefaultMutableTreeNode(new PathNode(previous)));
		}
		for (index = 1; index < length; ++index) {
			// the closest earlier entry that contains this one becomes its parent
			for (int i = index - 1; i >= 0; --i) {
				if (!infos[i].getUrl().isChild(infos[index].getUrl())) continue;
				previous = infos[i];
				break;
			}
			// Case one: an earlier entry contains this one, so the entry goes under that entry's
			// node, which is created beneath directoryNode if it does not exist yet.
			if (previous.getUrl().isChild(infos[index].getUrl())) {
				node = this.findNodeByUrl(previous.getUrl(), this.directoryNode);
				if (node == null) {
					node = new DefaultMutableTreeNode(new PathNode(previous, this.directoryNode));
					this.directoryNode.add(node);
				}
				node.add(new DefaultMutableTreeNode(new PathNode(infos[index], node)));
			} else if (previous.getUrl().getParent().equals(infos[index].getUrl().getParent())) {
				node = this.findNodeByUrl(previous.getUrl(), this.directoryNode);
				if (node != null && node.getParent().equals(this.directoryNode)) {
					this.directoryNode.remove(node);
					VCSFileInfo parentInfo = new VCSFileInfo(previous);
					parentInfo.setUrl(parentInfo.getUrl().getParent());
					if (!parentInfo.getFile().equals(((PathNode)this.directoryNode.getUserObject()).getFileObject())) {
						node = new DefaultMutableTreeNode(new PathNode(parentInfo, this.directoryNode));
						node.add(new DefaultMutableTreeNode(new PathNode(previous, node)));
					}
					this.directoryNode.add(node);
				}
				((DefaultMutableTreeNode)node.getParent()).add(new DefaultMutableTreeNode(new PathNode(infos[index], (DefaultMutableTreeNode)node.getParent())));
			} else {
				// Case three: the entry goes under the node for its parent URL when one exists,
				// otherwise directly under directoryNode.
				node = this.findNodeByUrl(infos[index].getUrl().getParent(), this.directoryNode);
				if (node != null) {
					node.add(new DefaultMutableTreeNode(new PathNode(infos[index], node)));
				} else {
					DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(new PathNode(infos[index], this.directoryNode));
					this.directoryNode.add(childNode);
				}
			}
			// The next iteration starts from this entry unless the backward search finds a
			// containing one.
			previous = infos[index];
		}
		// The model is only created here, after all entries are placed.
		this.treeRootNode.add(this.projectNode);
		this.treeModel = new DefaultTreeModel(this.treeRootNode);
		this.treeModel.reload();
	}

	/**
	 * Concatenates personal then shared exclusions; the order does not matter because isExcluded
	 * accepts a match anywhere.
	 */
	private void mergeExcludedUrls() {
		this.excludedUrls = new Url[this.personalExcludedUrls.length + this.sharedExcludedUrls.length];
		System.arraycopy(this.personalExcludedUrls, 0, this.excludedUrls, 0, this.personalExcludedUrls.length);
		System.arraycopy(this.sharedExcludedUrls, 0, this.excludedUrls, this.personalExcludedUrls.length, this.sharedExcludedUrls.length);
	}

	/**
	 * Removes, from every list in fileInfoMap, each VCSFileInfo whose File equals the removed
	 * one's; entries are matched by File, not by VCSFileInfo equality, and keys are left
	 * untouched.
	 */
	private void removeFileInfo(VCSFileInfo removed) {
		Iterator iterator = this.fileInfoMap.values().iterator();
		while (iterator.hasNext()) {
			ArrayList list = (ArrayList)iterator.next();
			Iterator listIterator = list.listIterator();
			while (listIterator.hasNext()) {
				VCSFileInfo info = (VCSFileInfo)listIterator.next();
				if (!info.getFile().equals(removed.getFile())) continue;
				listIterator.remove();
			}
		}
	}

	/**
	 * Never returns null: a key missing from the map yields a new empty list.
	 */
	public List getFileInfos(VCSFileInfo fileInfo) {
		List list = (List)this.fileInfoMap.get(fileInfo);
		return list != null ? list : new ArrayList();
	}

	/**
	 * 0 selects browse mode and any other value commit mode; the constructors start with mode 0
	 * but commitMode true, and this sets both together.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == 0) {
			this.setCommitMode(false);
		} else {
			this.setCommitMode(true);
		}
	}

	private void setCommitMode(boolean commitMode) {
		this.commitMode = commitMode;
	}

	private boolean isCommitMode() {
		return this.commitMode;
	}

	/**
	 * Returns early when there are no tabs, no selected tab or no selected file; otherwise
	 * remembers the tab for a single selected file and loads content only for the tab now showing,
	 * using the first selected file when several are selected.
	 */
	private void refreshDetailTab() {
		block15: {
			if (this.detailTabs.getTabCount() <= 0) {
				return;
			}
			if (this.detailTabs.getSelectedIndex() < 0) {
				return;
			}
			if (this.getSelectedElements() == null || this.getSelectedElements().length == 0) {
				return;
			}
			// remember the chosen tab for the single selected file
			if (this.fileTable.getSelectedRowCount() == 1) {
				int selectedRow = this.fileTable.getSelectedRow();
				VCSFileInfo fileInfo = this.tableModel.getElementAt(this.fileTable.getTableSorter().getUnsortedRowIndex(selectedRow));
				this.selectedTabByFile.put(fileInfo, new Integer(this.detailTabs.getSelectedIndex()));
			}
			String title = this.detailTabs.getTitleAt(this.detailTabs.getSelectedIndex());
			// The file tab is filled synchronously from the project node's buffer; non-text nodes
			// leave the editor as it was.
			if (title.equals(fileTabTitle)) {
				Url url = this.getSelectedElements()[0].getUrl();
				if (!(this.project.getNode(url) instanceof TextFileNode)) break block15;
				TextFileNode textFileNode = (TextFileNode)this.project.getNode(url);
				// The node's encoding property is turned into a converter name for new String; an
				// unknown name throws inside the try and is only printed.
				String encoding = CompilerEncodings.propertyToConverterName(textFileNode.getEncoding());
				try {
					byte[] content = textFileNode.getBuffer().getContent();
					this.fileEditor.setFileInfo(url.getName(), url.getFullName(), new Date(url.getFileObject().lastModified()));
					this.fileEditor.setEditorKitClass(textFileNode.getEditorKitClass());
					this.fileEditor.setEditable(false);
					this.fileEditor.getEditorPane().setText(new String(content, encoding));
					// The reset runnable is queued behind the current event, after the text has
					// been set.
					SwingUtilities.invokeLater(new VCSCommitBrowserEditorResetRunnable(this));
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}
				break block15;
			}
			// The revision tab starts a new lookup thread every time it is shown, unlike the diff
			// tabs, which reload only when stale.
			if (title.equals(revisionTabTitle)) {
				Url url = this.getSelectedElements()[0].getUrl();
				new VCSCommitBrowserLatestRevisionThread(this, url).start();
			} else if (title.equals(fileDiffTabTitle)) {
				// Clearing the flag before starting the loader means switching back to this tab
				// does not start a second load for the same selection.
				if (this.fileDiffStale) {
					this.fileDiffView.clear();
					this.fileDiffStale = false;
					new DiffLoader(0).start();
				}
			} else if (title.equals(workingDiffTabTitle)) {
				if (this.localDiffStale) {
					this.workingDiffView.clear();
					this.localDiffStale = false;
					new DiffLoader(1).start();
				}
			} else if (title.equals(revisionDiffTabTitle)) {
				if (this.remoteDiffStale) {
					this.revisionDiffView.clear();
					this.remoteDiffStale = false;
					new DiffLoader(2).start();
				}
			}
		}
	}

	/**
	 * Index 1 is the personal tab; its tree is rebuilt on every visit so it reflects the latest
	 * checks in the shared chooser.
	 */
	private void onPersonalTabSelected() {
		if (this.fileTabs.getSelectedIndex() == 1) {
			this.buildPersonalFileTree();
		}
	}

	/**
	 * Returns true when the file's parent directory path starts with an excluded path, or the file
	 * equals an excluded file; e.g. with /p/build excluded, /p/build/x.class matches by its
	 * parent. With no exclusions the loop body never runs and the result is false.
	 */
	private boolean isExcluded(Url url) {
		for (int i = 0; i < this.excludedUrls.length; ++i) {
			if (url.getFileObject() == null) {
				return false;
			}
			if (url.getFileObject().getParentFile() == null) {
				return false;
			}
			if (url.getFileObject().getParentFile().getAbsolutePath().startsWith(this.excludedUrls[i].getFileObject().getAbsolutePath())) {
				return true;
			}
			if (this.excludedUrls[i].getFileObject().compareTo(url.getFileObject()) != 0) continue;
			return true;
		}
		return false;
	}

	/**
	 * Returns the listed URLs that are no longer among the checked files and still exist on disk;
	 * e.g. list [a, b] with checked [a] gives [b] when b exists.
	 */
	private Url[] getRemovedUrls(Url[] urls, File[] files) {
		ArrayList<Url> list = new ArrayList<Url>();
		for (int i = 0; i < urls.length; ++i) {
			boolean found = false;
			for (int j = 0; j < files.length; ++j) {
				if (urls[i].getFileObject().compareTo(files[j]) != 0) continue;
				found = true;
				break;
			}
			if (found || !urls[i].getFileObject().exists()) continue;
			list.add(urls[i]);
		}
		return list.toArray(new Url[0]);
	}

	/**
	 * Returns a new Url for each checked file not already in the list; e.g. list [a] with checked
	 * [a, c] gives [c].
	 */
	private Url[] getAddedUrls(Url[] urls, File[] files) {
		ArrayList<Url> list = new ArrayList<Url>();
		for (int i = 0; i < files.length; ++i) {
			boolean found = false;
			for (int j = 0; j < urls.length; ++j) {
				if (urls[j].getFileObject().compareTo(files[i]) != 0) continue;
				found = true;
				break;
			}
			if (found) continue;
			list.add(new Url(files[i]));
		}
		return list.toArray(new Url[0]);
	}

	/**
	 * Works on projectStatus in place through iterators: excluded keys are removed, excluded files
	 * are removed from each remaining list, and a key whose list ends up empty is removed too.
	 */
	private void pruneExcludedFiles() {
		Iterator iterator = this.projectStatus.keySet().iterator();
		while (iterator.hasNext()) {
			VCSFileInfo info = (VCSFileInfo)iterator.next();
			if (this.isExcluded(info.getUrl())) {
				iterator.remove();
				continue;
			}
			List list = (List)this.projectStatus.get(info);
			Iterator entryIterator = list.iterator();
			while (entryIterator.hasNext()) {
				if (!this.isExcluded(((VCSFileInfo)entryIterator.next()).getUrl())) continue;
				entryIterator.remove();
			}
			if (list.size() != 0) continue;
			iterator.remove();
		}
	}

	/**
	 * Uses the wait cursor while the exclusion trees are built or applied, and the default cursor
	 * once the work is done.
	 */
	private void onFileTabSelected() {
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Opening the files tab builds the shared tree when its chooser is not visible and
		// disables the OK button while exclusions are being edited.
		if (this.browseTabs.getTitleAt(this.browseTabs.getSelectedIndex()).equals(filesTabTitle)) {
			if (!this.sharedFileChooser.isVisible()) {
				this.buildSharedFileTree();
			}
			if (this.okButton != null) {
				this.okButton.setEnabled(false);
			}
			this.personalFilesDirty = true;
		}
		// returning to the first tab applies the edited exclusions
		if (this.browseTabs.getSelectedIndex() == 0 && this.personalFilesDirty) {
			this.applyExclusionChanges();
			if (this.okButton != null) {
				this.okButton.setEnabled(true);
			}
		}
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Compares each visible chooser's checks with the stored lists, writes additions and removals
	 * to the shared or personal ignore settings, then reloads the browser.
	 */
	private void applyExclusionChanges() {
		Url[] addedShared;
		Url[] removedShared;
		if (this.sharedFileChooser.isVisible()) {
			File[] checkedFiles = this.sharedFileChooser.getUserCheckedFiles();
			addedShared = this.getAddedUrls(this.sharedExcludedUrls, checkedFiles);
			removedShared = this.getRemovedUrls(this.sharedExcludedUrls, checkedFiles);
			// The progress window is shown only when there are shared changes to write.
			if (addedShared.length > 0 || removedShared.length > 0) {
				ProgressWindow progressWindow = new ProgressWindow();
				String operationText = ResTableStrings.lookup(2);
				progressWindow.setIcon(new ImageIcon(ResourceStrings.getResource(cvsClass == null ? (cvsClass = VCSCommitBrowser.classForName("com.borland.primetime.teamdev.cvsimp.CVS")) : cvsClass, "image/jbuilder.gif")));
				progressWindow.setOperationText(operationText);
				progressWindow.setText(ResTableStrings.lookup(177));
				progressWindow.setVisible(true);
				VCSUtils.addTeamIgnoreFiles(addedShared);
				VCSUtils.removeTeamIgnoreFiles(removedShared);
				progressWindow.setVisible(false);
			}
		} else {
			addedShared = new Url[]{};
			removedShared = new Url[]{};
		}
		// A chooser that is not visible contributes empty change arrays, so it never triggers a
		// reload.
		Url[] addedPersonal = null;
		Url[] removedPersonal = null;
		if (this.personalFileChooser.isVisible()) {
			File[] checkedFiles = this.personalFileChooser.getUserCheckedFiles();
			addedPersonal = this.getAddedUrls(this.personalExcludedUrls, checkedFiles);
			removedPersonal = this.getRemovedUrls(this.personalExcludedUrls, checkedFiles);
			VCSUtils.addPersonalIgnoreFiles(addedPersonal);
			VCSUtils.removePersonalIgnoreFiles(removedPersonal);
		} else {
			addedPersonal = new Url[]{};
			removedPersonal = new Url[]{};
		}
		// files no longer excluded need a fresh project status
		if (removedShared.length > 0 || removedPersonal.length > 0) {
			this.personalExcludedUrls = VCSUtils.getPersonalExcludedPaths(this.project);
			this.sharedExcludedUrls = VCSUtils.getExcludedPaths(this.project);
			this.projectStatus = this.vcs.getProjectStatus(this.project);
			this.setProjectInfo(this.projectStatus, this.project);
		}
		// Additions only need the lists re-read, since pruning drops the newly excluded entries
		// from the existing status; when both branches run, the browser is rebuilt twice.
		if (addedShared.length > 0 || addedPersonal.length > 0) {
			this.personalExcludedUrls = VCSUtils.getPersonalExcludedPaths(this.project);
			this.sharedExcludedUrls = VCSUtils.getExcludedPaths(this.project);
			this.setProjectInfo(this.projectStatus, this.project);
		}
	}

	/**
	 * Handles a finished table selection: marks all diffs stale, loads the file's comment in
	 * commit mode, updates tab enablement, then restores the remembered tab or falls back to tab 0
	 * before refreshing it.
	 */
	private void onRowSelected() {
		int row = this.fileTable.getTableSorter().getUnsortedRowIndex(this.fileTable.getSelectedRow());
		if (row < 0) {
			return;
		}
		this.fileDiffStale = true;
		this.localDiffStale = true;
		this.remoteDiffStale = true;
		if (VCSCommitBrowser.isCommitMode(this) && this.tableModel.getRowCount() > row) {
			VCSFileInfo fileInfo = this.tableModel.getElementAt(row);
			// Setting the area text moves the caret, so onCommentEdited writes the same text back
			// into this file.
			if (fileInfo.getComment().equals("")) {
				this.commentArea.setText("");
				this.noCommentCheckBox.setSelected(true);
			} else {
				this.commentArea.setText(fileInfo.getComment());
				this.noCommentCheckBox.setSelected(false);
			}
		}
		if (this.detailTabs.getTabCount() > 0) {
			VCSCommitBrowser.updateTabsForSelection(this, row, this.fileTable.getSelectedRowCount());
			VCSFileInfo fileInfo = this.tableModel.getElementAt(row);
			if (this.selectedTabByFile.containsKey(fileInfo)) {
				int tabIndex = (Integer)this.selectedTabByFile.get(fileInfo);
				this.detailTabs.setSelectedIndex(tabIndex);
				VCSCommitBrowser.refreshDetailTab(this);
			} else {
				this.detailTabs.setSelectedIndex(0);
				VCSCommitBrowser.refreshDetailTab(this);
			}
		}
	}

	/**
	 * Adjusting events come while the selection is still being dragged; skipping them means the
	 * detail tabs load once, after the selection settles.
	 */
	private void onSelectionChanged(ListSelectionEvent listSelectionEvent) {
		if (listSelectionEvent.getValueIsAdjusting()) {
			return;
		}
		this.onRowSelected();
	}

	/**
	 * Detaches each listener and drops references to nodes, actions, the renderer and the diff
	 * views before the superclass call, so these objects are no longer held by the components this
	 * panel leaves behind.
	 */
	public void removeNotify() {
		if (this.directoryNode != null) {
			this.directoryNode.removeAllChildren();
			this.directoryNode = null;
		}
		if (this.projectNode != null) {
			this.projectNode.removeAllChildren();
			this.projectNode = null;
		}
		this.detailTabs.removeAll();
		this.actionForAllInDirectoryAction = null;
		this.noActionForAllInDirectoryAction = null;
		this.ignoreFolderAction = null;
		this.ignoreAllAction = null;
		this.unignoreFolderAction = null;
		this.unignoreAllAction = null;
		this.dirTree.setCellRenderer(null);
		this.treeCellRenderer = null;
		this.summaryArea.removeMouseListener(this.summaryMouseListener);
		this.summaryMouseListener = null;
		this.browseTabs.removeChangeListener(this.mainTabChangeListener);
		this.mainTabChangeListener = null;
		this.noCommentCheckBox.removeActionListener(this.noCommentActionListener);
		this.noCommentActionListener = null;
		this.dirTree.removeMouseListener(this.treeContextMenuListener);
		this.treeContextMenuListener = null;
		this.commentArea.removeFocusListener(this.commentFocusListener);
		this.commentFocusListener = null;
		this.commentArea.removeCaretListener(this.commentCaretListener);
		this.commentCaretListener = null;
		this.fileTable.removeKeyListener(this.tableKeyListener);
		this.tableKeyListener = null;
		this.fileTable.removeMouseListener(this.tableContextMenuListener);
		this.tableContextMenuListener = null;
		this.detailTabs.removeChangeListener(this.detailTabChangeListener);
		this.detailTabChangeListener = null;
		this.fileTable.getSelectionModel().removeListSelectionListener(this.tableSelectionListener);
		this.tableSelectionListener = null;
		this.dirTree.removeTreeSelectionListener(this.dirSelectionListener);
		this.dirSelectionListener = null;
		this.fileTabs.removeChangeListener(this.fileTabChangeListener);
		this.fileTabChangeListener = null;
		this.removeAll();
		this.fileDiffView = null;
		this.workingDiffView = null;
		this.revisionDiffView = null;
		super.removeNotify();
	}

	/**
	 * Maps each selected view row to its model row and groups rows by the text of their pending
	 * action, in order of first appearance; e.g. actions Commit, Add, Commit give two groups,
	 * Commit holding the first and third rows and Add the second.
	 */
	private void collectSelectionGroups() {
		int[] selectedRows = this.fileTable.getSelectedRows();
		int[] unsortedRows = new int[selectedRows.length];
		Vector<SelectionGroup> groups = new Vector<SelectionGroup>();
		VCSFileInfo[] infos = new VCSFileInfo[selectedRows.length];
		for (int i = 0; i < selectedRows.length; ++i) {
			unsortedRows[i] = this.fileTable.getTableSorter().getUnsortedRowIndex(selectedRows[i]);
			infos[i] = this.tableModel.getElementAt(unsortedRows[i]);
		}
		// group the selected rows by their pending action
		for (int i = 0; i < unsortedRows.length; ++i) {
			String actionString = infos[i].getStatus().getVCSFileActions().toString();
			boolean found = false;
			for (int j = 0; j < groups.size(); ++j) {
				SelectionGroup selectionGroup = groups.elementAt(j);
				if (!selectionGroup.getActionString().equals(actionString)) continue;
				selectionGroup.addUnsortedSelectionRows(unsortedRows[i]);
				found = true;
				break;
			}
			if (!found) {
				SelectionGroup selectionGroup = new SelectionGroup();
				selectionGroup.setActionString(actionString);
				selectionGroup.addUnsortedSelectionRows(unsortedRows[i]);
				groups.add(selectionGroup);
			}
			this.selectionGroups = groups.toArray(new SelectionGroup[0]);
		}
	}

	private SelectionGroup[] getSelectionGroups() {
		return this.selectionGroups;
	}

	/**
	 * For a node holding a PathNode, sets or clears the ignored action on every file in its list,
	 * then repeats for each child; a node holding anything else, such as the label string, stops
	 * the walk there.
	 */
	private void applyIgnoreState(DefaultMutableTreeNode node, boolean unIgnore) {
		Object userObject = node.getUserObject();
		if (userObject instanceof PathNode) {
			PathNode pathNode = (PathNode)userObject;
			List fileInfos = this.getFileInfos(pathNode.getFileInfo());
			for (int i = 0; i < fileInfos.size(); ++i) {
				if (unIgnore) {
					((VCSFileInfo)fileInfos.get(i)).getStatus().getVCSFileActions().unIgnore();
					continue;
				}
				((VCSFileInfo)fileInfos.get(i)).getStatus().getVCSFileActions().setIgnored();
			}
			for (int i = 0; i < node.getChildCount(); ++i) {
				this.applyIgnoreState((DefaultMutableTreeNode)node.getChildAt(i), unIgnore);
			}
		}
	}

	/**
	 * Replaces the table model and table made by the constructor with ones for the current mode,
	 * then assembles tabs, splitters and listeners; commit-only pieces are the table and tree
	 * context menus, the commit tab and the comment tab.
	 */
	private void buildLayout() throws Exception {
		this.tableModel = new VCSProjectBrowserTableModel(this.mode);
		this.fileTable = new JSortedTable(this.tableModel);
		this.removeAll();
		this.setLayout(this.mainLayout);
		this.useSummaryCheckBox.setText(ResTableStrings.lookup(103));
		this.useSummaryCheckBox.setSelected(true);
		this.useSummaryCheckBox.setMnemonic(ResTableStrings.lookup(104).charAt(0));
		this.commitPanel.setLayout(new GridBagLayout());
		// GridBag anchor 18 is NORTHWEST and fill 1 is BOTH, so the summary grows to fill the
		// panel while the check box below keeps its size.
		this.commitPanel.add(this.summaryScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 18, 1, new Insets(5, 5, 5, 5), 0, 0));
		this.commitPanel.add(this.useSummaryCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 0, new Insets(0, 5, 5, 5), 0, 0));
		this.commentArea.setText("");
		this.commentArea.selectAll();
		this.commentArea.setEnabled(false);
		this.summaryArea.selectAll();
		this.fileTable.setAutoCreateColumnsFromModel(false);
		// 1 is JTable.AUTO_RESIZE_NEXT_COLUMN: dragging a column edge resizes only its neighbour.
		this.fileTable.setAutoResizeMode(1);
		// Renderers and editor are keyed by column class, so every column whose model class is
		// VCSFileStatus or VCSFileActions uses them; the action editor and renderer get the sorter
		// to map view rows to model rows.
		this.fileTable.setDefaultRenderer(vcsFileStatusClass == null ? (vcsFileStatusClass = VCSCommitBrowser.classForName("com.borland.primetime.teamdev.vcs.VCSFileStatus")) : vcsFileStatusClass, new VCSStatusCellRenderer());
		this.fileTable.setDefaultEditor(vcsFileActionsClass == null ? (vcsFileActionsClass = VCSCommitBrowser.classForName("com.borland.primetime.teamdev.vcs.VCSFileActions")) : vcsFileActionsClass, new VCSActionCellEditor(this.fileTable.getTableSorter(), this.tableModel));
		this.fileTable.setDefaultRenderer(vcsFileActionsClass == null ? (vcsFileActionsClass = VCSCommitBrowser.classForName("com.borland.primetime.teamdev.vcs.VCSFileActions")) : vcsFileActionsClass, new VCSActionCellRenderer(this.fileTable.getTableSorter(), this.tableModel));
		this.fileTable.getTableHeader().setReorderingAllowed(false);
		int i;
		// Only columns marked fixedSize get widths: commit mode sets a preferred width, browse
		// mode also caps the maximum width.
		if (this.mode == 1) {
			for (i = 0; i < VCSProjectBrowserTableModel.commitBrowserHeaders.length; ++i) {
				if (!VCSProjectBrowserTableModel.commitBrowserHeaders[i].fixedSize) continue;
				this.fileTable.getColumnModel().getColumn(i).setPreferredWidth(VCSProjectBrowserTableModel.commitBrowserHeaders[i].width);
			}
		} else {
			for (i = 0; i < VCSProjectBrowserTableModel.browseChangesHeaders.length; ++i) {
				if (!VCSProjectBrowserTableModel.browseChangesHeaders[i].fixedSize) continue;
				this.fileTable.getColumnModel().getColumn(i).setMaxWidth(VCSProjectBrowserTableModel.browseChangesHeaders[i].width);
				this.fileTable.getColumnModel().getColumn(i).setPreferredWidth(VCSProjectBrowserTableModel.commitBrowserHeaders[i].width);
			}
		}
		this.tableContextMenuListener = new TableContextMenuListener();
		if (this.isCommitMode()) {
			this.fileTable.addMouseListener(this.tableContextMenuListener);
		}
		// 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, which allows the multi-row
		// selections the context menu groups.
		this.fileTable.getSelectionModel().setSelectionMode(2);
		this.browseTabs.removeAll();
		if (this.mode == 0) {
			this.browseTabs.add(ResTableStrings.lookup(11), this.mainSplitter);
		} else {
			this.browseTabs.add(ResTableStrings.lookup(21), this.mainSplitter);
		}
		if (this.isCommitMode()) {
			this.browseTabs.add(commitTabTitle, this.commitPanel);
		}
		// Shared exclusions are file tab 0 and personal ones tab 1, the index
		// onPersonalTabSelected tests.
		this.fileTabs.add(this.sharedFilesPanel, ResTableStrings.lookup(152));
		this.fileTabs.add(this.personalFilesPanel, ResTableStrings.lookup(96));
		this.sharedFilesPanel.setLayout(new GridBagLayout());
		this.personalFilesPanel.setLayout(new GridBagLayout());
		this.sharedFilesPanel.add(this.sharedFilesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
		this.sharedFilesPanel.add(this.sharedFileChooser, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 5, 5, 5), 0, 0));
		this.personalFilesPanel.add(this.personalFilesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 0, 5), 0, 0));
		this.personalFilesPanel.add(this.personalFileChooser, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 5, 5, 5), 0, 0));
		// The main tab is always index 0, the index onFileTabSelected tests when applying
		// exclusions; the files tab is matched by title.
		this.browseTabs.add(filesTabTitle, this.fileTabs);
		this.treeSplitter.setFirstComponent(this.treeScroll);
		this.treeSplitter.setSecondComponent(this.tableScroll);
		if (this.isCommitMode()) {
			this.treeSplitter.setProportion(0.25f);
		} else {
			this.treeSplitter.setProportion(0.4f);
		}
		this.tableScroll.getViewport().setBackground(Color.white);
		this.mainSplitter.setProportion(0.5f);
		this.add(this.browseTabs, "Center");
		this.mainSplitter.setFirstComponent(this.treeSplitter);
		this.mainSplitter.setSecondComponent(this.detailTabs);
		// In commit mode the comment tab is added first, making it index 0, the tab onRowSelected
		// falls back to for files without a remembered tab.
		if (this.isCommitMode()) {
			this.detailTabs.add(commentTabTitle, this.commentPanel);
		}
		this.detailTabs.add(fileTabTitle, this.filePanel);
		this.detailTabs.add(revisionTabTitle, this.revisionPanel);
		this.detailTabs.add(workingDiffTabTitle, this.workingDiffPanel);
		this.detailTabs.add(revisionDiffTabTitle, this.revisionDiffPanel);
		this.detailTabs.add(fileDiffTabTitle, this.fileDiffPanel);
		// Every detail tab starts disabled until a row selection enables the fitting ones.
		for (i = 0; i < this.detailTabs.getTabCount(); ++i) {
			this.detailTabs.setEnabledAt(i, false);
		}
		this.commentPanel.setLayout(new GridBagLayout());
		this.noCommentCheckBox.setText(ResTableStrings.lookup(169));
		this.noCommentCheckBox.setEnabled(false);
		this.noCommentCheckBox.setMnemonic(ResTableStrings.lookup(170).charAt(0));
		this.noCommentCheckBox.setSelected(true);
		this.commentPanel.add(this.commentAreaScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 18, 1, new Insets(5, 5, 5, 5), 0, 0));
		this.commentPanel.add(this.noCommentCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
		BorderLayout borderLayout = new BorderLayout();
		this.fileDiffPanel.setLayout(borderLayout);
		this.fileDiffPanel.add(this.fileDiffView, "Center");
		this.workingDiffPanel.setLayout(new BorderLayout());
		this.workingDiffPanel.add(this.workingDiffView, "Center");
		this.filePanel.setLayout(new BorderLayout());
		this.filePanel.add(this.fileEditor, "Center");
		this.revisionPanel.setLayout(new BorderLayout());
		this.revisionPanel.add(this.revisionEditor, "Center");
		this.revisionDiffPanel.setLayout(new BorderLayout());
		this.revisionDiffPanel.add(this.revisionDiffView, "Center");
		this.treeScroll.getViewport().add(this.dirTree, null);
		this.treeCellRenderer = new VCSCommitBrowserTreeCellRenderer();
		this.dirTree.setCellRenderer(this.treeCellRenderer);
		this.fileDiffView.getStatusBar().reset();
		this.tableScroll.getViewport().add(this.fileTable, null);
		this.dirSelectionListener = new DirSelectionListener();
		this.dirTree.addTreeSelectionListener(this.dirSelectionListener);
		this.treeContextMenuListener = new TreeContextMenuListener();
		if (this.isCommitMode()) {
			this.dirTree.addMouseListener(this.treeContextMenuListener);
		}
		// Hiding the root makes the project label the top row, which setProjectInfo selects as row
		// 0.
		this.dirTree.setRootVisible(false);
		this.tableKeyListener = new VCSCommitBrowserTableKeyListener();
		this.fileTable.addKeyListener(this.tableKeyListener);
		this.detailTabChangeListener = new VCSCommitBrowserDetailTabListener(this);
		this.detailTabs.addChangeListener(this.detailTabChangeListener);
		this.mainTabChangeListener = new VCSCommitBrowserMainTabListener(this);
		this.browseTabs.addChangeListener(this.mainTabChangeListener);
		this.fileTabChangeListener = new VCSCommitBrowserFileTabListener(this);
		this.fileTabs.addChangeListener(this.fileTabChangeListener);
		this.tableSelectionListener = new VCSCommitBrowserTableSelectionListener(this);
		this.fileTable.getSelectionModel().addListSelectionListener(this.tableSelectionListener);
		this.fileTable.setRowHeight(17);
		this.commentFocusListener = new VCSCommitBrowserCommentFocusListener(this);
		this.commentArea.addFocusListener(this.commentFocusListener);
		this.commentCaretListener = new VCSCommitBrowserCommentCaretListener(this);
		this.commentArea.addCaretListener(this.commentCaretListener);
		this.summaryMouseListener = new VCSCommitBrowserSummaryMouseListener(this);
		this.summaryArea.addMouseListener(this.summaryMouseListener);
		this.noCommentActionListener = new VCSCommitBrowserNoCommentListener(this);
		this.noCommentCheckBox.addActionListener(this.noCommentActionListener);
		// Each action gets a label, a mnemonic from the first character of a second string, and a
		// description.
		this.actionForAllInDirectoryAction = new VCSCommitBrowserActionForAllInDirectoryAction(this, ResTableStrings.lookup(12), ResTableStrings.lookup(13).charAt(0), ResTableStrings.lookup(12));
		this.noActionForAllInDirectoryAction = new VCSCommitBrowserNoActionForAllInDirectoryAction(this, ResTableStrings.lookup(79), ResTableStrings.lookup(80).charAt(0), ResTableStrings.lookup(79));
		this.ignoreFolderAction = new VCSCommitBrowserRecursiveActionForAllAction(this, ResTableStrings.lookup(108), ResTableStrings.lookup(109).charAt(0), ResTableStrings.lookup(108));
		this.ignoreAllAction = new VCSCommitBrowserActionForAllAction(this, ResTableStrings.lookup(91), ResTableStrings.lookup(93).charAt(0), ResTableStrings.lookup(92));
		this.unignoreFolderAction = new VCSCommitBrowserRecursiveNoActionForAllAction(this, ResTableStrings.lookup(110), ResTableStrings.lookup(111).charAt(0), ResTableStrings.lookup(110));
		this.unignoreAllAction = new VCSCommitBrowserNoActionForAllAction(this, ResTableStrings.lookup(94), ResTableStrings.lookup(95).charAt(0), ResTableStrings.lookup(94));
	}

	/**
	 * Builds the components and loads the data straight away. The vcs field is not set by this
	 * constructor; projectStatus is the given map.
	 */
	public VCSCommitBrowser(Map map, Project project) {
		this.mainLayout = new BorderLayout();
		this.commentArea = new JTextArea("");
		this.commentAreaScroll = new JScrollPane(this.commentArea, 22, 30);
		this.centerLayout = new BorderLayout();
		this.fileDiffView = new DiffView();
		this.workingDiffView = new DiffView();
		this.revisionDiffView = new DiffView();
		this.fileDiffPanel = new JPanel();
		this.workingDiffPanel = new JPanel();
		this.revisionDiffPanel = new JPanel();
		this.commentPanel = new JPanel();
		this.filePanel = new JPanel();
		this.revisionPanel = new JPanel();
		this.commitPanel = new JPanel();
		this.sharedFilesLabel = new JLabel(ResTableStrings.lookup(153));
		this.personalFilesLabel = new JLabel(ResTableStrings.lookup(106));
		this.messageLabel = new MessageLabel();
		this.useSummaryCheckBox = new JCheckBox();
		this.summaryArea = new JTextArea(NO_SUMMARY_COMMENT);
		this.summaryScroll = new JScrollPane(this.summaryArea, 22, 32);
		this.fileDiffStale = true;
		this.localDiffStale = true;
		this.remoteDiffStale = true;
		this.headerLayout = new BorderLayout();
		this.treeSplitter = new Splitter();
		this.mainSplitter = new Splitter(true);
		this.treeScroll = new JScrollPane();
		this.browseTabs = new JTabbedPane();
		this.dirTree = new JTree();
		this.tableScroll = new JScrollPane();
		this.detailTabs = new JTabbedPane();
		this.noCommentCheckBox = new JCheckBox();
		this.placeholderPanel = new JPanel();
		this.tableLayout = new BorderLayout();
		this.treeModel = null;
		this.fileInfoMap = null;
		this.currentFiles = new ArrayList();
		this.fileEditor = new RevEditorView();
		this.revisionEditor = new RevEditorView();
		this.selectedUrl = null;
		this.commitMode = true;
		this.contextFileInfo = null;
		this.skipCommentSync = false;
		this.fileTabs = new JTabbedPane();
		this.personalFileChooser = new MultiFileChooser();
		this.sharedFileChooser = new MultiFileChooser();
		this.personalFilesPanel = new JPanel();
		this.sharedFilesPanel = new JPanel();
		this.personalFilesDirty = false;
		this.selectedTabByFile = new HashMap();
		this.projectStatus = map;
		// The table model and table are made here because setProjectInfo writes to them before any
		// buildLayout call creates the final ones.
		this.tableModel = new VCSProjectBrowserTableModel(this.mode);
		this.fileTable = new JSortedTable(this.tableModel);
		this.setProjectInfo(map, project);
	}

	/**
	 * Builds the same components as the map constructor, then takes the active project and VCS
	 * from the IDE and fetches the project status, but loads no data; fileInfoMap stays null until
	 * setProjectInfo runs.
	 */
	public VCSCommitBrowser() {
		this.mainLayout = new BorderLayout();
		this.commentArea = new JTextArea("");
		this.commentAreaScroll = new JScrollPane(this.commentArea, 22, 30);
		this.centerLayout = new BorderLayout();
		this.fileDiffView = new DiffView();
		this.workingDiffView = new DiffView();
		this.revisionDiffView = new DiffView();
		this.fileDiffPanel = new JPanel();
		this.workingDiffPanel = new JPanel();
		this.revisionDiffPanel = new JPanel();
		this.commentPanel = new JPanel();
		this.filePanel = new JPanel();
		this.revisionPanel = new JPanel();
		this.commitPanel = new JPanel();
		this.sharedFilesLabel = new JLabel(ResTableStrings.lookup(153));
		this.personalFilesLabel = new JLabel(ResTableStrings.lookup(106));
		this.messageLabel = new MessageLabel();
		this.useSummaryCheckBox = new JCheckBox();
		this.summaryArea = new JTextArea(NO_SUMMARY_COMMENT);
		this.summaryScroll = new JScrollPane(this.summaryArea, 22, 32);
		this.fileDiffStale = true;
		this.localDiffStale = true;
		this.remoteDiffStale = true;
		this.headerLayout = new BorderLayout();
		this.treeSplitter = new Splitter();
		this.mainSplitter = new Splitter(true);
		this.treeScroll = new JScrollPane();
		this.browseTabs = new JTabbedPane();
		this.dirTree = new JTree();
		this.tableScroll = new JScrollPane();
		this.detailTabs = new JTabbedPane();
		this.noCommentCheckBox = new JCheckBox();
		this.placeholderPanel = new JPanel();
		this.tableLayout = new BorderLayout();
		this.treeModel = null;
		this.fileInfoMap = null;
		this.currentFiles = new ArrayList();
		this.fileEditor = new RevEditorView();
		this.revisionEditor = new RevEditorView();
		this.selectedUrl = null;
		this.commitMode = true;
		this.contextFileInfo = null;
		this.skipCommentSync = false;
		this.fileTabs = new JTabbedPane();
		this.personalFileChooser = new MultiFileChooser();
		this.sharedFileChooser = new MultiFileChooser();
		this.personalFilesPanel = new JPanel();
		this.sharedFilesPanel = new JPanel();
		this.personalFilesDirty = false;
		this.selectedTabByFile = new HashMap();
		this.project = Browser.getActiveBrowser().getActiveProject();
		this.vcs = VCSUtils.getActiveVCS();
		this.projectStatus = this.vcs.getProjectStatus(this.project);
	}
	/**
	 * Popup menu item for one selection group: update labels it from the group, and
	 * actionPerformed hands the work to an operation thread, which reads the index and owner
	 * through the static accessors.
	 */
	class TableContextMenuAction extends UpdateAction {
		private final VCSCommitBrowser owner;
		private int index;

		static int getIndex(TableContextMenuAction action) {
			return action.index;
		}

		static VCSCommitBrowser getOwner(TableContextMenuAction action) {
			return action.owner;
		}

		public void actionPerformed(ActionEvent actionEvent) {
			new VCSCommitBrowserOperationThread(this).start();
		}

		/**
		 * Labels the item from its group: no rows disables it with empty text, one row uses a
		 * format with the action and file name, several rows a format with the action alone.
		 */
		public void update(Object object) {
			SelectionGroup selectionGroup = VCSCommitBrowser.getSelectionGroups(this.owner)[this.index];
			String actionString = selectionGroup.getActionString();
			int[] rows = selectionGroup.getUnsortedSelectionRows();
			if (rows.length == 0) {
				this.setEnabled(false);
				this.setShortText("");
			} else if (rows.length == 1) {
				String name = VCSCommitBrowser.getTableModel(this.owner).getElementAt(rows[0]).getUrl().getName();
				this.setShortText(Strings.format(ResTableStrings.lookup(101), actionString, name));
			} else {
				this.setShortText(Strings.format(ResTableStrings.lookup(102), actionString));
			}
		}

		public TableContextMenuAction(int index) {
			super(ResTableStrings.lookup(4), ResTableStrings.lookup(0).charAt(0), "Action");
			this.owner = VCSCommitBrowser.this;
			this.index = index;
		}
	}

	/**
	 * One context-menu group: the action text shared by its rows and their model row indexes, kept
	 * in selection order.
	 */
	class SelectionGroup {
		private Vector unsortedRows;
		private String actionString;

		public int[] getUnsortedSelectionRows() {
			int[] rows = new int[this.unsortedRows.size()];
			for (int i = 0; i < rows.length; ++i) {
				rows[i] = (Integer)this.unsortedRows.elementAt(i);
			}
			return rows;
		}

		public void addUnsortedSelectionRows(int row) {
			this.unsortedRows.add(new Integer(row));
		}

		public String getActionString() {
			return this.actionString;
		}

		public void setActionString(String actionString) {
			this.actionString = actionString;
		}

		public SelectionGroup() {
			this.unsortedRows = new Vector();
		}
	}

	/**
	 * User object for tree nodes; toString returns the name so the tree shows it, and the name
	 * depends on the constructor: plain file name, path relative to a parent, or the canonical
	 * path when the file equals its parent's.
	 */
	public class PathNode {
		String name;
		VCSFileInfo fileInfo;

		public String toString() {
			return this.name;
		}

		public String getName() {
			return this.name;
		}

		public VCSFileInfo getFileInfo() {
			return this.fileInfo;
		}

		public File getFileObject() {
			return this.fileInfo.getFile();
		}

		public PathNode(VCSFileInfo fileInfo, String name) {
			this.fileInfo = fileInfo;
			this.name = name;
		}

		public PathNode(VCSFileInfo fileInfo, DefaultMutableTreeNode parent) {
			this.fileInfo = fileInfo;
			// An entry for the same file as its parent is named by its canonical path; if that
			// lookup fails the exception is printed and the name stays null.
			if (fileInfo.getFile().equals(((PathNode)parent.getUserObject()).getFileObject())) {
				try {
					this.name = fileInfo.getFile().getCanonicalPath();
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				// Dropping the parent path plus one character removes the separator: parent /p and
				// file /p/src/a give "src/a"; the file path must start with the parent's path.
				this.name = fileInfo.getFile().getPath().substring(((PathNode)parent.getUserObject()).getFileObject().getPath().length() + 1);
			}
		}

		public PathNode(VCSFileInfo fileInfo, PathNode parent) {
			this.fileInfo = fileInfo;
			this.name = fileInfo.getFile().getPath().substring(parent.getFileObject().getPath().length() + 1);
		}

		public PathNode(VCSFileInfo fileInfo) {
			this.fileInfo = fileInfo;
			this.name = fileInfo.getFile().getName();
		}
	}

	/**
	 * Listens on both press and release because the popup trigger arrives on different events per
	 * platform; buildLayout attaches it only in commit mode.
	 */
	class TreeContextMenuListener extends MouseAdapter {
		private final VCSCommitBrowser owner;

		public void mouseReleased(MouseEvent mouseEvent) {
			VCSCommitBrowser.this.makeTreeContextMenu(mouseEvent);
		}

		public void mousePressed(MouseEvent mouseEvent) {
			VCSCommitBrowser.this.makeTreeContextMenu(mouseEvent);
		}

		TreeContextMenuListener() {
			this.owner = VCSCommitBrowser.this;
		}
	}

	class TableContextMenuListener extends MouseAdapter {
		private final VCSCommitBrowser owner;

		public void mouseReleased(MouseEvent mouseEvent) {
			VCSCommitBrowser.this.makeTableContextMenu(mouseEvent);
		}

		public void mousePressed(MouseEvent mouseEvent) {
			VCSCommitBrowser.this.makeTableContextMenu(mouseEvent);
		}

		TableContextMenuListener() {
			this.owner = VCSCommitBrowser.this;
		}
	}

	/**
	 * Runs showDiff on its own thread so fetching revisions from the VCS does not block the event
	 * thread; the diff kind is one of the DIFF_KIND values.
	 */
	class DiffLoader extends Thread {
		private final VCSCommitBrowser owner;
		int diffKind;

		public void run() {
			this.owner.showDiff(this.diffKind);
		}

		DiffLoader(int diffKind) {
			this.owner = VCSCommitBrowser.this;
			this.diffKind = diffKind;
		}
	}

	/**
	 * On tree selection, a PathNode entry shows its own file list and the project label shows the
	 * full flat list; either way the table is re-sorted and the detail tabs reset, because the
	 * table rows no longer match the previous selection.
	 */
	class DirSelectionListener
	implements TreeSelectionListener {
		private final VCSCommitBrowser owner;

		public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
			Object fileInfo;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSelectionEvent.getPath().getLastPathComponent();
			Object userObject = node.getUserObject();
			if (userObject instanceof PathNode) {
				PathNode pathNode = (PathNode)userObject;
				fileInfo = pathNode.getFileInfo();
				VCSCommitBrowser.getTableModel(VCSCommitBrowser.this).setData(this.owner.getFileInfos((VCSFileInfo)fileInfo));
				VCSCommitBrowser.getFileTable(VCSCommitBrowser.this).getTableSorter().redoLastColumnSort();
			} else if (userObject.toString().equals(VCSCommitBrowser.getRootNodeLabel())) {
				VCSCommitBrowser.getTableModel(VCSCommitBrowser.this).setData(VCSCommitBrowser.getCurrentFiles(VCSCommitBrowser.this));
				VCSCommitBrowser.getFileTable(VCSCommitBrowser.this).getTableSorter().redoLastColumnSort();
			}
			// Passing -1 and 2 sends updateTabsForSelection down its disabling path.
			VCSCommitBrowser.updateTabsForSelection(VCSCommitBrowser.this, -1, 2);
		}

		DirSelectionListener() {
			this.owner = VCSCommitBrowser.this;
		}
	}

}
