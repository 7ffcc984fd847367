package com.borland.compiler.frontend;

/**
 * Each _case falls back to the case for its supertype and finally to the AST case, which returns
 * false. A subclass overrides only the node kinds it accepts.
 */
public
abstract class AstFilter {
    public boolean _case(WhileLoop _node) {
        return _case((AST) _node);
    }

    public boolean _case(VarDef _node) {
        return _case((Def) _node);
    }

    public boolean _case(Unop _node) {
        return _case((AST) _node);
    }

    public boolean _case(Typeop _node) {
        return _case((AST) _node);
    }

    public boolean _case(IdentNode _node) {
        return _case((Ident) _node);
    }

    public boolean _case(Try _node) {
        return _case((AST) _node);
    }

    public boolean _case(TopLevel _node) {
        return _case((AST) _node);
    }

    public boolean _case(Throw _node) {
        return _case((AST) _node);
    }

    public boolean _case(Synchronized _node) {
        // Synchronized falls back to Try, so a filter that accepts Try also accepts Synchronized
        // unless it is overridden.
        return _case((Try) _node);
    }

    public boolean _case(Switch _node) {
        return _case((AST) _node);
    }

    public boolean _case(Subscript _node) {
        return _case((AST) _node);
    }

    public boolean _case(Self _node) {
        return _case((AST) _node);
    }

    public boolean _case(Select _node) {
        // Select and Ident fall back to IdRef, and Def does the same, so VarDef, FunDef and
        // ClassDef reach IdRef through Def.
        return _case((IdRef) _node);
    }

    public boolean _case(Return _node) {
        return _case((AST) _node);
    }

    public boolean _case(Package _node) {
        return _case((AST) _node);
    }

    public boolean _case(NewArray _node) {
        return _case((AST) _node);
    }

    public boolean _case(NewClass _node) {
        return _case((AST) _node);
    }

    public boolean _case(Literal _node) {
        return _case((AST) _node);
    }

    public boolean _case(Labelled _node) {
        return _case((AST) _node);
    }

    public boolean _case(Import _node) {
        return _case((AST) _node);
    }

    public boolean _case(IdRef _node) {
        return _case((AST) _node);
    }

    public boolean _case(Ident _node) {
        return _case((IdRef) _node);
    }

    public boolean _case(FunDef _node) {
        return _case((Def) _node);
    }

    public boolean _case(ForLoop _node) {
        return _case((AST) _node);
    }

    public boolean _case(Exec _node) {
        return _case((AST) _node);
    }

    public boolean _case(DoLoop _node) {
        return _case((AST) _node);
    }

    public boolean _case(Def _node) {
        return _case((IdRef) _node);
    }

    public boolean _case(Continue _node) {
        return _case((AST) _node);
    }

    public boolean _case(Conditional _node) {
        return _case((AST) _node);
    }

    public boolean _case(ClassDef _node) {
        return _case((Def) _node);
    }

    public boolean _case(Case _node) {
        return _case((AST) _node);
    }

    public boolean _case(Break _node) {
        return _case((AST) _node);
    }

    public boolean _case(Block _node) {
        return _case((AST) _node);
    }

    public boolean _case(Binop _node) {
        return _case((AST) _node);
    }

    public boolean _case(Assignop _node) {
        return _case((AST) _node);
    }

    public boolean _case(Array _node) {
        return _case((AST) _node);
    }

    public boolean _case(Apply _node) {
        return _case((AST) _node);
    }

    public boolean _case(Aggregate _node) {
        return _case((AST) _node);
    }

    /**
     * The root case: any node not accepted by a more specific override returns false.
     */
    public boolean _case(AST _node) {
        return false;
    }
}
