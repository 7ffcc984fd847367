/*
 * Finds the project's DataModule classes and reports them through lists the caller supplies. The
 * constructor stores the project and the optional node, then prepares DmDesignerModel's class
 * support. find clears the caller's lists and reads the full source path, which stripExtension
 * needs. It then walks the project tree. Each Java file's path becomes a class name, which is
 * resolved to a JotClass and checked with DmDesignerModel. Each match is added to the lists.
 * shutDown empties the name list and the map, and drops the project, node, source and path
 * references.
 */
package com.borland.jbuilder.wizard.usedatamodule;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.designer.dm.DmDesignerModel;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The purpose of this class is to locate all of the available DataModules
 * in the current project.
 */
public class FindDataModules {
	static Class loadedClass;
	Vector fileNodes;
	Vector classNames;
	HashMap classesByName;
	ArrayList dataModuleList;

	/**
	 * Set by find; stripExtension reads it, so calls that strip names must come after find.
	 */
	Url [] sourcePaths;
	CmtComponentSource componentSource;
	Node node;

	JBProject project;

	static Class loadClass(String className) {
		Class c = null;
		try {
			c = Class.forName(className);
		}
		catch (ClassNotFoundException cnfx) {
			throw new NoClassDefFoundError(cnfx.getMessage());
		}
		return c;
	}

	/**
	 * Tells whether the class is the one of the associated node.
	 */
	public boolean isSameClassAsNode(JotClass clazz) {
		if (getComponentSource() == null) {
			return false;
		}
		String nodeName = stripExtension(componentSource.getFile().getName());
		String className = stripExtension(clazz.getFile().getName());
		return nodeName.equals(className);
	}

	/**
	 * Finds the component source of the associated node:
	 */
	public CmtComponentSource getComponentSource() {
		// Resolved once and cached; with no node this stays null, which makes both the same-class
		// and the same-package checks return false.
		if (componentSource == null && node != null) {
			componentSource = (CmtComponentSource) project.getComponents().getComponent(((FileNode) node).getUrl());
		}
		return componentSource;
	}

	/**
	 * Looks a class up among the DataModules found so far, then on the class path.
	 */
	public JotClass getClassExtended(String className) {
		int i = indexOfClassName(className);
		JotClass c = (JotClass) classesByName.get(className);
		if (c != null) {
			return c;
		}
		try {
			c = findClassOnClassPath(className);
			if (c != null) {
				return c;
			}
		}
		catch (Exception x) {
		}
		System.err.println("-- could not find " + className + " on classPath -- ");
		return null;
	}

	private JotClass getClassForUrl(Url url) {
		return getClassExtended(stripExtension(url.getFile()));
	}

	/**
	 * This method ensures that the one and only place
	 * that I look the class up on the class path is in this method
	 */
	private JotClass findClassOnClassPath(String className) {
		JotPackages packages = project.getComponents().getPackages();

		className = stripExtension(className);
		JotClass c = packages.getClass(className, 1);
		if (c != null) {
			return c;
		}

		if (className.indexOf('.') > 0) { // Already has a package name
			return null;
		}
		if (getComponentSource() == null) {
			return null;
		}
		return c;
	}

	public boolean samePackageAsSource(JotClass clazz) {
		// Reads the field directly rather than calling getComponentSource, so it is true only once
		// the source has been resolved; collectDataModules resolves it first.
		if (componentSource != null) {
			String p1 = componentSource.getSourceFile().getPackage();
			String p2 = clazz.getFile().getPackage();
			if (p1 != null && p2 != null && p1.equals(p2)) {
				return true;
			}
			else { // One is null or they are not equal
				return false;
			}
		}
		else { // componentSource == null
			return false;
		}
	}

	/**
	 * Drops a .java or .class suffix, then turns a path under a source root into a dotted class
	 * name. For example, with root /proj/src, "/proj/src/com/x/Dm.java" becomes
	 * "/proj/src/com/x/Dm", then ".com.x.Dm", then "com.x.Dm". The root prefix is matched ignoring
	 * case, and the first matching root wins. A name under no root comes back unchanged apart from
	 * the suffix.
	 */
	public String stripExtension(String s) {
		if (s == null) {
			return null;
		}
		if (s.endsWith(".java")||s.endsWith(".class")) {
			s = s.substring(0, s.lastIndexOf('.'));
		}
		for (int i = 0; i < sourcePaths.length; i++) {
			String p = sourcePaths[i].getFile();
			if (s.length() > p.length() &&
					s.substring(0, p.length()).equalsIgnoreCase(p)) {
				String ss = s.substring(p.length()).replace('/', '.');
				if (ss.charAt(0) == '.') {
					return ss.substring(1);
				}
				else {
					return ss;
				}
			}
		}
		return s;
	}

	private int indexOfClassName(String name) {
		int sz = classNames.size();
		for (int i = 0; i < sz; i++) {
			if (classNames.elementAt(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Recurses into package nodes and inspects Java file nodes. A Throwable is caught per call, so
	 * a failure skips only the rest of that node's children; the parent level keeps scanning and
	 * entries already added remain.
	 */
	private void collectDataModules(Node node, ArrayList dataModules) {
		try {
			Node[] kids = node.getChildren();
			for (int i = 0; i < kids.length; i++) {
				if (kids[i] instanceof PackageNode) {
					this.collectDataModules(kids[i], dataModules);
				}
				else if (kids[i] instanceof JavaFileNode) {
					FileNode nodeFile = (FileNode) kids[i];
					(Browser.getActiveBrowser()).getStatusView().setText(Strings.format(WizardStrings.getMessage(20), new Object[] {nodeFile.getDisplayName()}));
					JotClass clazz = getClassForUrl(nodeFile.getUrl());
					if (clazz != null) {
						clazz = DmDesignerModel.getDataModuleJotClass(clazz, project.getComponents(), getComponentSource());
						// Skips the file that the wizard is editing, and any class already
						// recorded under its full name.
						if ((clazz != null) && (!isSameClassAsNode(clazz)) && (classesByName.get(clazz.getName()) == null)) {
							dataModules.add(clazz);
							String pcName = clazz.getName();
							// Classes in the same package as the edited source are keyed by short
							// name, and others by full name.
							if (samePackageAsSource(clazz)) {
								pcName = JotNames.getShortClassName(pcName);
							}
							// The name list, the file-node list and the DataModule list grow
							// together, so index i in each refers to the same DataModule.
							classesByName.put(pcName, clazz);
							classNames.add(pcName);
							fileNodes.add(nodeFile);
						}
					}
				}
			}
		}
		catch (Throwable x) {
			x.printStackTrace();
		}
	}

	public void find(Vector classNames, Vector fileNodes, ArrayList dataModuleList) {
		this.classNames = classNames;
		this.fileNodes = fileNodes;
		this.dataModuleList = dataModuleList;

		// The caller's collections are reused and cleared, so results from an earlier run never
		// mix with this one.
		this.classNames.removeAllElements();
		this.fileNodes.removeAllElements();
		this.dataModuleList.clear();
		classesByName = new HashMap();
		sourcePaths = project.getPaths().getFullSourcePath();
		collectDataModules( project, this.dataModuleList);
		(Browser.getActiveBrowser()).getStatusView().setText("");
	}

	public void shutDown() {
		if (classNames != null) {
			classNames.removeAllElements();
		}
		if (classesByName != null) {
			classesByName.clear();
		}

		project = null;
		node = null;
		componentSource = null;
		sourcePaths = null;
	}

	public FindDataModules(Node node, JBProject project) {
		this.node = node;
		this.project = project;
		DmDesignerModel.makeOurJotClasses(project.getComponents(), false);
	}
}
