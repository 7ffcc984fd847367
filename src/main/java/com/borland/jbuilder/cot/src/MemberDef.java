package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotPragma;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

abstract class MemberDef extends SrcContainerElement
    implements CotMemberDef {
    CotTypeIdentifier type;
    NameIdentifier nameElement;

    /**
     * Moves the bracket suffix from the type text onto the name, e.g. type "long[5]" with name "x"
     * gives "x[5]"; with no bracket the name comes back unchanged.
     */
    static String typeWithDims(String typeString, String name) {
        int index = typeString.indexOf("[");
        if (index < 0)
          return name;
        else
          return name + typeString.substring(index);
    }

    /**
     * Returns the type text before its first "[", e.g. "long[5]" gives "long".
     */
    static String baseTypeName(String typeString, String name) {
        int index = typeString.indexOf("[");
        if (index < 0)
          return typeString;
        else
          return typeString.substring(0, index);
    }

    static String baseNameOf(String typeString, String name) {
        int index = name.indexOf("[");
        if (index < 0)
          return name;
        else
          return name.substring(0, index);
    }

    /**
     * Moves the name's bracket suffix onto the type, e.g. type "long" with name "x[3]" gives
     * "long[3]".
     */
    static String nameWithDims(String typeString, String name) {
        int index = name.indexOf("[");
        if (index < 0)
          return typeString;
        else
          return typeString + name.substring(index);
    }

    static boolean hasNoDims(String typeString, String name) {
        return (name.indexOf("[") < 0);
    }

    CotPragma addPragma(CotMarker marker, boolean before, String location) {
        return (CotPragma) ( (SrcContainerElement) parent).addDirective(marker,
            before, location);
    }

    public String getPragmaName() {
        return getDeclaringType().getScopedName() + "." + getName();
    }

    public CotTypeIdentifier getType() {
        if (parse())
          return type;
        else
          return null;
    }

    public void setName(String newName) {
        if (parse()) {
            // The cache is invalidated before the text changes and updated afterwards, so entries
            // for the old name are not kept.
            getSrcFile().getHintCache().invalidate();
            nameElement.setText(newName);
            getSrcFile().getHintCache().update((CotHintContainer) this);
            getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
        }
    }

    public String getName() {
        if (parse()) {
            return nameElement.getName();
        }
        return null;
    }

    public CotType getDeclaringType() {
        // Walks up the parent chain to the nearest ancestor that is a CotType, giving null if
        // there is none.
        SrcElement ancestor = parent;
        while (ancestor != null) {
            if (ancestor instanceof CotType) {
                return (CotType) ancestor;
            }
            ancestor = ancestor.parent;
        }

        return null;
    }

    MemberDef(SrcElement parent, String sourceText, int parseStart,
              int parseEnd) {
        super(parent, sourceText, parseStart, parseEnd);
    }

    MemberDef(SrcElement parent, String sourceText) {
        super(parent, sourceText);
    }

}
