/*
 * Shows a lazily loaded tree of a project's packages and the public interfaces in each, and
 * converts between its selection and a dot-separated path. Each InterfaceBrowserNode wraps either
 * a project Node or a JotClass and creates its children only when Swing first asks for a count, a
 * child or an enumeration. Package children come from the node's display children, and interfaces
 * come from the JotPackages of the static InterfaceWizard.project, so that field must be set
 * before any node is expanded. getSelectedNodes and getSelectedPath read the selection back, and
 * setSelectedPath walks the model token by token to select a node.
 */
package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.SearchTree;

import java.awt.Component;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class InterfaceBrowserTree extends SearchTree {
	static private String defaultPath = "";

	static public String browseClass(JBProject project, Component cmp, String title, String helpTopic) {
		InterfaceBrowserTree tree = new InterfaceBrowserTree(project);
		String selpath = helpTopic;
		if (selpath == null || selpath.length() <= 0) {
			selpath = defaultPath;
		}
		tree.setSelectedPath(selpath);
		return null;
	}

	/**
	 * Returns an ArrayList holding the JotClass objects of the nodes selected
	 * in the InterfaceBrowserTree. Selected nodes that are not classes are left out.
	 * @return An ArrayList holding the selected JotClass objects.
	 */
	public ArrayList getSelectedNodes() {
		// Only the chosen interfaces are collected; a selected package node is ignored, so an
		// empty list means no interface is selected.
		ArrayList nodes = new ArrayList();
		Object node;
		TreePath pth [] = this.getSelectionPaths();
		if (pth != null) {
          for (int i = 0; i < pth.length; i++) {
             InterfaceBrowserNode b = (InterfaceBrowserNode)pth[i].getLastPathComponent();
             node = InterfaceBrowserNode.getTarget(b);
				 if (node instanceof JotClass) {
					 nodes.add(node);
				 }
          }
		}
		return nodes;
	}

	/**
	 * Returns a dot delimited string comprised of the text values of each node in
	 * the tree path of the currently selected node.
	 */
	public String getSelectedPath() {
		TreePath path = getSelectionPath();
		String result = "";
		if (path != null) {
			// Starting at index 1 skips the hidden root, so a selection of util under java yields
			// "java.util" rather than a leading empty segment.
			for (int i = 1; i < path.getPathCount(); i++) {
				InterfaceBrowserNode branch = (InterfaceBrowserNode)path.getPathComponent(i);
				Object node = InterfaceBrowserNode.getTarget(branch);
				if (result != "") {
					result += '.';
				}
				String name;
				// Class names are cut after the last dot, so "java.util.List" contributes "List";
				// other nodes contribute their display name unchanged.
				if (node instanceof JotClass) {
					name = ((JotClass)node).getName();
					int idx = name.lastIndexOf('.');
					if (idx != -1) {
					name = name.substring(idx + 1);
					}
				} else {
					name = ((Node)node).getDisplayName();
				}
				result += name;
			}
		}
		return result;
	}

	/**
	 * Selects a tree item based upon an specified tree path. The specified tree path
	 * is split at each dot and the tree is traversed to find matching tree
	 * nodes. The deepest matching node is expanded and selected.
	 *
	 * @param path Dot delimited path to match in the tree model.
	 */
	public void setSelectedPath(String path) {
		// Tokens are compared with each child's toString, which for these nodes is the user object
		// text set in the constructors (short class names, file names without extension).
		StringTokenizer tok = new StringTokenizer(path, ".");
		getModel();
		Object parent = treeModel.getRoot();
		TreePath parentPath = new TreePath(parent);
		while (tok.hasMoreTokens()) {
			String item = tok.nextToken();
			Object child = null;
			int cnt = treeModel.getChildCount(parent);
			for (int i= 0; i < cnt; i++) {
				child = treeModel.getChild(parent, i);
				if (item.equals(child.toString())) {
					break;
				}
				child = null;
			}
			// The walk stops at the first token with no matching child, so for "java.foo.Bar"
			// where java has no foo, the java node is the one expanded and selected; an empty path
			// selects the root.
			if (child == null) {
				break;
			}
			parent = child;
			parentPath = parentPath.pathByAddingChild(parent);
		}
		expandPath(parentPath);
		setSelectionPath(parentPath);
	}

	/**
	 * Forces the renderer to be registered with the current Look and Feel.
	 */
	public void updateUI() {
		super.updateUI();
		// Setting the renderer after super.updateUI keeps the custom renderer in place after a
		// Look and Feel change.
		setCellRenderer(new InterfaceBrowserNodeRenderer());
	}

	public InterfaceBrowserTree(Project project) {
		super();
		// The root wraps a PackageNode with an empty name; it is hidden, so its children appear as
		// the top-level rows.
		InterfaceBrowserNode root = new InterfaceBrowserNode(new PackageNode(project, null, ""));
		setModel(new DefaultTreeModel(root));
		expandPath(new TreePath(root));
		setRootVisible(false);
		setLargeModel(true);
		setShowsRootHandles(true);
		setCellRenderer(new InterfaceBrowserNodeRenderer());
	}

	/**
	 * Holds its target plus two parallel caches: childObjects, the Nodes and JotClasses to show,
	 * and childNodes, the wrappers created for them on demand at the same indexes.
	 */
	class InterfaceBrowserNode extends DefaultMutableTreeNode {
		private final InterfaceBrowserTree tree;
		private InterfaceBrowserNode[] childNodes;
		private Object[] childObjects;
		private Object target;

      static Object getTarget(InterfaceBrowserNode node) {
         return node.target;
      }

		public InterfaceBrowserNode(JotClass target) {
		  tree = InterfaceBrowserTree.this;
		  setUserObject(JotNames.getShortClassName(target.getName()));
		  this.target = target;
		}

		public InterfaceBrowserNode(Node target) {
		  tree = InterfaceBrowserTree.this;
		  String nm = target.getDisplayName();

		  // chop off .class or .java from files...
		  if (target instanceof JavaFileNode || target instanceof ClassFileNode) {
				int idx = nm.lastIndexOf('.');
				if (idx != -1) {
				  nm = nm.substring(0, idx);
				}
		  }
		  setUserObject(nm);
		  this.target = target;
		}

		public Enumeration children() {
		  return tree.new InterfaceBrowserNodeIterator(this);
		}

		public boolean isLeaf() {
		  // Once children are loaded the answer comes from the cache; before that,
		  // hasDisplayChildren is asked without loading anything, and a node with none caches an
		  // empty array so later calls return at once.
		  if (childObjects != null) {
			 return childObjects.length == 0;
		  }
		  if (target instanceof Node) {
			 if (((Node)target).hasDisplayChildren()) {
				return false;
			 }
			 else {
				childObjects = Node.EMPTY_ARRAY;
			 }
		  }
		  // JotClass targets always end here, so interfaces are leaves.
		  return true;
		}

		public boolean getAllowsChildren() {
			return target instanceof Node;
		}

		public int getIndex(TreeNode node) {
			// Compares by identity against childNodes, so it finds only wrappers already created
			// through getChildAt and expects loadChildren to have run.
			for(int i= 0; i < childNodes.length; i++) {
				if (node == childNodes[i]) {
					return i;
				}
			}
			return -1;
		}

		public int getChildCount() {
		  loadChildren();
		  return childNodes.length;
		}

		public TreeNode getChildAt(int index) {
		  loadChildren();
		  // Wrappers are built once per index and reused, so Swing sees the same node object each
		  // time it asks for that child.
		  if (childNodes[index] == null) {
			 if (childObjects[index] instanceof Node) {
				childNodes[index] = tree.new InterfaceBrowserNode((Node) childObjects[index]);
			 } else {
				childNodes[index] = tree.new InterfaceBrowserNode((JotClass) childObjects[index]);
			}
		  }
		  return childNodes[index];
		}

		private void loadChildren() {
           // Any target that is not a Node, which here means a JotClass, gets empty arrays so the
           // count is zero.
           if (!(this.target instanceof Node)) {
              // Jot Class nodes have no children
              this.childObjects = new Node[0];
              this.childNodes = new InterfaceBrowserNode[0];
              return;
           }
           if (this.childObjects == null) {
              // The display children are filtered further down: only PackageNodes are kept, then
              // public interfaces of this package are appended after them.
              childObjects = ((Node) target).getDisplayChildren();
              ArrayList jotClassNodes = new ArrayList();
			     // keep only the package nodes of the display children
				  for (int x = 0; x < childObjects.length; x++) {
					  if (childObjects[x] instanceof PackageNode) {
						  jotClassNodes.add(childObjects[x]);
					  }
				  }
				  JotPackages jots = InterfaceWizard.project.getJotPackages();
				  try {
					  // Each class file name is cut at ".class" and prefixed with the package, so
					  // "List.class" in "java.util" becomes "java.util.List"; a name without
					  // ".class" makes substring throw.
					  ArrayList files = jots.getFilesArray(((PackageNode)target).getName(), 1);
					  for (int x = 0; x < files.size(); x++) {
						  JotFile file = (JotFile)files.get(x);
						  String clsname = file.getName().substring(0,file.getName().indexOf(".class"));
						  clsname = file.getPackage()+"."+clsname;
						  JotClass jot = file.getClass(clsname);
						   if (jot != null) {
				             int mod = jot.getModifiers();
						   	 if (jot.isInterface() && Modifier.isPublic(mod)) {
							     jotClassNodes.add(jot);
						   	 }
						  }
					  }
					  this.childObjects = jotClassNodes.toArray(new Object[jotClassNodes.size()]);
				  }
				  catch (Exception e) {
					  System.err.println(e.toString()+" geting children of "+((PackageNode)target).getName());
					  e.printStackTrace();
				  }
           }
           // childNodes is sized from childObjects once, whichever way childObjects was filled.
           if (this.childNodes == null) {
             this.childNodes = new InterfaceBrowserNode[this.childObjects.length];
           }
        }
	}

	/**
	 * Walks children by index through getChildAt, so enumeration also triggers loading and wrapper
	 * creation.
	 */
	class InterfaceBrowserNodeIterator implements Enumeration {
		private int index = 0;
		private InterfaceBrowserNode parent;
		public Object nextElement() {
			return parent.getChildAt(index++);
		}
		public boolean hasMoreElements() {
			return index < parent.getChildCount();
		}
		InterfaceBrowserNodeIterator(InterfaceBrowserNode _p) {
			parent = _p;
		}
	}

	class InterfaceBrowserNodeRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
			  int row, boolean hasFocus) {
		   super.getTreeCellRendererComponent(tree,value,isSelected,expanded,leaf,row,hasFocus);
			if (value instanceof InterfaceBrowserNode) {
			  // Rows for Nodes use the node's own icon, while interfaces and Nodes without an icon
			  // fall back to the Java file icon.
			  Object name = InterfaceBrowserNode.getTarget((InterfaceBrowserNode)value);
			  setText(((InterfaceBrowserNode)value).getUserObject().toString());
			  Icon ico = null;
			  if (name instanceof Node) {
				 ico = ((Node)name).getDisplayIcon();
			  }
			  setIcon(ico == null ? BrowserIcons.ICON_FILEJAVA : ico);
			}
			return this;
		}
	}
}
