/*
 * Stand-in for the ORB of the VisiBroker ORB (com.inprise.vbroker), a commercial program which
 * can't be had: the standard ORB plus the bind calls that find an object through the Smart Agent.
 */
package com.inprise.vbroker.CORBA;

public abstract class ORB extends org.omg.CORBA.ORB
{
  /** Binds to the object of that repository id and object name, on that host when not null. */
  public abstract org.omg.CORBA.Object bind(String repositoryId, String objectName, String host, BindOptions options);

  /** Binds to the POA of that name through its object id. */
  public abstract org.omg.CORBA.Object bind(String poaName, byte[] objectId, String host, BindOptions options);
}
