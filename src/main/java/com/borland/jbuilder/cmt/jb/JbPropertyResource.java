/*
 * Backs a resource bundle with a .properties file, found by turning the dotted bundle name into a
 * path under the project's default source path. findResourceImpl locates the file node,
 * getContents loads key/value pairs into a cached two-column array, and commitImpl writes that
 * array back through Properties. The cache is dropped whenever the file node's timestamp differs
 * from the one recorded at load time. Every file-change notification calls reparse.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotFileEvent;
import com.borland.jbuilder.jot.JotFileListener;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Use this to treat a .properties file as a cmt resource source.
 * <p>
 * Supports java.util.ResourceBundle when strings are created as opposed
 * to strongly typed resources.
 *
 */
public class JbPropertyResource extends JbResource
	implements JotFileListener{
	private static final String RESOURCE_TYPE 
		= "JbResource/Property";
	
	public void fileMiscChanged(JotFileEvent jfe) {
		reparse();
	}

	public void fileClassChanged(JotFileEvent jfe) {
		reparse();
	}

	public void fileImportChanged(JotFileEvent jfe) {
		reparse();
	}

	public void filePackageChanged(JotFileEvent jfe) {
		reparse();
	}
	
	/**
	 * Writes an empty properties file headed by the bundle name, e.g. "com.x.Res" becomes
	 * com/x/Res.properties, then returns the resource only if findResourceImpl finds it. Any
	 * exception while writing is swallowed.
	 */
	static public JbResource createNewResource(JBProject project,
		String bundleQualifiedName)
	{
		String tn = bundleQualifiedName.replace('.', '/');
 		tn = tn + ".properties";
 		Url primarySourceDir = project.getPaths().getDefaultSourcePath();
 		try {
			FileNode fileNode = project.getNode(
				primarySourceDir.getRelativeUrl(tn));
			OutputStream os = fileNode.getOutputStream();
			if (os != null) {
				Properties p = new Properties();
				p.save(os, bundleQualifiedName);
				os.close();
			}
		}
		catch (Exception e) {
		}
		JbResource resource = new JbPropertyResource(project, bundleQualifiedName);
		boolean ok = resource.findResourceImpl();
		if (ok) {
			return resource;
		}
		else {
			return null;
		}
	}
	

	/**
	 * Rebuilds a Properties object from every row of contents, so contents must be set before
	 * committing. A save failure is rethrown as a RuntimeException naming the bundle.
	 */
	protected void commitImpl() {
		fileNode.setParent(getProject());
		Properties p = new Properties();
		for (int i = 0; i < contents.length; i++) {
			p.put(contents[i][0], contents[i][1]);
		}
		try {
			OutputStream os = fileNode.getOutputStream();
			if (os != null) {
				p.save(os, null);
				os.close();
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Unable to save " + getBundleName() + ": " + e);
		}
	}
	
	public String[][] getContents() {
		getComponents();
		// timestamp starts at zero, so the first call always loads; later calls reload only when
		// the file's timestamp moves.
		if (timestamp != fileNode.getTimestamp()) {
			contents = null;
		}
		if (contents != null) {
			return contents;
		}

		timestamp = fileNode.getTimestamp();
		try {
			InputStream is = fileNode.getInputStream();
			if (is != null) {
				Properties p = new Properties();
				p.load(is);
				is.close();
				Enumeration names = p.propertyNames();
				contents = new String[p.size()][2];
				// Each row pairs a key with its value, in the order propertyNames yields them.
				for (int i = 0; i < p.size(); i++) {
					contents[i][0] = (String) names.nextElement();
					contents[i][1] = p.getProperty(contents[i][0]);
				}
				return contents;
			}
		}
		catch (IOException e) {
			//TODO:log errors
		}
		
		// Reached when the node gives no input stream or reading fails; contents stays null in
		// both cases.
		return null;
	}

	public String toString() {
		return "PropertyResourceBundle:" + getBundleName();
	}
		
	/**
	 * Returns false without looking for the file if the project has no components yet. The
	 * source-path URL is tried first, then the class path. If the project has no node for it, a
	 * node is created only when the file exists in the VFS.
	 */
	protected boolean findResourceImpl() {
		JBProject project = getProject();
		String resourceName = getBundleName();
		if (project.getComponents() == null) {
			// if it doesn't already have components, don't load
			// at this point.
			return false;
		}
		
		String fn = resourceName.replace('.', '/');
		fn = fn + ".properties";
		Url primarySourceDir = project.getPaths().getDefaultSourcePath();
		Url url = primarySourceDir.getRelativeUrl(fn);
		if (url == null) {
			url = project.findClassPathUrl(fn);
		}
		if (url != null) {
			fileNode = project.findNode(url);
		}
		
		if (fileNode != null) {
			return true;
		}
		else {
			// Check to see if it exists in the VFS.
			if (VFS.exists(url)) {
				fileNode = project.getNode(url);
				return true;				
			}
			else {
				return false;
			}
		}
	}
	
	protected JbPropertyResource(JBProject project,
						String resourceName) 
	{
		super(project, resourceName);
	}
	
	private FileNode fileNode;
	private long timestamp;

}
