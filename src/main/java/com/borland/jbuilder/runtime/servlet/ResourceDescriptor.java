package com.borland.jbuilder.runtime.servlet;

/**
 * In memory representation of a resource reference (resource-ref) or a resource environment
 * reference (resource-env-ref, which uses only the name and type) of a web application.
 */
public class ResourceDescriptor
{
  /**
   * Values of res-auth in servlet 2.3 descriptors and, at the same index, in 2.2 descriptors.
   */
  private static final String[] AUTH_23 = { "Application", "Container" };
  private static final String[] AUTH_22 = { "SERVLET", "CONTAINER" };

  private String name;
  private String type;
  private String auth;
  private String sharingScope;
  private String description;

  public void setName(String newName) {
    name = newName;
  }

  public String getName() {
    return name;
  }

  public void setType(String newType) {
    type = newType;
  }

  public String getType() {
    return type;
  }

  public void setAuth(String newAuth) {
    auth = newAuth == null ? "" : newAuth;
  }

  /**
   * Returns the authorization in the words of the servlet version asked for; a value of the other
   * version is translated, so "SERVLET" read from a 2.2 file is "Application" in 2.3.
   */
  public String getAuth(boolean servlet23) {
    // When 2.3 words are asked for, 2.2 values are translated by position, ignoring case. So
    // "container" gives "Container", and getAuth(false) on "Application" gives "SERVLET".
    String[] from = servlet23 ? AUTH_22 : AUTH_23;
    String[] to = servlet23 ? AUTH_23 : AUTH_22;
    for (int i = 0; i < from.length; i++) {
      if (from[i].equalsIgnoreCase(auth)) {
        return to[i];
      }
    }
    // Values of neither list, and "", come back unchanged and in their own case.
    return auth;
  }

  public void setSharingScope(String newSharingScope) {
    sharingScope = newSharingScope == null ? "" : newSharingScope;
  }

  public String getSharingScope() {
    return sharingScope;
  }

  public void setDescription(String newDescription) {
    description = newDescription == null ? "" : newDescription;
  }

  public String getDescription() {
    return description;
  }

  /**
   * A new reference is authorized by the container.
   */
  public ResourceDescriptor() {
    name = "";
    type = "";
    // This is "Container" in 2.3 words, read as "CONTAINER" through getAuth(false).
    auth = AUTH_23[1];
    sharingScope = "";
    description = "";
  }
}
