/*
 * Registers the two EJB group extensions at startup and serves as the fallback node for them. When
 * enterprise features and the application server are available, "ejbgrp" maps to EJBGRPFileNode
 * and "ejbgrpx" maps to EJBGRPXFileNode; otherwise both map to this stub. The stub is a plain
 * FileNode that only trims the extension from its display name.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class EJBGRPFileNodeStub extends FileNode {
	
	/**
	 * Cached node classes, each loaded by name the first time initOpenTool registers it.
	 */
	static Class fileNodeClass;
	
	static Class xFileNodeClass;
	
	static Class stubClass;
	
    /** Loads a class by name. */
	static Class loadClass(String name) {
	    // ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError so that it can
	    // be used inside expressions.
	    try {
	        return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    public String getDisplayName() {
        String displayName = super.getDisplayName();
        int index;
        // Strips only the last dot suffix, so "beans.ejbgrpx" becomes "beans".
        if ( (index = displayName.lastIndexOf('.')) > -1 ) {
            displayName = displayName.substring(0, index);
        }
        return displayName;
    }
    
    public EJBGRPFileNodeStub(Project project, Node parent, Url url)
      throws DuplicateNodeException {
        super(project, parent, url);
    }
    
    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        // Resource string at index 10 serves as the description for both extensions.
        String bundle = ResourceTable.lookupString(10);
        if ( JBuilderInfo.isEnterpriseEnabled() &&
             EjbEnablement.isBorlandAppServerPresent() ) {
	        registerFileNodeClass(EJBGRPFileNode.EXTENSION, bundle,
	          (fileNodeClass == null ? (fileNodeClass =
	          loadClass("com.borland.jbuilder.node.EJBGRPFileNode")) : fileNodeClass), ICON);
	        registerFileNodeClass(EJBGRPXFileNode.EXTENSION, bundle,
	          (xFileNodeClass == null ? (xFileNodeClass =
	          loadClass("com.borland.jbuilder.node.EJBGRPXFileNode")) : xFileNodeClass), ICON);
        }
        else {
        	// Both extensions use the stub class here, so group files still appear but get none of
        	// the full node's behavior.
        	registerFileNodeClass(EJBGRPFileNode.EXTENSION, bundle,
	          (stubClass == null ? (stubClass =
	          loadClass("com.borland.jbuilder.node.EJBGRPFileNodeStub")) : stubClass), ICON);
	        registerFileNodeClass(EJBGRPXFileNode.EXTENSION, bundle,
	          (stubClass == null ? (stubClass =
	          loadClass("com.borland.jbuilder.node.EJBGRPFileNodeStub")) : stubClass), ICON);
        }
    }

    /**
     * The same icon is registered for both extensions in either branch.
     */
    public final static Icon ICON = BrowserIcons.ICON_EJB_PROJ_VIEW;
}
