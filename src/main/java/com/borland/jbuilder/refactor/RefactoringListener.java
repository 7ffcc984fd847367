/*
 * Listener that returns a warning for a refactoring event, or vetoes it by throwing VetoException.
 */
package com.borland.jbuilder.refactor;

import com.borland.primetime.util.VetoException;

import java.util.EventListener;

public interface RefactoringListener
    extends EventListener
{

    public abstract String getWarning(RefactoringEvent event)
        throws VetoException;
}
