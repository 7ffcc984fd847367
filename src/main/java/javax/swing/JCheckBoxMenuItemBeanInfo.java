/*
 * Describes javax.swing.JCheckBoxMenuItem to a JavaBeans tool through the BasicBeanInfo base
 * class. The constructor fills three inherited fields: the bean class, a table of named attributes
 * and a table of property rows. The bean class is loaded by name once and kept in a static field
 * that every instance shares. getDefaultIconResource derives a GIF resource path from that loaded
 * class, so it depends on the constructor having set beanClass first.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

/**
 * Has no per-instance state of its own. Every value it exposes lives in fields inherited from
 * BasicBeanInfo and assigned in the constructor.
 */
public class JCheckBoxMenuItemBeanInfo extends BasicBeanInfo implements Serializable {
    /**
     * Cache for the loaded JCheckBoxMenuItem class. It stays null until the first constructor call
     * fills it, and later instances reuse it instead of calling Class.forName again.
     */
    static Class swingJCheckBoxMenuItemClass;

    /**
     * Wraps Class.forName so the constructor needs no throws clause. A missing class surfaces as
     * NoClassDefFoundError, an unchecked Error that carries the message of the
     * ClassNotFoundException.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Builds the resource path of the default icon from the simple class name plus a suffix for
     * the requested kind. For example, with beanClass javax.swing.JCheckBoxMenuItem and which
     * equal to ICON_MONO_32x32, the result is beaninfo/images/JCheckBoxMenuItemMono32.gif.
     */
    protected String getDefaultIconResource(int which) {
        // Reads the inherited beanClass, which the constructor sets. If it were still null,
        // getName would throw NullPointerException.
        String substr = super.beanClass.getName();
        // Keeps only the text after the last dot. For a class in no package, lastIndexOf returns
        // -1 and the +1 makes the substring start at 0, so the whole name is kept.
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
        // An unrecognised kind adds no suffix, so the result is
        // beaninfo/images/JCheckBoxMenuItem.gif rather than null.
        default:
            break;
        }
        // Appended after the switch so that every branch, default included, ends in .gif.
        rsname += ".gif";
        return rsname;
    }

    public JCheckBoxMenuItemBeanInfo() {
        // Assigns and reads in one conditional. On first use, the inner assignment stores the
        // loaded class in the static cache and yields it; later uses take the cached value. If the
        // class is missing, construction ends with NoClassDefFoundError.
        super.beanClass = swingJCheckBoxMenuItemClass == null ? swingJCheckBoxMenuItemClass = classForName("javax.swing.JCheckBoxMenuItem") : swingJCheckBoxMenuItemClass;
            // One row holding a name and then a value. Here isContainer is Boolean.FALSE, whereas
            // the JComponent description marks its bean with Boolean.TRUE.
            super.namedAttributes = new Object[][]{{"isContainer",
            Boolean.FALSE
        }};

            // One row per property, in the order shown. Each row starts with the property name and
            // its short description, followed by two accessor-name slots. Those slots are empty
            // strings in every row except armed, which names isArmed and setArmed. A fifth slot,
            // when present, holds an editor class name or null. Any later slots hold flags or a
            // type as strings, so rows run from four to eight entries. Descriptions come from
            // Res.getString by index, except for name, whose description is the literal text name.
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
            "action",
                       Res.getString(1), "", ""
        }, {
            "actionCommand",
                       Res.getString(2), "", ""
        }, {
            "borderPainted",
                       Res.getString(152),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "contentAreaFilled",
                       Res.getString(3),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "disabledIcon",
                       Res.getString(4), "", ""
        }, {
            "disabledSelectedIcon",
                       Res.getString(16), "", ""
        }, {
            "focusPainted",
                       Res.getString(5), "", ""
        }, {
            "horizontalAlignment",
                       Res.getString(6),
                       "",
                       "",
                       "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"
        }, {
            "horizontalTextPosition",
                       Res.getString(7),
                       "",
                       "",
                       "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"
        }, {
            "icon",
                       Res.getString(8), "", ""
        }, {
            "margin",
                       Res.getString(9), "", ""
        }, {
            "mnemonic",
                       Res.getString(10),
                       "",
                       "",
                       "com.borland.jbuilder.cmt.editors.MnemonicEditor",
                       null,
                       null,
                       "int.class"
        }, {
            "model",
                       Res.getString(215),
                       "",
                       "",
                       null,
                       "true"
        }, {
            "pressedIcon",
                       Res.getString(12), "", ""
        }, {
            "rolloverEnabled",
                       Res.getString(13), "", ""
        }, {
            "rolloverIcon",
                       Res.getString(14), "", ""
        }, {
            "rolloverSelectedIcon",
                       Res.getString(15), "", ""
        }, {
            "selected",
                       Res.getString(17), "", ""
        }, {
            "selectedIcon",
                       Res.getString(18), "", ""
        }, {
            "text",
                       Res.getString(19), "", ""
        }, {
            "verticalAlignment",
                       Res.getString(20),
                       "",
                       "",
                       "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"
        }, {
            "verticalTextPosition",
                       Res.getString(21),
                       "",
                       "",
                       "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"
        }, {
            "armed",
                       Res.getString(138),
                       "isArmed",
                       "setArmed"
        }, {
            "accelerator",
                       Res.getString(22), "", ""
        }, {
            "state",
                       Res.getString(191), "", ""
        }};
            }
}
