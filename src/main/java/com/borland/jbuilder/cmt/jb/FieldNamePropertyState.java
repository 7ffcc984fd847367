/*
 * Pseudo property for the property table whose value is a subcomponent's field name; it serves as
 * both its own CmtProperty and CmtPropertyState. Reading returns the subcomponent's current name.
 * setValue asks the outer component to rename the subcomponent, refreshes the matching node in the
 * outer component's model tree and fires a change under the fixed name. Rename failures are
 * reported in an error dialog rather than thrown. Many setters do nothing, and no descriptor,
 * setting, read method or write method is provided.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.FieldNameEditor;
import com.borland.jbuilder.designer.dm.DmDesignerNode;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.primetime.ide.Browser;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Pseudo property exposing the field name of a subcomponent; setting it renames the field.
 */
public class FieldNamePropertyState implements CmtProperty, CmtPropertyState {
  JbSubcomponent subcomponent;

  public boolean isPseudoPropertyState() {
    return true;
  }

  /**
   * Read-only status follows the outer component's source file; with no source file the name stays
   * editable.
   */
  public boolean isReadOnly() {
    JotSourceFile module = subcomponent.outerComponent.getSourceFile();
    return (null == module) ? false : module.isReadOnly();
  }

  protected void firePropertyChange(Object oldValue, Object newValue) {
    getSubcomponent().firePropertyChange(getName(), oldValue, newValue);
  }

  /**
   * Fires with a null old value and the current name, or an empty string, as the new one, so
   * listeners refresh without a real rename.
   */
  public void triggerPropertyChange() {
    firePropertyChange(null, subcomponent != null ? subcomponent.getName() : "");
  }

  public void reset() {
  }

  public boolean isDefault() {
    return false;
  }

  public void setValueSource(String source) {
  }

  public String getValueSource() {
    return (subcomponent != null) ? subcomponent.getName() : "";
  }

  public void setValueText(String value) {
    setValue(value);
  }

  public String getValueText() {
    return (subcomponent != null) ? subcomponent.getName() : "";
  }

  /**
     * update the node associated with <CODE>cs</CODE> anywhere in <CODE>parentDmtn</CODE>'s
     * children.
     */
  void updateNodeFor(DefaultTreeModel dtm, CmtSubcomponent cs, DefaultMutableTreeNode parentDmtn) {
    // Depth-first search: the first CmtModelNode whose subcomponent is cs is reported to the model
    // with nodeChanged, and the search stops. Designer nodes whose subcomponent exists but has no
    // live instance are skipped along with their children; any other node with children is
    // searched recursively.
    for (Enumeration e = parentDmtn.children(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (o instanceof CmtModelNode) {
        if (cs == ((CmtModelNode) o).getSubcomponent()) {
          dtm.nodeChanged((DefaultMutableTreeNode) o);
          return;
        } else if (o instanceof DmDesignerNode) {
          // Skip designer nodes whose subcomponent has no live instance
          if (((CmtModelNode) o).getSubcomponent() != null &&
              ((CmtModelNode) o).getSubcomponent().getLiveInstance(false) == null) {
            continue;
          }
        }
      }
      if (((DefaultMutableTreeNode) o).getChildCount() > 0) {
        updateNodeFor(dtm, cs, (DefaultMutableTreeNode) o);
      }
    }
  }

  /**
   * A null value does nothing. The old name is read before renaming so the change event carries
   * both names; if renameSubcomponent throws, the tree update and the event are skipped.
   */
  public void setValue(Object o) {
    if (null == o) {
      return;
    }
    try {
      String oldName = subcomponent.getName();
      subcomponent.outerComponent.renameSubcomponent(subcomponent, (String) o);
      DefaultTreeModel dtm = subcomponent.outerComponent.getModelTree();
      updateNodeFor(dtm, subcomponent, (DefaultMutableTreeNode) dtm.getRoot());
      firePropertyChange(oldName, o);
    } catch (Exception ex) {
      // The message dialog is queued on the event dispatch thread instead of being shown inside
      // this call.
      SwingUtilities.invokeLater(new MsgDialog(ex.getMessage()));
    }
  }

  class MsgDialog extends Thread {
    String message;

    public void run() {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), message,
          ResourceStrings.getString(36),
          JOptionPane.ERROR_MESSAGE);
    }

    MsgDialog(String msg) {
      this.message = msg;
    }
  }

  public Object getValue() {
    return subcomponent.getName();
  }

  public void setDefaultValue(Object newDefaultValue) {
  }

  public CmtProperty getProperty() {
    return this;
  }

  public CmtPropertySetting getPropertySetting() {
    return null;
  }

  public CmtSubcomponent getSubcomponent() {
    return subcomponent;
  }

  /**
   * Fixed name under which this pseudo property and its change events are identified; getName
   * returns it.
   */
  public static final String FIELDNAME_PROPERTY_NAME = "<Aname>";

  /**
   * A new FieldNameEditor is created on each call.
   */
  public PropertyEditor getEditor() {
    return new FieldNameEditor();
  }

  public boolean isConstrained() {
    return false;
  }

  public boolean isBound() {
    return false;
  }

  public boolean isEventRegistration() {
    return false;
  }

  public JotMethod getWriteMethod() {
    return null;
  }

  public void setWritable(boolean newWritable) {
  }

  public boolean isWritable() {
    return (subcomponent != null) ? !subcomponent.getName().equals(this) : true;
  }

  public JotMethod getReadMethod() {
    return null;
  }

  public void setReadable(boolean newReadable) {
  }

  public boolean isReadable() {
    return true;
  }

  /**
   * Resolves java.lang.String through the component's package lookup; returns null when there is
   * no subcomponent.
   */
  public JotClass getType() {
    return (subcomponent != null) ? ((JbComponent) subcomponent.getComponent()).components.getPackages()
        .getClass("java.lang.String", 1) : null;
  }

  public PropertyDescriptor getDescriptor() {
    return null;
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isExpert() {
    return false;
  }

  public String getShortDescription() {
    return ResourceStrings.getString(25);
  }

  public String getDisplayName() {
    return ResourceStrings.getString(22);
  }

  public void setName(String newName) {
  }

  public String getName() {
    return FIELDNAME_PROPERTY_NAME;
  }

  public CmtComponent getComponent() {
    return (subcomponent != null) ? subcomponent.getComponent() : null;
  }

  /**
   * The subcomponent may be null; several getters check for that and return an empty string or
   * null.
   */
  public FieldNamePropertyState(JbSubcomponent subcomponent) {
    this.subcomponent = subcomponent;
  }
}
