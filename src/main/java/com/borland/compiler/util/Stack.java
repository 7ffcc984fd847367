package com.borland.compiler.util;

import java.util.EmptyStackException;

/**
 * Last-in, first-out stack of objects on a Vector.
 */
public class Stack extends Vector
{
	public Object push(Object item)
	{	addElement(item);
		return item;
	}

	public Object pop()
	{	if (elementCount == 0)
			throw new EmptyStackException();
		Object item = elementData[--elementCount];
		// Clearing the vacated slot drops the stack's reference to the popped object.
		elementData[elementCount] = null;
		return item;
	}

	public boolean empty()
	{	return elementCount == 0;
	}
}
