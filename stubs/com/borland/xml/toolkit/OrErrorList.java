/*
 * Stand-in for OrErrorList of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * errors of which any one alternative put right makes the object valid.
 */
package com.borland.xml.toolkit;

import java.util.Iterator;

public class OrErrorList extends ErrorList
{
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = errors.iterator(); i.hasNext(); )
      sb.append(i.next()).append(i.hasNext() ? " or " : "");
    return sb.toString();
  }
}
