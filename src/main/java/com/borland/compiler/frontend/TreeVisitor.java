/*
 * Walks a syntax tree in place. visit(AST) dispatches through the node's own visit method into the
 * matching _case overload. That overload visits each child, writes the returned tree back into the
 * child's field and sets result to the node itself. Because visit reads result after dispatch, a
 * subclass can replace any node by overriding its _case and leaving a different tree in result,
 * which the parent then stores. Arrays are rewritten element by element and come back as the same
 * array object.
 */
package com.borland.compiler.frontend;

public class TreeVisitor extends Visitor {
    
    /** Visitor method: visit AST node in place.
     */
    public AST visit(AST tree){
                // Absent children, such as a missing finalizer or else part, stay null without
                // dispatch.
                if (tree == null) return null;
                // The node calls back the _case overload for its own class. If that overload
                // leaves result unchanged, this returns the tree left by the previous visit.
                tree.visit(this);
                return result;
    }

    /** Visitor method: visit list of AST nodes in place.
     */
    public AST[] visit(AST[] trees){
            // Each element is replaced by its visited form in the same array, which keeps casts
            // such as (FunDef[]) valid. Storing a tree of another class into an array whose
            // runtime type is narrower throws ArrayStoreException.
            if (trees == null) return null;
            for (int i = 0; i < trees.length; i++)
                    trees[i] = visit(trees[i]);
            return trees;
    }

    /**
     * Set by every _case below except _case(AST); holds the tree the latest visit produced.
     */
    public AST result;
        
    /**
     * Fallback for node classes with no overload of their own; it leaves result untouched.
     */
    public void _case(AST tree) {}

    public void _case(WhileLoop loop) {
        loop.cond = visit(loop.cond);
        loop.body = visit(loop.body);
        result = loop;
    }

    public void _case(VarDef vardef) {
        // The cast throws ClassCastException if an override replaces the identifier with a
        // non-Ident tree; the IdRef, Block and array casts below follow the same rule.
        vardef.ident = (Ident)visit(vardef.ident);
        vardef.dcltyp = visit(vardef.dcltyp);
        vardef.init = visit(vardef.init);
        result = vardef;
    }

    public void _case(Unop unop) {
        unop.operand = visit(unop.operand);
        result = unop;
    }

    public void _case(Typeop typeop) {
        typeop.expr = visit(typeop.expr);
        typeop.dcltyp = visit(typeop.dcltyp);
        result = typeop;
    }

    /**
     * Leaf nodes like this one have no child trees, so the node itself is the result.
     */
    public void _case(IdentNode identWithSuffix) {
        result = identWithSuffix;
    }

    public void _case(Try trystat) {
        trystat.body = visit(trystat.body);
        // Catch clauses are FunDef nodes, so any replacement must still be a FunDef.
        trystat.catchers = (FunDef[])visit(trystat.catchers);
        trystat.finalizer = visit(trystat.finalizer);
        result = trystat;
    }

    public void _case(TopLevel toplevel) {
        toplevel.defs = visit(toplevel.defs);
        result = toplevel;
    }

    public void _case(Throw throwstat) {
        throwstat.expr = visit(throwstat.expr);
        result = throwstat;
    }

    public void _case(Synchronized synchronizedstat) {
        synchronizedstat.lock = visit(synchronizedstat.lock);
        synchronizedstat.body = visit(synchronizedstat.body);
        result = synchronizedstat;
    }

    public void _case(Switch switchstat) {
        switchstat.sel = visit(switchstat.sel);
        switchstat.cases = (Case[])visit(switchstat.cases);
        result = switchstat;
    }

    public void _case(Subscript subscript) {
        subscript.struc = visit(subscript.struc);
        subscript.index = visit(subscript.index);
        result = subscript;
    }

    /**
     * Only the optional enclosing expression is a child; the tag carried by Self is left alone.
     */
    public void _case(Self self) {
        self.encl = visit(self.encl);
        result = self;
    }

    public void _case(Select select) {
        select.struc = visit(select.struc);
        result = select;
    }

    public void _case(Return returnstat) {
        returnstat.expr = visit(returnstat.expr);
        result = returnstat;
    }

    public void _case(Package packagedef) {
        packagedef.pid = (IdRef)visit(packagedef.pid);
        result = packagedef;
    }

    public void _case(NewArray newarray) {
        newarray.elemtyp = visit(newarray.elemtyp);
        newarray.dims = visit(newarray.dims);
        result = newarray;
    }

    /**
     * The enclosing instance, class, arguments and anonymous class body are visited in that order,
     * and any null one stays null.
     */
    public void _case(NewClass newclass) {
        newclass.encl = visit(newclass.encl);
        newclass.clazz = visit(newclass.clazz);
        newclass.args = visit(newclass.args);
        newclass.def = visit(newclass.def);
        result = newclass;
    }

    public void _case(Literal literal) {
        result = literal;
    }

    public void _case(Labelled labelledstat) {
        labelledstat.stat = visit(labelledstat.stat);
        result = labelledstat;
    }

    public void _case(Import importdef) {
        importdef.pid = (IdRef)visit(importdef.pid);
        result = importdef;
    }

    public void _case(IdRef idRef) {
        result = idRef;
    }

    public void _case(Ident ident) {
        result = ident;
    }

    /**
     * Parameters must stay VarDef and the body must stay a Block, or the casts fail.
     */
    public void _case(FunDef fundef) {
        fundef.ident = (Ident) visit(fundef.ident);
        fundef.dcltyp = visit(fundef.dcltyp);
        fundef.params = (VarDef[])visit(fundef.params);
        fundef.thrownlist = visit(fundef.thrownlist);
        fundef.body = (Block) visit(fundef.body);
        result = fundef;
    }

    public void _case(ForLoop forloop) {
        forloop.e1 = visit(forloop.e1);
        forloop.e2 = visit(forloop.e2);
        forloop.e3 = visit(forloop.e3);
        forloop.body = visit(forloop.body);
        result = forloop;
    }

    public void _case(Exec exec) {
        exec.expr = visit(exec.expr);
        result = exec;
    }

    public void _case(DoLoop doloop) {
        // Children are visited in source order, so the body comes before the condition here.
        doloop.body = visit(doloop.body);
        doloop.cond = visit(doloop.cond);
        result = doloop;
    }

    public void _case(Def def) {
        def.ident = (Ident) visit(def.ident);
        result = def;
    }

    /**
     * Labels are Names, not trees, so break and continue have no children to visit.
     */
    public void _case(Continue continuestat) {
        result = continuestat;
    }

    public void _case(Conditional conditional) {
        conditional.cond = visit(conditional.cond);
        conditional.thenpart = visit(conditional.thenpart);
        conditional.elsepart = visit(conditional.elsepart);
        result = conditional;
    }

    public void _case(ClassDef classdef) {
        classdef.ident = (Ident)visit(classdef.ident);
        classdef.extending = visit(classdef.extending);
        classdef.implementing = visit(classdef.implementing);
        classdef.body = (Block) visit(classdef.body);
        result = classdef;
    }

    public void _case(Case cases) {
        cases.pat = visit(cases.pat);
        cases.stats = visit(cases.stats);
        result = cases;
    }

    public void _case(Break breakstat) {
        result = breakstat;
    }

    /**
     * Statements are rewritten in place in the block's own array.
     */
    public void _case(Block block) {
        block.stats = visit(block.stats);
        result = block;
    }

    public void _case(Binop binop) {
        binop.left = visit(binop.left);
        binop.right = visit(binop.right);
        result = binop;
    }

    public void _case(Assignop assignop) {
        assignop.left = visit(assignop.left);
        assignop.right = visit(assignop.right);
        result = assignop;
    }

    public void _case(Array array) {
        array.elemtyp = visit(array.elemtyp);
        result = array;
    }

    public void _case(Apply apply) {
        apply.fn = visit(apply.fn);
        apply.args = visit(apply.args);
        result = apply;
    }

    public void _case(Aggregate aggregate) {
        aggregate.elems = visit(aggregate.elems);
        aggregate.dcltyp = visit(aggregate.dcltyp);
        result = aggregate;
    }
}
