package com.borland.compiler.symtab;

/** Representation of long constants.
 */
public class LongConst extends ConstTyp {

    /** The constant's value.
    */
    public long value;

    /** Convert to string; used for constant folding of strings.
    */
    public String stringRepr() {
        return String.valueOf(value);
    }

    /** Get the value of this constant.
    */
    public strictfp double doubleValue() {
        return (double)value;
    }

    /** Get the value of this constant.
    */
    public strictfp float floatValue() {
        return (float)value;
    }

    /** Get the value of this constant.
    */
    public long longValue() {
        return value;
    }

    /** Get the value of this constant.
    */
    public int intValue() {
        return (int)value;
    }

    /** Make a new constant from this type and value.
    */
    public static LongConst make(int tag, long value) {
        // Mixes the low 32 bits with the value shifted right by 10. The mask keeps the index in
        // 0..1023.
        int hash =
            ((int)value*41 + (int)(value >> 10) + tag) &
            0x3ff;
        for (ConstTyp c = Proj.cur.constTyps[hash]; c != null; c = c.nextInBucket) {
            // Buckets are shared with other constant kinds, so the tag must match as well as the
            // value.
            if (c.tag == tag && c.longValue() == value) return (LongConst)c;
        }
        return new LongConst(tag, value, hash);
    }

    public LongConst(int tag, long value, int hash) {
        super(tag, hash);
        this.value = value;
    }
}
