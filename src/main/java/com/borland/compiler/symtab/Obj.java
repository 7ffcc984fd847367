package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.JavaName;
import com.borland.compiler.interfaces.JavaSym;
import com.borland.compiler.interfaces.JavaTyp;
import com.borland.compiler.storage.Position;

import java.util.Enumeration;

/** Instances represent declarations in Java.  These are
 *  objects that have a type and that can be named and
 *  accessed, such as classes, fields, methods, and
 *  local variables.
 */

public class Obj extends Forwardable implements SymConstants, JavaSym {
    
    //################################################################
    // Instance state
    
    /** The modifiers of this object as a vector field
     *  of individual codes.
     */
    public int modifiers;
    
    /** The kind of this object (see class SymConstants).
     */
    public int kind;
    
    /** The name of this object.
     */
    public Name name;
    
    /** The type of this object.
     */
    public Typ typ;

    /** The owner of this object.
     */
    public Obj owner;

    /** The definitional position of this object.
     */
    public int pos = 0;

    //################################################################
    // Object duplication
    
    public Obj dup(ClassObj class1) {
        // Kinds that can be duplicated must override this method; the base version always fails.
        throw new CompilerError("cannot dup " + this);
    }

    //################################################################
    // Name formatting
    
    /** Form a new anonymous name: a dollar sign followed by the next
     *  anonymous number of the outermost class.
     */
    public Name formSigName() {
        // This shares its counter with formAnonName, so each call uses a new number. Example:
        // nextanonnum 3 gives "$3" and leaves 4.
        return Name.fromString("$" + outermostClass().nextanonnum++);
    }
    
    /** Form a new anonymous name from the next anonymous number
     *  of the outermost class.
     */
    public Name formAnonName() {
        return Name.fromString("" + (outermostClass().nextanonnum++));
    }
    
    private static final Name dot = Name.fromString(".");

    /** Form the flat name of an object with name name1 declared
     *  inside this object.  Names starting with a digit and names
     *  inside local classes are prefixed with the full name of the
     *  outermost class and a dollar sign.
     */
    public Name formFlatName(Name name1) {
        // A kind-1 object yields a dotted name, and a null or empty name leaves name1 unchanged.
        // The test against EmptyS is by identity, which holds because names are interned. When
        // this is not of kind 1, name1 needs at least one byte, because its first byte is read.
        if (kind == 1) 
            if (name == null || name == EmptyS)
                return name1;
            else
                return Name.fromString(fullName() + "." + name1);
        else if (name1.bytes[0] >= '0' && name1.bytes[0] <= '9')
            return Name.fromString(outermostClass().fullName() + "$" + name1);
        else { 
            // Prefix the names of enclosing kind-2 owners whose names do not start with a digit.
            // Example: B inside A inside package p with name1 "C" gives "A$B$C", then "p.A$B$C".
            String internalRes = name1.toString();
            Obj obj = this;
            while (obj != null && 
                   obj.kind == 2 &&
                   (obj.name.bytes[0] < '0' || obj.name.bytes[0] > '9')) {
                internalRes = obj.name + "$" + internalRes;
                obj = obj.owner;
            }
            if (obj == null)
                return Name.fromString(internalRes);
            else if (obj.kind == 1)
                if (obj.name == null || obj.name == EmptyS)
                    return Name.fromString(internalRes);
                else
                    return Name.fromString(obj.fullName() + "." + internalRes);
            else {
                // The walk stopped at an owner of another kind or at a kind-2 owner whose name
                // starts with a digit, so the name is numbered with nextlocalnum of the outermost
                // class. Example: "p.Outer$1$C".
                String objName = "$" + internalRes;
                String str = outermostClass().fullName() + "$";
                return Name.fromString(str + outermostClass().nextlocalnum++ + objName);
            }
        }
    } 
    
    //################################################################
    // References
    
    public Enumeration references(JavaName qualifier, int categories) {
        return null;
    }
    
    public Enumeration references() {
        return emptyScope;
    }

    //################################################################
    // Members
    
    public Enumeration members(JavaName qualifier, int categories) {
        return null;
    }
    
    public Enumeration members() {
        return emptyScope;
    }

    //################################################################
    // Interfaces
    
    public Enumeration interfaces() {
        return null;
    }

    //################################################################
    // Superclass
    
    public JavaSym superclass() {
        return null;
    }
    
    //################################################################
    // Inheritance

    /** Is this object a subclass of given class?
     */
    public boolean subclass(Obj obj) {
        return false;
    }
    
    //################################################################
    // Outer/Inner classes
    
    /** Is this object local to a single method body or block?
     */
    public boolean isLocal() {
        // owner must be non-null. The recursion climbs through kind-2 owners until it reaches a
        // kind-8 owner or one of another kind.
        return owner.kind == 8 || (owner.kind == 2 && owner.isLocal());
    }
    
    /** Is this object a top-level class?
     */
    public boolean isRoot() {
        return false;
    }
    
    /** The closest object, starting with this one and following the
     *  owners, whose kind has one of the two lowest bits set.
     */
    public ClassObj enclClass() {
        // Kinds with bit 0 or 1 set stop the walk. Such an owner must exist, or a null owner is
        // dereferenced.
        Obj obj = this;
        while ((obj.kind & 3) == 0) obj = obj.owner;
        return (ClassObj)obj;
    }

    /** The flat name of this object; by default the same as its full name.
     */
    public Name flatName() {
        return formFullName(name, owner);
    }
        
    /** The fully qualified name of this object: the full name of the
     *  owner, a dot and the simple name, or only the simple name if
     *  the owner is missing or unnamed.
     */    
    public Name fullName() {
        return formFullName(name, owner);
    }      

    public JavaName fullyQualifiedName() {
        return fullName();
    }
    
    public JavaName name() {
        return name;
    }
    
    /** The link name of this object.  This is the flat name if useSource
     *  is true, else the simple name, with dots and dollar signs replaced
     *  by underscores.  For arrays, the name is formed from the base
     *  name, the dimension and "Array".
     */            
    public Name linkName(boolean useSource) {
        // This works on a copy from toUTF, so replacing bytes never changes an interned name.
        byte[] bytes;
        if (typ.tag == 13)
            bytes = 
                Name.fromString(typ.baseName() + "" + typ.dimension() + "Array").toUTF();
        else if (useSource)
            bytes = flatName().toUTF();
        else
            bytes = name.toUTF();
        // Example: the flat name "p.A$B" becomes "p_A_B".
        for (int i = 0; i < bytes.length; i++)
            if (bytes[i] == '.' || bytes[i] == '$') bytes[i] = '_';
        return Name.fromUTF(bytes, 0, bytes.length);
    }

    /** Form the fully qualified name of a member with given name inside given owner.
     */
    public static Name formFullName(Name name, Obj thenOwner) {
        // EmptyS is compared by identity, which holds because names are interned. This recurses
        // through the owners' full names and interns each intermediate result.
        if (thenOwner == null ||
            thenOwner.name == null ||
            thenOwner.name == EmptyS)
            return name;
        else
            return thenOwner.fullName().append(dot).append(name);
    }
    
    //################################################################
    // Modifiers

    /** Convert modifier set to a string of modifier names, each
     *  followed by a space.
     */
    public static String modNames(int mods) {
        String str = "";
        // Only bits 0 to 15 are examined. If a bit in 12..15 is set with no lower bit left,
        // firstMod returns 12 and modName throws. Example: 0x19 gives "public static final ".
        while ((mods & 0xffff) != 0) {
            int fst = firstMod(mods);
            str = str + modName(fst) + " ";
            // XOR clears the bit just named, since firstMod found it set.
            mods = mods ^ (1 << fst);
        } 
        return str;
    }
    
    /** Convert modifier bit index to its name.
     */
    public static Name modName(int mod) {
        switch(mod) {
            case 0:  return Name.fromString("public");
            case 1:  return Name.fromString("private");
            case 2:  return Name.fromString("protected");
            case 3:  return Name.fromString("static");
            case 4:  return Name.fromString("final");
            case 5:  return Name.fromString("synchronized");
            case 6:  return Name.fromString("volatile");
            case 7:  return Name.fromString("transient");
            case 8:  return Name.fromString("native");
            case 9:  return Name.fromString("interface");
            case 10: return Name.fromString("abstract");
            case 11: return Name.fromString("strictfp");
        }       
        throw new CompilerError("modName " + mod);
    }
    
    /** Return first set bit in mods, 12 if none.
     */
    public static int firstMod(int mods) {
        int i = 0;
        while (i < 12 && (mods & (1 << i)) == 0) i++;
        return i; 
    }
    
    //################################################################
    // Locations

    /** A string indicating the location of this symbol,
     *  empty if the owner is unnamed.
     */
    public String location() {
        // owner must be non-null. An owner name of length zero counts as unnamed, not only the
        // EmptyS instance.
        if (owner.name == null || owner.name.len == 0)
            return "";
        else
            return CompilerErrors.substitute(CompilerErrors.inLocation, owner.toString());
    }
    
    //################################################################
    // Completion

    /** Complete this symbol if it is not yet. Always returns the
     *  same symbol
     */
    public Obj complete() {
        return complete(0);
    }
    
    /** Complete this symbol if it is not yet. Also complete its
     *  type. Always returns the same symbol
     */
    public Obj complete(int errLine) {
        // bit 0x800000 marks a symbol whose type still needs completing
        if ((modifiers & 0x800000) != 0) {
            // The flag is cleared before the type is completed, so a re-entrant complete on this
            // symbol returns at once instead of recursing.
            modifiers = modifiers & ~0x800000;
            typ.complete(errLine);
        }
        return this;
    }
    
    //################################################################
    // Other
    
    /** Returns the owner of this symbol.
     */
    public Obj realOwner() {
        return owner;
    }
    
    //################################################################
    // Implement JavaSym
    
    /** Get the type of this symbol. */
    public JavaTyp typ() {
        // Completion comes first, so callers never get a type whose completion is still pending.
        complete();
        return typ;
    }
    
    /** Get the kind of this symbol. */
    public int kind() {
        return kind;
    }
    
    /** Get the modifiers of this member. */
    public int modifiers() {
        return modifiers;
    }

    public int line() {
        return com.borland.compiler.storage.Position.line(pos);
    }
    
    /** Get the owner of this symbol.
     */
    public JavaSym owner() {
        return owner;
    }

    //################################################################
    // Implement Object
    
    /** The string representation of the object
     */
    public String toString() {
        // A null name prints as a single space, never as null.
        return name != null ? name.toString() : " ";
    }

    //################################################################
    // Creation

    public Obj(int modifiers1, int kind1, Name name1, Typ typ1, Obj owner1) {
        modifiers = modifiers1;
        kind = kind1;
        name = name1;
        typ = typ1;
        owner = owner1;
    }

    public ClassObj outermostClass() {
        Obj obj = this;
        Obj res = null;
        // Walks owners up to the first kind-1 owner and keeps the last kind-2 object seen, which
        // may be this one; the result is null if there is none. An owner chain without kind 1 ends
        // in a null dereference.
        while (obj.kind != 1) {
            if (obj.kind == 2) res = obj;
            obj = obj.owner;
        }
        return (ClassObj)(res);
    }


    /**
     * A static field holds this instance, so the interned empty name stays alive and identity
     * tests against it stay valid.
     */
    static final public Name EmptyS = Name.fromString("");

    /**
     * One shared empty scope is returned by references() and members() of every Obj.
     */
    static Scope emptyScope = new Scope(null, null, null);
}
