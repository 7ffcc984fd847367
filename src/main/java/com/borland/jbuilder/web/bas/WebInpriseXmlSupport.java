/*
 * Plugs the base descriptor into the descriptor framework. It supplies the file name, creates and
 * clones models, and hands out the one reader and writer built in its constructor. getDescriptor
 * fetches a context's model under this support class as key, and the base reader and writer call
 * it in fetchDescriptor.
 */
package com.borland.jbuilder.web.bas;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.DescriptorReader;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;

public class WebInpriseXmlSupport implements DeploymentDescriptorSupport {
    static Class cachedClass;
    public static final String DD_NAME = "web-inprise.xml";

    /**
     * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so callers need no
     * handler.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Loads the key class on first use and caches it in a static field; the stored model is cast,
     * so it must be this descriptor type.
     */
    static WebInpriseXmlDescriptor getDescriptor(ContextDescriptor context) {
        if (cachedClass == null) {
            cachedClass = loadClass("com.borland.jbuilder.web.bas.WebInpriseXmlSupport");
        }
        return (WebInpriseXmlDescriptor) context.getExtensionModel(cachedClass);
    }

    DescriptorWriter writer;
    DescriptorReader reader;

    /**
     * Delegates to the descriptor's clone, which copies each of its maps.
     */
    public Object cloneModel(Object model) {
        return ((WebInpriseXmlDescriptor) model).clone();
    }

    public Object newModel() {
        return new WebInpriseXmlDescriptor();
    }

    public NodeViewer getViewer(Context context) {
        return null;
    }

    public DescriptorWriter getWriter() {
        return writer;
    }

    public DescriptorReader getReader() {
        return reader;
    }

    public String getFileName() {
        return DD_NAME;
    }

    public WebInpriseXmlSupport() {
        reader = new WebInpriseXmlReader();
        writer = new WebInpriseXmlWriter();
    }

}
