/*
 * Parses Java source held in a char array and reports its outline to a JavaStructureHost as
 * nested, paired newElement and endElement calls. parse runs the compiler front end with a private
 * JavaStructureLog installed through Report.init. It then emits folders for errors, to-do notes,
 * merge markers and Javadoc problems from that log, before walking the AST definitions with
 * addElements. createElement maps each AST node to a JavaStructureElement with a type code, a
 * visibility and static subtype, a decoded name and a rising order number. elementCount is
 * instance state that parse never resets, so a second parse on the same builder continues the
 * numbering.
 */
package com.borland.jbuilder.node.java;

import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.symtab.Proj;

import java.util.ArrayList;
import java.util.Comparator;

public class JavaStructureBuilder implements JavaStructureConstants, Constants {
  /**
   * Cache for the Proj class object, which parse locks on.
   */
  static Class projClass;
  /**
   * Receives the compiler's reports during parse; its lists are cleared at the start of each
   * parse.
   */
  private JavaStructureLog log = new JavaStructureLog();

  /**
   * Errors supplied from outside that replace the parser's own errors in the next parse; cleared
   * once used.
   */
  private JavaStructureError[] codeInsightErrors = null;

  /**
   * Wraps Class.forName, rethrowing ClassNotFoundException as NoClassDefFoundError.
   */
  static Class findClass(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private String unescapeUnicode(String pstring)
  {
    char[] ptext = pstring.toCharArray();
    int num_unicodes = 0;
    int i = 0;
    int j = 0;
    int text_length = ptext.length;

    while (i < text_length) {
      if ( (ptext[i] == '\\') && ( (i + 1) < text_length)) {
        i++;
        if (ptext[i] == 'u') {
          int end_pos;
          for (end_pos = i + 1;
               end_pos < text_length && ptext[end_pos] == 'u';
               end_pos++) {

          }
          // Four characters must remain after the u's; a shorter tail is copied unchanged.
          if ( (end_pos + 4) <= text_length) {
            int uvalue = 0;
            int del = 0;
            // Builds the value one hex digit at a time; an invalid digit leaves del negative,
            // which stops the loop and rejects the escape.
            for (int k = 0; k < 4; k++) {
              if (del < 0) {
                break;
              }
              del = digitValue(ptext[end_pos + k], 16);
              uvalue = (uvalue * 16 + del);
            }
            if (del >= 0) {

              ptext[j++] = (char)uvalue;
              i = end_pos + 4;
              num_unicodes++;
              continue;
            }
          }

        }

      }

      ptext[j++] = ptext[i++];
    }

    if (num_unicodes > 0) {

      return new String(ptext, 0, j);
    }

    return pstring;
  }

  /**
   * Returns the value of ic as a digit in the given radix, or -1: with radix 16, 'c' gives 12 and
   * 'g' gives -1.
   */
  private int digitValue(char ic, int radix)
  {
    if ( ('0' <= ic) && (ic <= '9') && (ic < ('0' + radix))) {
      return ic - '0';
    }
    if ( ('A' <= ic) && (ic < ('A' + radix - 10))) {
      return (ic - 'A') + 10;
    }
    if ( ('a' <= ic) && (ic < ('a' + radix - 10))) {
      return (ic - 'a') + 10;
    }
    return -1;
  }

  /**
   * Builds one element from an AST node: the type comes from the node's class, offset is the
   * node's source position, and order is the next value of elementCount. parent is the enclosing
   * class name, used only to rename constructors.
   */
  private JavaStructureElement createElement(com.borland.compiler.frontend.AST ast,
                                             String parent)
  {
    JavaStructureElement result = new JavaStructureElement();
    result.name = unescapeUnicode(com.borland.jbuilder.insight.java.JavaInsightUtils.
                                  getName(ast));
    result.offset = ast.pos;
    result.order = ++elementCount;
    if (ast instanceof com.borland.compiler.frontend.Package) {
      result.type = JavaStructureConstants.TYPE_PACKAGE;
    }
    if (ast instanceof com.borland.compiler.frontend.Import) {
      result.type = JavaStructureConstants.TYPE_IMPORT;
    }
    if (ast instanceof com.borland.compiler.frontend.VarDef) {
      result.type = JavaStructureConstants.TYPE_FIELD;
    }
    if (ast instanceof com.borland.compiler.frontend.ClassDef) {
      // Here bit 0x200 of the class modifiers selects the interface type over the class type.
      if ( (((com.borland.compiler.frontend.ClassDef)ast).mods & 0x200) != 0) {
        result.type = JavaStructureConstants.TYPE_INTERFACE;
      }
      else {
        result.type = JavaStructureConstants.TYPE_CLASS;
      }
    }
    // A Block among the definitions is listed with the constructor type, and its static bit adds
    // SUBTYPE_STATIC.
    if (ast instanceof com.borland.compiler.frontend.Block) {
      com.borland.compiler.frontend.Block block = (com.borland.compiler.frontend.
                                                   Block)ast;
      result.type = JavaStructureConstants.TYPE_CONSTRUCTOR;
      if ( (block.mods & 8) != 0) {
        result.subType += JavaStructureConstants.SUBTYPE_STATIC;
      }
    }
    if (ast instanceof com.borland.compiler.frontend.FunDef) {
      if ( ( (com.borland.compiler.frontend.FunDef)ast).isConstructor()) {
        result.type = JavaStructureConstants.TYPE_CONSTRUCTOR;
        // The six-character "<init>" marker in the name is replaced by the enclosing class name,
        // so "<init>(int)" inside class Foo becomes "Foo(int)"; with no parent the name is left as
        // it is.
        int posInName = result.name.indexOf("<init>");
        if (posInName != -1 && parent != null) {
          result.name = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(
                                                                            result.name.
                                                                            substring(0,
                                                                                      posInName)))).append(
                                                                            parent).
                                                      append(result.name.
                                                             substring(posInName +
                                                                       6))));

        }
      }
      else {
        result.type = JavaStructureConstants.TYPE_METHOD;
      }
    }
    // For every definition, visibility is reset to default and then overwritten by the private,
    // protected and public bits in that order, so public wins if several are set; static then adds
    // 4, so a public static method gets 3 + 4 = 7.
    if (ast instanceof com.borland.compiler.frontend.Def) {
      com.borland.compiler.frontend.Def def = (com.borland.compiler.frontend.Def)ast;

      result.subType = JavaStructureConstants.SUBTYPE_DEFAULT;

      if ( (def.mods & 2) != 0) {
        result.subType = JavaStructureConstants.SUBTYPE_PRIVATE;
      }
      if ( (def.mods & 4) != 0) {
        result.subType = JavaStructureConstants.SUBTYPE_PROTECTED;
      }
      if ( (def.mods & 1) != 0) {
        result.subType = JavaStructureConstants.SUBTYPE_PUBLIC;
      }
      if ( (def.mods & 8) != 0) {
        result.subType += JavaStructureConstants.SUBTYPE_STATIC;
      }

    }
    return result;
  }

  /**
   * Emits one element per AST node with newElement and endElement paired, so each node and its
   * children form a closed subtree. Package and import statements are gathered under a synthetic
   * "Imports" element, which opens at the first of them and closes just before the next other
   * definition.
   */
  private void addElements(JavaStructureHost host,
                           com.borland.compiler.frontend.AST[] asts,
                           String parent)
  {
    for (int i = 0; i < asts.length; i++) {
      com.borland.compiler.frontend.AST ast = asts[i];
      if ( (ast instanceof com.borland.compiler.frontend.Import) ||
          (ast instanceof com.borland.compiler.frontend.Package)) {
        if (!inImports) {
          host.newElement(new JavaStructureElement(JavaStructureConstants.
              TYPE_IMPORTS, "Imports"));
          inImports = true;
        }
      }
      else {
        // Closing here, before the newElement below, makes the next definition a sibling of the
        // Imports group rather than its child.
        if (inImports) {
          host.endElement();
          inImports = false;
        }
      }
      JavaStructureElement elem = createElement(ast, parent);
      host.newElement(elem);
      if (elem.type == JavaStructureConstants.TYPE_CLASS ||
          elem.type == JavaStructureConstants.TYPE_INTERFACE) {

        com.borland.compiler.frontend.ClassDef classDef = (com.borland.
            compiler.frontend.ClassDef)ast;
        if (classDef.extending != null) {
          // The superclass and each implemented interface become leaf children of the class,
          // opened and closed at once; nodeActivated handles these through the insight action.
          JavaStructureElement inectElem = createElement(classDef.extending,
              parent);
          inectElem.type = JavaStructureConstants.TYPE_INHERIT_CLASS;
          host.newElement(inectElem);
          host.endElement();
        }
        if (classDef.implementing != null) {
          for (int j = 0; j < classDef.implementing.length; j++) {
            JavaStructureElement inectElem = createElement(classDef.implementing[j], parent);
            inectElem.type = JavaStructureConstants.TYPE_IMPLEMENT_INTERFACE;
            host.newElement(inectElem);
            host.endElement();
          }
        }

        // Recurses into the class body, passing the decoded class name so the constructors found
        // there are renamed after it.
        addElements(host, classDef.body.stats, unescapeUnicode(classDef.name.toString()));
      }

      host.endElement();
    }

  }

  public void setCodeInsightErrors(JavaStructureError[] errors)
  {
    this.codeInsightErrors = errors;
  }

  /**
   * end is an exclusive end index into array, not a length. The whole parse is synchronized on the
   * Proj class object, because it installs its log through the static Report.init and saves and
   * restores Proj.cur.
   */
  public void parse(JavaStructureHost host, char[] array, int start, int end)
  {
    synchronized (projClass != null ?
                  projClass :
                  (projClass =
                   findClass("com.borland.compiler.symtab.Proj"))) {
      Proj cur = Proj.cur;
      // Installs this builder's log as the receiver of compiler reports, then empties the lists
      // left from any earlier parse.
      Report.init(this.log);
      this.log.clearErrors();
      this.log.todoList.clear();
      this.log.mergeList.clear();
      this.log.javadocList.clear();
      com.borland.jbuilder.java.SourceInfo si = new com.borland.jbuilder.java.
          SourceInfo(array, start, end, this.log);
      si.setSourceVersion(this.sourceVersion);
      // Only top-level definitions are taken here; nested ones are reached through the recursion
      // in addElements.
      com.borland.compiler.frontend.AST[] asts = si.getAst().defs;
      // Supplied errors replace whatever the parser reported, keeping their positions and info,
      // and are used only once.
      if (this.codeInsightErrors != null && this.codeInsightErrors.length > 0) {
        this.log.clearErrors();
        for (int i = 0; i < this.codeInsightErrors.length; i++) {
          this.log.printError(null, this.codeInsightErrors[i].pos,
                              this.codeInsightErrors[i].info);
        }
        this.codeInsightErrors = null;
      }
      // Folders come first in a fixed order: errors, to-do notes, merge markers, Javadoc problems,
      // then the source outline. Each entry has no offset, so navigation uses its line and column.
      if (this.log.errorList.size() > 0) {
        host.newElement(new JavaStructureElement(JavaStructureConstants.
            TYPE_ERROR_FOLDER, ResourceLookup.getString(3)));

        for (int i = 0; i < this.log.errorList.size(); i++) {
          JavaStructureError err = (JavaStructureError)this.log.errorList.get(i);
          // Each entry's label is resource string 2 formatted with the message and the line
          // number.
          host.newElement(new JavaStructureElement(JavaStructureConstants.
              TYPE_ERROR, 0,
              com.borland.primetime.util.Strings.format(ResourceLookup.getString(2),
              err.info.getMessage(),
              new Integer(err.line())),
                                                   err.line(), err.column(),
                                                   ++this.elementCount));

          host.endElement();
        }

        host.endElement();
      }

      // The to-do and Javadoc folders depend on the Pro check, and the merge folder on the
      // Enterprise check.
      if (com.borland.jbuilder.info.JBuilderInfo.isProEnabled() &&
          this.log.todoList.size() > 0) {
        host.newElement(new JavaStructureElement(JavaStructureConstants.
            TYPE_TODO_FOLDER, ResourceLookup.getString(20)));

        for (int i = 0; i < this.log.todoList.size(); i++) {
          JavaStructureError err = (JavaStructureError)this.log.todoList.get(i);
          host.newElement(new JavaStructureElement(JavaStructureConstants.
              TYPE_TODO, 0,
                                                   err.info.getMessage(),
                                                   err.line(), err.column(),
                                                   ++this.elementCount));

          host.endElement();
        }

        host.endElement();
      }

      if (com.borland.jbuilder.info.JBuilderInfo.isEnterpriseEnabled() &&
          this.log.mergeList.size() > 0) {
        host.newElement(new JavaStructureElement(JavaStructureConstants.
            TYPE_MERGE_FOLDER, ResourceLookup.getString(10)));

        for (int i = 0; i < this.log.mergeList.size(); i++) {
          JavaStructureError err = (JavaStructureError)this.log.mergeList.get(i);
          host.newElement(new JavaStructureElement(JavaStructureConstants.
              TYPE_MERGE, 0,
              com.borland.primetime.util.Strings.format(ResourceLookup.getString(2),
              err.info.getMessage(),
              new Integer(err.line())),
                                                   err.line(), err.column(),
                                                   ++this.elementCount));

          host.endElement();
        }

        host.endElement();
      }

      if (com.borland.jbuilder.info.JBuilderInfo.isProEnabled()) {
        // javadocList is filled only by printWarning, so these validation calls run before the
        // list is read below.
        com.borland.jbuilder.java.SourceInfo.Class[] classes = si.getClasses();
        for (int i = 0; i < classes.length; i++) {
          classes[i].validateDocComment();

          com.borland.jbuilder.java.SourceInfo.Method[] methods = classes[i].
              getMethods();
          for (int j = 0; j < methods.length; j++) {
            methods[j].validateDocComment();
          }

          com.borland.jbuilder.java.SourceInfo.Field[] fields = classes[i].
              getFields();
          for (int j = 0; j < fields.length; j++) {
            fields[j].validateDocComment();
          }
        }
        if (this.log.javadocList.size() > 0) {
          host.newElement(new JavaStructureElement(JavaStructureConstants.
              TYPE_JAVADOC_FOLDER, ResourceLookup.getString(9)));

          // Javadoc entries are shown in ascending line order.
          java.util.Collections.sort(this.log.javadocList, new JavadocComparator());
          for (int i = 0; i < this.log.javadocList.size(); i++) {
            JavaStructureError err = (JavaStructureError)this.log.javadocList.get(i);
            host.newElement(new JavaStructureElement(JavaStructureConstants.
                TYPE_JAVADOC, 0,
                com.borland.primetime.util.Strings.format(ResourceLookup.getString(2),
                err.info.getMessage(),
                new Integer(err.line())),
                                                     err.line(), err.column(),
                                                     ++this.elementCount));

            host.endElement();
          }

          host.endElement();
        }
        // Restores the Proj.cur saved on entry.
        Proj.cur = cur;
      }
      addElements(host, asts, null);
      // Closes the Imports group when nothing follows the imports, which keeps the host's calls
      // balanced.
      if (inImports) {
        host.endElement();
        inImports = false;
      }
      // Detaches the log so later compiler reports do not land in this builder.
      Report.init(null);
    }
  }

  /**
   * True while an Imports group is open in the host.
   */
  private boolean inImports = false;
  /**
   * Source of the order numbers; never reset, so order keeps rising across parses by one builder.
   */
  private int elementCount = 0;

  /**
   * Defaults to source level 1.2.
   */
  public JavaStructureBuilder()
  {
    this("1.2");
  }

  /**
   * Source level handed to SourceInfo before the AST is built.
   */
  private String sourceVersion;
  public JavaStructureBuilder(String _sourceVersion)
  {
    sourceVersion = _sourceVersion;
  }

  /**
   * Orders Javadoc problems by ascending line number.
   */
  private static class JavadocComparator
      implements Comparator {
    public int compare(Object o1, Object o2)
    {
      return ((JavaStructureError)o1).line() - ((JavaStructureError)o2).line();
    }
  }

  /**
   * Log given to the compiler front end: it files each report into one of four lists by kind and
   * number, and drops the rest.
   */
  class JavaStructureLog
      implements com.borland.compiler.interfaces.Log {
    public ArrayList errorList = new ArrayList();

    private int errorCount;

    private int warningCount;

    public ArrayList todoList;

    public ArrayList mergeList;

    public ArrayList javadocList;

    /**
     * Empties only errorList; the counters and the other lists are left untouched.
     */
    public void clearErrors()
    {
      this.errorList.clear();
    }

    public int nwarnings()
    {
      return this.warningCount;
    }

    public int nerrors()
    {
      return this.errorCount;
    }

    /**
     * Info reports are kept only for number 3000 (to-do list) and numbers 3001 or 3002 (merge
     * list); any other number is dropped.
     */
    public void printInfo(com.borland.compiler.interfaces.Storage t, int pos,
                          com.borland.compiler.interfaces.ErrorInfo info)
    {
      int num = info.getNumber();

      if (num == 3000) {
        this.todoList.add(new JavaStructureError(pos, info));
      }
      else if (num == 3001) {
        this.mergeList.add(new JavaStructureError(pos, info));
      }
      else if (num == 3002) {
        this.mergeList.add(new JavaStructureError(pos, info));
      }
    }

    /**
     * Every warning is counted, but only numbers 3003 and 3004 are kept, in javadocList.
     */
    public void printWarning(com.borland.compiler.interfaces.Storage t, int pos,
                             com.borland.compiler.interfaces.ErrorInfo info)
    {
      this.warningCount += 1;
      if (info.getNumber() == 3003 || info.getNumber() == 3004) {
        this.javadocList.add(new JavaStructureError(pos, info));
      }
    }

    /**
     * Every error is both kept and counted.
     */
    public void printError(com.borland.compiler.interfaces.Storage t, int pos,
                           com.borland.compiler.interfaces.ErrorInfo info)
    {
      this.errorList.add(new JavaStructureError(pos, info));
      this.errorCount += 1;
    }

    /**
     * Plain text output from the compiler is discarded.
     */
    public void println(String s)
    {

    }

    public void print(String s)
    {

    }

    JavaStructureLog()
    {
      this.todoList = new ArrayList();

      this.mergeList = new ArrayList();

      this.javadocList = new ArrayList();
    }
  }
}
