package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

/**
 * A business method in an EJB.
 */
public class JbEmtBusinessMethod extends JbEmtMethod implements EmtBusinessMethod {

    /**
     * Set whenever the method is put in a home or local home interface, or leaves one for local or
     * remote; cleared only through wasHomeMethod(boolean) or the constructor.
     */
    boolean wasHomeMethod;

    /**
     * Fires an event saying that the model (this object) has changed
     */
    public void fire() {
        fire(1163);
    }

    /**
     * Accessor for whether or not a method is in a <code>HOME</code> interface.
     * @return <code>true</code> if the method is in a <code>HOME</code> interface
     *         <code>false</code> otherwise
     */
    public boolean isHomeMethod() {
        if (inHome() || inLocalHome()) {
            return true;
        }
        return false;
    }


    /**
     * Resets the method's actual <code>Home</code> attribute after remembering
     * if it has ever been a <code>HOME</code> method.
     * @param inLocalHome on, off, or disabled.
     */
    public void inLocalHome(boolean inLocalHome) {
        // Immutable methods ignore every interface toggle, so none of the flags or wasHomeMethod
        // change.
        if (!isImmutable()) {
            super.inLocalHome(inLocalHome);
            // Home and business interfaces are exclusive here: turning local home on clears local
            // and remote. Those setters only clear home flags when passed true, so this does not
            // recurse.
            if (inLocalHome == true) {
                inLocal(false);
                inRemote(false);
                wasHomeMethod = true;
            }
        }
    }

    /**
     * Resets the method's actual <code>Local</code> attribute after remembering
     * if it has ever been a <code>HOME</code> method.
     * @param inLocal on, off, or disabled.
     */
    public void inLocal(boolean inLocal) {
        if (!isImmutable()) {
            super.inLocal(inLocal);
            if (inLocal) {
                // Checked before the home flags are cleared below; reversing the order would lose
                // the record of having been a home method.
                if (inHome() || inLocalHome()) {
                    wasHomeMethod = true;
                }
                // Passing false keeps these calls from clearing local or remote again, so there is
                // no mutual recursion.
                inHome(false);
                inLocalHome(false);
            }
        }
    }


    /**
     * Resets the method's actual <code>Home</code> attribute after
     * remembering if it has ever been a <code>HOME</code> method.
     * @param inHome on, off, disabled
     */
    public void inHome(boolean inHome) {
        if (!isImmutable()) {
            super.inHome(inHome);
            // Switching into the home interface drops the remote and local views, mirroring
            // inLocalHome.
            if (inHome) {
                inRemote(false);
                inLocal(false);
                wasHomeMethod = true;
            }
        }
    }

    /**
     * Resets the method's actual <code>Remote</code> attribute after remembering
     * if it has ever been a <code>HOME</code> method.
     * @param inRemote on, off, or disabled.
     */
    public void inRemote(boolean inRemote) {
        if (!isImmutable()) {
            super.inRemote(inRemote);
            if (inRemote == true) {
                // Same ordering rule as inLocal: capture the home state before it is cleared.
                if (inHome() || inLocalHome()) {
                    wasHomeMethod = true;
                }
                inHome(false);
                inLocalHome(false);
            }
        }
    }

    /**
     * @return true if object was recently a Home Method
     */
    public boolean wasHomeMethod() {
        return this.wasHomeMethod;
    }

    /**
     * Accessor for cached method type attribute.
     * @param homeMethod home method if <code>true</code>, business method otherwise.
     */
    public void wasHomeMethod(boolean homeMethod) {
        this.wasHomeMethod = homeMethod;
    }


    /**
     * Adds no checks of its own; the rules are those of the superclass.
     */
    protected void validateName(String name) throws InvalidNameException {

        super.validateName(name);

    }

    /**
     * Construct an EJBMethod with a return type and name, parameter types & names, exceptions thrown, and modifiers.
     * @param name the method name.
     * @param returnType the method's return type.
     * @param parameters a string showing the parameters.
     * @param exceptions a string showing the exceptions thrown.
     * @param modifiers the modifiers of the method.
     * @throws EmtException if a problem is encountered.
     */
    public JbEmtBusinessMethod(String name, String returnType,
                               String parameters, String exceptions, int modifiers)
            throws EmtException {
        super(name, returnType, parameters, exceptions, modifiers);
        // A new business method starts only in the bean class, with no interface flags set and no
        // home history.
        home = false;
        remote = false;
        local = false;
        localHome = false;
        bean = true;
        wasHomeMethod = false;
    }

    /**
     * Construct an EJBMethod with a return type and a name.
     * @param name the method name
     * @param returnType the method's return type
     * @throws EmtException if a problem is encountered
     */
    public JbEmtBusinessMethod(String name, String returnType) throws EmtException {
        // Null parameters and exceptions with modifiers 0 stand for a method with no parameters
        // and no throws clause.
        this(name, returnType, null, null, 0);
    }
}
