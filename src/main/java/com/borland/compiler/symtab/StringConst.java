/*
 * Holds a string constant's text; equality and hashing both go by that text, and every numeric
 * conversion throws CompilerError instead of returning a value.
 */
package com.borland.compiler.symtab;

/**
 * This class represents the type and value of a string constant.
 */
public class StringConst extends ConstTyp {

  public String value;

  public boolean equals(Object arg) {
    return (arg instanceof StringConst) && value.equals(((StringConst)arg).value);
  }

  public int hashCode() {
    return value.hashCode();
  }

  public String stringRepr() {
    return value;
  }

  public double doubleValue() {
    throw new CompilerError();
  }

  public float floatValue() {
    throw new CompilerError();
  }

  public long longValue() {
    throw new CompilerError();
  }

  public int intValue() {
    throw new CompilerError();
  }

  /**
   * Assignable where subtype accepts the target type, or when the target is itself any string
   * constant.
   */
  public boolean assignable(Typ type) {
    return subtype(type) ||
	type instanceof StringConst;
  }

  public static StringConst make(int tag, String value) {
    return new StringConst(tag, value);
  }

  public StringConst(int tag, String value) {
    super(tag);
    this.value = value;
  }

}
