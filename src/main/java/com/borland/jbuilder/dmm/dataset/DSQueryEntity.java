/*
 * Keeps a query-backed dataset entity in a data module in step with generated Java source. It
 * creates the entity class file, adds a query provider and resolver subcomponent to the module,
 * and writes or removes the module's getter, create, save and provider methods, along with their
 * declarations in the module interface. createQueryEntity builds these pieces and then runs the
 * constructor, which finds or makes the provider and resolver and wires their live instances to
 * the live StorageDataSet; removeEntityFromModule takes the same pieces away again. Query settings
 * are read and written as a QueryDescriptor in the provider's "query" property, and most changes
 * pass through applyQuery, which closes the live dataset and reopens it afterwards. Opening puts a
 * rewritten copy of the query on the provider and, once the open ends, closes the dataset again
 * and puts the stored descriptor back.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.datastore.sql.AST;
import com.borland.datastore.sql.QueryParser;
import com.borland.datastore.sql.SqlDialect;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Provider;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Resolver;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryProvider;
import com.borland.dx.sql.dataset.QueryResolver;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtMethod;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbOwner;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.dmm.DataSetDesc;
import com.borland.jbuilder.dmm.DatabaseDesc;
import com.borland.jbuilder.dmm.QueryDesc;
import com.borland.jbuilder.dmm.RowDesc;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jdbcx.common.MakeSqlDialect;
import com.borland.jdbcx.common.SqlParsingException;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that represents a Query aware entity in a JBuilder Data Module.
 *
 */
public final class DSQueryEntity
    extends DSStorageDataSet
    implements QueryDesc
{
    //==========================================================================
    // Member variables
    //==========================================================================
    Map wrapperCache;
    /**
     * Read by openDataSet, which returns at once while this is true; applyQuery sets it back to
     * false once the provider's query property has been written without a veto.
     */
    boolean pendingRefresh = false;
    /**
     * Description picked by setDatabase, or null. setQueryString takes its live Database from here
     * only when the provider holds no query descriptor yet.
     */
    DSDatabase database;
    /**
     * Built on the first call to rewriteProviderQuery from that query's Database, then reused for
     * every later rewrite because it is only built while null.
     */
    SqlDialect sqlDialect;
    /**
     * The provider's own query, saved by rewriteProviderQuery before the rewritten copy replaces
     * it, so that closeAndRestoreQuery can put it back; null when the provider is not a
     * QueryProvider or holds no query.
     */
    QueryDescriptor queryDescriptor;
    /**
     * Found or created in the constructor through resolveSubcomponent, from the entity's
     * "resolver" property; its "database" property is kept equal to the query's database by
     * setDatabase.
     */
    CmtSubcomponent resolverSubcomponent;
    /**
     * Found or created in the constructor from the entity's "provider" property. Its "query" and
     * "accumulateResults" properties hold every query setting this class reads or writes.
     */
    CmtSubcomponent providerSubcomponent;
    /**
     * The module's field that holds this entity. Its name is returned by getName and is the base
     * of every generated method, call and subcomponent name.
     */
    CmtSubcomponent entitySubcomponent;
    /**
     * Subcomponent for the entity class's "module" field, used as the parent of each wrapper that
     * getDescriptionWrapper creates.
     */
    CmtSubcomponent moduleSubcomponent;
    /**
     * Component source of the generated entity class. Its init method receives the setProvider
     * call, and its short class name is the return type of the create method and of the getter.
     */
    CmtComponentSource sourceComponent;

    //==========================================================================
    // String constants
    //==========================================================================

    static final String QUERY_PROPERTY = "query";
    /**
     * Name of the private field in the generated entity class that holds the module. The
     * constructor looks up the subcomponent under the same name.
     */
    static final String MODULE_PROPERTY = "module";

    /**
     * Both suffixes are appended through getResolverName and getProviderName, in createQueryEntity
     * and in the constructor, so the names made at creation are the ones found again later.
     */
    static final String RESOLVER_SUFFIX = "Resolver";
    static final String PROVIDER_SUFFIX = "Provider";

    /**
     * Fully qualified types passed to addSubcomponent when the provider and resolver are created
     * or re-created.
     */
    static final String QUERY_RESOLVER_CLASS = "com.borland.dx.sql.dataset.QueryResolver";
    /**
     * Used only for its short name, so the published provider getter is declared as returning the
     * general Provider type.
     */
    static final String PROVIDER_CLASS = "com.borland.dx.dataset.Provider";
    static final String QUERY_PROVIDER_CLASS = "com.borland.dx.sql.dataset.QueryProvider";
    static final String STORAGE_DATASET_CLASS = "com.borland.dx.dataset.StorageDataSet";

    /**
     * Static access to the StorageDataSet type name, which is also the superclass written into
     * each generated entity class.
     */
    static String getStorageDataSetClassName()
    {
        return STORAGE_DATASET_CLASS;
    }

    //==========================================================================
    // private utility methods
    //==========================================================================

    //returns the cached subcomponent wrapper of a description, used to
    //register master links in the entity source
    private DSMethodSubcomponent getDescriptionWrapper(DSDescription description)
    {
        // One wrapper is kept per description in wrapperCache, so repeated master-link
        // registration in setMasterDataSet and applyMasterLink hands the same wrapper object to
        // addEmbeddedSubcomponent.
        DSMethodSubcomponent result = null;
        result = (DSMethodSubcomponent)wrapperCache.get(description);
        if (result == null)
        {
            result = new DSMethodSubcomponent(moduleSubcomponent, description);
            wrapperCache.put(description, result);
        }
        return result;
    }


    /**
     * Builds the prefix "save" plus the instance name passed through capitalize plus "All". The
     * two helpers below follow the same pattern, so the add and remove methods always build
     * matching names.
     */
    private static String getSaveAllMethodName(String moduleInstanceName)
    {
        return ("save" + capitalize(moduleInstanceName) + "All");
    }

    private static String getSaveChangesMethodName(String moduleInstanceName)
    {
        return ("save" + capitalize(moduleInstanceName) + "Changes");
    }

    private static String getCreateMethodName(String moduleInstanceName)
    {
        return ("create" + capitalize(moduleInstanceName));
    }

    private static String getResolverName(String propertyName)
    {
        return (propertyName + RESOLVER_SUFFIX);
    }

    private static String getProviderName(String propertyName)
    {
        return (propertyName + PROVIDER_SUFFIX);
    }

    /**
     * Runs in the finally block of openDataSet, so it is reached even when the rewrite or the open
     * throws, and the dataset ends up closed either way.
     */
    private void closeAndRestoreQuery(StorageDataSet instance)
        throws DataSetException
    {
        //close the dataset
        instance.close();
        //restore the original query descriptor
        if (instance.getProvider() instanceof QueryProvider)
        {
            // Only a QueryProvider had its query swapped, so a provider of any other type is left
            // as it is.
            QueryProvider gqp = (QueryProvider)instance.getProvider();
            //set the ORIGINAL un-modified query descriptor
            gqp.setQuery(queryDescriptor);
        }
    }

    private void rewriteProviderQuery(StorageDataSet instance)
        throws DataSetException, SqlParsingException
    {
        // Captures the stored query in queryDescriptor first; closeAndRestoreQuery depends on that
        // value, so it must be read before the provider's query is replaced.
        Provider provider = instance.getProvider();
        //only query providers are rewritten
        queryDescriptor = provider instanceof QueryProvider ?
            ((QueryProvider)provider).getQuery() : null;
        // With no QueryProvider or no query there is nothing to rewrite, and the dataset opens
        // with the provider unchanged.
        if (queryDescriptor == null)
        {
            return;
        }
        // The rewritten descriptor reuses this Database but is built from the database and SQL
        // alone, so the parameter row and the other options of the stored query are not carried
        // over to it.
        Database db = queryDescriptor.getDatabase();
        // Lazy creation: the dialect comes from the first query's Database and is not rebuilt if a
        // later query uses another database.
        if (sqlDialect == null)
        {
            sqlDialect = MakeSqlDialect.getSqlDialect(db);
        }
        //set up to parse the query
        QueryParser parser = new QueryParser();
        // The parser needs the dialect before parse can turn the SQL text into the tree that
        // generateSql writes back out.
        parser.setDialect(sqlDialect, null);
        //parse the query
        AST ast = parser.parse(queryDescriptor.getQueryString());
        //the two numeric arguments of the new clause
        AST start = new AST(41, null, 1, null);
        // The new condition 1 = 0 holds for no row, so only the columns come back. It replaces
        // args[2], the WHERE condition, so the parsed query tree must have at least three
        // arguments.
        AST count = new AST(41, null, 0, null);
        //create the new clause
        AST limit = new AST(6, null, 0, new AST[] {start, count});
        //replace the WHERE clause of the parsed query
        ast.args[2] = limit;
        //generate the modified query
        String query = parser.generateSql(ast);
        //create a new query
        QueryDescriptor qd = new QueryDescriptor(db, query);
        //set the query in the query provider
        ((QueryProvider)provider).setQuery(qd);
    }

    /**
     * Writes pending component changes into the source, then saves the VFS buffer for that file if
     * one exists; with no buffer only the commit happens. An IOException stops the method without
     * being passed on.
     */
    void commitSourceFile()
    {
        try
        {
            sourceComponent.commit(true);
            Buffer buffer = VFS.getBuffer(sourceComponent.getSourceFile().getUrl());
            if (buffer != null)
            {
                buffer.save();
            }
        }
        catch (IOException e)
        {
        }
    }

    //opens the dataset with a rewritten query, then closes it again and
    //restores the original query
    void openDataSet()
    {
        // While a refresh is pending, the live dataset is not opened at all.
        if (pendingRefresh)
        {
            return;
        }
        // The live StorageDataSet of the entity class's "this" subcomponent, as handed to the
        // superclass in the constructor.
        StorageDataSet instance = (StorageDataSet)getLiveInstance();
        // An already open dataset is left as it is, so the rewritten query is only ever applied to
        // a closed one.
        if (!instance.isOpen())
        {
            // Locking the instance keeps two calls from interleaving their swap and restore of the
            // same provider's query.
            synchronized (instance)
            {
                // The inner finally restores the query before the outer handlers run, so a
                // SqlParsingException or DataSetException still leaves the dataset closed with its
                // stored query in place.
                try
                {
                    try
                    {
                        //apply the rewritten query
                        rewriteProviderQuery(instance);
                        //open the dataset
                        super.openDataSet();
                    }
                    finally
                    {
                        //close the dataset, restore the original query
                        closeAndRestoreQuery(instance);
                    }
                }
                catch (SqlParsingException e)
                {
                }
                catch (DataSetException e)
                {
                }
            }
        }
    }

    /**
     * The JotClass of the module field's declared type, which is the generated entity class.
     */
    JotClass getEntityClass()
    {
        return entitySubcomponent.getComponentType();
    }

    /**
     * Closes the live dataset, optionally drops its columns, writes the descriptor into the
     * provider's "query" property, and reopens only if closeDataSet reported it had been open.
     */
    void applyQuery(
        QueryDescriptor query, boolean pendingRefresh, boolean clearColumns)
    {
        //save the open state
        boolean open = closeDataSet();
        // setQueryString passes true, so columns from the old SQL do not linger next to those of
        // the new query; the other callers keep the columns.
        if (clearColumns)
        {
            setColumns(null);
        }
        try
        {
            // A veto leaves the old query in place and skips the reset of pendingRefresh, but the
            // reopen below still happens.
            setPropertyValue(providerSubcomponent, QUERY_PROPERTY, query);
            this.pendingRefresh = false;
        }
        catch (PropertyVetoException e)
        {
        }
        // Reopening goes through this class's openDataSet, so it again uses the rewritten query
        // and ends with the dataset closed.
        if (open)
        {
            openDataSet();
        }
    }

    /**
     * Shorthand for applyQuery that keeps the current columns.
     */
    void storeQuery(QueryDescriptor query)
    {
        applyQuery(query, true, false);
    }

    /**
     * Reads the current descriptor from the provider subcomponent; null when none is set, which
     * every caller in this class checks for.
     */
    QueryDescriptor getQueryDescriptor()
    {
        Object o = getPropertyValue(providerSubcomponent, QUERY_PROPERTY);
        return (QueryDescriptor)o;
    }


    /**
     * With no master, this entity is the root of its tree and rebuilds its own save-all method in
     * the module; as a detail it hands the call to its master so the root does the rebuild.
     */
    void reloadFromModule()
    {
        DSDataSet cursor = (DSDataSet)getMasterDataSet();
        if (cursor == null)
        {
            DSDataModule module = (DSDataModule)parent;
            CmtComponentSource component = module.getModuleComponent();
            updateSaveAllMethod(component);
        }
        else
        {
            cursor.reloadFromModule();
        }
    }

    /**
     * Removes only the first "this.setProvider" call found in the entity class's init method; if
     * there is no init method nothing happens.
     */
    void removeSetProviderCall()
    {
        //remove the "this.setProvider(...)" call from the init method
        CmtMethod initMethod = sourceComponent.getInitMethod(null);
        if (initMethod != null)
        {
            JotMethodSource body =
                (JotMethodSource)initMethod.getJotMethod();
            JotCodeBlock block = body.getCodeBlock();
            String callName = "this.setProvider";
            // Calls are matched by their full name including the "this." qualifier, so an
            // unqualified setProvider call would not match.
            JotMethodCall[] calls = block.getMethodCalls();
            for (int i = 0; i < calls.length; i++)
            {
                if (calls[i].getFullName().equals(callName))
                {
                    //remove the "setProvider()" call
                    block.removeMethodCall(calls[i]);
                    break;
                }
            }
        }
    }

    /**
     * The argument calls the module's provider getter through the entity's module field.
     * addProviderMethod builds that getter's name with the same getterName helper, so the two
     * names agree.
     */
    void addSetProviderCall(String providerName)
    {
        //add a "this.setProvider(...)" call to the init method
        CmtMethod initMethod = sourceComponent.getInitMethod(null);
        if (initMethod != null)
        {
            JotMethodSource body =
                (JotMethodSource)initMethod.getJotMethod();
            JotCodeBlock block = body.getCodeBlock();
            String callName = "this.setProvider";
            String args = "module." + getterName(providerName) + "()";
            // A null anchor with false is the same form used by addSaveChangesMethod and the other
            // unanchored inserts in this class.
            block.addMethodCall(null, false, callName, args);
        }
    }

    /**
     * Looks in the module's no-argument reset method for the block holding "<name>.empty" and
     * removes the first matching call there, reversing addCloseEmptyCall.
     */
    void removeEmptyCallFromReset()
    {
        //remove the "<name>.empty()" call from the reset method
        CmtMethodSource ms =
            (CmtMethodSource)getOuterSource().getMethod("reset", new JotClass[0]);
        if (ms != null)
        {
            String callName = getName() + ".empty";
            JotCodeBlock block = findMethodCall(ms.getJotMethodSource().getCodeBlock(), callName);
            if (block != null)
            {
                JotMethodCall[] calls = block.getMethodCalls();
                for (int i = 0; i < calls.length; i++)
                {
                    if (callName.equals(calls[i].getFullName()))
                    {
                        //remove the "empty()" call
                        block.removeMethodCall(calls[i]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Places "<name>.empty()" next to the first "close" call in the module's reset method; if
     * reset or a "close" call is missing, nothing is added.
     */
    void addCloseEmptyCall(CmtComponentSource source)
    {
        CmtMethodSource ms =
            (CmtMethodSource)source.getMethod("reset", new JotClass[0]);
        if (ms != null)
        {
            String resolved = "close";
            JotCodeBlock block = findMethodCall(ms.getJotMethodSource().getCodeBlock(), resolved);
            if (block != null)
            {
                JotMethodCall call = block.getMethodCall(resolved);
                //add a "<name>.empty()" call next to the "close()" call in reset
                String methodName = getName() + ".empty";
                String args = "";
                block.addMethodCall(call, true, methodName, args);
            }
        }
    }

    /**
     * For every declared constructor of the module class, removes the first "<name>.setModule"
     * call; a missing class type ends the method at once.
     */
    void removeSetModuleCalls()
    {
        CmtComponentSource outer = getOuterSource();
        JotClassSource entry = (JotClassSource)outer.getType();
        if (entry == null)
        {
            return;
        }
        JotConstructorSource[] constructors =
            (JotConstructorSource[])entry.getDeclaredConstructors();
        for (int k = 0, n = constructors.length; k < n; k++)
        {
            //remove the "<name>.setModule(this)" call from the constructors
            String callName = getName() + ".setModule";
            JotCodeBlock block = findMethodCall(constructors[k].getCodeBlock(), callName);
            if (block != null)
            {
                JotMethodCall[] calls = block.getMethodCalls();
                for (int i = 0; i < calls.length; i++)
                {
                    if (callName.equals(calls[i].getFullName()))
                    {
                        //remove the "setModule(this)" call
                        block.removeMethodCall(calls[i]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * For each module constructor that calls jbInit, inserts "<name>.setModule(this)" next to that
     * call; constructors without jbInit get no call. setModule in the entity class then runs the
     * entity's own jbInit.
     */
    void addSetModuleCall(CmtComponentSource source)
    {
        JotClassSource entry = (JotClassSource)source.getType();
        if (entry == null)
        {
            return;
        }
        JotConstructorSource[] constructors =
            (JotConstructorSource[])entry.getDeclaredConstructors();
        for (int k = 0, n = constructors.length; k < n; k++)
        {
            String resolved = "jbInit";
            JotCodeBlock block = findMethodCall(constructors[k].getCodeBlock(), resolved);
            if (block != null)
            {
                JotMethodCall call = block.getMethodCall(resolved);
                //add the "entity.setModule(this)" call
                String methodName = getName() + ".setModule";
                String args = "this";
                block.addMethodCall(call, false, methodName, args);
            }
        }
    }

    //format the list of all datasets to save as an array initializer
    private String formatDataSetList()
    {
        // Joins the names returned by getDataSetTree into an array initializer, e.g. orders and
        // items give "{ orders, items }"; an empty tree gives braces with two spaces between them.
        FastStringBuffer buffer = new FastStringBuffer("{ ");
        DSDataSet[] datasets = getDataSetTree();
        for (int i = 0, n = datasets.length; i < n; i++)
        {
            if (i > 0)
            {
                buffer.append(", ");
            }
            buffer.append(datasets[i].getName());
        }
        buffer.append(" }");
        return buffer.toString();
    }

    /**
     * Removes every method with the save-all name, including both overloads, before anything is
     * added, so calling this again never leaves duplicates.
     */
    void updateSaveAllMethod(CmtComponentSource source)
    {
        String methodName = getSaveAllMethodName(getName());
        //always remove existing method(s)
        CmtMethod[] existing = source.getMethods();
        for (int i = 0; i < existing.length; i++)
        {
            if (methodName.equals(existing[i].getName()))
            {
                source.removeMethod(existing[i]);
            }
        }
        // An entity with no details gets no save-all method at all, only the removal above.
        if (children.isEmpty())
        {
            return;
        }
        //gather details
        String db = getDatabase().getName();
        JotMethodSource header = null;
        JotCodeBlock body = null;
        //add method without parameters
        header = source.addMethod("void", methodName).getJotMethodSource();
        header.setModifiers(Modifier.PUBLIC);
        header.addThrowSpecifier(null, false, "DataSetException");
        body = header.getCodeBlock();
        //save all data for "this" data set and all its relations
        body.addStatement(null, false, "DataSet[] dataSets = " + formatDataSetList() + ";");
        body.addStatement(null, false, db + ".saveChanges(dataSets)");
        //add method with dataset array parameter
        header = source.addMethod("void", methodName).getJotMethodSource();
        header.setModifiers(Modifier.PUBLIC);
        header.addThrowSpecifier(null, false, "DataSetException");
        header.addParameter(null, false, "DataSet[]", "dataSets");
        body = header.getCodeBlock();
        //save all data sets in the array
        body.addStatement(null, false, db + ".saveChanges(dataSets)");
    }

    /**
     * Removes the save-changes method from the module class, looked up by name only, and its
     * no-argument declaration from the module interface.
     */
    void removeSaveChangesMethod()
    {
        //remove from class
        String methodName = getSaveChangesMethodName(getName());
        //remove the method from the data module class
        CmtComponentSource component = getOuterSource();
        CmtMethod m = component.getMethod(methodName);
        if (m != null)
        {
            component.removeMethod(m);
        }
        //remove from interface
        DSDataModule module = (DSDataModule)parent;
        JotClassSource entry = module.dataModuleInterface;
        JotMethod header = entry.getDeclaredMethod(methodName, new JotClass[0]);
        if (header != null)
        {
            entry.removeMethod(header);
        }
    }

    /**
     * Generates a public method that throws DataSetException and delegates to
     * "<name>.saveChanges()" on the entity field.
     */
    void addSaveChangesMethod(CmtComponentSource source)
    {
        JotMethodSource header = null;
        JotCodeBlock body = null;
        String methodName = getSaveChangesMethodName(getName());
        //method saving the entity changes
        header = source.addMethod("void", methodName).getJotMethodSource();
        header.setModifiers(Modifier.PUBLIC);
        header.addThrowSpecifier(null, false, "DataSetException");
        body = header.getCodeBlock();
        String delegate = getName() + ".saveChanges";
        //"<name>.saveChanges()"
        body.addMethodCall(null, false, delegate, "");
    }

    /**
     * Removes the create method from the module class and from the module interface, each step
     * only if the method exists there.
     */
    void removeCreateMethod()
    {
        CmtMethod m = null;
        JotClassSource entry = null;
        //remove from class
        String methodName = getCreateMethodName(getName());
        //remove the method from the data module class
        CmtComponentSource component = getOuterSource();
        m = component.getMethod(methodName);
        if (m != null)
        {
            component.removeMethod(m);
        }
        //remove from interface
        DSDataModule module = (DSDataModule)parent;
        entry = module.dataModuleInterface;
        JotMethod header = entry.getDeclaredMethod(methodName, new JotClass[0]);
        if (header != null)
        {
            entry.removeMethod(header);
        }
    }

    /**
     * Generates a factory on the module, e.g. for entity class Orders: "public Orders
     * create<Name>()" that builds a new Orders, binds it to the module with setModule(this) and
     * returns it, then declares the same method in the module interface.
     */
    void addCreateMethod(CmtComponentSource source)
    {
        //entity type name
        String entityType = JotNames.getShortClassName(sourceComponent.getName());
        //method publishing the entity
        JotMethodSource header =
            source.addMethod(entityType, getCreateMethodName(getName()))
            .getJotMethodSource();
        header.setModifiers(Modifier.PUBLIC);
        //method body
        JotCodeBlock body = header.getCodeBlock();
        //"Entity entity = new Entity();"
        body.addVariableDeclaration(null, false, entityType, "entity")
            .setInitializer("new " + entityType + "()");
        // The generated setModule declares "throws Exception", so the call must sit in a try
        // block; a failure is printed and the entity is still returned.
        JotTry t = body.addTryStatement(null, false, "Exception", "e");
        //try the "setModule" call
        t.getCodeBlock().addMethodCall(null, false, "entity.setModule", "this");
        //catch the exception
        t.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
        //return the "entity"
        body.addReturnStatement(null, false, "entity");
        //declare the create method in the module interface
        DSDataModule module = (DSDataModule)parent;
        JotClassSource entry = module.dataModuleInterface;
        entry.addMethodDeclaration(null, false, entityType, getCreateMethodName(getName()));
    }

    /**
     * Removes the provider getter, named after the provider subcomponent, from the module class
     * and from the module interface.
     */
    void removeProviderMethod()
    {
        //setup
        String getterName = getterName(providerSubcomponent.getName());
        //remove from class
        CmtComponentSource component = getOuterSource();
        CmtMethod m = component.getMethod(getterName);
        if (m != null)
        {
           component.removeMethod(m);
        }
        //remove from interface
        DSDataModule module = (DSDataModule)parent;
        JotClassSource entry = module.dataModuleInterface;
        JotMethod method = entry.getDeclaredMethod(getterName, new JotClass[0]);
        if (method != null)
        {
            entry.removeMethod(method);
        }
    }

    /**
     * Publishes the provider field through a getter returning Provider, both in the module class
     * and in the module interface; the entity's generated setProvider call relies on this getter
     * existing.
     */
    void addProviderMethod(CmtComponentSource source)
    {
        //setup
        String fieldName = providerSubcomponent.getName();
        String getterName = getterName(fieldName);
        //provider type
        String type = PROVIDER_CLASS;
        String format = JotNames.getShortClassName(type);
        //method publishing the provider
        JotMethodSource header =
            source.addMethod(format, getterName).getJotMethodSource();
        header.setModifiers(Modifier.PUBLIC);
        //method body
        JotCodeBlock body = header.getCodeBlock();
        // The body returns the module field that createQueryEntity added for the provider
        // subcomponent.
        body.addReturnStatement(null, false, fieldName);
        //add to interface
        DSDataModule module = (DSDataModule)parent;
        JotClassSource entry = module.dataModuleInterface;
        entry.addMethodDeclaration(null, false, format, getterName);
    }

    /**
     * The superclass removes the getter from the module class; this also removes its declaration
     * from the module interface.
     */
    void removeGetter()
    {
        super.removeGetter();
        DSDataModule module = (DSDataModule)parent;
        JotClassSource entry = module.dataModuleInterface;
        JotMethod method = entry.getDeclaredMethod(getterName(getName()),
                                                   new JotClass[0]);
        if (method != null)
        {
            entry.removeMethod(method);
        }
    }

    /**
     * The interface declaration returns the entity class's short name, taken from sourceComponent.
     */
    void addGetter(CmtComponentSource source)
    {
        super.addGetter(source);
        DSDataModule module = (DSDataModule)parent;
        //get entity class
        String entityClass =
            JotNames.getShortClassName(sourceComponent.getName());
        JotClassSource entry = module.dataModuleInterface;
        entry.addMethodDeclaration(null, false, entityClass,
                                   getterName(getName()));
    }

    /**
     * Finds the owner property state of the entity class's "this" subcomponent. If there is none,
     * setJbOwner creates it using the generated setModule method and the lookup is repeated; if it
     * is still missing, nothing is set.
     */
    static void setOwnerModule(
        CmtComponentSource source, String module_name, String module_package)
    {
        CmtSubcomponent dataModule = source.getSubcomponent("this");
        CmtMethodSource jo = null;
        CmtPropertyState state = findOwnerPropertyState(dataModule);
        if (state == null)
        {
            //generate a new event and property state
            JbComponent component = (JbComponent)source;
            jo = (CmtMethodSource)source.getMethod("setModule");
            component.setJbOwner(module_package, jo, dataModule);
            state = findOwnerPropertyState(dataModule);
        }
        //set the module name as owner
        try
        {
            if (state != null)
            {
                state.getProperty().getEditor();
                //set the name of the instance in the state object
                state.setValue(module_name);
            }
        }
        catch (PropertyVetoException e)
        {
        }
    }


    /**
     * Returns the first property state whose property is a JbOwner, or null if none of them is.
     */
    static CmtPropertyState findOwnerPropertyState(CmtSubcomponent subcomponent)
    {
        CmtPropertyState[] states = subcomponent.getPropertyStates();
        for (int i = 0; i < states.length; i++)
        {
            if (states[i].getProperty() instanceof JbOwner)
            {
                return states[i];
            }
        }
        return null;
    }

    /**
     * If the passed subcomponent has the specified property with a source
     * setting, this returns the associated source subcomponent. Otherwise it
     * creates a new subcomponent of the provided componentType (if necessary).
     * The new source subcomponent is then set as the property source.
     */
    static CmtSubcomponent resolveSubcomponent(
        CmtSubcomponent subcomponent, String propertyName,
        String componentType, String newName)
    {
        // The named property state must exist, because it is dereferenced straight away. E.g. for
        // entity "orders" and "provider" with no setting: look up "ordersProvider", create it if
        // missing, then record it as the property's value source.
        CmtSubcomponent result = null;
        CmtComponentSource component = subcomponent.getOuterComponent();
        //get the property setting
        CmtPropertyState propertyState =
            subcomponent.getPropertyState(propertyName);
        CmtPropertySetting propertySetting =
            propertyState.getPropertySetting();
        // A setting that names a subcomponent which no longer exists leaves result null and falls
        // through to the lookup by name.
        if (propertySetting != null)
        {
            //locate the set provider/resolver subcomponent
            result = component.getSubcomponent(
                propertySetting.getValueSource());
        }
        if (result == null)
        {
            //with the same name as the component source
            result = component.getSubcomponent(newName);
            if (result == null)
            {
                //create a new provider subcomponent as source
                result = addSubcomponent(component, componentType, newName);
            }
            // Only the fallback path writes the value source; a subcomponent found through an
            // existing setting is returned unchanged.
            propertyState.setValueSource(result.getName());
        }
        return result;
    }


    /**
     * Writes a new public StorageDataSet subclass, e.g. pkg.Orders: a private field typed by the
     * module name, an empty private jbInit, and a public setModule that stores the module and then
     * calls jbInit, so jbInit always runs with the module already set.
     */
    static CmtComponentSource createQueryEntitySource(
        DSDataModule module, String moduleType, String entityType)
    {
        CmtComponentSource result = null;
        //entity type package
        CmtComponents components = module.components;
        JotPackages pkgs = components.getPackages();
        String package_ = JotNames.getPackageFromFullClassName(entityType);
        String className = JotNames.getShortClassName(entityType);
        String moduleName = JotNames.getShortClassName(moduleType);
        //module file
        Url moduleEntityUrl = sourceUrl(module.project, entityType);
        // An existing file is never overwritten; the exception stops entity creation before any
        // source is generated.
        if (VFS.exists(moduleEntityUrl))
        {
            throw DSImplException.newUrlException(moduleEntityUrl);
        }
        JotSourceFile file = pkgs.getSourceFile(moduleEntityUrl);
        // A class name without a package leaves the file in the default package.
        if ((package_ != null) && !package_.equals(""))
        {
            file.setPackage(package_);
        }
        module.addHeaderComments(file);
        //add imports
        file.addImport("java.util.*");
        file.addImport("java.sql.*");
        file.addImport("java.math.*");
        file.addImport("com.borland.dx.dataset.*");
        file.addImport("com.borland.dx.dataset.Variant");
        //add the public data aware class declaration
        JotClassSource aware =
            file.addClass(null, false, className, false);
        aware.setSuperclass("StorageDataSet");
        aware.setModifiers(Modifier.PUBLIC);
        //module field
        aware.addField(null, false, moduleName, MODULE_PROPERTY).setModifiers(Modifier.PRIVATE);
        //generate jbInit method
        JotMethodSource init =
            aware.addMethod(null, false, "void", "jbInit");
        init.setModifiers(Modifier.PRIVATE);
        init.addThrowSpecifier(null, false, "Exception");
        //generate setModule method
        init =
            aware.addMethod(null, false, "void", "setModule");
        init.setModifiers(Modifier.PUBLIC);
        init.addParameter(null, false, moduleName, "module");
        init.addThrowSpecifier(null, false, "Exception");
        JotCodeBlock cb = init.getCodeBlock();
        //this.module = module
        cb.addAssignment(null, false, "this.module", "module");
        //try-catch block
        JotTry t = cb.addTryStatement(null, false, "Exception", "e");
        //try the "jbInit" call
        t.getCodeBlock().addMethodCall(null, false, "jbInit", "");
        //catch the exception
        t.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
        //store the new source file in the components manager
        components.getPackages().commit(file);
        //get the corresponding source
        result = (CmtComponentSource)components.getComponent(aware, false);
        // The component source that the components manager returns for the committed class.
        return result;
    }

    /**
     * Detaches the entity from its master first, then strips generated methods and calls, then the
     * provider and resolver fields, and removes the entity field last.
     */
    static void removeEntityFromModule(DSQueryEntity entity)
    {
        //remove the entity from a master
        DSDataSet dataset = (DSDataSet)entity.getMasterDataSet();
        if (dataset != null)
        {
            dataset.removeDetail(entity, true);
        }
        //remove methods
        entity.removeGetter();
        entity.removeCreateMethod();
        entity.removeSaveChangesMethod();
        entity.removeProviderMethod();
        entity.removeSetModuleCalls();
        entity.removeEmptyCallFromReset();
        entity.removeSetProviderCall();
        //remove subcomponents
        CmtComponentSource component = entity.getOuterSource();
        // The provider and resolver may be absent, while the entity subcomponent is always
        // expected to exist.
        if (entity.providerSubcomponent != null)
        {
            removeSubcomponent(component, entity.providerSubcomponent);
        }
        if (entity.resolverSubcomponent != null)
        {
            removeSubcomponent(component, entity.resolverSubcomponent);
        }
        //remove entity subcomponent
        removeSubcomponent(component, entity.entitySubcomponent);
    }


    static DSQueryEntity createQueryEntity(
        DSDataModule module, DSDatabase database, String query,
        DSParameterRow parameters, String propertyName, String name)
    {
        //query entity
        DSQueryEntity result = null;
        //outer component
        CmtComponentSource outer = module.getModuleComponent();
        //entity module & class details
        String moduleType =
            module.dataModuleInterface.getName();
        // The entity class is created in the module's own package under the given name.
        String entityType =
            module.getPackageName() + '.' + name;
        //create the entity source
        CmtComponentSource entitySource =
            createQueryEntitySource(module, moduleType, entityType);
        // Returning null here leaves the module with no field, provider or resolver for the
        // entity.
        if (entitySource == null)
        {
            return null;
        }
        //set module owner
        String moduleOwner = outer.getType().getName();
        // The owner is set from the module class name and the module interface name, before any
        // module field refers to the entity.
        String packageOwner = module.dataModuleInterface.getName();
        setOwnerModule(entitySource, moduleOwner, packageOwner);
        //constrain propertyName as a valid identifier
        if (!JotNames.isValidIdentifier(propertyName))
        {
            // A null name leaves the choice of field name to addSubcomponent. The provider and
            // resolver below are named from the resulting name, e.g. "orders" gives
            // "ordersProvider" and "ordersResolver". These are the names the constructor's
            // resolveSubcomponent looks up when no property setting exists.
            propertyName = null;
        }
        //add component to the data module
        CmtSubcomponent subcomponent =
            addSubcomponent(outer, entitySource.getName(), propertyName);
        //create component query provider
        CmtSubcomponent provider =
            addSubcomponent(outer, QUERY_PROVIDER_CLASS, getProviderName(subcomponent.getName()));
        //create component query resolver
        CmtSubcomponent resolver =
            addSubcomponent(outer, QUERY_RESOLVER_CLASS, getResolverName(subcomponent.getName()));
        //set the live query and database on the provider and resolver
        try
        {
            // A null database or parameter row gives a descriptor with null in that position
            // instead of failing.
            Database liveDatabase = (database != null) ?
                (Database)database.getLiveInstance() : null;
            ParameterRow liveParameters =
                (parameters != null) ? (ParameterRow)parameters.getLiveInstance() : null;
            //setup the query provider
            new QueryProvider();
            // The provider's query carries the live parameter row; the resolver below only needs
            // the database.
            setPropertyValue(provider, QUERY_PROPERTY, new QueryDescriptor(
                liveDatabase, query, liveParameters));
            //setup the query resolver
            new QueryResolver();
            setPropertyValue(resolver, "database", liveDatabase);
        }
        catch (PropertyVetoException e)
        {
        }
        //create a query entity
        result = new DSQueryEntity(module, subcomponent, entitySource);
        //add the methods and calls for the query entity
        //to the data module
        result.addGetter(outer);
        // These run after the constructor because they use getName, which reads
        // entitySubcomponent, and providerSubcomponent, both set during construction.
        result.addCreateMethod(outer);
        result.addSaveChangesMethod(outer);
        result.addProviderMethod(outer);
        result.addSetModuleCall(outer);
        result.addCloseEmptyCall(outer);
        // Named after the provider subcomponent created above, so the generated call matches the
        // getter added by addProviderMethod.
        result.addSetProviderCall(provider.getName());
        //remember the default class used by this dataset
        result.setStoreName(JotNames.getShortClassName(entitySource.getName()));
        // The store name is the entity class's short name, as recorded on the line above.
        return result;
    }


    /**
     * Hands the entity class's component source back to the module's components manager.
     */
    void release()
        throws IOException
    {
         super.dataModule.components.release(sourceComponent);
     }


    //==========================================================================
    // JBuilderBean implementation
    //==========================================================================

    public void setMasterDataSet(DataSetDesc dataset)
    {
        // When the master has a description, it is registered as an embedded subcomponent of the
        // entity class before the superclass records the link; otherwise only the superclass step
        // runs.
        DSDataSet cursor = (DSDataSet)findDescription(dataset);
        if (cursor != null)
        {
            ((JbComponent)sourceComponent).addEmbeddedSubcomponent(getDescriptionWrapper(cursor));
        }
        super.setMasterDataSet(dataset);
    }

    //==========================================================================
    // QueryDesc implementation
    //==========================================================================

    public void setAccumulateResults(boolean accumulate)
    {
        // Kept as a Boolean on the provider subcomponent; a veto leaves the old value in place.
        try
        {
            setPropertyValue(providerSubcomponent, "accumulateResults",
                             new Boolean(accumulate));
        }
        catch (PropertyVetoException e)
        {
        }
    }


    /**
     * A missing value is read as false.
     */
    public boolean isAccumulateResults()
    {
        Boolean result = (Boolean)getPropertyValue(providerSubcomponent,
                                                   "accumulateResults");
        return result != null ? result.booleanValue() : false;
    }


    /**
     * Changes the current descriptor and writes it back through applyQuery, so the dataset is
     * closed and, if it was open, reopened; with no query this does nothing.
     */
    public void setLoadOption(int option)
    {
        QueryDescriptor query = getQueryDescriptor();
        if (query != null)
        {
            query.setLoadOption(option);
            applyQuery(query, false, false);
        }
    }


    /**
     * Falls back to 0 when no query is set.
     */
    public int getLoadOption()
    {
        QueryDescriptor query = getQueryDescriptor();
        return (query != null) ? query.getLoadOption() : 0;
    }


    /**
     * Same pattern as setLoadOption: change the descriptor and apply it, or do nothing when there
     * is no query.
     */
    public void setExecuteOnOpen(boolean onOpen)
    {
        QueryDescriptor query = getQueryDescriptor();
        if (query != null)
        {
            query.setExecuteOnOpen(onOpen);
            applyQuery(query, false, false);
        }
    }


    /**
     * With no query, executing on open is reported as true.
     */
    public boolean isExecuteOnOpen()
    {
        QueryDescriptor query = getQueryDescriptor();
        return query != null ? query.isExecuteOnOpen() : true;
    }


    /**
     * Builds a new descriptor that keeps database, SQL, execute-on-open and load option, with the
     * live instance of the given row; a null row clears the parameters. The row must be a DSRow
     * description.
     */
    public void setParameterRow(RowDesc parameters)
    {
        QueryDescriptor query = getQueryDescriptor();
        if (query != null)
        {
            QueryDescriptor qd = new QueryDescriptor(
                query.getDatabase(), query.getQueryString(),
                (parameters != null) ?
                    (ReadWriteRow)((DSRow)parameters).getLiveInstance() : null,
                query.isExecuteOnOpen(), query.getLoadOption());
            storeQuery(qd);
        }
    }


    /**
     * Maps the descriptor's live parameter row back to its description, or returns null when no
     * query is set.
     */
    public RowDesc getParameterRow()
    {
        QueryDescriptor query = getQueryDescriptor();
        return (query != null) ?
            (DSRow)findDescription((Object)query.getParameterRow()) : null;
    }


    /**
     * An existing query keeps its database, parameters and options and drops its columns, since
     * they belong to the old SQL. Otherwise a new descriptor uses the live database of the stored
     * description, which may be null.
     */
    public void setQueryString(String query)
    {
        QueryDescriptor qd = getQueryDescriptor();
        if (qd != null)
        {
            qd = new QueryDescriptor(
                qd.getDatabase(), query, qd.getParameterRow(),
                qd.isExecuteOnOpen(), qd.getLoadOption());
            applyQuery(qd, true, true);
        }
        else
        {
            Database db = (database != null) ?
                (Database)database.getLiveInstance() : null;
            qd = new QueryDescriptor(db, query);
            storeQuery(qd);
        }
    }


    /**
     * Null when no descriptor is set.
     */
    public String getQueryString()
    {
        QueryDescriptor query = getQueryDescriptor();
        return (query != null) ? query.getQueryString() : null;
    }


    /**
     * Updates both places that hold the database: the provider's query descriptor, with everything
     * else kept, and the resolver's "database" property.
     */
    public void setDatabase(DatabaseDesc newDatabase)
    {
        //set the query database property
        database = (DSDatabase)findDescription(newDatabase);
        Database bean = (database != null) ? (Database)database.getLiveInstance() : null;
        QueryDescriptor query = getQueryDescriptor();
        if (query != null)
        {
            //rebuild the query descriptor with the new database
            storeQuery(new QueryDescriptor(
                bean, query.getQueryString(), query.getParameterRow(),
                query.isExecuteOnOpen(), query.getLoadOption()));
        }
        else
        {
            // Without an existing query, the descriptor gets the database and no SQL text.
            storeQuery(new QueryDescriptor(bean, null));
        }
        //set the resolver database property
        try
        {
            setPropertyValue(resolverSubcomponent, "database", bean);
        }
        catch (PropertyVetoException e)
        {
        }
    }


    /**
     * Read back from the query descriptor and mapped to its description, not from the database
     * field, so it reflects whatever the provider holds.
     */
    public DatabaseDesc getDatabase()
    {
        QueryDescriptor query = getQueryDescriptor();
        return (query != null) ? (DSDatabase)findDescription(query.getDatabase()) : null;
    }


    //==========================================================================
    //  DataSetDesc implementation
    //==========================================================================

    public void setName(String name)
    {
    }

    /**
     * The module field's name; every generated method, call and subcomponent name is built from
     * it.
     */
    public String getName()
    {
        return entitySubcomponent.getName();
    }

    //==========================================================================
    //  DSDataSetVisitor implementation
    //==========================================================================

    void applyMasterLink()
    {
        // A null master link is handled by the superclass. Otherwise the master is found from the
        // generated setter, which is expected to look like setMasterLink(new
        // MasterLinkDescriptor(module.getOrders(), ...)).
        CmtPropertyState state = subcomponent.getPropertyState("masterLink");
        MasterLinkDescriptor master = (MasterLinkDescriptor)state.getValue();
        if (master == null)
        {
            super.applyMasterLink();
            return;
        }
        JbPropertySetting propertySetting = (JbPropertySetting)state.getPropertySetting();
        // No source setting means no generated call to read, so no master is set here.
        if (propertySetting == null)
        {
            return;
        }
        //"dataModule.getquery_dataset().getMasterLink()"
        JotMethodCall createMasterLink =
            propertySetting.getMethodCall().getJotMethodCall();
        if (createMasterLink == null)
        {
            return;
        }
        //get the first argument of the "setMasterLink(new MasterLinkDescriptor(...))" call
        JotExpression[] arguments = createMasterLink.getArguments();
        // Any other argument shape ends the method with no master set.
        if (arguments.length == 0 || !(arguments[0] instanceof JotNew))
        {
            return;
        }
        //next look into the constructors first arguments
        JotNew constructor = (JotNew)arguments[0];
        JotExpression[] params = constructor.getArguments();
        // The master must come from a method call as the first constructor argument; a field or
        // literal there is not followed.
        if (params.length == 0 || !(params[0] instanceof JotMethodCall))
        {
            return;
        }
        //get the datamodule.getquery_dataset() details
        JotMethodCall getMaster = (JotMethodCall)params[0];
        String methodName = getMaster.getMethodName();
        //strip the getter prefix
        if (methodName.startsWith("get"))
        {
            // E.g. "getOrders" becomes "Orders" and then, after uncapitalize, the description name
            // that is looked up.
            methodName = methodName.substring(3);
        }
        //find the entity associated with the master
        String name = uncapitalize(methodName);
        // No description with that name means nothing is registered and the link stays unset.
        DSDataSet descriptor = (DSDataSet)getDescriptionManager().getDescription(name);
        if (descriptor != null)
        {
            ((DSDataSet)this).masterLinkHolder.setMasterLink(master);
            ((DSDataSet)this).masterLinkHolder.setMaster(descriptor);
            //register in CmtSubcomponent technology storage
            JbComponent component = (JbComponent)sourceComponent;
            // The link is recorded in three places: the master-link holder, the entity class's
            // embedded subcomponents, and the master's list of details.
            component.addEmbeddedSubcomponent(getDescriptionWrapper(descriptor));
            //register detail in master as a linked reference
            descriptor.addDetail(this, false);
        }
    }

    //==========================================================================
    // Constructors
    //==========================================================================

    DSQueryEntity(DSDataModule module, CmtSubcomponent entitySubcomponent,
                  CmtComponentSource componentSource)
    {
        // The superclass is built on the entity class's "this" subcomponent, so the live instance
        // used in this class is that class's dataset.
        super(module, componentSource.getSubcomponent("this"));
        // The cache must exist before setMasterDataSet or applyMasterLink can ask for a wrapper.
        this.wrapperCache = new HashMap();
        // Must be assigned before getName is called below, because getName reads this field.
        this.entitySubcomponent = entitySubcomponent;
        this.sourceComponent = componentSource;
        //sync the subcomponent live instance
        entitySubcomponent.setLiveInstance(subcomponent.getLiveInstance());
        //save module property subcomponent
        moduleSubcomponent = componentSource.getSubcomponent(MODULE_PROPERTY);
        //resolve the data provider
        providerSubcomponent = resolveSubcomponent(
            entitySubcomponent, "provider", QUERY_PROVIDER_CLASS,
            getProviderName(getName()));
        //resolve the data resolver
        resolverSubcomponent = resolveSubcomponent(
            entitySubcomponent, "resolver", QUERY_RESOLVER_CLASS,
            getResolverName(getName()));
        //register provider/resolver
        try
        {
            // Puts the live provider and resolver on the live dataset; a DataSetException is
            // rethrown wrapped, so construction fails.
            StorageDataSet instance = (StorageDataSet)getLiveInstance();
            if (providerSubcomponent != null)
            {
                instance.setProvider((Provider)providerSubcomponent.getLiveInstance());
            }
            if (resolverSubcomponent != null)
            {
                instance.setResolver((Resolver)resolverSubcomponent.getLiveInstance());
            }
        }
        catch (DataSetException e)
        {
            throw DSImplException.wrapDataSetException(e);
        }
    }

    /**
     * Takes the entity class source from the component behind the module field.
     */
    DSQueryEntity(DSDataModule module, CmtSubcomponent entitySubcomponent)
    {
        this(module, entitySubcomponent,
             (CmtComponentSource)entitySubcomponent.getComponent());
    }
}
