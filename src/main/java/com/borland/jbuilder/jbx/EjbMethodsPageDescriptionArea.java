package com.borland.jbuilder.jbx;

import javax.swing.JTextArea;

/**
 * The text is set from outside. The area itself never changes it.
 */
class EjbMethodsPageDescriptionArea extends JTextArea {

  EjbMethodsPageDescriptionArea(EjbMethodsPage methodsPage)
  {
    // A read-only area two rows high that wraps at word boundaries.
    setEditable(false);
    setRows(2);
    setLineWrap(true);
    setWrapStyleWord(true);
  }
}
