/*
 * Name-only action that compiles and runs the browser's default runtime, taking the index from
 * RuntimeActionPool.getDefaultRuntimeIndex and calling compileAndRun with both flags false.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

// Referenced classes of package com.borland.jbuilder.runtime:
//            RuntimeActionPool

class RunDefaultAction extends BrowserAction
{

    public void actionPerformed(Browser browser)
    {
        RuntimeActionPool.compileAndRun(browser, RuntimeActionPool.getDefaultRuntimeIndex(browser), false, false);
    }

    RunDefaultAction(String name)
    {
        super(name);
    }
}
