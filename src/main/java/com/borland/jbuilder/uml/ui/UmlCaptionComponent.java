/*
 * Draws the centred caption line of a UML diagram box. Packages show their plain name; class names
 * have '$' turned into '.'. The font is bold, or italic-bold for abstract classes and interfaces.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;

import java.awt.Font;

import javax.swing.SwingConstants;

public class UmlCaptionComponent extends UmlEditableTextComponent
{

  /**
   * An inner class named Outer$Inner displays as Outer.Inner. The result is written into textField
   * as well as returned.
   */
  public String refreshText() {
    String text = super.refreshText();
    if (umlObject instanceof UmlPackage) {
      text = umlObject.getName();
    }
    else if (umlObject instanceof UmlMetaClass) {
      text = text.replace('$', '.');
    }
    textField.setText(text);
    return text;
  }

  /**
   * Left empty so captions show no visibility marker.
   */
  protected void updateVisibilityIndicator() {
  }

  private void initialize() throws Exception {
    if (umlObject.isAbstractClass() || umlObject.isInterface()) {
      textField.setFont(textField.getFont().deriveFont(Font.ITALIC +
          Font.BOLD));
    }
    else {
      textField.setFont(textField.getFont().deriveFont(Font.BOLD));
    }
    textField.setHorizontalAlignment(SwingConstants.CENTER);
  }

  public UmlCaptionComponent(final UmlObject obj) {
    super(obj);
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
