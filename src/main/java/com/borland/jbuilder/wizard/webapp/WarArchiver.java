/*
 * Configures the base Archiver for WAR files: classes go under WEB-INF/classes, libraries under
 * WEB-INF/lib, the extension is "war", and the build order is 6. addDependUrls walks the context's
 * document root and then its WEB-INF node, adding each file under its path relative to the
 * document root, and only then lets the base class add its own entries. Subdirectories are
 * followed only when their WAR_INCLUDE flag is true.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.wizard.archive.ArchiveTarget;
import com.borland.jbuilder.wizard.archive.Archiver;
import com.borland.jbuilder.wizard.archive.DependGroup;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.DirectoryNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class WarArchiver extends Archiver
{
	static public int DEFER_COUNT = 6;
	protected int getBuildOrder()
	{
		return DEFER_COUNT;
	}

	protected boolean isLibraryJar()
	{
		return true;
	}

	protected String getClassPrefix()
	{
		return "WEB-INF/classes";
	}

	protected String getLibraryPrefix()
	{
		return "WEB-INF/lib";
	}

	protected String getDefaultExtension()
	{
		return "war";
	}

	/**
	 * Recurses into included subdirectories before adding this directory's files. Each entry name
	 * is the URL-decoded path relative to baseDirUrl, so a file at images/a%20b.gif under the
	 * document root becomes "images/a b.gif".
	 */
	protected void addDirectory(AbstractDirectoryNode dirNode, Url baseDirUrl, DependGroup dependGroup)
	{
		// collect all the included subdirectories
		Collection dirs = dirNode.getSubdirectories();
		for (Iterator iter = dirs.iterator(); iter.hasNext();)
		{
			DirectoryNode subdirNode = (DirectoryNode) iter.next();
			if (WebAppPropertyGroup.WAR_INCLUDE.getBoolean(subdirNode))
			{
				addDirectory(subdirNode, baseDirUrl, dependGroup);
			}
		}

		// collect all the files
		Collection files = dirNode.getFiles();
		for (Iterator iter2 = files.iterator(); iter2.hasNext();)
		{
			FileNode fileNode = (FileNode) iter2.next();
			Url entryUrl = fileNode.getUrl();
			dependGroup.add(Url.URL_ENCODING.decode(baseDirUrl.getRelativePath(entryUrl)), entryUrl, -1);
		}
	}

	protected void addDependUrls(Node node, DependGroup dependGroup, ArchiveTarget target) throws IOException
	{
		WebContextNode contextNode = (WebContextNode) node;
		AbstractDirectoryNode docRootNode = contextNode.getDocRootNode();
		WebContextNode.WebInfDirectoryNode webInfNode = contextNode.getWebInfNode();
		
		addDirectory(docRootNode, docRootNode.getDirectory(), dependGroup);

		// WEB-INF special case
		webInfNode.setDeployMode(true);
		addDirectory(webInfNode, docRootNode.getDirectory(), dependGroup);
		webInfNode.setDeployMode(false);

		super.addDependUrls(node, dependGroup, target);
	}
}
