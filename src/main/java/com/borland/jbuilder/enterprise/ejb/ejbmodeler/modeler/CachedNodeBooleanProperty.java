/*
 * Keeps boolean property values in one static in-memory map shared by every instance, keyed by the
 * node's long display name joined to this property's suffix. setBoolean stores an entry,
 * removeValue deletes it and hasValue reports whether one exists. getBoolean reads the entry or
 * falls back to the superclass default. Two nodes with the same long display name share one value
 * for a given suffix.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeBooleanProperty;

import java.util.HashMap;

class CachedNodeBooleanProperty extends NodeBooleanProperty {

    // values are kept in memory, keyed by node display name plus property suffix
    private static HashMap cache = new HashMap();

    private String suffix;
    private boolean initialFlag;

    void removeValue(Node node) {
        String mykey = node.getLongDisplayName() + suffix;
        cache.remove(mykey);
    }

    boolean hasValue(Node node) {
        String mykey = node.getLongDisplayName() + suffix;
        return (cache.get(mykey) != null);
    }

    public boolean setBoolean(Node node, boolean b) {
        String mykey = node.getLongDisplayName() + suffix;
        cache.put(mykey, new Boolean(b));
        return b;
    }

    public boolean getBoolean(Node node) {
        String mykey = node.getLongDisplayName() + suffix;
        Boolean value = (Boolean) cache.get(mykey);
        // With no entry (never set, or removed), the result is true only when the superclass
        // default value string equals "1".
        if (value == null) {
            return getDefaultValue().equals("1");
        } else {
            return value.booleanValue();
        }
    }

    CachedNodeBooleanProperty(String name, String suffix, boolean initial) {
        super(name, suffix, initial);
        this.suffix = suffix;
        this.initialFlag = initial;
    }

}
