/*
 * Mutable Streamable box for an UnknownName, used by UnknownNameHelper to put the exception into
 * an Any and take it out; streaming and the TypeCode delegate to UnknownNameHelper.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL Exception "UnknownName"
**/

public final class UnknownNameHolder
	implements Streamable
{
	public UnknownName value;

	public UnknownNameHolder() {
	}

	public UnknownNameHolder(UnknownName s) {
		
		value = s;
	}

	public void _read(InputStream is) {
		value = UnknownNameHelper.read(is);
	}

	public void _write(OutputStream os) {
		UnknownNameHelper.write(os,value);
	}

	public TypeCode _type() {
		return UnknownNameHelper.type();
	}

}
