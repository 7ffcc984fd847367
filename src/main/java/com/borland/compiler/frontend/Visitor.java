/*
 * Gives each syntax tree class a _case overload that by default forwards to the overload of its
 * superclass, ending at _case(AST), which does nothing. A subclass overrides only the overloads it
 * needs; overriding _case(Def), for instance, also receives VarDef, FunDef and ClassDef nodes.
 * Each node's visit calls v._case(this), so the overload is picked from that node's class at
 * compile time.
 */
package com.borland.compiler.frontend;

/**
 * AST visitor base class - implements part of the Visitor design pattern
 */
public abstract class Visitor {

    /**
     * Root of every forwarding chain; because it is empty, nodes whose overloads are not
     * overridden are ignored.
     */
    public void _case(AST a) {}
    public void _case(WhileLoop w) { _case((AST)w); }
    public void _case(VarDef v) { _case((Def)v); }
    public void _case(Unop u) { _case((AST)u); }
    public void _case(Typeop t) { _case((AST)t); }
    public void _case(IdentNode i) { _case((Ident)i); }
    public void _case(Try t) { _case((AST)t); }
    public void _case(TopLevel t) { _case((AST)t); }
    public void _case(Throw t) { _case((AST)t); }
    /**
     * Synchronized forwards to the Try overload, so a visitor handling Try also receives
     * Synchronized nodes.
     */
    public void _case(Synchronized s) { _case((Try)s); }
    public void _case(Switch s) { _case((AST)s); }
    public void _case(Subscript s) { _case((AST)s); }
    public void _case(Self s) { _case((AST)s); }
    public void _case(Select s) { _case((IdRef)s); }
    public void _case(Return r) { _case((AST)r); }
    public void _case(Package p) { _case((AST)p); }
    public void _case(NewArray n) { _case((AST)n); }
    public void _case(NewClass n) { _case((AST)n); }
    public void _case(Literal l) { _case((AST)l); }
    public void _case(Labelled l) { _case((AST)l); }
    public void _case(Import i) { _case((AST)i); }
    public void _case(IdRef i) { _case((AST)i); }
    public void _case(Ident i) { _case((IdRef)i); }
    public void _case(FunDef f) { _case((Def)f); }
    public void _case(ForLoop f) { _case((AST)f); }
    public void _case(Exec e) { _case((AST)e); }
    public void _case(DoLoop d) { _case((AST)d); }
    /**
     * Def forwards to IdRef, which Select and Ident also reach, so an IdRef override sees all of
     * these.
     */
    public void _case(Def d) { _case((IdRef)d); }
    public void _case(Continue c) { _case((AST)c); }
    public void _case(Conditional c) { _case((AST)c); }
    public void _case(ClassDef c) { _case((Def)c); }
    public void _case(Case c) { _case((AST)c); }
    public void _case(Break b) { _case((AST)b); }
    public void _case(Block b) { _case((AST)b); }
    public void _case(Binop b) { _case((AST)b); }
    public void _case(Assignop a) { _case((AST)a); }
    public void _case(Array a) { _case((AST)a); }
    public void _case(Apply a) { _case((AST)a); }
    public void _case(Aggregate a) { _case((AST)a); }


}
