/*
 * Builds WebLogic deployment descriptors from an EJB jar model. generate walks every bean and
 * writes a weblogic-ejb-jar tree whose content comes from each bean's named properties, chosen by
 * bean kind. When any container-managed entity exists, generate also writes a
 * weblogic-cmp-rdbms-jar tree, and both trees go through toDescriptor into ddList. For EJB 2.0
 * pairs, field groups, queries and relations come from weblogic-cmp-extras.xml, which
 * loadExtrasDescriptor parses into rdbmsJar. The propertyRules table drives
 * getPropertyNamesToSurface, which decides which properties a bean may carry; patchForAppServer
 * lowercases some enumerated values afterwards.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.api.enum_.EnumSessionType;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.XMLNode;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmrField;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.ColumnMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.FieldGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.MethodParam;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.MethodParams;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.QueryMethod;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicQuery;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsJar;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsRelation;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRelationshipRole;
import com.borland.jbuilder.enterprise.ejb.weblogic.registry.Release;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.Strings;
import com.borland.xml.toolkit.EmptyElement;
import com.borland.xml.toolkit.TextElement;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

class WebLogicDescriptorConverter extends DescriptorConverter
{
  /**
   * Each of these name arrays is handed to matchArray or matchProperties to gather one bean's
   * properties for a single output element; for example keyGenerationProps feeds
   * automatic-key-generation and poolProps feeds pool.
   */
  private static final String[] dataSourceNameProps =  {
    "data-source-name"
  };
  private static final String[] delayInsertProps =  {
    "delay-database-insert-until"
  };
  private static final String[] createTablesProps =  {
    "create-default-dbms-tables"
  };
  private static final String[] keyGenerationProps =  {
    "generator-type", "generator-name", "key-cache-size"
  };
  /**
   * Shares max-beans-in-cache and idle-timeout-seconds with statefulCacheProps, but no bean meets
   * both lists: entity beans get entity-cache from this list and stateful session beans get
   * stateful-session-cache from the other.
   */
  private static final String[] entityCacheProps =  {
    "max-beans-in-cache",
    "idle-timeout-seconds",
    "read-timeout-seconds",
    "concurrency-strategy"
  };
  private static final String[] lifecycleProps =  {
    "passivation-strategy"
  };
  private static final String[] persistenceProps =  {
    "delay-updates-until-end-of-tx",
    "finders-load-bean"
  };
  private static final String[] clusteringProps =  {
    "home-is-clusterable",
    "home-load-algorithm",
    "home-call-router-class-name"
  };
  private static final String[] invalidationProps =  {
    "invalidation-target"
  };
  private static final String[] transactionProps =  {
    "trans-timeout-seconds"
  };
  private static final String[] callByReferenceProps =  {
    "enable-call-by-reference", "run-as-identity-principal"
  };
  private static final String[] poolProps =  {
    "max-beans-in-free-pool", "initial-beans-in-free-pool"
  };
  private static final String[] statelessProps =  {
    "stateless-bean-is-clusterable",
    "stateless-bean-load-algorithm",
    "stateless-bean-call-router-class-name",
    "stateless-bean-methods-are-idempotent"
  };
  private static final String[] statefulCacheProps =  {
    "max-beans-in-cache",
    "idle-timeout-seconds",
    "cache-type"
  };
  private static final String[] storeDirProps =  {
    "persistent-store-dir"
  };
  /**
   * The same clustering names as clusteringProps plus replication-type, written under
   * stateful-session-clustering instead of entity-clustering.
   */
  private static final String[] statefulClusteringProps =  {
    "home-is-clusterable",
    "home-load-algorithm",
    "home-call-router-class-name",
    "replication-type"
  };
  private static final String[] concurrentCallsProps =  {
    "allow-concurrent-calls"
  };
  private static final String[] jndiProps =  {
    "initial-context-factory", "provider-url"
  };
  private static final String[] jmsProps =  {
    "jms-polling-interval-seconds", "jms-client-id"
  };

  /**
   * One-letter bean-kind codes. getPropertyNamesToSurface concatenates them into a type string per
   * bean (a container-managed entity gives "DHF", a stateless session bean "AHB", a message-driven
   * bean "G"), and each rule's mask is compared with it one character at a time.
   */
  private static final String TYPE_INTERFACE = "I";
  private static final String TYPE_HOME = "H";
  private static final String TYPE_MESSAGE_DRIVEN = "G";
  private static final String TYPE_CONTAINER_MANAGED = "F";
  private static final String TYPE_BEAN_MANAGED = "E";
  private static final String TYPE_ENTITY = "D";
  private static final String TYPE_STATEFUL = "C";
  private static final String TYPE_STATELESS = "B";
  private static final String TYPE_SESSION = "A";

  /**
   * Rows are {minimum release, descriptor-version flags, type mask, property name, allowed
   * values...}. A row applies when matchesDescriptorVersion accepts its first two columns and its
   * mask shares a character with the bean's type string; e.g. the cache-type row needs release
   * 6.1, an EJB 2.0 descriptor and a stateful session bean, and offers NRU or LRU.
   */
  private static final String[][] propertyRules =
  {
    // entity beans
    { "6.0", "ab", TYPE_CONTAINER_MANAGED, "data-source-name"},
    { "6.0", "b", TYPE_CONTAINER_MANAGED, "delay-database-insert-until", "ejbCreate", "ejbPostCreate", "EjbCreate", "EjbPostCreate", "ejbcreate", "ejbpostcreate" },
    { "6.0", "b", TYPE_CONTAINER_MANAGED, "delay-updates-until-end-of-tx", "true", "false" },
    { "6.0", "b", TYPE_CONTAINER_MANAGED, "finders-load-bean", "true", "false" },
    { "6.0", "b", TYPE_CONTAINER_MANAGED, "db-is-shared", "true", "false" },
    { "6.1", "b", TYPE_CONTAINER_MANAGED, "create-default-dbms-tables", "true", "false" },
    { "6.1", "b", TYPE_CONTAINER_MANAGED, "generator-type", "ORACLE", "SQL_SERVER", "NAMED_SEQUENCE_TABLE" },
    { "6.1", "b", TYPE_CONTAINER_MANAGED, "generator-name" },
    { "6.1", "b", TYPE_CONTAINER_MANAGED, "key-cache-size" },
    { "6.0", "ab", TYPE_ENTITY, "read-timeout-seconds" },
    { "6.0", "b", TYPE_ENTITY, "concurrency-strategy", "Exclusive", "Database", "ReadOnly" },
    { "6.0", "b", TYPE_ENTITY, "trans-timeout-seconds" },
    { "6.1", "b", TYPE_ENTITY + TYPE_INTERFACE, "invalidation-target" },
    { "6.0", "ab", TYPE_ENTITY + TYPE_STATEFUL, "max-beans-in-cache" },
    { "6.0", "ab", TYPE_ENTITY + TYPE_STATEFUL, "idle-timeout-seconds" },
    { "6.0", "b", TYPE_ENTITY + TYPE_STATEFUL, "passivation-strategy", "default", "transaction" },
    { "6.0", "ab", TYPE_ENTITY + TYPE_STATEFUL, "home-is-clusterable", "true", "false" },
    { "6.0", "ab", TYPE_ENTITY + TYPE_STATEFUL, "home-load-algorithm", "round-robin", "random", "weight-based" },
    { "6.0", "ab", TYPE_ENTITY + TYPE_STATEFUL, "home-call-router-class-name" },

    // stateless session
    { "6.0", "ab", TYPE_STATELESS, "max-beans-in-free-pool" },
    { "6.0", "ab", TYPE_STATELESS, "initial-beans-in-free-pool" },
    { "6.0", "ab", TYPE_STATELESS, "stateless-bean-is-clusterable", "true", "false" },
    { "6.0", "ab", TYPE_STATELESS, "stateless-bean-load-algorithm", "round-robin", "random", "weight-based" },
    { "6.0", "ab", TYPE_STATELESS, "stateless-bean-call-router-class-name" },
    { "6.0", "ab", TYPE_STATELESS, "stateless-bean-methods-are-idempotent", "true", "false" },

    // stateful session
    { "6.0", "b", TYPE_STATEFUL, "allow-concurrent-calls", "true", "false" },
    { "6.0", "b", TYPE_STATEFUL, "persistent-store-dir" },
    { "6.0", "b", TYPE_STATEFUL, "replication-type", "InMemory", "None" },
    { "6.1", "b", TYPE_STATEFUL, "cache-type", "NRU", "LRU" },

    // message driven
    { "6.0", "b", TYPE_MESSAGE_DRIVEN, "provider-url" },
    { "6.0", "b", TYPE_MESSAGE_DRIVEN, "initial-context-factory", "true", "false" },
    { "6.1", "b", TYPE_MESSAGE_DRIVEN, "jms-polling-interval-seconds" },
    { "6.1", "b", TYPE_MESSAGE_DRIVEN, "jms-client-id" },

    // call options
    { "6.0", "b", TYPE_HOME, "enable-call-by-reference", "true", "false" },
    { "6.0", "b", TYPE_HOME, "run-as-identity-principal" } };

  /**
   * Supplies the service pack level checked by patchForAppServer; its level also becomes
   * targetVersion in the constructor.
   */
  private Release release;
  /**
   * Parsed weblogic-cmp-extras.xml; stays null unless loadExtrasDescriptor parsed it, in which
   * case findRdbmsBean and writeRdbmsJar draw field groups, queries and relations from it.
   */
  private WeblogicRdbmsJar rdbmsJar;

  /**
   * Flags for the second column of propertyRules: a row with "ab" applies to both descriptor
   * pairs, a row with "b" only to EJB 2.0.
   */
  private static final String VERSION_EJB_2_0 = "b";
  private static final String VERSION_EJB_1_1 = "a";

  /**
   * Index and count constants, mostly for positions within a propertyRules row, where column THREE
   * holds the property name.
   */
  private static final int FOUR = 4;
  private static final int THREE = 3;
  private static final int TWO = 2;
  private static final int ONE = 1;
  private static final int ZERO = 0;

  // add placeholder entries for surfaced properties that have no value yet
  private void addMissingProperties()
  {
    // For each bean, asks getPropertyNamesToSurface which properties its kind may carry, then adds
    // those the bean lacks by name; a null bean list leaves nothing to do.
    Collection ejbs = iEjbJar.getEjbList();
    if (ejbs == null)
      return;

    Iterator i = ejbs.iterator();
    while (i.hasNext()) {
      IEnterpriseBean ebean = (IEnterpriseBean)i.next();
      EjbReference ref = new EjbReference(ejbGrpNode, iEjbJar, ebean);

      EjbPropertyElement[] elements = getPropertyNamesToSurface(ref);
      if (elements == null)
        continue;

      // Read once per bean; a null list means every surfaced element with items is added.
      Collection properties = ((IPropertyParent)ebean).getPropertyList();
      for (int index = 0; index < elements.length; index++) {
        Object[] items = elements[index].getItems();
        if (ONE <= items.length) {
          boolean found = false;
          if (properties != null) {
            Iterator j = properties.iterator();
            while (j.hasNext()) {
              IProperty p = (IProperty)j.next();
              // Matching is by exact, case-sensitive name, and the first hit ends the scan, so an
              // existing duplicate still counts as present.
              if (p.getPropName().equals(elements[index].getName())) {
                found = true;
                break;
              }
            }
          }
          if (!found) {
            IProperty newProp = ((IPropertyParent)ebean).addProperty();
            newProp.setPropName(elements[index].getName());
            newProp.setPropType("String");
            // A lone item gets the fixed placeholder text rather than the item itself.
            if (items.length == 1) {
              newProp.setPropValue("GeneratedValue");
            }
            else {
              // if there are multiple items, the first choice becomes the default
              newProp.setPropValue((String)items[ZERO]);
            }
          }
        }
      }
    }
  }

  /**
   * Replaces every occurrence of match by filler, restarting the search from the beginning after
   * each substitution, so filler must not contain match or the loop never ends. Example: ("aXbX",
   * "X", "-") gives "a-bX", then "a-b-".
   */
  private String replaceAll(String original, String match, String filler)
  {
    String replacement = original;
    int count = replacement.indexOf(match);
    while (count > -1) {
      replacement = replacement.substring(ZERO, count) + filler +
          replacement.substring(count + match.length());
      count = replacement.indexOf(match);
    }

    return replacement;
  }

  /**
   * Writes WebLogic 6.0 finder elements, and only for EJB 1.1 descriptors. fields maps database
   * column names to CMP field names as collected by writeRdbmsJar, and is passed to
   * WebLogicQueryTranslator along with the finder's parameter names. For findByName(String name,
   * int age) this emits finder-name findByName, finder-param String and int, and the translated
   * where clause as finder-query.
   */
  protected void generateFinder60(IEntityBean ejb, XMLNode parent, Hashtable fields)
  {
    if (descriptorPair != DescriptorList.PAIR_EJB_1_1)
      return;

    Collection finderList = ejb.getFinderList();
    if (finderList == null || finderList.isEmpty())
      return;

    Iterator iterator = finderList.iterator();
    while (iterator.hasNext()) {
      IFinder finder = (IFinder)iterator.next();
      String signature = finder.getMethodSignature();
      // findByPrimaryKey gets no finder element at all.
      if (signature != null && signature.indexOf("findByPrimaryKey(") != -1)
        continue;
      XMLNode node = new XMLNode(parent, "finder");
      String where = finder.getWhereClause();
      // A finder without a signature still gets a finder element, holding only an empty
      // finder-name.
      if (signature == null) {
        XMLNode n = new XMLNode(node, "finder-name", "");
        continue;
      }

      // The method name is everything before the first parenthesis, or the whole signature when
      // there is none, in which case no parameters are parsed.
      int parenIndex = signature.indexOf('(');
      String methodName = (parenIndex > -1 ? signature.substring(ZERO, parenIndex) : signature);
      XMLNode n1 = new XMLNode(node, "finder-name", methodName);

      ArrayList fieldNames = new ArrayList();
      // Text after the parenthesis is split on commas and the closing parenthesis, so "find()"
      // yields no tokens and "find(String)" yields one parameter type with no field name.
      if ((parenIndex != -1) && (signature.length() > (parenIndex + ONE))) {
        StringTokenizer methodTokens = new StringTokenizer(signature.substring(parenIndex + ONE), ",)");
        while (methodTokens.hasMoreTokens()) {
          String param = methodTokens.nextToken().trim();
          int typeEnd = param.indexOf(' ');
          String type = typeEnd > -1 ? param.substring(ZERO, typeEnd) : param;
          // A parameter without a space has only a type; its name is then absent from fieldNames,
          // so classParams can be shorter than the number of finder-param elements.
          String field = typeEnd > -1 && param.length() > typeEnd ? param.substring(typeEnd).trim() : null;
          if (field != null) {
            fieldNames.add(field);
          }
          n1 = new XMLNode(node, "finder-param", type);
        }
      }
      String[] classParams = new String[fieldNames.size()];
      for (int index = 0; index < classParams.length; index++) {
        classParams[index] = (String)fieldNames.get(index);
        classParams[index] = classParams[index].trim();
      }

      // A missing where clause writes an empty finder-query and skips translation.
      if (where == null) {
        where = "";
        n1 = new XMLNode(node, "finder-query", where);
        continue;
      }

      try {
        where = WebLogicQueryTranslator.translateQuery(classParams, where, fields);
      }
      catch (Exception ex) {
        // A query the translator rejects is reported with resource message 51, naming the
        // exception text and the original clause, and is replaced by an expression comparing 1
        // with 1, so generation continues and the finder keeps a query.
        String format = ResourceMessages.getMessage(51);
        String msg = Strings.format(format, ex.getMessage(), where);
        addWarningMessage(msg);
        where = "(= 1 1)";
      }
      // The translated query is written inside CDATA delimiters, with a space padding each side.
      n1 = new XMLNode(node, "finder-query", "<![CDATA[ " + where + " ]]>");
    }
  }

  /**
   * Returns the extras bean whose ejb-name equals the entity's name, or null when no extras were
   * parsed or none matches; the first match wins.
   */
  private WeblogicRdbmsBean findRdbmsBean(IEntityBean ejb)
  {
    if (rdbmsJar == null)
      return null;

    WeblogicRdbmsBean[] rdbmsBeans = rdbmsJar.getWeblogicRdbmsBean();
    for (int index = 0; index < rdbmsBeans.length; index++) {
      if (rdbmsBeans[index].getEjbNameText().equals(((IEnterpriseBean)ejb).getEjbName()))
      {
        return rdbmsBeans[index];
      }
    }

    return null;
  }

  /**
   * Writes one role of a relation: its name, an optional group-name, one column-map per mapping
   * with an optional key-column, and db-cascade-delete only when the target release is 6.1 or
   * later and the flag is on. A null role writes nothing.
   */
  private void writeRelationshipRole(WeblogicRelationshipRole role, XMLNode parent)
  {
    if (role == null)
      return;

    XMLNode n = new XMLNode(parent, "weblogic-relationship-role");
    new XMLNode(n, "relationship-role-name", role.getRelationshipRoleNameText());

    String groupName = role.getGroupNameText();
    if ((groupName != null) && (groupName.length() > ZERO))
      new XMLNode(n, "group-name", groupName);

    // column-map 1+
    ColumnMap[] columnMap = role.getColumnMap();
    if (columnMap.length > ZERO) {
      for (int index = 0; index < columnMap.length; index++) {
        XMLNode mapNode = new XMLNode(n, "column-map");
        XMLNode fkNode = new XMLNode(mapNode, "foreign-key-column",
                                     columnMap[index].getForeignKeyColumnText());

        String keyColumn = columnMap[index].getKeyColumnText();
        if ((keyColumn != null) && (keyColumn.length() > ZERO))
          new XMLNode(mapNode, "key-column", keyColumn);
      }
    }

    if (DescriptorConverter.isSupportedVersion(targetVersion, "6.1")) {
      EmptyElement deleteOnUpdate = role.getDbCascadeDelete();
      if ((deleteOnUpdate != null) && deleteOnUpdate.isOn())
        new XMLNode(n, "db-cascade-delete");
    }
  }

  /**
   * Copies one relation from the extras jar, writing its name, join table name and up to two
   * roles, each skipped by writeRelationshipRole when absent.
   */
  private void writeRelation(XMLNode parent, WeblogicRdbmsRelation rel)
  {
    XMLNode final_node = new XMLNode(parent, "weblogic-rdbms-relation");
    new XMLNode(final_node, "relation-name", rel.getRelationNameText());
    new XMLNode(final_node, "table-name", rel.getTableNameText());

    WeblogicRelationshipRole role1 = rel.getWeblogicRelationshipRole();
    writeRelationshipRole(role1, final_node);

    WeblogicRelationshipRole role2 = rel.getWeblogicRelationshipRole1();
    writeRelationshipRole(role2, final_node);
  }

  /**
   * Copies field groups and then WebLogic queries for one entity from its matching extras bean;
   * with no such bean nothing is written. Optional query texts (description, weblogic-ql,
   * group-name, max-elements, include-updates) become elements only when non-empty.
   */
  private void writeFieldGroupsAndQueries(IEntityBean ejb, XMLNode parent)
  {
    WeblogicRdbmsBean rdbmsBean = findRdbmsBean(ejb);
    if (rdbmsBean == null)
      return;

    // field-group 0+
    FieldGroup[] fieldGroups = rdbmsBean.getFieldGroup();
    for (int index = 0; index < fieldGroups.length; index++) {
      XMLNode groupNode = new XMLNode(parent, "field-group");
      new XMLNode(groupNode, "group-name",
                  fieldGroups[index].getGroupNameText());
      CmpField[] cmpFields = fieldGroups[index].getCmpField();
      for (int j = 0; j < cmpFields.length; j++) {
        new XMLNode(groupNode, "cmp-field", ((TextElement)cmpFields[j]).getText());
      }

      CmrField[] cmrFields = fieldGroups[index].getCmrField();
      for (int k = 0; k < cmrFields.length; k++) {
        new XMLNode(groupNode, "cmr-field", ((TextElement)cmrFields[k]).getText());
      }
    }

    // weblogic-query 0+
    WeblogicQuery[] queries = rdbmsBean.getWeblogicQuery();
    for (int index = 0; index < queries.length; index++) {
      XMLNode queryNode = new XMLNode(parent, "weblogic-query");

      String desc = queries[index].getDescriptionText();
      if ((desc != null) && (desc.length() > ZERO))
        new XMLNode(queryNode, "description", desc);

      QueryMethod qm = queries[index].getQueryMethod();
      XMLNode qmNode = new XMLNode(queryNode, "query-method");
      new XMLNode(qmNode, "method-name", qm.getMethodNameText());

      MethodParams mp = qm.getMethodParams();
      // A method-params with no entries is still written, as an empty element, keeping an explicit
      // empty parameter list; a missing one is left out entirely.
      if (mp != null) {
        if (mp.getMethodParamCount() == 0)
          new XMLNode(qmNode, "method-params", "");
        else {
          MethodParam[] params = mp.getMethodParam();
          XMLNode paramsNode = new XMLNode(qmNode, "method-params");
          for (int i = 0; i < params.length; i++) {
            new XMLNode(paramsNode, "method-param", ((TextElement)params[i]).getText());
          }
        }
      }

      String ql = queries[index].getWeblogicQlText();
      if ((ql != null) && (ql.length() > ZERO))
        new XMLNode(queryNode, "weblogic-ql", ql);

      String groupName = queries[index].getGroupNameText();
      if ((groupName != null) && groupName.length() > ZERO)
        new XMLNode(queryNode, "group-name", groupName);

      String maxElems = queries[index].getMaxElementsText();
      if ((maxElems != null) && (maxElems.length() > ZERO))
        new XMLNode(queryNode, "max-elements", maxElems);

      String inclUpdates = queries[index].getIncludeUpdatesText();
      if ((inclUpdates != null) && (inclUpdates.length() > ZERO))
        new XMLNode(queryNode, "include-updates", inclUpdates);

    }
  }

  /**
   * Builds weblogic-cmp-rdbms-jar from the container-managed entity beans and adds it to ddList
   * under fileName, the same name writePersistence puts in type-storage. Per bean it writes
   * ejb-name, data source, table and field maps, finders, field groups and queries, delayed insert
   * and key generation; relations from the extras jar follow all beans, and
   * create-default-dbms-tables comes last.
   */
  private void writeRdbmsJar(Collection ejbs, String fileName) throws Exception
  {
    XMLNode rdbmsJar = new XMLNode(null, "weblogic-rdbms-jar");
    boolean hasCreateFlag = false;
    Iterator iterator = ejbs.iterator();
    while (iterator.hasNext()) {
      IEnterpriseBean ebean = (IEnterpriseBean)iterator.next();
      if (!(ebean instanceof IEntityBean))
        continue;
      IEntityBean eb = (IEntityBean)ebean;
      if (!(eb.getPersistenceTypeEnum() == EnumPersistenceType.CONTAINER))
        continue;
      XMLNode bn = new XMLNode(rdbmsJar, "weblogic-rdbms-bean");
      new XMLNode(bn, "ejb-name", ebean.getEjbName());

      // When the bean has no data-source-name property, an empty element is still written and
      // resource message 32 warns about that bean by name.
      ArrayList dsProps = matchArray(((IPropertyParent)eb).getPropertyList(), dataSourceNameProps);
      if (dsProps.size() > 0) {
        for (int index = 0; index < dsProps.size(); index++) {
          IProperty prop = (IProperty)dsProps.get(index);
          new XMLNode(bn, prop.getPropName(), prop.getPropValue());
        }
      }
      else if (dataSourceNameProps.length == ONE) {
        new XMLNode(bn, dataSourceNameProps[ZERO], "");
        String warningFormat = ResourceMessages.getMessage(32);
        warningFormat = Strings.format(warningFormat, ebean.getEjbName());
        addWarningMessage(warningFormat);
      }

      // Filled with column name to field name pairs for fields that have a column, then handed to
      // generateFinder60 for query translation.
      Hashtable fieldCollector = new Hashtable();
      Collection fields = eb.getCmpFieldList();
      // Table name, field maps, finders, field groups and queries are all written only when the
      // bean has CMP fields.
      if (fields != null && !fields.isEmpty()) {
        new XMLNode(bn, "table-name", DescriptorConverter.stripQuotes(eb.getTableName()));
        Iterator it = fields.iterator();

        while (it.hasNext()) {
          ICmpField fn = (ICmpField)it.next();
          String fieldName = fn.getFieldName();
          String colName = DescriptorConverter.stripQuotes(fn.getColumnName());
          String colType = null;
          Collection props = ((IPropertyParent)fn).getPropertyList();
          if (props != null) {
            Iterator properIterator = props.iterator();
            while (properIterator.hasNext()) {
              IProperty prop = (IProperty)properIterator.next();
              // If several dbms-column-type properties exist the last one wins, since the scan
              // does not stop on a match.
              if (prop.getPropName().equals("dbms-column-type")) {
                colType = prop.getPropValue();
              }
            }
          }
          XMLNode fieldNode = new XMLNode(bn, "field-map");
          new XMLNode(fieldNode, "cmp-field", fieldName);
          // A field without a column name is mapped to a column of the same name and is not
          // recorded in fieldCollector, so query translation cannot map it.
          if (colName != null) {
            new XMLNode(fieldNode, "dbms-column", colName);
            fieldCollector.put(colName, fieldName);
            if (colType != null) {
              new XMLNode(fieldNode, "dbms-column-type", colType);
            }
          }
          else
            new XMLNode(fieldNode, "dbms-column", fieldName);
        }
        generateFinder60(eb, bn, fieldCollector);
        writeFieldGroupsAndQueries(eb, bn);
      }

      ArrayList delayNodes = matchProperties(((IPropertyParent)eb).getPropertyList(), delayInsertProps);
      if (delayNodes.size() > 0) {
        for (int index = 0; index < delayNodes.size(); index++) {
          IProperty prop = (IProperty)delayNodes.get(index);
          new XMLNode(bn, prop.getPropName(), prop.getPropValue());
        }
      }

      // Key generation settings are grouped under automatic-key-generation, written only when at
      // least one of them is present.
      ArrayList compounds = matchArray(((IPropertyParent)eb).getPropertyList(), keyGenerationProps);
      if (compounds.size() > 0) {
        XMLNode kgNode = new XMLNode(bn, "automatic-key-generation");
        for (int index = 0; index < compounds.size(); index++) {
          IProperty prop = (IProperty)compounds.get(index);
          new XMLNode(kgNode, prop.getPropName(), prop.getPropValue());
        }
      }

      // create-default-dbms-tables is collected across beans rather than written per bean: any
      // bean with the exact value "true" sets the jar-level flag; "True" does not count.
      ArrayList tableProps = matchProperties(((IPropertyParent)eb).getPropertyList(), createTablesProps);
      if (tableProps.size() > 0) {
        for (int index = 0; index < tableProps.size(); index++) {
          hasCreateFlag |= ((IProperty)tableProps.get(index)).getPropValue().equals("true");
        }
      }
    }

    // Relations come from the extras jar only, so an EJB 1.1 pair or a missing extras file yields
    // none.
    if (this.rdbmsJar != null) {
      WeblogicRdbmsRelation[] relations = this.rdbmsJar.getWeblogicRdbmsRelation();
      for (int index = 0; index < relations.length; index++) {
        writeRelation(rdbmsJar, relations[index]);
      }
    }

    if (hasCreateFlag)
      new XMLNode(rdbmsJar, "create-default-dbms-tables", "true");

    DeploymentDescriptor dd = toDescriptor(rdbmsJar, getRdbmsBeanDocType(), fileName);
    ddList.add(dd);
  }

  /**
   * Writes the pool, entity-cache and lifecycle groups under the entity descriptor in that order,
   * each only when at least one of its property names is present on the bean.
   */
  private void writePoolCacheLifecycle(IEntityBean ejb, XMLNode descriptorNode) throws Exception
  {
    ArrayList poolProperties = matchArray(((IPropertyParent)ejb).getPropertyList(), poolProps);
    if (poolProperties.size() > 0) {
      XMLNode poolNode = new XMLNode(descriptorNode, "pool");
      for (int index = 0; index < poolProperties.size(); index++) {
        IProperty prop = (IProperty)poolProperties.get(index);
        new XMLNode(poolNode, prop.getPropName(), prop.getPropValue());
      }
    }

    ArrayList cacheProperties = matchArray(((IPropertyParent)ejb).getPropertyList(), entityCacheProps);
    if (cacheProperties.size() > 0) {
      XMLNode cacheNode = new XMLNode(descriptorNode, "entity-cache");
      for (int index = 0; index < cacheProperties.size(); index++) {
        IProperty prop = (IProperty)cacheProperties.get(index);
        new XMLNode(cacheNode, prop.getPropName(), prop.getPropValue());
      }
    }

    ArrayList lifecycleProperties = matchArray(((IPropertyParent)ejb).getPropertyList(), lifecycleProps);
    if (lifecycleProperties.size() > 0) {
      XMLNode lifecycleNode = new XMLNode(descriptorNode, "lifecycle");
      for (int index = 0; index < lifecycleProperties.size(); index++) {
        IProperty prop = (IProperty)lifecycleProperties.get(index);
        new XMLNode(lifecycleNode, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Writes entity-clustering from the home clustering properties; it takes IAccessibleBean, so
   * generate casts the entity bean before calling.
   */
  private void writeEntityClustering(IAccessibleBean ejb, XMLNode descriptorNode) throws Exception
  {
    ArrayList clusters = matchArray(((IPropertyParent)ejb).getPropertyList(), clusteringProps);
    if (clusters.size() > 0) {
      XMLNode clusteringNode = new XMLNode(descriptorNode, "entity-clustering");
      for (int index = 0; index < clusters.size(); index++) {
        IProperty prop = (IProperty)clusters.get(index);
        new XMLNode(clusteringNode, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Always writes a persistence element. The type-identifier and getTypeVersion pair appears
   * twice, under persistence-type and persistence-use, and type-storage points at META-INF/ plus
   * the file name writeRdbmsJar uses. Children follow the call order: is-modified, tuning
   * properties, persistence-type, db-is-shared, persistence-use.
   */
  private void writePersistence(IEntityBean ejb, XMLNode entityDescriptor, String mappingFile) throws Exception
  {
    XMLNode persistenceNode = new XMLNode(entityDescriptor, "persistence");
    if (isModifiedPresent(ejb))
      new XMLNode(persistenceNode, "is-modified-method-name", "isModified");

    ArrayList persistenceProperties = matchArray(((IPropertyParent)ejb).getPropertyList(), persistenceProps);

    if (persistenceProperties.size() > ZERO) {
      for (int index = 0; index < persistenceProperties.size(); index++) {
        IProperty prop = (IProperty)persistenceProperties.get(index);
        new XMLNode(persistenceNode, prop.getPropName(), prop.getPropValue());
      }
    }

    XMLNode typeNode = new XMLNode(persistenceNode, "persistence-type");
    new XMLNode(typeNode, "type-identifier", "WebLogic_CMP_RDBMS");
    new XMLNode(typeNode, "type-version", getTypeVersion());
    new XMLNode(typeNode, "type-storage", "META-INF/" + mappingFile);

    ArrayList sharedProps = matchArray(((IPropertyParent)ejb).getPropertyList(), new String[] {"db-is-shared"});

    if (sharedProps.size() > ZERO) {
      for (int index = 0; index < sharedProps.size(); index++) {
        IProperty prop = (IProperty)sharedProps.get(index);
        new XMLNode(persistenceNode, prop.getPropName(), prop.getPropValue());
      }
    }

    XMLNode useNode = new XMLNode(persistenceNode, "persistence-use");
    new XMLNode(useNode, "type-identifier", "WebLogic_CMP_RDBMS");
    new XMLNode(useNode, "type-version", getTypeVersion());
  }

  /**
   * Writes transaction-descriptor holding trans-timeout-seconds only when the bean has that
   * property.
   */
  private void writeTransactionDescriptor(IAccessibleBean ejb, XMLNode jarDescriptor) throws Exception
  {
    ArrayList transactionProperties = matchProperties(((IPropertyParent)ejb).getPropertyList(),
        transactionProps);
    if (transactionProperties.size() > ZERO) {
      XMLNode transactionNode = new XMLNode(jarDescriptor, "transaction-descriptor");
      for (int index = 0; index < transactionProperties.size(); index++) {
        IProperty prop = (IProperty)transactionProperties.get(index);
        new XMLNode(transactionNode, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Call options go directly under the bean element, with no wrapper element.
   */
  private void writeCallOptions(IAccessibleBean ejb, XMLNode jarDescriptor) throws Exception
  {
    ArrayList callOptions = matchProperties(((IPropertyParent)ejb).getPropertyList(), callByReferenceProps);
    if (callOptions.size() > ZERO) {
      for (int index = 0; index < callOptions.size(); index++) {
        IProperty prop = (IProperty)callOptions.get(index);
        new XMLNode(jarDescriptor, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Fills resource message 37 with the given text.
   */
  private static String formatMessage(String message)
  {
    String format = ResourceMessages.getMessage(37);
    return Strings.format(format, message);
  }

  /**
   * Fills resource message 23 with the given text.
   */
  private static String formatDetail(String message)
  {
    String format = ResourceMessages.getMessage(23);
    return Strings.format(format, message);
  }

  /**
   * Creates stateless-session-descriptor lazily, on the first group with matching properties, so a
   * bean with neither pool nor clustering properties gets no descriptor element, and pool always
   * precedes stateless-clustering.
   */
  private void writeStatelessDescriptor(ISessionBean ebean, XMLNode descriptorNode) throws Exception
  {
    XMLNode ssNode = null;

    ArrayList pools = matchArray(((IPropertyParent)ebean).getPropertyList(), poolProps);
    if (pools.size() > 0) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateless-session-descriptor");

      XMLNode poolNode = new XMLNode(ssNode, "pool");
      for (int index = 0; index < pools.size(); index++) {
        IProperty prop = (IProperty)pools.get(index);
        new XMLNode(poolNode, prop.getPropName(), prop.getPropValue());
      }
    }

    ArrayList ssProps = matchArray(((IPropertyParent)ebean).getPropertyList(), statelessProps);
    if (ssProps.size() > 0) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateless-session-descriptor");

      XMLNode clusteringNode = new XMLNode(ssNode, "stateless-clustering");
      for (int index = 0; index < ssProps.size(); index++) {
        IProperty prop = (IProperty)ssProps.get(index);
        new XMLNode(clusteringNode, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Same lazy creation as writeStatelessDescriptor, with five groups in a fixed order: cache,
   * lifecycle, persistent-store-dir, clustering and allow-concurrent-calls. The store directory
   * and concurrent-calls values sit directly under the descriptor element rather than in a
   * sub-group.
   */
  private void writeStatefulDescriptor(ISessionBean ebean, XMLNode descriptorNode) throws Exception
  {
    XMLNode ssNode = null;

    // stateful-session-cache
    ArrayList statefulProps = matchArray(((IPropertyParent)ebean).getPropertyList(), statefulCacheProps);
    if (statefulProps.size() > 0) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateful-session-descriptor");

      XMLNode cacheNode = new XMLNode(ssNode, "stateful-session-cache");
      for (int index = 0; index < statefulProps.size(); index++) {
        IProperty prop = (IProperty)statefulProps.get(index);
        new XMLNode(cacheNode, prop.getPropName(), prop.getPropValue());
      }
    }

    // lifecycle
    ArrayList lifeCycleProperties = matchArray(((IPropertyParent)ebean).getPropertyList(), lifecycleProps);
    if (lifeCycleProperties.size() > 0) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateful-session-descriptor");

      XMLNode lifecycleNode = new XMLNode(ssNode, "lifecycle");
      for (int index = 0; index < lifeCycleProperties.size(); index++) {
        IProperty prop = (IProperty)lifeCycleProperties.get(index);
        new XMLNode(lifecycleNode, prop.getPropName(), prop.getPropValue());
      }
    }

    // persistent-store-dir
    ArrayList storeProperties = matchArray(((IPropertyParent)ebean).getPropertyList(), storeDirProps);
    if (storeProperties.size() > ZERO) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateful-session-descriptor");

      for (int index = 0; index < storeProperties.size(); index++) {
        IProperty prop = (IProperty)storeProperties.get(index);
        new XMLNode(ssNode, prop.getPropName(), prop.getPropValue());
      }
    }

    // stateful-session-clustering
    ArrayList statefulClusteringProperties = matchArray(((IPropertyParent)ebean).getPropertyList(), statefulClusteringProps);
    if (statefulClusteringProperties.size() > 0) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateful-session-descriptor");

      XMLNode clusteringNode = new XMLNode(ssNode, "stateful-session-clustering");
      for (int index = 0; index < statefulClusteringProperties.size(); index++) {
        IProperty prop = (IProperty)statefulClusteringProperties.get(index);
        new XMLNode(clusteringNode, prop.getPropName(), prop.getPropValue());
      }
    }

    // allow-concurrent-calls
    ArrayList callEnablers = matchArray(((IPropertyParent)ebean).getPropertyList(), concurrentCallsProps);
    if (callEnablers.size() > ZERO) {
      if (ssNode == null)
        ssNode = new XMLNode(descriptorNode, "stateful-session-descriptor");

      for (int index = 0; index < callEnablers.size(); index++) {
        IProperty prop = (IProperty)callEnablers.get(index);
        new XMLNode(ssNode, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Unlike the session writers, message-driven-descriptor is always written. Pool sizes come from
   * the bean's own getters rather than its property list, and children follow a fixed order: pool,
   * destination-jndi-name, initial-context-factory and provider-url, connection-factory-jndi-name,
   * then the JMS polling and client-id properties.
   */
  private void writeMessageDrivenDescriptor(IMessageDrivenBean ebean, XMLNode descriptorNode) throws Exception
  {
    XMLNode driverNode = new XMLNode(descriptorNode, "message-driven-descriptor");
    if ((ebean.getPoolMaxSize() != null) || (ebean.getPoolInitSize() != null)) {
      XMLNode poolNode = new XMLNode(driverNode, "pool");
      if (ebean.getPoolMaxSize() != null) {
        new XMLNode(poolNode, "max-beans-in-free-pool", ebean.getPoolMaxSize());
      }
      if (ebean.getPoolInitSize() != null) {
        new XMLNode(poolNode, "initial-beans-in-free-pool", ebean.getPoolInitSize());
      }
    }

    String destination = ebean.getMessageDrivenDestinationName();
    if ((destination != null) && (destination.length() > ZERO))
      new XMLNode(driverNode, "destination-jndi-name", destination);

    ArrayList jmsProperties = matchArray(((IPropertyParent)ebean).getPropertyList(), jndiProps);
    if (jmsProperties.size() > ZERO) {
      for (int index = 0; index < jmsProperties.size(); index++) {
        IProperty prop = (IProperty)jmsProperties.get(index);
        new XMLNode(driverNode, prop.getPropName(), prop.getPropValue());
      }
    }

    String cfname = ebean.getConnectionFactoryName();
    if ((cfname != null) && (cfname.length() > ZERO))
      new XMLNode(driverNode, "connection-factory-jndi-name", cfname);

    jmsProperties = matchArray(((IPropertyParent)ebean).getPropertyList(), jmsProps);
    if (jmsProperties.size() > ZERO) {
      for (int index = 0; index < jmsProperties.size(); index++) {
        IProperty prop = (IProperty)jmsProperties.get(index);
        new XMLNode(driverNode, prop.getPropName(), prop.getPropValue());
      }
    }
  }

  /**
   * Decides whether a propertyRules row applies: its flags must name the bean's descriptor pair,
   * and the release must pass isSupportedVersion against the row's minimum. Example: flags "b"
   * with an EJB 1.1 pair gives false before the release is checked; flags "ab" with an EJB 2.0
   * pair fails the 'a' test, passes the 'b' test, then depends only on the release.
   */
  private static boolean matchesDescriptorVersion(String weblogicVersion, String descVersion, DescriptorPair descPair, String versionFlags)
  {
    boolean result = false;
    if (versionFlags.indexOf(VERSION_EJB_1_1) > -1)
      result = DescriptorList.PAIR_EJB_1_1 == descPair;

    if (!result && versionFlags.indexOf(VERSION_EJB_2_0) > -1)
      result = DescriptorList.PAIR_EJB_2_0 == descPair;

    result = result && DescriptorConverter.isSupportedVersion(weblogicVersion, descVersion);

    return result;
  }

  /**
   * Parses weblogic-cmp-extras.xml from the input descriptors into rdbmsJar, only for an EJB 2.0
   * pair. A parse failure prints the stack trace and leaves rdbmsJar unchanged; if several entries
   * carry that name, the last one parsed is kept.
   */
  private void loadExtrasDescriptor()
  {
    if (descriptorPair == DescriptorList.PAIR_EJB_2_0) {
      for (int index = 0; index < dds.length; index++) {
        if (dds[index].getName().equals("weblogic-cmp-extras.xml")) {
          try {
            rdbmsJar = WeblogicRdbmsJar.unmarshal(new ByteArrayInputStream(dds[index].getBytes()));
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Lists the properties a bean may carry, as EjbPropertyElement entries sorted by
   * ElementComparator. The release comes from the project, or is 6.0 without one. A type string is
   * built from the bean kind, then each propertyRules row passing matchesDescriptorVersion is
   * added once for every mask character found in that string. A null reference gives an empty
   * array.
   */
  public static EjbPropertyElement[] getPropertyNamesToSurface(EjbReference reference)
  {
    if (reference == null)
      return new EjbPropertyElement[0];

    ArrayList elements = new ArrayList();
    JBProject project = (JBProject)reference.getProject();
    String release60 = project != null ? WebLogicAppServer60.getWebLogicVersion(project, true) : "6.0";

    String type = "";
    // Entity and session types both include the home code, so rows with mask H (the call options)
    // apply to them but not to message-driven beans.
    if (reference.isEntityBean()) {
      type = TYPE_ENTITY + TYPE_HOME;
      if (reference.isContainerManaged()) {
        type += TYPE_CONTAINER_MANAGED;
      }
      if (reference.isBeanManaged()) {
        type += TYPE_BEAN_MANAGED;
      }
    }
    else if (reference.isSessionBean()) {
      type = TYPE_SESSION + TYPE_HOME;
      if (reference.isStatelessSession()) {
        type += TYPE_STATELESS;
      }
      if (reference.isStatefulSession()) {
        type += TYPE_STATEFUL;
      }
    }
    else if (reference.isMessageDrivenBean()) {
      type = TYPE_MESSAGE_DRIVEN;
    }

    boolean isInterface = false;
    isInterface = reference.isMessageDrivenBean();

    for (int index = 0; index < propertyRules.length; index++) {
      String relVers = propertyRules[index][0];
      String reqVers = propertyRules[index][1];
      if (!matchesDescriptorVersion(release60, relVers, reference.getBeanDescriptorType(), reqVers))
        continue;

      String mask = propertyRules[index][2];
      for (int bit = 0; bit < mask.length(); bit++) {
        if (type.indexOf(mask.charAt(bit)) > -1) {
          int argCount = propertyRules[index].length;
          if (FOUR > argCount) {
            String propertyName = propertyRules[index][THREE];
            elements.add(new EjbPropertyElement(propertyName));
          }
          else {
            // For a mask with the interface code (the invalidation-target row), the allowed values
            // are the names of the entity beans in the descriptor interface; without an interface
            // the row falls to the generic branch below.
            if ((mask.indexOf(TYPE_INTERFACE) > -1) && (reference.getDescriptorInterface() != null)) {
              ArrayList ejbNames = new ArrayList();
              Collection interfaceEjbs = reference.getDescriptorInterface().getEjbList();
              if (interfaceEjbs != null) {
                Iterator ejbIterator = interfaceEjbs.iterator();
                while (ejbIterator.hasNext()) {
                  IEnterpriseBean d= (IEnterpriseBean)ejbIterator.next();
                  if (d instanceof IEntityBean)
                    ejbNames.add(d.getEjbName());
                }
              }
              String propertyName = propertyRules[index][THREE];
              String[] nameStringArray = (String[])ejbNames.toArray(new String[ejbNames.size()]);
              elements.add(new EjbPropertyElement(propertyName, nameStringArray));
            }
            else {
              // The element receives the row from the property name onward, e.g. {"cache-type",
              // "NRU", "LRU"}.
              ArrayList values = new ArrayList();
              for (int par_index = THREE; par_index < argCount; par_index++)
                values.add(propertyRules[index][par_index]);

              String[] valueStringArray = (String[])values.toArray(new String[values.size()]);
              elements.add(new EjbPropertyElement(valueStringArray));
            }
          }
        }
      }
    }
    Collections.sort(elements, new ElementComparator());

    return (EjbPropertyElement[])elements.toArray(new EjbPropertyElement[elements.size()]);
  }

  /**
   * Builds weblogic-ejb-jar: one weblogic-enterprise-bean per bean with its kind-specific
   * descriptor, then transaction, reference, call-option and JNDI elements for accessible beans,
   * then security roles and transaction isolation for the whole jar. This descriptor enters ddList
   * before the RDBMS one, which is written only if some entity bean uses container-managed
   * persistence.
   */
  protected void generate(IEjbJar iEjbJar) throws Exception
  {
    boolean addRDBMS = false;
    String fileName = "weblogic-cmp-rdbms-jar.xml";
    XMLNode descriptorNode = new XMLNode(null, "weblogic-ejb-jar");

    Collection ejbs = iEjbJar.getEjbList();
    if (ejbs != null) {
      // Must run before writeRdbmsJar, which reads rdbmsJar through findRdbmsBean and its relation
      // loop.
      loadExtrasDescriptor();

      Iterator iterator = ejbs.iterator();
      while (iterator.hasNext()) {
        IEnterpriseBean ebean = (IEnterpriseBean)iterator.next();
        XMLNode ejbNode = new XMLNode(descriptorNode, "weblogic-enterprise-bean");
        new XMLNode(ejbNode, "ejb-name", ebean.getEjbName());

        if (ebean instanceof IMessageDrivenBean) {
          writeMessageDrivenDescriptor((IMessageDrivenBean)ebean, ejbNode);
        }
        else if (ebean instanceof ISessionBean) {
          ISessionBean sessionBean = (ISessionBean)ebean;
          // A session bean of neither type gets only its name and the common elements.
          if (sessionBean.getSessionTypeEnum() == EnumSessionType.STATELESS)
            writeStatelessDescriptor(sessionBean, ejbNode);
          else if (sessionBean.getSessionTypeEnum() == EnumSessionType.STATEFUL)
            writeStatefulDescriptor(sessionBean, ejbNode);
        }
        else if (ebean instanceof IEntityBean) {
          IEntityBean entityBean = (IEntityBean)ebean;

          XMLNode entityDescriptor = new XMLNode(ejbNode, "entity-descriptor");

          writePoolCacheLifecycle(entityBean, entityDescriptor);

          // Only container-managed entities get persistence settings and trigger the RDBMS
          // descriptor; sharing fileName keeps type-storage and the written file name in
          // agreement.
          if (entityBean.getPersistenceTypeEnum() == EnumPersistenceType.CONTAINER) {
            writePersistence(entityBean, entityDescriptor, fileName);
            addRDBMS = true;
          }

          writeEntityClustering((IAccessibleBean)entityBean, entityDescriptor);

          // invalidation-target wraps an ejb-name element holding the property's value.
          ArrayList invProperties = matchArray(((IPropertyParent)entityBean).getPropertyList(), invalidationProps);
          if (invProperties.size() > 0) {
            XMLNode invNode = new XMLNode(entityDescriptor, "invalidation-target");
            // only the first target is written
            IProperty invProp = (IProperty)invProperties.get(ZERO);
            new XMLNode(invNode, "ejb-name", invProp.getPropValue());
          }
        }

        // The call order here fixes the element order inside the bean element:
        // transaction-descriptor, references, call options, jndi-name, local-jndi-name.
        if (ebean instanceof IAccessibleBean) {
          IAccessibleBean a_ebean = (IAccessibleBean)ebean;

          writeTransactionDescriptor(a_ebean, ejbNode);

          generateRefDescriptor(ebean, ejbNode);

          writeCallOptions(a_ebean, ejbNode);

          String home = a_ebean.getJndiHomeName();
          if ((home != null) && (home.length() > ZERO))
            new XMLNode(ejbNode, "jndi-name", home);

          home = a_ebean.getJndiLocalHomeName();
          if ((home != null) && (home.length() > ZERO))
            new XMLNode(ejbNode, "local-jndi-name", home);
        }
        else {
          generateRefDescriptor(ebean, ejbNode);
        }
      }

      generateSecurityRoles(ejbs, descriptorNode);

      generateTransactionIsolation(ejbs, descriptorNode);
    }

    // Written even when the bean list is null, leaving an empty weblogic-ejb-jar root.
    DeploymentDescriptor descriptor = toDescriptor(descriptorNode, getEjbJarDocType(), "weblogic-ejb-jar.xml");
    ddList.add(descriptor);

    // addRDBMS can only be set inside the non-null branch, so ejbs is non-null here.
    if (addRDBMS) {
      writeRdbmsJar(ejbs, fileName);
    }
  }

  /**
   * Runs the inherited conversion and, only when it succeeds with no group node while
   * WebLogicTargeting51.TEST_MODE is set, seeds placeholder properties through
   * addMissingProperties.
   */
  protected boolean createInterfaceFromDescriptors(boolean displayErrors)
  {
    boolean result = super.createInterfaceFromDescriptors(displayErrors);
    if (result && (ejbGrpNode == null) && WebLogicTargeting51.TEST_MODE) {
      addMissingProperties();
    }

    return result;
  }

  /**
   * EJB 1.1 descriptors report 5.1.0 and all others 6.0; the value lands in both type-version
   * elements of the persistence block.
   */
  protected String getTypeVersion()
  {
    if (descriptorPair == DescriptorList.PAIR_EJB_1_1)
      return "5.1.0";
    return "6.0";
  }

  /**
   * Chooses the RDBMS persistence doctype by descriptor pair: the EJB 1.1 form for PAIR_EJB_1_1,
   * otherwise the EJB 2.0 form.
   */
  protected String getRdbmsBeanDocType()
  {
    if (descriptorPair == DescriptorList.PAIR_EJB_1_1)
    return "<!DOCTYPE weblogic-rdbms-jar PUBLIC '-//BEA Systems, Inc.//DTD " +
        "WebLogic 6.0.0 EJB 1.1 RDBMS Persistence//EN' " +
        "'http://www.bea.com/servers/wls600/dtd/weblogic-rdbms11-persistence-600.dtd'>";
        
    return "<!DOCTYPE weblogic-rdbms-jar PUBLIC '-//BEA Systems, Inc.//DTD " +
        "WebLogic 6.0.0 EJB RDBMS Persistence//EN' " +
        "'http://www.bea.com/servers/wls600/dtd/weblogic-rdbms20-persistence-600.dtd'>";
  }

  /**
   * A single doctype for weblogic-ejb-jar.xml, whatever the descriptor pair or release.
   */
  protected String getEjbJarDocType()
  {
    return "<!DOCTYPE weblogic-ejb-jar PUBLIC '-//BEA Systems, Inc.//DTD " +
        "WebLogic 6.0.0 EJB//EN' " +
        "'http://www.bea.com/servers/wls600/dtd/weblogic-ejb-jar.dtd'>";
  }

  /**
   * Rewrites the text of descriptors[0] to lowercase acknowledge-mode and subscription-durability
   * values unless the target is 6.1 or later with service pack 1 or higher. Example:
   * <acknowledge-mode>Auto-acknowledge becomes <acknowledge-mode>auto-acknowledge. The patched
   * text replaces the array slot as a copy holding UTF-8 bytes; if that encoding is unavailable
   * the original stays.
   */
  protected void patchForAppServer(DeploymentDescriptor[] descriptors)
  {
    String sp = release.getServicePackLevel();
    // A missing service pack level counts as no service pack.
    boolean has61sp1 =  ((sp != null) && (DescriptorConverter.isSupportedVersion(sp, "1")));
    // only needed below 6.1 with service pack 1
    boolean foundError = !(DescriptorConverter.isSupportedVersion(targetVersion, "6.1") && has61sp1);
    if (foundError) {
      String codedDD = descriptors[0].toString();
      codedDD= replaceAll(codedDD, "<acknowledge-mode>Auto-", "<acknowledge-mode>auto-");
      codedDD= replaceAll(codedDD, "<acknowledge-mode>Dups-", "<acknowledge-mode>dups-");
      // This pattern matches only Durable directly after the tag, so NonDurable values are left
      // for the next line.
      codedDD= replaceAll(codedDD, "<subscription-durability>Durable", "<subscription-durability>durable");
      codedDD= replaceAll(codedDD, "<subscription-durability>NonDurable", "<subscription-durability>nondurable");
      try {
        DeploymentDescriptor replacementDD = new DeploymentDescriptor(descriptors[0]);
        replacementDD.setBytes(codedDD.getBytes("UTF8"));
        descriptors[0] = replacementDD;
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * targetVersion, read by writeRelationshipRole and patchForAppServer, is taken from the release
   * level.
   */
  WebLogicDescriptorConverter(DeploymentDescriptor[] dds, EJBGRPFileNode ejbGrpNode, BuildReport buildReport, Release release)
  {
    super(dds, ejbGrpNode, buildReport);
    this.targetVersion = release.getLevel();
    this.release = release;
  }
}
