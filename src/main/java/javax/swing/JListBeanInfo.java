/*
 * Supplies bean metadata for the Swing list class by filling fields inherited from BasicBeanInfo.
 * The constructor resolves the class once through a static cache, then sets a container flag and a
 * table of property rows. The icon path method reads the bean class that the constructor set.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JListBeanInfo extends BasicBeanInfo implements Serializable {

    // Cached bean class, resolved on first construction.
    static Class listClass;

    /**
     * Rethrows a failed lookup as NoClassDefFoundError, which is unchecked, so the constructor
     * needs no throws clause; the message carries over.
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
     * For javax.swing.JList, lastIndexOf('.') is 11, so the substring from 12 is JList, and
     * ICON_MONO_16x16 produces beaninfo/images/JListMono16.gif.
     */
    protected String getDefaultIconResource(int iconType) {
        String iconFileName = "beaninfo/images/"
                + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
        // Unknown icon types fall through every case and leave the name without a suffix.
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

    public JListBeanInfo() {
        // Only the first construction calls Class.forName; later instances reuse the class stored
        // in the static field.
        beanClass = (listClass == null ? (listClass = classForName("javax.swing.JList")) : listClass);
        // Marks the bean with isContainer set to Boolean.FALSE.
        namedAttributes = new Object [][] {
            { "isContainer", Boolean.FALSE }
        };

        // Rows pair a JList property name with display text from Res.getString and optional
        // trailing entries. This table has no name row. In the autoscrolls row a single "true"
        // follows null, whereas other classes here use "false","true". selectionMode names an
        // editor class in its fifth entry.
        propertyDescriptors = new String[][] {
            {"background",Res.getString(149),"",""},
            {"componentOrientation",Res.getString(158),"","",null,"false","true"},
            {"cursor",Res.getString(164),"","",null,"false","true"},
            {"dropTarget",Res.getString(171),"","",null,"false","true"},
            {"enabled",Res.getString(174),"",""},
            {"font",Res.getString(181),"",""},
            {"foreground",Res.getString(182),"",""},
            {"locale",Res.getString(204),"","",null,"false","true"},
            {"visible",Res.getString(240),"","",null,"false","true"},
            {"alignmentX",Res.getString(142),"","",null,"true"},
            {"alignmentY",Res.getString(143),"","",null,"true"},
            {"autoscrolls",Res.getString(148),"","",null,"true"},
            {"border",Res.getString(151),"",""},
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
            {"cellRenderer",Res.getString(41),"","",null,"true"},
            {"fixedCellHeight",Res.getString(38),"",""},
            {"fixedCellWidth",Res.getString(39),"",""},
            {"model",Res.getString(215),"",""},
            {"prototypeCellValue",Res.getString(40),"",""},
            {"selectedIndex",Res.getString(44),"",""},
            {"selectionBackground",Res.getString(42),"",""},
            {"selectionForeground",Res.getString(43),"",""},
            {"selectionMode",Res.getString(45),"","","com.borland.jbuilder.cmt.editors.ListSelectionModeEditor"},
            {"selectionModel",Res.getString(46),"","",null,"true"},
            {"visibleRowCount",Res.getString(47),"",""}
        };
    }
}
