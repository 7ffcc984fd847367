/*
 * Mutable Streamable box around a String array, used by StringsHelper to insert into and extract
 * from an Any; streaming and the TypeCode delegate to StringsHelper.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL alias "Strings"
**/

public final class StringsHolder
	implements Streamable
{
	public String[] value;

	public StringsHolder() {
	}

	public StringsHolder(String[] s) {
		value = s;
	}

	public void _read(InputStream is) {
		value = StringsHelper.read(is);
	}

	public void _write(OutputStream os) {
		StringsHelper.write(os,value);
	}

	public TypeCode _type() {
		return StringsHelper.type();
	}

}
