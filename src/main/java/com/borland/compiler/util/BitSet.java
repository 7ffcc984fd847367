/*
 * Growable set of non-negative ints stored 32 to an int word: bit i lives in word i >>> 5 at
 * position i & 31, so 37 is bit 5 of word 1. Mutators grow the array through ensureCapacity and
 * return this for chaining, while reads and single-bit clears beyond the array treat those bits as
 * zero.
 */
package com.borland.compiler.util;

public final class BitSet
{	/* Bitset implementation */
	private int[] words;

	private static final int ADDRESS_BITS_PER_WORD = 5;
	private static final int BITS_PER_WORD = 32;
	private static final int BIT_INDEX_MASK = BITS_PER_WORD - 1;

	private BitSet(BitSet s)
	{	words = new int[s.words.length];
		System.arraycopy(s.words, 0, words, 0, words.length);
	}

	public BitSet()
	{ words = new int[1]; }

	public BitSet dup()
	{	return new BitSet(this);
	}

	public BitSet set(int i)
	{	ensureCapacity((i >>> ADDRESS_BITS_PER_WORD) + 1);
		words[i >>> ADDRESS_BITS_PER_WORD] |= (1 << (i & BIT_INDEX_MASK));
		return this;
	}

	/**
	 * Sets the half-open range from i up to but excluding l.
	 */
	public BitSet set(int i, int l)
	{	ensureCapacity((l >>> ADDRESS_BITS_PER_WORD) + 1);
		for (int j = i; j < l; j++)
			words[j >>> ADDRESS_BITS_PER_WORD] |= (1 << (j & BIT_INDEX_MASK));
		return this;
	}

	/**
	 * False for negative or out-of-range indices, so a query never grows the array.
	 */
	public boolean get(int i)
	{	return (i >= 0
			&& i < words.length << ADDRESS_BITS_PER_WORD
			&& (words[i >>> ADDRESS_BITS_PER_WORD] & (1 << (i & BIT_INDEX_MASK))) != 0);
	}

	public BitSet clear()
	{	for (int i = 0; i < words.length; i++)
			words[i] = 0;
		return this;
	}

	public BitSet clear(int i)
	{	int k = i >>> ADDRESS_BITS_PER_WORD;
		if (k < words.length)
			words[k] &= ~(1 << (i & BIT_INDEX_MASK));
		return this;
	}

	public BitSet or(BitSet s)
	{	ensureCapacity(s.words.length);
		for (int i = 0; i < s.words.length; i++)
			words[i] |= s.words[i];
		return this;
	}

	/**
	 * Grows to s's length first so the loop can index both arrays, then zeroes the words s lacks,
	 * since those bits are absent from s.
	 */
	public BitSet and(BitSet s)
	{	ensureCapacity(s.words.length);
		for (int i = 0; i < s.words.length; i++)
			words[i] &= s.words[i];
		for (int i = s.words.length; i < words.length; i++)
			words[i] = 0;
		return this;
	}

	/**
	 * Clears every bit that is set in s; words beyond s are left alone and the array never grows.
	 */
	public BitSet without(BitSet s)
	{	for (int i = 0; i < words.length; i++)
		{	if (i < s.words.length)
				words[i] &= ~s.words[i];
		}
		return this;
	}

	/**
	 * Prints bit 0 first, one character per bit across every allocated word, so the length is a
	 * multiple of 32.
	 */
	public String toString()
	{	String str = "";
		for (int i = 0; i < words.length * BITS_PER_WORD; i++)
			str += get(i) ? '1' : '0';
		return str;
	}

	/**
	 * Takes double the size, or n if that is larger, so set(100) on a one-word set asks for 4
	 * words and gets max(2, 4) = 4.
	 */
	private void ensureCapacity(int n)
	{	if (words.length < n)
		{	int[] t = new int[max(words.length << 1, n)];
			System.arraycopy(words, 0, t, 0, words.length);
			words = t;
		}
	}

	private static int max(int a, int b)
	{	return a < b ? b : a;
	}
}
