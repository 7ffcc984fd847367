/*
 * Extends a Swing list model with links between its items: each link object is stored with its two
 * items and a type in a LinkSpec, kept in a private Vector apart from the list elements. Adding or
 * removing a link reports the items' current list indices to registered list listeners that also
 * implement DiagramDataListener.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.util.Vector;

import javax.swing.DefaultListModel;

/** Modified version of DefaultListModel supporting diagram links */
public class DefaultDiagramModel extends DefaultListModel {
    /**
     * LinkSpec records in insertion order, searched by link identity.
     */
    private Vector links = new Vector();

    protected void fireLinkRemoved(Object source, int index, int index1) {

        Object[] listeners = listenerList.getListenerList();
        DiagramDataEvent e = null;

        // The listener list alternates class and listener, so the loop steps by two from the last
        // pair; only entries registered as ListDataListener are considered, and one event is built
        // and shared by all of them.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i]==(class$javax$swing$event$ListDataListener == null ? (class$javax$swing$event$ListDataListener = class$("javax.swing.event.ListDataListener")) : class$javax$swing$event$ListDataListener)) {
                if (e == null) {
                    e = new DiagramDataEvent(this, 4, index, index1, 0);
                }
                if (listeners[i+1] instanceof DiagramDataListener) {
                    ((DiagramDataListener)listeners[i+1]).intervalLinkRemoved(e);
                }
            }
        }
    }

    /**
     * Loads a class by name, turning a missing class into NoClassDefFoundError.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        }
        catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    /**
     * Cache for the ListDataListener class, filled on first use by class$.
     */
    static Class class$javax$swing$event$ListDataListener;

    protected void fireLinkAdded(Object source, int index, int index1, int linkType) {

        Object[] listeners = listenerList.getListenerList();
        DiagramDataEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i]==(class$javax$swing$event$ListDataListener == null ? (class$javax$swing$event$ListDataListener = class$("javax.swing.event.ListDataListener")) : class$javax$swing$event$ListDataListener)) {
                if (e == null) {
                    e = new DiagramDataEvent(this, 3, index, index1, linkType);
                }
                if (listeners[i+1] instanceof DiagramDataListener) {
                    ((DiagramDataListener)listeners[i+1]).intervalLinkAdded(e);
                }
            }
        }
    }

    //==========================================================================
    // Data manipulation methods
    //==========================================================================
    /**
     * Removes the given link and notifies listeners if it was registered.
     *
     * @param   link   the link object to remove.
     * @return  <code>true</code> if a link was removed;
     *          <code>false</code> otherwise.
     */
    public boolean removeLink(Object link) {
        int index = -1, index1 = -1;
        boolean rv;
        // Item indices are read before removal; an item no longer in the list gives -1.
        int idx1 = findLinkInfoFromLinkObject(link);
        if (idx1 > -1) {
            LinkSpec linkSpec = (LinkSpec)links.elementAt(idx1);
            index = indexOf(linkSpec.getItem1());
            index1 = indexOf(linkSpec.getItem2());
        }
        // With no matching LinkSpec, the argument itself is removed if present, and no event
        // fires.
        rv = links.removeElement(idx1 > -1 ? links.elementAt(idx1) : link);
        if (idx1 > -1) {
            fireLinkRemoved(this, index, index1);
        }
        return rv;
    }

    protected int findLinkInfoFromLinkObject(Object link) {
        int rv = -1;
        for (int n = 0; n < links.size() && rv == -1; n++) {
            LinkSpec inf = (LinkSpec)links.elementAt(n);
            // Compared by identity, not equals; the loop stops at the first match.
            if (inf.getLink() == link) {
                rv = n;
            }
        }
        return rv;
    }

    public void addLink(Object link, Object item1, Object item2, int linkType) {
        LinkSpec linkSpec = new LinkSpec(link, item1, item2, linkType);

        int idx1, idx2;

        // Either index is -1 when its item is not an element of the list; duplicate links are not
        // rejected.
        idx1 = indexOf(item1);
        idx2 = indexOf(item2);

        links.addElement(linkSpec);

        fireLinkAdded(this, idx1, idx2, linkType);
    }
}
