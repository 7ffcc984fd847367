package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.JavaRef;
import com.borland.compiler.interfaces.JavaSym;

/** An association between an object and an array
 *  of the lines where this object is referenced.
 */
public class ObjRef implements JavaRef {

    /** The number of references to the object is the length of the
     *  array */
    int[] lineNumbers;
    
    /** The object the ObjRef annotates.
     */
    Obj target;

    public int[] lines() {
        return lineNumbers;
    }
    
    public JavaSym symbol() {
        return target;
    }
    
    /**
     * data.data is kept by reference, not copied. With null data, lines() returns null.
     */
    ObjRef(Obj obj, IntBlock data) {
        target = obj;
        if (data != null)
            lineNumbers = data.data;
        else
            lineNumbers = null;
    }

}
