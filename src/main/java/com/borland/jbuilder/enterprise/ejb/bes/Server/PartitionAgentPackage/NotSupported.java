/*
 * Represents a CORBA user exception with one wide-string reason; its repository id comes from
 * NotSupportedHelper, which marshals the reason after the id. equals and toString consider reason
 * alone.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage;

public final class NotSupported extends org.omg.CORBA.UserException
{
  public String reason = null;

  public NotSupported ()
  {
    super(NotSupportedHelper.id());
  } // ctor

  public NotSupported (String _reason)
  {
    super(NotSupportedHelper.id());
    reason = _reason;
  } // ctor


  public NotSupported (String message, String _reason)
  {
    super(NotSupportedHelper.id() + " " + message);
    reason = _reason;
  } // ctor

  public boolean equals(Object obj)
{
    if (this == obj)
        return true;
    if (obj == null)
        return false;
    if (obj instanceof NotSupported) {
        NotSupported tmp = (NotSupported)obj;
        boolean result = true;
        // Null-safe: two null reasons match, but a null and "x" do not.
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

  // A null reason prints as the text null without quotes; "busy" prints with quotes.
  buf.append(reason != null ? '"' + reason + '"' : null);
  buf.append("\n");

  buf.append("}");

  return buf.toString();
}
}
