/*
 * Turns compiler tree nodes, or text parsed into them, into matching source elements. The to...
 * methods wrap a node already parsed from the parent's buffer; the parse... methods parse new text
 * into its own char array with a parser made for the parent, reading an expression, an initializer
 * or a statement. createElement picks the element class from the node's tag, and each wrapper
 * turns a ClassCastException, raised when the element is not of the kind asked for, into a
 * JotParseException.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Constants;
import com.borland.jbuilder.jot.JotParseException;

final class SrcFactory implements Constants {

  private SrcFactory() {
  }

  /**
   * Any node whose element is not an SrcExpression ends in a JotParseException rather than a
   * ClassCastException.
   */
  static SrcExpression toExpression(SrcSimpleElement parent, AST node) throws
      JotParseException {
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
      // The new element's positions refer to this char array, not to the parent's buffer, so the
      // array is passed to createElement with the parser result.
      char[] chars = text.toCharArray();
      JotParser ast = SrcSimpleElement.createParser(parent, chars);
      // A null parser is reported the same way as an element of the wrong kind.
      if (ast == null)
        throw new JotParseException("newSrcExpression");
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
      // Reads with initializer() rather than expr(), so array initializer text such as '{1, 2}'
      // can become an SrcArrayInitializer.
      return (SrcExpression) createElement(parent, chars, ast.initializer());
    }
    catch (ClassCastException e) {
      throw new JotParseException("newSrcExpression");
    }
  }

  /**
   * Statement counterpart of toExpression, with a statement error message.
   */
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
      case IDENT:
        return new SrcVariable(parent, chars, node);

      // A selection such as 'a.b' becomes a VariableReference.
      case SELECT:
        return new VariableReference(parent, chars, node);

      case SUBSCRIPT:
        return new SubscriptExpression(parent, chars, node);

      case CAST:
        return new SrcCast(parent, chars, node);

      // A method call becomes an SrcMethodInvocation.
      case APPLY:
        return new SrcMethodInvocation(parent, chars, node);

      case TYPETEST:
        return new SrcInstanceOf(parent, chars, node);

      case NEWCLASS:
        return new NewInstanceExpr(parent, chars, node);

      case NEWARRAY:
        return new NewArrayExpr(parent, chars, node);

      case BLOCK:
        return new BlockNode(parent, chars, node);

      case DOLOOP:
        return new SrcDoWhile(parent, chars, node);

      case WHILELOOP:
        return new WhileStatement(parent, chars, node);

      case FORLOOP:
        return new ForStatement(parent, chars, node);

      case CONDSTAT:
        return new IfStatement(parent, chars, node);

      case SWITCH:
        return new SrcSwitchStatement(parent, chars, node);

      case SYNCHRON:
        return new SrcSynchronizedStatement(parent, chars, node);

      case TRY:
        return new SrcTryStatement(parent, chars, node);

      case BREAK:
        return new SrcBreak(parent, chars, node);

      case CONTINUE:
        return new SrcContinueStatement(parent, chars, node);

      case RETURN:
        return new SrcReturn(parent, chars, node);

      case THROW:
        return new SrcThrow(parent, chars, node);

      case LABELLED:
        return new SrcLabelledStatement(parent, chars, node);

      case VARDEF:
        return new SrcVariableDeclaration(parent, chars, node);

      case EXEC:
        return new SrcExpressionStatement(parent, chars, node);

      // Both 'this' and 'super' map to one element class.
      case THIS:
      case SUPER:
        return new SrcSelfReference(parent, chars, node);

      // All nineteen binary operator tags share SrcBinaryExpression.
      case OR:
      case AND:
      case EQ:
      case NE:
      case LT:
      case GT:
      case LE:
      case GE:
      case BITOR:
      case BITXOR:
      case BITAND:
      case SL:
      case SR:
      case LSR:
      case PLUS:
      case MINUS:
      case TIMES:
      case DIV:
      case MOD:
        return new SrcBinaryExpression(parent, chars, node);

      // Plain assignment and all eleven compound assignments share SrcAssignment.
      case ASSIGN:
      case ABITOR:
      case ABITXOR:
      case ABITAND:
      case ASL:
      case ASR:
      case ALSR:
      case APLUS:
      case AMINUS:
      case ATIMES:
      case ADIV:
      case AMOD:
        return new SrcAssignment(parent, chars, node);

      case CONDEXPR:
        return new SrcConditional(parent, chars, node);

      // An array initializer, as produced by parseInitializer.
      case AGGREGATE:
        return new SrcArrayInitializer(parent, chars, node);

      // Prefix and postfix forms alike share SrcUnaryExpression.
      case POS:
      case NEG:
      case NOT:
      case COMPL:
      case PREINC:
      case PREDEC:
      case POSTINC:
      case POSTDEC:
        return new SrcUnaryExpression(parent, chars, node);

      case CLASSDEF:
        return new InnerClassNode(parent, chars, node);

      case INTLIT:
      case LONGLIT:
      case FLOATLIT:
      case DOUBLELIT:
      case CHARLIT:
      case STRINGLIT:
        return new SrcConstant(parent, chars, node);

      // The message carries the tag and the node's pos and endpos so an unsupported construct can
      // be located.
      default:
        throw new JotParseException("newSrcElement " + node.tag + ":" +
                                    node.pos + "-" + node.endpos);
    }
  }

  /**
   * Uses the parent's own buffer, for nodes parsed from the same text as the parent.
   */
  static SourceNode createElement(SrcSimpleElement parent, AST node) throws JotParseException {
    return createElement(parent, parent.chars, node);
  }
}
