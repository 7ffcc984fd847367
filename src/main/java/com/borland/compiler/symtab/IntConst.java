package com.borland.compiler.symtab;

/** Representation of integral and boolean constants.
 */
public class IntConst extends ConstTyp {

    /** The constant's value.
    */
    public int value;

    /** Is this constant assignable to the given type without a cast?
    */
    public boolean assignable(Typ target) {
        // Range checks apply only when this constant's tag is 6 or below. Other cases fall back to
        // subtype.
        if (tag <= 6) switch (target.tag) {
        case 2:
            return -128 <= value && value <= 127;
        case 4:
            return value >= 0 && value <= 65535;
        case 5:
            return -32768 <= value && value <= 32767;
        }
        return subtype(target);
    }

    /** Convert to string; used for constant folding of strings.
    */
    public String stringRepr() {
        if (tag == 4) {
            // Tag 4 prints as the character, and tag 10 prints 0 as false and anything else as
            // true.
            return String.valueOf((char)value);
        } else if (tag == 10) {
            return value == 0 ? "false" : "true";
        } else {
            return String.valueOf(value);
        }
    }

    /** Get the value of this constant.
    */
    public int intValue() {
        return value;
    }

    /** Get the value of this constant.
    */
    public long longValue() {
        return (long)value;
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

    /** Make a new constant from this type and value.
    */
    public static IntConst make(int tag, int value) {
        // For example, value 1 with tag 4 gives 45. Value -1 with tag 4 gives -38, which the mask
        // turns into 986.
        int hash =
            (value *41 + (value >> 10) + tag) & 0x3ff;
        for (ConstTyp c = Proj.cur.constTyps[hash]; c != null; c = c.nextInBucket) {
            // Buckets hold all constant kinds, so the tag is compared as well.
            if (c.tag==tag && c.intValue()==value) return (IntConst)c;
        }
        return new IntConst(tag, value, hash);
    }

    public IntConst(int tag, int value, int hash) {
        super(tag, hash);
        this.value = value;
    }
}
