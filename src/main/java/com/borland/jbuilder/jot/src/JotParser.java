/*
 * Parses a JotScanner token stream into syntax trees built through a TreeFactory, by recursive
 * descent from compilationUnit through declarations and statements down to primary. Each method
 * reads scanner.token and advances with nextToken. After a build call it reads the factory's
 * lastTag, lastPos, isExpr and isType to decide how to go on, for example whether a tree just
 * parsed is a type that starts a declaration or an expression that starts a statement. Binary
 * operators are folded with a precedence table and two static stacks. Errors go through
 * reportError, which reports once per position and skips to a synchronising token so parsing can
 * resume.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.TreeFactory;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.util.Hashtable;

public class JotParser implements Constants {
    /**
     * Every parse method reads scanner.token before advancing, so the scanner must already hold
     * the first unconsumed token when a public parse method is called.
     */
    private JotScanner scanner;

    /**
     *      When set, the parser stores each declaration's doc comment in
     *      docComments instead of attaching it to the declaration tree.
     */
    public boolean keepDocComments = false;
    /**
     * setDocComment puts into this table whenever keepDocComments is true and a comment exists, so
     * it has to be assigned before such a parse; the constructor does not assign it.
     */
    public Hashtable docComments;
    /**
     * Tree Factory
     */
    TreeFactory        factory;
    static final String       CLASS_NAME = "JotParser";
    static final boolean      DEBUG = false;

    /** Whether we are in a member definition or not. */
    private boolean   inMember  = false;

    private int mark;


    /** Make a postfix operator node given operator token from scanner
     *  and operand.
     */
    private AST makePostfix(int pos, int tokCode, AST t) {
        // primary calls this only after matching token 35 or 36, so its two cases cover every call
        // from there: 35 becomes tag 77 and 36 becomes tag 78.
        int tag;
        switch (tokCode) {
        case 35: tag = 77; break;
        case 36: tag = 78; break;
        default: throw new CompilerError("makePostop");
        }
        return factory.newUnop(pos, tag, t);
    }
    private AST makePrefix(int pos, int tokCode, AST t) {
        // The six cases are exactly the tokens primary's prefix switch accepts, mapped in order
        // 20, 21, 22, 28, 35, 36 onto tags 71 to 76; for example token 21 gives tag 72.
        int tag;
        switch (tokCode) {
        case 20: tag = 71; break;
        case 21: tag = 72; break;
        case 22: tag = 73; break;
        case 28: tag = 74; break;
        case 35: tag = 75; break;
        case 36: tag = 76; break;
        default: throw new CompilerError("makePreop");
        }
        return factory.newUnop(pos, tag, t);
    }

    /** Make an assignment node given operator token from scanner,
     *  left operand, and right operand.
     */
    private AST makeAssignment(int pos, int tokCode, AST t1, AST t2) {
        // Accepts token 34 and tokens 44 to 54, the same set assignExpr checks before calling it,
        // and maps them onto tags 49 to 60, for example 48 to 52; isExprStatement relies on that
        // tag range to accept an assignment as a statement.
        int tag;
        switch (tokCode) {
        case 34: tag = 49; break;
        case 44: tag = 56; break;
        case 45: tag = 57; break;
        case 46: tag = 58; break;
        case 47: tag = 59; break;
        case 48: tag = 52; break;
        case 49: tag = 50; break;
        case 50: tag = 51; break;
        case 51: tag = 60; break;
        case 52: tag = 53; break;
        case 53: tag = 54; break;
        case 54: tag = 55; break;
        default: throw new CompilerError("makeAssignment");
        }
        return factory.newAssignop(pos, tag, t1, t2);
    }

    /** Make an operator node given operator token from scanner,
     *  left operand, and right operand.
     */
    private AST makeBinary(int pos, int tokCode, AST t1, AST t2) {
        // The nineteen tokens handled here are the same nineteen that have a precedence in
        // opPrecedence, so each reduction binaryExpr performs finds a case; tags fall in 30 to 48,
        // for example token 55 becomes tag 30.
        int tag;
        switch (tokCode) {
        case 20: tag = 44; break;
        case 21: tag = 45; break;
        case 23: tag = 48; break;
        case 24: tag = 39; break;
        case 25: tag = 40; break;
        case 26: tag = 46; break;
        case 27: tag = 38; break;
        case 29: tag = 47; break;
        case 30: tag = 35; break;
        case 31: tag = 34; break;
        case 37: tag = 32; break;
        case 38: tag = 36; break;
        case 39: tag = 37; break;
        case 40: tag = 33; break;
        case 41: tag = 41; break;
        case 42: tag = 42; break;
        case 43: tag = 43; break;
        case 55: tag = 30; break;
        case 56: tag = 31; break;
        default: throw new CompilerError("makeBinop");
        }
        AST aa = factory.newBinop(pos, tag, t1, t2);
        // The end position comes from the right operand, so a folded chain ends where its last
        // operand ends.
        aa.endpos = t2.endpos;
        return aa;
    }

/**
     * Verify that expression is valid for a statement.
     */
    private boolean isExprStatement() {
        // Accepts the last built node as a statement when its tag is one of makeAssignment's tags
        // 49 to 60, the prefix and postfix tags 75 to 78, tag 5 or 7, or tag 0. The other prefix
        // tags 71 to 74 are rejected with notExprStat. Reports here go straight to Report.error,
        // so no tokens are skipped and lastErrorPos is left unchanged.
        if (isValidExpr()) {
            if (49 <= factory.lastTag && factory.lastTag <= 60 ||
                75 <= factory.lastTag && factory.lastTag <= 78)
                return true;
            if (factory.lastTag == 5 || factory.lastTag == 7)
                return true;
            if (factory.lastTag == 0)
                return true;
            else {
                Report.error(scanner.getLinePos(factory.lastPos),  CompilerErrors.notExprStat);
            }
        }
        return false;
    }

    /**
     * Verify that expression is a valid expression.
     */
    private boolean isValidExpr() {
        // Fails when the factory says the last node is not an expression and its tag is not 0,
        // reporting malformedDecl if it is marked as a type and malformedExpr otherwise; like
        // isExprStatement, it reports without skipping tokens.
        if (!factory.isExpr && factory.lastTag != 0) {
            if (factory.isType)
                Report.error(scanner.getLinePos(factory.lastPos), CompilerErrors.malformedDecl);
            else {
                Report.error(scanner.getLinePos(factory.lastPos), CompilerErrors.malformedExpr);
            }
            return false;
        }
        return true;
    }

    private static final int  DOT_TOKEN   = 10;
    /**
     * Mode bits passed down the expression parsers: EXPR_FLAG allows an expression, TYPE_FLAG a
     * type, and both together (3) leave the choice open until the factory's isExpr and isType
     * flags show what was read.
     */
    private static final int  EXPR_FLAG   = 2;
    private static final int  TYPE_FLAG   = 1;


    /** Parse a top-level compilation-unit: package, imports, typeDefs/interfaceDefs
     */
    public ASTS compilationUnit() {
        int pos = scanner.pos;
        ASTS optimps = factory.newASTS();
        // Token 80 opens the package clause; typeOrSelector gets mode 0 here, so a name that does
        // not start with token 1 is reported through identifier() and its expect(1).
        if (scanner.token ==  80) {
            scanner.nextToken();
            IdRef id = (IdRef)typeOrSelector(0);
            expect(12);
            AST aa = factory.newPackage(pos, id);
            aa.endpos = scanner.lastEndPos;
            factory.append(optimps, aa);
        }
        while(scanner.token == 76){
            factory.append(optimps, importDecl());
        }

        // typeDefs starts as the same list as optimps, so the result holds the package node, the
        // imports and the type declarations in source order.
        ASTS typeDefs = optimps;
        // Token 112 is also where skipToSync stops; each pass either consumes tokens or, after an
        // error, lets typeDecl's skip logic move past them.
        while (scanner.token != 112) {
            typeDefs = typeDecl(typeDefs);
        }
        return typeDefs;
    }

    private AST importDecl() {
        // pos is the position of the keyword token skipped next; the import tree spans from it to
        // the terminating token 12.
        int pos = scanner.pos;
        scanner.nextToken();
        int pos1 = scanner.pos;
        IdRef id = identifier();
        id.endpos = scanner.lastEndPos;
        // Each token 10 extends the name by one selection. A token 26 after it ends the name with
        // starName, so identifier x followed by 10 y 10 26 gives Select(Select(x, y), starName),
        // and the loop stops there, leaving anything further to expect(12).
        while (scanner.token == 10) {
            scanner.nextToken();
            if (scanner.token == 26) {
                id = factory.newSelect(scanner.pos, id, starName);
                scanner.nextToken();
                id.endpos = scanner.lastEndPos;
                break;
            } else {
                int pos2 = scanner.pos;
                Name  peek = identName();
                id = factory.newSelect(pos2, id, peek);
                id.endpos = scanner.lastEndPos;
            }
        }
        expect(12);
        AST aa = factory.newImport(pos, id);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    /** Parses type or interface declaration.
     */
    ASTS typeDecl(ASTS typeDefs) {
        // When an error was already reported at the current line position, tokens are discarded up
        // to the next 64, 77 or 112 so recovery restarts at a type declaration or at the end.
        if (scanner.linePos == scanner.lastErrorPos){
            while(scanner.token != 64 && scanner.token != 77 && scanner.token != 112){ scanner.nextToken();}
        }
        // A lone token 12 between declarations is consumed and adds nothing.
        if (scanner.token == 12) {
            scanner.nextToken();

        } else {
            // The pending doc comment is taken before modifiers() advances the scanner, and it is
            // cleared so the same text cannot reach a later declaration.
            String docComment = scanner.docComment;
            scanner.docComment = null;
            int pos = scanner.pos;
            int mods = modifiers();
            if (scanner.token == 64 || scanner.token == 77) {
                typeDefs = addTypeDecl(mods, typeDefs, pos, docComment);

            } else {
                // reportErrorHere skips to a sync token; if that stop is a run of 18 tokens, they
                // are consumed here so the caller's loop does not meet them again.
                reportErrorHere(CompilerErrors.classOrInterfaceExpected);
                while (scanner.token == 18) scanner.nextToken();

            }
        }
        return typeDefs;
    }

    private ASTS addTypeDecl(int mods, ASTS typeDefs, int pos, String docComment) {
        // This second modifiers() call picks up modifier tokens the caller did not read and,
        // through modifiers, the scanner's innerClass bit; addStatement passes 0 for a bare local
        // type without reading modifiers first.
        mods = mods | modifiers();
        // inMember is true while addDef parses a member or initializer, so local types get bit
        // 0x400000, the same value (4194304) anonClassBody gives anonymous classes.
        if (inMember) {
          mods = mods | 0x400000;
        }

        AST aa;

          // Nothing is appended unless the token is 64 or 77, and every caller checks for one of
          // those before calling.
          if (scanner.token == 64) {
            aa = classDecl(mods, pos, docComment);
            factory.append(typeDefs, aa);

          } else if (scanner.token == 77) {
            aa = interfaceDecl(mods, pos, docComment);
            factory.append(typeDefs, aa);

          }

        return typeDefs;
    }


    private AST interfaceDecl(int mods, int pos, String docComment) {
        // Consumes the keyword. Every supertype listed after token 70 goes into impls, the
        // superclass slot is null, and 0x200 is ORed into the modifiers.
        scanner.nextToken();
        Ident id = identifier();
        AST aa = null;
        ASTS impls = factory.newASTS();
        if (scanner.token == 70) {
            scanner.nextToken();
            factory.append(impls, exprOrType());
            while (scanner.token == 11) {
                scanner.nextToken();
                factory.append(impls, exprOrType());
            }
        }
        // Passing true makes addDef skip initializer blocks and constructor detection, and makes
        // varDecl report fields that lack an initializer.
        Block body = classBody(id.name, true);
        aa = factory.newClassDef(pos, id, mods|0x200, null, impls, body);
        setDocComment(aa, docComment);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    private AST classDecl(int mods, int pos, String docComment) {
        // Unlike interfaceDecl, token 70 here is followed by one type stored as the superclass,
        // while the comma-separated list after token 75 fills impls.
        scanner.nextToken();
        Ident id = identifier();
        AST ifs = null;
        if (scanner.token == 70) {
            scanner.nextToken();
            ifs = exprOrType();
        }
        ASTS impls = factory.newASTS();
        if (scanner.token == 75) {
            scanner.nextToken();
            factory.append(impls, exprOrType());
            while (scanner.token == 11) {
                scanner.nextToken();
                factory.append(impls, exprOrType());
            }
        }
        Block body = classBody(id == null ? null : id.name, false);
        AST aa = factory.newClassDef(pos, id, mods, ifs, impls, body);
        setDocComment(aa, docComment);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    private AST anonClassBody() {
        // Returns null unless token 17 follows, so newNewClass gets a null body for a plain
        // instance creation; an anonymous class has no name and no superclass, and its modifiers
        // are exactly 4194304 (0x400000).
        if (scanner.token == 17) {
            int pos = scanner.pos;
            AST aa = factory.newClassDef(pos, null, 4194304, null, factory.newASTS(),
                                classBody(null, false));
            aa.endpos = scanner.lastEndPos;
            return aa;
        }
        return null;
    }

    /** class body parsing. className is null for an anonymous class body;
        isInterface is set for interface bodies.
     */
    private Block classBody(Name className, boolean isInterface) {
        // beginClassDef is called before the opening token is consumed, and the Block's start
        // position is that of the opening token.
        int pos = scanner.pos;

      factory.beginClassDef(pos, className, inMember);

        expect(17);
        ASTS defs = factory.newASTS();
        // The loop stops at 112 as well as 18, so an unterminated body ends at end of input and
        // expect(18) reports the missing token.
        while (scanner.token != 18 && scanner.token != 112) {
            defs = addDef(defs, className, isInterface);
        }
        Block block = factory.newBlock(pos, scanner.lastEndPos, 0, defs );
        // A doc comment just before the closing token belongs to no member, so it is dropped
        // before the next declaration can pick it up.
        scanner.docComment = null;
        expect(18);
        return block;
    }

    public Def def() {
      // Parses one member with no class name and not as an interface, so any name followed by
      // token 13 counts as a constructor. It returns null unless exactly one tree results: a lone
      // token 12 yields none, and a field list with two comma-separated declarators yields two.
      ASTS defs  = factory.newASTS();
      defs = addDef(defs, null, false);
      if(defs.length != 1) return null;
      return (Def)(defs.elems[0]);
    }
    /** Class element parsing. className is null unless class was given a name;
        isInterface is set for interface members.
     */
    protected ASTS addDef(ASTS defs, Name className, boolean isInterface) {
        // inMember is saved here and restored at the end, so nested bodies may change it and the
        // caller sees its own value again.
        boolean insideClassMember = inMember;
        if (scanner.token == 12) {
            scanner.nextToken();
        } else {
            int pos = scanner.pos;
            int mods = modifiers();
            // An initializer block may carry no modifier other than bit 8 (static). Mods 0 or 8
            // qualify, but mods 1 (public) falls through to the member branch, where exprOrType
            // meets the opening token.
            if ((scanner.token == 17) && !isInterface && (mods & ~8) == 0) {
                // a static or instance initializer
                inMember = true;
                Block block = blockBody(mods);
                factory.append(defs, block);
            }else if (scanner.token == 64 || scanner.token == 77) {
                // A nested member type is not marked with 0x400000 because inMember is cleared for
                // it.
                inMember = false;
                String docComment = scanner.docComment;
                scanner.docComment = null;
                defs = addTypeDecl(mods, defs, pos, docComment);
            } else {
                inMember = true;
                String docComment = scanner.docComment;
                scanner.docComment = null;
                // The first token's name is captured before the type is parsed; it is compared
                // with className if the parsed tree turns out to be followed by token 13.
                Name retName = scanner.name;
                AST restype = null;

                int pos1 = scanner.pos;
                AST       elemtype = exprOrType();
                boolean isConstructor = false;
                // Constructors are recognised only outside interfaces, when the parsed tree has
                // tag 1 and token 13 follows. With no class name (an anonymous body or def())
                // every such member qualifies; otherwise retName must equal className or
                // className.endsWith(retName) must hold.
                if (scanner.token == 13 && !isInterface &&
                    factory.lastTag == 1) {
                    isConstructor = className == null ||
                                   retName.equals(className);

                    if (!isConstructor && className != null && retName != null){
                       isConstructor = className.endsWith(retName);
                    }
                }
                // if we have a constructor
                if (isConstructor) {
                    // A constructor is named initName ("<init>") at the position of the name that
                    // was read as a type, and methodDecl gets a null return type.
                    Ident id = factory.newIdent(pos1, initName);
                    id.endpos = elemtype.endpos;

                    factory.append(defs, methodDecl(pos, id, mods, null, docComment));
                } else { // if not a constructor
                    // a method without a return type
                    if ((scanner.token == 13) && factory.isExpr) {
                        Report.error(scanner.linePos, CompilerErrors.returnTypeRequired);
                        elemtype = new Ident(pos1, Basic.errorS);
                    }
                    Ident id = identifier();
                    Name name = id.name;
                    if (scanner.token == 13) {
                        factory.append(defs, methodDecl(pos, id, mods, elemtype, docComment));
                    } else {
                        defs = addVarDecls(defs, pos, id, mods, elemtype, isInterface, docComment);
                        expect(12);
                        // Only the last declarator's end position is moved past the terminating
                        // token 12.
                        defs.elems[defs.length - 1].endpos = scanner.lastEndPos;
                    }
                }
            }
        }
        inMember = insideClassMember;
        return defs;
    }

    /** Parse rest of a method declaration after parameter list.
     */
    private FunDef methodDecl(int pos, Ident id, int mods,
                              AST type, String docComment) {
        // Parameters come first, then arrayDims wraps the return type once for each 15/16 pair
        // written after the parameter list, then the throws list.
        ASTS args = formals();
        type = arrayDims(type);

        ASTS throwns = throwsClause();
        Block body = null;
        // A token 12 in place of a body leaves body null; otherwise block() requires the opening
        // token 17.
        if (scanner.token == 12) {
            scanner.nextToken();
        }
        else {
            body = block();
        }
        // Tag 65 marks method and constructor definitions; catch clauses in addStatement build the
        // same node kind with tag 66.
        FunDef aa = factory.newFunDef(pos, 65, id, mods, type, args, throwns, body);
        setDocComment(aa, docComment);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    private ASTS throwsClause() {
        // Returns an empty list when token 92 is absent; otherwise one or more types separated by
        // token 11.
        ASTS throwns = factory.newASTS();
        if (scanner.token == 92) {
            scanner.nextToken();
            factory.append(throwns, exprOrType());
            while (scanner.token == 11) {
                scanner.nextToken();
                factory.append(throwns, exprOrType());
            }
        }
        return throwns;
    }

    protected ASTS formals() {
        // An immediate token 14 gives an empty list; otherwise params are read while token 11
        // follows, and expect(14) reports anything else.
        ASTS args = factory.newASTS();

        expect(13);

        if (scanner.token != 14) {
            factory.append(args, param());
            while (scanner.token == 11) {
                scanner.nextToken();
                factory.append(args, param());
            }
        }
        expect(14);
        return args;
    }

    protected AST param() {
        // finalFlag gives 16 for a leading 71, the same bit modifiers uses for final; the type is
        // then parsed in type-only mode.
        int pos = scanner.pos;
        int fflags = finalFlag();
        AST aa = exprOrType();
        return formalParamDecl(fflags, aa, pos);
    }

    private ASTS varDecls(int mods, AST type) {
        // Used by forInit. The first declarator's name is read here, any further ones inside
        // addVarDecls, and no doc comment is passed.
        int pos = scanner.pos;
        ASTS vars = factory.newASTS();
        vars = addVarDecls(vars, pos, identifier(), mods, type, false, null);
        return vars;
    }

    private ASTS addVarDecls(ASTS defs, int pos, Ident id, int mods, AST type, boolean isInterface, String docComment) {
        // Every declarator gets the same mods, base type and doc comment, so with keepDocComments
        // set each VarDef maps to the same text. The base type object is handed unchanged to each
        // varDecl, which wraps it on its own, so brackets after one name affect only that
        // declarator.
        factory.append(defs, varDecl(pos, id, mods, type, isInterface, docComment));
        while (scanner.token == 11) {
            scanner.nextToken();
            int pos1 = scanner.pos;
            Ident id1 = identifier();
            factory.append(defs, varDecl(pos1, id1, mods, type, isInterface, docComment));
        }
        return defs;
    }

    private AST varDecl(int pos, Ident id, int mods, AST type, boolean isInterface, String docComment) {
        // Brackets written after the variable name wrap the type for this variable alone: base
        // type T with one 15/16 pair after the name becomes Array(T).
        type = arrayDims(type);
        AST init = null;
        // An initializer follows token 34. In an interface, a missing one is reported through
        // reportErrorHere, which also skips ahead to a sync token.
        if (scanner.token == 34) {
            scanner.nextToken();
            init = initializer();
        } else if (isInterface) reportErrorHere(CompilerErrors.missingInitializer);

        AST aa = factory.newVarDef(pos, id, mods, type, init);
        setDocComment(aa, docComment);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    private VarDef formalParamDecl(int mods, AST type, int pos) {
        // The name is read before trailing brackets, and parameters never get an initializer.
        Ident id = identifier();
        type = arrayDims(type);
        VarDef aa = factory.newVarDef(pos, id, mods, type, null);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    private AST arrayDims(AST type) {
        // Each 15 must be followed by 16. Two pairs turn T into Array(Array(T)), each node placed
        // at its own 15 token; a 15 followed by anything else is reported through expect(16).
        while (scanner.token == 15) {
            int pos = scanner.pos;
            scanner.nextToken();
            expect(16);
            type = factory.newArray(pos, type);
            type.endpos = scanner.lastEndPos;
        }
        return type;
    }

    private AST blockOrStatement() {
        // try, catch and finally bodies require a block. A missing token 17 is reported, but a
        // single statement is still parsed so the try node gets a body.
        if (scanner.token == 17) {
            return block();
        } else{

            Report.error(scanner.linePos, CompilerErrors.blockRequired);
            return stat();
        }
    }

    protected Block block() {
        // Ordinary blocks carry flags 0; only initializer blocks from addDef pass their modifiers
        // to blockBody.
        return blockBody(0);
    }

    private Block blockBody(int flags) {
        int pos = scanner.pos;
        expect(17);
        ASTS stats = statements();
        // The block's first end is the position of the token that ended the statement list; it is
        // replaced by lastEndPos once the closing token has been consumed.
        Block aa = factory.newBlock(pos, scanner.pos, flags, stats);
        // statements() also stops at 62 and 67, the tokens switchCases treats as labels; outside a
        // switch they are reported as orphaned, with their token text, before expect(18).
        if (scanner.token == 62 || scanner.token == 67) {
            reportErrorHere(Report.subst(CompilerErrors.orphanedSymbol, scanner.tokenString(scanner.token), 1));
        }
        // A doc comment seen just before the closing token is discarded so it cannot reach the
        // next declaration.
        scanner.docComment = null;
        expect(18);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    /** Parses statements up to the end of a block or switch case.
     */
    private ASTS statements() {
        // Returns on 18, 62, 67 or 112 without consuming it, so one method serves both block
        // bodies and switch case bodies, where a case's statements end at the next label.
        ASTS stats = factory.newASTS();
        while (true) {
            switch (scanner.token) {
                case 18:
                case 62:
                case 67:
                case 112:
                    return stats;
                default:
                    stats = addStatement(stats);
            }
        }
    }

    private AST embeddedStat() {
        // Bodies of for, while, do and if come through here. A single declaration is reported as
        // statRequired but still returned as the body; anything else, including the empty list
        // from an empty statement, is wrapped in a Block.
        int pos = scanner.pos;
        ASTS stats = addStatement(factory.newASTS());
        AST aa = factory.onlyElement(stats);
        if (aa != null && aa instanceof Def) {
            Report.error(scanner.getLinePos(pos), CompilerErrors.statRequired);
            stats.shrink();
            aa.endpos = scanner.lastEndPos;
            return aa;
        } else {
            aa = factory.newBlock(pos, stats);
            aa.endpos = scanner.lastEndPos;
            return aa;
        }
    }

    protected AST stat() {
        // Unlike embeddedStat, a single statement of any kind is returned unwrapped. Only when
        // onlyElement gives null is the list wrapped in a Block, for example after an empty
        // statement appended nothing.
        int pos = scanner.pos;
        ASTS stats = addStatement(factory.newASTS());
        AST aa = factory.onlyElement(stats);
        if (aa != null) {
            stats.shrink();
            aa.endpos = scanner.lastEndPos;
            return aa;
        } else {
            aa = factory.newBlock(pos, stats);
            aa.endpos = scanner.lastEndPos;
            return aa;
        }
    }

    private ASTS addStatement(ASTS stats) {
        // Appends zero or more trees for one statement. An empty statement appends none, a
        // declaration appends one VarDef per declarator, and the error cases for stray tokens
        // append none.
        int pos = scanner.pos;
        switch (scanner.token) {
            case 12:
                // empty statement
                scanner.nextToken();
                break;
            case 17:
                // statement block
                factory.append(stats, block());
                break;
            // 60 and 110 are modifier tokens (60 is abstract in modifiers) that may start only a
            // local type here; any other continuation is reported and nothing is appended.
            case 60:
            case 110: {
                String docComment = scanner.docComment;
                scanner.docComment = null;
                int mods = modifiers();
                if (scanner.token == 64 || scanner.token == 77)
                    stats = addTypeDecl(mods, stats, pos, docComment);
                else
                    Report.error(scanner.linePos, CompilerErrors.differentSymbolExpected, "'class'");
                break;
            }
            // A local type with no leading modifiers; addTypeDecl still reads modifiers and adds
            // 0x400000 when inMember is set.
            case 64:
            case 77: {
                String docComment = scanner.docComment;
                scanner.docComment = null;
                stats = addTypeDecl(0, stats, pos, docComment);
                break;
            }
            // The header holds an initializer list that may be empty, an optional condition left
            // null when token 12 follows at once, and update expressions up to token 14.
            case 73: {
                scanner.nextToken();
                expect(13);
                ASTS initstats;
                if (scanner.token == 12)
                    initstats = factory.newASTS();
                else
                    initstats = forInit();

                expect(12);
                AST cond = null;
                if (scanner.token != 12)
                    cond = expr();
                expect(12);
                ASTS  updstats = forUpdate();
                expect(14);
                AST  body = embeddedStat();
                AST aa = factory.newForLoop(pos, initstats, cond, updstats, body);
                factory.append(stats, aa);
                break;
            }
            // condition() requires the expression to be enclosed by tokens 13 and 14.
            case 95: {
                scanner.nextToken();
                AST cond = condition();
                AST body = embeddedStat();
                AST doo = factory.newWhileLoop(pos, cond, body);
                factory.append(stats, doo);


                break;
            }
            // The body comes first, then token 95 (the token that also starts a while statement),
            // the condition and a terminating token 12.
            case 68: {
                scanner.nextToken();
                AST   body = embeddedStat();
                expect(95);
                AST foo = factory.newDoLoop(pos, body, condition());
                factory.append(stats, foo);
                expect(12);


                break;
            }
            // phantom stays true only while no catch (63) or finally (72) clause has been seen;
            // the try node is appended before any missing-handler error is reported.
            case 94: {
                boolean phantom = true;
                scanner.nextToken();
                AST body = blockOrStatement();
                ASTS catchers = factory.newASTS();
                while (scanner.token == 63) {
                    phantom = false;
                    int pos1 = scanner.pos;
                    scanner.nextToken();
                    expect(13);
                    ASTS args = factory.newASTS();
                    int pos2 = scanner.pos;
                    int fflags = finalFlag();
                    AST aa = exprOrType();
                    factory.append(args, formalParamDecl(fflags, aa, pos2));
                    expect(14);
                    AST pp = blockOrStatement();
                    // Each catch becomes an unnamed FunDef tagged 66 with one parameter, no
                    // modifiers, no result type and an empty throws list.
                    aa = factory.newFunDef(pos1, 66, null, 0, null, args,
                                         factory.newASTS(), pp);
                    aa.endpos = scanner.lastEndPos;
                    factory.append(catchers, aa);
                }
                AST fins = null;
                if (scanner.token == 72) {
                    phantom = false;
                    scanner.nextToken();
                    fins = blockOrStatement();
                }
                AST aa = factory.newTry(pos, body, catchers, fins);
                factory.append(stats, aa);
                if (phantom) Report.error(scanner.getLinePos(pos), CompilerErrors.tryWithoutCatch);
                break;
            }
            // The selector is parenthesised, and the case list must sit between tokens 17 and 18.
            case 87: {
                scanner.nextToken();
                AST selector = condition();
                expect(17);
                AST aa = factory.newSwitch(pos, selector, switchCases());
                factory.append(stats, aa);
                expect(18);
                break;
            }
            // The lock expression is parenthesised and the body must be a block; block() reports a
            // missing opening token.
            case 88: {
                scanner.nextToken();
                AST lock = condition();
                Block body = block();
                AST aa = factory.newSynchronized(pos, lock, body);
                factory.append(stats,aa);
                break;
            }
            // A stray 69 is reported and skipped to a sync token, and nothing is appended; stray
            // 63 and 72 below are handled the same way.
            case 69:
                reportErrorHere(CompilerErrors.elseWithoutIf);
                break;
            // The then part goes through embeddedStat, so a nested if inside it takes a following
            // 69 first, and an else binds to the nearest if. Tag 28 keeps this statement apart
            // from the conditional expression's tag 4.
            case 74: {
                scanner.nextToken();
                AST cond = condition();
                AST thenpart = embeddedStat();
                AST elsepart = null;
                if (scanner.token ==  69) { scanner.nextToken(); elsepart = embeddedStat();}
                AST aa = factory.newConditional(pos, 28, cond, thenpart, elsepart);
                factory.append(stats, aa);
                break;
            }
            // A label is read only when the next token is 1; otherwise the break has a null label.
            case 61: {
                scanner.nextToken();
                if (scanner.token == 1) {
                    AST aa = factory.newBreak(pos, scanner.name);
                    factory.append(stats, aa);
                    scanner.nextToken();
                } else {
                    AST aa = factory.newBreak(pos, null);
                    factory.append(stats, aa);
                }
                expect(12);
                break;
            }
            // Labels are handled as for break above.
            case 66: {
                scanner.nextToken();
                if (scanner.token == 1) {
                    AST aa = factory.newContinue(pos, scanner.name);
                    factory.append(stats, aa);
                    scanner.nextToken();
                } else {
                    AST aa = factory.newContinue(pos, null);
                    factory.append(stats, aa);
                }
                expect(12);
                break;
            }
            // A value is parsed only when token 12 does not follow at once.
            case 84: {
                scanner.nextToken();
                AST value = null;
                if (scanner.token != 12) value = expr();
                AST aa = factory.newReturn(pos, value);
                factory.append(stats, aa);

                expect(12);
                break;
            }
            // The thrown expression is required; expr() reports if no operand can start.
            case 91: {
                scanner.nextToken();
                AST thrown = expr();
                AST aa = factory.newThrow(pos,thrown);
                factory.append(stats, aa);
                expect(12);
                break;
            }
            // The condition may be followed by token 33 and a message expression, or end at once
            // with token 12.
            case 19: {
                scanner.nextToken();
                AST cond = this.expr();
                if (scanner.token == 33) {
                    scanner.nextToken();
                    AST msg = this.expr();
                    AST aa = factory.newAssert(pos, cond, msg);
                    factory.append(stats,aa);

                    expect(12);
                } else if (scanner.token == 12) {
                    AST aa = factory.newAssert(pos, cond, null);
                    factory.append(stats,aa);

                    scanner.nextToken();
                } else {
                    int elpos;
                    // When the current token's linePos, shifted right by 10, is greater than the
                    // previous token's, the missing-token error is placed at prevLinePos; expect
                    // uses the same rule.
                    if (scanner.linePos >>> 10 > scanner.prevLinePos >>> 10) elpos = scanner.prevLinePos; else elpos = scanner.linePos;

                    errorExpected(elpos, CompilerErrors.differentSymbolExpected, scanner.tokenString(12));

                    // skipToSync may stop on a token 12 without consuming it, and taking it here
                    // ends the broken statement.
                    if (scanner.token == 12) scanner.nextToken();
                }
                break;
            }
            // A leading final (71) may start a local type or a local variable list; the doc
            // comment is cleared but not passed to the variables.
            case 71: {
                int mods = 0;
                String docComment = scanner.docComment;
                scanner.docComment = null;
                mods = modifiers();
                if (scanner.token == 64 || scanner.token == 77)
                    stats = addTypeDecl(mods, stats, pos, docComment);
                else {
                    AST type = exprOrType();
                    stats = addVarDecls(stats, pos, identifier(), mods, type, false, null);
                    expect(12);
                }


                break;
            }
            case 63:
                reportErrorHere(CompilerErrors.catchWithoutTry);
                break;
            case 72:
                reportErrorHere(CompilerErrors.finallyWithoutTry);
                break;

            // Anything else is parsed with both mode flags, so it can turn out to be an expression
            // or a type; prefix keeps the first token's name in case the statement is labelled.
            default: {
                int mods = 0;
                Name prefix = scanner.name;
                AST expr = assignExpr(EXPR_FLAG | TYPE_FLAG);

                // A tree of tag 1 in expression form followed by token 33 is a label; the labelled
                // statement is parsed with stat() so it stays unwrapped.
                if (factory.lastTag == 1) {
                    if (scanner.token == 33 && factory.isExpr) {
                        scanner.nextToken();
                        AST fault = factory.newLabelled(pos, prefix,
                                             stat());
                        fault.endpos = scanner.lastEndPos;
                        factory.append(stats, fault);

                        break;
                    }
                }

                // A type followed by an identifier starts a local variable declaration, with the
                // parsed tree as the type and no modifiers.
                if (scanner.token == 1 && factory.isType) {
                    pos = scanner.pos;
                    stats = addVarDecls(stats, pos, identifier(), mods, expr, false, null);
                    expect(12);
                } else {
                    // The expression is appended even when isExprStatement rejects it; the
                    // rejection only produces a report.
                    isExprStatement();
                    AST invocation = factory.newExec(pos, expr);
                    factory.append(stats, invocation);
                    expect(12);
                }

                break;
            } // default
        } // switch
        // The end position is set on whatever tree is last in stats, which is the statement just
        // parsed whenever this call appended one.
        if (stats.length > 0) {
            stats.elems[stats.length - 1].endpos = scanner.lastEndPos;
        }
        return stats;
    }

    private ASTS forUpdate() {
        // Each update expression is kept only if isExprStatement accepts it; a rejected one is
        // reported and dropped, and an immediate token 14 gives an empty list.
        ASTS defs = factory.newASTS();
        if (scanner.token != 14) {
            AST elem = expr();
            if (isExprStatement()) factory.append(defs,elem);
            while (scanner.token == 11) {
                scanner.nextToken();
                elem = expr();
                if (isExprStatement()) factory.append(defs,elem);
            }
        }
        return defs;
    }

    private ASTS forInit() {
        // A leading final (71) forces declarations with mods 16. Otherwise the first item is
        // parsed with both flags: a type followed by an identifier starts declarations, and
        // anything else begins a comma list of expression statements filtered as in forUpdate.
        int mods = 0;
        if (scanner.token == 12) return factory.newASTS();
        if (scanner.token == 71) {
            mods = 16;
            scanner.nextToken();
            return varDecls(mods, exprOrType());
        } else {
            AST type = assignExpr(TYPE_FLAG|EXPR_FLAG);
            if (scanner.token == 1 && factory.isType)
                return varDecls(0, type);
            else {
                ASTS defs = factory.newASTS();
                if (isExprStatement()) factory.append(defs, type);
                while (scanner.token == 11) {
                    scanner.nextToken();
                    AST elem = expr();
                    if (isExprStatement()) factory.append(defs,elem);
                }
                return defs;
            }
        }
    }

    private ASTS switchCases() {
        // Labels are read until a token other than 62 or 67 appears, which is left for the
        // caller's expect(18). A 62 label has an expression pattern and a 67 label a null one;
        // both need token 33, and their statements run to the next label or the end of the switch.
        ASTS cases = factory.newASTS();
        while(true){
            switch (scanner.token) {
                case 62:
                case 67: {
                    int pos = scanner.pos;
                    int tag = scanner.token;
                    scanner.nextToken();

                    AST pat = null;
                    if (tag == 62) pat = expr();
                    expect(33);
                    ASTS stats = statements();
                    AST aa = factory.newCase(pos, pat, stats);
                    aa.endpos = scanner.lastEndPos;
                    factory.append(cases, aa);
                    break;
                }
                default:
                    return cases;
            }
        }
    }

    protected AST initializer() {
        // Token 17 starts a nested aggregate with no element type, so nested braces build nested
        // aggregates; anything else is an expression.
        if (scanner.token ==  17) {
            return arrayInit(null);
        }else
            return expr();
    }

    private AST arrayInit(AST type) {
        // The opening token is consumed without a check because callers enter only on 17. A token
        // 11 directly before 18 is accepted, so a trailing 11 adds no element, and an immediate 18
        // gives an empty aggregate.
        int pos = scanner.pos;
        scanner.nextToken();
        ASTS elems = factory.newASTS();
        if (scanner.token != 18) {
            factory.append(elems, initializer());
            while (scanner.token == 11) {
                scanner.nextToken();
                if (scanner.token == 18) break;
                factory.append(elems, initializer());
            }
        }
        expect(18);
        // type is null for initializers in declarations and is the array type when constructor()
        // builds one after its creation keyword.
        AST aa = factory.newAggregate(pos, elems, type);
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    /** parenthesized expressions, including casts.
     */
    private AST parenExpr(int mode) {
        // TYPE_FLAG is added so the contents may be a type. If the factory reports a type and the
        // caller wants an expression, a following token that can start an operand turns the group
        // into a cast (Typeop tag 62) over primary(EXPR_FLAG).
        int pos = scanner.pos;
        expect(13);
        AST t = assignExpr(mode | TYPE_FLAG);
        expect(14);
        if (factory.isType && (mode & EXPR_FLAG) != 0) {
            switch (scanner.token) {
                case 1: case 2: case 3: case 4:
                case 5: case 6: case 7:
                case 13: case 22: case 28:
                case 79: case 86: case 89:
                case 106: case 108: case 109:
                    t = factory.newTypeop(pos, 62, primary(EXPR_FLAG), t);
                    break;
                // Tokens 20, 21, 35 and 36 also serve as binary or postfix operators, so they
                // start a cast operand only when the parenthesised tree cannot also be an
                // expression; otherwise the group stays an operand and the token is read as an
                // operator afterwards.
                case 20: case 21: case 35: case 36:
                    if (!factory.isExpr)
                        t = factory.newTypeop(pos, 62, primary(EXPR_FLAG), t);
                    break;
            }
        }
        return t;
    }

    private AST qualifiedNew(AST outerAA) {
        // Called after the caller has consumed 10 and 79 behind an outer expression. The class is
        // a simple identifier, the argument list is required, and a body is parsed only if token
        // 17 follows.
        int pos = scanner.pos;
        Ident id = identifier();
        ASTS constructor_args = arguments();
        return factory.newNewClass(pos, outerAA, id, constructor_args, anonClassBody());
    }

    /** constructorExpr parser:
     *  It is also used to create an object with a qualified identifier.
     */
    protected AST constructor() {
        // Consumes the creation keyword and parses the created type in type mode, then branches on
        // the next token: 15 starts an array creation, 13 an object creation, and anything else is
        // reported and yields AST.error.
        int pos = scanner.pos;
        scanner.nextToken();

        AST max = typeOrSelector(TYPE_FLAG);
        if (scanner.token == 15) {
            int pos1 = scanner.pos;
            scanner.nextToken();
            // Empty brackets first mean every dimension is empty, so an aggregate must follow; its
            // position is moved to the start of the creation.
            if (scanner.token == 16) {
                scanner.nextToken();
                max = factory.newArray(pos1, max);
                max = arrayDims(max);
                if (scanner.token == 17) {
                    max = arrayInit(max);
                    max.pos = pos;
                } else {
                    errorExpected(scanner.linePos, CompilerErrors.differentSymbolExpected, "'{'");
                    max = AST.error;
                }
            } else {
                // Sized form: each bracketed expression is added to idx, while an empty pair wraps
                // the element type. One sized pair then one empty pair gives NewArray over
                // Array(T) with idx holding the single size expression.
                ASTS idx = factory.newASTS();
                factory.append(idx, expr());
                expect(16);
                while (scanner.token == 15) {
                    pos1 = scanner.pos;
                    scanner.nextToken();
                    if (scanner.token == 16) {
                        scanner.nextToken();
                        max = factory.newArray(pos1, max);
                        max = arrayDims(max);
                    } else {
                        factory.append(idx, expr());
                        this.expect(16);
                    }
                }
                max = factory.newNewArray(pos, max, idx);
            }
        } else if (scanner.token ==  13) {
            // An object creation takes an argument list and an optional anonymous body.
            max = factory.newNewClass(pos, null, max, arguments(), anonClassBody() );
        } else {
            max = AST.error;
            reportErrorHere(CompilerErrors.parenOrBrackExpected);
        }
      // The end position covers the whole creation, error results included.
      max.endpos = scanner.lastEndPos;
        return max;
    }
    private ASTS arguments() {
        // An immediate 14 gives an empty list; otherwise comma-separated expressions are parsed in
        // expression mode, so assignments are allowed as arguments.
        int pos= scanner.pos;
        expect(13);
        ASTS n = factory.newASTS();
        if (scanner.token != 14) {
            factory.append(n, expr());
            while (scanner.token == 11) { scanner.nextToken();
                                           factory.append(n, expr()); }
        }
        expect(14);
        return n;
    }

    private AST condition() {
        // Shared by while, do, if, switch and synchronized; missing 13 or 14 tokens are reported
        // through expect.
        this.expect(13);
        AST aa = this.expr();
        expect(14);
        return aa;
    }

    private AST exprOrType() {
      // In type-only mode binaryExpr, conditionalExpr and assignExpr take no operators, so the
      // result is a name, a primitive type or an array type built in primary.
      return assignExpr(TYPE_FLAG);
    }

    /** Expression for parsing
     */
    public AST expr() {
        // Expression-only mode, used wherever a value is required.
        return assignExpr(EXPR_FLAG);
    }

    /** Primary expression or type, with prefix and postfix operators.
     */
    private AST primary(int mode) {
        /************************
        * Check for unary operators
        *************************/
        if ((mode & EXPR_FLAG) != 0) {
            // Prefix operators are taken only in expression mode and apply to a whole recursive
            // primary, including its postfix chain.
            switch (scanner.token) {
            case 20: case 21: case 22: case 28:
            case 35: case 36: {
                // unaryMinus is set on the scanner before the operand's token is read; binaryExpr
                // clears it when it reads token 21 as a binary operator.
                if (scanner.token == 21) scanner.unaryMinus = true;
                int tag =  scanner.token;
                int pos = scanner.pos;
                scanner.nextToken();
                return makePrefix(pos, tag, primary(EXPR_FLAG));
            }
            }
        }

        int pos = scanner.pos;
        /************************
         * We have a expression or a type
         *************************/
        AST t;

        // Token 13 opens a parenthesised group only in expression mode; token 1 and tokens 97 to
        // 105 go to typeOrSelector, which builds a name or a primitive type.
        if (scanner.token == 13 && (mode & EXPR_FLAG) != 0) {
            t = parenExpr(mode);
        } else if (scanner.token == 1 || 97 <= scanner.token && scanner.token <= 105) {
            t = typeOrSelector(mode);
        } else if ((mode & EXPR_FLAG) != 0) {
            switch ( scanner.token) {
                case 2:
                    // Token 2 values are narrowed to int by the cast and stored under tag 94.
                    t = factory.newLiteral(pos, 94, factory.newIntConst(4, (int)scanner.longValue));
                    scanner.nextToken();
                    break;
                case 4:
                    // an integer literal outside the int range becomes a long literal
                    if (Integer.MIN_VALUE <= scanner.longValue && scanner.longValue <= Integer.MAX_VALUE) {
                        // For example 42 stays an int constant with tag 90, while 3000000000
                        // exceeds Integer.MAX_VALUE (2147483647) and becomes a long constant with
                        // tag 91.
                        t = factory.newLiteral(pos, 90, factory.newIntConst(6, (int)scanner.longValue));
                    } else {
                        t = factory.newLiteral(pos, 91, factory.newLongConst(7, scanner.longValue));
                    }
                    scanner.nextToken();
                    break;
                case 5:
                    t = factory.newLiteral(pos, 91, factory.newLongConst(7, scanner.longValue));
                    scanner.nextToken();
                    break;
                case 6:
                    // Float literals are narrowed from the scanner's double value.
                    t = factory.newLiteral(pos, 92, factory.newFloatConst(8, (float)scanner.doubleValue));
                    scanner.nextToken();
                    break;
                case 7:
                    t = factory.newLiteral(pos, 93, factory.newDoubleConst(9, scanner.doubleValue));
                    scanner.nextToken();
                    break;
                case 3:
                   t = factory.newLiteral(pos, 95, factory.newStringConst(11, scanner.stringValue));
                    scanner.nextToken();
                    break;
                case 108:
                    // true, false and null become plain identifiers named trueName, falseName and
                    // nullName, not literal nodes.
                    t = factory.newIdent(pos, trueName) ;
                    scanner.nextToken();
                    break;
                case 109:
                    t = factory.newIdent(pos, falseName) ;
                    scanner.nextToken();
                    break;
                case 106:
                    t = factory.newIdent(pos, nullName) ;
                    scanner.nextToken();
                    break;
                case 79:
                    t = constructor();
                    break;
                case 89:
                    // Tokens 89 and 86 build unqualified self nodes tagged 80 and 81;
                    // typeOrSelector builds the qualified forms with the same tags.
                    t = factory.newSelf(pos, 80, null);
                    scanner.nextToken();
                    break;
                case 86:
                    t = factory.newSelf(pos, 81, null);
                    scanner.nextToken();
                    break;
                default:
                    // A token that cannot start an expression is reported and skipped to a sync
                    // token, and the operand becomes AST.error.
                    t = AST.error;
                    reportErrorHere(CompilerErrors.illegalStartOfExpr);
                    break;
            }
        } else {
            reportErrorHere(CompilerErrors.illegalStartOfType);
            t = AST.error;
        }

        // Selections, calls, subscripts, array brackets and postfix operators are applied left to
        // right; each branch that extends t continues the loop, and any other token ends it.
        while (true) {
            t.endpos = scanner.lastEndPos;  // end position of this term
            int tag =  scanner.token;
            switch (scanner.token) {
            case 10:
                // A selection after token 10 needs expression mode and a tree the factory marks as
                // an expression; 79 begins a qualified creation, and 86 a qualified super node
                // that must be followed by token 13.
                if ((mode & EXPR_FLAG) != 0 && factory.isExpr) {
                    scanner.nextToken();
                    if (scanner.token == 79) {
                        scanner.nextToken();
                        t = qualifiedNew(t);
                    } else if (scanner.token == 86) {
                        t = factory.newSelf(scanner.pos, 81, t);
                        scanner.nextToken();
                        if (scanner.token != 13)
                            Report.error(scanner.getLinePos(pos), CompilerErrors.illegalQualSuper);
                    } else {
                        pos = scanner.pos;
                        t = factory.newSelect(pos, t, identName());
                    }
                    continue;
                }
                break;
            case 13:
                if ((mode & EXPR_FLAG) != 0 && factory.isExpr) {
                    pos = scanner.pos;
                    t = factory.newApply(pos, t, arguments());
                    continue;
                }
                break;
            case 15:
                // The token after 15 is consumed in every mode. Empty brackets on a type build an
                // array type; a following 10 must then lead to 64, which makes a classNameKw
                // selection and flips the factory flags to expression. Otherwise a subscript is
                // parsed in expression mode and 16 is expected.
                scanner.nextToken();
                if (scanner.token == 16 && factory.isType) {
                    scanner.nextToken();
                    t = factory.newArray(factory.lastPos, t);
                    t = arrayDims(t);
                    if (scanner.token == 10 && (mode & EXPR_FLAG) != 0) {
                        scanner.nextToken();
                        t = factory.newSelect(scanner.pos, t, classNameKw);
                        factory.isType = false;
                        factory.isExpr = true;
                        this.expect(64);
                    } else if ((mode & TYPE_FLAG) == 0)
                        Report.error(scanner.getLinePos(pos), CompilerErrors.illegalStartOfExpr);
                } else {
                    if ((mode & EXPR_FLAG) != 0) {
                        pos = scanner.pos;
                        t = factory.newSubscript(pos, t, expr());
                    }
                    this.expect(16);
                }
                continue;
            case 35:
            case 36:
                // A postfix 35 or 36 applies only to an expression in expression mode; the node is
                // built at the operator's position before the token is consumed.
                if ((mode & EXPR_FLAG) != 0 && factory.isExpr) {
                    t = makePostfix(scanner.pos, tag, t);
                    scanner.nextToken();
                    continue;
                }
                break;
            }
            break;
        }
        t.endpos = scanner.lastEndPos;
        return t;
    }

    /** instanceofExpr expression parser:
     */
    private AST instanceofExpr(int mode) {
        // binaryExpr reads every operand through here, so a 96 test binds tighter than any
        // operator in opPrecedence; its right side is parsed as a type and the result is a Typeop
        // tagged 61.
        AST expr = primary(mode);
        if (scanner.token == 96 &&
            (mode & EXPR_FLAG) != 0 && factory.isExpr) {
            int pos = scanner.pos;
            scanner.nextToken();
            expr= factory.newTypeop(pos, 61, expr, exprOrType());
        }
        expr.endpos = scanner.lastEndPos;
        return expr;
    }

    /** binary expression parser.
     */
    private AST binaryExpr(int mode) {

        // Folding starts only when an expression is followed by a token with a precedence; a
        // single operand is returned as is.
        AST rootExpr = instanceofExpr(mode);
        if (opPrecedence[scanner.token] >= 0 && (mode & EXPR_FLAG) != 0 && factory.isExpr) {

            // The stacks grow when fewer than 10 free slots remain, doubling opTagStack, and
            // opStack keeps one more slot because n operators have n+1 operands.
            if (opStackSize + 10 > opTagStack.length) {
                int newTagStack[] = new int[opTagStack.length*2];
                AST newOpStack[] = new AST[opTagStack.length*2 + 1];
                System.arraycopy(opTagStack, 0, newTagStack, 0, opStackSize);
                System.arraycopy(opStack, 0, newOpStack, 0, opStackSize);
                opTagStack = newTagStack;
                opStack = newOpStack;
            }

            // base marks where this call's entries begin, because instanceofExpr can re-enter
            // binaryExpr, for instance through a parenthesised operand or a subscript, while outer
            // entries are still on the shared stacks; reductions stop at base.
            int base = opStackSize;
            opStack[opStackSize] = rootExpr;
            // Each pass pushes one operator and its right operand, then reduces while the top
            // operator's precedence is at least the next token's; non-operators have -1, so
            // everything down to base is reduced at the end. For a 20 b 26 c (levels 8 and 9)
            // nothing reduces after b, giving 20 over a and (26 over b, c). For a 20 b 21 c (both
            // 8) a 20 b reduces first, so equal levels group left.
            while (opPrecedence[scanner.token] >= 0) {
                opTagStack[opStackSize] =  scanner.token;
                // Read as a binary operator, token 21 clears the unaryMinus mark that primary sets
                // for a prefix 21.
                if (scanner.token == 21) scanner.unaryMinus = false;
                opStackSize++;
                int pos = scanner.pos;
                scanner.nextToken();
                opStack[opStackSize] = instanceofExpr(EXPR_FLAG);
                while (opStackSize > base &&
                       opPrecedence[opTagStack[opStackSize-1]] >= opPrecedence[scanner.token]) {
                    // The position passed is that of the operator read most recently, which may
                    // not be the operator being reduced.
                    opStack[opStackSize-1] = makeBinary(pos, opTagStack[opStackSize-1],
                               opStack[opStackSize-1], opStack[opStackSize]);
                    opStack[opStackSize] = null;
                    opStackSize--;
                }
            }
            // After the last reduction, opStackSize equals base again, and the single tree left
            // there is taken and its slot cleared.
            rootExpr = opStack[opStackSize];
            opStack[opStackSize] = null;
        }
      rootExpr.endpos = scanner.lastEndPos;
        return rootExpr;
    }

    /** ternary expression parser.
     */
    private AST conditionalExpr(int mode) {
        // The then part is a full assignment expression and the else part another conditional, so
        // a 32 b 33 c 32 d 33 e nests to the right as Conditional(a, b, Conditional(c, d, e)); tag
        // 4 keeps it apart from the if statement's tag 28.
        int pos = scanner.pos;
        AST cond = binaryExpr(mode);
        if (scanner.token ==  32 && (mode & EXPR_FLAG) != 0 && factory.isExpr) {
            scanner.nextToken();
            AST thenpart = assignExpr(EXPR_FLAG);
            expect(33);
            AST elsepart = conditionalExpr(EXPR_FLAG);
            cond = factory.newConditional(pos, 4, cond, thenpart, elsepart);
        }
        cond.endpos = scanner.lastEndPos;
        return cond;
    }

    /** assignment expression parser
     */
    private AST assignExpr(int mode) {
        // The right side recurses into assignExpr, so assignments group to the right: a 34 b 34 c
        // assigns the result of b 34 c to a. The accepted tokens match makeAssignment's cases
        // exactly.
        AST max = conditionalExpr(mode);
        if ((scanner.token == 34 ||
             44 <= scanner.token && scanner.token <= 54) &&
            (mode & EXPR_FLAG) != 0 && factory.isExpr) {
            int pos = scanner.pos;
            int t =  scanner.token;
            scanner.nextToken();
            max = makeAssignment(pos, t, max, assignExpr(EXPR_FLAG));
        }
        max.endpos = scanner.lastEndPos;
        return max;
    }

    private int finalFlag()
    {
        // Consumes one 71 and returns 16, the bit modifiers uses for final; any other token is
        // left in place and yields 0.
        if (scanner.token == 71) { scanner.nextToken(); return 16;} else return 0;
    }

    /** Get access, final, and other modifiers (accepts any combination). */
    private int modifiers() {
        // Starts from 131072 when the scanner has flagged an inner class, and clears that flag so
        // it is applied only once.
        int flags = 0;
        if (scanner.innerClass) { flags = 131072; scanner.innerClass = false; }
        while (true) {
            int bits;
            // Tokens are read until one without a modifier bit, which is left unconsumed for the
            // caller.
            switch (scanner.token) {
                case 60:  bits = 1024; break; // abstract
                case 71:  bits = 16; break;   // final
                case 78:  bits = 256; break;  // native
                case 81:  bits = 2; break;    // private
                case 82:  bits = 4; break;    // protected
                case 83:  bits = 1; break;    // public
                case 85:  bits = 8; break;    // static
                case 88:  bits = 32; break;   // synchronized
                case 90:  bits = 64; break;
                case 93:  bits = 128; break;
                case 110: bits = 2048; break;
                default:  return flags;
            }
            // A repeated modifier is reported without skipping and its bit is kept once: two 85
            // tokens give one error and flags 8.
            if ((flags & bits) != 0) {
                Report.error(scanner.linePos, CompilerErrors.repeatedModifier);
            }
            flags |= bits;
            scanner.nextToken();
        }
    }

    private AST typeOrSelector(int mode) {
        /************************
        * Find the type or expressin
        *************************/
        AST t;
        // Primitive type tokens 97 to 105 become type identifiers with the matching static names,
        // and token 1 becomes an identifier. Any other start reports an error whose kind depends
        // on the mode and yields an error identifier; with mode 0, identifier() does the reporting
        // through expect(1).
        int pos = scanner.pos;
        switch (scanner.token) {
            case 97:
                scanner.nextToken(); t = factory.newTypeIdent(pos, booleanName); break;
            case 98:
                scanner.nextToken(); t = factory.newTypeIdent(pos, byteName); break;
            case 99:
                scanner.nextToken(); t = factory.newTypeIdent(pos, charName); break;
            case 100:
                scanner.nextToken(); t = factory.newTypeIdent(pos, doubleName); break;
            case 101:
                scanner.nextToken(); t = factory.newTypeIdent(pos, floatName); break;
            case 102:
                scanner.nextToken(); t = factory.newTypeIdent(pos, intName); break;
            case 103:
                scanner.nextToken(); t = factory.newTypeIdent(pos, longName); break;
            case 104:
                scanner.nextToken(); t = factory.newTypeIdent(pos, shortName); break;
            case 105:
                scanner.nextToken(); t = factory.newTypeIdent(pos, voidName); break;
            case 1:
                t = identifier(); break;
            default:
                if ((mode & EXPR_FLAG) != 0) {
                    reportErrorHere(CompilerErrors.illegalStartOfExpr);
                    t = factory.newIdent(pos, Basic.errorS);
                } else if ((mode & TYPE_FLAG) != 0) {
                    reportErrorHere(CompilerErrors.illegalStartOfType);
                    t = factory.newTypeIdent(pos, Basic.errorS);
                } else {
                    t = identifier();
                }
                break;
        }
      t.endpos = scanner.lastEndPos;

        /************************
        * subsequently index into an object member
        *************************/
        while (true) {
            // After a 10 in expression mode, 64 makes a classNameKw selection and switches the
            // factory to expression, 89 and 86 build qualified self nodes, and 79 starts a
            // qualified creation, each ending the loop. Otherwise a name is selected if the tree
            // is an expression, or basicNoDeref is reported.
            if (scanner.token == 10) {
                scanner.nextToken();
                if ((mode & EXPR_FLAG) != 0) {
                    if (scanner.token ==  64) {
                        t = factory.newSelect(scanner.pos, t, classNameKw);
                        t.endpos = scanner.lastEndPos;
                        factory.isType = false;
                        factory.isExpr = true;
                        scanner.nextToken();
                        break;
                    } else if (scanner.token == 89) {
                        t = factory.newSelf(scanner.pos, 80, t);
                        scanner.nextToken();
                        t.endpos = scanner.lastEndPos;
                        break;
                    } else if (scanner.token == 86) {
                        t = factory.newSelf(scanner.pos, 81, t);
                        scanner.nextToken();
                        break;
                    } else if (scanner.token == 79) {
                        scanner.nextToken();
                        t = qualifiedNew(t);
                        t.endpos = scanner.lastEndPos;
                        break;
                    }
                }
                if (factory.isExpr) {
                    int pos1 = scanner.pos;
                    Name name = identName();
                    t = factory.newSelect(pos1, t, name);
                    t.endpos = scanner.lastEndPos;
                } else {
                    reportError(scanner.getLinePos(pos), CompilerErrors.basicNoDeref);
                }
            } else {
                // Brackets here follow the same rules as in primary's postfix loop but are taken
                // only in expression mode; any other token ends the loop.
                if (scanner.token == 15 && (mode & EXPR_FLAG) != 0) {
                    scanner.nextToken();
                    if (scanner.token == 16 && factory.isType) {
                        scanner.nextToken();
                        t = factory.newArray(factory.lastPos, t);
                        t = arrayDims(t);
                        if (scanner.token == 10) {
                            scanner.nextToken();
                            t = factory.newSelect(scanner.linePos, t, classNameKw);
                            factory.isType = false;
                            factory.isExpr = true;
                            this.expect(64);
                        } else if ((mode & TYPE_FLAG) == 0)
                            Report.error(scanner.getLinePos(pos), CompilerErrors.illegalStartOfExpr);
                    } else {
                        if ((mode & EXPR_FLAG) != 0) {
                            pos = scanner.linePos;
                            t = factory.newSubscript(pos, t, expr());
                        }
                        this.expect(16);
                    }
                }
                break;
            }
        }
        // When the factory's flags rule out what the mode allows, the tree is replaced by an error
        // node and the error goes through reportError, which also skips ahead.
        if (!factory.isExpr && (mode & TYPE_FLAG) == 0) {
            reportError(scanner.getLinePos(pos), CompilerErrors.illegalStartOfType);
            t = factory.newIdent(pos, Basic.errorS);
            t.endpos = scanner.lastEndPos;
        } else if (!factory.isType && (mode & EXPR_FLAG) == 0) {
            reportError(scanner.getLinePos(pos), CompilerErrors.illegalStartOfExpr);
            t = factory.newTypeIdent(pos, Basic.errorS);
            t.endpos = scanner.lastEndPos;
        }
        t.endpos = scanner.lastEndPos;
        return t;
    }

    /** Identifier parser
     */
    private Ident identifier() {
        // Builds an identifier spanning the name token; a missing name becomes Basic.errorS
        // through identName.
        int pos = scanner.pos;
        Ident aa = factory.newIdent(pos, identName());
        aa.endpos = scanner.lastEndPos;
        return aa;
    }

    private Name identName() {
        // A token 1 gives its name and is consumed; otherwise expect(1) reports the problem and
        // Basic.errorS is returned.
        if (scanner.token == 1) {
            Name name = scanner.name;
            scanner.nextToken();
            return name;
        } else {
            expect(1);
            return Basic.errorS;
        }
    }

    private void expect(int token) {

        // A matching token is simply consumed. On a mismatch the error goes at the previous
        // token's position when the current token's linePos, shifted right by 10, is greater than
        // the previous one's, and at the current token otherwise.
        if (scanner.token == token) {
            scanner.nextToken();
        } else {
            int  elpos;
            if (scanner.linePos >>> 10 > scanner.prevLinePos >>> 10) {
                elpos = scanner.prevLinePos;
            } else {
                elpos = scanner.linePos;
            }
            errorExpected(elpos, CompilerErrors.differentSymbolExpected, scanner.tokenString(token));
            // errorExpected goes through reportError, which skips to a sync token; if that token
            // is the expected one, which can only happen for 12, 18, 64, 77 or 112, it is
            // consumed. A missing 12, for instance, skips to the next 12 at the current nesting
            // level and takes it.
            if (scanner.token == token) scanner.nextToken();  //heal if previous token matches expected
        }

    }


    private void errorExpected(int errpos, ErrorInfo text, String  token) {
        // The expected token's text is substituted into the message before it is reported and the
        // skip runs.
        reportError(errpos, Report.subst(text, token, 1));
}

    private void reportError(int pos, ErrorInfo errorString) {
        // Only the first error at a given linePos is reported, but skipToSync runs on every call
        // and lastErrorPos is updated afterwards; typeDecl compares against lastErrorPos to resume
        // at a type declaration.
        if (scanner.linePos != scanner.lastErrorPos) {
            Report.error(pos, errorString);

        }
        skipToSync();
        scanner.lastErrorPos = scanner.linePos;
    }

    /**
     * Reports at the current token's linePos.
     */
    private void reportErrorHere(ErrorInfo errorString) { reportError(scanner.linePos, errorString); }

        /** skip to the next ';' or '}' at the current nesting level,
         *  or to the next class or interface keyword or end of file.
     */
    private void skipToSync() {
        // The stopping token is never consumed. Braces and parentheses opened during the skip are
        // counted, so a 12 or 18 inside them does not stop it; an 18 at depth 0 stops so the
        // enclosing expect(18) can take it, while 64, 77 and 112 stop at any depth.
        int braces = 0;
        int parens = 0;
        while (true) {
            switch (scanner.token) {
                case 64:
                case 77:
                case 112:
                    return;
                case 17:
                    braces++; break;
                case 18:
                    if (braces == 0) return;
                    braces--; break;
                case 13:
                    parens++; break;
                case 14:
                    // The parenthesis count never goes negative, so an unmatched 14 is passed
                    // over.
                    if (parens > 0) parens--; break;
                case 12:
                    if (braces == 0  && parens == 0) return;
            }
            scanner.nextToken();
        }
    }

    void setDocComment(AST aa, String comment) {
         // The comment is recorded only when keepDocComments is set and a comment exists; the tree
         // itself is not changed.
         if (this.keepDocComments && comment != null) {
            docComments.put(aa, comment);
        }
    }


    public JotParser( JotScanner scan, TreeFactory fac) {
        mark = -1;
        // keepDocComments starts false, so doc comments are recorded only after a caller sets it
        // and assigns docComments.
        keepDocComments = false;
        scanner = scan;
        this.factory = fac;
    }


    /**
     * initName is the name addDef gives every constructor; starName ends wildcard imports, and the
     * other three become the identifiers primary builds for its keyword literals.
     */
    static  Name nullName, trueName, falseName, starName, initName;


    /**
     * classNameKw names the selection typeOrSelector and primary build for a class literal; the
     * others name the primitive types typeOrSelector recognises.
     */
    static Name classNameKw, booleanName, charName, doubleName, floatName, intName,
                longName, shortName, voidName;

    static Name byteName = Name.fromString("byte");

    static {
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
        classNameKw = Name.fromString("class");
    }

    /**
     * Operator and operand stacks for binaryExpr; they are static, so every JotParser instance
     * uses the same arrays, and opStackSize returns to its starting value at the end of each
     * binaryExpr call.
     */
    private static int[] opTagStack = new int[160];
    private static AST[] opStack = new AST[161];
    private static int   opStackSize = 0;
    // precedence of each binary operator token; -1 for all other tokens
    private static int[] opPrecedence = new int[113];

    static {
        // Every token code from 0 to 112 starts at -1, meaning not a binary operator; binaryExpr
        // indexes this array with scanner.token on each lookup.
        for(int i=0; i<=112; ++i) opPrecedence[i] = -1;
        // Higher values bind tighter. Levels run from 0 to 9 over the nineteen operator tokens
        // makeBinary handles, and some tokens share a level: 24 and 25 sit at levels 3 and 4,
        // while 41, 42 and 43 all sit at 7.
        opPrecedence[55] = 0;
        opPrecedence[56] = 1;
        opPrecedence[27] = 2;
        opPrecedence[24] = 3;
        opPrecedence[25] = 4;
        opPrecedence[37] = 5;
        opPrecedence[40] = 5;
        opPrecedence[31] = 6;
        opPrecedence[30] = 6;
        opPrecedence[38] = 6;
        opPrecedence[39] = 6;
        opPrecedence[41] = 7;
        opPrecedence[42] = 7;
        opPrecedence[43] = 7;
        opPrecedence[20] = 8;
        opPrecedence[21] = 8;
        opPrecedence[26] = 9;
        opPrecedence[29] = 9;
        opPrecedence[23] = 9;
    }
}
