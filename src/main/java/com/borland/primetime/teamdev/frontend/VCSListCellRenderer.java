/*
 * List renderer for the VCS chooser that shows each entry's name and icon: the no-VCS row gets a
 * delete icon, and every other row gets the icon of the VCS the factory returns for that name.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vcs.VCSFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Simple class to display each VCS name with its icon.
 */
class VCSListCellRenderer extends DefaultListCellRenderer {

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    String vcsName = (String) value;
    setText(vcsName);
    // Identity comparison: only the exact string instance from SelectVCSDialog matches, and that
    // instance is the one the dialog adds to the list.
    if (vcsName == SelectVCSDialog.getNoVCSLabel()) {
      setIcon(BrowserIcons.ICON_DELETE);
    }
    else {
      setIcon(VCSFactory.getVCS(vcsName).getVCSIcon());
    }
    return this;
  }
}
