/*
 * Checked exception for node operations, with or without a message.
 */
package com.borland.primetime.node;

public class NodeException extends Exception
{
  public NodeException(String message)
  {
    super(message);
  }

  public NodeException()
  {
    super();
  }
}
