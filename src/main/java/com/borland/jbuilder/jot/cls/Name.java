package com.borland.jbuilder.jot.cls;

import com.borland.compiler.util.Convert;

/**
 * Helper class for class files. Represents name table entries
 * as instances of this class. Operations for entering and retrieving
 * names are also provided.
 */
public final class Name extends ConstantPoolEntry {

    /**
     * Initial capacity of the byte table.
     */
    private static final int INITIAL_CAPACITY = 65536;

    /**
     * Hash bucket mask.
     */
    private static final int HASH_MASK = 16383;

    /**
     * Number of hash buckets.
     */
    private static final int BUCKET_COUNT = (1 << 16) / 4;

    /**
     * Offset of this name's bytes in `names'.
     */
    public int index;

    /**
     * The length of this name in bytes.
     */
    public int len;

    /**
     * Link for hashtable.
     */
    public Name next;

    /**
     * Shared storage for the bytes of all names.
     */
    public static byte[] names = new byte[INITIAL_CAPACITY];

    /**
     * A hashtable to store and retrieve names.
     */
    private static Name[] buckets = new Name[BUCKET_COUNT];

    /**
     * The number of elements currently stored in `names'.
     */
    private static int usedBytes = 0;

    /**
     * Concatenate the given names.
     */
    public static Name concat(Name[] ns) {
        int len = 0;
        for (int i = 0; i < ns.length; i++) {
            len = len + ns[i].len;
        }
        byte[] utf = new byte[len];
        int j = 0;
        for (int i = 0; i < ns.length; i++) {
            ns[i].copyUTF(utf, j);
            j = j + ns[i].len;
        }
        // Offsets are read from the shared table while the result is interned; interning may
        // replace the table, but the new one holds the same bytes.
        return Name.fromUTF(utf, 0, j);
    }

    /**
     * Append given name to this one.
     */
    public Name append(Name n) {
        byte[] utf = new byte[len + n.len];
        copyUTF(utf, 0);
        n.copyUTF(utf, len);
        return Name.fromUTF(utf, 0, utf.length);
    }

    /**
     * Return a name starting with a certain position and ending
     * just before another position, as-is.
     */
    public Name subName(int start, int end) {
        // A reversed range becomes empty instead of a negative length.
        if (end < start) end = start;
        return Name.fromUTF(names, index + start, end - start);
    }

    /**
     * Does this name start with `n'?
     */
    public boolean startsWith(Name n) {
        int i = 0;
        while (i < n.len && i < len && names[index + i] == names[n.index + i]) i++;
        return i == n.len;
    }

    /**
     * Last position of given byte, -1 if not found.
     */
    public int lastPos(byte b) {
        int i = len - 1;
        while (i >= 0 && names[index + i] != b) i--;
        return i;
    }

    /**
     * First position of given byte, len if not found.
     */
    public int pos(byte b) {
        int i = 0;
        while (i < len && names[index + i] != b) i++;
        return i;
    }

    /**
     * Return element at index i.
     */
    public byte sub(int i) {
        return names[index + i];
    }

    /**
     * Names are interned, so equal names share the same offset.
     */
    public boolean equals(Object other) {
        // Only valid because fromUTF interns: one byte sequence always maps to one offset.
        return (other instanceof Name) && index == ((Name)other).index;
    }

    /**
     * Get the hash value of this name.
     */
    public int hashCode() {
        return index;
    }

    /**
     * Cached string form of this name.
     */
    private String string;

    public byte[] toSource() {
        return Convert.string2source(this.toString());
    }

    public byte[] toUTF() {
        byte utf[] = new byte[len];
        System.arraycopy(names, index, utf, 0, len);
        return utf;
    }

    /**
     * Copy bytes of this name to buffer cs. Needed to form the
     * full class name.
     */
    public void copyUTF(byte[] cs, int i) {
        System.arraycopy(names, index, cs, i, len);
    }

    public String toString() {
        if (string == null) {
            string = Convert.ascii2string(names, index, len).intern();
        }
        return string;
    }

    public static Name fromString(String mStr) {
        byte[] in = Convert.string2source(mStr);
        return fromSource(in, 0, in.length);
    }

    public static Name fromSource(byte[] cs, int i, int len) {
        // The converted bytes land in Convert's shared buffer; source2ascii_inplace returns their
        // length.
        return fromUTF(Convert.ascii, 0, Convert.source2ascii_inplace(cs, i, len));
    }

    public static Name fromUTF(byte[] utf) {
        return Name.fromUTF(utf, 0, utf.length);
    }

    public static Name fromUTF(byte[] utf, int start, int len) {
        // The mask keeps h within 0..BUCKET_COUNT-1, since BUCKET_COUNT is a power of two;
        // HASH_MASK is not used here.
        int h = Name.hashOf(utf, start, len) & BUCKET_COUNT - 1;
        Name n = buckets[h];
        while (true) {
            if (n == null) break;
            // Length is compared first so that sameBytes never reads past either range.
            if (n.len == len && sameBytes(n.index, utf, start, len)) break;
            n = n.next;
        }
        if (n == null) {
            n = new Name();
            n.index = usedBytes;
            n.len = len;
            // New names go at the head of their bucket's chain, and their bytes are appended to
            // the shared table, which doubles when it is full.
            n.next = buckets[h];
            buckets[h] = n;
            for (int i = 0; i < len; i++) {
                if (usedBytes == names.length) {
                    byte[] newnames = new byte[names.length * 2];
                    System.arraycopy(names, 0, newnames, 0, names.length);
                    names = newnames;
                }
                names[usedBytes++] = utf[start + i];
            }
            // Otherwise an empty name would share its offset with the next name entered, and
            // equals, which compares offsets, would treat the two as the same.
            if (len == 0) usedBytes++; // Make sure zero-length Names are unique.
        }
        return n;
    }

    /**
     * Compares `len' bytes of `names' at aIndex with b[] at bIndex.
     */
    private static boolean sameBytes(int aIndex, byte[] b, int bIndex, int len) {
        int i = 0;
        while (i < len && names[aIndex + i] == b[bIndex + i]) i = i + 1;
        return i == len;
    }

    /**
     * Returns the hash value of the given range of bytes.
     */
    private static int hashOf(byte[] cs, int off, int len) {
        // For example, "ab" gives 2*68921 + 97*1681 + 98*41 + 98, which is 308,075; the result may
        // be negative because bytes are signed, and the mask then clears the sign.
        if (len > 0)
            return (len * 68921) + (cs[off] * 1681) + (cs[off + len - 1] * 41) + (cs[off + (len >> 1)]);
        else
            return 0;
    }
}
