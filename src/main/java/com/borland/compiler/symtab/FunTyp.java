package com.borland.compiler.symtab;

/** Class FunTyp represents function or method types.
 */
public class FunTyp extends Typ {

    /** Used by make to build shared, hashed instances.
     */
    private FunTyp(Typ argtyps[], Typ restyp, TypSet thrown, int hash, FunTyp next) {
        // Only make() may build shared instances. Each one is linked as the head of its bucket.
        super(14, Proj.cur.funTyp.obj, hash);
        this.argtyps = argtyps;
        this.restyp = restyp;
        this.thrown = thrown;
        this.next = next;
    }

    private static final Name noArgsSig = Name.fromString("()");

    /** How many function types are allocated?
    */
    public static int count = 0;

    /** The result type.
    */
    public Typ restyp;

    /** The argument types.
    */
    public Typ argtyps[];

    /** The exceptions that can be thrown by this function.
    */
    public TypSet thrown;

    /** The result type.
    */
    public Typ resTyp() {
        return restyp;
    }

    /** The exceptions that can be thrown by this function.
     */
    public TypSet thrownExcs() {
        return thrown;
    }

    /** The argument types.
    */
    public Typ[] argTyps() {
        return argtyps;
    }

    public boolean subtype(Typ that) {
        // Argument types are checked in reverse direction and the result forward. Thrown types
        // must be a subset. Tags 0 and 19 accept any function type.
        return
            that.tag == 0 ||
            that.tag == 19 ||
            that.tag == 14 &&
                Typ.subtypes(((FunTyp)that).argtyps, argtyps) &&
                restyp.subtype(((FunTyp)that).restyp) &&
                TypSet.subset(thrown, ((FunTyp)that).thrown);
    }

    /** The argument types as a parenthesized list.
     */
    String argListString() {
        return "("+Basic.toString(argtyps)+")";
    }

    /**
     * Completes every component type at the same depth.
     */
    public void complete(int depth) {
        super.complete(depth);
        for (int i=0; i<argtyps.length; i++) {
            argtyps[i].complete(depth);
        }
        restyp.complete(depth);
        TypSet l = thrown;
        while (l != null) {
            l.typ.complete(depth);
            l = l.next;
        }
    }

    /** Shows argument types, result type and thrown exceptions.
     */
    public String toString() {
        return "("+Basic.toString(argtyps)+") -> "+restyp+
            (thrown==null?"":" throws "+Basic.toString(TypSet.elems(thrown)));
    }

    /** Find or create the shared function type for the given components.
    */
    public static FunTyp make(Typ[] argtyps, Typ restyp, TypSet thrown) {
        // Interns into 2048 buckets. With no arguments and restyp.hash 5, the hash is 5*41 = 205.
        int hash = typeHash(argtyps, restyp, thrown) & 0x7ff;
        for (FunTyp t = Proj.cur.funTyps[hash]; t != null; t = t.next) {
            // Equal components always yield the same instance, so callers may compare function
            // types by reference.
            if (t.eqtype(argtyps, restyp, thrown)) return t;
        }
        Predef p = Proj.cur;
        FunTyp t = new FunTyp(argtyps, restyp, thrown, hash, p.funTyps[hash]);
        p.funTyps[hash] = t;
        return t;
    }

    public boolean eqtype(Typ[] argtyps, Typ restyp, TypSet thrown) {
        if (this.argtyps.length != argtyps.length) return false;
        for (int i=0; i<argtyps.length; i++) {
            // Argument types are compared by identity, which relies on component types being
            // shared instances.
            if (this.argtyps[i] != argtyps[i]) return false;
        }
        return
            this.restyp == restyp &&
            TypSet.equals(this.thrown, thrown);
    }

    /** Compute the implementation hash key for a function type from its
     *  argument and result types.
     */
    static int typeHash(Typ argtyps[], Typ restyp, TypSet thrown) {
        // Thrown types are left out of the hash. Types that differ only in exceptions share a
        // bucket, and eqtype tells them apart.
        int x = 0;
        for (int i=0; i<argtyps.length; i++) {
            x = x*41 + argtyps[i].hash;
        }
        return restyp.hash*41 + x;
    }

    /** Link all function types in a bucket list for hashing.
     */
    public FunTyp next;

    /**
     * Builds an unshared instance with hash 0 that is never placed in the table.
     */
    public FunTyp(Typ argtyps[], Typ restyp, TypSet thrown) {
        super(14, Proj.cur.funTyp.obj, 0);
        this.argtyps = argtyps;
        this.restyp = restyp;
        this.thrown = thrown;
        next = null;
    }

}
