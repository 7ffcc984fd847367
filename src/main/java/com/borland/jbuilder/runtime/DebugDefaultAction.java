/*
 * Name-only action that compiles and runs the browser's default runtime in debug mode, taking the
 * index from RuntimeActionPool.getDefaultRuntimeIndex and passing it to compileAndRun with true,
 * false.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

// Referenced classes of package com.borland.jbuilder.runtime:
//            RuntimeActionPool

class DebugDefaultAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        RuntimeActionPool.compileAndRun(browser, RuntimeActionPool.getDefaultRuntimeIndex(browser), true, false);
    }

    DebugDefaultAction(String name)
    {
        super(name);
    }
}
