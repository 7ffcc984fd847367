/*
 * Accepts a directory URL when DirectoryControlPropertyGroup.containsDirectory places it in the
 * web context; the context is held weakly, and once it is collected every URL is rejected.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.node.DirectoryFilter;
import com.borland.primetime.vfs.Url;

import java.lang.ref.WeakReference;

public class WebAppDirectoryFilter implements DirectoryFilter
{
	private WeakReference nodeRef;
	
	public WebAppDirectoryFilter(WebContextNode node)
	{
		nodeRef = new WeakReference(node);
	}
	
	public boolean accept(Url url)
	{
		WebContextNode node = (WebContextNode) nodeRef.get();
		if (node == null)
			return false;
		
		return DirectoryControlPropertyGroup.containsDirectory(node, url);
	}
}
