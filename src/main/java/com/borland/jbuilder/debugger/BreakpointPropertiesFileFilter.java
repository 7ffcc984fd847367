/*
 * URL filter that accepts a URL only when the given project maps it to a node that
 * DebugInfoManager treats as a debuggable text file. A null URL, or one with no project node, is
 * rejected.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

class BreakpointPropertiesFileFilter
    implements UrlFilter {
    private final JBProject project;

    BreakpointPropertiesFileFilter(JBProject project) {
        this.project = project;
    }

    public String getDescription() {
        return DebugResources.getResourceString(39);
    }

    public boolean accept(Url url) {
        if (url != null) {
            FileNode node = this.project.getNode(url);
            if (node != null && DebugInfoManager.isDebuggableTextFileNode(node)) {
                return true;
            }
        }

        return false;
    }
}
