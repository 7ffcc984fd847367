/*
 * Message-pane entry for one merge conflict in a file, showing the file name, revision and line
 * number through a localized template in red with a conflict icon. Activating the message opens
 * the file, moves its text editor to the stored line and gives the editor focus. Selecting the
 * message acts only if the file is already open, moving the editor to the line and setting a
 * temporary line mark there instead of focusing it.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Message;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Color;

class ConflictMessage extends Message {

	static Class editorPaneClass;
	static Class lineMarkClass;
	static Class browserClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError, so callers need not handle the checked
	 * exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void messageAction(Browser browser) {
		showInBrowser(browser, true);
	}

	public void selectAction(Browser browser) {
		showInBrowser(browser, false);
	}

	static Class textNodeViewerClass;

	/**
	 * When show is false, a file that is not already open is left alone, so selecting a message
	 * never opens a new editor.
	 */
	private void showInBrowser(Browser browser, boolean show) {
		try {
			if (!show && !browser.isOpenNode(fileNode))
				return;
			browser.setActiveNode(fileNode, show);
			// The TextNodeViewer class is looked up on first use and cached in a static field that
			// all instances share.
			AbstractTextNodeViewer viewer = (TextNodeViewer)
			browser.getViewerOfType(fileNode,
					textNodeViewerClass == null ? (textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer"))
					: textNodeViewerClass);
			browser.setActiveViewer(fileNode, viewer, show);

			EditorPane ep = viewer.getEditor();
			ep.gotoPosition(line, 1, false, 2);
			// Activation moves keyboard focus into the editor, while selection only highlights the
			// line with the stored mark.
			if (show)
				ep.requestFocus();
			else
				ep.setTemporaryMark(line, mark);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final Color conflictColor = Color.red;

	private FileNode fileNode;
	private LineMark mark;
	private int line;
	private String revision;

	public ConflictMessage(Project project, Url url, String revStr, int line, LineMark mark) {
		this.revision = revStr;
		this.line = line;
		this.mark = mark;
		// The node is resolved from the project when the message is built and is reused by every
		// later show.
		this.fileNode = project.getNode(url);
		setText(Strings.format(VcsStrings.getMessage(9),
				new Object[]{url.getName(), revStr, Integer.toString(line)}));
		setIcon(VCSIcons.FILE_HAS_CONFLICTS);
		setForeground(ConflictMessage.conflictColor);
	}

}
