package com.borland.jbuilder.jot;

/**
* An interface used for do statement.
* <p>The do statement body is a set of statements within the curly braces.
* If no curly braces are used, a simple node is provided.
* The JotCodeBlock object is always present even if braces do not exist
* in the source. In this case, a stub code block is generated.
*/
public interface JotDo extends JotStatement {

  /**
  * Returns the <i>do</i> codeblock.
  * @return the code block for the <i>do</i> statement.
  */

  public JotCodeBlock getCodeBlock();

  /**
  * Returns the condition of the <i>do</i> statements.
  * @return the condition of the <i>do</i> statement.
  */

  public JotExpression getCondition();

}
