/*
 * Presents a Java data module source file as a CotFile whose types are built from the project's
 * component model. The constructor binds the file to the project components, sets up an in-memory
 * IDL source holding the shared dm module, and resolves the data-set library classes, failing with
 * CotParseException if any is absent. Declared types are found lazily: the class named after the
 * file must be a non-interface subclass of the data module class, and it is wrapped in a
 * DMDataModule from which the flattened type list is built on demand. resolveType and parseType
 * turn type names into Cot types by checking those types, then array, sequence, string, fixed and
 * primitive forms, and finally the IDL source.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cot.CotArray;
import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotFixed;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotParseException;
import com.borland.jbuilder.cot.CotPrimitive;
import com.borland.jbuilder.cot.CotSequence;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.cot.CotString;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotWString;
import com.borland.jbuilder.cot.dm.accessors.PropertyAccessorManager;
import com.borland.jbuilder.cot.src.SrcFile;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DMFile extends DMElement implements CotFile {

    /**
     * Fully qualified names of the library classes looked up in resolveJotClasses;
     * databaseClassName is also loaded reflectively by DMDatabase.
     */
    static final String tableDataSetClassName = "com.borland.dx.dataset.TableDataSet";
    static final String storageDataSetClassName = "com.borland.dx.dataset.StorageDataSet";
    static final String queryDataSetClassName = "com.borland.dx.sql.dataset.QueryDataSet";
    static final String procedureDataSetClassName = "com.borland.dx.sql.dataset.ProcedureDataSet";
    static final String parameterRowClassName = "com.borland.dx.dataset.ParameterRow";
    static final String dataSetViewClassName = "com.borland.dx.dataset.DataSetView";
    static final String dataModuleClassName = "com.borland.dx.dataset.DataModule";
    static final String dataFileClassName = "com.borland.dx.dataset.DataFile";
    static final String databaseClassName = "com.borland.dx.sql.dataset.Database";
    static final String columnClassName = "com.borland.dx.dataset.Column";

    private static final String logTag = "DMFile";
    /**
     * Null until loadDataModuleComponent finds the data module class, then a one-element array
     * holding its DMDataModule.
     */
    DeclaredTypeElement[] declaredTypes;
    /**
     * Declared types followed by their nested types, built once by loadTypes.
     */
    DeclaredTypeElement[] types;
    /**
     * The in-memory IDL source created in the constructor, not the Java file itself.
     */
    CotSourceFile sourceFile;
    CotFiles cotFiles;
    CmtComponent component; // DM component defined in file
    JotSourceFile jotSourceFile;
    CmtComponents components;

    PropertyAccessorManager accessorManager;
    /**
     * Backing store handed to the accessor manager that the constructor builds.
     */
    ElementRegistry propertyStore = new ElementRegistry();
    JotClass tableDataSetClass;
    JotClass storageDataSetClass;
    JotClass queryDataSetClass;
    JotClass procedureDataSetClass;
    JotClass parameterRowClass;
    JotClass dataSetViewClass;
    JotClass dataModuleClass;
    JotClass dataFileClass;
    JotClass databaseClass;
    JotClass columnClass;

    /**
     * Every class must resolve; the check runs after all lookups, so any single missing class
     * fails construction with the same message.
     */
    private void resolveJotClasses() {
        JotPackages packages = components.getPackages();
        dataModuleClass = packages.getClass(dataModuleClassName, 1);
        databaseClass = packages.getClass(databaseClassName, 1);
        queryDataSetClass = packages.getClass(queryDataSetClassName, 1);
        storageDataSetClass = packages.getClass(storageDataSetClassName, 1);
        tableDataSetClass = packages.getClass(tableDataSetClassName, 1);
        procedureDataSetClass = packages.getClass(procedureDataSetClassName, 1);
        dataSetViewClass = packages.getClass(dataSetViewClassName, 1);
        parameterRowClass = packages.getClass(parameterRowClassName, 1);
        columnClass = packages.getClass(columnClassName, 1);
        dataFileClass = packages.getClass(dataFileClassName, 1);
        if (dataModuleClass == null || databaseClass == null ||
            queryDataSetClass == null || storageDataSetClass == null ||
            tableDataSetClass == null || procedureDataSetClass == null ||
            dataSetViewClass == null || parameterRowClass == null ||
            columnClass == null || dataFileClass==null) {
            throw new CotParseException(ErrorMessages.getMessage(0), this);
        }
    }

    /**
     * Tests whether jc is castResultTo or inherits from it. When neither is a source class,
     * isAssignableFrom decides; otherwise names are compared and the interfaces, then the
     * superclass, are searched depth first. visited guards against cycles, so a class already seen
     * yields false on that branch.
     */
    private boolean isSubclassOf(JotClass castResultTo, JotClass jc, HashSet visited) {
        boolean result = false;

        if (!((castResultTo instanceof JotClassSource) || (jc instanceof JotClassSource))) {
            if (!visited.contains(jc)) {
                visited.add(jc);
                result = castResultTo.isAssignableFrom(jc);
            }
        }
        else if (!visited.contains(jc)) {
            visited.add(jc);
            if (castResultTo.getName().equals(jc.getName())) {
                result = true;
            }
            else {
                JotType[] interfaces = jc.getInterfaces();
                for (int i = 0; i < interfaces.length; i++) {
                    // A type may resolve only to a source class; a type that resolves to neither
                    // is skipped.
                    JotClass child = interfaces[i].getJotClass();
                    if (child == null) {
                        child = interfaces[i].getJotClassSource();
                    }
                    if (child == null) {
                        continue;
                    }
                    if (isSubclassOf(castResultTo, child, visited)) {
                        result = true;
                        break;
                    }
                }
                if (result == false) {
                    JotType superType = jc.getSuperclass();
                    if (superType == null) {
                        // No superclass, or one that cannot be resolved, ends this branch with
                        // false.
                        return false;
                    }
                    JotClass child = superType.getJotClass();
                    if (child == null) {
                        child = superType.getJotClassSource();
                    }
                    if (child == null) {
                        return false;
                    }
                    result = isSubclassOf(castResultTo, child, visited);
                }
            }
        }
        return result;
    }

    private boolean isSubclassOf(JotClass castResultTo, JotClass jc) {
        return isSubclassOf(castResultTo, jc, new HashSet());
    }

    /**
     * Interfaces are rejected even when they extend the data module class.
     */
    private boolean isConcreteDataModule(JotClass jc) {
        return !jc.isInterface() && isSubclassOf(dataModuleClass, jc);
    }

    /**
     * Looks for the class named after the file's base name. A hit is cached in declaredTypes, but
     * a miss leaves it null, so the lookup repeats on every call; component is kept so that
     * release can hand it back.
     */
    private boolean loadDataModuleComponent() {
        if (declaredTypes == null) {
            String name = JotNames.getFileBase(JotNames.getFileNameFromPath(
                  jotSourceFile.getName()));
            JotClass jc = jotSourceFile.getClass(name);
            if (jc != null && isConcreteDataModule(jc)) {
                component = components.getComponent(jc, false);
                if (component != null) {
                    declaredTypes = new DeclaredTypeElement[] {
                                    new DMDataModule(this, component)};
                }
            }
        }
        return declaredTypes != null;
    }

    private boolean loadTypes() {
        // Each module or interface is followed by its nested types, so a module M holding A and B
        // gives M, A, B.
        if (types == null && loadDataModuleComponent()) {
            List allTypes = new ArrayList();
            collectTypes(allTypes, declaredTypes);
            types = (DeclaredTypeElement[])allTypes.toArray(new DeclaredTypeElement[allTypes.size()]);
        }
        return types != null;
    }

    /**
     * Only modules and interfaces are descended into; other types are added without looking inside
     * them.
     */
    private void collectTypes(List collected, CotType[] declaredTypes) {
        int count = declaredTypes.length;
        for (int i = 0; i < count; i++) {
            collected.add(declaredTypes[i]);
            if (declaredTypes[i].isModule() || declaredTypes[i].isInterface()) {
                collectTypes(collected,
                             ((CotContainer)declaredTypes[i]).getDeclaredTypes());
            }
        }
    }

    /**
     * Searches only the IDL source, and an unscoped name such as Foo is looked up as ::Foo.
     */
    CotTypeDef findTypeDef(String typeName) {
        if (sourceFile != null) {
            if (!CotNames.isFullyScoped(typeName)) {
                typeName = "::" + typeName;
            }
            return (CotTypeDef)sourceFile.getType(typeName);
        }
        return null;
    }

    /**
     * Types from the data module win; parseType is the fallback and calls back here for array and
     * sequence element names, so nested forms resolve recursively.
     */
    CotType resolveType(String typeName) {
        CotType type = getType(typeName);
        if (type != null) {
            return type;
        }
        return parseType(typeName);
    }

    CotType parseType(String name) {
        String[] typeNameHolder = new String[1];
        int[] intHolder = new int[1];
        // If the element type does not resolve, the name falls through to the later checks instead
        // of failing here.
        if (CotArray.parse(name, typeNameHolder, intHolder)) {
            CotType arrayElement = resolveType(typeNameHolder[0]);
            if (arrayElement != null) {
                return new CotArray(arrayElement, intHolder[0]);
            }
        }
        if (CotSequence.parse(name, typeNameHolder, intHolder)) {
            CotType arrayElement = resolveType(typeNameHolder[0]);
            if (arrayElement != null) {
                return new CotSequence(arrayElement, intHolder[0]);
            }
        }
        CotString str = CotString.forName(name);
        if (str != null) {
            return str;
        }
        CotWString wstr = CotWString.forName(name);
        if (wstr != null) {
            return wstr;
        }
        CotFixed fixed = CotFixed.forName(name);
        if (fixed != null) {
            return fixed;
        }
        CotPrimitive primitive = CotPrimitive.forName(name);
        if (primitive != null) {
            return primitive;
        }
        CotType type = getType(name);
        if (type != null) {
            return type;
        }
        // Last resort is the IDL source, with a leading :: added to unscoped names.
        if (!CotNames.isFullyScoped(name)) {
            name = "::" + name;
        }
        if (sourceFile != null) {
            return sourceFile.getType(name);
        }

        return null;
    }

    CmtComponent getComponent(JotClass jotClass) {
        return components.getComponent(jotClass, false);
    }

    CmtComponent getDataModuleComponent() {
        return component;
    }

    /**
     * The accessor manager, cotFiles and components are set up before resolveJotClasses, which
     * runs last and may throw.
     */
    public DMFile(CotFiles cotFiles, Url url) {
        super(null, null);
        accessorManager = new DMPropertyAccessorManager(propertyStore);
        this.cotFiles = cotFiles;
        this.components =
              ((JBProject)cotFiles.getProject()).getComponents();
        this.jotSourceFile = components.getPackages().getSourceFile(url);
        // Declares the dm module types shared by generated members, such as
        // dm::DataModelException, which DMHome's create operation raises.
        sourceFile = new SrcFile(cotFiles, new Url(new File("DataModel.idl")),
                                 "module dm {\n"
                                 + "  enum ChangeOp { NONE, UPDATE, DELETE, INSERT };\n"
                                 + "  typedef sequence<ChangeOp> ChangeOps;\n"
                                 + "  enum ValueStatus {\n"
                                 + "    NOT_MODIFIED, MODIFIED, ASSIGNED_NULL, UNASSIGNED_NULL\n"
                                 + "  };\n"
                                 + "  struct Authentication {\n"
                                 + "    wstring user;\n"
                                 + "    wstring password;\n"
                                 + "    long long key;\n"
                                 + "  };\n"
                                 + "  exception DataModelException {\n"
                                 + "    long errorCode;\n"
                                 + "    wstring message;\n"
                                 + "  };\n"
                                 + "  typedef sequence<octet> OctetSeq;\n"
                                 + "};\n");
        resolveJotClasses();
    }

    // CotFile implementation

    public CotFiles getCotFiles() {
        return cotFiles;
    }

    /**
     * Returns the data module component to the project and unregisters this file.
     */
    public void release() {
        components.release(component);
        cotFiles.release(this);
    }

    public CotType getDeclaredType(String name) {
        CotType result = null;
        if (loadDataModuleComponent()) {
            for (int i = 0, n = declaredTypes.length; i < n; i++) {
                if (name.equals(declaredTypes[i].getName())) {
                    result = declaredTypes[i];
                    break;
                }
            }
        }
        return result;
    }

    public CotType[] getDeclaredTypes() {
        return loadDataModuleComponent() ? declaredTypes : new CotType[0];
    }

    /**
     * A scoped name is matched against scoped names, anything else against simple names; the first
     * match wins, and null comes back when no data module was found.
     */
    public CotType getType(String name) {
        if (loadTypes()) {
            for (int i = 0, n = types.length; i < n; i++) {
                if (CotNames.isFullyScoped(name)) {
                    if (name.equals(types[i].getScopedName())) {
                        return types[i];
                    }
                }
                else {
                    if (name.equals(types[i].getName())) {
                        return types[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives an empty array rather than null when the file holds no data module.
     */
    public CotType[] getTypes() {
        return loadTypes() ? types : new DeclaredTypeElement[0];
    }

    public long getTimestamp() {
        return jotSourceFile.getTimestamp();
    }

    public Url getUrl() {
        return jotSourceFile.getUrl();
    }

    public String getName() {
        return jotSourceFile.getName();
    }
}
