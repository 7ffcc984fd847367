package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Constants;
import com.borland.jbuilder.jot.JotParseException;

/**
 * Maps compiler tree nodes and source text to source elements by tag.
 */
final class SrcFactory implements Constants {

  private SrcFactory() {
  }

  static SrcExpression toExpression(SrcSimpleElement parent, AST node) throws
      JotParseException {
    // A node that maps to a non-expression element is reported as a parse error instead of a cast
    // failure.
    try {
      return (SrcExpression) createElement(parent, node);
    }
    catch (ClassCastException e) {
      throw new JotParseException("newSrcExpression");
    }
  }

  static SrcExpression parseExpression(SrcSimpleElement parent, String text) throws
      JotParseException {
    try {
      char[] chars = text.toCharArray();
      // A null parser means the text could not be set up for parsing.
      JotParser ast = SrcSimpleElement.createParser(parent, chars);
      if (ast == null)
        throw new JotParseException("newSrcExpression");
      // The new element refers to positions in the fragment's own buffer, not in the parent's
      // buffer.
      return (SrcExpression) createElement(parent, chars, ast.expr());
    }
    catch (ClassCastException e) {
      throw new JotParseException("newSrcExpression");
    }
  }

  static SrcExpression parseInitializer(SrcSimpleElement parent, String text) throws
      JotParseException {
    try {
      char[] chars = text.toCharArray();
      JotParser ast = SrcSimpleElement.createParser(parent, chars);
      if (ast == null)
        throw new JotParseException("newSrcExpression");
      // Same as parseExpression, but it parses the text as an initializer.
      return (SrcExpression) createElement(parent, chars, ast.initializer());
    }
    catch (ClassCastException e) {
      throw new JotParseException("newSrcExpression");
    }
  }

  static SrcStatement toStatement(SrcSimpleElement parent, AST node) throws
      JotParseException {
    try {
      return (SrcStatement) createElement(parent, node);
    }
    catch (ClassCastException e) {
      throw new JotParseException("newSrcStatement");
    }
  }

  static SrcStatement parseStatement(SrcSimpleElement parent, String text) throws
      JotParseException {
    try {
      char[] chars = text.toCharArray();
      JotParser ast = SrcSimpleElement.createParser(parent, chars);
      if (ast == null)
        throw new JotParseException("newSrcStatement");
      // Parses the text as one statement. An expression-only element fails the cast and is
      // reported as a parse error.
      return (SrcStatement) createElement(parent, chars, ast.stat());
    }
    catch (ClassCastException e) {
      throw new JotParseException("newSrcStatement");
    }
  }

  /**
   * Creates the source element that matches the tag of the given tree node.
   * @param chars the source buffer the positions of the node refer to
   * @param node tree node from the parser
   * @return the new source element
   */
  static SourceNode createElement(SrcSimpleElement parent, char[] chars, AST node) throws JotParseException {
    // The tags are the compiler's tree tags (TagCodes); others, such as a case, a package or an
    // import, fall through to the default and throw.
    switch (node.tag) {
      case 1:
        return new SrcVariable(parent, chars, node);

      case 2:
        return new VariableReference(parent, chars, node);

      case 6:
        return new SubscriptExpression(parent, chars, node);

      case 62:
        return new SrcCast(parent, chars, node);

      case 5:
        return new SrcMethodInvocation(parent, chars, node);

      case 61:
        return new SrcInstanceOf(parent, chars, node);

      case 7:
        return new NewInstanceExpr(parent, chars, node);

      case 8:
        return new NewArrayExpr(parent, chars, node);

      case 17:
        return new BlockNode(parent, chars, node);

      case 9:
        return new SrcDoWhile(parent, chars, node);

      case 11:
        return new WhileStatement(parent, chars, node);

      case 12:
        return new ForStatement(parent, chars, node);

      case 28:
        return new IfStatement(parent, chars, node);

      case 21:
        return new SrcSwitchStatement(parent, chars, node);

      case 20:
        return new SrcSynchronizedStatement(parent, chars, node);

      case 18:
        return new SrcTryStatement(parent, chars, node);

      case 23:
        return new SrcBreak(parent, chars, node);

      case 24:
        return new SrcContinueStatement(parent, chars, node);

      case 13:
        return new SrcReturn(parent, chars, node);

      case 14:
        return new SrcThrow(parent, chars, node);

      case 15:
        return new SrcLabelledStatement(parent, chars, node);

      case 3:
        return new SrcVariableDeclaration(parent, chars, node);

      case 27:
        return new SrcExpressionStatement(parent, chars, node);

      case 80:
      case 81:
        return new SrcSelfReference(parent, chars, node);

      // Every tag from 30 to 48 is a binary operator expression.
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
        return new SrcBinaryExpression(parent, chars, node);

      // Tags 49 to 60 all create assignment elements.
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
      case 59:
      case 60:
        return new SrcAssignment(parent, chars, node);

      case 4:
        return new SrcConditional(parent, chars, node);

      // An array initializer, as produced by parseInitializer.
      case 10:
        return new SrcArrayInitializer(parent, chars, node);

      case 71:
      case 72:
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
      case 78:
        return new SrcUnaryExpression(parent, chars, node);

      case 16:
        return new InnerClassNode(parent, chars, node);

      case 90:
      case 91:
      case 92:
      case 93:
      case 94:
      case 95:
        return new SrcConstant(parent, chars, node);

      default:
        // The message gives the tag and the source range of the node that could not be mapped.
        throw new JotParseException("newSrcElement " + node.tag + ":" +
                                    node.pos + "-" + node.endpos);
    }
  }

  /**
   * Uses the parent's buffer, so node positions must refer to the parent's text.
   */
  static SourceNode createElement(SrcSimpleElement parent, AST node) throws JotParseException {
    return createElement(parent, parent.chars, node);
  }
}
