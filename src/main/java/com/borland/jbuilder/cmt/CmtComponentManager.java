package com.borland.jbuilder.cmt;

import com.borland.jbuilder.cmt.editors.SubcomponentChoiceEditor;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.designer.DesignerPropertyGroup;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.util.HashMap;

/**
 * A CmtComponents implementation that provides services to cache captured components and
 * streamline component access.
 */
public class CmtComponentManager implements CmtComponents {

	/**
	 * Class name prefix to use to get custom PropertyEditors for properties of a given basic Java type.
	 */
	static final String PROPERTY_EDITOR_PREFIX = "jbuilder.propertyeditor.";

	/**
	 * Nothing in this class reads or writes this flag.
	 */
	static boolean initialized = false;

	/**
	 * Map of captured components via source URL (just source files)
	 */
	HashMap componentsByUrl = new HashMap ();

	/**
	 * map of captured component based on jotFile
	 */
	HashMap componentsByFile = new HashMap ();

	/**
	 * Read and write options handed to each new JbComponent; both fall back to 1 when no pme
	 * directory can be used.
	 */
	int pmeWriteOption;
	int pmeReadOption;
	String pmeDirectory;

	JotPackages packages;
	private JBProject project;

	static final String COMPONENT_MANAGER_NAME = "CompMgr";



	/**
	 * Picks the most specific existing directory, such as "<root>/pme_en_US/", then
	 * "<root>/pme_en/", and otherwise "<root>/pme/", which may not exist yet.
	 */
	private String computePmeDirectory() {
		String baseName = getSettingsRootPath() + "/pme";
		String regionName = baseName + '_' + System.getProperty("user.language") + '_' + System.getProperty("user.region") + '/';
		// locale subdirectory?
		if (new File (regionName).isDirectory ())
			return regionName;
		// else fall back to language level base name
		String langName = baseName + '_' + System.getProperty("user.language") + '/';
		if (new File (langName).isDirectory ())
			return langName;
		// else use base directory
		return baseName  + '/';
	}

	private String getSettingsRootPath() {
		return PropertyManager.getSettingsRootUrl().getFile();
	}

	/**
	 * Uses the platform editor lookup first; when it finds nothing, a SubcomponentChoiceEditor is
	 * returned, so this method never returns null.
	 */
	public static PropertyEditor findEditor (Class type) {
		PropertyEditor result = PropertyEditorManager.findEditor (type);
		if (result == null) {
			result = new SubcomponentChoiceEditor ();
		}
		return result;
	}


	public void shutdown () {
		packages.shutdown ();
	}

	/**
	 * Drops the component from both caches and releases its jot file; the URL entry is removed
	 * only when the file entry was present.
	 */
	public void release (CmtComponent component) {
		JotFile file = component.getFile ();
		if (file != null) {
			if (componentsByFile.remove (file) == null) {
				System.err.println ("could not remove from componentMap " + file);
			}
			else {
				componentsByUrl.remove (file.getUrl ());
			}
			packages.release (file);
		}
		else {
			System.err.println ("jotFile null for CmtComponent " + component);
		}
		if (component instanceof JbComponent) {
			((JbComponent)component).release ();
		}

		// Once no URL-keyed entries remain, the file map is replaced with a new map, which also
		// drops cached non-source-file components.
		if (componentsByUrl.size () == 0) {
			componentsByFile = new HashMap ();
		}
	}

	/**
	 * Return the project associated with this components instance.
	 */
	public JBProject getProject () {
		return project;
	}

	public JotPackages getPackages () {
		return packages;
	}

	/**
	 * Return a component based on a jotfile.
	 */
	public CmtComponent getComponent (JotFile jotFile, boolean over) {
		// Returns the cached component for this file if there is one; otherwise it creates and
		// caches one, and a null file gives null.
		if (jotFile != null) {
			JbComponent result = (JbComponent)componentsByFile.get (jotFile);
			if (result != null) {
				return result;
			}
			result = new JbComponent (this, pmeDirectory, pmeReadOption, pmeWriteOption, jotFile, over);
			componentsByFile.put (jotFile, result);
			// Only source files are indexed by URL, so getComponent(Url) and the release
			// bookkeeping cover source components only.
			if (jotFile instanceof JotSourceFile) {
				componentsByUrl.put (jotFile.getUrl (), result);
			}

			return result;
		}
		else {
			return null;
		}
	}

	public CmtComponent getComponent (JotFile jotFile) {
		return getComponent (jotFile, true);
	}

	/**
	 * Get the jbuilder component based on its url.
	 */
	public CmtComponent getComponent (Url url) {
		// The cached component comes first: a Run releases its file from the packages while a
		// designer still holds it.
		if (componentsByUrl.containsKey (url)) {
			return (CmtComponent)componentsByUrl.get (url);
		}
		// Unlike the other lookups, an unknown URL throws a CmtParseException instead of returning
		// null.
		JotFile jotFile = packages.getFile (url);
		if (jotFile == null) {
			throw new CmtParseException (Strings.format ("Source file ''{0}'' not found", url.getFile ()));
		}

		return getComponent (jotFile);
	}

	/**
	 * Return a component based on a class.
	 */
	public CmtComponent getComponent (JotClass jotClass, boolean rereadIfDirty) {
		if (jotClass != null) {
			CmtComponent component = null;
			JotFile jotFile = jotClass.getFile ();
			// Array classes have no file, so the element type is looked up by its name up to the
			// first bracket, for example "Foo[][]" becomes "Foo".
			if (jotFile == null  &&  jotClass.isArray ()) {
				// strip the array brackets to get the element class name
				String name = jotClass.getName();
				int baseEnd = name.indexOf('[');
				if (baseEnd >= 0) {
					name = name.substring(0, baseEnd);
				}
				JotClass arrayComponent = packages.getClass (name, 1);
				if (arrayComponent != null) {
					// array element components are not cached
					return new JbComponent (this, arrayComponent);
				}
			}
			else {
				// A non-array class without a file reaches here with a null file and ends in the
				// null return.
				component = getComponent (jotFile, rereadIfDirty);
			}
			if (component != null) {
				return component;
			}
		}
		System.err.println ("   returning null component for class " + ((jotClass == null)? "Null" : jotClass.getName ()));
		return null;
	}

	public CmtComponent getComponent (JotClass jotClass) {
		return getComponent (jotClass, true);
	}


	/**
	 * Needs a project that supplies jot packages; the pme directory is created when missing, and a
	 * failure is detected by the isDirectory check.
	 */
	public CmtComponentManager (JBProject project) {
		long now = System.currentTimeMillis ();

		this.project = project;
		packages = project.getJotPackages ();

		pmeDirectory = computePmeDirectory ();
		File pmeFile = new File (pmeDirectory);
		if (!pmeFile.exists ()) {
			try {
				pmeFile.mkdir ();
			}
			catch (Exception e) {
				// ignore errors in creating directory - will show up in next test.
			}
		}
		// Project defaults apply only when the directory is usable; otherwise both options are set
		// to 1.
		if (pmeFile.isDirectory ()) {
			// provide defaults for project
			pmeReadOption = DesignerPropertyGroup.pmeOption (DesignerPropertyGroup.PME_READ.getValue ());
			pmeWriteOption = DesignerPropertyGroup.pmeOption (DesignerPropertyGroup.PME_WRITE.getValue ());
		} else {
			pmeWriteOption = 1;
			pmeReadOption = 1;
		}
	}
}
