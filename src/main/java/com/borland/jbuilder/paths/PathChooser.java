package com.borland.jbuilder.paths;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog for asking the user to select one or more file system paths (directories or archives) from a tree
 * of the file system.
 */
public class PathChooser
{

	//
	// Private constants and classes
	//

	/**
	 * Flag requesting single selection in the path tree.
	 * @see JTree#setSelectionModel(javax.swing.tree.TreeSelectionModel)
	 */
	private static final int
		SINGLE_SELECTION_MODE = 1;

	/**
	 * Check whether a given file is a JAR or ZIP file.
	 */
	static boolean isArchive(File file)
	{
		// The extension check comes first; a directory whose name ends in .zip or .jar is still
		// rejected by the isDirectory test.
		String lower = file.getName().toLowerCase();
		if (!lower.endsWith(".zip") && !lower.endsWith(".jar"))
		{
			return false;
		}
		if (file.isDirectory())
		{
			return false;
		}
		return true;

	}

	/**
	 * Present the path tree dialog to allow the user to select one or more
	 * paths (archives or directories)
	 * @param parent The parent component for the dialog
	 * @param currentdir The directory currently selected, if any
	 * @param mode Selection flags
	 * @see #SINGLE_SELECTION_MODE
	 * @return Array of {@link Url} selected, or <code>null</code> if the user canceled (escape or
	 * not ok)
	 */
	private static Url[] chooseUrls(Component parent, File currentdir, int mode)
	{
		// With no directory given, the tree opens at the directory remembered from the last
		// successful choice.
		if (currentdir == null)
		{
			currentdir = Browser.getLastDirectory();
		}

		JTree tree = new SearchTree();
		JPanel panel = new JPanel(new BorderLayout())
		{

			public Insets getInsets()
			{
				return new Insets(8, 8, 8, 8);
			}

		};
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new Dimension(300, 400));
		panel.add(scrollPane, BorderLayout.CENTER);

		// The root lists File.listRoots() and is hidden, so the user sees only drives or "/" at
		// the top level.
		PathTreeNode root = new RootTreeNode();
		DefaultTreeModel model = new DefaultTreeModel(root);

		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new PathCellRenderer());
		tree.setModel(model);

		if ((mode & SINGLE_SELECTION_MODE) != 0)
		{
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		// findPath splits on '/', so separators are normalized first; e.g. "C:\work\src" becomes
		// "C:/work/src".
		String path = currentdir.getAbsolutePath().replace(File.separatorChar, '/');
		// findPath never returns null here; it gives the deepest node that matched, which is the
		// hidden root if even the first segment is unknown.
		TreePath treePath = root.findPath(new TreePath(root), path);
		if (treePath != null)
		{
			tree.expandPath(treePath);
			tree.setSelectionPath(treePath);
			tree.scrollPathToVisible(treePath);
		}

		// A cancelled dialog returns null before the selection is read.
		if (!DefaultDialog.showModalDialog(parent, ResourceMessages.getMessage(127), panel, JBuilderHelp.TOPIC_DSelectPath))
		{
			return null;
		}

		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null)
		{
			return null;
		}
		File file;
		ArrayList result = new ArrayList();
		for (int i = 0; i < paths.length; i++)
		{
			// Only file and archive nodes yield a Url; anything else in the selection is skipped.
			Object object = paths[i].getLastPathComponent();
			if (object instanceof UrlTreeNode)
			{
				result.add(((UrlTreeNode) object).getUrl());
			}
			if (object instanceof FileTreeNode)
			{
				result.add(new Url(((FileTreeNode) object).getFile()));
			}
		}
		// An empty result is reported as null, like a cancel, so callers never receive an empty
		// array.
		if (result.size() == 0)
		{
			return null;
		}

		Url[] urls = (Url[]) result.toArray(new Url[result.size()]);
		// Only the last selected entry updates the remembered directory, and only when it maps to
		// a local file.
		if ((file = urls[urls.length - 1].getFileObject()) != null)
		{
			Browser.setLastDirectory(file);
		}

		return urls;
	}

	/**
	 * Present the dialog to allow the user to select one or more paths (archives or directories)
	 * @param parent The parent component for the dialog
	 * @param currentdir The directory currently selected, if any
	 * @return Array of {@link Url} selected, or <code>null</code> if the user canceled (escape or
	 * not ok)
	 */
	public static Url[] promptForPaths(Component parent, File currentdir)
	{
		return chooseUrls(parent, currentdir, 0);
	}

	/**
	 * Present the dialog to allow the user to select one or more paths (archives or directories)
	 * @param parent The parent component for the dialog
	 * @return Array of {@link Url} selected, or <code>null</code> if the user canceled (escape or
	 * not ok)
	 */
	public static Url[] promptForPaths(Component parent)
	{
		return chooseUrls(parent, null, 0);
	}

	/**
	 * Present the dialog to allow the user to select a single path (archive or directory)
	 * @param parent The parent component for the dialog
	 * @param currentdir The directory currently selected, if any
	 * @return The {@link Url} selected, or <code>null</code> if the user canceled (escape or
	 * not ok)
	 */
	public static Url promptForPath(Component parent, File currentdir)
	{
		Url[] result = chooseUrls(parent, currentdir, SINGLE_SELECTION_MODE);
		if (result == null)
		{
			return null;
		}
		// chooseUrls returns either null or at least one element, so index 0 is always present.
		return result[0];
	}

	/**
	 * Present the dialog to allow the user to select a single path (archive or directory)
	 * @param parent The parent component for the dialog
	 * @return The {@link Url} selected, or <code>null</code> if the user canceled (escape or
	 * not ok)
	 */
	public static Url promptForPath(Component parent)
	{
		return promptForPath(parent, null);
	}

	//
	// Private PathChooser's inner interfaces and classes
	//

	abstract static class PathTreeNode implements TreeNode
	{
		/**
		 * The same comparator sorts children and drives binarySearch in findPath, so the two must
		 * stay in step.
		 */
		private Comparator comparator = new PathChooserComparator();
		protected Icon icon;
		protected ArrayList children;

		public Enumeration children()
		{
			final ArrayList items;
			
			checkChildren();
			items = children;
			return new PathChooserEnumeration(items);
		}

		/**
		 * Before the children are listed the node reports itself as non-leaf, so the tree shows an
		 * expand handle without reading the directory.
		 */
		public boolean isLeaf()
		{
			if (children == null)
			{
				return false;
			}
			checkChildren();
			return children.size() == 0;
		}

		public boolean getAllowsChildren()
		{
			return true;
		}

		/**
		 * This does not load children; it relies on getChildCount, getChildAt or children() having
		 * run first, or children is null.
		 */
		public int getIndex(TreeNode node)
		{
			return children.indexOf(node);
		}

		/**
		 * Nodes keep no parent link; positions are carried in TreePath objects instead.
		 */
		public TreeNode getParent()
		{
			return null;
		}

		public int getChildCount()
		{
			checkChildren();
			return children.size();
		}

		public TreeNode getChildAt(int index)
		{
			checkChildren();
			return (TreeNode) children.get(index);
		}

		public Icon getIcon()
		{
			return icon;
		}

		/**
		 * Children are listed once, on first demand, and kept sorted; later file system changes
		 * are not picked up.
		 */
		protected void checkChildren()
		{
			if (children == null)
			{
				children = new ArrayList();
				addChildren();
				Collections.sort(children, comparator);
			}
		}

		protected abstract void addChildren();

		/**
		 * Resolves a '/'-separated path one segment per level. "C:/work" looks up "C:\" first,
		 * matching the drive root's display name; a leading empty segment, as in "/home", looks up
		 * "/".
		 */
		public TreePath findPath(TreePath parent, String token)
		{
			checkChildren();
			final String name;
			final String remaining;
			int separator = token.indexOf('/');
			if (separator == -1)
			{
				name = token;
				remaining = null;
			}
			else
			{
				name = token.substring(0, separator);
				remaining = token.substring(separator + 1);
			}
			String nodeName;
			int i = name.length();
			// Windows Hack
			if (i == 2 && name.charAt(1) == ':')
			{
				nodeName = name + '\\';
			}
			else if (i == 0)
			{
				nodeName = "/";
			}
			else
			{
				nodeName = name;
			}
			// Matching is case-insensitive because the comparator is; a miss stops the descent and
			// returns the path so far.
			i = Collections.binarySearch(children, nodeName, comparator);
			if (i < 0)
			{
				return parent;
			}
			PathTreeNode node = (PathTreeNode) children.get(i);
			TreePath nodePath = parent.pathByAddingChild(node);
			if (remaining == null)
			{
				return nodePath;
			}

			return node.findPath(nodePath, remaining);
		}

	}

	private static class FileTreeNode extends PathTreeNode
	{
		private File file;

		public String toString()
		{
			// File system roots have an empty name, so their absolute path is shown, as "/" or
			// "C:\".
			String name = file.getName();
			if (name.length() > 0)
			{
				return name;
			}
			return file.getAbsolutePath();
		}

		protected void addChildren()
		{
			// listFiles gives null for an unreadable or non-directory file; such a node simply has
			// no children.
			File[] subFiles = file.listFiles();
			if (subFiles == null)
			{
				return;
			}
			for (int u = 0; u < subFiles.length; u++)
			{
				if (subFiles[u].isDirectory())
				{
					children.add(new FileTreeNode(subFiles[u], null));
				}
				else if (PathChooser.isArchive(subFiles[u]))
				{
					// Archives become zip Urls holding the absolute path in brackets with '/'
					// separators; other plain files are not shown.
					children.add(new UrlTreeNode(new Url("zip", '[' + subFiles[u].getAbsolutePath().replace(File.separatorChar, '/') + ']'), BrowserIcons.ICON_ZIPFOLDER));
				}
			}
		}

		public File getFile()
		{
			return file;
		}

		public FileTreeNode(File file, Icon icon)
		{
			this.file = file;
			this.icon = icon;
		}

	}

	private static class UrlTreeNode extends PathTreeNode
	{
		private Url url;

		public String toString()
		{
			return url.getName();
		}

		protected void addChildren()
		{
			Url[] subUrls = VFS.getChildren(url, 1);
			for (int u = 0; u < subUrls.length; u++)
			{
				children.add(new UrlTreeNode(subUrls[u], null));
			}
		}

		public Url getUrl()
		{
			return url;
		}

		public UrlTreeNode(Url url, Icon icon)
		{
			this.url = url;
			this.icon = icon;
		}

	}

	private static class RootTreeNode extends PathTreeNode
	{

		protected void addChildren()
		{
			File[] drives = File.listRoots();
			for (int i = 0; i < drives.length; i++)
			{
				children.add(new FileTreeNode(drives[i], BrowserIcons.ICON_DISK));
			}
		}

	}

	private static class PathCellRenderer extends DefaultTreeCellRenderer
	{

		public Component getTreeCellRendererComponent(JTree tree, Object node, boolean sel, boolean expanded, boolean leaf, int row, boolean hasfocus)
		{
			super.getTreeCellRendererComponent(tree, node, sel, expanded, leaf, row, hasfocus);
			Icon icon = null;
			if (node instanceof PathTreeNode)
			{
				icon = ((PathTreeNode) node).getIcon();
			}
			if (icon == null)
			{
				// Nodes without their own icon always show the closed-folder icon, whether
				// expanded or not.
				icon = getClosedIcon();
			}
			setIcon(icon);
			return this;
		}

	}

}
