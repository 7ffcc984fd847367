/*
 * Declares the eighteen operations shared by the client reference type and the servant base.
 * Thirteen take a name and may throw UnknownName, five take no argument, and all may throw
 * AgentException. Calls reach an implementation through PartitionAgentPOA's static _invoke, which
 * reads each name as a wide string and sends short results with write_ushort.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server;

public interface PartitionAgentOperations {
	/**
	 * Returns an array of StringProperty values for the given name; the dispatcher writes the
	 * array with StringPropertiesHelper.
	 */
	com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[]
		getPartitionServiceStateProperties(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	/**
	 * Same array result as above but takes no name, so only AgentException is declared.
	 */
	com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[]
		getPartitionStateProperties()
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	/**
	 * Load and unload calls return nothing: success comes back as an empty normal reply, and
	 * failure as one of the two declared exceptions.
	 */
	void unloadRar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void loadRar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void unloadEjbJar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void loadEjbJar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	/**
	 * The running queries answer with a boolean, which the dispatcher sends with write_boolean.
	 */
	boolean isEjbJarRunning(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void unloadWar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void loadWar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	boolean isWarRunning(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void unloadEar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void loadEar(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	boolean isEarRunning(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	/**
	 * The short is sent with write_ushort, so a caller using an unsigned type sees it in the range
	 * 0 to 65535.
	 */
	short getPartitionServiceState(String name)
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	/**
	 * The partition-wide restart and stop calls take no argument and declare only AgentException.
	 */
	void restartPartition()
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void stopKillPartition()
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	void stopNormalPartition()
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

	/**
	 * Comes back the same way as getPartitionServiceState: a short sent as an unsigned value.
	 */
	short getPartitionState()
		throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;

} // interface PartitionAgentOperations
