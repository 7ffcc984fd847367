/*
 * Fills in a parsed CMP 2.0 entity bean's fields and finder methods from its deployment descriptor
 * entry, once the base parser has run. parse calls the inherited parse and then
 * updateFromDeploymentDescriptor. That method marks persisted fields with their column data, flags
 * relationship fields found in the jar's relationships, marks primary key fields, runs the
 * accessible update, and copies EJB-QL onto finders. Every step reads and writes the inherited
 * bean, and reaches the jar through the bean's parent, which must be an Emt.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.enterprise.module.reflection.IClass;
import com.borland.enterprise.module.reflection.IField;
import com.borland.enterprise.module.reflection.IReflector;
import com.borland.enterprise.module.reflection.IVariable;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.enterprise.xml.api.IEjbRelationshipRole;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.node.JBProject;

import java.util.AbstractList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ClsCmpEntityBean20Parser extends ClsEnterpriseJavaBeanParser {

    /*
       Copies EJB-QL and return type mapping from the deployment
       descriptor queries onto the matching finder methods.
     */
    private void applyFinderQueries() {
        Collection ejbQueries =
            ((IEntityBean)bean.getIEnterpriseBean()).getQueryList();
        // A null query list leaves all finders untouched.
        if (ejbQueries != null) {
            IQuery query;
            IQueryMethod qMethod;
            Iterator iter = ejbQueries.iterator();
            while( iter.hasNext()) {
                query = (IQuery)iter.next();
                // The cast requires each query object to also implement IQueryMethod, since the
                // method name and parameters come from that view.
                qMethod = (IQueryMethod)query;
                String qMethodName = qMethod.getMethodName();
                String mappingType = query.getReturnTypeMapping();
                String ejbql = query.getEjbQl();
                String paramString =
                    EmtUtil.getParameterString(qMethod.getMethodParamList());

                // Finders are matched by the signature built from method name plus parameter
                // string, so overloaded finders with different parameters stay distinct.
                EmtFinderMethod finder =
                ((EmtEntityBean)bean).getFinder(
                       EmtUtil.getSignature(qMethodName, paramString));
                // Retry with the "ejb" prefix stripped from the method name
                if(finder == null) {
                    // For example "ejbFindAll" becomes "FindAll" and then "findAll"; a name
                    // without the prefix is simply looked up a second time unchanged.
                    if(qMethodName.startsWith("ejb")) {
                        qMethodName = qMethodName.substring(3);
                        qMethodName = EmtUtil.lowerCaseFirstChar(qMethodName);
                    }
                    finder =
                        ((EmtEntityBean)bean).getFinder(
                        EmtUtil.getSignature(qMethodName, paramString));
                }
                // A query with no matching finder under either name is skipped.
                if (finder != null) {
                    finder.setEjbQl(ejbql);
                    finder.setReturnTypeMapping(mappingType);
                }

            }
        }
    }

    /**
     * A named primkey field marks only the one bean field with that name. Otherwise the primary
     * key class is loaded through the module's class reflector, and each declared field whose name
     * matches a bean field is marked. When neither is declared, nothing is marked.
     */
    protected void setPrimaryKeyFields(IEntityBean ebean) {
        IField fld[];

        if(((IEntityBean) bean.getIEnterpriseBean()).getPrimkeyField() != null) {
            for(Iterator fieldIter = bean.getFields().iterator();
                    fieldIter.hasNext(); ) {
                EmtEntityField currentField = (EmtEntityField)fieldIter.next();
                String ejbPkName = ((IEntityBean)
                    bean.getIEnterpriseBean()).getPrimkeyField();
                String myPkFldName = currentField.getName();

                if (myPkFldName.equals(ejbPkName)) {
                    currentField.isPrimaryKey(true);
                    // Returning after the first match stops the scan once the single named key
                    // field is found.
                    return;
                }
            }
        } else
        if(((IEntityBean) bean.getIEnterpriseBean()).getPrimKeyClass() !=
           null) {
            String ejbPKClass = EmtUtil.getClass(
                ((IEntityBean) bean.getIEnterpriseBean()).
                getPrimKeyClass());
            IClass ejbPkCls = null;
            IReflector reflector = ((IRootXmlObject)
                ((Emt)bean.getParent()).getIEjbJar()).getIModule()
                .getClassReflector();
            // Any load failure is swallowed, leaving ejbPkCls null so no field is marked.
            try {
                ejbPkCls = reflector.loadClass(ejbPKClass);
            } catch (Exception e) {}
            if (ejbPkCls != null) {
                fld = ejbPkCls.getDeclaredFields();
                for (int i = 0; i < fld.length; i++) {
                    IVariable var = (IVariable) fld[i];
                    String ejbPkName = var.getName();
                    EmtEntityField ffld = (EmtEntityField) bean.getField(
                        ejbPkName);
                    // Key class fields with no same-named bean field are ignored.
                    if (ffld != null) {
                        ffld.isPrimaryKey(true);
                    }
                }
            }
        }
    }

    /**
     * Builds a map from CMR field name to CMR field type for every relationship role whose source
     * ejb name equals this bean's name. Both roles of a relation can contribute when the bean
     * relates to itself. If two roles give the same field name, the later one overwrites the
     * earlier. An empty map results when the parent has no jar or no relationships.
     */
    protected HashMap findCmrFields() {
        HashMap hFields = new HashMap();
        IEjbJar ijar = ((Emt) bean.getParent()).getIEjbJar();
        if (ijar == null) return new HashMap();
        Collection rels = ijar.getRelationshipList();
        Iterator iter, iter1;
        IEjbRelation ejr;
        if (rels != null) {
            for (iter = rels.iterator(); iter.hasNext(); ) {
                ejr = (IEjbRelation) iter.next();
                // Only the roles at index 0 and 1 are read; a null role or a role without a source
                // name is left out of hm.
                IEjbRelationshipRole r1 = ejr.getEjbRelationshipRole(0);
                IEjbRelationshipRole r2 = ejr.getEjbRelationshipRole(1);
                // Roles are mapped to their source ejb name, so both roles are kept even when they
                // name the same bean.
                HashMap hm = new HashMap();
                if (r1 != null) {
                    String role1Name = r1.getSourceEjbName();
                    if (role1Name != null) hm.put(r1, role1Name);
                }
                if (r2 != null) {
                    String role2Name = r2.getSourceEjbName();
                    if (role2Name != null) hm.put(r2, role2Name);
                }
                for (iter1 = hm.keySet().iterator(); iter1.hasNext(); ) {
                    IEjbRelationshipRole rr = (IEjbRelationshipRole) iter1.next();
                    String bn = (String) hm.get(rr);
                    if (bn.equals(bean.getName())) {
                        String cmrFieldName;
                        String cmrFieldType;
                        cmrFieldName = rr.getCmrFieldName();
                        cmrFieldType = rr.getCmrFieldType();
                        // The string "null" stands in for a missing type, so stored values are
                        // never null.
                        if (cmrFieldType == null) cmrFieldType = "null";
                        hFields.put(cmrFieldName, cmrFieldType);
                    }
                }
            }
        }
        return hFields;
    }

    /**
     * Flags as CMR each entity field whose name is a key of cmrFields; the map values are not read
     * here. Fields not named in the map keep their current flag.
     */
    protected void setCmrFields(HashMap cmrFields) {
        AbstractList fields = ((EmtEntityBean)bean).getEntityFields();
        if (fields == null) return;
        Iterator iter;
        for (iter = fields.iterator(); iter.hasNext(); ) {
            EmtEntityField f = (EmtEntityField) iter.next();
            if (cmrFields.containsKey(f.getName())) {
                // Immutability is cleared only around setting the CMR flag, then restored, so the
                // field ends up immutable as before.
                if (f.isImmutable()) {
                    f.isImmutable(false);
                    f.isCmrField(true);
                    f.isImmutable(true);
                }else{
                    f.isCmrField(true);
                }
            }
        }
    }

    /**
     * For each bean field, the descriptor's cmp-field list is searched by name, and the first
     * match sets the field persisted and copies its column name, column type and ejb ref name.
     * Fields without a match are unchanged. A null field list or cmp-field list skips the whole
     * step.
     */
    protected void setCmpFields(IEntityBean ebean) {
        ICmpField icf = null;

        AbstractList fields = bean.getFields();
        if (fields == null) return;
        Collection cmpField = ebean.getCmpFieldList();
        if (cmpField == null) return;
        Iterator iter, iter1;

        for (iter = fields.iterator(); iter.hasNext(); ) {
            EmtEntityField f = (EmtEntityField) iter.next();
            // Reset for each field so a match from the previous field is not applied again.
            icf = null;
            for (iter1 = cmpField.iterator(); iter1.hasNext(); ) {
                ICmpField icc = (ICmpField) iter1.next();
                if (f.getName().equals(icc.getFieldName())) {
                    icf = icc;
                    break;
                }
            }
            if (icf != null) {
                f.isPersisted(true);
                f.setColumnName(icf.getColumnName());
                f.setColumnType(icf.getColumnType());
                f.setEjbRefName(icf.getEjbRefName());
            }
        }
    }

    /**
     * The base update runs first. The descriptor entry is cast to IEntityBean, so this parser is
     * only valid for entity beans. Finder queries are applied last, after all field flags are set.
     */
    protected void updateFromDeploymentDescriptor() {
        super.updateFromDeploymentDescriptor();
        IEntityBean ebean = (IEntityBean) bean.getIEnterpriseBean();
        setCmpFields(ebean);
        HashMap cmrFields = findCmrFields();
        setCmrFields(cmrFields);
        setPrimaryKeyFields(ebean);
        accessibleUpdateFromDeploymentDescriptor();
        applyFinderQueries();
    }

    /**
     * Any exception from the base parse propagates before descriptor data is applied.
     */
    public void parse() throws EmtException {
        super.parse();
        updateFromDeploymentDescriptor();
    }


    public ClsCmpEntityBean20Parser(EmtEnterpriseJavaBean ejb, JBProject p) {
        super(ejb, p);
    }
}
