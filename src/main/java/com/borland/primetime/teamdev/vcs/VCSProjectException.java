/*
 * Another VCS task failure subtype, taking an optional message and adding no fields.
 */
package com.borland.primetime.teamdev.vcs;

public class VCSProjectException
    extends VCSTaskFailureException
{
    public VCSProjectException(String message)
    {
        super(message);
    }
    public VCSProjectException() {}
}
