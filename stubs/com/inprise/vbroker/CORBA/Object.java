/*
 * Stand-in for the object reference type of the VisiBroker ORB (com.inprise.vbroker), a commercial
 * program which can't be had. It adds nothing to the standard CORBA object.
 */
package com.inprise.vbroker.CORBA;

public interface Object extends org.omg.CORBA.Object
{
}
