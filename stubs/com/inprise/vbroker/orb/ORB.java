/*
 * Stand-in for the ORB class of the VisiBroker ORB (com.inprise.vbroker.orb.ORB, which the IDE
 * names in orb.properties as org.omg.CORBA.ORBClass and ORBSingletonClass, and looks for on the
 * class path), a commercial program which can't be had: Maven Central's glassfish ORB
 * (org.glassfish.corba:glassfish-corba-orb), unchanged. standin/make-home.sh puts it into the
 * home's lib/vbjorb.jar, with the glassfish ORB's jars beside it.
 */
package com.inprise.vbroker.orb;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl
{
}
