package com.borland.jbuilder.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.Type;

import java.util.Comparator;

/**
 * Orders fields declared by the given type first, then by name ignoring case.
 */
class ReferenceTreeNodeFieldComparator implements Comparator {
    private final Type type;

    public int compare(Object obj, Object obj1) {
        Field src = (Field) obj;
        Field dest = (Field) obj1;
        boolean flag = src.declaringType().equals(type);
        boolean flag1 = dest.declaringType().equals(type);
        if (flag != flag1) {
            return (flag ? -1 : 1);
        } else {
            // Fields whose names differ only by case compare equal, so their order is left to the
            // sort's stability.
            return src.name().compareToIgnoreCase(dest.name());
        }
    }

    ReferenceTreeNodeFieldComparator(Type type) {
        this.type = type;
    }
}
