/*
 * Plugs the extended descriptor into the descriptor framework. It supplies the file name, creates
 * and clones models, and hands out the one reader and writer built in its constructor.
 * getDescriptor fetches a context's model under this support class as key, and the reader and
 * writer use it in fetchDescriptor.
 */
package com.borland.jbuilder.web.bas;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.DescriptorReader;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;

public class WebBorlandXmlSupport implements DeploymentDescriptorSupport {
    static Class cachedClass;
    public static final String DD_NAME = "web-borland.xml";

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
     * Loads the key class on first use and caches it in a static field; the model stored under
     * that key is cast, so it must be this descriptor type.
     */
    static WebBorlandXmlDescriptor getDescriptor(ContextDescriptor context) {
        if (cachedClass == null) {
            cachedClass = loadClass("com.borland.jbuilder.web.bas.WebBorlandXmlSupport");
        }
        return (WebBorlandXmlDescriptor) context.getExtensionModel(cachedClass);
    }

    DescriptorWriter writer;
    DescriptorReader reader;

    /**
     * Delegates to the descriptor's clone, which gives the copy its own collections.
     */
    public Object cloneModel(Object model) {
        return ((WebBorlandXmlDescriptor) model).clone();
    }

    public Object newModel() {
        return new WebBorlandXmlDescriptor();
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

    public WebBorlandXmlSupport() {
        reader = new WebBorlandXmlReader();
        writer = new WebBorlandXmlWriter();
    }

}
