/*
 * Models one entity bean on top of an IEntityBean descriptor. Its descriptor accessors forward
 * straight to that descriptor, while the rest keeps generated code in step with the bean's fields
 * and primary key. Field events and renames run updateParams, which either regenerates the
 * ejbCreate/ejbPostCreate parameters and setter bodies or patches every existing create method in
 * place. Primary-key events run updatePK, which renames the key and rebuilds the findByPrimaryKey
 * finder. Finders and selects share one lazily created list, and removals are recorded in
 * removedFinders. The constructor links bean and key as mutual listeners and can add the default
 * entity callbacks and interfaces, chosen by EJB version.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.jbuilder.enterprise.ejb.emt.EjbType;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtDataSource;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtPrimaryKey;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The default EmtEntityBean implementation for the model.
 *
 */

public class JbEmtEntityBean extends JbEmtEnterpriseJavaBean implements EmtEntityBean
{
    /**
     * Set only by the constructor when defaults are added; updateParams does not read these fields
     * and instead finds the create methods by name in the EJB method list.
     */
    protected EmtEjbMethod primaryEjbPostCreate;
    protected EmtEjbMethod primaryEjbCreate;

    /**
     * Created once in the constructor as name + "PK", added as a child and wired as a two-way
     * listener; updatePK renames it after the bean is renamed.
     */
    protected EmtPrimaryKey primaryKey;
    /**
     * Stays null until the first internalRemoveFinder call, and getRemovedFinders returns it
     * unchanged, so callers can receive null.
     */
    protected ArrayList removedFinders;
    /**
     * Holds finders and selects together; it stays null until the first internalAddFinder, and
     * getFinders substitutes a new empty list while it is null.
     */
    protected ArrayList finders;
    protected EmtDataSource dataSource;
    protected int entityType;

    //  Attribute proxy interface methods.
    // Delegate

    /** Removes a table reference from the EJB descriptor. */
    public void removeTableRef(ITableRef value)
    {
        ((IEntityBean)iEnterpriseBean).removeTableRef(value);
    }

    /** Adds a table reference to the EJB descriptor. */
    public ITableRef addTableRef()
    {
        // Like every descriptor accessor from removeTableRef to getPersistenceTypeEnum, this casts
        // the inherited iEnterpriseBean to IEntityBean and forwards the call, so it relies on that
        // field holding an entity descriptor; any other type raises ClassCastException.
        return ((IEntityBean)iEnterpriseBean).addTableRef();
    }

    /** Returns the list of table references for this EJB. */
    public Collection getTableRefList()
    {
        return ((IEntityBean)iEnterpriseBean).getTableRefList();
    }

    /** Removes an EJB finder statement from the EJB descriptor. */
    public void removeFinder(IFinder value)
    {
        ((IEntityBean)iEnterpriseBean).removeFinder(value);
    }

    /** Adds an EJB finder statement to the EJB descriptor. */
    public IFinder addFinder()
    {
        // This no-argument overload adds an IFinder to the XML descriptor only; the five-argument
        // addFinder further down builds a model EmtFinderMethod in the finders list, and this
        // class does not link the two.
        return ((IEntityBean)iEnterpriseBean).addFinder();
    }

    /** Returns the list of finder methods available to the EJB. */
    public Collection getFinderList()
    {
        // Descriptor-side finder statements, separate from the model's EmtFinderMethod objects,
        // which are read through getFinders.
        return ((IEntityBean)iEnterpriseBean).getFinderList();
    }

    /** Sets the CMP 1.x description of the entity bean. */
    public void setCmp_1xDescription(String value)
    {
        ((IEntityBean)iEnterpriseBean).setCmp_1xDescription(value);
    }

    /** Retrieves the CMP 1.x description of the entity bean. */
    public String getCmp_1xDescription()
    {
        return ((IEntityBean)iEnterpriseBean).getCmp_1xDescription();
    }

    /** Sets the table name storing the bean's data. */
    public void setTableName(String name)
    {
        ((IEntityBean)iEnterpriseBean).setTableName(name);
    }

    /** Retrieves the table name storing the bean's data. */
    public String getTableName()
    {
        return ((IEntityBean)iEnterpriseBean).getTableName();
    }

    /** Removes an EJB-QL statement from the EJB descriptor. */
    public void removeQuery(IQuery value)
    {
        ((IEntityBean)iEnterpriseBean).removeQuery(value);
    }

    /** Adds an EJB-QL statement to the EJB descriptor. */
    public IQuery addQuery()
    {
        return ((IEntityBean)iEnterpriseBean).addQuery();
    }

    /** Clears the list of EJB-QL statements for this object. */
    public void clearQueryList()
    {
        ((IEntityBean)iEnterpriseBean).clearQueryList();
    }

    /** Returns a list of EJB-QL statements in this object. */
    public Collection getQueryList()
    {
        return ((IEntityBean)iEnterpriseBean).getQueryList();
    }

    /** Sets the EJB 2.0 abstract-schema-name of the entity bean. */
    public void setAbstractSchemaName(String value)
    {
        ((IEntityBean)iEnterpriseBean).setAbstractSchemaName(value);
    }

    /** Returns the EJB 2.0 abstract-schema-name of the entity bean. */
    public String getAbstractSchemaName()
    {
        return ((IEntityBean)iEnterpriseBean).getAbstractSchemaName();
    }

    /** Sets the CMP version. */
    public void setCmpVersion(String value)
    {
        ((IEntityBean)iEnterpriseBean).setCmpVersion(value);
    }

    /** Returns the CMP version. */
    public String getCmpVersion()
    {
        return ((IEntityBean)iEnterpriseBean).getCmpVersion();
    }

    /** Sets the CMP version. */
    public void setCmpVersionEnum(EnumCmpVersion type)
    {
        ((IEntityBean)iEnterpriseBean).setCmpVersionEnum(type);
    }

    /** Returns the CMP version. */
    public EnumCmpVersion getCmpVersionEnum()
    {
        return ((IEntityBean)iEnterpriseBean).getCmpVersionEnum();
    }

    /** Removes a persistent field descriptor. */
    public void removeCmpField(ICmpField value)
    {
        ((IEntityBean)iEnterpriseBean).removeCmpField(value);
    }

    /** Adds a persistent field descriptor. */
    public ICmpField addCmpField()
    {
        return ((IEntityBean)iEnterpriseBean).addCmpField();
    }

    /** Returns the list of persistent field descriptors. */
    public Collection getCmpFieldList()
    {
        // addEntityField reads and edits this same descriptor list, reusing or adding one entry
        // per persisted non-CMR field and dropping entries that have no field name.
        return ((IEntityBean)iEnterpriseBean).getCmpFieldList();
    }

    /** Sets the primary key field name. */
    public void setPrimkeyField(String name)
    {
        ((IEntityBean)iEnterpriseBean).setPrimkeyField(name);
    }

    /** Retrieves the primary key field name. */
    public String getPrimkeyField()
    {
        return ((IEntityBean)iEnterpriseBean).getPrimkeyField();
    }

    /** Sets whether or not the entity bean is reentrant. */
    public void setReentrant(String value)
    {
        ((IEntityBean)iEnterpriseBean).setReentrant(value);
    }

    /** Retrieves whether or not the entity bean is reentrant. */
    public String getReentrant()
    {
        return ((IEntityBean)iEnterpriseBean).getReentrant();
    }

    /** Sets whether or not the entity bean is reentrant. */
    public void setReentrant(boolean value)
    {
        ((IEntityBean)iEnterpriseBean).setReentrant(value);
    }

    /** Retrieves whether or not the entity bean is reentrant. */
    public boolean isReentrant()
    {
        return ((IEntityBean)iEnterpriseBean).isReentrant();
    }

    /** Sets the primary key class. */
    public void setPrimKeyClass(String value)
    {
        ((IEntityBean)iEnterpriseBean).setPrimKeyClass(value);
    }

    /** Retrieves the primary key class. */
    public String getPrimKeyClass()
    {
        return ((IEntityBean)iEnterpriseBean).getPrimKeyClass();
    }

    /** Sets the persistence type. */
    public void setPersistenceType(String value)
    {
        ((IEntityBean)iEnterpriseBean).setPersistenceType(value);
    }

    /** Retrieves the persistence type. */
    public String getPersistenceType()
    {
        return ((IEntityBean)iEnterpriseBean).getPersistenceType();
    }

    /** Sets the persistence type. */
    public void setPersistenceTypeEnum(EnumPersistenceType type)
    {
        ((IEntityBean)iEnterpriseBean).setPersistenceTypeEnum(type);
    }

    /** Retrieves the persistence type. */
    public EnumPersistenceType getPersistenceTypeEnum()
    {
        return ((IEntityBean)iEnterpriseBean).getPersistenceTypeEnum();
    }

    //

    public ArrayList makeRemoveList(ArrayList fields,
            ArrayList removeStatements)
    {
        // Builds the setter statements the generator should strip from ejbCreate, each written as
        // set + upperCaseFirstChar(originalName) + "(" + originalName + ");" so they match text
        // generated before a rename. The caller's list is reused and grows across calls; null
        // starts a new one.
        if (removeStatements == null)
        {
            removeStatements = new ArrayList();
        }
        for (int i = 0; i < fields.size(); i++)
        {
            EmtEntityField field = (EmtEntityField) fields.get(i);
            String setString = "set" + EmtUtil.upperCaseFirstChar(field.getOriginalName());
            String removeStatement =
                setString + "(" + field.getOriginalName() + ")" + ";";
            // The else branch runs before the isInEjbCreate test, so an unrenamed field that is
            // not in ejbCreate has its statement removed and then added back, ending with one copy
            // at the end of the list.
            if (!field.getOriginalName().equals(field.getName()))
            {
                removeStatements.add(removeStatement);
            }
            else
            {
                // ArrayList.remove(Object) compares with equals and drops only the first matching
                // string, so earlier duplicates of the same statement survive.
                removeStatements.remove(removeStatement);
            }
            if (!field.isInEjbCreate())
            {
                removeStatements.add(removeStatement);
            }
        }
        // Each field in the inherited removed-field list adds its statement with no duplicate
        // check, so repeated calls can append the same string again.
        Iterator itor = getRemovedFields().iterator();
        while (itor.hasNext())
        {
            EmtEntityField field = (EmtEntityField) itor.next();
            String setString = "set" + EmtUtil.upperCaseFirstChar(field.getOriginalName());
            String removeStatement = setString + "(" + field.getOriginalName() + ")" + ";";
            removeStatements.add(removeStatement);
        }
        return removeStatements;
    }

    /**
     * Returns a new list on each call holding the fields whose isPrimaryKey is true, in ejbFields
     * order, or an empty list when ejbFields is null; every element is cast to EmtEntityField
     * without an instanceof test.
     */
    protected ArrayList getPrimaryKeyArrayList()
    {
        if (ejbFields != null)
        {
            ArrayList _ejbFields = new ArrayList();
            int i;
            for (i = 0; i < ejbFields.size(); i++)
            {
                EmtEntityField field = (EmtEntityField) ejbFields.get(i);
                if (field.isPrimaryKey())
                {
                    _ejbFields.add(field);
                }
            }
            return _ejbFields;
        }
        else
        {
            return new ArrayList();
        }
    }

    /**
     * Runs on every entity-field add, change or remove event, after a persisted field is removed,
     * and after setName. With manageEjbCreate true it regenerates the first ejbCreate and first
     * ejbPostCreate from the current fields; otherwise it edits every existing ejbCreate and
     * ejbPostCreate, replacing renamed or retyped parameters and setters, then stripping fields in
     * removedEjbFields.
     */
    public void updateParams()
    {
        if (manageEjbCreate())
        {
            EmtEjbMethod ejbCreate = null;
            EmtMethod ejbPostCreate = null;
            ArrayList ejbMethodList = getEjbMethods();
            int i;
            // Keeps the first method named ejbCreate; the reset to null after each non-match
            // leaves ejbCreate null when none matches, instead of holding the last method scanned.
            for (i = 0; i < ejbMethodList.size(); i++)
            {
                ejbCreate = (EmtEjbMethod) ejbMethodList.get(i);
                if (ejbCreate.getMethodName().equals("ejbCreate"))
                {
                    break;
                }
                ejbCreate = null;
            }
            // Same first-match search for ejbPostCreate; only its parameters are regenerated
            // below, not its body or remove list.
            for (i = 0; i < ejbMethodList.size(); i++)
            {
                ejbPostCreate = (EmtEjbMethod) ejbMethodList.get(i);
                if (ejbPostCreate.getMethodName().equals("ejbPostCreate"))
                {
                    break;
                }
                ejbPostCreate = null;
            }
            if (ejbCreate != null)
            {
                try
                {
                    // Any exception from setParameters is discarded, and the body, remove list and
                    // return type are still updated below.
                    ejbCreate.setParameters(getParams(ejbFields));
                }
                catch (Exception e)
                {
                }
                ejbCreate.setMethodBody(getMethodBody(ejbFields));
                // The existing remove statements are passed in, so makeRemoveList adds to the
                // method's current list rather than replacing it.
                ejbCreate.setRemoveStatements(makeRemoveList(ejbFields,
                        ejbCreate.getRemoveStatements()));
                // Relies on the primary key created in the constructor; the create method's return
                // type follows the key's string form each time this runs.
                ejbCreate.setReturnType(getPrimaryKey().getPrimaryKeyString());
            }
            else
            {
                if (children != null)
                {
                    for (Iterator it = children.iterator(); it.hasNext(); )
                    {
                        EmtNode node = (EmtNode) it.next();
                    }
                }
            }
            if (ejbPostCreate != null)
            {
                try
                {
                    ejbPostCreate.setParameters(getParams(ejbFields));
                }
                catch (Exception e)
                {
                }
            }
            // These flags are only ever switched on here; a bean that loses its home or local home
            // interface keeps the earlier true setting on ejbCreate.
            if (ejbCreate != null && hasHomeInterface())
            {
                ejbCreate.inHome(true);
            }
            if (ejbCreate != null && hasLocalHomeInterface())
            {
                ejbCreate.inLocalHome(true);
            }
        }
        else
        {
            // ejbCreate is not managed: rename or drop the changed fields
            // in the existing ejbCreate and ejbPostCreate methods.
            ArrayList allCreates = new ArrayList();
            ArrayList allCreateAndPostCreates = new ArrayList();
            // Reads the ejbMethods field directly and skips this scan when it is null, unlike the
            // managed branch, which calls getEjbMethods.
            if (ejbMethods != null)
            {
                for (int i = 0; i < ejbMethods.size(); i++)
                {
                    EmtMethod emtMeth = (EmtEjbMethod) ejbMethods.get(i);
                    if (emtMeth.getMethodName().equals("ejbCreate"))
                    {
                        allCreates.add(emtMeth);
                        allCreateAndPostCreates.add(emtMeth);
                    }
                    else if (emtMeth.getMethodName().equals("ejbPostCreate"))
                    {
                        allCreateAndPostCreates.add(emtMeth);
                    }
                }
            }
            // Collect the fields whose name or type changed.
            String theRealOldParam;
            String theRealNewParam;
            String theRealOldSet;
            String theRealNewSet;
            ArrayList newEntList = new ArrayList();
            // A field counts as changed when its current name or type differs from its original
            // one; unchanged fields are skipped.
            if (ejbFields != null)
            {
                for (int i = 0; i < ejbFields.size(); i++)
                {
                    EmtEntityField tempField = (EmtEntityField) ejbFields.get(i);
                    if ((!tempField.getName().equals(tempField.getOriginalName())) ||
                            (!tempField.getType().equals(tempField.getOriginalType())))
                    {
                        newEntList.add(tempField);
                    }
                }
            }
            for (int k = 0; k < newEntList.size(); k++)
            {
                EmtEntityField entField = (EmtEntityField) newEntList.get(k);
                // For a field originally int count that is now long total, the old parameter is
                // "int count", the new one is "long total", and the old and new setters use count
                // and total respectively.
                theRealOldParam = theRealNewParam = theRealOldSet = theRealNewSet = "";
                theRealOldParam = entField.getOriginalType() + " " + entField.getOriginalName();
                theRealNewParam = entField.getType() + " " + entField.getName();
                theRealOldSet = "set" + EmtUtil.upperCaseFirstChar(entField.getOriginalName()) + "(" + entField.getOriginalName() + ");";
                theRealNewSet = "set" + EmtUtil.upperCaseFirstChar(entField.getName()) + "(" + entField.getName() + ");";
                // Parameter strings come from EmtUtil.createParamNameTypeList and are rejoined
                // with ", " in their original order, so the changed parameter keeps its position;
                // "String id, int count" becomes "String id, long total".
                for (int i = 0; i < allCreateAndPostCreates.size(); i++)
                {
                    String modParams = "";
                    EmtEjbMethod emtMeth = (EmtEjbMethod) allCreateAndPostCreates.get(i);
                    Collection methParams = EmtUtil.createParamNameTypeList(emtMeth.getParameters());
                    for (Iterator it = methParams.iterator(); it.hasNext(); )
                    {
                        String cp = (String) it.next();
                        // Only an exact string match is replaced, so a parameter written
                        // differently from type + " " + name is kept as it is.
                        if (cp.equals(theRealOldParam))
                        {
                            if (modParams.equals(""))
                            {
                                modParams += theRealNewParam;
                            }
                            else
                            {
                                modParams += ", " + theRealNewParam;
                            }
                        }
                        else
                        {
                            if (modParams.equals(""))
                            {
                                modParams += cp;
                            }
                            else
                            {
                                modParams += ", " + cp;
                            }
                        }
                    }
                    ArrayList methRemoveStatements = emtMeth.getRemoveStatements();
                    if (methRemoveStatements == null)
                    {
                        methRemoveStatements = new ArrayList();
                    }
                    ArrayList stmtCreates = new ArrayList();
                    ArrayList methStatements = emtMeth.getMethodBody();
                    if (methStatements != null)
                    {
                        for (int j = 0; j < methStatements.size(); j++)
                        {
                            String tempStatement = (String) methStatements.get(j);
                            // When only the type changed, the old and new setter strings are
                            // equal, so the statement is kept and nothing is added to the remove
                            // list.
                            if (tempStatement.equals(theRealOldSet))
                            {
                                if (!theRealOldSet.equals(theRealNewSet))
                                {
                                    stmtCreates.add(theRealNewSet);
                                    // After one pass the old parameter and setter are gone, so
                                    // running this again on the same field finds no match and adds
                                    // nothing, which keeps repeated events stable.
                                    methRemoveStatements.add(theRealOldSet);
                                }
                                else
                                {
                                    stmtCreates.add(tempStatement);
                                }
                            }
                            else
                            {
                                stmtCreates.add(tempStatement);
                            }
                        }
                    }
                    // A failing setter is printed and the loop moves on to the next method, so
                    // earlier methods keep their updates.
                    try
                    {
                        emtMeth.setParameters(modParams);
                        emtMeth.setMethodBody(stmtCreates);
                        emtMeth.setRemoveStatements(methRemoveStatements);
                    }
                    catch (Exception io)
                    {
                        io.printStackTrace();
                    }
                }
            }
            // For each removed field, both the original-form and the current-form parameter are
            // dropped from every create and post-create method, and any setter in either name form
            // leaves the body.
            if (removedEjbFields != null)
            {
                for (int k = 0; k < removedEjbFields.size(); k++)
                {
                    EmtEntityField rField = (EmtEntityField) removedEjbFields.get(k);
                    String removeParam =
                            rField.getOriginalType() + " " + rField.getOriginalName();
                    String addParam =
                            rField.getType() + " " + rField.getName();
                    String removeSet =
                            "set" + EmtUtil.upperCaseFirstChar(rField.getName()) + "(" +
                            rField.getName() + ");";
                    String addSet =
                            "set" + EmtUtil.upperCaseFirstChar(rField.getOriginalName()) + "(" +
                            rField.getOriginalName() + ");";
                    for (int i = 0; i < allCreateAndPostCreates.size(); i++)
                    {
                        String modParams = "";
                        EmtEjbMethod emtMeth = (EmtEjbMethod) allCreateAndPostCreates.get(i);
                        Collection methParams = EmtUtil.createParamNameTypeList(emtMeth.getParameters());
                        for (Iterator it = methParams.iterator(); it.hasNext(); )
                        {
                            String cp = (String) it.next();
                            if (cp.equals(removeParam) || cp.equals(addParam))
                            {
                                continue;
                            }
                            if (modParams.equals(""))
                            {
                                modParams += cp;
                            }
                            else
                            {
                                modParams += ", " + cp;
                            }
                        }
                        ArrayList methRemoveStatements = emtMeth.getRemoveStatements();
                        if (methRemoveStatements == null)
                        {
                            methRemoveStatements = new ArrayList();
                        }
                        ArrayList stmtCreates = new ArrayList();
                        ArrayList methStatements = emtMeth.getMethodBody();
                        if (methStatements != null)
                        {
                            for (int j = 0; j < methStatements.size(); j++)
                            {
                                String tempStatement = (String) methStatements.get(j);
                                if (tempStatement.equals(removeSet) || tempStatement.equals(addSet))
                                {
                                    // The current-name setter removeSet is recorded whichever of
                                    // the two forms actually matched in the body.
                                    methRemoveStatements.add(removeSet);
                                }
                                else
                                {
                                    stmtCreates.add(tempStatement);
                                }
                            }
                        }
                        try
                        {
                            emtMeth.setParameters(modParams);
                            emtMeth.setMethodBody(stmtCreates);
                            emtMeth.setRemoveStatements(methRemoveStatements);
                        }
                        catch (Exception io)
                        {
                            io.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits one setter per field that is both in ejbCreate and persisted, using current names in
     * ejbFields order; the same filter as getParams keeps parameters and setters one to one.
     * "return null" is appended only after at least one setter, so with no such field the body
     * stays empty.
     */
    protected ArrayList getMethodBody(ArrayList fields)
    {
        EmtEntityField field = null;
        ArrayList methodBody = new ArrayList();
        for (int i = 0; i < fields.size(); i++)
        {
            field = (EmtEntityField) fields.get(i);
            boolean inList1 = false;
            boolean inList2 = false;
            boolean isCreatePrim = field.isInEjbCreate();
            boolean isPersisted = field.isPersisted();

            if (isCreatePrim && isPersisted)
            {
                String setString = "set" + EmtUtil.upperCaseFirstChar(field.getName());
                methodBody.add(setString + "(" + field.getName() + ")" + ";");
            }
        }
        if (methodBody.size() > 0)
        {
            methodBody.add("return null");
        }
        return methodBody;
    }

    /**
     * Joins "type name" for each field that is in ejbCreate and persisted, separated by ", "; with
     * fields id of type String (included) and note (not in ejbCreate) the result is "String id".
     * Starting from null marks the first entry, and an empty string is returned when no field
     * qualifies.
     */
    protected String getParams(ArrayList fields)
    {
        EmtEntityField field = null;
        String paramList = null;
        for (int i = 0; i < fields.size(); i++)
        {
            field = (EmtEntityField) fields.get(i);
            boolean inList1 = false;
            boolean inList2 = false;
            boolean isCreatePrim = field.isInEjbCreate();
            boolean isPersisted = field.isPersisted();
            if (isCreatePrim && isPersisted)
            {
                String param =
                        field.getType() + " " + field.getName();
                if (paramList == null)
                {
                    paramList = param;
                }
                else
                {
                    paramList += ", " + param;
                }
            }
        }
        if (paramList == null)
        {
            paramList = new String();
        }
        return paramList;
    }

    /**
     * Returns early when there is no primary key. Otherwise it deletes any existing
     * findByPrimaryKey and adds a new one whose return type is the bean name and whose single
     * parameter describes the key.
     */
    public void updateFindByPrimaryKey()
    {
        EmtFinderMethod findByPrimaryKey = null;
        ArrayList finderElements = getFinders();
        String beanName = getName();
        String primaryKey = null;
        EmtPrimaryKey pKey = getPrimaryKey();
        String pkString = "";

        if (pKey == null)
        {
            return;
        }
        if (pKey.isField())
        {
            // A field-type key gives "type name" built from the key field; any other key gives the
            // key's name plus " pk", so a key named OrderPK yields "OrderPK pk".
            pkString = pKey.getFieldType() + " " + pKey.getFieldName();
        }
        else
        {
            pkString = pKey.getName() + " pk";
        }
        // getFinders returns the live finders list when one exists, so each removeFinder call here
        // shrinks the list being scanned.
        for (int i = 0; i < finderElements.size(); i++)
        {
            findByPrimaryKey = (EmtFinderMethod) finderElements.get(i);
            if (findByPrimaryKey.getMethodName().equals("findByPrimaryKey"))
            {
                removeFinder(findByPrimaryKey);
            }
        }
        try
        {
            // Any exception, such as the EmtException internalAddFinder throws when finders
            // already holds an equal finder, makes the method return before the finder is marked
            // immutable or the event fires.
            findByPrimaryKey = addFinder("findByPrimaryKey",
                    beanName,
                    "FinderException",
                    pkString,
                    1);

            if (hasHomeInterface())
            {
                findByPrimaryKey.inHome(true);
            }
            else
            {
                findByPrimaryKey.inHome(false);
            }

            if (hasLocalHomeInterface())
            {
                findByPrimaryKey.inLocalHome(true);
            }
            else
            {
                findByPrimaryKey.inLocalHome(false);
            }
        }
        catch (Exception ee)
        {
            return;
        }
        // Only a successfully added finder reaches this point; marking it immutable comes before
        // the event so listeners see its final state.
        findByPrimaryKey.isImmutable(true);
        findByPrimaryKey.fire();
    }

    /**
     * Handles a change to the primary key: an existing key is renamed to this.name + "PK" and
     * findByPrimaryKey is rebuilt, while a key that does not exist loses every findByPrimaryKey
     * finder. Both paths then call updateInformation and fire.
     */
    protected void updatePK(EmtPrimaryKey key)
    {
        if (key.exists())
        {
            String beanName = getName();
            try
            {
                // Uses this.name, so after setName has run the key follows the new bean name, for
                // example Order gives OrderPK; a failing setName on the key is ignored and the
                // finder is still rebuilt.
                key.setName(this.name + "PK");
            }
            catch (Exception ie)
            {
            }
            updateFindByPrimaryKey();
        }
        else
        {
            ArrayList finderElements = getFinders();
            EmtFinderMethod findByPrimaryKey = null;
            for (int i = 0; i < finderElements.size(); i++)
            {
                findByPrimaryKey = (EmtFinderMethod) finderElements.get(i);
                if (findByPrimaryKey.getMethodName().equals("findByPrimaryKey"))
                {
                    removeFinder(findByPrimaryKey);
                }
            }
        }
        updateInformation();
        fire();
    }

    /* EmtListener interface implementation methods
     *
     */

    @Override
    public void emtMiscEvent(EmtEvent e)
    {
        // Only events whose source is an EmtPrimaryKey are handled; the constructor registers this
        // bean as the key's listener, so key changes arrive here.
        if (e.getSource() instanceof EmtPrimaryKey)
        {
            updatePK((EmtPrimaryKey) e.getSource());
        }
    }

    /**
     * This handler and the removed and added handlers below all rerun updateParams in the same
     * way, whatever the event carries.
     */
    @Override
    public void emtEntityFieldChanged(EmtEvent e)
    {
        updateParams();
    }

    @Override
    public void emtEntityFieldRemoved(EmtEvent e)
    {
        updateParams();
    }

    @Override
    public void emtEntityFieldAdded(EmtEvent e)
    {
        updateParams();
    }

    /**
     * Fires this bean's general change event through the inherited fire(int) with a fixed code.
     */
    public void fire()
    {
        fire(1120);
    }

    /**
     * Entity beans also rebuild their "findByPrimaryKey" finder.
     */
    @Override
    protected void rebuildClassAndPackages()
    {
        // The superclass rebuild runs first, so the rebuilt finder takes getName() and the
        // interface flags as they stand afterwards.
        super.rebuildClassAndPackages();
        updateFindByPrimaryKey();
    }

    /**
     * Entity beans have no extra information to update.
     */
    public void updateInformation()
    {
    }

    /**
     * Compares two entity beans for uniqueness.  Does not check anything more
     * than the bean names and packages.
     */
    @Override
    public boolean equals(Object elem)
    {
        // Two beans are equal when their names match and their six package strings, concatenated
        // in the same order, match; null names and packages count as empty strings. No other state
        // is compared.
        if ((elem == null) || !(elem instanceof EmtEntityBean))
        {
            return false;
        }
        // Compare names.
        String eName = ((EmtEntityBean) elem).getName();
        // The other bean's name comes from getName(), while this bean's name comes straight from
        // the name field.
        if (eName == null)
        {
            eName = "";
        }
        String name = this.name;
        if (name == null)
        {
            name = "";
        }
        // Compare packages.
        String ePkg = "";
        // The packages are combined in a fixed order: bean, remote, local, home, local home,
        // primary key.
        String pkg = "";
        String eBean = ((EmtEntityBean) elem).getBeanPkg();
        String eRemote = ((EmtEntityBean) elem).getRemotePkg();
        String eLocal = ((EmtEntityBean) elem).getLocalPkg();
        String eHome = ((EmtEntityBean) elem).getHomePkg();
        String eLocalHome = ((EmtEntityBean) elem).getLocalHomePkg();
        String ePk = ((EmtEntityBean) elem).getPkPkg();
        ePkg =
                ePkg + ((eBean == null) ? "" : eBean) +
                ((eRemote == null) ? "" : eRemote) +
                ((eLocal == null) ? "" : eLocal) +
                ((eHome == null) ? "" : eHome) +
                ((eLocalHome == null) ? "" : eLocalHome) +
                ((ePk == null) ? "" : ePk);

        String beanPkg = getBeanPkg();
        String remotePkg = getRemotePkg();
        String localPkg = getLocalPkg();
        String homePkg = getHomePkg();
        String localHomePkg = getLocalHomePkg();
        String pkPkg = getPkPkg();
        pkg =
                pkg + ((beanPkg == null) ? "" : beanPkg) +
                ((remotePkg == null) ? "" : remotePkg) +
                ((localPkg == null) ? "" : localPkg) +
                ((homePkg == null) ? "" : homePkg) +
                ((localHomePkg == null) ? "" : localHomePkg) +
                ((pkPkg == null) ? "" : pkPkg);
        if (name.equals(eName) && pkg.equals(ePkg))
        {
            return true;
        }
        return false;
    }

    /**
     * Does nothing at all while finders is null. Otherwise the finder is recorded in
     * removedFinders and the removal event fires even when the finder was not in the list;
     * removeChild runs only when it was.
     */
    protected void internalRemoveFinder(EmtFinderMethod finder)
    {
        if (finders != null)
        {
            int index = finders.indexOf(finder);
            if (index != -1)
            {
                // Removing by index targets the position found by indexOf, which is the first
                // element equal to the argument.
                finders.remove(index);
                // detach the finder from this bean's children
                removeChild(finder);
            }
            if (removedFinders == null)
            {
                removedFinders = new ArrayList(2);
            }
            // No duplicate check, so removing the same finder twice records it twice.
            removedFinders.add(finder);
            fire(1152);
        }
    }

    //  Selects share the finder list.
    public void removeSelect(EmtFinderMethod finder)
    {
        // Selects share the finder list, so a select is removed exactly like a finder.
        internalRemoveFinder(finder);
    }

    /**
     * Called by updateFindByPrimaryKey and updatePK when they drop findByPrimaryKey.
     */
    public void removeFinder(EmtFinderMethod finder)
    {
        internalRemoveFinder(finder);
    }

    /**
     * Creates the finder, copies the bean's current home and local-home flags onto it, and rejects
     * it with EmtException when finders already holds an equal finder. On that rejection neither
     * the list nor the children change; on success the finder is added as a child, its names are
     * synced, and the add event fires.
     */
    protected EmtFinderMethod internalAddFinder(
            String methodName,
            String returnClass,
            String exceptionClasses,
            String args, int bodyType,
            int typeOfFindersList) throws EmtException
    {
        JbEmtFinderMethod finder = new JbEmtFinderMethod(methodName,
                returnClass,
                exceptionClasses,
                args, bodyType,
                typeOfFindersList);

        // Both flags are set explicitly either way, so the finder matches the bean's interfaces at
        // the moment it is created.
        if (hasHomeInterface())
        {
            finder.inHome(true);
        }
        else
        {
            finder.inHome(false);
        }

        if (hasLocalHomeInterface())
        {
            finder.inLocalHome(true);
        }
        else
        {
            finder.inLocalHome(false);
        }

        // Add finder to finder list.
        if (finders == null)
        {
            // Create a new finder list.
            finders = new ArrayList(2);
        }
        // Check for existence of a same finder.
        int index = finders.indexOf(finder);
        // indexOf relies on the finder's equals; a duplicate is reported with a resource message
        // before anything is added.
        if (index > -1)
        {
            throw new EmtException(ResMessages.getMessage(4));
        }
        else
        {
            finders.add(finder);
        }
        // Always add the finder as a child of this bean.
        addChild(finder);
        finder.syncNames();
        fire(1151);
        return finder;
    }

    //  Selects share the finder list.
    public EmtFinderMethod addSelect(String methodName,
            String returnClass,
            String exceptionClasses,
            String args,
            int bodyType) throws EmtException
    {
        // Identical to addFinder except for the last argument, 2 here and 1 there, which is handed
        // to the finder constructor.
        return internalAddFinder(methodName, returnClass, exceptionClasses, args, bodyType,
                2);
    }

    /**
     * Called by updateFindByPrimaryKey with body type 1.
     */
    public EmtFinderMethod addFinder(String methodName,
            String returnClass,
            String exceptionClasses,
            String args,
            int bodyType) throws EmtException
    {
        return internalAddFinder(methodName, returnClass, exceptionClasses, args, bodyType,
                1);
    }

    /**
     * Matches on getName(), whereas the findByPrimaryKey searches above use getMethodName();
     * returns the first match, or null when none matches or no finder was ever added.
     */
    protected EmtFinderMethod internalGetFinder(String methodName)
    {
        if (finders != null)
        {
            for (Iterator it = finders.iterator(); it.hasNext(); )
            {
                EmtFinderMethod node = (EmtFinderMethod) it.next();
                if (node.getName().equals(methodName))
                {
                    return node;
                }
            }
        }
        return null;
    }

    //  Selects share the finder list.
    public EmtFinderMethod getSelect(String methodName)
    {
        return internalGetFinder(methodName);
    }

    public EmtFinderMethod getFinder(String methodName)
    {
        return internalGetFinder(methodName);
    }

    /* Entity Field implementation methods
     *
     */

    public ArrayList getCmrFields()
    {
        // Returns a new list on each call holding the entity fields whose isCmrField is true;
        // other kinds of field in ejbFields are skipped by the instanceof test.
        ArrayList tempFields = new ArrayList(2);
        if (ejbFields != null)
        {
            for (Iterator it = ejbFields.iterator(); it.hasNext(); )
            {
                Object elem = it.next();
                if (elem instanceof EmtEntityField)
                {
                    if (((EmtEntityField) elem).isCmrField())
                    {
                        tempFields.add(elem);
                    }
                }
            }
        }
        return tempFields;
    }

    /**
     * Same filter as getCmrFields without the CMR test, so it returns every EmtEntityField in
     * order.
     */
    public ArrayList getEntityFields()
    {
        ArrayList tempFields = new ArrayList(2);
        if (ejbFields != null)
        {
            for (Iterator it = ejbFields.iterator(); it.hasNext(); )
            {
                Object elem = it.next();
                if (elem instanceof EmtEntityField)
                {
                    tempFields.add(elem);
                }
            }
        }
        return tempFields;
    }

    /**
     * Compares against current names, not original names, and returns the first match, or null
     * when none matches.
     */
    public EmtEntityField getEntityField(String name)
    {
        if (ejbFields != null)
        {
            for (Iterator it = ejbFields.iterator(); it.hasNext(); )
            {
                Object elem = it.next();
                if (elem instanceof EmtEntityField)
                {
                    EmtEntityField entField = (EmtEntityField) elem;
                    if (((EmtEntityField) elem).getName().equals(name))
                    {
                        return entField;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null field is ignored. updateParams runs only for persisted fields, since only those take
     * part in ejbCreate, while the removal event fires for any non-null field.
     */
    public void removeEntityField(EmtEntityField field)
    {
        if (field != null)
        {
            removeField(field);
            if (field.isPersisted())
            {
                updateParams();
            }
            fire(1142);
        }
    }

    /**
     * Adds the field, records its persisted and CMR flags, and for a persisted non-CMR field sets
     * up accessors on each existing local and remote interface and ensures one descriptor CMP
     * field carries its name.
     */
    public EmtEntityField addEntityField(String name, String type,
            boolean isPersisted, boolean isCmrField) throws EmtException
    {
        EmtEntityField field = (EmtEntityField) addField(name, type, isCmrField);
        field.isPersisted(isPersisted);
        field.isCmrField(isCmrField);

        if (isPersisted && !isCmrField)
        {
            if (hasLocalInterface())
            {
                field.getterInLocal(true);
                // Primary key fields get a getter but no setter on the interface, so clients
                // cannot change the key.
                if (field.isPrimaryKey())
                {
                    //  primary key fields get no setter
                    field.setterInLocal(false);
                }
                else
                {
                    field.setterInLocal(true);
                }
            }
            if (hasRemoteInterface())
            {
                field.getterInRemote(true);
                if (field.isPrimaryKey())
                {
                    //  primary key fields get no setter
                    field.setterInRemote(false);
                }
                else
                {
                    field.setterInRemote(true);
                }
            }

            // search if a cmp field already use the name

            ICmpField iCmpField = null;

            Collection cmpfieldList = ((IEntityBean) getIEnterpriseBean()).
                    getCmpFieldList();

            // find if already exist and remove invalid fields

            for (Iterator it = cmpfieldList.iterator(); it.hasNext(); )
            {
                // Entries with a null or empty field name are removed from the descriptor while it
                // is scanned, so after this loop only named entries remain.
                ICmpField icf = (ICmpField) it.next();
                String fieldName = icf.getFieldName();
                if (fieldName == null ||
                        fieldName.equals(""))
                {
                    // remove invalid fields
                    ((IEntityBean) iEnterpriseBean).removeCmpField(icf);
                    continue;
                }
                // There is no break, so when several entries share the name the last one found is
                // reused.
                if (fieldName.equals(name))
                {
                    iCmpField = icf;
                }
            }
            // create if doesn't exist
            if (iCmpField == null)
            {
                // Only added when no entry matched, so adding the same persisted field again does
                // not create a second descriptor entry.
                iCmpField = ((IEntityBean) iEnterpriseBean).addCmpField();
            }
            iCmpField.setFieldName(field.getName());
        }
        // syncNames and the add event run for every field, persisted or not.
        field.syncNames();
        fire(1141);
        return field;
    }

    /**
     * Defaults to a persisted, non-CMR field, so the descriptor gets a CMP entry and the
     * interfaces get accessors.
     */
    public EmtEntityField addEntityField(String name, String type) throws EmtException
    {
        // Add by default, any new field as a persistent field.
        return addEntityField(name, type, true, false);
    }

    // Returns the primary key of the ejb.

    public EmtPrimaryKey getPrimaryKey()
    {
        return primaryKey;
    }

    /**
     * Returns the stored list itself, which is null until a finder has been removed.
     */
    public ArrayList getRemovedFinders()
    {
        return removedFinders;
    }

    // Returns the finder list, or an empty list if there is none.
    public ArrayList getFinders()
    {

        // The empty list returned here is not stored, so adding to it does not create the bean's
        // finder list.
        if (finders == null)
        {
            return new ArrayList();
        }
        return finders;
    }

    /**
     * Returns a new JbEmtDataSource that is not attached to this bean; if creating it fails, null
     * is returned.
     */
    public EmtDataSource getNewDataSource()
    {
        try
        {
            return new JbEmtDataSource();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // Returns the data source of the ejb.

    public EmtDataSource getDataSource()
    {
        return dataSource;
    }

    // Sets the data source of the ejb.

    public void setDataSource(EmtDataSource source)
    {

        // Setting a data source equal to the current one returns without firing; null is always
        // stored and fires, even when the current source is already null.
        if (source != null)
        {
            if ((source != null) && (source.equals(this.dataSource)))
            {
                return;
            }
        }

        this.dataSource = source;
        fire();
    }

    //  Overridden methods.
    public void setName(String string) throws InvalidNameException
    {
        // super.setName must run first so this.name already holds the new name when updatePK
        // renames the key and updateParams rebuilds ejbCreate's return type.
        super.setName(string);
        updatePK(getPrimaryKey());
        updateParams();
    }

    /**
     * Creates a JbEmtEntityBean.  If <code>addDefaults</code> is true, the
     * entity context field and the standard entity callback methods are added
     * and the interfaces are chosen by the EJB version.
     */
    public JbEmtEntityBean(String name, String packageName, EmtDataSource source,
            int ejbType, boolean addDefaults, IEntityBean descriptor)
            throws EmtException
    {

        // The ejb type is checked only after the superclass constructor, and an invalid one throws
        // EmtException, so no entity-specific state is built for it.
        super(name, null, packageName, ejbType, descriptor);

        // Must insure a valid ejb type before anything else.
        if (!EjbType.isEntityBean(ejbType))
        {
            throw new EmtException(ResMessages.getMessage(1));
        }
        // Keep the data source.
        dataSource = source;
        // No finders yet.
        finders = null;
        removedFinders = null;
        // Create a primary key for the ejb.
        primaryKey = new JbEmtPrimaryKey(name + "PK");
        // A failure to add the key as a child is printed and construction continues with the key
        // still stored.
        try
        {
            addChild(primaryKey);
        }
        catch (Exception pke)
        {
            pke.printStackTrace();
        }
        /*
         *  Add the class to be a listener for the primary key. This ensure that
         *  a fire is made each time the primary key is changed.
         */
        this.addListener(primaryKey);
        // With the key listening to the bean and the bean listening to the key, key events reach
        // emtMiscEvent and so updatePK.
        primaryKey.addListener(this);
        if (addDefaults)
        {
            try
            {
                // For an entity bean, the entity context is a data member of the bean
                EmtEntityField field = (EmtEntityField)
                        addField("entityContext",
                        "EntityContext");
                // The entityContext field lives only in the bean class, with no accessors, is not
                // persisted and is immutable, so it never becomes a CMP field or an ejbCreate
                // parameter.
                field.inBean(true);
                field.inRemote(false);
                field.inLocal(false);
                field.inHome(false);
                field.setterInBean(false);
                field.getterInBean(false);
                field.inLocalHome(false);
                field.isPersisted(false);
                field.isImmutable(true);

                // setEntityContext and unsetEntityContext are kept off the remote and local
                // interfaces, placed in the bean and made immutable below.
                EmtBusinessMethod setContext = addBusinessMethod(
                        "setEntityContext",
                        "void", null, null,
                        1);

                EmtBusinessMethod unsetContext = addBusinessMethod(
                        "unsetEntityContext",
                        "void", null, null,
                        1);

                setContext.inRemote(false);
                unsetContext.inRemote(false);

                setContext.inLocal(false);
                unsetContext.inLocal(false);

                // Set the body of the setentitycontext method.
                setContext.addStatement("this.entityContext = entityContext");

                // Set the body of the unsetentitycontext method.
                unsetContext.addStatement("this.entityContext = null");
                // The parameter name matches the statement this.entityContext = entityContext
                // added just above.
                setContext.setParameters("EntityContext entityContext");
                unsetContext.inBean(true);
                setContext.inBean(true);
                unsetContext.isImmutable(true);
                setContext.isImmutable(true);
                //  activate
                EmtEjbMethod method = addEjbMethod(
                        "ejbActivate",
                        "void", null, null,
                        1);
                // passivate
                method = addEjbMethod(
                        "ejbPassivate",
                        "void", null, null,
                        1);
                // remove
                method = addEjbMethod(
                        "ejbRemove",
                        "void", "RemoveException", null,
                        1);
                // load
                method = addEjbMethod(
                        "ejbLoad",
                        "void", null, null,
                        1);
                // store
                method = addEjbMethod(
                        "ejbStore",
                        "void", null, null,
                        1);
                // Create
                EmtEjbMethod ejbCreate = addEjbMethod(
                        "ejbCreate",
                        primaryKey.getPrimaryKeyString(), "CreateException", null,
                        1);
                // ejbCreate starts in both home interfaces whatever the version; the interface
                // flags set below do not change these method flags.
                ejbCreate.inHome(true);
                ejbCreate.inLocalHome(true);
                EmtEjbMethod ejbPostCreate = addEjbMethod(
                        "ejbPostCreate",
                        "void", "CreateException", null,
                        1);
                // The stored create pair is the one built here; later code locates create methods
                // by name rather than through these fields.
                primaryEjbCreate = ejbCreate;
                primaryEjbPostCreate = ejbPostCreate;

                if (EjbType.isEntity20Bean(ejbType))
                {
                    hasLocalInterface(true);
                    hasLocalHomeInterface(true);
                    // By default an EJB 2.x bean gets no remote interface/home.
                    hasHomeInterface(false);
                    // An EJB 2.x entity bean starts with local and local home interfaces only, and
                    // any other entity type gets home and remote only.
                    hasRemoteInterface(false);
                }
                else
                { // EJB 1.1
                    hasHomeInterface(true);
                    hasRemoteInterface(true);
                    hasLocalInterface(false);
                    hasLocalHomeInterface(false);
                }
            }
            catch (Exception malE)
            {
                // Any failure while adding defaults is printed and construction continues, so the
                // bean can keep only part of its default members.
                malE.printStackTrace();
            }
        } // End of default methods addition.
        // Update class names now that the primary key has been built.
        updateClassNames();
        // Update default class information for the bean.
        updateInformation();
    } // End of constructor with add defaults.

    /**
     * Same as the main constructor with default members added.
     */
    public JbEmtEntityBean(String name, String packageName, EmtDataSource source,
            int ejbType, IEntityBean descriptor)
            throws EmtException
    {
        this(name, packageName, source, ejbType, true, descriptor);
    }

    public JbEmtEntityBean(String name, String packageName, EmtDataSource source,
            IEntityBean descriptor) throws EmtException
    {
        // Passes a fixed ejbType value; the entity-type check in the main constructor still
        // applies to it.
        this(name, packageName, source, 4352, descriptor);
    }
}
