/*
 * Holds a method's parenthesised formal parameter list. Parsing copies the parser's formals into
 * an array, and buildChildren turns each formal into a parameter declaration child placed at that
 * formal's source position. Queries walk the children through a filter that keeps only parameter
 * declarations. parameterCount is kept in step by building, adding and removing parameters. Edits
 * call scanText before changing the tree and markModified afterwards.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotParseException;

import java.util.Iterator;
import java.util.List;

class SrcParameters extends SourceNode {
  /**
   * The number of parameter children. It sizes the array in getParameterClasses and tells
   * insertNode whether the list is empty.
   */
  int parameterCount = 0;
  VarDef[] formals;

  static final SrcFilter PARAMETER_FILTER = new TagMatcher(J_ParameterDeclaration);

  void parse(JotParser p) throws JotParseException {
    ASTS formals = p.formals();
    this.formals = new VarDef[formals.length];
    formals.copyTo(this.formals);
  }

  void buildChildren() throws JotParseException {
    // if no parameters, exit
    if (formals == null) return;

    parameterCount = formals.length;

    // build parameters
    for (int i = 0; i < parameterCount; i++) {
      // Each declaration shares this node's chars and starts at the position its formal's AST
      // records.
      SrcParameterDeclaration p = new SrcParameterDeclaration(this, formals[i]);
      p.startPosition = formals[i].pos;
      add(p);
    }

  }

  JotClass[] getParameterClasses() {
    if (ensureParsed()) {
      // allocate values array
      JotClass[] array = new JotClass[parameterCount];

      // fill in values
      int i = 0;
      // The filter skips children that are not parameter declarations, so i counts parameters
      // only.
      for (Iterator it = new SrcFilterIterator(super.children.iterator(), PARAMETER_FILTER);
           it.hasNext();) {
        // get parameter
        JotParameter _p = (JotParameter) it.next();
        JotClass jc = _p.getType().getJotClass();
        array[i] = jc;
        // When the type has no compiled class, its source class is used instead.
        if (jc == null)
          array[i] = _p.getType().getJotClassSource();
        ++i;
      }

      // done
      return array;
    }

    // broken
    return new JotClass[0];
  }

  void removeParameter(JotParameter p) {
    if (ensureParsed()) {
      scanText();
      removeNode((SrcSimpleElement) p);
      // Keeps the count equal to the number of parameter children after the removal.
      --parameterCount;
      markModified();
    }
  }

  JotParameterDeclaration addParameter(JotMarker p, boolean addLF, String className, String name) {
    if (ensureParsed()) {
      scanText();
      SrcParameterDeclaration created = new SrcParameterDeclaration(this, className, name);

      // add
      insertNode(p, addLF, true, parameterCount == 0, 1, 1, created);

      // done
      markModified();
      // Incremented after the text update, so insertNode sees the count from before the add.
      ++parameterCount;
      return created;
    }
    return null;
  }

  /**
   * Returns the first parameter declaration child, or null when there is none or parsing fails.
   */
  JotParameterDeclaration getFirstParameter() {
    if (ensureParsed()) {
      for (Iterator it = new SrcFilterIterator(super.children.iterator(), PARAMETER_FILTER);
           it.hasNext();)
        return (JotParameterDeclaration) it.next();
    }
    // none found
    return null;
  }

  JotParameterDeclaration findParameter(String name) {
    if (ensureParsed()) {
      for (Iterator it = new SrcFilterIterator(super.children.iterator(), PARAMETER_FILTER);
           it.hasNext();) {
        SrcParameterDeclaration p = (SrcParameterDeclaration) it.next();
        // The match is exact and case-sensitive, and the first matching parameter is returned.
        if (p.getName().equals(name)) return p;
      }
    }
    // not found
    return null;
  }

  JotParameter[] getParameters() {
    if (ensureParsed()) {
      List l = new SrcFilteredList(super.children, PARAMETER_FILTER);
      // Copies the filtered view into a new array, which is empty when there are no parameters.
      return (JotParameter[]) l.toArray(new JotParameter[l.size()]);
    }
    // broken
    return new JotParameter[0];
  }

  /**
   * Wraps formalsText in parentheses, so "int a" becomes "(int a)" for later parsing.
   */
  SrcParameters(SrcSimpleElement container, String formalsText) {
    // with ()
    super(55, container, "(" + formalsText + ")");
  }

  /**
   * Covers an existing range of chars from startPosition to endPosition.
   */
  SrcParameters(SrcSimpleElement container, char[] chars, int startPosition, int endPosition) {
    super(55, container, chars, startPosition, endPosition);
  }

}
