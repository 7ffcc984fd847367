/*
 * Supplies design-time metadata for javax.swing.JInternalFrame through the tables of its
 * BasicBeanInfo superclass. The constructor loads the class once per run via classForName and
 * marks the frame as a container that routes children through getContentPane. It lists the
 * frame-specific properties before the generic component ones, then adds per-row attributes that
 * give defaultCloseOperation its choices. Icon paths are derived from the simple class name.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JInternalFrameBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Filled by the first constructor call and reused by every later instance.
     */
    static Class jInternalFrameClass; 

   /**
    * Reports a missing class as NoClassDefFoundError, an unchecked Error, so it can run inside the
    * constructor's assignment expression.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
	 throw new NoClassDefFoundError(ex.getMessage());
      }
   }    

   protected String getDefaultIconResource(int kind) {
      // For "javax.swing.JInternalFrame" the text after the last dot is "JInternalFrame". So
      // ICON_COLOR_32x32 gives "beaninfo/images/JInternalFrameColor32.gif", and an unmatched kind
      // gives "beaninfo/images/JInternalFrame.gif".
      String fn = "beaninfo/images/" + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
      switch (kind) {
      case ICON_COLOR_16x16:  fn += "Color16"; break;
      case ICON_COLOR_32x32:  fn += "Color32"; break;
      case ICON_MONO_16x16:   fn += "Mono16"; break;
      case ICON_MONO_32x32:   fn += "Mono32"; break;
      }
      fn += ".gif";
      
      return fn;
   }

   public JInternalFrameBeanInfo() {
      this.beanClass = jInternalFrameClass==null? (jInternalFrameClass = classForName(
	 "javax.swing.JInternalFrame")) : jInternalFrameClass;
      // containerDelegate names getContentPane as the method whose result receives child
      // components, which pairs with isContainer set to TRUE.
      super.namedAttributes = new Object[][] {
         { "containerDelegate", "getContentPane" },
         { "isContainer", Boolean.TRUE }
         };
    
      // The first seventeen rows are frame properties, and the rest repeat the generic component
      // set. Each row carries the name, a Res description by index and two empty strings, and
      // longer rows add a fifth column and flag strings. Keep defaultCloseOperation fourth,
      // because the attribute table below follows this row order, as its trailing comments mark.
      propertyDescriptors = new String[][] {
         { "closable", Res.getString(155) ,"", "" },
         { "closed", Res.getString(156) ,"", "" },
         { "contentPane", Res.getString(160) ,"", "" },
         { "defaultCloseOperation", Res.getString(166) ,"", "" },
         { "desktopIcon", Res.getString(167) ,"", "" },
         { "frameIcon", Res.getString(183) ,"", "" },
         { "glassPane", Res.getString(186) ,"", "" },
         { "icon", Res.getString(31) ,"", "" },
         { "iconifiable", Res.getString(187) ,"", "" },
         { "JMenuBar", Res.getString(32) ,"", "" },
         { "layer", Res.getString(201) ,"", "" },
         { "layeredPane", Res.getString(202) ,"", "" },
         { "maximizable", Res.getString(210) ,"", "" },
         { "maximum", Res.getString(193) ,"", "" },
         { "normalBounds", Res.getString(194) ,"", "" },
         { "resizable", Res.getString(195) ,"", "" },
         { "title", Res.getString(33) ,"", "" },
         { "background", Res.getString(149) ,"", "" },
         { "componentOrientation", Res.getString(158) ,"", "", null, "false", "true" },
         { "cursor", Res.getString(164) ,"", "", null, "false", "true" },
         { "dropTarget", Res.getString(171) ,"", "", null, "false", "true" },
         { "enabled", Res.getString(174) ,"", "" },
         { "font", Res.getString(181) ,"", "" },
         { "foreground", Res.getString(182) ,"", "" },
         { "locale", Res.getString(204) ,"", "", null, "false", "true" },
         { "name", "name" ,"", "", null, "false", "true" },
         { "visible", Res.getString(240) ,"", "", null, "false", "true" },
         { "layout", Res.getString(203) ,"", "", null, "true", "true" },
         { "alignmentX", Res.getString(142) ,"", "", null, "true" },
         { "alignmentY", Res.getString(143) ,"", "", null, "true" },
         { "autoscrolls", Res.getString(148) ,"", "", null, "false", "true" },
         { "border", Res.getString(151) ,"", "", null, "true" },
         { "debugGraphicsOptions", Res.getString(165) ,"", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true" },
         { "doubleBuffered", Res.getString(170) ,"", "", null, "true" },
         { "maximumSize", Res.getString(209) ,"", "" },
         { "minimumSize", Res.getString(211) ,"", "" },
         { "nextFocusableComponent", Res.getString(217) ,"", "" },
         { "opaque", Res.getString(218) ,"", "", null, "true" },
         { "preferredSize", Res.getString(231) ,"", "" },
         { "requestFocusEnabled", Res.getString(233) ,"", "", null, "true" },
         { "toolTipText", Res.getString(237) ,"", "" },
         { "inputVerifier", Res.getString(188) ,"", "", null, "true" },
         { "verifyInputWhenFocusTarget", Res.getString(239) ,"", "", null, "true" },
         { "actionMap", Res.getString(141) ,"", "", null, "true" }
	 };

              // Entries follow the row order above: null for the first three rows, then, fourth,
              // an enumerationValues list of triples. These map DO_NOTHING_ON_CLOSE, HIDE_ON_CLOSE
              // and DISPOSE_ON_CLOSE to 0, 1 and 2 with their WindowConstants code text. The array
              // stops there and holds no entries for later rows.
              propertyDescriptorAttributes = new Object[][] {
                null, // closable
                null, // closed
                null, // contentPane
                new Object[] {
                  "enumerationValues",
                  new Object[] {
                    "DO_NOTHING_ON_CLOSE",
                    new Integer(0),
                    "WindowConstants.DO_NOTHING_ON_CLOSE",
                    "HIDE_ON_CLOSE",
                    new Integer(1),
                    "WindowConstants.HIDE_ON_CLOSE",
                    "DISPOSE_ON_CLOSE",
                    new Integer(2),
                    "WindowConstants.DISPOSE_ON_CLOSE"
                    }
                }
              };
      
   }

}
