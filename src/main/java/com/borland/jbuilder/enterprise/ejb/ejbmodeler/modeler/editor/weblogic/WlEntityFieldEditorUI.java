/*
 * Adds a dbms-column-type combo to the entity field editor. Its value is kept as a property of
 * that name on the CMP field that matches the field's original name. updateEmtPeer selects the
 * stored value, or the neither entry when none is stored. commit writes the choice back, or
 * removes the property when neither is chosen. getDbmsColumnTypeProperty finds the property, and
 * getICmpField finds or creates the CMP field; the set and remove methods use both. holdCommits
 * stops commit from writing while the combo is being filled.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EjbModelerEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EntityFieldEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class WlEntityFieldEditorUI extends EntityFieldEditorUI {
  JComboBox dbmsColumnTypeCombo;
  JLabel dbmsColumnTypeLabel = new JLabel();
  /**
   * Holds the combo entries in display order, with the neither entry first.
   */
  protected static String[] dbmsColumnTypeStrings;
  public static final String ORACLE_BLOB_SELECTION = "OracleBlob";
  public static final String ORACLE_CLOB_SELECTION = "OracleClob";
  /**
   * This text comes from the resources, and commit compares the selection against it with equals.
   */
  public static final String NEITHER_SELECTION = WlResources.getResourceString(9);

  // Built after NEITHER_SELECTION has been initialized
  static {
    dbmsColumnTypeStrings = new String[] {NEITHER_SELECTION, "OracleClob", "OracleBlob"};
  }

  protected void commit() {
    super.commit();
    // Nothing is written before a field peer is set.
    if (!holdCommits && emtEntityField != null) {
      holdCommits = true;
      // Choosing neither deletes the property rather than storing the neither text.
      if (((String)dbmsColumnTypeCombo.getSelectedItem()).equals(NEITHER_SELECTION))
        removeDbmsColumnTypeProperty();
      else
        setDbmsColumnTypeProperty((String)dbmsColumnTypeCombo.getSelectedItem());
      holdCommits = false;
    }
  }

  public void enableDisableEditors() {
    super.enableDisableEditors();
    // An immutable field greys out both label and combo. The label is repainted so its disabled
    // look shows at once.
    if (emtEntityField.isImmutable()) {
      dbmsColumnTypeLabel.disable();
      dbmsColumnTypeLabel.repaint();
      dbmsColumnTypeCombo.disable();
    } else {
      dbmsColumnTypeLabel.enable();
      dbmsColumnTypeLabel.repaint();
      dbmsColumnTypeCombo.enable();
    }
  }

  /**
   * Has a side effect: if no CMP field has the name, one is added to the bean. For example, asking
   * for "price" on a bean without that field creates a cmp-field named price.
   */
  protected static ICmpField getICmpField(String fieldName, IEntityBean entityBean) {
    for (ICmpField cmpField : (Collection<ICmpField>) EbuUtil.unNull(entityBean.getCmpFieldList())) {
      if (fieldName.equals(cmpField.getFieldName()))
        return cmpField;
    }
    ICmpField cmpField = entityBean.addCmpField();
    cmpField.setFieldName(fieldName);
    return cmpField;
  }

  protected void setDbmsColumnTypeProperty(String value) {
    // An existing property is reused. Otherwise a new String property is added under the CMP
    // field, which is created first if needed.
    IProperty property = getDbmsColumnTypeProperty();
    if (property == null && emtEntityField != null) {
      EmtNode parentEmtNode = emtEntityField.getParent();
      if (parentEmtNode instanceof EmtEntityBean){
        IEntityBean iEntityBean = (IEntityBean)(((EmtEntityBean)parentEmtNode).getIEnterpriseBean());
        property = ((IPropertyParent)getICmpField(emtEntityField.getOriginalName(), iEntityBean)).addProperty();
        property.setPropName("dbms-column-type");
        property.setPropType("String");
      }
    }
    property.setPropValue(value);
  }

  protected void removeDbmsColumnTypeProperty() {
    IProperty property = getDbmsColumnTypeProperty();
    // The CMP field found here is the one that held the property, because the lookup used the same
    // original name.
    if (property != null && emtEntityField != null) {
      EmtNode parentEmtNode = emtEntityField.getParent();
      if (parentEmtNode instanceof EmtEntityBean){
        IEntityBean iEntityBean = (IEntityBean)(((EmtEntityBean)parentEmtNode).getIEnterpriseBean());
        ((IPropertyParent)getICmpField(emtEntityField.getOriginalName(), iEntityBean)).removeProperty(property);
      }
    }
  }
  /**
   * Returns the first dbms-column-type property under a CMP field whose name equals the field's
   * original name, or null.
   */
  protected IProperty getDbmsColumnTypeProperty(){
    if (emtEntityField != null) {
      EmtNode parentEmtNode = emtEntityField.getParent();
      if (parentEmtNode instanceof EmtEntityBean){
        IEntityBean iEntityBean = (IEntityBean)(((EmtEntityBean)parentEmtNode).getIEnterpriseBean());
        // Only an existing CMP field is searched; a field without one (not persisted) gets none
        // just by being shown.
        for (ICmpField cmpField : (Collection<ICmpField>) EbuUtil.unNull(iEntityBean.getCmpFieldList())) {
          if (!emtEntityField.getOriginalName().equals(cmpField.getFieldName()))
            continue;
          for (IProperty property: (Collection<IProperty>) EbuUtil.unNull(((IPropertyParent)cmpField).getPropertyList())){
            if (property.getPropName().equals("dbms-column-type"))
              return property;
          }
        }
      }
    }
    return null;
  }

  public void updateEmtPeer(EmtEntityField emtEntityField) {
    super.updateEmtPeer(emtEntityField);
    holdCommits=true;
    IProperty property = getDbmsColumnTypeProperty();
    if (property != null) {
      // The combo is not editable, so per JComboBox a stored value outside the three entries
      // leaves the current selection unchanged.
      dbmsColumnTypeCombo.setSelectedItem(property.getPropValue());
    } else {
      dbmsColumnTypeCombo.setSelectedItem(NEITHER_SELECTION);
    }
    enableDisableEditors();
    requestFocus();
    holdCommits=false;
  }

  public WlEntityFieldEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    dbmsColumnTypeCombo = new JComboBox(dbmsColumnTypeStrings);
    // The label shows the literal property name instead of a resource string.
    dbmsColumnTypeLabel.setText("dbms-column-type:");
    EjbModelerEditorUI.applyPreferences(dbmsColumnTypeLabel);
    EjbModelerEditorUI.applyPreferences(dbmsColumnTypeCombo);
    addEditorPair(dbmsColumnTypeLabel, dbmsColumnTypeCombo);
    // The editor itself is registered as the combo's action and key listener.
    dbmsColumnTypeCombo.addActionListener(this);
    dbmsColumnTypeCombo.addKeyListener(this);
  }
}
