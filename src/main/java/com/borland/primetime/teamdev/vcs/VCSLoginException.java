/*
 * A VCS task failure subtype with an optional message; it adds no state.
 */
package com.borland.primetime.teamdev.vcs;

public class VCSLoginException
    extends VCSTaskFailureException
{
    public VCSLoginException(String message)
    {
        super(message);
    }
    public VCSLoginException() {}
}
