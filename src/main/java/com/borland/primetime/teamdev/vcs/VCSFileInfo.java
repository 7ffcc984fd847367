/*
 * Pairs a file URL with its VCS status, an inclusion flag and a comment, sorting by URL. Two infos
 * are equal when URL, status code and inclusion flag all match; the hash adds the URL hash to the
 * status code, so equal infos hash alike.
 */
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
    public int compareTo(Object object)
    {
        VCSFileInfo other = (VCSFileInfo)object;
        return this.url.compareTo(other.url);
    }
    public String toString()
    {
        // A status-only info has a null URL, so a placeholder message is shown instead.
        return this.url == null ? VcsStrings.getMessage(12) : this.url.toString();
    }
    public int hashCode()
    {
        return this.url.hashCode() + this.status.getStatus();
    }
    public boolean equals(Object object)
    {
        VCSFileInfo other = (VCSFileInfo)object;
        return (this.url.equals(other.url)) && (this.status.equals(other.status)) && (this.included == other.included);
    }
    public VCSFileStatus getStatus()
    {
        return this.status;
    }
    public void setStatus(VCSFileStatus status)
    {
        this.status = status;
    }
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    public void setUrl(Url url)
    {
        this.url = url;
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
    public VCSFileInfo(VCSFileInfo other)
    {
        // The comment is not copied, so the copy starts with an empty comment.
        this.url = other.url;
        this.status = other.status;
        this.included = other.included;
    }
    public VCSFileInfo(Url url, VCSFileStatus status)
    {
        this.url = url;
        this.status = status;
        this.included = true;
    }
    /**
     * Leaves the URL null; compareTo, hashCode, equals, getFile and getName need a URL set first
     * through setUrl.
     */
    public VCSFileInfo(VCSFileStatus status)
    {
        this.status = status;
        this.url = null;
        this.included = true;
    }
}
