/*
 * Supplies bean metadata for the Swing menu item class through fields inherited from
 * BasicBeanInfo. The constructor resolves the class once through a static cache, marks the bean as
 * not a container, and fills a property table. That table covers component properties,
 * button-style properties and the accelerator. getDefaultIconResource derives icon paths from the
 * resolved class's simple name.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JMenuItemBeanInfo extends BasicBeanInfo implements Serializable {

    // Cached bean class, resolved on first construction.
    static Class menuItemClass;

    /**
     * Converts the checked lookup failure into NoClassDefFoundError, an unchecked Error, so the
     * constructor can call this inside an expression.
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
     * For javax.swing.JMenuItem, lastIndexOf('.') is 11, giving JMenuItem, and ICON_COLOR_32x32
     * produces beaninfo/images/JMenuItemColor32.gif; a bean class name without a dot makes the
     * index 0 and keeps the whole name.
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
        // Every return value ends in .gif, even when no case matched.
        iconFileName += ".gif";
        return iconFileName;
    }

    public JMenuItemBeanInfo() {
        // The static cache is checked before Class.forName; the first instance stores the class
        // and later instances read it.
        beanClass = (menuItemClass == null ? (menuItemClass = classForName("javax.swing.JMenuItem")) : menuItemClass);
        // Sets the isContainer attribute to Boolean.FALSE.
        namedAttributes = new Object [][] {
            { "isContainer", Boolean.FALSE }
        };

        // Rows name a JMenuItem property, give display text from Res.getString (literal for
        // cursor, locale and name), and may add trailing entries. mnemonic adds an editor class
        // and int.class. armed fills the third and fourth entries with isArmed and setArmed,
        // Swing's accessor names for it. In this table model carries only "true" and selected has
        // just four entries, unlike the JMenu table. The last row adds accelerator.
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
            {"model",Res.getString(215),"","",null,"true"},
            {"pressedIcon",Res.getString(12),"",""},
            {"rolloverEnabled",Res.getString(13),"",""},
            {"rolloverIcon",Res.getString(14),"",""},
            {"rolloverSelectedIcon",Res.getString(15),"",""},
            {"selected",Res.getString(17),"",""},
            {"selectedIcon",Res.getString(18),"",""},
            {"text",Res.getString(19),"",""},
            {"verticalAlignment",Res.getString(20),"","","com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"},
            {"verticalTextPosition",Res.getString(21),"","","com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"},
            {"armed",Res.getString(138),"isArmed","setArmed"},
            {"accelerator",Res.getString(22),"",""}
        };
    }
}
