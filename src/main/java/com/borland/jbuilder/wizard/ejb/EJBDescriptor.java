/*
 * Builds or updates an EJB deployment descriptor from wizard options.
 * generateEjbDescriptorWithParser finds the bean's existing entry in the group's ejb-jar or loads
 * the jar, optionally removes the old bean, and adds a fresh entity or session bean. It then calls
 * configureBean to set the bean's classes, names, session or persistence type and cmp-fields, and
 * makeBeanTransactional to make sure a container-transaction covers the bean. The jar is saved
 * only after both steps, so every edit reaches the same file.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.api.enum_.EnumSessionType;
import com.borland.enterprise.xml.api.enum_.EnumTransactionAttribute;
import com.borland.enterprise.xml.api.enum_.EnumTransactionType;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.IPropertyUtil;
import com.borland.jbuilder.node.EJBGRPFileNode;

import java.util.Collection;
import java.util.Iterator;

public class EJBDescriptor {
    public static final String BEAN = "Bean";
    public static final String CONTAINER = "Container";

    /**
     * Copies the options into an accessible bean and leaves any other bean untouched. The one JNDI
     * name from the options feeds jndi-home-name. Any exception is printed and swallowed,
     * including a failed cast when isSession disagrees with the bean's real kind, so the bean may
     * be left partly configured while the caller still saves.
     */
    private static void configureBean(IEnterpriseBean bean, EJBInterfaceOptions options) {
        if(!(bean instanceof IAccessibleBean)){
            return;
        }
        IAccessibleBean aBean = (IAccessibleBean)bean;
        String remoteClass = options.getRemoteClassName();
        String localHomeClass = options.getHomeClassName();
        String beanClass = options.getBeanClassName();
        String beanName = options.getBeanName();
        String jndiHomeName = options.getJndiName();
        String localInterface = options.getJndiName();
        boolean isSession = options.isSession();
        // bean type 0 is a stateless session bean, 4 and 5 are container-managed entity beans
        boolean isStateless = options.getBeanType() == 0;
        boolean isContainerManagedTransaction = true;
        // Entity beans of type 4 or 5 get container persistence. Any other entity type gets bean
        // persistence, and the pool and data-source properties below are skipped.
        boolean isContainerManagedPersistence = (options.getBeanType() == 4) || (options.getBeanType() == 5);
        boolean isReEntrant = false;
        try {
            bean.setEjbName(beanName);
            aBean.setHome(localHomeClass);
            aBean.setJndiHomeName(jndiHomeName);
            aBean.setRemote(remoteClass);
            bean.setEjbClass(beanClass);
            if (isSession) {
                ISessionBean sessionBean = (ISessionBean)aBean;
                sessionBean.setSessionTypeEnum(isStateless ? EnumSessionType.STATELESS : EnumSessionType.STATEFUL);
                sessionBean.setTransactionTypeEnum(isContainerManagedTransaction ? EnumTransactionType.CONTAINER : EnumTransactionType.BEAN);
            } else { // entity bean
                IEntityBean entityBean = (IEntityBean)aBean;
                entityBean.setPersistenceTypeEnum(isContainerManagedPersistence ? EnumPersistenceType.CONTAINER : EnumPersistenceType.BEAN);
                if (isContainerManagedPersistence) {
                    // A pool name wins: when it is set, no data-source-name is written even if one
                    // is configured. The data source is used only when the associate flag is on
                    // and its JNDI name is non-null.
                    if (options.getPoolName()!=null) {
                        IPropertyUtil.updateOrCreateIProperty((IPropertyParent)entityBean, "pool-name", "String", options.getPoolName());
                    } else {
                        if (options.isAssociateDataSourceJndiName()){
                            if (options.getDataSourceJndiName() != null){
                                IPropertyUtil.updateOrCreateIProperty((IPropertyParent)entityBean, "data-source-name", "String", options.getDataSourceJndiName());
                            }
                        }
                    }
                }
                if(options.getPrimaryKeyDesc() != null){
                    entityBean.setPrimKeyClass(options.getPrimaryKeyDesc().getPrimaryKeyClassName());
                }
                entityBean.setReentrant(isReEntrant);
                    // Each public member becomes a cmp-field. The hasCmpField check stops a kept
                    // bean from gaining duplicates; for example, existing fields {id} and members
                    // {id, name} add only name.
                    String[] fields = options.getPublicMembers();
                    for (int i = 0; i < fields.length; i++) {
                        if (!hasCmpField(entityBean, fields[i])) {
                            entityBean.addCmpField().setFieldName(fields[i]);
                        }
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * True if the bean already lists a cmp-field of that name, as a kept bean does.
     */
    private static boolean hasCmpField(IEntityBean entityBean, String fieldName) {
        Collection cmpFields = entityBean.getCmpFieldList();
        // A null list counts as no fields, so the method returns false.
        if (cmpFields != null) {
            for (Iterator it = cmpFields.iterator(); it.hasNext();) {
                if (fieldName.equals(((ICmpField)it.next()).getFieldName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a "*" method entry for the bean to the container-transaction element.
     */
    private static void addAllMethodsEntry(IContainerTrans transElement, String beanName) {
        IEjbMethod newMethod = transElement.addMethod();
        newMethod.setEjbName(beanName);
        ((IQueryMethod)newMethod).setMethodName("*");
    }

    /**
     * Ensures the bean appears in some container-transaction's method list. If the jar has
     * container-transactions and any method entry names the bean, nothing changes. If none does,
     * the "*" entry goes into the last element scanned and keeps that element's attribute. For
     * example, elements A (for X) and B (for Y) with bean Z give no match, so Z is added to B.
     * Only a jar with no container-transactions gets a new element.
     */
    public static void makeBeanTransactional(IEjbJar ejbJar, String beanName) throws Exception {
        Collection containerTrans = ejbJar.getContainerTransList();
        boolean notInList = true;
        IContainerTrans transElement = null;
        if (containerTrans != null && !containerTrans.isEmpty()) {
            for (Iterator it = containerTrans.iterator(); it.hasNext();) {
                transElement = (IContainerTrans)it.next();
                Collection methods = transElement.getMethodList();
                if (methods != null) {
                    for (Iterator i2 = methods.iterator();i2.hasNext();) {
                        IEjbMethod elt = (IEjbMethod)i2.next();
                        if (elt.getEjbName().equals(beanName)) {
                            notInList = false;
                            break;
                        }
                    }
                }
                // The inner break leaves only the method loop; this one stops scanning further
                // elements once a match is found.
                if (!notInList) {
                    break;
                }
            }
            if (notInList) {
                addAllMethodsEntry(transElement, beanName);
            }
            // Returning here keeps the code below from adding a second container-transaction when
            // one already exists.
            return;
        }

        // The new element gets the REQUIRED attribute and a "*" method entry for the bean.
        IContainerTrans newTransElt = null;
        newTransElt = ejbJar.addContainerTrans();
        newTransElt.setTransAttributeEnum(EnumTransactionAttribute.REQUIRED);
        addAllMethodsEntry(newTransElt, beanName);
        notInList = true;
    }

    public static void generateEjbDescriptorWithParser(EJBInterfaceOptions options, boolean replace) throws Exception {
                IEjbJar ejbJar;
                IEnterpriseBean bean;

                // Looks the bean up by name in the group file. When it is absent, the ejb-jar is
                // read from the group file's URL and a new bean is added below.
                EJBGRPFileNode groupNode = (EJBGRPFileNode)options.getGroupFileNode();
                EjbReference ref = EjbGrpUtils.getEjbDescriptor(groupNode,options.getBeanName());
                if (ref != null) {
                    ejbJar = ref.getDescriptorInterface();
                    bean = ref.getBean();
                } else {
                    bean = null;
                    ejbJar = EjbGrpUtils.getEjbJarDescriptor(options.getGroupFileNode().getUrl());
                }
                try {
                    if (bean != null){
                        if (replace) {
                            ejbJar.removeEjb(bean);
                            bean = null;
                        }
                    }
                } catch (Exception ex){
                     bean = null;
                }
                // When the existing bean is kept because replace is false, configureBean updates
                // its properties and adds only the cmp-fields it lacks.
                if (bean == null){
                    // The bean kind is chosen here by isEntity, while configureBean branches on
                    // isSession. The name is set now so the bean has one even if configureBean
                    // returns early.
                    if (options.isEntity()){
                        bean = ejbJar.addEntityBean();
                        bean.setEjbName(options.getBeanName());
                    } else{
                        bean = ejbJar.addSessionBean();
                        bean.setEjbName(options.getBeanName());
                    }
                }
                configureBean(bean,options);
                // Runs after configuration and before the save, with the same bean name, so the
                // transaction entry matches the bean's ejb-name.
                makeBeanTransactional(ejbJar,options.getBeanName());
                 EjbGrpUtils.saveEjbJar(ejbJar,options.getGroupFileNode());
    }

}
