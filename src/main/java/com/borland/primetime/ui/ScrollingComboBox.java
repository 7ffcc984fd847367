/*
 * Gives a combo box a look-and-feel-specific UI whose popup is a scrolling variant. The UI is
 * built for the current look-and-feel on each `updateUI` call. Each built UI, except Motif's,
 * keeps this box so its popup can reach it.
 */
package com.borland.primetime.ui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;

public class ScrollingComboBox extends JComboBox {

  protected Rectangle scrollingComboComputePopupBounds(Rectangle rect, JScrollPane scroller) {
    // If the list view is at least as wide as the popup, a horizontal scroll bar will show, so the
    // popup height grows by that bar's preferred height to keep rows from being covered. For
    // example, a height of 100 with a 17-pixel bar becomes 117. The passed rectangle itself is
    // changed and returned.
    if (scroller.getViewport().getViewSize().width >= rect.width) {
      Dimension scrollerSize = scroller.getHorizontalScrollBar().getPreferredSize();
      rect.height += scrollerSize.height;
    }
    return rect;
  }

  protected ComboBoxUI createBasicUI() {
    return new ScrollingBasicComboBoxUI(this);
  }

  protected ComboBoxUI createWindowsUI() {
    return new ScrollingWindowsComboBoxUI(this);
  }

  /**
   * The Motif look-and-feel's own combo box UI, made by UIManager since its package is closed to
   * the IDE's classes.
   */
  protected ComboBoxUI createMotifUI() {
    return (ComboBoxUI)UIManager.getUI(this);
  }

  protected ComboBoxUI createMetalUI() {
    return new ScrollingMetalComboBoxUI(this);
  }

  public void updateUI() {
    ComboBoxUI    cb;
    String        lfName = UIManager.getLookAndFeel().getID();


    // Any look-and-feel ID other than Metal, Motif or Windows falls through to the basic UI.
    if (lfName == "Metal") {
        cb = createMetalUI();
    
    } else if (lfName == "Motif") {
      cb = createMotifUI();
    
    } else if (lfName == "Windows") {
       cb = createWindowsUI();
    
    } else {
      cb = createBasicUI();
    }
    
    setUI(cb);
  }
}
