/*
 * Holds the base web descriptor model: maps from EJB and resource reference names to JNDI names, a
 * map of named typed properties, and an optional context root. The reader and writer fill and read
 * the collections in place through the getters. clone copies each map so that the copy can be
 * edited on its own.
 */
package com.borland.jbuilder.web.bas;

import java.util.HashMap;
import java.util.Map;

public class WebInpriseXmlDescriptor implements Cloneable {
    private Map ejbReferences;
    private Map resources = new HashMap();
    private Map properties;
    private String contextRoot;

    /**
     * Each map is copied shallowly, so Property values stay shared between the original and the
     * clone.
     */
    public Object clone() {
        try {
            WebInpriseXmlDescriptor clone = (WebInpriseXmlDescriptor) super.clone();
            clone.ejbReferences = new HashMap(ejbReferences);
            clone.resources = new HashMap(resources);
            clone.properties = new HashMap(properties);
            return clone;
        } catch (CloneNotSupportedException cause) {
            // Should never happen as we support clone()
        }
        return null;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public Map getEjbReferences() {
        return ejbReferences;
    }

    public void setEjbReferences(Map ejbReferences) {
        this.ejbReferences = ejbReferences;
    }

    public Map getResources() {
        return resources;
    }

    public void setResources(Map resources) {
        this.resources = resources;
    }

    public void setContextRoot(String root) {
        contextRoot = root;
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public WebInpriseXmlDescriptor() {
        super();
        ejbReferences = new HashMap();
        properties = new HashMap();
    }

    /**
     * Value stored in the properties map under its prop-name; type and value are kept as raw
     * element text.
     */
    public static class Property {
        public String type;
        public String value;

        public Property(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
