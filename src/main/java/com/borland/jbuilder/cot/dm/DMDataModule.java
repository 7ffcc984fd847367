/*
 * Turns a data module component into a module whose declared types are derived from its
 * subcomponents. buildTypes runs in the constructor and, if that attempt returns false, runs again
 * on a later lookup. Each query or storage dataset yields a DMQuery plus an alias for its rows
 * type, databases and parameter rows are registered, and master links are resolved. Each query for
 * which hasMasterDataSet is false then gets a business-object interface and a home. The
 * constructor also sets an interfaceName hint from the first implemented interface that is
 * assignable to the file's data-module class.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotParseException;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotType;

import java.util.ArrayList;
import java.util.Iterator;

public class DMDataModule extends DeclaredTypeElement implements CotModule {
  /**
   * Set only after a complete build, so an attempt that returns false is retried on the next
   * lookup.
   */
  boolean built = false;
  CmtComponent component;
  CotType declaredTypes[];

  public static final String INTERFACE_HINT = "interfaceName";

  boolean buildTypes() {
    DMFile file;

    if (!built) {
      file = getFile();

      // With no init method there is nothing to build from; the method returns false, lookups
      // answer empty or null, and built stays false.
      if (getInitMethod() == null) {
        return (false);
      }
      // The returned calls are discarded, and this call runs before the subcomponents are read.
      getInitMethod().getMethodCalls();

      CmtSubcomponent tips[];

      ArrayList queries = new ArrayList();
      ArrayList subordinateQueries = new ArrayList();
      // queryCounter is static, so every module shares it, and each build restarts it at 1.
      DMQuery.queryCounter = 1;
      tips = ((CmtComponentSource) component).getSubcomponents();
      for (int i = 0, n = tips.length; i < n; i++) {
        JotClass tipClass = tips[i].getComponentType();
        boolean isDSBase = false;
        // Because || short-circuits, isDSBase is set only when the query data set test fails, so a
        // class matching both tests is treated as a query data set.
        if (file.queryDataSetClass.isAssignableFrom(tipClass)
            || (isDSBase = file.storageDataSetClass.isAssignableFrom(tipClass))) {
          CmtComponent masterDataModule = null;
          if (isDSBase) {
            // A storage data set whose class is a project source class is rejected: the component
            // is released and CotParseException with message 2 is thrown.
            if (tipClass instanceof JotClassSource) {
              file.components.release(this.component);
              throw new CotParseException(ErrorMessages.getMessage(2), getFile());
            }

            // Otherwise the class is looked up again by name, and when it is found its component
            // serves as the master data module passed to DMQuery.
            JotClass referencedClass
                = file.components.getPackages().getClass(tipClass.getName(),
                                                               2);
            if (referencedClass != null) {
              masterDataModule
                  = file.components.getComponent(referencedClass, false);
            }
          }
          DMQuery dmQuery = new DMQuery(this, tips[i], masterDataModule);
          DMAlias dmAlias = new DMAlias(this,
                                        toSequenceType(dmQuery.getName()),
                                        toRowsName(dmQuery.getName()));
          // Queries and aliases are added in pairs, so declaredTypes lists query, alias, query,
          // alias, and then the bus object and home pairs.
          queries.add(dmQuery);
          queries.add(dmAlias);
          if (!dmQuery.hasMasterDataSet()) {
            subordinateQueries.add(dmQuery);
          }
        }
        else if (file.databaseClass.isAssignableFrom(tipClass)) {
          // The new DMDatabase is given this module as parent and is not added to the type list.
          new DMDatabase(this, tips[i]);
        }
        else if (file.parameterRowClass.isAssignableFrom(tipClass)) {
          file.propertyStore.putLiveInstance(tips[i]);
        }
      }

      // Master links are resolved only after every query in the module has been created.
      for (Iterator i = queries.iterator(); i.hasNext(); ) {
        Object o = i.next();
        if (o instanceof DMQuery) {
          DMQuery query = (DMQuery) o;
          query.resolveMasterLink();
        }
      }

      // The bus object and home pairs are created after link resolution and appended after all
      // queries and aliases.
      for (Iterator i = subordinateQueries.iterator(); i.hasNext(); ) {
        DMQuery subordinateQuery = (DMQuery) i.next();
        DMBusObj dmBusObj = new DMBusObj(this, subordinateQuery);
        DMHome dmHome = new DMHome(this, dmBusObj);
        queries.add(dmBusObj);
        queries.add(dmHome);
      }

      declaredTypes = (CotType[]) queries.toArray(
          new CotType[queries.size()]);

      built = true;
    }
    return (true);
  }

  public CotType getDeclaredType(String name) {
    // Matches on exact name and returns the first hit; it returns null when the build fails or
    // nothing matches.
    int i, n;

    if (buildTypes()) {
      for (i = 0, n = declaredTypes.length; i < n; i++) {
        if (name.equals(declaredTypes[i].getName())) {
          return (declaredTypes[i]);
        }
      }
    }
    return null;
  }

  public CotType[] getDeclaredTypes() {
    if (buildTypes()) {
      return (declaredTypes);
    }
    else {
      return (new CotType[0]);
    }
  }

  public boolean isModule() {
    return true;
  }

  public String getClassName() {
    return component.getType().getName();
  }

  public DMDataModule(DMElement parent, CmtComponent bean) {
    // The "this" subcomponent stands in for the module itself as this element's subcomponent.
    super(parent, ((CmtComponentSource) bean).getSubcomponent("this"));
    JotType interfaces[];

    this.component = bean;
    this.name = JotNames.getShortClassName(bean.getType().getName());
    this.hintContainer = new DMHintContainer(this);
    // Builds eagerly here; if the init method is missing, later lookups try again.
    buildTypes();

    JotClass beanClass = bean.getType();
    if (beanClass != null) {
      interfaces = beanClass.getInterfaces();
      // Stops at the first matching interface, so at most one hint is set, and a null bean class
      // or no match leaves the hint unset.
      for (int i = 0; i < interfaces.length; i++) {
        JotClass interfaceClass = interfaces[i].getJotClass();
        if ((interfaceClass != null) &&
            ((DMFile) parent).dataModuleClass.isAssignableFrom(interfaceClass)) {
          setHintValue(INTERFACE_HINT, interfaceClass.getName());
          return;
        }
      }
    }
  }
}
