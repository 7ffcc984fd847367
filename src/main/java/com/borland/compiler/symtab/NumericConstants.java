package com.borland.compiler.symtab;

/**
 * Bounds of the Java char, short and byte types as typed constants, inherited by every class
 * implementing this interface.
 */
public interface NumericConstants {
    /** Upper bound for a char.
     */
    public final static char MAX_CHAR = 65535;
    
    /** Lower bound for a char.
     */
    public final static char MIN_CHAR = 0;
    
    /** Upper bound for a short.
     */
    public final static short MAX_SHORT = 32767;
    
    /** Lower bound for a short.
     */
    public final static short MIN_SHORT = -32768;
    
    /** Upper bound for a byte.
     */
    public final static byte MAX_BYTE = 127;
    
    /** Lower bound for a byte.
     */
    public final static byte MIN_BYTE = -128;
}
