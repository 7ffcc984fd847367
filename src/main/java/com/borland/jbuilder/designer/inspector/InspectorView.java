/*
 * Holds the inspector's two-tab panel: tab 0 shows property states and tab 1 shows event states,
 * each in a table backed by a PropertyTableModel. A target is set either as a subcomponent, whose
 * per-tab models updateModel builds lazily, or as two ready state arrays that setStates turns into
 * models at once. showTab installs a model only when the tab differs from tabIndex, so both
 * setters reset tabIndex to -1 to force a reinstall. The tab pane's change listener routes user
 * tab switches through refreshSelectedTab to showTab. Old models are released whenever new ones
 * replace them.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

// The class handling the 'view' of the inspector.
// it holds the two tables (property, event), the two models for each type,
// and the tabbed pane that switches between them.

public class InspectorView extends JPanel {

  JTabbedPane         tabbedPane;
  KeyPressHandler     propertyTable;
  JTable              eventTable;

  PropertyTableModel  emptyModel;
  /**
   * One slot per tab; a null slot means updateModel has not yet built that tab's model for the
   * current target.
   */
  PropertyTableModel[]models;
  JTable[]            tables;

  /**
   * The tab whose model is installed, or -1 after a new target so the next showTab reinstalls it.
   */
  int                 tabIndex;
  ChangeListener      changeListener;

  static final String[] tabNames = {
      ResStrings.getString(12),
      ResStrings.getString(2)
  };

  DesignerViewer   context;

  /**
   * Tells the designer first, then repaints the property table only while tab 0 is selected.
   */
  void commitState(CmtPropertyState state) {  // called when a 'change' occurs. Must tell JBuilder change.
    context.commit();
    if (propertyTable != null) {
      if (tabbedPane != null) {
        if (tabbedPane.getSelectedIndex() == 0) {
          propertyTable.repaint();
        }
      }
    }
  }

  void refreshSelectedTab() {
    if (tabbedPane.getSelectedIndex() >= 0) { // is this gettting called twice for each change?
      showTab(tabbedPane.getSelectedIndex());
    }
  }

  void showTab(int tab){
  JTable    table = tables[tab];

    if (table != null) {
      if (models != null) {

        // An out-of-range index falls back to the property tab.
        if (tab < 0 || tab >= models.length)
          tab = 0;
        if (tab != tabIndex) {
          tabIndex = tab;
					// Builds the model on first show after setTarget cleared the slots.
					if (models[tabIndex] == null)
          	updateModel(tabIndex);
          table.setModel(models[tabIndex]);
					if (models[tabIndex] != null)
						table.validate();
        }
      }
    }
  }

  void  setTabNames( String[] tabNames) {

  }

  public DesignerViewer getContext() {
    return context;
  }

  void setContext(DesignerViewer context ) {
    this.context = context;
    if (context == null)
      showTab(0);
  }

  public  void primeHint() {
  }

  CmtSubcomponent target = null;
  /**
   * Without a subcomponent the tab gets the shared empty model. Index 0 builds from property
   * states and 1 from event states; any other index leaves the slot unchanged.
   */
  public void updateModel(int idx)
  {
  if (target == null)
	models[idx] = emptyModel;
  else {
  switch (idx) {
  case 0:
    // The model captures the current display level, so a level change needs a rebuild.
    models[idx] = new PropertyTableModel(context,target.getPropertyStates(), allowSorting,allowEditing,propertyDisplayLevel);
  	break;
  case 1:
    models[idx] = new PropertyTableModel(context,target.getEventStates(), allowSorting,allowEditing,propertyDisplayLevel);
	break;
  }
  }
  }

  void setStates(final CmtPropertyState[][] states) {

    if (models != null) {
      for (int ix = 0; ix < models.length; ix++) {
        if (models[ix] != null) {
          models[ix].release();
        }
      }
    }

    // One model per state array. Null or empty input leaves two null slots, one per tab.
    if (states != null && states.length > 0) {
      models = new PropertyTableModel[states.length];

      for (int ix = 0; ix < states.length; ix++) {
        models[ix] = new PropertyTableModel(context,states[ix], allowSorting,allowEditing,propertyDisplayLevel);
      }

      Object v = null;
      if (context != null)
        context.getComponentSource();
      tabIndex = -1;
    }
    else {
      models = new PropertyTableModel[2];
      tabIndex = -1;
    }

    tabbedPane.validate();
  }

  /**
   * Releases the old models and empties both slots, so each tab rebuilds from this subcomponent
   * when first shown.
   */
  public void setTarget (CmtSubcomponent cmt)
  {
  		this.target = cmt;

    if (models != null) {
      for (int ix = 0; ix < models.length; ix++) {
        if (models[ix] != null) {
          models[ix].release();
        }
      }
    }

   	models = new PropertyTableModel[2];
	int oldIndex = tabIndex;
	int index = tabbedPane.getSelectedIndex();
	// Reselecting the same index may fire no change event, so showTab is also called directly.
	tabIndex = -1;
	tabbedPane.setSelectedIndex(index);

	showTab(index);
  }

  public void setTarget(CmtPropertyState[] properties, CmtPropertyState[] events) {

	this.target = null;
    setStates(new CmtPropertyState[][]{properties, events});
	// Switching to tab 0 fires the listener, which shows it; when tab 0 is already selected no
	// event comes, so showTab is called here.
	if (tabbedPane.getSelectedIndex() != 0)
		tabbedPane.setSelectedIndex(0);
	else
	  	showTab(0);
  }

  public boolean isEditing() {
    return propertyTable.isEditing();
  }

  final static boolean allowEditing = true;
  final static boolean allowSorting = true;

  /**
   * Static, so the level is shared by every view. The context menu sets it to 0, 1 or 2.
   */
  static int propertyDisplayLevel = 1;

  public int getPropertyDisplayLevel() {
    return propertyDisplayLevel;
  }

  public void setPropertyDisplayLevel(int x) {
    propertyDisplayLevel = x;
  }


  /**
   * Unhooks the tab listener and gives both tables throwaway models, so the inspector's models are
   * no longer displayed.
   */
  void detachModels() {
    tabbedPane.getModel().removeChangeListener(changeListener);
    propertyTable.setModel(new DefaultTableModel());
    eventTable.setModel(new DefaultTableModel());
  }

  public InspectorView(DesignerViewer context) {

    super();
    // Built without context or states, with sorting and editing off, and shared by every tab that
    // has no target.
    emptyModel = new PropertyTableModel(null,null, false, false, propertyDisplayLevel);
    this.context = context;

    // create the tabbed pane & the two tables
    tabbedPane  = new JTabbedPane ( JTabbedPane.BOTTOM);
    propertyTable = new KeyPressHandler(this);
    eventTable    = new KeyPressHandler(this);
    tables        = new JTable[] { propertyTable, eventTable};
    tabbedPane.add(ResStrings.getString(12), new JScrollPane(propertyTable));
    tabbedPane.add(ResStrings.getString(2), new JScrollPane(eventTable));

    // Runs before the change listener is added, so tab 0 is installed by setTarget's direct
    // showTab call.
    setTarget(null,null);

    propertyTable.setModel( emptyModel);
    eventTable.setModel( emptyModel);

    changeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
        refreshSelectedTab();
      }
    };

    tabbedPane.getModel().addChangeListener(changeListener);

    this.setLayout(new BorderLayout());
    this.add(tabbedPane,BorderLayout.CENTER);
    tabbedPane.setSelectedIndex(0);

  }

}
