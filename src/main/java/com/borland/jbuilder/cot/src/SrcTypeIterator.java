/*
 * Iterates over the types declared in a container, optionally keeping only those assignable to a
 * filter class. When the container is an interface, the interfaces named by the given identifiers
 * are walked too: once the container's own types are used up, skipFiltered swaps in the declared
 * types of the next identifier that resolves to an interface. get, atEnd and hasNext all call
 * skipFiltered first, so the position rests on a matching type or past the end.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

class SrcTypeIterator implements Iterator
{
    CotType[] types;
    /**
     * Kept only for interface containers; any other container gets an empty array, so only its own
     * types are visited.
     */
    CotTypeIdentifier[] identifiers;
    int index;
    int identifierIndex;
    boolean atBeginFlag;
    CotContainer container;
    Class filterClass;
    /**
     * Loaded on first use and shared as the array component type when no filter is set.
     */
    static Class typeClass;

    static Class loadClass(String clazzName)
    {
        try
        {
            return Class.forName(clazzName);
        }
        catch(ClassNotFoundException cnfe)
        {
            // Turns the checked exception into an unchecked error so callers need no throws
            // clause.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    SrcTypeIterator(CotContainer container, CotTypeIdentifier[] identifiers, Class filterClass)
    {
        this.container = container;
        this.types = container.getDeclaredTypes();
        this.identifiers = container instanceof CotInterface ? identifiers : new CotTypeIdentifier[0];
        this.filterClass = filterClass;
        init();
    }

    SrcTypeIterator(CotContainer container)
    {
        this(container, new CotTypeIdentifier[0], null);
    }

    protected final void init()
    {
        identifierIndex = 0;
        index = 0;
        skipFiltered();
        atBeginFlag = true;
    }

    void skipFiltered()
    {
        atBeginFlag = false;
        // Stops at the first type that passes the filter; a null filter passes every type.
        while (index < types.length)
        {
            if (filterClass == null || filterClass.isAssignableFrom(types[index].getClass()))
                return;
            ++index;
        }
        // Process identifiers to see if they are interfaces
        while (identifierIndex < identifiers.length)
        {
            CotTypeIdentifier identifier = identifiers[identifierIndex++];
            CotType type = identifier.getCotType();
            if (type instanceof CotInterface)
            {
                // Only the listed interfaces' own declared types are used; interfaces they extend
                // are not followed. For an interface declaring [X, Y] with identifier B declaring
                // [Z], the order is X, Y, Z.
                types = ((CotInterface)type).getDeclaredTypes();
                index = 0;
                // If this interface has no matching type, the recursive call goes on through the
                // remaining identifiers, so the break runs only after that search.
                skipFiltered();
                break;
            }
        }
    }

    public void advance()
    {
        ++index;
        skipFiltered();
    }

    public void advance(int howMany)
    {
        for (int i = 0; i < howMany; ++i)
            advance();
    }

    public Object clone()
    {
        // The constructor reloads the container's types, so the current array and both positions
        // are copied over them to resume where this iterator stands.
        SrcTypeIterator theClone = new SrcTypeIterator(this.container, this.identifiers, filterClass);
        theClone.types = this.types;
        theClone.index = this.index;
        theClone.identifierIndex = this.identifierIndex;
        theClone.atBeginFlag = this.atBeginFlag;
        return theClone;
    }

    public boolean equals(Object theObject)
    {
        SrcTypeIterator anObject = (SrcTypeIterator)theObject;
        return types[index] == anObject.types[anObject.index];
    }

    public Object get()
    {
        skipFiltered();
        return types[index];
    }

    public boolean hasNext()
    {
        return !atEnd();
    }

    public boolean atEnd()
    {
        skipFiltered();
        return index >= types.length;
    }

    public boolean atBegin()
    {
        return atBeginFlag;
    }

    public Object next()
    {
        return getAndAdvance();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    Object getAndAdvance()
    {
        Object element = get();
        advance();
        return element;
    }

    Object[] newArray(int theSize)
    {
        Class componentType;
        // The component type is the filter class when one is set, so getArray's result can be cast
        // to an array of that type.
        if (filterClass == null)
            componentType = typeClass == null ? typeClass = loadClass("com.borland.jbuilder.cot.CotType") : typeClass;
        else
            componentType = filterClass;

        return (Object[])Array.newInstance(componentType, theSize);
    }

    public Object[] getArray()
    {
        ArrayList rc = new ArrayList();
        // Drains the iterator from its current position; afterwards atEnd is true.
        while (!atEnd())
            rc.add(getAndAdvance());

        return rc.toArray(newArray(rc.size()));
    }
}
