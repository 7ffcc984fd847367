/*
 * Constant pool entry that keeps only a referenced member's Name.
 */
package com.borland.jbuilder.jot.cls;

class MemberRefConstant extends ConstantPoolEntry {

    Name getName() {
        return name;
    }

    Name name;

    MemberRefConstant(Name name) {
        this.name = name;
    }

}
