package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * Data members of an entity bean.
 */

public class JbEmtEntityField extends JbEmtField implements EmtEntityField {

    private EmtEntityBean cmrFieldSource;
    private String ejbRefName;
    private String columnType;
    private String columnName;
    private boolean primaryKey;
    private boolean persisted = true;

    private boolean inEjbCreate;
    private boolean cmrField;
    private boolean plainField;

    private boolean localGetterFlag;
    private boolean localSetterFlag;
    private boolean remoteGetterFlag;
    private boolean remoteSetterFlag;
    private boolean beanGetterFlag;
    private boolean beanSetterFlag;

    /**
     * Removes this field from its parent bean when the deleted relation used it as the cmr field
     * of either role.
     */
    public void emtRelationshipRemoved(EmtEvent anEvent) {
        EmtEjbRelation eeRelation = (EmtEjbRelation)anEvent.getSource();
        // Both roles must return a non-null cmr field name, or this comparison throws.
        if(eeRelation.getEjbRelationshipRole(0).getCmrFieldName().equals(this.getName()) || eeRelation.getEjbRelationshipRole(1).getCmrFieldName().equals(this.getName())) {
            // Assumes the parent is an entity bean; another parent type fails the cast.
            EmtEntityBean eeb = (EmtEntityBean)this.getParent();
            eeb.removeField(this);
        }
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }




    /**
     * Ignored on an immutable field; a change still fires an event.
     */
    public void isPrimaryKey(boolean yes) {
        if(yes == primaryKey) return;
        if(!this.isImmutable()) {
            primaryKey = yes;
            // A primary key must be persisted and passed to ejbCreate, and it cannot be set
            // through the local or remote interface.
            if(primaryKey) {
                // Force some settings for a primary key
                persisted = true;
                inEjbCreate = true;
                localSetterFlag = false;
                remoteSetterFlag = false;
            }
            fire();
        }
    }

    public EmtEntityBean getCmrFieldSource() {
        return cmrFieldSource;
    }


    public void setCmrFieldSource(EmtEntityBean value) {
        cmrFieldSource = value;
    }

    public void isCmrField(boolean yes) {
        if(yes == cmrField) return;
        if(!isImmutable()) {
            cmrField = yes;
            // Force some settings for a cmr field
            if (cmrField) {
                // A cmr field cannot be a primary key, but switching cmr off does not bring back
                // the primary key setting.
                primaryKey = false;
            }

            fire();
        }
    }

    public boolean isCmrField() {
        return cmrField;
    }

    public boolean isPersisted() {
        return persisted;
    }

    /**
     * Unlike the other setters, this fires an event after any actual change even when the field is
     * immutable and nothing was changed.
     */
    public void isPersisted(boolean yes) {
        if(yes == persisted) return;
        if(!isImmutable()) {
            persisted = yes;

            // If we are not persisted, then it can't be a primary key
            if (!persisted && this.isPrimaryKey()) {
                primaryKey = false;
                // A field that is no longer a primary key is not part
                // of ejbCreate.
                inEjbCreate = false;
            }

            // The double negation reads as "persisted"; the block runs only for a persisted field
            // with no local or remote accessor.
            if (
                !persisted == false &&
                !this.setterInLocal() &&
                !getterInLocal() &&
                !getterInRemote() &&
                !setterInRemote()) {
                // Puts the field in the bean class before adding accessors to the interfaces it
                // already belongs to.
                this.bean = true;
                // A persisted field without accessors gets them in every
                // interface it belongs to.
                if (!this.isPrimaryKey()) {
                    if (local) {
                        localSetterFlag = true;
                        localGetterFlag = true;
                    }
                    if (remote) {
                        remoteSetterFlag = true;
                        remoteGetterFlag = true;
                    }
                }
                else { // Only add a getter to a primary key
                    if (local) {
                        localSetterFlag = false;
                        localGetterFlag = true;
                    }
                    if (remote) {
                        remoteSetterFlag = false;
                        remoteGetterFlag = true;
                    }
                }
            }
        }
        fire();
    }

    /**
     * Returns whether this field has a getter in the Local interface
     */
    public boolean getterInLocal() {
        return localGetterFlag;
    }

    /**
     * Sets whether this field has a getter in the Local interface
     * @param value If true, the getter will be added to the Local.
     *              If false, the getter will not exist in Local.
     */
    public void getterInLocal(boolean value) {
        if(!isImmutable() &&
            value != localGetterFlag) {

            localGetterFlag = value;
            // A getter in an interface requires one in the bean class and puts the field in the
            // Local interface.
            if(value) {
                beanGetterFlag = true;
                local = true;
            }

            fire();
        }
    }

    /**
     * Returns whether this field has a setter in the Local interface
     */
    public boolean setterInLocal() {
        return localSetterFlag;
    }

    /**
     * Sets whether this field has a setter in the Local interface
     * @param value If true, the setter will be added to the Local.
     *              If false, the setter will not exist in Local.
     */
    public void setterInLocal(boolean value) {
        if(!isImmutable() &&
            value != localSetterFlag) {

            localSetterFlag = value;
            if(value) {
                beanSetterFlag = true;
                local = true;
            }

            fire();
        }
    }

    /**
     * Returns whether this field has a getter in the EJBObject interface
     */
    public boolean getterInRemote() {
        return remoteGetterFlag;
    }

    /**
     * Sets whether this field has a getter in the EJBObject interface
     * @param value If true, the getter will be added to the EJBObject.
     *              If false, the getter will not exist in EJBObject.
     */
    public void getterInRemote(boolean value) {
        if(!isImmutable() &&
            value != remoteGetterFlag) {
            // A cmr field gets no getter in the remote interface.
            if (isCmrField() && value == true) return;

            remoteGetterFlag = value;
            if(value) {
                beanGetterFlag = true;
                remote = true;
            }

            fire();
        }
    }

    /**
     * Returns whether this field has a setter in the EJBObject interface
     */
    public boolean setterInRemote() {
        return remoteSetterFlag;
    }

    /**
     * Sets whether this field has a setter in the EJBObject interface
     * @param value If true, the setter will be added to the EJBObject.
     *              If false, the setter will not exist in EJBObject.
     */
    public void setterInRemote(boolean value) {
        if(!isImmutable() &&
            value != remoteSetterFlag) {
            // A cmr field gets no setter in the remote interface.
            if (isCmrField() && value == true) return;

            remoteSetterFlag = value;
            if(value) {
                beanSetterFlag = true;
                remote = true;
            }

            fire();
        }
    }

    /**
     * Sets whether this field has a getter in the EJBBean class
     * @param value If true, the getter will be added to the EJBBean.
     *              If false, the getter will not exist in EJBBean.
     */
    public void getterInBean(boolean value) {
        if(!isImmutable() && value != beanGetterFlag) {
            beanGetterFlag = value;
            // If we aren't in bean, we aren't in anything else either.
            if(value == false) {
                remoteGetterFlag = false;
                localGetterFlag = false;
            }
            fire();
        }
    }

    /**
     * Sets whether this field has a setter in the EJBBean class
     * @param value If true, the setter will be added to the EJBBean.
     *              If false, the setter will not exist in EJBBean.
     */
    public void setterInBean(boolean value) {
        if(!isImmutable() && value != beanSetterFlag) {
            beanSetterFlag = value;
            // If we aren't in bean, we aren't in anything else either.
            if(value == false) {
                remoteSetterFlag = false;
                localSetterFlag = false;
            }
            fire();
        }
    }

    /**
     * Returns if the field has a getter in the EJBBean class
     */
    public boolean getterInBean() {
        return beanGetterFlag;
    }

    /**
     * Returns if the field has a setter in the EJBBean class
     */
    public boolean setterInBean() {
        return beanSetterFlag;
    }

    /**
     * Returns whether this field is a component of the parameter
     * list of the EJB create() methods.
     */
    public boolean isInEjbCreate() {
        return inEjbCreate;
    }

    /**
     * Sets whether this field is a component of the parameter
     * list of the EJB create() methods
     * @param yes If true, the field is part of the ejbCreate()
     *            method in the created Bean.
     *            If false, the field is not part of the ejbCreate()
     *            method in the created Bean.
     */
    public void isInEjbCreate(boolean yes) {
        // Unlike the other setters, this one ignores isImmutable.
        if(yes == inEjbCreate) return;
        inEjbCreate = yes;
        fire();
    }

    public boolean isPlainField() {
        return plainField;
    }

    public void isPlainField(boolean yes) {
        if(yes == plainField) return;
        if(!this.isImmutable()) {
            plainField = yes;
            fire();
        }
    }

    public String getEjbRefName() {
        return ejbRefName;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setEjbRefName(String value){
        ejbRefName = value;
    }
    public void setColumnType(String value) {
        columnType = value;
    }
    public void setColumnName(String value) {
        columnName = value;
    }


    /**
     * Constructor
     *
     * @param aName  EmtNode Name
     * @param aParent parent of this node
     * @param type type of new field
     * @param primaryKey  indicates whether the field is a primary key
     * @param cmrField  indicates whether the field is a cmr field
     * @exception EmtException
     */
    public JbEmtEntityField(String aName, EmtNode aParent, String type, boolean primaryKey, boolean cmrField) throws EmtException {
        // Set field attributes
        super(aName, aParent, type);
        this.primaryKey = primaryKey;
        this.cmrField = cmrField;
        // Set default values
        if(primaryKey) {
            // Only a primary key starts as an ejbCreate parameter; every field starts with no
            // interface accessors but belongs to the bean class.
            inEjbCreate = true;
        } else {
            inEjbCreate = false;
        }
        remoteSetterFlag = false;
        remoteGetterFlag = false;
        localSetterFlag = false;
        localGetterFlag = false;
        // Runs after the flags are set, so it should not be moved above them.
        inBean(true);
    }

    public JbEmtEntityField(String aName, EmtNode aParent, String type, boolean primaryKey) throws EmtException {
        // Default is for non-cmrField
        this(aName, aParent, type, primaryKey, false);
    }

    public JbEmtEntityField(String aName, EmtNode aParent, String type) throws EmtException {
        // Default is for non-primary Key
        this(aName, aParent, type, false);
    }

    /**
     * These constructors create a field with no parent, which must be attached before the
     * emtRelationshipRemoved callback runs.
     */
    public JbEmtEntityField(String aName, String type, boolean cmrField) throws EmtException {
        // Default is for no parent
        this(aName, null, type, false, cmrField);
    }

    public JbEmtEntityField(String aName, String type) throws EmtException {
        // Default is for no parent
        this(aName, null, type);
    }

}
