/*
 * Writes the extended descriptor model into a DOM under the root element the base writer sets up.
 * all() runs the base sequence of context root, references and properties, and then appends deploy
 * paths and the authorization domain. Element order in the output follows this call order.
 * references() is overridden to emit four kinds of reference instead of two.
 */
package com.borland.jbuilder.web.bas;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import java.util.Iterator;

import org.w3c.dom.Node;

public class WebBorlandXmlWriter extends WebInpriseXmlWriter implements WebBorlandXmlTags {

    /**
     * Writes nothing when the domain is null, so a model without one produces no empty element.
     */
    protected void authorizationDomain() {
        WebBorlandXmlDescriptor descriptor = (WebBorlandXmlDescriptor) this.descriptor;
        if (descriptor.getAuthorizationDomain() != null)
            root.appendChild(textElement(AUTHORIZATION_DOMAIN, descriptor.getAuthorizationDomain()));
    }

    /**
     * Emits one element per list entry in list order, each with service, engine and host children
     * in that order.
     */
    protected void webDeployPaths() {
        WebBorlandXmlDescriptor descriptor = (WebBorlandXmlDescriptor) this.descriptor;
        Iterator iter = descriptor.getWebDeployPaths().iterator();
        while (iter.hasNext()) {
            Node path = doc.createElement(WEB_DEPLOY_PATH);
            root.appendChild(path);
            WebBorlandXmlDescriptor.WebDeployPath webDeployPath = (WebBorlandXmlDescriptor.WebDeployPath) iter.next();
            path.appendChild(textElement(SERVICE, webDeployPath.service));
            path.appendChild(textElement(ENGINE, webDeployPath.engine));
            path.appendChild(textElement(HOST, webDeployPath.host));
        }
    }

    /**
     * Groups appear in the order resource env, resource, EJB and local EJB refs; within a group,
     * order follows map iteration.
     */
    protected void references() {
        WebBorlandXmlDescriptor descriptor = (WebBorlandXmlDescriptor) this.descriptor;
        references(descriptor.getResourceEnvs(), RESOURCE_ENV_REF, RESOURCE_ENV_REF_NAME, JNDI_NAME);
        references(descriptor.getResources(), RESOURCE_REF, RES_REF_NAME, JNDI_NAME);
        references(descriptor.getEjbReferences(), EJB_REF, EJB_REF_NAME, JNDI_NAME);
        references(descriptor.getLocalEjbReferences(), EJB_LOCAL_REF, EJB_REF_NAME, JNDI_NAME);
    }

    protected void all() {
        super.all();
        webDeployPaths();
        authorizationDomain();
    }

    /**
     * Document type identifiers for the 2.3 format, overriding the base writer's 2.2 ones.
     */
    protected String getSystemId() {
        return "http://www.borland.com/devsupport/appserver/dtds/web-app_2_3-borland.dtd";
    }

    protected String getPublicId() {
        return "-//Borland Software Corporation//DTD Web Application 2.3//EN";
    }

    /**
     * Takes the descriptor from the extended support but computes the default context root the
     * same way as the base writer.
     */
    protected void fetchDescriptor(ContextDescriptor context) {
        this.descriptor = WebBorlandXmlSupport.getDescriptor(context);
        setDefaultContextRoot(context);
    }
}
