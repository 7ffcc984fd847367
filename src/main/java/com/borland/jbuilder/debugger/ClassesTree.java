/*
 * Shows every class loaded in the tracked virtual machine as a package tree. rebuild, which the
 * constructor also runs, replaces the tree root with a fresh one each time it is called.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.sun.jdi.ReferenceType;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class ClassesTree extends DebugTree {

	public Icon getIcon() {
		return BrowserIcons.ICON_VIEWLOADEDCLASSES;
	}

	public String getTitle() {
		return DebugResources.getResourceString(120);
	}

	public void rebuild() {

		List list = tracker.virtualMachine().allClasses();
		ReferenceType[] rtypes = (ReferenceType[]) list.toArray(new ReferenceType[list.size()]);
		// ReferenceType is Comparable in JDI. The sorted array is handed to PackageTreeNode as the
		// index range 0 to length-1.
		Arrays.sort(rtypes);
		treeModel.setRoot(new PackageTreeNode(rtypes, 0, 0, rtypes.length - 1));
		setModel(treeModel);
	}

	public ClassesTree(DebugJavaProcessTracker debugJavaProcessTracker, int getWhat) {

		super(getWhat);
		setTracker(debugJavaProcessTracker);
		rebuild();
	}
}
