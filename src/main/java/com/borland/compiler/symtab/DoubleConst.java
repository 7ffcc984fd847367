package com.borland.compiler.symtab;

/** Representation of double constants.
 */
public strictfp class DoubleConst extends ConstTyp {

    /** The constant's value.
    */
    public double value;

    /** Convert to string; used for constant folding of strings.
    */
    public String stringRepr() {
        return String.valueOf(value);
    }

    /** Get the value of this constant.
    */
    public long longValue() {
        return (long)value;
    }

    /** Get the value of this constant.
    */
    public strictfp double doubleValue() {
        return value;
    }

    /** Get the value of this constant.
    */
    public strictfp float floatValue() {
        return (float)value;
    }

    /** Get the value of this constant.
    */
    public int intValue() {
        return (int)value;
    }

    /** Make a new constant from this type and value.
    */
    public static DoubleConst make(int tag, double value) {
        // Matching is done on raw bits rather than ==. This keeps 0.0 and -0.0 apart and lets NaN
        // be found again.
        long longValue = java.lang.Double.doubleToLongBits(value);
        // Mixes both halves of the bits with the tag. The mask keeps the index in 0..1023 even
        // when the sum is negative.
        int hash =
            (((int)(longValue >> 32))*41*41 +
            ((int)longValue)*41 +
            tag
            ) & 0x3ff;
        // Buckets are shared by all constant kinds, so the tag must match too.
        for (ConstTyp c = Proj.cur.constTyps[hash]; c != null; c = c.nextInBucket) {
            if (c.tag==tag && java.lang.Double.doubleToLongBits(c.doubleValue())==longValue)
                return (DoubleConst)c;
        }
        return new DoubleConst(tag, value, hash);
    }

    public DoubleConst(int tag, double value, int hash) {
        super(tag, hash);
        this.value = value;
    }
}
