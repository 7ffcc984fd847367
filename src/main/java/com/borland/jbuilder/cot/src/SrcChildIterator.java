package com.borland.jbuilder.cot.src;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This iterator is used for internal purposes. It can be given a "parent" 
 * element and a filter class, and will then return child elements 
 * that are assignable to (inherit from or implement) the given filter class.
 * <br>
 * To use or determine the next element, call get() or next().
 * To skip to the next element, call advance() or next().
 * Calling hasNext() will skip forward to the next matching element
 * but will not consume it.
 */
class SrcChildIterator implements Iterator
{
	/**
	 * Offset into owner.elements. It may rest on a non-matching element until skipToMatch runs.
	 */
	int index;
	/**
	 * True only from init until the next lookup or move.
	 */
	boolean atStart;

	SrcContainerElement owner;
	
	Class filterClass;

	public boolean atEnd()
	{
		skipToMatch();
		return (index >= owner.elements.size());
	}

	public boolean atBegin()
	{
		return atStart;
	}

	/**
	 * Call only while hasNext is true; at the end, index is past the last element.
	 */
	public Object get()
	{
		skipToMatch();
		return owner.elements.get(index);
	}

	public void advance()
	{
		++index;
		skipToMatch();
	}
	
	public void advance(int elementCount)
	{
		for (int cnt = 0 ; cnt < elementCount ; cnt++)
			advance();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Moves index to the first element at or after it that is an instance of filterClass (any
	 * element when that is null) and passes filterCheck. Stops at the element count if there is
	 * none.
	 */
	void skipToMatch()
	{
		atStart = false;
		int count = owner.elements.size();
		while (index < count)
		{
			Object element = owner.elements.get(index);
			// Test for instance of.
			// If we are filtering as well, then check that too.
			// If we are, then if it's either not an instance or excluded
			// by the filter, move on. Otherwise return this element.
			if ((filterClass == null) || (filterClass.isAssignableFrom(element.getClass())))
			{
				if (filterCheck(element))
					return;
			}
			++index;
		}
	}

	/**
	 * Subclasses may reject further elements; every candidate passes here.
	 */
	protected boolean filterCheck(Object candidate)
	{
		return true;
	}
	
	public boolean hasNext()
	{
		skipToMatch();
		return (index < owner.elements.size());
	}

	public Object next()
	{
		return nextValue();
	}
	
	Object nextValue()
	{
		Object ret = get();
		advance();
		return ret;
	}

	public Object clone()
	{
		SrcChildIterator copy = new SrcChildIterator(owner, filterClass);
		copy.index = index;
		copy.atStart = atStart;
		return copy;
	}

	public boolean equals(Object with)
	{
		// Compares only owner identity and index; the filter class is ignored.
		return ((owner == ((SrcChildIterator)with).owner) && (index == ((SrcChildIterator)with).index));
	}

	static Class loadClass(String name)
	{
		try
		{return Class.forName(name);}
		catch (ClassNotFoundException ex){throw new NoClassDefFoundError(ex.getMessage());}
	}

	static Class arrayClass;
	
	protected Object[] createArray(int size)
	{
		// The array type is the filter class, so callers can cast the result, for example to
		// CotMember[]. With no filter it is SrcContainerElement.
		Class cls = (filterClass != null) ? filterClass : 
			(arrayClass != null) ? arrayClass : (arrayClass = loadClass("com.borland.jbuilder.cot.src.SrcContainerElement"));
		return  (Object[])Array.newInstance(cls, size);
	}
	
	public Object[] getArray() 
	{
		ArrayList tempList = new ArrayList();
		// Consumes from the current position, so a partly used iterator yields only the rest.
		while(!atEnd())
			tempList.add(nextValue());
		return tempList.toArray(createArray(tempList.size()));
    }

	protected final void init()
	{
		index = 0;
		skipToMatch();
		atStart = true;
	}
	
	/**
	 * Does not call init, so index stays 0 and atStart false. The boolean is not read.
	 */
	SrcChildIterator(SrcContainerElement owner, Class filterClass, boolean init)
	{
		this.owner = owner;
		this.filterClass = filterClass;
	}

	SrcChildIterator(SrcContainerElement owner, Class filterClass)
	{
		this.owner = owner;
		this.filterClass = filterClass;
		init();
	}
}
