/*
 * Builds the WebSphere deployment descriptor jetace_in.xml from the EJB jar model. generate stores
 * the caller's list and calls addEjbJar, which makes an ejb-JAR root XMLNode and adds a
 * session-bean or entity-bean node for each bean; both of those delegate to addEnterpriseBean for
 * the children they share. toDescriptor prints the finished tree as UTF-8 with WebSphereXMLPrinter
 * and appends a timestamped DeploymentDescriptor to the list. The per-bean builders catch and
 * print their own exceptions, and a bean with no JNDI home name is reported through
 * addErrorMessage and left out. verifyDeploymentDescriptors runs a conversion against a fresh
 * BuildReport and writes error and warning counts to a message view.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbMethodParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IEnvEntry;
import com.borland.enterprise.xml.api.IEnvEntryParent;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.enum_.EnumSessionType;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.XMLNode;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The WebSphere35Descriptors class is responsible for the creation of
 * the WebSphere deployment descriptor from an EJB jar.
 *
 */

public class WebSphere35Descriptors extends AbstractDescriptorConversion
{
    // The file name of the WebSphere deployment descriptor
    public static final String WEBSPHERE_DESCRIPTOR = "jetace_in.xml";

    /**
     * Element names mapped to "value", filled once in the static block and shared by every
     * instance; toDescriptor hands this same map to each WebSphereXMLPrinter it creates.
     */
    private static HashMap propertyValueTypes = new HashMap(10);

    /**
     * Each row is a property name followed by its allowed values, and is passed whole to the
     * EjbPropertyElement constructor; the two pool-size rows carry a name only and so list no
     * fixed choices.
     */
    private static String[][] containerPropertySpecs = {
                {"create-db-table", "true", "false"},
                {"find-for-update", "true", "false"},
                {"minimum-pool-size"},
                {"maximum-pool-size"},
                {"primary-key-check", "true", "false"},
                {"db-exclusive-access", "true", "false"}
    };

    /**
     * Three allowed run-as-mode values; run-as-id is a name-only row with no fixed choices.
     */
    private static String[][] runAsPropertySpecs = {
                {"run-as-mode", "CLIENT_IDENTITY", "SYSTEM_IDENTITY", "SPECIFIED_IDENTITY"},
                {"run-as-id"}
    };


    /**
     * A single name-only spec; getPropertyNamesToSurface emits it first.
     */
    private static String[][] dependencyPropertySpecs = {
                {"dependency"}
    };

    /**
     * Output list that generate receives from the caller; addEjbJar appends to it, so it is null
     * until generate has run.
     */
    private ArrayList descriptors;

    /**
     * Runs once when the class loads, before any printer can read the map.
     */
    static
    {
        propertyValueTypes.put("isolation-level", "value");
        propertyValueTypes.put("run-as-mode", "value");
        propertyValueTypes.put("run-as-id", "value");
        propertyValueTypes.put("transaction-attr", "value");
        propertyValueTypes.put("re-entrant", "value");
    }

    /**
     * Only passes its arguments to the superclass; the ejbGrpNode, report and iEjbJar fields read
     * below are inherited.
     */
    WebSphere35Descriptors(DeploymentDescriptor[] descriptors,
                                EJBGRPFileNode ejbGrpNode,
                                BuildReport report)
    {
        super(descriptors, ejbGrpNode, report);
    }

    /**
     * Returns nine elements in a fixed order: the dependency spec, the two run-as specs, then the
     * six container specs. ref is only tested for null, which yields an empty array; every
     * non-null reference gets the same list.
     */
    public static EjbPropertyElement[] getPropertyNamesToSurface(EjbReference ref)
    {
        if (ref == null)
            return new EjbPropertyElement[0];

        ArrayList props = new ArrayList();

        for (int i = 0; i < dependencyPropertySpecs.length; i++)
        {
            props.add(new EjbPropertyElement(dependencyPropertySpecs[i]));
        }

        for (int i = 0; i < runAsPropertySpecs.length; i++)
        {
            props.add(new EjbPropertyElement(runAsPropertySpecs[i]));
        }

        for (int i = 0; i < containerPropertySpecs.length; i++)
        {
            props.add(new EjbPropertyElement(containerPropertySpecs[i]));
        }

        return (EjbPropertyElement[])
            props.toArray(new EjbPropertyElement[props.size()]);
    }

    /**
     * Prints the whole tree into memory. If the printer throws, the stream is still closed and the
     * exception propagates to addEjbJar, so no descriptor is added.
     */
    protected DeploymentDescriptor toDescriptor(XMLNode root, String descriptorName) throws Exception
    {
        ByteArrayOutputStream descriptorOut = new ByteArrayOutputStream();
        try
        {
            WebSphereXMLPrinter printer = new WebSphereXMLPrinter(descriptorOut, "UTF-8", propertyValueTypes);
            printer.print(root);
        }
        finally
        {
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
            // still returns everything the printer wrote.
            descriptorOut.close();
        }

        DeploymentDescriptor descriptor = new DeploymentDescriptor(descriptorName);
        descriptor.setBytes(descriptorOut.toByteArray());
        // The timestamp is the moment of conversion, not the modification time of any source.
        descriptor.setTimestamp(System.currentTimeMillis());

        return descriptor;
    }

    /**
     * Maps a JDBC-style constant name to a quoted WebSphere literal. For example,
     * "TRANSACTION_SERIALIZABLE" becomes "SERIALIZABLE" wrapped in double quotes. Any other input,
     * null included, fails every equals test and returns "", which addEnterpriseBean reads as a
     * signal to leave out the isolation-level element.
     */
    private String toIsolationLevelLiteral(String jbuilderTransIsolation)
    {
        String wsTransIsolation = "";
        if ("TRANSACTION_READ_COMMITTED".equals(jbuilderTransIsolation))
        {
            wsTransIsolation = "\"READ_COMMITTED\"";
        }
        else if ("TRANSACTION_READ_UNCOMMITTED".equals(jbuilderTransIsolation))
        {
            wsTransIsolation = "\"READ_UNCOMMITTED\"";
        }
        else if ("TRANSACTION_REPEATABLE_READ".equals(jbuilderTransIsolation))
        {
            wsTransIsolation = "\"REPEATABLE_READ\"";
        }
        else if ("TRANSACTION_SERIALIZABLE".equals(jbuilderTransIsolation))
        {
            wsTransIsolation = "\"SERIALIZABLE\"";
        }

        // Empty means none was found or specified.
        return wsTransIsolation;

    }

    /**
     * Result includes surrounding double quotes because it is passed as a value attribute.
     */
    private String toTransactionAttrLiteral(String jbuilderTransAttr)
    {
        // Unknown values default to REQUIRED.
        String wsTransAttr = "\"TX_REQUIRED\"";
        try
        {
            // Each literal's equals returns false for null, so a null or unknown value falls
            // through and keeps the TX_REQUIRED default. For example, "RequiresNew" yields the
            // quoted TX_REQUIRES_NEW.
            if ("Mandatory".equals(jbuilderTransAttr))
                wsTransAttr = "\"TX_MANDATORY\"";
            else if ("NotSupported".equals (jbuilderTransAttr))
                 wsTransAttr = "\"TX_NOT_SUPPORTED\"";
            else if ("RequiresNew".equals (jbuilderTransAttr))
                 wsTransAttr = "\"TX_REQUIRES_NEW\"";
            else if ("Required".equals (jbuilderTransAttr))
                 wsTransAttr = "\"TX_REQUIRED\"";
            else if ("Supports".equals (jbuilderTransAttr))
                 wsTransAttr = "\"TX_SUPPORTS\"";

            // Never is mapped to bean managed transactions.
            else if ("Never".equals(jbuilderTransAttr))
                wsTransAttr = "\"TX_BEAN_MANAGED\"";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return wsTransAttr;
    }

    /**
     * Returns "" when the inherited getBeanDataSource finds no datasource for the bean. It also
     * returns "" when any step throws, for example a null isolation enum, after printing the stack
     * trace.
     */
    private String getBeanIsolationLevel(IEjbJar jar, IAccessibleBean bean)
    {
        String isolationLevel = "";
        try
        {
            IJdbc1Datasource datasource = getBeanDataSource(bean, jar);

            if (datasource != null)
            {
                com.borland.enterprise.util.Enum isolationEnum =
                        (com.borland.enterprise.util.Enum) datasource.getIsolationLevelEnum();
                isolationLevel = ( toIsolationLevelLiteral(isolationEnum.getText()) );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return isolationLevel;
    }


    /**
     * Only the first container-transaction entry is read, so a bean whose first entry is Mandatory
     * gets the quoted TX_MANDATORY even when later entries differ. A null or empty list, or any
     * exception, leaves the quoted TX_REQUIRED default.
     */
    private String getBeanTransactionAttr(IAccessibleBean bean)
    {
        String transactionAttr = "\"TX_REQUIRED\"";
        try
        {
            Collection transactionList = ((IEnterpriseBean) bean).getContainerTransList();
            if (transactionList != null)
            {
                Iterator i = transactionList.iterator();
                if (i.hasNext())
                {
                    IContainerTrans transaction = (IContainerTrans) i.next();
                    transactionAttr = toTransactionAttrLiteral(
                            ((com.borland.enterprise.util.Enum) transaction.getTransAttributeEnum()).getText());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return transactionAttr;
    }


    /**
     * The tag text carries the attributes inline. An entry named maxRows with description "Row
     * limit" produces the tag env-prop name="maxRows" comment="Row limit", with the entry value as
     * content. The try encloses the whole loop, so an exception drops all the entries after it.
     */
    private void addEnvEntries(IAccessibleBean bean, XMLNode enterpriseBeanNode, IEjbJar jar)
    {
        Collection envEntryList = ((IEnvEntryParent) bean).getEnvEntryList();
        if ( (envEntryList != null) && (!envEntryList.isEmpty()) )
        {
            try
            {
                Iterator i = envEntryList.iterator();
                while (i.hasNext())
                {
                    IEnvEntry envEntry = (IEnvEntry) i.next();
                    String comment = envEntry.getDescription();
                    StringBuffer textBuff = new StringBuffer("env-prop name=\"");
                    textBuff.append(envEntry.getEnvEntryName());
                    // A null or empty description leaves out the comment attribute entirely, not
                    // just its value.
                    if ( (comment != null) && (!"".equals(comment)) )
                    {
                        textBuff.append("\" comment=\"").append(comment);
                    }
                    // Closes whichever attribute came last, either name or comment.
                    textBuff.append("\"");
                    // The node is built with its parent and not kept; every child in this class
                    // joins the tree this way.
                    new XMLNode(enterpriseBeanNode, textBuff.toString(), envEntry.getEnvEntryValue());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits a single method-control node under the jar node only when the bean has container
     * transactions. Each method writes its method-name, its parameter nodes and a transaction-attr
     * node as flat siblings inside that node, so only their order ties them together.
     */
    private void addMethodControl(IAccessibleBean bean, XMLNode ejbJarNode, IEjbJar jar)
    {
        String ejbName = ((IEnterpriseBean)bean).getEjbName();
        try
        {
            XMLNode methodControlNode;

            Collection containerTransactionList = ((IEnterpriseBean) bean).getContainerTransList();
            if ( (containerTransactionList != null) && (!containerTransactionList.isEmpty()) )
            {
                methodControlNode = new XMLNode(ejbJarNode, "method-control");

                Iterator containerTransIter = containerTransactionList.iterator();
                while (containerTransIter.hasNext())
                {
                    IContainerTrans containerTrans = (IContainerTrans) containerTransIter.next();

                    // The literal is computed once per container-transaction entry and shared by
                    // all of that entry's methods; an entry with a null method list is skipped.
                    Collection methodList    = ((IEjbMethodParent)containerTrans).getMethodList();
                    if (methodList != null)
                    {
                        String transactionAttr   = toTransactionAttrLiteral(
                                                            ((com.borland.enterprise.util.Enum) containerTrans.getTransAttributeEnum()).getText());

                        Iterator methodIter = methodList.iterator();
                        while (methodIter.hasNext())
                        {
                            IQueryMethod currentMethod = (IEjbMethod) methodIter.next();
                            // Entries whose method name is "*" write no nodes at all.
                            if (!"*".equals(currentMethod.getMethodName()))
                            {
                                new XMLNode(methodControlNode, "method-name", currentMethod.getMethodName());

                                Collection parameterList = currentMethod.getMethodParamList();
                                if (parameterList != null && !parameterList.isEmpty())
                                {
                                    Iterator listIter = parameterList.iterator();
                                    while (listIter.hasNext())
                                    {
                                        String parameter = (String)listIter.next();
                                        new XMLNode(methodControlNode, "parameter", parameter);
                                    }
                                }

                                // The quoted literal is written as the element's value attribute.
                                new XMLNode(methodControlNode, "transaction-attr", transactionAttr);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // If a home JNDI name has been provided, create the
    // naming properties and the JNDI name
    //
    private void addJndiProperties(IAccessibleBean bean, XMLNode root, IEjbJar jar)
    {
        // Writes the provider URL and initial context factory env-props, then the JNDIName,
        // directly under root. A missing home name produces an error message instead of any nodes.
        try
        {
            String jndiName = bean.getJndiHomeName();
            if (jndiName == null)
            {
                addErrorMessage (WebSphereResources.getString(45));
            }
            else
            {
                 // Use default port number; user must change, if not running
                 // on this port.
                 XMLNode propNode = new XMLNode(root,
                     "env-prop name=\"javax.naming.Context.PROVIDER_URL\"",
                     "iiop://localhost:900");
                 propNode = new XMLNode(root,
                     "env-prop name=\"javax.naming.Context.INITIAL_CONTEXT_FACTORY\"",
                     "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
                 propNode = new XMLNode(root, "JNDIName", jndiName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Appends the children that session and entity beans share, in this order: home-interface,
     * remote-interface, enterprise-bean, JNDI-name, transaction-attr, an optional isolation-level,
     * one node per bean property, then the env-prop entries. An exception part way through leaves
     * the children already added in place.
     */
    private void addEnterpriseBean(IAccessibleBean bean, XMLNode beanNode, IEjbJar jar)
    {
        try
        {
            String jndiName = bean.getJndiHomeName();
            if (jndiName == null)
            {
                addErrorMessage (WebSphereResources.getString(45));
            }
            else
            {
                 new XMLNode(beanNode, "home-interface", bean.getHome());
                 new XMLNode(beanNode, "remote-interface", bean.getRemote());
                 String beanName = ((IEnterpriseBean) bean).getEjbClass();
                 // Cut off BMP from bean names.
                 if (beanName.endsWith("BMP"))
                 {
                     // Because endsWith has just matched, lastIndexOf finds that same suffix, so
                     // AccountBMP becomes Account. A null ejb class throws here, and the catch
                     // skips everything after it.
                     beanName = beanName.substring(0, beanName.lastIndexOf("BMP"));
                 }
                 new XMLNode(beanNode, "enterprise-bean", beanName);
                 new XMLNode(beanNode, "JNDI-name", jndiName);

                 // Transaction attributes
                 new XMLNode(beanNode, "transaction-attr", getBeanTransactionAttr(bean));

                 // Isolation level
                 String isoLevel = getBeanIsolationLevel(jar, bean);
                 // isolation-level is written only when a known isolation constant was mapped.
                 if (!"".equals(isoLevel))
                     new XMLNode(beanNode, "isolation-level", isoLevel);

                 // Properties
                 Collection propertyList = ((IPropertyParent) bean).getPropertyList();
                 if (propertyList != null )
                 {
                     Iterator i = propertyList.iterator();
                     while (i.hasNext())
                     {
                         IProperty property = (IProperty) i.next();
                         // Each bean property's name is used as the element name, with its value
                         // as the content.
                         new XMLNode(beanNode, property.getPropName(), property.getPropValue());
                     }
                 }

                 // Environment entries
                 addEnvEntries(bean, beanNode, jar);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes one container-managed node per CMP field, in list order. A null list writes nothing.
     */
    private void addContainerManagedFields(IEntityBean bean, XMLNode beanNode, IEjbJar jar)
    {
        try
        {
            Collection cmpFieldList = bean.getCmpFieldList();
            if (cmpFieldList != null )
            {
                Iterator i = cmpFieldList.iterator();
                while (i.hasNext())
                {
                    ICmpField cmpField = (ICmpField) i.next();
                    new XMLNode(beanNode, "container-managed", cmpField.getFieldName());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes the entity-bean node with a dname built from the JNDI home name, so AccountHome gives
     * AccountHome.ser. The entity-specific children (primary-key, re-entrant, CMP fields) come
     * before the shared children added by addEnterpriseBean.
     */
    private void addEntityBean(IEntityBean bean, XMLNode ejbJarNode, IEjbJar jar)
    {
        try
        {
            XMLNode entityNode;

            String jndiName = ((IAccessibleBean)bean).getJndiHomeName();
            if (jndiName == null)
            {
                addErrorMessage (WebSphereResources.getString(45));
            }
            else
            {
                entityNode = new XMLNode(ejbJarNode, "entity-bean dname=\"" + jndiName + ".ser\"");

                 new XMLNode(entityNode, "primary-key", bean.getPrimKeyClass());
                 // Written as the literal text true or false.
                 new XMLNode(entityNode, "re-entrant", bean.isReentrant() ? "true" : "false");

                 // Add the container-managed fields
                 addContainerManagedFields(bean, entityNode, jar);

                 // Basic bean info
                 addEnterpriseBean((IAccessibleBean) bean, entityNode, jar);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes the session-bean node with the same JNDI-based dname pattern as entity beans, then
     * the session-specific children, then the shared ones.
     */
    private void addSessionBean(ISessionBean bean, XMLNode ejbJarNode, IEjbJar jar)
    {
        try
        {
            XMLNode beanNode;
            String jndiName = ((IAccessibleBean)bean).getJndiHomeName();
            if (jndiName == null)
            {
                addErrorMessage (WebSphereResources.getString(45));
            }
            else
            {
                beanNode = new XMLNode(ejbJarNode, "session-bean dname=\"" + jndiName + ".ser\"");
                 // Session specific info
                 new XMLNode(beanNode, "session-timeout", "" + bean.getTimeoutValue());
                 // Compared by identity against the STATEFUL constant; any other session type is
                 // written as STATELESS_SESSION.
                 new XMLNode(beanNode, "state-management",
                     (bean.getSessionTypeEnum() == EnumSessionType.STATEFUL ? "STATEFUL_SESSION" : "STATELESS_SESSION"));

                 // Basic bean info
                 addEnterpriseBean((IAccessibleBean) bean, beanNode, jar);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void addEjbJar(IEjbJar jar) throws Exception
    {
        // Built with a null parent, so this node is the root handed to the printer.
        XMLNode node = new XMLNode(null, "ejb-JAR");

        // Both lookups use the same ejbGrpNode, so input-file and output-file are given the same
        // jar name.
        Url inputJarUrlSrc = WebSphereTargeting35.getEjbGrpJarUrl(ejbGrpNode);
        new XMLNode(node, "input-file", inputJarUrlSrc.getName());
        Url inputJarUrlDst = WebSphereTargeting35.getEjbGrpJarUrl(ejbGrpNode);
        new XMLNode(node, "output-file", inputJarUrlDst.getName());

        Collection ejbList = jar.getEjbList();
        if (ejbList != null)
        {
            // Beans that are neither session nor entity beans are skipped without any message.
            Iterator i = ejbList.iterator();
            while (i.hasNext())
            {
                Object bean = i.next();
                if (bean instanceof ISessionBean)
                    addSessionBean((ISessionBean) bean, node, jar);
                else if (bean instanceof IEntityBean)
                    addEntityBean((IEntityBean) bean, node, jar);
            }
        }

        // Save the descriptor
        DeploymentDescriptor descriptor = toDescriptor(node, WEBSPHERE_DESCRIPTOR);
        // Needs generate to have set descriptors first. Exceptions from toDescriptor reach the
        // caller, unlike those raised inside the per-bean builders.
        descriptors.add(descriptor);
    }

    /**
     * Counts only the messages from this run, because the report field is replaced before convert
     * runs. Each error or warning is written with its message text and line number, followed by a
     * final summary of both counts.
     */
    public void verifyDeploymentDescriptors(MessageView msgView,
                                            MessageCategory msgCat)
                                throws Exception
    {
        int numErrors = 0;
        int numWarnings = 0;
        BuildMessage[] buildMsgs;
        // Medium-length date with a long time format, used for the start-of-run banner.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        try
        {
            report = new BuildReport();
            msgView.addMessage(msgCat, "");

            String dateTime = dateFormat.format(new Date());
            msgView.addMessage(msgCat,
                    Strings.format(
                        WebSphereResources.getString(69),
                        dateTime));

            convert(false, true);

            buildMsgs = report.getAllMessages();
            if (buildMsgs != null )
            {
                // A message that is neither an error nor a warning is neither shown nor counted.
                for (int i = 0; i < buildMsgs.length; i++)
                {
                    if (buildMsgs[i].isError())
                    {
                        numErrors++;
                        msgView.addMessage(msgCat,
                            Strings.format(WebSphereResources.getString(67),
                                    (buildMsgs[i]).getMessage(),
                                    String.valueOf((buildMsgs[i]).getLineNumber())));

                    }
                    else if (buildMsgs[i].isWarning())
                    {
                        numWarnings++;
                        msgView.addMessage(msgCat,
                            Strings.format(WebSphereResources.getString(87),
                                     (buildMsgs[i]).getMessage(),
                                    String.valueOf((buildMsgs[i]).getLineNumber())));
                    }
                }
            }

            msgView.addMessage(msgCat,
                Strings.format(WebSphereResources.getString(68),
                            String.valueOf(numErrors),
                            String.valueOf(numWarnings)));
        }
        catch (Exception ex)
        {
            // Any failure is rethrown as an AssertionException carrying only the original message,
            // so its type and stack trace are not kept.
            throw new AssertionException(ex.getMessage());
        }
    }


    /**
     * The list must be stored before addEjbJar runs, because that method appends the finished
     * descriptor to it.
     */
    protected void generate(ArrayList descriptors) throws Exception
    {
        this.descriptors = descriptors;
        addEjbJar(iEjbJar);
    }

}
