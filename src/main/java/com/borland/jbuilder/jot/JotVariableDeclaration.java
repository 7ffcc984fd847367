package com.borland.jbuilder.jot;

// References

public interface JotVariableDeclaration extends JotStatement, JotVariable {

  /**
   * <p>Set the initializer of the variable from its source text.</p>
   * @param initializer
   */
  public void setInitializer(String initializer);
  /**
   * The initializer is set as source text but read back as an expression.
   */
  public JotExpression getInitializer();
  public void setModifiers(int mod);
  public int getModifiers();
  public void setName(String name);
}
