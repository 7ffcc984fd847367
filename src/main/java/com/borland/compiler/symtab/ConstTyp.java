package com.borland.compiler.symtab;

/** Class ConstTyp is the abstract superclass of all basic types that can appear
 *  in constant expressions.
 */
public abstract
class ConstTyp extends Typ {

    /** How many constant types are allocated?
    */
    public static int count = 0;

    /** Constant types are always constant.
    */
    public boolean isConstant() { return true; }

    /**
     * The name comes from the project's shared type for this tag.
     */
    public String toString() {
        return Proj.cur.typOfTag[tag].toString();
    }

    /** Convert to string; used for constant folding of strings.
    */
    public abstract String stringRepr();

    /** Get the value of this constant as a long.
    */
    public abstract long longValue();

    /** Get the value of this constant as a double.
    */
    public abstract double doubleValue();

    /** Get the value of this constant as a float.
    */
    public abstract float floatValue();

    /** Get the value of this constant as an int.
    */
    public abstract int intValue();

    /** Convert this constant to another constant type.
    */
    public strictfp ConstTyp constValue(int tag) {
        // Converting to the same tag returns this instance unchanged.
        if (tag == this.tag) return this;
        switch (tag) {
        case 2:
        case 4:
        case 5:
        case 6:
        case 10:
        case 18:
            // These tags all share an int representation. The value is narrowed through
            // intValue().
            return IntConst.make(tag, intValue());
        case 7:
            return LongConst.make(tag, longValue());
        case 8:
            return FloatConst.make(tag, floatValue());
        case 9:
            return DoubleConst.make(tag, doubleValue());
        default:
            // Any tag not listed above cannot hold a constant.
            throw new CompilerError("bad tag: "+tag);
        }
    }

    /** Link the constant into the hash table of constants.
    */
    ConstTyp nextInBucket;

    /**
     * This instance is not entered into the constant table.
     */
    public ConstTyp(int tag) {
        super(tag, Proj.cur.typOfTag[tag].obj, 0);
    }

    public ConstTyp(int tag, int hash) {
        super(tag, Proj.cur.typOfTag[tag].obj, hash);
        Predef p = Proj.cur;
        // Pushes onto the head of the bucket without checking for duplicates. The make methods
        // search the bucket first, so each tag and value pair is stored once.
        this.nextInBucket = p.constTyps[hash];
        p.constTyps[hash] = this;
    }
}
