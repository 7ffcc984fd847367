/*
 * Builds the base descriptor's DOM under a root element named by getRootElementTag, from the model
 * picked in fetchDescriptor. all() appends the context root, then resource and EJB references,
 * then properties, and subclasses reuse these steps. The contextRoot field holds a fallback
 * computed from the context, used only when the model has no root of its own.
 */
package com.borland.jbuilder.web.bas;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.AbstractDescriptorWriter;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class WebInpriseXmlWriter extends AbstractDescriptorWriter implements WebInpriseXmlTags {
    protected WebInpriseXmlDescriptor descriptor;
    protected String contextRoot;

    protected void properties() {
        // Emits one property element per map key, with name, type and value children in that
        // order; element order follows the map's iteration.
        Iterator iter = descriptor.getProperties().keySet().iterator();
        while (iter.hasNext()) {
            Node property = doc.createElement(PROPERTY);
            root.appendChild(property);
            String key = (String) iter.next();
            WebInpriseXmlDescriptor.Property propValue = (WebInpriseXmlDescriptor.Property) descriptor.getProperties().get(key);
            property.appendChild(textElement(PROP_NAME, key));
            property.appendChild(textElement(PROP_TYPE, propValue.type));
            property.appendChild(textElement(PROP_VALUE, propValue.value));
        }
    }

    /**
     * Appends each element to root before filling it, then adds the key and value children as
     * text; both key and value are cast to String.
     */
    protected void references(Map map, String tag, String keyTag, String valueTag) {
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Node resref = doc.createElement(tag);
            root.appendChild(resref);

            Map.Entry e = (Map.Entry) iter.next();

            resref.appendChild(textElement(keyTag, (String) e.getKey()));
            resref.appendChild(textElement(valueTag, (String) e.getValue()));
        }
    }

    protected void references() {
        references(descriptor.getResources(), RESOURCE_REF, RES_REF_NAME, JNDI_NAME);
        references(descriptor.getEjbReferences(), EJB_REF, EJB_REF_NAME, JNDI_NAME);
    }

    /**
     * Prefers the model's root, otherwise the default from the context; when both are null no
     * element is written.
     */
    protected void contextRoot() {
        String root = descriptor.getContextRoot();
        if (root == null)
            root = contextRoot;
        if (root != null)
            this.root.appendChild(textElement(CONTEXT_ROOT, root));
    }

    protected void all() {
        contextRoot();
        references();
        properties();
    }

    protected String getRootElementTag() {
        return WEB_APP;
    }

    protected String getSystemId() {
        return "http://www.borland.com/devsupport/appserver/dtds/web-app_2_2-inprise.dtd";
    }

    protected String getPublicId() {
        return "-//Borland Corporation//DTD Web Application 2.2//EN";
    }

    protected void setDefaultContextRoot(ContextDescriptor context) {
        // A default context gets the literal marker !ROOT!, and any other context gets its own
        // name; e.g. a context named shop gives shop.
        contextRoot = context.isDefaultContext() ? "!ROOT!" : context.getContextName();
    }

    /**
     * contextRoot() falls back to the default set here, so that default is computed together with
     * picking the model.
     */
    protected void fetchDescriptor(ContextDescriptor context) {
        this.descriptor = WebInpriseXmlSupport.getDescriptor(context);
        setDefaultContextRoot(context);
    }
}
