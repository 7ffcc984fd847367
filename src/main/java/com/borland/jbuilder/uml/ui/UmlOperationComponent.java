/*
 * Shows a UML operation as editable text: refreshText adds "()" and, when the operation has a
 * type, " : type" to the inherited text, while initiateEdit puts only the shortened name in the
 * field before the inherited edit starts.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;

import java.awt.event.KeyListener;

public class UmlOperationComponent extends UmlEditableTextComponent {

  public String refreshText() {
    String text = super.refreshText() + "()";
    String type = getTypeText();
    // With inherited text foo and type int this gives foo() : int; an empty type leaves foo().
    if (type.length() > 0) {
      text += " : " + type;
    }
    textField.setText(text);
    return text;
  }

  public void initiateEdit(KeyListener initialKeyListener) {
    // figure out the specific text to show as a name
    String typeName = UmlComponent.shorten(umlObject.getName());
    // Editing starts from the bare name, without the parentheses or type.
    textField.setText(typeName);
    super.initiateEdit(initialKeyListener);
  }

  /*
   * Build and format the relevant type text for this object.
   */
  private String getTypeText() {
    return ((UmlOperation) umlObject).getTypeName(true);
  }

  private void initialize() throws Exception {
  }

  public UmlOperationComponent(UmlObject umlObject) {
    super(umlObject);
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
