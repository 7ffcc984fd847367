/*
 * Signals a failed check-in and can carry the names of the conflicting files; the list stays null
 * unless the two-argument constructor is used.
 */
package com.borland.primetime.teamdev.vcs;

public class VCSCheckinConflictException
    extends VCSTaskFailureException
{
    String[] fileList = null;
    public String[] getFileList()
    {
        return fileList;
    }
    public VCSCheckinConflictException(String message, String[] fileList)
    {
        super(message);
        this.fileList = fileList;
    }
    public VCSCheckinConflictException(String message)
    {
        super(message);
    }
    public VCSCheckinConflictException() {}
}
