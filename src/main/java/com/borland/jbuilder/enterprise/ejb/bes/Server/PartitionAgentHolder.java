/*
 * Carries a partition agent reference for out and inout parameters. _read and _write pass value
 * through PartitionAgentHelper, and _type reports the helper's cached TypeCode.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server;

public final class PartitionAgentHolder
	implements org.omg.CORBA.portable.Streamable
{
	public PartitionAgent value;

	public org.omg.CORBA.TypeCode _type() {
		return PartitionAgentHelper.type();
	}

	public void _write(org.omg.CORBA.portable.OutputStream out) {
		PartitionAgentHelper.write(out, value);
	}

	public void _read(org.omg.CORBA.portable.InputStream in) {
		value = PartitionAgentHelper.read(in);
	}

	public PartitionAgentHolder(PartitionAgent initial) {
		value = initial;
	}

	public PartitionAgentHolder() {
	}

} // class PartitionAgentHolder
