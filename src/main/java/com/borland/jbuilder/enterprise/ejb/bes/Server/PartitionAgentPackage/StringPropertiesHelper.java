/*
 * Marshals StringProperties, a sequence of name/value StringProperty structs held as a Java array.
 * The wire form is a long count followed by each element written by StringPropertyHelper, so read
 * and write must walk the elements in the same order; type wraps StringPropertyHelper's struct
 * TypeCode in an unbounded sequence and names it with an alias. The holder lets insert and extract
 * use the Streamable path.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class StringPropertiesHelper
{
  private static String  _id = "IDL:borland.com/Enterprise/Server/PartitionAgent/StringProperties:1.0";

  public static void insert (org.omg.CORBA.Any any, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] that)
  {
    any.type (type ());
    any.insert_Streamable (new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHolder (that));
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] extract (org.omg.CORBA.Any any)
  {
    if ( any instanceof com.inprise.vbroker.CORBA.Any ) {
      com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHolder result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHolder ();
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
          // The nested StringPropertyHelper.type call takes the same monitor this thread holds, so
          // it proceeds without blocking.
          org.omg.CORBA.TypeCode sequenceType = orb().create_sequence_tc( 0, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHelper.type());
          _type = orb().create_alias_tc(com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper.id(), "StringProperties", sequenceType);
        }
      }
    }
    return _type;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] read (org.omg.CORBA.portable.InputStream istream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty value[] = null;
    // Example: a count of 2 yields two structs, read as name1, value1, name2, value2; a count of 0
    // yields an empty array.
    int length = istream.read_long ();
    value = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[length];
    for (int i = 0;i < value.length; ++i)
      value[i] = com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] value)
  {
    // Both the array and each element must be non-null, since the length and each struct's fields
    // are dereferenced.
    ostream.write_long (value.length);
    for (int i = 0;i < value.length; ++i)
      com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHelper.write (ostream, value[i]);
  }

  private static org.omg.CORBA.ORB orb ()
  {
    return org.omg.CORBA.ORB.init();
  }
}
