package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds the webapp directory properties of a context node and decides which directories belong to
 * the web application.
 */
public class DirectoryControlPropertyGroup implements PropertyGroup
{
	public static final String CATEGORY = "webapp";

	/**
	 *  Directories to exclude from the web application
	 */
	public static final NodeArrayProperty DIR_EXCLUDE =
			new NodeArrayProperty(CATEGORY, "dir.exclude");
			
	/**
	 * Lists default excludes the user removed, so they stay removed even though EXCLUDE_DIRS still
	 * names them.
	 */
	public static final NodeArrayProperty DIR_EXCLUDE_OVERRIDE =
			new NodeArrayProperty(CATEGORY, "dir.exclude.override");
			
	/**
	 * Default directories to exclude.
	 */
	public static final String[] EXCLUDE_DIRS = {"CVS"};

	/**
	 *  Valid directories in the WEB-INF directory
	 */
	public static final NodeArrayProperty WEBINF_SUBDIRS =
			new NodeArrayProperty(CATEGORY, "webinf.subdir");

	/**
	 *  Context includes WEB-INF directory
	 */
	public static final NodeBooleanProperty WEBINF_INCLUDE =
			new NodeBooleanProperty(CATEGORY, "webinf.include");

	static public void setWebInfIncluded(Node contextNode, boolean include)
	{
		WEBINF_INCLUDE.setBoolean(contextNode, include);
	}

	static public boolean isWebInfIncluded(Node contextNode)
	{
		return WEBINF_INCLUDE.getBoolean(contextNode);
	}

	/**
	 * Drops "classes" and "lib", which are always included, and sorts the rest. The caller's array
	 * is not changed, because the work is done on a copy.
	 */
	private static String[] normalizeSubdirs(String[] subdirs)
	{
		List list = new ArrayList(Arrays.asList(subdirs));
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			Object item = iter.next();

			// remove mandatory directories
			if ("classes".equals(item) || "lib".equals(item))
				iter.remove();
		}
		Collections.sort(list);
		return (String[]) list.toArray(new String[list.size()]);
	}

	static public void setWebInfSubdirs(Node contextNode, String[] subdirs)
	{
		WEBINF_SUBDIRS.setValues(contextNode, normalizeSubdirs(subdirs));
	}

	static public String[] getWebInfSubdirs(Node contextNode)
	{
		return normalizeSubdirs(WEBINF_SUBDIRS.getValues(contextNode));
	}
	
	/**
	 * The excludes saved here read back the same from getExcludes. For example, {"tmp"} stores
	 * DIR_EXCLUDE={"tmp"} and DIR_EXCLUDE_OVERRIDE={"CVS"}.
	 */
	static public void setExcludes(Node contextNode, String[] excludes)
	{
		// default excludes are special. A default exclude that is missing from
		// the list is recorded in DIR_EXCLUDE_OVERRIDE so that it is no longer
		// excluded.
		Set set = new HashSet(Arrays.asList(excludes));
		List set2 = new ArrayList();
		for (int i = 0; i < EXCLUDE_DIRS.length; i++)
		{
			if (!set.remove(EXCLUDE_DIRS[i]))
				set2.add(EXCLUDE_DIRS[i]);
		}
		
		DIR_EXCLUDE.setValues(contextNode, (String[]) set.toArray(new String[set.size()]));
		DIR_EXCLUDE_OVERRIDE.setValues(contextNode, (String[]) set2.toArray(new String[set2.size()]));
	}
	
	/**
	 * Returns the excludes sorted, so the list shows in a stable order.
	 */
	static public String[] getExcludes(Node contextNode)
	{
		List ret = new ArrayList(collectExcludes(contextNode));
		Collections.sort(ret);
		return (String[]) ret.toArray(new String[ret.size()]);
	}
	
	/**
	 * Order matters: overrides are taken off the defaults first, so an explicit exclude added
	 * afterwards wins even when it is also in the overrides.
	 */
	private static Set collectExcludes(Node contextNode)
	{
		Set ret = new HashSet(Arrays.asList(EXCLUDE_DIRS));
		ret.removeAll(Arrays.asList(DIR_EXCLUDE_OVERRIDE.getValues(contextNode)));
		ret.addAll(Arrays.asList(DIR_EXCLUDE.getValues(contextNode)));
		return ret;
	}

	/**
	 * Matches the path against each pattern one component at a time, from the end of the path. A
	 * pattern that starts with "/" must match the whole path. For example, "a/b/c" matches "b/c"
	 * and "/a/b/c", but not "/b/c".
	 */
	private static boolean matchesAnyPattern(String path, Collection patterns)
	{
		StringTokenizer pathTokens = new StringTokenizer(path, "/");
		ArrayList pathNameList = new ArrayList(pathTokens.countTokens());
		while (pathTokens.hasMoreTokens())
			pathNameList.add(pathTokens.nextToken());
		String[] pathNames = (String[])pathNameList.toArray(new String[pathNameList.size()]);
		
		// optimization
		if (patterns.contains(pathNames[pathNames.length-1]))
			return true;

		nextPattern:
		for (Iterator iter = patterns.iterator(); iter.hasNext(); )
		{
			String pattern = (String) iter.next();
			if (pattern.length() == 0)
				continue; // next pattern
			boolean absolute = (pattern.charAt(0) == '/');
			StringTokenizer tok = new StringTokenizer(pattern, "/");
			// Index of the first path component that this pattern is compared with; the pattern
			// lines up with the end of the path.
			int iter2 = pathNames.length - tok.countTokens();
			// quick check to see if there's enough components in the url
			if (iter2 < 0 ||
				(absolute && iter2 > 0))
				continue; // next pattern
			

			while (tok.hasMoreTokens())
			{
				RegularExpression exp = new RegularExpression(tok.nextToken());
				if (!exp.exactMatch(pathNames[iter2++]))
					continue nextPattern;
			}
			return true;
		}
		return false;
	}

	/**
	 * Answer the question "Is this directory part of the web application?"
	 */
	static public boolean containsDirectory(WebContextNode contextNode, Url dir)
	{
		AbstractDirectoryNode docRoot = contextNode.getDocRootNode();

		// Map into a directory name (or something)
		String relativePath = docRoot.getDirectory().getRelativePath(dir, true);
		// A null result means the directory lies outside the document root.
		if (relativePath == null)
			return false;

		if ("WEB-INF".equals(relativePath))
			return DirectoryControlPropertyGroup.isWebInfIncluded(contextNode);

		if (relativePath.startsWith("WEB-INF/"))
		{
			// Strips "WEB-INF/", which is 8 characters long.
			relativePath = relativePath.substring(8);

			// classes and lib are not treated as regular content here
			if ("classes".equals(relativePath) || relativePath.startsWith("classes/"))
				return false;

			if ("lib".equals(relativePath) || relativePath.startsWith("lib/"))
				return false;			
			
			// else check against webinf_subdirs pattern list
			if (!matchesAnyPattern(relativePath, Arrays.asList(DirectoryControlPropertyGroup.getWebInfSubdirs(contextNode))))
					return false;
		}
		
		return !matchesAnyPattern(relativePath, collectExcludes(contextNode));
	}



	/*
	 * Here is where we create the actual property group and register
	 * it with the PropertyManager
	 */
	public static void initOpenTool(byte major, byte minor)
	{
		PropertyManager.registerPropertyGroup(new DirectoryControlPropertyGroup());

	}

	/*
	 * PropertyGroup method
	 */
	public void initializeProperties()
	{
	}

	/*
	 * PropertyGroup method.
	 */
	public PropertyPageFactory getPageFactory(final Object node)
	{
		// Return a factory for each page we add to individual nodes.

		// we want this page to appear on the WebContextNode
		if (node instanceof WebContextNode)
		{
			// This page is offered only on WebContextNode; every other node gets null.
			return new PropertyPageFactory(DirectoryControlPropertyPage.PAGE_NAME)
			{
				public int getDisplaySequence()
				{
					return 300;
				}

				public PropertyPage createPropertyPage()
				{
					return new DirectoryControlPropertyPage((WebContextNode) node);
				}
			};
		}

		return null;
	}

}
