package com.borland.jbuilder.jbx;

import com.borland.primetime.ui.CheckTreeNode;

import java.util.Comparator;

/**
 * Orders OptionTreeNode instances by their display text.
 */
class EjbMethodsPageTextComparator implements Comparator
{
  public int compare( Object o1, Object o2 )
  {
    // Sorts nodes by display text, ignoring case. Arguments that are not OptionTreeNode throw
    // ClassCastException.
    CheckTreeNode node1 = (EjbMethodsPage.OptionTreeNode)o1;
    CheckTreeNode node2 = (EjbMethodsPage.OptionTreeNode)o2;
    // Texts that differ only in case compare as 0, so the sort decides their relative order.
    return node1.getText().compareToIgnoreCase(node2.getText());
  }

  /**
   * Stateless, so one instance can serve any number of sorts.
   */
  EjbMethodsPageTextComparator()
  {
  }
}
