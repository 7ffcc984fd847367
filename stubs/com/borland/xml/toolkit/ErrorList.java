/*
 * Stand-in for ErrorList of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * the errors found by validating data-binding objects.
 */
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ErrorList
{
  protected final List errors = new ArrayList();

  /** Adds the errors of another list; a null list adds nothing. */
  public void add(ErrorList list)
  {
    if (list != null && list.size() > 0)
      errors.add(list);
  }

  public void add(ElementError error)
  {
    if (error != null)
      errors.add(error);
  }

  public int size()
  {
    return errors.size();
  }

  public Iterator iterator()
  {
    return errors.iterator();
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = errors.iterator(); i.hasNext(); )
      sb.append(i.next()).append(i.hasNext() ? "\n" : "");
    return sb.toString();
  }
}
