/*
 * Marshals a StringProperty struct as two consecutive wide strings, name then value, to streams
 * and Any values, and builds its struct TypeCode lazily. read and write must keep that field
 * order, and type guards against re-entry while the TypeCode is under construction by handing back
 * a recursive TypeCode placeholder.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class StringPropertyHelper
{
  private static String  _id = "IDL:borland.com/Enterprise/Server/PartitionAgent/StringProperty:1.0";

  public static void insert (org.omg.CORBA.Any any, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty that)
  {
    any.insert_Streamable (new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHolder (that));
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty extract (org.omg.CORBA.Any any)
  {
    if ( any instanceof com.inprise.vbroker.CORBA.Any ) {
      com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHolder result = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertyHolder ();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( result );
      return result.value;
    } else
    return read (any.create_input_stream ());
  }

  // set while the type code is being built, so a nested request gets a recursive type code
  private static boolean _building = false;
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      // The monitor is reentrant, so a nested type() from the same thread reaches the _building
      // check instead of deadlocking.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (_type == null)
        {
          if (_building) {
            // This path returns without storing anything, so _type stays null until the outer
            // build finishes.
            return orb().create_recursive_tc(StringPropertyHelper.id());
          } else {
            _building = true;
            _type = orb().create_struct_tc(StringPropertyHelper.id(), "StringProperty",
                new org.omg.CORBA.StructMember[]  {
                  new org.omg.CORBA.StructMember ("name", orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_wstring), null),
                  new org.omg.CORBA.StructMember ("value", orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_wstring), null)
                  });
            // Reset so the flag is true only during the struct build above.
            _building = false;
          }
        }
      }
    }
    return _type;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty read (org.omg.CORBA.portable.InputStream istream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty value = new com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty ();
    // Field order matches write: name first, then value; swapping either side would exchange the
    // two strings.
    value.name = istream.read_wstring ();
    value.value = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty value)
  {
    // value must be non-null; a null name or value is handed to write_wstring as is.
    ostream.write_wstring (value.name);
    ostream.write_wstring (value.value);
  }

  private static org.omg.CORBA.ORB orb ()
  {
    return org.omg.CORBA.ORB.init();
  }
}
