/*
 * Adapts one element of a debuggee array, read through JDI, to the debugger's Variable interface
 * so it can be read, written and described like other variables. The array reference and index are
 * fixed at construction, and every call goes through them.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class ArrayComponentVariable implements Variable
{
    private ArrayReference array;
    private int index;
    
    public VirtualMachine virtualMachine() 
    {
        return array.virtualMachine();
    }

    /**
     * Errors come back as ErrorValue objects instead of exceptions: a collected array gets a
     * resource message, and any other failure gets its exception text.
     */
    public Value getValue() 
    {
        Value v;
        try {
            v = array.getValue(index);
        } catch (ObjectCollectedException e) {
            v = new ErrorValue(DebugResources.getResourceString(223));
        } catch (Exception e) {
            v = new ErrorValue(e.toString());
        }

        return v;
    }

    /**
     * Returns null on success, or an error message, for example when the value's type does not fit
     * the array.
     */
    public String setValue(Value v) 
    {
        try {
            array.setValue (index, v);
        } catch (InvalidTypeException e) {
            return DebugResources.getResourceString(43);
        } catch (ObjectCollectedException e) {
            return DebugResources.getResourceString(223);            
        } catch (Exception e) {
            return e.toString();
        }

        return null;       
    }
    
    /**
     * Returns null when the component type's class is not yet loaded in the target VM.
     */
    public Type getType() 
    {
        try {
            return ((ArrayType)array.type()).componentType();
        } catch (ClassNotLoadedException e) {
            return null;
        }
    }

    /**
     * Describes the element by its index alone, for example "[3]".
     */
    public String getDescription() 
    {
        StringBuffer sb = new StringBuffer();
        sb.append('[')
          .append(Integer.toString(index))
          .append(']');
         
        return sb.toString();
    }
    
    public String getKind() 
    {
        return DebugResources.getResourceString(42);
    }
    
    public ArrayComponentVariable(ArrayReference array, int index)
    {
        this.array = array;
        this.index = index;
    }

}
