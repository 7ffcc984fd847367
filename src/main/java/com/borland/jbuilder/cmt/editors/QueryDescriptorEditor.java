/*
 * Edits a QueryDescriptor bean property by keeping its five parts (database, query string,
 * parameter row, execute-on-open flag, load option) in separate fields and building a new
 * descriptor from them whenever a value is asked for. Text from setAsText is split into parts, and
 * the database name is looked up among the subcomponents of the enclosing component before the
 * result goes back through setValue. getAsText and getJavaInitializationString render the same
 * fields either for display or as constructor arguments in source. One listener is told of
 * changes, and an optional QueryDescriptorPanel gets the property state, context, open and commit
 * calls passed on from here. Name lookups walk the property state's outer component, so a non-null
 * state must be set before a database or parameter row name is resolved.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryProvider;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.JbResourceCall;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotTags;
import com.borland.primetime.util.FastStringBuffer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.StringTokenizer;
import java.util.Vector;

public class QueryDescriptorEditor implements CmtPropertyEditor2
{
    static Class loadedClass;
    /**
     * When non-null, this text takes the place of the query string in generated source, and
     * prepareCommit installs a QueryResourceSetting for it.
     */
    String sqlResourceString;
    JbResourceCall sqlResource;
    /**
     * Load option code: loadOptionText names 1, 2 and 4 and treats every other value as Load.ALL.
     */
    int loadOption;
    boolean executeOnOpen;
    ReadWriteRow parameterRow;
    String queryString;
    Database database;
    /**
     * Source text of the fourth constructor argument found in existing code; while set, getAsText
     * writes it instead of the executeOnOpen value.
     */
    String openParameter;
    CmtPropertyState propertyState;
    /**
     * Created lazily by getCustomEditor and dropped when setPropertyState receives null.
     */
    QueryDescriptorPanel customEditor;
    /**
     * Only one listener is kept: adding replaces it and removing clears it.
     */
    PropertyChangeListener propertyListener;

    static final String RESOURCE_NAME = "QryEdRes2";

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so callers need no checked-exception
     * handling.
     */
    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Matches the instance by identity against the enclosing component's subcomponents, skipping
     * the one named "this", and formats it as the name followed by the subcomponent's own text in
     * brackets. It falls back to toString, or "null" for a null instance.
     */
    private String describeInstance(Object instance) {
        String returnValue;

        if (instance == null) {
            return "null";
        }

        if (propertyState != null)
        {
            CmtSubcomponent component = propertyState.getSubcomponent();

            CmtSubcomponent [] subcomps = component.getOuterComponent().getSubcomponents();

            for (int i=0; i < subcomps.length; i++) {
                if ((!subcomps[i].getName().equals("this")) &&
                    (subcomps[i].getLiveInstance() == instance)) {
                   returnValue = subcomps[i].getName() + " [" + subcomps[i] + "]" ;
                   return returnValue;
                }
            }
        }
        return instance.toString();
    }

    void firePropertyChanged()
    {
        if (propertyListener != null)
        {
            // The old value is always null and the new value is a freshly built descriptor from
            // getValue.
            propertyListener.propertyChange(new PropertyChangeEvent(this, "QueryDescriptorEditor???", null, getValue()));
        }
    }

    /**
     * Clears the listener whatever l is, even if it was never added.
     */
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyListener = null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyListener = l;
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    public Component getCustomEditor()
    {
        if (customEditor == null)
        {
            customEditor = new QueryDescriptorPanel(this);
        }
        return customEditor;
    }

    public String[] getTags()
    {
        return null;
    }

    /**
     * Copies the descriptor's five parts into the fields; a null descriptor leaves the fields as
     * they are.
     */
    private void loadDescriptor(QueryDescriptor qdes)
    {
        if (qdes == null)
        {
            return;
        }

        database = qdes.getDatabase();
        queryString = qdes.getQueryString();
        parameterRow = qdes.getParameterRow();
        executeOnOpen = qdes.isExecuteOnOpen();
        loadOption = qdes.getLoadOption();
    }

    /**
     * Only an exact name match whose live instance is a Database becomes the database, and that
     * fires a change. A null name, an unknown name or a non-Database instance throws
     * IllegalArgumentException with the name as message and leaves the database unchanged.
     */
    private void selectDatabase(String name) throws IllegalArgumentException
    {
        if (name != null)
        {
            CmtSubcomponent [] subcomps = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();

            for (int i=0; i<subcomps.length; i++)
            {
                if (subcomps[i].getName().equals(name))
                {
                    if (subcomps[i].getLiveInstance() instanceof Database)
                    {
                        database = (Database) subcomps[i].getLiveInstance();
                        firePropertyChanged();
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    public void setAsText(String text) throws IllegalArgumentException
    {
        // Commas and semicolons both split parts. StringTokenizer skips empty parts, so "db,,x"
        // gives two tokens and every later part moves down one place.
        StringTokenizer st = new StringTokenizer(text, ",;");
        int i = 0;

        String [] args = new String[st.countTokens()];
        while (st.hasMoreTokens())
        {
            args[i++] = st.nextToken();
        }

        // The database name and query string are used untrimmed, so "db, select 1" looks up "db"
        // but keeps " select 1" with its leading blank. Empty text gives no tokens, so no database
        // is selected and the query becomes null.
        if (i > 0)
            selectDatabase(args[0]);

        if (i > 1)
            queryString = args[1];
        else
            queryString = null;

        // The text form cannot carry a parameter row, so it is always cleared. Execute-on-open and
        // load option fall back to true and 0 unless later parts say otherwise.
        parameterRow = null;
        executeOnOpen = true;
        loadOption = 0;

        if (i >= 3)
        {
            // A fifth part of "true" gives load option 1, and "false" keeps 0. Anything else is
            // parsed as an integer, so "db;q;x;true;4" gives 4. Non-numeric text throws
            // NumberFormatException here, outside the try below.
            if (i >= 5)
            {
                args[4] = args[4].trim();
                if (args[4].equalsIgnoreCase("true"))
                    loadOption = 1;
                else if (!args[4].equalsIgnoreCase("false"))
                    loadOption = new Integer(args[4]).intValue();
            }

            // With exactly three parts, only a third part of "false", blanks aside, turns
            // executeOnOpen off.
            if (i >= 4)
                executeOnOpen = new Boolean(args[3].trim()).booleanValue();
            else if (args[2].trim().equals("false"))
                executeOnOpen = false;
        }

        try
        {
            // Any failure while building or setting the descriptor becomes an
            // IllegalArgumentException without a message. selectDatabase may already have fired a
            // change by then.
            setValue(newQueryDescriptor(database, queryString, parameterRow, executeOnOpen, loadOption));
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Renders the code as the Load constant used in source, whatever the source flag: 4 gives
     * Load.UNCACHED, and 0 or 3 give Load.ALL.
     */
    private String loadOptionText(int val, boolean source)
    {
        String text;

        switch (val)
        {
            case 1:
            {
                text="Load.ASYNCHRONOUS";
                break;
            }
            case 2:
            {
                text="Load.AS_NEEDED";
                break;
            }
            case 4:
            {
                text="Load.UNCACHED";
                break;
            }
            default:
            {
                text="Load.ALL";
                break;
            }
        }

        return text;
    }

    private String executeOnOpenText(boolean val, boolean source)
    {
        // Gives "true" or "false".
        return "".concat(String.valueOf(val));
    }

    /**
     * Finds the subcomponent holding this exact row. It uses the source name for code and the
     * display name otherwise. With no row or no match it gives "null" for source and an empty
     * string for display.
     */
    private String parameterRowName(boolean source)
    {
        if (parameterRow != null)
        {
            CmtSubcomponent [] subcomps = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();

            for (int i=0; i<subcomps.length; i++)
            {
                if (subcomps[i].getLiveInstance() == parameterRow)
                {
                    return source ? subcomps[i].getSourceName() : subcomps[i].getName();
                }
            }
        }
        return source ? "null" : "";
    }

    /**
     * In source, a resource string wins and is used verbatim. A null query becomes an empty string
     * literal in source and null for display. Otherwise FastStringBuffer.textToSource converts the
     * text for source, with the level-3 indent whitespace, and display gets the plain text.
     */
    private String queryStringText(boolean source)
    {
        if (source && sqlResourceString != null)
        {
          return sqlResourceString;
        }

        if (queryString == null)
        {
            return source ? "\"\"" : null;
        }

        return source ?
            FastStringBuffer.textToSource(queryString, false, JotCodeGen.getIndentWhitespace(3)).toString() : queryString;
    }

    /**
     * Same identity lookup and fallbacks as parameterRowName, applied to the database.
     */
    private String databaseName(boolean source)
    {
        if (database != null)
        {
            CmtSubcomponent [] subcomps = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();

            for (int i=0; i<subcomps.length; i++)
            {
                if (subcomps[i].getLiveInstance() == database)
                {
                    return source ? subcomps[i].getSourceName() : subcomps[i].getName();
                }
            }
        }
        return source ? "null" : "";
    }

    public String getJavaInitializationString()
    {
        getQueryDescriptorValue();
        String className = propertyState.getSubcomponent().getComponent().getType().getName();
        // A component type under com.borland.dq.sql.dataset gets the short class name; every other
        // type gets the fully qualified one. Example: new
        // com.borland.dx.sql.dataset.QueryDescriptor(database1, "select * from t", null, true,
        // Load.ALL).
        String descRef = className.startsWith("com.borland.dq.sql.dataset")
            ? "QueryDescriptor"
            : "com.borland.dx.sql.dataset.QueryDescriptor";

        return "new " + descRef + "(" + getAsText(true) + ")";
    }

    /**
     * For display, a missing database gives message 128 and an empty or null query gives message
     * 130 in place of the parts. Otherwise the five parts are joined by ", " in constructor order.
     * desc is never null because getQueryDescriptorValue always builds one.
     */
    public String getAsText(boolean source)
    {
        QueryDescriptor desc = getQueryDescriptorValue();
        if (!source)
        {
            if (desc == null || desc.getDatabase() == null)
                return EditorMessages.getString(128);

            String qs = desc.getQueryString();
            if (qs == null || qs.length() == 0)
                return EditorMessages.getString(130);
        }

        String returnval = new String(databaseName(source) + ", "
            + queryStringText(source) + ", "
            + parameterRowName(source) + ", "
            + (openParameter == null ?
                executeOnOpenText(desc.isExecuteOnOpen(), source) :
                openParameter)
            + ", " + loadOptionText(desc.getLoadOption(), source));
        return returnval;
    }

    /**
     * Display form, as used by the property sheet.
     */
    public String getAsText()
    {
        return getAsText(false);
    }

    /**
     * This method will not be called since isPaintable() returns false.
     */
    public void paintValue(Graphics gfx, Rectangle box)
    {
    }

    public boolean isPaintable()
    {
        return false;
    }

    /**
     * Builds a new descriptor from the current fields on every call.
     */
    public Object getValue()
    {
        return getQueryDescriptorValue();
    }

    /**
     * Replacing null with an empty descriptor (no database or query, execute on open, load option
     * 0) makes null reset the fields, since setQueryDescriptorValue ignores null.
     */
    public void setValue(Object qdes)
    {
        if (qdes == null)
        {
            qdes = newQueryDescriptor(null, null, null, true, 0);
        }

        setQueryDescriptorValue((QueryDescriptor) qdes);
    }

    /**
     * When a panel and a property state both exist, the panel receives the descriptor before the
     * fields load, and no change is fired from here. Otherwise the fields load and the listener is
     * notified. Null is ignored.
     */
    public void setQueryDescriptorValue(QueryDescriptor qdes)
    {
        if (qdes != null)
        {
            if (customEditor != null &&
                propertyState != null)
            {
                customEditor.setQueryDescriptorValue(qdes);
                loadDescriptor(qdes);
            }
            else
            {
                loadDescriptor(qdes);
                firePropertyChanged();
            }
        }
    }

    public QueryDescriptor getQueryDescriptorValue()
    {
        return newQueryDescriptor(database, queryString, parameterRow, executeOnOpen, loadOption);
    }

    /**
     * Loads the fields without notifying the listener.
     */
    public void QueryDescriptorChanged(QueryDescriptor qdes)
    {
        loadDescriptor(qdes);
    }

    /**
     * openParameter is only updated when a custom editor exists and the state is different. If the
     * setting's first argument is a constructor call with exactly five arguments, the fourth one's
     * source text is kept so regenerated code reproduces it. Otherwise openParameter is cleared.
     */
    public void setPropertyState(CmtPropertyState state)
    {
        if (customEditor != null)
        {
            customEditor.setPropertyState(state);

            if (state != propertyState)
            {
                if (state == null ||
                    ((JbPropertyState)state).getPropertySetting() == null)
                    setOpenParameter(null);
                else
                {
                    JbPropertySetting propertySetting = (JbPropertySetting)((JbPropertyState)state).getPropertySetting();
                    CmtValue [] arguments = propertySetting.getMethodCall().getArguments();
                    if (arguments != null &&
                        arguments.length > 0)
                    {
                        JotTags tags = (JotTags)arguments[0].getExpression();
                        // tag of a constructor call expression
                        if (tags.getTag() == 524321)
                        {
                            JotNew newExpr = (JotNew) tags;
                            JotExpression [] newArguments = newExpr.getArguments();

                            // The fourth of the five constructor arguments is the execute-on-open
                            // position.
                            if (newArguments.length == 5)
                                setOpenParameter(newArguments[3].getText());
                        }
                    }
                }
            }
        }

        // A null state clears the panel's context and then drops the panel, so the next
        // getCustomEditor builds a new one.
        propertyState = state;
        if (propertyState == null)
        {
            // without a property state the custom editor is no longer valid
            setContext(null);
            customEditor = null;
        }
    }

    public void setOpenParameter(String parameter)
    {
        openParameter = parameter;
    }

    /**
     * Returns the trimmed text of the zero-based which-th comma-separated part of source. It
     * returns null for null source, for a which past the last part, or when a comma reached before
     * the wanted part ends lies inside parentheses. Example: "a, b(c), d" with which 1 gives
     * "b(c)", but "f(a, b), c" gives null. Exceptions are printed and also give null.
     */
    public static String getParameterSource(String source, int which)
    {
        if (source == null)
            return null;

        try
        {
            int parenStart = 0;
            int curParam = 0;
            int selectedStart = 0;

            java.util.Vector parenList = new java.util.Vector();
            java.util.Vector spans = new java.util.Vector();
            java.util.Vector ignore =  new java.util.Vector();

            // Find all parenthetical expressions.
            while (parenStart >= 0)
            {
                // Records every '(' position from left to right.
                parenStart = source.indexOf('(', parenStart);
                if (parenStart >= 0)
                    parenList.addElement(new Integer(parenStart++));
            }

            int [][] parentheses = new int [parenList.size()][2];
            for (int i=0; i<parenList.size(); i++)
            {
                parentheses[i][0] = ((Integer) parenList.elementAt(i)).intValue();
                parentheses[i][1] = -1;
            }

            // Match parentheses to close.
            int cur = 0;
            // Pairs each ')' in turn with the innermost still-open '(' before it. Example
            // "(a(b))": opens at 0 and 2; the ')' at 4 closes 2, then the ')' at 5 backs up past 2
            // and closes 0.
            for (int i=0; i<parentheses.length; i++)
            {
                cur = source.indexOf(')', cur);

                int j;
                for (j=i+1; j<parentheses.length && cur > parentheses[j][0]; j++) ;

                // Backup.
                for (j--; parentheses[j][1] != -1; j--) ;

                parentheses[j][1] = cur++;
            }

            cur = 0;
            // Walks comma by comma. The cur <= length test lets the last part run to the end of
            // the string.
            do
            {
                if (curParam == which)
                    selectedStart = cur;

                int i = source.indexOf(',', cur);
                if (i != -1)
                {
                    // A comma inside any matched pair gives null rather than a split argument.
                    for (int k=0; k<parentheses.length; k++)
                    {
                        if (parentheses[k][0] < i && i < parentheses[k][1])
                        {
                            return null;
                        }
                    }
                }
                else
                    i = source.length();

                if (curParam == which)
                    return source.substring(selectedStart, i).trim();
                cur = i + 1;
                curParam++;
            } while (cur <= source.length());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The panel commits first, and only its PropertyVetoException can escape. With a resource
     * string set and no QueryResourceSetting in place yet, a new setting is built from the
     * generated source, added to the init method and made current, and then the old setting is
     * removed. Any Throwable in this part is silently ignored.
     */
    public void prepareCommit() throws PropertyVetoException
    {
        if (customEditor != null)
        {
            customEditor.prepareCommit();
        }
        try
        {
            if (propertyState != null)
            {
                if (sqlResourceString != null)
                {
                    JbPropertySetting oldSetting = (JbPropertySetting) ((JbPropertyState) propertyState).getPropertySetting();
                    JbSubcomponent cmtsc = (JbSubcomponent) propertyState.getSubcomponent();
                    JbComponent container = (JbComponent) cmtsc.getOuterComponent();

                    if (oldSetting == null || !(oldSetting instanceof QueryResourceSetting))
                    {
                        // The subcomponent's init method must exist before a setting can be added
                        // to it.
                        if (cmtsc.getInitMethod() == null)
                            container.prepareInitMethod();

                        String sourceValue = getJavaInitializationString();
                        QueryResourceSetting qSetting = new QueryResourceSetting(cmtsc, propertyState.getProperty(), sqlResourceString);
                        ((JbMethod) cmtsc.getInitMethod()).addPropertySetting(qSetting, cmtsc, propertyState.getProperty(), sourceValue);
                        ((JbPropertyState) propertyState).setPropertySetting(qSetting);  // ensure propertystate is current!

                        if (oldSetting != null)
                            ((JbMethod) cmtsc.getInitMethod()).removePropertySetting(oldSetting);
                    }
                }
            }
        }
        catch (Throwable th)
        {
        }
    }

    /**
     * Passed to the panel only if one exists.
     */
    public void prepareOpen()
    {
        if (customEditor != null)
            customEditor.prepareOpen();
    }

    /**
     * Passed to the panel only if one exists.
     */
    public void setContext(DesignerViewer context)
    {
        if (customEditor != null)
            customEditor.setContext(context);
    }

    /**
     * Every value and text path here builds descriptors through this method.
     */
    public QueryDescriptor newQueryDescriptor(Database database, String queryString, ReadWriteRow parameterRow, boolean executeOnOpen, int loadOption)
    {
        return new QueryDescriptor(database, queryString, parameterRow, executeOnOpen, loadOption);
    }

    /**
     * QueryDataSet and QueryProvider are read directly; any other component is read through the
     * property state.
     */
    protected QueryDescriptor getPropertyValue(Object comp) throws Exception
    {
        if (comp instanceof QueryDataSet)
        {
            return ((QueryDataSet) comp).getQuery();
        }
        else if (comp instanceof QueryProvider)
        {
            return ((QueryProvider) comp).getQuery();
        }
        else return (QueryDescriptor) ((JbPropertyState) propertyState).getPropertyValue(comp);
    }

    /**
     * Values that are neither null nor a QueryDescriptor are ignored. A QueryDataSet is closed
     * first, and a close failure is ignored, so the query is still replaced.
     */
    protected void setPropertyValue(Object comp, Object value) throws Exception
    {
        if (value == null || value instanceof QueryDescriptor)
        {
            QueryDescriptor qdes = (QueryDescriptor) value;

            if (comp instanceof QueryDataSet)
            {
                try
                {
                    ((QueryDataSet) comp).close();
                }
                catch (DataSetException e)
                {
                }

                ((QueryDataSet) comp).setQuery(qdes);
            }
            else if (comp instanceof QueryProvider)
            {
                ((QueryProvider) comp).setQuery(qdes);
            }
            else ((JbPropertyState) propertyState).setPropertyValue(comp, value);
        }
    }

    protected void browseTables()
    {
        try
        {
            // A DataSetException is shown in an exception dialog over the panel instead of being
            // thrown.
            BrowseTablesDialog.invoke(null, null, database, customEditor);
        }
        catch (DataSetException e)
        {
            ExceptionDialog.handleException(customEditor, e, true);
        }
    }

    /**
     * Runs the descriptor's statement with its own database, query and parameter row, and any
     * exception goes to the caller.
     */
    protected void executeQuery(QueryDescriptor qdes) throws Exception
    {
        QueryProvider.executeStatement(qdes.getDatabase(), qdes.getQueryString(), qdes.getParameterRow());
    }

    protected boolean useDataSetControls(Object comp)
    {
        return comp instanceof QueryDataSet ||
            comp instanceof QueryProvider;
    }

    /**
     * A QueryDataSet is its own data set, and a QueryProvider gives its fetched data set. Null or
     * any other component gives null.
     */
    protected StorageDataSet getDataSetOfDescriptor(Object comp)
    {
        StorageDataSet rv = null;

        if (comp != null)
        {
            if (comp instanceof QueryDataSet)
            {
                rv = (QueryDataSet) comp;
            }
            else if (comp instanceof QueryProvider)
            {
                rv = ((QueryProvider) comp).fetchDataSet();
            }
        }
        return rv;
    }

    protected void setSqlResourceString(String str)
    {
        this.sqlResourceString = str;
    }

    protected void setSqlResource(JbResourceCall resCall)
    {
        this.sqlResource = resCall;
    }

    protected boolean isProcedureDescriptor()
    {
        return false;
    }
}
