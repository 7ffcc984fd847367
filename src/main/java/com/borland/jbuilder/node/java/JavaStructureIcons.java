/*
 * Loads the icon set for the Java structure tree once, when the class initializes, and exposes it
 * as public constants. Most icons come from one shared image through an icon factory. These
 * include five eight-entry arrays, one entry per member code, and single icons for packages,
 * imports, errors, to-dos, merges, inheritance, parameters, locals, warnings and declarations. The
 * two Javadoc conflict icons are read from their own image files.
 */
package com.borland.jbuilder.node.java;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

public final class JavaStructureIcons {

    /**
     * Cached Class object for this class, filled on first use inside the static block, so the
     * three resource lookups share one Class.forName call.
     */
    static Class iconsClass;
    public static final Icon ICON_JAVADOC_CONFLICT;
    public static final Icon ICON_JAVADOC_CONFLICT_FOLDER;
    public static final Icon ICON_DECLARATION;
    public static final Icon ICON_WARNING;
    public static final Icon ICON_LOCAL;
    public static final Icon ICON_PARAMETER;
    public static final Icon ICON_IMPLEMENT_INTERFACE;
    public static final Icon ICON_INHERIT_CLASS;
    public static final Icon ICON_MERGE;
    public static final Icon ICON_MERGE_FOLDER;
    public static final Icon ICON_TODO;
    public static final Icon ICON_TODO_FOLDER;
    public static final Icon ICON_ERROR;
    public static final Icon ICON_ERROR_FOLDER;
    public static final Icon ICON_IMPORT;
    public static final Icon ICON_PACKAGE;
    public static final Icon ICONS_INTERFACE[];
    public static final Icon ICONS_CLASS[];
    public static final Icon ICONS_CONSTRUCTOR[];
    public static final Icon ICONS_FIELD[];
    public static final Icon ICONS_METHOD[];
    private static final Icons.IconFactory iconFactory;
    private static final Image iconImage;
    /**
     * Visibility codes 0 to 3 fit in the low two bits and STATIC adds 4, so a combined code from 0
     * to 7 can index any of the eight-entry icon arrays. For example, public static is 3 + 4 = 7.
     */
    public static final int STATIC = 4;
    public static final int PUBLIC = 3;
    public static final int PROTECTED = 2;
    public static final int PACKAGE = 1;
    public static final int PRIVATE = 0;

    /**
     * Resolves a class by name and turns a ClassNotFoundException into NoClassDefFoundError, so
     * the static initializer can call it without handling a checked exception.
     */
    static Class loadClass(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

    private JavaStructureIcons() {
		super();
	}

    static  {
        // The image has to be loaded before the factory is built over it, and every icon taken
        // from the shared image below depends on that order.
        iconImage = Images.getImage(com.fourthpass.runtimejb.a.c(iconsClass != null ? iconsClass : (iconsClass = loadClass("com.borland.jbuilder.node.java.JavaStructureIcons")), "image/StructureIcons.gif"));
        iconFactory = Icons.getIconFactory(iconImage, 16);
        // In every getIcon call the first argument runs 0 to 7 within a group and the second
        // selects the group: 0 methods, 1 fields, 2 constructors, 3 classes, 4 interfaces, then 5
        // and 6 for the single icons.
        ICONS_METHOD = (new Icon[] {
            iconFactory.getIcon(0, 0), iconFactory.getIcon(1, 0), iconFactory.getIcon(2, 0), iconFactory.getIcon(3, 0), iconFactory.getIcon(4, 0), iconFactory.getIcon(5, 0), iconFactory.getIcon(6, 0), iconFactory.getIcon(7, 0)
        });
        ICONS_FIELD = (new Icon[] {
            iconFactory.getIcon(0, 1), iconFactory.getIcon(1, 1), iconFactory.getIcon(2, 1), iconFactory.getIcon(3, 1), iconFactory.getIcon(4, 1), iconFactory.getIcon(5, 1), iconFactory.getIcon(6, 1), iconFactory.getIcon(7, 1)
        });
        ICONS_CONSTRUCTOR = (new Icon[] {
            iconFactory.getIcon(0, 2), iconFactory.getIcon(1, 2), iconFactory.getIcon(2, 2), iconFactory.getIcon(3, 2), iconFactory.getIcon(4, 2), iconFactory.getIcon(5, 2), iconFactory.getIcon(6, 2), iconFactory.getIcon(7, 2)
        });
        ICONS_CLASS = (new Icon[] {
            iconFactory.getIcon(0, 3), iconFactory.getIcon(1, 3), iconFactory.getIcon(2, 3), iconFactory.getIcon(3, 3), iconFactory.getIcon(4, 3), iconFactory.getIcon(5, 3), iconFactory.getIcon(6, 3), iconFactory.getIcon(7, 3)
        });
        ICONS_INTERFACE = (new Icon[] {
            iconFactory.getIcon(0, 4), iconFactory.getIcon(1, 4), iconFactory.getIcon(2, 4), iconFactory.getIcon(3, 4), iconFactory.getIcon(4, 4), iconFactory.getIcon(5, 4), iconFactory.getIcon(6, 4), iconFactory.getIcon(7, 4)
        });
        ICON_PACKAGE = iconFactory.getIcon(0, 5);
        ICON_IMPORT = iconFactory.getIcon(1, 5);
        ICON_ERROR_FOLDER = iconFactory.getIcon(2, 5);
        ICON_ERROR = iconFactory.getIcon(3, 5);
        ICON_TODO_FOLDER = iconFactory.getIcon(4, 5);
        ICON_TODO = iconFactory.getIcon(5, 5);
        ICON_MERGE_FOLDER = iconFactory.getIcon(6, 5);
        ICON_MERGE = iconFactory.getIcon(7, 5);
        ICON_INHERIT_CLASS = iconFactory.getIcon(0, 6);
        ICON_IMPLEMENT_INTERFACE = iconFactory.getIcon(1, 6);
        ICON_PARAMETER = iconFactory.getIcon(2, 6);
        ICON_LOCAL = iconFactory.getIcon(3, 6);
        ICON_WARNING = iconFactory.getIcon(6, 6);
        ICON_DECLARATION = iconFactory.getIcon(5, 6);
        // These two icons come from separate files beside this class, not from the shared image.
        ICON_JAVADOC_CONFLICT_FOLDER = Icons.getIcon(iconsClass != null ? iconsClass : (iconsClass = loadClass("com.borland.jbuilder.node.java.JavaStructureIcons")), "image/JavadocConflictFolder.gif");
        ICON_JAVADOC_CONFLICT = Icons.getIcon(iconsClass != null ? iconsClass : (iconsClass = loadClass("com.borland.jbuilder.node.java.JavaStructureIcons")), "image/JavadocConflictItem.gif");
    }
}
