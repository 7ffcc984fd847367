/*
 * Synthesizes an IDL-style home interface for a business object, named after it with a Home
 * suffix. It has no types, attributes or parents, and its only member is a create operation built
 * in the constructor, which raises dm::DataModelException and is hidden by a visible=false hint.
 * The plain and declared lookups give the same answers because nothing is inherited.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.CotAttribute;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

public class DMHome extends DeclaredTypeElement implements CotInterface {
    DMBusObj busObj;
    /**
     * Sized for the single create operation that the constructor fills in.
     */
    CotOperation[] operations = new CotOperation[1];

    final String homeName(String name) {
        return name + "Home";
    }

    public CotType getType(String name) {
        return null;
    }

    public CotType[] getTypes() {
        return new CotType[] {
        };
    }

    public CotType getDeclaredType(String name) {
        return null;
    }

    public CotType[] getDeclaredTypes() {
        return new CotType[] {
        };
    }

    public CotAttribute getAttribute(String name) {
        return getDeclaredAttribute(name);
    }

    public CotAttribute[] getAttributes() {
        return getDeclaredAttributes();
    }

    public CotAttribute getDeclaredAttribute(String name) {
        return null;
    }

    public CotAttribute[] getDeclaredAttributes() {
        return new CotAttribute[] {
        };
    }

    public CotOperation getOperation(String name) {
        return getDeclaredOperation(name);
    }

    public CotOperation[] getOperations() {
        return getDeclaredOperations();
    }

    /**
     * Linear match on operation name; null for any name other than create.
     */
    public CotOperation getDeclaredOperation(String name) {
        for (int i = 0; i < operations.length; i++) {
            if (name.equals(operations[i].getName())) {
                return operations[i];
            }
        }
        return null;
    }

    public CotOperation[] getDeclaredOperations() {
        return operations;
    }

    public CotMember getDeclaredMember(String name) {
        return getDeclaredOperation(name);
    }

    /**
     * Members are only the operations, since there are no attributes.
     */
    public CotMember[] getDeclaredMembers() {
        return getDeclaredOperations();
    }

    public CotTypeIdentifier[] getParents() {
        return new CotTypeIdentifier[] {
        };
    }

    public boolean isAbstract() {
        return false;
    }

    public boolean isInterface() {
        return true;
    }

    /**
     * The raised exception is scoped to the dm module declared in DMFile's built-in IDL source.
     */
    public DMHome(DMElement parent, DMBusObj busObj) {
        super(parent, null);
        this.busObj = busObj;
        name = homeName(busObj.getName());
        DMOperation operation = new DMOperation(this, busObj.getName(), "create");
        operation.addRaises("dm::DataModelException");
        operation.setHintValue("visible", "false");
        operations[0] = operation;
    }

}
