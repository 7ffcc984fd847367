/*
 * Generates entity beans, keeping the bean's descriptor entry and its source class in step with
 * the bean model. createDeploymentDescriptor fills the descriptor entry (CMP version, persistence
 * type, primary key, interfaces), reconciles CMP fields with the model's field list, rebuilds the
 * queries from the finders, and prunes empty field maps. createBean runs the source-side steps in
 * a fixed order: it first makes sure some field is marked as primary key, then writes the
 * accessors and select methods into the inherited class source jcs. Fields and finders are looked
 * up by their original names to find existing code or descriptor entries, which are then renamed
 * to the current names.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.ICmpFieldMap;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.api.enum_.EnumReturnTypeMapping;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtPrimaryKey;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public abstract class JbEntityBeanGenerator
    extends JbEnterpriseJavaBeanGenerator {

  /**
   * Linear search of the descriptor's CMP field list by name. Entries with a null name are removed
   * from the list as the search passes them, and the method returns null when no name matches.
   */
  private ICmpField findCmpField(String fieldName) {
    for (Iterator i = ( (IEntityBean) bean.getIEnterpriseBean()).
         getCmpFieldList().
         iterator(); i.hasNext(); ) {
      ICmpField cmpField = (ICmpField) i.next();
      String name = cmpField.getFieldName();
      if (name == null) {
        ( (IEntityBean) bean.getIEnterpriseBean()).removeCmpField(cmpField);
      }
      else if (name.equals(fieldName)) {
        return cmpField;
      }
    }
    return null;
  }

  /**
   * Looks up a CMP field under a name the model used before, using the same search as
   * findCmpField.
   */
  private ICmpField findExistingCmpField(String originalName) {
    return findCmpField(originalName);
  }

  /**
   * A null or empty name returns null, so no unnamed entry is added. Otherwise the method finds
   * the entry or appends a new one with that name, so two calls with the same name yield one
   * entry.
   */
  private ICmpField getOrAddCmpField(String fieldName) {
    if (fieldName == null || fieldName.equals(""))
      return null;
    ICmpField cmpField = findCmpField(fieldName);
    if (cmpField == null) {
      cmpField = ( (IEntityBean) bean.getIEnterpriseBean()).addCmpField();
      cmpField.setFieldName(fieldName);
    }
    return cmpField;
  }

  public void createDeploymentDescriptor() {
    // The superclass fills the parts common to all bean kinds before the entity-specific settings
    // below.
    super.createDeploymentDescriptor();
    EmtEntityBean eb = (EmtEntityBean) bean;
    IEntityBean newBean = (IEntityBean) bean.getIEnterpriseBean();

    // In stand-alone mode these header settings are skipped, but the CMP field and query
    // reconciliation below runs in both modes.
    if (!standAlone) {
      newBean.setCmpVersion( (EnumCmpVersion.TWO_X.getText()));
      newBean.setPersistenceType( (EnumPersistenceType.CONTAINER.getText()));
      EmtPrimaryKey primKey = eb.getPrimaryKey();
      if (primKey != null) {
        // There are three cases. A single-field key sets the key class to the field's type and
        // names the field. A separate key class is written as package + "." + class with no key
        // field. A key that does not exist clears both values. A null primary key object leaves
        // the descriptor untouched.
        if (primKey.exists()) {
          if (primKey.isField()) {
            newBean.setPrimKeyClass(primKey.getFieldType());
            newBean.setPrimkeyField(primKey.getFieldName());
          }
          else {
            newBean.setPrimKeyClass(eb.getPkPkg() + "." +
                                    eb.getPkClass());
            newBean.setPrimkeyField(null);
          }
        }
        else {
          newBean.setPrimKeyClass(null);
          newBean.setPrimkeyField(null);
        }
      }
      // Each interface is written as package + "." + class when the model has it and set to null
      // otherwise, so removing an interface in the model removes it from the descriptor; for
      // example, package com.x and class FooHome give com.x.FooHome.
      if (eb.hasHomeInterface()) {
        newBean.setHome(eb.getHomePkg() + "." +
                        eb.getHomeClass());
      }
      else {
        newBean.setHome(null);
      }

      if (eb.hasRemoteInterface()) {
        newBean.setRemote(eb.getRemotePkg() + "." +
                          eb.getRemoteClass());
      }
      else {
        newBean.setRemote(null);
      }

      if (eb.hasLocalInterface()) {
        newBean.setLocal(eb.getLocalPkg() + "." +
                         eb.getLocalClass());
      }
      else {
        newBean.setLocal(null);
      }

      if (eb.hasLocalHomeInterface()) {
        newBean.setLocalHome(eb.getLocalHomePkg() + "." +
                             eb.getLocalHomeClass());
      }
      else {
        newBean.setLocalHome(null);
      }
    }

    // generate cmp fields
    HashSet h = new HashSet();
    // Only persisted, non-CMR fields get CMP entries. Column name, column type and ref name are
    // copied on every run, so edits in the model overwrite the descriptor values.
    for (Iterator i = bean.getFields().iterator(); i.hasNext(); ) {
      EmtEntityField field = (EmtEntityField) i.next();
      if (field.isPersisted() && ! (field.isCmrField())) {
        ICmpField attribute = getOrAddCmpField(field.getName());
        if (attribute != null) {
          attribute.setColumnName(field.getColumnName());
          attribute.setColumnType(field.getColumnType());
          attribute.setEjbRefName(field.getEjbRefName());
        }
        // check for field name change
        if (!field.getOriginalName().equals(field.getName())) {
          ICmpField renamedCmpField = findExistingCmpField(field.
              getOriginalName());
          if (renamedCmpField != null) {
            newBean.removeCmpField(renamedCmpField);
          }
        }
      }
    }
    // remove old attributes
    for (Iterator i = bean.getFields().iterator(); i.hasNext(); ) {
      EmtEntityField field = (EmtEntityField) i.next();
      if (!field.isPersisted() || field.isCmrField()) {
        ICmpField attribute = findExistingCmpField(field.getName());
        if (attribute != null) {
          newBean.removeCmpField(attribute);
        }
      }
    }

    // Remove Fields
    for (Iterator i = bean.getRemovedFields().iterator(); i.hasNext(); ) {
      EmtEntityField ef = (EmtEntityField) i.next();
      ICmpField cf = findExistingCmpField(ef.getName());
      if (cf != null) {
        newBean.removeCmpField(cf);
      }
    }

    // Remove existing queries.
    Collection c = newBean.getQueryList();
    if (c != null) {
      for (Iterator i = c.iterator(); i.hasNext(); ) {
        newBean.removeQuery( (IQuery) i.next());
      }
    }

    // Recreate query methods
    for (Iterator i = eb.getFinders().iterator(); i.hasNext(); ) {
      EmtFinderMethod finder = (EmtFinderMethod) i.next();
      // findByPrimaryKey gets no query entry; every other finder, including select methods, gets
      // one.
      if (!finder.getMethodName().equals("findByPrimaryKey")) {
        IQuery query = newBean.addQuery();

        // select methods are stored under their ejb name
        if (finder.getMethodName().startsWith("select"))
          ( (IQueryMethod) query).setMethodName(EmtUtil.ejbName(finder.
              getMethodName()));
        else
          ( (IQueryMethod) query).setMethodName(finder.getMethodName());

        // The EJB-QL text and parameter type list are taken from the finder on every run.
        query.setEjbQl(finder.getEjbQl());
        ( (IQueryMethod) query).setMethodParamList(EmtUtil.createParamTypeList(finder.
            getParameters()));
        // The return type mapping is always reset to the default.
        query.setReturnTypeMapping(EnumReturnTypeMapping.DEFAULT.getText());
      }
    }

    // clean up empty field maps
    Collection cmpFields = newBean.getCmpFieldList();
    if (cmpFields != null) {
      // copy refs to list to prevent ConcurrentModificationException
      ArrayList l = new ArrayList();
      for (Iterator i = cmpFields.iterator(); i.hasNext(); ) {
        l.add(i.next());
      }
      // For each CMP field, field maps whose field name is null or empty are dropped first, and
      // then the field itself is dropped if its own name is null or empty. The maps are copied
      // before removal for the same reason as the fields.
      for (int i = 0; i < l.size(); i++) {
        ICmpField cmpField = (ICmpField) l.get(i);
        Collection cmpFieldMapList = cmpField.getCmpFieldMapList();
        if (cmpFieldMapList != null) {
          ArrayList cmpFieldMaps = new ArrayList();
          for (Iterator i2 = cmpFieldMapList.iterator(); i2.hasNext(); ) {
            cmpFieldMaps.add(i2.next());
          }
          for (int j = 0; j < cmpFieldMaps.size(); j++) {
            ICmpFieldMap cmpFieldMap = (ICmpFieldMap) cmpFieldMaps.get(j);
            if (cmpFieldMap.getFieldName() == null ||
                cmpFieldMap.getFieldName().equals("")) {
              cmpField.removeCmpFieldMap(cmpFieldMap);
            }
          }
        }

        if (cmpField.getFieldName() == null ||
            cmpField.getFieldName().equals("")) {
          newBean.removeCmpField(cmpField);
        }
      }
    }
  }

  protected void createSelectMethods() {
    JotMethod[] methods;
    JotMethodSource methodSource = null;

    if (! (bean instanceof EmtEntityBean)) {
      // bean doesn't have select methods
      return;
    }

    // A null finder list is treated as empty.
    AbstractList selectFinders = ( (EmtEntityBean) bean).getFinders();
    if (selectFinders == null) {
      selectFinders = new ArrayList();
    }
    for (Iterator j = selectFinders.iterator(); j.hasNext(); ) {
      EmtFinderMethod finder = (EmtFinderMethod) j.next();
      if ( ! (finder.isSelect())) {
        // we only want select methods
        continue;
      }
      // Existing code is found under the ejb form of the original method name and then renamed to
      // the ejb form of the current name.
      String originalMethodName = EmtUtil.ejbName(finder.getOriginalMethodName());
      String methodName = EmtUtil.ejbName(finder.getMethodName());
      String returnType = finder.getReturnType();
      // This return-type sentinel stands for the bean itself and resolves to the local interface
      // class when the bean has one, otherwise to the remote class.
      if (returnType.equals("__BEAN_INSTANCE$$")) {
        if (bean.hasLocalInterface()) {
          returnType = bean.getLocalClass();
        }
        else {
          returnType = bean.getRemoteClass();
        }
      }
      JotMethod[] existingMethods = jcs.getDeclaredMethods(originalMethodName);
      methodSource = null;

      // Among declared methods with the old name, the one whose parameters match the finder's
      // original parameters is reused. If none matches, a new declaration is added after marker.
      JotMethodSource existingMethod = EmtUtil.locateMethod(finder.getOriginalParameters(),
                                                            existingMethods);
      if (existingMethod == null) {
        methodSource = jcs.addMethodDeclaration(marker, false,
                                                 returnType, methodName);
      }
      else {
        methodSource = existingMethod;
        methodSource.setName(methodName);
        methodSource.setReturnType(returnType);
      }
      // Advancing marker makes the next select method be added after this one, so new methods
      // follow finder order.
      marker = methodSource;

      // Modifiers and parameter text come from the finder on every run; null parameters become an
      // empty parameter list.
      methodSource.setModifiers(finder.getModifiers());
      if (finder.getParameters() != null) {
        methodSource.setParameterText(finder.getParameters());
      }
      else {
        methodSource.setParameterText("");
      }

      // Throws clauses are replaced rather than merged: all old specifiers are removed, then the
      // finder's exception text is added as one specifier.
      if (finder.getExceptions() != null) {
        String exceptions = finder.getExceptions();
        JotType[] thrownExceptions = methodSource.getThrowSpecifiers();
        // remove any previous exceptions
        for (int i = 0; i < thrownExceptions.length; i++) {
          methodSource.removeThrowSpecifier(thrownExceptions[i]);
        }
        if (exceptions != null) {
          methodSource.addThrowSpecifier(null, false,
                                          exceptions + " ");
        }

      }
    }

    // Remove any methods that were deleted from the select method list.
    AbstractList removedFinders = ( (EmtEntityBean) bean).getRemovedFinders();
    if (removedFinders == null) {
      removedFinders = new ArrayList();
    }
    for (Iterator j = removedFinders.iterator(); j.hasNext(); ) {
      EmtFinderMethod finder = (EmtFinderMethod) j.next();
      // Null and non-select entries are skipped. Only the first declared method with the original
      // ejb name is removed, so other overloads with that name stay.
      if (finder == null || !finder.isSelect()) {
        continue;
      }
      String originalMethodName = EmtUtil.ejbName(finder.getOriginalMethodName());
      methods = jcs.getDeclaredMethods(originalMethodName);
      if (methods.length > 0) {
        jcs.removeMethod(methods[0]);
      }
    }

    return;
  }

  protected void createSettersAndGetters() {
    JotMethod[] methods;
    JotMethodSource methodSource = null;
    JotMethodSource setter;
    JotMethodSource getter;

    // get rid of the getters and setters for any fields that were removed.
    AbstractList removedFields = bean.getRemovedFields();
    if (removedFields == null) {
      removedFields = new ArrayList();
    }

    // For each removed field, the first declared setter and getter under the capitalised original
    // name are removed; for example, original name price gives setPrice and getPrice.
    for (Iterator j = removedFields.iterator(); j.hasNext(); ) {
      // get rid of the setter and the getter methods.
      EmtField field = (EmtField) j.next();
      String originalFieldName = EmtUtil.upperCaseFirstChar(field.getOriginalName());

      String originalSetterName = "set" + originalFieldName;
      methods = jcs.getDeclaredMethods(originalSetterName);
      if (methods.length > 0) {
        jcs.removeMethod(methods[0]);
      }

      String originalGetterName = "get" + originalFieldName;
      methods = jcs.getDeclaredMethods(originalGetterName);
      if (methods.length > 0) {
        jcs.removeMethod(methods[0]);
      }
    }

    // get the field list.
    AbstractList fields = bean.getFields();
    if (fields == null) {
      fields = new ArrayList();
    }

    // find renamed or no longer persisted entity fields
    for (Iterator j = fields.iterator(); j.hasNext(); ) {
      // get rid of the setter and the getter methods.
      EmtField field = (EmtField) j.next();
      if ( (field instanceof EmtEntityField)) {
        if ( ( !field.getOriginalName().equals(field.getName()) ||
              (! ( (EmtEntityField) field).isPersisted())
            )) {
          // Accessor names are built from the original field name with its first character
          // upper-cased.
          String originalFieldName = EmtUtil.upperCaseFirstChar(
              field.getOriginalName());

          String name = "set" + originalFieldName;
          methods = jcs.getDeclaredMethods(name);
          if (methods != null) {
            for (int k = 0; k > methods.length; k++) {
              jcs.removeMethod(methods[0]);
            }
          }
          String name1 = "get" + originalFieldName;
          methods = jcs.getDeclaredMethods(name1);
          if (methods != null) {
            for (int k = 0; k < methods.length; k++) {
              jcs.removeMethod(methods[0]);
            }
          }
        }
      }
    }

    // create or update the accessors of persisted fields, remove the others
    for (Iterator j = fields.iterator(); j.hasNext(); ) {
      EmtField field = (EmtField) j.next();
      String originalFieldName = EmtUtil.upperCaseFirstChar(field.getOriginalName());
      String newFieldName = EmtUtil.upperCaseFirstChar(field.getName());
      String originalSetterName = "set" + originalFieldName;
      String originalGetterName = "get" + originalFieldName;
      String newSetterName = "set" + newFieldName;
      String newGetterName = "get" + newFieldName;

      // Persisted entity fields get public abstract accessors; every other field loses any
      // accessors under its original name.
      if ( (field instanceof EmtEntityField) &&
        ( ( (EmtEntityField) field).isPersisted())) {

        // A setter under the original name is reused and renamed. If none exists, a void setter
        // with the new name is added after methodSource, which is null until some accessor has
        // been handled.
        methods = jcs.getDeclaredMethods(originalSetterName);

        if (Array.getLength(methods) == 0) {
          JotMethodSource method = jcs.
              addMethodDeclaration(methodSource, false, "void",
                                   newSetterName);
          setter = method;
        }
        else {
          setter = (JotMethodSource) methods[0];
          setter.setName(newSetterName);
          methodSource = setter;
        }

        // methodSource is still null only when this setter was newly added with no earlier anchor;
        // in that case a blank line is added next to it.
        if (methodSource == null) {
          jcs.addBlankLine(setter, true);
        }
        methodSource = setter;

        if (setter != null) {
          setter.setModifiers(Modifier.PUBLIC | Modifier.ABSTRACT);

          // The setter takes one argument of the field's type, named after the field; for example,
          // int count gives setCount(int count).
          setter.setParameterText(field.getType() + " " + field.getName());
          setter.setReturnType("void");
        }

        // The getter is found, renamed or added the same way, anchored on the setter just handled.
        methods = jcs.getDeclaredMethods(originalGetterName);

        if (Array.getLength(methods) == 0) {
          JotMethodSource method = jcs.
              addMethodDeclaration(methodSource, false, field.getType(),
                                   newGetterName);
          getter = method;
        }
        else {
          getter = (JotMethodSource) methods[0];
          getter.setName(newGetterName);
        }

        if (methodSource == null) {
          jcs.addBlankLine(getter, true);
        }

        if (getter != null) {
          getter.setModifiers(Modifier.PUBLIC | Modifier.ABSTRACT);

          getter.setParameterText("");
          getter.setReturnType(field.getType());
        }

        // remove any original field declarations that remain
        JotFieldDeclaration fieldDec = (JotFieldDeclaration) jcs.
            getDeclaredField(field.getOriginalName());
        if (fieldDec != null) {
          jcs.removeField(fieldDec);
        }

      }
      else {
        // For non-persisted or non-entity fields, every declared method under the original setter
        // and getter names is removed.
        methods = jcs.getDeclaredMethods(originalSetterName);
        if (methods != null) {
          for (int k = 0; k < methods.length; k++) {
            jcs.removeMethod(methods[k]);
          }
        }

        methods = jcs.getDeclaredMethods(originalGetterName);
        if (methods != null) {
          for (int k = 0; k < methods.length; k++) {
            jcs.removeMethod(methods[k]);
          }
        }
      }
    }
  }

  /**
   * If no field is marked as primary key, the first persisted field is marked; if no field is
   * persisted either, no key is set. Every field is cast to EmtEntityField, so the list must hold
   * only entity fields.
   */
  protected void ensureHasPrimaryKey() {
    Iterator i = bean.getFields().iterator();
    while (i.hasNext()) {
      EmtEntityField field = (EmtEntityField) i.next();
      if (field.isPrimaryKey())
        return;
    }
    // If we make it to here, no primary key found, so mark first field
    // persisted as primary key.
    i = bean.getFields().iterator();
    while (i.hasNext()) {
      EmtEntityField field = (EmtEntityField) i.next();
      if (field.isPersisted()) {
        field.isPrimaryKey(true);
        return;
      }
    }

  }

  public void createBean() throws EmtException {
    // The key is chosen before any code is written, accessors are produced before select methods,
    // and finish runs last.
    ensureHasPrimaryKey();
    createHead();
    createMemberDeclarations();
    createCreateAndRemove();
    createSettersAndGetters();
    createSelectMethods();
    createBusinessMethods();
    createEjbMethods();
    createMiscMethods();
    finish();
  }

  public JbEntityBeanGenerator(EmtEnterpriseJavaBean bean, JBProject project,
                               IEjbJar ejbJar) {
    super(bean, project, ejbJar);
  }

}
