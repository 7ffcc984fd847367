/*
 * Stand-in for the implementation classes of the maker's descriptor API
 * (com.borland.enterprise.xml.api), which can't be had. One handler serves every interface of the
 * API: each node is a proxy over an element of the standard descriptor (ejb-jar.xml), of the vendor
 * descriptor (ejb-borland.xml, ejb-inprise.xml) or of both, and a call reads or writes the XML
 * that the method name stands for:
 *   getX()/setX(String)     text of the child <x> (X in camel case, x hyphenated), null when absent;
 *                           setting null removes the child
 *   isX()/setX(boolean)     "true" text, or presence of an empty child for flags
 *   getXValue()/setXValue   the text as an int
 *   getXEnum()/setXEnum     the text as a constant of the enum class
 *   getXList()/addX()/removeX(node)  the children <x> as nodes
 *   getXIClass()            the class named by getX(), through the module's reflection
 * Names that the descriptor spells otherwise, and what lives in the vendor descriptor, are in the
 * tables below. The vendor counterpart of a standard element is the vendor element of the same
 * name under the counterpart of its parent, matched by the text of its first child (ejb-name,
 * field-name, ejb-ref-name...).
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.util.Enum;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlApiNode implements InvocationHandler
{
  /** What a node needs from the module it belongs to. */
  public interface Owner
  {
    Document getStandardDocument();

    /**
     * The vendor descriptor, created empty when asked to and absent; the standard descriptor
     * itself for a module without a vendor part.
     */
    Document getVendorDocument(boolean create);

    Object getIModule();

    /** The class of that name through the module's reflection, or null. */
    Object loadIClass(String className);
  }

  private static final String VENDOR = "vendor:";
  /** The elements that describe a node before the one that names it. */
  private static final List DESCRIPTIVE = Arrays.asList(new String[] {"description", "display-name", "small-icon", "large-icon"});
  private static final String EXISTS = "exists:";
  private static final String USER_KEY = XmlApiNode.class.getName();

  /** Property paths that differ from the hyphenated name, by "Interface.Property" or "Property". */
  private static final Map PATHS = new HashMap();

  /** Child lists: element path and node interface, by "Interface.Name" or "Name". */
  private static final Map LISTS = new HashMap();

  /** Child order of the standard descriptor's elements, so that new children go where they belong. */
  private static final Map ORDER = new HashMap();

  private static void path(String key, String path)
  {
    PATHS.put(key, path);
  }

  private static void list(String key, String path, Class type)
  {
    LISTS.put(key, new Object[] {path, type});
  }

  private static void order(String parent, String children)
  {
    ORDER.put(parent, Arrays.asList(children.split(" ")));
  }

  static {
    path("JndiHomeName", VENDOR + "bean-home-name");
    path("JndiLocalHomeName", VENDOR + "bean-local-home-name");
    path("RunAsRoleName", "security-identity/run-as/role-name");
    path("RunAsDescription", "security-identity/run-as/description");
    path("SecurityIdentityDescription", "security-identity/description");
    path("SecurityIdentity", EXISTS + "security-identity");
    path("UseCallerIdentity", EXISTS + "security-identity/use-caller-identity");
    path("RunAs", EXISTS + "security-identity/run-as");
    path("IEntityBean.TableName", VENDOR + "table-name");
    path("Cmp_1xDescription", VENDOR + "cmp-1x-description");
    path("ISessionBean.Timeout", VENDOR + "timeout");
    path("DestinationType", "message-driven-destination/destination-type");
    path("SubscriptionDurability", "message-driven-destination/subscription-durability");
    path("MessageDrivenDestinationName", VENDOR + "message-driven-destination-name");
    path("ConnectionFactoryName", VENDOR + "connection-factory-name");
    path("PoolInitSize", VENDOR + "pool-init-size");
    path("PoolMaxSize", VENDOR + "pool-max-size");
    path("ICmpField.ColumnName", VENDOR + "column-name");
    path("ICmpField.ColumnType", VENDOR + "column-type");
    path("ICmpField.EjbRefName", VENDOR + "ejb-ref-name");
    path("IQuery.MethodName", "query-method/method-name");
    path("ReturnTypeMapping", "result-type-mapping");
    path("IEjbRelation.Name", "ejb-relation-name");
    path("IEjbRelationshipRole.Name", "ejb-relationship-role-name");
    path("SourceEjbName", "relationship-role-source/ejb-name");
    path("SourceDescription", "relationship-role-source/description");
    path("CascadeDelete", EXISTS + "cascade-delete");
    path("CmrFieldName", "cmr-field/cmr-field-name");
    path("CmrFieldType", "cmr-field/cmr-field-type");
    path("CmrFieldDesc", "cmr-field/description");
    path("IEjbRelationshipRole.LeftTableName", VENDOR + "table-ref/left-table/table-name");
    path("IEjbRelationshipRole.RightTableName", VENDOR + "table-ref/right-table/table-name");
    path("LeftTableName", "left-table/table-name");
    path("RightTableName", "right-table/table-name");
    path("IEjbRef.JndiName", VENDOR + "jndi-name");
    path("IEjbLocalRef.JndiName", VENDOR + "jndi-name");
    path("IResourceRef.JndiName", VENDOR + "jndi-name");
    path("IResourceEnvRef.JndiName", VENDOR + "jndi-name");
    path("IdAttr", "@id");

    list("IEjbJar.ContainerTrans", "assembly-descriptor/container-transaction", IContainerTrans.class);
    list("IEjbJar.MethodPerm", "assembly-descriptor/method-permission", IMethodPerm.class);
    list("IEjbJar.Relationship", "relationships/ejb-relation", IEjbRelation.class);
    list("IEjbJar.TableProperties", VENDOR + "table-properties", ITableProperties.class);
    list("IEjbJar.Datasource", VENDOR + "datasource-definitions/jdbc-datasource", IJdbc1Datasource.class);
    list("Property", VENDOR + "property", IProperty.class);
    list("CmpField", "cmp-field", ICmpField.class);
    list("CmpFieldMap", VENDOR + "cmp-field-map", ICmpFieldMap.class);
    list("Finder", VENDOR + "finder", IFinder.class);
    list("Query", "query", IQuery.class);
    list("TableRef", VENDOR + "table-ref", ITableRef.class);
    list("IEjbRelationshipRole.CrossTable", VENDOR + "table-ref/cross-table", ICrossTable.class);
    list("CrossTable", "cross-table", ICrossTable.class);
    list("ColumnProperties", "column-properties", IColumnProperties.class);
    list("SecurityRoleRef", "security-role-ref", ISecurityRoleRef.class);
    list("EjbRef", "ejb-ref", IEjbRef.class);
    list("EjbLocalRef", "ejb-local-ref", IEjbLocalRef.class);
    list("ResourceRef", "resource-ref", IResourceRef.class);
    list("ResourceEnvRef", "resource-env-ref", IResourceEnvRef.class);
    list("EnvEntry", "env-entry", IEnvEntry.class);
    list("Method", "method", IEjbMethod.class);
    list("JdbcProperty", "property", IJdbcProperty.class);
    list("JndiObject", "jndi-object", IJndiObject.class);
    list("VTDatasource", "visitransact-datasource", IVTDatasource.class);
    list("DriverDatasource", "driver-datasource", IDriverDatasource.class);
    list("IQuery.MethodParam", "query-method/method-params/method-param", String.class);
    list("MethodParam", "method-params/method-param", String.class);
    list("IEjbRelationshipRole.LeftTableColumn", VENDOR + "table-ref/left-table/column-name", String.class);
    list("IEjbRelationshipRole.RightTableColumn", VENDOR + "table-ref/right-table/column-name", String.class);
    list("LeftTableColumn", "left-table/column-name", String.class);
    list("RightTableColumn", "right-table/column-name", String.class);

    String bean = "description display-name small-icon large-icon ejb-name home remote local-home local ejb-class ";
    String refs = "env-entry ejb-ref ejb-local-ref security-role-ref security-identity resource-ref resource-env-ref";
    order("session", bean + "session-type transaction-type " + refs);
    order("entity", bean + "persistence-type prim-key-class reentrant cmp-version abstract-schema-name cmp-field primkey-field " + refs + " query");
    order("message-driven", bean + "transaction-type message-selector acknowledge-mode message-driven-destination " + refs);
    order("ejb-jar", "description display-name small-icon large-icon enterprise-beans relationships assembly-descriptor ejb-client-jar");
    order("enterprise-beans", "session entity message-driven");
    order("assembly-descriptor", "security-role method-permission container-transaction exclude-list");
    order("container-transaction", "description method trans-attribute");
    order("method-permission", "description role-name unchecked method");
    order("method", "description ejb-name method-intf method-name method-params");
    order("query", "description query-method result-type-mapping ejb-ql");
    order("query-method", "method-name method-params");
    order("ejb-relation", "description ejb-relation-name ejb-relationship-role");
    order("ejb-relationship-role", "description ejb-relationship-role-name multiplicity cascade-delete relationship-role-source cmr-field");
    order("cmr-field", "description cmr-field-name cmr-field-type");
    order("relationship-role-source", "description ejb-name");
    order("ejb-ref", "description ejb-ref-name ejb-ref-type home remote ejb-link");
    order("ejb-local-ref", "description ejb-ref-name ejb-ref-type local-home local ejb-link");
    order("resource-ref", "description res-ref-name res-type res-auth res-sharing-scope");
    order("resource-env-ref", "description resource-env-ref-name resource-env-ref-type");
    order("env-entry", "description env-entry-name env-entry-type env-entry-value");
    order("security-role-ref", "description role-name role-link");
    order("security-identity", "description use-caller-identity run-as");
    order("run-as", "description role-name");
    order("cmp-field", "description field-name");
    order("message-driven-destination", "destination-type subscription-durability");
  }

  private final Owner owner;
  /** The node's own element; in the vendor descriptor for a node that only lives there. */
  private final Element element;
  private final boolean vendorOnly;
  private final Class kind;

  private XmlApiNode(Owner owner, Element element, boolean vendorOnly, Class kind)
  {
    this.owner = owner;
    this.element = element;
    this.vendorOnly = vendorOnly;
    this.kind = kind;
  }

  /** The node of that element, made once and kept with the element. */
  public static Object node(Owner owner, Element element, Class kind)
  {
    if (element == null)
      return null;
    Object node = element.getUserData(USER_KEY);
    if (node == null) {
      boolean vendor = element.getOwnerDocument() != owner.getStandardDocument();
      Class[] types = kind == IQuery.class ? new Class[] {IQuery.class, IQueryMethod.class} : new Class[] {kind};
      node = Proxy.newProxyInstance(XmlApiNode.class.getClassLoader(), types,
                                    new XmlApiNode(owner, element, vendor, kind));
      element.setUserData(USER_KEY, node, null);
    }
    return node;
  }

  /** The element a node stands on, or null for anything else. */
  public static Element elementOf(Object node)
  {
    if (node != null && Proxy.isProxyClass(node.getClass())) {
      InvocationHandler h = Proxy.getInvocationHandler(node);
      if (h instanceof XmlApiNode)
        return ((XmlApiNode) h).element;
    }
    return null;
  }

  private static Class beanKind(String tag)
  {
    if ("entity".equals(tag))
      return IEntityBean.class;
    if ("session".equals(tag))
      return ISessionBean.class;
    if ("message-driven".equals(tag))
      return IMessageDrivenBean.class;
    return null;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    int n = args == null ? 0 : args.length;
    Class rt = method.getReturnType();

    if (name.equals("equals") && n == 1)
      return Boolean.valueOf(proxy == args[0]);
    if (name.equals("hashCode") && n == 0)
      return Integer.valueOf(System.identityHashCode(proxy));
    if (name.equals("toString") && n == 0) {
      String s = key(element);
      return s != null ? s : element.getTagName();
    }
    if (name.equals("getIModule"))
      return owner.getIModule();
    if (name.equals("getEjbJar"))
      return node(owner, owner.getStandardDocument().getDocumentElement(), IEjbJar.class);

    Object special = special(name, args, n);
    if (special != NONE)
      return special;

    if (name.startsWith("get") && name.endsWith("List") && n == 0)
      return list(name.substring(3, name.length() - 4), rt);
    if (name.startsWith("set") && name.endsWith("List") && n == 1) {
      setList(name.substring(3, name.length() - 4), (Collection) args[0]);
      return null;
    }
    if (name.startsWith("add") && n == 0)
      return add(name.substring(3));
    if (name.startsWith("remove") && n == 1) {
      remove(args[0]);
      return null;
    }
    if (name.startsWith("clear") && name.endsWith("List") && n == 0) {
      for (Iterator i = ((Collection) list(name.substring(5, name.length() - 4), Collection.class)).iterator(); i.hasNext(); )
        remove(i.next());
      return null;
    }
    if (name.startsWith("get") && n == 0) {
      String prop = name.substring(3);
      if (prop.endsWith("Enum") && Enum.class.isAssignableFrom(rt))
        return Enum.fromText(rt, text(prop.substring(0, prop.length() - 4)));
      if (prop.endsWith("Value") && rt == int.class) {
        String s = text(prop.substring(0, prop.length() - 5));
        try {
          return Integer.valueOf(s == null ? 0 : Integer.parseInt(s.trim()));
        }
        catch (NumberFormatException ex) {
          return Integer.valueOf(0);
        }
      }
      if (prop.endsWith("IClass")) {
        String className = text(prop.substring(0, prop.length() - 6));
        return className == null ? null : owner.loadIClass(className);
      }
      return text(prop);
    }
    if ((name.startsWith("is") || name.startsWith("has")) && n == 0)
      return Boolean.valueOf(flag(name.substring(name.startsWith("is") ? 2 : 3)));
    if (name.startsWith("set") && n == 1) {
      String prop = name.substring(3);
      Object value = args[0];
      if (value instanceof Boolean)
        setFlag(prop, ((Boolean) value).booleanValue());
      else if (prop.endsWith("Enum") && (value == null || value instanceof Enum))
        setText(prop.substring(0, prop.length() - 4), value == null ? null : ((Enum) value).getText());
      else if (prop.endsWith("Value") && value instanceof Integer)
        setText(prop.substring(0, prop.length() - 5), value.toString());
      else
        setText(prop, (String) value);
      return null;
    }
    throw new UnsupportedOperationException(kind.getName() + "." + name);
  }

  private static final Object NONE = new Object();

  /** Members whose meaning is more than one element. */
  private Object special(String name, Object[] args, int n)
  {
    if (kind == IEjbJar.class) {
      if (name.equals("getEjbList")) {
        List beans = new ArrayList();
        Element eb = child(element, "enterprise-beans", false);
        for (Iterator i = children(eb, null).iterator(); i.hasNext(); ) {
          Element e = (Element) i.next();
          Class k = beanKind(e.getTagName());
          if (k != null)
            beans.add(node(owner, e, k));
        }
        return beans;
      }
      if (name.equals("addSessionBean") || name.equals("addEntityBean") || name.equals("addMessageDrivenBean")) {
        String tag = name.equals("addSessionBean") ? "session" : name.equals("addEntityBean") ? "entity" : "message-driven";
        Element e = append(child(element, "enterprise-beans", true), tag);
        return node(owner, e, beanKind(tag));
      }
      if (name.equals("removeEjb")) {
        Element e = elementOf(args[0]);
        remove(args[0]);
        return null;
      }
    }
    if (IEnterpriseBean.class.isAssignableFrom(kind) && n == 0
        && (name.equals("getContainerTransList") || name.equals("getMethodPermList"))) {
      // The assembly entries of the jar whose methods name this bean.
      String tag = name.equals("getContainerTransList") ? "container-transaction" : "method-permission";
      Class type = name.equals("getContainerTransList") ? IContainerTrans.class : IMethodPerm.class;
      List result = new ArrayList();
      String ejbName = text("EjbName");
      Element ad = child(owner.getStandardDocument().getDocumentElement(), "assembly-descriptor", false);
      for (Iterator i = children(ad, tag).iterator(); i.hasNext(); ) {
        Element e = (Element) i.next();
        for (Iterator j = children(e, "method").iterator(); j.hasNext(); ) {
          String named = textOf(child((Element) j.next(), "ejb-name", false));
          if (ejbName != null && ejbName.equals(named)) {
            result.add(node(owner, e, type));
            break;
          }
        }
      }
      return result;
    }
    if (IEnterpriseBean.class.isAssignableFrom(kind)
        && (name.equals("addContainerTrans") || name.equals("addMethodPerm"))) {
      Element ad = child(owner.getStandardDocument().getDocumentElement(), "assembly-descriptor", true);
      boolean trans = name.equals("addContainerTrans");
      return node(owner, append(ad, trans ? "container-transaction" : "method-permission"),
                  trans ? IContainerTrans.class : IMethodPerm.class);
    }
    if (IEnterpriseBean.class.isAssignableFrom(kind) && name.equals("updateEjbName")) {
      // Renames the bean and every reference to it by name in the jar.
      String old = text("EjbName");
      setText("EjbName", (String) args[0]);
      if (old != null)
        rename(owner.getStandardDocument().getDocumentElement(), old, (String) args[0]);
      return null;
    }
    if (name.equals("setRunAs") && n == 2) {
      Element si = child(element, "security-identity", true);
      remove(child(si, "use-caller-identity", false));
      Element runAs = child(si, "run-as", true);
      setPath(runAs, "description", (String) args[1]);
      setPath(runAs, "role-name", (String) args[0]);
      return null;
    }
    if (name.equals("setUseCallerIdentity")) {
      Element si = child(element, "security-identity", true);
      remove(child(si, "run-as", false));
      if (((Boolean) args[0]).booleanValue())
        child(si, "use-caller-identity", true);
      else
        remove(child(si, "use-caller-identity", false));
      return null;
    }
    if (name.equals("setDestination") && n == 2) {
      setText("DestinationType", args[0] == null ? null : ((Enum) args[0]).getText());
      setText("SubscriptionDurability", args[1] == null ? null : ((Enum) args[1]).getText());
      return null;
    }
    if (kind == IEjbRelation.class && name.equals("getEjbRelationshipRole")) {
      List roles = children(element, "ejb-relationship-role");
      int i = ((Integer) args[0]).intValue();
      return i < roles.size() ? node(owner, (Element) roles.get(i), IEjbRelationshipRole.class) : null;
    }
    if (kind == IEjbRelation.class && name.equals("setEjbRelationshipRole")) {
      List roles = children(element, "ejb-relationship-role");
      int i = ((Integer) args[0]).intValue();
      Element role = elementOf(args[1]);
      if (role == null)
        return null;
      if (role.getOwnerDocument() != element.getOwnerDocument())
        role = (Element) element.getOwnerDocument().importNode(role, true);
      if (i < roles.size())
        element.replaceChild(role, (Node) roles.get(i));
      else
        insert(element, role);
      return null;
    }
    if (kind == IEjbRelationshipRole.class && name.equals("removeCmrField")) {
      remove(child(element, "cmr-field", false));
      return null;
    }
    if (name.equals("findJndiNameOfLink")) {
      // The home name of the bean that the reference links to.
      String link = text("EjbLink");
      IEjbJar jar = (IEjbJar) node(owner, owner.getStandardDocument().getDocumentElement(), IEjbJar.class);
      for (Iterator i = jar.getEjbList().iterator(); link != null && i.hasNext(); ) {
        IEnterpriseBean bean = (IEnterpriseBean) i.next();
        if (link.equals(bean.getEjbName()) && bean instanceof IAccessibleBean)
          return IEjbLocalRef.class == kind ? ((IAccessibleBean) bean).getJndiLocalHomeName()
              : ((IAccessibleBean) bean).getJndiHomeName();
      }
      return null;
    }
    return NONE;
  }

  // ---- properties ----

  private String path(String prop)
  {
    String p = (String) PATHS.get(simple(kind) + "." + prop);
    if (p == null)
      p = (String) PATHS.get(prop);
    return p != null ? p : hyphenate(prop);
  }

  private static String simple(Class c)
  {
    String s = c.getName();
    return s.substring(s.lastIndexOf('.') + 1);
  }

  static String hyphenate(String camel)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < camel.length(); i++) {
      char c = camel.charAt(i);
      if (c == '_')
        continue;
      if (Character.isUpperCase(c)) {
        if (i > 0)
          sb.append('-');
        sb.append(Character.toLowerCase(c));
      }
      else
        sb.append(c);
    }
    return sb.toString();
  }

  /** The element a path starts from, vendor side when the path says so. */
  private Element base(String path, boolean create)
  {
    if (path.startsWith(VENDOR) && !vendorOnly)
      return vendorOf(element, create);
    return element;
  }

  private static String strip(String path)
  {
    if (path.startsWith(EXISTS))
      path = path.substring(EXISTS.length());
    if (path.startsWith(VENDOR))
      path = path.substring(VENDOR.length());
    return path;
  }

  private String text(String prop)
  {
    String path = path(prop);
    Element base = base(path, false);
    path = strip(path);
    if (base == null)
      return null;
    if (path.startsWith("@"))
      return base.hasAttribute(path.substring(1)) ? base.getAttribute(path.substring(1)) : null;
    return textOf(find(base, path, false));
  }

  private void setText(String prop, String value)
  {
    String path = path(prop);
    Element base = base(path, value != null);
    path = strip(path);
    if (base == null)
      return;
    // A new name of a node also renames its vendor counterpart, which is found by that name.
    Element v = !vendorOnly && base == element && path.equals(keyTag(element)) ? vendorOf(element, false) : null;
    if (v != null && v != element)
      setPath(v, path, value);
    if (path.startsWith("@")) {
      if (value == null)
        base.removeAttribute(path.substring(1));
      else
        base.setAttribute(path.substring(1), value);
      return;
    }
    setPath(base, path, value);
  }

  private boolean flag(String prop)
  {
    String path = path(prop);
    Element base = base(path, false);
    if (base == null)
      return false;
    if (path.startsWith(EXISTS))
      return find(base, strip(path), false) != null;
    return "true".equalsIgnoreCase(textOf(find(base, strip(path), false)));
  }

  private void setFlag(String prop, boolean on)
  {
    String path = path(prop);
    Element base = base(path, true);
    if (path.startsWith(EXISTS)) {
      if (on)
        find(base, strip(path), true);
      else
        remove(find(base, strip(path), false));
    }
    else if (prop.equals("Reentrant"))
      setPath(base, strip(path), on ? "True" : "False");
    else
      setPath(base, strip(path), String.valueOf(on));
  }

  // ---- lists ----

  private Object[] listSpec(String name)
  {
    Object[] spec = (Object[]) LISTS.get(simple(kind) + "." + name);
    if (spec == null)
      spec = (Object[]) LISTS.get(name);
    if (spec == null)
      spec = new Object[] {hyphenate(name), null};
    return spec;
  }

  private Object list(String name, Class rt)
  {
    Object[] spec = listSpec(name);
    String path = (String) spec[0];
    Class type = (Class) spec[1];
    List result = new ArrayList();
    Element base = base(path, false);
    if (base != null) {
      path = strip(path);
      int slash = path.lastIndexOf('/');
      Element parent = slash < 0 ? base : find(base, path.substring(0, slash), false);
      for (Iterator i = children(parent, path.substring(slash + 1)).iterator(); i.hasNext(); ) {
        Element e = (Element) i.next();
        result.add(type == String.class ? (Object) textOf(e) : node(owner, e, type));
      }
    }
    return result;
  }

  private void setList(String name, Collection values)
  {
    Object[] spec = listSpec(name);
    String path = (String) spec[0];
    Element base = base(path, true);
    path = strip(path);
    int slash = path.lastIndexOf('/');
    Element parent = slash < 0 ? base : find(base, path.substring(0, slash), true);
    String tag = path.substring(slash + 1);
    for (Iterator i = children(parent, tag).iterator(); i.hasNext(); )
      parent.removeChild((Node) i.next());
    for (Iterator i = values == null ? null : values.iterator(); i != null && i.hasNext(); ) {
      Element e = append(parent, tag);
      e.appendChild(e.getOwnerDocument().createTextNode(String.valueOf(i.next())));
    }
  }

  private Object add(String name)
  {
    Object[] spec = listSpec(name);
    String path = (String) spec[0];
    Element base = base(path, true);
    path = strip(path);
    int slash = path.lastIndexOf('/');
    Element parent = slash < 0 ? base : find(base, path.substring(0, slash), true);
    return node(owner, append(parent, path.substring(slash + 1)), (Class) spec[1]);
  }

  private void remove(Object node)
  {
    Element e = node instanceof Element ? (Element) node : elementOf(node);
    if (e != null && e.getParentNode() != null) {
      Element v = e.getOwnerDocument() == owner.getStandardDocument() ? vendorOf(e, false) : null;
      if (v != null && v != e && v.getParentNode() != null)
        v.getParentNode().removeChild(v);
      e.getParentNode().removeChild(e);
    }
  }

  // ---- DOM helpers ----

  private static List children(Element parent, String tag)
  {
    List result = new ArrayList();
    for (Node c = parent == null ? null : parent.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element && (tag == null || tag.equals(((Element) c).getTagName())))
        result.add(c);
    }
    return result;
  }

  private static Element child(Element parent, String tag, boolean create)
  {
    List l = children(parent, tag);
    if (!l.isEmpty())
      return (Element) l.get(0);
    return create && parent != null ? append(parent, tag) : null;
  }

  private static Element find(Element base, String path, boolean create)
  {
    Element e = base;
    String[] steps = path.split("/");
    for (int i = 0; e != null && i < steps.length; i++)
      e = child(e, steps[i], create);
    return e;
  }

  private static String textOf(Element e)
  {
    if (e == null)
      return null;
    return e.getTextContent().trim();
  }

  private static void setPath(Element base, String path, String value)
  {
    if (value == null) {
      Element e = find(base, path, false);
      if (e != null)
        e.getParentNode().removeChild(e);
      return;
    }
    Element e = find(base, path, true);
    while (e.getFirstChild() != null)
      e.removeChild(e.getFirstChild());
    e.appendChild(e.getOwnerDocument().createTextNode(value));
  }

  /** A new child element, placed after the siblings that come before it in the descriptor. */
  private static Element append(Element parent, String tag)
  {
    Element e = parent.getOwnerDocument().createElement(tag);
    insert(parent, e);
    return e;
  }

  private static void insert(Element parent, Element e)
  {
    List order = (List) ORDER.get(parent.getTagName());
    int rank = order == null ? -1 : order.indexOf(e.getTagName());
    if (rank >= 0) {
      for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof Element && order.indexOf(((Element) c).getTagName()) > rank) {
          parent.insertBefore(e, c);
          return;
        }
      }
    }
    parent.appendChild(e);
  }

  private static void remove(Element e)
  {
    if (e != null && e.getParentNode() != null)
      e.getParentNode().removeChild(e);
  }

  /** The text of an element's first child element, which names it among its siblings. */
  private static String key(Element e)
  {
    Element first = naming(e);
    return first == null || !children(first, null).isEmpty() ? null : textOf(first);
  }

  private static String keyTag(Element e)
  {
    Element first = naming(e);
    return first == null ? null : first.getTagName();
  }

  /** The first child element that is not a descriptive one (the last child if all are), or null. */
  private static Element naming(Element e)
  {
    List l = children(e, null);
    if (l.isEmpty())
      return null;
    Element first = (Element) l.get(0);
    for (int i = 1; i < l.size() && DESCRIPTIVE.contains(first.getTagName()); i++)
      first = (Element) l.get(i);
    return first;
  }

  /**
   * The vendor element that goes with an element of the standard descriptor; the element itself
   * for a module whose descriptor has no vendor part.
   */
  private Element vendorOf(Element e, boolean create)
  {
    Document vd = owner.getVendorDocument(create);
    if (vd == null)
      return null;
    if (vd == e.getOwnerDocument())
      return e;
    if (e == e.getOwnerDocument().getDocumentElement())
      return vd.getDocumentElement();
    Node parent = e.getParentNode();
    if (!(parent instanceof Element))
      return null;
    Element vp = vendorOf((Element) parent, create);
    if (vp == null)
      return null;
    String key = key(e);
    String keyTag = keyTag(e);
    for (Iterator i = children(vp, e.getTagName()).iterator(); i.hasNext(); ) {
      Element v = (Element) i.next();
      // a nameless element that is the only one of its kind (enterprise-beans...) goes with the vendor's
      if (key == null ? children(e, null).isEmpty() || children((Element) parent, e.getTagName()).size() == 1
                      : key.equals(textOf(child(v, keyTag, false))))
        return v;
    }
    if (!create)
      return null;
    Element v = append(vp, e.getTagName());
    if (key != null)
      setPath(v, keyTag, key);
    return v;
  }

  /** Replaces the name of a bean wherever an ejb-name, ejb-link or source names it. */
  private void rename(Element e, String from, String to)
  {
    for (Iterator i = children(e, null).iterator(); i.hasNext(); ) {
      Element c = (Element) i.next();
      String tag = c.getTagName();
      if ((tag.equals("ejb-name") || tag.equals("ejb-link")) && from.equals(textOf(c)))
        setPath(e, tag, to);
      else
        rename(c, from, to);
    }
    Element v = e == owner.getStandardDocument().getDocumentElement() ? vendorOf(e, false) : null;
    if (v != null)
      rename(v, from, to);
  }
}
