/*
 * Represents a refactoring whose construction failed. It keeps a description and an optional
 * RefactoringException, and every operation except getDescription and isLocalScopeOnly fails by
 * calling throwError. Callers therefore meet the original failure only when they first query or
 * apply the result.
 */
package com.borland.jbuilder.refactor;

import java.util.List;

public class ErrorRefactoring implements Refactoring
{
    String description;
    RefactoringException exception;

    public ErrorRefactoring(String description)
    {
        this.description = description;
    }

    public ErrorRefactoring(String description, RefactoringException e)
    {
        this.description = description;
        this.exception = e;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean canMakeChanges() throws RefactoringException
    {
        throwError();
        return false;
    }

    public void doRefactoring() throws RefactoringException
    {
        throwError();
    }

    public List getRefactorInfoList() throws RefactoringException
    {
        throwError();
        return null;
    }

    public List getWarningList() throws RefactoringException
    {
        throwError();
        return null;
    }

    public boolean canUndo(boolean doc) throws RefactoringException
    {
        throwError();
        return false;
    }

    public void undo(boolean doc) throws RefactoringException
    {
        throwError();
    }

    public boolean isLocalScopeOnly()
    {
        return true;
    }

    /**
     * Rethrows the exception given to the two-argument constructor, so the caller sees the real
     * cause. The one-argument constructor leaves it null, and then a new INTERNAL_ERROR exception
     * is thrown instead.
     */
    private void throwError() throws RefactoringException
    {
        if (exception != null)
        {
            throw exception;
        }
        else
        {
            throw new RefactoringException(RefactoringConstant.INTERNAL_ERROR);
        }
    }
}
