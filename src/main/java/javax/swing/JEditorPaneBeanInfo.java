/*
 * Supplies design-time property metadata for javax.swing.JEditorPane by filling the tables held by
 * its BasicBeanInfo superclass. The constructor resolves the bean class through classForName and
 * caches it in a static field, then records a container attribute and one row per exposed
 * property. getDefaultIconResource builds icon paths from the simple name of that class, so it
 * relies on the constructor having set beanClass.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JEditorPaneBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Null until the first constructor call loads the class; later instances reuse the stored
     * Class object instead of loading it again.
     */
    static Class jEditorPaneClass; 

   /**
    * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
    * constructor can resolve the class inline without declaring a checked exception.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
	 throw new NoClassDefFoundError(ex.getMessage());
      }
   }    

   protected String getDefaultIconResource(int kind) {
      // lastIndexOf('.') finds the final dot and substring starts one past it, so
      // "javax.swing.JEditorPane" becomes "JEditorPane"; a name with no dot gives -1 + 1 = 0 and
      // keeps the whole name.
      String fn = "beaninfo/images/" + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
      // For ICON_COLOR_16x16 the path becomes "beaninfo/images/JEditorPaneColor16.gif"; a kind
      // matching no case adds no suffix, giving "beaninfo/images/JEditorPane.gif".
      switch (kind) {
      case ICON_COLOR_16x16:  fn += "Color16"; break;
      case ICON_COLOR_32x32:  fn += "Color32"; break;
      case ICON_MONO_16x16:   fn += "Mono16"; break;
      case ICON_MONO_32x32:   fn += "Mono32"; break;
      }
      fn += ".gif";
      
      return fn;
   }

   public JEditorPaneBeanInfo() {
      this.beanClass = jEditorPaneClass==null? (jEditorPaneClass = classForName(
	 "javax.swing.JEditorPane")) : jEditorPaneClass;
      // Only isContainer is set, as Boolean.FALSE, so the pane is not marked as a container for
      // child components.
      super.namedAttributes = new Object[][] {
         { "isContainer", Boolean.FALSE }
         };
    
      // Each row gives the property name and a short description fetched from Res by index, except
      // for "name", whose description is the literal "name"; two empty strings follow. Longer rows
      // add a fifth column and then one or two flag strings. The fifth column is null except for
      // debugGraphicsOptions, which names a class there.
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
         { "caret", Res.getString(101) ,"", "", null, "false", "true" },
         { "caretColor", Res.getString(102) ,"", "" },
         { "caretPosition", Res.getString(103) ,"", "" },
         { "disabledTextColor", Res.getString(105) ,"", "" },
         { "document", Res.getString(106) ,"", "", null, "true" },
         { "editable", Res.getString(107) ,"", "" },
         { "focusAccelerator", Res.getString(108) ,"", "" },
         { "highlighter", Res.getString(109) ,"", "", null, "false", "true" },
         { "keymap", Res.getString(110) ,"", "", null, "false", "true" },
         { "margin", Res.getString(208) ,"", "" },
         { "selectedTextColor", Res.getString(115) ,"", "" },
         { "selectionColor", Res.getString(112) ,"", "" },
         { "selectionEnd", Res.getString(113) ,"", "" },
         { "selectionStart", Res.getString(114) ,"", "" },
         { "text", Res.getString(19) ,"", "" },
         { "contentType", Res.getString(161) ,"", "" },
         { "editorKit", Res.getString(173) ,"", "" }
	 };
      
   }

}
