/*
 * Stores a Color as three decimal strings for red, green and blue, using the string-array hint
 * format. It rebuilds the Color from exactly three parts.
 */
package com.borland.jbuilder.cot.dm.accessors;

import java.awt.Color;

class ColorAccessor extends StringArrayAccessor {
  public Object getHintValue() {
    String[] strings = (String[]) super.getHintValue();
    // Any other part count gives null. A non-numeric part makes the Integer parse throw.
    if (strings != null && strings.length == 3) {
      return new Color( (new Integer(strings[0])).intValue(),
                       (new Integer(strings[1])).intValue(),
                       (new Integer(strings[2])).intValue());
    }
    return null;
  }

  public void addHintValue(Object value) {
    Color color = (Color) value;
    if (color != null) {
      // For example, Color(255,128,0) becomes {"255","128","0"}, which the parent stores as
      // "255,128,0". Alpha is not kept.
      super.addHintValue(new String[] {
                    (new Integer(color.getRed())).toString(),
                    (new Integer(color.getGreen())).toString(),
                    (new Integer(color.getBlue())).toString()});
    }
  }
}
