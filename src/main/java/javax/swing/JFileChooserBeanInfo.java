/*
 * Supplies design-time property metadata for javax.swing.JFileChooser through the tables of its
 * BasicBeanInfo superclass. Construction loads the chooser class once per run via classForName and
 * marks the bean as not a container. It then lists the generic component properties, followed by
 * the chooser-specific ones. Icon resource paths are derived afterwards from the simple name of
 * the loaded class.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JFileChooserBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Holds the loaded JFileChooser class after the first construction, so later instances skip
     * Class.forName.
     */
    static Class jFileChooserClass; 

   /**
    * A missing class surfaces as NoClassDefFoundError, which is unchecked, letting the constructor
    * call this without a throws clause.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
	 throw new NoClassDefFoundError(ex.getMessage());
      }
   }    

   protected String getDefaultIconResource(int kind) {
      // The simple class name is taken after the last dot, so the chooser yields
      // "beaninfo/images/JFileChooser" before the suffix; ICON_MONO_32x32 then ends as
      // "beaninfo/images/JFileChooserMono32.gif".
      String fn = "beaninfo/images/" + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
      switch (kind) {
      case ICON_COLOR_16x16:  fn += "Color16"; break;
      case ICON_COLOR_32x32:  fn += "Color32"; break;
      case ICON_MONO_16x16:   fn += "Mono16"; break;
      case ICON_MONO_32x32:   fn += "Mono32"; break;
      }
      // Appended for every kind, including values outside the four cases, which produce just
      // "beaninfo/images/JFileChooser.gif".
      fn += ".gif";
      
      return fn;
   }

   public JFileChooserBeanInfo() {
      this.beanClass = jFileChooserClass==null? (jFileChooserClass = classForName(
	 "javax.swing.JFileChooser")) : jFileChooserClass;
      super.namedAttributes = new Object[][] {
         { "isContainer", Boolean.FALSE }
         };
    
      // Rows hold the name, a Res description and two accessor columns. These columns are left
      // empty except for acceptAllFileFiltersUsed: its property name says FileFilters while its
      // methods say FileFilter, so isAcceptAllFileFilterUsed and setAcceptAllFileFilterUsed are
      // given explicitly. Seven-column rows add a fifth column and two flag strings.
      propertyDescriptors = new String[][] {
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
         { "border", Res.getString(151) ,"", "" },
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
         { "actionMap", Res.getString(141) ,"", "", null, "true" },
         { "acceptAllFileFiltersUsed", Res.getString(140) ,"isAcceptAllFileFilterUsed", "setAcceptAllFileFilterUsed" },
         { "approveButtonMnemonic", Res.getString(145) ,"", "" },
         { "approveButtonText", Res.getString(146) ,"", "" },
         { "approveButtonToolTipText", Res.getString(147) ,"", "" },
         { "controlButtonsAreShown", Res.getString(162) ,"", "" },
         { "currentDirectory", Res.getString(163) ,"", "" },
         { "dialogTitle", Res.getString(168) ,"", "" },
         { "dialogType", Res.getString(169) ,"", "" },
         { "fileFilter", Res.getString(176) ,"", "" },
         { "fileHidingEnabled", Res.getString(177) ,"", "" },
         { "fileSelectionMode", Res.getString(178) ,"", "" },
         { "fileSystemView", Res.getString(179) ,"", "" },
         { "fileView", Res.getString(180) ,"", "" },
         { "multiSelectionEnabled", Res.getString(216) ,"", "" }
	 };
      
   }

}
