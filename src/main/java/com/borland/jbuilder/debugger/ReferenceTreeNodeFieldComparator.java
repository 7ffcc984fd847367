/*
 * Orders fields for display: fields declared by the given type come before inherited ones, and
 * within each group names compare case-insensitively, so an own field "zeta" precedes an inherited
 * "Alpha".
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.Field;
import com.sun.jdi.Type;

import java.util.Comparator;

class ReferenceTreeNodeFieldComparator implements Comparator {
    private final Type type;

    public int compare(Object o1, Object o2) {
        Field src = (Field) o1;
        Field dest = (Field) o2;
        boolean srcDeclaredByType = src.declaringType().equals(type);
        boolean destDeclaredByType = dest.declaringType().equals(type);
        if (srcDeclaredByType != destDeclaredByType) {
            return (srcDeclaredByType ? -1 : 1);
        } else {
            return src.name().compareToIgnoreCase(dest.name());
        }
    }

    ReferenceTreeNodeFieldComparator(Type type) {
        this.type = type;
    }
}
