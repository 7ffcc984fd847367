/*
 * Constant pool entry pairing a member's name with its type descriptor.
 */
package com.borland.jbuilder.jot.cls;

/**
 * Fields and methods are given names in the constant pool.
 */
class NameAndTypeConstant extends ConstantPoolEntry {

    Name type;

    Name name;

    public String toString() {
        // For name x and type I, this yields NameAndType: name = x, type = I.
        StringBuffer out = new StringBuffer();
        out.append("NameAndType: ");
        out.append("name = ");
        out.append(name.toString());
        out.append(", type = ");
        out.append(type.toString());
        return new String(out);
    }

    NameAndTypeConstant(Name name, Name type) {
        this.name = name;
        this.type = type;
    }

}
