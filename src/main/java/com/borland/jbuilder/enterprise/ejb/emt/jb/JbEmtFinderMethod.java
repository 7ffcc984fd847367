package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

/**
 * Concrete class for finder and select methods in deployment descriptor
 */

public class JbEmtFinderMethod extends JbEmtMethod implements EmtFinderMethod {

    String returnTypeMapping;
    String ejbQl;
    // 1 for a finder, 2 for a select
    int kind;

    public void fire() {
        fire(1153);
    }

    public String getReturnTypeMapping() {
        return returnTypeMapping;
    }

    public void setReturnTypeMapping(String returnTypeMapping) {
        this.returnTypeMapping = returnTypeMapping;
    }

    public String getEjbQl() {
        return ejbQl;
    }

    public void setEjbQl(String ejbQl) {
        this.ejbQl = ejbQl;
    }

    public boolean isSelect() {
        // Only 1 and 2 are meaningful, so any other kind value is neither a finder nor a select.
        if(kind == 2) return true;
        return false;
    }

    public boolean isFinder() {
        if(kind == 1) return true;
        return false;
    }

    /**
     * Sets the name of the method, adding the "find" or "select" prefix
     * when it is missing.
     */
    protected void internalSetMethodName(String aName) throws InvalidNameException  {
        // An unchanged name returns early, but a null name falls through and fails at startsWith.
        if((aName != null) && (methodName != null) && aName.equals(methodName) )
            return;

        if(kind == 1) {
            // Adds the prefix and capitalises the first letter, so "ByName" becomes "findByName";
            // names that already begin with "find", such as "finder", are left as they are.
            if(!aName.startsWith("find"))
                aName = "find" + aName.substring(0, 1).toUpperCase() + aName.substring(1);
            super.setMethodName(aName);
        } else {
            if(!aName.startsWith("select"))
                aName = "select" + aName.substring(0, 1).toUpperCase() + aName.substring(1);
            super.setMethodName(aName);
        }
        fire();
    }

    public void setMethodName(String value) throws InvalidNameException {
        internalSetMethodName(value);
    }

    /**
     * Constructor
     *
     * @param name  EmtNode Name
     * @param returnType String value of the return type
     * @param exceptions Comma delimited exception list
     * @param parameters Comma delimited parameter list
     * @param modifiers int containing method modifiers as concatenated Constants
     *      in java.lang.reflect.Modifier
     * @param kind whether this is a select or a finder
     * @exception EmtException
     */
    public JbEmtFinderMethod(String name, String returnType, String exceptions, String parameters, int modifiers, int kind) throws EmtException {
        super(name, returnType, exceptions, parameters, modifiers);
        this.kind = kind;
        ejbQl = null;
        // A finder or select method is in no generated class or interface until a caller adds it.
        this.bean = false;
        this.remote = false;
        this.home = false;
        this.local = false;
        this.localHome = false;
        // Called here so the prefix is added to the constructor's name as well.
        this.internalSetMethodName(name);
    }

    /**
     *
     * @param name String value of the name of this method
     * @param returnType String value of method return type
     * @param kind whether this is a select or a finder
     */
    public JbEmtFinderMethod(String name, String returnType, int kind) throws EmtException {
        this(name, returnType, null, null, 0, kind);
    }

    /**
     *
     * @param name String value of the name of this method
     * @param returnType String value of method return type
     */
    public JbEmtFinderMethod(String name, String returnType) throws EmtException {
        // With no kind given, the method is a finder.
        this(name, returnType, 1);
    }
}
