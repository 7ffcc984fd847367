package com.borland.compiler.symtab;

import java.io.File;
import java.io.IOException;

/** Various support routines used throughout the compiler.
 */
public class Basic {
    
    /** append array q [] to r []
     */
    public static Name[] append(Name q[], Name r)  {
        // A null array is treated as empty, so the result is a new one-element array.
        if (q == null) return new Name[]{r};
        Name [] s = new Name[q.length + 1];
        System.arraycopy(q, 0, s, 0, q.length);
        s[q.length] = r;
        return s;
    }
    
    /** sort characters c [0..cs-1] in ascending order.
     *  @return newly allocated sort index
     */
    public static int[] sort(char c[], int cs) {
        // The returned index maps each sorted position to the original position of its character.
        int[] sortindex = new int[cs];
        for (int i=0; i<cs; i++) sortindex[i]=i;
        // With cs equal to 0 there is nothing to sort, so the recursive sort is skipped.
        if (cs > 0) sort(c, sortindex, 0, cs-1);
        return sortindex;
    }
    
    /** Recursive sort for array.
     */
    public static void sort(char c[], int sortindex[], int l, int r) {
        // Hoare-style quicksort that sorts c in place and applies every swap to sortindex too.
        int i = l;
        int j = r;
        char x = c[(l+r)/2];
        // The pivot value x acts as a sentinel, so neither scan needs a bounds check.
        do {
            while (c[i] < x) i++;
            while (x < c[j]) j--;
            if (i <= j) {
                char s = c[i]; c[i] = c[j]; c[j] = s;
                int t = sortindex[i];
                sortindex[i] = sortindex[j];
                sortindex[j] = t;
                i++; j--;
            }
        } while (i <= j);
        // After partitioning, l..j holds values no larger than x and i..r values no smaller.
        if (l < j) sort(c, sortindex, l, j);
        if (i < r) sort(c, sortindex, i, r);
    }
    
    /** sort ints t [0..ts-1] in ascending order.
     *  @return newly allocated sort index
     */
    public static int[] sort(int t[]) {
        // The returned index maps each sorted position to its original position; t is sorted in
        // place.
        int[] sortindex = new int[t.length];
        for (int i=0; i<sortindex.length; i++) sortindex[i]=i;
        if (t.length > 0) sort(t, sortindex, 0, t.length - 1);
        return sortindex;
    }
    
    /** Recursive sort for array.
     */
    public static void sort(int t[], int sortindex[], int l, int r) {
        int i = l;
        int j = r;
        // Same partition scheme as the char version, with the middle element as pivot.
        int x = t[(l+r)/2];
        do {
            while (t[i] < x) i++;
            while (x < t[j]) j--;
            if (i <= j) {
                int s = t[i]; t[i] = t[j]; t[j] = s;
                int u = sortindex[i];
                sortindex[i] = sortindex[j];
                sortindex[j] = u;
                i++; j--;
            }
        } while (i <= j);
        if (l < j) sort(t, sortindex, l, j);
        if (i < r) sort(t, sortindex, i, r);
    }
    
    /** Prompt user, wait for input.
     */
    public static void prompt() {
        System.out.print(">");
        System.out.flush();
        // throw away the read result, it's just a keypress we want
        try {
            // Reads one byte only; an IOException is ignored so prompting never fails.
            System.in.read();
        } catch( IOException ex ) {
        }
        System.out.println();
    }
    
    /** Concatenation for possibly null strings.
     */
    public static String concat(String s, String t) {
        // Null acts as an empty string, and two nulls give null.
        if (s == null) return t;
        else if (t == null) return s;
        else return s.concat(t);
    }
    
    /**
     * The result must hold at least in1.length + in2.length elements.
     */
    public static void arrayconcat(Object[] in1, Object[] in2, Object[] result) {
        System.arraycopy(in1, 0, result, 0, in1.length);
        System.arraycopy(in2, 0, result, in1.length, in2.length);
    }
    
    /** maximum and minimum of two ints
     */
    public static int max(int a, int b) {  return a < b ? b : a; }
    public static int min(int a, int b) {  return a < b ? a : b;  }
    
    /** Return package part of a un-mangled full-name, null if none.
     */
    public static Name packagePart(Name name) {
        // With no '.' lastPos is taken to give a position that yields an empty name, so the result
        // is null.
        Name pkgpart = name.subName(0, name.lastPos((byte)'.'));
        if (pkgpart.len == 0) pkgpart = null;
        return pkgpart;
    }
    
    /** Return short name (last component of name) of un-mangled full-name
     */
    public static Name shortName(Name name) {
        // With no '.' the start is lastPos + 1, so the whole name comes back if lastPos gives -1.
        return name.subName(name.lastPos((byte)'.') + 1, name.len);
    }
    
    /**
     * Get just the path portion of a file pathname.
     *
     * @param pathname      the full pathname from which to extact the parent
     * @return              full pathname of parent, or null if no parent
     */
    public static String parentName(String pathname) {
        // Returns null when the path has no parent component.
        return new File(pathname).getParent();
    }
    
    /**
     * Get the absolute path name.
     *
     * @param pathname      the relative path
     * @return              absolute pathname
     */
    public static String absolutePathName(String pathname) {
        return new File(pathname).getAbsolutePath();
    }
    
    //////////// string representations /////////////////////////////////////////
    
    /** return string representation of array elements, separated by commas
     */
    public static String toString(Object[] us) {
        if (us == null || us.length == 0) return "";
        // Null elements print as "<null>" instead of throwing.
        String text = us[0] == null ? "<null>" : us[0].toString();
        for (int i = 1; i<us.length; i++)
            text = text + ", " + (us[i] == null ? "<null>" : us[i].toString());
        return text;
    }
    
    /** return string representation of object pointer
     */
    public static String ADDR(Object o) {
        // Hex identity hash, which is for debugging only and not unique.
        return Integer.toHexString(System.identityHashCode(o));
    }
    
    //////////// assertion and error routines ///////////////////////////////////
    
    /** Assertion routines. Throw compiler error if some assertion failed.
     *  @param test    The asserted condition.
     *  @param msg     An additional error message.
     */
    public static void ensure(boolean test, String msg) {
       if (! test)
            throw new CompilerError("assertion failed: " + msg);
    }
    
    /** Assertion routine without message.
     */
    public static void ensure(boolean test) {
        if (! test) {
            // Message 17 from the table supplies the default assertion text.
            throw new CompilerError(MessageTable.message(17));
        }
    }
    
    /** Alternate assert routines using fewer keystrokes.
     */
    public static void assert_(boolean test, String msg) { ensure(test, msg); }
    
    public static void assert_(boolean test) { ensure(test); }
    
    //////////// constants //////////////////////////////////////////////////////
    
    public static Name evalSupportS = Name.fromString("com.borland.compiler.loader.EvalSupport");
    
    /** Reserved names.
     */
    public static final Name
        sourceS = Name.fromString("source"),
        varsS = Name.fromString("vars"),
        linesS = Name.fromString("lines"),
        writeObjectS = Name.fromString("writeObject"),
        readObjectS = Name.fromString("readObject"),
        concatS = Name.fromString("concat"),
        mainS = Name.fromString("main"),
        errorS = Name.fromString("<error>"),
        classS = Name.fromString("class"),
        superS = Name.fromString("super"),
        thisS = Name.fromString("this"),
        clinitS = Name.fromString("<clinit>"),
        initS = Name.fromString("<init>");
}
