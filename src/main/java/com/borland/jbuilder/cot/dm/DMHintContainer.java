/*
 * Keeps the hints of one owner element in insertion order and reports the owner's name, type and
 * declaring type, the last two only when the owner is a CotMember.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;
import java.util.Iterator;

public class DMHintContainer implements CotMember, CotHintContainer {
    ArrayList hints = new ArrayList();
    DMElement owner;

    public void addUserData(Object key, Object data) {
    }

    public Object getUserData(Object key) {
        return null;
    }

    public CotType getDeclaringType() {
        return owner instanceof CotMember ?
                ((CotMember)owner).getDeclaringType() : null;
    }

    public CotTypeIdentifier getType() {
        return owner instanceof CotMember ? ((CotMember)owner).getType() : null;
    }

    public String getName() {
        return owner.getName();
    }

    public CotHint getHint(String hintName) {
        for (Iterator i = hints.iterator(); i.hasNext(); ) {
            CotHint hint = (CotHint)i.next();
            if (hintName.equals(hint.getName())) {
                return hint;
            }
        }
        return null;
    }

    public CotHint[] getHints() {
        return (CotHint[])hints.toArray(new CotHint[hints.size()]);
    }

    /**
     * Removal goes by equals, so the caller must pass a hint taken from this list.
     */
    public void removeHint(CotHint hint) {
        hints.remove(hint);
    }

    /**
     * location and canReplace are ignored, so adding a name already present appends a second hint,
     * and getHint keeps returning the first one.
     */
    public CotHint addHint(CotMarker location, boolean canReplace,
                           String hintName, String value) {
        DMHint hint = new DMHint(owner, hintName, value);
        hints.add(hint);
        return hint;
    }

    public String getPragmaName() {
        return null;
    }

    public DMHintContainer(DMElement parent) {
        owner = parent;
    }
}
