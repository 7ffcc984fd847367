package com.borland.jbuilder.refactor;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;

import java.util.HashSet;
import java.util.Set;

/**
 * This abstract descendant of RefactoringWorker is used for refactorings that start
 * at a specific class whose source is part of the project.
 */

public abstract class ClassTargetRefactoringWorker extends RefactoringWorker
{
    //the classEntry representing our current class being refactored
    private ClassEntry classEntry;

    //
    // Notes:
    // The constructor must make sure that we can do refactoring based
    // on the following criteria:
    // 1. Our starting point (curClass) must be compiled
    // 2. Our starting point (curClass) must have its source in the project
    //
    ClassTargetRefactoringWorker(JBProject curProj, String className, String filter)
            throws RefactoringException
    {
        super(curProj, filter);
        //get the classEntry object that represents the class file
        classEntry = curProj.getRepository().getClassEntry(className);
        // This is checked before the source check. A missing entry or class file reports
        // REQUIRES_COMPILATION even when the source is missing too.
        if (classEntry == null || classEntry.getFile() == null)
        {
            //this can happen if the project hasn't been made yet

            //We can't refactor the starting point if it hasn't been built
            // ==> have the user make first
            throw (new RefactoringException(RefactoringConstant
                    .REQUIRES_COMPILATION));
        }
        else if (hasProjectSource(classEntry) == false)
        {
            //we can't refactor at a starting point if we don't have the source to base our symbol analysis on
            throw (new RefactoringException(RefactoringConstant
                    .SOURCE_UNAVAILABLE));
        }
    }


    //
    // Major Refactoring Utility Methods
    //

    /**
     * gets the set of classEntries whose source may be changed by this refactoring.
     *
     * @return the set of ClassEntry Objects
     */
    Set getTargetSet()
    {
        // A new set is built on each call, so callers may add entries without affecting this
        // worker. It holds only the starting class.
        Set set = new HashSet();
        //add the starting point of this refactoring session to the set
        set.add(classEntry);
        return set;
    }

    //
    // Small Utility Methods
    //

    /**
     * returns true if the classEntry passed exists and its source exists and
     * is from the project source.
     */
    private boolean hasProjectSource(ClassEntry classEntry)
    {
        // A null entry, a missing source entry, a source that does not exist, or a source outside
        // the project all give false.
        if (classEntry != null)
        {
            SourceEntry sourceEntry = classEntry.getSource();
            if (sourceEntry != null && sourceEntry.exists() && sourceEntry
                    .isProjectSource())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * This returns the entry resolved in the constructor. It is never null, because construction
     * throws when the entry is missing.
     */
    ClassEntry getTargetClass()
    {
        return classEntry;
    }
}
