/*
 * Describes javax.swing.JColorChooser to a JavaBeans tool by filling the bean class, attribute
 * table and property table that it inherits from BasicBeanInfo, all inside the constructor. The
 * class object is loaded once by name into a static cache, and the icon path is derived from it,
 * in the same way as the other table-driven descriptions.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JColorChooserBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Filled on the first construction and reused afterwards, so every instance gets the same
     * Class object.
     */
    static Class swingJColorChooserClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * constructor can call it without a throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Returns the icon resource name for the given kind. For example, ICON_COLOR_32x32 gives
     * beaninfo/images/JColorChooserColor32.gif. It needs beanClass to be set already, otherwise
     * getName throws NullPointerException.
     */
    protected String getDefaultIconResource(int which) {
        String substr = super.beanClass.getName();
        // The +1 skips the dot, and it also turns the -1 returned for a name with no dot into
        // index 0.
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
        // Unknown kinds fall through with no suffix and still get the .gif extension below.
        default:
            break;
        }
        rsname += ".gif";
        return rsname;
    }

    public JColorChooserBeanInfo() {
        // Loads JColorChooser through the cache on first use. A missing class stops construction
        // with NoClassDefFoundError.
        super.beanClass = swingJColorChooserClass == null ? swingJColorChooserClass = classForName("javax.swing.JColorChooser") : swingJColorChooserClass;
            // Marks the chooser as not a container, using Boolean.FALSE.
            super.namedAttributes = new Object[][]{{"isContainer",
            Boolean.FALSE
        }};

            // A shorter table than the menu item's. It has no componentOrientation, cursor,
            // dropTarget or locale rows, and its name row stops after four entries. A layout row
            // is present, and the table ends with three rows found only here: chooserPanels, color
            // and previewPanel. All of these end after the four common entries.
            super.propertyDescriptors = new String[][]{{"background",
            Res.getString(149), "", ""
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
            "name",
                       "name", "", ""
        }, {
            "visible",
                       Res.getString(240),
                       "",
                       "",
                       null,
                       "false",
                       "true"
        }, {
            "layout",
                       Res.getString(203), "", ""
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
                       "false",
                       "true"
        }, {
            "border",
                       Res.getString(151),
                       "",
                       "",
                       null,
                       "true"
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
            "chooserPanels",
                       Res.getString(154), "", ""
        }, {
            "color",
                       Res.getString(157), "", ""
        }, {
            "previewPanel",
                       Res.getString(232), "", ""
        }};
            }
}
