package com.borland.jbuilder.runtime.servlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * In memory representation of a servlet
 */
public class ServletDescriptor implements Cloneable
{
  /**
   * parent connection to context descriptor from which this may be accessed
   */
  private ContextDescriptor contextDescriptor;

  /**
   * points to a valid jsp resource (if it is one)
   */
  private String jspFile;

  /**
   * class name of the servlet if it is a class
   */
  private String servletClass;

  /**
   * Textual description.
   */
  private String description;

  /**
   * Display name
   */
  private String displayName;

  /**
   * The name given to this servlet entry.
   */
  private String name;

  /**
   * The name of a file containing large (32x32) icon
   */
  private String largeIcon;

  /**
   * Relative path to file containing small (16x16) icon
   */
  private String smallIcon = "";

  /**
   * Map containing init parameters by name.
   */
  private Map initParameters;

  /**
   * Map containing textual init parameter description by name.
   */
  private Map initParameterDescriptions;

  /**
   * Indicates whether this servlet should be preloaded or lazy loaded
   */
  private boolean loadOnStartup;

  /**
   * Indicates the rank in which preloaded servlets will be created.
   */
  private int loadPriority;

  /**
   * The name of an Enterprise Beans security role that is logically
   * chosen to execute all calls on behalf of all callers to
   * this servlet.
   */
  private String runAsRole;

  /**
   * Textual description of the security role propagation in the servlet.
   */
  private String runAsDescription;

  /**
   * Map containing security-role-references by the role name used
   * in the application.
   */
  private Map securityRoleRefs;

  /**
   * Map containing textual description of security-role-reference
   * by the role name used in the application.
   */
  private Map securityRoleRefDescriptions;

  /**
   * Looks up the first URL pattern whose mapped servlet name equals this servlet's name, or null
   * when none maps to it. The mappings map is keyed by pattern, so a servlet with several patterns
   * yields whichever the map's iteration reaches first. Throws if no context descriptor has been
   * set, or if a mapping holds a null servlet name.
   */
  public String getUrlPattern() {
    Map servletMappings = contextDescriptor.getServletMappings();

    Iterator itMappingNames = servletMappings.keySet().iterator();
    while (itMappingNames.hasNext()) {
      String mappingName = (String)itMappingNames.next();
      Object servletName = servletMappings.get(mappingName);
      if (servletName.equals(getName())) {
        return mappingName;
      }
    }

    return null;
  }

  /**
   * Binds urlPattern to this servlet's name, replacing any servlet already bound to that pattern.
   * The pattern that getUrlPattern() finds for this servlet is unbound first.
   */
  public void setUrlPattern(String urlPattern) {
    Map servletMappings = contextDescriptor.getServletMappings();

    // The lookup returns the pattern currently bound to this servlet, and that pattern is removed
    // as a key. The put that follows replaces the new pattern's entry either way.
    Object oldMapName = getUrlPattern();
    if (oldMapName != null)
      servletMappings.remove(oldMapName);
    servletMappings.put(urlPattern, getName());
  }


  public String getClassName() {
    return getServletClass();
  }

  public void setClassName(String className) {
    setServletClass(className);
  }

  /**
   * Convenience method to set the servlet's name, no explicit alias in
   * ServletDescriptor.
   */
  public void setAlias(String newAlias) {
    setName(newAlias);
  }

  /**
   * Convenience method to fetch the servlet's name, no explicit alias in
   * ServletDescriptor.
   */
  public String getAlias() {
    return getName();
  }

  /**
   * Returns whether the servlet represented is a jsp. Depends on
   * whether the jspFile was set.
   */
  public boolean isJsp() {
    return getJspFile() != null;
  }

  /**
   * renames the occurrences of the role
   */
  public void renameSecurityRole(String oldName, String newName)
  {
    // Only the values, the role names, change. Keys are the names used in the application and stay
    // as they are.
    for (Iterator iter = this.getSecurityRoleRefs().entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry) iter.next();
      if (oldName.equals(entry.getValue())){
        entry.setValue(newName);
      }
    }

    if (oldName.equals(this.getRunAsRole())){
      this.setRunAsRole(newName);
    }
  }

  /**
   * Delete occurrences of a role
   */
  public void deleteSecurityRole(String name)
  {
    // The iterator's own remove is used so entries can be dropped while the map is being walked.
    // The matching description is removed by role-ref key so both maps stay in step.
    for (Iterator iter = this.getSecurityRoleRefs().entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry) iter.next();
      if (name.equals(entry.getValue())){
        iter.remove();
        this.getSecurityRoleRefDescriptions().remove(entry.getKey());
      }
    }

    if (name.equals(this.getRunAsRole())){
      // When the run-as role is cleared it becomes an empty string, not null, matching the
      // constructor's default.
      this.setRunAsRole("");
    }
  }


  public void setSecurityRoleRefDescriptions(Map newDescriptions) {
    securityRoleRefDescriptions = newDescriptions;
  }

  public Map getSecurityRoleRefDescriptions() {
    return securityRoleRefDescriptions;
  }

  public void setSecurityRoleRefs(Map newRoles) {
    securityRoleRefs = newRoles;
  }

  public Map getSecurityRoleRefs() {
    return securityRoleRefs;
  }

  public void setRunAsDescription(String newDescription) {
    runAsDescription = newDescription;
  }

  public String getRunAsDescription() {
    return runAsDescription;
  }

  public void setRunAsRole(String newRole) {
    runAsRole = newRole;
  }

  public String getRunAsRole() {
    return runAsRole;
  }

  public void setLoadPriority(int newPriority) {
    loadPriority = newPriority;
  }

  public int getLoadPriority() {
    return loadPriority;
  }

  public void setLoadOnStartup(boolean newLoadOnStartup) {
    loadOnStartup = newLoadOnStartup;
  }

  public boolean isLoadOnStartup() {
    return loadOnStartup;
  }

  public void setInitParameterDescriptions(Map newDescriptions) {
    initParameterDescriptions = newDescriptions;
  }

  public Map getInitParameterDescriptions() {
    return initParameterDescriptions;
  }

  public void setInitParameters(Map newParameters) {
    initParameters = newParameters;
  }

  public Map getInitParameters() {
    return initParameters;
  }

  /**
   * A servlet is either a JSP or a class: a non-null JSP file clears the servlet class, and the
   * path is stored with a leading slash, so "index.jsp" becomes "/index.jsp".
   */
  public void setJspFile(String newJspFile) {
    if (newJspFile != null) {
      // Passing null to setServletClass does not call back into setJspFile, so the two setters
      // cannot recurse.
      this.setServletClass(null);
    }

    if ((newJspFile != null) && !newJspFile.startsWith("/")) {
      jspFile = '/' + newJspFile;
    } else {
      jspFile = newJspFile;
    }
  }

  public String getJspFile() {
    return jspFile;
  }

  /**
   * A non-null class clears the JSP file, which makes isJsp() false. Passing null clears only the
   * class.
   */
  public void setServletClass(String newServletClass) {
    if (newServletClass != null) {
      this.setJspFile(null);
    }

    servletClass = newServletClass;
  }

  public String getServletClass() {
    return servletClass;
  }

  public void setDescription(String newDescription) {
    description = newDescription;
  }

  public String getDescription() {
    return description;
  }

  public void setDisplayName(String newDisplayName) {
    displayName = newDisplayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setName(String newName) {
    name = newName;
  }

  public String getName() {
    return name;
  }

  public void setLargeIcon(String newLargeIcon) {
    largeIcon = newLargeIcon;
  }

  public String getLargeIcon() {
    return largeIcon;
  }

  public void setSmallIcon(String newSmallIcon) {
    smallIcon = newSmallIcon;
  }

  public String getSmallIcon() {
    return smallIcon;
  }

  /**
   * Implementation of Cloneable interface.  Ensures that copies made of these
   * descriptors are deep copies
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone() copies the fields one to one, so the four maps are rebuilt below. Without
    // that, the clone and the original would share them. Map contents are copied by reference.
    ServletDescriptor clone = (ServletDescriptor)super.clone();

    clone.initParameters = new HashMap(this.initParameters);
    clone.initParameterDescriptions = new HashMap(this.initParameterDescriptions);
    clone.securityRoleRefs = new HashMap(this.securityRoleRefs);
    clone.securityRoleRefDescriptions = new HashMap(this.securityRoleRefDescriptions);

    return clone;
  }

  /**
   * Strings start empty and maps start empty, so getters do not return null until a setter stores
   * null. jspFile and servletClass start null, so isJsp() is false.
   */
  public ServletDescriptor() {
    largeIcon = "";
    name = "";
    displayName = "";
    description = "";
    initParameters = new HashMap();
    initParameterDescriptions = new HashMap();
    runAsRole = "";
    runAsDescription = "";
    securityRoleRefs = new HashMap();
    securityRoleRefDescriptions = new HashMap();
  }

}
