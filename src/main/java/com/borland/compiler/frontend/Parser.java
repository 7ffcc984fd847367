/*
 * Builds syntax trees from a Scanner's token stream by recursive descent, with compilationUnit,
 * singleExpr and expr as the entry points. Each rule reads scanner.token, advances with nextToken
 * and asks the TreeFactory for nodes. After each node, the factory's lastTag, lastPos, isExpr and
 * isType fields tell the parser what was just built, and the parser uses them to choose between
 * types, expressions, declarations and statements. Binary operators are combined by precedence on
 * static stacks shared by all Parser instances. Errors go through syntaxError, which reports once
 * per position and then skips to a sync token so parsing can continue.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.StringConst;

/**
 * Instance state is just the scanner, the factory and the inInterfaceBody flag. The precedence
 * table and the operator and operand stacks are static and shared by every instance.
 */
public class Parser implements Constants
{

    ///////////////
    // Constants //
    ///////////////

    private static final int
        growMargin = 10;  // headroom kept free on the operator stacks

    /**
     * The modes combine bitwise. TYPE_MODE alone accepts only types (parseTypeOrExpr) and
     * EXPRESSION_MODE alone only expressions (expr). Both are passed where a statement may start
     * with either, and mode 0 is used only for the package name.
     */
    private static final int
        // flag bits for type and expression parsing
        TYPE_MODE = 0x0001,
        EXPRESSION_MODE = 0x0002;


    //////////////////
    // Built in names
    //////////////////

    private static Name
        booleanName = Name.fromString("boolean"),
        byteName    = Name.fromString("byte"),
        charName    = Name.fromString("char"),
        doubleName  = Name.fromString("double"),
        floatName   = Name.fromString("float"),
        intName     = Name.fromString("int"),
        longName    = Name.fromString("long"),
        shortName   = Name.fromString("short"),
        voidName    = Name.fromString("void"),
        nullName    = Name.fromString("null"),
        trueName    = Name.fromString("true"),
        falseName   = Name.fromString("false");

    /**
     * Assigned in the static block and reused by parseImport, parseMember and the class-literal
     * branches of parsePrimary and parseBasic.
     */
    private static Name
        // Name for '*' in imports
        starName,
        // Name for '<init>'
        constructorName,
        // Name for '.class'
        classKeyword;

    /**
     * Operator tokens and operands for parseBinary. The operand stack has one more slot because a
     * run of n operators has n + 1 operands, and parseBinary grows both stacks together.
     */
    private static int[]
        operatorTagStack = new int[80 * 2],
        operatorPrecedence;
    private static AST[]
        operandStack = new AST[80 * 2 + 1];
    /**
     * Index of the next free operator slot and of the topmost operand. Each parseBinary call that
     * pushes returns it to its entry value, so nested expressions stack above the outer call's
     * entries.
     */
    private static int
        operatorStackTop = 0;


    // The scanner and the tree builder
    private Scanner scanner;
    /**
     * Besides building nodes, the factory is read for lastTag, lastPos, isExpr and isType, which
     * it updates per tree; parsePrimary and parseBasic also overwrite isType and isExpr directly
     * after a class literal.
     */
    private TreeFactory treeFactory;


    //////////////////
    // Static Blocks
    //////////////////

    static
    {
        starName = Name.fromString("*");
        constructorName = Name.fromString("<init>");
        classKeyword = Name.fromString("class");

        // binary operator precedence by token; -1 marks a non-operator
        operatorPrecedence = new int[113];
        // The table is indexed by token value, so every token the scanner yields must lie in
        // 0..112 for the lookups in parseBinary.
        for (int i = 0; i <= 112; i++)
            operatorPrecedence[i] = -1;

        // Higher values bind tighter. With 26 at 9 and 20 at 8, a 20 b 26 c groups as a 20 (b 26
        // c); tokens sharing a value, such as 20 and 21, combine left to right.
        operatorPrecedence[55] = 0;
        operatorPrecedence[56] = 1;
        operatorPrecedence[27] = 2;
        operatorPrecedence[24] = 3;
        operatorPrecedence[25] = 4;
        operatorPrecedence[37] = 5;
        operatorPrecedence[40] = 5;
        operatorPrecedence[31] = 6;
        operatorPrecedence[30] = 6;
        operatorPrecedence[38] = 6;
        operatorPrecedence[39] = 6;
        operatorPrecedence[41] = 7;
        operatorPrecedence[42] = 7;
        operatorPrecedence[43] = 7;
        operatorPrecedence[20] = 8;
        operatorPrecedence[21] = 8;
        operatorPrecedence[26] = 9;
        operatorPrecedence[29] = 9;
        operatorPrecedence[23] = 9;
    }


    //////////////
    // Operators
    //////////////

    private AST makePostop(int pos, int tag, AST operand)
    {
        // Token 35 becomes tag 77 and 36 becomes 78. Only these reach here from parsePrimary's
        // suffix loop; anything else throws CompilerError, an internal failure rather than a
        // reported syntax error.
        switch (tag)
        {
        case 35:
            tag = 77;
            break;
        case 36:
            tag = 78;
            break;
        default:
            throw new CompilerError("makePostop");
        }
        return treeFactory.newUnop(pos, tag, operand);
    }

    private AST makePreop(int pos, int tag, AST operand)
    {
        // The prefix tokens parsePrimary accepts map to tags 71..76. Tokens 35 and 36 become 75
        // and 76, distinct from the postfix tags 77 and 78.
        switch (tag)
        {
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
        return treeFactory.newUnop(pos, tag, operand);
    }

    private AST makeAssignment(int pos, int tag, AST lhs, AST rhs)
    {
        // Token 34 and tokens 44..54, exactly those parseAssignment lets through, map onto the
        // tags 49..60. checkExprStatement accepts that whole range as statements.
        switch (tag)
        {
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
        return treeFactory.newAssignop(pos, tag, lhs, rhs);
    }

    private AST makeBinop(int pos, int tag, AST lhs, AST rhs)
    {
        // Every token with an entry in operatorPrecedence has a case here (19 each), so any
        // operator parseBinary pushes is accepted.
        switch (tag)
        {
        case 20:
            // two string literals are folded into one
            if (lhs != null && rhs != null
                    && lhs.tag == 95
                    && rhs.tag == 95)
            {
                ((Literal) lhs).value = StringConst.make(
                    11,
                    ((Literal) lhs).value.stringRepr()
                    + ((Literal) rhs).value.stringRepr());
                return lhs;
            }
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
        return treeFactory.newBinop(pos, tag, lhs, rhs);
    }

    // Is the last parsed tree a valid statement expression?
    private boolean checkExprStatement()
    {
        // Relies on the factory's lastTag, so it must run right after the expression is parsed.
        // Accepted are the assignment tags 49..60 from makeAssignment, 75..78 from prefix and
        // postfix 35 and 36, and tags 5, 7 and 0.
        if (checkExpr())
        {
            if ((49 <= treeFactory.lastTag
                    && treeFactory.lastTag <= 60)
                    || (75 <= treeFactory.lastTag
                    && treeFactory.lastTag <= 78)
                    || treeFactory.lastTag == 5
                    || treeFactory.lastTag == 7
                    || treeFactory.lastTag == 0)
                return true;
            // Only reports the error; the caller decides the tree's fate. parseStatement still
            // wraps it in an Exec, while the for clauses drop it.
            Report.error(treeFactory.lastPos, CompilerErrors.notExprStat);
        }
        return false;
    }

    // Check that the last parsed tree is an expression;
    // report an error otherwise
    private boolean checkExpr()
    {
        // Tag 0 passes even when not flagged as an expression. For other non-expressions, isType
        // picks the message: a type where an expression belongs reads as a malformed declaration.
        if (!treeFactory.isExpr && treeFactory.lastTag != 0)
        {
            if (treeFactory.isType)
                Report.error(treeFactory.lastPos, CompilerErrors.malformedDecl);
            else
                Report.error(treeFactory.lastPos, CompilerErrors.malformedExpr);
            return false;
        }
        return true;
    }


    ////////////////////////////////////////////////
    // Entry points to the Parser
    // Compilation Unit, Expression
    ////////////////////////////////////////////////

    // Parse an expression, optionally followed by ';',
    // that must make up the whole input
    public AST singleExpr()
    {
        AST tree;
        // Any number of token 12 after the expression is consumed. expectToken(112) then reports
        // leftover input, after which syntaxError skips ahead.
        tree = parseAssignment(EXPRESSION_MODE);
        while (scanner.token == 12)
            expectToken(12);
        // must be the end of the file
        expectToken(112);
        return tree;
    }

    // Compilation Unit
    public ASTS compilationUnit()
    {
        int pos = scanner.pos;
        ASTS trees = treeFactory.newASTS();

        // If starts with "package"
        if (scanner.token == 80)
        {
            scanner.nextToken();
            // Mode 0 asks for neither types nor expressions, so parseBasic accepts only an
            // identifier start and a dotted chain; the cast expects an IdRef back.
            IdRef ref = (IdRef) parseBasic(0);
            expectToken(12);
            // The package node takes the position of the first token of the unit, captured before
            // any token is consumed.
            treeFactory.append(trees, treeFactory.newPackage(pos, ref));
        }

        // Imports
        while (scanner.token == 76)
            treeFactory.append(trees, parseImport());

        // Rest
        while (scanner.token != 112)
            trees = parseTopLevelDecl(trees);

        return trees;
    }

    // Import
    //      importDeclaration ::= "import" name [ "." "*" ] ";"
    private AST parseImport()
    {
        IdRef tree;
        int pos = scanner.pos;
        scanner.nextToken();
        int pos1 = scanner.pos;
        // The first segment is parsed alone and each further one wraps the tree so far in a
        // Select, so segments x, y, z give Select(Select(x, y), z).
        tree = parseIdent();
        while (scanner.token == 10)
        {
            scanner.nextToken();
            // Token 26 after a separator ends the name with starName and leaves the loop, so only
            // token 12 may follow it.
            if (scanner.token == 26)
            {
                tree = treeFactory.newSelect(scanner.pos, tree, starName);
                scanner.nextToken();
                break;
            }
            pos1 = scanner.pos;
            tree = treeFactory.newSelect(pos1, tree, parseName());
        }
        expectToken(12);
        return treeFactory.newImport(pos, tree);
    }

    // Top level classes
    // compilationUnit ::= packageClause
    //                        { importClause }
    //                        { typeDeclaration }
    private ASTS parseTopLevelDecl(ASTS tree)
    {
        // errorPos equal to pos means syntaxError stopped here and nothing has been consumed
        // since. Tokens are discarded until 64, 77 or 112, the tokens from which a declaration or
        // the end is handled below.
        if (scanner.pos == scanner.errorPos) // Already sync()ed
        {
            while (scanner.token != 64 && scanner.token != 77 && scanner.token != 112)
                scanner.nextToken();
        }
        // A lone token 12 between declarations is skipped without a tree.
        if (scanner.token == 12)
            scanner.nextToken();
        else
        {
            int flags = parseModifiers();
            if (scanner.token == 64 || scanner.token == 77)
                tree = addClassDef(flags, tree);
            else
            {
                // skipToSync stops on an unmatched 18 without consuming it. This loop eats such
                // tokens so the next round starts past them.
                syntaxErrorHere(CompilerErrors.classOrInterfaceExpected);
                while (scanner.token == 18)
                    scanner.nextToken();
            }
        }
        return tree;
    }

    private ASTS addClassDef(int mods, ASTS trees)
    {
        // Further modifiers may follow; their omit bit is not taken over
        mods |= parseModifiers() & ~0x8000000;

        AST tree;

        // True while parsing member declarations and initializer blocks (see parseMember), so
        // classes declared inside their statements get 0x400000, the flag parseAnonymousBody gives
        // anonymous classes. Top-level and member classes do not, since the flag is false there.
        if (inInterfaceBody)
            mods |= 0x400000;

        tree = null;
        if (scanner.token == 64)
            tree = parseClass(mods);
        else if (scanner.token == 77)
            tree = parseInterface(mods);
        // Omitted declarations are still parsed in full, keeping the scanner in step, but their
        // tree is not appended.
        if (tree != null && (mods & 0x8000000) == 0)
            treeFactory.append(trees, tree);

        return trees;
    }

    /**
     * Saved and restored by parseMember around each member and passed to beginClassDef for every
     * class body.
     */
    private boolean inInterfaceBody = false;


    ///////////////////////////////////
    // Parsing Interfaces and Classes
    // also identities
    ///////////////////////////////////

    private AST parseInterface(int mods)
    {
        int pos
                = scanner.pos;
        scanner.nextToken();
        Ident id = parseIdent();
        ASTS ext;
        ext = null;
        ext = treeFactory.newASTS();

        // After token 70 comes a list separated by token 11. All of it goes into ext and the base
        // stays null, unlike parseClass, where token 70 gives one base and token 75 the list.
        if (scanner.token == 70)
        {
            scanner.nextToken();
            treeFactory.append(ext, parseTypeOrExpr());
            for (; scanner.token == 11; treeFactory.append(ext, parseTypeOrExpr()))
                scanner.nextToken();

        }
        // interfaceOnly makes parseMember refuse initializer blocks and constructors and makes
        // parseVarDef require initializers.
        Block body = parseClassBody(id.name, true);
        // 0x200 is ORed into the modifiers; apart from where the supertypes go, it is what
        // distinguishes this node from one built by parseClass.
        AST tree = treeFactory.newClassDef(
                pos, id, mods | 0x200, null, ext, body);

        return tree;
    }

    private AST parseClass(int mods)
    {
        int pos
                = scanner.pos;
        scanner.nextToken();
        Ident id = parseIdent();
        AST base = null;
        if (scanner.token == 70)
        {
            scanner.nextToken();
            base = parseTypeOrExpr();
        }

        ASTS dev_impl = treeFactory.newASTS();
        if (scanner.token == 75)
        {
            scanner.nextToken();
            treeFactory.append(dev_impl, parseTypeOrExpr());
            while (scanner.token == 11)
            {
                scanner.nextToken();
                treeFactory.append(dev_impl, parseTypeOrExpr());
            }
        }

        Block body = parseClassBody(id.name, false);
        AST tree = treeFactory.newClassDef(pos, id, mods, base, dev_impl, body);
        return tree;
    }

    private AST parseAnonymousBody()
    {
        // Only token 17 starts a body; otherwise null means there is no anonymous class. The node
        // has no name, no base, an empty supertype list and modifier 0x400000. Its body is parsed
        // with a null class name, so parseMember never finds a constructor there, because
        // equals(null) is false.
        if (scanner.token == 17)
        {
            int pos = scanner.pos;
            return treeFactory.newClassDef(pos,
                                           null,
                                           0x400000,
                                           null,
                                           treeFactory.newASTS(),
                                           parseClassBody(
                                                   null,
                                                   false));
        } else
            return null;
    }

    private Block parseClassBody(Name name, boolean interfaceOnly)
    {
        // beginClassDef runs before any member is read, with the current inInterfaceBody. Members
        // are read until token 18 or 112, and the block's end position is taken at that token
        // before expectToken consumes it, so a missing 18 at end of input is reported.
        int pos = scanner.pos;
        treeFactory.beginClassDef(pos, name, inInterfaceBody);
        expectToken(17);
        ASTS myDefs = treeFactory.newASTS();
        while (scanner.token != 18 && scanner.token != 112)
            myDefs = parseMember(myDefs, name, interfaceOnly);

        Block result = treeFactory.newBlock(pos, scanner.pos, 0, myDefs);
        expectToken(18);
        return result;
    }

    private boolean anyNameInCommon(Name a[], Name b[])
    {
        // Names are compared with ==, by reference, and a null array on either side means no
        // overlap.
        if (a == null || b == null)
            return false;
        for (int i = 0; i < a.length; i++)
        {
            for (int j = 0; j < b.length; j++)
                if (a[i] == b[j])
                    return true;

        }

        return false;
    }


    ////////////////////////////
    // Methods && Initializers
    ////////////////////////////

    private ASTS parseMember(ASTS result, Name name, boolean interfaceOnly)
    {
        // Restored at the end whatever branch ran, so a nested class body leaves the caller's flag
        // as it was for the next member.
        boolean savedInInterfaceBody
                = inInterfaceBody;
        int flags;
        if (scanner.token == 12)
            scanner.nextToken();
        else
        {
            flags = parseModifiers();
            // A token 17 body is an initializer block only when the modifiers are none or just bit
            // 8. Flags 8 passes, since 8 & ~8 is 0, while 8|1 falls through to the type-and-name
            // branch. Interfaces never take this path.
            if (scanner.token == 17 && !interfaceOnly && (flags & ~8) == 0)
            {
                inInterfaceBody = true;
                Block tree = parseBlockWithFlags(flags);
                if ((flags & 0x8000000) == 0)
                    treeFactory.append(result, tree);

            } else
            if (scanner.token == 64 || scanner.token == 77)
            {
                inInterfaceBody = false;
                result = addClassDef(flags, result);
            } else
            {
                inInterfaceBody = true;
                int pos
                        = scanner.pos;
                // The first token's name is kept before parsing so a constructor can be
                // recognised: a tree with lastTag 1, followed by token 13, whose name equals the
                // enclosing class name. It gets constructorName and a null return type.
                Name mname = scanner.name;
                Ident id = null;
                int pos1 = scanner.pos;
                AST typ = parseTypeOrExpr();
                if (scanner.token == 13 && !interfaceOnly
                        && treeFactory.lastTag == 1
                        && mname.equals(name))
                {
                    FunDef tree = parseMethod(pos, treeFactory.newIdent(pos, constructorName), flags, null);
                    if ((flags & 0x8000000) == 0)
                        treeFactory.append(result, tree);

                } else
                {
                    // When token 13 follows a tree that can be an expression and the constructor
                    // test failed, a return type is missing. The error is reported, the type
                    // becomes an error ident, and id stays null, so parseMethod builds a method
                    // with no name node.
                    if (scanner.token == 13 && treeFactory.isExpr)
                    {
                        Report.error(scanner.pos, CompilerErrors.returnTypeRequired);
                        typ = new Ident(pos, Basic.errorS);
                    } else
                    {
                        pos = scanner.pos;
                        id = parseIdent();
                        Name name1 = id.name;
                    }
                    if (scanner.token == 13)
                    {
                        FunDef tree = parseMethod(pos, id, flags, typ);
                        if ((flags & 0x8000000) == 0)
                            treeFactory.append(result, tree);

                    } else
                    {
                        // Further declarators separated by token 11 share flags and type, and
                        // expectToken then wants the closing token 12.
                        result = addVarDefs(result, pos, id, flags, typ, interfaceOnly);
                        expectToken(12);
                    }
                }
            }
        }
        inInterfaceBody = savedInInterfaceBody;
        return result;
    }

    private FunDef parseMethod(int pos,
                               Ident id,
                               int mods,
                               AST typ)
    {
        FunDef tree;
        // Array dims written after the parameter list wrap the return type, the same as dims
        // written after the type.
        ASTS params = parseParams();
        typ = parseArrayDims(typ);
        ASTS thrown = parseThrows();
        Block body = null;
        // Token 12 in place of a body leaves body null; anything else must be a block.
        if (scanner.token == 12)
            scanner.nextToken();
        else
            body = parseBlock();
        // Tag 65 marks method definitions; parseStatement uses 66 for catch clauses built the same
        // way.
        tree = treeFactory.newFunDef(pos, 65, id, mods, typ, params, thrown, body);
        return tree;
    }

    private ASTS parseThrows()
    {
        ASTS myThrows = treeFactory.newASTS();
        // Without token 92 the list is empty, never null.
        if (scanner.token == 92)
        {
            scanner.nextToken();
            treeFactory.append(myThrows, parseTypeOrExpr());
            for (; scanner.token == 11; treeFactory.append(myThrows, parseTypeOrExpr()))
                scanner.nextToken();

        }
        return myThrows;
    }

    private ASTS parseParams()
    {
        ASTS result = treeFactory.newASTS();
        expectToken(13);
        if (scanner.token != 14)
        {
            // Each parameter reads its own optional flag (16 for token 71) and type. parseParam
            // then takes the name and trailing dims, and the for loop's update appends only after
            // the body has read them.
            int flags = parseFinalFlag();
            AST tree = parseTypeOrExpr();
            treeFactory.append(result, parseParam(flags, tree));
            for (; scanner.token == 11; treeFactory.append(result, parseParam(flags, tree)))
            {
                scanner.nextToken();
                flags = parseFinalFlag();
                tree = parseTypeOrExpr();
            }

        }
        expectToken(14);
        return result;
    }

    private ASTS parseVarDeclarators(int flags,
                                     AST typ)
    {
        int pos = scanner.pos;
        ASTS defs = treeFactory.newASTS();
        return addVarDefs(defs, pos, parseIdent(), flags, typ, false);
    }

    private ASTS addVarDefs(ASTS defs,
                            int pos,
                            Ident id,
                            int flags,
                            AST typ, boolean interfaceOnly)
    {
        // Omitted declarations are parsed but not appended. The first declarator gets the position
        // passed in; later ones get the position of their own name.
        AST tree = parseVarDef(pos, id, flags, typ, interfaceOnly);
        if ((flags & 0x8000000) == 0)
            treeFactory.append(defs, tree);
        while (scanner.token == 11)
        {
            scanner.nextToken();
            tree = parseVarDef(scanner.pos, parseIdent(), flags, typ, interfaceOnly);
            if ((flags & 0x8000000) == 0)
                treeFactory.append(defs, tree);
        }

        return defs;
    }

    private AST parseVarDef(int pos,
                            Ident id,
                            int flags,
                            AST typ, boolean interfaceOnly)
    {
        AST init = null;
        // Dims after the name wrap only this declarator's type, since typ is a local copy. For
        // type T with declarators x and y, and 15 16 after y only, x keeps T and y gets an array
        // of T.
        typ = parseArrayDims(typ);
        if (scanner.token == 34)
        {
            scanner.nextToken();
            init = parseVarInit();
        } else
        if (interfaceOnly)
            syntaxErrorHere(CompilerErrors.missingInitializer);

        AST tree = treeFactory.newVarDef(pos, id, flags, typ, init);
        return tree;
    }

    /**
     * Declares no initializer; the flag comes from parseFinalFlag, so it is 0 or 16.
     */
    private VarDef parseParam(int fflag,
                              AST typ)
    {
        int pos = scanner.pos;
        Ident id = parseIdent();
        typ = parseArrayDims(typ);
        VarDef result = treeFactory.newVarDef(pos, id, fflag, typ, null);
        return result;
    }

    private AST parseArrayDims(AST typ)
    {
        // Each 15 16 pair wraps the type once, so two pairs give an array of arrays of T. A 15 not
        // followed by 16 is reported by expectToken.
        while (scanner.token == 15)
        {
            int pos = scanner.pos;
            scanner.nextToken();
            expectToken(16);
            typ = treeFactory.newArray(pos, typ);
        }

        return typ;
    }


    ///////////////////////////
    // Statements
    ///////////////////////////

    private AST parseBlockStatement()
    {
        // Used for try, catch and finally bodies. A non-block is reported and still parsed as a
        // single statement, so the node always has a body.
        if (scanner.token == 17)
            return parseBlock();
        else
        {
            Report.error(scanner.pos, CompilerErrors.blockRequired);
            return parseSingleStatement();
        }
    }

    //////////////
    // Blocks
    //////////////

    private Block parseBlock()
    {
        return parseBlockWithFlags(0);
    }

    private Block parseBlockWithFlags(int flags)
    {
        Block result;
        int pos = scanner.pos;
        expectToken(17);
        ASTS statements = parseStatements();
        // flags is non-zero only for initializer blocks from parseMember. The end position is
        // taken at the current token, before the closing 18 is consumed.
        result = treeFactory.newBlock(pos, scanner.pos, flags, statements);
        // parseStatements stops at 62 and 67, the tokens that start switch cases. Reaching one
        // here, outside parseSwitchCases, means it has no switch.
        if (scanner.token == 62 || scanner.token == 67)
            syntaxErrorHere(Report.subst(
                    CompilerErrors.orphanedSymbol, scanner.tokenString(scanner.token), 1));
        expectToken(18);
        return result;
    }

    private ASTS parseStatements()
    {
        ASTS statements = treeFactory.newASTS();
        // Stops without consuming at 18, 62, 67 or end of input, leaving that token to the caller.
        // parseSwitchCases relies on the stop at 62 and 67 to end each case's statements.
        do
            switch (scanner.token)
            {
            default:
                statements = parseStatement(statements); break;
            case 18: // fall through
            case 62: // fall through
            case 67: // fall through
            case 112:
                return statements;
            }
        while (true);
    }

    // A single statement as body of a loop or branch;
    // a lone declaration is reported and returned as is
    private AST parseLoopBody()
    {
        int pos = scanner.pos;
        ASTS statements = parseStatement(treeFactory.newASTS());
        AST single = treeFactory.onlyElement(statements);
        // A declaration alone cannot be a loop or branch body: it is reported and returned
        // unwrapped. Any other single statement is still wrapped in a block, unlike
        // parseSingleStatement.
        if (single != null && single instanceof Def)
        {
            Report.error(pos, CompilerErrors.statRequired);
            statements.shrink();
            return single;
        } else
        {
            return treeFactory.newBlock(pos, statements);
        }
    }

    // A single statement; several trees are wrapped in a block
    private AST parseSingleStatement()
    {
        int pos = scanner.pos;
        ASTS statements = parseStatement(treeFactory.newASTS());
        AST single = treeFactory.onlyElement(statements);
        // Used for labelled statements and for non-block try parts. One tree is returned as is,
        // while zero or several are wrapped in a block at pos.
        if (single != null)
        {
            statements.shrink();
            return single;
        } else
        {
            return treeFactory.newBlock(pos, statements);
        }
    }

    // Parses one block statement and appends its trees to results
    private ASTS parseStatement(ASTS results)
    {
        AST tree = null;
        int pos = scanner.pos;
        switch (scanner.token)
        {
        case 19:
            scanner.nextToken();

            // The condition comes first; token 33 then introduces a message expression, and
            // without it the message is null.
            tree = expr();
            if (scanner.token == 33)
            {
                scanner.nextToken();
                treeFactory.append(results,
                                   treeFactory.newAssert(pos, tree, expr()));
                expectToken(12);
            } else if (scanner.token == 12)
            {
                treeFactory.append(results, treeFactory.newAssert(pos, tree, null));
                scanner.nextToken();
            } else
            {
                // When pos >>> 10 of the current token exceeds that of the previous token's end,
                // the error is placed at prevEndPos instead, the same rule expectToken applies.
                pos = scanner.pos
                        >>> 10
                        > scanner.prevEndPos
                        >>> 10 ? scanner.prevEndPos : scanner.pos;
                reportExpectedWith(pos,
                                   CompilerErrors.differentSymbolExpected,
                                   scanner.tokenString(12));
                // syntaxError may have skipped to a token 12; it is consumed so the next statement
                // starts after it.
                if (scanner.token == 12)
                    scanner.nextToken();
            }
            break;
        case 61:
            scanner.nextToken();
            // A token 1 right after gives the label name; otherwise the node has none.
            if (scanner.token == 1)
            {
                treeFactory.append(results, treeFactory.newBreak(pos, scanner.name));
                scanner.nextToken();
            } else
            {
                treeFactory.append(results, treeFactory.newBreak(pos, null));
            }
            expectToken(12);
            break;
        case 63:
            // No tree is appended; syntaxErrorHere skips to a sync point.
            syntaxErrorHere(CompilerErrors.catchWithoutTry);
            break;
        case 66:
            scanner.nextToken();
            if (scanner.token == 1)
            {
                treeFactory.append(results, treeFactory.newContinue(pos, scanner.name));
                scanner.nextToken();
            } else
            {
                treeFactory.append(results, treeFactory.newContinue(pos, null));
            }
            expectToken(12);
            break;
        case 68:
            scanner.nextToken();
            // Body first, then token 95, a parenthesised condition and token 12; the same token 95
            // starts the loop form in case 95.
            AST body = parseLoopBody();
            expectToken(95);
            AST cond = parseParenCondition();
            treeFactory.append(results, treeFactory.newDoLoop(pos, body, cond));
            expectToken(12);
            break;
        case 69:
            syntaxErrorHere(CompilerErrors.elseWithoutIf);
            break;
        case 71:
            // The omit bit is stripped, so doc tags cannot drop local declarations. Token 71
            // itself is read as modifier 16, so what follows is a local class or variables
            // carrying that bit.
            int mods = parseModifiers() & ~0x8000000;
            if (scanner.token == 64 || scanner.token == 77)
                results = addClassDef(mods, results);
            else
            {
                pos = scanner.pos;
                AST typ = parseTypeOrExpr();
                results = addVarDefs(results, pos, parseIdent(), mods, typ, false);
                expectToken(12);
            }
            break;
        case 72:
            syntaxErrorHere(CompilerErrors.finallyWithoutTry);
            break;
        case 73:
            // The header is init, token 12, an optional condition, token 12, the update list and
            // token 14; an absent condition stays null.
            scanner.nextToken();
            expectToken(13);
            ASTS init = parseForInit();
            expectToken(12);
            cond = null;
            if (scanner.token != 12)
                cond = expr();
            expectToken(12);
            ASTS steps = parseForUpdate();
            expectToken(14);
            tree = parseLoopBody();
            treeFactory.append(results, treeFactory.newForLoop(pos, init, cond, steps, tree));
            break;
        case 74:
            scanner.nextToken();
            cond = parseParenCondition();
            AST thenpart = parseLoopBody();
            AST elsepart = null;
            if (scanner.token == 69)
            {
                scanner.nextToken();
                elsepart = parseLoopBody();
            }
            // Tag 28 is the statement form; parseConditional builds the expression form with tag
            // 4.
            AST result
                    = treeFactory.newConditional(pos, 28, cond, thenpart, elsepart);
            treeFactory.append(results, result);
            break;
        case 84:
            scanner.nextToken();
            AST val = null;
            // Any token but 12 starts a return value; otherwise val stays null.
            if (scanner.token != 12)
                val = expr();
            AST result1 = treeFactory.newReturn(pos, val);
            treeFactory.append(results, result1);
            expectToken(12);
            break;
        case 87:
            scanner.nextToken();
            AST selector = parseParenCondition();
            expectToken(17);
            // The case list sits between token 17 and token 18, each of which expectToken checks.
            ASTS cases = parseSwitchCases();
            AST result2 = treeFactory.newSwitch(pos, selector, cases);
            treeFactory.append(results, result2);
            expectToken(18);
            break;
        case 88:
            scanner.nextToken();
            cond = parseParenCondition();
            Block block = parseBlock();
            AST result3 = treeFactory.newSynchronized(pos, cond, block);
            treeFactory.append(results, result3);
            break;
        case 91:
            scanner.nextToken();
            AST expr = expr();
            AST result4 = treeFactory.newThrow(pos, expr);
            treeFactory.append(results, result4);
            expectToken(12);
            break;
        case 94:
            // Stays true unless a catch or finally clause follows. A try with only a body is still
            // built and appended, then reported.
            boolean tryWithoutCatch = true;
            scanner.nextToken();
            tree = parseBlockStatement();
            ASTS catchers = treeFactory.newASTS();
            while (scanner.token == 63)
            {
                tryWithoutCatch = false;
                int pos1 = scanner.pos;
                scanner.nextToken();
                expectToken(13);
                ASTS formals = treeFactory.newASTS();
                mods = parseFinalFlag();
                VarDef param = parseParam(mods, parseTypeOrExpr());
                treeFactory.append(formals, param);
                expectToken(14);
                AST handler = parseBlockStatement();
                // Each catch clause becomes a FunDef with tag 66: no name, no modifiers, its one
                // parameter as formals, an empty throws list and the handler as body.
                treeFactory.append(catchers, treeFactory.newFunDef(pos1, 66, null, 0, null, formals, treeFactory.newASTS(), handler));
            }
            AST finalizer = null;
            if (scanner.token == 72)
            {
                tryWithoutCatch = false;
                scanner.nextToken();
                finalizer = parseBlockStatement();
            }
            AST result5
                    = treeFactory.newTry(pos, tree, catchers, finalizer);
            treeFactory.append(results, result5);
            if (tryWithoutCatch)
                Report.error(pos, CompilerErrors.tryWithoutCatch);
            break;
        case 95:
            scanner.nextToken();
            cond = parseParenCondition();
            tree = parseLoopBody();
            AST result6 = treeFactory.newWhileLoop(pos, cond, tree);
            treeFactory.append(results, result6);
            break;
        case 17:
            treeFactory.append(results, parseBlock());
            break;
        case 12:
            scanner.nextToken();
            break;
        // After these modifiers only a class or interface may follow. Otherwise the error is
        // reported without skipping and no tree is added.
        case 60:
        case 110:
            mods = parseModifiers() & ~0x8000000;
            if (scanner.token == 64 || scanner.token == 77)
                results = addClassDef(mods, results);
            else
                Report.error(scanner.pos, CompilerErrors.differentSymbolExpected, "'class'");
            break;
        case 64:
        case 77:
            // A class or interface with no modifiers at all.
            results = addClassDef(0, results);
            break;
        default:
            mods = 0;
            // Read before parsing in case the statement turns out to be labelled.
            Name lb = scanner.name;
            // Both modes, since the statement may start with a declaration's type or with an
            // expression; the factory flags afterwards decide which.
            AST exp = parseAssignment(TYPE_MODE | EXPRESSION_MODE);
            // A lone identifier tree (lastTag 1) that can be an expression and is followed by
            // token 33 is a label, and the labelled statement is read with parseSingleStatement.
            if (treeFactory.lastTag == 1 && treeFactory.isExpr
                    && scanner.token == 33)
            {
                scanner.nextToken();
                treeFactory.append(results, treeFactory.newLabelled(pos, lb, parseSingleStatement()));
                break;
            } else
            {
                // A type followed by token 1 starts a variable declaration with no modifiers.
                if (scanner.token == 1 && treeFactory.isType)
                {
                    results = addVarDefs(results, scanner.pos, parseIdent(), mods, exp, false);
                    expectToken(12);
                    break;
                } else
                {
                    // The tree is wrapped in an Exec node even if checkExprStatement reported it.
                    checkExprStatement();
                    treeFactory.append(results, treeFactory.newExec(pos, exp));
                    expectToken(12);
                    break;
                }
            }
        }
        return results;
    }

    private ASTS parseForUpdate()
    {
        ASTS results = treeFactory.newASTS();
        // Each expression is kept only if checkExprStatement accepts it; rejected ones are
        // reported and dropped. The list is empty when token 14 comes first.
        if (scanner.token != 14)
        {
            AST tree = expr();
            if (checkExprStatement())
                treeFactory.append(results, tree);
            while (scanner.token == 11)
            {
                scanner.nextToken();
                tree = expr();
                if (checkExprStatement())
                    treeFactory.append(results, tree);
            }
        }
        return results;
    }

    private ASTS parseForInit()
    {
        // An empty init gives an empty list; the caller then consumes the 12.
        if (scanner.token == 12)
            return treeFactory.newASTS();
        if (scanner.token == 71)
        {
            scanner.nextToken();
            // Token 71 forces a declaration with flag 16, the same bit parseModifiers gives that
            // token.
            return parseVarDeclarators(16, parseTypeOrExpr());
        }
        AST t = parseAssignment(TYPE_MODE | EXPRESSION_MODE);
        // A type followed by a name is a declaration. Anything else is a list of expression
        // statements separated by token 11.
        if (scanner.token == 1 && treeFactory.isType)
            return parseVarDeclarators(0, t);
        ASTS results = treeFactory.newASTS();
        if (checkExprStatement())
            treeFactory.append(results, t);
        while (scanner.token == 11)
        {
            scanner.nextToken();
            t = expr();
            if (checkExprStatement())
                treeFactory.append(results, t);
        }
        return results;
    }


    ///////////////////
    // Switch
    //////////////////

    private ASTS parseSwitchCases()
    {
        ASTS results = treeFactory.newASTS();
        // Cases opened by 62 carry a pattern expression and those opened by 67 a null pattern.
        // Both need token 33, then statements up to the next case token or 18.
        while (scanner.token == 62 || scanner.token == 67)
        {
            int pos = scanner.pos;
            int t = scanner.token;
            scanner.nextToken();
            AST pat = null;
            if (t == 62)
                pat = expr();
            expectToken(33);
            ASTS stats = parseStatements();
            treeFactory.append(results, treeFactory.newCase(pos, pat, stats));
        }
        return results;
    }

    private AST parseVarInit()
    {
        // Token 17 starts a nested array initializer with no element type; anything else is an
        // expression.
        if (scanner.token == 17)
            return parseArrayInit(null);

        return expr();
    }

    private AST parseArrayInit(AST typ)
    {
        int pos = scanner.pos;
        // Callers arrive on token 17, which is skipped without a check. typ is null for bare
        // initializers and the array type for those after a creator.
        scanner.nextToken();
        ASTS elems = treeFactory.newASTS();
        if (scanner.token != 18)
        {
            treeFactory.append(elems, parseVarInit());
            for (; scanner.token == 11; treeFactory.append(elems, parseVarInit()))
            {
                scanner.nextToken();
                // A separator just before 18 is allowed, so x 11 y 11 18 yields two elements.
                if (scanner.token == 18)
                    break;
            }

        }
        expectToken(18);
        return treeFactory.newAggregate(pos, elems, typ);
    }


    ///////////////////////
    // Parsing Expression
    ///////////////////////

    private AST parseParenExpr(int mode)
    {
        int pos = scanner.pos;
        expectToken(13);
        // TYPE_MODE is added, so the parenthesised contents may be a type as well as an
        // expression.
        AST t = parseAssignment(mode | TYPE_MODE);
        expectToken(14);
        // we have (typespec) – check for cast
        if (treeFactory.isType && (mode & EXPRESSION_MODE) != 0)
        {
            // After a parenthesised type in expression mode, these tokens make it a cast: a Typeop
            // with tag 62 holding the operand from parsePrimary and the type t.
            switch (scanner.token)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
            case 22:
            case 28:
            case 79:
            case 86:
            case 89:
            case 106:
            case 108:
            case 109:
                t = treeFactory.newTypeop(pos, 62, parsePrimary(EXPRESSION_MODE), t);
                break;

            // These tokens are also binary (20, 21) or postfix (35, 36) operators, so the cast is
            // taken only when the parenthesised tree cannot be an expression; otherwise t stays a
            // plain operand.
            case 20:
            case 21:
            case 35:
            case 36:
                if (!treeFactory.isExpr)
                    t = treeFactory.newTypeop(pos, 62, parsePrimary(EXPRESSION_MODE), t);
                break;

            default:
                break;
            }
        }
        return t;
    }

    private AST parseInnerCreator(AST tree)
    {
        // Called after the selector and token 79 were consumed. tree is the outer instance
        // expression, passed as the creator's first argument.
        int pos = scanner.pos;
        Ident id = parseIdent();
        ASTS args = parseArgs();
        AST body = parseAnonymousBody();
        return treeFactory.newNewClass(pos, tree, id, args, body);
    }

    private AST parseCreator()
    {
        AST result;
        int pos = scanner.pos;
        // The type after token 79 is read in type mode, so it is a name or a primitive.
        AST base = parseBasic(TYPE_MODE);
        if (scanner.token == 15)
        {
            int newpos = scanner.pos;
            scanner.nextToken();
            // A 15 followed at once by 16 gives an array type that must be followed by an
            // initializer in token 17; otherwise the error is reported and AST.error returned.
            if (scanner.token == 16)
            {
                scanner.nextToken();
                AST array = treeFactory.newArray(newpos, base);
                result = parseArrayDims(array);
                if (scanner.token == 17)
                    result = parseArrayInit(result);
                else
                {
                    reportExpectedWith(scanner.pos,
                                       CompilerErrors.differentSymbolExpected,
                                       "'{'");
                    result = AST.error;
                }
            } else
            {
                // Sized dimensions: each 15 expr 16 adds an expression to elems, while a 15 16
                // pair wraps base instead. For base T and 15 e 16 15 16, elems holds e and base
                // becomes an array of T.
                ASTS elems = treeFactory.newASTS();
                treeFactory.append(elems, expr());
                expectToken(16);
                while (scanner.token == 15)
                {
                    newpos = scanner.pos;
                    scanner.nextToken();
                    if (scanner.token == 16)
                    {
                        scanner.nextToken();
                        base = parseArrayDims(treeFactory.newArray(newpos, base));
                        continue;
                    }
                    treeFactory.append(elems, expr());
                    expectToken(16);
                }
                result = treeFactory.newNewArray(pos, base, elems);
            }
        } else
        if (scanner.token == 13)
        {
            // Token 13 gives an object creation with arguments and an optional anonymous body; the
            // outer instance is null.
            int newpos = scanner.pos;
            result = treeFactory.newNewClass(newpos, null, base, parseArgs(), parseAnonymousBody());
        } else
        {
            result = AST.error;
            syntaxErrorHere(CompilerErrors.parenOrBrackExpected);
        }
        return result;
    }

    // Function arguments
    // arguments::= ( expr {, expr})
    private ASTS parseArgs()
    {
        int pos = scanner.pos;
        expectToken(13);
        ASTS args = treeFactory.newASTS();
        // Arguments are expressions separated by token 11; the list is empty when token 14 comes
        // first.
        if (scanner.token != 14)
        {
            treeFactory.append(args, expr());
            while (scanner.token == 11)
            {
                scanner.nextToken();
                treeFactory.append(args, expr());
            }
        }
        expectToken(14);
        return args;
    }

    // ( expr )
    private AST parseParenCondition()
    {
        expectToken(13);
        AST t = expr();
        expectToken(14);
        return t;
    }

    private AST parseTypeOrExpr()
    {
        // Type mode alone makes parseBinary, parseConditional and parseAssignment stop after the
        // primary, since each needs EXPRESSION_MODE to consume its operator.
        return parseAssignment(TYPE_MODE);
    }

    public AST expr()
    {
        return parseAssignment(EXPRESSION_MODE);
    }

    // Parsing primary expression
    private strictfp AST parsePrimary(int mode)
    {
        AST result;
        // Prefix operators recurse into parsePrimary, so they bind tighter than any binary
        // operator and the innermost prefix applies first.
        if ((mode & EXPRESSION_MODE) != 0)
        {
            switch (scanner.token)
            {
            case 20:
            case 21:
            case 22:
            case 28:
            case 35:
            case 36:
                // The flag is set before nextToken scans the operand; parseBinary clears it when
                // token 21 is used as a binary operator.
                if (scanner.token == 21)
                    scanner.minusPrefix = true;
                int t = scanner.token;
                int pos = scanner.pos;
                scanner.nextToken();
                return makePreop(pos, t, parsePrimary(EXPRESSION_MODE));

            default:
                break;
            }
        }
        int pos = scanner.pos;
        if (scanner.token == 13 && (mode & EXPRESSION_MODE) != 0)
            result = parseParenExpr(mode);
        else
        if (scanner.token == 1 || 97 <= scanner.token && scanner.token <= 105)
            result = parseBasic(mode);
        else
        if ((mode & EXPRESSION_MODE) != 0)
            switch (scanner.token)
            {
            case 2:
                result = treeFactory.newLiteral(pos, 94, treeFactory.newIntConst(4, (int)scanner.longValue));
                scanner.nextToken();
                break;
            case 3:
                result = treeFactory.newLiteral(pos, 95, treeFactory.newStringConst(11, scanner.stringValue));
                scanner.nextToken();
                break;
            case 4:
                // an int literal out of int range becomes a long literal
                if (Integer.MIN_VALUE <= scanner.longValue && scanner.longValue <= Integer.MAX_VALUE)
                    result = treeFactory.newLiteral(pos, 90, treeFactory.newIntConst(6, (int)scanner.longValue));
                else
                    result = treeFactory.newLiteral(pos, 91, treeFactory.newLongConst(7, scanner.longValue));
                scanner.nextToken();
                break;
            case 5:
                result = treeFactory.newLiteral(pos, 91, treeFactory.newLongConst(7, scanner.longValue));
                scanner.nextToken();
                break;
            case 6:
                // The scanner's double value is narrowed to float inside this strictfp method.
                result = treeFactory.newLiteral(pos, 92, treeFactory.newFloatConst(8, (float)scanner.doubleValue));
                scanner.nextToken();
                break;
            case 7:
                result = treeFactory.newLiteral(pos, 93, treeFactory.newDoubleConst(9, scanner.doubleValue));
                scanner.nextToken();
                break;
            case 79:
                scanner.nextToken();
                result = parseCreator();
                break;
            case 86:
                result = treeFactory.newSelf(pos, 81, null);
                scanner.nextToken();
                break;
            case 89:
                result = treeFactory.newSelf(pos, 80, null);
                scanner.nextToken();
                break;
            case 106:
                result = treeFactory.newIdent(pos, Parser.nullName);
                scanner.nextToken();
                break;
            case 108:
                result = treeFactory.newIdent(pos, Parser.trueName);
                scanner.nextToken();
                break;
            case 109:
                result = treeFactory.newIdent(pos, Parser.falseName);
                scanner.nextToken();
                break;
            default:
                result = AST.error;
                syntaxErrorHere(CompilerErrors.illegalStartOfExpr);
                break;
            }
        else
        {
            // In type mode only a name or primitive may start.
            syntaxErrorHere(CompilerErrors.illegalStartOfType);
            result = AST.error;
        }
        // selectors, calls, subscripts and postfix operators
        while (true)
        {
            // Each iteration adds one suffix to result; the loop returns at the first token that
            // cannot continue the tree.
            switch (scanner.token)
            {
            case 10:
                // Selections, calls and postfix operators are taken only in expression mode, and
                // only while the factory says the tree so far can be an expression.
                if ((mode & EXPRESSION_MODE) != 0 && treeFactory.isExpr)
                {
                    scanner.nextToken();
                    if (scanner.token == 79)
                    {
                        scanner.nextToken();
                        result = parseInnerCreator(result);
                        continue;
                    }
                    if (scanner.token == 89)
                    {
                        result = treeFactory.newSelf(scanner.pos, 80, result);
                        scanner.nextToken();
                        continue;
                    }
                    if (scanner.token == 86)
                    {
                        result = treeFactory.newSelf(scanner.pos, 81, result);
                        scanner.nextToken();
                        continue;
                    }
                    pos = scanner.pos;
                    result = treeFactory.newSelect(pos, result, parseName());
                    continue;
                }
                break;

            case 13:
                if ((mode & EXPRESSION_MODE) != 0 && treeFactory.isExpr)
                {
                    pos = scanner.pos;
                    result = treeFactory.newApply(pos, result, parseArgs());
                    continue;
                }
                break;

            case 15:
                scanner.nextToken();
                // 15 16 after a type gives an array type. In expression mode a following token 10
                // must lead to a class literal ending in token 64, and the result is then flagged
                // as an expression.
                if (scanner.token == 16 && treeFactory.isType)
                {
                    scanner.nextToken();
                    result = treeFactory.newArray(treeFactory.lastPos, result);
                    result = parseArrayDims(result);
                    if (scanner.token == 10 && (mode & EXPRESSION_MODE) != 0)
                    {
                        scanner.nextToken();
                        result = treeFactory.newSelect(scanner.pos, result, classKeyword);
                        treeFactory.isType = false;
                        treeFactory.isExpr = true;
                        expectToken(64);
                        continue;
                    }
                    // In type mode the array type ends the primary. In expression mode alone it is
                    // reported and the loop continues.
                    if ((mode & TYPE_MODE) != 0)
                        break;
                    Report.error(pos, CompilerErrors.illegalStartOfExpr);
                    continue;
                }
                // Otherwise the 15 opened a subscript in expression mode; in type mode only the
                // closing 16 is expected.
                if ((mode & EXPRESSION_MODE) != 0)
                {
                    pos = scanner.pos;
                    result = treeFactory.newSubscript(pos, result, expr());
                }
                expectToken(16);
                continue;

            case 35:
            case 36:
                if ((mode & EXPRESSION_MODE) != 0 && treeFactory.isExpr)
                {
                    result = makePostop(scanner.pos, scanner.token, result);
                    scanner.nextToken();
                    continue;
                }
                break;

            default:
                break;
            }
            return result;
        }
    }

    private AST parseInstanceOf(int mode)
    {
        AST t = parsePrimary(mode);
        // Token 96 after an expression takes a type operand, giving a Typeop with tag 61 (casts
        // use 62). It sits below parseBinary, so the whole test is one operand of any binary
        // operator that follows.
        if (scanner.token == 96 && (mode & EXPRESSION_MODE) != 0 && treeFactory.isExpr)
        {
            int pos = scanner.pos;
            scanner.nextToken();
            t = treeFactory.newTypeop(pos, 61, t, parseTypeOrExpr());
        }
        return t;
    }

    // Binary operators by operator precedence,
    // using the shared operator and operand stacks
    private AST parseBinary(int mode)
    {
        AST t = parseInstanceOf(mode);
        // Returns at once when no operator follows, in type mode, or when the tree cannot be an
        // expression, leaving the stacks untouched.
        if (operatorPrecedence[scanner.token] < 0 || (mode & EXPRESSION_MODE) == 0 || !treeFactory.isExpr)
            return t;

        // Operators pushed above odStackBase have strictly rising precedence, since the inner loop
        // reduces on >=. With ten levels (0..9), one call pushes at most ten, which growMargin
        // covers with one check on entry. With 160 slots, growth happens once the top exceeds 150,
        // to 320 operator and 321 operand slots.
        if (operatorStackTop + growMargin > operatorTagStack.length)
        {
            int newOperatorTagStack[] = new int[operatorTagStack.length * 2];
            AST newOperandStack[] = new AST[operatorTagStack.length * 2 + 1];
            System.arraycopy(operatorTagStack, 0, newOperatorTagStack, 0, operatorStackTop);
            // Only entries below operatorStackTop are live here; the first operand is stored after
            // the copy.
            System.arraycopy(operandStack, 0, newOperandStack, 0, operatorStackTop);
            operatorTagStack = newOperatorTagStack;
            operandStack = newOperandStack;
        }

        // Entries below this base belong to enclosing parseBinary calls.
        int odStackBase = operatorStackTop;
        operandStack[operatorStackTop] = t;
        while (operatorPrecedence[scanner.token] >= 0)
        {
            operatorTagStack[operatorStackTop] = scanner.token;
            if (scanner.token == 21)
                scanner.minusPrefix = false;
            operatorStackTop++;
            int pos = scanner.pos;
            scanner.nextToken();
            // Right operands are parsed in expression mode only.
            operandStack[operatorStackTop] = parseInstanceOf(EXPRESSION_MODE);
            // Reduce while the stacked operator binds at least as tightly as the next token. A
            // non-operator has -1, so at the end everything down to the base is reduced. For a 20
            // b 21 c, 21 has the same level 8 as 20, so a 20 b is reduced first, giving left
            // association. Each node gets the position of the operator just read.
            while (operatorStackTop > odStackBase && operatorPrecedence[operatorTagStack[operatorStackTop - 1]] >= operatorPrecedence[scanner.token])
            {
                operandStack[operatorStackTop - 1] = makeBinop(pos, operatorTagStack[operatorStackTop - 1], operandStack[operatorStackTop - 1], operandStack[operatorStackTop]);
                operandStack[operatorStackTop] = null;
                operatorStackTop--;
            }
        }
        // Back at the base, the result sits in slot odStackBase, which is cleared so the static
        // array holds no tree.
        t = operandStack[operatorStackTop];
        operandStack[operatorStackTop] = null;
        return t;
    }

    private AST parseConditional(int mode)
    {
        AST tree = parseBinary(mode);
        // Token 32 starts a conditional. The middle part is a full assignment up to token 33 and
        // the last part another conditional, so nested ones group to the right.
        if (scanner.token == 32 && (mode & EXPRESSION_MODE) != 0 && treeFactory.isExpr)
        {
            int pos = scanner.pos;
            scanner.nextToken();
            AST t = parseAssignment(EXPRESSION_MODE);
            expectToken(33);
            AST f = parseConditional(EXPRESSION_MODE);
            tree = treeFactory.newConditional(pos, 4, tree, t, f);
        }
        return tree;
    }

    /////////////////////////////
    // Assignment && Conditional
    /////////////////////////////

    private AST parseAssignment(int mode)
    {
        AST t = parseConditional(mode);
        // The left side must be flagged as an expression. The right side recurses, so assignments
        // are right associative: x 34 y 34 z is x 34 (y 34 z).
        if ((scanner.token == 34 || 44 <= scanner.token && scanner.token <= 54)
                && (mode & EXPRESSION_MODE) != 0 && treeFactory.isExpr)
        {
            int pos = scanner.pos;
            int t1 = scanner.token;
            scanner.nextToken();
            t = makeAssignment(pos, t1, t, parseAssignment(EXPRESSION_MODE));
        }
        return t;
    }

    private int parseFinalFlag()
    {
        // Only token 71 counts, giving 16, the same bit parseModifiers uses for it.
        if (scanner.token == 71)
        {
            scanner.nextToken();
            return 16;
        } else
        {
            return 0;
        }
    }

    private int parseModifiers()
    {
        int mods = 0;
        // Flags from the preceding doc comment apply to the next declaration only and are cleared
        // here. They give 65536 for deprecated, and the omit bit 0x8000000 when one of the doc
        // tags is in Proj.cur.omitTags.
        if (scanner.deprecated)
        {
            mods = 65536;
            scanner.deprecated = false;
        }
        if (scanner.docTags != null)
        {
            // members tagged with an omitted tag are parsed but not kept
            if (anyNameInCommon(scanner.docTags, Proj.cur.omitTags))
                mods |= 0x8000000;
            scanner.docTags = null;
        }
        // Reads modifier tokens up to the first other token, which is left unconsumed. Tokens 83
        // 85 give 1|8 = 9, and a second 83 reports repeatedModifier while the value stays the
        // same.
        do
        {
            int modifier;
            switch (scanner.token)
            {
            case 60:
                modifier = 1024;
                break;
            case 71:
                modifier = 16;
                break;
            case 78:
                modifier = 256;
                break;
            case 81:
                modifier = 2;
                break;
            case 82:
                modifier = 4;
                break;
            case 83:
                modifier = 1;
                break;
            case 85:
                modifier = 8;
                break;
            case 88:
                modifier = 32;
                break;
            case 90:
                modifier = 64;
                break;
            case 93:
                modifier = 128;
                break;
            case 110:
                modifier = 2048;
                break;
            default:
                return mods;
            }
            if ((mods & modifier) != 0)
                Report.error(scanner.pos, CompilerErrors.repeatedModifier);
            mods |= modifier;
            scanner.nextToken();
        } while (true);
    }

    // name: [ identifier { “.” identifier } ]
    private AST parseBasic(int mode)
    {
        AST result;
        int pos = scanner.pos;

        // In mode 0 (the package name) any start other than an identifier falls to parseIdent,
        // which reports it.
        switch (scanner.token)
        {
        default:
            if ((mode & EXPRESSION_MODE) != 0)
            {
                syntaxErrorHere(CompilerErrors.illegalStartOfExpr);
                result = treeFactory.newIdent(pos, Basic.errorS);
            } else
            if ((mode & TYPE_MODE) != 0)
            {
                syntaxErrorHere(CompilerErrors.illegalStartOfType);
                result = treeFactory.newTypeIdent(pos, Basic.errorS);
            } else
            {
                result = parseIdent();
            }
            break;
        case 1:
            result = parseIdent();
            break;
        // The primitive tokens 97..105 yield type idents built on the static names.
        case 97:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.booleanName);
            break;
        case 98:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.byteName);
            break;
        case 99:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.charName);
            break;
        case 100:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.doubleName);
            break;
        case 101:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.floatName);
            break;
        case 102:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.intName);
            break;
        case 103:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.longName);
            break;
        case 104:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.shortName);
            break;
        case 105:
            scanner.nextToken();
            result = treeFactory.newTypeIdent(pos, Parser.voidName);
            break;
        }
        while (true)
        {
            // In expression mode, 64, 89, 86 or 79 after the separator end the name: a class
            // literal flagged as an expression, a self node with tag 80 or 81, or an inner
            // creator.
            if (scanner.token == 10)
            {
                scanner.nextToken();
                if ((mode & EXPRESSION_MODE) != 0)
                {
                    if (scanner.token == 64)
                    {
                        result = treeFactory.newSelect(scanner.pos, result, classKeyword);
                        treeFactory.isType = false;
                        treeFactory.isExpr = true;
                        scanner.nextToken();
                        break;
                    }
                    if (scanner.token == 89)
                    {
                        result = treeFactory.newSelf(scanner.pos, 80, result);
                        scanner.nextToken();
                        break;
                    }
                    if (scanner.token == 86)
                    {
                        result = treeFactory.newSelf(scanner.pos, 81, result);
                        scanner.nextToken();
                        break;
                    }
                    if (scanner.token == 79)
                    {
                        scanner.nextToken();
                        result = parseInnerCreator(result);
                        break;
                    }
                }
                // Further segments are added only while the tree can be an expression; otherwise
                // basicNoDeref is reported and syntaxError skips ahead.
                if (treeFactory.isExpr)
                {
                    int pos1 = scanner.pos;
                    result = treeFactory.newSelect(pos1, result, parseName());
                    continue;
                }
                syntaxError(pos, CompilerErrors.basicNoDeref);
                continue;
            }
            // Brackets are handled here only in expression mode, and at most one 15 group is taken
            // before the loop breaks; parsePrimary's suffix loop handles the rest.
            if (scanner.token == 15 && (mode & EXPRESSION_MODE) != 0)
            {
                scanner.nextToken();
                if (scanner.token == 16 && treeFactory.isType)
                {
                    scanner.nextToken();
                    result = treeFactory.newArray(treeFactory.lastPos, result);
                    result = parseArrayDims(result);
                    if (scanner.token == 10)
                    {
                        scanner.nextToken();
                        result = treeFactory.newSelect(scanner.pos, result, classKeyword);
                        treeFactory.isType = false;
                        treeFactory.isExpr = true;
                        expectToken(64);
                    } else
                    if ((mode & TYPE_MODE) == 0)
                        Report.error(pos, CompilerErrors.illegalStartOfExpr);
                } else
                {
                    if ((mode & EXPRESSION_MODE) != 0)
                    {
                        pos = scanner.pos;
                        result = treeFactory.newSubscript(pos, result, expr());
                    }
                    expectToken(16);
                }
            }
            break;
        }
        // Final mode check: a result that cannot be an expression outside TYPE_MODE becomes an
        // error ident, and one that cannot be a type outside EXPRESSION_MODE becomes an error type
        // ident.
        if (!treeFactory.isExpr && (mode & TYPE_MODE) == 0)
        {
            syntaxError(pos, CompilerErrors.illegalStartOfType);
            result = treeFactory.newIdent(pos, Basic.errorS);
        } else
        if (!treeFactory.isType && (mode & EXPRESSION_MODE) == 0)
        {
            syntaxError(pos, CompilerErrors.illegalStartOfExpr);
            result = treeFactory.newTypeIdent(pos, Basic.errorS);
        }
        return result;
    }

    private Ident parseIdent()
    {
        int pos = scanner.pos;
        return treeFactory.newIdent(pos, parseName());
    }

    private Name parseName()
    {
        // On any other token the error is reported and Basic.errorS returned, so callers always
        // receive a Name.
        if (scanner.token == 1)
        {
            Name id = scanner.name;
            scanner.nextToken();
            return id;
        } else
        {
            expectToken(1);
            return Basic.errorS;
        }
    }


    //////////////////////
    // Skipping the stream
    //////////////////////

    // Consume the given token or report it as missing
    private void expectToken(int token)
    {
        if (scanner.token == token)
            scanner.nextToken();
        else
        {
            // On a mismatch the error goes to the previous token's end when pos >>> 10 has grown
            // past prevEndPos >>> 10, and otherwise to the current token.
            int l = scanner.pos
                    >>> 10
                    > scanner.prevEndPos
                    >>> 10 ? scanner.prevEndPos : scanner.pos;
            reportExpectedWith(l,
                               CompilerErrors.differentSymbolExpected,
                               scanner.tokenString(token));
            // skipToSync may have stopped on the wanted token; it is then consumed so parsing
            // resumes after it.
            if (scanner.token == token)
                scanner.nextToken();
        }
    }

    private void reportExpectedWith(int pos,
                                    ErrorInfo errorinfo,
                                    String parameter)
    {
        // The parameter is substituted into the message, which then goes through syntaxError, so
        // this too skips tokens.
        syntaxError(pos,
                    Report.subst(errorinfo, parameter, 1));
    }

    private void syntaxError(int pos, ErrorInfo errorinfo)
    {
        // An error at the spot where the last skip ended is not reported again, so a chain of
        // failures after one skip yields one message.
        if (scanner.pos != scanner.errorPos)
            Report.error(pos, errorinfo);
        skipToSync();
        // Records where the skip ended; parseTopLevelDecl and the check above compare against it.
        scanner.errorPos = scanner.pos;
    }

    private void syntaxErrorHere(ErrorInfo errorinfo)
    {
        syntaxError(scanner.pos, errorinfo);
    }

    // Skip tokens to a point where parsing can resume,
    // keeping track of braces and parentheses
    private void skipToSync()
    {
        // Counts nesting opened during the skip. A 12 stops it only outside any 13 or 17, an 18
        // with no open 17 stops it, and 64, 77 or end of input stop it at any depth; the stopping
        // token is not consumed. With tokens 13 12 14 12, the first 12 is inside the 13, so the
        // skip ends at the second.
        int nbrace = 0;
        int nparen = 0;
        do
        {
            switch (scanner.token)
            {
            case 12:
                if (nbrace == 0 && nparen == 0)
                    return;
                break;
            case 13:
                nparen++;
                break;
            case 14:
                // Closers with no opener from this skip are passed over instead of driving the
                // count below zero.
                if (nparen > 0)
                    nparen--;
                break;
            case 17:
                nbrace++;
                break;
            case 18:
                if (nbrace == 0)
                    return;
                nbrace--;
                break;
            case 64: // fall through
            case 77:
            case 112:
                return;
            default:
                break;
            }
            scanner.nextToken();
        } while (true);
    }

    // Constructor
    public Parser(Scanner sc, TreeFactory tf)
    {
        // The entry points read scanner.token before advancing, so the scanner must already stand
        // on the first token.
        scanner = sc;
        treeFactory = tf;
    }

}
