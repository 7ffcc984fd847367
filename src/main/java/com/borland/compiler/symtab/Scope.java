package com.borland.compiler.symtab;

import java.util.Enumeration;

/**
 * This class provides all methods available for scopes; inserting,
 * lookup, opening/closing of scopes.
 */
public class Scope
    implements SymConstants, Cloneable, Enumeration {
  public static int count = 0;
  /// Number of scope buckets in scope hash table.
  static final int HASH_SIZE = 0x80;
  /// Mask to compute scope hash function.
  static final int HASH_MASK = HASH_SIZE - 1;
  /// A list of all entries in this scope.
  public ScopeEntry elems;
  /// A variable to mark whether this scope is dead or alive.
  boolean active;
  /// A variable to mark a scope that may not be changed while an inner one is alive.
  boolean locked = false;
  /// The next outer scope, from which this scope was opened.
  public Scope next;
  /// The symbol that has this scope for its locals.
  public Obj owner;
  /// The hash table for this scope.
  public ScopeEntry[] hashtable;

  // implementation of the Enumeration interface; consumes the entry list
  public Object nextElement() {
    Obj result = null;
    if(elems != null) {
      result = elems.obj;
      // Advancing elems consumes the list: once enumerated, elements() returns null and the scope
      // no longer knows its own entries.
      elems = elems.sibling;
    }
    return result;
  }

  public boolean hasMoreElements() {
    return elems != null;
  }

  /**
   * Sentinel that ends every bucket chain. Its scope is null, which stops the chain walks, and its
   * obj is null, so a failed lookup returns this entry rather than null.
   */
  private static final ScopeEntry emptyEntry = new ScopeEntry(null, null, null, null);

  public ScopeEntry elements() {
    return elems;
  }

  /** Search for an identifier without completing deferred entries.
   */
  private ScopeEntry findEntry(Name name) {
    Basic.ensure(active && !locked, "scp198");
    // The mask keeps the low seven bits, e.g. a name index of 300 lands in bucket 300 & 127 = 44.
    int bkt = name.index & HASH_MASK;
    ScopeEntry e = hashtable[bkt];
    // Names are compared by identity, so each spelling must map to a single Name object.
    while(e.scope != null && e.obj.name != name)
      e = e.shadowed;
    return e;
  }

  /** Search for an identifier.
   *  @return The entry for an identifier with spelling 'name' if
   *          found, none entry otherwise.
   */
  public ScopeEntry lookup(Name name) {
    return lookup(name, 0);
  }

  /** Search for an identifier.
   *  @param name The name to be searched.
   *  @param mode The mode passed on when completing a deferred entry.
   *  @return The entry for an identifier with spelling 'name' if
   *          found, none entry otherwise.
   */
  public ScopeEntry lookup(Name name, int mode) {
    Basic.ensure(active, "scp181");
    Basic.ensure(!locked, "scp182");
    ScopeEntry e = hashtable[name.index & HASH_MASK];
    while(e.scope != null && e.obj.name != name) e = e.shadowed;
    // A deferred entry is completed only when it is actually looked up.
    if(e.obj != null)
      // 0x800000 marks an entry whose completion is deferred
      if((e.obj.modifiers & 0x800000) != 0)
        e.obj.complete(mode);
    return e;
  }

  /** Form new scope with same hash table and base scope s.
    */
  public void baseOn(Scope s) {
    if(s != null) {
      for(int i = 0; i < HASH_SIZE; i++) {
        ScopeEntry e = hashtable[i];
        // A bucket holding only the sentinel takes s's chain whole; otherwise s's chain is hung
        // after this bucket's last real entry, so lookups fall through to s.
        if(e.scope == null)
          hashtable[i] = s.hashtable[i];
        else {
          while(e.shadowed.scope != null)
            e = e.shadowed;
          e.shadowed = s.hashtable[i];
        }
      }
    }
    next = s;
  }

  /** Enter all local Objs of another scope into this one.
   */
  public void include(Scope s) {
    if(s != null) {
      // Only scopes with no owner, or whose owner has modifier bit 0x200, may be copied in.
      Basic.ensure(
        s.owner == null || (s.owner.modifiers & 0x200) != 0,
        "scp151");
      // Outer scopes with the same owner are included first, so their entries end up behind the
      // inner ones and are shadowed by them.
      if(s.next != null &&
         s.next.owner == s.owner)
        include(s.next);
      for(ScopeEntry e = s.elements(); e != null; e = e.sibling)
        enter(e.obj);
    }
  }

  public void enterIfAbsent(Obj obj) {
    ScopeEntry e = findEntry(obj.name);
    // Walks this scope's entries for the name; it enters obj only if none of them has the same
    // kind.
    while(e.scope == this && e.obj.kind != obj.kind)
      e = e.next();
    if(e.scope != this) enter(obj);
  }

  /** Enter an Obj into the scope.
   */
  public void enter(Obj obj) {
    Basic.ensure(active && !locked, "scp125");
    int bkt = obj.name.index & HASH_MASK;
    // A new entry heads both its bucket chain and the elems list, the order leave() depends on.
    ScopeEntry e = new ScopeEntry(obj, hashtable[bkt], elems, this);
    hashtable[bkt] = e;
    elems = e;
    // An owner that is already set is kept.
    if(obj.owner == null)
      obj.owner = owner;
  }

  /** Restore this scope after it became inactive.
   * Reestablish its entries and lock the outer scope.
   */
  public void restore() {
    Basic.ensure(!active && !locked, "scp114");
    // next must be non-null; restore and leave throw on a scope opened with no outer scope.
    next.locked = true;
    active = true;
    relinkEntries(elems);
  }

  private void relinkEntries(ScopeEntry e) {
    if(e != null && e.shadowed == null) {
      // Recursing into sibling first relinks the oldest entry first, rebuilding the shadowing
      // order leave() undid. A non-null shadowed marks an entry that is already linked and ends
      // the walk.
      relinkEntries(e.sibling);
      int bkt = e.obj.name.index & HASH_MASK;
      e.shadowed = hashtable[bkt];
      hashtable[bkt] = e;
    }
  }

  /** Remove the current scope and unlock the outer one.
   */
  public void leave() {
    Basic.ensure(active && !locked, "scp87");
    next.locked = false;
    active = false;
    for(ScopeEntry e = elems; e != null; e = e.sibling) {
      int bkt = e.obj.name.index & HASH_MASK;
      // Each entry must still head its bucket, which holds only while no inner scope has entered
      // anything.
      Basic.ensure(hashtable[bkt] == e, "scp94");
      hashtable[bkt] = hashtable[bkt].shadowed;
      // A null shadowed marks the entry as unlinked, which relinkEntries uses to tell what to
      // relink.
      e.shadowed = null;
    }
  }

  /** Lock this scope so that no further entries can be entered
   *  and return a new inner scope sharing its hash table.
   */
  public Scope duplicate() {
    Basic.ensure(active, "scp76");
    Basic.ensure(!locked, "scp77");
    // The new scope writes straight into this shared table, so this scope stays locked until the
    // inner one leaves.
    locked = true;
    return new Scope(this, owner, hashtable);
  }

  /** Forms a new scope associated with Obj 'owner'.
   */
  public Scope(Scope next, Obj owner) {
    this(next, owner, new ScopeEntry[HASH_SIZE]);
    // A top scope starts with the sentinel in every bucket; otherwise outer buckets are copied, so
    // outer entries are visible but new entries do not change next's table.
    if(next == null)
      for(int i = 0; i < HASH_SIZE; i++) hashtable[i] = emptyEntry;
    else
      for(int i = 0; i < HASH_SIZE; i++)
        hashtable[i] = next.hashtable[i];
  }

  /** Object creation */
  public Scope(Scope next, Obj owner, ScopeEntry[] hashtable) {
    this.active = true;
    this.next = next;
    this.owner = owner;
    this.hashtable = hashtable;
    this.elems = null;
  }
}
