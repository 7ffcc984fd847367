package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;

public class DocletOpenTools extends Doclet {
    /**
     * Has its own cache field, so it does not share the cached Class with Doclet.
     */
    static Class docletClass3;

    /**
     * Hides Doclet.docletName; the setDocletDefaults override below is what actually uses it.
     */
    static final String docletName = ResourceStrings.getMessage(66);

    public String getClassName() {
        return "com.borland.tools.OpenToolsDoclet";
    }

    protected void setDocletDefaults(Node doclet) {
        if (doclet instanceof LightweightNode)
            ((LightweightNode)doclet).setName(DocletOpenTools.docletName);
    }

    /****************************************************************************
     * Static methods                                                            *
     ***************************************************************************/

    /**
     * Loads a class by its fully qualified name.
     *
     * @param  className A fully qualified class name
     * @return A java.lang.Class
     * @exception NoClassDefFoundError error if class is not found
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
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
        String docletDescription = ResourceStrings.getMessage(65);
        // The cache is filled on the first call. A missing class surfaces as NoClassDefFoundError
        // rather than a checked exception.
        Class docletClass = DocletOpenTools.docletClass3 == null ? DocletOpenTools.docletClass3 = loadClass("com.borland.jbuilder.wizard.javadoc.DocletOpenTools") : DocletOpenTools.docletClass3;
        JavadocWizard.registerDoclet(docletName, docletDescription, docletClass);
    }
}
