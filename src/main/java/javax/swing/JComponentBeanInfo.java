/*
 * Describes javax.swing.JComponent to a JavaBeans tool by filling the bean class, attribute table
 * and property table inherited from BasicBeanInfo, all inside the constructor. The class object is
 * resolved once by name and cached statically. The icon path helper derives resource names from
 * that class, so it relies on the constructor having set beanClass.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JComponentBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Set on the first construction and shared by later ones, which then skip Class.forName.
     */
    static Class swingJComponentClass;

    /**
     * Lets a missing class fail as NoClassDefFoundError instead of a checked exception, so the
     * constructor and field code need no try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Produces beaninfo/images/ followed by the simple class name, a kind suffix and .gif. For
     * example, ICON_MONO_16x16 gives beaninfo/images/JComponentMono16.gif. It reads beanClass and
     * so throws NullPointerException if that is still unset.
     */
    protected String getDefaultIconResource(int which) {
        String substr = super.beanClass.getName();
        // Adding 1 to the position of the last dot skips the dot. When there is no dot, the -1
        // becomes 0 and the full name is kept.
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
        // A kind outside the four constants gets no suffix and returns
        // beaninfo/images/JComponent.gif.
        default:
            break;
        }
        rsname += ".gif";
        return rsname;
    }

    public JComponentBeanInfo() {
        // Assigning inside the conditional stores the loaded class in the cache on first use and
        // returns it in the same expression.
        super.beanClass = swingJComponentClass == null ? swingJComponentClass = classForName("javax.swing.JComponent") : swingJComponentClass;
            // The only table among these four descriptions that sets isContainer to Boolean.TRUE.
            super.namedAttributes = new Object[][]{{"isContainer",
            Boolean.TRUE
        }};

            // Holds only the rows for JComponent's own and inherited properties, with no subclass
            // rows at the end. The other table-driven descriptions repeat most of these rows.
            // Unlike the menu item table, this one includes layout, with true and true in its last
            // two slots. Every other row matches the menu item table's entry for the same
            // property.
            super.propertyDescriptors = new String[][]{{"background",
            Res.getString(149), "", ""
        }, {
            "componentOrientation",
                       Res.getString(158),
                       "",
                       "",
                       null,
                       "false",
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
            "layout",
                       Res.getString(203),
                       "",
                       "",
                       null,
                       "true",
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
        }};
    }
}
