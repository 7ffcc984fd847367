/*
 * Declares a field or local variable with a type tree and an optional initializer. enterFields
 * builds the VarObj, checks modifiers, duplicate and reserved names and enters it into the scope;
 * attribute calls it when obj is still null and then checks the initializer against the variable's
 * type. generate allocates a slot and stores the initializer only for locals, and toAssignment
 * rewrites the declaration as an assignment statement. A tag of 0 gives obj the error object and
 * skips the rest.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

public class VarDef extends Def
{
    public VarDef(int pos, Ident ident, int mods, AST dcltyp, AST init) {
	super(pos, 3, ident, mods);
	this.dcltyp = dcltyp;
	this.init = init;
    }

    public AST dcltyp;
    public AST init;

    void print(int prec) {
	System.out.print(Obj.modNames(mods));
	dcltyp.show();
	System.out.print(" " + name);
	if (init != null) {
	    System.out.print(" = ");
	    init.show();
	}
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Item generate() {
	VarObj v = (VarObj)obj;
	// Only variables whose owner has kind 8 get a slot and code; any other owner gets nothing
	// here.
	if (v.owner.kind == 8) {
	    // a local
	    v.adr = TypeCodes.allocLocal(v.typ);
            TypeCodes.declareFinalVar(v);
            TypeCodes.markInit(v.adr);
	    // A constant-typed local skips the store, since attribute can fold a final's constant
	    // initializer into its type.
	    if (init != null && !v.typ.isConstant()) {
		TypeCodes.markLine(pos);
                if (Proj.cur.switches.genXref && (v.typ.tag == 11 || v.typ.tag == 13 || v.typ.tag == 14)) {
                  TypeCodes.putType(v.typ);
                }
		init.generate()
                    .coerce(init.typ, v.typ)
		    .load(v.typ);
		LocalItem.createChecked(pos, v.adr).store(v.typ);
	    }
	}
	return Item.voidItem;
    }

    int getMode() {
	return modeValue;
    }

    AST toAssignment() {
	// Builds name = init as an Exec of an Assignop with tag 49, reusing obj so the new Ident needs
	// no lookup.
	return new Exec(pos,
		new Assignop(pos, 49,
			     new Ident(pos, name, obj),
			     init,
			     obj.typ),
		Proj.cur.voidTyp);
    }

    Typ attribute(Env env, int kind, Typ pt) {
        // enter the variable if that has not been done yet
        if (null == obj)
          enterFields(env);
	if (tag != 0) {
	    VarObj v = (VarObj) obj;
	    if (init != null) {
		Env initenv = env;
		// An initializer whose owner has kind 2 is attributed in a new Env over a copy of the
		// enclosing class's header scope, static for an interface body or modifier bit 8; that
		// scope is left again after attribution.
		if (v.owner.kind == 2) {
		    initenv = new Env(env,
  		                      this,
                                      env.enclClass.headerScope.duplicate());
		    initenv.scope.owner = env.scope.owner;
		    initenv.isStatic = env.isInterfaceBody() ||
			(mods & 8) != 0;
		}
		init.attribute(initenv, 20, v.typ);
                // initializer is set only for final variables with an initializer; it is cleared
                // after one pass, and a constant initializer replaces the variable type by a
                // constant of the same tag.
                if (v.initializer != null)
                {
                  v.initializer = null;
                  if (init.typ.isConstant())
                    v.typ = init.typ.constValue(v.typ.tag);
                }
		if (initenv != env) initenv.scope.leave();
	    }
	    // adr is reset to -1 after attribution; generate assigns the real slot for locals.
	    v.adr = -1;
	}
	this.typ = pt;
	return typ;
    }

    void enterFields(Env env) {
        localEnv = env;
	if (tag == 0) {
	    obj = Predef.errObj;
	    return;
	}
	int skmod =
	    Attr.checkModifiersInEnv(
		pos, mods, env,
		(env.scope.owner.kind==2) ? 223 : 16,
		25);
	Typ t = Attr.checkNotVoid(dcltyp.pos,
				  env, dcltyp.attribute(env, 2, Predef.anyTyp));
	VarObj v = new VarObj(skmod, name, t, env.scope.owner);
        v.pos = pos;
        // Modifier bit 0x10 is treated as final here.
        if (((v.modifiers & 0x10) != 0) && (init != null))
        {
          // a final variable keeps its initializer until attribution folds it
          v.initializer = this;
        }

	obj = v;
	if (ident != null) ident.obj = v;
	v.owner = env.scope.owner;
	// The variable is entered only if no duplicate is reported, and then checked against enclosing
	// scopes.
	if (Attr.checkDuplicateDef(pos, v, env.scope)) {
	    env.scope.enter(v);
	    checkNotDefined(env.scope);
	}

	// the name reserved for the enclosing instance may not be declared
        if (v.owner.kind == 2 && v.owner.owner.kind != 1 &&
                                                           (v.owner.modifiers & 8) == 0) {
            // The reserved name is outerThisPrefix followed by the owner's nesting depth, so a
            // depth of 2 reserves the prefix plus 2.
            int cntr = Desugar.nestingDepth(v.owner);
            if (name.equals(Name.fromString(
                            AstFactory.outerThisPrefix.toString() + cntr)))
                Report.error(pos, CompilerErrors.noThis0Allowed);
        }
    }
    /**
     * Walks every entry for name outward from the given scope, stopping at the first scope whose
     * owner has kind 2, and reports the first entry bound to a different object; names past that
     * scope are not checked.
     */
    private boolean checkNotDefined(Scope scope) {
	ScopeEntry e = scope.lookup(name, pos);
	while (e.scope != null && e.scope.owner.kind != 2) {
	    if (e.obj != obj) {
		Report.error(pos, CompilerErrors.alreadyDefined, e.obj, e.obj.location());
		return false;
	    }
	    e = e.next(pos);
	}
	return true;
    }
}
