/*
 * Remote partition agent reference type: its operations plus CORBA object behaviour.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server;

import org.omg.CORBA.portable.IDLEntity;

public interface PartitionAgent
	extends PartitionAgentOperations, IDLEntity, com.inprise.vbroker.CORBA.Object
{
} // interface PartitionAgent
