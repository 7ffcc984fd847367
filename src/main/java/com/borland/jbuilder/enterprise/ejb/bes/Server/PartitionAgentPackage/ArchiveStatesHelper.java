/*
 * Marshals ArchiveStates, a sequence of ArchiveState unsigned shorts held as a Java short array.
 * On the wire it is a long count followed by that many unsigned shorts; read and write keep that
 * layout, and type builds the alias-of-sequence TypeCode from ArchiveStateHelper's TypeCode.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class ArchiveStatesHelper
{
  private static String  _id = "IDL:borland.com/Enterprise/Server/PartitionAgent/ArchiveStates:1.0";

  public static void insert (org.omg.CORBA.Any any, short[] that)
  {
    any.type (type ());
    any.insert_Streamable (new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHolder (that));
  }

  public static short[] extract (org.omg.CORBA.Any any)
  {
    if ( any instanceof com.inprise.vbroker.CORBA.Any ) {
      com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHolder result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHolder ();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( result );
      return result.value;
    } else
    return read (any.create_input_stream ());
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
          // Bound 0 makes the sequence unbounded; ArchiveStateHelper.type takes the same shared
          // lock, which this thread already holds, so the nested call does not block.
          org.omg.CORBA.TypeCode sequenceType = orb().create_sequence_tc( 0, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStateHelper.type());
          _type = orb().create_alias_tc(com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.ArchiveStatesHelper.id(), "ArchiveStates", sequenceType);
        }
      }
    }
    return _type;
  }

  public static String id ()
  {
    return _id;
  }

  public static short[] read (org.omg.CORBA.portable.InputStream istream)
  {
    short value[] = null;
    // Example: a count of 3 allocates three slots and fills them in one array read; a count of 0
    // returns an empty array.
    int length = istream.read_long ();
    value = new short[length];
    istream.read_ushort_array (value, 0, value.length);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, short[] value)
  {
    // value must be non-null; its length goes out first so read can size the array.
    ostream.write_long (value.length);
    ostream.write_ushort_array (value, 0, value.length);
  }

  private static org.omg.CORBA.ORB orb ()
  {
    return org.omg.CORBA.ORB.init();
  }
}
