/*
 * Renders an integer location code in a revision table cell as an icon with a matching tooltip,
 * the icons being loaded once at class initialization and shared by all instances. One label
 * instance is reconfigured and returned for every cell it paints.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.Icons;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RevLocationCellRenderer extends JLabel implements TableCellRenderer  {

  private static final Icon fileIcon;
  private static final Icon backupIcon;
  private static final Icon headIcon;
  private static final Icon checkedFileIcon;
  private static final Icon editorBufferIcon;
  static {
    fileIcon = Icons.getIcon(ResourceStrings.getResource(RevLocationCellRenderer.class, "image/locfil114.gif"));
    backupIcon = Icons.getIcon(ResourceStrings.getResource(RevLocationCellRenderer.class, "image/locbak114.gif"));
    editorBufferIcon = Icons.getIcon(ResourceStrings.getResource(RevLocationCellRenderer.class,"image/edtbuf114.gif"));
    checkedFileIcon = Icons.getIcon(ResourceStrings.getResource(RevLocationCellRenderer.class,"image/chkfil114.gif"));
    headIcon = Icons.getIcon(ResourceStrings.getResource(RevLocationCellRenderer.class,"image/chkhead.gif"));
  }

  public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int row, int column) {
    // The value must be an Integer; any other type fails the cast, and null fails on intValue.
    int type = ((Integer)value).intValue();

    switch(type) {
      case 0: // local backup
        setIcon(backupIcon);
        setToolTipText(ResTableStrings.lookup(70));
        break;
      case 1: // file on disk
        setIcon(fileIcon);
        setToolTipText(ResTableStrings.lookup(72));
        break;
      case 2: // editor buffer
        setIcon(editorBufferIcon);
        setToolTipText(ResTableStrings.lookup(42));
        break;
      case 4: // checked in
        setIcon(checkedFileIcon);
        setToolTipText(ResTableStrings.lookup(131));
        break;
      case 5: // head revision
        setIcon(headIcon);
        setToolTipText(ResTableStrings.lookup(52));
        break;
      // Codes other than 0, 1, 2, 4 and 5, including 3, only print a message, so the label keeps
      // the icon and tooltip set for the cell painted before it.
      default:
        System.err.println("Invalid revision type");
        break;
    }
    return this;
  }
}
