/*
 * Holds the libraries and JDKs kept under one location and loads them from its *.library children.
 * It merges edited lists in through list diffs and queues dropped sets for deletion. loadPathSets
 * fills the lists through PathSet.load, setLibraries and setJDKs merge new lists, and the discard
 * methods move sets into removedSets. save deletes the urls of queued sets before saving each
 * remaining set. A disabled collection keeps empty lists and ignores loads, adds and list
 * replacement.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.util.ArrayList;

public final class PathSetCollection
{
	private Url url;
	private String canonicalName;

	private PathSetResolver resolver;

	private boolean enabled;
	private boolean autoSave;
	private boolean visible;

	/**
	 * Sets dropped from either list since the last save; save deletes their urls and then starts a
	 * fresh list.
	 */
	private ArrayList removedSets = new ArrayList();
	private ArrayList libraries = new ArrayList();

	private ArrayList jdks = new ArrayList();

	/**
	 * An exact match wins over a case-insensitive one: for names [foo, Foo], "Foo" returns the
	 * second entry and "FOO" the first. Being static synchronized, it locks the class, not the
	 * collection.
	 */
	static synchronized PathSet findByName(String name, ArrayList list)
	{
		PathSet item;
		int i = 0;

		for (i = 0; i < list.size(); i++)
		{
			item = (PathSet) list.get(i);
			if (name.equals(item.getName()))
			{
				return item;
			}
		}

		for (i = 0; i < list.size(); i++)
		{
			item = (PathSet) list.get(i);
			if (name.equalsIgnoreCase(item.getName()))
			{
				return item;
			}
		}

		return null;
	}

	public synchronized JDKPathSet lookupJDK(String name)
	{
		return (JDKPathSet) findByName(name, jdks);
	}

	void copySetsFrom(PathSetCollection fromCollection)
	{
		setLibraries(fromCollection.getLibraries());
		setJDKs(fromCollection.getJDKs());
	}

	PathSetCollection copyWithResolver(PathSetResolver resolver)
	{
		PathSetCollection set = new PathSetCollection(getUrl(), getName(), resolver, autoSave, visible);
		int i = 0;

		// Disabling before cloning means the copy's enabled flag already matches this one when
		// cloneFor runs for each set.
		if (!enabled)
		{
			set.disable();
		}

		for (i = 0; i < libraries.size(); i++)
		{
			PathSet p = (PathSet) libraries.get(i);
			p.cloneFor(set);
		}

		for (i = 0; i < jdks.size(); i++)
		{
			JDKPathSet p = (JDKPathSet) jdks.get(i);
			p.cloneFor(set);
		}

		return set;
	}

	public String toString()
	{
		// The name comes first, then each library and JDK name on its own indented line, e.g.
		// "lib\n   Ant\n   JDK".
		StringBuffer result = new StringBuffer();
		result.append(getName());
		for (int i = 0; i < libraries.size(); i++)
		{
			PathSet set = (PathSet) libraries.get(i);
			result.append("\n   ").append(set.getName());
		}

		for (int i = 0; i < jdks.size(); i++)
		{
			PathSet set = (PathSet) jdks.get(i);
			result.append("\n   ").append(set.getName());
		}

		return result.toString();
	}

	public synchronized PathSet lookupLibrary(String name)
	{
		return findByName(name, libraries);
	}

	public synchronized void save()
	{
		// Each queued set's url is added to the active project's VCS delete list when a browser is
		// active, then deleted; an IOException skips only that set.
		for (int i = 0; i < removedSets.size(); i++)
		{
			Url url = ((PathSet) removedSets.get(i)).getUrl();
			try
			{
				Browser activeBrowser = Browser.getActiveBrowser();
				if (activeBrowser != null)
				{
					VCSDeleteNotifier.addToDeleteList(activeBrowser.getActiveProject(), url);
				}
				VFS.delete(url);
			}
			catch (IOException e)
			{
			}
		}

		removedSets = new ArrayList();

		for (int i = 0; i < libraries.size(); i++)
		{
			((PathSet) libraries.get(i)).save();
		}

		for (int i = 0; i < jdks.size(); i++)
		{
			((JDKPathSet) jdks.get(i)).save();
		}
	}

	private static final RegularExpression LIBRARY_FILTER = new RegularExpression("*.library");

	synchronized void loadPathSets()
	{
		if (!enabled)
		{
			return;
		}

		int u = 0;

		// The lists are reset before the url check, so a collection with no location loads as
		// empty.
		libraries = new ArrayList();
		jdks = new ArrayList();
		removedSets = new ArrayList();

		if (url == null)
		{ // no location to load from
			return;
		}

		synchronized (LOCK)
		{
			try
			{
				Url[] children = VFS.getChildren(url, LIBRARY_FILTER, 2);
				for (u = 0; u < children.length; u++)
				{
					// PathSet.load gets this collection; an exception from any child ends the
					// loop, leaving later children unloaded.
					PathSet.load(children[u], this);
				}
			}
			catch (IOException ioe)
			{
				System.err.println(ioe.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace(System.err);
			}
		}
	}

	private static final String JDK_NAME_KEY = "jdk.name";
	private static final String LIBRARY_NAME_KEY = "library.name";
	/**
	 * Static monitor shared by all instances, taken inside the instance monitor by loadPathSets,
	 * setJDKs and setLibraries.
	 */
	private static final Object LOCK = new Object();
	private static final boolean DEBUG_ENABLED = false;

	/**
	 * The set leaves the live list but stays queued until save deletes its url.
	 */
	synchronized void discardJDK(JDKPathSet jdk)
	{
		jdks.remove(jdk);
		removedSets.add(jdk);
	}

	synchronized void discardLibrary(PathSet library)
	{
		libraries.remove(library);
		removedSets.add(library);
	}

	synchronized void addJDK(JDKPathSet jdk)
	{
		if (!enabled)
		{
			return;
		}
		if (!JBuilderInfo.isProEnabled())
		{ // Not JBuilder Pro; only one JDK allowed
			for (int j = 0; j < jdks.size(); j++)
			{
				discardJDK((JDKPathSet) jdks.get(j));
			}
		}
		jdks.add(jdk);
	}

	synchronized void addLibrary(PathSet library)
	{
		if (!enabled)
		{
			return;
		}
		libraries.add(library);
	}

	public synchronized void setJDKs(ArrayList newJDKs)
	{
		if (!enabled)
		{
			return;
		}
		synchronized (LOCK)
		{
			// The current and new lists are compared; the entry at index i of the from list takes
			// its values from index i of the to list via copyFrom, then added entries are appended
			// and removed ones queued.
			ListDiff diff = new ListDiff(jdks, newJDKs);
			jdks = new ArrayList(diff.getFromList());
			ArrayList oldJdks = new ArrayList(diff.getToList());

			/* Copy the properties of the PathSets we already have but just updated */
			for (int i = 0; i < jdks.size(); i++)
			{
				JDKPathSet item = (JDKPathSet) jdks.get(i);
				JDKPathSet oldJDK = (JDKPathSet) oldJdks.get(i);
				item.copyFrom(oldJDK);
			}

			jdks.addAll(diff.getAddedList());

			removedSets.addAll(diff.getRemovedList());
			PathSetManager.updateLastModified();
		}
	}

	public synchronized void setLibraries(ArrayList newLibraries)
	{
		if (!enabled)
		{
			return;
		}
		synchronized (LOCK)
		{
			// Same pairing as setJDKs, but values are copied with copyPropertiesFrom.
			ListDiff diff = new ListDiff(libraries, newLibraries);
			libraries = new ArrayList(diff.getFromList());
			ArrayList oldLibraries = new ArrayList(diff.getToList());

			// Copy properties of the PathSets we already have but just updated
			for (int i = 0; i < libraries.size(); i++)
			{
				PathSet item = (PathSet) libraries.get(i);
				PathSet oldLibrary = (PathSet) oldLibraries.get(i);
				item.copyPropertiesFrom(oldLibrary);
			}

			libraries.addAll(diff.getAddedList());

			removedSets.addAll(diff.getRemovedList());
			PathSetManager.updateLastModified();
		}
	}

	public synchronized ArrayList getJDKs()
	{
		// ArrayList.clone is shallow: callers may reorder or edit the returned list without
		// touching this collection, but the PathSet objects are shared.
		return (ArrayList) jdks.clone();
	}

	public synchronized ArrayList getLibraries()
	{
		return (ArrayList) libraries.clone();
	}

	public synchronized boolean isReadOnly()
	{
		return VFS.isReadOnly(url);
	}

	public Url getUrl()
	{
		return url;
	}

	public String getName()
	{
		// Computed once and cached: the canonical path of the url's file, or the url's own name if
		// that throws IOException; it stays null when neither a name nor a url was given.
		if (canonicalName == null)
		{
			if (url != null)
			{
				try
				{
					canonicalName = url.getFileObject().getCanonicalPath();
				}
				catch (IOException e)
				{
					canonicalName = url.getName();
				}
			}
		}
		return canonicalName;
	}

	synchronized boolean isVisible()
	{
		return visible;
	}

	synchronized void disable()
	{
		enabled = false;
		libraries = new ArrayList();
		jdks = new ArrayList();
	}

	synchronized boolean isEnabled()
	{
		return enabled;
	}

	synchronized boolean isAutoSave()
	{
		return autoSave;
	}

	public void setResolver(PathSetResolver resolver)
	{
		this.resolver = resolver;
	}

	public PathSetResolver getResolver()
	{
		if (resolver == null)
		{
			return PathSetManager.getResolver();
		}
		else
		{
			return resolver;
		}
	}

    public boolean equals(Object other)
    {
        if (other instanceof PathSetCollection)
        {
            // Equality uses the url alone, so two collections at the same location are equal
            // whatever sets they hold.
            return this.getUrl().equals(((PathSetCollection)other).getUrl());
        }
        return false;
    }

	public PathSetCollection(Url url, String name, PathSetResolver resolver, boolean autoSave, boolean visible)
	{
		this.enabled = true;
		this.url = url;
		this.canonicalName = name;
		this.resolver = resolver;
		this.autoSave = autoSave;
		this.visible = visible;
	}

}
