/*
 * Holds one process-wide PathSetResolver and gives synchronized static access to the JDKs and
 * libraries it resolves. Edits are counted so that save() writes only after a change. Class
 * initialization first fixes the two root collection names. It then adds the install root's lib
 * folder and the settings root as collections, registers a property group, and marks that state as
 * saved. save() has each collection save itself and stores the URLs of all non-root collections in
 * searchPath, which the property group reads back on enterprise-enabled installs.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;

public final class PathSetManager {

	/**
	 * Names given to the two root collections; save() matches them to leave both roots out of
	 * searchPath.
	 */
	static final String installRootName;
	static final String settingsRootName;
	static {
		installRootName = ResourceMessages.getMessage(141);
		settingsRootName = ResourceMessages.getMessage(136);
	}
	/**
	 * The data counts as unsaved whenever lastModified differs from savedModified; save() makes
	 * them equal again.
	 */
	private static long savedModified = 0;
	private static long lastModified = 0;
	private static PathSetCollection settingsCollection;
	private static PathSetCollection libraryCollection;
	private static PathSetResolver resolver = new PathSetResolver();


	/**
	 * URLs of every collection other than the two roots, in resolver order, written by save().
	 */
	public static GlobalArrayProperty searchPath = new GlobalArrayProperty("libraries", "searchPath");
	public static synchronized JDKPathSet getJDK(String jdkName){
		return getResolver().getJDK(jdkName);
	}

	public static synchronized PathSet getLibrary(String libName){
		return getResolver().getLibrary(libName);
	}

	/**
	 * Replaces the resolver's collections, starting at array index 0, and counts as a change.
	 */
	public static synchronized void setFullLibPath(PathSetCollection[] collections) {
		getResolver().resetCollections(collections, 0);
		updateLastModified();
	}

	/**
	 * Gets the full, unfiltered set of libraries used by
	 * the IDE, in the order it is consulted by the PathSetResolver.
	 */
	public static synchronized PathSetCollection[] getFullLibPath() {
		return getResolver().getCollectionArray();
	}
	
	public static synchronized void save() {
		if (savedModified == lastModified) {
			// No changes:  No need to save.
			return;
		}
		getResolver().save();

		// Root collections are skipped by name, so a collection added with a null name is always
		// kept.
		ArrayList collections = resolver.getAllCollections();
		// Sized for the case where every collection qualifies. For example, four collections
		// including both roots leave j at 2, and the copy below trims the array to 2.
		String[] paths = new String[collections.size()]; // Overshoot.
		int j = 0;
		for (int i=0; i < collections.size(); i++) {
			PathSetCollection collection = (PathSetCollection) collections.get(i);
			String collectionName = collection.getName();
			if (!settingsRootName.equals(collectionName)  &&
					!installRootName.equals(collectionName)) {
				paths[j++] = collection.getUrl().toString();
			}
		}
		String[] trimmedPaths = new String[j]; // Trim to final length.
		System.arraycopy(paths, 0, trimmedPaths, 0, j);
		searchPath.setValues(trimmedPaths);
		savedModified = lastModified;
	}

	/**
	 * The collection is registered with the resolver, which inserts it at the front, before its
	 * path sets are loaded. It is therefore searched first from then on.
	 */
	public static synchronized PathSetCollection add(Url uri, String name, boolean isSettings, boolean manuallyAdded){
		PathSetCollection newCollection = new PathSetCollection(uri, name, resolver, isSettings, manuallyAdded);
		resolver.addCollection(newCollection);
		newCollection.loadPathSets();
		updateLastModified();
		return newCollection;
	}

	static PathSetCollection getSettingsCollection(){
		return settingsCollection;
	}

	static PathSetResolver getResolver(){
		return resolver;
	}

	/**
	 * Any increment makes the counter differ from savedModified, so the next save() writes.
	 */
	public static void updateLastModified(){
		lastModified++;
	}

	public static long getLastModified(){
		return lastModified;
	}

	public static synchronized void setJDKs(ArrayList newJdks){
		getResolver().setJDKs(newJdks);
		updateLastModified();
	}
	public static synchronized void setLibraries(ArrayList newLibs){
		getResolver().setLibraries(newLibs);
		updateLastModified();
	}

	public static synchronized ArrayList getJDKs(){
		return getResolver().getJDKs();
	}

	public static synchronized ArrayList getLibraries(){
		return getResolver().getAllLibraries();
	}

	private PathSetManager() {}

	static {
		add(PropertyManager.getInstallRootUrl().getRelativeUrl("lib"),
			installRootName, false, false);
		settingsCollection = add(PropertyManager.getSettingsRootUrl(),
			settingsRootName, true, false);
		PropertyManager.registerPropertyGroup(new LibPathPropertyGroup());
		// The two root additions bumped lastModified; this marks them as already saved.
		savedModified = lastModified;
	}

	/**
	 * On enterprise-enabled installs, each stored searchPath URL is re-added as an unnamed,
	 * manually added collection. An invalid URL or an I/O failure skips only that entry. Each add
	 * bumps lastModified, so a later save() writes even if nothing else changed.
	 */
	static class LibPathPropertyGroup implements PropertyGroup {
		public void initializeProperties() {
			if (JBuilderInfo.isEnterpriseEnabled()) {
				String[] legacyLibraryCollectionUrls = searchPath.getValues();
				for (int i = 0; i < legacyLibraryCollectionUrls.length; i++) {
					try {
						add(new Url(legacyLibraryCollectionUrls[i]),
						null, false, true);
					} catch (InvalidUrlException ex) {
					} catch (IOException ex) {}
				}
			}
		}

		/**
		 * No property page is offered for this group.
		 */
		public PropertyPageFactory getPageFactory(Object section) {return null;}
	}
}
