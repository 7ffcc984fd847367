/*
 * Wraps one relationship-role (cmr field) element of a deployment descriptor as an editor node.
 * Every property accessor reads or writes the wrapped IEjbRelationshipRole directly and keeps no
 * copy of its own. The only exception is the name, which is kept both in the inherited node and in
 * the descriptor.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IEjbRelationshipRole;
import com.borland.enterprise.xml.api.enum_.EnumCmrFieldType;
import com.borland.enterprise.xml.api.enum_.EnumMultiplicity;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelationshipRole;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

/**
 * Node for a relationship role (cmr field) of an EJB 2 bean.
 */

public class JbEmtEjbRelationshipRole extends JbEmtNode implements EmtEjbRelationshipRole {
    /**
     * The descriptor element behind every accessor. It is assigned in the constructor only after
     * the super constructor has returned.
     */
    protected IEjbRelationshipRole iEjbRelationshipRole;

    public void setCmrFieldType(String value) {
        iEjbRelationshipRole.setCmrFieldType(value);
    }

    public String getCmrFieldType() {
        return iEjbRelationshipRole.getCmrFieldType();
    }

    /**
     * Choosing NONE first removes the existing cmr field from the descriptor and only then records
     * the NONE type.
     */
    public void setCmrFieldTypeEnum(EnumCmrFieldType value) {
        if (value == EnumCmrFieldType.NONE) {
            removeCmrField();
        }
        iEjbRelationshipRole.setCmrFieldTypeEnum(value);
    }

    public EnumCmrFieldType getCmrFieldTypeEnum() {
        return iEjbRelationshipRole.getCmrFieldTypeEnum();
    }

    public void setCmrFieldName(String value) {
        iEjbRelationshipRole.setCmrFieldName(value);
    }

    public String getCmrFieldName() {
        return iEjbRelationshipRole.getCmrFieldName();
    }

    public void setCmrFieldDesc(String value) {
        iEjbRelationshipRole.setCmrFieldDesc(value);
    }

    public String getCmrFieldDesc() {
        return iEjbRelationshipRole.getCmrFieldDesc();
    }

    public void removeCmrField() {
        iEjbRelationshipRole.removeCmrField();
    }

    public void setSourceEjbName(String value) {
        iEjbRelationshipRole.setSourceEjbName(value);
    }

    public String getSourceEjbName() {
        return iEjbRelationshipRole.getSourceEjbName();
    }

    public void setSourceDescription(String value) {
        iEjbRelationshipRole.setSourceDescription(value);
    }

    public String getSourceDescription() {
        return iEjbRelationshipRole.getSourceDescription();
    }

    public void setCascadeDelete(boolean value) {
        iEjbRelationshipRole.setCascadeDelete(value);
    }

    public boolean isCascadeDelete() {
        return iEjbRelationshipRole.isCascadeDelete();
    }

    public void setMultiplicity(String value) {
        iEjbRelationshipRole.setMultiplicity(value);
    }

    public String getMultiplicity() {
        return iEjbRelationshipRole.getMultiplicity();
    }

    public void setMultiplicityEnum(EnumMultiplicity value) {
        iEjbRelationshipRole.setMultiplicityEnum(value);
    }

    public EnumMultiplicity getMultiplicityEnum() {
        return iEjbRelationshipRole.getMultiplicityEnum();
    }

    public void setName(String name) throws InvalidNameException {
        super.setName(name);
        // The field is still null while the super constructor runs, so a rename at that point
        // reaches only the node's own name.
        if (iEjbRelationshipRole != null) {
            // Pushes the new name to the descriptor, which is where getName reads it from.
            iEjbRelationshipRole.setName(name);
        }
    }

    /**
     * Reads the name from the descriptor, not from the inherited node.
     */
    public String getName() {
        return iEjbRelationshipRole.getName();
    }

    public void setDescription(String description) {
        iEjbRelationshipRole.setDescription(description);
    }

    public String getDescription() {
        return iEjbRelationshipRole.getDescription();
    }

    /**
     * Returns the wrapped descriptor object itself, so changes made through it bypass this node.
     */
    public IEjbRelationshipRole getIEjbRelationshipRole() {
        return iEjbRelationshipRole;
    }

    public JbEmtEjbRelationshipRole(IEjbRelationshipRole iEjbRelationshipRole) throws EmtException {
        // The node name and the descriptor name start out equal because both come from the
        // descriptor.
        super(iEjbRelationshipRole.getName());
        this.iEjbRelationshipRole = iEjbRelationshipRole;
        // Called after the field is set, so the name passes through the node's name handling and
        // is then written back to the descriptor.
        setName(iEjbRelationshipRole.getName());
    }
}
