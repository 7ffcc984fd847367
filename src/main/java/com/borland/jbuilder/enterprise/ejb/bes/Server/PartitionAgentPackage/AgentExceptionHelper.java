/*
 * Marshals AgentException over CORBA streams and Any values: write puts the repository id then the
 * reason, read expects the same order and rejects a different id, and type builds the exception
 * TypeCode once. The holder class wraps a value so insert and extract can go through the
 * Streamable path.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class AgentExceptionHelper
{
  private static String  _id = "IDL:borland.com/Enterprise/Server/PartitionAgent/AgentException:1.0";

  public static void insert (org.omg.CORBA.Any any, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException that)
  {
    any.insert_Streamable (new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHolder (that));
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException extract (org.omg.CORBA.Any any)
  {
    // An Any of the ORB-specific subclass is unpacked through a holder; any other Any is decoded
    // by reading its input stream with read, which needs the id-then-reason layout.
    if ( any instanceof com.inprise.vbroker.CORBA.Any ) {
      com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHolder result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHolder ();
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
      // The lock is the shared TypeCode class object, so type builds in all these helpers run one
      // at a time; the second null check stops a thread that waited from building a second
      // TypeCode.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (_type == null)
        {
          _type = orb().create_exception_tc(AgentExceptionHelper.id(), "AgentException",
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

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException read (org.omg.CORBA.portable.InputStream istream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ();
    // A stream whose leading id differs fails with MARSHAL before the reason is read.
    if (!istream.read_string ().equals (id ()))
      throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
    result.reason = istream.read_wstring ();
    return result;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException value)
  {
    ostream.write_string (id ());
    ostream.write_wstring (value.reason);
  }

  private static org.omg.CORBA.ORB orb ()
  {
    return org.omg.CORBA.ORB.init();
  }
}
