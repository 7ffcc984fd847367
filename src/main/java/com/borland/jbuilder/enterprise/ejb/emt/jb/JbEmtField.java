package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

/**
 * Basic methods of class and method members.
 */

public abstract class JbEmtField extends JbEmtBeanComponent implements EmtField {

    protected int modifiers;

    /**
     * Type of the field
     */
    protected String type;

    /**
     * Original type of the field, since the field type can be modified
     */
    protected String originalType;

    /**
     * Every field change fires this event code; subclasses override it with codes of their own.
     */
    public void fire() {
        fire(1143);
    }

    public void syncNames() {
        super.syncNames();
        // After the names are synchronised the current type becomes the new original, so type
        // changes are measured from this point on.
        this.originalType = type;
    }


    /**
     * Get access modifiers for this field
     * @return Modifiers as an integer: public, protected, private, final, static,
     * or synchronized
     */
    public int getModifiers() {
        return modifiers;
    }

    /**
     * Set access modifiers for this field
     * @param modifiers Modifiers as an integer: public, protected, private, final, static,
     * or synchronized
     */
    public void setModifiers(int modifiers) {
        // Fires even when the value has not changed and even on an immutable field.
        this.modifiers = modifiers;
        fire();
    }

    public String getOriginalType() {
        return originalType;
    }

    public String getType() {
        return type;
    }

    public void setType(String newType) {
        // A null, empty or unchanged type is ignored and fires no event.
        if(newType == null || newType.equals("")) return;
        if(newType.equals(type)) return;
        if(!isImmutable()) {
            type = newType;
            fire();
        }
    }

    public void setName(String newName) throws InvalidNameException {
        // A null, empty or unchanged name is ignored, so subclasses that pass the current name do
        // not trigger another event.
        if(newName == null || newName.equals("")) return;
        if(newName.equals(name)) return;

        super.setName(newName);

        fire();
    }

    /**
     * Constructor
     *
     * @param aName  EmtNode Name
     * @param aParent parent of this node
     * @param type type of new field
     * @exception EmtException
     */
    public JbEmtField(String aName, EmtNode aParent, String type) throws EmtException {
        super(aName, aParent);
        this.type = type;
        passEvents = true;
        originalType = type;
    }

    public JbEmtField(String aName, String type) throws EmtException {
        // Parent is null if not specified
        this(aName, null, type);
    }
}
