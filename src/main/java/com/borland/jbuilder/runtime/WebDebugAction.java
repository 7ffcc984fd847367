/*
 * Browser action bound to one file node that runs it through JspRunner with the debug flag true.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            JspRunner, RuntimeActionPool

class WebDebugAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        JspRunner.runFileNode(browser, file, true);
    }

    public void update(Browser browser)
    {
        // Enabled only while RuntimeActionPool.debugBootstrapClass is non-null, so debugging stays
        // unavailable until that class has been set.
        setEnabled(RuntimeActionPool.debugBootstrapClass != null);
    }

    WebDebugAction(FileNode file, String title, char mnem, String shorthelp, Icon icon)
    {
        super(title, mnem, shorthelp, icon);
        this.file = file;
    }

    private final FileNode file;
}
