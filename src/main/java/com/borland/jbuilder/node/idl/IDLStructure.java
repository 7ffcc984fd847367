/*
 * Builds and shows the tree of IDL declarations for the open file in the structure pane.
 * updateStructure reads the file node's bytes and hands them to IDLStructureBuilder. It turns the
 * builder's nested open and close callbacks into a tree of IDLStructureNode objects, keeping a
 * stack of parent nodes. The finished tree is sorted and installed into the shared treeModel on
 * the Swing event thread, and the previous expand state is carried over. The sortMode bit set,
 * read from IDLStructurePropertyGroup, decides how sortChildren orders each level. The popup's
 * sort dialog recomputes sortMode and re-sorts the current root.
 */
package com.borland.jbuilder.node.idl;

import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.IDLFiles;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.MergeTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Structure View for IDL source files.
 */
public class IDLStructure extends TextStructure
	implements IDLStructureConstants
{
	/**
	 * Source-file set handed to the builder; it is replaced on each update when the file node is
	 * an IDLFileNode.
	 */
	private CotFiles files;
	/**
	 * Cached class for the sort property group, filled on first use by openSortDialog through
	 * classForName.
	 */
	static Class propertyGroupClass;
	
	/**
	 * Turns a missing class into a NoClassDefFoundError so callers need not handle the checked
	 * ClassNotFoundException.
	 */
	static Class classForName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Process the document and create the structure elements tree.
	 */
	public void updateStructure(Document document)
	{
		// The new root has no element and parents every top-level declaration; it is installed
		// only after parsing finishes, so the visible tree is never half built.
		final IDLStructureNode root = new IDLStructureNode(null);
		byte[] buffer = null;

		try {
			// Only an IDLFileNode supplies the byte buffer and file set; for any other node,
			// buffer stays null and files keeps its previous value.
			if (fileNode instanceof IDLFileNode) {
				buffer = ((IDLFileNode) fileNode).getBuffer().getContent();
				files = new IDLFiles((IDLFileNode) fileNode);
			}
			
			IDLStructureBuilder builder =
				new IDLStructureBuilder(files, buffer);
			
			// current is the node now open and stack holds its ancestors: newElement attaches a
			// child and descends into it, and endElement pops back to the parent. Calls must nest,
			// e.g. newElement(A), newElement(B), endElement, endElement leaves B under A under
			// root and current back at root.
			builder.parse(new IDLStructureHost() {
				IDLStructureNode current = root;
				ArrayList stack = new ArrayList();
				
				public void newElement(IDLStructureElement element)
				{
					IDLStructureNode newNode = new IDLStructureNode(element);
					current.add(newNode);
					stack.add(current);
					current = newNode;
				}
				
				public void endElement()
				{
					current = (IDLStructureNode) stack
						.remove(stack.size() - 1);
				}
			});
			
			// The expand state is captured from the old tree before the new root replaces it. The
			// new root is sorted, set and given that saved state before the structure-changed
			// event fires.
			Runnable run = new Runnable() {
				public void run()
				{
					List expanded = getExpandState();
						
					root.sortChildren();
					treeModel.setRoot(root);
					
					setExpandState(expanded);
					treeModel.nodeStructureChanged(root);
				}
			};
			
			if (SwingUtilities.isEventDispatchThread())
				run.run();
			else
				SwingUtilities.invokeLater(run);
		} catch (IOException e) { }
	}

	/**
	 * Returns the appropriate icon for the node object.
	 */
	public Icon getStructureIcon(Object node)
	{
		// Returns null for anything that is not an element node, including the root, whose user
		// object is null.
		if (!(node instanceof IDLStructureNode))
			return null;
		
		Object userObject = ((IDLStructureNode) node).getUserObject();
		
		if (!(userObject instanceof IDLStructureElement))
			return null;
		
		IDLStructureElement element = (IDLStructureElement) userObject;
		
		// Member, state-member and union-member share one icon, as do an include and the includes
		// group; TYPE_UNKNOWN falls to default and gets no icon.
		switch (element.type) {
			case TYPE_ERRORS:
				return IDLStructureIcons.errorsIcon;
			case TYPE_ERROR:
				return IDLStructureIcons.errorIcon;
			case TYPE_MODULE:
				return IDLStructureIcons.moduleIcon;
			case TYPE_INTERFACE:
				return IDLStructureIcons.interfaceIcon;
			case TYPE_VALUE:
				return IDLStructureIcons.valueIcon;
			case TYPE_ALIAS:
				return IDLStructureIcons.aliasIcon;
			case TYPE_CONST:
				return IDLStructureIcons.constIcon;
			case TYPE_STRUCT:
				return IDLStructureIcons.structIcon;
			case TYPE_EXCEPTION:
				return IDLStructureIcons.exceptionIcon;
			case TYPE_ENUM:
				return IDLStructureIcons.enumIcon;
			case TYPE_UNION:
				return IDLStructureIcons.unionIcon;
			case TYPE_ATTRIBUTE:
				return IDLStructureIcons.attributeIcon;
			case TYPE_OPERATION:
				return IDLStructureIcons.operationIcon;
			case TYPE_INITIALIZER:
				return IDLStructureIcons.initializerIcon;
			case TYPE_MEMBER:
			case TYPE_STATEMEMBER:
			case TYPE_UNIONMEMBER:
				return IDLStructureIcons.memberIcon;
			case TYPE_INCLUDE:
			case TYPE_INCLUDES:
				return IDLStructureIcons.includeIcon;
			case TYPE_PARENT_INTERFACE:
				return IDLStructureIcons.parentInterfaceIcon;
			case TYPE_PARENT_VALUE:
				return IDLStructureIcons.parentValueIcon;
			case TYPE_PARENT_STRUCTURE:
				return IDLStructureIcons.parentStructureIcon;
			case TYPE_SUPPORT_VALUE:
				return IDLStructureIcons.supportValueIcon;
			default:
				return null;
		}
	}
	
	public void nodeActivated(DefaultMutableTreeNode node)
	{
		IDLStructureElement e = (IDLStructureElement) node.getUserObject();
		if (fileNode != null && e.line > 0)
			setCaretPosition(e.line, e.column, true);
	}
	
	/**
	 * Same as nodeActivated but passes false as the last argument.
	 */
	public void nodeSelected(DefaultMutableTreeNode node)
	{
		IDLStructureElement e = (IDLStructureElement) node.getUserObject();
		if (fileNode != null && e.line > 0)
			setCaretPosition(e.line, e.column, false);
	}
	
	public JPopupMenu getPopup()
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(
			ResourceStrings.getString(7));
		
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				openSortDialog();
			}
		});
		menu.add(item);
		return menu;
	}
	
	/**
	 * Expands each top-level node except the includes group. The identity test matches because the
	 * group node is created with this very NAME_INCLUDES object, and toString returns name
	 * unchanged.
	 */
	public void setTree(JTree tree)
	{
		super.setTree(tree);
		
		TreeNode root = (TreeNode) treeModel.getRoot();
		int n = root.getChildCount();
		
		for (int i = 0; i < n; i++) {
			TreeNode child = root.getChildAt(i);
			
			if (child.toString() ==
			    IDLStructureBuilder.NAME_INCLUDES)
				continue;
			
			tree.expandPath(new TreePath(new Object[] { root, child }));
		}
	}
	
	/**
	 * Runs after the dialog call returns, so the re-sort picks up whatever the user changed.
	 */
	private void openSortDialog()
	{
		PropertyManager.showPropertyDialog(
			Browser.getActiveBrowser(),
			ResourceStrings.getString(1),
			propertyGroupClass == null ?
				(propertyGroupClass = classForName("com.borland.jbuilder.node.idl.IDLStructurePropertyGroup")) :
				propertyGroupClass, null);
		
		// Must be recomputed before sorting, since the comparator reads sortMode.
		sortMode = computeSortMode();
		
		IDLStructureNode root = (IDLStructureNode) treeModel.getRoot();
		root.sortChildren();
		treeModel.nodeStructureChanged(root);
	}

	// Bit flags describing how the structure children are sorted
	private int sortMode = computeSortMode();
	/**
	 * Bit 2, value 4: group children by kind rank.
	 */
	private static final int SORT_KIND_FLAG = 1 << 2;
	/**
	 * Bit 0, value 1: order alphabetically among ranked nodes.
	 */
	private static final int SORT_ALPHA_FLAG = 1;
	
	/**
	 * Adds the flags: both options on gives 1 + 4 = 5, and alphabetical only gives 1.
	 */
	private int computeSortMode()
	{
		return (IDLStructurePropertyGroup.isSortedAlphabetically() ?
			SORT_ALPHA_FLAG : 0) +
		       (IDLStructurePropertyGroup.isSeparatedByKind() ?
			SORT_KIND_FLAG : 0);
	}

	/**
	 * Starts with an empty root so the tree model has a root before the first update.
	 */
	public IDLStructure()
	{
		files = null;
		treeModel.setRoot(new IDLStructureNode(null));
	}
	
	/**
	 * Sorting a node reorders its own children and then recurses into each child, so one call on
	 * the root sorts the whole tree.
	 */
	class IDLStructureNode extends MergeTreeNode
	{
		public void sortDescendants()
		{
			// A leaf has a null children vector and is skipped.
			if (children != null) {
				Enumeration e = children.elements();
				
				while (e.hasMoreElements()) {
					IDLStructureNode n =
						(IDLStructureNode) e.nextElement();
					n.sortChildren();
				}
			}
		}
		
		public void sortChildren()
		{
			MergeTreeNode[] array = getChildrenArray();
			if (array == null)
				return;
			
			// The comparator maps each element type to a rank from 1 to 6. Types not listed
			// (errors, error, unknown, includes group) keep rank 0.
			Arrays.sort(array, new Comparator() {
				public int compare(Object node1, Object node2)
				{
					int rank1 = 0, rank2 = 0;
					IDLStructureNode n1 =
						(IDLStructureNode) node1;
					IDLStructureNode n2 =
						(IDLStructureNode) node2;
					IDLStructureElement e1 =
						(IDLStructureElement) n1.getUserObject();
					IDLStructureElement e2 =
						(IDLStructureElement) n2.getUserObject();
					
					// Rank elements by kind; unranked elements come first
					switch (e1.type) {
						case TYPE_MODULE:
						case TYPE_INTERFACE:
						case TYPE_VALUE:
						case TYPE_ALIAS:
						case TYPE_CONST:
						case TYPE_STRUCT:
						case TYPE_EXCEPTION:
						case TYPE_ENUM:
						case TYPE_UNION:
							rank1 = 3;
							break;
						case TYPE_ATTRIBUTE:
						case TYPE_MEMBER:
						case TYPE_STATEMEMBER:
						case TYPE_UNIONMEMBER:
							rank1 = 6;
							break;
						case TYPE_OPERATION:
							rank1 = 5;
							break;
						case TYPE_INITIALIZER:
							rank1 = 4;
							break;
						case TYPE_INCLUDE:
							rank1 = 1;
							break;
						case TYPE_PARENT_INTERFACE:
						case TYPE_PARENT_VALUE:
						case TYPE_PARENT_STRUCTURE:
						case TYPE_SUPPORT_VALUE:
							rank1 = 2;
							break;
					}
					
					switch (e2.type) {
						case TYPE_MODULE:
						case TYPE_INTERFACE:
						case TYPE_VALUE:
						case TYPE_ALIAS:
						case TYPE_CONST:
						case TYPE_STRUCT:
						case TYPE_EXCEPTION:
						case TYPE_ENUM:
						case TYPE_UNION:
							rank2 = 3;
							break;
						case TYPE_ATTRIBUTE:
						case TYPE_MEMBER:
						case TYPE_STATEMEMBER:
						case TYPE_UNIONMEMBER:
							rank2 = 6;
							break;
						case TYPE_OPERATION:
							rank2 = 5;
							break;
						case TYPE_INITIALIZER:
							rank2 = 4;
							break;
						case TYPE_INCLUDE:
							rank2 = 1;
							break;
						case TYPE_PARENT_INTERFACE:
						case TYPE_PARENT_VALUE:
						case TYPE_PARENT_STRUCTURE:
						case TYPE_SUPPORT_VALUE:
							rank2 = 2;
							break;
					}
					
					// Unranked nodes sort before ranked ones whatever sortMode says, so the errors
					// and includes groups stay on top.
					if (rank1 == 0 ^ rank2 == 0)
						return rank1 == 0 ? -1 : 1;
					
					// With the kind flag, lower rank comes first: include 1, parents 2, type
					// definitions 3, initializers 4, operations 5, attributes and members 6.
					if ((sortMode & SORT_KIND_FLAG) != 0 &&
					    rank1 != rank2)
						return rank1 - rank2;
					
					// Names decide only between two ranked nodes. With mode 1, an operation "b"
					// follows a member "a"; with mode 5 the operation still comes first because
					// its rank, 5, is lower than 6.
					if ((sortMode & SORT_ALPHA_FLAG) != 0 &&
					    rank1 > 0 && rank2 > 0)
						return e1.name.compareToIgnoreCase(e2.name);
					
					// Falls back to source order, since order is the builder's running counter;
					// two unranked nodes always land here.
					return e1.order - e2.order;
				}
			});
			
			// The sorted array replaces the child vector before the recursion into descendants.
			children = new Vector(Arrays.asList(array));
			sortDescendants();
		}
		
		public IDLStructureNode(Object userObject)
		{
			super(userObject);
		}
	}
}
