/*
 * A Log that only counts warnings and errors through printWarning and printError, with the totals
 * read back through nwarnings and nerrors.
 */
package com.borland.jbuilder.paths;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;

class PathSetCountingLog implements Log
{
    private int warningCount;
    private int errorCount;
    
    public int nwarnings() {
        return this.warningCount;
    }
    
    public int nerrors() {
        return this.errorCount;
    }
    
    /**
     * Info messages and plain text are dropped, so only the two counters ever change.
     */
    public void printInfo(final Storage storage, final int i, final ErrorInfo errorInfo) {
    }
    
    public void printWarning(final Storage storage, final int i, final ErrorInfo errorInfo) {
        ++this.warningCount;
    }
    
    public void printError(final Storage storage, final int i, final ErrorInfo errorInfo) {
        ++this.errorCount;
    }
    
    public void println(final String s) {
    }
    
    public void print(final String s) {
    }
}
