package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.vfs.Url;

import java.io.File;

public class VCSFileInfo
    implements Comparable
{
    private String comment = "";
    private Url url;
    private VCSFileStatus status;
    private boolean included;
    /**
     * Orders by URL alone, while equals also compares status and included, so 0 here does not mean
     * equal.
     */
    public int compareTo(Object paramObject)
    {
        VCSFileInfo localVCSFileInfo = (VCSFileInfo)paramObject;
        return this.url.compareTo(localVCSFileInfo.url);
    }
    public String toString()
    {
        // A missing URL shows as a placeholder string.
        return this.url == null ? VcsStrings.getMessage(12) : this.url.toString();
    }
    public int hashCode()
    {
        // Needs non-null url and status, which the status-only constructor does not provide.
        return this.url.hashCode() + this.status.getStatus();
    }
    public boolean equals(Object paramObject)
    {
        VCSFileInfo localVCSFileInfo = (VCSFileInfo)paramObject;
        return (this.url.equals(localVCSFileInfo.url)) && (this.status.equals(localVCSFileInfo.status)) && (this.included == localVCSFileInfo.included);
    }
    public VCSFileStatus getStatus()
    {
        return this.status;
    }
    public void setStatus(VCSFileStatus paramVCSFileStatus)
    {
        this.status = paramVCSFileStatus;
    }
    public void setComment(String paramString)
    {
        this.comment = paramString;
    }
    public void setUrl(Url paramUrl)
    {
        this.url = paramUrl;
    }
    public String getComment()
    {
        return this.comment;
    }
    public Url getUrl()
    {
        return this.url;
    }
    public File getFile()
    {
        return this.url.getFileObject();
    }
    public String getName()
    {
        return this.url.getName();
    }
    /**
     * Shares the url and status objects, and the copy starts with an empty comment.
     */
    public VCSFileInfo(VCSFileInfo paramVCSFileInfo)
    {
        this.url = paramVCSFileInfo.url;
        this.status = paramVCSFileInfo.status;
        this.included = paramVCSFileInfo.included;
    }
    public VCSFileInfo(Url paramUrl, VCSFileStatus paramVCSFileStatus)
    {
        this.url = paramUrl;
        this.status = paramVCSFileStatus;
        this.included = true;
    }
    /**
     * Leaves url null, so getFile, getName, compareTo, equals and hashCode fail until setUrl is
     * called.
     */
    public VCSFileInfo(VCSFileStatus paramVCSFileStatus)
    {
        this.status = paramVCSFileStatus;
        this.url = null;
        this.included = true;
    }
}
