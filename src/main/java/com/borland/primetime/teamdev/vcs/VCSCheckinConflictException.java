package com.borland.primetime.teamdev.vcs;

/**
 * Carries the conflicting file paths when the two-argument constructor supplies them.
 */
public class VCSCheckinConflictException
    extends VCSTaskFailureException
{
    String[] fileList = null;
    /**
     * Returns null unless the two-argument constructor was used.
     */
    public String[] getFileList()
    {
        return fileList;
    }
    public VCSCheckinConflictException(String s, String[] paramVector)
    {
        super(s);
        this.fileList = paramVector;
    }
    public VCSCheckinConflictException(String s)
    {
        super(s);
    }
    public VCSCheckinConflictException() {}
}
