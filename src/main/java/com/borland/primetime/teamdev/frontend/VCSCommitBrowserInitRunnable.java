/*
 * Builds the browser's layout, loads the project status into it, then sorts the file table,
 * choosing the sort column by whether the browser is in commit mode.
 */
package com.borland.primetime.teamdev.frontend;

class VCSCommitBrowserInitRunnable implements Runnable {

    private final VCSCommitBrowser browser;

    public void run()
    {
        try
        {
            VCSCommitBrowser.buildLayoutOf(browser);
            // Needs the layout built on the line above, since the project info fills the
            // components created there.
            browser.setProjectInfo(VCSCommitBrowser.getProjectStatus(browser), VCSCommitBrowser.getProject(browser));
            // Commit mode sorts by column 1 and any other mode by column 0.
            if(VCSCommitBrowser.isCommitMode(browser))
                VCSCommitBrowser.getFileTable(browser).getTableSorter().sortByColumn(1);
            else
                VCSCommitBrowser.getFileTable(browser).getTableSorter().sortByColumn(0);
        }
        catch(Exception exception)
        {
            // Any failure during setup is only printed, so the browser may stay partly built.
            exception.printStackTrace();
        }
    }

    VCSCommitBrowserInitRunnable(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}
