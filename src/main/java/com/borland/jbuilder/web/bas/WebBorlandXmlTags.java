/*
 * Adds element names for deploy paths, resource environment references, local EJB references and
 * the authorization domain to the inherited base tag names.
 */
package com.borland.jbuilder.web.bas;

public interface WebBorlandXmlTags extends WebInpriseXmlTags {
    // for web-deploy-path
    String ENGINE = "engine";
    String HOST = "host";
    String SERVICE = "service";

    // for references
    String RESOURCE_ENV_REF = "resource-env-ref";
    String RESOURCE_ENV_REF_NAME = "resource-env-ref-name";
    String EJB_LOCAL_REF = "ejb-local-ref";

    String WEB_DEPLOY_PATH = "web-deploy-path";
    String AUTHORIZATION_DOMAIN = "authorization-domain";
}
