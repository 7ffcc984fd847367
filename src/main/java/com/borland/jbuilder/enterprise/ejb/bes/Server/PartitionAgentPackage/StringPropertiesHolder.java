/*
 * Wraps a StringProperty array in a Streamable so Any values can carry StringProperties; all three
 * Streamable methods delegate to StringPropertiesHelper.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class StringPropertiesHolder implements org.omg.CORBA.portable.Streamable
{
  public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty value[] = null;

  public StringPropertiesHolder ()
  {
  }

  public StringPropertiesHolder (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with a new array; elements are fresh StringProperty objects, so the previous
   * array is not reused.
   */
  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper.read (istream);
  }

  /**
   * value must be non-null, since its length is written first.
   */
  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper.type ();
  }

}
