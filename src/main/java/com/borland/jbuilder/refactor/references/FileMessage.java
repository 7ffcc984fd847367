/*
 * Groups the hits found in one source file under a single node of the message tree. Callers add
 * entries with addLineMessage, which turns an AST node's start and end offsets into a line, a
 * column, a length and the trimmed text of that line. The entries stay in a list and reach the
 * message view only when the tree asks for this node's children, because the constructor turns on
 * lazy fetching. Activating the node jumps to the first stored entry, or opens the file in a text
 * viewer if no entry was added.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.storage.Position;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.refactor.view.PositionMessage;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class FileMessage extends Message {
	Project project;
	MessageView messageView;

	/**
	 * Runs when the view first needs this node's children; it adds each stored entry under this
	 * node, in the order the entries were added.
	 */
	public void fetchChildren(Browser browser) {
		Iterator iterator = lineMessages.iterator();
		while (iterator.hasNext()) {
			PositionMessage msg = (PositionMessage)iterator.next();
			messageView.addMessage(SearchManager.CATEGORY_SEARCH, this, msg);
		}
	}

	public void addLineMessage(PositionMessage message) {
		lineMessages.add(message);
	}


	public void addLineMessage(Url sourceEntry, SourceInfo sourceInfo, AST ast, Icon anIcon) {
		// getPosition returns one packed value, and Position.line and Position.column unpack it;
		// one is added to the column Position reports.
		int position = sourceInfo.getPosition(ast.pos);
		int line = Position.line(position);
		int column = Position.column(position) + 1;
		// The highlight length is the AST node's span: for example, pos 120 and endpos 125 give a
		// length of 5.
		int posLen = ast.endpos - ast.pos;
		String lineContent = sourceInfo.getLineContent(line).trim();
		// A null icon selects the PositionMessage constructor that takes no icon, so that
		// constructor's default applies.
		if (anIcon == null) {
			addLineMessage(new PositionMessage(project,sourceEntry, line, column, posLen, lineContent, sourceEntry.toString()));
		}
		else {
			addLineMessage(new PositionMessage(project,sourceEntry, line, column, posLen, lineContent, sourceEntry.toString(), anIcon));
		}
	}

	public void addLineMessage(Url sourceEntry, SourceInfo sourceInfo, AST ast) {
		this.addLineMessage(sourceEntry, sourceInfo, ast, null);
	}

	/**
	 * Selecting the node does the same as activating it.
	 */
	public void selectAction(Browser browser) {
		messageAction(browser);
	}

	public void messageAction(Browser browser) {
		try {
			FileNode fileNode = project.getNode(url);
			// When there are entries, the first one added does the navigation, so the file opens
			// at the earliest recorded hit.
			if (lineMessages.size() > 0) {
				((PositionMessage)lineMessages.get(0)).selectAction(browser);
			}
			else {
				// Without entries, the file is only opened in a text viewer; any exception while
				// looking up or showing the node is swallowed below.
				browser.setActiveNode(fileNode, false);
				browser.setActiveViewer(fileNode, (TextNodeViewer)browser.getViewerOfType(fileNode, TextNodeViewer.class), false);
			}
		}

		catch (Exception e) {
			// failures to open the file are ignored
		}
	}

	Url url;
	List lineMessages;

	public FileMessage(Project aProject, MessageView aMessageView, Url aUrl) {
		this(aProject,aMessageView, aUrl, aUrl.getName(), aUrl.getFile(), BrowserIcons.ICON_FILEJAVA);
	}


	public FileMessage(Project aProject, MessageView aMessageView, Url aUrl, String name, String tip) {
		this(aProject,aMessageView, aUrl, name, tip, BrowserIcons.ICON_FILEJAVA);
	}


	public FileMessage(Project aProject, MessageView aMessageView, Url aUrl, String name, String tip, Icon anIcon) {
		super(name, anIcon, tip);
		project = aProject;
		messageView = aMessageView;
		url = aUrl;
		lineMessages = new ArrayList();
		ActionGroup actions = new ActionGroup();
		actions.add(new SearchManager.RemoveMessageAction(messageView, this));
		actions.add(new SearchManager.StopSearchAction());
		setContextAction(actions);
		// Lazy fetching keeps entries out of the view until fetchChildren runs, so addLineMessage
		// can be called before the node is expanded.
		setLazyFetchChildren(true);
	}
}
