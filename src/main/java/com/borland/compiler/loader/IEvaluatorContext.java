/*
 * Handle to a value during expression evaluation. Through it, primitives are read and written,
 * values are wrapped into new handles, and objects are worked on: creating objects and arrays,
 * calling methods, reading fields, statics and locals, casting, type tests and indexing. Classes
 * and members are named by strings, a signature string selects among overloads, and arguments pass
 * as arrays of handles. IExpression.eval takes such a handle and returns one.
 */
package com.borland.compiler.loader;

public interface IEvaluatorContext {

    public boolean  equalTo(IEvaluatorContext   other);

    public void setObjectValue(IEvaluatorContext    value);
    public void setFloatValue(float value);
    public void setDoubleValue(double value);
    public void setByteValue(byte value);
    public void setShortValue(short value);
    public void setIntValue(int value);
    public void setLongValue(long value);
    public void setBooleanValue(boolean value);
    public void setCharValue(char value);
    public float getFloatValue();
    public double getDoubleValue();
    public byte getByteValue();
    public short getShortValue();
    public int getIntValue();
    public long getLongValue();
    public boolean getBooleanValue();
    public char getCharValue();


    /**
     * One box overload per primitive type plus Object, each giving a handle for the value.
     */
    public IEvaluatorContext    box(Object value);
    public IEvaluatorContext    box(char value);
    public IEvaluatorContext    box(boolean value);
    public IEvaluatorContext    box(double value);
    public IEvaluatorContext    box(float value);
    public IEvaluatorContext    box(byte value);
    public IEvaluatorContext    box(long value);
    public IEvaluatorContext    box(short value);
    public IEvaluatorContext    box(int value);

    public IEvaluatorContext    newAggregate(String typeName, IEvaluatorContext[] parms);
    /**
     * newArray takes an int array of sizes, while newAggregate takes the element handles
     * themselves.
     */
    public IEvaluatorContext    newArray(String typeName, int[] sizes);
    public IEvaluatorContext    newInstance(String classname, String signature,
            IEvaluatorContext[] parms);
    /**
     * invoke takes no class name, whereas invokeNonVirtual and invokeStatic also name the class to
     * call into.
     */
    public IEvaluatorContext    invoke(String name, String signature,  
            IEvaluatorContext[] parms);
    public IEvaluatorContext    invokeNonVirtual(String classname, String name, 
            String signature,  IEvaluatorContext[] parms);
    public IEvaluatorContext    invokeStatic(String classname, String name, 
            String signature,  IEvaluatorContext[] parms);

    public boolean              instanceOf(String    classname);
    public IEvaluatorContext    castTo(String classname);
    public IEvaluatorContext    getEnclosingThis(String  classname);
    public int                  getArrayLength(); 
    public IEvaluatorContext    getIndexed(int index);    
    public IEvaluatorContext    getStatic(String classname, String fieldName);
    public IEvaluatorContext    getField(String classname, String fieldName);
    public IEvaluatorContext    getLocal(String name);
}
