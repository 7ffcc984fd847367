/*
 * Holds one archive file by its URL, and moves lists of these to and from a node property. The
 * property stores the paths relative to the project path. Equality and hashing depend only on the
 * URL, so two nodes for the same file compare equal.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;
import java.util.List;

class ModuleFileNode
{
    private Url url;


    /**
     * Writes one project-relative path per module, in array order, replacing the whole property
     * value on parent.
     */
    public static void setFiles(Node parent, ModuleFileNode[] modules, NodeArrayProperty prop)
    {
        String[] values = new String[modules.length];
        for (int i = 0; i < modules.length; i++)
        {
            String path =
                parent.getProject().getProjectPath().getRelativePath(modules[i].getUrl());
            values[i] = path;
        }
        prop.setValues(parent, values);
    }

    /**
     * Reverses setFiles, resolving each stored path against the project path.
     */
    public static ModuleFileNode[] getFiles(Node parent, NodeArrayProperty prop)
    {
        List list = new ArrayList();
        String[] values = prop.getValues(parent);
        for (int i = 0; i < values.length; i++)
        {
            Url u =
                parent.getProject().getProjectPath().getRelativeUrl(values[i]);
            // Entries whose file no longer exists are dropped silently, so the result can be
            // shorter than the stored list.
            if (VFS.exists(u))
                list.add(new ModuleFileNode(u));
        }
        ModuleFileNode[] files = new ModuleFileNode[list.size()];
        return (ModuleFileNode[])list.toArray(files);
    }


    ModuleFileNode(Url url)
    {
        this.url = url;
    }

    public int hashCode()
    {
        // Matches equals: nodes with the same URL hash alike, and a node without a URL falls back
        // to identity hashing.
        return (url == null ? super.hashCode() : url.hashCode());
    }

    public boolean equals(Object o)
    {
        // A node without a URL is equal to nothing, not even itself.
        if (url == null || !(o instanceof ModuleFileNode))
            return false;
        return url.equals(((ModuleFileNode)o).url);
    }

    public String toString()
    {
        // Only the last path segment is shown, e.g. "shop.war".
        return url.getName();
    }


    public Url getUrl()
    {
        return url;
    }
}
