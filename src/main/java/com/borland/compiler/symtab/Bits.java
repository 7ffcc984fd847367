package com.borland.compiler.symtab;

/** A container class for integer arrays as used for cheap bitsets
 */
public class Bits {

    /** The representation of the bitset
     */
    public int[] bits;

    ///// operations on bitsets

    /** Set-oring this |= that.
     */
    public void orSet(Bits that) {
        // Words beyond that.bits.length stay as they are, which is correct for union.
        ensureCapacity(that.bits.length);
        for (int word = 0; word < that.bits.length; word++)
            bits[word] = this.bits[word] | that.bits[word];
    }

    /** Set-anding this &= that.
     */
    public void andSet(Bits that) {
        // Words past that.bits.length are cleared, since that has no bits there.
        ensureCapacity(that.bits.length);
        for (int word = 0; word < that.bits.length; word++)
            bits[word] = bits[word] & that.bits[word];
        for (int word = that.bits.length; word < bits.length; word++)
            bits[word] = 0;
    }

    /** Set assignment this = that.
     */
    public void assign(Bits that) {
        // Words past that.bits.length are cleared, so this equals that even when this
        // is longer.
        ensureCapacity(that.bits.length);
        for (int word = 0; word < that.bits.length; word++)
            bits[word] = that.bits[word];
        for (int word = that.bits.length; word < bits.length; word++)
            bits[word] = 0;
    }

    /** Test for set membership
     */
    public boolean member(int bitNo) {
        // Bits outside the stored words count as absent, e.g. bit 40 lives in word 1, bit 8.
        return bitNo >= 0 &&
            bitNo < (bits.length << wordshift) &&
            (bits[bitNo >>> wordshift] & (1 << (bitNo & (wordlen - 1)))) != 0;
    }

    /** Exclude bit from set.
     */
    public void excl(int bitNo) {
        if (bitNo >= 0) {
            // The set grows so the target word exists even when clearing.
            ensureCapacity((bitNo >>> wordshift) + 1);
            bits[bitNo >>> wordshift] &= ~(1 << (bitNo & (wordlen - 1)));
        }
    }

    /** Include bit in set.
     */
    public void incl(int bitNo) {
        if (bitNo >= 0) {
        ensureCapacity((bitNo >>> wordshift) + 1);
        // Bit n lives in word n >>> 5 at position n & 31; negative numbers are ignored.
        bits[bitNo >>> wordshift] |= 1 << (bitNo & (wordlen - 1));
        }
    }

    /** Return a copy of this bitset
     */
    public Bits dup() {
        int[] newbits = new int[bits.length];
        System.arraycopy(bits, 0, newbits, 0, bits.length);
        return new Bits(newbits);
    }

    /** Return string with pattern of set.
     */
    public String toString() {
        // One character per stored bit, so the length is a multiple of 32.
        char [] vec = new char[bits.length * wordlen];
        for (int i = 0; i < bits.length * wordlen; i++)
            vec[i] = member(i) ? '1' : '0';
        return new String(vec);
    }

    /** Clear bitset
     */
    public void clear() {
        for (int word = 0; word < bits.length; word++)
            bits[word] = 0;
    }

    ///// constants, constructors and private parts

    /** The log of the number of bits in an int.
     */
    public final static int wordshift = 5;

    /** Number of bits in an int.
     */
    public final static int wordlen = 1 << wordshift;

    public final static int wordmask = wordlen - 1;

    /** Make initial bitset with bits `initBitsAt' ... `finiBitsAt'-1 set
     */
    public Bits(int initBitsAt, int finiBitsAt) {
        // Bits from initBitsAt up to finiBitsAt - 1 are set; an empty or negative range sets
        // nothing.
        this();
        for (int bit = initBitsAt; bit < finiBitsAt; bit++)
            incl(bit);
    }

    /** Make initial bitset
     */
    public Bits(int[] bits) {
        // The array is used as is, not copied.
        this.bits = bits;
    }

    /** Make initial, empty bitset
     */
    public Bits() {
        // Starts with one word, 32 bits, and grows on demand.
        this(new int[1]);
    }

    /** Extend bitset to have at least wordLength words
     */
    private void ensureCapacity(int wordLength) {
      if (bits.length < wordLength) {
        int [] newbits = new int[wordLength];
        System.arraycopy(bits, 0, newbits, 0, bits.length);
        bits = newbits;
      }
    }
}
