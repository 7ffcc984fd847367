/*
 * Holds one name/value pair of strings as an IDL struct; StringPropertyHelper marshals name then
 * value as wide strings. equals compares both fields null-safely and toString lists them.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class StringProperty implements org.omg.CORBA.portable.IDLEntity
{
  public String name = null;
  public String value = null;

  public StringProperty ()
  {
  } // ctor

  public StringProperty (String _name, String _value)
  {
    name = _name;
    value = _value;
  } // ctor

  public boolean equals(Object obj)
{
    if (this == obj)
        return true;
    if (obj == null)
        return false;
    if (obj instanceof StringProperty) {
        StringProperty tmp = (StringProperty)obj;
        boolean result = true;
        // Each field matches when both are null or both are equal strings, so ("a", null) equals
        // ("a", null) but not ("a", "b").
        result = result && (name == tmp.name || name != null && tmp.name != null && name.equals (tmp.name));
        result = result && (value == tmp.value || value != null && tmp.value != null && value.equals (tmp.value));
        return result;
    } else
        return false;
}

public String toString()
{
  StringBuffer buf = new StringBuffer ("struct " + this.getClass().getName() + " {");

  buf.append("\n");

  buf.append("java.lang.String name=");

  // A null field prints as unquoted null.
  buf.append(name != null ? '"' + name + '"' : null);
  buf.append(",\n");

  buf.append("java.lang.String value=");

  buf.append(value != null ? '"' + value + '"' : null);
  buf.append("\n");

  buf.append("}");

  return buf.toString();
}
}
