/*
 * Log that passes an error on to SilentLog only when its severity is above a set minimum.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.SilentLog;

public class ImportLog extends SilentLog
{
    private int minSeverity;
    
    public void printError(Storage storage, int severity, ErrorInfo errorInfo)
    {   
        // Strictly greater: an error at exactly minSeverity is dropped.
        if (severity > minSeverity)
            super.printError(storage, severity, errorInfo);
    }
    
    public ImportLog(int minSeverity)
    {
        this.minSeverity = minSeverity;
    }

}
