/*
 * Stand-in for the Any of the VisiBroker ORB (com.inprise.vbroker), a commercial program which
 * can't be had: the standard Any that can also hand its value to a holder.
 */
package com.inprise.vbroker.CORBA;

import org.omg.CORBA.portable.Streamable;

public abstract class Any extends org.omg.CORBA.Any
{
  /** Reads the value of this Any into the holder. */
  public void extract_Streamable(Streamable holder)
  {
    holder._read(create_input_stream());
  }
}
