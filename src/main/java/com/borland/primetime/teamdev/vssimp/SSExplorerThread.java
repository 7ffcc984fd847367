/*
 * Starts ssexp.exe from the configured VSS directory through the given Runner on a separate
 * thread; a directory D becomes the quoted command "D\ssexp.exe".
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.util.runner.Runner;

class SSExplorerThread extends Thread {
    private final Runner runner;

    public void run() {
        runner.run(String.valueOf(String.valueOf(new StringBuffer("\"").
                append(VSS.visualSourceSafeDirectory.
                       getValue()).append("\\ssexp.exe\""))));
    }

    SSExplorerThread(com.borland.primetime.util.runner.Runner runner) {
        this.runner = runner;
    }
}
