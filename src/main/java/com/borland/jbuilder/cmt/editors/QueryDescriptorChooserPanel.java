/*
 * Swing panel for editing a QueryDescriptor in a designer, with a query tab and a parameters tab
 * built by jbInit. setQueryDescriptorValue pushes a descriptor into the sub-panels, and
 * getQueryDescriptorValue reads their widgets back into a new descriptor. With a designer property
 * state, the calls run in order: setPropertyState, then prepareOpen (initFromComponent closes the
 * live data set and finds any SQL resource call), then prepareCommit (writes the SQL to a resource
 * bundle), then setPropertyState(null) (releasePropertyAccessor reopens the data set). The
 * sub-panels receive this panel and share its fields such as database, parameterRow, queryText,
 * changed and dataSet.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertyAccessor;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethodCall;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.JbResource;
import com.borland.jbuilder.cmt.jb.JbResourceCall;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.node.JBProject;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class QueryDescriptorChooserPanel extends javax.swing.JPanel
    implements CmtPropertyAccessor {

  boolean useDefault = true;
  /**
   * savedDisplayErrors and wasOpen are filled by initFromComponent before it closes the data set,
   * and releasePropertyAccessor uses them to restore the data set.
   */
  boolean savedDisplayErrors;
  boolean wasOpen;
  int loadOption;
  boolean executeOnOpen;
  Object liveInstance;
  ReadWriteRow parameterRow;
  QueryBuilder queryBuilder;

  /**
   * Java runs static initializers in text order, so queryTitle and the later static block both
   * finish before any constructor calls jbInit, which reads these titles.
   */
  static String procedureTitle, parametersTitle;
  static String queryTitle = EditorMessages.getString(149);

  static final String RESOURCE_NAME = "QryDescRes";

  /**
   * Looks for a subcomponent of the outer component whose live instance is the same object (==),
   * skipping the one named "this". For a match named queryDataSet1 it returns "queryDataSet1 [" +
   * sub + "]". Otherwise it falls back to toString.
   */
  String describeLiveInstance(Object instance) {
    if (instance == null) {
      return "null";
    }
    if (propertyState != null) {
      CmtComponentSource composite = propertyState.getSubcomponent().getOuterComponent();
      CmtSubcomponent[] sub = composite.getSubcomponents();

      for (int i = 0; i < sub.length; ++i) {
        if (!sub[i].getName().equals("this") &&
            sub[i].getLiveInstance() == instance) {
          return sub[i].getName() + " [" + sub[i] + "]";
        }
      }
    }
    return instance.toString();
  }

  private boolean checkPropertyValue(Object object, Object value) throws Exception {
    return false;
  }

  protected void browseTables() {}
  protected StorageDataSet getDataSetOfDescriptor(Object instance) {return null;}

  boolean procedure;
  QueryDescriptorEditor editor;
  JBProject project;
  CmtPropertyState propertyState;
  QueryDescriptorEditorPanel queryPanel;
  ParameterPanel parameterPanel;
  JTabbedPane tabbedPane;
  BorderLayout layout;

  /**
   * Inserts at the end of the selection, so any selected text is kept and the new text follows it.
   * Because notify is true, QueryDescriptorChanged also receives a freshly built descriptor.
   */
  void insertText(String text) {
    int iquery = queryPanel.sqlTextArea.getSelectionEnd();
    queryPanel.sqlTextArea.insert(text, iquery);
    queryText = queryPanel.sqlTextArea.getText();
    markChanged(true);
  }

  // implements CmtPropertyAccessor
  public void setPropertyValue(CmtPropertyState state, Object instance,
                               Object value) throws Exception {
    // Delegates to the two-argument setter. On failure it shows the error with display errors
    // briefly turned on, refocuses the SQL area, and throws CmtPropertyChangeException so the
    // designer treats the change as refused.
    boolean ok = true;
    try {
      setPropertyValue(instance, value);
    }
    catch (Exception e) {
      ok = false;
      if (dataSet != null) {
        dataSet.setDisplayErrors(true);
        ExceptionDialog.handleException(dataSet, this, e, true);
        dataSet.setDisplayErrors(false);
      }
      queryPanel.sqlTextArea.requestFocus();
    }
    if (!ok)
      throw new CmtPropertyChangeException();
    if (dataSet != null)
      dataSet.setDisplayErrors(false);
  }

  public Object getPropertyValue(CmtPropertyState state, Object instance) throws
      Exception {
    // The cast fails with ClassCastException for any state that is not a JbPropertyState.
    return ( (JbPropertyState) state).getPropertyValue(instance);
  }

  /**
   * Registers the connection's driver class so it can be used; any Throwable from that is ignored.
   * The browse button is enabled only when a database is selected.
   */
  void refreshDatabase() {
    if (database != null && database.getConnection()!= null &&
  	database.getConnection().getDriver() != null) {
      try { Database.addDrivers(
  			      database.getConnection().getDriver());
  	} catch (Throwable jbe) {
      }
    }
    boolean enable = database != null;

    queryPanel.browseButton.setEnabled(enable);
  }

  protected void changeQueryDescriptor(QueryDescriptor q_desc, boolean notify) {
    // The database is assigned before the list refresh and the combo enabling, and parameterRow
    // before refreshParameters, so the sub-panels see the new values.
    database = q_desc.getDatabase();
    queryPanel.refreshDatabaseList();
    queryPanel.databaseCombo.setEnabled(database != null);
    refreshDatabase();

    parameterRow = q_desc.getParameterRow();
    parameterPanel.refreshParameters();

    String queryString = q_desc.getQueryString();
    queryPanel.setQueryString(queryString, false);

    // The text area is filled from the queryText field, not from queryString directly.
    queryPanel.sqlTextArea.setText(queryText);

    queryPanel.parameterCheckBox.setSelected(q_desc.isExecuteOnOpen());
    queryPanel.loadOptionPanel.setSelectedIndex(q_desc.getLoadOption());

    markChanged(notify);
  }

  /**
   * Receives the descriptor built by markChanged when notify is true; here it only sets the
   * changed flag.
   */
  protected void QueryDescriptorChanged(QueryDescriptor updated_query) {
    changed = true;
  }

  /**
   * With notify set, building the descriptor reads every widget and also rewrites the database,
   * loadOption, parameterRow and executeOnOpen fields.
   */
  protected void markChanged(boolean notify) {
    if (notify) {
      QueryDescriptorChanged(getQueryDescriptorValue());
    }
    changed = true;
    String currMsg = queryPanel.statusLabel.getText();
    // The status label is replaced with message 190 only when it currently shows non-blank text.
    if (!(currMsg == null || currMsg.trim().length() == 0)) {
      queryPanel.statusLabel.setText(EditorMessages.getString(190));
    }

  }

  public QueryDescriptorChooserPanel(QueryDescriptor q_desc,
                                     QueryDescriptorEditor editor) {
    // Loads the descriptor through setQueryDescriptorValue, so a freshly built panel starts with
    // changed false.
    this(editor);
    setQueryDescriptorValue(q_desc);
  }

  public QueryDescriptorChooserPanel(QueryDescriptorEditor editor) {
    layout = new BorderLayout();
    tabbedPane = new JTabbedPane();
    queryPanel = new QueryDescriptorEditorPanel(this);
    parameterPanel = new ParameterPanel(this);
    this.editor = editor;
    try {
      // Exceptions from jbInit are swallowed, so a failure leaves the panel without its tabs
      // instead of failing construction.
      jbInit();
    }
    catch (Exception ex) {}
  }

  public boolean isChanged() {
    return changed;
  }

  public void setQueryDescriptorValue(QueryDescriptor qDesc) {
    changeQueryDescriptor(qDesc, false);
    // Reset after the load, because changeQueryDescriptor always ends in markChanged, which sets
    // changed to true.
    changed = false;
  }

  /**
   * Each call returns a new descriptor through the newQueryDescriptor factory.
   */
  public QueryDescriptor getQueryDescriptorValue(){
    database = queryPanel.getSelectedDatabase();
    loadOption = queryPanel.loadOptionPanel.getSelectedIndex();
    parameterRow = parameterPanel.getParameterRow();
    executeOnOpen = queryPanel.parameterCheckBox.isSelected();

    final QueryDescriptor descriptor =
        newQueryDescriptor(database, 
                           queryPanel.getQueryString(false), 
                           parameterRow,
                           executeOnOpen,
                           loadOption);
    return descriptor;
  }


  protected boolean isProcedureDescriptor() {
    return false;
  }

  protected boolean useDataSetControls(Object instance) {
    return false;
  }

  public QueryDescriptor newQueryDescriptor(Database db, String qstring,
                                            ReadWriteRow prow, boolean eOpen,
                                            int option) {
    return new QueryDescriptor(db, qstring, prow, eOpen, option);
  }

  boolean changed;
  Database database;
  String queryText;
  DataSet dataSet;

  protected QueryDescriptor getPropertyValue(Object propertyOwner) throws
      Exception {
    return null;
  }


  protected void setPropertyValue(Object propertyOwner, Object propertyValue) throws
      Exception {

  }

  static Class classCache;

  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
   * need no throws clause.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  protected void executeQuery(QueryDescriptor query) throws Exception {
  }


  protected void setSqlResourceString(String resourceName) {
  }

  JbResourceCall sqlResourceCall;

  protected void setSqlResource(JbResourceCall method) {
    // Only stored here; prepareCommit decides whether the resource gets updated.
    sqlResourceCall = method;
  }

  /**
   * Detaches this panel as accessor and closes the query builder. The data set is reopened only if
   * it was open before editing and the query text is non-empty, with its earlier display-errors
   * flag restored. A failed open refocuses the SQL area.
   */
  private void releasePropertyAccessor() {
    if (propertyState != null) {
      if (propertyState instanceof JbPropertyState)
        ( (JbPropertyState) propertyState).resetPropertyAccessor();
    }
    if (queryBuilder != null) {
      queryBuilder.close();
    }
    if (wasOpen && dataSet != null && queryText != null &&
        queryText.length() != 0) {
      try {
        dataSet.setDisplayErrors(savedDisplayErrors);
        dataSet.open();
      }
      catch (Exception ex) {
        queryPanel.sqlTextArea.requestFocus();
      }
    }
  }


  protected void prepareCommit() throws PropertyVetoException {
    try {
      // Cleared first so no stale resource string carries over when neither branch below sets a
      // new one.
      setSqlResourceString(null);
      if (sqlResourceCall != null ) { // if composite sql existing:
        // With an existing resource call, the current text is written and committed only when
        // resources are preferred. Otherwise the setting's resource string is cleared, so the
        // plain SQL string is used.
        if (queryPanel.preferResourceCheckBox.isSelected()){
          sqlResourceCall.setValue(queryText); // set the current text
          sqlResourceCall.commit(); // commit the resource
          setSqlResourceString(sqlResourceCall.getSourceCode()); // and new code fragment
        } else {
          // resource not preferred: clear the resource string of the setting
          CmtPropertySetting setting = propertyState.getPropertySetting();
          if (setting instanceof QueryResourceSetting)
            ((QueryResourceSetting)setting).setSqlResourceString(null);
        }
      } else if ((propertyState != null) && (queryText != null) && (queryText.length() >0)){
        // no resource call yet: create a new resource property if resources are preferred
        CmtComponentSource component= propertyState.getSubcomponent().getOuterComponent();
        JbResource resource = null;

        if (queryPanel.preferResourceCheckBox.isSelected())
          resource = ((JbComponent)component).getResource(project, "SqlRes", true);
        if (resource != null) {
          //Create a unique property name
          //Use the first token after "from" (the table name) as key
          StringTokenizer parser = new StringTokenizer(queryText, " \t\r\n,\"");
          int inFrom = 0;
          String propertyName = null;
          while (parser.hasMoreElements()){
            propertyName = (String)parser.nextElement();
            if (inFrom == 0) {
              if (propertyName.equalsIgnoreCase("from"))
                inFrom = 1;
            } else // stop after we get the name after from
              break;
          }
          // propertyName stays null only when the text has no tokens at all, for example when it
          // holds only delimiters.
          if (propertyName == null)
            propertyName = "Sql";
          // uniqueKey makes the key unique within the resource, so two queries on the same table
          // do not overwrite each other.
          propertyName = resource.uniqueKey(propertyName);
          resource.setValue(propertyName, queryText); // set the current text
          resource.commit(); // commit the resource
          resource.getBundleName();
          String variableName = ((JbComponent)component).getResourceVar(resource);
          // Produces source such as res.getString("EMP"), using the component's variable name for
          // the resource.
          setSqlResourceString(variableName+".getString(\""+propertyName+"\")");
        }
      }
    }
    catch (Exception ex) {
      // Exceptions are only printed, so this method never actually throws PropertyVetoException.
      ex.printStackTrace();
    }
  }

  /**
   * Resets the editing state, registers this panel as the property accessor, and finds the live
   * instance and its data set.
   */
  private void initFromComponent() {
    database = null;
    parameterRow = null;
    queryText = null;
    changed = false;
    dataSet = null;
    executeOnOpen = true;
    loadOption = 0;
    tabbedPane.setSelectedIndex(0);
    queryPanel.statusLabel.setText(EditorMessages.getString(190));
    queryPanel.preferResourceCheckBox.setSelected(queryPanel.preferResource);
    procedure = isProcedureDescriptor();
    if (procedure) {
    }
    queryPanel.applyLayoutMode(procedure);

    if (propertyState != null) {
      if (propertyState instanceof JbPropertyState)
        ( (JbPropertyState) propertyState).setPropertyAccessor(this);
    }
    if (propertyState != null &&
        propertyState.getSubcomponent() != null) {
      liveInstance = propertyState.getSubcomponent().getLiveInstance();
    }
    if (liveInstance != null) {
      dataSet = getDataSetOfDescriptor(liveInstance);
    }
    // Data-set controls are hidden unless useDataSetControls approves the live instance.
    if (!useDataSetControls(liveInstance)) {
      queryPanel.parameterCheckBox.setVisible(false);
      queryPanel.loadOptionPanel.setVisible(false);
    }
    else {
      queryPanel.parameterCheckBox.setVisible(true);
      queryPanel.loadOptionPanel.setVisible(true);
      // The data set is closed while the SQL is edited and error display is turned off. wasOpen
      // and savedDisplayErrors record the prior state for releasePropertyAccessor.
      if (dataSet != null) {
        try {
          wasOpen = wasOpen || dataSet.isOpen();
          dataSet.close();
          savedDisplayErrors = dataSet.isDisplayErrors();
          dataSet.setDisplayErrors(false);
        }
        catch (DataSetException ex) {}
      }
    }
    // get the SQL resource call (if any)
    JbResourceCall method = null;
    // Inspects the setter call in source: its first argument must be a new expression, and the
    // second constructor argument of that expression is looked up as a resource call.
    try {
      JbMethodCall methodCall = null;
      methodCall = ( (JbPropertyState) propertyState).getSetterMethod();
      if (methodCall != null) {
        CmtValue[] argParts = methodCall.getArguments();
        if (argParts != null && argParts.length > 0) {
          JotExpression expr = argParts[0].getExpression();
          if (expr != null) {
            JotNew newExpr = expr.getNew();
            if (newExpr != null) {
              JotExpression[] args = newExpr.getArguments();
              CmtComponentSource component = propertyState.getSubcomponent().
                  getOuterComponent();
              if (args.length > 0) {
                method = JbResourceCall.getResourceCall(component, args[1]);
              }
              if (method != null) {
                CmtPropertySetting setting = propertyState.getPropertySetting();
                // An existing QueryResourceSetting is updated in place; otherwise a new one
                // wrapping the setter call replaces the property setting.
                if (setting instanceof QueryResourceSetting) // already set to something
                  ( (QueryResourceSetting) setting).setSqlResourceString(method.
                      getSourceCode());
                else {
                  QueryResourceSetting resourceSetting = new QueryResourceSetting( (JbSubcomponent)
                      propertyState.getSubcomponent(),
                      propertyState.getProperty(),
                      methodCall, method.getSourceCode());
                  ( (JbPropertyState) propertyState).
                      setPropertySetting(resourceSetting);
                }

              }
              // The check box reflects whether the SQL currently comes from a resource.
              queryPanel.preferResourceCheckBox.setSelected(method != null);
            }
          }
        }
      }
    }
    catch (Throwable t) {
      // Any failure, including a failed cast, is printed and ignored; setSqlResource then runs
      // with whatever call was found, possibly null.
      t.printStackTrace();
    }
    setSqlResource(method);
  }

  public void prepareOpen() {
    // Without a property state nothing is initialized, so a stand-alone panel keeps the values set
    // through setQueryDescriptorValue.
    if (propertyState != null) {
      initFromComponent();
    }
  }

  public void setContext(DesignerViewer viewer) {
    if (viewer == null)
      project = null;
    else
      project = viewer.getProject();
  }

  public void setOpenParameter(String openParameter) {
  }

  public void setPropertyState(CmtPropertyState currentState) {
    // releasePropertyAccessor runs before the field is cleared, because it reads propertyState.
    if (currentState == null && propertyState != null)
      releasePropertyAccessor();
    propertyState = currentState;
    if (currentState == null)
      project = null;
  }

  public void removeNotify() {
    // Drops the child panels and references; after this, any method that touches queryPanel or
    // parameterPanel throws NullPointerException.
    super.removeNotify();
    tabbedPane.removeAll();
    removeAll();
    queryPanel = null;
    parameterPanel = null;
    sqlResourceCall = null;
    database = null;
    queryBuilder = null;
  }

  public void jbInit() throws Exception {
    this.setLayout(layout);
    this.add(tabbedPane, java.awt.BorderLayout.CENTER);
    // The first tab's title depends on isProcedureDescriptor, which returns false here, so it
    // shows queryTitle.
    tabbedPane.add(queryPanel, isProcedureDescriptor()?procedureTitle:queryTitle);
    tabbedPane.add(parameterPanel, parametersTitle);
    tabbedPane.setSelectedIndex(0);
  }

  static{
    // These titles are loaded after queryTitle but before any instance exists.
    procedureTitle = EditorMessages.getString(145);
    parametersTitle = EditorMessages.getString(136);
  }


}
