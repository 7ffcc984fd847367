/*
 * Supplies bean metadata for the Swing menu bar class through fields inherited from BasicBeanInfo.
 * The constructor resolves the class via a static cache and fills only the property table.
 * getDefaultIconResource then turns that class's simple name into icon paths.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JMenuBarBeanInfo extends BasicBeanInfo implements Serializable {

    // Cached bean class, resolved on first construction.
    static Class menuBarClass;

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so that class
     * resolution can sit inside a field assignment.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * For javax.swing.JMenuBar, lastIndexOf('.') is 11, so the simple name is JMenuBar, and
     * ICON_COLOR_16x16 gives beaninfo/images/JMenuBarColor16.gif.
     */
    protected String getDefaultIconResource(int iconType) {
        String iconFileName = "beaninfo/images/"
                + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
        switch(iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                iconFileName += "Color16";
                break;
            case BeanInfo.ICON_COLOR_32x32:
                iconFileName += "Color32";
                break;
            case BeanInfo.ICON_MONO_16x16:
                iconFileName += "Mono16";
                break;
            case BeanInfo.ICON_MONO_32x32:
                iconFileName += "Mono32";
                break;
        }
        // The extension is added whatever the switch matched.
        iconFileName += ".gif";
        return iconFileName;
    }

    public JMenuBarBeanInfo() {
        // The conditional assignment fills the static cache on first use and reuses it after that.
        beanClass = (menuBarClass == null ? (menuBarClass = classForName("javax.swing.JMenuBar")) : menuBarClass);

        // This constructor sets no namedAttributes, unlike the label, list, menu and menu item
        // constructors in this package, which set isContainer to FALSE. Here maximumSize,
        // minimumSize, preferredSize and nextFocusableComponent carry "false","true" after a null
        // fifth entry, while border, opaque and several others carry only "true".
        propertyDescriptors = new String[][] {
            {"background",Res.getString(149),"",""},
            {"componentOrientation",Res.getString(158),"","",null,"false","true"},
            {"cursor",Res.getString(164),"","",null,"false","true"},
            {"dropTarget",Res.getString(171),"","",null,"false","true"},
            {"enabled",Res.getString(174),"",""},
            {"font",Res.getString(181),"",""},
            {"foreground",Res.getString(182),"",""},
            {"locale",Res.getString(204),"","",null,"false","true"},
            {"name","name","","",null,"false","true"},
            {"visible",Res.getString(240),"","",null,"false","true"},
            {"alignmentX",Res.getString(142),"","",null,"true"},
            {"alignmentY",Res.getString(143),"","",null,"true"},
            {"autoscrolls",Res.getString(148),"","",null,"false","true"},
            {"border",Res.getString(151),"","",null,"true"},
            {"debugGraphicsOptions",Res.getString(165),"","","com.borland.jbuilder.cmt.editors.DebugGraphicsEditor","true"},
            {"doubleBuffered",Res.getString(170),"","",null,"true"},
            {"maximumSize",Res.getString(209),"","",null,"false","true"},
            {"minimumSize",Res.getString(211),"","",null,"false","true"},
            {"nextFocusableComponent",Res.getString(217),"","",null,"false","true"},
            {"opaque",Res.getString(218),"","",null,"true"},
            {"preferredSize",Res.getString(231),"","",null,"false","true"},
            {"requestFocusEnabled",Res.getString(233),"","",null,"true"},
            {"toolTipText",Res.getString(237),"",""},
            {"borderPainted",Res.getString(48),"",""},
            {"margin",Res.getString(49),"",""},
            {"inputVerifier",Res.getString(188),"","",null,"true"},
            {"verifyInputWhenFocusTarget",Res.getString(239),"","",null,"true"},
            {"actionMap",Res.getString(141),"","",null,"true"},
            {"selectionModel",Res.getString(50),"","",null,"false","true"}
        };
    }
}
