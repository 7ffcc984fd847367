/*
 * Stands for a constant whose value is read at run time from a static field. get loads the field's
 * declaring class through that class's loader and reads the field reflectively. The typed getters
 * are unsupported and each throws IllegalArgumentException.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;

class FieldConstant extends ConstantValueAttribute {

    private ClsFieldInfo reference;

    public String toString() {
        return getText();
    }

    public double getDouble() {
        throw new IllegalArgumentException();
    }

    public float getFloat() {
        throw new IllegalArgumentException();
    }

    public long getLong() {
        throw new IllegalArgumentException();
    }

    public int getInt() {
        throw new IllegalArgumentException();
    }

    public short getShort() {
        throw new IllegalArgumentException();
    }

    public byte getByte() {
        throw new IllegalArgumentException();
    }

    public char getChar() {
        throw new IllegalArgumentException();
    }

    public boolean getBoolean() {
        throw new IllegalArgumentException();
    }

    public Object get() {
        Object out = null;

        // If the class cannot be loaded, the field is not found or access is denied, the exception
        // is swallowed and get returns null, so getText yields the string null.
        try {
            Class rClass = reference.declaringClass.classLoader
                    .loadClass(reference.declaringClass.getName());
            java.lang.reflect.Field f = com.fourthpass.runtimejb.ReflectionSupport.getField(rClass, reference.getName());
            out = f.get(null);
        }
        catch (ClassNotFoundException ignore) {
        }
        catch (NoSuchFieldException ignore) {
        }
        catch (IllegalAccessException ignore) {
        }

        return out;

    }

    /**
     * The type comes from the referenced field's declaration, not from the loaded value.
     */
    public JotClass getType() {
        return reference.getType().getJotClass();
    }

    public String getText() {
        return String.valueOf(get());
    }

    FieldConstant(ClsFieldInfo reference) {
        this.reference = reference;
    }

}
