/*
 * Adds WebLogic field groups and a data-source-name property to the entity bean editor.
 * updateEmtPeer reads the WeblogicRdbmsBean stored in the bean's property node, wraps each
 * FieldGroup, and puts a fresh list panel into the editor's panel. The list's add, edit and remove
 * actions open a modal dialog and write their changes straight into that bean. After the base
 * commit, commit stores the data source that is looked up for the selected table name. While set,
 * holdCommits makes commit skip its own writes.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EntityBeanEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.FieldGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.Property;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.ListPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class WlEntityBeanEditorUI extends EntityBeanEditorUI {
  WlFieldGroupList fieldGroupList;
  JPanel panel;

  /**
   * The inner list calls these two accessors through its owner reference.
   */
  static EmtEntityBean getEmtEntityBean(WlEntityBeanEditorUI instance) {
    return instance.emtEntityBean;
  }

  static EjbModelerRootPane getEjbModelerRootPane(WlEntityBeanEditorUI instance) {
    return instance.ejbModelerRootPane;
  }


  /**
   * holdCommits is raised while the property is written, so any commit fired during that time
   * skips this block.
   */
  protected void commit() {
    super.commit();
    if (!holdCommits) {
      holdCommits = true;
      // A null or empty table selection leaves any existing data-source-name property untouched.
      if (tableNameComboBox.getSelectedItem() != null && !tableNameComboBox.getSelectedItem().equals("")) {
        IProperty tableNameProperty = null;
        // If several properties share the name, the last one found wins. If none exists, one is
        // created below as a String property.
        for (IProperty property : (Collection<IProperty>) EbuUtil.unNull(((IPropertyParent)iEntityBean).getPropertyList())) {
          if (property.getPropName().equals("data-source-name"))
            tableNameProperty = property;
        }
        if (tableNameProperty == null) {
          tableNameProperty = ((IPropertyParent)iEntityBean).addProperty();
          tableNameProperty.setPropName("data-source-name");
          tableNameProperty.setPropType("String");
        }
        // The stored value is the data source the manager maps the table to, not the table name
        // itself.
        tableNameProperty.setPropValue(ejbModelerRootPane.getEjbModelerManager().lookupDataSourceNameForTable((String) tableNameComboBox.getSelectedItem()));
      }
      holdCommits = false;
    }
  }

  /**
   * Stays null until updateEmtPeer reads it. The list's add and remove actions write through it.
   */
  protected WeblogicRdbmsBean wlBean = null;

  public void updateEmtPeer(EmtEntityBean emt) {
    super.updateEmtPeer(emt);
    holdCommits = true;

    // The WebLogic bean is the value of the Property kept under WeblogicRdbmsBean's tag name in
    // the peer's property node.
    wlBean = (WeblogicRdbmsBean) ((Property) emtEjb.getPropertyNode().getProperties().get(WeblogicRdbmsBean._tagName)).getValue();
    fieldGroupList = new WlFieldGroupList();
    // Keeps the preferred width but caps the preferred height at the minimum, so the list does not
    // ask for extra vertical space.
    fieldGroupList.setPreferredSize(new Dimension(fieldGroupList.getPreferredSize().width, fieldGroupList.getMinimumSize().height));
    // A new list replaces the old one for every peer, so no selection or contents carry over from
    // the previous bean.
    panel.removeAll();
    panel.add(fieldGroupList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,4,0), 0, 0));

    // Without a WebLogic bean the new list stays empty.
    if (wlBean != null) {
      ArrayList fieldGroups = new ArrayList();
      for (Iterator i = wlBean.getFieldGroupList().iterator(); i.hasNext();) {
        FieldGroup fieldGroup = (FieldGroup) i.next();
        fieldGroups.add(new WlFieldGroupWrapper(fieldGroup));
      }
      fieldGroupList.setList(fieldGroups);
    }

    requestFocus();
    holdCommits = false;
  }

  public WlEntityBeanEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    // The panel gets a GridBagLayout here but stays empty until updateEmtPeer adds the list.
    panel = new JPanel();
    panel.setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_EDITOR.getColor());

    addTitledSeparator(WlResources.getResourceString(13));
    panel.setLayout(new GridBagLayout());
    addSingleElement(panel);
  }

  /**
   * The list's elements are WlFieldGroupWrapper objects around FieldGroups that belong to
   * owner.wlBean.
   */
  public class WlFieldGroupList  extends ListPanel {
    private final WlEntityBeanEditorUI owner = WlEntityBeanEditorUI.this;

    /**
     * Builds a new group with a default name. It is added to wlBean only when the dialog is
     * confirmed, and the method returns null on cancel.
     */
    public Object promptForElement () {
      FieldGroup fieldGroup = new FieldGroup();
      fieldGroup.setGroupNameText(WlResources.getResourceString(11));
      WlFieldGroupPanel panel = new WlFieldGroupPanel(getEmtEntityBean(owner), fieldGroup);
      // The dialog is at least 400 wide and always 250 high.
      panel.setPreferredSize(new Dimension(Math.max(panel.getPreferredSize().width, 400), 250));
      if (DefaultDialog.showModalDialog(getEjbModelerRootPane(owner).getBrowser(),
                                        WlResources.getResourceString(3), panel,
                                        JBuilderHelp.TOPIC_D_EjbModeler_FieldGroupEditor)) {
        panel.saveChanges();
        owner.wlBean.addFieldGroup(fieldGroup);
        return new WlFieldGroupWrapper(fieldGroup);
      } else {
        return null;
      }
    }

    /**
     * Edits the existing FieldGroup in place through saveChanges and returns a new wrapper around
     * it. wlBean is not touched because the group already belongs to it.
     */
    public Object editElement (Object selectedListElement) {
      FieldGroup fieldGroup;
      if (selectedListElement instanceof WlFieldGroupWrapper) {
        fieldGroup = ((WlFieldGroupWrapper)selectedListElement).getFieldGroup();
        WlFieldGroupPanel panel = new WlFieldGroupPanel(getEmtEntityBean(owner), fieldGroup);
        panel.setPreferredSize(new Dimension(Math.max(panel.getPreferredSize().width, 400), 250));
        if (DefaultDialog.showModalDialog(getEjbModelerRootPane(owner).getBrowser(),
                                          WlResources.getResourceString(3), panel,
                                          JBuilderHelp.TOPIC_D_EjbModeler_FieldGroupEditor)) {
          panel.saveChanges();
          return new WlFieldGroupWrapper(fieldGroup);
        }
      }
      return null;
    }

    /**
     * Groups are removed from wlBean before the base class removes the rows. A selected row that
     * is not a wrapper is only removed from the list.
     */
    public void removeSelectedListElements() {
      Object[] selected = getSelectedListElements();
      for (int i = 0; i < selected.length; i++) {
        if (selected[i] instanceof WlFieldGroupWrapper) {
          owner.wlBean.removeFieldGroup(((WlFieldGroupWrapper)selected[i]).getFieldGroup());
        }
      }
      super.removeSelectedListElements();
    }

    public WlFieldGroupList() {
      // The first char of entry 12 is given as the mnemonic for all three buttons.
      super(WlResources.getResourceString(0),
            WlResources.getResourceString(12).charAt(0),
            WlResources.getResourceString(1),
            WlResources.getResourceString(12).charAt(0),
            WlResources.getResourceString(10),
            WlResources.getResourceString(12).charAt(0));
      setMoveButtonsVisible(false);
      setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_EDITOR.getColor());
    }
  }
}
