/*
 * Extends the base web descriptor model with local EJB references, resource environment
 * references, an ordered list of deploy paths and an authorization domain. The reader fills these
 * fields from XML and the writer emits them, both working on the collections in place through the
 * getters.
 */
package com.borland.jbuilder.web.bas;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WebBorlandXmlDescriptor extends WebInpriseXmlDescriptor {
    private Map localEjbReferences;
    private Map resourceEnvs = new HashMap();
    private List webDeployPaths;
    private String authorizationDomain;

    public Object clone() {
        // super.clone copies the inherited maps; the fields here are then given fresh collections
        // so the clone's maps and list can change without touching the original. The entries
        // themselves, WebDeployPath objects included, stay shared.
        WebBorlandXmlDescriptor clone = (WebBorlandXmlDescriptor) super.clone();
        clone.localEjbReferences = new HashMap(localEjbReferences);
        clone.resourceEnvs = new HashMap(resourceEnvs);
        clone.webDeployPaths = new LinkedList(webDeployPaths);

        return clone;
    }

    public String getAuthorizationDomain() {
        return authorizationDomain;
    }

    public void setAuthorizationDomain(String authorizationDomain) {
        this.authorizationDomain = authorizationDomain;
    }

    /**
     * Returns the live list; the reader clears it and appends to it in place.
     */
    public List getWebDeployPaths() {
        return webDeployPaths;
    }

    public void setWebDeployPaths(List webDeployPaths) {
        this.webDeployPaths = webDeployPaths;
    }

    public Map getLocalEjbReferences() {
        return localEjbReferences;
    }

    public void setLocalEjbReferences(Map localEjbReferences) {
        this.localEjbReferences = localEjbReferences;
    }

    public Map getResourceEnvs() {
        return resourceEnvs;
    }

    public void setResourceEnvs(Map resourceEnvs) {
        this.resourceEnvs = resourceEnvs;
    }

    public WebBorlandXmlDescriptor() {
        super();
        localEjbReferences = new HashMap();
        webDeployPaths = new LinkedList();
    }

    /**
     * One deploy target; the constructor takes service, engine and host in that order, which
     * differs from the field order.
     */
    public static class WebDeployPath {
        public String host;
        public String engine;
        public String service;

        public WebDeployPath(String service, String engine, String host) {
            this.service = service;
            this.engine = engine;
            this.host = host;
        }
    }
}
