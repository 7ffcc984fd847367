/*
 * Describes the default doclet for the Javadoc wizard: its display name, the doclet class it runs,
 * and hooks that subclasses override to edit the argument and target lists or to act after a
 * build. initOpenTool registers the class with JavadocWizard under a name and a description taken
 * from resources. It loads the Class object once and keeps it in a static field.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public class Doclet {
    static Class docletClass;
    /**
     * Set when the class initializes, so ResourceStrings must load before any Doclet member is
     * used. Subclasses hide this with their own field.
     */
    static final String docletName = ResourceStrings.getMessage(82);

    public String getClassName() {
        return "com.sun.tools.doclets.standard.Standard";
    }

    /**
     * Only lightweight nodes are renamed; other node types are left as they are.
     */
    protected void setDocletDefaults(Node doclet) {
        if (doclet instanceof LightweightNode)
            ((LightweightNode)doclet).setName(Doclet.docletName);
    }

    /**
     * The base version hands the list back unchanged. DocletOneOne overrides it to remove options.
     */
    public ArrayList updateArguments(JavadocNode context, ArrayList args) {
        return args;
    }

    public ArrayList updateTargets(JavadocNode context, ArrayList targets) {
        return targets;
    }

    public void postProcessBuild(JavadocNode context, Url out) {
    }

    /****************************************************************************
     * Static methods                                                            *
     ***************************************************************************/

    /**
     * Loads a class by its fully qualified name.
     *
     * @param  className A fully qualified class name
     * @return A java.lang.Class or NoClassDefFoundError is thrown
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error, so the caching
            // expression in initOpenTool needs no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Registers this doclet with the Javadoc wizard.
     *
     * @param major  unused
     * @param minor  unused
     */
    public static void initOpenTool(byte major, byte minor) {
        String docletDescription = ResourceStrings.getMessage(81);
        // The first call loads the class and stores it in the static field; later calls reuse the
        // stored value.
        Class docletClass = Doclet.docletClass == null ? Doclet.docletClass = loadClass("com.borland.jbuilder.wizard.javadoc.Doclet") : Doclet.docletClass;
        JavadocWizard.registerDoclet(docletName, docletDescription, docletClass);
    }
}
