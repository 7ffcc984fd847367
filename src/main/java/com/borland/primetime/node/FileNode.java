/*
 * Binds a project node to a file Url and caches the VFS Buffer for it through a soft reference.
 * Saving, reverting, modified and read-only state go to that buffer when one is open, and to VFS
 * otherwise. The static factory picks a concrete node class from the file extension through the
 * FileType registry and calls its (Project, Node, Url) constructor by reflection. Because the
 * project indexes nodes by Url, every Url change goes through setUrl, which removes and re-adds
 * the node under the project's lock.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.NewFilesystem;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.VFSException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;

public class FileNode extends UrlNode {
	static Class fileNodeClass;
	static Class textFileNodeClass;
	static Class nodeClass;
	static Class projectClass;
	static Class urlClass;
	private Url url;
	/**
	 * Soft, so the buffer can be reclaimed; setUrl clears it so the next lookup fetches the buffer
	 * for the new Url.
	 */
	private SoftReference bufferRef;

	/**
	 * Fills the lazily cached static Class fields, turning ClassNotFoundException into
	 * NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void check() {
		Buffer buffer = findBuffer();
		if (buffer != null) {
			buffer.check();
		}
	}

	public int getDisplaySequence() {
		return 500;
	}

	public String getLongDisplayName() {
		// A file that exists only in the new-file filesystem shows just its name; any other shows
		// its full path.
		if (url.getFilesystem() == NewFilesystem.FILESYSTEM) {
			return getDisplayName();
		} else {
			return url.getFile();
		}
	}

	public String getDisplayName() {
		return url.getName();
	}

	public Icon getDisplayIcon() {
		return BrowserIcons.ICON_FILEBINARY;
	}

	public synchronized void save() throws IOException, InvalidUrlException {
		// A node whose Url uses the "new" protocol cannot be saved in place and gets
		// InvalidUrlException instead.
		if (url.getProtocol() == "new") {
			throw new InvalidUrlException();
		} else {
			getBuffer().save(true);
			return;
		}
	}

	public void saveAs(Url newUrl) throws IOException, InvalidUrlException,
			DuplicateNodeException {
		if (newUrl.equals(url)) {
			return;
		}
		// The target must map to the same node class as this node, so a rename cannot change which
		// node type represents the file.
		if (findFileNodeClass(newUrl) != getClass()) {
			throw new InvalidUrlException();
		}
		// Taken before setUrl, which clears bufferRef, so this is the buffer of the old Url.
		Buffer buffer = getBuffer();
		Url oldUrl = getUrl();
		setUrl(newUrl);
		try {
			// A missing source file is not treated as an error.
			VFS.copy(oldUrl, newUrl);
		} catch (FileNotFoundException e) {
		}
		buffer.revert();
		// bufferRef was cleared by setUrl, so this loads and saves the buffer of the new Url.
		getBuffer().save();
		fireNodeRenamed();
	}

	public void rename(Url newUrl) throws IOException, InvalidUrlException,
			DuplicateNodeException, ReadOnlyException {
		if (findFileNodeClass(newUrl) != getClass()) {
			throw new InvalidUrlException();
		}
		// VFS.rename runs first; if it throws, setUrl is never reached and the node keeps its old
		// Url.
		VFS.rename(url, newUrl);
		setUrl(newUrl);
		fireNodeRenamed();
	}

	public void revert() throws IOException {
		Buffer buffer = findBuffer();
		if (buffer != null) {
			buffer.revert();
		}
	}

	public boolean isModified() {
		Buffer buffer = findBuffer();
		if (buffer != null) {
			return buffer.isModified();
		} else {
			return false;
		}
	}

	public boolean isNew() {
		return url.getFilesystem() == NewFilesystem.FILESYSTEM;
	}

	public boolean isReadOnly() {
		Buffer buffer = findBuffer();
		if (buffer != null) {
			return buffer.isReadOnly();
		} else {
			return VFS.isReadOnly(getUrl());
		}
	}

	public OutputStream getOutputStream() throws IOException, VFSException {
		return VFS.getOutputStream(getUrl(), true);
	}

	public InputStream getInputStream() throws IOException {
		return VFS.getInputStream(getUrl());
	}

	public long getTimestamp() {
		Buffer buffer = findBuffer();
		if (buffer != null) {
			return buffer.getLastModified();
		} else {
			// Long.MIN_VALUE when no buffer is open, below any real timestamp.
			return 0x8000000000000000L;
		}
	}

	/**
	 * Never creates a buffer: it caches only one that VFS already holds. getBuffer instead always
	 * asks VFS.getBuffer and caches the result.
	 */
	public synchronized Buffer findBuffer() {
		Buffer buffer = bufferRef == null ? null : (Buffer) bufferRef.get();
		if (buffer == null) {
			buffer = VFS.findBuffer(getUrl());
			if (buffer != null) {
				bufferRef = new SoftReference(buffer);
			}
		}
		return buffer;
	}

	public synchronized Buffer getBuffer() throws IOException {
		Buffer buffer = bufferRef == null ? null : (Buffer) bufferRef.get();
		if (buffer == null) {
			buffer = VFS.getBuffer(getUrl());
			bufferRef = new SoftReference(buffer);
		}
		return buffer;
	}

	/**
	 * Builds the node class chosen for fileUrl's extension through its (Project, Node, Url)
	 * constructor. A DuplicateNodeException thrown by that constructor is unwrapped and rethrown;
	 * any other failure is printed and ends in AssertionException.
	 */
	static synchronized FileNode createNode(Project project, Node node, Url fileUrl)
			throws DuplicateNodeException {
		try {
			Class parameterTypes[] = new Class[3];
			parameterTypes[0] = projectClass == null ? (projectClass = loadClass("com.borland.primetime.node.Project"))
					: projectClass;
			parameterTypes[1] = nodeClass == null ? (nodeClass = loadClass("com.borland.primetime.node.Node"))
					: nodeClass;
			parameterTypes[2] = urlClass == null ? (urlClass = loadClass("com.borland.primetime.vfs.Url"))
					: urlClass;
			Constructor constructor = findFileNodeClass(fileUrl).getConstructor(
					parameterTypes);
			Object arguments[] = new Object[3];
			arguments[0] = project;
			arguments[1] = node;
			arguments[2] = fileUrl;
			return (FileNode) constructor.newInstance(arguments);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof DuplicateNodeException) {
				throw (DuplicateNodeException) e
						.getTargetException();
			}
			e.printStackTrace(System.err);
		} catch (Exception exception) {
			exception.printStackTrace(System.err);
		}

		throw new AssertionException();
	}

	public static Class findFileNodeClass(String extension, boolean stripTilde) {
		int length = extension.length();
		// Strip trailing backup markers ('~') before looking up the file type
		if (stripTilde && length > 0 && extension.charAt(length - 1) == '~') {
			int stripped = 0;
			while (stripped < 2 && extension.indexOf('~') != -1) {
				if (extension.charAt(length - 1) == '~') {
					stripped++;
				}
				extension = extension.substring(0, length - 1);
				length = extension.length();
			}
		}
		FileType fileType = FileType.getFileType(extension);
		// An extension with no registered FileType is handled as a text file.
		if (fileType == null) {
			return textFileNodeClass == null ? (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode"))
					: textFileNodeClass;
		}
		Class nodeType = fileType.getNodeType();
		// A registered node type that is not a FileNode subclass also falls back to TextFileNode.
		if (!(fileNodeClass == null ? (fileNodeClass = loadClass("com.borland.primetime.node.FileNode"))
				: fileNodeClass).isAssignableFrom(nodeType)) {
			nodeType = null;
		}
		return nodeType != null ? nodeType
				: (textFileNodeClass == null ? (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode"))
						: textFileNodeClass);
	}

	public static Class findFileNodeClass(Url fileUrl, boolean stripTilde) {
		return findFileNodeClass(fileUrl.getFileExtension(), stripTilde);
	}

	public static Class findFileNodeClass(Url fileUrl) {
		return findFileNodeClass(fileUrl, true);
	}

	public static void registerFileNodeClass(String extension, String name, Class nodeType,
			Icon icon) {
		FileType.registerFileType(extension, new FileType(name, nodeType,
				fileNodeClass == null ? (fileNodeClass = loadClass("com.borland.primetime.node.FileNode"))
						: fileNodeClass, icon));
	}

	protected void setUrl(Url newUrl) throws DuplicateNodeException {
		// Holding the project lock keeps the remove, change and re-add from interleaving with
		// other changes to the project's nodes.
		synchronized (getProject()) {
			// The node must already be registered; otherwise AssertionException is thrown before
			// anything changes.
			if (!getProject().removeNode(this)) {
				throw new AssertionException();
			}
			Url oldUrl = url;
			url = newUrl;
			bufferRef = null;
			try {
				getProject().addNode(this);
				Node node = getParent();
				if (node != null) {
					getProject().fireChildrenChanged(node);
				}
			} catch (DuplicateNodeException e) {
				// On a clash the old Url is restored and the node re-added, so it stays registered
				// under its old key before the exception is rethrown.
				url = oldUrl;
				getProject().addNode(this);
				throw e;
			}
		}
	}

	public Url getUrl() {
		return url;
	}

	public FileNode(Project project, Node node, Url fileUrl)
			throws DuplicateNodeException {
		super(project, node);
		// As in setUrl, the Url is set before addNode, which registers the node; a clash throws
		// DuplicateNodeException out of the constructor.
		url = fileUrl;
		project.addNode(this);
		if (node != null) {
			project.fireChildrenChanged(node);
		}
	}
}
