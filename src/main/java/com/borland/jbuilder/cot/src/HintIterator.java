package com.borland.jbuilder.cot.src;

import java.util.Arrays;
import java.util.Iterator;

class HintIterator implements Iterator
	{
	Iterator pragmaIterator;
	Iterator current;
	//walks the hint array of each hint pragma in turn.
	
	public HintIterator(HintPragmaIterator iterator)
		{
		pragmaIterator = iterator;
		if (iterator.hasNext())
			{
			current = Arrays.asList(((SrcPragma)iterator.next()).getHints()).iterator();
			}
		else current = pragmaIterator;//already exhausted list of pragmas.
		};
	public HintIterator(Iterator pragmas)
		{
		this(new HintPragmaIterator(pragmas));
		}
		
	public void remove(){	current.remove();}
	public Object next() { return current.next();}
	public boolean hasNext()
		{
		while (!current.hasNext() && pragmaIterator.hasNext())
			{
			current = Arrays.asList(((SrcPragma)pragmaIterator.next()).getHints()).iterator();
			}
		return current.hasNext();
		}
	
	}
