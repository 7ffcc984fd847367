/*
 * Fixed set of refactoring kinds as typesafe constants, each with a display name and an ordinal
 * taken from a shared counter in creation order.
 */
package com.borland.jbuilder.refactor;

public class RefactoringType
    implements Comparable
{

    public static final RefactoringType RENAME_CLASS;
    public static final RefactoringType RENAME_FIELD;
    public static final RefactoringType RENAME_METHOD;
    public static final RefactoringType RENAME_PACKAGE;
    public static final RefactoringType RENAME_PROPERTY;
    public static final RefactoringType MOVE_CLASS;
    private final String name;
    private final int ordinal;
    /**
     * Set to 0 before the static block below runs, since static initializers run in textual order,
     * so ordinals start at 0.
     */
    private static int nextOrdinal = 0;

    /**
     * Orders by ordinal, so RENAME_CLASS (0) sorts before MOVE_CLASS (5); an argument that is not
     * a RefactoringType throws ClassCastException.
     */
    public int compareTo(Object obj)
    {
        return ordinal - ((RefactoringType)obj).ordinal;
    }

    public int intValue()
    {
        return ordinal;
    }

    public String toString()
    {
        return name;
    }

    private RefactoringType(String s)
    {
        ordinal = nextOrdinal++;
        name = s;
    }

    static 
    {
        RENAME_CLASS = new RefactoringType("RenameClass");
        RENAME_FIELD = new RefactoringType("RenameField");
        RENAME_METHOD = new RefactoringType("RenameMethod");
        RENAME_PACKAGE = new RefactoringType("RenamePackage");
        RENAME_PROPERTY = new RefactoringType("RenameProperty");
        MOVE_CLASS = new RefactoringType("MoveClass");
    }
}
