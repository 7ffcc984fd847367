/*
 * Stand-in for the stub base class of the VisiBroker ORB (com.inprise.vbroker), a commercial
 * program which can't be had. It adds nothing to the standard stub base class.
 */
package com.inprise.vbroker.CORBA.portable;

public abstract class ObjectImpl extends org.omg.CORBA.portable.ObjectImpl
  implements com.inprise.vbroker.CORBA.Object
{
}
