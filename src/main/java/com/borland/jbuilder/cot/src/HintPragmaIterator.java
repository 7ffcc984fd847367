package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotPragma;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the hint pragmas (pragma type 4) of an underlying
 * pragma iterator, skipping all other pragmas.
 * You can use the remove() method to clear individual hints.
 */
class HintPragmaIterator implements Iterator
{
	final Iterator pragmas;
	CotPragma current;
	boolean removable;
	
	protected boolean seek()
	{
		if (current != null)
			return true;
		while (pragmas.hasNext())
		{
			removable = false;
			current = (CotPragma)pragmas.next();
			if (current.getPragmaType() == 4)
				return true;
		}
		current = null;
		return false;
	}
	
	public void remove()
	{
		if (removable)
		{
			pragmas.remove();
			removable = false;
		}
	}
	
	public boolean hasNext() { return (current != null) || seek(); }
	
	public Object next()
	{
		if ((current != null) || seek())
		{
			CotPragma ret = current;
			current = null;
			removable = true;
			return ret;
		}
		else
			throw new NoSuchElementException();
	}
	
	HintPragmaIterator(Iterator pragmaPosits)
	{
		pragmas = pragmaPosits;
	}
}
