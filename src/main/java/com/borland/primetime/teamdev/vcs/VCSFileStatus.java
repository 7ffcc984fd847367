/*
 * Abstract base for a file's VCS state, identified by an integer code; ordering and equality use
 * only that code, while icon, flags, description and actions come from subclasses.
 */
package com.borland.primetime.teamdev.vcs;

import javax.swing.Icon;

public abstract class VCSFileStatus
    implements Comparable
{
    protected int status;
    public abstract Icon getStatusIcon();
    public abstract boolean isModifiedInVCS();
    public abstract boolean isModifiedLocally();
    public abstract boolean isNew();
    public abstract VCSFileActions getVCSFileActions();
    public abstract String getDescription();
    public boolean isCommentRequired()
    {
        return true;
    }
    public int getStatus()
    {
        return this.status;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }
    public int compareTo(Object object)
    {
        VCSFileStatus other = (VCSFileStatus)object;
        // Compares codes directly instead of subtracting them, which avoids int overflow when
        // codes lie far apart.
        return getStatus() < other.getStatus() ? -1 : getStatus() > other.getStatus() ? 1 : 0;
    }
    public boolean equals(Object object)
    {
        return getStatus() == ((VCSFileStatus)object).getStatus();
    }
}
