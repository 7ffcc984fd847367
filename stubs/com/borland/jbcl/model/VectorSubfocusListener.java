// Stand-in for com.borland.jbcl.model.VectorSubfocusListener of the maker's com.borland.jbcl
// library, which cannot be had: told before (and may veto) and after a view's selected item moves.
package com.borland.jbcl.model;

import com.borland.jb.util.VetoException;

public interface VectorSubfocusListener extends java.util.EventListener {
  void subfocusChanging(VectorSubfocusEvent e) throws VetoException;
  void subfocusChanged(VectorSubfocusEvent e);
}
