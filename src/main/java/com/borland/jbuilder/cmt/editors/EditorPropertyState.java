/*
 * Wraps a plain PropertyEditor so it can serve as both CmtProperty and CmtPropertyState for a
 * pseudo property that no bean read or write method backs. Most members return fixed answers.
 * Values go straight to the wrapped editor, and setValue also records the value here. Before each
 * value or text read, the editor is given the context it may need: the viewer on setValue and this
 * state on getValueText.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;

import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;

public class EditorPropertyState implements CmtProperty, CmtPropertyState {
  /**
   * Holds this placeholder name until setName is called.
   */
  String name = "fake";
  CmtSubcomponent subcomponent;
  Object value;
  PropertyEditor editor;
  Object instanceValue;
  String displayName;
  String shortDescription;
  JotClass type;
  DesignerViewer viewer;
  
  public EditorPropertyState(CmtSubcomponent subcomponent,
    PropertyEditor editor,
    Object instanceValue,
      DesignerViewer   viewer) {

    this.subcomponent = subcomponent;
    this.instanceValue = instanceValue;
    this.editor = editor;
    // The editor's current value is cached, so getValue works before any setValue.
    value = editor.getValue();
    this.viewer = viewer;
  }

  public CmtPropertySetting getPropertySetting() {
    return null;
  }

  public CmtProperty getProperty() {
    return this;
  }

  public void setDefaultValue(Object newDefaultValue) {
  }
  
  public void setValue(Object value) throws PropertyVetoException {
    // The context is set first so the editor can see the viewer when the new value arrives.
    if (editor instanceof CmtPropertyEditor2) {
      ((CmtPropertyEditor2)editor).setContext(viewer);
    }
    editor.setValue(value);
    // Recorded only after the editor accepts the value. If editor.setValue throws, the cache keeps
    // the old value.
    this.value = value;
  }

  public Object getValue() {
    return value;
  }


  public String getValueText() {
    // Gives the editor this state before asking for its text, so a CmtPropertyEditor can reach the
    // subcomponent.
    if (editor instanceof CmtPropertyEditor) {
      ((CmtPropertyEditor)editor).setPropertyState(this);
    }
    return editor.getAsText();
  }

  public void setValueText(String text) {
      // The cached value is not updated here, so getValue can differ from editor.getValue after a
      // text edit.
      editor.setAsText(text);
  }

  public void triggerPropertyChange() {
  }

  public void reset() {
  }

  public boolean isDefault() {
    return false;
  }

  public String getValueSource() {
    return editor.getJavaInitializationString();
  }

  public void setValueSource(String source) {
    // The source text is passed to the editor's text parser, not to a source-code parser.
    editor.setAsText(source);
  }

  public boolean isReadOnly() {
    return false;
  }

  public boolean isPseudoPropertyState() {
    // Always true, which marks this state as not tied to a real bean property.
    return true;
  }

  public JotClass getType() {
    return type;
  }

  public boolean isReadable() {
    return true;
  }

  public JotMethod getReadMethod() {
    return null;
  }

  public boolean isWritable() {
    return true;
  }

  public JotMethod getWriteMethod() {
    return null;
  }

  public boolean isBound() {
    return false;
  }

  public boolean isConstrained() {
    return false;
  }

  public PropertyEditor getEditor() {
    return editor;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public CmtSubcomponent getSubcomponent() {
    return subcomponent;
  }

  public CmtComponent getComponent() {
    // Needs a non-null subcomponent.
    return subcomponent.getComponent();
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isExpert() {
    return false;
  }

  public String getDisplayName() {
    return displayName;
  }
  public String getShortDescription() {
    return shortDescription;
  }

}
