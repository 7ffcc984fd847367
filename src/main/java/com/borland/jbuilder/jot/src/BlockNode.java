/*
 * Represents a brace-delimited block of statements, optionally a static initializer, in the
 * editable source tree, and lets callers query and rewrite its statements as text. Its children
 * are built lazily from the compiler's Block AST. Each public query calls ensureParsed and then
 * walks or filters the direct children. Each edit calls ensureParsed, then scanText, then
 * insertNode or removeNode, and finally markModified. The add methods build a new element from
 * strings and all go through insertBlock, which first resolves the marker to a direct child. A run
 * of adjacent variable declarations sharing one type node becomes a single list child, which the
 * variable getters flatten again.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotDo;
import com.borland.jbuilder.jot.JotFor;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotInitBlock;
import com.borland.jbuilder.jot.JotInnerClass;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotReturn;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.jot.JotWhile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//
// BlockNode
//
// Syntax:
//
//   [static] · { statementList }
//
class BlockNode extends SrcStatement implements JotInitBlock
{
    /**
     * Copied from the block AST's mods in buildChildren; it stays 0 until children are built.
     */
    int modifiers;
    /**
     * The compiler AST whose statements become the children. parse replaces it for blocks created
     * from text, and buildChildren may swap in a single wrapped inner block.
     */
    Block block;

    /**
     * Same bit as java.lang.reflect.Modifier.STATIC; it is tested only when building the text for
     * a new initializer block.
     */
    private static final int STATIC_MODIFIER = 0x00000008;

    /**
     * Message for the JotParseException raised when parsing yields anything other than one
     * element.
     */
    static final String BLOCK_NAME = "SrcCodeBlock";

    /**
     * Builds the element for a block that is already parsed. The AST is kept typed as Block so
     * buildChildren can read its statements and modifiers without another cast.
     */
    BlockNode(SrcSimpleElement parent, char[] array, AST ast)
    {
        super(J_CodeBlock, parent, array, ast);
        block = (Block)ast;
        addBasicOffset();
    }

    SourceNode insertBlock(JotMarker jmarker, boolean after, SourceNode element)
    {
        // Returns the element it was given, or null when the block cannot be parsed. Every add
        // method casts that result to its own interface, so a null passes straight back to the
        // caller.
        if (ensureParsed())
        {
            scanText();
            // The marker is first resolved to a direct child of this block so insertion happens at
            // this block's level. Statements take the sense of class members, as the callers give
            // it: before the marker when the flag is set, else after it; without a marker at the
            // start or the end.
            insertNode(findInsertPoint(jmarker), after, 1, 1, element);
            markModified();
            return element;
        }
        return null;
    }

    //
    // Verify that the insertion point is a direct child of the block.
    //
    JotMarker findInsertPoint(JotMarker jmarker)
    {
        // The cast requires every marker to be a source-tree element. Only expression markers are
        // climbed: an expression nested anywhere under one of this block's statements resolves to
        // that statement, so new code lands beside the whole statement rather than inside it.
        // Other markers, and expressions not found under this block, are returned unchanged.
        SrcSimpleElement inserter = (SrcSimpleElement)jmarker;
        if (inserter != null && inserter.getKind() == Jk_Expression)
        {
            //
            // Find the inserter that is a direct child of this Block
            //
            SrcSimpleElement parent = inserter;
            while (parent != null)
            {
                if (parent.parent == this)
                    return parent;
                parent = parent.parent;
            }
        }
        return jmarker;
    }

    void parse(JotParser parser) throws JotParseException
    {
        // Used for blocks created from text. The parser must yield exactly one definition, which
        // is taken as the Block; zero or several raise JotParseException.
        ASTS topElement = parser.addDef(parser.factory.newASTS(), null, false);
        if (topElement.length != 1)
            throw new JotParseException(BLOCK_NAME);
        block = (Block)topElement.elems[0];
    }

    //
    // Build the child elements of the block from its statements.
    //
    protected void buildChildren() throws JotParseException
    {

        System.currentTimeMillis();

        // Modifiers are read before the wrapper check below, so they come from the outer block.
        modifiers = block.mods;

        //
        // Peel off the root Block if it appears to be a wrapper.
        //
        AST[] elements = block.stats;
        // Example: when the outer block's only statement is a Block whose endpos equals the outer
        // endpos, that inner block supplies the children, and the block field keeps pointing at it
        // afterwards.
        if (elements.length == 1 && elements[0].tag == BLOCK &&
            block.endpos == elements[0].endpos && elements[0].pos == elements[0].pos)
        {
            block = (Block)elements[0];
            elements = block.stats;
        }

        // Holds each child until add; children are appended in statement order.
        SrcSimpleElement e;

        //
        // Add variable declaration is special: loop through statements looking for multiple
        // variables. All variables in a span of variable decls are part of one node. This
        // behavior differs from all other node types, where one node represents one AST.
        //
        for (int i = 0; i < elements.length; i++)
        {
            if (elements[i].tag == VARDEF)
            {
                int begin = i;
                // A declaration joins the span only if its dcltyp is the same object as the first
                // one's. The test is reference identity, not matching type text.
                AST vartype = ((VarDef)elements[i]).dcltyp;
                while (++i < elements.length)
                {
                    if (elements[i].tag != VARDEF)
                        break;
                    if (((VarDef)elements[i]).dcltyp != vartype)
                        break;
                }
                // begin and i bound the span, with i the first index past it. Example: stats
                // [VarDef a, VarDef b sharing its dcltyp, a method call] give begin 0 and i 2, so
                // a and b become one SrcVariableList and the call is handled on the next pass.
                if (i - begin > 1)
                    e = new SrcVariableList(this, elements, begin, i);
                else
                {
                    e = new SrcVariableDeclaration(this, chars, elements[begin]);
                    // Move the start back to the declaration's position if it lies after it.
                    if (e.startPosition > elements[begin].pos)
                        e.startPosition = elements[begin].pos;
                }
                // If the span ran to the end, i-- and the loop increment bring i back to
                // elements.length, so the loop stops without revisiting anything.
                i--; // elements[i] ended the span, so let the loop visit it again.
            }
            else
            {
                // Every other statement kind maps to exactly one element chosen by SrcFactory.
                e = SrcFactory.createElement(this, elements[i]);
            }
            add(e);
        }
    }

    public void addBlankLine(JotMarker jmarker, boolean after)
    {
        // Unlike insertBlock, this passes the marker to insertLines as given, without resolving it
        // to a direct child.
        if (ensureParsed())
        {
            scanText();
            insertLines(jmarker, after, 1, 1);
            markModified();
        }
    }

    public JotComment addComment(JotMarker jmarker, boolean after, int commentType, String commentStr)
    {
        // The comment element is created before the parse check, so it goes unused if the block
        // cannot be parsed.
        SourceNode comment = createComment(commentType, commentStr);
        return (TextUtil)insertBlock(jmarker, after, comment);
    }

    public void removeAssignment(JotAssignment jassign)
    {
        if (ensureParsed())
        {
            scanText();
            // Climbs from the assignment to the direct child of this block that contains it and
            // removes that whole child. An assignment outside this block leaves everything
            // unchanged.
            SrcSimpleElement e = (SrcSimpleElement)jassign;
            while (e != null && e.parent != this)
                e = e.parent;
            if (e == null)
                return;
            // markModified runs only when removeNode reports that something was removed.
            if (removeNode(e))
                markModified();
        }
    }

    public JotAssignment addAssignment(JotMarker jmarker, boolean after, String lvalue, String expr)
    {
        // Builds the text "lvalue = expr;", so "x" and "5" give "x = 5;". It returns the new
        // statement's expression as the assignment, or null when the block could not be parsed.
        SrcExpressionStatement stat = (SrcExpressionStatement)insertBlock(jmarker, after,
            new SrcExpressionStatement(this, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(lvalue)))).append(" = ").append(expr).append(";")))));
        return stat != null ? (JotAssignment)stat.getExpression() : null;
    }

    //
    // Get a list of assignments in a block.
    //
    public JotAssignment[] getAssignments()
    {
        if (ensureParsed())
        {
            // Collects the SrcExpression objects that ExpressionIterator yields over the children
            // and keeps only those tagged J_Assignment. An unparsed block yields an empty array.
            java.util.ArrayList out = new java.util.ArrayList();
            for (Iterator it = new ExpressionIterator(children.iterator()); it.hasNext();)
            {
                SrcExpression e = (SrcExpression)it.next();
                if (e.tag == J_Assignment)
                    out.add(e);
            }
            return (JotAssignment[])out.toArray(new JotAssignment[out.size()]);
        }
        return new JotAssignment[0];
    }

    public void removeMethodCall(JotMethodCall jmethod)
    {
        if (ensureParsed())
        {
            scanText();
            // Same climb as in removeAssignment: the whole direct child holding the call is
            // removed.
            SrcSimpleElement e = (SrcSimpleElement)jmethod;
            while (e != null && e.parent != this)
                e = e.parent;
            if (e == null)
                return;
            if (removeNode(e))
                markModified();
        }
    }

    public JotMethodCall addMethodCall(JotMarker jmarker, boolean after, String method, String args)
    {
        // Builds "method(args);", where null args give an empty argument list: "init" and null
        // give "init();".
        SrcExpressionStatement stat = (SrcExpressionStatement)insertBlock(jmarker, after,
            new SrcExpressionStatement(this, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(method)))).append("(").append(args != null ? args : "").append(");")))));
        return stat != null ? (JotMethodCall)stat.getExpression() : null;
    }

    public JotMethodCall getMethodCall(String method)
    {
        if (ensureParsed())
        {
            // MethodNameIterator selects calls by the given name; only the first match is
            // returned, or null when there is none.
            Iterator it = new MethodNameIterator(children.iterator(), method);
            if (it.hasNext())
                return (JotMethodCall)it.next();
        }
        return null;
    }

    public JotMethodCall[] getMethodCalls(String method)
    {
        if (ensureParsed())
        {
            java.util.ArrayList out = new java.util.ArrayList();
            // Every call with that name, in iterator order; the array is empty when none match or
            // parsing fails.
            for (Iterator it = new MethodNameIterator(children.iterator(), method); it.hasNext();)
                out.add(it.next());
            return (JotMethodCall[])out.toArray(new JotMethodCall[out.size()]);
        }
        return new JotMethodCall[0];
    }

    public JotMethodCall[] getMethodCalls()
    {
        if (ensureParsed())
        {
            java.util.ArrayList out = new java.util.ArrayList();
            // All method-call expressions whatever their name, found by filtering
            // ExpressionIterator output on J_MethodCall.
            for (Iterator it = new ExpressionIterator(children.iterator()); it.hasNext();)
            {
                SrcExpression e = (SrcExpression)it.next();
                if (e.tag == J_MethodCall)
                    out.add(e);
            }
            return (JotMethodCall[])out.toArray(new JotMethodCall[out.size()]);
        }
        return new JotMethodCall[0];
    }

    public void removeInnerClass(JotInnerClass classNode)
    {
        if (ensureParsed())
        {
            scanText();
            // The given class goes to removeNode as it is, with no climb to a direct child as in
            // the statement removers.
            if (removeNode((SrcSimpleElement)classNode))
                markModified();
        }
    }

    //
    // Add a nested class to this block.
    //
    public JotInnerClass addInnerClass(JotMarker jmarker, boolean after, String superclass)
    {
        // The superclass string is passed as the new class's symbol, and the constructor tags the
        // element J_InnerClass.
        InnerClassNode e = new InnerClassNode(this, superclass);

        return (JotInnerClass)insertBlock(jmarker, after, e);
    }

    //
    // Return the nested classes in a Block
    //
    public JotClass[] getDeclaredInnerClasses()
    {
        if (ensureParsed())
        {
            // Filters only the direct children by kind Jk_Class, so classes nested inside
            // statements are not examined.
            List out = new SrcFilteredList(super.children, new KindMatcher(Jk_Class));
            return (JotClass[])out.toArray(new JotClass[out.size()]);
        }
        return new JotClass[0];
    }

    public void removeVariableDeclaration(JotVariableDeclaration jvartype)
    {
        if (ensureParsed())
        {
            scanText();
            // As in removeInnerClass, the declaration goes to removeNode without climbing to a
            // direct child.
            if (removeNode((SrcSimpleElement)jvartype))
                markModified();
        }
    }

    //
    // Add a variable declaration.
    //
    public JotVariableDeclaration addVariableDeclaration(JotMarker jmarker, boolean after, String type, String name)
    {
        // The declaration is built from the type and name text and placed through insertBlock like
        // every other added statement.
        return (JotVariableDeclaration)insertBlock(jmarker, after, new SrcVariableDeclaration(this, type, name));
    }

    public JotVariableDeclaration[] getVariableDeclarations()
    {
        if (ensureParsed())
        {
            ArrayList out = new ArrayList();
            // Undoes the grouping made in buildChildren. Single declarations are added directly
            // and each variable list adds its members through collectVariables, so callers get one
            // entry per variable in child order.
            for (SrcSimpleElement elmnt : (List<SrcSimpleElement>)super.children)
            {
                if (elmnt.tag == J_VariableDeclaration) // SrcVariableDeclaration
                    out.add(elmnt);
                else if (elmnt.tag == J_VariableDeclarationList) // SrcVariableList
                {
                    SrcVariableList x = (SrcVariableList)elmnt;
                    x.collectVariables(out);
                }
            }
            return (JotVariableDeclaration[])out.toArray(new JotVariableDeclaration[out.size()]);
        }
        return new JotVariableDeclaration[0];
    }

    public JotVariableDeclaration getVariableDeclaration(String name)
    {
        if (ensureParsed())
        {
            // Returns the first declaration with the name in child order, searching inside
            // variable lists with findVariable. It returns null when nothing matches or parsing
            // fails.
            for (SrcSimpleElement elmnt : (List<SrcSimpleElement>)super.children)
            {
                if (elmnt.tag == J_VariableDeclaration) // SrcVariableDeclaration
                {
                    SrcVariableDeclaration x = (SrcVariableDeclaration)elmnt;
                    if (x.getName().equals(name))
                        return x;
                }
                else if (elmnt.tag == J_VariableDeclarationList) // SrcVariableList
                {
                    SrcVariableList x = (SrcVariableList)elmnt;
                    SrcVariableDeclaration var = x.findVariable(name);
                    if (var != null)
                        return var;
                }
            }
        }
        return null;
    }

    //
    // Add a TRY statement with one or more catches, and perhaps a finally.
    //
    public JotTry addTryStatement(JotMarker jmarker, boolean after, String[] catchTypes, boolean hasFinally)
    {
        SrcTryStatement e = new SrcTryStatement(this, catchTypes, hasFinally);

        return (JotTry)insertBlock(jmarker, after, e);
    }

    public JotTry addTryStatement(JotMarker jmarker, boolean after, String caughtType, String variableName)
    {
        // Overload that names one caught type and its variable, handed to the other
        // SrcTryStatement constructor.
        SrcTryStatement e = new SrcTryStatement(this, caughtType, variableName);

        return (JotTry)insertBlock(jmarker, after, e);
    }

    //
    // Add an IF statement.
    //
    public JotIf addIfStatement(JotMarker jmarker, boolean after, String expression, boolean elseClause)
    {
        IfStatement e = new IfStatement(this, expression, elseClause);

        return (JotIf)insertBlock(jmarker, after, e);
    }

    public JotIf addIfStatement(JotMarker jmarker, boolean after, String expression)
    {
        // Same as the overload above, with no else clause.
        IfStatement e = new IfStatement(this, expression, false);

        return (JotIf)insertBlock(jmarker, after, e);
    }

    //
    // Add a DO statement.
    //
    public JotDo addDoStatement(JotMarker jmarker, boolean after, String expression)
    {
        SrcDoWhile e = new SrcDoWhile(this, expression);

        return (JotDo)insertBlock(jmarker, after, e);
    }

    //
    // Add a WHILE statement at the indent level
    //
    public JotWhile addWhileStatement(JotMarker jmarker, boolean after, String expression)
    {
        WhileStatement e = new WhileStatement(this, expression);

        return (JotWhile)insertBlock(jmarker, after, e);
    }

    //
    // Add a for statement at the indent level
    //
    public JotFor addForStatement(JotMarker jmarker, boolean after, String expression)
    {
        ForStatement e = new ForStatement(this, expression);

        return (JotFor)insertBlock(jmarker, after, e);
    }

    public JotReturn addReturnStatement(JotMarker jmarker, boolean after, String expression)
    {
        SrcReturn e = new SrcReturn(this, expression);

        return (JotReturn)insertBlock(jmarker, after, e);
    }

    //
    // Remove a statement
    //
    public void removeStatement(JotStatement statement)
    {
        if (ensureParsed())
        {
            scanText();
            //  The statement may not be directly in this code block.
            //  Find the element that is a direct child of this code block
            SrcSimpleElement smarker = (SrcSimpleElement)statement;
            // For a statement outside this block the climb reaches null, and nothing is removed.
            SrcSimpleElement parent = smarker;
            while (parent != null && parent.parent != this)
                parent = parent.parent;
            if (parent == null)
                return;
            if (removeNode(parent))
                markModified();
        }
    }

    //
    //  Add a statement, inserting a semicolon if not already present.
    //  
    public JotStatement addStatement(JotMarker statementPos, boolean after, String text)
    {
        // A semicolon is added only when the text ends with neither ';' nor '}'. "foo()" becomes
        // "foo();", while "if (a) { b(); }" is left unchanged.
        return addStatement(statementPos, after, !text.endsWith(";") && !text.endsWith("}"), text);
    }

    //
    // Create a single statement from a string and insert it.
    //
    public JotStatement addStatement(JotMarker jmarker, boolean after, boolean maybeEndSemicolon, String text)
    {
        if (maybeEndSemicolon)
        {
            text = String.valueOf(String.valueOf(text)).concat(";");
        }
        // The text is parsed as a single statement for this block, and the resulting element is
        // placed through insertBlock.
        SourceNode jstatement = SrcFactory.parseStatement(this, text);
        return (JotStatement)insertBlock(jmarker, after, jstatement);
    }

    //
    // Return the statements in the block. 
    //
    public JotStatement[] getStatements()
    {
        if (ensureParsed())
        {
            // Only direct children whose kind is Jk_Statement are collected.
            List out = new SrcFilteredList(super.children, new KindMatcher(Jk_Statement));
            return (JotStatement[])out.toArray(new JotStatement[out.size()]);
        }
        return new JotStatement[0];
    }

    public int getModifiers()
    {
        // The parse result is not checked and the field is returned either way, so it reads 0 when
        // children were never built.
        ensureParsed();
        return modifiers;
    }

    public JotCodeBlock getCodeBlock()
    {
        return this;
    }

    /**
     * Creates a new empty block from text. For kind J_InitBlock with the static bit set, the text
     * is "static" followed by the brace text JotCodeGen produces for the parent's indent level;
     * any other kind or modifier gets only the braces. The mods value is not stored in modifiers.
     */
    BlockNode(int kind, SrcSimpleElement parent, int mods)
    {
        // if static, prepend static to open brace else leave as "{" token
        super
            (kind, parent,
			   String.valueOf(String.valueOf((kind == J_InitBlock) && ((mods & STATIC_MODIFIER) > 0) ? "static" : "")) + String.valueOf(String.valueOf(JotCodeGen.getContinuedBraces(parent.getIndentLevel()))));
        addBasicOffset();
    }
}
