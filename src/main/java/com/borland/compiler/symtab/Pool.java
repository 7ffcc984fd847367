package com.borland.compiler.symtab;

import com.borland.compiler.util.Hashtable;

/** Instances represent pools of forwardable entries together
 *  with the lines where they are referenced.
 */

public class Pool implements SymConstants {

    //################################################################
    // Instance state
    
    /** The next index to be used for insertion refs. These are between
     *  1 and pp-1.
     */
    public int pp = 1;

    /**
     * Stays null until assembleRefs runs; non-null means references are already assembled.
     */
    public Scope scope = null;

    /** line-set for each pool entry, if it's a symbol.
     */
    public IntBlock[] lines;

    /** The pool of forwardable objects.
     */
    public Forwardable[] pool;

    /** A hashtable of all inserted distinct NamePairs and StringConst objects.
     */
    public Hashtable seen = new Hashtable();

    //################################################################
    // References
    
    void addTypeRefs(Typ typ, IntBlock lines) {
        // For tag 11 the lines go to the slot of typ.obj; tags 13 and 14 recurse into component
        // types.
        if (typ == null) return;
        switch (typ.tag) {
            case 11: 
                Obj obj = typ.obj;
                ScopeEntry entry = scope.lookup(obj.name);
                // Looks for an entry of kind 2 with the same full name, which can be compared by
                // identity because names are interned. An entry with null scope ends the chain,
                // and typ.obj is then put into the pool.
                for (;;) {
                    if (entry.scope == null ||
                        entry.obj.kind == 2 && entry.obj.fullName() == obj.fullName()) break;
                    entry = entry.next();
                }
                int forward = (entry.scope != null) ? entry.obj.forward : put(typ.obj);
                // Each block holds its live lines in data[size..length).
                for (IntBlock ln = lines; ln != null; ln = ln.next)
                    for (int i = ln.size; i < ln.data.length; i++)
                        addLine(forward, ln.data[i]);
                break;
            case 13:
                addTypeRefs(((ArrayTyp)typ).elemtyp, lines);
                break;
            case 14:
                addTypeRefs(((FunTyp)typ).restyp, lines);
                for (int i = 0; i < ((FunTyp)typ).argtyps.length; i++)
                    addTypeRefs(((FunTyp)typ).argtyps[i], lines);
                for (TypSet tset = ((FunTyp)typ).thrown; tset != null; tset = tset.next)
                    addTypeRefs(tset.typ, lines);
        }
    }

    public void assembleRefs() {
        // Runs once; later calls find scope set and return.
        if (scope != null) return;
        scope = new Scope(null, null);
        int i;
        // pp is read on every iteration, so entries that put appends during this pass are visited
        // too.
        for (i = 1; i < pp; i++) {
            Forwardable fwd = pool[i];
            if (fwd instanceof Obj) {
                scope.enter((Obj)fwd);
                addTypeRefs(((Obj)fwd).typ, null);
                fwd.forward = i;
            } else if (fwd instanceof Typ && !(fwd instanceof ConstTyp)) {
                addTypeRefs((Typ)fwd, lines[i]);
            }
        }
        for (i = 1; i < pp; i++) {
            Forwardable fwd = pool[i];
            if (fwd instanceof Obj && fwd.forward == 0) {
                scope.enter((Obj)fwd);
                fwd.forward = i;
            } else if (fwd instanceof Typ && !(fwd instanceof ConstTyp)) {
                addTypeRefs((Typ)fwd, lines[i]);
            }
        }
        // Flatten each chain of blocks into one block that holds exactly the recorded lines.
        for (i = 1; i < pp; i++) {
            if (lines[i] != null) {
                int total = 0;
                IntBlock idx = lines[i];
                while (idx != null) {
                    total += idx.data.length - idx.size;
                    idx = idx.next;
                }
                IntBlock count = new IntBlock(null, total);
                // Blocks are chained newest first and filled from the end, so writing backward
                // from total puts the lines in recording order.
                int j = total;
                idx = lines[i];
                while (idx != null) {
                    for (int k = idx.size; k < idx.data.length; k++) {
                        count.data[--j] = idx.data[k];
                    }
                    idx = idx.next;
                }
                // Sorting places equal lines side by side, which removeDuplicates requires; a line
                // recorded twice, as the two passes above can do, is kept once.
                if (total > 1) {
                    sortLines(count.data, 0, total-1);
                    count.data = removeDuplicates(count.data);
                }
                lines[i] = count;
            }
        }
    }

    public void addLine(int position, int line) {
        IntBlock ilist = lines[position];
        // Blocks fill from the end of data down to 0, and a full block gets a new one chained in
        // front of it.
        if (ilist == null || ilist.size == 0)
            ilist = new IntBlock(ilist);
        ilist.data[--(ilist.size)] = line;
        lines[position] = ilist;
    }

    /** Remove duplicates from an array of ints assumed to be sorted.
     */
    int[] removeDuplicates(int[] src) {
        int newlen = 0;
        int i = 0;
        // Compacts in place, with newlen as the length of the kept prefix. Example: 3,3,5 becomes
        // 3,5.
        while (i < src.length) {
            src[newlen] = src[i];
            i++;
            while (i < src.length && src[newlen] == src[i]) i++;
            newlen++;
        }
        // src itself is returned when nothing was removed.
        if (newlen < i) {
            int[] dest = new int[newlen];
            System.arraycopy(src, 0, dest, 0, newlen);
            src = dest;
        }
        return src;
    }

    /** Sort an array of ints into in increasing order.
     */            
    private static void sortLines(int[] arr, int start, int end) {
        int i = start;
        int j = end;
        // Hoare partition on the inclusive range start..end with the middle value as pivot. The
        // pivot bounds both scans, so i and j stay in range.
        int y = arr[(i + j) / 2];
    
        do {
            while (arr[i] < y) i++;
            while (y < arr[j]) j--;
            if (i <= j) {
                int t = arr[i]; 
                arr[i] = arr[j]; 
                arr[j] = t;
                i++;
                j--;
            }
        } while (i <= j);
        if (start < j) sortLines(arr, start, j);
        if (i < end) sortLines(arr, i, end);
    }

    //################################################################
    // Pool indexing

    /** Return the forward index of the given forwardable.
     */
    public int get(Forwardable frw) {
        // Returns the index frw last received, without checking that frw is in this pool.
        return frw.forward;
    }

    /** Insert given forwardable into the insertion table if not yet there
     *  and return its index.  This is like put(), except 
     *  that StringConst and NamePair objects are normalized so that duplicates
     *  are disallowed.
     */
    public int putHashed(Forwardable frw) {
        // Value-equal StringConst and NamePair objects share the index of the first one inserted.
        if (frw instanceof StringConst ||
            frw instanceof NamePair) {
            Integer n = (Integer)seen.get(frw);
            if (n != null) return n.intValue();
            int res = put(frw);
            seen.put(frw, new Integer(res));
            return res;
        } else {
            return put(frw);
        }
    }

    /** Insert given forwardable into the insertion table if not yet there
     *  and return its index.  Long and double constants take two slots.
     */
    public int put(Forwardable frw) {
        // Slot 0 is never filled, so a forward of 0 fails the identity test and the entry counts
        // as not inserted. The identity test also catches a stale forward index.
        if (frw.forward >= pp || pool[frw.forward] != frw) { // check whether frw is already in the pool
            frw.forwardTo(pp);
            if (pp == pool.length) growPool();
            pool[pp++] = frw;
            // A long or double constant takes a second, empty slot after its own, as in the JVM
            // constant pool.
            if (frw instanceof LongConst ||
                frw instanceof DoubleConst) {
                if (pp == pool.length) growPool();
                pool[pp++] = null;
            }
        }
        return frw.forward;
    }

    /**
     * pool and lines grow together so their indexes stay aligned, which means both constructors
     * must be given arrays of equal length.
     */
    private void growPool() {
        Forwardable[] newPool = new Forwardable[pool.length * 2];
        System.arraycopy(pool, 0, newPool, 0, pool.length);
        pool = newPool;
        IntBlock[] newLines = new IntBlock[lines.length * 2];
        System.arraycopy(lines, 0, newLines, 0, lines.length);
        lines = newLines;
    }

    public Pool() {
        this(new Forwardable[64], new IntBlock[64]);
    }
    
    public Pool(Forwardable[] pool, IntBlock[] lines) {
        this.pool = pool;
        this.lines = lines;
    }

}
