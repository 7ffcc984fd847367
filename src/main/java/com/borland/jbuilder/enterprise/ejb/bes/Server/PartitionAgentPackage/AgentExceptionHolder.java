/*
 * Wraps one AgentException in a mutable Streamable so the Any and stream machinery can read, write
 * and describe it; each call delegates to AgentExceptionHelper.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class AgentExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException value = null;

  public AgentExceptionHolder ()
  {
  }

  public AgentExceptionHolder (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with a new exception decoded from the stream; the prior value is dropped.
   */
  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.read (istream);
  }

  /**
   * value must be non-null, since the helper reads its reason field.
   */
  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.type ();
  }

}
