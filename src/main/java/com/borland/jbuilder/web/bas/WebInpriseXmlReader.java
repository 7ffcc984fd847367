/*
 * Fills the base descriptor model from the parsed DOM root. all() reads the context root, then the
 * references, then the properties. Subclasses override these steps and fetchDescriptor to handle
 * an extended model.
 */
package com.borland.jbuilder.web.bas;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.AbstractDescriptorReader;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebInpriseXmlReader extends AbstractDescriptorReader implements WebInpriseXmlTags {
    protected WebInpriseXmlDescriptor descriptor;

    protected void properties() {
        // Clears the map first, then keys each property by its prop-name, so two properties with
        // the same name leave only the later one.
        descriptor.getProperties().clear();
        NodeList props = root.getElementsByTagName(PROPERTY);
        for (int i = 0; i < props.getLength(); i++) {
            Element property = (Element) props.item(i);
            descriptor.getProperties().put(
                    getTextChild(property, PROP_NAME),
                    new WebInpriseXmlDescriptor.Property(getTextChild(property, PROP_TYPE),
                            getTextChild(property, PROP_VALUE)));
        }
    }

    /**
     * Clears the map, then, for every tag element anywhere under root, maps the keyTag child's
     * text to the valueTag child's text; e.g. two resource-ref elements both named x leave x
     * mapped to the second JNDI name.
     */
    protected void references(Map map, String tag, String keyTag, String valueTag) {
        map.clear();
        NodeList refs = root.getElementsByTagName(tag);
        for (int i = 0; i < refs.getLength(); i++) {
            Element resref = (Element) refs.item(i);
            map.put(getTextChild(resref, keyTag), getTextChild(resref, valueTag));
        }
    }

    protected void references() {
        references(descriptor.getResources(), RESOURCE_REF, RES_REF_NAME, JNDI_NAME);
        references(descriptor.getEjbReferences(), EJB_REF, EJB_REF_NAME, JNDI_NAME);
    }

    protected void contextRoot() {
        // Stored as read; the writer uses its computed default only when this value is null.
        descriptor.setContextRoot(getTextChild(root, CONTEXT_ROOT));
    }

    protected void all() {
        contextRoot();
        references();
        properties();
    }

    protected void fetchDescriptor(ContextDescriptor context) {
        this.descriptor = WebInpriseXmlSupport.getDescriptor(context);
    }
}
