/*
 * Runs an EJB modeler editor over a set of named deployment descriptor files. refresh parses those
 * files into a schema tree, a bean file list, a diagram layout, optional WebLogic CMP extras and
 * an EJB module, then builds a bean model (the EMT) from the module's ejb-jar data and the file
 * list. While loading, it attaches listeners that tie model nodes to WebLogic elements and to
 * ejb-ref entries. getContent goes the other way: it commits the model, turns each modeler
 * descriptor back into bytes, merges them into the shared descriptors array with a fresh
 * timestamp, and saves the module. Fields such as emt, ejbModule, descriptors, ejbFileListArray
 * and webLogicRdbmsJar are shared by all these steps, and several methods return early while they
 * are null. The app server target string is stored as a node property, and refresh compares it
 * with the current target to decide whether to show a warning.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.module.AbstractModule;
import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbLocalRef;
import com.borland.enterprise.xml.api.IEjbLocalRefParent;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.enterprise.xml.api.IEjbRefParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.JBuilderBlueprint;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EjbFileListUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EjbModelerLayoutUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema.SchemaTreeUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmrField;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.FieldGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsJar;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFactory;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtParseException;
import com.borland.jbuilder.enterprise.ejb.emt.Property;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer51;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer60;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class JbEjbModelerManager extends AbstractEjbModelerManager
{

    /**
     * Class object for EjbModule, looked up by name through loadClass the first time refresh needs
     * it and reused after that.
     */
    static Class ejbModuleClass;

    /**
     * Keeps track of the App Server setting used during last refresh. Compared
     * to the current targeting in refresh() to warn when the target has changed.
     */
     String lastAppServerTarget = "";





    /**
     * Resolves a class by name and turns a missing class into a NoClassDefFoundError, an unchecked
     * error, so callers such as refresh need not declare or catch ClassNotFoundException.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex1) {
            throw new NoClassDefFoundError(ex1.getMessage());
        }
    }

    /**
     * Property name used together with EJB_MODELER_PROP_CATEGORY as the node property key under
     * which the last app server target string is stored and read.
     */
    static final protected String APP_SERVER_PROP_NAME = "appserver";

    /**
     * Category of that node property; refresh reads it, and setLastAppServerProperty writes it
     * together with APP_SERVER_PROP_NAME.
     */
    static final protected String EJB_MODELER_PROP_CATEGORY = "ejbdesigner";

    /**
     *  If there is targeting info that needs to be filled in,
     *  this adds the data.
     */
    protected void appendWebLogicInfo()
    {
        // Both the model and the WebLogic jar are needed; when no weblogic-cmp-extras.xml was
        // parsed, refresh creates an empty jar before calling here.
        if (emt == null || webLogicRdbmsJar == null)
        {
            return ;
        }

        for (Iterator ii = emt.getEnterpriseJavaBeans().iterator(); ii.hasNext(); )
        {
            EmtNode en = (EmtEnterpriseJavaBean)ii.next();

            // Only entity beans are linked to a WebLogic RDBMS element; session and message-driven
            // beans are passed over.
            if (en instanceof EmtEntityBean)
            {
                String beanName = en.getName();

                WeblogicRdbmsBean wlBean = null;

                {

                    // Linear search by ejb name that doesn't stop at a match, so if two elements
                    // share a name, the last one in the list is the one linked.
                    for (Iterator jj = webLogicRdbmsJar.getWeblogicRdbmsBeanList().iterator(); jj.hasNext(); )
                    {
                        WeblogicRdbmsBean bean = (WeblogicRdbmsBean)jj.next();

                        if (bean.getEjbNameText().equals(beanName))
                        {
                            wlBean = bean;
                        }
                    }

                    // An entity bean with no WebLogic element gets a new one named after it, and
                    // the buffer is marked modified so the new element is written out on the next
                    // save.
                    if (wlBean == null)
                    {
                        wlBean = new WeblogicRdbmsBean();

                        wlBean.setEjbNameText(beanName);
                        webLogicRdbmsJar.addWeblogicRdbmsBean(wlBean);
                        setBufferModified();
                    }

                    try
                    {
                        // Exposes the element as a property of the bean node and attaches a
                        // synchronizer pairing the bean node with this element; a failure is
                        // printed, and the field-group pass below still runs.
                        en.getPropertyNode().addProperty(WeblogicRdbmsBean._tagName, WeblogicRdbmsBean._tagName, WeblogicRdbmsBean._tagName, true, null, wlBean);
                        en.addListener(new WeblogicEjbNameSynchronizer(en, wlBean));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Each CMP and CMR field name in the element's field groups is looked up among
                    // the bean's entity fields; a name with no matching field gets no listener and
                    // is left as it is.
                    for (Iterator jj = wlBean.getFieldGroupList().iterator(); jj.hasNext(); )
                    {
                        FieldGroup fg = (FieldGroup)jj.next();

                        for (Iterator kk = fg.getCmpFieldList().iterator(); kk.hasNext(); )
                        {
                            CmpField cf = (CmpField)kk.next();
                            EmtNode emtCmpField = ((EmtEntityBean)en).getEntityField(cf.getText());

                            if (emtCmpField != null)

                            {
                                emtCmpField.addListener(new CmpFieldNameSynchronizer(emtCmpField, cf));
                            }
                        }

                        for (Iterator kk = fg.getCmrFieldList().iterator(); kk.hasNext(); )
                        {
                            CmrField rf = (CmrField)kk.next();
                            EmtNode emtCmrField = ((EmtEntityBean)en).getEntityField(rf.getText());

                            if (emtCmrField != null)
                            {
                                emtCmrField.addListener(new CmrFieldNameSynchronizer(emtCmrField, rf));
                            }
                        }
                    }
                }
            }
        }

        // Relations are matched to WebLogic relation elements by name; each match, duplicates
        // included, is added as a property of the relation node, and exceptions from adding it are
        // ignored.
        for (Iterator ii = emt.getEjbRelations().iterator(); ii.hasNext(); )
        {
            EmtEjbRelation relation = (EmtEjbRelation)ii.next();
            String relationName = relation.getName();

            for (Iterator jj = webLogicRdbmsJar.getWeblogicRdbmsRelationList().iterator(); jj.hasNext(); )
            {
                WeblogicRdbmsRelation bean = (WeblogicRdbmsRelation)jj.next();

                if (relationName.equals(bean.getRelationNameText()))
                {
                    try
                    {
                        relation.getPropertyNode().addProperty(WeblogicRdbmsRelation._tagName, WeblogicRdbmsRelation._tagName, WeblogicRdbmsRelation._tagName, true, null, bean);
                    } catch (Exception ex)
                    {
                        ;
                    }
                }
            }
        }
    }

    /**
     *  Syncing of the ejb-refs to beans.
     */
    protected void setupEjbReferenceSyncers()
    {
        // Needs both the model, for the bean nodes, and the module, for the XML ejb-ref entries;
        // refresh therefore calls this only after loadEmt.
        if (emt == null || ejbModule ==null)
        {
          return ;
        }

        // make a lookup map for beans using emt beans


        HashMap ebMap = new HashMap(17);


        for (Iterator ii = emt.getEnterpriseJavaBeans().iterator(); ii.hasNext(); )
        {
            EmtNode en = (EmtEnterpriseJavaBean)ii.next();

            // Keyed by bean name; if two model beans share a name, the later one replaces the
            // earlier in the map.
            ebMap.put(en.getName(), en);
        }

        // walk through xml refs
        for (Iterator ii = EbuUtil.unNull(ejbModule.getEjbJar().getEjbList()).iterator(); ii.hasNext(); )
        {
            IEnterpriseBean ejbBean = (IEnterpriseBean)ii.next();


            // Every bean from the ejb-jar list is cast to IEjbRefParent here, and to
            // IEjbLocalRefParent below, to reach both kinds of reference.
            for (Iterator jj = EbuUtil.unNull(((IEjbRefParent)ejbBean).getEjbRefList()).iterator(); jj.hasNext(); )
            {
                IEjbRef ejbRef = (IEjbRef)jj.next();
                String bn = ejbRef.getEjbLink();

                // A ref with no ejb-link, or whose link names no bean in the model, gets no
                // listener.
                if ((bn == null) || bn.equals("")) {
                    continue;
                }

                EmtNode br = (EmtEnterpriseJavaBean)ebMap.get(bn);

                if (br == null) {
                    continue;
                }


                // The listener is attached to the node of the bean that the ejb-link names, not to
                // the bean that holds the ref, and is paired with this ref.
                br.addListener(new EjbRefNameSynchronizer(br, (IEjbRefCommon)ejbRef));
            }

            for (Iterator jj = EbuUtil.unNull(((IEjbLocalRefParent)ejbBean).getEjbLocalRefList()).iterator(); jj.hasNext(); )
            {
                IEjbLocalRef ejbLocalRef = (IEjbLocalRef)jj.next();
                String bn = ejbLocalRef.getEjbLink();

                if ((bn == null) || bn.equals("")) {
                    continue;
                }

                EmtNode br = (EmtEnterpriseJavaBean)ebMap.get(bn);

                if (br == null) {
                    continue;
                }


                // Local refs get the same pairing through their own synchronizer class.
                br.addListener(new EjbLocalRefNameSynchronizer(br, (IEjbRefCommon)ejbLocalRef));
            }

        }
    }

    /**
     * Brings the WebLogic jar in line with the model before marshaling. Elements for entity beans
     * or relations that no longer exist are dropped, but relation elements held as node properties
     * are first renamed to their relation's current name. Example: a relation renamed from "a-b"
     * to "a-c" keeps its element, because the element's name is set to "a-c" before the check; an
     * element named "x-y" with no such relation is removed.
     */
    protected void cleanUpWebLogicJar()
    {
        if (emt == null || webLogicRdbmsJar == null)
        {
            return ;
        }

        // Holds entity bean names only, so an element named after a session or message-driven bean
        // is also counted as stale and removed.
        ArrayList emtEntityBeanNames = new ArrayList();
        ArrayList badWLBeans         = new ArrayList();

        // Create a list of entity bean names
        for (Iterator ii = emt.getEnterpriseJavaBeans().iterator(); ii.hasNext(); )
        {
            EmtNode en = (EmtEnterpriseJavaBean)ii.next();

            if (en instanceof EmtEntityBean)
            {
                emtEntityBeanNames.add(en.getName());
            }
        }

        // Find all weblogic bean elements that don't have entity beans associated
        for (Iterator ii = webLogicRdbmsJar.getWeblogicRdbmsBeanList().iterator(); ii.hasNext(); )
        {
            WeblogicRdbmsBean wb = (WeblogicRdbmsBean)ii.next();

            // Stale elements are gathered here and removed in a separate loop, so the list being
            // iterated is not changed during iteration.
            if (! emtEntityBeanNames.contains(wb.getEjbNameText()))
            {
                badWLBeans.add(wb);
            }
        }

        // Remove all weblogic beans that don't have entity beans associated
        for (Iterator ii = badWLBeans.iterator(); ii.hasNext(); )
        {
            WeblogicRdbmsBean wb = (WeblogicRdbmsBean)ii.next();

            webLogicRdbmsJar.removeWeblogicRdbmsBean(wb);
        }

        // Create a list of relationship names
        ArrayList emtRelationNames      = new ArrayList();
        ArrayList badWLRelationElements = new ArrayList();

        for (Iterator ii = emt.getEjbRelations().iterator(); ii.hasNext(); )
        {
            EmtEjbRelation r = (EmtEjbRelation)ii.next();

            emtRelationNames.add(r.getName());

            // They have the property but its value may be null
            if (r.getPropertyNode().getProperties().containsKey(WeblogicRdbmsRelation._tagName))
            {
                Property prop = (Property)r.getPropertyNode().getProperties().get(WeblogicRdbmsRelation._tagName);

                WeblogicRdbmsRelation wr = (WeblogicRdbmsRelation)prop.getValue();

                // Renaming comes before the name comparison below, so the element of a renamed
                // relation matches the new name and survives.
                if (wr != null)
                {
                    wr.setRelationNameText(r.getName());
                }


            }
        }

        // Now compare the list to the weblogic element list
        for (Iterator ii = webLogicRdbmsJar.getWeblogicRdbmsRelationList().iterator(); ii.hasNext(); )
        {
            WeblogicRdbmsRelation wr = (WeblogicRdbmsRelation)ii.next();

            if (! emtRelationNames.contains(wr.getRelationNameText()))
            {
                badWLRelationElements.add(wr);
            }
        }

        // Remove all elements that don't have emt relations
        for (Iterator ii = badWLRelationElements.iterator(); ii.hasNext(); )
        {
            WeblogicRdbmsRelation wr = (WeblogicRdbmsRelation)ii.next();

            webLogicRdbmsJar.removeWeblogicRdbmsRelation(wr);
        }
    }

    /**
     * Marks the buffer modified (which also detaches the DDE buffer manager) around a DDE buffer
     * refresh on the group file node. refreshBypass is set for the duration, so a getContent call
     * made meanwhile only syncs the schema tree into the ejb-jar and saves the module, without the
     * full rebuild.
     */
    public void refreshDdeNodes()
    {
        setBufferModified();
        refreshBypass = true;
        ((EJBGRPFileNode)context.getNode()).refreshDdeBufferManager();
        // Cleared straight after, so later getContent calls take the full commit path again.
        refreshBypass = false;
        setBufferModified();
    }

    /**
     * Detaches the DDE buffer manager at most once per refresh: refresh sets
     * ddeBufferManagerListening to true, the first modification detaches and clears it, and later
     * calls only forward to the superclass.
     */
    public void setBufferModified()
    {
        // Detach the DDEBufferManager if we're listening on it.
        if (ddeBufferManagerListening)
        {
            ((EJBGRPFileNode)context.getNode()).detachDdeBufferManager(); //~~~ will this mess us up with verd conflicts?

            ddeBufferManagerListening = false;
        }
        super.setBufferModified();
    }

    /**
     * Returns null for a null class name, which is what an absent interface passes in; otherwise
     * it looks up the class's source in the project of this node.
     */
    protected Url getSourceUrlForClass(String fqClassName)
    {
        if (fqClassName == null)
        {
            return null;
        }

        return JBuilderActions.findClassUrl(context.getBrowser(), (JBProject)context.getNode().getProject(),
                fqClassName);
    }

    /**
     * Adds a file-list record for each bean in the ejb-jar whose name isn't already listed and
     * whose type is supported; if no record is added, neither the array nor the buffer changes.
     */
    protected void checkFileList()
    {
        ArrayList oldEjbNames = new ArrayList();

        // Names already listed are collected first, so only beans new to the jar are handled
        // below.
        if (ejbFileListArray != null) {
            for (int i = 0; i < ejbFileListArray.length; i++)
            {
                oldEjbNames.add(ejbFileListArray[i].getName());
            }
        }

        ArrayList newFileLists = new ArrayList(17);

        // Without a module, or with no ejb-jar in it, the file list is left as it is.
        if (ejbModule == null) {
            return ;
        }

        IEjbJar ejbJar = ejbModule.getEjbJar();

        if (ejbJar == null)
        {
            return ;
        }

        Iterator it = EbuUtil.unNull(ejbJar.getEjbList()).iterator();

        while (it.hasNext())
        {
            IEnterpriseBean ejbBean = (IEnterpriseBean)it.next();
            String ejbName         = ejbBean.getEjbName();

            // Beans with no ejb name are skipped as well.
            if (ejbName != null && ! oldEjbNames.contains(ejbName)) // only beans not yet in the file list
            // proceed with grabbing existing information for the deployment descriptor file
            {
                // Starts at -1, so a bean that matches none of the cases below fails the beanType
                // > 0 test and gets no record.
                int beanType = -1;  // set initially to not valid.

                // Bean type codes handed to the record's setBeanType; all three are positive, so
                // each passes the test below.
                final int SESSION_2_X = 0x1200;
                final int CMP_2_X     = 0x1141;
                final int MDB_2_X     = 0x1400;

                Object lastKey = null;

                String ejbClass          = ejbBean.getEjbClass();
                String homeInterface     = null;
                String localHomeIntf     = null;
                String remoteInterface   = null;
                String localInterface    = null;
                String primKeyClass      = null;

                // Interfaces are read only for IAccessibleBean beans; for any other bean they stay
                // null and resolve to null URLs.
                if (ejbBean instanceof IAccessibleBean)   // CMP, Session
                {
                    // grab the bean's interfaces
                    homeInterface   = ((IAccessibleBean)ejbBean).getHome();
                    localHomeIntf   = ((IAccessibleBean)ejbBean).getLocalHome();
                    remoteInterface = ((IAccessibleBean)ejbBean).getRemote();
                    localInterface  = ((IAccessibleBean)ejbBean).getLocal();
                }
                if (ejbBean instanceof IEntityBean)
                {
                    // The primary key class is read for every entity bean, but bean-managed and
                    // CMP 1.x entity beans keep type -1 and get no record.
                    primKeyClass =  ((IEntityBean)ejbBean).getPrimKeyClass();

                    // only container-managed 2.x entity beans get a type
                    if (((com.borland.enterprise.util.Enum)EnumPersistenceType.CONTAINER).equals(((IEntityBean)ejbBean).getPersistenceTypeEnum())
                            && ((com.borland.enterprise.util.Enum)EnumCmpVersion.TWO_X).equals(((IEntityBean)ejbBean).getCmpVersionEnum()))
                        beanType = CMP_2_X;
                }
                else if (ejbBean instanceof IMessageDrivenBean)
                {
                    beanType = MDB_2_X;
                }
                else if (ejbBean instanceof ISessionBean)
                {
                    beanType = SESSION_2_X;
                }

                // Each name is resolved to a source URL; the record gets both the split class and
                // package names and the URL.
                Url ejbClassUrl       = getSourceUrlForClass(ejbClass);
                Url homeInterfaceUrl  = getSourceUrlForClass(homeInterface);
                Url localHomeIntfUrl  = getSourceUrlForClass(localHomeIntf);
                Url remoteIntfUrl     = getSourceUrlForClass(remoteInterface);
                Url localIntfUrl      = getSourceUrlForClass(localInterface);
                Url primKeyClassUrl   = getSourceUrlForClass(primKeyClass);

                if (beanType > 0)
                {

                    // create an EjbFileList fileRecord
                    com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList fileRecord = new com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList( (JBProject)context.getNode().getProject());

                    fileRecord.setName(ejbName);
                    fileRecord.setBeanType(beanType);
                    fileRecord.setBean(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getClass(ejbClass));
                    fileRecord.setBeanPkg(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getPkg(ejbClass));
                    fileRecord.setBeanUrl(ejbClassUrl);
                    fileRecord.setHomeInterface(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getClass(homeInterface));
                    fileRecord.setHomePkg(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getPkg(homeInterface));
                    fileRecord.setHomeInterfaceUrl(homeInterfaceUrl);
                    fileRecord.setLocalHomeInterface(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getClass(localHomeIntf));
                    fileRecord.setLocalHomePkg(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getPkg(localHomeIntf));
                    fileRecord.setLocalHomeInterfaceUrl(localHomeIntfUrl);
                    fileRecord.setRemoteInterface(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getClass(remoteInterface));
                    fileRecord.setRemotePkg(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getPkg(remoteInterface));
                    fileRecord.setRemoteInterfaceUrl(remoteIntfUrl);
                    fileRecord.setLocalInterface(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getClass(localInterface));
                    fileRecord.setLocalPkg(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getPkg(localInterface));
                    fileRecord.setLocalInterfaceUrl(localIntfUrl);
                    fileRecord.setPrimaryKey(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getClass(primKeyClass));
                    fileRecord.setPkPkg(com.borland.jbuilder.enterprise.ejb.emt.EmtUtil.getPkg(primKeyClass));
                    fileRecord.setPrimaryKeyUrl(primKeyClassUrl);

                    newFileLists.add(fileRecord);
                }
            }
        }

        // Example: with a list [A] and an ejb-jar holding A, a session bean B and a bean-managed
        // entity bean C, only B gets a record, and the new array is [B, A], with new records ahead
        // of the old ones.
        if (newFileLists.size() > 0)
        {
            if (ejbFileListArray != null)
            {
                for (int i = 0; i < ejbFileListArray.length; i++)
                {
                    newFileLists.add(ejbFileListArray[i]);
                }
            }

            // The array is replaced and the buffer marked modified only when a record was added,
            // so an unchanged jar leaves the buffer clean.
            ejbFileListArray = (EjbFileList[])newFileLists.toArray(new EjbFileList[0]);

            setBufferModified();
        }
    }

    /**
     * For each entity bean mapped to a non-empty table, makes sure the matching ejb-jar bean has a
     * "data-source-name" property. An existing property is kept unchanged; a missing one is added
     * with type String and the value that lookupDataSourceNameForTable gives for that table. Beans
     * with a null or empty table name are skipped.
     */
    public void validateWeblogicDataSourceProps()
    {
        if (emt == null)
        {
            return ;
        }

        for (Iterator ii = emt.getEnterpriseJavaBeans().iterator(); ii.hasNext(); )
        {
            EmtNode en = (EmtEnterpriseJavaBean)ii.next();

            if (en instanceof EmtEntityBean)
            {
                EmtEntityBean eb = (EmtEntityBean)en;

                // Only worry about weblogic if the bean maps to a table
                String tableName = eb.getTableName();

                if ((tableName != null) && !tableName.equals("")) {
                    IPropertyParent p = eb.getIEnterpriseBean();
                    Collection propList = p.getPropertyList();
                    IProperty prop = null;

                    for (Iterator jj = EbuUtil.unNull(propList).iterator(); jj.hasNext(); ) {
                        IProperty properties = (IProperty)jj.next();

                        // The loop doesn't stop at a match; all that matters below is whether one
                        // exists.
                        if (properties.getPropName().equals("data-source-name")) {
                            prop = properties;
                        }
                    }

                    if (prop == null) {
                        // didn't find the property so set it
                        prop = p.addProperty();
                        prop.setPropName("data-source-name");
                        prop.setPropType("String");
                        prop.setPropValue(lookupDataSourceNameForTable(tableName));
                    }
                }
            }
        }
    }

    /**
     * True when no file list was parsed or the parsed list is empty.
     */
    public boolean showPopUpOnStartup()
    {
        //  if no ejb-file-list make popup visible
        return ejbFileListArray==null || ejbFileListArray.length == 0;
    }

    // upon openning of ejb modeler if the last app server is not the same as the current one do this stuff
    public void popAppServerChangedWarning()
    {

        // When the node's project isn't the active browser's active project, the method returns
        // before storing the target, so the comparison repeats on the next refresh.
        Browser browser = Browser.getActiveBrowser();

        // Only warn when this node belongs to the active project
        if (context.getNode().getProject() != browser.getActiveProject()) {
            return ;
        }

        String msg = ResTableLookup.getString( 0 );
        String title =  ResTableLookup.getString( 1 );

        JOptionPane.showMessageDialog(context.getBrowser(), msg, title , JOptionPane.INFORMATION_MESSAGE);

        // Storing the current target makes later refreshes see no change, so the dialog appears
        // once per target change.
        setLastAppServerProperty();
    }

    /**
     *  Will index and parse given descriptor files.
     */
    protected void refresh(DeploymentDescriptor[] newDescriptors)
    {
        // Reads the last stored target and defaults to the current target string, so a node
        // without the property compares equal and gets no warning at the end of refresh.
        lastAppServerTarget = context.getNode().getProperty( EJB_MODELER_PROP_CATEGORY, APP_SERVER_PROP_NAME, getAppServerTargetingString()); // get last saved app sewrver

        // Set before any modification can happen, so the first setBufferModified during or after
        // this refresh detaches the DDE buffer manager.
        ddeBufferManagerListening = true;

        // Reparse ddes, getting refs from ddes, weblogic data, etc.



        descriptors     = new DeploymentDescriptor[newDescriptors.length];

        // Copies the element references into an array owned by this manager, separate from the
        // caller's array.
        System.arraycopy(newDescriptors, 0, descriptors, 0, newDescriptors.length);

        boolean missingProp = true;

        // Each descriptor is dispatched by file name. Other names stay in descriptors without
        // being parsed here, and a file missing from the array leaves the matching field at its
        // previous value.
        for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].getName().equals("ejb-modeler-schema.xml")) {
                schemaTree = SchemaTreeUtil.parseXML(descriptors[i].getBytes());
            } else if (descriptors[i].getName().equals("ejb-file-list.xml")) {
                ejbFileListArray = EjbFileListUtil.parseXML(descriptors[i].getBytes(), (JBProject)context.getNode().getProject());
            } else if (descriptors[i].getName().equals("ejb-modeler-layout.xml")) {
                layoutMap = EjbModelerLayoutUtil.parseXML(descriptors[i].getBytes());
            } else if (descriptors[i].getName().equals("weblogic-cmp-extras.xml")) {
                webLogicRdbmsJar = WeblogicRdbmsJar.unmarshal(new ByteArrayInputStream(descriptors[i].getBytes()));
            } else if (descriptors[i].getName().equals("ejb-borland.xml")) {
                // flag to show that there is already a descriptor
                missingProp = false;
            }
        }

        // If there is no ejb-borland descriptor yet, create one
        if (missingProp) {
            try {
                DeploymentDescriptor[] dds = new DeploymentDescriptor[2];
                DescriptorPair descriptorPair = DescriptorList.PAIR_EJB_2_0;

                dds[0] = new DeploymentDescriptor("ejb-jar.xml");
                dds[1] = new DeploymentDescriptor("ejb-borland.xml");

                // This will create the ejb-borland file
                IModule module = ModuleFactory.create(ejbModuleClass != null ? ejbModuleClass : (ejbModuleClass = loadClass("com.borland.enterprise.module.EjbModule")), new JBuilderBlueprint(dds, true));
                module.setDescriptorPair(com.borland.enterprise.xml.util.DescriptorList.PAIR_EJB_2_0);
                module.save();

                // We also have to add it to our local dds
                DeploymentDescriptor[] ddsTemp = new DeploymentDescriptor[1];

                // Only dds[1], the ejb-borland descriptor, is merged into descriptors; dds[0]
                // serves only to build the temporary module.
                ddsTemp[0] = dds[1];

                descriptors = EjbGrpUtils.mergeUpdatedDescriptors(descriptors, ddsTemp);
            } catch (Exception ex) {
                // A failure is printed, and refresh goes on with the descriptors it already has.
                ex.printStackTrace();
            }
        }

        //Rebuild the ejbModule with the new descriptors
        ejbModule = (EjbModule)ModuleFactory.create(ejbModuleClass != null ? ejbModuleClass : (ejbModuleClass = loadClass("com.borland.enterprise.module.EjbModule")), new JBuilderBlueprint(descriptors, false));

        // Create the EMT
        try {
          // The model's identifier is "EMT:" followed by the group file's URL; a failure is
          // printed and leaves emt as it was.
          emt = EmtFactory.createEmt("EMT:" + ((FileNode)context.getNode()).
                                          getUrl().toString(), (com.borland.jbuilder.node.
                              JBProject) context.getNode().getProject(),
                              "com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmt",
                              ejbModule.getEjbJar());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        // Add file list entries for beans not listed yet
        checkFileList();

        // loadEmt reads beans from the file list that checkFileList has just extended, so beans
        // new in ejb-jar.xml become part of the model; the reference syncers then need those bean
        // nodes, which fixes this order.
        loadEmt();
        setupEjbReferenceSyncers();

        // refresh targets
        if (targetingWebLogic)
        {
            if (webLogicRdbmsJar == null)
            {
                // With WebLogic targeted and no weblogic-cmp-extras.xml, this starts from an empty
                // jar, which appendWebLogicInfo fills with one element per entity bean.
                webLogicRdbmsJar = new WeblogicRdbmsJar();
            }

            appendWebLogicInfo();
            validateWeblogicDataSourceProps();
        }

        emt.addListener(this);

        //Update the schema panel's treeTable model (filled with the new SchemaTree nodes)
        updateSchemaPanel();
        //Update the root editor pane with the new XMLFiles, Layout, etc.
        updateEjbModelerRootPane();
        getEjbModelerRootPane().getEditorManager().refresh();


        // A current target that differs from the stored one brings up the dialog, which also
        // stores the new target.
        if (!lastAppServerTarget.equals(getAppServerTargetingString())) // if they do not equal then change warning
        {
            popAppServerChangedWarning();
        }
    }

    /**
     * Reads the model's beans from the file list, then posts each bean's parsing errors to the
     * message view. The category is cleared first, so only errors from this load are shown.
     */
    protected void loadEmt()
    {
        try
        {
            if (emt != null)
            {
                if (ejbFileListArray != null) {
                    emt.readEnterpriseJavaBeans(ejbFileListArray);
                }
            }
        } catch (Exception ex)
        {
            // A failed read is printed, and the error loop below still runs over whatever beans
            // the model holds.
            ex.printStackTrace();
        }

        // Clears messages on refresh
        context.getBrowser().getMessageView().clearMessages(AbstractEjbModelerManager.messageCategory);

        for (Iterator ii = emt.getEnterpriseJavaBeans().iterator(); ii.hasNext(); )
        {
            EmtEnterpriseJavaBean eb        = (EmtEnterpriseJavaBean)ii.next();
            ArrayList parseErrors = eb.getParsingErrors();

            if (parseErrors != null)
            {
                for (int i = 0; i < parseErrors.size(); i++)
                {
                    EmtParseException pe = (EmtParseException)parseErrors.get(i);
                    // Each error becomes a message carrying the active project, the error's file
                    // URL, line and column, and text prefixed with resource string 9.
                    AbstractEjbModelerManager.EjbModelerErrorMessage m = new AbstractEjbModelerManager.EjbModelerErrorMessage((JBProject)context.getBrowser().getActiveProject(),
                            pe.getFileUrl(),
                            true,
                            ResTableLookup.getString(9) + pe.getMessage(), pe.getLine(), pe.getColumn(),
                            new AbstractEjbModelerManager.EjbModelerErrorMark(),
                            "");

                    context.getBrowser().getMessageView().addMessage(AbstractEjbModelerManager.messageCategory, m);
                }
            }
        }
    }

    /**
     * Prunes stale entries before marshaling so only elements matching the current model are
     * written; on a marshal failure the descriptor saved before is kept.
     */
    protected void buildWebLogicRdbmsJar()
    {
        if (!targetingWebLogic || webLogicRdbmsJar == null)
        {
            return ;
        }

        cleanUpWebLogicJar();

        // Marshal the Data to Weblogic
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            webLogicRdbmsJar.marshal(out);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return ;
        }

        byte[] data = out.toByteArray();

        DeploymentDescriptor[] newDeploy = new DeploymentDescriptor[1];

        // Stamped with the current time and merged into descriptors, so the next getContent
        // returns the freshly marshaled bytes.
        newDeploy[0] = new DeploymentDescriptor("weblogic-cmp-extras.xml", System.currentTimeMillis(), data);
        descriptors  = EjbGrpUtils.mergeUpdatedDescriptors(descriptors, newDeploy);
    }

    /**
     * Serializes the schema tree into ejb-modeler-schema.xml and merges it into descriptors; with
     * no schema tree, the existing descriptor is left as is.
     */
    protected void buildSchemaTree()
    {
        if (schemaTree == null)
        {
            return ;
        }

        String schemaName = "ejb-modeler-schema.xml";
        String ddContent  = SchemaTreeUtil.documentToString(SchemaTreeUtil.buildDocument(schemaTree));
        byte[] ddBytes    = null;

        try
        {
            // UTF-8 is requested by its Java alias; the fallback uses the platform default
            // charset, which can encode non-ASCII text differently.
            ddBytes = ddContent.getBytes("UTF8");
        } catch (Exception ex) //java.io.UnsupportedEncodingException
        {
            ddBytes = ddContent.getBytes();
        }

        DeploymentDescriptor[] newDeploy = new DeploymentDescriptor[1];

        newDeploy[0] = new DeploymentDescriptor(schemaName, System.currentTimeMillis(), ddBytes);
        descriptors  = EjbGrpUtils.mergeUpdatedDescriptors(descriptors, newDeploy);
    }

    /**
     * Rebuilds the layout map from the current root pane before serializing, so the saved layout
     * matches the diagram as shown; without a root pane, neither the map nor the descriptor
     * changes.
     */
    protected void buildEjbModelerLayout()
    {
        if (ejbModelerRootPane == null)
        {
            return ;
        }

        layoutMap = EjbModelerLayoutMap.buildMap(ejbModelerRootPane);

        // Save entire UML file.
        String schemaName = "ejb-modeler-layout.xml";
        String ddContent = EjbModelerLayoutUtil.documentToString(
                                EjbModelerLayoutUtil.buildDocument(layoutMap));
        byte[] ddBytes    = null;

        try
        {
            ddBytes = ddContent.getBytes("UTF8");
        } catch (Exception ex) //java.io.UnsupportedEncodingException
        {
            ddBytes = ddContent.getBytes();
        }

        DeploymentDescriptor[] newDeploy = new DeploymentDescriptor[1];

        newDeploy[0] = new DeploymentDescriptor(schemaName, System.currentTimeMillis(), ddBytes);
        descriptors  = EjbGrpUtils.mergeUpdatedDescriptors(descriptors, newDeploy);
    }

    /**
     * Writes ejb-file-list.xml from the current array; a null array leaves the descriptor
     * untouched, while an empty array is still written.
     */
    protected void buildEjbFileList()
    {
        if (ejbFileListArray == null)
        {
            return ;
        }

        String schemaName = "ejb-file-list.xml";
        String ddContent  = EjbFileListUtil.documentToString(EjbFileListUtil.buildDocument(ejbFileListArray));
        byte[] ddBytes    = null;

        try
        {
            ddBytes = ddContent.getBytes("UTF8");
        } catch (Exception ex) //java.io.UnsupportedEncodingException
        {
            ddBytes = ddContent.getBytes();
        }

        DeploymentDescriptor[] newDeploy = new DeploymentDescriptor[1];

        newDeploy[0] = new DeploymentDescriptor(schemaName, System.currentTimeMillis(), ddBytes);
        descriptors  =  EjbGrpUtils.mergeUpdatedDescriptors(descriptors, newDeploy);
    }


    /**
     * Has two paths. While refreshBypass is set, it only syncs the schema tree into the ejb-jar
     * and saves the module. Otherwise it removes the editor UI, commits the model, syncs the
     * schema, rebuilds the four modeler descriptors and saves the module. Either way it returns
     * the descriptors field, which the builds have just replaced.
     */
    protected DeploymentDescriptor[] getContent()
    {
        if (refreshBypass)
        {
            if (ejbModule != null) {
                SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
                ((AbstractModule)ejbModule).save();
            }
        }
        else if (ejbModule != null)
        {
            ejbModelerRootPane.removeEditorUI();

            commitEmt(false);
            SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());


            // Each build replaces descriptors with a merged array, so each one works on the result
            // of the one before it.
            buildEjbFileList();
            buildSchemaTree();
            buildEjbModelerLayout();
            buildWebLogicRdbmsJar();

            ((AbstractModule)ejbModule).save();

        }

        return descriptors;
    }

    /**
     * Calls isTargetingWebLogic() into a local that shadows the targetingWebLogic field. The
     * result is name, "-" and version; for WebLogic the name comes from WebLogicAppServer51 and
     * the version from WebLogicAppServer60.
     */
    protected String getAppServerTargetingString()
    {
        String appServerString = "";

        String appServerName     = "";
        String appServerVersion  = "";
        boolean targetingWebLogic = isTargetingWebLogic();

        if (targetingWebLogic) {
            appServerName    = WebLogicAppServer51.APP_SERVER_NAME;
            appServerVersion = WebLogicAppServer60.APP_SERVER_VERSION;
        } else {  // BorlandEnterpriseServer
            appServerName         = BESAppServer50.APP_SERVER_NAME;
            appServerVersion      = BESAppServer50.APP_SERVER_VERSION;
        }

        appServerString = appServerName + "-" + appServerVersion;

        return appServerString;

    }

    /**
     * Writes the node property and mirrors it in lastAppServerTarget, so the field and the stored
     * value agree.
     */
    protected void setLastAppServerProperty()
    {
        context.getNode().setProperty( EJB_MODELER_PROP_CATEGORY, APP_SERVER_PROP_NAME, getAppServerTargetingString());  // set last used app server to current target
        lastAppServerTarget = getAppServerTargetingString();
    }



    // Also stores the current app server target
    public void deactivate()
    {
        // Superclass deactivation runs first; the current target is then stored, so the next
        // refresh compares against it.
        super.deactivate();

        // Now we set the App Server Target
        setLastAppServerProperty();
    }

    /**
     * Seeds mostRecentPackage with the package name of the browser's active project, which need
     * not be the project of the context's node.
     */
    public JbEjbModelerManager( Context context, EjbModelerViewer ejbModelerViewer )
    {
        super( context, ejbModelerViewer );

        mostRecentPackage = ProjectUtil.getPackageName((JBProject)context.getBrowser().getActiveProject());
    }
}
