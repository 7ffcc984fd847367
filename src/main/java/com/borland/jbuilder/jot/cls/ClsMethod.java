/*
 * Models a method or constructor read from a class file, exposed through both JotMethod and
 * JotConstructor. The constructor stores the raw descriptor; parameter and return types are parsed
 * from it only when first asked for, then cached. Each of those types is a ClsIdentifier resolved
 * through the declaring class. Constructors are recognised by the <init> name and take their
 * class's simple name instead. Every parameter getter calls parseParameters first, so callers need
 * no set-up order.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.UserDataCollector;

/**
 * A method or constructor read from a class file. Parameters and the return type
 * are parsed lazily from the signature.
 */
public final class ClsMethod implements ClassBytesSource, JotConstructor, JotMethod {

    public String toString() {
        return getName() + "(...)";
    }

    public Object newInstance(Object[] args) {
        return null;
    }

    public Object getUserData(Object forKey) {
        return UserDataCollector.retrieve(userData, forKey);
    }

    public void addUserData(Object forKey, Object userData) {
        // UserDataCollector.add returns the array to keep, so the field is reassigned on each add.
        this.userData = UserDataCollector.add(this.userData, forKey, userData);
    }

    private Object[] userData;

    public int getEndPosition() {
        // not implemented
        return -1;
    }

    public int getStartPosition() {
        // not implemented
        return -1;
    }

    private boolean constructor;

    private ClsIdentifier[] throwSpecifiers;

    public JotType[] getThrowSpecifiers() {
        return throwSpecifiers;
    }

    public JotParameter getParameter(String name) {
        return null;
    }

    public JotParameter getFirstParameter() {
        parseParameters();
        return parameters != null && parameters.length > 0
                ? parameters[0] : null;
    }

    public JotParameter[] getParameters() {
        parseParameters();
        return parameters;
    }

    public JotClass[] getParameterTypes() {
        parseParameters();
        // parseParameters has already ensured a non-null array; each element is resolved through
        // getJotClass, which may trigger one class lookup per parameter.
        JotClass[] out = new JotClass[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            out[i] = parameters[i].getType().getJotClass();
        }
        return out;
    }

    private MethodParameter[] parameters;

    /**
     * The method descriptor, e.g. <code>(ILjava/lang/String;)V</code>.
     */
    private String signature;

    private int modifiers;

    public int getModifiers() {
        return modifiers;
    }

    private ClsIdentifier returnType;

    public JotType getReturnType() {
        // For (ILjava/lang/String;)V, the text after ')' is V, which JotNames.signatureToType
        // turns into the type name. If there is no ')' or the identifier is rejected, returnType
        // stays null and the parse is retried on the next call.
        if (returnType == null) {
            int index = signature.indexOf(')');
            if (index >= 0) {
                try {
                    returnType = new ClsIdentifier(JotNames.signatureToType(
                            signature.substring(index + 1)), declaringClass);
                }
                catch (ClsFileError e) {
                }
            }
        }
        return returnType;
    }

    private String name;

    public String getName() {
        return name;
    }

    private ClsClass declaringClass;

    public JotClass getDeclaringClass() {
        return declaringClass;
    }

    /**
     * Parses the parameter list out of the signature on first use.
     */
    void parseParameters() {
        if (this.parameters == null) {
            int index = signature.indexOf(')');
            // A descriptor without ')' (index -1) or not opening with '(' gives no parameters; for
            // ()V, index is 1 and the substring below is empty.
            if (index < 1 || signature.charAt(0) != '(') {
                parameters = new MethodParameter[0];
                return;
            }
            // For (ILjava/lang/String;)V, ')' is at 20, so the text between the parentheses is
            // ILjava/lang/String;.
            String[] names = JotNames.signatureToTypes(
                    signature.substring(1, index));
            this.parameters = new MethodParameter[names.length];
            try {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i] = new MethodParameter(new ClsIdentifier(names[i],
                                                                          declaringClass));
                }
            }
            catch (ClsFileError e) {
                // One rejected name discards the whole list; because parameters is then non-null,
                // the empty result is kept and the descriptor is not parsed again.
                parameters = new MethodParameter[0];
            }
        }
    }

    boolean isConstructor() {
        return constructor;
    }

    ClsMethod(ClsClass forClass, String name, String signature, int modifiers,
              ClsIdentifier[] throwSpecifiers) throws ClsFileError {

        this.declaringClass = forClass;
        this.constructor = name.equals(CONSTRUCTOR_NAME);
        if (constructor) {
            // constructors take the simple name of their class
            String shortName = forClass.getName();
            // For "java.util.List" this gives "List"; a name without a package is used as is.
            this.name = shortName.substring(shortName.lastIndexOf('.') + 1);
        }
        else {
            this.name = name;
        }
        this.signature = signature;
        this.modifiers = modifiers;
        // A missing throws list becomes an empty array, so getThrowSpecifiers does not return
        // null.
        this.throwSpecifiers = throwSpecifiers != null ? throwSpecifiers
                                : new ClsIdentifier[0];
    }

    static final String CONSTRUCTOR_NAME = "<init>";

}
