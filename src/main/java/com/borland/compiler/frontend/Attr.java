package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.Hashtable;

import java.io.IOException;

/** This class deals with name resolution, attribution and type checking.
 *  Name resolution is done by defining the procedures:
 *
 *  findMethod, findMethodInInterfaces, findMethodInSupers:
 *       used for resolving methods;
 *  findVar, findFieldIn, findInheritedField:
 *       used for resolving fields and local variables;
 *  loadPackage, loadClass, loadClassChecked:
 *       used for finding names in the package space or the class space;
 *  resolveName, resolveConstructor, resolveIdentifier, resolveMember, resolveType:
 *       used for resolving simple and qualified names.
 *
 *  Type checking is done by defining the procedures:
 *
 *  requireObjectType, requireKind, requireKindSubset,
 *  checkNotVoid, unifyNumericTypes, checkAssignable,
 *  checkDuplicateDef, checkNotAbstract, checkStaticRef,
 *  checkUnreported, collectUncaught,
 *  checkModifiersInEnv, checkModifierMask, checkModifierCombination,
 *  findClashingMethod, isAssignableType,
 *  isHiddenMember, isEnclosingSubclass, warnDeprecated,
 *  accessible, isClassAccessible, isOuterAccess, needsOuterThis, isInherited.
 */
public class Attr implements Constants
{
	static final Name		javaSuffix		= Name.fromString(".java");

	/** Evaluate a variable's initializer once, silently, to find its constant value.
	 */
	static void evalInitializer( final VarObj v )
	{
		// The initializer field doubles as a "not yet evaluated" mark: it is cleared before
		// attribution, so a self-referencing initializer reaching this variable again finds null
		// and does not recurse, and later calls do nothing.
		final VarDef def = (VarDef) v.initializer;

		if ( def != null )
		{
			v.initializer = null;

			final Env localEnv = new Env( def.localEnv, def );
			localEnv.inLambda = true;
			localEnv.isStatic = ( v.modifiers & 8 ) != 0;

			// Errors are suppressed here; the initializer is still attributed normally elsewhere,
			// where its errors are reported.
			final boolean silent = Report.silent;
			Report.silent = true;
			def.init.attribute( localEnv, 20, v.typ );
			// Only a constant result replaces the variable's type; otherwise the declared type
			// stays.
			if ( def.init.typ.isConstant() )
				v.typ = def.init.typ.constValue( v.typ.tag );
			Report.silent = silent;
		}
	}

	/** Check that variable is not already defined.
	 */
	static boolean checkDuplicateDef(final int pos, final Obj v, final Scope s)
	{
		// Only entries of scope s itself are compared, so shadowing a name from an enclosing scope
		// is not a duplicate.
		for ( ScopeEntry e = s.lookup(v.name,pos); e.scope == s; e = e.next(pos) )
		{
			// Entries of kind 8 clash only with equal argument types, so overloads pass; entries
			// with an error type are skipped to avoid follow-on errors.
			if ( e.obj != v && e.obj.kind == v.kind && !Typ.isError(e.obj.typ) &&
				 ( e.obj.kind != 8 || Typ.sametypes(e.obj.typ.argTyps(), v.typ.argTyps() ) ) )
			{
				Report.error( pos, CompilerErrors.duplicateDef, v, v.location() );
				return false;
			}
		}
		return true;
	}

	/** Check that class c is declared in a file named after it.
	 */
	static void checkClassFileName( final int pos, final ClassObj c, final ErrorInfo rule)
	{
		// The expected file name in the message is the class name with ".java" appended.
		if ( !c.name.hasFileName( c.sourceName ) )
			Report.error( pos, rule, c.name, c.name.append( javaSuffix ) );
	}

	/** Check that modifier combination is valid; in an interface body,
	 *  return the interface's modifier set.
	 */
	static int checkModifiersInEnv(final int pos, final int mod, final Env env, final int mset, int mset1)
	{
		// In an interface body the whole mset1 is returned, not the written modifiers, so callers
		// always receive the full set.
		if( env.isInterfaceBody() )
		{
			checkModifierMask(pos,mod,mset1,false);
			return mset1;
		}
		else
		{
			return checkModifierMask(pos,mod,mset,false);
		}
	}

	/** Check validity of modifier mask, return the modifiers restricted to the allowed set.
	 */
	static int checkModifierMask(final int pos, int mod, final int msetReq, final boolean allowAbstract)
	{
		// Only the low 16 bits are checked against the allowed set; higher bits are flags passed
		// through unchanged.
		if((mod & 0xffff & ~msetReq) != 0)
		{
			Report.error( pos, CompilerErrors.modifierNotAllowed, Obj.modName( Obj.firstMod( mod & 0xffff & ~msetReq ) )	);
		}
		else if( checkModifierCombination(pos,mod,0x600,0x130) &&
				(allowAbstract || checkModifierCombination(pos,mod,0x600,0xa) ) &&
				checkModifierCombination(pos,mod,1,6) &&
				checkModifierCombination(pos,mod,0x10,0x40) &&
				((mod & 2) != 0) &&
				((mod & 4) != 0))
		{
			Report.error( pos, CompilerErrors.privateProtectedWarning  );
			// After the warning, bit 2 is dropped and bit 4 kept.
			mod &= ~2;
		}
		// Result keeps only the allowed low bits plus all high bits, whether or not an error was
		// reported.
		return mod & (msetReq | 0xffff0000);
	}

	/** If both flags f1 and f2 are set, return false.
	 */
	static boolean checkModifierCombination(final int pos,final int mod,final int f1,final int f2)
	{
		if((mod & f1) != 0 && (mod & f2) != 0)
		{
			Report.error( pos, CompilerErrors.illegalModifierCombination, Obj.modName(Obj.firstMod(mod & f1 )),Obj.modName(Obj.firstMod(mod & f2)));
			return false;
		}
		else return true;
	}

	/** Check that a symbol's kind is equal to given kind, or
	 *  report an error, returning errObj.
	 */
	static Obj requireKind(final int pos, final Obj sym, final int kinds)
	{
		if( (sym.kind & kinds) == 0 )
		{
			Report.error( pos, CompilerErrors.differentKindRequired, kindName(kinds), kindToString(sym.kind) );
			return Predef.errObj;
		}
		else return sym;
	}

	 /** Check that a set of symbol's kinds is a subset of the given kind, or
	  *  report an error, returning false.
	  */
	static boolean requireKindSubset(final int pos, final int kinds, final int required)
	{
		if ((kinds & ~required) != 0)
		{
			Report.error(pos, CompilerErrors.differentKindRequired, kindName(required), kindName(kinds));
			return false;
		}
		return true;
	}

	/** Collect all exceptions in type, thrown that don't descend from
	 *  Error or RuntimeException.
	 */
	static void collectUncaught(final Typ t, final TypSet[] collected)
	{
		// Only types of tag 14 carry a thrown list; any other type adds nothing. collected is a
		// one-element array used as an out-parameter.
		if (t.tag == 14)
		{
			for (TypSet ts = ((FunTyp) t).thrown; ts != null; ts = ts.next)
				if (!isUncheckedException(ts.typ))
					collected[0] = TypSet.incl(collected[0], ts.typ);
		}
	}

	/** Check that second exception set covers first one.
	 */
	static void checkUnreported(final int pos,  final Typ missing, final TypSet covered)
	{
		if (missing.tag == 14)
		{
			final Typ t1 = findUnreported(((FunTyp) missing).thrown, covered);
			if ( t1 != null )
				Report.error( pos, CompilerErrors.unreportedException, t1 );
		}
	}

	static Typ findUnreported(final TypSet missing,final TypSet covered)
	{
		// Returns the first checked exception in list order that covered lacks; an empty list
		// yields null.
		if ( missing == null )
			return null;
		else if ( isUncheckedException(missing.typ) || TypSet.elem( covered, missing.typ ) )
			return findUnreported(missing.next, covered);
		else
			return missing.typ;
	}

	/** Does this type descend from Error or RuntimeException?
	 */
	static boolean isUncheckedException(final Typ t)
	{
		return t.subtype( Proj.cur.errorTyp ) || t.subtype( Proj.cur.runtimeExceptionTyp );
	}

    /** Check that a type is an object type, or report an error, returning errTyp.
     */
    static Typ requireObjectType(final int pos, final Typ t)
    {    
		if (t.tag != 11 &&
			t.tag != 13 &&
			t.tag != 15 &&
			t.tag != 0 )
		{
			Report.error(pos, CompilerErrors.objectRequired, t);
			return Predef.errTyp;
		}
		else
			return t;
    }

	/** Check that a type is not void, errTyp if it is.
	 */
	static Typ checkNotVoid(final int pos,  final Env env, final Typ t)
	{
		if (t.tag != 12)
			return t;
		else 
		{
			Report.error(pos, CompilerErrors.voidNotAllowed);
			return Predef.errTyp;
		}
	}

	/** Compute unified result type of left and right operands of numeric binary operation.
          *    @param pos     the position of the operation 
          *    @param l       the type of the left operand
          *    @param r       the type of the right operand
          *    @return        the result type
	 */
	static Typ unifyNumericTypes(final int pos, final Typ l, final Typ r)
	{
		// Tag 19 acts as an identity: the other operand's type is the result.
		if ( l.tag == 19 )
			return r;
		else if ( r.tag == 19 )
			return l;
		else if ( l.tag <= 9 && r.tag <= 9 )
		{
			// The search starts at the larger tag and widens until both operands fit; with tags 4
			// and 7 it starts at 7 and stops at the first tag both are assignable to.
			int t = l.tag < r.tag ? r.tag : l.tag;

			while ( ! ( l.assignable( Proj.cur.typOfTag[t] ) &&
				     r.assignable( Proj.cur.typOfTag[t] ) ) )
				t++;
			return Proj.cur.typOfTag[t];
		}
		else if ( l.tag == 10 && r.tag == 10 )
		{
			return Proj.cur.typOfTag[10];
		}
		else if ( l.subtype( r ) )
			return r;
		else if ( l instanceof StringConst )
			return unifyNumericTypes(pos, Proj.cur.stringTyp, r);
		else
			return unifyNumericTypes(pos, checkAssignable(pos, r, l), l);
	}
	/* check that assignments from source to dest type is legal and return dest type */
	static Typ checkAssignable(final int pos, final Typ dest, final Typ source)
	{
		// A source of tag 0 is accepted for any destination without an error and returned
		// unchanged.
		if ( source.tag == 0)
		{
			return source;
		}
		else if ( dest.assignable(source) ) return dest;
		else
		{
			ErrorInfo rule = CompilerErrors.incompatibleTypes;
			String t1 = dest.toString(),t2 = source.toString();
			if (dest.tag <= 9 && source.tag <= 9) rule = CompilerErrors.lossOfPrecision;
			else if ( source.tag == 14 )
			{
				if ( dest.tag == 14 )
				{
					FunTyp f1 = (FunTyp) dest;
					FunTyp f2 = (FunTyp) source;
					// For two method types with matching arguments, a return type mismatch is
					// reported before the throws list; with unmatched arguments the generic
					// message stays.
					if (Typ.subtypes(f2.argtyps, f1.argtyps))
					{
						if (!f1.restyp.subtype(f2.restyp))   // return type
						{
							rule = CompilerErrors.incompatibleReturnType;
							t1 = f1.restyp.toString();
							t2 = f2.restyp.toString();
						}
						else						// throws list
						{
							rule = CompilerErrors.incompatibleThrowsList;
							t1 = Basic.toString(TypSet.elems(f1.thrown));
							t2 = Basic.toString(TypSet.elems(f2.thrown));
						}
					}
				}
				else t2 = Messages.getMessage( 54 );
			}
			Report.error(pos, rule , t1, t2);
			return Predef.errTyp;
		}
	}

	/** Check that (possibly class) symbol is not abstract.
	 */ 
	static Obj checkNotAbstract(final int pos, final Obj m)
	{
		if ( (m.modifiers & 0x400) != 0 )
		{
			Report.error( pos, CompilerErrors.accessAbstract, m );
			return Predef.errObj;
		}
		else
			return	m;
	}
	/** Check that a (non-class) symbol can be refered to statically.
	 */
	static Obj checkStaticRef(final int pos, final Obj m)
	{
		if (m.kind != 2 && m.owner.kind == 2 && (m.modifiers & 8) == 0)
		{
			Report.error( pos, CompilerErrors.dynamicRef, m );
			return Predef.errObj;
		}
		else
			return	m;
	}

	/** Is m a constant, or a class member that is not bound by the current class and constructor?
	 */
	static boolean isLocallyBound(final Env env,final Obj m)
	{	return	m.typ.isConstant() ||
			m.owner.kind == 2 &&
			(m.owner != env.enclClass.obj ||
			 (m.modifiers & 8) != 0 && !env.isStatic ||
			 env.enclMeth != null && (env.enclMeth.obj.name != Basic.initS || !env.enclMeth.isInitializer()) )	;
	}

	/** Does reaching class m from env cross a static context?
	 */
	static boolean isOuterAccess(Env env, final Obj m, final boolean staticOK)
	{
		// A static environment always counts as crossing a static context.
		if(env.isStatic) return true;
		if(env.outer != null)
		{
			// The outermost environment is never examined; any enclosing class with bit 8 met on
			// the way out gives true.
			while(env.outer.outer != null && env.enclClass.obj != m)
			{
				if ( staticOK && env.enclClass.obj.subclass( m ) ) return false;
				
				if((env.enclClass.obj.modifiers & 8) != 0)
					return true;
				env = env.outer;
			}
		}
		return false;
	}
	static boolean needsOuterThis(Env env, final Obj m)
	{
		ClassObj c;
		if(env.isStatic) return true;
		if(env.outer == null) return false;
		while(true)
		{
			c = (ClassObj)env.enclClass.obj;
			// The walk stops at the first enclosing class that inherits m's owner and can access
			// m.
			if ( c.subclass( m.owner ) && accessible(env, c, m ) ) return false;
			if((c.modifiers & 8) != 0) return true;
			env = env.outer;
			if(env.outer == null || env.outer.outer == null) break;
		}
		return false;
	}

	/** Find clashing method, i.e., a method of interface c1 or its superinterfaces
	 *  which has the same signature but different result type than
	 *  some method in c2 or its direct interfaces
	 */
	static Obj findClashingMethod(final ClassObj c1, final ClassObj c2)
	{
		// Classes without bit 0x200 contribute no clash; this is also what ends recursion while
		// the bit is cleared.
		if ((c1.modifiers & 0x200) == 0)
			return null;
		else
		{
			for (ScopeEntry e = c1.locals.elems; e != null; e = e.sibling)
			{
				if (e.obj.kind == 8)
				{
					ScopeEntry e1 = c2.locals.lookup(e.obj.name, 0);
					while (e1.scope != null)
					{
						if (e1.obj.kind == 8 &&
						Typ.sametypes(e.obj.typ.argTyps(), e1.obj.typ.argTyps()) &&
						e.obj.typ.resTyp() != e1.obj.typ.resTyp())
							return e.obj;
						e1 = e1.next(0);
					}
					for (int i = 0; i < c2.interfaces.length; i++)
					{
						e1 = c2.interfaces[i].locals.lookup(e.obj.name,0);
						while (e1.scope != null)
						{
							if (e1.obj.kind == 8 &&
								Typ.sametypes(e.obj.typ.argTyps(), e1.obj.typ.argTyps()) &&
								e.obj.typ.resTyp() != e1.obj.typ.resTyp())
								return e.obj;
							e1 = e1.next(0);
						}
					}
				}
			}
			// the flag is cleared while recursing so that cycles end
			c1.modifiers &= ~0x200;
			try
			{
				for (int i = 0; i < c1.interfaces.length; i++)
				{
					final Obj m = findClashingMethod(c1.interfaces[i], c2);
					if (m != null) return m;
				}
				return null;
			}
			finally
			{
				// Restored in finally so the early return inside the loop also leaves the
				// modifiers as they were.
				c1.modifiers |= 0x200;
			}
		}
	}

	static boolean isAssignableType(Typ source, Typ target)
	{
		// A target or source of tag 0 is always assignable.
		if( target.tag == 0) return true;
		switch(source.tag)
		{
			case 0:
				return true;
			case 2:case 4:case 5:case 6:case 7:case 8:case 9:
				return target.tag <= 9;
			case 10:
				return target.tag == 10;
			case 11:case 13:case 15:
				if(source.subtype(target) || target.subtype(source))
					return true;
				else if ( source.tag == 13 && target.tag == 13)
				{
					Typ st = source.elemTyp();
					Typ tt = target.elemTyp();
					// Arrays are compared element-wise, but only when the source element type has
					// tag 11 or above.
					return st.tag >= 11 && isAssignableType(st, tt);
				}
				else if (source.tag != 13 && target.tag == 11 )
				{
					if((source.obj.modifiers & 0x200) != 0 && (target.obj.modifiers & 0x200) != 0 &&
						findClashingMethod(source.obj,target.obj) != null)
					{
						return false;
					}
					return ((source.obj.modifiers & 0x200) != 0 && (target.obj.modifiers & 0x10) == 0 ) ||
					((target.obj.modifiers & 0x200) != 0 && (source.obj.modifiers & 0x10) == 0 );
				}
			// Reference cases not decided above fall through to here and give false.
			default:
				return false;
		}
	}

	/** Record the use of a deprecated entry and issue a warning
	 *  if the -deprecation option is set.
	 */
	static void warnDeprecated(final int pos, final Obj m, final ErrorInfo msg )
	{
		Proj.cur.switches.deprecated = true;
		if (Proj.cur.switches.deprecation) Report.warning(pos, msg, m, m.location() );
	}

	static void completeSupertypes(final int pos, final ClassObj c)
	{
		if ( c.locals != null )
		{
			// locals.next pointing at locals itself marks a class whose supertypes are being
			// completed; meeting that mark again means cyclic inheritance.
			if ( c.locals.next == null && c.superclass != null )
			{
				c.locals.next = c.locals; // mark as being completed
				completeSupertypes(pos, c.superclass);
				if ( c.interfaces != null )
				{
					for ( int i = 0; i < c.interfaces.length; i++)
						completeSupertypes(pos, c.interfaces[i]);
				}
				// Skipped if the cycle branch already rebased this class on the root object class
				// while recursing.
				if ( c.locals.next == c.locals )
				{
					c.locals.baseOn( c.superclass.locals);
				}
			}
			else if ( c.locals.next == c.locals )
			{
				Report.error( pos, CompilerErrors.cyclicInheritance, c);
				// After a cycle error the class is given the root object class as superclass and
				// no interfaces, which also clears the mark.
				c.locals.baseOn( Proj.cur.objectClass.locals);
				c.superclass = Proj.cur.objectClass;
				c.interfaces = new ClassObj[0];
			}
		}
	}

	public static Obj findIn(final ClassObj c, final Name mname, final Typ req)
	{
		// A null req means a lookup with no arguments; a null env disables access checks in
		// accessible.
		final Typ[] argtyps = (req == null) ? new Typ[0] : new Typ[] { req };
		return reportResolveError( findMethod( null, c, mname, argtyps, 0 ), 0, c, mname, argtyps );
	}

	public static Obj findIn(final ClassObj c, final Name vname)
	{
		return reportResolveError( findFieldIn( null, c, c, vname, 0 ), 0, c, vname, null  );
	}

	/** Determine symbol represented by given (absolute) name.
	 */
	static Obj resolveName(final int pos, final Name name, final Env env)
	{
		final Obj sym = loadClassChecked( pos, env, name );
		return checkResolved( sym, pos, name );
	}

	/** Determine package represented by given (absolute) name.
	 */
	 static Obj resolveNameInPackage(final int pos, final Name name, final Env env)
	 {
		 final Obj sym = loadPackage( pos, env, name );
		 return checkResolved( sym, pos, name );
	 }
	/** Determine symbol represented by given class and argument types.
	 */
	static Obj resolveConstructor(final int pos, final ClassObj c, Env env, final Typ[] argtyps)
	{
		// inCtor changes how protected access is judged in isEnclosingSubclass, so it is set only
		// for this lookup.
		boolean oldInCtor = env.inCtor;
		env.inCtor = true;
		final Obj mc = reportResolveError( findMethod( env, c, Basic.initS, argtyps, pos ), pos, c, Basic.initS, argtyps );
		env.inCtor = oldInCtor;
		// Bit 0x10000 triggers the deprecation warning.
		if ( ( mc.modifiers & 0x10000) != 0 )
			warnDeprecated(pos, mc, CompilerErrors.isDeprecatedWarning );
		return mc;
	}

	/** Determine symbol denoted by <Ename> "." <name> or <Ename> "." <op> "(" <args> ")".
	 *  thereby, <Ename> denotes the class given by <site>.
          *  @param pos       the position to be used for error diagnostics
	 *  @param site      the type to be searched
	 *  @param name      the name of the member
	 *  @param env       the environment of the reference
	 *  @param kinds     set of acceptable symbol kinds
	 *  @param argtyps   the argument types, used only when looking for a method
	 ***/
	static Obj resolveMember(final int pos, final ClassObj site, final Name name, final Env env, final int kinds, final Typ[] argtyps )
	{
		// Kinds 256 and above are error objects; a lower kind is a better result, so the most
		// specific error survives and a real symbol stops the search.
		Obj csym = ErrorObj.TYPE_KIND;

		if((kinds & 4) !=0 )
			csym = findFieldIn(env, site, site, name, pos);
		if (csym.kind >= 256 && (kinds & 8) !=0)
		{
			Obj m = findMethod(env, site, name, argtyps, pos);
			if (m.kind < csym.kind) csym = m;
		}
		if (csym.kind >= 256 && (kinds & 2) !=0)
		{
			Obj c = findMemberType(env, site, name, pos);
			if (c.kind < csym.kind) csym = c;
		}
		return csym;
	}

	/** Determine the class or package denoted by <name> qualified by class <c>.
        *  @param pos       the position to be used for error diagnostics
	 *  @param c         the qualifying class
	 *  @param name      the simple name
	 *  @param env       the environment of the reference
	 *  @param kinds     acceptable symbol kinds
	 ***/
	static Obj resolveType(final int pos, final ClassObj c, final Name name, final Env env, final int kinds )
	{
		final Name fullname = Obj.formFullName(name,c);
		Obj csym = (ClassObj) Proj.cur.classes.get(fullname);
		if (csym == null)
		{
			csym = (ClassObj) Proj.cur.packages.get(fullname);
			if (csym == null)
			{
				csym = loadClassChecked(pos, env, fullname);
				// If a class cannot be loaded but a package is acceptable, the package is tried;
				// if both fail, both causes are combined into one error.
				if (csym.kind == 257 && (kinds & 1) != 0)
				{
					final Obj csymcp = csym;
					csym = loadPackage(pos, env, fullname);
					if (csym.kind == 257)
						csym = new AccessErrorItem(new IOException(((AccessErrorItem) csymcp).cause + "; " + ((AccessErrorItem) csym).cause), 3, fullname);
				}
			}
		}
		else if ( csym.kind != 1 )
		{
			csym = loadClassChecked(pos, env, fullname);
		}

		if (csym.kind < 256 ) return requireKind(pos, csym, kinds);
		else return csym;
	}

	/** Determine symbol denoted by simple <name> or simple <name> "(" <args> ")".
        *  @param pos       the position to be used for error diagnostics
	 *  @param name      the simple name
	 *  @param env       the environment of the reference
	 *  @param kinds     acceptable symbol kinds
	 *  @param argtyps   the list of argument types
	 ***/
	static Obj resolveIdentifier(final int pos, final Name name, final Env env, final int kinds, final Typ[] argtyps)
	{
		Obj csym = ErrorObj.TYPE_KIND;

		if ((kinds & 4) != 0)
			csym = findVar(env, name, pos);
		if (csym.kind >= 256 && (kinds & 8) != 0)
		{
			final Obj msym = findMethodInScope(env, name, argtyps, pos);
			if (msym.kind < csym.kind) csym = msym;
		}
		if (csym.kind >= 256 && (kinds & 2) != 0)
		{
			final Obj osym = findUnqualified(env, name, pos);
			if (osym.kind < csym.kind) csym = osym;
		}
		if (csym.kind >= 256 && (kinds & 1) != 0)
		{
			final Obj psym = loadPackage (pos, env, name);
			if (psym.kind < 256)
			{ // qualifying name will be a package
				csym = psym;
			}
			// else if both a type and a package were expected, combine errors
			// If only a package was expected, the error is produced below
			else if ((kinds & 2) != 0 &&
					csym.kind == 262 &&
					psym.kind == 257)
				{
					csym = new AccessErrorItem(((AccessErrorItem) psym).cause, 3, name);
				}
		}
		if (csym.kind >= 256)
		{
			// Outside any class, errors are reported against the root class.
			csym = reportResolveError(csym, pos, (env.enclClass==null) ? Proj.cur.rootClass : (ClassObj) env.enclClass.obj, name, argtyps);
		}
		else if (csym.kind == 2)
		{
			// Names are compared by identity; a class found under a different name is reported.
			if (csym.name != name )
			{
				Report.error(pos, CompilerErrors.invalidNameForClass, name, csym);
			}
		}

		return csym;
	}
	/** Load package symbol with given name (which must be an acceptable
	 *  name for a package). Return an ErrorObj on failure, don't cause
	 *  any errors.
	 */
	static Obj loadPackage(final int pos,final Env env,final Name pname)
	{
		 // Load failures become an unreported error object of kind code 1.
		 try
		 {
			checkPackageClassConflict( pos, pname, Proj.cur.packages, Proj.cur.classes );
			return Proj.cur.classfile.loadPackage( pname );
		 }
		 catch ( java.io.IOException ioException)
		 {
			 return new AccessErrorItem(ioException, 1, pname );
		 }
	}

	/** Load class symbol given by a fully qualified name, as viewed from
	 *  class path. No access checks are performed.
	 *  fqName (- full qualified name) -- the fully qualified name of the class
	 *  @return either the loaded class object or errObj after the
	 *          load error has been reported.
	*/
	public static Obj loadClass(final Name fqName)
	{
		Obj m;
		try
		{
			checkPackageClassConflict( 0, fqName, Proj.cur.classes, Proj.cur.packages );
			m = Proj.cur.classfile.load( fqName );
		}
		catch ( LoadError le)
		{
			// Unlike loadClassChecked, this reports the error itself and returns errObj.
			new AccessErrorItem( le, 2, fqName ).reportError( 0, null, fqName, null );
			return Predef.errObj;
		}
		return m;
	}

	/** Load class symbol given by a fully qualified name. Check that class
	 *  is accessible in environment env.
	 *
	 *  fqname (- full qualified name) -- the fully qualified name of the class*
	 *  env (- environment); the environment of the reference, which
	 *                 requires the loading of the class.*
	 *  @return either the loaded class object or an error object
	*         describing the load or access error.
	*/
	static Obj loadClassChecked(final int pos, final Env env, final Name fqName)
	{
		Obj m;
		try
		{
			checkPackageClassConflict( pos, fqName, Proj.cur.classes, Proj.cur.packages );
			final ClassObj c = Proj.cur.classfile.load( fqName );
			if ( isClassAccessible(env, c) )
				m = c;
			else
				m = new AccessErrorReporter( c );
		}
		catch ( LoadError le)
		{
			m = new AccessErrorItem( le, 2, fqName );
		}
		return m;
	}

   /** Check for a package/class conflict, i.e. a qualified name that denotes
	*  both a package and a class. The conflict is reported once.
	*/
	static void checkPackageClassConflict(final int pos, final Name fqName, final Hashtable first,final Hashtable second)
	{
		// Only qualified names, those containing a dot, are checked.
		if ( fqName.pos( (byte) '.') != fqName.len)
		{
			ClassObj m = (ClassObj) second.get(fqName);
			if ( m != null )
			{
				ClassObj c = (ClassObj) first.get(fqName);
				// Bit 0x1000000 set on the entry of second suppresses a repeat report when that
				// entry is found in first on a later call with the tables swapped.
				if ( c == null || (c.modifiers & 0x1000000) == 0 )
			   	{
					Report.error( pos, CompilerErrors.packageClassConflict, fqName);
					m.modifiers |= 0x1000000;
				}

			}
		}
	}

    /** The symbol denoted by the given `name' in `env' or a `not found' error. */
    static Obj findMethodInScope(Env env, final Name mname, final Typ[] argtyps, final int kinds)
    {
		final Obj amsym = ErrorObj.VALUE_KIND;
		// Enclosing classes are searched from the innermost outward; the first real method or
		// error of kind 259 ends the search, and the root class is the last resort.
		for(Env envC = env;envC.outer != null ; envC = envC.outer)
		{
			Obj m;
		    if ((m = findMethod(envC, (ClassObj) envC.enclClass.obj, mname, argtyps, kinds) ).kind ==  259 ||
				m.kind < 258 )
	   			return m;
		}
		return findMethod( env, Proj.cur.rootClass, mname, argtyps, kinds );
    }

    /** Find method with given name and argument types in class `c'.
	     Perform access check relative to environment `env'.
    */
    public static Obj findMethod(Env env, final ClassObj c, final Name mname, final Typ[] argtyps, final int kinds )
    {
    	// Classes with any bit of 0x600 are searched through supertypes and interfaces instead.
    	if ((c.modifiers & 0x600) != 0)
	    {
	    	Obj msym = findMethodInSupers(env,c, ErrorObj.VALUE_KIND, mname, argtyps, c, kinds );
	    	if (msym.kind < 256)
				msym = findMethodInInterfaces(env, c, msym, argtyps, c, kinds );
	    	return msym;
	    }

		Obj msym = ErrorObj.VALUE_KIND;
 		ScopeEntry e = c.locals.lookup(mname, kinds);

		while (e.scope != null)
		{
			// Entries with bit 0x40000 are skipped throughout the lookup.
			if (e.obj.kind == 8 && (e.obj.modifiers & 0x40000) == 0)
			{
				if ( accessible(env, c, e.obj ) )
				{
					Obj m1 = ErrorObj.VAR_KIND; // no applicable method yet
					if (Typ.subtypes(argtyps, ((FunTyp) e.obj.typ).argtyps))
						m1 = e.obj;
					ScopeEntry e1 = e.next(kinds);
					while (e1.scope != null)
					{
						if (e1.obj.kind == 8 && (e1.obj.modifiers & 0x40000) == 0)
						{
							if ( accessible(env, c, e1.obj ) )
							{
								// A later applicable method replaces m1 unless m1 is real and
								// hides it, so m1 ends as the most specific one.
								if (Typ.subtypes(argtyps, ((FunTyp) e1.obj.typ).argtyps) &&
									(m1.kind == 259 || m1.kind == 258 || !isHiddenMember(env, c, m1, e1.obj)))
									m1 = e1.obj;
							}
							else if (m1.kind == 259)
							{
								m1 = new AccessErrorReporter( e1.obj );
							}
						}
			  			e1 = e1.next(kinds);
					}

					if (m1.kind == 259) return m1;
					else if (m1 != e.obj)
					{
						// Any other accessible applicable method not hidden by m1 makes the call
						// ambiguous; argument lists containing errors are exempt to avoid
						// follow-on errors.
						e1 = e;
						while (e1.scope != null)
						{
							if (m1 != e1.obj)
							{
								if (e1.obj.kind == 8 &&
									(e1.obj.modifiers & 0x40000) == 0 &&
									accessible(env, c, e1.obj) &&
									Typ.subtypes(argtyps, ((FunTyp) e1.obj.typ).argtyps) &&
									!isHiddenMember(env, c, m1, e1.obj) && !Typ.isError(argtyps))
								{
										final AmbiguityErrorItem ambigObj = new AmbiguityErrorItem( m1, e1.obj );
										ambigObj.reportError(kinds, c, mname, argtyps );
										return ambigObj;
								}
							}
							e1 = e1.next(kinds);
						}
					}

					 if ((m1.kind < 256) && !accessible(env, c, m1))
				     	m1 = new AccessErrorReporter( m1 );
					return m1;
				}
				else if (msym.kind > 258) msym = new AccessErrorReporter( e.obj );
			}
			e = e.next(kinds);
		}
		return msym;
    }

	/** Find method with given name and argument types in interface `c' or its superinterfaces.
     *  msym - the most specific applicable method seen so far, or an ErrorObj
    */
   static Obj findMethodInInterfaces(Env env, final ClassObj c,  Obj msym, final Typ[] argtyps, final ClassObj site,final int kinds )
   {
    	// msym supplies the name, so it must be a real method here.
    	ScopeEntry e = c.locals.lookup(msym.name, kinds);
	     while (e.scope != null)
	     {
	    	 if (msym != e.obj &&
				 e.obj.kind == 8 &&
				 ( e.obj.modifiers & 0x40000 ) == 0 &&
				 Typ.subtypes(argtyps, ((FunTyp) e.obj.typ).argtyps) &&
				  !isHiddenMember(env, site, msym, e.obj) &&
				  !Typ.isError(argtyps))
	    	 {
	    		 Obj ambigObj = new AmbiguityErrorItem( msym, e.obj );
	    		 return ambigObj;
	    	 }
   			 e = e.next(kinds);
	     }
	     ClassObj oclazz = c;
		 do
		 {
	     // scan interfaces
	     for (int i = 0; msym.kind == 8 && i < oclazz.interfaces.length ; i++)
	     {
			 msym = findMethodInInterfaces(env, oclazz.interfaces[i], msym, argtyps, site, kinds );
	     }

		 oclazz = oclazz.superclass;
		 }
		 while(oclazz != null);

		 if(msym.kind < 256 && !accessible(env, site, msym)) msym = new AccessErrorReporter( msym );
	     return msym;
	}

    /** Find method with given name and argument types in class `c' or its superclasses.
     *  msym is the most specific applicable method seen so far, or an ErrorObj
     */
   	static Obj findMethodInSupers(Env env, final ClassObj c, Obj msym,  final Name mname,
						  final Typ[] argtyps, final ClassObj site, final int kinds)
    {
		ScopeEntry e = c.locals.lookup(mname, kinds);
		// scan locals of class first
		while (e.scope != null)
		{
			if ( e.obj.kind == 8  && ( e.obj.modifiers & 0x40000 ) == 0 )
			{
				// An applicable method replaces msym unless msym is real and hides it.
				if ( Typ.subtypes(argtyps, ((FunTyp) e.obj.typ).argtyps) && (msym.kind >= 256 || !isHiddenMember(env, site, msym, e.obj)) )
					msym = e.obj;
				else if ( msym.kind > 259 ) msym = ErrorObj.VAR_KIND;
			}
	  	     e = e.next(kinds);
		}
		// scan interfaces of the class and of its superclasses
		ClassObj oclazz = c;
		do
		{
			for (int i = 0; i < oclazz.interfaces.length ; i++)
			{
			    msym = findMethodInSupers(env, oclazz.interfaces[i], msym, mname, argtyps, site, kinds);
			}
			oclazz = oclazz.superclass;
		}
		while (oclazz != null);
	     return msym;
    }

     /** The symbol denoted by the given `name' in `env' or a `not found' error.
     */
	public static Obj findVar(final Env env, final Name vname, final int kinds)
	{
		Obj vsym = ErrorObj.CLASS_KIND;
		Env envC = env;
		// Per environment, local scope comes before fields of the enclosing class, so the closest
		// declaration wins; the outermost environment is never searched.
		do
		{
			final ClassObj c = (ClassObj) envC.enclClass.obj;
			ScopeEntry e = envC.scope.lookup(vname, kinds);
			while (e.scope != null)
			{
				if (e.obj.kind == 4 && (e.obj.modifiers & 0x40000) == 0 )
				{
					if ( accessible(env, c, e.obj ) ) return e.obj;
				}
		        e = e.next(kinds);
			}
			final ClassObj cobj = (ClassObj) envC.enclClass.obj;
			Obj tempVar = findFieldIn(envC, cobj, cobj, vname, kinds);
			if (tempVar.kind < 256 && accessible(env, c, tempVar))
				return tempVar;
			if (tempVar.kind < vsym.kind)
				vsym = tempVar;
			envC = envC.outer;
		}
	    while (envC.outer != null);
		// Names in the project-wide scope are the last resort.
		Obj vtest = Proj.cur.scope.lookup(vname, kinds).obj;
		if ( (vtest != null) && (vtest.kind == 4) )
			return vtest;
		else
			return vsym;
	}

	/** Find field with given name in type site.
	*/
	static Obj findFieldIn(Env env, final ClassObj c, ClassObj site, final Name vname, final int kinds)
	{
		ScopeEntry e = site.locals.lookup(vname, kinds);
		Obj vsym = ErrorObj.CLASS_KIND;

		while (e.scope != null)
		{
			if ( e.obj.kind == 4 &&
				 (e.obj.modifiers & 0x40000) == 0)
			{
				if (accessible(env, c, e.obj))
			    {
					// Bit 0x2000000 makes the field subject to an ambiguity check along the
					// inheritance path.
					if ((e.obj.modifiers & 0x2000000) != 0)
						return findInheritedField(env, c, site, e.obj, kinds);
					else return e.obj;
				}
				// The first inaccessible field ends the scan of this class with an access error.
				vsym = new AccessErrorReporter( e.obj );
				break;
			}
    		e = e.next(kinds);
 		}
		do
		{
			for (int i = 0; i < site.interfaces.length ; i++)
			{
	       	 	Obj vsym1 = findFieldIn(env, c, site.interfaces[i], vname, kinds);
				// Two real fields from different owners are ambiguous; an error of kind 256 is
				// returned at once.
				if (vsym.kind < 256 &&
					vsym1.kind < 256 &&
					vsym.owner != vsym1.owner)
						return new AmbiguityErrorItem( vsym,vsym1 );
				else if (vsym1.kind == 256) return vsym1;
				else if (vsym1.kind < vsym.kind) vsym = vsym1;
		    }
			site = site.superclass;
		}
		while (vsym.kind >= 256 && site != null);

		return vsym;
	}

    	/** Find field which `site' inherits from class `owner'.
     */
	static Obj findInheritedField(Env env, final ClassObj thisClass, ClassObj site, final Obj fsym, final int kinds)
	{
		while (site != null && site != fsym.owner)
		{
			for (int i = 0; i < site.interfaces.length ; i++)
		        {
			        Obj fsym1 = findFieldIn(env, thisClass, site.interfaces[i], fsym.name, kinds);
			        if (fsym1.kind < 256)
					return new AmbiguityErrorItem( fsym, fsym1 );
				else if (fsym1.kind == 256) return fsym1;
			}
		    site = site.superclass;
		}
		return fsym;
	}

    /** Does m1 hide m2?
     */
	static boolean isHiddenMember(Env env, final ClassObj c, final Obj m1,final Obj m2)
	{
	   // An inaccessible m2 always counts as hidden.
	   return !accessible(env, c, m2) ||
			   (accessible(env, c, m1)
			   && ((( (m1.modifiers | m2.modifiers) & 8) != 0)||
				   ((m1.owner.modifiers | m2.owner.modifiers) & 0x200) != 0 ||
	 			   m1.owner.subclass(m2.owner)) &&
	 			   Typ.subtypes(((FunTyp) m1.typ).argtyps, ((FunTyp) m2.typ).argtyps));
	}

	/** Are all classes from <site> up to <m> in the same package as <m>?
     */ 
	public static boolean isInherited(final Obj m, ClassObj site)
	{
	    final Obj siteowner = m.outermostClass().owner;
	    while (site != null && site != m)
	    {
	    		if (site.outermostClass().owner != siteowner) return false;
	    		site = site.superclass;
	    }
	    return true;
	}

    /** Is some enclosing class of env a subclass of <m> and, unless flag is set, a superclass of <site>?
     */ 
	static boolean isEnclosingSubclass(Env env,final Obj m, final ClassObj site,final boolean flag)
	{
	    while (env != null && env.enclClass != null)
	    {
	    		if(env.enclClass.obj.subclass(m) && (flag || site.subclass(env.enclClass.obj)) ) return true;
	    		    env = env.outer;
	    }
	    return false;
	}

    /** Is member <sym> accessible in environment <env>?
     */
     public static boolean accessible(Env env, final ClassObj c, final Obj sym)
     {
    	 // Expression evaluation mode and a null env skip all access checks.
    	 if (Proj.cur.switches.evalExpr) return true;
    	 if(env == null) return true;
    	 // A constructor is accessible only through the class with the same flat name.
    	 if (sym.name == Basic.initS && sym.owner.flatName() != c.flatname) return false;
	else
    	    	switch (sym.modifiers & 7)
    	    	{
    	    		case 0:
    	    			return  (env.toplevel.packge == sym.owner.owner ||
    	    					env.toplevel.packge == sym.outermostClass().owner) &&
    	    					(sym.owner.kind != 2 || isInherited(sym.owner, c));
    	    		case 2:
    	    			return (env.enclClass.obj == sym.owner ||
    	    					env.enclClass.obj.outermostClass() == sym.owner.outermostClass()) &&
    	    					sym.owner == c;
    	    		case 4:
    	    			return env.toplevel.packge == sym.owner.owner ||
    						   env.toplevel.packge == sym.outermostClass().owner ||
    	    					 (c.typ.tag != 13 && ( isEnclosingSubclass(env, sym.owner, c, env.inCtor)));
    	    		default:
    	    			return isClassAccessible (env, c);
    	    	}
	}

	static boolean isClassAccessible(Env env, final ClassObj c)
	{
		if (Proj.cur.switches.evalExpr) return true;
		if((c.modifiers & 1) != 0) return true;
		// Unlike accessible, a null env denies access here unless bit 1 is set.
		if(env == null) return false;
		switch (c.modifiers & 7)
		{
			case 2:
				return env.enclClass.obj.outermostClass() == c.owner.outermostClass();
			case 4:
				return env.toplevel.packge == c.owner || env.toplevel.packge == c.outermostClass().owner || isEnclosingSubclass(env, c.owner, c, true);
			case 0:
				return (env.toplevel.packge == c.owner || env.toplevel.packge == c.outermostClass().owner);
			default:
				return true;
		}
	}

	static void dumpEnvScopes(Env env)
	{
    		while(env.outer != null)
    		{
    			System.out.println("------------------------------");
    			dumpScope(env.scope);
    			env = env.outer;
		}
    }

	static void dumpScope(Scope scope)
	{
    		while(scope != null)
    		{
 			if(scope.owner != null) System.out.println(scope.owner + ": ");
    			ScopeEntry e;
    			for (e = scope.elems; e != null; e = e.sibling)
    			{
    				System.out.println(e.obj);
    			}
			System.out.println();
   	    		scope = scope.next;
 		}
	}

	static String modifiersToString(int mods)
	{
		final String[] strv = new String[4];
		int n = 0;
		if ((mods & 4) != 0) strv[n++] = Messages.getMessage( 75 );
		if ((mods & 8) != 0) strv[n++] = Messages.getMessage( 54 );
		if ((mods & 2) != 0) strv[n++] = Messages.getMessage( 38 );
		if ((mods & 1) != 0) strv[n++] = Messages.getMessage( 62 );
   		String str = "";
      	// Items are joined with ", " and the last pair by message 3, e.g. three flags give "a, b"
      	// + separator + "c"; no flags give message 49.
      	for(int i = 0; i < n-2; i++) str += strv[i] + ", ";
      	if(n >= 2) str += strv[n - 2] + Messages.getMessage( 3 );
      	if(n >= 1) str += strv[n - 1];
      	else str = Messages.getMessage( 49 );
      	return str;
	}

	static String kindToString(int kind)
	{
		// Kind 20 is named like kind 4.
		if (kind == 20) kind = 4;
		return kindName(kind);
	}

	static String kindName(int kind)
	{
		switch (kind)
		{
			case 1:  return Messages.getMessage( 62 );
			case 2:  return Messages.getMessage( 38 );
			case 4:  return Messages.getMessage( 75 );
			case 8:  return Messages.getMessage( 54 );
			case 20: return Messages.getMessage( 74 );
			case 32: return Messages.getMessage( 41 );
			default: return Messages.getMessage( 49 );
		}
	}

	
	static Obj checkResolved( Obj sym, final int pos, final Name name)
	{
		if( sym.kind >= 256 )
		{
			return reportResolveError( sym, pos, Proj.cur.rootClass, name, null );
		}
		return sym;
	}
	
	/** Determine symbol denoted by unqualified <name>
	  */
	 static Obj findUnqualified(Env env, final Name name, final int kinds)
	 {
		// Order: root class, enclosing scopes, named imports, own package, star imports; the first
		// real symbol wins.
		Obj osym = findMemberType(env, Proj.cur.rootClass, name, kinds);
		if (osym.kind < 256) return osym;

		if(env.enclClass != null)
		{
			Env envC = env;

			do
			{
				final ClassObj c = (ClassObj) envC.enclClass.obj;
				// Class scopes are skipped here since findMemberType searches them below.
				if (envC.scope != c.locals)
				{
					ScopeEntry e = envC.scope.lookup(name, kinds);
					while (e.scope != null)
					{
						if (e.obj.kind == 2 && accessible(env, c, e.obj))
							return e.obj;
						if (e.obj.kind == 2)
						{
							final Obj osym1 = new AccessErrorReporter( e.obj );
							if (osym1.kind < osym.kind) osym = osym1;
						}
						e = e.next(kinds);
					}
				}
				final Obj osym2 = findMemberType(envC, c, name, kinds);
				if (osym2.kind < 256 && accessible(env, c, osym2))
					return osym2;
				if (osym2.kind < osym.kind) osym = osym2;
				envC = envC.outer;
				} while (envC != null && envC.outer != null);
			}

		final Obj osymg = findInScope(env, env.toplevel.packageScope, name, kinds);
		if (osymg.kind < 256) return osymg;
		else if (osymg.kind < osym.kind) osym = osymg;

		final Obj osym1 = findInScope(env, env.toplevel.packge.locals, name, kinds);
		if (osym1.kind < 256) return osym1;
		else if (osym1.kind < osym.kind) osym = osym1;

		final Obj osymc = findInScope(env, env.toplevel.importScope, name, kinds);
		if (osymc.kind < 256) return osymc;
		else if (osymc.kind < osym.kind) osym = osymc;

		return osym;
    }

	 /** Find member type <name> in class c, its interfaces and its superclasses.
	  */
	 static Obj findMemberType(Env env, ClassObj c, final Name name, final int kinds)
	 {
		 Obj osym = ErrorObj.TYPE_KIND;

		 ScopeEntry e = c.locals.lookup(name, kinds);
		 while (e.scope != null)
		 {
			 if (e.obj.kind == 2)
			 {
				 if (accessible(env, c, e.obj))
				 {
					 return findInheritedMemberType(env, c, e.obj, kinds);
				 }
				 else if (258 < osym.kind)
					 osym = new AccessErrorReporter( e.obj );
			 }
			 e = e.next(kinds);
		 }

		 if(c.interfaces == null) return osym;
		 do
		 {
			for (int i = 0; i < c.interfaces.length; i++)
			{
				final Obj osym1 = findMemberType(env, c.interfaces[i], name, kinds);
				if (osym.kind < 256 &&
						osym1.kind < 256 &&
						osym.owner != osym1.owner)
					return new AmbiguityErrorItem( osym, osym1 );
				else if (osym1.kind == 256) return osym1;
				else if (osym1.kind < osym.kind) osym = osym1;
			}
			c = c.superclass;
		 }
		 while(osym.kind >= 256 && c != null);
		 return osym;
	 }

	/** Find type which `site' inherits from class `owner'.
	 */
    static Obj findInheritedMemberType(Env env, ClassObj site, Obj csym, final int kinds)
    {
		while (site != null && site != csym.owner)
		{
			for (int i = 0; i < site.interfaces.length ; i++)
			{
				final Obj csym1 = findMemberType(env, site.interfaces[i], csym.name, kinds);
				if (csym1.kind < 256)
					return new AmbiguityErrorItem( csym, csym1);
				else if (csym1.kind == 256)
					return csym1;
			}
			site = site.superclass;
		}
		return csym;
    }

	/** The symbol denoted by name `gname' in scope `s'.
	 */
	static Obj findInScope(Env easyLoadEnv, Scope s, final Name gname, final int kinds)
    {
 		Obj osym = ErrorObj.TYPE_KIND;

		for (ScopeEntry e = s.lookup(gname, kinds); e.scope != null; e = e.next(kinds))
		{
		    final Obj osym1 = loadClassChecked(kinds, easyLoadEnv, e.obj.flatName());
			// Two different classes of kind 2 under the same name are ambiguous.
			if (osym.kind == 2 && osym1.kind == 2 &&
				osym != osym1)
				return new AmbiguityErrorItem(osym, osym1);
			else if (osym1.kind < osym.kind) osym = osym1;
		}
		return osym;
    }

   static Obj reportResolveError(Obj sym,final int pos,final ClassObj site,final Name name,final Typ[] argtyps)
   {
	// Errors are reported here once and replaced by errObj, so callers do not report them again.
	if ( sym.kind >= 256 )
	{
		( (ErrorObj)sym ).reportError( pos, site, name, argtyps );
		return Predef.errObj;
	}
	return sym;
    }
}
