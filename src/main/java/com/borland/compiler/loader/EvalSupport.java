/*
 * Static helpers that wrap a primitive in its wrapper object, returning an Object argument
 * unchanged.
 */
package com.borland.compiler.loader;

public class EvalSupport {

    public static Object    box(Object value){ return value;}
    public static Object    box(boolean value){ return new Boolean(value);}
    public static Object    box(double value){ return new Double(value);}
    public static Object    box(float value){ return new Float(value);}
    public static Object    box(long value){ return new Long(value);}
    /**
     * char, byte and short arguments widen to this int overload, so box('a') yields an Integer.
     */
    public static Object    box(int value){ return new Integer(value);}

 
}
