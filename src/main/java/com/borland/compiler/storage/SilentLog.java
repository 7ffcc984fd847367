package com.borland.compiler.storage;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;

/**
 * Log for compiler. It does actually no logging, but keeps a counter for
 * warnings and errors.
 */

public class SilentLog implements Log
{

    int warningCount;
    int errorCount;


    public int nwarnings() {
        return warningCount;
    }

    public int nerrors() {
        return errorCount;
    }

    /**
     * Infos are neither printed nor counted; only warnings and errors feed nwarnings and nerrors.
     */
    public void printInfo(Storage file, int pos, ErrorInfo error) {}

    public void printWarning(Storage file, int pos, ErrorInfo error) {
        warningCount++;
    }

    /**
     * Counting is the only effect, so a caller can run a compile quietly and test nerrors
     * afterwards.
     */
    public void printError(Storage file, int pos, ErrorInfo error) {
        errorCount++;
    }

    public void println(String str) {}
    public void print(String str) {}

    /**
     * Constructs a SilentLog with both counters set to zero.
     */
    public SilentLog() {
        this.errorCount = 0;
        this.warningCount = 0;
    }

}
