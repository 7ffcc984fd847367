/*
 * Keeps two parallel bit sets, printed as inits and uninits: set(i) marks index i in the assigned
 * set and clears it from the unassigned one, clear(i) does the reverse, and or/and combine each
 * set with its counterpart.
 */
package com.borland.compiler.util;

public class BitSetPair
{	public BitSet assignedSet;
	public BitSet unassignedSet;

	public BitSetPair()
	{	super();
		assignedSet = new BitSet();
		unassignedSet = new BitSet(); }

	public BitSetPair(BitSet a, BitSet u)
	{	super();
		assignedSet = a;
		unassignedSet = u; }

	public void set(int i)
	{ assignedSet.set(i);
		unassignedSet.clear(i); }

	/**
	 * Unlike the single-index set, the range form adds the bits to both sets.
	 */
	public BitSetPair set(int from, int to)
	{ assignedSet.set(from, to);
		unassignedSet.set(from, to);
		return this; }

	public void clear(int i)
	{ assignedSet.clear(i);
		unassignedSet.set(i); }

	public BitSetPair or(BitSetPair s)
	{	assignedSet.or(s.assignedSet);
		unassignedSet.or(s.unassignedSet);
		return this; }

	public BitSetPair and(BitSetPair s)
	{	assignedSet.and(s.assignedSet);
		unassignedSet.and(s.unassignedSet);
		return this; }

	public BitSetPair dup()
	{ return new BitSetPair(assignedSet.dup(),unassignedSet.dup()); }

	/**
	 * Unlike dup, the new pair shares the same BitSet objects, so changes through either pair show
	 * in both; assignTo shares them the same way.
	 */
	public BitSetPair copy()
	{ return new BitSetPair(assignedSet, unassignedSet); }

	public void assignTo(BitSetPair t)
	{	t.assignedSet = assignedSet;
		t.unassignedSet = unassignedSet; }

	public String toString()
	{ return "inits = " + assignedSet
    + ", uninits = " + unassignedSet; }
}
