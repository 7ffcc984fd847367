/*
 * Tag numbers that identify each kind of constant pool entry in a Java class file.
 */
package com.borland.compiler.symtab;

/**
 * Interface fields are implicitly public static final, so implementors use the names unqualified.
 */
public interface CPTags {
    /** Constant pool entry tags.
     */
    int
        CONSTANT_Utf8                 =  1,
        CONSTANT_Unicode              =  2,
        CONSTANT_Integer              =  3,
        CONSTANT_Float                =  4,
        CONSTANT_Long                 =  5,
        CONSTANT_Double               =  6,
        CONSTANT_Class                =  7,
        CONSTANT_String               =  8,
        CONSTANT_Fieldref             =  9,
        CONSTANT_Methodref            = 10,
        CONSTANT_InterfaceMethodref   = 11,
        CONSTANT_NameandType          = 12;
}
