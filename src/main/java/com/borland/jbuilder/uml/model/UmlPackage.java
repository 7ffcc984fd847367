package com.borland.jbuilder.uml.model;

import com.borland.jbuilder.java.JavaDocHtmlBuffer;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A Java package in the UML model.
 */
public class UmlPackage extends UmlMetaObject
{
	// Loads a class by name for the cached Class fields
	static Class loadClass(String className) {
		// A missing class is rethrown as NoClassDefFoundError, an Error, so callers' catch of
		// Exception will not swallow it.
		Class result = null;
		try {
			result = Class.forName(className);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
		return result;
	}
	/**
	*
	* @return Node - the Node representing this object
	*/
	public Node getMyNode()
	{
		Project proj = getDiagramProject();
		Browser activeBrowser = Browser.getActiveBrowser();
		// Is this the default ("") package?
		if (getName().equals(UmlManager.DEFAULT_PACKAGE_NAME)) {
			// The PackageNode Class is loaded once by name and kept in a static field for later
			// calls.
			LightweightNode[] nodes = proj.findNodes(packageNodeClass != null
												  ? packageNodeClass
				    			  : (packageNodeClass = loadClass("com.borland.jbuilder.node.PackageNode")));
			
			// first try to find open node
			for (int i=0; i<nodes.length; i++) {
				// An open node in the active browser is preferred; UnknownLightweightNode entries
				// are never chosen.
				if (!(nodes[i] instanceof com.borland.primetime.node.UnknownLightweightNode) &&
					activeBrowser.isOpenNode(nodes[i]) &&
				    nodes[i].getName().length() == 0)
					return nodes[i];
			}

			// otherwise return "first" node named ""
			for (int i=0; i<nodes.length; i++) {
				if (!(nodes[i] instanceof com.borland.primetime.node.UnknownLightweightNode) &&
				    nodes[i].getName().length() == 0)
			        return nodes[i];
			}
		}

        // get all nodes with the same name as our package
        LightweightNode[] packages = proj.findNodes(getName());

        // first try to find an open node
        LightweightNode packageNode = null;

        for (int i=0; i<packages.length; i++)
        {
            if (!(packages[i] instanceof com.borland.primetime.node.UnknownLightweightNode) &&
                activeBrowser.isOpenNode(packages[i]))
            {
                packageNode = packages[i];
                break;
            }
        }

        // otherwise take the last non-unknown node
        if (packageNode == null)
        {
                // Searches from the end, so the last matching node wins when none is open.
                for (int i = packages.length - 1; i >= 0; i--)
                {
                    if (!(packages[i] instanceof com.borland.primetime.node.UnknownLightweightNode))
                    {
                        packageNode = packages[i];
                        break;
                    }
                }

        }


        // If no package (yet ) just create a new one
        if (packageNode == null)
        {
			// Falls back to a new node, so this method does not return null for a named package.
			packageNode = new PackageNode(proj, null, getName());
		}

		return packageNode;
	}
	/**
	 * Equality is by name only; hashCode is not overridden to match, so hash-based collections may
	 * treat equal packages as different.
	 */
	public boolean equals(Object that) {
		if (that instanceof UmlPackage) {
			UmlPackage thatClass = (UmlPackage) that;
			return name.equals(thatClass.name);
		}
		return false;
	}
	static Class packageViewerClass;
	static Class packageNodeClass;
	public boolean activateViewer(JBProject proj, boolean isFocusChange) {
		Node myNode = getMyNode();
		// Are we looking at ourselves?
		if (getDiagramNode().equals(myNode))
			return true;
		Browser activeBrowser = Browser.getActiveBrowser();
		WaitCursor waity = new WaitCursor(activeBrowser);
		try {
			waity.set();
			activeBrowser.navigateTo(myNode);
			Node activeNode = activeBrowser.getActiveNode();
			NodeViewer nViewer = null;
			if (activeNode != null) {
				nViewer = activeBrowser.getViewerOfType(activeNode,
														(packageViewerClass != null
				 ? packageViewerClass : (packageViewerClass = loadClass("com.borland.jbuilder.uml.UmlPackageViewer"))));
				if (nViewer != null) {
					// Only switches viewer when it differs, avoiding a redundant activation.
					if (activeBrowser.getActiveViewer(activeNode) != nViewer)
						activeBrowser.setActiveViewer(activeNode, nViewer, true);
				}
			}
		}
		catch (Exception ex) {
			// Failures during navigation are printed and ignored; the method still reports true.
			ex.printStackTrace();
		}
		finally {
			waity.restore();
		}
		return true;
	}
	/**
	* Return the javadoc text for the package.
	* @return String
	*/
	public String getJavadocHtml()
	{
		return buildJavadocHtml();
	}
	/**
	 * Return the type of this object. Some may be CLASS or INTERFACE, OPERATION, FIELD, PACKAGE, etc
	 */
	public int getType() {
		return UmlType.PACKAGE;
	}
	private String javadocHtmlCache;
	/**
	* Build and cache the javadoc summary of the classes in the package.
	* @return String the HTML string of documentation information
	*/
	private String buildJavadocHtml()
	{
		String answer = null;
		// Only non-null results are cached, so a package with no classes is rebuilt on every call.
		if (javadocHtmlCache != null) // we have done this
			return javadocHtmlCache;
		// See if we have a Java package
		
		Node pkgNode = getMyNode();
		// No - return null
		if (pkgNode == null) {
			return answer;
		}
		
		// Get source / class path
		Url[] sourcePath = ((JBProject) (pkgNode.getProject())).getPaths().getSourcePath();
		Node[] nArray = pkgNode.getDisplayChildren();
        Browser activeBrowser = Browser.getActiveBrowser();
        WaitCursor waity = new WaitCursor(activeBrowser);
		try {
			waity.set();
			JavaDocHtmlBuffer html = new JavaDocHtmlBuffer(40);
			html.beginHtml();
			int written = 0;
			for (int i = 0; i < nArray.length; i++) {
				Node dNode = nArray[i];
				String className = UmlModel.getClassName(dNode);
				if (className != null) {
					// Write the package name if this is the first time we've seen it
					if (written == 0) {
						// Pick a class and get the package name from the class
						String packageName = JavaNames.getPackage(className);
						html.appendPackageHeading(packageName);
					}
					html.appendClassSummary(className, null);
					written++;
				}
			}
			html.endHtml();
			// Returns null rather than an empty HTML page when no class was found.
			answer = written > 0 ? html.getBuffer() : null;
			javadocHtmlCache = answer;
		}
		finally {
			waity.restore();
		}
		return answer;
	}
	private ArrayList members = new ArrayList();
	/**
	 * Return an array of all of the UmlObjects (classes) we found in this package
	 */
	public UmlObject[] getMembers() {
		// Sorts the live list in place by name via compareTo before copying it out.
		Collections.sort(members);
		return (UmlObject[]) members.toArray(new UmlObject[members.size()]);
	}
	public void addMember(UmlObject uo) {
		// Nested classes, whose names contain '$', are never added; duplicates are rejected
		// through equals.
		if (uo.getName().indexOf('$') == -1)
			if (!members.contains(uo))
				members.add(uo);
	}
	public UmlPackage(Node node, String name) {
		super(node, name, 0);
	}
}
