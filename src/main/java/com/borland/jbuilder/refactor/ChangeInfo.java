package com.borland.jbuilder.refactor;

/**
 * A single change or match found by a refactoring.
 */
public interface ChangeInfo extends Comparable
{
    /**
     * Determines if this change info is a warning rather than a change.
     */
    boolean isWarningMessage();

    /**
     * Gets a line of text to be used for display.
     */
    String getDisplayLine(boolean t);

    /**
     * Gets the text of this change or match. It takes the same boolean flag as the other getters
     * in this interface.
     */
    String getText(boolean t);

	/**
	 * Gets the column on which the change or match occurs
	 */
	int getColumn(boolean t);

    /**
     * Gets the line on which the change or match occurs
     */
    int getLine(boolean t);

    /**
     * Gets the length of the change created by this change info.
     */
    int getLength(boolean t);

    /**
     * Gets the absolute position in the file indicating the end of the
     * match area or the location of the change.
     */
    int getEndPosition(boolean t);

    /**
     * Gets the absolute position in the file indicating the start of the
     * match area or the location of the change.
     */
    int getStartPosition(boolean t);
}
