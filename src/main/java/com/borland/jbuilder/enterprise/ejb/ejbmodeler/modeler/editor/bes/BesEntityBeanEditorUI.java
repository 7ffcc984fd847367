/*
 * Extends the entity-bean editor with a panel that lists the bean's table references. The
 * constructor adds a titled separator and an empty GridBag panel. Each updateEmtPeer call replaces
 * that panel's contents with a fresh TableRefsList holding one ITableRefWrapper per reference in
 * the bean's descriptor. The inner list works on the descriptor directly. Adding creates a
 * reference before the dialog opens and removes it on cancel, editing changes the reference in
 * place, and removing deletes references from the descriptor before the list drops the rows.
 * References whose left table differs from the bean's table are drawn in red.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EntityBeanEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.ListPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JList;
import javax.swing.JPanel;

public class BesEntityBeanEditorUI extends EntityBeanEditorUI {


  /**
   * The panel is created once and reused, and its child list is swapped on every peer update.
   */
  JPanel tableRefsPanel = new JPanel();

  // Accessors used by the inner TableRefsList
  static EmtEntityBean getEmtEntityBean(BesEntityBeanEditorUI ui) {
    // These static accessors take the outer instance explicitly, and the inner list calls them
    // with BesEntityBeanEditorUI.this.
    return ui.emtEntityBean;
  }

  static EjbModelerRootPane getEjbModelerRootPane(BesEntityBeanEditorUI ui) {
    return ui.ejbModelerRootPane;
  }

  static IEntityBean getIEntityBean(BesEntityBeanEditorUI ui) {
    return ui.iEntityBean;
  }

  // table ref list
  /**
   * ListPanel object showing a list of the TableRef's for an BesEntityBeanEditorUI.
   */
  public class TableRefsList extends ListPanel {
    /**
     * Gets the renderercomponent for a list element.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The shared renderer is configured first, which resets its colours for every row, so a red
      // foreground set for one row does not carry over to the next.
      defaultListCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof ITableRefWrapper) {
        ITableRefWrapper tableRefWrapper = (ITableRefWrapper)value;
        // For example, bean table EMP with a reference whose left table is DEPT is drawn red. A
        // reference with no left table name is also red, because equals returns false for null.
        if (!getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName().equals(tableRefWrapper.getITableRef().getLeftTableName()))
          defaultListCellRenderer.setForeground(Color.red);
      }
      return defaultListCellRenderer;
    }

    /**
     * Adds a new TableRef, lets the user edit it in a TableRefsEditorRootPane
     * dialog and removes it again if the dialog is cancelled.
     */
    public Object promptForElement() {
      // The reference is added to the descriptor before the dialog opens, so the editor works on a
      // live object. The cancel branch must remove it again.
      ITableRef iTableRef = getIEntityBean(BesEntityBeanEditorUI.this).addTableRef();
      // An empty bean table name leaves the left table unset, and the same emptiness test is
      // passed as the fourth constructor argument.
      if (!getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName().equals(""))
        iTableRef.setLeftTableName(getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName());
      TableRefsEditorRootPane tableRefsEditorRootPane = new TableRefsEditorRootPane(getEjbModelerRootPane(BesEntityBeanEditorUI.this).getEjbModelerManager(),
          iTableRef,
          false,
          getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName().equals(""),
          true);
      if (DefaultDialog.showModalDialog(getEjbModelerRootPane(BesEntityBeanEditorUI.this).getBrowser(),
          BesStrings.getString(8), tableRefsEditorRootPane, JBuilderHelp.TOPIC_D_EjbModeler_TableReferenceEditor)) {
        // syncMapping runs before the wrapper is handed back to the list.
        tableRefsEditorRootPane.syncMapping();
        return new ITableRefWrapper(iTableRef);
      }
      else {
        // Undoes the addTableRef call above and returns null instead of a wrapper.
        getIEntityBean(BesEntityBeanEditorUI.this).removeTableRef(iTableRef);
        return null;
      }
    }

    /**
     * Shows a TableRefsEditorRootPane dialog to edit a TableRef
     */
    public Object editElement(Object element) {
      // Any element that is not a wrapper returns null without opening a dialog.
      if (element instanceof ITableRefWrapper) {
        ITableRef iTableRef = ((ITableRefWrapper)element).getITableRef();
        // The left table name is written straight into the reference, so it stays set even if the
        // dialog is then cancelled.
        if (!getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName().equals(""))
          iTableRef.setLeftTableName(getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName());
        TableRefsEditorRootPane tableRefsEditorRootPane = new TableRefsEditorRootPane(getEjbModelerRootPane(BesEntityBeanEditorUI.this).getEjbModelerManager(),
            iTableRef,
            false,
            getEmtEntityBean(BesEntityBeanEditorUI.this).getTableName().equals(""),
            true);
        if (DefaultDialog.showModalDialog(getEjbModelerRootPane(BesEntityBeanEditorUI.this).getBrowser(),
            BesStrings.getString(8), tableRefsEditorRootPane, JBuilderHelp.TOPIC_D_EjbModeler_TableReferenceEditor)) {
          tableRefsEditorRootPane.syncMapping();
          // Returns a new wrapper around the same reference object.
          return new ITableRefWrapper(iTableRef);
        }
        else {
          return null;
        }
      }
      return null;
    }

    /**
     * Removes all selected elements from the list
     * calls ListPanel.removeSelectedListElement()
     */
    public void removeSelectedListElements() {
      // The selection is read once, before anything is removed.
      Object[] elements = getSelectedListElements();
      for (int i = 0; i < elements.length; i++) {
        if (elements[i] instanceof ITableRefWrapper) {
          // Only wrapped references are removed from the descriptor. Other selected elements reach
          // only the list removal below.
          getIEntityBean(BesEntityBeanEditorUI.this).removeTableRef(((ITableRefWrapper) elements[i]).getITableRef());
        }
      }
      // Rows leave the list only after their references are gone from the descriptor.
      super.removeSelectedListElements();
    }

    /**
     * Creates and inits a TableRefsList
     */
    public TableRefsList() {
      // Passes strings 0, 5 and 7 as the three button labels, each paired with the first character
      // of string 10.
      super(BesStrings.getString(0),BesStrings.getString(10).charAt(0),
                BesStrings.getString(5),BesStrings.getString(10).charAt(0),
                BesStrings.getString(7),BesStrings.getString(10).charAt(0));
      // Move buttons are hidden, so reference order cannot be changed here.
      setMoveButtonsVisible(false);
      setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_EDITOR.getColor());
    }
  }

  // end table ref list

  TableRefsList tableRefsList;

  protected void commit() {
    super.commit();
  }

  /*
   * Updates the UI to make it match the state of the emt peer
   */
  public void updateEmtPeer(EmtEntityBean emtEntityBean) {
    // holdCommits is raised only after the superclass update has returned.
    super.updateEmtPeer(emtEntityBean);
    holdCommits = true;

    // A new list is built on every call. The old one is dropped by removeAll below.
    tableRefsList = new TableRefsList();
    // Keeps the preferred width and caps the preferred height at the minimum height.
    tableRefsList.setPreferredSize(new Dimension(tableRefsList.getPreferredSize().width, tableRefsList.getMinimumSize().height));
    tableRefsPanel.removeAll();
    tableRefsPanel.add(tableRefsList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                             GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
    // When the bean has no descriptor, the new list stays empty.
    if (iEntityBean != null) {
        ArrayList iTableRefWrapperList = new ArrayList();
        // Builds one wrapper per reference, in the descriptor's list order.
        for (Iterator i = EbuUtil.unNull(iEntityBean.getTableRefList()).iterator(); i.hasNext(); ) {
          ITableRef iTableRef = (ITableRef)i.next();
          iTableRefWrapperList.add(new ITableRefWrapper(iTableRef));
        }
        tableRefsList.setList(iTableRefWrapperList);
    }

    requestFocus();
    holdCommits = false;
  }

  public BesEntityBeanEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    tableRefsPanel.setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_EDITOR.getColor());
    addTitledSeparator(BesStrings.getString(9));
    // The layout is set before addSingleElement places the panel, and updateEmtPeer fills it
    // later.
    tableRefsPanel.setLayout(new GridBagLayout());
    addSingleElement(tableRefsPanel);
  }
}
