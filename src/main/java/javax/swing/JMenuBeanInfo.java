/*
 * Supplies bean metadata for the Swing menu class by filling fields inherited from BasicBeanInfo.
 * Construction resolves the class through a static cache, sets the isContainer attribute to FALSE,
 * and then builds a property table. That table covers component properties, the button-style
 * properties such as icons, mnemonic and action, and menu-specific rows. The icon path method uses
 * the class resolved in the constructor.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JMenuBeanInfo extends BasicBeanInfo implements Serializable {

    // Cached bean class, resolved on first construction.
    static Class menuClass;

    /**
     * Class.forName's checked ClassNotFoundException becomes NoClassDefFoundError, so a missing
     * class surfaces as an Error during construction, with the message kept.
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
     * For javax.swing.JMenu, lastIndexOf('.') is 11, so the substring from 12 is JMenu, and
     * ICON_MONO_32x32 produces beaninfo/images/JMenuMono32.gif.
     */
    protected String getDefaultIconResource(int iconType) {
        String iconFileName = "beaninfo/images/"
                + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
        // If iconType matches none of the four BeanInfo constants, no suffix is added and the path
        // becomes beaninfo/images/JMenu.gif.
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
        iconFileName += ".gif";
        return iconFileName;
    }

    public JMenuBeanInfo() {
        // The static field is filled on the first construction only, so later instances skip the
        // reflective lookup.
        beanClass = (menuClass == null ? (menuClass = classForName("javax.swing.JMenu")) : menuClass);
        // Records isContainer as Boolean.FALSE for this bean.
        namedAttributes = new Object [][] {
            { "isContainer", Boolean.FALSE }
        };

        // Each row starts with a JMenu property name and display text. cursor, locale and name use
        // literal text instead of a Res.getString lookup. mnemonic names an editor in the fifth
        // entry and int.class in the eighth. model and selected carry "true","true". The armed row
        // alone fills the third and fourth entries, with isArmed and setArmed, which are the names
        // of Swing's accessors for that property. The table ends with the delay row.
        propertyDescriptors = new String[][] {
            {"background",Res.getString(149),"",""},
            {"componentOrientation",Res.getString(158),"","",null,"false","true"},
            {"cursor","cursor","","",null,"false","true"},
            {"dropTarget",Res.getString(171),"","",null,"false","true"},
            {"enabled",Res.getString(174),"",""},
            {"font",Res.getString(181),"",""},
            {"foreground",Res.getString(182),"",""},
            {"locale","locale","","",null,"false","true"},
            {"name","name","","",null,"false","true"},
            {"visible",Res.getString(240),"","",null,"false","true"},
            {"alignmentX",Res.getString(142),"","",null,"true"},
            {"alignmentY",Res.getString(143),"","",null,"true"},
            {"autoscrolls",Res.getString(148),"","",null,"false","true"},
            {"border",Res.getString(151),"","",null,"true"},
            {"debugGraphicsOptions",Res.getString(165),"","","com.borland.jbuilder.cmt.editors.DebugGraphicsEditor","true"},
            {"doubleBuffered",Res.getString(170),"","",null,"true"},
            {"maximumSize",Res.getString(209),"",""},
            {"minimumSize",Res.getString(211),"",""},
            {"nextFocusableComponent",Res.getString(217),"",""},
            {"opaque",Res.getString(218),"","",null,"true"},
            {"preferredSize",Res.getString(231),"",""},
            {"requestFocusEnabled",Res.getString(233),"","",null,"true"},
            {"toolTipText",Res.getString(237),"",""},
            {"inputVerifier",Res.getString(188),"","",null,"true"},
            {"verifyInputWhenFocusTarget",Res.getString(239),"","",null,"true"},
            {"actionMap",Res.getString(141),"","",null,"true"},
            {"action",Res.getString(1),"",""},
            {"actionCommand",Res.getString(2),"",""},
            {"borderPainted",Res.getString(152),"","",null,"true"},
            {"contentAreaFilled",Res.getString(3),"","",null,"true"},
            {"disabledIcon",Res.getString(4),"",""},
            {"disabledSelectedIcon",Res.getString(16),"",""},
            {"focusPainted",Res.getString(5),"",""},
            {"horizontalAlignment",Res.getString(6),"","","com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"},
            {"horizontalTextPosition",Res.getString(7),"","","com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"},
            {"icon",Res.getString(8),"",""},
            {"margin",Res.getString(9),"",""},
            {"mnemonic",Res.getString(10),"","","com.borland.jbuilder.cmt.editors.MnemonicEditor",null,null,"int.class"},
            {"model",Res.getString(215),"","",null,"true","true"},
            {"pressedIcon",Res.getString(12),"",""},
            {"rolloverEnabled",Res.getString(13),"",""},
            {"rolloverIcon",Res.getString(14),"",""},
            {"rolloverSelectedIcon",Res.getString(15),"",""},
            {"selected",Res.getString(17),"","",null,"true","true"},
            {"selectedIcon",Res.getString(18),"",""},
            {"text",Res.getString(19),"",""},
            {"verticalAlignment",Res.getString(20),"","","com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"},
            {"verticalTextPosition",Res.getString(21),"","","com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"},
            {"armed",Res.getString(138),"isArmed","setArmed"},
            {"delay",Res.getString(139),"","",null,"true"}
        };
    }
}
