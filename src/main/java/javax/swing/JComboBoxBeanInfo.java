/*
 * Describes javax.swing.JComboBox to a JavaBeans tool by setting the bean class, attribute table
 * and property table inherited from BasicBeanInfo, all in the constructor. The class object is
 * looked up once by name and cached in a static field. The icon resource path is built later from
 * that class's simple name, so it depends on the constructor having run.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JComboBoxBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Static cache of the JComboBox class, null until the first instance is built. Every instance
     * in the same class loader shares it.
     */
    static Class swingJComboBoxClass;

    /**
     * Converts the checked exception from Class.forName into NoClassDefFoundError, keeping only
     * its message, so field and constructor code can use it freely.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Combines a fixed folder, the simple class name, a kind suffix and .gif. For example,
     * ICON_COLOR_16x16 yields beaninfo/images/JComboBoxColor16.gif.
     */
    protected String getDefaultIconResource(int which) {
        String substr = super.beanClass.getName();
        // Everything after the last dot is kept. A name with no dot gives -1 + 1 = 0, so the full
        // name is kept.
        String rsname = "beaninfo/images/" + substr.substring(substr.lastIndexOf('.') + 1);
        switch (which) {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            rsname += "Color16";
            break;
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            rsname += "Color32";
            break;
        case java.beans.BeanInfo.ICON_MONO_16x16:
            rsname += "Mono16";
            break;
        case java.beans.BeanInfo.ICON_MONO_32x32:
            rsname += "Mono32";
            break;
        // Any other kind value adds nothing, which yields beaninfo/images/JComboBox.gif.
        default:
            break;
        }
        rsname += ".gif";
        return rsname;
    }

    public JComboBoxBeanInfo() {
        // The conditional both fills and reads the static cache. Only the first construction calls
        // classForName, and it throws NoClassDefFoundError if JComboBox cannot be found.
        super.beanClass = swingJComboBoxClass == null ? swingJComboBoxClass = classForName("javax.swing.JComboBox") : swingJComboBoxClass;
            // isContainer is Boolean.FALSE for the combo box.
            super.namedAttributes = new Object[][]{{"isContainer",
            Boolean.FALSE
        }};

            // Most rows match the JComponent table, with some differences. componentOrientation
            // carries true and true in its last two slots, where the other tables have false and
            // true. The autoscrolls row ends after a single true. The border row stops after the
            // four common entries. After actionMap come the rows found only here. editor,
            // lightWeightPopupEnabled, model, popupVisible and renderer each add null and true.
            // actionCommand, editable, maximumRowCount, selectedIndex and selectedItem keep the
            // four common entries.
            super.propertyDescriptors = new String[][]{{"background",
            Res.getString(149), "", ""
        }, {
            "componentOrientation",
                       Res.getString(158),
                       "",
                       "",
                       null,
                       "true",
                       "true"
        }, {
            "cursor",
                       Res.getString(164),
                       "",
                       "",
                       null,
                       "false",
                       "true"
        }, {
            "dropTarget",
                       Res.getString(171),
                       "",
                       "",
                       null,
                       "false",
                       "true"
        }, {
            "enabled",
                       Res.getString(174), "", ""
        }, {
            "font",
                       Res.getString(181), "", ""
        }, {
            "foreground",
                       Res.getString(182), "", ""
        }, {
            "locale",
                       Res.getString(204),
                       "",
                       "",
                       null,
                       "false",
                       "true"
        }, {
            "name",
                       "name",
                       "",
                       "",
                       null,
                       "false",
                       "true"
        }, {
            "visible",
                       Res.getString(240),
                       "",
                       "",
                       null,
                       "false",
                       "true"
        }, {
            "alignmentX",
                       Res.getString(142),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "alignmentY",
                       Res.getString(143),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "autoscrolls",
                       Res.getString(148),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "border",
                       Res.getString(151), "", ""
        }, {
            "debugGraphicsOptions",
                       Res.getString(165),
                       "",
                       "",
                       "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor",
                       "true"
        }, {
            "doubleBuffered",
                       Res.getString(170),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "maximumSize",
                       Res.getString(209), "", ""
        }, {
            "minimumSize",
                       Res.getString(211), "", ""
        }, {
            "nextFocusableComponent",
                       Res.getString(217), "", ""
        }, {
            "opaque",
                       Res.getString(218),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "preferredSize",
                       Res.getString(231), "", ""
        }, {
            "requestFocusEnabled",
                       Res.getString(233),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "toolTipText",
                       Res.getString(237), "", ""
        }, {
            "inputVerifier",
                       Res.getString(188),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "verifyInputWhenFocusTarget",
                       Res.getString(239),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "actionMap",
                       Res.getString(141),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "actionCommand",
                       Res.getString(2), "", ""
        }, {
            "editable",
                       Res.getString(107), "", ""
        }, {
            "editor",
                       Res.getString(24), "", "", null, "true"
        }, {
            "lightWeightPopupEnabled",
                       Res.getString(25), "", "", null, "true"
        }, {
            "maximumRowCount",
                       Res.getString(26), "", ""
        }, {
            "model",
                       Res.getString(215), "", "", null, "true"
        }, {
            "popupVisible",
                       Res.getString(27), "", "", null, "true"
        }, {
            "renderer",
                       Res.getString(28), "", "", null, "true"
        }, {
            "selectedIndex",
                       Res.getString(29), "", ""
        }, {
            "selectedItem",
                       Res.getString(30), "", ""
        }};
            }
}
