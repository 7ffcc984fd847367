/*
 * Represents Java array types and interns them. make searches a per-project table of hash chains
 * for an entry whose element is the same Typ object, so each element type gets one ArrayTyp and
 * identity checks such as this == that work. Any array is a subtype of Object, Cloneable and
 * Serializable, and arrays of reference types are covariant.
 */
package com.borland.compiler.symtab;

public class ArrayTyp extends Typ {
    
    public Typ elemtyp;
    
    private static final Name objectClassName
        = Name.fromString("java.lang.Object");
    private static final Name cloneableClassName
        = Name.fromString("java.lang.Cloneable");
    private static final Name serializableClassName
        = Name.fromString("java.io.Serializable");
    
    /** next array type in the same hash bucket
     */
    ArrayTyp nextInBucket;
    
    public static int count = 0;
    
    /**
     * Counts bracket levels recursively, one more than the element type's dimension.
     */
    public int dimension() {
        return elemtyp.dimension() + 1;
    }
    
    public  Typ elemTyp() {
        return elemtyp;
    }
    
    public String baseName() {
        return elemtyp.baseName();
    }
    
    public Typ baseTyp() {
        return elemtyp.baseTyp();
    }
    
    // tags: 0 = <undef>, 19 = bottom, 11 = class type, 13 = array type
    public boolean subtype(Typ that) {
        return
            this == that ||
            that.tag == 0 || that.tag == 19 ||
            that.tag == 11 &&
            (that.obj.fullname == objectClassName ||
            that.obj.fullname == cloneableClassName ||
            that.obj.fullname == serializableClassName) ||
            that.tag == 13 && elemSubtype(elemtyp, ((ArrayTyp)that).elemtyp);
    }
    
    /**
     * Primitive elements match only when identical, because case 3 requires both sides to be array
     * or class types; int[] is not a subtype of long[].
     */
    private boolean elemSubtype(Typ t, Typ u) {
        return
            // case 1: elemtype's are equal
            t == u ||
        
            // case 2: one of the elemtypes is bottom or <undef>
            t.tag == 0 || u.tag == 0 || u.tag == 19 ||
        
            // case 3: both elemtypes are reference types and lhs is subclass of rhs.
            (t.tag == 13 || t.tag == 11) && t.subtype(u);
    }
    
    public void complete(int level) {
        super.complete(level);
        elemtyp.complete(level);
    }
    
    public String toString() {
        return elemtyp + "[]";
    }
    
    private ArrayTyp(Typ elemtyp, int hashCode, ArrayTyp nextInBucket) {
        super(13, elemtyp.obj.name.append(Name.fromString("[]")));
        
        // Encodes base name and total dimension, e.g. base name int with elemtyp.dimension() of 1
        // gives int2Array.
        this.obj.flatname =
            Name.fromString(elemtyp.baseName() + (elemtyp.dimension() + 1) + "Array");
        this.elemtyp = elemtyp;
        this.hash = hashOf(elemtyp);
        this.obj.locals = Proj.cur.arrayScope;
        this.obj.superclass =  Proj.cur.arrayTyp.obj.superclass;
        this.nextInBucket = nextInBucket;
    }
    
    public static ArrayTyp make(Typ elemtyp) {
        Predef pne = Proj.cur;
        // Keeps the low nine bits of the hash, a bucket from 0 to 511; element types that land in
        // the same bucket are told apart by walking nextInBucket.
        int bucket = hashOf(elemtyp) & 0x1ff;
        ArrayTyp t = pne.arrayTyps[bucket];
        while (t != null && ! t.eqtype(elemtyp))
            t = t.nextInBucket;
        if (t == null) {
            // New types go on the front of the bucket's chain.
            t = new ArrayTyp(elemtyp, bucket, pne.arrayTyps[bucket]);
            pne.arrayTyps[bucket] = t;
        }
        return t;
    }
    
    public boolean eqtype(Typ that) {
        return this.elemtyp == that;
    }
    
    static int hashOf(Typ elemtyp) {
        // Overflow just wraps, since make uses only the low bits.
        int hash = 17699473;
        if (elemtyp != null) hash = hash * 41 + elemtyp.hash;
        return hash;
    }
}
