package com.borland.jbuilder.jot;

/**
 * A method declaration
 *
 */
public interface JotMethodSource extends JotMarker, JotMethod {
  /**
   * @return all statements in the method.
   */
  JotStatement[] getStatements();

  /**
   * @return the code block for this method
   */
  JotCodeBlock getCodeBlock();

  /**
   * Remove the type from the throws clause of the method.
   *
   * @see #addThrowSpecifier
   */
  void removeThrowSpecifier(JotType tName);

  /**
   * Add an exeption to the throws clause of the method.
   */
  JotType addThrowSpecifier(JotMarker beforeMark, boolean newLine, String throwSpecifier);

  /**
   * Removes the declaration of the given parameter from the source.
   */
  void removeParameter(JotParameter parameter);

  /**
   * Inserts a parameter of the given type and name, using margin as the reference position. The
   * returned declaration can be edited further.
   */
  JotParameterDeclaration addParameter(JotMarker margin, boolean self, String Type, String Name);

  /**
   * Replaces the whole parameter list text.
   */
  void setParameterText(String toSet);

  /**
   * Set the modifiers of the method
   *
   * @param nModifiers the new modifiers, one or more from {@link java.lang.reflect.Modifier}.
   */
  void setModifiers(int nModifiers);

  /**
   * @return the modifiers that are declared on this method
   */
  int getDeclaredModifiers();

  /**
   * Change the return type of a method declaration
   *
   * @param newType the new return type of the method, or void
   */
  void setReturnType(String newType);

  /**
   * Change the name of a method.
   */
  void setName(String newName);
}
