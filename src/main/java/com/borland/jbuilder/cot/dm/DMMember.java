package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotTypeIdentifier;

public class DMMember extends DMElement implements CotMember {

    CotTypeIdentifier typeIdentifier;

    public String getPragmaName() {
        // The member name is joined to the parent's scoped name with a dot.
        return parent.getScopedName() + "." + getName();
    }

    public CotTypeIdentifier getType() {
        return typeIdentifier;
    }

    public DMMember(DMElement parent, String type, String name) {
        super(parent, null);
        typeIdentifier = new DMTypeIdentifier(this, type);
        this.name = name;
        // The container is created before setHintValue so the visible hint has a place to go;
        // every member starts hidden.
        hintContainer = new DMHintContainer(this);
        setHintValue("visible", "false");
    }
}
