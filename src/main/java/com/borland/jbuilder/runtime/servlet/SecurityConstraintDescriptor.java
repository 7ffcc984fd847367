package com.borland.jbuilder.runtime.servlet;

import com.borland.primetime.util.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * In memory representation of a security constraint of a web application: its web resource
 * collections, the roles allowed (auth-constraint) and the transport guarantee
 * (user-data-constraint). A new constraint holds one web resource collection.
 */
public class SecurityConstraintDescriptor implements Cloneable
{
  /**
   * Values of transport-guarantee; the empty one means no user data constraint.
   */
  private static final String[] TRANSPORT_GUARANTEES = { "", "NONE", "INTEGRAL", "CONFIDENTIAL" };

  private String displayName;
  private List webResourceCollections;
  private String authConstraintDescription;
  private Set authRoleNames;
  /**
   * This is kept apart from authRoleNames, and the role set is not cleared when it is true.
   */
  private boolean allRolesAuth;
  private String userDataConstraintDescription;
  private String transportGuarantee;

  /**
   * A set of resources of the web application, by URL pattern and HTTP method, protected by the
   * constraint that holds it.
   */
  public class WebResourceCollection
  {
    private String name;
    private String description;
    private List urlPatterns;
    private boolean get;
    private boolean post;
    private boolean put;
    private boolean delete;
    private boolean head;
    private boolean options;
    private boolean trace;

    public SecurityConstraintDescriptor getSecurityConstraint() {
      return SecurityConstraintDescriptor.this;
    }

    /**
     * The number of other collections in the same constraint.
     */
    public int getSiblingCount() {
      // The list includes this collection, so a new constraint's single collection has 0 siblings.
      // After delete() the value no longer counts this one.
      return webResourceCollections.size() - 1;
    }

    /**
     * Names are unique within a constraint.
     */
    public void rename(String newName) {
      // Renaming to the current name returns early, so it is not reported as a clash with itself.
      // A null newName throws NullPointerException.
      if (newName.equals(name)) {
        return;
      }
      // Names are compared with equals, so "Admin" and "admin" may both exist.
      if (findWebResourceCollection(newName) != null) {
        throw new IllegalStateException(Strings.format(ResourceStrings.getMessage(10), newName));
      }
      name = newName;
    }

    /**
     * No equals is overridden, so only this instance is removed. This can leave the constraint
     * with no collection.
     */
    public void delete() {
      webResourceCollections.remove(this);
    }

    /**
     * Unlike rename, this skips the uniqueness check.
     */
    public void setName(String newName) {
      name = newName;
    }

    public String getName() {
      return name;
    }

    public void setDescription(String newDescription) {
      description = newDescription == null ? "" : newDescription;
    }

    public String getDescription() {
      return description;
    }

    public void setUrlPatterns(List newUrlPatterns) {
      urlPatterns = newUrlPatterns;
    }

    public List getUrlPatterns() {
      return urlPatterns;
    }

    public void setGet(boolean b) {
      get = b;
    }

    public boolean isGet() {
      return get;
    }

    public void setPost(boolean b) {
      post = b;
    }

    public boolean isPost() {
      return post;
    }

    public void setPut(boolean b) {
      put = b;
    }

    public boolean isPut() {
      return put;
    }

    public void setDelete(boolean b) {
      delete = b;
    }

    public boolean isDelete() {
      return delete;
    }

    public void setHead(boolean b) {
      head = b;
    }

    public boolean isHead() {
      return head;
    }

    public void setOptions(boolean b) {
      options = b;
    }

    public boolean isOptions() {
      return options;
    }

    public void setTrace(boolean b) {
      trace = b;
    }

    public boolean isTrace() {
      return trace;
    }

    public String toString() {
      return name;
    }

    WebResourceCollection(String name) {
      this.name = name;
      description = "";
      urlPatterns = new ArrayList();
    }
  }

  /**
   * Returns the first collection with exactly that name.
   */
  private WebResourceCollection findWebResourceCollection(String name) {
    for (Iterator it = webResourceCollections.iterator(); it.hasNext(); ) {
      WebResourceCollection c = (WebResourceCollection)it.next();
      if (c.getName().equals(name)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Adds a collection of that name at the end.
   */
  public WebResourceCollection newWebResourceCollection(String name) {
    // Names are not checked here, so a caller can add a duplicate.
    WebResourceCollection c = new WebResourceCollection(name);
    webResourceCollections.add(c);
    return c;
  }

  /**
   * This is the live list; changes made through it change the constraint.
   */
  public List getWebResourceCollections() {
    return webResourceCollections;
  }

  /**
   * Each call builds a new model, so a selection in one combo box does not move another. Entry 0,
   * "", means no user data constraint.
   */
  public static ComboBoxModel getTransportGuaranteeOptions() {
    return new DefaultComboBoxModel(TRANSPORT_GUARANTEES);
  }

  public void renameAuthRole(String oldName, String newName) {
    // The new name is added only if the old one was present, so renaming an absent role grants
    // nothing. Renaming onto a name already present merges the two.
    if (authRoleNames.remove(oldName)) {
      authRoleNames.add(newName);
    }
  }

  public void deleteAuthRole(String roleName) {
    authRoleNames.remove(roleName);
  }

  public void setDisplayName(String newDisplayName) {
    displayName = newDisplayName == null ? "" : newDisplayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setAuthConstraintDescription(String newDescription) {
    authConstraintDescription = newDescription == null ? "" : newDescription;
  }

  public String getAuthConstraintDescription() {
    return authConstraintDescription;
  }

  public void setAuthRoleNames(Set newRoleNames) {
    authRoleNames = newRoleNames;
  }

  public Set getAuthRoleNames() {
    return authRoleNames;
  }

  /**
   * True when every role of the application is allowed (role-name "*").
   */
  public void setAllRolesAuth(boolean b) {
    allRolesAuth = b;
  }

  public boolean getAllRolesAuth() {
    return allRolesAuth;
  }

  public void setUserDataConstraintDescription(String newDescription) {
    userDataConstraintDescription = newDescription == null ? "" : newDescription;
  }

  public String getUserDataConstraintDescription() {
    return userDataConstraintDescription;
  }

  public void setTransportGuarantee(String newTransportGuarantee) {
    transportGuarantee = newTransportGuarantee == null ? "" : newTransportGuarantee;
  }

  public String getTransportGuarantee() {
    return transportGuarantee;
  }

  public String toString() {
    return displayName;
  }

  /**
   * The copy gets its own role set and its own copies of the collections.
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone shares the role set and collection list, so both are replaced below.
    SecurityConstraintDescriptor copy = (SecurityConstraintDescriptor)super.clone();
    // The copy is always a HashSet, whatever Set type was stored.
    copy.authRoleNames = new HashSet(authRoleNames);
    copy.webResourceCollections = new LinkedList();
    for (Iterator it = webResourceCollections.iterator(); it.hasNext(); ) {
      WebResourceCollection c = (WebResourceCollection)it.next();
      // Collections are made through the copy, so their getSecurityConstraint, getSiblingCount,
      // rename and delete act on the copy, not the original.
      WebResourceCollection cc = copy.newWebResourceCollection(c.name);
      cc.description = c.description;
      // The pattern list is new; the pattern strings are shared.
      cc.urlPatterns = new ArrayList(c.urlPatterns);
      cc.get = c.get;
      cc.post = c.post;
      cc.put = c.put;
      cc.delete = c.delete;
      cc.head = c.head;
      cc.options = c.options;
      cc.trace = c.trace;
    }
    return copy;
  }

  public SecurityConstraintDescriptor() {
    displayName = "";
    authConstraintDescription = "";
    authRoleNames = new HashSet();
    userDataConstraintDescription = "";
    transportGuarantee = "";
    // The list must exist before the first collection is added.
    webResourceCollections = new LinkedList();
    newWebResourceCollection(ResourceStrings.getMessage(3));
  }
}
