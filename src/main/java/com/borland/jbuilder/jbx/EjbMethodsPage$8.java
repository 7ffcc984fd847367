package com.borland.jbuilder.jbx;

import javax.swing.JTextArea;

class EjbMethodsPage$8 extends JTextArea {

  EjbMethodsPage$8(EjbMethodsPage ejbmethodspage)
  {
    // A read-only area two rows high that wraps at word boundaries.
    setEditable(false);
    setRows(2);
    setLineWrap(true);
    setWrapStyleWord(true);
  }
}
