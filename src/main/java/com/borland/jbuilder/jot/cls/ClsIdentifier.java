/*
 * Represents a type referenced by name from a class file, implementing JotType on top of a full
 * name string. The name is fixed at construction and cannot be changed. The owning ClsClass
 * resolves the name to a JotClass or JotClassSource on demand. Equality and hashing go by name
 * alone.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotType;

public final class ClsIdentifier implements JotType {

    /**
     * The class this identifier refers to, resolved lazily.
     */
    private JotClass jotClass;

    /**
     * The class used to resolve this identifier.
     */
    private ClsClass owner;

    /**
     * The full name of the referenced type.
     */
    private String name;

    public String getShortName() {
        return JotNames.getShortClassName(name);
    }

    public int hashCode() {
        return getName().hashCode();
    }

    public boolean equals(Object o) {
        // Any JotType with the same full name counts as equal, not only another ClsIdentifier,
        // which keeps this consistent with hashCode using only the name.
        if (!(o instanceof JotType)) { return false; }
        else {
            String otherName = getName();
            return otherName != null
                    && otherName.equals(((JotType)o).getName());
        }
    }

    public String toString() {
        return name;
    }

    public JotClassSource getJotClassSource() {
        // Unlike getJotClass, the source lookup is not cached and goes to the owner on every call.
        return owner.lookupClassSource(name);
    }

    public JotClass getJotClass() {
        // The first successful lookup is cached; if the owner returns null, the lookup is repeated
        // on the next call.
        if (jotClass == null) {
            jotClass = owner.lookupClass(name);
        }
        return jotClass;
    }

    /**
     * Names of binary classes can't be changed.
     *
     * @exception IllegalAccessException always
     */
    public void setName(String newName) throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    public String getFullName() {
        return getName();
    }

    public String getName() {
        return name;
    }

    /**
     * A non-null forJot presets the resolved class, so getJotClass does not need to ask the owner.
     */
    ClsIdentifier(Name n, ClsClass forClass, ClsClass forJot) throws ClsFileError {
        // Null or zero-length names are rejected with the Invalid identifier message.
        if (n == null || n.len <= 0) { throw new ClsFileError(INVALID_IDENTIFIER_MESSAGE); }
        this.name = n.toString();
        this.owner = forClass;
        this.jotClass = forJot;
    }

    ClsIdentifier(Name n, ClsClass forClass) throws ClsFileError {
        if (n == null || n.len <= 0) { throw new ClsFileError(INVALID_IDENTIFIER_MESSAGE); }
        this.name = n.toString();
        this.owner = forClass;
    }

    ClsIdentifier(String n, ClsClass forClass) throws ClsFileError {
        if (n == null || n.length() <= 0) { throw new ClsFileError(INVALID_IDENTIFIER_MESSAGE); }
        this.name = n;
        this.owner = forClass;
    }

    static final String INVALID_IDENTIFIER_MESSAGE = ClsMessages.getMessage(6);

}
