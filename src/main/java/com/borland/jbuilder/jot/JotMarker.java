package com.borland.jbuilder.jot;

/**
 * All objects that represent a position in the file implement this interface
 * <p/>
 * These objects are sometimes called <b>marks</b>.
 *
 */
public interface JotMarker {
    /**
     * get a userpointer from this marker.
     */
    Object getUserData(Object key);

    /**
     * set a userpointer for this marker
     */
    void addUserData(Object key, Object data);

    /**
     * @return the ending character position in the file
     */
    int getEndPosition();

    /**
     * @return the starting character position in the file
     */
    int getStartPosition();
}
