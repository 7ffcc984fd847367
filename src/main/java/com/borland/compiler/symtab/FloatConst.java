package com.borland.compiler.symtab;

/** Representation of float constants.
 */
public strictfp class FloatConst extends ConstTyp {

    /** The constant's value.
    */
    public float value;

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
    public double doubleValue() {
        return value;
    }

    /** Get the value of this constant.
    */
    public strictfp float floatValue() {
        return value;
    }

    /** Get the value of this constant.
    */
    public int intValue() {
        return (int)value;
    }

    /** Make a new constant from this type and value.
    */
    public static FloatConst make(int tag, float value) {
        // Bit comparison keeps 0.0f and -0.0f distinct. floatToIntBits maps every NaN to one
        // pattern, so NaN is reused.
        int intValue = java.lang.Float.floatToIntBits(value);
        // The mask gives 0..1023 for negative sums as well. For example, bits of 0.0f with tag 8
        // give 8.
        int hash = (intValue*41 + tag) & 0x3ff;
        for (ConstTyp c = Proj.cur.constTyps[hash]; c != null; c = c.nextInBucket) {
            if (c.tag==tag && java.lang.Float.floatToIntBits(c.floatValue())==intValue)
                return (FloatConst)c;
        }
        return new FloatConst(tag, value, hash);
    }

    public FloatConst(int tag, float value, int hash) {
        super(tag, hash);
        this.value = value;
    }
}
