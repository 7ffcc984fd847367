/*
 * A recursive-descent parser that reads tokens from a SourceBuffer and builds a Java syntax tree
 * through a JavaInsightTreeFactory, either for a whole file (parseFile) or for one expression
 * (expr). Most parse methods take FLAG_TYPE and FLAG_EXPR bits saying whether a type, an
 * expression or both may appear, and read the factory's isType, isExpr, lastTag and lastPos after
 * each call to decide what the term just built was. Beside the tree it tracks a cursor: setCursor
 * is meant to run before parsing, and afterwards getCursorNode and argCount give the innermost
 * call or instance creation whose argument list spans the cursor, and which argument holds it.
 * Syntax errors go through reportAndSkip, which reports at most once per error position and skips
 * to a synchronising token. Binary operators are folded on operator and operand stacks that are
 * static, so every instance shares them.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.NewClass;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;

class TreeParser implements Constants {
  /**
   * Binding strength of each token code used as a binary operator, indexed directly by
   * scanner.token; -1 marks every other token.
   */
  private static int[] opPrecedence;
  /**
   * Static, like stackSize and operandStack, so all TreeParser instances share one set of stacks;
   * each parseBinary call works only in the slots above the stackSize it found on entry.
   */
  private static int[] operatorStack;
  private static int stackSize;
  private static AST[] operandStack;
  /**
   * Zero-based index of the argument holding the cursor in the call recorded as cursorNode, or -1
   * when that call's parentheses are empty; parseArgs sets it.
   */
  int argCount;
  /**
   * Set by parseArgs when an argument list spans cursorPos; the next call or instance-creation
   * node built while cursorNode is still null claims it.
   */
  private boolean cursorFound;
  /**
   * The innermost call or NewClass node whose argument list spans the cursor; stays null if none
   * does.
   */
  private AST cursorNode;
  /**
   * Position of the cursor in the same encoded form as scanner positions (line shifted left by
   * LINE_SHIFT, column in the low bits).
   */
  private int cursorPos;
  /**
   * True while a member body (method, field initializer, initializer block) is being parsed, so
   * classes declared there get the 0x400000 bit in parseClassOrInterface.
   */
  private boolean inMember = false;
  JavaInsightHelper.JavaInsightTreeFactory treeFactory;
  private SourceBuffer scanner;
  /** Number of bits used in a position for the column number */
  private static final int LINE_SHIFT = 10;
  /** Parse flag: an expression is allowed */
  private static final int FLAG_EXPR = 2;
  /** Parse flag: a type is allowed */
  private static final int FLAG_TYPE = 1;

  /**
   * Interned names and the binary operator precedence table.
   */
  static {
    byteName = Name.fromString("byte");
    booleanName = Name.fromString("boolean");
    charName = Name.fromString("char");
    doubleName = Name.fromString("double");
    floatName = Name.fromString("float");
    intName = Name.fromString("int");
    longName = Name.fromString("long");
    shortName = Name.fromString("short");
    voidName = Name.fromString("void");
    nullName = Name.fromString("null");
    trueName = Name.fromString("true");
    falseName = Name.fromString("false");
    starName = Name.fromString("*");
    initName = Name.fromString("<init>");
    className = Name.fromString("class");
    bogusName = Name.fromString("<bogus>");

    // The operand stack is one slot longer because a chain of n operators carries n+1 operands;
    // parseBinary doubles both arrays when fewer than ten slots remain at the start of a chain.
    operatorStack = new int[160];
    operandStack = new AST[161];
    stackSize = 0;

    // Sized 113 so each token code from 0 up to 112, the EOF code in parseFile, can index the
    // table directly; parseBinary reads opPrecedence[scanner.token] with no bounds check.
    opPrecedence = new int[113];

    int i;
    for (i = 0; i <= 112; i++) {
      opPrecedence[i] = -1;
    }

    // higher values bind more tightly; -1 means "not a binary operator"
    opPrecedence[55] = 0;
    opPrecedence[56] = 1;
    opPrecedence[27] = 2;
    opPrecedence[24] = 3;
    opPrecedence[25] = 4;
    // Several tokens share one level here; parseBinary reduces when the stacked operator's level
    // is greater than or equal to the incoming one, so operators of equal level group left to
    // right.
    opPrecedence[37] =
    opPrecedence[40] = 5;
    opPrecedence[31] =
    opPrecedence[30] =
    opPrecedence[38] =
    opPrecedence[39] = 6;
    opPrecedence[41] =
    opPrecedence[42] =
    opPrecedence[43] = 7;
    opPrecedence[20] =
    opPrecedence[21] = 8;
    opPrecedence[26] =
    opPrecedence[29] =
    opPrecedence[23] = 9;
  }

  /** 
   * Creates a postop.
   */
  private AST makePostfix(int pos, int op, AST t) {
    int tag;
    // Only two tokens are accepted, the same two that makePrefix maps to 75 and 76; the resulting
    // tags 77 and 78 are among those checkStatementExpr allows as a statement. Any other token is
    // an internal error thrown as CompilerError.
    switch (op) {
      case 35:
        tag = 77;
        break;
      case 36:
        tag = 78;
        break;
      default:
        throw new CompilerError("makePostop");
    }
    return treeFactory.newUnop(pos, tag, t);
  }

  /** 
   * Creates a preOp.
   */
  private AST makePrefix(int pos, int op, AST odd) {
    int tag;
    // Six tokens map to tags 71 to 76; only 75 and 76, from tokens 35 and 36, count as statement
    // expressions in checkStatementExpr, the other four do not.
    switch (op) {
      case 20:
        tag = 71;
        break;
      case 21:
        tag = 72;
        break;
      case 22:
        tag = 73;
        break;
      case 28:
        tag = 74;
        break;
      case 35:
        tag = 75;
        break;
      case 36:
        tag = 76;
        break;
      default:
        throw new CompilerError("makePreop");
    }
    return treeFactory.newUnop(pos, tag, odd);
  }

  /**
   * Constructs an assignment Or an assignment op.
   * op is a token not an operator.
   */
  private AST makeAssignment(int pos, int op, AST lhs, AST rhs) {
    AST tree;
    int tag;
    // Token 34 (the ASG of makeVarDecl) and tokens 44 to 54 are exactly the set parseAssignment
    // tests before calling here, so the default branch is reached only on a caller mismatch; every
    // tag produced lies in 49 to 60.
    switch (op) {
      case 34:
        tag = 49;
        break;
      case 44:
        tag = 56;
        break;
      case 45:
        tag = 57;
        break;
      case 46:
        tag = 58;
        break;
      case 47:
        tag = 59;
        break;
      case 48:
        tag = 52;
        break;
      case 49:
        tag = 50;
        break;
      case 50:
        tag = 51;
        break;
      case 51:
        tag = 60;
        break;
      case 52:
        tag = 53;
        break;
      case 53:
        tag = 54;
        break;
      case 54:
        tag = 55;
        break;
      default:
        throw new CompilerError("makeAssignment");
    }
    tree = treeFactory.newAssignop(pos, tag, lhs, rhs);
    // The node ends where its right side ends, so a chain such as a = b = c, built right to left
    // by recursion in parseAssignment, spans to the end of c.
    tree.endpos = rhs.endpos;
    return tree;
  }

  /** 
   * Creates a binary operator.
   * op is the op token
   */
  private AST makeBinary(int pos, int op, AST od1, AST od2) {
    int tag;
    AST t;
    // Each token that has a non-negative entry in opPrecedence needs a case here, because
    // parseBinary calls this for every operator it stacked; a token with a precedence but no case
    // throws CompilerError.
    switch (op) {
      case 20:
        tag = 44;
        break;
      case 21:
        tag = 45;
        break;
      case 23:
        tag = 48;
        break;
      case 24:
        tag = 39;
        break;
      case 25:
        tag = 40;
        break;
      case 26:
        tag = 46;
        break;
      case 27:
        tag = 38;
        break;
      case 29:
        tag = 47;
        break;
      case 30:
        tag = 35;
        break;
      case 31:
        tag = 34;
        break;
      case 37:
        tag = 32;
        break;
      case 38:
        tag = 36;
        break;
      case 39:
        tag = 37;
        break;
      case 40:
        tag = 33;
        break;
      case 41:
        tag = 41;
        break;
      case 42:
        tag = 42;
        break;
      case 43:
        tag = 43;
        break;
      case 55:
        tag = 30;
        break;
      case 56:
        tag = 31;
        break;
      default:
        throw new CompilerError("makeBinop");
    }
    t = treeFactory.newBinop(pos, tag, od1, od2);
    return t;
  }

  /**
   * Verify statement expression.
   */
  private boolean checkStatementExpr() {
    if (checkExprValid()) {
      // The test reads the factory's lastTag, that is the tag of the last node built, not a tree
      // argument; the 49–60 range covers every tag makeAssignment produces and 75–78 the
      // increment-style tags of makePrefix and makePostfix.
      if ((49 <= treeFactory.lastTag && treeFactory.lastTag <= 60) ||
              (75 <= treeFactory.lastTag && treeFactory.lastTag <= 78) ||
              treeFactory.lastTag == 5 ||
              treeFactory.lastTag == 7 || treeFactory.lastTag == 0) {
        return true;
      } else {
        Report.error(treeFactory.lastPos, CompilerErrors.notExprStat);
      }
    }
    return false;
  }

  /**
   * Verify that the current term is either an expression or a non-zero type
   * name.
   */
  private boolean checkExprValid() {
    // A term passes when it is an expression or when lastTag is 0; a type-only term is reported as
    // a malformed declaration and anything else as a malformed expression, and the caller gets
    // false.
    if (!treeFactory.isExpr && treeFactory.lastTag != 0) {
      if (treeFactory.isType) {
        Report.error(treeFactory.lastPos, CompilerErrors.malformedDecl);
      } else {
        Report.error(treeFactory.lastPos, CompilerErrors.malformedExpr);
      }
      return false;
    }
    return true;
  }

  /**
   * Parses a file of Java source.
   */
  ASTS parseFile() {
    // savePos is read before the package keyword is consumed, so the package node starts at that
    // keyword.
    int savePos = scanner.pos;
    ASTS unit = treeFactory.newASTS();

    if (scanner.token == 80) { // PACKAGE
      scanner.nextToken();
      IdRef pkg;
      // The name is parsed with neither flag set, and the cast requires the term built to be an
      // IdRef.
      pkg = (IdRef)parseTerm(0);
      expect(12);
      AST t = treeFactory.newPackage(savePos, pkg);
      t.endpos = scanner.lastEndPos;
      treeFactory.append(unit, t);
    }
    while (scanner.token == 76) { // IMPORT
      treeFactory.append(unit, parseImport());
    }
    // Each parseTypeDecl call either consumes tokens or skips noise, and the loop runs until the
    // EOF token; the returned list may differ from the one passed in, so the result is reassigned.
    while (scanner.token != 112) { // EOF
      unit = parseTypeDecl(unit);
    }
    return unit;
  }

  /** 
   *Handle import syntax.
   */
  private AST parseImport() {
    IdRef t;
    // pos is the import keyword, so the import node spans from it to the semicolon; pos2 is read
    // but not used afterwards.
    int pos = scanner.pos;
    scanner.nextToken(); // IMPORT
    int pos2 = scanner.pos;
    t = parseIdent();
    t.endpos = scanner.lastEndPos;
    while (scanner.token == 10) {
      int pos3 = scanner.pos;
      scanner.nextToken(); // DOT
      // A star after a dot ends the chain: the select gets starName and the loop stops, so text
      // after a.b.* is left for expect to report.
      if (scanner.token == 26) {
        t = treeFactory.newSelect(scanner.pos, t, starName, pos3);
        scanner.nextToken(); // STAR
        t.endpos = scanner.lastEndPos;
        break;
      }
      int pos4 = scanner.pos;
      t = treeFactory.newSelect(pos4, t, parseIdentName(), pos3);
      t.endpos = scanner.lastEndPos;
    }
    expect(12);
    AST t2 = treeFactory.newImport(pos, t);
    t2.endpos = scanner.lastEndPos;
    return t2;
  }

  /**
   * TypeDecl = ClassDecl | InterfaceDecl | SEMI
   */
  ASTS parseTypeDecl(ASTS unit) {
    /* skip some noise */
    if (scanner.errorPos == scanner.lastErrorPos) {
      // errorPos equal to lastErrorPos means an error was just reported at this spot and
      // skipToSync stopped here, so tokens are dropped until a class or interface keyword or EOF
      // to restart cleanly.
      while (scanner.token != 64 && scanner.token != 77 && scanner.token != 112) {
        scanner.nextToken();
      }
    }

    // A bare semicolon between type declarations is consumed and yields no node.
    if (scanner.token == 12) {
      scanner.nextToken();
    } else {
      int pos = scanner.pos;
      int mods = parseModifiers();
      // Modifiers already read are passed on so parseClassOrInterface can add more and report
      // repeats; without a class or interface keyword an error is raised and stray closing braces
      // (token 18) are skipped.
      if (scanner.token == 64 || scanner.token == 77) {
        unit = parseClassOrInterface(mods, unit, pos);
      } else {
        reportAtCurrent(CompilerErrors.classOrInterfaceExpected);
        /* skip some noise */
        while (scanner.token == 18) {
          scanner.nextToken();
        }
      }
    }
    return unit;
  }

  private ASTS parseClassOrInterface(int mods, ASTS unit, int pos) {
    AST t = null;

    // Modifiers are read again so a caller that already consumed some still picks up any that
    // follow, and OR-ing keeps both sets.
    mods |= parseModifiers();

    // mark classes declared inside a member
    if (inMember) {
      // The 0x400000 bit is the one parseAnonBody also sets, marking a class declared inside a
      // member body.
      mods |= 0x400000;
    }

    if (scanner.token == 64) {
      t = parseClassDecl(mods);
    } else if (scanner.token == 77) {
      t = parseInterfaceDecl(mods);
    }

    if (t != null) {
      // The class node is moved to start at the caller's position, the first modifier, rather than
      // at the class or interface keyword where parseClassDecl placed it.
      t.pos = pos;
      t.endpos = scanner.lastEndPos;
      treeFactory.append(unit, t);
    }
    return unit;
  }

  /**
   * InterfaceDecl = INTERFACE IDENT [EXTENDS TypeList] InterfaceBody
   */
  private AST parseInterfaceDecl(int mods) {
    int pos = scanner.pos;
    Ident id; // IDENT
    AST extending = null;
    ASTS implementing; // TypeList
    Block defs; // InterfaceBody
    scanner.nextToken(); // INTERFACE
    id = parseIdent();
    implementing = treeFactory.newASTS();
    // Superinterfaces after EXTENDS go into the implementing list and extending stays null; 0x200
    // is ORed into the modifiers below so the node is built as an interface.
    if (scanner.token == 70) {
      scanner.nextToken(); // EXTENDS
      treeFactory.append(implementing, parseTypeOrExpr());
      while (scanner.token == 11) {
        scanner.nextToken(); // COMMA
        treeFactory.append(implementing, parseTypeOrExpr());
      }
    }
    defs = parseClassBody(id.name, true);
    AST t = treeFactory.newClassDef(pos, id, mods | 0x200, extending, implementing, defs);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * ClassDecl = CLASS IDENT [EXTENDS Type] [IMPLEMENTS TypeList] ClassBody
   */
  private AST parseClassDecl(int mods) {
    int pos = scanner.pos;
    Ident id; // IDENT
    AST extending = null; // Type
    ASTS implementing; // TypeList
    Block defs; // ClassBody
    scanner.nextToken(); // CLASS
    id = parseIdent();
    // Each supertype is read with parseTypeOrExpr, which allows only types, so a malformed name is
    // reported there instead of here.
    if (scanner.token == 70) {
      scanner.nextToken(); // EXTENDS
      extending = parseTypeOrExpr();
    }
    implementing = treeFactory.newASTS();
    if (scanner.token == 75) {
      scanner.nextToken(); // IMPLEMENTS
      treeFactory.append(implementing, parseTypeOrExpr());
      while (scanner.token == 11) {
        scanner.nextToken(); // COMMA
        treeFactory.append(implementing, parseTypeOrExpr());
      }
    }
    defs = parseClassBody(id.name, false);
    AST t = treeFactory.newClassDef(pos, id, mods, extending, implementing, defs);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  // an anonymous class body
  private AST parseAnonBody() {
    if (scanner.token == 17) {
      AST t;
      int pos2 = scanner.pos;
      // Anonymous bodies have no name and carry the 0x400000 bit, the same one that marks classes
      // declared inside a member.
      // The body is parsed with cursorFound cleared; the flag found before it is then added back.
      boolean found = cursorFound;
      cursorFound = false;
      // Clearing matters because parseArgs for the creation expression runs before this body and
      // may have set cursorFound; left set, the first call inside the body would take the cursor.
      // After the body, OR-ing the saved flag back lets the enclosing NewClass claim it.
      t = treeFactory.newClassDef(pos2, null, 0x400000, null, treeFactory.newASTS(), parseClassBody(null, false));
      cursorFound |= found;
      t.endpos = scanner.lastEndPos;
      return t;
    }
    return null;
  }

  /**
   * Classbody = LBRACE {ClassBodyDecl} RBRACE
   * InterfaceBody = LBRACE {InterfaceBodyDecl} RBRACE
   */
  private Block parseClassBody(Name name, boolean isInterface) {
    int pos = scanner.pos;
    Block t;
    // beginClassDef is called before the opening brace is checked, so the factory knows of the
    // class even when the brace is missing.
    treeFactory.beginClassDef(pos, name, inMember);
    expect(17);
    ASTS defs = treeFactory.newASTS();
    // Stops at the closing brace or at EOF, so an unterminated body does not loop forever; addDef
    // always advances or skips on error.
    while (scanner.token != 18 && scanner.token != 112) {
      defs = addDef(defs, name, isInterface);
    }
    // The block's end is taken from lastEndPos before the closing brace is consumed, then endpos
    // is reset afterwards to cover that brace.
    t = treeFactory.newBlock(pos, scanner.lastEndPos, 0, defs);
    expect(18);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * ClassBodyDecl = SEMI | [STATIC] Block | {Modifier} Type Ident
   * (VariableDeclarators | MethodDecls) InterfaceOrClassDef |
   * {Modifier} Ident Parameters [Block | SEMI]
   * InterfaceBodyDecl = Modifiers Type Ident VariableDeclarators SEMI
   */
  protected ASTS addDef(ASTS defs, Name name, boolean isInterface) {
    AST t;
    int mods;
    // inMember is saved here and restored at the end of every path, so a nested member or class
    // does not leak its state to the next declaration.
    boolean oldInMember = inMember;
    if (scanner.token == 12) {
      scanner.nextToken();
    } else {
      int pos = scanner.pos;
      mods = parseModifiers();
      // A brace opens an initializer block only in a class and only when no modifier other than
      // bit 8 (the optional STATIC of the grammar) is present; mods is passed to parseBlock so the
      // block records it.
      if (scanner.token == 17 && !isInterface && (mods & ~8) == 0) {
        inMember = true;
        Block block = parseBlock(mods);
        treeFactory.append(defs, block);
      } else if (scanner.token == 64 || scanner.token == 77) {
        inMember = false; // note: nested classes are not special
        defs = parseClassOrInterface(mods, defs, pos);
      } else {
        inMember = true;
        // The name of the first token is kept before parsing the type, because for a constructor
        // that token is the class name rather than a return type.
        Name nm = scanner.name;
        Ident id = null;
        int pos2 = scanner.pos;
        t = parseTypeOrExpr();
        boolean isConstructor = false;
        // A constructor is assumed when a parenthesis follows a term whose last tag is 1 outside
        // an interface, and the token name either equals the class name or is a suffix of its
        // string form. Anonymous bodies pass a null name, so only the equality test runs there.
        if (scanner.token == 13 && !isInterface && treeFactory.lastTag == 1) {
          isConstructor = nm.equals(name);
          if (!isConstructor && name != null && nm != null) {
            isConstructor = name.toString().endsWith(nm.toString());
          }
        }
        if (isConstructor) {
          Ident mname = treeFactory.newIdent(pos2, initName);
          mname.endpos = t.endpos;
          treeFactory.append(defs, parseMethodDecl(pos, mname, mods, null));
        } else {
          // A parenthesis straight after an expression term means a method header with no return
          // type; the type is replaced by a bogus identifier and id stays null for
          // parseMethodDecl.
          if (scanner.token == 13 && treeFactory.isExpr) {
            Report.error(scanner.errorPos, CompilerErrors.returnTypeRequired);
            t = new Ident(pos2, bogusName);
          } else {
            id = parseIdent();
            Name idName = id.name;
          }

          // After the name, a parenthesis picks a method; anything else is read as one or more
          // variable declarators ending at a semicolon.
          if (scanner.token == 13) {
            treeFactory.append(defs, parseMethodDecl(pos, id, mods, t));
          } else {
            defs = addVarDecls(defs, pos, id, mods, t, isInterface);
            expect(12);
          }
        }
      }
    }
    inMember = oldInMember;
    return defs;
  }

  /**
   * Does the meat of parsing a method declaration.
   */
  private FunDef parseMethodDecl(int pos, Ident id, int mods, AST type) {
    // Order matters: parameters, then array brackets after the parameter list that add to the
    // return type, then the throws clause, then the body.
    ASTS parameters = parseFormalParams();

    AST resultType = parseArrayDims(type);

    ASTS thrown = parseThrowsClause();

    Block body = null;
    // A semicolon in place of a body leaves body null, which is how abstract and interface methods
    // are represented.
    if (scanner.token == 12) {
      scanner.nextToken();
    } else {
      body = block();
    }
    // The same newFunDef builds catch handlers with tag 66 in parseStatementInto; 65 is used for
    // method and constructor declarations.
    FunDef t = treeFactory.newFunDef(pos, 65, id, mods, resultType, parameters, thrown, body);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * Parses the optional throws clause of a method declaration.
   */
  private ASTS parseThrowsClause() {
    ASTS thrown = treeFactory.newASTS();
    // Token 92 is THROWS; each thrown type is read as a type-only term and commas add more.
    if (scanner.token == 92) {
      scanner.nextToken(); // THROWS
      treeFactory.append(thrown, parseTypeOrExpr());
      while (scanner.token == 11) {
        scanner.nextToken();
        treeFactory.append(thrown, parseTypeOrExpr());
      }
    }

    return thrown;
  }

  /**
   * Used to parse parentheses in formal params for a
   * method declaration header.
   */
  private ASTS parseFormalParams() {
    ASTS parameterList = treeFactory.newASTS();
    // Each parameter may start with final, which parseFinalMod turns into flag 16; a missing
    // opening parenthesis is reported but parsing goes on.
    expect(13);
    if (scanner.token != 14) {
      int flags = parseFinalMod();
      AST pt = parseTypeOrExpr();
      treeFactory.append(parameterList, parseParam(flags, pt));
      while (scanner.token == 11) {
        scanner.nextToken(); // COMMA
        flags = parseFinalMod();
        pt = parseTypeOrExpr();
        treeFactory.append(parameterList, parseParam(flags, pt));
      }
    }
    expect(14);
    return parameterList;
  }

  /**
   * Handle a single parameter.
   */
  private VarDef parseParam(int flags, AST type) {
    int pos = scanner.pos;
    Ident id = parseIdent();
    // The same position serves as the definition's and the name's position, and array brackets
    // after the name wrap the parameter type, so int a[] equals int[] a.
    VarDef t = treeFactory.newVarDef(pos, id, pos, flags, parseArrayDims(type), null);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * Given a type, parses local variable declarators.
   */
  private ASTS parseLocalVars(int mods, AST type) {
    int pos = scanner.pos;
    ASTS defs = treeFactory.newASTS();
    // pos is read before the name is parsed so the first declarator starts at the name.
    return addVarDecls(defs, pos, parseIdent(), mods, type, false);
  }

  /**
   * VariableDeclarators = VariableDeclarator  {COMMA  VariableDeclarator }
   */
  private ASTS addVarDecls(ASTS defs, int p, Ident id, int mods, AST type, boolean isInterface) {
    int pos = id.pos;
    // Only the first declarator gets the caller's start position p; each later one after a comma
    // starts at its own name.
    treeFactory.append(defs, makeVarDecl(p, id, pos, mods, type, isInterface));
    while (scanner.token == 11) {
      scanner.nextToken(); // COMMA 
      int p1 = scanner.pos;
      id = parseIdent();
      treeFactory.append(defs, makeVarDecl(p1, id, p1, mods, type, isInterface));
    }
    return defs;
  }

  /**
   * Cover function to build up a Vardef node.
   */
  private AST makeVarDecl(int p, Ident id, int pos, int mods, AST type, boolean isInterface) {
    AST init = null; // VariableInitializer
    // Brackets after the name wrap the shared type for this declarator only, so in int a, b[] only
    // b is an array.
    type = parseArrayDims(type);
    if (scanner.token == 34) {
      scanner.nextToken(); // ASG
      init = parseVarInit();
    } else if (isInterface) {
      reportAtCurrent(CompilerErrors.missingInitializer);
    }
    AST t = treeFactory.newVarDef(p, id, pos, mods, type, init);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * handle bracket sequences.
   */
  private AST parseArrayDims(AST t) {
    // Each pair of brackets wraps the type once; a bracket not followed by a closing bracket is
    // reported by expect, so this is meant only for empty dimension pairs.
    while (scanner.token == 15) {
      int pos = scanner.pos;
      scanner.nextToken(); // LBRACKET
      expect(16);
      t = treeFactory.newArray(pos, t);
      t.endpos = scanner.lastEndPos;
    }
    return t;
  }

  /**
   * parses either a block or a Stmt - used for the try, catch and finally
   * parts of a try statement.
   */
  private AST parseBlockOrStat() {
    AST t;
    if (scanner.token == 17) {
      t = block();
    } else {
      // A statement is still parsed after the error so the tree keeps the handler or finally part
      // and the parse stays in step.
      Report.error(scanner.errorPos, CompilerErrors.blockRequired);
      t = stat();
    }
    return t;
  }

  /**
   * Parses a block. Must begin with an LBRACE, reads in statements
   * until RBRACE or EOF, and ends with an RBRACE.
   */
  protected Block block() {
    // Plain blocks carry no modifiers; only an initializer block in addDef passes a non-zero value
    // to parseBlock.
    return parseBlock(0);
  }

  private Block parseBlock(int mods) {
    int pos = scanner.pos;
    expect(17);
    ASTS stats = parseStatements();
    // The block end is taken as the current token position before the closing brace is checked,
    // then endpos is replaced with the end of that brace.
    Block t = treeFactory.newBlock(pos, scanner.pos, mods, stats);
    // A case or default label reaching here is outside any switch body, because parseStatements
    // stops at those tokens and only parseSwitchBody consumes them.
    if (scanner.token == 62 || scanner.token == 67) {
      reportAtCurrent(Report.subst(CompilerErrors.orphanedSymbol, scanner.tokenString(scanner.token), 1));
    }
    expect(18);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * Reads statements until RBRACE, CASE, DEFAULT or EOF.
   */
  private ASTS parseStatements() {
    ASTS stats = treeFactory.newASTS();
    while (true) {
      // Tokens 62 and 67 are the case and default labels, returned on so parseSwitchBody can start
      // the next group; 18 and 112 end the enclosing block or file.
      switch (scanner.token) {
        case 18:
        case 62:
        case 67:
        case 112:
          return stats;
        default:
          stats = parseStatementInto(stats);
      }
    }
  }

  /** 
   * used to handle then and else bodies, where the intent is to
   * have at least a block, even if it's an empty one.
   */
  private AST parseEmbeddedStat() {
    int pos = scanner.pos;
    ASTS stats = parseStatementInto(treeFactory.newASTS());
    AST t = treeFactory.onlyElement(stats);
    // A single nested class declaration is kept as it is rather than wrapped; any other result,
    // including nothing or several declarators, becomes a block so then and loop bodies always get
    // one node.
    if (t != null && t instanceof Def) { // a class?
      stats.shrink();
      t.endpos = scanner.lastEndPos;
    } else {
      t = treeFactory.newBlock(pos, stats);
      t.endpos = scanner.lastEndPos;
    }
    return t;
  }

  /**
   * used when a single statement is required and it's okay if it's just
   * turned into a Block.
   */
  protected AST stat() {
    int pos = scanner.pos;
    ASTS stats = parseStatementInto(treeFactory.newASTS());
    AST t = treeFactory.onlyElement(stats);
    // Unlike parseEmbeddedStat, any lone element is returned directly; only zero or several
    // elements, as after a bare semicolon or int a, b, are wrapped in a block.
    if (t != null) {
      stats.shrink();
      t.endpos = scanner.lastEndPos;
    } else {
      t = treeFactory.newBlock(pos, stats);
      t.endpos = scanner.lastEndPos;
    }
    return t;
  }

  /** 
   * used to actually parse a statement.
   */
  private ASTS parseStatementInto(ASTS stats) {
    int pos = scanner.pos;
    // Statement keywords dispatch by token code; anything else falls to the default branch, which
    // decides between an expression statement, a local declaration and a label.
    switch (scanner.token) {
      case 12: // SEMI
        scanner.nextToken();
        break;
      case 17: // LBRACE
        treeFactory.append(stats, block());
        break;
      // Token 60 gives flag 1024 in parseModifiers; here it must be followed by a class or
      // interface keyword, and otherwise the error is reported and no node is added.
      case 60: { // modifier in front of a local class
        int mods = parseModifiers();
        if (scanner.token != 64 && scanner.token != 77) {
          Report.error(scanner.errorPos, CompilerErrors.differentSymbolExpected, "'class'");
          break;
        }
        stats = parseClassOrInterface(mods, stats, pos);
        break;
      }
      case 61: // BREAK
        scanner.nextToken();
        // The label after break or continue is read only when the next token is IDENT, so break;
        // gives a null label.
        if (scanner.token == 1) {
          treeFactory.append(stats, treeFactory.newBreak(pos, scanner.name));
          scanner.nextToken();
        } else {
          treeFactory.append(stats, treeFactory.newBreak(pos, null));
        }
        expect(12);
        break;
      case 63: // CATCH
        reportAtCurrent(CompilerErrors.catchWithoutTry);
        break;
      case 64: // CLASS
      case 77: // INTERFACE
        stats = parseClassOrInterface(0, stats, pos);
        break;
      case 66: // CONTINUE
        scanner.nextToken();
        if (scanner.token == 1) {
          treeFactory.append(stats, treeFactory.newContinue(pos, scanner.name));
          scanner.nextToken();
        } else {
          treeFactory.append(stats, treeFactory.newContinue(pos, null));
        }
        expect(12);
        break;
      case 68: { // DO
        scanner.nextToken();
        AST body = parseEmbeddedStat();
        expect(95);
        // The condition is parsed after the body and the WHILE keyword, so it follows the body in
        // source order.
        treeFactory.append(stats, treeFactory.newDoLoop(pos, body, parseParenExpr()));
        expect(12);
        break;
      }
      case 69: // ELSE
        reportAtCurrent(CompilerErrors.elseWithoutIf);
        break;
      case 71: { // FINAL
        int mods = parseModifiers();
        if (scanner.token != 64 && scanner.token != 77) {
          AST pt = parseTypeOrExpr();
          stats = addVarDecls(stats, pos, parseIdent(), mods, pt, false);
          expect(12);
          break;
        }
        stats = parseClassOrInterface(mods, stats, pos);
        break;
      }
      case 72: // FINALLY
        reportAtCurrent(CompilerErrors.finallyWithoutTry);
        break;
      case 73: { // FOR
        scanner.nextToken();
        expect(13);
        // Init, test and update parts are separated by two semicolons; an empty test leaves test
        // null rather than an error.
        ASTS inits = parseForInit();
        expect(12);
        AST test = null;
        if (scanner.token != 12) {
          test = expr();
        }
        expect(12);
        ASTS updates = parseForUpdate();
        expect(14);
        treeFactory.append(stats, treeFactory.newForLoop(pos, inits, test, updates, parseEmbeddedStat()));
        break;
      }
      case 74: { // IF
        scanner.nextToken();
        AST test = parseParenExpr();
        AST thenpart = parseEmbeddedStat();
        AST elsepart = null;
        // An ELSE binds to the nearest IF, because the then part is parsed fully before ELSE is
        // checked.
        if (scanner.token == 69) {
          scanner.nextToken();
          elsepart = parseEmbeddedStat();
        }
        treeFactory.append(stats, treeFactory.newConditional(pos, 28, test, thenpart, elsepart));
        break;
      }
      case 84: { // RETURN
        scanner.nextToken();
        AST value = null;
        // A semicolon straight after RETURN means no value.
        if (scanner.token != 12) {
          value = expr();
        }
        treeFactory.append(stats, treeFactory.newReturn(pos, value));
        expect(12);
        break;
      }
      case 87: { // SWITCH
        scanner.nextToken();
        AST test = parseParenExpr();
        expect(17);
        // The braces are checked here while parseSwitchBody reads only the case and default groups
        // between them.
        treeFactory.append(stats, treeFactory.newSwitch(pos, test, parseSwitchBody()));
        expect(18);
        break;
      }
      case 88: { // SYNCHRONIZED
        scanner.nextToken();
        AST test = parseParenExpr();
        AST body = parseEmbeddedStat();
        treeFactory.append(stats, treeFactory.newSynchronized(pos, test, body));
        break;
      }
      case 91: { // THROW
        scanner.nextToken();
        AST thrown = expr();
        treeFactory.append(stats, treeFactory.newThrow(pos, thrown));
        expect(12);
        break;
      }
      case 94: { // TRY
        boolean needCatchOrFinally = true;
        scanner.nextToken();
        AST body = parseBlockOrStat();
        ASTS handlers = treeFactory.newASTS();
        // Each catch becomes an unnamed FunDef of tag 66 whose one parameter is the caught
        // exception; needCatchOrFinally is cleared by any catch or by finally.
        while (scanner.token == 63) {
          needCatchOrFinally = false;
          int pos2 = scanner.pos;
          scanner.nextToken();
          expect(13);
          ASTS parameterList = treeFactory.newASTS(); // FormalParameters
          int flags = parseFinalMod();
          AST pt = parseTypeOrExpr();
          treeFactory.append(parameterList, parseParam(flags, pt));
          expect(14);
          AST catchBlock = parseBlockOrStat();
          // The handler spans to the end of its own block, not to lastEndPos, so a following catch
          // does not stretch it.
          AST t2 = treeFactory.newFunDef(pos2, 66, null, 0, null, parameterList, treeFactory
                  .newASTS(), catchBlock);
          t2.endpos = catchBlock.endpos;
          treeFactory.append(handlers, t2);
        }

        AST finallyBlock = null;
        if (scanner.token == 72) {
          needCatchOrFinally = false;
          scanner.nextToken();
          finallyBlock = parseBlockOrStat();
        }

        treeFactory.append(stats, treeFactory.newTry(pos, body, handlers, finallyBlock));

        // The try node is added before the error is reported, so the tree keeps the try even when
        // it lacks both catch and finally.
        if (needCatchOrFinally) {
          Report.error(pos, CompilerErrors.tryWithoutCatch);
        }
        break;
      }
      case 95: { // WHILE
        scanner.nextToken();
        AST test = parseParenExpr();
        treeFactory.append(stats, treeFactory.newWhileLoop(pos, test, parseEmbeddedStat()));
        break;
      }
      default: {
        // The first token's name is saved first, because if the term turns out to be a label it
        // has already been consumed.
        int mods = 0;
        Name label = scanner.name;
        AST result = parseAssignment(FLAG_EXPR | FLAG_TYPE);
        // A term with tag 1 that is an expression and is followed by token 33 is a statement
        // label; the labelled statement is read with stat and its end is updated after it.
        if (treeFactory.lastTag == 1 && treeFactory.isExpr && scanner.token == 33) {
          scanner.nextToken();
          treeFactory.append(stats, treeFactory.newLabelled(pos, label, stat()));
          stats.elems[stats.length - 1].endpos = scanner.lastEndPos;
          break;
        }
        // A type followed by IDENT starts a local variable declaration with no modifiers, as in
        // String s = x;.
        if (scanner.token == 1 && treeFactory.isType) {
          stats = addVarDecls(stats, scanner.pos, parseIdent(), mods, result, false);
          expect(12);
          break;
        }
        // An invalid statement expression is reported but still added as an exec node so the tree
        // keeps the text.
        checkStatementExpr();
        treeFactory.append(stats, treeFactory.newExec(pos, result));
        expect(12);
        break;
      }
    }

    // The last element is stretched to the token just consumed, for example to include a trailing
    // semicolon.
    if (stats.length > 0) {
      stats.elems[stats.length - 1].endpos = scanner.lastEndPos;
    }

    return stats;
  }

  private ASTS parseForUpdate() {
    AST t; // ExpressionStatement
    ASTS updates = treeFactory.newASTS();
    if (scanner.token != 14) {
      t = expr();
      // Each update must be a statement expression; ones that fail the check are reported and
      // dropped from the list, not kept.
      if (checkStatementExpr()) {
        treeFactory.append(updates, t);
      }
      while (scanner.token == 11) {
        scanner.nextToken(); // COMMA
        t = expr();
        if (checkStatementExpr()) {
          treeFactory.append(updates, t);
        }
      }
    }
    return updates;
  }

  private ASTS parseForInit() {
    // Three forms: final plus declarators (flag 16), a type followed by IDENT as declarators, or a
    // comma-separated list of statement expressions. An immediate semicolon gives an empty list.
    if (scanner.token != 12) {
      if (scanner.token == 71) {
        scanner.nextToken();
        return parseLocalVars(16, parseTypeOrExpr());
      } else {
        AST t = parseAssignment(FLAG_EXPR | FLAG_TYPE);
        // The first term is parsed with both flags so it can be either a type or an expression;
        // the next token decides which.
        if (scanner.token == 1 && treeFactory.isType) {
          return parseLocalVars(0, t);
        } else {
          ASTS inits;
          inits = treeFactory.newASTS();
          if (checkStatementExpr()) {
            treeFactory.append(inits, t);
          }
          while (scanner.token == 11) {
            scanner.nextToken();
            t = expr();
            if (checkStatementExpr()) {
              treeFactory.append(inits, t);
            }
          }
          return inits;
        }
      }
    } else {
      return treeFactory.newASTS();
    }
  }

  /**
   * Parses the case and default groups of a switch body.
   */
  private ASTS parseSwitchBody() {
    int pos;
    AST expr, body; // SwitchLabel
    ASTS cases, stats; // Block
    cases = treeFactory.newASTS();
    while (true) {
      // Each group starts with case (62) or default (67); only case reads an expression before the
      // label separator, token 33.
      if (scanner.token == 62 || scanner.token == 67) {
        pos = scanner.pos;
        int tk = scanner.token;
        scanner.nextToken();
        expr = null;
        if (tk == 62) {
          expr = expr();
        }
        expect(33);
        // A group's statements run to the next label, closing brace or EOF, so fall-through groups
        // with no statements get an empty list.
        stats = parseStatements();
        body = treeFactory.newCase(pos, expr, stats);
        body.endpos = scanner.lastEndPos;
        treeFactory.append(cases, body);
      } else {
        break;
      }
    }
    return cases;
  }

  /**
   * VarInitializer = Expr | ArrayInitializer
   * ArrInitializer = LBRACE  [VarInitializer { COMMA VarInitializer } [COMMA]] RBRACE
   */
  private AST parseVarInit() {
    // A brace starts a nested array initializer, so each element of {{1, 2}, {3}} recurses back
    // here.
    if (scanner.token == 17) {
      return parseArrayInit((AST)null);
    } else {
      return expr();
    }
  }

  private AST parseArrayInit(AST type) {
    int pos = scanner.pos;
    scanner.nextToken(); // LBRACE
    ASTS elems = treeFactory.newASTS();
    if (scanner.token != 18) {
      treeFactory.append(elems, parseVarInit());
      while (scanner.token == 11) {
        scanner.nextToken();
        // A comma right before the closing brace ends the list without an element, so {1, 2,}
        // gives two elements.
        if (scanner.token == 18) {
          break;
        }
        treeFactory.append(elems, parseVarInit());
      }
    }
    expect(18);
    // type is null for an initializer on a declaration and the array type for new T[] {...}.
    AST t = treeFactory.newAggregate(pos, elems, type);
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * Parse either a cast expression Or a parenthesized expression.
   * Assume t is at LPAREN.
   */
  private AST parseParenOrCast(int ft) {
    int pos = scanner.pos;
    AST t;
    expect(13);
    // The contents are parsed with FLAG_TYPE added so a type such as int or String is accepted
    // inside the parentheses.
    t = parseAssignment(ft | FLAG_TYPE);
    expect(14);
    if (treeFactory.isType && (ft & FLAG_EXPR) != 0) {
      // A cast is chosen only when the contents may be a type and the next token can start an
      // operand: for (T) x, (T) 1 or (T) new X(), the following primary becomes the cast operand.
      switch (scanner.token) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 13:
        case 22:
        case 28:
        case 79:
        case 86:
        case 89:
        case 106:
        case 108:
        case 109:
          t = treeFactory.newTypeop(pos, 62, parsePrimary(FLAG_EXPR), t);
          break;
        // These four tokens can also act as binary or postfix operators, so (a) - b stays a
        // parenthesised expression whenever a can be an expression; only a term that cannot be
        // one, such as (int) -b, becomes a cast.
        case 20:
        case 21:
        case 35:
        case 36:
          if (!treeFactory.isExpr) {
            t = treeFactory.newTypeop(pos, 62, parsePrimary(FLAG_EXPR), t);
          }
          break;
        default:
          break;
      }
    }
    return t;
  }

  /**
   * Parses a qualified instance creation; the NEW has been consumed.
   */
  private AST parseQualifiedNew(AST t) {
    int pos = scanner.pos;
    Ident className = parseIdent();
    NewClass t2 = treeFactory.newNewClass(pos, t, className, parseArgs(className), parseAnonBody());
    // Claims the cursor found by parseArgs or in the anonymous body only if no inner node already
    // holds it.
    if (cursorNode == null && cursorFound) {
      cursorNode = t2;
    }
    return t2;
  }

  /**
   * Object creation, arrays or new classes.
   * beginning at NEW kwd.
   */
  protected AST constructor() {
    int pos = scanner.pos;
    scanner.nextToken(); // NEW
    // The created type is read with FLAG_TYPE only, so what follows decides between an array
    // creation and a class instance creation.
    AST t = parseTerm(FLAG_TYPE);
    AST result;
    if (scanner.token == 15) {
      int pos1 = scanner.pos;
      scanner.nextToken(); // LBRACKET
      // Empty brackets first, as in new int[] {1, 2}, require an initializer; without one an error
      // node is returned.
      if (scanner.token == 16) {
        scanner.nextToken();
        AST dims = parseArrayDims(treeFactory.newArray(pos1, t));
        if (scanner.token == 17) {
          result = parseArrayInit(dims);
        } else {
          expectWithToken(scanner.errorPos, CompilerErrors.differentSymbolExpected, "'{'");
          result = AST.error;
        }
      } else {
        // Sized dimensions are collected in dims and trailing empty brackets wrap the element
        // type, so new int[3][] gives dims [3] and element type int[].
        ASTS dims = treeFactory.newASTS();
        treeFactory.append(dims, expr());
        expect(16);
        while (scanner.token == 15) {
          int pos2 = scanner.pos;
          scanner.nextToken();
          if (scanner.token == 16) {
            scanner.nextToken();
            t = parseArrayDims(treeFactory.newArray(pos2, t));
          } else {
            treeFactory.append(dims, expr());
            expect(16);
          }
        }
        result = treeFactory.newNewArray(pos, t, dims);
      }
    } else if (scanner.token == 13) {
      // The instance creation claims the cursor only if its own argument list spans it and no
      // inner call claimed it first.
      result = treeFactory.newNewClass(pos, null, t, parseArgs(t), parseAnonBody());
      if (cursorNode == null && cursorFound) {
        cursorNode = result;
      }
    } else {
      // Neither a bracket nor a parenthesis after the type is an error; the error node still gets
      // an end position below.
      result = AST.error;
      reportAtCurrent(CompilerErrors.parenOrBrackExpected);
    }
    result.endpos = scanner.lastEndPos;
    return result;
  }

  /** 
   * Counts the arguments of an argument list. Returns -1 if the list is
   * closed by RPAREN, otherwise the number of arguments read.
   */
  int parseArgCount() {
    int pos = scanner.pos;
    int n = 0;
    // Counting starts at the current token, so the caller must already have consumed the opening
    // parenthesis.
    if (scanner.token != 112 && scanner.token != 14) {
      expr();
      n++;

      // The count grows once per comma, so a, b, c gives 3; an empty list gives 0.
      while (scanner.token == 11) {
        n++;
        scanner.nextToken();
        expr();
      }
    }

    // A closing parenthesis means the list is complete and the count is dropped as -1; only an
    // unclosed list, such as one cut off at EOF, returns its count.
    if (scanner.token == 14) {
      return -1;
    } else {
      return n;
    }
  }

  /**
   * Read a parameter list of a method invocation expression.
   */
  private ASTS parseArgs(AST t) {
    int pos = scanner.pos;
    expect(13);
    int count = -1;
    ASTS args = treeFactory.newASTS();
    if (scanner.token != 14) {
      // count ends as the zero-based index of the argument holding the cursor: -1 to start,
      // plus one for the first argument and for each comma that begin before the cursor. For f(a,
      // b|) it ends at 1; for empty parentheses it stays -1.
      if (scanner.pos < cursorPos) {
        count++;
      }

      treeFactory.append(args, expr());
      while (scanner.token == 11) {
        if (scanner.pos < cursorPos) {
          count++;
        }
        scanner.nextToken();
        treeFactory.append(args, expr());
      }
    }
    expect(14);
    // The list spans the cursor when its opening parenthesis is before cursorPos and the token
    // after the closing parenthesis is at or past it. Inner calls are parsed first, so the
    // innermost spanning call sets argCount and claims cursorNode, and outer calls skip this.
    if (cursorNode == null && pos < cursorPos && scanner.pos >= cursorPos) {
      cursorFound = true;
      argCount = count;
    }
    return args;
  }

  /**
   * Parentheses, assume t is at LPAREN.
   */
  private AST parseParenExpr() {
    AST t;
    expect(13);
    t = expr();
    expect(14);
    return t;
  }

  /**
   * Parse either a type OR an expression.
   */
  private AST parseTypeOrExpr() {
    return parseAssignment(FLAG_TYPE);
  }

  /**
   * Parse an expression.
   */
  public AST expr() {
    return parseAssignment(FLAG_EXPR);
  }

  /** 
   * Parses prefix operators, primaries and their postfix selectors.
   */
  private AST parsePrimary(int ft) {
    AST t;
    int pos;
    // Prefix operators apply only where an expression is allowed; the operand is parsed
    // recursively, so - - x nests two prefix nodes.
    if ((ft & FLAG_EXPR) != 0) {
      switch (scanner.token) {
        case 20:
        case 21:
        case 22:
        case 28:
        case 35:
        case 36: {
          // Token 21 is the one whose unary use is reported to the scanner through minusIsUnary;
          // parseBinary clears the flag when the same token appears as a binary operator.
          if (scanner.token == 21) {
            scanner.minusIsUnary = true;
          }
          int opcode = scanner.token; // opcode
          pos = scanner.pos;
          scanner.nextToken(); //  opcode
          return makePrefix(pos, opcode, parsePrimary(FLAG_EXPR));
        }
        default:
          break;
      }
    }
    pos = scanner.pos;
    // A parenthesis may open a cast or a grouped expression only where an expression is allowed;
    // in type-only context it falls through to the error branch.
    if (scanner.token == 13 && (ft & FLAG_EXPR) != 0) {
      t = parseParenOrCast(ft);
    } else if (scanner.token != 1 && (97 > scanner.token || scanner.token > 105)) {
      if ((ft & FLAG_EXPR) != 0) {
        switch (scanner.token) {
          case 2:
            t = treeFactory.newLiteral(pos, 94, treeFactory.newIntConst(4, (int)scanner.longValue));
            scanner.nextToken();
            break;
          case 3:
            t = treeFactory.newLiteral(pos, 95, treeFactory.newStringConst(11, scanner.stringValue));
            scanner.nextToken();
            break;
          case 4:
            // An integer literal value that fits in int becomes an int constant; a larger one
            // becomes a long constant, for example 3000000000 exceeds Integer.MAX_VALUE and is
            // kept as long.
            if (Integer.MIN_VALUE <= scanner.longValue && scanner.longValue <= Integer.MAX_VALUE) {
              t = treeFactory.newLiteral(pos, 90, treeFactory.newIntConst(6, (int)scanner.longValue));
            } else {
              t = treeFactory.newLiteral(pos, 91, treeFactory.newLongConst(7, scanner.longValue));
            }
            scanner.nextToken();
            break;
          case 5:
            t = treeFactory.newLiteral(pos, 91, treeFactory.newLongConst(7, scanner.longValue));
            scanner.nextToken();
            break;
          case 6:
            t = treeFactory.newLiteral(pos, 92, treeFactory.newFloatConst(8, (float)scanner.doubleValue));
            scanner.nextToken();
            break;
          case 7:
            t = treeFactory.newLiteral(pos, 93, treeFactory.newDoubleConst(9, scanner.doubleValue));
            scanner.nextToken();
            break;
          case 79:
            t = constructor();
            break;
          case 86:
            t = treeFactory.newSelf(pos, 81, null);
            scanner.nextToken();
            break;
          case 89:
            t = treeFactory.newSelf(pos, 80, null);
            scanner.nextToken();
            break;
          case 106:
            t = treeFactory.newIdent(pos, nullName);
            scanner.nextToken();
            break;
          case 108:
            t = treeFactory.newIdent(pos, trueName);
            scanner.nextToken();
            break;
          case 109:
            t = treeFactory.newIdent(pos, falseName);
            scanner.nextToken();
            break;
          default:
            t = AST.error;
            reportAtCurrent(CompilerErrors.illegalStartOfExpr);
            break;
        }
      } else {
        reportAtCurrent(CompilerErrors.illegalStartOfType);
        t = AST.error;
      }
    } else {
      t = parseTerm(ft);
    }
    while (true) {
      // The selector loop applies dots, calls, brackets and postfix operators to the term built so
      // far until a token that is none of these, then records the end position.
      switch (scanner.token) {
        case 10:
          // Selectors after a dot need an expression on the left; after a pure type the dot is
          // left for the caller.
          if ((ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
            int dotPos = scanner.pos;
            scanner.nextToken(); // DOT
            if (scanner.token == 79) {
              scanner.nextToken(); // NEW
              t = parseQualifiedNew(t);
              break;
            }
            // A qualified super must be followed by a parenthesis; otherwise the error is reported
            // at the start of the whole primary.
            if (scanner.token == 86) {
              t = treeFactory.newSelf(scanner.pos, 81, t);
              scanner.nextToken(); // SUPER
              if (scanner.token != 13) {
                Report.error(pos, CompilerErrors.illegalQualSuper);
              }
              break;
            }
            pos = scanner.pos;
            t = treeFactory.newSelect(pos, t, parseIdentName(), dotPos);
            break;
          }
          t.endpos = scanner.lastEndPos;
          return t;
        case 13:
          // Only an expression can be called; the argument list may set cursorFound, and this call
          // then claims cursorNode unless an inner call already did.
          if ((ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
            pos = scanner.pos;
            t.endpos = scanner.lastEndPos;
            t = treeFactory.newApply(pos, t, parseArgs(t));
            if (cursorNode == null && cursorFound) {
              cursorNode = t;
            }
            break;
          }
          t.endpos = scanner.lastEndPos;
          return t;
        case 15:
          scanner.nextToken(); // LBRACKET
          // Empty brackets after a type build an array type; a following .class turns it into a
          // class literal, and the factory flags are set by hand so the result counts as an
          // expression.
          if (scanner.token == 16 && treeFactory.isType) {
            scanner.nextToken(); // RBRACKET
            t = parseArrayDims(treeFactory.newArray(treeFactory.lastPos, t)); // t is a type name
            if (scanner.token == 10 && (ft & FLAG_EXPR) != 0) {
              int dotPos = scanner.pos;
              scanner.nextToken(); // DOT
              t = treeFactory.newSelect(scanner.pos, t, className, dotPos);
              treeFactory.isType = false;
              treeFactory.isExpr = true;
              expect(64);
              break;
            }
            if ((ft & FLAG_TYPE) == 0) {
              Report.error(pos, CompilerErrors.illegalStartOfExpr);
            }
            break;
          }
          // In expression context a bracket with contents is a subscript; in type context the
          // contents are not parsed, and expect reports the missing closing bracket.
          if ((ft & FLAG_EXPR) != 0) {
            pos = scanner.pos;
            t = treeFactory.newSubscript(pos, t, expr());
          }
          expect(16);
          break;
        case 35:
        case 36:
          if ((ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
            t = makePostfix(scanner.pos, scanner.token, t);
            scanner.nextToken();
            break;
          }
          t.endpos = scanner.lastEndPos;
          return t;
        default:
          t.endpos = scanner.lastEndPos;
          return t;
      }
      t.endpos = scanner.lastEndPos;
    }
  }

  /**
   * Parse a possible instanceOf operator.
   */
  private AST parseInstanceOf(int ft) {
    AST t = parsePrimary(ft);
    // instanceof applies only to an expression, and its right side is read as a type-only term.
    if (scanner.token == 96 && (ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
      int pos = scanner.pos;
      scanner.nextToken(); // INSTANCEOF
      t = treeFactory.newTypeop(pos, 61, t, parseTypeOrExpr());
    }
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /** 
   * Parses binary operator expressions using the precedence table and
   * the shared operator and operand stacks.
   */
  private AST parseBinary(int ft) {
    AST od = parseInstanceOf(ft);
    // The stacks are used only if the next token is a binary operator in expression context;
    // otherwise the single operand is returned with no stack access.
    if (opPrecedence[scanner.token] >= 0 && (ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
      if (stackSize + 10 > operatorStack.length) {
        int[] newStack = new int[operatorStack.length * 2];
        AST[] newOpds = new AST[operatorStack.length * 2 + 1];
        System.arraycopy(operatorStack, 0, newStack, 0, stackSize);
        System.arraycopy(operandStack, 0, newOpds, 0, stackSize);
        operatorStack = newStack;
        operandStack = newOpds;
      }
      // base marks where this call's part of the shared stacks begins; nested calls, such as a
      // parenthesised operand, push above it and return with stackSize at their own base.
      int base = stackSize;
      operandStack[stackSize] = od;
      while (opPrecedence[scanner.token] >= 0) {
        operatorStack[stackSize] = scanner.token; // op
        if (scanner.token == 21) {
          scanner.minusIsUnary = false;
        }

        stackSize++;
        int pos = scanner.pos;
        scanner.nextToken(); //  op
        operandStack[stackSize] = parseInstanceOf(FLAG_EXPR);
        // Reduce while the stacked operator binds at least as tightly as the next token. For a X b
        // Y c with Y tighter, b stays pushed when Y arrives; when a non-operator (precedence -1)
        // arrives, Y(b, c) then X(a, Y(b, c)) are built.
        while (stackSize > base && opPrecedence[operatorStack[stackSize - 1]] >= opPrecedence[scanner.token]) {
          operandStack[stackSize - 1] = makeBinary(pos, operatorStack[stackSize - 1], operandStack[stackSize - 1],
                                                   operandStack[stackSize]);
          stackSize--;
        }
      }
      // The inner loop reduces down to base whenever the next token is not an operator, because
      // every stacked precedence is at least 0 and above -1, so the whole chain ends as one
      // operand at base.
      od = operandStack[stackSize];
    }
    od.endpos = scanner.lastEndPos;
    return od;
  }

  /** 
   * Parses a conditional expression.<br>
   * Expr2 = Expr3 [? Expression : Expr2]
   */
  private AST parseConditional(int ft) {
    int pos = scanner.pos;
    AST od = parseBinary(ft);
    // Both branches are parsed as full conditional expressions by recursion, so a ? b : c ? d : e
    // nests to the right.
    if (scanner.token == 32 && (ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
      scanner.nextToken();
      AST od2 = parseConditional(FLAG_EXPR);
      expect(33);
      AST od3 = parseConditional(FLAG_EXPR);
      od = treeFactory.newConditional(pos, 4, od, od2, od3);
    }
    od.endpos = scanner.lastEndPos;
    return od;
  }

  /**
   * Parses an assignment or a conditional expression.
   */
  private AST parseAssignment(int ft) {
    AST t = null;

    int pos = scanner.pos;
    t = parseConditional(ft);
    // Assignment is right-associative: the right side is parsed by a recursive call, so a = b = c
    // assigns b = c first and makes it the right side of a = ....
    if ((scanner.token == 34 || (44 <= scanner.token && scanner.token <= 54)) && (ft & FLAG_EXPR) != 0 && treeFactory.isExpr) {
      int pos2 = scanner.pos;
      int opcode = scanner.token; // opcode
      scanner.nextToken(); //  opcode
      t = makeAssignment(pos2, opcode, t, parseAssignment(FLAG_EXPR));
    }
    t.endpos = scanner.lastEndPos;
    return t;
  }

  private int parseFinalMod() {
    // Only final is accepted before a parameter or local in a for or catch header; flag 16 matches
    // what parseModifiers gives for the same token.
    if (scanner.token == 71) {
      scanner.nextToken();
      return 16;
    }
    return 0;
  }

  // modifiers
  private int parseModifiers() {
    int mods = 0;
    // A deprecation noted by the scanner becomes flag 131072 on the next modifier list, then is
    // cleared so it applies to one declaration only.
    if (scanner.deprecated) {
      mods = 131072;
      scanner.deprecated = false; // reset deprecation flag
    }
    while (true) {
      int tflag;
      switch (scanner.token) {
        case 60:
          tflag = 1024;
          break;
        case 71:
          tflag = 16;
          break;
        case 78:
          tflag = 256;
          break;
        case 81:
          tflag = 2;
          break;
        case 82:
          tflag = 4;
          break;
        case 83:
          tflag = 1;
          break;
        case 85:
          tflag = 8;
          break;
        case 88:
          tflag = 32;
          break;
        case 90:
          tflag = 64;
          break;
        case 93:
          tflag = 128;
          break;
        default:
          return mods;
      }
      // A repeated modifier is reported but its bit is still ORed in and parsing continues, so
      // public public gives the same flags as public.
      if ((mods & tflag) != 0) {
        Report.error(scanner.errorPos, CompilerErrors.repeatedModifier);
      }
      mods |= tflag;
      scanner.nextToken();
    }
  }

  /** 
   * Parses simple terms.<br>
   * Term = Resultype "." "class"<br>
   *     | SimpleType<br>
   *     | Qualident<br>
   *     | Term "." NEW Ident Arguments [Block]<br>
   *     | Term "[" Expr "]"<br>
   *     | Term "." Qualident<br>
   */
  private AST parseTerm(int ft) {
    AST t;
    int pos = scanner.pos;
    // IDENT starts a name and tokens 97 to 105 each give a primitive type name; any other token is
    // an error in type or expression context, or is read as an identifier when neither flag is
    // set.
    switch (scanner.token) {
      case 1:
        t = parseIdent();
        break;
      case 97:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, booleanName);
        break;
      case 98:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, byteName);
        break;
      case 99:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, charName);
        break;
      case 100:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, doubleName);
        break;
      case 101:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, floatName);
        break;
      case 102:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, intName);
        break;
      case 103:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, longName);
        break;
      case 104:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, shortName);
        break;
      case 105:
        scanner.nextToken();
        t = treeFactory.newTypeIdent(pos, voidName);
        break;
      default:
        if ((ft & FLAG_EXPR) != 0) {
          reportAtCurrent(CompilerErrors.illegalStartOfExpr);
          t = treeFactory.newIdent(pos, bogusName);
        } else if ((ft & FLAG_TYPE) != 0) {
          reportAtCurrent(CompilerErrors.illegalStartOfType);
          t = treeFactory.newTypeIdent(pos, bogusName);
        } else {
          t = parseIdent();
        }
    }
    t.endpos = scanner.lastEndPos;

    while (true) {
      // A dot after the term continues a qualified name: in expression context it may instead give
      // .class, qualified this, qualified super or a qualified new, each of which ends the term.
      if (scanner.token == 10) {
        int pos1 = scanner.pos;
        scanner.nextToken(); // DOT
        if ((ft & FLAG_EXPR) != 0) {
          if (scanner.token == 64) {
            t = treeFactory.newSelect(scanner.pos, t, className, pos1);
            t.endpos = scanner.lastEndPos;
            treeFactory.isType = false;
            treeFactory.isExpr = true;
            scanner.nextToken();
            break;
          }
          if (scanner.token == 89) {
            t = treeFactory.newSelfSelect(scanner.pos, 80, t, pos1);
            scanner.nextToken(); // THIS
            t.endpos = scanner.lastEndPos;
            break;
          } else if (scanner.token == 86) {
            t = treeFactory.newSelfSelect(scanner.pos, 81, t, pos1);
            scanner.nextToken(); // SUPER
            t.endpos = scanner.lastEndPos;
            if (scanner.token != 13) {
              Report.error(pos, CompilerErrors.illegalQualSuper);
            }
            break;
          } else if (scanner.token == 79) {
            scanner.nextToken(); // NEW
            t = parseQualifiedNew(t);
            t.endpos = scanner.lastEndPos;
            break;
          }
        }
        // A plain name after a dot needs an expression on the left; after a primitive type it is
        // an error and tokens are skipped.
        if (treeFactory.isExpr) {
          int selectPos = scanner.lastEndPos;
          t = treeFactory.newSelect(selectPos, t, parseIdentName(), pos1);
          t.endpos = scanner.lastEndPos;
        } else {
          reportAndSkip(pos, CompilerErrors.basicNoDeref);
        }
        continue;
      }
      // Brackets are handled only in expression context: empty brackets after a type make an array
      // type, optionally followed by .class, and a bracket with contents makes a subscript.
      if ((ft & FLAG_EXPR) != 0 && scanner.token == 15) {
        scanner.nextToken(); // LBRACKET
        if (scanner.token == 16 && treeFactory.isType) {
          scanner.nextToken(); // RBRACKET
          t = parseArrayDims(treeFactory.newArray(treeFactory.lastPos, t)); // t is a type name
          if (scanner.token == 10) {
            scanner.nextToken(); // DOT
            t = treeFactory.newSelect(scanner.errorPos, t, className);
            treeFactory.isType = false;
            treeFactory.isExpr = true;
            expect(64);
          } else if ((ft & FLAG_TYPE) == 0) {
            Report.error(pos, CompilerErrors.illegalStartOfExpr);
          }
        } else {
          if ((ft & FLAG_EXPR) != 0) {
            pos = scanner.errorPos;
            t = treeFactory.newSubscript(pos, t, expr());
          }
          expect(16);
        }
      }
      break;
    }

    // Final check against the flags: a term that is not an expression where only expressions are
    // allowed, or not a type where only types are allowed, is reported and replaced by a bogus
    // name.
    if (!treeFactory.isExpr && (ft & FLAG_TYPE) == 0) {
      reportAndSkip(pos, CompilerErrors.illegalStartOfType);
      t = treeFactory.newIdent(pos, bogusName);
      t.endpos = scanner.lastEndPos;
    } else if (!treeFactory.isType && (ft & FLAG_EXPR) == 0) {
      reportAndSkip(pos, CompilerErrors.illegalStartOfExpr);
      t = treeFactory.newTypeIdent(pos, bogusName);
      t.endpos = scanner.lastEndPos;
    }
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * Parsing an identifier: t is pointing at the name.
   */
  private Ident parseIdent() {
    int pos = scanner.pos;
    Ident t;
    // The position is read before the name is consumed so the node starts at the identifier.
    t = treeFactory.newIdent(pos, parseIdentName());
    t.endpos = scanner.lastEndPos;
    return t;
  }

  /**
   * Reads an identifier name, or reports an error and returns the bogus name.
   */
  private Name parseIdentName() {
    // On a missing identifier expect reports the error, and bogusName lets callers keep building a
    // tree without a null check.
    if (scanner.token == 1) {
      Name nm = scanner.name;
      scanner.nextToken(); // (IDENT)
      return nm;
    } else {
      expect(1);
      return bogusName;
    }
  }

  /**
   * Check to see if the current token type matches the expected type. If
   * not, report an error, then check to see if the expected
   * token is the actual token, and skip it if so.
   */
  private void expect(int token) {
    // After a failed match, the error goes at the previous token when the bad token is on a later
    // line than it, so a missing semicolon is reported at the end of the line that needs it.
    if (scanner.token == token) {
      scanner.nextToken();
    } else {
      int pos;
      if (scanner.errorPos >>> LINE_SHIFT > scanner.prevPos >>> LINE_SHIFT) {
        pos = scanner.prevPos;
      } else {
        pos = scanner.errorPos;
      }
      expectWithToken(pos, CompilerErrors.differentSymbolExpected, scanner.tokenString(token));
      // reportAndSkip may have skipped forward to the expected token, which is then consumed so
      // the caller resumes after it.
      if (scanner.token == token) {
        scanner.nextToken();
      }
    }
  }

  /**
   * Reports an error whose message is formed by substituting the given
   * token string into msg.
   */
  private void expectWithToken(int pos, ErrorInfo msg, String tstr) {
    // The token text is put into the message's first placeholder.
    reportAndSkip(pos, Report.subst(msg, tstr, 1));
  }

  /**
   * Positions hold the line above LINE_SHIFT and the column in the low ten bits; a node at (3 <<
   * 10) | 7 to (3 << 10) | 12 shows as [3,7-3,12].
   */
  private String rangeString(AST a) {
    return "[" + (a.pos >> LINE_SHIFT) + "," + (a.pos & ((1 << LINE_SHIFT) - 1)) + "-" + (a.endpos >> LINE_SHIFT) + ","
            + (a.endpos & ((1 << LINE_SHIFT) - 1)) + "]";
  }

  /**
   * For pos (3 << 10) | 7 = 3079 this gives [3:7].
   */
  private String posString(int pos) {
    return "[" + (pos >> LINE_SHIFT) + ":" + (pos & ((1 << LINE_SHIFT) - 1)) + "]";
  }

  private void reportAndSkip(int pos, ErrorInfo msg) {
    // Only one error is reported per position; a second failure before the scanner moves past the
    // last error is still skipped but not reported.
    if (scanner.errorPos != scanner.lastErrorPos) {
      Report.error(pos, msg);
    }
    // lastErrorPos is set after skipping, so parseTypeDecl can tell that the parser stopped at an
    // error position.
    skipToSync();
    scanner.lastErrorPos = scanner.errorPos;
  }

  private void reportAtCurrent(ErrorInfo msg) {
    reportAndSkip(scanner.errorPos, msg);
  }

  private void skipToSync() {
    int braceNest = 0; // how far into nested braces have we gone?
    int parenNest = 0; // how far into nested paren have we gone?

    // Stops without consuming at a semicolon outside nested braces and parentheses, at a closing
    // brace outside nested braces, or at class, interface or EOF, so the calling rule can resume.
    while (true) {
      switch (scanner.token) {
        case 12:
          if (braceNest == 0 && parenNest == 0) {
            return;
          }
          break;
        case 13:
          parenNest++;
          break;
        case 14:
          if (parenNest > 0) {
            parenNest--;
          }
          break;
        case 17:
          braceNest++;
          break;
        // An unmatched closing brace ends the current block, so skipping stops there and leaves it
        // for the enclosing block to consume.
        case 18:
          if (braceNest == 0) {
            return;
          }
          braceNest--;
          break;
        case 64:
        case 77:
        case 112:
          return;
        default:
          break;
      }
      scanner.nextToken();
    }
  }

  /**
   * Read after parsing; null when no argument list spanned the cursor.
   */
  AST getCursorNode() {
    return cursorNode;
  }

  /**
   * Clears the result of any earlier parse so a new parse starts with no cursor node claimed.
   */
  void setCursor(int i) {
    cursorPos = i;
    cursorNode = null;
    cursorFound = false;
  }

  /**
   * The scanner is expected to be positioned at the first token, since every parse method starts
   * by reading scanner.token.
   */
  TreeParser(SourceBuffer s, JavaInsightHelper.JavaInsightTreeFactory f){
    super();
    pendingPos = -1;
    this.scanner = s;
    this.treeFactory = f;
  }

  private static Name booleanName;
  private static Name byteName;
  private static Name charName;
  private static Name className;
  private static Name doubleName;
  private static Name falseName;
  private static Name floatName;
  private static Name initName;
  private static Name intName;
  private static Name longName;
  private static Name nullName;
  private int pendingPos;
  private static Name shortName;
  private static Name starName;
  private static Name trueName;
  private static Name voidName;
  /**
   * Placeholder name used wherever an identifier or term is missing, so recovery can go on with a
   * non-null node.
   */
  static Name bogusName;
  /** Name of a select whose member is still to be typed at the cursor (member insight after a dot). */
  static final Name ERROR_NAME = Name.fromString("<error>");
  static final String PARSER_NAME = "JavaInsightParser";
}
