package com.borland.jbuilder.jot;

/**
 * An interface that represents a class source in OpenTools.  This corresponds
 * to the Java reflection Class object for classes defined in user code.
 *
 */
public interface JotClassSource extends JotMarker, JotCommentable, JotClass {
  /**
   * Gets the integer position that corresponds to the given JotMarker.  This position is a
   * comparable position that represents the 'deapness' of the method location within the class
   * body.  Thus, the result will vary depending on the degree that the method is nested inside this
   * class.
   * @param position the marker whose comparable integer position is to be retrieved.
   * @return the integer position that corresponds to the position of this marker.
   */
  int getComparableLocation(JotMarker position);

  /**
   * Removes an initialization block from a JotClassSource.
   */
  void removeInitBlock(JotInitBlock source);

  /**
   * Add an init block at the given position.  This block will only be compiled
   * if it contains assignment blocks, method calls, or inner classes.
   * @param position the reference position relative to which the init method is added.
   * @param after true if the block is to be added after this position, false for before.
   * @param modifiers the modifiers to apply to this initialization block.
   * @return the added initialization block.
   */
  JotInitBlock addInitBlock(JotMarker position, boolean after, int modifiers);

  /**
   * Removes the constructor from the source.
   * @param constructor the JotConstructor to remove.
   */
  void removeConstructor(JotConstructor constructor);

  /**
   * Add a constructor to this class at the specified location.
   * @param position the reference position of the operation.
   * @param after true if the constructor is to be added after the given position, false for before.
   * @return the source for the new constructor.
   */
  JotConstructorSource addConstructor(JotMarker position, boolean after);

  /**
   * Remove the specified method.
   * @param method the JotMethod to remove.
   */
  void removeMethod(JotMethod method);

  /**
   * Add an empty method declaration to the class--just a method name and return type
   * without the code block.  The implementation, if not empty, will be replaced at compile time.
   * @param position the reference position of the operation.
   * @param after true adds after the position given by pos, else before
   * @param returnType the return type of the method--must be a fully qualified type.
   * @param name the name of the method.
   * @return the JotMethodSource representing the added method declaration.
   */
  JotMethodSource addMethodDeclaration(JotMarker position, boolean after, String returnType,
                                       String name);

  /**
   * Add a method source to the class.
   * @param position the reference position of the operation.
   * @param after true adds after the position given by pos, else before
   * @param returnType the return type of the method
   * @param name the name of the method
   * @return the JotMethodSource representing the added method
   */
  JotMethodSource addMethod(JotMarker position, boolean after, String returnType, String name);

  /**
   * Remove the specified field.
   * @param field the JotField to remove.
   */
  void removeField(JotField field);

  /**
   * Create and add a field to the class.
   * @param position the reference position of the operation.
   * @param after true adds after the position given by pos, else before
   * @param type the fully qualified type of the field.  Use null to set the field to void
   * @param name the name of the field to create
   * @return JotFieldDeclaration that represents the newly created variable
   */
  JotFieldDeclaration addField(JotMarker position, boolean after, String type, String name);

  /**
   * Remove the given inner class.
   * @param type the JotInnerClass object to remove.
   */
  void removeInnerClass(JotInnerClass type);

  /**
   * Add an inner class to the class.
   * @param position the reference position of the operation.
   * @param after true adds after the position given by pos, else before
   * @param name the name of the inner class
   * @param isInterface true if the new inner class is an interface type, false for a class
   * @return a JotInnerClass representing the newly created inner class or inner interface.
   */
  JotInnerClass addInnerClass(JotMarker position, boolean after, String name, boolean isInterface);

  /**
   * Remove the specified interface.
   * @param type the JotType interface to remove.
   */
  void removeInterface(JotType type);

  /**
   * Adds the specified interface.  If the position references the interface clause
   * of the class, add it there.  Otherwise, add it relative to the given position
   */
  JotType addInterface(JotMarker position, boolean after, String name);

  /**
   * Sets the superclass to the indicated argument.  The argument can be either fully
   * qualified or not.
   * @param superclass the superclass of the current class.
   */
  void setSuperclass(String superclass);

  /**
   * Sets the modifiers of this class to the given value.
   * @param modifiers the new modifiers for this class, defined by the Modifier static class.
   */
  void setModifiers(int modifiers);

  /**
   * Retrieves the modifiers applied to this class, as declared in the source file.
   * @return returns a bitmask of Modifiers values representing the syntactical
   *         descriptors on this class, as if it had been declared in the source.
   */
  int getDeclaredModifiers();

  /**
   * Gets the file that this class was declared in.
   * @return the JotSourceFile associated with this class source.
   */
  public JotSourceFile getDeclaringFile();

  /**
   * If this is not a top level inner type, this call will update the declaration name
   * in context.
   * @param name the new name of the inner type.
   */
  public void setName(String name);

}
