/*
 * Marshals ArchiveState, an alias of IDL unsigned short held in a Java short, to and from Any
 * values and streams, and builds its alias TypeCode once on first use.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class ArchiveStateHelper
{
  private static String  _id = "IDL:borland.com/Enterprise/Server/PartitionAgent/ArchiveState:1.0";

  public static void insert (org.omg.CORBA.Any any, short that)
  {
    any.type (type ());
    any.insert_ushort (that);
  }

  public static short extract (org.omg.CORBA.Any any)
  {
    return any.extract_ushort ();
  }

  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (_type == null)
        {
          // Names the primitive unsigned short TypeCode with this helper's repository id and the
          // name ArchiveState.
          _type = orb().create_alias_tc(com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStateHelper.id(), "ArchiveState", orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort));
        }
      }
    }
    return _type;
  }

  public static String id ()
  {
    return _id;
  }

  public static short read (org.omg.CORBA.portable.InputStream istream)
  {
    short value = (short)0;
    // Java short is signed, so an unsigned wire value above 32767 arrives negative: 65535 reads as
    // -1.
    value = istream.read_ushort ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, short value)
  {
    ostream.write_ushort (value);
  }

  private static org.omg.CORBA.ORB orb ()
  {
    return org.omg.CORBA.ORB.init();
  }
}
