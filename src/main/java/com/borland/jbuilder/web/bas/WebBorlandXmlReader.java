/*
 * Reads the extended descriptor's elements from the parsed DOM root into the model picked by
 * fetchDescriptor. all() first runs the base steps of context root, references and properties, and
 * then reads deploy paths and the authorization domain. references() is overridden here so that
 * four maps are filled instead of two.
 */
package com.borland.jbuilder.web.bas;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebBorlandXmlReader extends WebInpriseXmlReader implements WebBorlandXmlTags {

    protected void authorizationDomain() {
        WebBorlandXmlDescriptor descriptor = (WebBorlandXmlDescriptor) this.descriptor;
        descriptor.setAuthorizationDomain(getTextChild(root, AUTHORIZATION_DOMAIN));
    }

    /**
     * Clears the list first, so reading again replaces entries instead of adding to them;
     * getElementsByTagName matches at any depth under root, in document order.
     */
    protected void webDeployPaths() {
        WebBorlandXmlDescriptor descriptor = (WebBorlandXmlDescriptor) this.descriptor;
        descriptor.getWebDeployPaths().clear();
        NodeList paths = root.getElementsByTagName(WEB_DEPLOY_PATH);
        for (int i = 0; i < paths.getLength(); i++) {
            Element path = (Element) paths.item(i);
            descriptor.getWebDeployPaths().add(new WebBorlandXmlDescriptor.WebDeployPath(
                    getTextChild(path, SERVICE),
                    getTextChild(path, ENGINE),
                    getTextChild(path, HOST)));
        }
    }

    /**
     * Each call clears its map, then maps each reference name to its JNDI name; a name repeated
     * within one kind keeps the last element's JNDI name.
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

    protected void fetchDescriptor(ContextDescriptor context) {
        // Swaps in the extended model, which the casts in the other methods depend on.
        this.descriptor = WebBorlandXmlSupport.getDescriptor(context);
    }
}
