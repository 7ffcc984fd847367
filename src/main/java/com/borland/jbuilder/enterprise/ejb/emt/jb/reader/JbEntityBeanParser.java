/*
 * Refreshes an entity-bean model from its deployment-descriptor entry after the inherited parse
 * has run. parse calls the inherited parse and then updateFromDeploymentDescriptor. That method
 * sets the JNDI home names, marks primary key fields, copies CMP column data, marks CMR fields
 * found in the ejb-jar's relationships, runs the accessible-bean update and finally attaches
 * EJB-QL to finder methods. All steps work on the inherited bean and project fields. bean is cast
 * to EmtEntityBean and its descriptor to IEntityBean throughout, so it must be an entity bean.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.enterprise.xml.api.IEjbRelationshipRole;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtParseException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.util.AbstractList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class JbEntityBeanParser extends JbEnterpriseJavaBeanParser {

   /**
    * Matches each descriptor query to a finder on bean by a signature built from the method name
    * and parameter string, then copies the query's EJB-QL and return type mapping onto it. Queries
    * with no matching finder are skipped. Every query is cast to IQueryMethod as well as IQuery,
    * so both must hold.
    */
   private void updateQueries() {
      Collection queryMethods = ( (IEntityBean) bean.getIEnterpriseBean()).
          getQueryList();
      if (queryMethods != null) {
         Iterator iterator = queryMethods.iterator();
         while (iterator.hasNext()) {
            IQuery qm = (IQuery) iterator.next();
            String methodName = ( (IQueryMethod) qm).getMethodName();
            String return_type_mapping = qm.getReturnTypeMapping();
            String ejbql = qm.getEjbQl();
            String txt = EmtUtil.getParameterString( ( (IQueryMethod) qm).
                                                    getMethodParamList());
            EmtFinderMethod emf = ( (EmtEntityBean) bean).getFinder(EmtUtil.
                getSignature(methodName, txt));
            if (emf == null) {
               // Retries without the ejb prefix and with the first letter lowered, so
               // ejbFindByName becomes findByName and reaches a finder stored under that name.
               if (methodName.startsWith("ejb")) {
                  methodName = methodName.substring(3);
                  methodName = EmtUtil.lowerCaseFirstChar(methodName);
               }
               emf = ( (EmtEntityBean) bean).getFinder(EmtUtil.getSignature(
                   methodName, txt));
            }
            if (emf != null) {
               emf.setEjbQl(ejbql);
               emf.setReturnTypeMapping(return_type_mapping);
            }
         }
      }
   }

   /**
    * Marks the primary key fields of <CODE>bean</CODE>. If the deployment
    * descriptor names a single primary key field, that field is marked.
    * Else, the source of the primary key class is parsed and each of its
    * declared fields that matches a field of <CODE>bean</CODE> is marked.
    * Parse errors are added to <CODE>bean</CODE>'s parsing errors.
    */

   protected void setPrimaryKeyFields() {

      // The descriptor's single key field takes precedence over the key class. The first bean
      // field with that exact name is marked and the method returns; if no field has that name,
      // nothing is marked.
      if ( ( (IEntityBean) bean.getIEnterpriseBean()).getPrimkeyField() != null) {
         java.util.Iterator iter = bean.getFields().iterator();
         EmtEntityField field;
         while (iter.hasNext()) {
            field = (EmtEntityField) (iter.next());
            if (field.getName().equals(((IEntityBean)bean.getIEnterpriseBean()).getPrimkeyField())) {
               // ejbCreate membership is saved and put back, so marking the key leaves the field's
               // ejbCreate status as it was.
               boolean inEjbCreate = field.isInEjbCreate();
               field.isPrimaryKey(true);
               field.isInEjbCreate(inEjbCreate);
               return;
            }
         }
      }
      else if ( ( (IEntityBean) bean.getIEnterpriseBean()).getPrimKeyClass() !=
                null) {
         // The key class's simple name and the bean's key package give the URL of the key class
         // source in the project.
         String primkey_name = EmtUtil.getClass( ( (IEntityBean) bean.
             getIEnterpriseBean()).getPrimKeyClass());
         Url url = EjbFileList.makeFileUrl(project,
                                     bean.getPkPkg(),
                                     EmtUtil.getClass(primkey_name));
         FileNode fnode = project.getNode(url);
         JotClass clazz = null;
         try {
            JotPackages jotPackages = project.getJotPackages();
            JotSourceFile sourceFile = null;
            JotClassSource jcs = null;
            JotField jotField = null;
            sourceFile = jotPackages.getSourceFile(fnode.getUrl());
            jotPackages.checkReread(sourceFile);
            // No parsed source for the key class means no fields are marked.
            if (sourceFile == null) {
               return;
            }
            clazz = (JotClassSource) sourceFile.getClass(primkey_name);
         }

         catch (JotParseException ex) {
            //insert in parsing errors
            String message = ex.getMessage();
            int i, lineNumber = -1;
            try {
               i = message.lastIndexOf("at line");
               String num = message.substring(i + 8);
               lineNumber = (Integer.parseInt(num));
            }
            catch (Exception e) {
            };
            bean.addParsingError(new EmtParseException(ex.getMessage(),
                  fnode.getUrl(), lineNumber, ex.getColumn()));
            // A parse error is recorded on bean, and no key fields are marked.
            return;
         }
         catch (Exception ex) {
            // Any other failure is only printed. Marking then goes on if clazz was already set;
            // otherwise nothing is marked.
            ex.printStackTrace();
         }
         if (clazz != null) {
            // Each declared field of the key class that has a bean field of the same name is
            // marked. Key-class fields with no bean counterpart are ignored, and the same
            // ejbCreate save and restore applies.
            JotField[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
               String field_name = fields[i].getName();
               EmtEntityField field = (EmtEntityField)bean.getField(field_name);
               if (field != null) {
                  boolean inEjbCreate = field.isInEjbCreate();
                  field.isPrimaryKey(true);
                  field.isInEjbCreate(inEjbCreate);
               }
            }
         }
      }
   }

   /**
    * Marks every entity field whose name is a key of
    * <CODE>deployment_cmr_fields</CODE> as a CMR field
    * ({@link EmtEntityField#isCmrField}). Immutable fields are made
    * mutable for the change and immutable again afterwards.
    */

   protected void setCmrFields(HashMap deployment_cmr_fields) {
      // Only the map's keys are read; the field types it holds are not used here. A null field
      // list leaves everything unchanged.
      AbstractList fields = ( (EmtEntityBean) bean).getEntityFields();
      if (fields != null) {
         Iterator iterator = fields.iterator();
         while (iterator.hasNext()) {
            EmtEntityField emtField = (EmtEntityField) iterator.next();
            if (deployment_cmr_fields.containsKey(emtField.getName())) {
               if (emtField.isImmutable()) {
                  emtField.isImmutable(false);
                  emtField.isCmrField(true);
                  emtField.isImmutable(true);
               }
               else {
                  emtField.isCmrField(true);
               }
            }
         }
      }
   }

   /**
    * @return the HashMap containing the cmr fields of the relationship roles
    * in the deployment descriptor whose source is this bean. HashMap keys are
    * the field names and values are the field types. If fieldType isn't
    * known, then value is 'null'
    */

   protected HashMap findCmrFields() {
      HashMap returnValue = new HashMap();
      IEjbJar ejbJar = ( (Emt) bean.getParent()).getIEjbJar();
      // With no ejb-jar there are no relationships to read, so an empty map is returned.
      if (ejbJar == null) {
         return new HashMap();
      }

      Collection relations = ejbJar.getRelationshipList();
      if (relations != null) {
         Iterator iterator = relations.iterator();
         while (iterator.hasNext()) {
            IEjbRelation relation = (IEjbRelation) iterator.next();
            // Only roles 0 and 1 of each relation are read, and a role with no source EJB name is
            // dropped.
            IEjbRelationshipRole role0 = relation.getEjbRelationshipRole(0);
            IEjbRelationshipRole role1 = relation.getEjbRelationshipRole(1);
            // Roles are mapped to their source EJB name, so both roles are kept even when they
            // share a source name.
            HashMap roles = new HashMap();
            if (role0 != null) {
               String source_name = role0.getSourceEjbName();
               if (source_name != null) {
                  roles.put(role0, source_name);
               }
            }
            if (role1 != null) {
               String source_name = role1.getSourceEjbName();
               if (source_name != null) {
                  roles.put(role1, source_name);
               }
            }
            Iterator names = roles.keySet().iterator();
            while (names.hasNext()) {
               IEjbRelationshipRole role = (IEjbRelationshipRole) names.next();
               String name = (String) roles.get(role);
               // A role counts only when its source EJB name equals this bean's name exactly. For
               // example, a role with source Order, CMR field items and type java.util.Collection,
               // on a bean named Order, adds items -> java.util.Collection. When two roles give
               // the same field name, the later put overwrites the earlier one, and the order of
               // roles within one relation is unspecified.
               if (name.equals(bean.getName())) {
                  //we have a cmr field
                  String field_name = role.getCmrFieldName();
                  String field_type = role.getCmrFieldType();
                  if (field_type == null) {
                     field_type = "null";
                  }
                  returnValue.put(field_name, field_type);
               }
            }
         }
      }
      return returnValue;
   }

   /**
    * Updates every field that has a matching CMP field in
    * <CODE>entity</CODE> with its CMP information. Namely:
    * <UL>
    * <LI>persisted attribute
    * <LI>columnName attribute
    * <LI>columnType attribute
    * <LI>ejbRefName attribute
    * </UL>
    */

   protected void setCmpFields(IEntityBean entity) {
      // Each bean field is matched to the first CMP field with the same name by a linear search,
      // so the cost grows with fields times CMP fields. Fields with no CMP match are left as they
      // are, not marked unpersisted.
      AbstractList fields = bean.getFields();
      if (fields != null) {
         Collection ccmpFields = entity.getCmpFieldList();
         if (ccmpFields != null) {
            Iterator iter0 = fields.iterator();
            Iterator iter1 = null;
            while (iter0.hasNext()) {
               EmtEntityField emtField = (EmtEntityField) iter0.next();
               //find the corresponding cmp field
               iter1 = ccmpFields.iterator();
               ICmpField cmpField = null;
               //Could use HashMap if bottleneck
               while (iter1.hasNext()) {
                  ICmpField cmp = (ICmpField) iter1.next();
                  if (emtField.getName().equals(cmp.getFieldName())) {
                     cmpField = cmp; // found
                     break;
                  }
               }
               if (cmpField != null) {
                  emtField.isPersisted(true);
                  emtField.setColumnName(cmpField.getColumnName());
                  emtField.setColumnType(cmpField.getColumnType());
                  emtField.setEjbRefName(cmpField.getEjbRefName());
               }
            }
         }
      }

   }

   /**
    * The inherited update runs first, then the entity steps in this order: JNDI names, key fields,
    * CMP data, CMR fields, accessible-bean update and finder queries.
    */
   protected void updateFromDeploymentDescriptor() {
      super.updateFromDeploymentDescriptor();
      IEntityBean entity = (IEntityBean) bean.getIEnterpriseBean();
      EmtEntityBean emtEntity = (EmtEntityBean) bean;
      emtEntity.setJndiHomeName(((IAccessibleBean)entity).getJndiHomeName());
      emtEntity.setJndiLocalHomeName(((IAccessibleBean)entity).getJndiLocalHomeName());

      setPrimaryKeyFields();
      setCmpFields(entity);
      HashMap deployment_cmr_fields = findCmrFields();
      setCmrFields(deployment_cmr_fields);
      accessibleUpdateFromDeploymentDescriptor();

      // Runs last, against the finders bean already holds.
      updateQueries();

   }

   public void parse(EjbFileList ejbFileList) throws EmtException {
      // The descriptor update runs after the inherited parse, so it sees whatever fields and
      // finders that parse left on bean.
      super.parse(ejbFileList);
      updateFromDeploymentDescriptor();
   }

   public JbEntityBeanParser(EmtEnterpriseJavaBean bean, JBProject project) {
      super(bean, project);
   }

}
