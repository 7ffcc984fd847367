/*
 * Checked base exception for VCS task failures; the message is optional.
 */
package com.borland.primetime.teamdev.vcs;

public class VCSTaskFailureException
    extends Exception
{
    public VCSTaskFailureException(String message)
    {
        super(message);
    }
    public VCSTaskFailureException() {}
}
