/*
 * Describes javax.swing.JDialog to JavaBeans introspection by extending SimpleBeanInfo directly
 * and building java.beans descriptors in code instead of filling tables. A field initializer loads
 * the JDialog class, and the constructor then loads the AWT Container, Dialog and Component
 * classes, each through a static cache. getPropertyDescriptors binds each property to one of these
 * classes and its named accessors. getBeanDescriptor marks the bean as a container whose children
 * go to its content pane, and getIcon loads an image only for icon kinds whose file name field is
 * set.
 */
package javax.swing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JDialogBeanInfo extends SimpleBeanInfo {
    /**
     * Static caches, each filled on the first construction and reused afterwards, so Class.forName
     * runs at most once per class in ordinary use.
     */
    static Class awtDialogClass;
    static Class swingJDialogClass;
    static Class awtContainerClass;
    static Class awtComponentClass;
    /**
     * Resource names that getIcon passes to loadImage. They start as null, and a null name makes
     * getIcon return null for that icon kind.
     */
    String iconMono32x32Filename;
    String iconMono16x16Filename;
    String iconColor32x32Filename;
    String iconColor16x16Filename;
    Class componentClass;
    Class dialogClass;
    Class containerClass;
    /**
     * Runs before the constructor body, so beanClass is set before the constructor resolves the
     * AWT classes and before any method can be called.
     */
    Class beanClass = swingJDialogClass == null ? swingJDialogClass = classForName("javax.swing.JDialog") : swingJDialogClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the field initializer and the
     * constructor can load classes without handling a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Maps each of the four BeanInfo icon constants to its file name field.
     * SimpleBeanInfo.loadImage loads that name as a resource relative to this class and gives null
     * if it cannot. Any other type value returns null.
     */
    public Image getIcon(int type) {
        switch (type) {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
        case java.beans.BeanInfo.ICON_MONO_16x16:
            return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
        case java.beans.BeanInfo.ICON_MONO_32x32:
            return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
        default:
            return null;
        }
    }

    /**
     * Builds fifteen new descriptors on every call. The PropertyDescriptor constructor looks up
     * the named getter and setter on the given class and throws IntrospectionException if either
     * is missing, so one bad name discards the whole array.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // background, font, foreground and name are bound to java.awt.Component, and title to
            // java.awt.Dialog; the rest are bound to JDialog. The constructor fills componentClass
            // and dialogClass, so they are non-null here.
            PropertyDescriptor _background = new PropertyDescriptor("background", componentClass, "getBackground", "setBackground");
            _background.setShortDescription(Res.getString(149));
            PropertyDescriptor _enabled = new PropertyDescriptor("enabled", beanClass, "isEnabled", "setEnabled");
            _enabled.setShortDescription(Res.getString(174));
            PropertyDescriptor _font = new PropertyDescriptor("font", componentClass, "getFont", "setFont");
            _font.setShortDescription(Res.getString(181));
            PropertyDescriptor _foreground = new PropertyDescriptor("foreground", componentClass, "getForeground", "setForeground");
            _foreground.setShortDescription(Res.getString(182));
            PropertyDescriptor _name = new PropertyDescriptor("name", componentClass, "getName", "setName");
            _name.setShortDescription("name");
            // Setting hidden here, and expert on contentPane, to false restates the
            // PropertyDescriptor default.
            _name.setHidden(false);
            PropertyDescriptor _visible = new PropertyDescriptor("visible", beanClass, "isVisible", "setVisible");
            // visible is the only property in this set that is marked hidden.
            _visible.setHidden(true);
            _visible.setShortDescription(Res.getString(240));
            PropertyDescriptor _layout = new PropertyDescriptor("layout", beanClass, "getLayout", "setLayout");
            _layout.setShortDescription(Res.getString(203));
            PropertyDescriptor _modal = new PropertyDescriptor("modal", beanClass, "isModal", "setModal");
            _modal.setShortDescription(Res.getString(214));
            PropertyDescriptor _title = new PropertyDescriptor("title", dialogClass, "getTitle", "setTitle");
            _title.setShortDescription(Res.getString(168));
            PropertyDescriptor _contentPane = new PropertyDescriptor("contentPane", beanClass, "getContentPane", "setContentPane");
            _contentPane.setExpert(false);
            _contentPane.setShortDescription(Res.getString(244));
            PropertyDescriptor _defaultCloseOperation = new PropertyDescriptor("defaultCloseOperation", beanClass, "getDefaultCloseOperation", "setDefaultCloseOperation");
            // Must stay in triples of display name, value and Java initializer text. Values 0 to 2
            // are the WindowConstants codes that JDialog accepts.
            _defaultCloseOperation.setValue("enumerationValues", new Object[]{"DO_NOTHING_ON_CLOSE",
                                            new Integer(0),
                                            "WindowConstants.DO_NOTHING_ON_CLOSE",
                                            "HIDE_ON_CLOSE",
                                            new Integer(1),
                                            "WindowConstants.HIDE_ON_CLOSE",
                                            "DISPOSE_ON_CLOSE",
                                            new Integer(2),
                                            "WindowConstants.DISPOSE_ON_CLOSE"
                                    });
            _defaultCloseOperation.setShortDescription(Res.getString(245));
            PropertyDescriptor _glassPane = new PropertyDescriptor("glassPane", beanClass, "getGlassPane", "setGlassPane");
            _glassPane.setHidden(false);
            _glassPane.setShortDescription(Res.getString(186));
            PropertyDescriptor _jMenuBar = new PropertyDescriptor("JMenuBar", beanClass, "getJMenuBar", "setJMenuBar");
            _jMenuBar.setShortDescription(Res.getString(190));
            PropertyDescriptor _layeredPane = new PropertyDescriptor("layeredPane", beanClass, "getLayeredPane", "setLayeredPane");
            _layeredPane.setHidden(false);
            _layeredPane.setShortDescription(Res.getString(202));
            PropertyDescriptor _resizable = new PropertyDescriptor("resizable", beanClass, "isResizable", "setResizable");
            _resizable.setDisplayName("resizable");
            _resizable.setShortDescription(Res.getString(192));
            // The order follows the variable names alphabetically, not the order in which the
            // descriptors were built.
            PropertyDescriptor[] pds = new PropertyDescriptor[]{_background,
                                       _contentPane,
                                       _defaultCloseOperation,
                                       _enabled,
                                       _font,
                                       _foreground,
                                       _glassPane,
                                       _jMenuBar,
                                       _layeredPane,
                                       _layout,
                                       _modal,
                                       _name,
                                       _resizable,
                                       _title,
                                       _visible
                                   };
            return pds;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // For BeanInfo, null means the Introspector should fall back to automatic analysis. A
            // failed lookup therefore yields reflected properties instead of an exception, and the
            // printed stack trace is its only record.
            return null;
        }
    }

    /**
     * Creates a new descriptor on every call.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        // containerDelegate names the method that returns the container where children should be
        // placed, here the content pane.
        bd.setValue("containerDelegate", "getContentPane");
        // Stored as the String true, whereas the BasicBeanInfo descriptions store a Boolean under
        // the same key.
        bd.setValue("isContainer", "true");
        return bd;
    }

    public JDialogBeanInfo() {
        // Each line reads its static cache and loads the class only when the cache is still null.
        // A missing class ends construction with NoClassDefFoundError.
        containerClass = awtContainerClass == null ? awtContainerClass = classForName("java.awt.Container") : awtContainerClass;
        dialogClass = awtDialogClass == null ? awtDialogClass = classForName("java.awt.Dialog") : awtDialogClass;
        componentClass = awtComponentClass == null ? awtComponentClass = classForName("java.awt.Component") : awtComponentClass;
    }
}
