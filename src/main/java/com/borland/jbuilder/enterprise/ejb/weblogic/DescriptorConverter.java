/*
 * Converts an EJB jar model into WebLogic deployment descriptors: one weblogic-ejb-jar.xml plus
 * one RDBMS persistence file for each container-managed entity bean that has CMP fields. generate
 * walks the beans and builds an XMLNode tree per bean, calling the caching, clustering,
 * persistence, reference and security-role helpers in a fixed order so the child elements come out
 * in that order. Each finished tree is serialized by toDescriptor and appended to ddList, so the
 * RDBMS files are added before the main descriptor. A static helper separately reports which
 * WebLogic-specific bean properties an editor should offer for a given bean kind.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbLocalRef;
import com.borland.enterprise.xml.api.IEjbLocalRefParent;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.enterprise.xml.api.IEjbRefParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.IResourceEnvRef;
import com.borland.enterprise.xml.api.IResourceEnvRefParent;
import com.borland.enterprise.xml.api.IResourceRef;
import com.borland.enterprise.xml.api.IResourceRefParent;
import com.borland.enterprise.xml.api.ISecurityRoleRef;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.XMLNode;
import com.borland.jbuilder.enterprise.ejb.XMLPrinter;
import com.borland.jbuilder.enterprise.ejb.weblogic.ti.Method;
import com.borland.jbuilder.enterprise.ejb.weblogic.ti.MethodParam;
import com.borland.jbuilder.enterprise.ejb.weblogic.ti.MethodParams;
import com.borland.jbuilder.enterprise.ejb.weblogic.ti.TransactionIsolation;
import com.borland.jbuilder.enterprise.ejb.weblogic.ti.WeblogicEjbJar;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.util.Strings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

class DescriptorConverter extends WebLogicDescriptorConversion {
  /**
   * Version the output targets; compared with isSupportedVersion against the WL_ constants, and
   * with this default of "5.1" the 6.1-only ejb-local-reference output is skipped.
   */
  protected String targetVersion = "5.1"; // 6.1 6.0 5.1
  protected final static String WL_610 = "6.1";
  protected final static String WL_600 = "6.0";
  protected final static String WL_510 = "5.1";

  /**
   * Take any element and determine if it should be in the list of EJB element names
   * to surface to the outside world
   */
  public static EjbPropertyElement[] getPropertyNamesToSurface(EjbReference ref) {
    if (ref == null) {
      return new EjbPropertyElement[0];
    }

    ArrayList result = new ArrayList();

    boolean isEntity = ref.isEntityBean();
    boolean isCMP = isEntity && ref.isContainerManaged();
    boolean isSession = ref.isSessionBean();
    boolean isStateless = isSession && ref.isStatelessSession();
    boolean isStateful = isSession && ref.isStatefulSession();

    if (isCMP) {
      for (int i = 0; i < cmpPropertyNames.length; i++) {
        result.add(new EjbPropertyElement(cmpPropertyNames[i]));
      }
    }
    if (isEntity) {
      for (int i = 0; i < entityProperties.length; i++) {
        result.add(new EjbPropertyElement(entityProperties[i]));
      }
    }
    // Entity beans share the stateful-session table, so both receive the cache and home-clustering
    // entries.
    if (isEntity || isStateful) {
      for (int i = 0; i < statefulSessionProperties.length; i++) {
        result.add(new EjbPropertyElement(statefulSessionProperties[i]));
      }
    }
    if (isStateless) {
      for (int i = 0; i < statelessSessionProperties.length; i++) {
        result.add(new EjbPropertyElement(statelessSessionProperties[i]));
      }
    }
    Collections.sort(result, new ElementComparator());
    return (EjbPropertyElement[]) result.toArray(new EjbPropertyElement[result.size()]);
  }

  /**
   * In each row the first entry is the property name and any further entries are the literal
   * values listed alongside it.
   */
  private static String[][] entityProperties = {
      {"cache-strategy", "Read-Write", "Read-Only"},
      {"read-timeout-seconds"},
      {"finders-call-ejbload", "true", "false"},
  };
  private static String[][] statefulSessionProperties = {
      {"max-beans-in-cache"},
      {"idle-timeout-seconds"},
      {"home-is-clusterable", "true", "false"},
      {"home-load-algorithm", "round-robin", "random", "weight-based"},
      {"home-call-router-class-name"},
  };
  private static String[][] statelessSessionProperties = {
      {"initial-beans-in-free-pool"},
      {"max-beans-in-free-pool"},
      {"stateless-bean-is-clusterable", "true", "false"},
      {"stateless-bean-load-algorithm", "round-robin", "random", "weight-based"},
      {"stateless-bean-call-router-class-name"},
      {"stateless-bean-methods-are-idempotent"},
  };

  private static String[] cmpPropertyNames = {
      "pool-name",
  };
  /**
   * The name lists below are matched against a bean's properties to decide which XML section each
   * property is written into.
   */
  private static String[] finderPropertyNames = {
      "finders-call-ejbload",
  };
  private static String[] cachingPropertyNames = {
      "max-beans-in-free-pool",
      "initial-beans-in-free-pool",
      "max-beans-in-cache",
      "idle-timeout-seconds",
      "cache-strategy",
      "read-timeout-seconds",
  };
  private static String[] clusteringPropertyNames = {
      "home-is-clusterable",
      "home-load-algorithm",
      "home-call-router-class-name",
      "stateless-bean-is-clusterable",
      "stateless-bean-load-algorithm",
      "stateless-bean-call-router-class-name",
      "stateless-bean-methods-are-idempotent",
  };
  private static String[] poolNamePropertyNames = {
      "pool-name"
  };

  /**
   * Pass this xml element collection some given object to see if there is a match
   * for an element in it.
   */
  protected ArrayList matchArray(Collection properties, String[] names) throws Exception {
    ArrayList result_properties = new ArrayList();
    if (properties == null) {
      return result_properties;
    }
    for (int i = 0; i < names.length; i++) {
      Iterator propertyIterator = properties.iterator();
      while (propertyIterator.hasNext()) {
        IProperty p = (IProperty) propertyIterator.next();
        if (p.getPropName().equals(names[i])) {
          if (p.getPropType().equals("String")) {
            result_properties.add(p);
            break;
          }
        }
      }
    }
    return result_properties;
  }

  /**
   * Unlike matchArray, keeps every "String"-typed property whose name is in names, in the order of
   * the properties collection, so repeated property names all survive. A null collection gives an
   * empty list.
   */
  protected ArrayList matchProperties(Collection properties, String[] names) throws Exception {
    ArrayList result_properties = new ArrayList();
    if (properties == null) {
      return result_properties;
    }
    Iterator propertyIterator = properties.iterator();
    while (propertyIterator.hasNext()) {
      IProperty p = (IProperty) propertyIterator.next();
      for (int i = 0; i < names.length; i++) {
        if (p.getPropName().equals(names[i])) {
          if (p.getPropType().equals("String")) {
            result_properties.add(p);
          }
        }
      }
    }
    return result_properties;
  }

  /**
   * Writes method-name, method-params and finder-query under finderNode from the finder's
   * signature and where clause. For "findByName(String name, int age)" it writes method-name
   * findByName and params String and int, and passes the names {"name","age"} to the query
   * translator. With a null signature only an empty method-name is written and the method returns
   * without params or query.
   */
  protected void generateFinder(XMLNode finderNode, IFinder finder, Hashtable field2Column) {
    String methodSignature = finder.getMethodSignature();
    String whereClause = finder.getWhereClause();
    if (methodSignature == null) {
      XMLNode methodNameNode = new XMLNode(finderNode, "method-name", "");
      return;
    }
    ArrayList param_names = new ArrayList();

    String methodName;
    // Everything before the first '(' is the method name; a signature with no '(' is used whole as
    // the name.
    int index = methodSignature.indexOf('(');
    if (index > -1) {
      methodName = methodSignature.substring(0, index);
    } else {
      methodName = methodSignature;
    }
    XMLNode methodNameNode = new XMLNode(finderNode, "method-name", methodName);

    // No '(' or a '(' as the last character gives an empty method-params element; "findAll()"
    // takes the else branch, but ")" yields no tokens, so method-params is written with no
    // children.
    if ((index == -1) || (methodSignature.length() <= index + 1)) {
      XMLNode methodParamsNode = new XMLNode(finderNode, "method-params", "");
    } else {
      XMLNode methodParamsNode = new XMLNode(finderNode, "method-params");
      String methodParamsStr = methodSignature.substring(index + 1);
      // Splitting on both ',' and ')' drops the closing parenthesis; each token is "type name" or
      // just "type".
      StringTokenizer st = new StringTokenizer(methodParamsStr, ",)");
      while (st.hasMoreTokens()) {
        String methodParam = st.nextToken().trim();
        String type;
        String param_name;
        // The type is the text before the first space and the parameter name is the trimmed rest;
        // a token without a space contributes a type but no name, so names can be fewer than
        // method-param elements.
        index = methodParam.indexOf(' ');
        if (index > -1) {
          type = methodParam.substring(0, index);
        } else {
          type = methodParam;
        }
        if ((index > -1) && (methodParam.length() > index)) {
          param_name = methodParam.substring(index).trim();
        } else {
          param_name = null;
        }
        if (param_name != null) {
          param_names.add(param_name);
        }
        XMLNode methodParamNode = new XMLNode(methodParamsNode, "method-param", type);
      }
    }
    // Parameter names are kept in signature order because the translator receives them as a
    // positional array.
    String[] parameterNames = new String[param_names.size()];
    for(int i = 0; i < parameterNames.length; ++i) {
      parameterNames[i] = ((String)param_names.get(i)).trim();
    }
    if (whereClause == null) {
      XMLNode finderQueryNode = new XMLNode(finderNode, "finder-query", "");
    } else {
      String translatedWhereClause = whereClause;
      try {
        // field2Column is keyed by column name with the field name as value, as filled in
        // generateRdbmsDescriptor.
        translatedWhereClause = WebLogicQueryTranslator.translateQuery(parameterNames, translatedWhereClause, field2Column);
      } catch (Exception ex) {
        // Message 51 is formatted with the exception text and the untranslated where clause, so
        // the warning shows the original query.
        addWarningMessage(Strings.format(ResourceMessages.getMessage(51), ex.getMessage(), translatedWhereClause));

        // fall back to an always-true 'where' clause when translation fails
        translatedWhereClause = "(= 1 1)";
      }

      // The translated query is wrapped in a CDATA section so its operators reach the XML
      // unescaped.
      String finderWhereClause = "<![CDATA[ " + translatedWhereClause + " ]]>";
      XMLNode finderQueryNode = new XMLNode(finderNode, "finder-query", finderWhereClause);
    }
  }

  /**
   * For each bean that has a transaction-isolation descriptor name, loads that descriptor from dds
   * and copies every isolation entry into body as a transaction-isolation element holding the
   * level and one method element per declared method. Beans without a descriptor name or with no
   * loadable descriptor add nothing.
   */
  protected void generateTransactionIsolation(Collection ejbs, XMLNode body) throws Exception {
    Iterator iterator = ejbs.iterator();
    while (iterator.hasNext()) {
      IEnterpriseBean enterpriseNode = (IEnterpriseBean) iterator.next();
      String transactionFile = EjbTransactionIsolationViewer.getTiDescriptorName(enterpriseNode);
      if (transactionFile != null) {
        WeblogicEjbJar tiDescriptor = EjbTransactionIsolationViewer.getTransactionIsolation(dds, transactionFile);
        if (tiDescriptor != null) {
          TransactionIsolation[] ti_array = tiDescriptor.getTransactionIsolation();
          if (ti_array.length > 0) {
            for (int i = 0; i < ti_array.length; i++) {
              XMLNode ti_node = new XMLNode(body, "transaction-isolation");
              XMLNode ti_level = new XMLNode(ti_node, "isolation-level", ti_array[i].getIsolationLevelText());
              List method_decl = ti_array[i].getMethodList();
              Iterator method_decl_iter = method_decl.iterator();
              while (method_decl_iter.hasNext()) {
                Method m = (Method) method_decl_iter.next();
                // The ejb-name comes from the bean being processed, not from the loaded
                // descriptor, so each method element is tied to the current bean.
                XMLNode method = new XMLNode(ti_node, "method");
                XMLNode ejbNameNode = new XMLNode(method, "ejb-name", enterpriseNode.getEjbName());
                XMLNode methodIntfNode = new XMLNode(method, "method-intf", m.getMethodIntfText());
                XMLNode methodNameNode = new XMLNode(method, "method-name", m.getMethodNameText());
                MethodParams method_params = m.getMethodParams();
                // method-params is left out entirely when the method has no MethodParams object,
                // and written empty when it has one with zero parameters.
                if (method_params != null) {
                  int method_param_count = method_params.getMethodParamCount();
                  if (method_param_count == 0) {
                    XMLNode methodParamsNode = new XMLNode(method, "method-params", "");
                  } else {
                    XMLNode methodParamsNode = new XMLNode(method, "method-params");
                    Iterator li = method_params.getMethodParamList().iterator();
                    while (li.hasNext()) {
                      MethodParam p = (MethodParam) li.next();
                      XMLNode methodParamNode = new XMLNode(methodParamsNode, "method-param", p.getText());
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Prefers the reference's own non-empty JNDI name, then the name found through its link. If both
   * are missing it warns with message 33 and still returns the null or empty value, so the caller
   * writes an empty or missing jndi-name element.
   */
  private String resolveJndiName(IEjbRefCommon ref) {
    // jndi name is optional
    String jndiName = ref.getJndiName();
    if (jndiName != null && jndiName.length() > 0) {
      return jndiName;
    }
    // name might be in a get-link
    jndiName = ref.findJndiNameOfLink();
    if (jndiName == null || jndiName.length() == 0) {
      addWarningMessage(Strings.format(ResourceMessages.getMessage(33),
                                       ref.getEjbRefName()));
    }
    return jndiName; // return null/length 0
  }

  /**
   * Writes one reference-descriptor holding resource, resource-env, EJB and local EJB references,
   * and only when at least one of the four lists is non-empty. The four casts require ejb to
   * implement all four parent interfaces; otherwise a ClassCastException is thrown.
   */
  protected void generateRefDescriptor(IEnterpriseBean ejb, XMLNode ejbBody) throws Exception {
    Collection resource_refs = ((IResourceRefParent) ejb).getResourceRefList();
    Collection resourceenv_refs = ((IResourceEnvRefParent) ejb).getResourceEnvRefList();
    Collection ejb_refs = ((IEjbRefParent) ejb).getEjbRefList();
    Collection ejbLocalRefList = ((IEjbLocalRefParent) ejb).getEjbLocalRefList();

    if (((resource_refs != null) && !resource_refs.isEmpty()) ||
        ((resourceenv_refs != null) && !resourceenv_refs.isEmpty()) ||
        ((ejb_refs != null) && !ejb_refs.isEmpty()) ||
        ((ejbLocalRefList != null) && !ejbLocalRefList.isEmpty())) {

      XMLNode refDescriptorNode = new XMLNode(ejbBody, "reference-descriptor");
      if (resource_refs != null) {
        Iterator li = resource_refs.iterator();
        while (li.hasNext()) {
          IResourceRef resource_ref =
              (IResourceRef) li.next();
          XMLNode resourceNode = new XMLNode(refDescriptorNode, "resource-description");
          XMLNode resRefNameNode = new XMLNode(resourceNode, "res-ref-name", resource_ref.getResRefName());
          // Resource references take their JNDI name directly from the ref, with no link lookup
          // and no warning.
          XMLNode jndiNameNode = new XMLNode(resourceNode, "jndi-name", resource_ref.getJndiName());
        }
      }
      if (resourceenv_refs != null) {
        Iterator li = resourceenv_refs.iterator();
        while (li.hasNext()) {
          IResourceEnvRef resource_ref =
              (IResourceEnvRef) li.next();
          XMLNode resourceNode = new XMLNode(refDescriptorNode, "resource-env-description");
          XMLNode resRefNameNode = new XMLNode(resourceNode, "res-env-ref-name", resource_ref.getResourceEnvRefName());
          XMLNode jndiNameNode = new XMLNode(resourceNode, "jndi-name", resource_ref.getJndiName());
        }
      }
      if (ejb_refs != null) {
        Iterator li = ejb_refs.iterator();
        while (li.hasNext()) {
          IEjbRef ejb_ref =
              (IEjbRef) li.next();
          XMLNode ejbRefNode = new XMLNode(refDescriptorNode, "ejb-reference-description");
          XMLNode ejbRefNameNode = new XMLNode(ejbRefNode, "ejb-ref-name", ejb_ref.getEjbRefName());
          // EJB references go through resolveJndiName, so a missing JNDI name can be filled from
          // the linked bean.
          XMLNode ejbRefJndiNameNode = new XMLNode(ejbRefNode, "jndi-name", resolveJndiName(ejb_ref));
        }
      }
      if (ejbLocalRefList != null) {
        // Local references are written only when targetVersion is at least "6.1" by string
        // comparison; otherwise the list is ignored, yet the reference-descriptor element may
        // still have been created just because local refs exist.
        if (isSupportedVersion(targetVersion, WL_610)) {
          Iterator localRefIter = ejbLocalRefList.iterator();
          while (localRefIter.hasNext()) {
            IEjbLocalRef ejbLocalRef = (IEjbLocalRef) localRefIter.next();
            XMLNode ejbRefNode = new XMLNode(refDescriptorNode, "ejb-local-reference-description");
            XMLNode ejbRefNameNode = new XMLNode(ejbRefNode, "ejb-ref-name", ejbLocalRef.getEjbRefName());
            XMLNode ejbRefJndiNameNode = new XMLNode(ejbRefNode, "jndi-name", resolveJndiName(ejbLocalRef));
          }
        }
      }
    }
  }

  /**
   * Removes one pair of enclosing double quotes, so "\"ORDERS\"" becomes ORDERS. Values of length
   * two or less, including a bare "\"\"", and null are returned unchanged.
   */
  protected static String stripQuotes(String value) {
    if (value != null) {
      final String QUOTE = "\"";
      if (value.length() > 2 && value.startsWith(QUOTE) && value.endsWith(QUOTE)) {
        value = value.substring(1, value.length() - 1);
      }
    }
    return value;
  }

  /**
   * Groups security role references by role link across all accessible beans, then writes one
   * security-role-assignment per link with its role names as principal-name entries. References
   * without a link are skipped. The same role name is repeated if several references share it.
   */
  protected void generateSecurityRoles(Collection beans, XMLNode body) throws Exception {
    Hashtable security_roles_defined = new Hashtable();
    if (beans != null) {
      Iterator ejb_iter = beans.iterator();
      while (ejb_iter.hasNext()) {
        IEnterpriseBean enterprise_bean = (IEnterpriseBean) ejb_iter.next();
        if (!(enterprise_bean instanceof IAccessibleBean)) {
          continue;
        }
        Collection srr_list = ((IAccessibleBean) enterprise_bean).getSecurityRoleRefList();
        if (srr_list != null) {
          Iterator srr_iter = srr_list.iterator();
          while (srr_iter.hasNext()) {
            ISecurityRoleRef srr = (ISecurityRoleRef) srr_iter.next();
            String role_link = srr.getRoleLink();
            String role_name = srr.getRoleName();
            if (role_link == null) {
              continue;
            }
            // The list is put back after every add, which also stores a newly created list the
            // first time a link is seen.
            ArrayList role_list = (ArrayList) security_roles_defined.get(role_link);
            if (role_list == null) {
              role_list = new ArrayList();
            }
            role_list.add(role_name);
            security_roles_defined.put(role_link, role_list);
          }
        }
      }
    }

    if (!security_roles_defined.isEmpty()) {
      // Hashtable key enumeration has no defined order, so the order of security-role-assignment
      // elements can differ between runs.
      Enumeration role_keys = security_roles_defined.keys();
      while (role_keys.hasMoreElements()) {
        XMLNode ra = new XMLNode(body, "security-role-assignment");
        String role_link = (String) role_keys.nextElement();
        ArrayList role_list = (ArrayList) security_roles_defined.get(role_link);
        XMLNode roleNameNode = new XMLNode(ra, "role-name", role_link);
        for (int i = 0; i < role_list.size(); i++) {
          XMLNode principleNameNode = new XMLNode(ra, "principal-name", (String) role_list.get(i));
        }
      }
    }
  }

  /**
   * Looks up the bean class through the project and returns true only if it declares isModified()
   * with no parameters and a boolean return type. Any exception during the lookup is printed and
   * treated as the method being absent.
   */
  protected boolean isModifiedPresent(IEntityBean ebn) {
    try {
      final JotMethod[] methods = AbstractDescriptorConversion.getJotMethods(
          AbstractDescriptorConversion.getEjbNode(getProject(), ((IEnterpriseBean)ebn).getEjbClass()));
      for (int i = 0; i < methods.length; i++) {
        JotMethod m = methods[i];
        if (m.getName().equals("isModified") && m.getParameters().length == 0 &&
            m.getReturnType().getName().equals("boolean")) {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Prints the doctype line and then the node tree as UTF-8 into memory, and wraps the bytes in a
   * descriptor named dName stamped with the current time. Closing a ByteArrayOutputStream does not
   * discard its buffer, so toByteArray still returns the full output after the finally block.
   */
  protected DeploymentDescriptor toDescriptor(XMLNode node, String doctype, String dName) throws Exception {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      XMLPrinter bean_printer = new XMLPrinter(bos, "UTF-8");

      bean_printer.println(doctype);
      bean_printer.print(node);
    } finally {
      bos.close();
    }

    DeploymentDescriptor dd = new DeploymentDescriptor(dName);
    dd.setBytes(bos.toByteArray());
    dd.setTimestamp(System.currentTimeMillis());
    return dd;
  }

  /**
   * Writes a clustering-descriptor only when the bean has at least one clustering property; each
   * matched property becomes a child element named after the property and holding its value.
   */
  private void generateClusteringDescriptor(IAccessibleBean ejb, XMLNode ejbBody) throws Exception {
    ArrayList cluster_list = matchProperties(((IPropertyParent) ejb).getPropertyList(),
                                             clusteringPropertyNames);
    if (cluster_list.size() > 0) {
      XMLNode clusteringDescriptorNode = new XMLNode(ejbBody, "clustering-descriptor");
      for (int i = 0; i < cluster_list.size(); i++) {
        IProperty clstr_prop = (IProperty) cluster_list.get(i);
        XMLNode clusteringDescriptor_property_node = new XMLNode(clusteringDescriptorNode,
            clstr_prop.getPropName(),
            clstr_prop.getPropValue());
      }
    }
  }

  /**
   * Same pattern as the clustering section, using the caching property names and a
   * caching-descriptor container.
   */
  private void generateCachingDescriptor(IAccessibleBean ejb, XMLNode ejbBody) throws Exception {
    ArrayList cache_list = matchProperties(((IPropertyParent) ejb).getPropertyList(),
                                           cachingPropertyNames);
    if (cache_list.size() > 0) {
      XMLNode cachingDescriptorNode = new XMLNode(ejbBody, "caching-descriptor");
      for (int i = 0; i < cache_list.size(); i++) {
        IProperty cached_prop = (IProperty) cache_list.get(i);
        XMLNode cacheDescriptor_property_node = new XMLNode(cachingDescriptorNode,
            cached_prop.getPropName(),
            cached_prop.getPropValue());
      }
    }
  }

  /**
   * Finder properties are written straight into the persistence-descriptor with no container
   * element of their own.
   */
  private void generateFinderProperties(IEntityBean ebean, XMLNode persistenceDescriptorNode) throws Exception {
    ArrayList finderprop_list = matchProperties(((IPropertyParent) ebean).getPropertyList(),
                                                finderPropertyNames);
    if (finderprop_list.size() > 0) {
      for (int i = 0; i < finderprop_list.size(); i++) {
        IProperty finder_prop = (IProperty) finderprop_list.get(i);
        XMLNode finderPropertyNode = new XMLNode(persistenceDescriptorNode,
                                                 finder_prop.getPropName(),
                                                 finder_prop.getPropValue());
      }
    }
  }

  /**
   * Writes the bean's pool-name property into the given node. When none matches, an empty
   * pool-name element is still written and warning 34 names the bean; with the one-entry
   * poolNamePropertyNames this branch runs whenever no match is found.
   */
  private void generatePoolNameProperty(IEntityBean ebean, XMLNode persistenceDescriptorNode) throws Exception {
    ArrayList poolnameprop_list = matchProperties(((IPropertyParent) ebean).getPropertyList(),
                                                  poolNamePropertyNames);
    if (poolnameprop_list.size() > 0) {
      for (int i = 0; i < poolnameprop_list.size(); i++) {
        IProperty poolname_prop = (IProperty) poolnameprop_list.get(i);
        XMLNode poolnamePropertyNode = new XMLNode(persistenceDescriptorNode,
                                                   poolname_prop.getPropName(),
                                                   poolname_prop.getPropValue());
      }
    } else if (poolNamePropertyNames.length == 1) { // warn when no pool name is set
      XMLNode poolnamePropertyNode = new XMLNode(persistenceDescriptorNode,
                                                 poolNamePropertyNames[0],
                                                 "");
      addWarningMessage(
          Strings.format(
          ResourceMessages.getMessage(34),
          ((IEnterpriseBean) ebean).getEjbName()));
    }
  }

  // ------------------------------------------------------------------------------------------
  // RDBMS Descriptor Generation
  // ------------------------------------------------------------------------------------------

  private void generateRdbmsDescriptor(String fileName, IEntityBean ebean) throws Exception {
    // The RDBMS file gets its children in this order: pool-name, then, if the bean has CMP fields,
    // table-name, attribute-map and finder-list, and finally an empty options element.
    XMLNode weblogicBeanNode = new XMLNode(null, "weblogic-rdbms-bean");
    String weblogicRdbmsDoctype = getRdbmsBeanDocType();

    generatePoolNameProperty(ebean, weblogicBeanNode);

    // The column-to-field map must be complete before the finders are generated, because
    // generateFinder hands it to the query translator.
    Hashtable field2Column = new Hashtable(); // collect fields to columns to interpret finder-query WhereClause
    Collection fields = ebean.getCmpFieldList();
    if (fields != null && !fields.isEmpty()) {
      XMLNode tableNameNode = new XMLNode(weblogicBeanNode, "table-name", stripQuotes(ebean.getTableName()));
      XMLNode attributeMapNode = new XMLNode(weblogicBeanNode, "attribute-map");

      Iterator fieldIter = fields.iterator();
      while(fieldIter.hasNext()) {
        ICmpField f = (ICmpField)fieldIter.next();
          String fieldName = f.getFieldName();
          String columnName = stripQuotes(f.getColumnName());
          XMLNode objectLinkNode = new XMLNode(attributeMapNode, "object-link");
          XMLNode beanFieldNode = new XMLNode(objectLinkNode, "bean-field", fieldName);
          // A field whose column name is null gets a bean-field with no dbms-column and no entry
          // in the map.
          if (columnName != null) {
            XMLNode dbmsColumnNode = new XMLNode(objectLinkNode, "dbms-column", columnName);
            field2Column.put(columnName, fieldName);
          }
        }

        Collection finders = ebean.getFinderList();
        if (finders == null || finders.isEmpty()) {
          // An empty finder list still yields a finder-list element, holding a single space as
          // text.
          new XMLNode(weblogicBeanNode, "finder-list", " ");
        } else {
          XMLNode finderListNode = new XMLNode(weblogicBeanNode, "finder-list");
          // we will not generate 'findByPrimaryKey' in a <finder-list>
          Iterator finderIter = finders.iterator();
          while (finderIter.hasNext()) {
            IFinder finder = (IFinder) finderIter.next();
            String methodSignature = finder.getMethodSignature();
            // Finders whose signature contains "findByPrimaryKey(" are left out; a finder with a
            // null signature is kept and generateFinder gives it an empty method-name.
            if (methodSignature == null || methodSignature.indexOf("findByPrimaryKey(") == -1) {
              XMLNode finderNode = new XMLNode(finderListNode, "finder");
              generateFinder(finderNode, finder, field2Column);
            }
          }
        }
      }

    XMLNode optionsNode = new XMLNode(weblogicBeanNode, "options", "");
    // The RDBMS descriptor is added to ddList as soon as it is built, ahead of the main descriptor
    // that generate adds last.
    DeploymentDescriptor dd = toDescriptor(weblogicBeanNode, weblogicRdbmsDoctype, fileName);
    ddList.add(dd);
  }

  /**
   * Builds weblogic-ejb-jar.xml. A first pass counts container-managed entity beans with CMP
   * fields; the second pass writes one weblogic-enterprise-bean per accessible bean and creates
   * RDBMS files along the way. Security role assignments follow all beans, and the finished tree
   * is added to ddList. A null bean list still produces a descriptor with an empty root.
   */
  protected void generate(IEjbJar ejb_jar) throws Exception {
    XMLNode body = new XMLNode(null, "weblogic-ejb-jar");

    Collection ejbs = ejb_jar.getEjbList();
    if (ejbs != null) {
      int num_cmp = 0;
      // The count must be known before any RDBMS file is named: with two or more such beans each
      // file is named after its bean, otherwise the single file is "weblogic" plus
      // WEBLOGIC_PERSIST_EPILOG.
      for (Iterator ii = ejbs.iterator(); ii.hasNext(); ) {
        IEnterpriseBean ebean = (IEnterpriseBean) ii.next();
        if (ebean instanceof IEntityBean) {
          IEntityBean eb = (IEntityBean) ebean;
          if (eb.getPersistenceTypeEnum() == EnumPersistenceType.CONTAINER) {
            Collection cmp_fields = eb.getCmpFieldList();
            boolean is_cmp_fields = (cmp_fields != null) && !cmp_fields.isEmpty();
            if (is_cmp_fields) {
              num_cmp++;
            }
          }
        }
      }

      Iterator iterator = ejbs.iterator();
      while (iterator.hasNext()) {
        IEnterpriseBean ebean = (IEnterpriseBean) iterator.next();
        // Beans that are not IAccessibleBean get no entry in the main descriptor.
        if (!(ebean instanceof IAccessibleBean)) {
          continue;
        }
        IAccessibleBean ejb = (IAccessibleBean) ebean;
        XMLNode ejbBody = new XMLNode(body, "weblogic-enterprise-bean");
        XMLNode ejbNameNode = new XMLNode(ejbBody, "ejb-name", ((IEnterpriseBean)ejb).getEjbName());
        // Inside each bean, elements follow this order: ejb-name, caching, clustering, persistence
        // and references, then jndi-name.
        generateCachingDescriptor(ejb, ejbBody);
        generateClusteringDescriptor(ejb, ejbBody);

        if (ejb instanceof ISessionBean) {
          generateRefDescriptor(ejb, ejbBody);
        } else if (ejb instanceof IEntityBean) {
          IEntityBean eb = (IEntityBean) ejb;
          // Bean-managed entities get a persistence-descriptor only when isModified() exists;
          // entities with another persistence type get no persistence or reference section.
          if (eb.getPersistenceTypeEnum() == EnumPersistenceType.BEAN) {
            if (isModifiedPresent(eb)) {
              XMLNode persistenceDescriptorNode = new XMLNode(ejbBody, "persistence-descriptor");
              XMLNode methodNameNode = new XMLNode(persistenceDescriptorNode, "is-modified-method-name", "isModified");
            }
            generateRefDescriptor(ejb, ejbBody);
          } else if (eb.getPersistenceTypeEnum() == EnumPersistenceType.CONTAINER) {
            Collection cmp_fields = eb.getCmpFieldList();
            boolean is_cmp_fields = (cmp_fields != null) && !cmp_fields.isEmpty();
            if (is_cmp_fields) {
              // For example, two CMP beans Order and Item give Order-cmp-rdbms-jar.xml and
              // Item-cmp-rdbms-jar.xml, while a single CMP bean gives weblogic-cmp-rdbms-jar.xml.
              String cmpFileName = (num_cmp > 1 ? ((IEnterpriseBean) ejb).getEjbName() : "weblogic") + WEBLOGIC_PERSIST_EPILOG;

              XMLNode persistenceDescriptorNode = new XMLNode(ejbBody, "persistence-descriptor");
              if (isModifiedPresent(eb)) {
                XMLNode methodNameNode = new XMLNode(persistenceDescriptorNode, "is-modified-method-name", "isModified");
              }

              generateFinderProperties(eb, persistenceDescriptorNode);

              XMLNode persistenceTypeNode = new XMLNode(persistenceDescriptorNode, "persistence-type");
              XMLNode typeIdentifierNode = new XMLNode(persistenceTypeNode, "type-identifier", "WebLogic_CMP_RDBMS");
              XMLNode typeVersionNode = new XMLNode(persistenceTypeNode, "type-version", getTypeVersion());
              // type-storage points to the RDBMS file under META-INF, matching the name passed to
              // generateRdbmsDescriptor below.
              XMLNode typeStorageNode = new XMLNode(persistenceTypeNode, "type-storage", "META-INF/" + cmpFileName);

              XMLNode persistenceUseNode = new XMLNode(persistenceDescriptorNode, "persistence-use");
              XMLNode typeIdentifier2Node = new XMLNode(persistenceUseNode, "type-identifier", "WebLogic_CMP_RDBMS");
              XMLNode typeVersion2Node = new XMLNode(persistenceUseNode, "type-version", getTypeVersion());

              generateRdbmsDescriptor(cmpFileName, eb);
            }
            // A CMP bean without CMP fields gets no persistence-descriptor but still gets its
            // references.
            generateRefDescriptor(ejb, ejbBody);
          }
        }
        // The home JNDI name is written only when non-empty.
        String jndiName = ejb.getJndiHomeName();
        if (jndiName != null && jndiName.length() > 0) {
          XMLNode jndiNameNode = new XMLNode(ejbBody, "jndi-name", jndiName);
        }
      }
      generateSecurityRoles(ejbs, body);
    }
    DeploymentDescriptor dd = toDescriptor(body, getEjbJarDocType(), WEBLOGIC_DESCRIPTOR);
    ddList.add(dd);
  }

  /**
   * Compares versions as strings: "6.1" against "6.1" gives true and "5.1" against "6.1" gives
   * false.
   */
  protected static boolean isSupportedVersion(String targetVersion, String versionRequired) {
    return (targetVersion.compareTo(versionRequired) >= 0);
  }

  // ------------------------------ helpers -------------------------------
  protected String getTypeVersion() {
    return "5.1.0";
  }

  protected String getRdbmsBeanDocType() {
    return  "<!DOCTYPE weblogic-rdbms-bean PUBLIC '-//BEA Systems, Inc.//DTD WebLogic 5.1.0 EJB RDBMS Persistence//EN' 'http://www.bea.com/servers/wls510/dtd/weblogic-rdbms-persistence.dtd'>";
  }

  protected String getEjbJarDocType() {
    return "<!DOCTYPE weblogic-ejb-jar PUBLIC '-//BEA Systems, Inc.//DTD WebLogic 5.1.0 EJB//EN' 'http://www.bea.com/servers/wls510/dtd/weblogic-ejb-jar.dtd'>";
  }

  DescriptorConverter(DeploymentDescriptor[] ddList, EJBGRPFileNode ejbgrp, BuildReport mReport) {
    // ddList, the project node and the build report are handed to the superclass, which owns the
    // descriptor list that generate and generateRdbmsDescriptor append to.
    super(ddList, ejbgrp, mReport);
  }

  /**
   * Suffix added to the bean name or "weblogic" to form each RDBMS descriptor file name.
   */
  protected final static String WEBLOGIC_PERSIST_EPILOG = "-cmp-rdbms-jar.xml";

  protected final static String WEBLOGIC_DESCRIPTOR = "weblogic-ejb-jar.xml";
}
