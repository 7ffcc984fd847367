/*
 * CORBA user exception carrying one reason string; every constructor passes UnknownNameHelper's
 * repository id as the exception message, in one case followed by a space and extra text.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

import org.omg.CORBA.UserException;

/**
 *	Generated from IDL exception "UnknownName"
**/
public final class UnknownName
	extends UserException
{
	public String reason;

	public UnknownName()
	{
		super(UnknownNameHelper.id());
	}

	public UnknownName(String reason) {
		super(UnknownNameHelper.id());
		this.reason = reason;
	}


	public UnknownName(String message, String reason) {

		super(UnknownNameHelper.id()+ ' ' + message);
		this.reason = reason;
	}

	public String toString() {
		StringBuffer str = new StringBuffer("exception com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName {");
		str.append("\n");
		str.append("java.lang.String reason=");
		// A null reason prints as the bare word null and a non-null one in double quotes, e.g.
		// reason="x".
		str.append((reason != null ?  "\"" + reason + "\"" : null));
		str.append("\n");
		str.append("}");
		return str.toString();
	}

	public boolean equals(Object obj) {
		if(this==obj) return true;
		if(obj==null) return false;

		int success = 1;

		if(obj instanceof UnknownName) {

			UnknownName ex = (UnknownName)obj;

			// Reasons match when both are null or equal as strings; a mismatch raises the counter
			// to 2, so the result is false.
			success =
				( (reason==ex.reason) ||
				  (reason!=null && ex.reason!=null && reason.equals(ex.reason)) )
				? (success) : (success+1);

		} else {
			return false;
		}

		return (success==1);
	}
} // UnknownName
