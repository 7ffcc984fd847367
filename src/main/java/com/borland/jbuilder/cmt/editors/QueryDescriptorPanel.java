/*
 * Binds the query descriptor chooser panel to a QueryDescriptorEditor. Building descriptors,
 * reading and writing the property, browsing tables, executing queries and setting resources all
 * go to the editor. Descriptor changes are forwarded and announced only while syncing is true, and
 * setPropertyState turns syncing off while the superclass reloads. A null state releases the
 * editor's SQL resource and then drops the editor reference.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.jb.JbResourceCall;

import java.beans.PropertyVetoException;

class QueryDescriptorPanel
    extends QueryDescriptorChooserPanel {
  static Class queryPanelClass;
  static final String RESOURCE_NAME = "QryEdRes";

  static Class classForName(final String fName) {
    try {
      return Class.forName(fName);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  //	the editor is kept in step with the resource set on this panel
  protected void setSqlResourceString(final String resourceName) {
    super.setSqlResourceString(resourceName);
    editor.setSqlResourceString(resourceName);
  }

  protected void setSqlResource(final JbResourceCall call) {
    super.setSqlResource(call);
    editor.setSqlResource(call);
  }

  //
  boolean syncing;
  public void setPropertyState(CmtPropertyState state) {
    // A null state is ignored when there is no current state or no editor; otherwise the editor's
    // SQL resource is cleared before the superclass sees the null.
    if (state == null) {
      if (this.propertyState == null || editor == null) {
        return;
      }
      else {
        //	release the editor's resource
        editor.setSqlResource(null);
      }
    }
    //	don't forward events -- just keep GUI updated
    syncing = false;
    super.setPropertyState(state);
    if (state == null) {
      //	clear editor reference -- we're empty
      editor = null;
    }
    syncing = true;
  }

  public void prepareCommit() throws PropertyVetoException {
    super.prepareCommit();
  }

  public void prepareOpen() {
    super.prepareOpen();
  }

  protected void QueryDescriptorChanged(QueryDescriptor newQd) {
    // Before the first setPropertyState, syncing is false, so a change is applied nowhere, not
    // even in the superclass.
    if (syncing) {
      super.QueryDescriptorChanged(newQd);
      editor.QueryDescriptorChanged(newQd);
      editor.firePropertyChanged();
    }
  }

  public QueryDescriptor newQueryDescriptor(final Database db,
                                            final String querySource,
                                            final ReadWriteRow paramRowConfig,
                                            final boolean execute,
                                            final int options) {
    return editor.newQueryDescriptor(db, querySource, paramRowConfig, execute, options);
  }

  public void setOpenParameter(final String name) {
    // This is the only delegate here that checks for a missing editor, so it still works after
    // setPropertyState(null).
    if (editor != null) {
      editor.setOpenParameter(name);
    }
  }

  protected QueryDescriptor getPropertyValue(Object instance)
      throws
      Exception {
    return editor.getPropertyValue(instance);
  }

  //	The property value is actually set through the property editor
  protected void setPropertyValue(Object instance,
                                  Object value)
      throws
      Exception {
    editor.setPropertyValue(instance, value);
  }

  protected void browseTables() {
    editor.browseTables();
  }

  protected StorageDataSet getDataSetOfDescriptor(Object instance) {
    return editor.getDataSetOfDescriptor(instance);
  }

  protected void executeQuery(QueryDescriptor qd)
      throws
      Exception {
    editor.executeQuery(qd);
  }

  protected boolean useDataSetControls(final Object instance) {
    return editor.useDataSetControls(instance);
  }

  protected boolean isProcedureDescriptor() {
    return editor.isProcedureDescriptor();
  }

  QueryDescriptorPanel(final QueryDescriptorEditor e) {
    // The editor field used throughout is inherited and is not assigned in this class.
    super(e);
  }
}
