/*
 * Turns the generic EJB jar model into WebSphere 4.0 XMI descriptors and adds them to a list
 * supplied by the caller. generate first gives an id attribute to each session or entity bean, CMP
 * field, reference, environment entry and container transaction that has none. It then stores a
 * re-encoded copy of the generic descriptor in list slot 0. Next it builds the extension document
 * from bean properties and finders and the bindings document from JNDI names and references,
 * serializes each through toDescriptor and appends it. Existing map and schema descriptors are
 * copied last, and the ids come first because the hrefs point at them.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbMethodParent;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRefParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IEnvEntry;
import com.borland.enterprise.xml.api.IEnvEntryParent;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.IResourceRef;
import com.borland.enterprise.xml.api.IResourceRefParent;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.IXmlApiBase;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.api.enum_.EnumSessionType;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates WebSphere-specific XMI deployment descriptors from a generic EJB
 * deployment descriptor.
 */
public class WebSphere40Descriptors extends AbstractDescriptorConversion {

  /**
   * Output list of descriptors; generate replaces it with the caller's list, so every descriptor
   * added or set here lands directly in that list.
   */
  private ArrayList descriptors = new ArrayList();

  private static final String SQL_METHOD = "SQL Method";
  private static final String EJBQL_LANGUAGE = "EJB query language";
  private static final String SQL_WHERE = "SQL WHERE";
  private static final String SQL_SELECT = "SQL SELECT";
  private static final String ONCE = "ONCE";
  private static final String TRANSACTION = "TRANSACTION";
  private static final String COMMIT = "COMMIT";
  private static final String ROLLBACK = "ROLLBACK";
  private static final String BEAN = "BEAN";
  private static final String BEAN_METHOD = "BEAN_METHOD";
  private static final String SERVER = "SERVER";
  private static final String CALLER = "CALLER";

  private static final String LOAD_AT = "loadAt";
  private static final String ACTIVATE_AT ="activateAt";
  private static final String TIMEOUT="timeout";
  private static final String UNRESOLVED_ACTION ="unresolvedAction";

  private static final String RESOLVER = "resolver";
  private static final String BOUNDARY = "boundary";
  private static final String INVOCATION_LOCALE = "invocationLocale";
  private static final String INHERITENCE_ROOT = "inheritenceRoot";

  /**
   * Query-type choices offered for each finder. getFinderType turns a stored SQL SELECT, SQL WHERE
   * or EJB query language value into the matching finder descriptor type, and any other value,
   * including SQL Method, into a user-coded finder.
   */
  private static String[] finderQueryTypes = new String[]{SQL_SELECT, SQL_WHERE,
          EJBQL_LANGUAGE, SQL_METHOD};

  /**
   * Each row starts with a property name followed by its values and becomes one EjbPropertyElement
   * in getPropertyNamesToSurface; these two rows are surfaced only for entity beans.
   */
  private static String[][] entityDefaultProperties = new String[][]
     {
       {ACTIVATE_AT, TRANSACTION, ONCE},
       {LOAD_AT, TRANSACTION, ONCE}
     };

  /**
   * Rows surfaced only for stateful session beans; the timeout value 600 is also the default
   * addSessionBeanTags writes when no timeout property is set.
   */
  private static String[][] sessionDefaultProperties = new String[][]
     {
       {TIMEOUT, "600"},
       {ACTIVATE_AT, TRANSACTION, ONCE}
     };

  /**
   * Rows surfaced for every bean, whatever its kind, ahead of any entity or session rows.
   */
  private static String[][] defaultProperties = new String[][]
     {
       {INHERITENCE_ROOT, "true", "false"},
       {INVOCATION_LOCALE, CALLER, SERVER},
       {BOUNDARY, BEAN_METHOD},
       {RESOLVER, BEAN},
       {UNRESOLVED_ACTION, ROLLBACK, COMMIT}
     };

  /**
   * Names passed to matchProperties to pick which stored properties are read: the session list
   * only for stateful beans, the entity list for entity beans, and the common list for both.
   */
  private static String[] sessionPropertyNames = {TIMEOUT, ACTIVATE_AT};
  private static String[] entityPropertyNames = {ACTIVATE_AT, LOAD_AT};
  private static String[] commonPropertyNames =
  {INHERITENCE_ROOT, INVOCATION_LOCALE, BOUNDARY, RESOLVER, UNRESOLVED_ACTION};

  /**
   * Database type values for the suggested database type group property; setSuggestedDbType picks
   * one of these from the datasource driver class name, falling back to the default marker.
   */
  public static final String WEBSPHERE_MYSQL_V323_DBTYPE ="MYSQL_V323";

  public static final String WEBSPHERE_MSSQLSERVER_V7_DBTYPE ="MSSQLSERVER_V7";

  public static final String WEBSPHERE_SYBASE_V1192_DBTYPE="SYBASE_V1192";

  public static final String WEBSPHERE_INFORMIX_V92_DBTYPE="INFORMIX_V92";

  public static final String WEBSPHERE_ORACLE_V8_DBTYPE="ORACLE_V8";

  public static final String WEBSPHERE_DB2UDBAS400_V4R5_DBTYPE="DB2UDBAS400_V4R5";

  public static final String WEBSPHERE_DB2UDBOS390_V6_DBTYPE="DB2UDBOS390_V6";

  public static final String WEBSPHERE_DB2UDBWIN_V71_DBTYPE="DB2UDBWIN_V71";

  public static final String WEBSPHERE_SQL99_DBTYPE="SQL99";

  public static final String WEBSPHERE_SQL92_DBTYPE="SQL92";

  public static final String WEBSPHERE_DEFAULT_DBTYPE="<default>";

  /**
   * Descriptor file names: the extension and binding names are given to the documents built here,
   * while source descriptors named like the map and schema files are copied through unchanged.
   */
  public static final String WEBSPHERE_SCHEMA_DESCRIPTOR="Schema.dbxmi";

  public static final String WEBSPHERE_SCHEMA_DESCRIPTOR_LOCATION="Schema/";

  public static final String WEBSPHERE_MAP_DESCRIPTOR="Map.mapxmi";

  public static final String WEBSPHERE_EJB_BND_DESCRIPTOR="ibm-ejb-jar-bnd.xmi";

  public static final String WEBSPHERE_EJB_EXT_DESCRIPTOR="ibm-ejb-jar-ext.xmi";

  /**
   * Lists the properties to offer for one bean. The common rows are always included, followed
   * either by the entity rows plus one entry per finder or, for stateful session beans only, by
   * the session rows. Stateless session beans and beans of other kinds get only the common rows,
   * and a null reference gives an empty array.
   */
  public static EjbPropertyElement[] getPropertyNamesToSurface(EjbReference ref)
  {
    if (ref==null) return new EjbPropertyElement[0];

    ArrayList al = new ArrayList();
    JBProject prj=(JBProject)ref.getProject();
    boolean isEntity = ref.isEntityBean();
    boolean isSessionSF = ref.isSessionBean() && ref.isStatefulSession();

    for (int i=0; i < defaultProperties.length; i++)
      al.add(new EjbPropertyElement(defaultProperties[i]));

    if (isEntity)
    {
      for (int i=0; i < entityDefaultProperties.length; i++)
        al.add(new EjbPropertyElement(entityDefaultProperties[i]));

      // The cast relies on isEntityBean having been true; a null finder list simply adds no finder
      // entries.
      Collection finders = ((IEntityBean)ref.getBean()).getFinderList();
      if (finders!=null)
      {
        Iterator it = finders.iterator();
        int i = 0;
        while (it.hasNext())
        {
          IFinder finder = (IFinder)it.next();

          // Each finder's entry is keyed by its full method signature, the same key getFinderType
          // later looks up. findByPrimaryKey finders and finders without a signature are left out
          // by the same test addFinders uses, so the surfaced entries match the finder descriptors
          // that get generated.
          if (finder.getMethodSignature() != null && finder.getMethodSignature().indexOf("findByPrimaryKey(")==-1)
          {
            al.add(new EjbPropertyElement(finder.getMethodSignature(), finderQueryTypes));
          }
        }
      }
    }
    else
      if (isSessionSF)
        for (int i=0; i < sessionDefaultProperties.length; i++)
          al.add(new EjbPropertyElement(sessionDefaultProperties[i]));

    return (EjbPropertyElement[])al.toArray(new EjbPropertyElement[al.size()]);
  }

  /**
   * True only for container-managed persistence; any other persistence type counts as a plain
   * entity, which selects the ContainerManagedEntity or Entity type names used throughout.
   */
  protected boolean isBeanCmp(IEntityBean entityBean) {
    return entityBean.getPersistenceTypeEnum()==EnumPersistenceType.CONTAINER;
  }

  /**
   * Returns the metadata value unless it is null or empty, in which case the default is used; for
   * example ("", "600") gives "600" and ("300", "600") gives "300".
   */
  protected String decidePropertyValue(String meta, String dflt)
  {
    String result = meta;
    if (result==null || result.equals(""))
      result = dflt;

    return result;
  }

  /**
   * Scans the property list in order and stops at the first property whose name matches, so a
   * later duplicate is never read. A null or empty list, no match, or a match whose value is null
   * or empty all yield the default. With activateAt stored as "", findPropertyValue(ACTIVATE_AT,
   * TRANSACTION, props) returns TRANSACTION.
   */
  protected String findPropertyValue(String name, String dflt, ArrayList properties)
  {
    String result = null;

    if ((properties!=null) && (properties.size() > 0))
    {
      boolean propertySet = false;

      for (int i=0; (i < properties.size()) && (propertySet==false); i++)
      {
        IProperty property = (IProperty)properties.get(i);
        String propertyName = property.getPropName();

        if (propertyName.equals(name))
        { //found
          result = property.getPropValue();
          propertySet = true;
        }
      }
    }

    // if property not set, i.e. is null, or empty string,
    // use default property.
    if (result==null || result.equals(""))
      result = dflt;

    return result;
  }

  /**
   * Appends to matchedProp, in metadata order, each property whose name is in prop and whose type
   * is exactly "String". Properties of any other type are skipped, so their values fall back to
   * defaults later. The same list is returned so calls can be chained, and a null list is replaced
   * by a new one.
   */
  protected ArrayList matchProperties(
    Collection metaData,
    String[] prop,
    ArrayList matchedProp) throws Exception
  {
    // Determine what properties we have been set and which should be surfaced
    if (matchedProp==null)
      matchedProp = new ArrayList();

    if (metaData != null)
    {
      Iterator it = metaData.iterator();
      while (it.hasNext())
      {
        IProperty property = (IProperty)it.next();
        for (int i=0; i < prop.length; i++)
        {
          String id = property.getPropName();
          String id_type = property.getPropType();
          if (id.equals(prop[i]) && (id_type.equals("String")))
            matchedProp.add(property);
        }
      }
    }
    return matchedProp;
  }

  /**
   * Serializes the DOM with two-space indentation into memory and wraps the bytes in a descriptor
   * that carries the given file name and the current time as its timestamp. A serialization
   * exception is printed, and the descriptor is still built from whatever bytes were written.
   */
  protected DeploymentDescriptor toDescriptor(Document dom, String name) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DeploymentDescriptor dd;
    try
    {
      OutputFormat format = new OutputFormat(dom);
      format.setIndent(2);
      BaseMarkupSerializer serializer =
      new XMLSerializer(bytes, format);
      serializer.serialize(dom);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      bytes.close();
    }
    dd = new DeploymentDescriptor(name);
    dd.setBytes(bytes.toByteArray());
    dd.setTimestamp(System.currentTimeMillis());
    return dd;
  }

  /**
   * Warnings are recorded only when a build report is attached; without one they are dropped.
   */
  protected void addWarningMessage(String message)
  {
    if (report != null)
      report.addBuildWarning(new BuildMessage(message, 1));
  }

  /**
   * Errors go to the report when one is attached and to standard error otherwise.
   */
  protected void addErrorMessage(String message)
  {
    if (report != null)
      report.addBuildError(new BuildMessage(message, 2));
    else
      System.err.println(message);
  }

  /**
   * Creates an element only when at least one mapping row is given; otherwise it creates nothing
   * and returns null. Rows whose name or value is null are skipped, so a missing JNDI name or
   * query title leaves that attribute out. A null parent makes the element the document's root,
   * which the generators use once per document for the top-level element.
   */
  private Element createElementWithAttributes(String sTagName,
                                              String[][] arrMappings,
                                              Element parentElement,
                                              Document document) {
    Element newElement = null;

    if ((arrMappings != null) && (arrMappings.length > 0)) {
      newElement = document.createElement(sTagName);

      for (int i = 0; i < arrMappings.length; i++) {
        String[] oneMapping = arrMappings[i];
        if ((oneMapping[0] != null) && (oneMapping[1] != null)) {
          newElement.setAttribute(oneMapping[0], oneMapping[1]);
        }
      }

      if (parentElement == null)
        document.appendChild(newElement);
      else
        parentElement.appendChild(newElement);
    }

    return newElement;
  }

  /**
   * Adds a child element holding sText as its text; the text node is created with the tag name and
   * then given sText as its value. Nothing is created for null text, and with a null parent the
   * element is built but left unattached.
   */
  protected void addEjbTextElement(String sTagName,
                                   String sText,
                                   Element parentElement,
                                   Document document) {
    if (sText != null) {
      org.w3c.dom.Node element = document.createElement(sTagName);
      org.w3c.dom.Node textNode = document.createTextNode(sTagName);
      textNode.setNodeValue(sText);
      element.appendChild(textNode);

      if (parentElement != null)
        parentElement.appendChild(element);
    }
  }

  /**
   * Returns the parameter types of a signature, separated by spaces. The text after the
   * parenthesis is split on commas and ')', and each trimmed token keeps only what precedes its
   * first space. For findByName(java.lang.String name, int age) the tokens are "java.lang.String
   * name" and " int age", giving "java.lang.String int". findAll() or a parenPos of -1 gives an
   * empty string.
   */
  protected String getFinderParameterTypes(String methodSignature, int parenPos) {
    StringBuffer paramTypesBuffer = new StringBuffer("");
    if (parenPos != -1) {
      if (methodSignature.length() > parenPos + 1) {
        StringTokenizer tokenizer = new StringTokenizer(methodSignature.substring(parenPos + 1), ",)");
        while (tokenizer.hasMoreTokens()) {
          String nextParam = tokenizer.nextToken().trim();
          int spacePos = nextParam.indexOf(' ');
          String paramType = (spacePos > -1) ? nextParam.substring(0, spacePos) : nextParam;
          if (paramType != null) {
            paramTypesBuffer.append(paramType);
            if (tokenizer.hasMoreTokens())
              paramTypesBuffer.append(' ');
          }
        }
      }
    }
    return paramTypesBuffer.toString();
  }

  /**
   * Maps a finder descriptor type to the attribute that holds its query text. UserFinderDescriptor
   * and unknown types give null, so createElementWithAttributes leaves out the query attribute for
   * user-coded finders.
   */
  protected String getSqlClauseTitle(String finderDecriptorType) {
    String sSqlClauseTitle = null;

    if ("FullSelectFinderDescriptor".equals(finderDecriptorType))
      sSqlClauseTitle = "selectStatement";
    else if ("ejbqlQueryString".equals(finderDecriptorType))
      sSqlClauseTitle = "ejbqlQueryString";
    else if ("WhereClauseFinderDescriptor".equals(finderDecriptorType))
      sSqlClauseTitle = "whereClause";
    return sSqlClauseTitle;
  }

  /**
   * Chooses the WebSphere finder descriptor type by looking up the bean property named by the
   * finder's full method signature, whatever that property's type. When no such property exists it
   * adds a String property to the bean model, so later runs read the stored choice instead of
   * deciding again. whereClause must not be null; generateFinder passes an empty string instead.
   */
  protected String getFinderType(IEntityBean bean, String propName, String whereClause) {
    String sFinderType = null;

    Collection properties = ((IPropertyParent)bean).getPropertyList();
    if (properties != null) {
      boolean propertySet = false;
      Iterator it = properties.iterator();

      while (it.hasNext() && !propertySet) {
        IProperty property = (IProperty)it.next();

        if (property.getPropName().equals(propName)) {
          String propValue = property.getPropValue();

          if (SQL_SELECT.equals(propValue)) {
            sFinderType = "FullSelectFinderDescriptor";
          } else if (EJBQL_LANGUAGE.equals(propValue)) {
            sFinderType = "ejbqlQueryString";
          } else if (SQL_WHERE.equals(propValue)) {
            sFinderType = "WhereClauseFinderDescriptor";
          } else {
            // any other value denotes a user-coded finder
            sFinderType = "UserFinderDescriptor";
          }
          propertySet=true;
        }
      }
    }

    if (sFinderType == null) // property not set
    {
      // create one
      IProperty property = ((IPropertyParent)bean).addProperty();
      property.setPropName(propName);
      property.setPropType("String");

      // The test is case-sensitive and needs the trailing space: "SELECT * FROM T" becomes a full
      // select, while "select * from T" or "a = 1" is stored as a WHERE clause.
      if (whereClause.startsWith("SELECT ")) {
        sFinderType = "FullSelectFinderDescriptor";
        property.setPropValue(SQL_SELECT);
      } else {
        sFinderType = "WhereClauseFinderDescriptor";
        property.setPropValue(SQL_WHERE);
      }
    }

    return sFinderType;
  }

  /**
   * Writes one finderDescriptors element holding a finderMethodElements element, which in turn
   * holds an enterpriseBean link back to the bean's id in ejb-jar.xml. The method name is the text
   * before '(', and finderIndex numbers the ids. For example, index 2 with a WHERE finder gives
   * WhereClauseFinderDescriptor_2 and MethodElement_Finder2.
   */
  protected void generateFinder(IFinder finder, IEntityBean bean, Element parentElement, Document document, int finderIndex) throws
      Exception {
    String whereClause = finder.getWhereClause();

    if (whereClause==null)
      whereClause = "";

    String methodSig = finder.getMethodSignature();
    int methodSigParenPos = methodSig.indexOf('(');
    String methodName =
        (methodSigParenPos > -1) ?
        methodSig.substring(0, methodSigParenPos) :
        methodSig;

    String paramTypes = getFinderParameterTypes(methodSig, methodSigParenPos);
    String sBeanType = isBeanCmp(bean) ? "ContainerManagedEntity" : "Entity";
    String sFinderType = getFinderType(bean, methodSig, whereClause);

    // An empty WHERE clause becomes 1=1, a condition true for every row. Empty full-select or EJB
    // QL text is written as an empty attribute, and user finders get no query attribute at all.
    if ("".equals(whereClause))
    {
      if ("WhereClauseFinderDescriptor".equals(sFinderType))
        whereClause = "1=1";
    }
    String sSqlClause = getSqlClauseTitle(sFinderType);

    Element finderDescriptors = createElementWithAttributes("finderDescriptors",
        new String[][]
        {
        {"xsi:type", "ejbext:".concat(sFinderType)},
        {"xmi:id", sFinderType + '_' + finderIndex},
        {sSqlClause, whereClause}
    },
        parentElement, document);

    Element finderMethodElements = createElementWithAttributes("finderMethodElements",
        new String[][]
        {
        {"xmi:id", "MethodElement_Finder".concat(String.valueOf(finderIndex))},
        {"name", methodName},
        {"parms", paramTypes},
        {"type", "Home"}
    },
        finderDescriptors, document);

    Element enterpriseBean = createElementWithAttributes("enterpriseBean",
        new String[][]
        {
        {"xsi:type", "ejb:".concat(sBeanType)},
        {"href", "META-INF/ejb-jar.xml#".concat(String.valueOf( ((IXmlApiBase)bean).getIdAttr() ))}
    },
        finderMethodElements, document);
  }

  /**
   * Numbers finders from 1, counting only those that get a descriptor; findByPrimaryKey finders
   * and finders with no signature are skipped and do not use up an index.
   */
  protected void addFinders(IEntityBean bean, Element parentElement,
                            Document document) throws Exception {
    Collection finders = bean.getFinderList();
    if (finders != null) {
      Iterator it = finders.iterator();
      int finderIndex = 0;

      while (it.hasNext()) {
        IFinder finder = (IFinder)it.next();
        if (finder.getMethodSignature() != null && finder.getMethodSignature().indexOf("findByPrimaryKey(") == -1) {
          finderIndex++;
          generateFinder(finder, bean, parentElement, document, finderIndex);
        }
      }
    }
  }

  /**
   * Builds one ejbExtensions element for an entity bean, with structure, beanCache,
   * internationalization and localTran children followed by its finders. beanIndex counts beans of
   * the same persistence kind and names the extension, while ejbIndex is the bean's position among
   * all beans and names the children. A first CMP bean that follows one session bean gets
   * ContainerManagedEntityExtension_1 and BeanStructure_2.
   */
  protected void addEntityBeanTags(IEntityBean bean, Element parentElement,
                                   Document document, int beanIndex,
                                   int ejbIndex) throws Exception {
    ArrayList props = new ArrayList();

    // Entity-specific and common String properties are gathered into one list, which every
    // findPropertyValue call below searches.
    props=matchProperties(((IPropertyParent)bean).getPropertyList(), entityPropertyNames, props);
    props=matchProperties(((IPropertyParent)bean).getPropertyList(), commonPropertyNames, props);

    String sBeanType = isBeanCmp(bean) ? "ContainerManagedEntity" : "Entity";

    Element ejbExtensions = createElementWithAttributes("ejbExtensions",
                                                        new String[][] {
                                                        {"xsi:type",
                                                        "ejbext:".concat(
                                                        sBeanType).concat("Extension")},
                                                        {"xmi:id",
                                                        "".concat(
                                                        sBeanType).concat(
                                                        "Extension").concat("_").concat(
                                                        String.valueOf(beanIndex))}
    }, parentElement, document);

    Element enterpriseBean = createElementWithAttributes("enterpriseBean",
                                                         new String[][] {
                                                         {"xsi:type",
                                                         "ejb:".concat(sBeanType)},
                                                         {"href",
                                                         "META-INF/ejb-jar.xml#".concat(String.valueOf(
                                                         ( (IXmlApiBase)bean).getIdAttr()))}
    }, ejbExtensions, document);

    // Each attribute falls back to a fixed default when its property is absent or empty:
    // inheritenceRoot false, activateAt and loadAt TRANSACTION, invocationLocale CALLER, boundary
    // BEAN_METHOD, resolver BEAN and unresolvedAction ROLLBACK.
    String value = findPropertyValue(INHERITENCE_ROOT, "false", props);
    Element structure = createElementWithAttributes("structure",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "BeanStructure_".concat(String.valueOf(ejbIndex))},
                                                    {INHERITENCE_ROOT, value}
    }, ejbExtensions, document);


    String sActivateAt = findPropertyValue(ACTIVATE_AT, TRANSACTION, props);
    String sValue1 = findPropertyValue(LOAD_AT, TRANSACTION, props);
    Element beanCache = createElementWithAttributes("beanCache",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "BeanCache_".concat(String.valueOf(ejbIndex))},
                                                    {ACTIVATE_AT, sActivateAt},
                                                    {LOAD_AT, sValue1}
    }, ejbExtensions, document);

    String sValue = findPropertyValue(INVOCATION_LOCALE, CALLER, props);
    Element beanInternationalization = createElementWithAttributes("internationalization",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "BeanInternationalization_".concat(String.valueOf(ejbIndex))},
                                                    {INVOCATION_LOCALE, sValue}
    }, ejbExtensions, document);

    String sBoundary = findPropertyValue(BOUNDARY, BEAN_METHOD, props);
    String sResolver = findPropertyValue(RESOLVER, BEAN, props);
    String sunresolvedAction = findPropertyValue(UNRESOLVED_ACTION, ROLLBACK, props);
    Element localTran  = createElementWithAttributes("localTran",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "LocalTran_".concat(String.valueOf(ejbIndex))},
                                                    {BOUNDARY, sBoundary},
                                                    {RESOLVER, sResolver},
                                                    {UNRESOLVED_ACTION, sunresolvedAction}
    }, ejbExtensions, document);

    // Finders are appended last, after the other children of the same extension.
    addFinders(bean, ejbExtensions, document);
  }

  /**
   * Builds the session counterpart of the entity extension with the same index roles; here the
   * counter in the extension id counts session beans only.
   */
  protected void addSessionBeanTags(ISessionBean bean, Element parentElement,
                                    Document document, int beanIndex,
                                    int ejbIndex) throws Exception {
    ArrayList props = new ArrayList();

    // Timeout and activateAt are read only for stateful beans, so a stateless bean always gets
    // timeout 600 and activateAt ONCE, whatever properties it stores.
    if (bean.getSessionTypeEnum() == EnumSessionType.STATEFUL)
      props = matchProperties( ((IPropertyParent)bean).getPropertyList(), sessionPropertyNames, props);

    props=matchProperties(((IPropertyParent)bean).getPropertyList(), commonPropertyNames, props);

    // The timeout goes on ejbExtensions itself rather than on a child element; activateAt defaults
    // to ONCE here, unlike TRANSACTION for entities.
    String sTimeout = findPropertyValue(TIMEOUT, "600", props);

    Element ejbExtensions = createElementWithAttributes("ejbExtensions",
                                                        new String[][]
                                                        {
                                                        {"xsi:type", "ejbext:SessionExtension"},
                                                        {"xmi:id", "SessionExtension_".concat(String.valueOf(beanIndex))},
                                                        {TIMEOUT, sTimeout}
    },
                                                        parentElement,
                                                        document);

    Element enterpriseBean = createElementWithAttributes("enterpriseBean",
                                                         new String[][]
                                                         {
                                                         {"xsi:type", "ejb:Session"},
                                                         {"href", "META-INF/ejb-jar.xml#".concat(String.valueOf( ( (IXmlApiBase)bean).getIdAttr()))}
    },
                                                         ejbExtensions,
                                                         document);

    String value = findPropertyValue(INHERITENCE_ROOT, "false", props);
    Element structure = createElementWithAttributes("structure",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "BeanStructure_".concat(String.valueOf(ejbIndex))},
                                                    {INHERITENCE_ROOT, value}
    }, ejbExtensions, document);

    String sActivateAt = findPropertyValue(ACTIVATE_AT, ONCE, props);
    Element elem = createElementWithAttributes("beanCache",
                                               new String[][]
                                               {
                                               {"xmi:id", "BeanCache_".concat(String.valueOf(ejbIndex))},
                                               {ACTIVATE_AT, sActivateAt}
    }, ejbExtensions, document);

    String sValue = findPropertyValue(INVOCATION_LOCALE, CALLER, props);
    Element beanInternationalization = createElementWithAttributes("internationalization",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "BeanInternationalization_".concat(String.valueOf(ejbIndex))},
                                                    {INVOCATION_LOCALE, sValue}
    }, ejbExtensions, document);

    String sBoundary =  findPropertyValue(BOUNDARY, BEAN_METHOD, props);
    String sResolver = findPropertyValue(RESOLVER, BEAN, props);
    String sunresolvedAction = findPropertyValue(UNRESOLVED_ACTION, ROLLBACK, props);

    Element localTran  = createElementWithAttributes("localTran",
                                                    new String[][]
                                                    {
                                                    {"xmi:id", "LocalTran_".concat(String.valueOf(ejbIndex))},
                                                    {BOUNDARY, sBoundary},
                                                    {RESOLVER, sResolver},
                                                    {UNRESOLVED_ACTION, sunresolvedAction}
    }, ejbExtensions, document);

  }

  /**
   * Reuses the part of an existing id from its first underscore onward, or builds
   * _<beanIndex>_<refTypeIndex> when the id is null or has no underscore. EjbRef_2_1 gives _2_1,
   * and a null id with bean 1 and ref 3 gives _1_3. The modify methods number refs by the same
   * bean and ref positions, so generated ids and the fallback yield the same suffix.
   */
  public static String getIdFromAttrib(String sIdAttr, int refTypeIndex, int beanIndex) {
    String idSuffix = null; // here we make up the id by using enterprise bean index and resource ref index
    if (sIdAttr != null)
      idSuffix = sIdAttr.indexOf('_') != -1 ? sIdAttr.substring(sIdAttr.indexOf('_')) : null;
    if (idSuffix == null)
      idSuffix = "_" + beanIndex + '_' + refTypeIndex;
    return idSuffix;
  }

  /**
   * Writes the bindings for one accessible bean: an ejbBindings element holding ejb reference
   * bindings, resource reference bindings and a final enterpriseBean link. Beans that are not
   * IAccessibleBean get nothing. Each href points at an id assigned by modifyGenericDescriptor,
   * which therefore has to run first.
   */
  protected void addJndiTags(IEnterpriseBean bean, Element parentElement,
                             Document document, int beanIndex) {
    if (bean instanceof IAccessibleBean)
    {
      IAccessibleBean accessibleBean = (IAccessibleBean)bean;
      Element ejbBindings = createElementWithAttributes("ejbBindings",
          new String[][]
          {
          {"xmi:id", "EnterpriseBeanBinding_".concat(String.valueOf(beanIndex))},
          {"jndiName", accessibleBean.getJndiHomeName()}
      }, parentElement,
          document);

      Collection ejbRefs = ((IEjbRefParent)bean).getEjbRefList();
      if (ejbRefs != null && !ejbRefs.isEmpty()) {
        Iterator it = ejbRefs.iterator();
        // Reference counters start at 1 and count every reference, matching the numbering used by
        // modifyEjbReferences and modifyResourceEntries.
        int refTypeIndex = 0;

        while (it.hasNext()) {
          IEjbRef ejbRef = (IEjbRef)it.next();
          refTypeIndex++;

          String idSuffix = getIdFromAttrib(ejbRef.getIdAttr(), refTypeIndex, beanIndex);

          Element ejbRefBindings = createElementWithAttributes("ejbRefBindings",
              new String[][]
              {
              {"xmi:id", "EjbRefBinding_".concat(String.valueOf(idSuffix))},
              {"jndiName", ejbRef.getJndiName()}
          }, ejbBindings, document);
          Element bindingEjbRef = createElementWithAttributes("bindingEjbRef",
              new String[][]
              {
              {"href", "META-INF/ejb-jar.xml#".concat(String.valueOf(ejbRef.getIdAttr()))}
          }, ejbRefBindings,
              document);
        }
      }

      Collection resourceRefs = ((IResourceRefParent)bean).getResourceRefList();
      if (resourceRefs != null && !resourceRefs.isEmpty()) {
        Iterator it = resourceRefs.iterator();
        int refTypeIndex = 0;

        while (it.hasNext()) {
          IResourceRef resourceRef = (IResourceRef)it.next();
          refTypeIndex++;
          String idSuffix = getIdFromAttrib(resourceRef.getIdAttr(), refTypeIndex, beanIndex);
          if ("javax.sql.DataSource".equals(resourceRef.getResType()) && resourceRef.getJndiName() != null) { // provide datasource binding for direct datasource reference
            Element datasource =
                createElementWithAttributes("datasource",
                                            new String[][]
                                            {
                                            {"xmi:id",
                                            "ResourceRefBinding".concat(String.valueOf(idSuffix))},
                                            {"jndiName", resourceRef.getJndiName()}
            }, ejbBindings, document);
            // A datasource binding uses the current suffix. A suffix is then built from the indexes
            // alone, offset past the number of refs of this bean, so the resRefBindings element
            // below gets a different xmi:id from every other binding.
            idSuffix = getIdFromAttrib(null, resourceRefs.size() + refTypeIndex, beanIndex);
          }
          // resRefBindings is written for every resource reference; after a DataSource binding it
          // uses the offset suffix. For example, with three refs on bean 1 and a DataSource at
          // position 2 named ResourceRef_1_2, the datasource gets ResourceRefBinding_1_2 and this
          // element gets ResourceRefBinding_1_5.
          Element resRefBindings = createElementWithAttributes("resRefBindings",
              new String[][]
              {
              {"xmi:id", "ResourceRefBinding".concat(String.valueOf(idSuffix))},
              {"jndiName", resourceRef.getJndiName()}
          }, ejbBindings, document);
          Element bindingResourceRef = createElementWithAttributes("bindingResourceRef",
              new String[][]
              {
              {"href", "META-INF/ejb-jar.xml#".concat(String.valueOf(resourceRef.getIdAttr()))}
          }, resRefBindings,
              document);
        }
      }

      { // provide enterprise bean binding
        // Determine type of enterprise bean's content
        String enterpriseBeanType = null;
        // Beans that are neither session nor entity get no enterpriseBean link inside their
        // bindings.
        if (bean instanceof ISessionBean)
          enterpriseBeanType = "Session";
        else
        if (bean instanceof IEntityBean)
          enterpriseBeanType = isBeanCmp( (IEntityBean)bean) ? "ContainerManagedEntity":"Entity";
        if (enterpriseBeanType!=null) {
          Element enterpriseBean =
              createElementWithAttributes("enterpriseBean",
                                          new String[][]
                                          {
                                          {"xsi:type", "ejb:".concat(enterpriseBeanType)},
                                          {"href",
              "META-INF/ejb-jar.xml#".concat(String.valueOf( ( (IXmlApiBase)bean).getIdAttr()))}
          }, ejbBindings, document);
        }
      }
    }
  }

  /**
   * Fills the suggested database type group property only when it is unset. The lower-cased driver
   * class name is tested against a fixed sequence of package fragments, and the first match wins.
   * No match or a null name stores the default marker; x.DataStore.Driver contains .datastore.
   * once lower-cased and gives SQL92.
   */
  protected void setSuggestedDbType(String drivername) {
    // don't override existing explicitly set value
    if (WebSpherePropertyGroup.EJBDEPLOY_SUGGESTED_DBTYPE_40.getValue(ejbGrpNode) != null)
      return;

    String sSuggestedDbType = WEBSPHERE_DEFAULT_DBTYPE;
    if (drivername != null) {
      drivername = drivername.toLowerCase();
      // guess the database type from the driver class name
      if (drivername.indexOf(".db2.") != -1)
        sSuggestedDbType = WEBSPHERE_DB2UDBWIN_V71_DBTYPE;
      else
      if (drivername.indexOf(".oracle.") != -1)
        sSuggestedDbType = WEBSPHERE_ORACLE_V8_DBTYPE;
      else
      if (drivername.indexOf(".sybase.") != -1)
        sSuggestedDbType = WEBSPHERE_SYBASE_V1192_DBTYPE;
      else
      if (drivername.indexOf(".informix.") != -1)
        sSuggestedDbType = WEBSPHERE_INFORMIX_V92_DBTYPE;
        else
        if (drivername.indexOf(".datastore.") != -1)
          sSuggestedDbType = WEBSPHERE_SQL92_DBTYPE;

    }
    WebSpherePropertyGroup.EJBDEPLOY_SUGGESTED_DBTYPE_40.setValue(ejbGrpNode, sSuggestedDbType);
  }

  /**
   * Builds the binding document: a root EJBJarBinding linked to the jar id, bindings for each bean
   * with beanIndex counting all beans from 1, and a default datasource taken from the first
   * datasource only.
   */
  protected void generateBindingsDescriptor(IEjbJar ejbJar) throws Exception {
    DocumentImpl doc = new DocumentImpl();
    int beanIndex;
    Element ejbJarBinding = createElementWithAttributes("ejbbnd:EJBJarBinding",
                                                        new String[][] {
                                                        {"xmi:version", "2.0"},
                                                        {"xmlns:xmi", "http://www.omg.org/XMI"},
                                                        {"xmlns:ejbbnd", "ejbbnd.xmi"},
                                                        {"xmlns:commonbnd", "commonbnd.xmi"},
                                                        {"xmlns:ejb", "ejb.xmi"},
                                                        {"xmlns:xsi",
                                                        "http://www.w3.org/2001/XMLSchema-instance"},
                                                        {"xmi:id", "ejb-jar_ID_Bnd"}
    }, null, doc);
    // The href relies on the jar id ejb-jar_ID, which modifyBeans assigns when the jar had none.
    Element ejbJarElement = createElementWithAttributes("ejbJar",
                                                 new String[][]
                                                 {
                                                 {"href", "META-INF/ejb-jar.xml#ejb-jar_ID"}
    }, ejbJarBinding, doc);
    Collection enterpriseBeans = ejbJar.getEjbList();
    if (enterpriseBeans != null) { // add binding elements for each enterprise bean of the generic descriptor
      Iterator it = enterpriseBeans.iterator();
      beanIndex = 0;
      while (it.hasNext()) {
        IEnterpriseBean bean = (IEnterpriseBean) it.next();
        beanIndex++;
        addJndiTags(bean, ejbJarBinding, doc, beanIndex);
      }
    }
    // Bind the first JDBC1 datasource of the EJB jar, if any, as the default datasource
    Collection datasources = ejbJar.getDatasourceList();
    if(datasources != null) {
        Iterator it = datasources.iterator();
        if(it.hasNext()) {
            IJdbc1Datasource ds = (IJdbc1Datasource) it.next();
            // The id number is one past the bean count, so three beans give ResourceRefBinding_4;
            // the suggested database type is derived only when a datasource exists.
            Element defaultdatasource = createElementWithAttributes(
                    "defaultDatasource", new String[][] {
            {"xmi:id", "ResourceRefBinding_" + (enterpriseBeans.size() + 1)},
            {"jndiName", ds.getJndiName()}}, ejbJarBinding, doc);
            // attempt to suggest value for deployment group property
            setSuggestedDbType(ds.getDriverClassName());
        }
    }
    DeploymentDescriptor dd = toDescriptor(doc, WEBSPHERE_EJB_BND_DESCRIPTOR);
    descriptors.add(dd);
  }

  /**
   * Builds the extension document with one extension per session or entity bean and skips beans of
   * other kinds. beanIndex counts all handled beans, ejbIndex counts sessions, and cmpIndex and
   * ejbBeanIndex count CMP and other entities. Each extension id therefore numbers its own kind,
   * while child ids use the overall position.
   */
  protected void generateWebSphereSpecificDescriptor(IEjbJar ejbJar) throws
      Exception {
    DocumentImpl doc = new DocumentImpl();
    int beanIndex, ejbIndex, cmpIndex, ejbBeanIndex;
    Collection enterpriseBeans = null;
    Element EJBJarExtension = createElementWithAttributes("ejbext:EJBJarExtension",
        new String[][]
        {
        {"xmi:version", "2.0"},
        {"xmlns:xmi", "http://www.omg.org/XMI"},
        {"xmlns:ejbext", "ejbext.xmi"},
        {"xmlns:ejb", "ejb.xmi"},
        {"xmlns:ecore", "ecore.xmi"},
        {"xmi:id", "ejb-jar_ID_Ext"}
    }, null, doc);

    Element ejbJarElement = createElementWithAttributes("ejbJar",
                                                 new String[][]
                                                 {
                                                 {"href", "META-INF/ejb-jar.xml#ejb-jar_ID"}
    }, EJBJarExtension, doc);

    enterpriseBeans = ejbJar.getEjbList();
    if (enterpriseBeans != null) { // match each session/entity in generic descriptor with their WAS 4 peers
      Iterator it = enterpriseBeans.iterator();
      beanIndex = 0;
      ejbIndex = 0;
      ejbBeanIndex = 0;
      cmpIndex = 0;
      while (it.hasNext()) {
        IEnterpriseBean bean = (IEnterpriseBean) it.next();
        // For a session, a CMP entity and another session, the calls pass (1,1), (1,2) and (2,3)
        // as the per-kind and overall indexes, giving SessionExtension_1,
        // ContainerManagedEntityExtension_1 and SessionExtension_2.
        if (bean instanceof ISessionBean) {
          beanIndex++;
          ejbIndex++;
          addSessionBeanTags( (ISessionBean) bean, EJBJarExtension, doc, ejbIndex, beanIndex);
        } else if (bean instanceof IEntityBean) {
          beanIndex++;
          IEntityBean entityBean = (IEntityBean) bean;
          int entityIndex;
          if (isBeanCmp(entityBean))
            entityIndex = ++cmpIndex;
          else
            entityIndex = ++ejbBeanIndex;
          addEntityBeanTags(entityBean, EJBJarExtension, doc, entityIndex, beanIndex);
        }
      }
    }

    DeploymentDescriptor dd = this.toDescriptor(doc, WEBSPHERE_EJB_EXT_DESCRIPTOR);
    descriptors.add(dd);
  }

/**
 * Gives each EJB reference without an id one of the form EjbRef_<bean>_<ref>. refIndex counts
 * every reference, so existing ids keep their places in the numbering and addJndiTags derives the
 * same suffixes.
 */
protected void modifyEjbReferences(IEnterpriseBean bean, int beanIndex)
{
  Collection ejbReferences = ((IEjbRefParent)bean).getEjbRefList();
  if (ejbReferences!=null)
  {
    Iterator it = ejbReferences.iterator();
    int refIndex = 0;

    while (it.hasNext())
    {
      IEjbRef ejbRef = (IEjbRef)it.next();
      refIndex++;
      if (ejbRef.getIdAttr() == null)
        ((IXmlApiBase)ejbRef).setIdAttr("EjbRef_" + beanIndex + '_' + refIndex);
    }
  }

}

/**
 * Same scheme as for ejb references, using ResourceRef_<bean>_<ref>; the second reference of the
 * first bean becomes ResourceRef_1_2.
 */
protected void modifyResourceEntries(IEnterpriseBean bean, int beanIndex)
{
  Collection resourceRefs = ((IResourceRefParent)bean).getResourceRefList();
  if (resourceRefs!=null)
  {
    Iterator it = resourceRefs.iterator();
    int refIndex = 0;

    while (it.hasNext())
    {
      IResourceRef resourceRef = (IResourceRef)it.next();
      refIndex++;
      if (resourceRef.getIdAttr() == null)
         ((IXmlApiBase)resourceRef).setIdAttr("ResourceRef_" + beanIndex + '_' + refIndex);
    }
  }

}

/**
 * Same scheme for environment entries, using EnvEntry_<bean>_<entry>.
 */
protected void modifyEnvironmentEntries(IEnterpriseBean bean, int beanIndex)
{
  Collection envEntries = ((IEnvEntryParent)bean).getEnvEntryList();
  if (envEntries!=null)
  {
    Iterator it = envEntries.iterator();
    int envIndex = 0;

    while (it.hasNext())
    {
      IEnvEntry envEntry = (IEnvEntry)it.next();
      envIndex++;
      if (envEntry.getIdAttr() == null)
        ((IXmlApiBase)envEntry).setIdAttr("EnvEntry_" + beanIndex + '_' + envIndex);
    }
  }
}

/**
 * Gives each CMP field without an id the bean name and field name joined by an underscore, such as
 * Customer_name; fields that already have ids are left as they are.
 */
protected void modifyCmpEntityBean(IEntityBean bean)
{
  String beanName = ((IEnterpriseBean)bean).getEjbName();

  Collection fields = bean.getCmpFieldList();
  if (fields!=null)
  {
    Iterator it = fields.iterator();
    int fieldIndex = 0;

    while (it.hasNext())
    {
      ICmpField field = (ICmpField)it.next();
      fieldIndex++;
      if (((IXmlApiBase)field).getIdAttr() == null)
        ((IXmlApiBase)field).setIdAttr(beanName + '_' + field.getFieldName());
    }
  }
}

/**
 * Gives each container transaction without an id MethodTransaction_<n>, with n counting every
 * transaction from 1 in list order.
 */
protected void modifyTransactions(IEjbJar ejbJar)
{
  Collection transactions = ejbJar.getContainerTransList();
  if (transactions!=null)
  {
    Iterator it = transactions.iterator();
    int txIndex = 0;

    while (it.hasNext())
    {
      IContainerTrans envEntry = (IContainerTrans)it.next();
      txIndex++;
      if (((IXmlApiBase)envEntry).getIdAttr() == null)
        ((IXmlApiBase)envEntry).setIdAttr("MethodTransaction_" + txIndex);

        Collection methods = ((IEjbMethodParent)envEntry).getMethodList();

        if (methods!=null)
        {
          Iterator methodsIt = methods.iterator();
          int methodIndex = 0;

          while (methodsIt.hasNext())
          {
            IEjbMethod method = (IEjbMethod)methodsIt.next();
            methodIndex++;
          }
        }
      }
    }
}

/**
 * Assigns missing ids to the jar and its beans, then to each bean's entries and references, all in
 * list order. Session, CMP and other entity beans are numbered by separate counters, such as
 * Session_1, ContainerManagedEntity_1 and Entity_1. beanIndex counts every bean and matches the
 * beanIndex addJndiTags uses.
 */
protected void modifyBeans(IEjbJar ejbJar) throws Exception
{
  if ( ( (IXmlApiBase)ejbJar).getIdAttr() == null)
    ( (IXmlApiBase)ejbJar).setIdAttr("ejb-jar_ID");

  Collection enterpriseBeans = ejbJar.getEjbList();
  if (enterpriseBeans!=null) // match each session/entity in generic descriptor with their WAS 4 peers
  {
    Iterator it = enterpriseBeans.iterator();
    int sfIndex = 0;
    int cmpIndex = 0;
    int entityIndex = 0;
    int beanIndex = 0;

    while (it.hasNext())
    {
      IEnterpriseBean bean = (IEnterpriseBean)it.next();
      if (bean instanceof IEntityBean) // entity bean?
      {
        IEntityBean entityBean = (IEntityBean)bean;

        if (isBeanCmp(entityBean))
        {
          ++cmpIndex;
          if (((IXmlApiBase)bean).getIdAttr() == null)
            ((IXmlApiBase)bean).setIdAttr("ContainerManagedEntity_" + cmpIndex);
            // Runs for every CMP bean, whether or not the bean's own id was already set.
            modifyCmpEntityBean(entityBean);
        }
        else
        {
          ++entityIndex;
          if ( ( (IXmlApiBase)bean).getIdAttr() == null)
            ( (IXmlApiBase)bean).setIdAttr("Entity_" + entityIndex);
        }
      }
      else
      if (bean instanceof ISessionBean)
      {
        ++sfIndex;
        if ( ( (IXmlApiBase)bean).getIdAttr() == null)
          ( (IXmlApiBase)bean).setIdAttr("Session_" + sfIndex);
      }
      // Incremented for beans of every kind, including ones that are neither session nor entity,
      // so reference ids stay aligned with the numbering in the bindings.
      ++beanIndex;
      modifyEnvironmentEntries(bean, beanIndex);
      modifyResourceEntries(bean, beanIndex);
      modifyEjbReferences(bean, beanIndex);
    }
  }
}

/**
 * Beans and their entries first, then container transactions; both steps only fill in missing ids
 * and leave existing ones alone.
 */
protected void modifyGenericDescriptor(IEjbJar ejbJar) throws Exception
{
  modifyBeans(ejbJar);
  modifyTransactions(ejbJar);
}

  /**
   * Appends, unchanged and after the generated ones, source descriptors whose names exactly equal
   * the map or schema file names.
   */
  private void copyMappingAndSchemaDescriptors()
{
  for (int i = 0; i < dds.length; i++)
  {
    AbstractDeploymentDescriptor dd = dds[i];
    if (dd.getName().equals(WEBSPHERE_MAP_DESCRIPTOR) ||
        dd.getName().equals(WEBSPHERE_SCHEMA_DESCRIPTOR))
      descriptors.add(dd);
  }
}

/**
 * Extracts descriptors from the modified model into a local array rather than the inherited dds.
 * Returns the first one whose name equals the generic descriptor name, or null when none does.
 */
private DeploymentDescriptor findGenericDescriptor( IEjbJar ejbJar )
{
  DeploymentDescriptor deploymentDescriptor =  null;

  DeploymentDescriptor []dds = EjbGrpUtils.extractDescriptor(ejbJar);
  for (int i = 0; i < dds.length && deploymentDescriptor==null ; i++)
  {
    DeploymentDescriptor tmp = dds[i];
    if (tmp.getName().equals(getGenericDDName()))
      deploymentDescriptor = tmp;
  }
  return deploymentDescriptor;
}

  // generate deployment descriptors for the passed ejbJar object
  private void generateDescriptors(IEjbJar ejbJar) throws Exception
  {
    // The model is modified first so that the extracted generic descriptor and the href attributes
    // in both generated documents see the same ids.
    modifyGenericDescriptor(ejbJar);

    DeploymentDescriptor deploymentDescriptor = findGenericDescriptor(ejbJar);

    if (deploymentDescriptor!=null)
    {
      try
      {
        AbstractDeploymentDescriptor description = new DeploymentDescriptor(deploymentDescriptor);
        // Re-encodes the descriptor's string form as UTF-8 and stores it in slot 0, replacing that
        // entry rather than appending. The list passed to generate must already have an element at
        // index 0, or set throws IndexOutOfBoundsException. When no generic descriptor is found,
        // slot 0 is left as it was.
        byte[] originalDocument = description.toString().getBytes("UTF8");
        description.setBytes(originalDocument);
        descriptors.set(0,description);
      }
      catch ( UnsupportedEncodingException e )
      {
        e.printStackTrace();
      }
    }

    // After this the list holds its earlier contents with slot 0 replaced, followed by the
    // extension and binding descriptors; generate appends the map and schema copies after them.
    generateWebSphereSpecificDescriptor(ejbJar);
    generateBindingsDescriptor(ejbJar);
  }

  /**
   * Generate WebSphere 4.0-specific descriptor from a standard EJB deployment descriptor.
   * @param deployment the list that receives the generated deployment descriptors
   * @throws Exception
   */
  protected void generate(ArrayList deployment) throws Exception {
    // The caller's list becomes the output list, so results accumulate in it; iEjbJar is the
    // inherited jar model this instance converts.
    descriptors = deployment;
    generateDescriptors(iEjbJar);
    copyMappingAndSchemaDescriptors();
  }

 /**
  * Performs deployment descriptors verification and reports all found warnings and errors
  * into associated build manager.
  * @throws Exception
  * @param msv the Message View to add messages to
  * @param msc the Message Category to match the context to
  */
 public void verifyDeploymentDescriptors( MessageView msv, MessageCategory msc ) throws Exception
 {

  // Counted in the loop below and reported in the summary line.
  int warnings = 0;
  int errors = 0;

  DateFormat format = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.LONG );
  try {

     // A fresh report replaces the field, so messages added during this run are collected here and
     // messages from earlier runs are not counted.
     report = new BuildReport();
     msv.addMessage(msc, "" );
     String date = format.format(new Date());
     // The opening line carries the current date and time in medium date and long time form;
     // numbered resource strings supply the message texts.
     msv.addMessage(msc, Strings.format(WebSphereResources.getString(69),date));
     // Runs the inherited conversion with these flags; the messages it records are read back from
     // the report below.
     convert(false, true);
     BuildMessage []errorMessages = report.getAllMessages();
     if (errorMessages!=null)
     {
       // Errors are checked before warnings, so a message flagged as both counts once, as an
       // error; messages that are neither are not shown or counted.
       for (int i=0; i < errorMessages.length; i++) {
         if (errorMessages[i].isError() ) {
           errors++;
           msv.addMessage( msc, Strings.format(
             WebSphereResources.getString(67),
             errorMessages[i].getMessage(), String.valueOf(errorMessages[i].getLineNumber())
             ));
         } else
         if (errorMessages[i].isWarning() ) {
           warnings++;
           msv.addMessage( msc, Strings.format(
             WebSphereResources.getString(87),
             errorMessages[i].getMessage(), String.valueOf(errorMessages[i].getLineNumber())
             ));
         }
       }
     }

     // Summary line with the error and warning counts, written only when the whole run got this
     // far.
     msv.addMessage(msc, Strings.format(WebSphereResources.getString(68),String.valueOf(errors), String.valueOf(warnings)));
  }
  catch ( Exception e ) {
     // Any failure, including one from the message view, is rethrown as an AssertionException
     // carrying only the original message.
     throw new AssertionException(e.getMessage());
  }
 }
 /**
  * Package-private, so only classes in this package can create instances.
  */
 WebSphere40Descriptors(DeploymentDescriptor[] dds, EJBGRPFileNode ejbGrpNode,BuildReport report)
  {
    super(dds, ejbGrpNode, report);
  }
}
