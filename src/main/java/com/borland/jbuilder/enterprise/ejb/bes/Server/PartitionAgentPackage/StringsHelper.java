/*
 * Maps the IDL alias Strings, an unbounded sequence of wide strings, to a String array. read and
 * write fix the wire form, StringsHolder streams through them, and insert and extract go through
 * that holder, so every path shares one encoding.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "Strings"
**/

public final class StringsHelper {
	private static TypeCode typeCode;
	private static boolean initialized = false;

	public static String id() {
		return "IDL:borland.com/Enterprise/Server/PartitionAgent/Strings:1.0";
	}

	/**
	 * The TypeCode is set before the holder goes in, so the Any reports the alias rather than a
	 * bare sequence.
	 */
	public static void insert(Any any, String[] s) {
		any.type(type());
		StringsHolder h = new StringsHolder(s);
		any.insert_Streamable(h);
	}

	public static String[] extract(Any any) {
		// The ORB-specific Any fills the holder directly; any other Any is decoded by read from
		// its stream.
		if(any instanceof com.inprise.vbroker.CORBA.Any)
		{
			StringsHolder h = new StringsHolder();
			((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(h);
			return h.value;
		}
		else
		{
			InputStream is = any.create_input_stream();
			return read(is);
		}
	}
    public static TypeCode type() {
    	if(typeCode == null)
    	{
			// Built once under a lock on the TypeCode class object, which is loaded into classRef
			// on first use; the inner null check stops a second thread from building it again.
			// Bound 0 makes the sequence unbounded.
			synchronized( classRef == null
						? classRef = classForName(
						"org.omg.CORBA.TypeCode")
						: classRef )
				{
				if(typeCode == null)
				{	
					TypeCode t1 = orb().create_sequence_tc(0,
					orb().get_primitive_tc(TCKind.tk_wstring));
					typeCode = orb().create_alias_tc(StringsHelper.id(), "Strings",t1);
		
				}
			}
    	}
		return typeCode;
    }

	static Class classRef;
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError( c.getMessage() );
		}
	}

	public static void write(OutputStream os, String[] s) {
		// The wire form is a CORBA long count followed by each element, so an empty array writes
		// only 0.
		os.write_long(s.length);
		for(int i=0; i<s.length; i++) {
			os.write_wstring(s[i]);
		}
	}

	public static String[] read(InputStream is) {
		int len = is.read_long();
		String[] s = new String[len];
		for(int i=0; i<len; i++) {
			s[i] = is.read_wstring();
		}
		return s;
	}

	/**
	 * ORB.init() with no arguments returns the singleton ORB, used here only to build TypeCodes.
	 */
	private static ORB orb() {
		return ORB.init();
	}
}
