package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

/**
 * Wraps a single StringProperty for streaming and for use in an Any.
 */
public final class StringPropertyHolder implements org.omg.CORBA.portable.Streamable
{
  public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty value = null;

  public StringPropertyHolder ()
  {
  }

  public StringPropertyHolder (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Replaces value with a new struct read from the stream.
    value = com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    // value must not be null, because the helper reads both of its fields.
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHelper.type ();
  }

}
