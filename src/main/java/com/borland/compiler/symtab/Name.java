package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.JavaName;
import com.borland.compiler.util.Convert;

import java.io.File;
import java.lang.ref.WeakReference;

/** Instances represent interned identifiers in Java.  These are
 *  interned UTF8 encoded strings, as represented in the JVM.
 *  All JVM symbols (such as classes, fields, methods) carry 
 *  Names as part of their type/name signatures.
 */

public class Name extends Forwardable implements JavaName {
    
    public byte[] bytes;
    public int    len;
    public int    index;

    /** Does this name, compared case-insensitively, match the file name
     *  part of n (without its extension)?
     */
    public boolean hasFileName(Name n) {
        // Compares backward from the last byte of this name against the part of n before its last
        // dot. Example: this "Foo", n "src/foo.java": the dot is at 7, start becomes 6, and "foo"
        // is matched from the end.
        int end = len - 1;
        
        int start = n.len-1;
        
        while(start >= 0 && !(n.bytes[start] == '.'))
            --start;
        // Step over the dot. If n has no dot, start ends at -2, so the length test below always
        // fails.
        --start;

        // This name is longer than the stem of n, so it cannot match.
        if(end > start) {
            return false;
        }
        
        while(end > -1) {
            byte fileCh = bytes[end];
            byte nameCH = n.bytes[start];
            
            // Only ASCII letters are folded to upper case; all other bytes must match exactly.
            if(fileCh >= 'a' && fileCh <= 'z') {
                fileCh -= ('a' - 'A');
            }
            
            if(nameCH >= 'a' && nameCH <= 'z') {
                nameCH -= ('a' - 'A');
            }
            
            if(!(fileCh == nameCH)) {
                return false;
            }
            
            --end;
            --start;
        }

        // The match must cover a whole path component: the stem either starts n or follows the
        // platform separator or '/'. So "Foo" does not match "xfoo.java".
        boolean val = 
            (start < 0) || (n.bytes[start] == File.separatorChar || n.bytes[start] == '/');

        return val;
    }

    /** The concatenation of all names in given array.
     */
    public static Name concat(Name[] names) {
        int n = 0;
        // The total length is summed first so the result is built in one array; an empty array
        // gives the empty name.
        for (int i = 0; i < names.length; i++) n += names[i].len;
        byte[] bytes = new byte[n];
        int    cnt   = 0;
        for (int i = 0; i < names.length; i++) {
            names[i].copyUTF(bytes, cnt);
            cnt += names[i].len;
        }
        return fromUTF(bytes, 0, cnt);
    }

    /** The concatenation of two names.
     */
    public Name append(Name n) {
        byte[] bytes = new byte[len + n.len];
        copyUTF(bytes, 0);
        n.copyUTF(bytes, len);
        return fromUTF(bytes, 0, bytes.length);
    }        

    /** Return subregion [start, end> of this name.
     */
    public Name subName(int start, int end) {
        // A reversed range gives the empty name; indexes outside the byte array still throw from
        // arraycopy.
        if (end < start) end = start;
        byte[] bytes = new byte[end - start];
        System.arraycopy(this.bytes, start, bytes, 0, end - start); 
        return fromUTF(bytes, 0, bytes.length);
    }

    /** Does this name end with the given suffix?
     */
    public boolean endsWith(Name suffix) {                             
        // i counts matched bytes from the end. A suffix longer than this name stops the scan early
        // and fails; an empty suffix always matches.
        int i = 1;
        while (i <= suffix.len && i <= len && bytes[len-i] == suffix.bytes[suffix.len-i])
            i++;
        return i > suffix.len;
    }

    /** Does this name start with the given prefix?
     */
    public boolean startsWith(Name prefix) {
        // An empty prefix always matches.
        int i = 0;
        while (i < prefix.len && i < len && bytes[i] == prefix.bytes[i])
            i++;
        return i == prefix.len;
    }
    
    /** Return the last position of given byte in this name, -1 if not in.
     */
    public int lastPos(byte b) {
        int i = len - 1;
        while (i >= 0 && bytes[i] != b) i--;
        return i;
    }
    
    /** Return first position of given byte in this name, len if not in.
     */
    public int pos(byte b) {
        int i = 0;
        while (i < len && bytes[i] != b) i++;
        return i;
    }

    /** Return byte at given index.
     */
    public byte sub(int i) {
        return bytes[i];
    }
    
    /**
     * Names are interned by fromUTF, so equal bytes mean the same instance and identity is enough.
     */
    public boolean equals(Object other) {
        if (other instanceof Name) {
            return this == other;
        } else {
            return false;
        }
    }
    
    /**
     * Consistent with identity equality, since index differs for every Name created.
     */
    public int hashCode() {
        return index;
    }
    
    //################################################################
    // Translation functions:
        
    /** Convert this name to a (source version) string.
     */
    public String toString() {
        return Convert.ascii2string(bytes, 0, len);
    }

    /** Convert this name to array of  bytes, in source format.
     */
    public byte[] toSource() {
        return Convert.string2source(toString());
    }

    /** Convert this name to array of  bytes, in UTF8 format.
     */        
    public byte[] toUTF() {
        // Returns a fresh copy, so callers may change it without altering the interned name;
        // linkName relies on this.
        byte[] buf = new byte[len];
        System.arraycopy(bytes, 0, buf, 0, len);
        return buf;
    }

    /** Copy UTF8 representation of name to given array.
     */
    public void copyUTF(byte[] dst, int intopos) {
        System.arraycopy(bytes, 0, dst, intopos, len);
    }

    /** Return the Name for the given string in source format.
     */
    public static Name fromString(String s) {
        // Convert.ascii is a static buffer reused by each conversion; fromUTF copies the bytes out
        // before the next reuse.
        int len = Convert.string2ascii_inplace(s);
        return fromUTF(Convert.ascii, 0, len);
    }
    
    /** Return the Name for the given source byte array,
     *  which starts in src at offset srcoffset and has length len.
     */
    public static Name fromSource(byte[] src, int srcoffset, int len) {
        len = Convert.source2ascii_inplace(src, srcoffset, len);
        return fromUTF(Convert.ascii, 0, len);
    }

    public static Name fromUTF(byte[] utf) {
        return fromUTF(utf, 0, utf.length);
    }
    
    /** Return the Name for the given byte array in slot utf, which starts
     *  at offset start end has length len.
     */
    public static Name fromUTF(byte[] utf, int start, int len) {
        // Masking keeps the bucket index in 0..16383 even when the hash is negative.
        int h = hashBytes(utf, start, len) & HASH_MASK;
        WeakReference[] refs = nameTable[h];
        if (refs == null) {
            refs = new WeakReference[1];
            nameTable[h] = refs;
        }
        Name n = null;
        int unused_pos = -1;
        int i = 0;
        // Buckets are filled from slot 0 with no gaps, so the first null slot ends the scan. A
        // cleared reference stays in place and keeps the scan going, and its slot is remembered
        // for reuse.
        while (i < refs.length && refs[i] != null) {
            n = (Name)refs[i].get();
            if (n == null) {
                unused_pos = i;
            } else if (n.len == len && regionEquals(n.bytes, utf, start, len)) {
                return n;
            }
            i++;
        }
        // This is reached only after the whole bucket has been scanned, so a cleared slot is never
        // reused while an equal live name sits later in the bucket.
        n = new Name();
        n.index = instanceCount++;
        n.len = len;
        totalBytes = totalBytes + len;
        n.bytes = new byte[len];
        int pos = unused_pos >= 0 ? unused_pos : i;
        
        // The bucket is full and has no cleared slot, so its size is doubled; pos is then the
        // first new slot.
        if (pos == refs.length) {
            WeakReference[] arr = new WeakReference[refs.length * 2];
            System.arraycopy(refs, 0, arr, 0, refs.length);
            refs = arr;
            nameTable[h] = arr;
        }
        refs[pos] = new WeakReference(n);
        // The copy makes the name independent of utf, which may be the shared conversion buffer.
        System.arraycopy(utf, start, n.bytes, 0, len);
        return n;
    }
    
    /** Test two byte regions for equality. 
     */
    private static boolean regionEquals(byte[] array1, byte[] array2, int offset2, int len) {
        int i = 0;
        while (i < len && (array1[i] == array2[offset2+i])) i++;
        return (i == len);
    }

    /** Return a hash value computed from the bytes of this name.
     */
    public int fingerprint() {
        // This value is unmasked, so it may be negative, unlike the bucket index.
        return hashBytes(bytes, 0, len);
    }
    
    public static void printStats() {
        System.out.println("Name stats: " + totalBytes + " bytes, " + instanceCount + " instances");
        System.out.println("            " + freedBytes + " freed bytes, " + freedInstances + " freed instances");
    }
    
    //################################################################
    // Hash function
    
    private final static int HASH_MASK = 0x3fff;

    /** A generator for hash values.
     */
    private static int hashBytes(byte[] bs, int start, int len) {
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Arithmetic wraps on overflow. Bytes above 0x7f are sign-extended and add negative
            // values.
            hash = hash * 1664525 + bs[start + i];
        }
        return hash;
    }

    //################################################################
    // The name table.  It is made of weak references, so names
    // that are no longer referenced elsewhere can be collected.
    
    private final static int TABLE_SIZE = HASH_MASK + 1;
    /**
     * Static initializers run in text order, so this table must stay above javaExtension and any
     * other Name constant created in this class.
     */
    private static WeakReference[][] nameTable = new WeakReference[TABLE_SIZE][];
    private static int totalBytes = 0;
    private static int instanceCount = 0;
    private static int freedBytes = 0;
    private static int freedInstances = 0;

    static final Name javaExtension = fromString(".java");
    
    private final static int unitFlag = 1;

}
