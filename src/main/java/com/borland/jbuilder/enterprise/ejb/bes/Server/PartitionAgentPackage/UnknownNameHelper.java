/*
 * Marshals the UnknownName exception: write and read fix its wire form, type builds the exception
 * TypeCode once, and insert and extract move it through an Any via UnknownNameHolder, which
 * streams through write and read.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL Exception "UnknownName"
**/

public final class UnknownNameHelper {
	private static TypeCode typeCode;
	private static boolean initialized = false;

	public static String id() {
		return "IDL:borland.com/Enterprise/Server/PartitionAgent/UnknownName:1.0";
	}
	public static void insert(Any any, UnknownName s) {
		UnknownNameHolder h = new UnknownNameHolder(s);
		any.insert_Streamable(h);
	}
	public static UnknownName extract(Any any) {
		// The ORB-specific Any fills the holder directly; any other Any is decoded by read from
		// its stream.
		if(any instanceof com.inprise.vbroker.CORBA.Any)
		{
			UnknownNameHolder h = new UnknownNameHolder();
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
			// Built once under a lock on the TypeCode class object; the inner null check keeps a
			// second thread from building it again.
			synchronized(classRef == null
													? classRef = classForName
													("org.omg.CORBA.TypeCode")
													: classRef ) 
			{
				if(typeCode == null)
				{
					StructMember[] members = new StructMember[1];
					// The single member mirrors the reason field, typed as a wide string to match
					// write and read.
					members[0] = new StructMember("reason", orb().get_primitive_tc(TCKind.tk_wstring),null );
					typeCode = orb().create_exception_tc(UnknownNameHelper.id(), "UnknownName", members);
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
	public static void write(OutputStream os, UnknownName s) {
		// The repository id goes first, matching what read checks before the reason.
		os.write_string(id());
		os.write_wstring(s.reason);
	}
	public static UnknownName read(InputStream is) {
		UnknownName s = new UnknownName();
		// A different id means the stream holds another exception, so it is rejected with MARSHAL
		// instead of being read as this one.
		if (!is.read_string().equals(UnknownNameHelper.id())){
			throw new MARSHAL(
							"Mismatched repository id"
						);
		}
		s.reason = is.read_wstring();
		return s;
	}
	private static ORB orb() {
		return ORB.init();
	}
}
