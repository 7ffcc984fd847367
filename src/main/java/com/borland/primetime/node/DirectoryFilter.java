/*
 * Decides, per directory Url, whether a directory node lists it.
 */
package com.borland.primetime.node;

import com.borland.primetime.vfs.Url;

public interface DirectoryFilter {
	public abstract boolean accept(Url url);
}
