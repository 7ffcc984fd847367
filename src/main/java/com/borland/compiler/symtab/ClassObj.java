package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.JavaName;
import com.borland.compiler.interfaces.JavaSym;
import com.borland.compiler.util.Hashtable;

import java.util.Enumeration;

/** Objects that represent classes and packages.
 */
public class ClassObj extends Obj {

   /** List of interfaces of this class.
     */
    public ClassObj[] interfaces;

    /** All local names declared in class.
     */
    public Scope locals;

    /** The superclass.
     */
    public ClassObj superclass;

    /** Name of the source file.
     */
    public Name sourceName;

    /** Name of the source path.
     */
    public Name sourcePath;

    /** The bytecode version of this class.
     */
    public int version;

    /**
     * Set once the method code of a class file has been loaded.
     */
    public boolean readCode; // code for ClassFile has been read from classfile

    /** The compiler's constants pool for this class.
     */
    public Pool pool;

    /** The flattened name of the class. e.g. gjc.test$A$B
     */
    public Name flatname;

    /** The fully qualified name of the class. e.g. gjc.test.A.B
     */
    public Name fullname;

    /** used by coder
    */
    public int nextlocalnum = 1;  // next local var number
    public int syunit;            // size of first synunit being coded
    public int vmtsy;             // VMT symbol in description
    public int nextslot;          // for qualify expressions
    public int nextadr;           // for assembly

    /** The next free symbolic place to use for anonymous inner classes.
     */
    public int nextanonnum = 1;

    /** finals referenced in this class
     */
    public Scope usedFinals;

    /** The session in which the class is generated.
     */
    public int makerSession;

    /** HashTable to facilitate local class name checking.
     */
    public Hashtable duplicates;

    /** Class cannot be visible from the outside.
     */
    public boolean isLocal() {
        // Modifier 0x400000 marks a class as local, on top of any reason given by Obj.
        return (modifiers & 0x400000) != 0 ||
            super.isLocal();
    }

    /** Class is nested in some class.
     */
    public boolean isInner() {
        // kind 1 is a package, modifier 8 is static
        return owner.kind != 1 && (modifiers & 8) == 0;
    }

    /** Class is root of inheritance hierarchy.
     */
    public boolean isRoot() {
        // Compares by reference, so names are assumed to be interned.
        return fullname == objectClassName;
    }

    /** Reset fields that are no longer needed when coder finishes.
     */
    protected void terminate() {
        // These coder fields are cleared once code generation ends, so later use sees zero.
        forward = 0; syunit = 0; vmtsy = 0;
    }

    /** complete named entity
     */
    public Obj complete(int completionLevel) {
         // Only class objects of kind 2 that carry flag 0x800000 are completed from the class
         // file; all others are returned unchanged.
         if ((modifiers & 0x800000) != 0 &&
             (kind & 2) != 0)
             Proj.cur.classfile.completeClass(this, completionLevel);
         return this;
    }

    /** Classdef is a subtype of that classdef.
     */
    public boolean subclass(Obj that) {
        // The superclass chain is always searched; interfaces only when the target has modifier
        // 0x200.
        if (this == that ||
            superclass != null && superclass.subclass(that)) {
            // A matching superclass wins before interfaces are tried.
            return true;
        } else if ((that.modifiers & 0x200) != 0 && interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i].subclass(that))
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /** Copy the class description into another class object.
     */
    public void copyFields(ClassObj other) {
        // Both objects share every reference field, so scopes and pools are not duplicated.
        other.modifiers = modifiers;
        other.kind = kind;
        other.name = name;
        other.typ = typ;
        other.owner = owner;
        other.fullname = fullname;
        other.flatname = flatname;
        other.superclass = superclass;
        other.interfaces = interfaces;
        other.locals = locals;
        other.sourceName = sourceName;
        other.sourcePath = sourcePath;
        other.pool = pool;
        other.nextanonnum = nextanonnum;
        other.usedFinals = usedFinals;
        other.makerSession = makerSession;
    }

    /** Return a copy of this class; the pool and used finals move to the copy.
     */
    public ClassObj cloneClass() {
        // The pool and used-finals set move to the copy, and this object drops them.
        ClassObj result = new ClassObj(modifiers, kind, name, typ, owner);
        copyFields(result);
        pool = null;
        usedFinals = null;
        return result;
    }

    public String toString() {
        if (kind == 1)
            return MessageTable.message(195) + fullname;
        if ((modifiers & 0x200) != 0)
            return MessageTable.message(122) + fullname;
        // A name starting with a digit marks an anonymous class.
        if (name != null && (name.bytes[0] < '0' || name.bytes[0] > '9')) {
            // A class whose owner has kind 8 is described together with that owner.
            if (owner != null && owner.kind == 8)
                return MessageTable.message(133) + name + MessageTable.message(0) + owner;
            return MessageTable.message(49) + fullname;
        }
        // anonymous class: described by its owner
        return MessageTable.message(12) + owner;
    }

    public Name flatName() {
        return flatname;
    }

    public Name fullName() {
        return fullname;
    }

    /** The superclass of this class.
     */
    public JavaSym superclass() {
        complete();
        return superclass;
    }

    // fetch the methods and fields of this class member-by-member
    public Enumeration members() {
        complete();
        // A fresh scope over the same entries lets each caller get an independent enumeration.
        Scope members = new Scope(null, this, null);
        members.elems = locals.elems;
        return members;
    }

    // fetch methods and fields of this class by name
    public Enumeration members(JavaName name, int selector) {
        complete();
        return new MemberEnumeration(locals, (Name) name, selector);
    }

    public Enumeration interfaces() {
        complete();
        return new InterfaceEnumeration(interfaces, 0);
    }

    public Enumeration references() {
        complete();
        // Referenced finals are moved into the pool once and then dropped, so repeated calls do
        // not add them again.
        if (usedFinals != null) {
            if (pool == null) {
                pool = new Pool();
            }
            for (ScopeEntry e = usedFinals.elems; e != null; e = e.sibling) {
                pool.put(e.obj.owner);
                pool.put(e.obj);
            }
            usedFinals = null;
        }
        if (pool != null) {
            pool.assembleRefs();
        }
        return new PoolReferenceEnumeration(pool);
    }

    public Enumeration references(JavaName name, int selector) {
        complete();
        // A class without a pool has no references and gives null, not an empty enumeration.
        if (pool == null) return null;
        return new ReferenceEnumeration(pool, (Name)name, selector);
    }

    public void refFinal(Obj finalObj) {
        // Each final object is entered once, even when several share a name.
        if (usedFinals == null) usedFinals = new Scope(null, null);
        ScopeEntry e = usedFinals.lookup(finalObj.name);
        while (e.scope != null && e.obj != finalObj) e = e.next();
        if (e.scope == null) {
            usedFinals.enter(finalObj);
        }
    }

    // STATIC METHODS

    /** Construct import symbol entry.
     */
     public static ClassObj newImport(Name name, Obj owner) {
         // Import entries carry flag 8388608 (0x800000) and kind 0 and have no scope.
         ClassObj result = new ClassObj(8388608, 0, name, null, owner);
         result.locals = null;
         return result;
    }

    /**  Construct package symbol entry.
     */
    public static ClassObj newPackage(Name name, Obj owner) {
        ClassObj result = new ClassObj(0, 1, name, null, owner);
        // Packages carry type tag 20, classes 11.
        result.typ = Typ.ofClass(20, result);
        return result;
    }

    /** Construct classdef symbol entry.
     */
    static public ClassObj newClass(int modifiers, Name name, Obj owner) {
        ClassObj result = new ClassObj(modifiers, 2, name, null, owner);
        // New classes start with the shared empty scope until members are entered.
        result.locals = Proj.cur.emptyScope;
        result.typ = Typ.ofClass(11, result);
        return result;
    }

    private static final Name objectClassName = Name.fromString("java.lang.Object");

    /** Constructor.
     */
    public ClassObj(int modifiers, int kind, Name name, Typ typ, Obj owner) {
        super(modifiers, kind, name, typ, owner);
        usedFinals = null;
        makerSession = 0;

        readCode = false; // code for ClassFile has been read from classfile

        // The full name is built from the enclosing class, and the flat name starts equal to it.
        fullname = formFullName(name, owner == null ? null : owner.enclClass());
        flatname = fullname;
        superclass = null; interfaces = new ClassObj[0];
    }
}
