package com.borland.jbuilder.enterprise.ejb.bes.Server;

import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName;

/**
 * Tie servant: forwards every operation to a separate PartitionAgentOperations so the
 * implementation need not extend the skeleton.
 */
public class PartitionAgentPOATie
	extends PartitionAgentPOA
{
	/**
	 * Must be set before requests arrive; every forwarding method dereferences it without a check.
	 */
	private PartitionAgentOperations _delegate;

	private org.omg.PortableServer.POA _poa;

	public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[]
		getPartitionServiceStateProperties(String name)
		throws UnknownName, AgentException {
		return _delegate.getPartitionServiceStateProperties(name);
	} // end method getPartitionServiceStateProperties

	public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[]
		getPartitionStateProperties()
		throws AgentException {
		return _delegate.getPartitionStateProperties();
	} // end method getPartitionStateProperties

	public void unloadRar(String name)
		throws UnknownName, AgentException {
		_delegate.unloadRar(name);
	} // end method unloadRar

	public void loadRar(String name)
		throws UnknownName, AgentException {
		_delegate.loadRar(name);
	} // end method loadRar

	public void unloadEjbJar(String name)
		throws UnknownName, AgentException {
		_delegate.unloadEjbJar(name);
	} // end method unloadEjbJar

	public void loadEjbJar(String name)
		throws UnknownName, AgentException {
		_delegate.loadEjbJar(name);
	} // end method loadEjbJar

	public boolean isEjbJarRunning(String name)
		throws UnknownName, AgentException {
		return _delegate.isEjbJarRunning(name);
	} // end method isEjbJarRunning

	public void unloadWar(String name)
		throws UnknownName, AgentException {
		_delegate.unloadWar(name);
	} // end method unloadWar

	public void loadWar(String name)
		throws UnknownName, AgentException {
		_delegate.loadWar(name);
	} // end method loadWar

	public boolean isWarRunning(String name)
		throws UnknownName, AgentException {
		return _delegate.isWarRunning(name);
	} // end method isWarRunning

	public void unloadEar(String name)
		throws UnknownName, AgentException {
		_delegate.unloadEar(name);
	} // end method unloadEar

	public void loadEar(String name)
		throws UnknownName, AgentException {
		_delegate.loadEar(name);
	} // end method loadEar

	public boolean isEarRunning(String name)
		throws UnknownName, AgentException {
		return _delegate.isEarRunning(name);
	} // end method isEarRunning

	public short getPartitionServiceState(String name)
		throws UnknownName, AgentException {
		return _delegate.getPartitionServiceState(name);
	} // end method getPartitionServiceState

	public void restartPartition()
		throws AgentException {
		_delegate.restartPartition();
	} // end method restartPartition

	public void stopKillPartition()
		throws AgentException {
		_delegate.stopKillPartition();
	} // end method stopKillPartition

	public void stopNormalPartition()
		throws AgentException {
		_delegate.stopNormalPartition();
	} // end method stopNormalPartition

	public short getPartitionState()
		throws AgentException {
		return _delegate.getPartitionState();
	} // end method getPartitionState

	public PartitionAgentPOATie(PartitionAgentOperations delegate, org.omg.PortableServer.POA poa) {
		this._delegate = delegate;
		this._poa = poa;
	} // end constructor

	/**
	 * Without a POA, _default_POA falls back to the Servant default.
	 */
	public PartitionAgentPOATie(PartitionAgentOperations delegate) {
		this._delegate = delegate;
	} // end constructor

	public org.omg.PortableServer.POA _default_POA() {
		if (_poa != null)
		{
			return _poa;
		}
		else
		{
			return super._default_POA();
		} // end if/else
	} // end method _default_POA

	/**
	 * Swaps the implementation; later requests go to the new delegate.
	 */
	public void _delegate(PartitionAgentOperations delegate) {
		this._delegate = delegate;
	} // end method _delegate

	public PartitionAgentOperations _delegate() {
		return _delegate;
	} // end method _delegate

} // class PartitionAgentPOATie
