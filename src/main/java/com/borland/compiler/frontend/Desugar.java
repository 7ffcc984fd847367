/*
 * Lowers one compilation unit so that nested, local and anonymous classes become separate class
 * definitions and every reference that crosses a class boundary becomes explicit. Class literals
 * become calls to a generated class$ helper, and assertions become tests of a static flag.
 * translate lowers each definition recursively, with lowerStat for statements and lowerExpr for
 * expressions. While it does so, it queues moved classes in classDefQueue and records the trees
 * that need extra constructor arguments in innerNews, localNews and ClassInfo. lowerFixpoint then
 * propagates captured variables, lowerQueues adds outer-instance fields, parameters and arguments,
 * and lowerTopLevel appends accessor and forwarder methods. All working state is held in static
 * fields that translate creates and clears, so only one translation can run at a time.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Queue;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Strings;

import java.util.Enumeration;

/** A compiler phase that lowers nested and local classes, class literals,
 *  assertions and accesses to private and protected members of other classes
 *  into plain trees.
 */


class Desugar extends AstFactory implements Constants{
  /* Assertion flag variables, keyed by class.
   */
  private static Hashtable outerThisVars;

  /* A hashtable to hold names of class fields that are used to
   * cache class literals.
   */
  private static Hashtable usedClassNames;
  /**
   * Cache fields for class literals, keyed in classFieldVar, recreated for each top-level class by
   * lowerClassDef; lowerClassDef later prepends a definition for each entry to the class that
   * holds class$.
   */
  private static Hashtable classLiteralVars;

  /* The top-level class being processed, or its class$ helper once created */
  private static Obj loweredClass;

  /* Idents inside constructors that are rebound to the added
   * constructor parameters, keyed by constructor.
   */
  private static Hashtable pendingIdents;

  /* Synthetic outer-instance fields and constructor parameters */
  private static Hashtable syntheticVars;

  /* The current constructor we're translating */
  private static FunObj currentCtor;

  /* Instance creations, constructor calls and constructors of classes
   * that need a link to their outer instance.
   */
  private static TreeQueue innerNews;

  /* Instance creations of local classes.
   */
  private static TreeQueue localNews;

  /* Class definitions moved to the top level */
  private static Queue classDefQueue;

  /**
   * Names looked up while generating code: the assertion-status call, the class$ helper with its
   * catch handler, and the TYPE field used for primitive class literals.
   */
  static final Name desiredAssertionStatusName = Name.fromString("desiredAssertionStatus");
  static final Name getMessageName = Name.fromString("getMessage");
  static final Name exceptionName = Name.fromString("java.lang.Exception");
  static final Name noClassDefFoundErrorName = Name.fromString("java.lang.NoClassDefFoundError");
  static final Name classNotFoundName = Name.fromString("java.lang.ClassNotFoundException");
  static final Name classDollarName = Name.fromString("class$");
  static final Name forNameName = Name.fromString("forName");
  static final Name typeFieldName = Name.fromString("TYPE");

  /* Replace every definition in topLevel by a translated definition.
   */
  static void translate(TopLevel topLevel) {
    // Only syntheticVars is tested, because all five tables are created together here and are set
    // back to null together at the end of translate.
    if (syntheticVars == null) {
      syntheticVars = new Hashtable();
      pendingIdents = new Hashtable();
      localNews = new TreeQueue();
      innerNews = new TreeQueue();
      outerThisVars = new Hashtable();
    }

    // Receives classes moved out of their enclosing code, plus the holder and signature classes
    // made on demand; they are placed after the translated definitions.
    classDefQueue = new Queue();
    Queue newDefs = new Queue();
    instance.topLevel = topLevel;
    // lowerClassMember returns null for imports that lowerImport drops, so newDefs can be shorter
    // than defs.
    for (int i = 0; i < topLevel.defs.length; i++) {
      AST aux;
      if ((aux = lowerClassMember(topLevel.defs[i],topLevel.env)) != null)
	newDefs.append(aux);
    }
    // The moved classes must be in defs before lowerTopLevel runs, so that they also receive
    // accessor methods.
    topLevel.defs = concat(toArray(newDefs),toArray(classDefQueue));
    // Order matters: the fixpoint must finish adding captured variables before lowerQueues sizes
    // the new constructor parameters and arguments, and lowerTopLevel runs last so that it emits
    // the accessors requested by both earlier steps.
    lowerFixpoint();
    lowerQueues();
    lowerTopLevel(topLevel);
    // The Self nodes of the queued constructor calls are exposed here; resolveSelfTypes can later
    // copy the widened constructor types onto them.
    topLevel.selves = selfsOf(innerNews.elems);
    // Clearing every table releases this unit's trees and symbols; the next call to translate
    // recreates them.
    syntheticVars = null;
    pendingIdents = null;
    localNews = null;
    innerNews = null;
    outerThisVars = null;
    classLiteralVars = null;
    usedClassNames = null;
    classDefQueue = null;
    loweredClass = null;
        
    // clear data that no longer should exist
    ClassInfo.clearAll();
    // Accessor caches are reset along with ClassInfo, so the next unit numbers and looks up its
    // accessors from scratch.
    MethodAccessors.resetCaches();
  }

  /**
   * Requires at least one element. For example, {int, String} gives {String}.
   */
  static Typ[] dropFirst(Typ[] a) {
    Typ[] result = new Typ[a.length-1];
    System.arraycopy(a, 1, result, 0, a.length-1);
    return result;
  }

  /**
   * For example, appending String to {int} gives {int, String}.
   */
  static Typ[] appendType(Typ obj, Typ[] a) {
    Typ[] result = new Typ[a.length+1];
    System.arraycopy(a, 0, result, 0, a.length);
    result[a.length] = obj;
    return result;
  }

  /**
   * When either side is empty, the other array itself is returned rather than a copy.
   */
  static Typ[] concatTypes(Typ[] a, Typ[] b) {
    if (a.length == 0) return b;
    if (b.length == 0) return a;
    Typ[] r = new Typ[a.length + b.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /**
   * For example, prepending an outer class type to {int} gives {Outer, int}; constructor types are
   * widened with concatTypes instead.
   */
  static Typ[] prependType(Typ obj, Typ[] a) {
    Typ[] result = new Typ[a.length+1];
    System.arraycopy(a, 0, result, 1, a.length);
    result[0] = obj;
    return result;
  }

  /**
   * Used when class$ lives in the holder class that classLiteral creates for an interface. It
   * builds a class definition for that holder, gives it a no-argument constructor whose body is
   * only the super call, and queues it in classDefQueue.
   */
  static ClassDef makeClassInit(Env env) {
    ClassDef def = instance.classDef((ClassObj)loweredClass.owner, env);
    FunObj obj = new FunObj(2,Basic.initS,
			    FunTyp.make(new Typ[0], Proj.cur.voidTyp, null),
			    loweredClass.owner);
    def.body.stats = prepend(instance.methodDef(obj, new AST[] { instance.superCall(def.localEnv) }, def.localEnv), def.body.stats);
    classDefQueue.append(def);
    return def;
  }

  /**
   * Builds the class$ method for the FunObj held in loweredClass: try { return
   * Class.forName(name); } catch (ClassNotFoundException e) { throw new
   * NoClassDefFoundError(e.getMessage()); }. The catch handler is built as a FunDef whose single
   * parameter is the caught exception.
   */
  static AST buildForNameMethod(Env env) {
    Obj exception = (ClassObj) Attr.resolveName(0, classNotFoundName, env);
    FunObj obj = new FunObj(0, null, FunTyp.make(new Typ[] { exception.typ }, Predef.anyTyp, null), null);
    AST[] handlerStats = new AST[1];
    Env handlerEnv = new Env(env, null);
    // handlerStats is still empty at this point; its one statement is filled in below, once the
    // handler parameter exists to be referenced.
    FunDef body = instance.methodDef(obj, handlerStats, handlerEnv);
    body.tag = 66;
    body.dcltyp = null;
    // The handler's FunObj is created without an owner and is attached to the class that holds
    // class$.
    obj.owner = loweredClass.owner;
    Select aux = instance.select(instance.ident(body.params[0].obj), Attr.findIn(Proj.cur.throwableClass, getMessageName, null));
    AST msg = new Apply(instance.pos, aux , new ASTS());
    msg.typ = Proj.cur.stringTyp;
    // The new error takes the caught exception's message as its argument.
    handlerStats[0] = instance.newThrow(env, (ClassObj)Attr.resolveName(0, noClassDefFoundErrorName, env), msg);

    AST[] stats = new AST[1];
    // loweredClass is the class$ FunObj here, so params[0] is its single String parameter.
    FunDef parent = instance.methodDef((FunObj) loweredClass, stats, env);
    AST tryReturn = new Apply(instance.pos,
			      instance.select(instance.qualifiedRef((Obj) Proj.cur.classClass), Attr.findIn(Proj.cur.classClass, forNameName, Proj.cur.stringTyp)),
			      new ASTS(instance.ident(parent.params[0].obj)));
    tryReturn.typ = Proj.cur.classTyp;
    stats[0] = new Try(0,
		       new Block(0, new ASTS(instance.returnFrom(tryReturn, parent))),
		       new ASTS(body),
		       null);
    stats[0].typ = Proj.cur.voidTyp;
    // handlerEnv was created with no tree; it is pointed at the finished Try statement.
    handlerEnv.tree = stats[0];
    return parent;
  }

  /**
   * Primitive types with a box name become the box class's TYPE field; for example, int.class
   * becomes a select of TYPE on Integer. Any other type becomes class$("binary name"). When
   * doAssert is true, every call goes through a per-type static cache field.
   */
  static AST classLiteral(int pos, Env env, Typ type, boolean doAssert) {

    Name hasBox = Proj.cur.boxedName[type.tag];
    if (hasBox != null) {
      try {
	ClassObj classObj = Proj.cur.classfile.load(hasBox);
	return instance.select(instance.qualifiedRef((Obj) classObj), Attr.findIn(classObj, typeFieldName));
      } catch (LoadError e) {
	// A box class that cannot be loaded is reported, and the error tree stands in for the literal.
	Report.error(pos, CompilerErrors.cannotAccessClass, CompilerErrors.classString.getMessage(), hasBox, e.getMessage());
	return AST.error;
      }
    }
    
    // xClassName yields a slash-separated name, which is turned into the dotted form that
    // Class.forName accepts; for example, java/lang/String becomes java.lang.String.
    String javaName = ClassFile.xClassName(type).toString().replace('/', '.') ;
    StringConst strType = StringConst.make (11, javaName);
    AST literal  = new Literal (pos, 95, strType);
    literal.typ = strType;
    // loweredClass holds the top-level class until the first non-primitive literal is met; it is
    // then replaced by the class$ FunObj. This kind test is the same one lowerClassDef uses to
    // find out whether class$ was created, so the helper is built at most once per top-level
    // class.
    if (loweredClass.kind != 8) {
      if ((loweredClass.modifiers & 0x200) != 0) {
        // an interface cannot hold the class$ helper, so a synthetic holder class is created
        ClassObj outermost = loweredClass.outermostClass();
        // The holder is a new class inside the outermost class, with a generated signature name;
        // it is entered in the outermost class's scope and in the project's class table so that
        // later phases can find it.
        ClassObj holder = ClassObj.newClass(1032, outermost.formSigName(), outermost);
        holder.flatname = outermost.formFlatName(holder.name);
        holder.locals = new Scope(null, holder);
        holder.pos = outermost.pos;
        holder.sourceName = Name.fromString(instance.topLevel.source.getName());
        holder.sourcePath = Name.fromString(instance.topLevel.source.getPath());
        holder.superclass = Proj.cur.objectClass;
        outermost.locals.enter(holder);
        Proj.cur.classes.put(holder.flatname, holder);
        loweredClass = holder;
      }
      // class$ takes a String and returns Class, and is owned by the top-level class or by the
      // holder just created.
      loweredClass = new FunObj(8, classDollarName, FunTyp.make (new Typ[] {Proj.cur.stringTyp}, Proj.cur.classTyp, null), loweredClass);
    }
    AST init = new Apply (pos, instance.qualifiedRef(loweredClass), new ASTS(literal), Proj.cur.classTyp);
    if (doAssert) {
      VarObj v = classFieldVar(type, javaName);
      // The cached form compares the cache field with null and either assigns class$(name) to the
      // field or yields the field's current value, so the name is resolved once and then reused.
      Binop cond = new Binop(pos, 32, instance.qualifiedRef(v), instance.nullIdent());
      cond.operator = Attr.resolveIdentifier(pos, Binop.opNames[2], env, 8,
        new Typ[] { Proj.cur.classTyp, Proj.cur.nullTyp });
      cond.typ = Proj.cur.booleanTyp;
      AST assigment = new Assignop(pos, 49, instance.qualifiedRef(v), init);
      assigment.typ = Proj.cur.classTyp;
      init = new Conditional(pos, 4, cond, assigment, instance.qualifiedRef(v));
      init.typ = Proj.cur.classTyp;
    }
    return init;
  }

  /**
   * Derives the cache field's name from the binary name. "[[I" gives array$$I (one $ per
   * dimension); "[Ljava.lang.String;" drops the trailing ';' and gives array$Ljava$lang$String;
   * java.lang.String gives class$java$lang$String.
   */
  static VarObj classFieldVar(Typ type, String javaName) {
    StringBuffer buf = new StringBuffer();
    String fullName;
    if (javaName.startsWith("[")) {
      buf.append("array");
      int idx = 0;
      do {
	buf.append("$");
	idx++;
      } while (javaName.charAt(idx) == '[');
      if (javaName.charAt(idx) == 'L') {
	buf.append(javaName.substring(idx, javaName.length() - 1));
      } else {
	buf.append(javaName.substring(idx, javaName.length()));
      }
      fullName = buf.toString();
    } else {
      fullName = "class$" + javaName;
    }
    // A new field is created only when classLiteralVars has no entry for the given key.
    VarObj var = (VarObj) classLiteralVars.get(type);
    if (var == null) {
      /* Find a new name for the field var */
      String fieldName = fullName.replace('.', '$');
      // When usedClassNames already has an entry for the name, a '$' is appended, followed by the
      // smallest index i for which usedClassNames has no entry.
      if (usedClassNames.get(fieldName) != null) {
	fieldName = fieldName + "$";
	int i;
	for (i = 0; usedClassNames.get(fieldName + i) != null; i++);
	fieldName = fieldName + i;
      }
      Name fieldVarName = Name.fromString(fieldName);
      usedClassNames.put(fieldVarName, fieldVarName);
      // The field is owned by the class that owns class$ (the top-level class or its holder),
      // because that is where lowerClassDef emits the field definitions.
      var = new VarObj(8, fieldVarName , Proj.cur.classTyp, loweredClass.owner);
      classLiteralVars.put(fieldVarName, var);
    }
    return var;
  }

  /**
   * Builds the static definition that initialises the class's assertion flag to the negated result
   * of calling desiredAssertionStatus() on the class literal of the owner. The owner is the class
   * itself when it is top-level, otherwise the outermost class.
   */
  static AST desiredAssertionInit (int pos, ClassObj clazz, Env lowerEnv) {
    // Despite its name, outerThisVars holds the assertion flags that assertFlagVar creates, so
    // this entry always exists when lowerClassDef calls this method.
    VarObj v =  (VarObj) outerThisVars.get (clazz);

    //nested classes ask for the assertion status of their top level class
    Obj owner = (clazz.owner.kind == 1) ? clazz : clazz.outermostClass();
    // The class literal is built with caching enabled, so it also registers a class$ cache field.
    Obj assertOp = Attr.findMethod (null, Proj.cur.classClass, desiredAssertionStatusName, new Typ[0], 0);

    //the call is left out when desiredAssertionStatus() is not found
    AST action = (assertOp.kind >= 256)?
	      null:
	      instance.apply(instance.select(classLiteral(pos, lowerEnv, owner.typ, true), assertOp), new AST[0]);

    if (action != null) action.typ = Proj.cur.booleanTyp;
    //the desiredAssertionStatus() is inverted
    action = new Unop (pos, 73, action);
    Obj notOp = Attr.resolveIdentifier(pos, Unop.opNames[2], lowerEnv, 8,
                                   new Typ[] {Proj.cur.booleanTyp});
    ((Unop) action).operatorObj = notOp;
    action.typ = ((FunTyp)notOp.typ).restyp;

    // The declared type is written out as a reference to the flag's type class, for the later
    // phases that read dcltyp.
    VarDef wrapper = instance.varDef(v, action, lowerEnv);
    wrapper.dcltyp = referenceTo (v.typ.obj);
    return wrapper;
  }

  /**
   * Builds the body of the accessor FunObj `forwards` for `target`. For a method or constructor,
   * it calls the target with the accessor's parameters. For a field, it reads the field (opTag
   * 71), applies a Unop tag 75–78, or applies an assignment operator whose right side is the next
   * parameter. For an instance target, the first parameter is the receiver.
   */
  static AST accessorMethod (Obj target, FunObj forwards, int opTag, Env env)  {
    AST[] body = new AST[1];
    FunDef forwarder = instance.methodDef(forwards, body, env);
    int firstParam = 0;
    AST fn ;
    // A constructor target is called through a constructor self-call, so it gets no receiver
    // parameter.
    if (target.name == initName) {
      fn = instance.ctorSelf((FunObj) target);
    } else if ((target.modifiers & 8) == 0) {//non static
      fn = instance.select(instance.ident(forwarder.params[firstParam++].obj), target);
    } else {
      fn = instance.ident(target);//static
    }

    if (target.kind == 8) {
      if (target.name == initName) {
	// The last parameter is skipped: it is the extra null argument that lowerNewClass and
	// lowerApply append when they redirect a private constructor to its accessor.
	AST aux = instance.apply(fn, instance.argIdents(forwarder.params, firstParam, forwarder.params.length - 1));
	aux.typ = forwards.typ.resTyp();
        body[0] = instance.execOf(aux);
      } else {
	AST aux = instance.apply(fn, instance.argIdents(forwarder.params, firstParam, forwarder.params.length));
	aux.typ = forwards.typ.resTyp();
	body[0] = instance.returnFrom(aux, forwarder);
      }
    } else {
      // opTag is the tag chosen by accessorFor. 71 is a plain read, 75–78 are Unop tags, and every
      // other tag is an Assignop tag counted from 49.
      switch (opTag) {
      case 71: {
	body[0] = instance.returnFrom(fn, forwarder);
	break;
      }
      case 75:
      case 76:
      case 77:
      case 78: {
	Unop aux = instance.unop(opTag, fn);
	// Unop.opNames is indexed from tag 71, so tag 75 uses entry 4.
	aux.operatorObj = Attr.resolveIdentifier(instance.pos, Unop.opNames[opTag-71], env, 8,
				    new Typ[] {fn.typ});
	aux.typ = ((FunTyp)aux.operatorObj.typ).restyp;
	body[0] = instance.returnFrom(aux, forwarder);
	break;
      }
      default: {
	Assignop pattern = instance.assignop(opTag, fn,  instance.ident(forwarder.params[firstParam].obj));
	// Tag 49 needs no operator lookup, and its result has the field's type. Each compound tag
	// resolves its operator for the pair (field type, argument type).
	if (opTag == 49) {
	  pattern.typ = fn.typ;
	} else {
	  pattern.operator = Attr.resolveIdentifier(instance.pos, Assignop.opNames[opTag-49], env, 8,
					  new Typ[] {fn.typ, forwarder.params[firstParam].obj.typ});
	  pattern.typ = ((FunTyp)pattern.operator.typ).restyp;
	}
	body[0] = instance.returnFrom(pattern, forwarder);
      }
      }
    }
    return forwarder;
  }

  /**
   * A variable gets one accessor for each filled slot of its accessorTable; slot i-49 covers
   * operator tag i, from 49 through 78. Any other member has a single cached accessor, which is
   * built with opTag 71.
   */
  static void addAccessors(Obj target, Queue newDefs, Env env)  {
    if (target.kind == 4) {
      //one accessor method for each operator applied to this variable
      MethodAccessors accVals = (MethodAccessors)MethodAccessors.findCachedAccessor(target);
      if (accVals != null) {
	for (int i= 49; i <= 78; i++) {
	  if (accVals.accessorTable[i-49] != null)
	     newDefs.append(accessorMethod(target, accVals.accessorTable[i-49], i, env));
	}
      }
    } else {
      newDefs.append(accessorMethod(target, (FunObj)MethodAccessors.findCachedAccessor(target), 71, env));
    }
  }

  //call original method from a forwarding method
  static AST addForwarder(Obj forwards, FunObj source, Env env) {
    AST[] body = new AST[1];
    FunDef forwarder = instance.methodDef(source, body, env);
    AST fn, aux;
    fn = instance.select(instance.qualifiedRef((ClassObj)source.owner), forwards);
    aux = instance.apply(fn, instance.argIdents(forwarder.params, 0, forwarder.params.length));
    aux.typ = ((FunTyp)forwards.typ).restyp;
    body[0] = instance.returnFrom(aux, forwarder);
    return forwarder;
  }

  /**
   * Appends to a class body the accessors that were requested for its members and the forwarders
   * recorded by lowerSelect. The owner and position are swapped in for the generated trees and
   * restored at the end.
   */
  static void lowerClass(ClassDef classDef) {
    Obj aux;
    ClassObj oldClass = (ClassObj)classDef.obj;
    Obj savedClass = instance.swapOwner((Obj) oldClass);
    int savedPos = instance.swapPos(classDef.pos);

    Queue newDefs = new Queue();

    //Add requested accessors and constructor forwarders.
    for (ScopeEntry elems = oldClass.locals.elems; elems != null; elems = elems.sibling) {
      // Both bits must be set: bit 2 and the 0x80000 mark that accessorFor puts on a target used
      // from its declaring class.
      if ((elems.obj.modifiers & 0x80002) == 0x80002) {
	addAccessors(elems.obj, newDefs, classDef.localEnv);
      }
    }
    // Accessors cached under the class itself, keyed by member: a variable maps to its
    // per-operator table and any other member maps to one accessor FunObj.
    Hashtable additional = (Hashtable) MethodAccessors.findCachedAccessor((Obj) oldClass);
    if (additional != null) {
      for (Enumeration keysE = additional.keys(); keysE.hasMoreElements(); ) {
	aux = (Obj)keysE.nextElement();
	if (aux.kind == 4) {
	  MethodAccessors accVals = (MethodAccessors)additional.get(aux);
	  if (accVals != null) {
	    for (int i= 49; i <= 78; i++) {
	      if (accVals.accessorTable[i-49] != null)
		newDefs.append(accessorMethod(aux, accVals.accessorTable[i-49], i, classDef.localEnv));
	    }
	  }
	} else {
	  newDefs.append(accessorMethod(aux, (FunObj)additional.get(aux), 71, classDef.localEnv));
	}
      }
    }
    FunObj variations;
    // ClassInfo keeps the pairs as two consecutive entries. The first pop yields the forwarder
    // and the second yields the method it calls, so both pops must stay paired.
    while ((variations = ClassInfo.popFun(oldClass)) != null) {
      newDefs.append(addForwarder(ClassInfo.popFun(oldClass), variations, classDef.localEnv));
      // A forwarder that was itself marked by accessorFor also needs its own accessors.
      if ((variations.modifiers & 0x80000) != 0) {
        addAccessors(variations, newDefs, classDef.localEnv);
      }
    }
    //Add the accesor methods and forwarders to the class body.
    classDef.body.stats = concat(classDef.body.stats, toArray(newDefs));


    instance.swapOwner(savedClass);
    instance.swapPos(savedPos);
  }

  /**
   * Runs on the flattened defs, after lowerQueues, so classes moved out of their enclosing code
   * are handled here too.
   */
  static void lowerTopLevel(TopLevel topLevel) {
    for (int i = 0; i < topLevel.defs.length; i++) {
      AST stat;
      if ((stat = topLevel.defs[i]).tag == 16)
	lowerClass((ClassDef)stat);
    }
  }

  /* Create an expression representing a reference to the
   * outer instance corresponding to a given field, at position
   * `pos'.
   */
  static AST outerRef(int pos, Obj field) {
    if ((field.modifiers & 8) != 0)
      return referenceTo(field.owner);
    if ((field.modifiers & 7) == 0)
      return inheritedOuterRef(pos, field.owner.enclClass());
    if ((field.modifiers & 2) != 0)
      return enclosingRef(pos, field.owner.enclClass());
    return outerRefTo(pos, field.owner.enclClass());
  }

  /* Route accesses to protected members of superclasses in other packages
   * and to private members of other classes through accessor methods, and
   * qualify unqualified references to members of enclosing classes.
   */
  static AST resolveRef(IdRef tree, Env env) {
    Obj sym = tree.obj;
    AST wrapper, fn;
    AST[] args;
    // A protected member of a class in another package that the current class does not extend: the
    // access goes through an accessor in the enclosing class that extends the member's owner. The
    // package test compares the owners of the two outermost classes.
    if ((sym.modifiers & 4) != 0 && !instance.owner.subclass (sym.owner) && (instance.owner.outermostClass().owner != sym.owner.outermostClass().owner)) {
      //protected member of a superclass of an enclosing class
      ClassObj c = instance.owner.owner.enclClass();
      while (!c.subclass(sym.owner)) c = c.owner.enclClass();
      Obj meth;
      wrapper = tree.tag == 2 ? ((Select)tree).struc : null;
      // An instance member is passed to the static accessor as its first argument, using the
      // select's qualifier or else the outer instance. For example, o.f becomes C.acc(o), where
      // acc stands for the accessor that accessorFor returns.
      if ((sym.modifiers & 8) == 0) {
	args = new AST[] { wrapper == null ? outerRefTo(tree.pos, c) : wrapper };
	wrapper = null;
      } else {
	args = new AST[0];
      }
      fn = instance.apply(instance.select(wrapper != null ? wrapper : referenceTo(c), (meth = accessorFor(sym, c, tree, env))), args);
      fn.typ = meth.typ.resTyp();
      return fn;
    } else if ((sym.modifiers & 2) != 0 && sym.owner != instance.owner ) {
      Obj meth;
      wrapper = tree.tag == 2 ? ((Select)tree).struc : null;
      if ((sym.modifiers & 8) == 0) {
	args = new AST[] { wrapper == null ? enclosingRef(tree.pos, sym.owner.enclClass()) : wrapper };
	wrapper = null;
      } else {
	args = new AST[0];
      }
      fn = instance.apply(instance.select(wrapper != null ? wrapper : referenceTo(sym.owner), (meth = accessorFor(sym, sym.owner, tree, env))), args);
      fn.typ = meth.typ.resTyp();
      return fn;
    } else if (tree.tag == 1 && sym.owner != Proj.cur.rootClass && (!instance.owner.subclass(sym.owner) || !Attr.isInherited(sym.owner, (ClassObj)instance.owner))) {
      return instance.select(outerRef(tree.pos, sym), sym);
    } else {
      return tree;
    }
  }

  /**
   * Picks the accessor kind from the context held in env.tree. When the identifier is the left
   * side of an Assignop (tags 49–60) or the operand of a Unop (tags 75–78), that tag is used;
   * otherwise the read tag 71 is used. The target is marked 0x80000 when fromClass declares it, so
   * that lowerClass emits the accessor.
   */
  static FunObj accessorFor(Obj target, Obj fromClass, AST forIdent, Env env) {
    int tag = 71;
    if (target.owner == fromClass) target.modifiers |= 0x80000;
    if (target.kind == 4 && env != null) {
      switch(env.tree.tag) {
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
      case 59:
      case 60:
	if (forIdent == ((Assignop)env.tree).left) tag = env.tree.tag;
	break;
      case 75:
      case 76:
      case 77:
      case 78:
	if (forIdent == ((Unop)env.tree).operand) tag = env.tree.tag;
	break;
      default:
	break;
      }
    }
    return MethodAccessors.getAccessorFunObj(target, fromClass, tag);
  }

  /**
   * Builds the arguments to prepend to a constructor call: the enclosing instance (when encl is
   * given and the class needs one) first, then the captured variables. The chain is filled from
   * the back; for a chain a→b with an outer instance, count is 3, a goes to index 2, b to index 1
   * and encl to index 0. This matches the parameter order built by fixConstructorParams.
   */
  static AST[] outerArgs(FunObj obj, AST encl, Env env) {
    CapturedVar vars = ClassInfo.varsOf((ClassObj)obj.owner);
    int count = vars == null ? 0 : vars.chainLength();
    if (encl != null && needsOuterInstance((ClassObj)obj.owner))
      count++;
    AST[] args = new AST[count];
    for (CapturedVar l = vars; l != null; l = l.next)
      args[--count] = outerVarRef(0, l.original, env);
    if (count > 0)
      if (encl.tag == 80 && env.inInit) {
        args[0] = encl;
	Report.error(encl.pos, CompilerErrors.referenceBeforeSuper, "this");
      } else
	args[0] = encl;
    return args;
  }

  /**
   * Builds the field definitions to prepend to a class body. Only captured-variable proxies marked
   * 0x80000 (used) get a field, and the outer-instance field is added only if it was created. For
   * example, with two captured variables of which one is used, plus an outer field, [outer, null,
   * v1] is compacted to [outer, v1].
   */
  static VarDef[] outerDefs(ClassObj clazz, Env env) {
    CapturedVar vars = ClassInfo.varsOf(clazz);
    int count = vars == null ? 0 : vars.chainLength();
    if (needsOuterInstance(clazz) && syntheticVars.get(clazz) != null)
      count++;
    VarDef[] defs = new VarDef[count];
    int nr = 0;
    for (CapturedVar l = vars; l != null; l = l.next)
      if ((l.proxy.modifiers & 0x80000) == 0) {
        defs[--count] = null;
      } else {
	defs[--count] = instance.varDef(l.proxy, null, env);
        nr++;
      }
    // count is still positive here only when the outer-instance slot was reserved above.
    if (count > 0) {
      defs[0] = outerThisDef(clazz, env);
      nr++;
    }
    if (nr < defs.length) {
      VarDef[] ndefs = new VarDef[nr];
      nr = 0;
      for (int i = 0; i < defs.length; i++)
	if (defs[i] != null)
	  ndefs[nr++] = defs[i];

      return ndefs;
    }
    return defs;
  }

  /**
   * Prepends the synthetic parameters to a constructor of a class with captured variables or an
   * outer instance, widens the constructor's type to match, and inserts field assignments right
   * after the first statement. Identifiers queued for this constructor by outerVarRef are then
   * rebound to the new parameters.
   */
  static void fixConstructorParams(FunDef ctor,Env env) {
    ClassObj clazz = (ClassObj)env.enclClass.obj;
    CapturedVar vars = ClassInfo.varsOf(clazz);
    int count = vars == null ? 0 : vars.chainLength();
    // refs counts the field assignments; the outer instance is assigned to a field only when the
    // class's outer-instance field exists.
    int refs = count;
    if (needsOuterInstance(clazz)) {
      count++;
      if (syntheticVars.get(clazz) != null)
	refs++;
    }
    VarDef[] defs = new VarDef[count];
    Typ[] types = new Typ[count];
    AST[] inits = new AST[refs];
    int nr = 0;
    Hashtable map = new Hashtable();
    Env localEnv = ctor.localEnv;
    // The constructor's scope is reopened so that the new parameter definitions are entered into
    // it; it is left again after the loop.
    localEnv.scope.restore();
    for (CapturedVar l = vars; l != null; l = l.next) {
      VarObj obj = new VarObj(0, l.proxy.name, l.proxy.typ, ctor.obj);
      map.put(l.original, obj);
      types[--count] = l.proxy.typ;
      defs[count] = instance.varDef(obj, null, localEnv);
      // A proxy that no code uses has no field, so its slot gets no assignment and is skipped
      // later.
      if ((l.proxy.modifiers & 0x80000) == 0) {
        inits[--refs] = null;
      } else {
	inits[--refs] = instance.assignField(l.proxy, obj);
        nr++;
      }
    }
    if (count > 0) {
      // When nothing requested this constructor's outer parameter yet, ctorFlagVar creates it now,
      // and its used mark is cleared again.
      boolean kill = syntheticVars.get (ctor.obj) == null;
      VarObj v = ctorFlagVar ((FunObj)ctor.obj);
      if (kill) v.modifiers &= ~0x80000;
      types[0] = v.typ;
      defs[0] = instance.varDef(v, null, localEnv);
      defs[0].dcltyp = referenceTo (types [0].obj);
    }
    if (refs > 0) {
      inits[0] = instance.assignField(outerThisField(clazz), ctorFlagVar((FunObj)ctor.obj));
      nr++;
    }
    localEnv.scope.leave();
    ctor.params = concat(defs, ctor.params);
    FunTyp t = (FunTyp)ctor.obj.typ;
    ctor.obj.typ = FunTyp.make(concatTypes(types, t.argtyps), t.restyp, t.thrown);
    // References to captured variables inside this constructor body were left as identifiers of
    // the original variable; map now points each one at the matching new parameter.
    TreeQueue pending = (TreeQueue) pendingIdents.get(ctor.obj);
    if (pending != null) {
      for (TreeAndEnv tee = pending.elems; tee != null; tee = tee.tail) {
	Ident tree = (Ident)tee.tree;
        tree.obj = (VarObj) map.get (tree.obj);
        Basic.ensure (tree.obj != null, "ti1029");
        if (tree.obj != null) {
	  tree.name = tree.obj.name;
	  tree.typ = tree.obj.typ;
	}
      }
    }
    // The assignments go right after stats[0], the this() or super() call. For example, {super();
    // f();} with two assignments becomes {super(); a0; a1; f();}, since fields cannot be assigned
    // before that call.
    if (nr != 0) {
      AST[] stats = new AST[ctor.body.stats.length + nr];
      stats[0] = ctor.body.stats[0];
      if (nr == inits.length){
        System.arraycopy(inits, 0, stats, 1, nr);
      } else {
        // When some slots are null, the remaining assignments are copied in order into positions 1
        // to nr.
        int refCount = 0;
        for (int i = 0; i < inits.length; i++){
           if (inits[i] != null){
             refCount++;
             stats[refCount] = inits[i];
           }
        }
      }
      System.arraycopy(ctor.body.stats, 1, stats, 1 + nr, ctor.body.stats.length-1);
      ctor.body.stats = stats;
    }

  }

  /**
   * For a this() or super() call, prepends the outer arguments of the called constructor.
   * currentCtor is set meanwhile so that captured values are read from the calling constructor's
   * parameters.
   */
  static void lowerThisCall(Apply call, Env env) {
    Self sup = (Self)call.fn;
    currentCtor = (FunObj) env.enclMeth.obj;
    call.args = concat(outerArgs((FunObj)sup.constructor, sup.encl, env), call.args);
    sup.encl = null;
    currentCtor = null;
  }

  /**
   * Prepends the outer arguments to an instance creation, using the current self reference when no
   * enclosing instance was given but one is needed. Inside a constructor, currentCtor makes
   * captured values come from its parameters.
   */
  static void lowerNewClassEncl(NewClass classDef, Env env) {
    if (env.enclMeth != null && env.enclMeth.name == initName)
      currentCtor = (FunObj) env.enclMeth.obj;
    ClassObj clazz = (ClassObj)classDef.constructor.owner;
    if (classDef.encl == null && needsOuterInstance(clazz)) {
      classDef.encl = instance.selfRef(clazz);
      classDef.encl.pos = classDef.pos;
    }
    classDef.args = concat(outerArgs((FunObj) classDef.constructor, classDef.encl, env), classDef.args);
    classDef.encl = null;
    currentCtor = null;
  }

  /**
   * Prepends the captured-variable and outer-instance fields, marks with 0x4000000 a class owned
   * by a class that lacks 0x400000, and re-parents the class to its enclosing class now that it
   * has been moved out.
   */
  static void lowerClassBody(ClassDef def, Env env) {
    ClassObj obj = (ClassObj)def.obj;
    //Add the fields for captured variables and the outer instance
    def.body.stats = concat(outerDefs(obj, env), def.body.stats);
    if (obj.owner.kind == 2 && (obj.modifiers & 0x400000) == 0) {
      obj.modifiers |= 0x4000000;
    }
    obj.owner = obj.owner.enclClass();
  }

  /**
   * Applies the tag-specific step to each queued tree, with the owner and position set to the
   * tree's own context while the step runs. An unexpected tag is a CompilerError.
   */
  static void lowerQueued(TreeAndEnv aux) {
    while (aux != null) {
      int currPos = instance.swapPos(aux.tree.pos);
      Obj savedCurrentClass = instance.swapOwner (aux.env.enclClass.obj);
      switch (aux.tree.tag) {
      case 65:
	fixConstructorParams((FunDef) aux.tree, aux.env);
	break;
      case 5:
	lowerThisCall((Apply) aux.tree, aux.env);
	break;
      case 7:
	lowerNewClassEncl((NewClass) aux.tree, aux.env);
	break;
      case 16:
        lowerClassBody((ClassDef) aux.tree, aux.env);
        break;
      default:
	throw new CompilerError();
      }
      instance.swapOwner(savedCurrentClass);
      instance.swapPos (currPos);
      aux = aux.tail;
    }

  }

  /**
   * Collects the Self nodes of queued this() and super() calls, doubling the array from 4 as
   * needed and trimming it at the end. Five calls grow it to 8 and return 5 entries; no calls
   * return null.
   */
  static Self[] selfsOf(TreeAndEnv aux) {
    int count = 0;
    Self[] selves = new Self[4];
    while (aux != null) {
      if (aux.tree.tag == 5) {
	if (count >= selves.length) {
	  Self[] selves1 = new Self[count * 2];
	  System.arraycopy(selves, 0, selves1, 0, count);
	  selves = selves1;
	}
	selves[count++] = (Self)((Apply)aux.tree).fn;
      }
      aux = aux.tail;
    }
    if (count == 0) return null;
    if (count < selves.length) {
      Self[] selves1 = new Self[count];
      System.arraycopy(selves, 0, selves1, 0, count);
      return selves1;
    }
    return selves;
  }

  static void resolveSelfTypes(Self[] selves) {
    if (selves != null) {
      for (int i=0; i < selves.length; i++) {
	selves[i].typ = selves[i].constructor.typ;
      }
    }
  }

  /**
   * Class bodies are finished first, then the member-class creations and constructors, then the
   * local-class creations.
   */
  static void lowerQueues() {
    lowerQueued(ClassInfo.entries());
    lowerQueued(innerNews.elems);
    lowerQueued(localNews.elems);
  }

  /**
   * Depth-first, the superclass is handled before the subclass. The subclass must capture every
   * variable its superclass captures, because it passes them on to the superclass constructor.
   * Position 0 suppresses the non-final error, and the returned tree is discarded; only the
   * capture it records matters.
   */
  static void visitSuper(ClassObj clazz, Env env, Hashtable visited) {
    visited.put(clazz, clazz);
    if (clazz.superclass != null) {
      if (visited.get (clazz.superclass) == null ) {
	ClassDef superTree = ClassInfo.classDefOf(clazz.superclass);
	if (superTree != null)
	  visitSuper((ClassObj) superTree.obj, superTree.localEnv, visited);
      }
      Obj savedCurrentClass = instance.swapOwner((Obj)clazz);
      CapturedVar l;
      for (l = ClassInfo.varsOf(clazz.superclass);
	   l != null;
	   l = l.next) {
	outerVarRef(0, l.original, env);
      }
      instance.swapOwner(savedCurrentClass);
    }
  }

  static void lowerFixpoint() {
    int varCount = -1;
    Hashtable visited = new Hashtable();
    // The loop repeats until an iteration creates no new captured-variable entry
    // (CapturedVar.instanceCount stays the same). Capturing in one class can require capturing in
    // its subclasses and at creation sites.
    while (varCount < CapturedVar.instanceCount) {
      varCount = CapturedVar.instanceCount;
      /* iterate over all class definitions, processing the superclass before the subclass */
      TreeAndEnv aux = ClassInfo.entries();
      visited = new Hashtable();
      while (aux != null) {
	ClassDef def = (ClassDef) aux.tree;
	if (visited.get (def.obj) == null)
	  visitSuper((ClassObj)def.obj, def.localEnv, visited);
	aux = aux.tail;
      }
      // Creating a local class also captures, in the creating context, every variable that the
      // local class captures.
      for (aux = localNews.elems; aux != null; aux = aux.tail) {
	Obj savedCurrentClass = instance.swapOwner(aux.env.enclClass.obj);
	for (CapturedVar l = ClassInfo.varsOf((ClassObj)((NewClass)aux.tree).constructor.owner);
	     l != null;
	     l = l.next) {
	  outerVarRef(0, l.original, aux.env);
	}
	instance.swapOwner(savedCurrentClass);
      }
    }
  }

  /* Create an expression representing a direct reference to a variable
   * that is found through the inner class chain.
   */
  static AST outerVarRef(int pos, VarObj var, Env env) {
    ClassObj targetClass = var.owner.enclClass();
    Env prev = null;
    while (env != null && targetClass != env.enclClass.obj) {
      prev = env;
      env = env.outer;
    }
    if (prev != null) {
      ClassObj classObj = (ClassObj)prev.enclClass.obj;
      Obj localVar = checkedVar(pos, var, classObj);
      if (currentCtor != null && currentCtor.owner == classObj) {
	TreeQueue q = (TreeQueue) pendingIdents.get(currentCtor);
	if (q == null)
	  pendingIdents.put(currentCtor, q = new TreeQueue());
	Ident expr = instance.ident(var);
	q.append(expr, env);
	return expr;
      } else {
	IdRef tree = instance.select(enclosingRef(pos, classObj), localVar);
	localVar.modifiers |= 0x80000;
	// A proxy owned by a class may need an accessor, so it goes through resolveRef.
	return tree.obj.owner.kind == 2 ? resolveRef(tree, env) : tree;
      }
    } else
      return instance.ident(var);
  }

  /**
   * Returns the proxy of var in clazz, and reports a captured variable that lacks bit 0x10.
   * Position 0, which the fixpoint passes, suppresses the report.
   */
  static VarObj checkedVar(int pos, VarObj var, ClassObj clazz) {
    if ((var.modifiers & 0x10) == 0 && pos != 0)
      Report.error(pos, CompilerErrors.nonFinalFree, var);
    return ClassInfo.varFor (var, clazz);
  }

  static VarDef[] lowerVarDefs(VarDef[] stats, Env env) {
    for (int i = 0; i < stats.length; i++)
      stats[i] = (VarDef)lowerVarDef(stats[i], env);
    return stats;
  }

  static AST[] lowerExprs(AST[] stats, Env env) {
    for (int i = 0; i < stats.length; i++)
      stats[i] = lowerExpr(stats[i], env);
    return stats;
  }

  /**
   * Lowers statements and drops those that become null, such as moved nested classes. For example,
   * [s, classDef, t] becomes [s, t]; when nothing is dropped, the array is returned as it is.
   */
  static AST[] lowerExprsOpt(AST[] stats, Env env) {
    if (stats == null)
      return null;
    int nr = 0;
    for (int i = 0; i < stats.length; i++)
      if ((stats[i] = lowerStat(stats[i], env)) != null)
	nr++;
    if (nr == stats.length)
      return stats;
    AST[] stats1 = new AST[nr];
    nr = 0;
    for (int i = 0; i < stats.length; i++)
      if (stats[i] != null)
	stats1[nr++] = stats[i];
    return stats1;
  }

  static AST lowerArray(Array tree, Env env) {
    AST newTree = instance.arrayOf(lowerExpr(tree.elemtyp, env));
    newTree.pos = tree.pos;
    newTree.typ = tree.typ;
    return newTree;
  }

  /**
   * A tag 80 Self with a qualifying class becomes a chain of outer-instance fields reaching that
   * class.
   */
  static AST lowerSelf(Self tree, Env env) {
    if (tree.tag == 80 && tree.encl != null)
      return enclosingRef(tree.pos, tree.encl.typ.obj);
    return tree;
  }

  /**
   * A class-owned variable or a method goes through resolveRef, and a captured variable (marked
   * 0x80000) goes through outerVarRef. A class name that is not top-level is rewritten to its flat
   * name, unless the tree is an IdentNode.
   */
  static AST lowerIdent(Ident tree, Env env) {
    switch (tree.obj.kind) {
    case 4:
      if (tree.obj.owner.kind == 2)
	return resolveRef((IdRef)tree, env);
      else if ((tree.obj.modifiers & 0x80000) != 0)
	return outerVarRef(tree.pos, (VarObj)tree.obj, env);
      return tree;
    case 8:
      return resolveRef((IdRef)tree, env);
    case 1:
      return tree;
    case 2:
      return !(tree instanceof IdentNode) && tree.obj.owner.kind != 1
        ? referenceTo(tree.obj) :
          tree;
    default:
      throw new CompilerError();
    }
  }

  /**
   * Handles X.super.m: the access is routed through the enclosing instance of X. When X is not the
   * current class, a method call becomes a call to a new forwarder in X that calls the super
   * method, and a field access casts the instance to the superclass type. Other selects lower the
   * qualifier first.
   */
  static AST lowerSelect(Select tree, Env env) {
    if (tree.obj.kind == 2)
      return tree.obj.owner.kind != 1 ?
         referenceTo(tree.obj) :
         tree;

    else if (tree.struc.tag == 81  && ((Self)tree.struc).encl != null) {
      //qualified super access goes through the enclosing instance
      Typ tSuper = tree.struc.typ;
      // Turning the tag 81 Self into tag 80 with X's type makes it an X.this reference.
      tree.struc.tag = 80;
      tree.struc.typ = ((Self)tree.struc).encl.typ;
      ClassObj clazz = ((Self)tree.struc).targetClass = tree.struc.typ.obj;
      if (clazz == instance.owner) {
        tree.struc = instance.qualifiedRef(clazz);
      } else {
        tree.struc = lowerExpr(tree.struc, env);
	if ((tree.obj.modifiers & 2) == 0) {
	  if (tree.obj.kind == 4)
	    tree.struc = instance.typedCast(tree.struc, tSuper);
	  else {
	    // addFunPair records the pair that lowerClass pops later to generate the forwarder body.
	    FunObj fake = new FunObj(262146, MethodAccessors.newAccessName(clazz), tree.obj.typ, clazz);
	    ClassInfo.addFunPair(clazz, ((FunObj)tree.obj), fake);
	    tree.name = fake.name;
	    tree.obj = fake;
	  }
	}
      }
      return resolveRef((IdRef)tree, env);
    } else if (tree.name == Basic.classS) {
      return classLiteral(tree.pos, env, tree.struc.typ, true);
    } else {
      tree.struc = lowerExpr(tree.struc, env);
      return resolveRef((IdRef)tree, env);
    }
  }

  static AST lowerSubscript(Subscript tree, Env env) {
    tree.struc = lowerExpr(tree.struc, env);
    tree.index = lowerExpr(tree.index, env);
    return tree;
  }

  static AST lowerTypeop(Typeop tree, Env env) {
    tree.expr = lowerExpr(tree.expr, env);
    tree.dcltyp = lowerExpr(tree.dcltyp, env);
    return tree;
  }

  /**
   * For tags 75–78, the operand is lowered in an env whose tree is this Unop, so that accessorFor
   * picks the matching accessor. If the operand becomes an accessor call (tag 5), that call
   * performs the whole operation and replaces the Unop.
   */
  static AST lowerUnop(Unop tree, Env env) {
    if (tree.tag >= 75 && tree.tag <= 78) {
      tree.operand = lowerExpr(tree.operand, new Env(env, tree));
      if (tree.operand.tag == 5) return tree.operand;
    } else
      tree.operand = lowerExpr(tree.operand, env);
    return tree;
  }

  static AST lowerBinop(Binop tree, Env env) {
    tree.left = lowerExpr(tree.left, env);
    tree.right = lowerExpr(tree.right, env);
    return tree;
  }

  static AST lowerAssignop(Assignop tree, Env env) {
    Typ typeLeft, typeRight;
    // The types are read before lowering, because the left side can be replaced by an accessor
    // call.
    typeLeft = tree.left.typ;
    typeRight = tree.right.typ;
    AST ftree = lowerExpr(tree.left, new Env(env, tree));
    AST secondArg = lowerExpr(tree.right, env);
    // When the left side became an accessor call, the right value is appended as that call's last
    // argument, cast to the left type when it is not a subtype. For example, o.p = v becomes
    // C.acc(o, v).
    if (ftree.tag == 5) {
      if (!typeRight.subtype(typeLeft))
	secondArg = instance.typedCast(secondArg, typeLeft);
      ((Apply)ftree).args = concat(((Apply)ftree).args, new AST[] {secondArg});
      return ftree;
    } else {
      tree.left = ftree;
      tree.right = secondArg;
      return tree;
    }
  }

  static AST lowerNewArray(NewArray tree, Env env) {
    tree.elemtyp = lowerExpr(tree.elemtyp, env);
    tree.dims = lowerExprs(tree.dims, env);
    return tree;
  }

  static AST lowerNewClass(NewClass tree, Env env) {
    Obj aux;
    // A class whose owner's owner has kind 8 is queued in localNews, other classes that need an
    // outer link in innerNews; for any other class the enclosing instance is dropped.
    if (tree.constructor.owner.owner.kind == 8) {
      localNews.append(tree, env);
    } else if (needsOuterLink((ClassObj)tree.constructor.owner)) {
      innerNews.append(tree, env);
    } else {
      tree.encl = null;
    }
    // An anonymous class body supplies the created class; otherwise the class comes from the
    // expression type.
    aux = tree.def != null ? ((ClassDef)tree.def).obj : tree.typ.obj;
    tree.clazz = referenceTo(aux);
    // A private constructor of another class is replaced by its accessor, and a null argument is
    // appended; accessorMethod leaves that last parameter out of the forwarded call.
    if ((tree.constructor.modifiers & 2) != 0 && tree.constructor.owner != instance.owner) {
	//a private constructor is reached through an accessor taking an extra null argument
	tree.constructor.modifiers |= 0x80000;
        tree.constructor = MethodAccessors.getAccessorFor(tree.constructor, 71);
        tree.args = append(tree.args, instance.nullIdent());
    }
    tree.encl = lowerExpr(tree.encl, env);
    tree.def = lowerStat(tree.def, env);
    tree.args = lowerExprs(tree.args, env);
    tree.typ = aux.typ;
    return tree;
  }

  static AST lowerApply(Apply tree, Env env) {
    AST fn;
    AST[] args;
    // Tags 80 and 81 mark this() and super() calls. Their arguments are lowered with inInit set,
    // so outerArgs can report a use of this before the super call.
    if (tree.fn.tag == 80 || tree.fn.tag == 81) {
      //Constructor call
      Self sup = ((Self)tree.fn);
      if ((sup.constructor.modifiers & 2) != 0 && sup.constructor.owner != instance.owner ) {
	  sup.constructor.modifiers |= 0x80000;
          sup.constructor = MethodAccessors.getAccessorFor(sup.constructor, 71);
          tree.args = append(tree.args, instance.nullIdent());
	  sup.typ = sup.constructor.typ;
       }
      if (needsOuterLink((ClassObj)sup.constructor.owner))
	innerNews.append(tree, env);
      sup.encl = lowerExpr(sup.encl, env);
      fn = tree.fn;
      Env newEnv = new Env(env, tree);
      newEnv.inInit = true;
      args = lowerExprs(tree.args, newEnv);
    } else {
      fn = lowerExpr(tree.fn, env);
      args = lowerExprs(tree.args, env);
    }
    // When the callee became an accessor call, that call already carries the receiver, so the
    // original arguments are appended to it.
    if (fn.tag == 5) {
      ((Apply)fn).args = concat(((Apply)fn).args, args);
      return fn;
    } else {
      tree.fn = fn;
      tree.args = args;
      return tree;
    }
  }

  static AST lowerAggregate(Aggregate tree, Env env) {
    tree.elems = lowerExprs(tree.elems, env);
    tree.dcltyp = lowerExpr(tree.dcltyp, env);
    return tree;
  }

  static AST lowerConditional(Conditional tree, Env env) {
    tree.cond = lowerExpr(tree.cond, env);
    tree.thenpart = lowerExpr(tree.thenpart, env);
    tree.elsepart = lowerExpr(tree.elsepart, env);
    return tree;
  }

  static AST lowerExpr(AST tree, Env env) {
    if (tree == null) return null;
    // Expressions with a constant type are replaced by a literal before any other lowering.
    if (tree.typ.isConstant())
      return instance.literalOf((ConstTyp)tree.typ);
    switch (tree.tag) {
    case 1:
      return lowerIdent((Ident)tree, env);
    case 2:
      return lowerSelect((Select)tree, env);
    case 80:
    case 81:
      return lowerSelf((Self)tree, env);
    case 71:
    case 72:
    case 73:
    case 74:
    case 75:
    case 76:
    case 77:
    case 78:
      return lowerUnop((Unop)tree, env);
    case 61:
    case 62:
      return lowerTypeop((Typeop)tree, env);
    case 30:
    case 31:
    case 32:
    case 33:
    case 34:
    case 35:
    case 36:
    case 37:
    case 38:
    case 39:
    case 40:
    case 41:
    case 42:
    case 43:
    case 44:
    case 45:
    case 46:
    case 47:
    case 48:
      return lowerBinop((Binop)tree, env);
    case 8:
      return lowerNewArray((NewArray)tree, env);
    case 22:
      return lowerArray((Array)tree,env);
    case 7:
      return lowerNewClass((NewClass)tree, env);
    case 5:
      return lowerApply((Apply)tree, env);
    case 10:
      return lowerAggregate((Aggregate)tree, env);
    case 4:
      return lowerConditional((Conditional)tree, env);
    case 49:
    case 50:
    case 51:
    case 52:
    case 53:
    case 54:
    case 55:
    case 56:
    case 57:
    case 58:
    case 59:
    case 60:
      return lowerAssignop((Assignop)tree, env);
    case 90:
    case 91:
    case 92:
    case 93:
    case 94:
    // Tags 90–95 (tag 95 is the Literal tag used by classLiteral) need no change.
    case 95:
      return tree;
    case 6:
      return lowerSubscript((Subscript)tree, env);
    default:
      throw new CompilerError("transExpr "+tree.tag);
    }
  }

  /**
   * Rewrites an assert as a conditional statement that combines the class's assertion flag with
   * the lowered condition, negates the result, and on success throws the assertion error class,
   * with the message when one is given.
   */
  static AST lowerAssert(Assert tree, Env env) {
    //For nested classes the flag is also created in the outermost class
    if (env.enclClass.obj.owner.kind != 1) {
      assertFlagVar(env.enclClass.obj.outermostClass());
    }
    VarObj var = assertFlagVar(env.enclClass.obj);
    AST aux = new Binop(tree.pos, 30, instance.qualifiedRef(var), lowerExpr(tree.cond, env));
    aux.typ = Proj.cur.booleanTyp;
    ((Binop)aux).operator = Attr.resolveIdentifier(tree.pos, Binop.opNames[0], env, 8,
                                   new Typ[] {aux.typ, aux.typ});
    aux = new Unop(tree.pos, 73, aux);
    Obj notOp = Attr.resolveIdentifier(tree.pos, Unop.opNames[2], env, 8,
                                   new Typ[] {Proj.cur.booleanTyp});
    ((Unop) aux).operatorObj = notOp;
    aux.typ = ((FunTyp)notOp.typ).restyp;
    AST result;
    if (tree.message == null) {
      result = new Conditional(tree.pos, 28, aux , instance.newThrow(env, Proj.cur.assertErrorClass(), null), null);
    } else {
      AST srcMessage = lowerExpr(tree.message, env);
      Typ type = srcMessage.typ;
      // A message that is not already a String constant is converted with String.valueOf. The null
      // type and tag 13 types select the Object overload.
      if (!(type instanceof StringConst)) {
	if (type == Proj.cur.nullTyp || type.tag == 13)
	  type = Proj.cur.objectTyp;
	Obj op = Attr.findIn (Proj.cur.stringClass, Binop.valueOfName, type);
	srcMessage = new Apply(tree.pos, instance.qualifiedRef(op), new ASTS(srcMessage));
	srcMessage.typ = Proj.cur.stringTyp;
      }
      result = new Conditional(tree.pos, 28, aux, instance.newThrow(env, Proj.cur.assertErrorClass(), srcMessage), null);
    }
    result.typ = Proj.cur.voidTyp;
    return result;
  }

  static AST lowerThrow(Throw tree, Env env) {
    tree.expr = lowerExpr(tree.expr, env);
    return tree;
  }

  static AST lowerReturn(Return tree, Env env) {
    tree.expr = lowerExpr(tree.expr, env);
    return tree;
  }

  static AST lowerExec(Exec tree, Env env) {
    tree.expr = lowerExpr(tree.expr, env);
    return tree;
  }

  static AST lowerCondStat(Conditional tree, Env env) {
    tree.cond = lowerExpr(tree.cond, env);
    tree.thenpart = lowerStat(tree.thenpart, env);
    tree.elsepart = lowerStat(tree.elsepart, env);
    return tree;
  }

  /**
   * Catch clauses are FunDefs, so they are lowered as methods.
   */
  static AST lowerTry(Try tree, Env env) {
    tree.body = lowerStat(tree.body, env);
    for (int i = 0; i < tree.catchers.length; i++)
      tree.catchers[i] = (FunDef) lowerMethod(tree.catchers[i], env);
    tree.finalizer = lowerStat(tree.finalizer, env);
    return tree;
  }

  static AST lowerSync(Synchronized tree, Env env) {
    tree.lock = lowerExpr(tree.lock, env);
    tree.body = lowerStat(tree.body, env);
    return tree;
  }

  static AST lowerSwitch(Switch tree, Env env) {
    for (int i = 0; i < tree.cases.length; i++) {
      tree.cases[i].pat = lowerExpr(tree.cases[i].pat, env);
      tree.cases[i].stats = lowerExprsOpt(tree.cases[i].stats, env);
    }
    tree.sel = lowerExpr(tree.sel, env);
    return tree;
  }

  static AST lowerLabelled(Labelled tree, Env env) {
    tree.stat = lowerStat(tree.stat, env);
    return tree;
  }

  static AST lowerFor(ForLoop tree, Env env) {
    tree.e1 = lowerExprsOpt(tree.e1, env);
    tree.e2 = lowerExpr(tree.e2, env);
    tree.e3 = lowerExprsOpt(tree.e3, env);
    tree.body = lowerStat(tree.body, env);
    return tree;
  }

  static AST lowerWhile(WhileLoop tree, Env env) {
    tree.cond = lowerExpr(tree.cond, env);
    tree.body = lowerStat(tree.body, env);
    return tree;
  }

  static AST lowerDo(DoLoop tree, Env env) {
    tree.cond = lowerExpr(tree.cond, env);
    tree.body = lowerStat(tree.body, env);
    return tree;
  }

  static AST lowerBlock(Block tree, Env env) {
    // The block's own env is used, so that names declared in the block resolve.
    tree.stats = lowerExprsOpt(tree.stats, tree.localEnv);
    return tree;
  }

  static AST lowerVarDef(VarDef tree, Env env) {
    tree.dcltyp = lowerExpr(tree.dcltyp, env);
    tree.init = lowerExpr(tree.init, env);
    return tree;
  }

  /**
   * Parameters are lowered before the body. In a constructor, currentCtor makes outer references
   * use the constructor parameters, and a constructor of a class that needs an outer link is
   * queued for fixConstructorParams.
   */
  static AST lowerMethod(FunDef tree, Env env) {
    Env newEnv = tree.localEnv;
    VarDef[] parcopy = lowerVarDefs(tree.params, newEnv);
    if (tree.body != null) {
      if (tree.name == initName) {
	currentCtor = (FunObj) tree.obj;
        tree.body.stats = lowerExprsOpt(tree.body.stats, newEnv);
	if (needsOuterLink ((ClassObj)currentCtor.owner))
	  innerNews.append(tree,env);
	currentCtor = null;
      } else {
	tree.body.stats = lowerExprsOpt(tree.body.stats, newEnv);
      }
    }
    tree.dcltyp = lowerExpr(tree.dcltyp, env);
    tree.params = parcopy;
    tree.thrownlist = lowerExprs(tree.thrownlist, env);
    return tree;
  }

  static AST lowerNestedClass(ClassDef tree, Env env) {
    // The class is lowered and queued for the top level; returning null removes it from the
    // enclosing statements.
    classDefQueue.append(lowerClassDef(tree, env));
    return null;
  }

  static AST lowerStat(AST tree, Env env) {
    if (tree == null) return null;
    int savedPos = instance.swapPos (tree.pos);
    AST result;
    switch (tree.tag) {
    case 16:
      result = lowerNestedClass((ClassDef)tree, env);
      break;
    case 65:
      result = lowerMethod((FunDef)tree, env);
      break;
    case 17:
      result = lowerBlock((Block)tree, env);
      break;
    case 9:
      result = lowerDo((DoLoop)tree, env);
      break;
    case 11:
      result = lowerWhile((WhileLoop)tree, env);
      break;
    case 12:
      result = lowerFor((ForLoop)tree, env);
      break;
    case 21:
      result = lowerSwitch((Switch)tree, env);
      break;
    case 15:
      result = lowerLabelled((Labelled)tree, env);
      break;
    case 20:
      result = lowerSync((Synchronized)tree, env);
      break;
    case 18:
      result = lowerTry((Try)tree, env);
      break;
    case 13:
      result = lowerReturn((Return)tree, env);
      break;
    case 14:
      result = lowerThrow((Throw)tree, env);
      break;
    case 23:
    case 24:
      result = tree;
      break;
    case 27:
      result = lowerExec((Exec)tree, env);
      break;
    case 3:
      result = lowerVarDef((VarDef)tree, env);
      break;
    case 28: //if-then-else statement
      result = lowerCondStat((Conditional)tree, env);
      break;
    case 85:
      result = lowerAssert((Assert) tree, env);
      break;
    default:
      result = lowerExpr(tree, env);
      break;
    }
    instance.swapPos (savedPos);
    return result;
  }

  /**
   * Lowers a class body. For a top-level class it first resets the accessor counter and the
   * class-literal state, and afterwards adds class$ with its cache fields and any signature class.
   * It then sets the emitted name and modifiers, and records classes that need an outer link for
   * the later passes.
   */
  static AST lowerClassDef(ClassDef tree, Env env) {
    ClassObj clazz = (ClassObj)tree.obj;
    if (clazz.owner.kind == 1) {
      MethodAccessors.resetAccessCounter();
      loweredClass = clazz;
      classLiteralVars = new Hashtable();
      usedClassNames = new Hashtable();
    }
    Obj savedClass = instance.swapOwner ((Obj)clazz);
    // currentCtor is saved and cleared, because the class may be declared inside a constructor
    // whose parameters must not be used for this class's own references.
    FunObj savedCtor = currentCtor;
    currentCtor = null;
    Env newEnv = tree.localEnv;
    if (Proj.cur.switches.verbose)
      System.out.println(Strings.format(Messages.getMessage(48), clazz.name));
    if (clazz.owner.kind == 2 && (clazz.modifiers & 8) == 0) {
      clazz.modifiers |= 0x4000000;
    }
    tree.body.stats = lowerExprsOpt(tree.body.stats, newEnv);
    // A flag exists only if some assert in this class asked for it, so its initialiser is added
    // only then.
    if (outerThisVars.get(clazz) != null)
      tree.body.stats = prepend(desiredAssertionInit(tree.pos, clazz, newEnv), tree.body.stats);
    /* If a class$ method is needed, add it and the class literal fields */
    if (clazz.owner.kind == 1) {
      if (loweredClass.kind == 8) {
	// When class$ lives in a holder class (the interface case), the helper and its fields go into
	// a new definition for the holder; otherwise they go into this class.
	ClassDef forNameHandler = loweredClass.owner != clazz ? makeClassInit(newEnv) : tree;
	forNameHandler.body.stats = prepend(buildForNameMethod(forNameHandler.localEnv),
					    forNameHandler.body.stats);
	Enumeration aux = classLiteralVars.elements();
	while (aux.hasMoreElements())
	  forNameHandler.body.stats = prepend(instance.varDef((VarObj)aux.nextElement(), null, forNameHandler.localEnv), forNameHandler.body.stats);
      }
      ClassObj signatureClass = MethodAccessors.hasSignatureClass(clazz);
      if (signatureClass != null) {
	classDefQueue.append(instance.classDef(signatureClass, newEnv));
      }
    }
    // The emitted name is the short form of the flat name, and the modifiers are masked down to
    // the bits kept for the emitted class.
    tree.name = Basic.shortName(clazz.flatname);
    tree.mods = clazz.modifiers & 0xe11 & ~0x800;
    //protected classes are emitted as public
    if ((clazz.modifiers & 4) != 0)
      tree.mods = tree.mods & ~4 | 1;
    tree.extending = lowerExpr(tree.extending, newEnv);
    tree.implementing = lowerExprs(tree.implementing, newEnv);
    if (isInLocalClass((Obj)clazz))
      clazz.modifiers |= 0x400000;
    // setClassDef makes the class visible to ClassInfo.entries(), which lowerFixpoint and
    // lowerQueues walk.
    if (needsOuterLink(clazz))
      ClassInfo.setClassDef(clazz, tree);
    currentCtor = savedCtor;
    instance.swapOwner (savedClass);
    return tree;
  }

  static AST lowerImport(Import tree, Env env) {
    // An import whose qualifier names a class is dropped.
    return tree.pid.tag == 2 && ((Select)tree.pid).struc.typ.obj.kind == 2 ?
               null :
	       tree;
  }

  static AST lowerClassMember(AST tree, Env env) {
    int savedPos = instance.swapPos (tree.pos);
    AST result;
    switch (tree.tag) {
    case 16:
      result = lowerClassDef((ClassDef)tree, env);
      break;
    case 25:
      result = tree;
      break;
    case 26:
      result = lowerImport((Import)tree, env);
      break;
    default:
      throw new CompilerError("transClass "+tree.tag);
    }
    instance.swapPos (savedPos);
    return result;
  }

  /* Return the assertion flag variable of a class, creating it on first use.
   */
  static VarObj assertFlagVar(Obj clazz) {
    VarObj var = (VarObj)outerThisVars.get(clazz);
    if (var == null) {
      int formal = ((clazz.modifiers & 0x200) == 0) ? 2 : 1;
      var = new VarObj(formal | 8 | 0x10 | 0x40000, assertionsDisabledName, Proj.cur.booleanTyp, clazz);
      var.adr = -1;
      outerThisVars.put(clazz, var);
    }
    return var;
  }

  static boolean needsOuterInstance(ClassObj clazz) {
    // True when the class was already marked 0x4000000, or when it is a non-static class owned by
    // a class and not marked 0x400000.
    return (clazz.modifiers & 0x4000000) != 0 || (clazz.modifiers & 0x400000) == 0 && clazz.owner.kind == 2 && (clazz.modifiers & 8) == 0;
  }

  static boolean isInLocalClass(Obj c) {
    return c.owner.kind == 8  || c.owner.kind == 2 && isInLocalClass(c.owner);
  }

  static boolean needsOuterLink(ClassObj clazz) {
    // False for a class owned by kind 1, the owner kind of top-level classes. True for a class
    // owned by kind 8, for a non-static class, and for a class nested in a class that itself needs
    // a link.
    return (clazz.owner.kind != 1) && (clazz.owner.kind == 8 ||
				     (clazz.modifiers & 8) == 0 ||
				     (clazz.owner.kind == 2) && needsOuterLink((ClassObj)clazz.owner));
  }

  /* Create an expression representing a reference to the
   * outer instance that is a subclass of encl, at position pos.
   */
  static AST outerRefTo(int pos, ClassObj encl) {
    Obj aux;
    AST fn ;
    aux = instance.owner;
    if (aux.subclass(encl))
      return instance.selfRef((ClassObj)aux);
    fn = currentCtor != null ?
	 instance.ident(ctorFlagVar(currentCtor)) :
	 instance.ident(outerThisField((ClassObj)aux));
    aux = aux.owner.enclClass();
    while (!aux.subclass(encl)) {
      if (aux.owner == null) {
        Report.error(pos, CompilerErrors.notEnclosingClass, encl);
        return AST.error;
      }
      fn = resolveRef((IdRef) instance.select(fn, outerThisField((ClassObj)aux)), null);
      aux = aux.owner.enclClass();
    }
    return fn;
  }

  /* Create an expression representing a reference to the
   * outer instance that inherits from encl.
   */
  static AST inheritedOuterRef(int pos, ClassObj encl) {
    Obj c = instance.owner;
    if (c.subclass(encl) && Attr.isInherited(encl, (ClassObj)c)) {
      return instance.selfRef((ClassObj)c);
    }
    AST tree = currentCtor != null ?
               instance.ident(ctorFlagVar(currentCtor)) :
               instance.ident(outerThisField((ClassObj)c));
    c = c.owner.enclClass();
    while (!c.subclass(encl) || !Attr.isInherited(encl, (ClassObj)c)) {
      if (c.owner == null) {
	Report.error(pos, CompilerErrors.notEnclosingClass, encl);
	return AST.error;
      }
      tree = resolveRef(
               (IdRef) instance.select(tree, outerThisField((ClassObj)c)),
	       null);
      c = c.owner.enclClass();
    }
    return tree;
  }

  /* Create an expression representing a reference to the
   * enclosing instance of class encl.
   */
  static AST enclosingRef(int pos, ClassObj encl) {
    Obj c = instance.owner;
    if (c == encl)
        return instance.selfRef((ClassObj)c);
    AST tree = currentCtor != null ?
               instance.ident(ctorFlagVar(currentCtor)) :
               instance.ident(outerThisField((ClassObj)c));
    c = c.owner.enclClass();
    while (c != encl) {
      if (c.owner == null) {
	Report.error(pos, CompilerErrors.notEnclosingClass, encl);
	return AST.error;
      }
      tree = resolveRef(
               (IdRef) instance.select(tree, outerThisField((ClassObj)c)),
	       null);
      c = c.owner.enclClass();
    }
    return tree;
  }

  static VarDef outerThisDef(ClassObj clazz, Env env) {
    VarObj v = outerThisField(clazz);
    VarDef vd = instance.varDef(v, null, env);
    vd.dcltyp = referenceTo (v.typ.obj);
    return vd;
  }

  /**
   * Gives each constructor one outer-instance parameter, named from outerThisName plus the nesting
   * depth and typed as the class that encloses the constructor's class. Creating it also marks
   * that class 0x4000000, and every call marks the parameter used.
   */
  static VarObj ctorFlagVar(FunObj ctor) {
    VarObj var = (VarObj)syntheticVars.get(ctor);
    if (var == null) {
      var = new VarObj(16, Name.fromString(outerThisName.toString() + nestingDepth(ctor)), ctor.owner.owner.enclClass().typ, ctor);
      var.adr = -1;
      syntheticVars.put(ctor, var);
      ctor.owner.modifiers |= 0x4000000;
    }
    var.modifiers |= 0x80000;
    return var;
  }

  /**
   * Gives each class one synthetic field, named from outerThisPrefix plus its nesting depth and
   * typed as the enclosing class; creating it marks the class 0x4000000.
   */
  static VarObj outerThisField(ClassObj clazz) {
    VarObj var = (VarObj)syntheticVars.get(clazz);
    if (var == null) {
      var = new VarObj(262162, Name.fromString(outerThisPrefix.toString() + nestingDepth((Obj)clazz)), clazz.owner.enclClass().typ, clazz);
      var.adr = -1;
      syntheticVars.put(clazz, var);
      clazz.modifiers |= 0x4000000;
    }
    return var;
  }

  /**
   * Counts the classes from obj's enclosing class outward, starting at -2. A class declared
   * directly inside a top-level class counts two classes and gets depth 0.
   */
  static int nestingDepth(Obj obj) {
    int d = -2;
    Obj clazz = obj.enclClass();
    while (clazz.kind == 2) {
      d++;
      clazz = clazz.owner.enclClass();
    }
    return d;
  }

  /**
   * Builds a tree naming a class or a package: an ownerless symbol becomes a plain identifier, and
   * anything else is qualified by its package chain, built recursively. Classes use their flat
   * short name.
   */
  static AST referenceTo(Obj clazz) {
    Name flatname = clazz.kind == 1 ? clazz.name : ClassInfo.shortNameOf ((ClassObj)clazz);
    if (instance.isOwnerless(clazz)) {
      Ident id = instance.ident(flatname);
      id.typ = clazz.typ;
      id.obj = clazz;
      return id;
    } else {
      IdRef ref;
      Obj owner = clazz.kind == 1
                  ? clazz.owner
                  : clazz.outermostClass().owner;
      // A package with no name leaves the reference unqualified.
      if (owner.name == null) {
	ref = instance.ident(flatname);
      } else {
	ref = instance.select(referenceTo(owner), flatname);
      }
      ref.typ = clazz.typ;
      ref.obj = clazz;
      return ref;
    }
  }

}
