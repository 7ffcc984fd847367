/*
 * Represents each Java primitive type and void as a shared object that is both a JotType and a
 * JotClass, backed by the matching java.lang.Class. The constructor is private, so the nine static
 * instances are the only ones this class makes, and forName maps a keyword to one of them. Member
 * queries answer with empty arrays or null. Name, modifiers and instance checks delegate to the
 * wrapped Class.
 */
package com.borland.jbuilder.jot;

public class JotPrimitiveClass implements JotType, JotClass {
    private Class javaClass;
    /**
     * Starts null and is replaced by whatever UserDataCollector.add returns.
     */
    private Object[] userData;

    /**
     * Shared zero-length results let every member query answer without allocating a new array.
     */
    private static final JotClass[] EMPTY_CLASSES = new JotClass[0];
    private static final JotConstructor[] EMPTY_CONSTRUCTORS = new JotConstructor[0];
    private static final JotMethod[] EMPTY_METHODS = new JotMethod[0];
    private static final JotField[] EMPTY_FIELDS = new JotField[0];
    private static final JotType[] EMPTY_TYPES = new JotType[0];

    /**
     * Private, so callers reach instances only through the constants or forName.
     */
    private JotPrimitiveClass(Class javaClass) {
        this.javaClass = javaClass;
    }

    public static final JotPrimitiveClass voidType = new JotPrimitiveClass(void.class);
    public static final JotPrimitiveClass doubleType = new JotPrimitiveClass(double.class);
    public static final JotPrimitiveClass floatType = new JotPrimitiveClass(float.class);
    public static final JotPrimitiveClass longType = new JotPrimitiveClass(long.class);
    public static final JotPrimitiveClass intType = new JotPrimitiveClass(int.class);
    public static final JotPrimitiveClass shortType = new JotPrimitiveClass(short.class);
    public static final JotPrimitiveClass byteType = new JotPrimitiveClass(byte.class);
    public static final JotPrimitiveClass charType = new JotPrimitiveClass(char.class);

    public static final JotPrimitiveClass booleanType = new JotPrimitiveClass(boolean.class);

    /**
     * Hashes the name so that objects that equals treats as equal also hash alike.
     */
    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * Matches any JotType or JotClass with the same name, so intType equals another type object
     * named "int".
     */
    public boolean equals(Object obj) {
        if (obj instanceof JotType) {
            return getName() != null && getName().equals(((JotType)obj).getName());
        } else if (obj instanceof JotClass) {
            return getName() != null && getName().equals(((JotClass)obj).getName());
        } else {
            return false;
        }
    }

    public String toString() {
        return getName();
    }

    //From JotType
    public void setName(String name) throws IllegalAccessException {
        // The name comes from the wrapped Class and cannot change, so renaming always fails.
        throw new IllegalAccessException();
    }

    public com.borland.jbuilder.jot.JotClassSource getJotClassSource() {
        return null;
    }

    public JotClass getJotClass() {
        return this;
    }

    //JotClass methods
    public Object newInstance() throws InstantiationException,
            IllegalAccessException {
        // Class.newInstance throws InstantiationException for primitive and void classes, so this
        // never yields an object.
        return javaClass.newInstance();
    }

    public JotClass[] getInnerClasses() {
        return EMPTY_CLASSES;
    }

    public JotClass[] getDeclaredInnerClasses() {
        return EMPTY_CLASSES;
    }

    public Object getUserData(Object key) {
        return UserDataCollector.retrieve(userData, key);
    }

    public void addUserData(Object key, Object data) {
        // The collector returns the array to keep, so the result must be stored back into the
        // field.
        userData = UserDataCollector.add(userData, key, data);
    }

    /**
     * A primitive has no constructors, methods or fields, so lookups by signature return null and
     * listings return empty arrays.
     */
    public JotConstructor getConstructor(JotClass[] params) {
        return null;
    }

    public JotConstructor[] getConstructors() {
        return EMPTY_CONSTRUCTORS;
    }

    public JotConstructor getDeclaredConstructor(JotClass[] params) {
        return null;
    }

    public JotConstructor[] getDeclaredConstructors() {
        return EMPTY_CONSTRUCTORS;
    }

    public JotMethod getMethod(String name, JotClass[] params) {
        return null;
    }

    public JotMethod[] getMethods(String name) {
        return EMPTY_METHODS;
    }

    public JotMethod[] getMethods() {
        return EMPTY_METHODS;
    }

    public JotMethod getDeclaredMethod(String name, JotClass[] params) {
        return null;
    }

    public JotMethod[] getDeclaredMethods(String name) {
        return EMPTY_METHODS;
    }

    public JotMethod[] getDeclaredMethods() {
        return EMPTY_METHODS;
    }

    public JotField getField(String name) {
        return null;
    }

    public JotField[] getFields() {
        return EMPTY_FIELDS;
    }

    public JotField getDeclaredField(String name) {
        return null;
    }

    public JotField[] getDeclaredFields() {
        return EMPTY_FIELDS;
    }

    public JotType[] getInterfaces() {
        return EMPTY_TYPES;
    }

    public JotType getSuperclass() {
        return null;
    }

    public int getModifiers() {
        return javaClass.getModifiers();
    }

    public JotType getType() {
        return this;
    }

    public String getFullName() {
        return getName();
    }

    public String getName() {
        // Class.getName gives the keyword, such as "int" or "void", which toString, getFullName,
        // hashCode and equals all use.
        return javaClass.getName();
    }

    public JotClass getComponentType() {
        return null;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isPrimitive() {
        return true;
    }

    public boolean isInterface() {
        return false;
    }

    public boolean isAssignableFrom(JotClass cls) {
        // Only another primitive wrapper can match, and Class.isAssignableFrom on a primitive is
        // true only for the identical class, so intType accepts intType but not shortType.
        return (cls instanceof JotPrimitiveClass)
        ? javaClass.isAssignableFrom(((JotPrimitiveClass)cls).javaClass)
        : false;
    }

    public boolean isInstance(Object obj) {
        // Class.isInstance is false for every object when the class is primitive, so a boxed
        // Integer is not an instance of intType.
        return javaClass.isInstance(obj);
    }

    public JotFile getFile() {
        return null;
    }


    /**
     * Returns the primitive type for the given name.
     * Return null if there the name is null or unknown
     */
    public static JotPrimitiveClass forName(String primeClass) {
        // Null or empty input returns null before charAt is reached.
        if (primeClass == null || primeClass.length() < 1) {
            return null;
        }
        // Switching on the first letter limits each name to one or two equals checks, and the
        // match is case-sensitive, so "Int" returns null.
        switch (primeClass.charAt(0)) {
            case 'v':
                if (primeClass.equals("void"))
                    return voidType;
                break;
            case 'd':
                if (primeClass.equals("double"))
                    return doubleType;
                break;
            case 'f':
                if (primeClass.equals("float"))
                    return floatType;
                break;
            case 'l':
                if (primeClass.equals("long"))
                    return longType;
                break;
            case 'i':
                if (primeClass.equals("int"))
                    return intType;
                break;
            case 's':
                if (primeClass.equals("short"))
                    return shortType;
                break;
            // Both boolean and byte start with 'b', so this case tests each in turn.
            case 'b':
                if (primeClass.equals("boolean"))
                    return booleanType;
                if (primeClass.equals("byte"))
                    return byteType;
                break;
            case 'c':
                if (primeClass.equals("char"))
                    return charType;
                break;
        }
        // A name that matches no keyword falls through to here; for example "integer" enters the
        // 'i' case but fails equals.
        return null;
    }
}
