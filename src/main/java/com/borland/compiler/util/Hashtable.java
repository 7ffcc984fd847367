package com.borland.compiler.util;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 * Chained hash table with a fixed load factor. Null values are rejected, and a null key throws on
 * hashCode().
 */
public class Hashtable extends Dictionary implements Cloneable {

	private HashtableEntry table[];

    private int count;

    private int threshold;

    private float loadFactor;

	public String toString() {
		// keys() and elements() walk the table in the same order, so the pairs line up.
		int max = size() - 1;
		StringBuffer buf = new StringBuffer();
		Enumeration k = keys();
		Enumeration e = elements();
		buf.append("{");

		for (int i = 0; i <= max; i++) {
		    String key = k.nextElement().toString();
		    String value = e.nextElement().toString();
		    buf.append(key + "=" + value);
		    if (i<max) buf.append(", ");
		}
		buf.append("}");
		return buf.toString();
	}

    /**
     * Clones this hashtable into a new hashtable.
     */
    public Object clone() {
	try {
	    Hashtable t = (Hashtable)super.clone();
	    t.table = new HashtableEntry[table.length];
	    for (int i = table.length ; i-- > 0 ; ) {
		// Entry clone() presumably copies the bucket chain. Keys and values themselves are shared.
		t.table[i] = (table[i] != null)
		    ? (HashtableEntry)table[i].clone() : null;
	    }
	    return t;
	} catch (CloneNotSupportedException e) {
	    // This should never happen
	    throw new InternalError();
	}
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public void clear() {
	HashtableEntry tab[] = table;
	for (int index = tab.length; --index >= 0; )
	    tab[index] = null;
	count = 0;
    }

    /**
     * Removes the key (and its corresponding value) from this 
     * hashtable.
     * @param key the key that needs to be removed.
     * @return the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    public Object remove(Object key) {
	HashtableEntry tab[] = table;
	int hash = key.hashCode();
	// The mask clears the sign bit so that the bucket index is never negative.
	int index = (hash & 0x7fffffff) % tab.length;
	for (HashtableEntry e = tab[index], prev = null ; e != null ;
		    prev = e, e = e.next) {
	    if ((e.hash == hash) && e.key.equals(key)) {
		if (prev != null)
		    prev.next = e.next;
		else
		    tab[index] = e.next;
		count--;
		return e.value;
	    }
	}
	return null;
    }

    /**
     * Maps the specified <code>key</code> to the specified 
     * <code>value</code> in this hashtable. Neither the key nor the 
     * value can be <code>null</code>. <p>
     *
     * If the key already exists in the hashtable, its associated value
     * is replaced by the value provided and the method returns the 
     * <code>value</code> used to have for that <code>key</code> 
     * The hashtable has a <code>null</code> return value in all 
     * other cases.<p>
     *
     * @param key the hashtable key.
     * @param value the value.
     * @return the previous value to which the key was mapped in this hashtable, 
     *          or <code>null</code> if the key did not have a 
     *          previous mapping.
     * @exception NullPointerException if the key or value is 
     *               <code>null</code>.
     */
    public Object put(Object key, Object value) {
	// Make sure the value is not null
	if (value == null) {
	    throw new NullPointerException();
	}

	// Makes sure the key is not already in the hashtable.
	HashtableEntry tab[] = table;
	int hash = key.hashCode();
	int index = (hash & 0x7fffffff) % tab.length;
	for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
	    if ((e.hash == hash) && e.key.equals(key)) {
		Object old = e.value;
		e.value = value;
		return old;
	    }
	}

	// Growth is checked only for new keys. After the rehash, the call starts over because index
	// was computed for the old table.
	if (count >= threshold) {
	    // Rehash the table if the threshold is exceeded
	    rehash();
	    return put(key, value);
	} 

	// Creates the new entry.
	HashtableEntry e = new HashtableEntry();
	e.hash = hash;
	e.key = key;
	e.value = value;
	e.next = tab[index];
	tab[index] = e;
	count++;
	return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a
     * larger capacity. This method is called automatically when the 
     * number of keys in the hashtable exceeds this hashtable's capacity 
     * and load factor. 
     */
    protected void rehash() {
	int oldCapacity = table.length;
	HashtableEntry oldTable[] = table;

	// New capacity is 2n+1, so the default 101 buckets become 203, then 407.
	int newCapacity = oldCapacity * 2 + 1;
	HashtableEntry newTable[] = new HashtableEntry[newCapacity];

	// With load factor 0.75 and 203 buckets, the threshold becomes 152.
	threshold = (int)(newCapacity * loadFactor);
	table = newTable;

	for (int i = oldCapacity ; i-- > 0 ;) {
	    for (HashtableEntry old = oldTable[i] ; old != null ; ) {
		HashtableEntry e = old;
		old = old.next;

		// Stored hashes are reused, so keys are not hashed again. Chain order is reversed in each
		// bucket.
		int index = (e.hash & 0x7fffffff) % newCapacity;
		e.next = newTable[index];
		newTable[index] = e;
	    }
	}
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in 
     *          this hashtable.
     */
    public Object get(Object key) {
	HashtableEntry tab[] = table;
	int hash = key.hashCode();
	int index = (hash & 0x7fffffff) % tab.length;
	for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
	    if ((e.hash == hash) && e.key.equals(key)) {
		return e.value;
	    }
	}
	return null;
    }

    /**
     * Tests if the specified object is a key in this hashtable.  
     * @param   key    possible key.
     * @return  <code>true</code> if and only if the specified object is a key 
     *          in this hashtable, as determined by the <code>equals</code>
     *          method; <code>false</code> otherwise.
     */
    public boolean containsKey(Object key) {
	HashtableEntry tab[] = table;
	int hash = key.hashCode();
	int index = (hash & 0x7fffffff) % tab.length;
	for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
	    if ((e.hash == hash) && e.key.equals(key)) {
		return true;
	    }
	}
	return false;
    }

    /** 
     * Tests if some key maps into the specified value in this Hashtable.
     *
     * @param     value   a value to search for.
     * @return    <code>true</code> if and only if some key maps to the
     *              <code>value</code> argument in this hashtable as 
     *              determined by the equals method; <code>false</code> otherwise.
     * @exception NullPointerException  if the value is <code>null</code>.   
     */
    public boolean contains(Object value) {

        if (value == null) {
            throw new NullPointerException();
        }

	HashtableEntry tab[] = table;
	for (int i = tab.length ; i-- > 0 ;) {
	    for (HashtableEntry e = tab[i] ; e != null ; e = e.next) {
		if (e.value.equals(value)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /** 
     * Returns an enumeration of the values in this hashtable.
     * Use the Enumeration methods on the returned object to fetch 
     * the elements sequentially.
     *
     * @return  an enumeration of the values in this hashtable.
     */
    public Enumeration elements() {
	return new HashtableEnumerator(table, true);
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     * Use the Enumeration methods on the returned object to fetch 
     * the elements sequentially.
     *
     * @return  an enumeration of the keys in this hashtable.
     */
    public Enumeration keys() {
	return new HashtableEnumerator(table, false);
    }

    /** 
     * Check if hashtable is empty 
     *
     * @return <code>true</code> if there are no hash table entries 
     *         <code>false</code> otherwise.
     */
    public boolean isEmpty() 
    {
      return(count == 0);
    }

    /** 
     * Returns the number of entries in the hashtable.
     *
     * @return <code>int</code>, the number of entries in the hashtable.
     */
    public int size() 
    {
      return count;
    }

     /*
      * Constructors
  */

    /**
     * Constructs a new, empty hashtable with 101 buckets and the default load factor.
     */        
    public Hashtable() {
        this(101, (float)0.75);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial capacity, default fill factor
     * @param     initialCapacity   the initial number of buckets.
     */
    public Hashtable(int initialCapacity) {
        this(initialCapacity, (float)0.75);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and the specified load factor. 
     *
     * @param     initialCapacity   the initial capacity of the hashtable.
     * @param     loadFactor        the load factor of the hashtable.
     * @exception     IllegalArgumentException  if the initial capacity is less
     *                   than or equal to zero.
     * @exception     IllegalArgumentException  if the load factor is less than 
     *                   or equal to 0.0.
     */
    public Hashtable(int initialCapacity, float loadFactor) {
	super();
	// The threshold is truncated. A capacity of 1 with factor 0.75 gives threshold 0, so the first
	// put rehashes.
	if ((initialCapacity <= 0) || (loadFactor <= 0.0)) {
	    throw new IllegalArgumentException();
	}
	this.loadFactor = loadFactor;
	table = new HashtableEntry[initialCapacity];
	threshold = (int)(initialCapacity * loadFactor);
    }
   
}
