/*
 * Names the XML elements the base reader and writer use for resource and EJB references, typed
 * properties, the root element and the context root.
 */
package com.borland.jbuilder.web.bas;

public interface WebInpriseXmlTags {
    // ref-tags
    String RESOURCE_REF = "resource-ref";
    String EJB_REF = "ejb-ref";
    String PROPERTY = "property";
    String RES_REF_NAME = "res-ref-name";
    String JNDI_NAME = "jndi-name";
    String EJB_REF_NAME = "ejb-ref-name";
    String PROP_VALUE = "prop-value";
    String PROP_TYPE = "prop-type";
    String PROP_NAME = "prop-name";

    String WEB_APP = "web-app";
    String CONTEXT_ROOT = "context-root";
}
