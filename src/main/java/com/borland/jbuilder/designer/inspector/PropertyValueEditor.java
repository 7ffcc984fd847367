package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyState;

import java.beans.PropertyEditor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

// Base cell editor for inspector property values; editing starts on a single click.
public abstract class PropertyValueEditor extends DefaultCellEditor {
  // BEGIN Extensions
  protected PropertyEditor     pe;
  protected CmtPropertyState   ps;
  protected String             initialText;
  protected InspectorView             view;
  // END Extensions

  static final int DEFAULT_CLICK_COUNT = 2;
  /**
   * Every constructor starts editing on a single click.
   */
  static final int EDIT_CLICK_COUNT = 1; // our convention changed from default

  /**
   * Both adapt methods return their argument unchanged.
   */
  PropertyEditor adaptEditor( PropertyEditor p) {
    return p;
  }
  public void setPropertyEditor( PropertyEditor p) {
    pe = p;
  }
  CmtPropertyState adaptState(  CmtPropertyState state) {
		return state;
	}
  public void setPropertyState( CmtPropertyState state)
  {
	  ps= state;
  }

  public InspectorView getView() {return view;}

  //  CTORS
  public PropertyValueEditor(InspectorView iv,JComboBox combo ){
    super(combo);
    view = iv;
    setClickCountToStart( EDIT_CLICK_COUNT); // TODO: configurable
  }
  public PropertyValueEditor(InspectorView iv, JTextField field ){
    super(field);
    setClickCountToStart( EDIT_CLICK_COUNT); // TODO: configurable
    view = iv;
  }
  /**
   * The default text field is not editable.
   */
  public PropertyValueEditor(InspectorView iv){
    super(new JTextField()); // default
    view = iv;
    ((JTextField)editorComponent).setEditable(false);
    setClickCountToStart( EDIT_CLICK_COUNT); // TODO: configurable
  }

}
