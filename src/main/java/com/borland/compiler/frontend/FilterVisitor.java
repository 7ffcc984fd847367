/*
 * Collects every node of one tree, or of several trees, that an AstFilter accepts. Each _case
 * overload asks astFilter about the node, adds it to collected on a true answer, and then calls
 * the TreeVisitor version to go on into the children. filter starts the walk and returns the
 * shared list. Because collected is created only once, in the constructor, matches pile up across
 * filter calls on the same instance.
 */
package com.borland.compiler.frontend;

public class FilterVisitor extends TreeVisitor {

    /**
     * Never reset, so every filter call returns this same ASTS object, including matches from
     * earlier calls.
     */
    private ASTS collected;
    private AstFilter astFilter;

    /**
     * This overload does not call super._case, so a node that reaches it is tested but nothing
     * beneath it is visited from here.
     */
    public void _case(AST t) {
        if (astFilter._case(t))
            collected.add(t);
    }

    /**
     * Every overload tests the node before visiting its children, so matches are added in
     * pre-order: a matching loop appears in collected ahead of any matching statement in its body.
     */
    public void _case(WhileLoop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(VarDef t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Unop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Typeop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(IdentNode t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Try t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    /**
     * The root is tested like any other node, so a filter that accepts everything puts the
     * TopLevel first.
     */
    public void _case(TopLevel t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Throw t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Synchronized t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Switch t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Subscript t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Self t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Select t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Return t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Package t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(NewClass t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Literal t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Labelled t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Import t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Ident t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(IdRef t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(FunDef t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(ForLoop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Exec t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(DoLoop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Continue t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Conditional t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(ClassDef t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Case t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Break t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Block t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Binop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Assignop t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Array t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Apply t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    public void _case(Aggregate t) {
        if (astFilter._case(t))
            collected.add(t);
        super._case(t);
    }

    /**
     * A null array returns null rather than an empty list. Otherwise the elements are walked in
     * array order, all adding to the same collected list.
     */
    public ASTS filter(AST[] t) {
        if (t == null)
            return null;

        for (int el = 0; el < t.length; el++) {
            visit(t[el]);
        }

        return collected;
    }

    /**
     * Dispatch goes through t.visit, which picks the overload for the node's own class; for
     * example, a DoLoop root calls _case(DoLoop).
     */
    public ASTS filter(AST t) {
        if (t == null)
            return null;
        t.visit(this);
        return collected;
    }

    /**
     * astFilter is consulted once for each node reached, so its answers decide membership and the
     * tree walk decides order.
     */
    public FilterVisitor(AstFilter astFilter) {
        this.astFilter = astFilter;
        collected = new ASTS();
    }
}
