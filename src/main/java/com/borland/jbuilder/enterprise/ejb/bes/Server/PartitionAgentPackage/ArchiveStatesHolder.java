/*
 * Wraps a short array in a Streamable so Any values can carry ArchiveStates; reads, writes and
 * TypeCode lookups all delegate to ArchiveStatesHelper.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class ArchiveStatesHolder implements org.omg.CORBA.portable.Streamable
{
  public short value[] = null;

  public ArchiveStatesHolder ()
  {
  }

  public ArchiveStatesHolder (short[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with a freshly allocated array sized by the count on the stream.
   */
  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHelper.type ();
  }

}
