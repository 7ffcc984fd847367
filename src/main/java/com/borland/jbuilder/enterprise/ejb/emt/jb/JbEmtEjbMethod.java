package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;

/**
 * An ejbCreate<>, ejbRemove<>, ejbFind<>, ejbPostCreate<> or similar method.
 */
public class JbEmtEjbMethod extends JbEmtMethod implements EmtEjbMethod {

    private String transactionAttribute;

    /**
     * From ejbCreate get just create. Strip off the "ejb" prefix and lower-case the next character.
     */
    public String getInterfaceName(String ejbMethodName) {
        // Assumes the name has at least four characters, as in "ejbCreate" giving "create"; a
        // shorter name throws StringIndexOutOfBoundsException.
        StringBuffer interfaceName = new StringBuffer();
        interfaceName.append(ejbMethodName.substring(3, 4).toLowerCase());
        interfaceName.append(ejbMethodName.substring(4));
        return interfaceName.toString();
    }

    public void fire() {
        fire(1132);
    }

    /**
     * Create, remove and find methods may appear in a home together with other interfaces; any
     * other ejb method put in a home leaves remote and local.
     */
    protected boolean isValidHomeMethodName() {
        return (!getInterfaceName(getName()).startsWith("create") &&
                !getInterfaceName(getName()).startsWith("remove") &&
                !getInterfaceName(getName()).startsWith("find"));
    }

    public void inLocalHome(boolean inLocalHome) {
        super.inLocalHome(inLocalHome);
        if (inLocalHome) {
            if (isValidHomeMethodName()) {
                // Calls the superclass setters to avoid re-entering the overrides in this class.
                super.inRemote(false);
                super.inLocal(false);
            }
        }
    }

    public void inHome(boolean inHome) {
        super.inHome(inHome);
        if (inHome) {
            if (isValidHomeMethodName()) {
                super.inRemote(false);
                super.inLocal(false);
            }
        }
    }

    public void inLocal(boolean inLocal) {
        super.inLocal(inLocal);
        // Putting the method in local or remote always clears both home flags, whatever the method
        // name.
        if (inLocal) {
            super.inHome(false);
            super.inLocalHome(false);
        }
    }

    public void inRemote(boolean inRemote) {
        super.inRemote(inRemote);
        if (inRemote) {
            super.inHome(false);
            super.inLocalHome(false);
        }
    }

    public String getTransactionAttribute() {
        return transactionAttribute;
    }

    public void setTransactionAttribute(String transactionAttribute) {
        this.transactionAttribute = transactionAttribute;
    }

    /**
     * Construct an EjbMethod with a return type and name, parameter types & names, exceptions thrown, and modifiers.
     * @param name the method name.
     * @param returnType the method's return type.
     * @param parameters a string showing the parameters.
     * @param exceptions a string showing the exceptions thrown.
     * @param modifiers the modifiers of the method.
     */
    public JbEmtEjbMethod(String name, String returnType, String parameters, String exceptions, int modifiers)
            throws EmtException {
        super(name, returnType, parameters, exceptions, modifiers);
        home = false;
        remote = false;
        local = false;
        localHome = false;
        bean = true;
        // New ejb methods default to the required transaction attribute.
        transactionAttribute = EmtEjbMethod.TRANS_REQUIRED;
    }

    /**
     * Construct an EjbMethod with a return type and a name.
     * @param name the method name
     * @param returnType the method's return type
     */
    public JbEmtEjbMethod(String name, String returnType) throws EmtException {
        this(name, returnType, null, null, 0);
    }
}
