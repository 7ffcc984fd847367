package com.borland.jbuilder.jot.cls;

/**
 * Base class of constant pool entries.
 */
class ConstantPoolEntry {

}
