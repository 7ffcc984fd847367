/*
 * Holds the shared icons that the modeler's text rows show beside entity fields, finder methods
 * and business methods, and picks one for an element from the interfaces it appears in. The static
 * initializer loads all icons once, before any selector can run, so the selectors only read the
 * fields. Each selector falls back to a blank icon instead of leaving the slot empty.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.primetime.util.Icons;

import javax.swing.Icon;

public class EjbModelerIcons {

    public static Icon BLANK_16X16;
    public static Icon BLANK_6X16;

    public static Icon PRIMARY_KEY;

    public static Icon REMOTE_AND_LOCAL;
    public static Icon LOCAL;
    public static Icon REMOTE;
    public static Icon HOME_AND_LOCAL_HOME;
    public static Icon LOCAL_HOME;
    public static Icon HOME;
    public static Icon BEAN;

    /**
     * Non-key fields get the 6x16 blank instead of null, so the key-marker slot still takes up
     * space when no marker is shown.
     */
    public static Icon getPkIcon(EmtEntityField f) {
        if (f.isPrimaryKey())
            return PRIMARY_KEY;
        else
            return BLANK_6X16;
    }

    /**
     * Home is tested first, so a finder in both homes gets the combined icon. A finder only in the
     * local home gets LOCAL_HOME. One in neither home gets BEAN if it is in the bean, else the
     * 16x16 blank. Remote and local interfaces are never consulted here.
     */
    public static Icon getInterfaceIcon(EmtFinderMethod m) {
        Icon i = null;

        if (m.inHome())
            if (m.inLocalHome())
                i = HOME_AND_LOCAL_HOME;
            else
                i = HOME;
        else if (m.inLocalHome())
            i = LOCAL_HOME;
        else if (m.inBean())
            i = BEAN;
        else
            i = BLANK_16X16;

        return i;
    }

    public static Icon getInterfaceIcon(EmtEntityField f) {
        Icon i = null;

        // A field counts as exposed through an interface if either its getter or its setter is
        // there. For example, a getter only in remote and a setter only in local gives
        // REMOTE_AND_LOCAL.
        if (f.getterInRemote() || f.setterInRemote()) {
            if (f.getterInLocal() || f.setterInLocal())
                i = REMOTE_AND_LOCAL;
            else
                i = REMOTE;
        } else if (f.getterInLocal() || f.setterInLocal()) {
            i = LOCAL;
        } else if (f.inBean())
            i = BEAN;
        else
            i = BLANK_16X16;

        return i;
    }

    /**
     * Home placement outranks interface placement: a method in both the home and the remote
     * interface shows HOME, not REMOTE. Remote and local are compared only when neither home has
     * the method, then the bean is checked, then the blank is used.
     */
    public static Icon getInterfaceIcon(EmtBusinessMethod emtm) {
        Icon i = null;
        if (emtm.inHome())
            if (emtm.inLocalHome())
                i = HOME_AND_LOCAL_HOME;
            else 
                i =  HOME;
        else if (emtm.inLocalHome())
            i =  LOCAL_HOME;
        else if (emtm.inRemote())
            if (emtm.inLocal())
                i =  REMOTE_AND_LOCAL;
            else
                i = REMOTE;
        else if (emtm.inLocal())
            i =  LOCAL;
        else if (emtm.inBean())
            i =  BEAN;
        else
            i =  BLANK_16X16;

        return i;
    }

    /**
     * Caches this class's Class object so that only the first resource lookup below calls
     * Class.forName.
     */
    static Class iconsClass;
    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so a failure here aborts the
     * static initializer instead of leaving icons unset.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ncdfe) {
            throw new NoClassDefFoundError(ncdfe.getMessage());
        }
    }

    static {
        // The first load fills iconsClass through the conditional, and the remaining seven loads
        // reuse it.
        BEAN = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/bean.gif");
        HOME = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/home.gif");
        LOCAL_HOME = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/localHome.gif");
        HOME_AND_LOCAL_HOME = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/homeAndLocalHome.gif");
        REMOTE = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/remote.gif");
        LOCAL = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/local.gif");
        REMOTE_AND_LOCAL = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/remoteAndLocal.gif");
        PRIMARY_KEY = Icons.getIcon(iconsClass == null ? iconsClass = loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelerIcons") : iconsClass, "images/primaryKey.gif");
        BLANK_16X16 = Icons.getBlankIcon(16, 16);
        BLANK_6X16 = com.borland.primetime.util.Icons.getBlankIcon(6, 16);
    }

    private EjbModelerIcons() {
    }
}
