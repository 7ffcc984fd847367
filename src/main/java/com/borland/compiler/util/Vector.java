package com.borland.compiler.util;

import java.util.Enumeration;

/**
 * Growable array of objects. Its enumeration reads the backing array directly (see
 * VectorEnumerator).
 */
public class Vector
{	Object[] elementData;
	int elementCount;

	public Vector(int initialCapacity)
	{	elementData = new Object[initialCapacity > 0 ? initialCapacity : 1];
	}

	public Vector()
	{	this(10);
	}

	public final int size()
	{	return elementCount;
	}

	public final boolean isEmpty()
	{	return elementCount == 0;
	}

	public final Object elementAt(int index)
	{	if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		return elementData[index];
	}

	public final void addElement(Object obj)
	{	if (elementCount == elementData.length)
		{	Object[] data = new Object[elementCount * 2];
			System.arraycopy(elementData, 0, data, 0, elementCount);
			elementData = data;
		}
		elementData[elementCount++] = obj;
	}

	public final void removeElementAt(int index)
	{	if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
		elementData[--elementCount] = null;
	}

	public final void removeAllElements()
	{	for (int i = 0; i < elementCount; i++)
			elementData[i] = null;
		elementCount = 0;
	}

	public final boolean contains(Object elem)
	{	for (int i = 0; i < elementCount; i++)
			if (elem.equals(elementData[i]))
				return true;
		return false;
	}

	public final void copyInto(Object[] anArray)
	{	System.arraycopy(elementData, 0, anArray, 0, elementCount);
	}

	public final Enumeration elements()
	{	return new VectorEnumerator(this);
	}
}
