// Stand-in for com.borland.dbswing.TableScrollPane of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// the scroll pane a JdbTable is shown in.
package com.borland.dbswing;

import javax.swing.JScrollPane;

public class TableScrollPane extends JScrollPane {
  public TableScrollPane() {
  }
}
