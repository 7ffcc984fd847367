/*
 * Holds one path set as a tree leaf, shown by the set's name with a JDK or library icon. The
 * duplicate flag is only stored and read here.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.ide.BrowserIcons;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class LibTreeNode extends DefaultMutableTreeNode{
	private boolean duplicate = false;

	private PathSet pathSet;

	public Icon getIcon(){
		if(pathSet instanceof JDKPathSet){
			return BrowserIcons.ICON_LIB_JDK;
		}
		else{
			return BrowserIcons.ICON_LIB_NONJDK;
		}
	}

	public boolean isDuplicate(){
		return duplicate;
	}

	public void setDuplicate(boolean val){
		duplicate = val;
	}

	public void setPathSet(PathSet path){
		pathSet = path;
	}

	public PathSet getPathSet(){
		return pathSet;
	}

	public String toString(){
		return pathSet.getName();
	}

	public LibTreeNode(PathSet path){
		// Passing false means this node allows no children.
		super(path, false);
		pathSet = path;
	}

}
