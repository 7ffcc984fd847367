package com.borland.compiler.symtab;

/** sets of types;
 */

public
class TypSet  {

/** Gather types of a type set into an Array
 */
public static Typ[] elems(TypSet ts) {
        // The array keeps list order, and a null set gives an empty array.
        Typ[] els = new Typ[size(ts)];
        for (int i=0; i<els.length; i++) {
            els[i] = ts.typ;
            ts = ts.next;
        }
        return els;
    }

/** size (card) operator of type set
 */
public static int size(TypSet ts) {
        // This recurses once per element, so stack depth grows with the set's length.
        if (ts==null) return 0;
        else return 1 + size(ts.next);
    }

/** Is `this' a subset of `that'?
 */
public static boolean subset(TypSet this_, TypSet that) {
        if (this_ == null) return true;
        else return
            elem(that, this_.typ) &&
            subset(this_.next, that);
    }

/** Does this set intersect `that' (i.e. is there an element which is
 *  a subtype or supertype of `that'?)
 */
public static boolean intersects(TypSet this_, Typ that) {
        if (this_==null) return false;
        else return
            that.subtype(this_.typ) || this_.typ.subtype(that) ||
            intersects(this_.next, that);
    }

/** membership of type in type set
 */
public static boolean elem(TypSet ts, Typ typ) {
        // Membership is by subtyping: typ is a member when it is a subtype of any element.
        if (ts==null) return false;
        else return typ.subtype(ts.typ) || elem(ts.next, typ);
    }

/** The operations that follow don't modify the original type
 *  set. The original set can still be accessed by variables
 *  referring to it.
 */

/** Remove an element from a type set.
 */

public static TypSet excl(TypSet ts, Typ t) {
        // Every element that is a subtype of t is dropped. Unchanged tails are shared, and a node
        // whose tail is untouched is returned as is.
        if (ts == null) return null;
        else {
            TypSet rest = excl(ts.next, t);
            if (ts.typ.subtype(t)) return rest;
            else if (rest == ts.next) return ts;
            else return new TypSet(ts.typ, rest);
        }
    }

/** Add an element to a type set, using identity for membership.
 */
public static TypSet inclWithEquals(TypSet ts, Typ t) {
    TypSet all = ts;
    while (all != null && 
            t != all.typ ) 
        all = all.next;
    if (all  != null) return ts;
    else      return new TypSet(t, ts);
}
/** Add an element to a type set, using subtyping for membership.
 */
public static TypSet incl(TypSet ts, Typ t) {
        // If an element already covers t, the set is returned unchanged. Otherwise t replaces
        // every element that is its subtype.
        for (TypSet all=ts; all!=null; all=all.next)
            if (t.subtype(all.typ))
                return ts;
        return new TypSet(t, excl(ts, t));
    }

/** Union of two type sets.
 */
public static TypSet union(TypSet this_, TypSet that) {
        if (this_==null) return that;
        else return union(this_.next, incl(that, this_.typ));
    }

/** Intersection of two type sets.
 */
public static TypSet intersect(TypSet this_, TypSet that) {
        if (this_==null) return null;
        else {
            TypSet rest = intersect(this_.next, that);
            if (elem(that, this_.typ)) return new TypSet(this_.typ, rest);
            else return rest;
        }
    }

/** Remove all elements of `that' from `this_'.
 */
public static TypSet diff(TypSet this_, TypSet that) {
        if (that==null) return this_;
        else return
                diff(excl(this_, that.typ), that.next);
    }

/** Two sets are equal if they contain the same elements
 */
public static boolean equals(TypSet this_, TypSet that) {
        // The comparison is order-sensitive and by identity, so the same types in another order
        // compare unequal.
        if (this_==null) return that==null;
        else if (that==null) return this_==null;
        else return
                this_.typ == that.typ &&
                equals(this_.next, that.next);
    }

/** Append two disjoint sets
 */
public static TypSet append(TypSet this_, TypSet that) {
        // Every node of this_ is copied and that is shared. Nothing is checked for duplicates.
        if (this_==null) return that;
        else return new TypSet(this_.typ, append(this_.next, that));
    }

/** constructor
 */
public TypSet(Typ typ, TypSet next) {
    this.typ = typ;
    this.next = next;
}

/** Fields
 */
    static int counter = 0;

    public Typ typ;
    public TypSet next;
}
