/*
 * Converts NotSupported to and from CORBA streams and Any values. The wire layout is the
 * repository id string followed by the reason as a wide string, which read checks and write emits
 * in that order; type lazily builds an exception TypeCode with one wstring member, and
 * NotSupportedHolder bridges to the Any Streamable path.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class NotSupportedHelper
{
  private static String  _id = "IDL:borland.com/Enterprise/Server/PartitionAgent/NotSupported:1.0";

  public static void insert (org.omg.CORBA.Any any, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported that)
  {
    any.insert_Streamable (new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupportedHolder (that));
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported extract (org.omg.CORBA.Any any)
  {
    // Two extraction routes: the ORB-specific Any subclass fills a holder directly, and any other
    // Any is decoded from its input stream through read.
    if ( any instanceof com.inprise.vbroker.CORBA.Any ) {
      com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupportedHolder result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupportedHolder ();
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
      // Double-checked build under the TypeCode class monitor shared with the other helpers; only
      // the first thread past the inner null check creates the TypeCode.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (_type == null)
        {
          _type = orb().create_exception_tc(NotSupportedHelper.id(), "NotSupported",
             new org.omg.CORBA.StructMember[]  {
              new org.omg.CORBA.StructMember ("reason", orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_wstring), null)
             });
        }
      }
    }
    return _type;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported read (org.omg.CORBA.portable.InputStream istream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported ();
    // A stream carrying another exception's id raises MARSHAL and leaves the reason unread.
    if (!istream.read_string ().equals (id ()))
      throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
    result.reason = istream.read_wstring ();
    return result;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.NotSupported value)
  {
    ostream.write_string (id ());
    ostream.write_wstring (value.reason);
  }

  private static org.omg.CORBA.ORB orb ()
  {
    return org.omg.CORBA.ORB.init();
  }
}
