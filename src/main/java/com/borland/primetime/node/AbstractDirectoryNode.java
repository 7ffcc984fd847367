/*
 * Shows a project directory as a browsable node whose children are its subdirectory nodes followed
 * by its file nodes. Both listings come from VFS for dirUrl. Files are kept only if their
 * extension's FileType is in fileTypes, and subdirectories only if subdirFilter accepts them; a
 * null value for either means no filtering. getSubdirectories passes both settings on to each
 * child node, so a filter set on one node applies to the whole subtree as it is expanded.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public abstract class AbstractDirectoryNode extends LightweightNode {
	protected DirectoryFilter subdirFilter;
	protected Set fileTypes;
	/**
	 * Set from a field initializer, which runs after the superclass constructor; getDirectory()
	 * makes it already when the superclass constructor adds the node to its project.
	 */
	protected Url dirUrl = createDirectoryUrl();

	public AbstractDirectoryNode(Project project, Node parent, String name) {
		super(project, parent, name);
	}

	public String getLongDisplayName() {
		return getDirectory().getFile();
	}

	public List getFiles() {
		List list = new LinkedList();
		Url children[] = VFS.getChildren(dirUrl,2);

		for (int i = 0; i < children.length; i++) {
			if ((fileTypes == null)
					|| fileTypes.contains(FileType.getFileType(children[i].getFileExtension()))) {
				list.add(getProject().getNode(children[i]));
			}
		}

		return list;
	}

	public List getSubdirectories() {
		List list = new LinkedList();
		Url[] children = VFS.getChildren(dirUrl,1);

		for (int i = 0; i < children.length; i++) {
			if ((subdirFilter == null) || subdirFilter.accept(children[i])) {
				AbstractDirectoryNode childNode = getProject().getDirectoryNode(children[i]);
				childNode.setFileTypes(fileTypes);
				childNode.setSubdirectoryFilter(subdirFilter);
				list.add(childNode);
			}
		}

		return list;
	}

	public Node[] getDisplayChildren() {
		if (!VFS.isDirectory(dirUrl)) {
			return Node.EMPTY_ARRAY;
		}
		// Each list is sorted on its own, so the two groups never interleave; sorting needs the
		// node objects to be mutually comparable.
		List list = getSubdirectories();
		List files = getFiles();
		Collections.sort(list);
		Collections.sort(files);
		// Subdirectories are listed before files
		list.addAll(files);
		Node[] nodes = new Node[list.size()];
		list.toArray(nodes);
		return nodes;
	}

	public boolean hasDisplayChildren() {
		if (!VFS.isDirectory(dirUrl)) {
			return false;
		}
		// Answers the same as a non-empty getDisplayChildren but stops at the first match and
		// builds no nodes; when fileTypes is null and the listing is empty, the loop below runs
		// zero times, so the null set is never used.
		Url[] children = VFS.getChildren(dirUrl,2);
		if (fileTypes == null && children.length > 0) {
			return true;
		}

		for (int i = 0; i < children.length; i++) {
			if (fileTypes.contains(FileType.getFileType(children[i].getFileExtension()))) {
				return true;
			}
		}

		children = VFS.getChildren(dirUrl,1);
		if (subdirFilter == null && children.length > 0) {
			return true;
		}

		for (int i = 0; i < children.length; i++) {
			if (subdirFilter.accept(children[i])) {
				return true;
			}
		}

		return false;
	}

	public String getDisplayName() {
		// For a name such as "src/com" this yields "com"; with no slash lastIndexOf gives -1, so
		// the whole name is kept.
		int i = getName().lastIndexOf('/') + 1;
		return getName().substring(i);
	}

	public Icon getDisplayIcon() {
		return BrowserIcons.ICON_DISKFOLDER;
	}

	public void setSubdirectoryFilter(DirectoryFilter filter) {
		subdirFilter = filter;
	}

	public DirectoryFilter getSubdirectoryFilter() {
		return subdirFilter;
	}

	public void setFileTypes(Set types) {
		fileTypes = types;
	}

	public Set getFileTypes() {
		return fileTypes;
	}

	public Url getDirectory() {
		if (dirUrl == null)
			dirUrl = createDirectoryUrl();
		return dirUrl;
	}

	/**
	 * Resolves the node name against the project path, so the name is read as a path relative to
	 * the project.
	 */
	Url createDirectoryUrl() {
		return getProject().getProjectPath().getRelativeUrl(getName());
	}
}
