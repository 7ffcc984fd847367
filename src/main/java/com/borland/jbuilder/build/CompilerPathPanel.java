package com.borland.jbuilder.build;

/**
 * The path of a compiler: a text field with a button to choose the directory. It is the include
 * path panel's field and button under the name the CORBA and IDL pages use.
 */
public class CompilerPathPanel extends IncludePathPanel {
  /**
   * Adds nothing to IncludePathPanel; the field, the button and their behaviour are all inherited.
   */
  public CompilerPathPanel() {
    super();
  }
}
