package com.borland.jbuilder.jbx;

import com.borland.primetime.ui.CheckTreeNode;

import java.util.Comparator;

class EjbMethodsPageTextComparator implements Comparator
{
  public int compare( Object obj, Object obj1 )
  {
    // Sorts nodes by display text, ignoring case. Arguments that are not OptionTreeNode throw
    // ClassCastException.
    CheckTreeNode checktreenode = (EjbMethodsPage.OptionTreeNode)obj;
    CheckTreeNode checktreenode1 = (EjbMethodsPage.OptionTreeNode)obj1;
    return checktreenode.getText().compareToIgnoreCase(checktreenode1.getText());
  }

  EjbMethodsPageTextComparator()
  {
  }
}
