/*
 * A tree message that can hold back its children until the view expands it. With lazy fetching on,
 * addLazyChild stores children and fetchChildren adds them all at once. With lazy fetching off,
 * each child goes straight to the message view. If the node is expanded with nothing stored, it
 * shows one plain child holding the node's own text. hasChildren reports whether addLazyChild was
 * ever called, not what the view holds.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class LazyFetchMessage extends Message {
	List lazyChildren = new ArrayList();
	private String text;
	private MessageView messageView;

	public void fetchChildren(Browser browser) {
		// An empty list still gets a child carrying this node's text, so expanding never shows an
		// empty branch.
		if (lazyChildren.size() == 0) {
			Message newMessage = new Message(text);
			messageView.addMessage(SearchManager.CATEGORY_SEARCH, this, newMessage);
		}
		else {
			Iterator iterator = lazyChildren.iterator();
			while (iterator.hasNext()) {
				Message msg = (Message)iterator.next();
				messageView.addMessage(SearchManager.CATEGORY_SEARCH, this, msg);
			}
		}
	}

	public void addLazyChild(Message message) {
		if (isLazyFetchChildren()) {
			lazyChildren.add(message);
		}
		else {
			messageView.addMessage(SearchManager.CATEGORY_SEARCH, this, message);
		}
		// The flag is set on both paths, so hasChildren is true after the first added child
		// whether or not it was deferred.
		childAdded = true;
	}


	private boolean childAdded;
	public boolean hasChildren() {
		return childAdded;
	}



	public LazyFetchMessage(MessageView aView, String theText, boolean lazyFetch, Icon icon) {
		super(theText, icon);
		messageView = aView;
		text = theText;
		// context menu with "Remove" and "Stop" actions
		ActionGroup actions = new ActionGroup();
		actions.add(new SearchManager.RemoveMessageAction(messageView, this));
		actions.add(new SearchManager.StopSearchAction());
		setContextAction(actions);
		// This flag decides, at each addLazyChild call, whether the child is stored or added at
		// once.
		setLazyFetchChildren(lazyFetch);
	}

	public LazyFetchMessage(MessageView view, String target, boolean lazyFetch) {
		this(view, target, lazyFetch, null);
	}

	public LazyFetchMessage(MessageView view, String target) {
		this(view, target, true, null);
	}
}
