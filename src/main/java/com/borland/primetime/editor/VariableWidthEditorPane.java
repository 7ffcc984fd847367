/*
 * Editor pane that caches one FontMetrics for each style of its current font (plain, bold, italic
 * and bold italic) so views can measure text drawn in any of those styles.
 */
package com.borland.primetime.editor;

import java.awt.Font;
import java.awt.FontMetrics;

public class VariableWidthEditorPane extends EditorPane {
   protected FontMetrics fontMetrics[];

   /**
    * style is a Font style bit mask from 0 to 3; the result is null until a non-null font has been
    * set.
    */
   public FontMetrics getFontMetrics(int style) {
      return (fontMetrics != null) ? fontMetrics[style] : null;
   }

   public void setFont(Font f) {
      super.setFont(f);
      if (f != null) {
         if (fontMetrics == null) {
            fontMetrics = new FontMetrics[4];
         }
         // one FontMetrics per font style, indexed by the style bits
         FontMetrics m = getFontMetrics(f);
         fontMetrics[Font.PLAIN] = m;
         m = getFontMetrics(f.deriveFont(Font.BOLD));
         fontMetrics[Font.BOLD] = m;
         m = getFontMetrics(f.deriveFont(Font.ITALIC));
         fontMetrics[Font.ITALIC] = m;
         m = getFontMetrics(f.deriveFont(Font.ITALIC | Font.BOLD));
         fontMetrics[Font.ITALIC | Font.BOLD] = m;
      }
   }
}
