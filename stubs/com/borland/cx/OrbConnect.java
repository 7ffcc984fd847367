/*
 * Stand-in for OrbConnect of the maker's connection library (com.borland.cx), which can't be had:
 * makes an ORB that finds objects through the VisiBroker Smart Agent on a port. The VisiBroker ORB
 * is a commercial program and can't be had either: the ORB is asked for by the standard
 * org.omg.CORBA.ORBClass property, so initOrb fails with org.omg.CORBA.INITIALIZE when no
 * VisiBroker ORB is on the class path, which a caller reports as a failed connection.
 */
package com.borland.cx;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class OrbConnect
{
  private int port = 14000;

  public void setPort(int port)
  {
    this.port = port;
  }

  public int getPort()
  {
    return port;
  }

  public ORB initOrb()
  {
    Properties props = new Properties();
    props.setProperty("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
    props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.inprise.vbroker.orb.ORB");
    props.setProperty("vbroker.agent.port", String.valueOf(port));
    return ORB.init(new String[0], props);
  }
}
