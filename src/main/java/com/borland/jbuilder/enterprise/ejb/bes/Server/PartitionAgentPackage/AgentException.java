/*
 * Carries a single wide-string reason as a CORBA user exception whose repository id comes from
 * AgentExceptionHelper, so the helper's read and write can marshal it. Equality and the string
 * form depend only on reason.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class AgentException extends org.omg.CORBA.UserException
{
  public String reason = null;

  public AgentException ()
  {
    super(AgentExceptionHelper.id());
  } // ctor

  public AgentException (String _reason)
  {
    super(AgentExceptionHelper.id());
    reason = _reason;
  } // ctor


  /**
   * Builds the detail message as the repository id, a space, then message; for message "timeout"
   * it becomes the id followed by " timeout".
   */
  public AgentException (String message, String _reason)
  {
    super(AgentExceptionHelper.id() + " " + message);
    reason = _reason;
  } // ctor

  public boolean equals(Object obj)
{
    if (this == obj)
        return true;
    if (obj == null)
        return false;
    if (obj instanceof AgentException) {
        AgentException tmp = (AgentException)obj;
        boolean result = true;
        result = result && (reason == tmp.reason || reason != null && tmp.reason != null && reason.equals (tmp.reason));
        return result;
    } else
        return false;
}

public String toString()
{
  StringBuffer buf = new StringBuffer ("exception " + this.getClass().getName() + " {");

  buf.append("\n");

  buf.append("java.lang.String reason=");

  buf.append(reason != null ? '"' + reason + '"' : null);
  buf.append("\n");

  buf.append("}");

  return buf.toString();
}
}
