/*
 * Browser action bound to one file node that runs it through JspRunner with the debug flag false;
 * with no update override, enabling is left to BrowserAction.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;

import javax.swing.Icon;

// Referenced classes of package com.borland.jbuilder.runtime:
//            JspRunner

class WebRunAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        JspRunner.runFileNode(browser, file, false);
    }

    WebRunAction(FileNode file, String title, char mnem, String shorthelp, Icon icon)
    {
        super(title, mnem, shorthelp, icon);
        this.file = file;
    }

    private final FileNode file;
}
