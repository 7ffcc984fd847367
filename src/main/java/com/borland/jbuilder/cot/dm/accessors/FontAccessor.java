/*
 * Stores a Font as name, style and point size in the comma-separated string-array hint, and
 * rebuilds it from exactly three parts.
 */
package com.borland.jbuilder.cot.dm.accessors;

import java.awt.Font;

class FontAccessor extends StringArrayAccessor {
  public Object getHintValue() {
    String[] strings = (String[]) super.getHintValue();
    if (strings != null && strings.length == 3) {
      return new Font(strings[0], (new Integer(strings[1])).intValue(),
                      (new Integer(strings[2])).intValue());
    }
    else
      return null;
  }

  public void addHintValue(Object value) {
    if (value != null) {
      Font font = (Font) value;
      // For example, a bold 12-point "Dialog" font (style 1) becomes {"Dialog","1","12"}, which is
      // stored as "Dialog,1,12".
      super.addHintValue(new String[] {font.getName(),
                    (new Integer(font.getStyle())).toString(),
                    (new Integer(font.getSize())).toString()
                   });
    }
  }
}
