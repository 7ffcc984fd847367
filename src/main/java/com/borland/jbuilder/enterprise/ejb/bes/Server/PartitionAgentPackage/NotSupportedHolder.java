/*
 * Holds one NotSupported in a Streamable so it can ride in an Any; stream reads, writes and the
 * TypeCode query all pass to NotSupportedHelper.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class NotSupportedHolder implements org.omg.CORBA.portable.Streamable
{
  public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported value = null;

  public NotSupportedHolder ()
  {
  }

  public NotSupportedHolder (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported initialValue)
  {
    value = initialValue;
  }

  /**
   * Overwrites value with a new exception read from the stream, which must start with
   * NotSupported's repository id.
   */
  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupportedHelper.read (istream);
  }

  /**
   * A null value fails when the helper reads its reason.
   */
  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupportedHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupportedHelper.type ();
  }

}
