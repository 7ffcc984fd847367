/*
 * Builds and holds the compiler's predefined symbol table: the primitive and pseudo types, the
 * root package and class, the core java.lang classes, the array member scope, the null, true and
 * false constants, and the built-in operator overloads. The constructor only creates types and
 * empty containers and sets Proj.cur. init must run afterwards to load classes through
 * Proj.cur.classfile and fill the root scope, and the guarded part of that work runs once. A few
 * classes and the concat method are fetched lazily by accessor methods and cached in protected
 * fields, while the three typ arrays are caches that clean empties.
 */
package com.borland.compiler.symtab;

import com.borland.compiler.frontend.Attr;

import java.io.IOException;

// predefined things

public class Predef implements SymConstants {
    /**
     * Set only at the end of the guarded block in init, so an IOException partway through leaves
     * it false and the next init starts again from the top; clean does not reset it.
     */
    public boolean initialized;

    /**
     * The root class's local scope once init runs; primitive type objects, constants and operators
     * are entered here, so it must be assigned before any enter helper is called.
     */
    public Scope scope;

    public Scope arrayScope;	// Array objects hereditary scope;
    public VarObj lengthVar;	// Array length variable;
    public TypSet anyTypSet;	// Type set containing any java exception.

    public ClassObj ievaluatorContextClass;     // IEvaluatorContext interface
    
    /**
     * Filled by concatMethod() on demand and cleared by init.
     */
    protected Obj concatMethod;				// Imported only if required.

    public VarObj falseConst;
    public VarObj trueConst;
    public VarObj nullConst;

    public Typ runtimeExceptionTyp;
    public Typ errorTyp;
    public Typ throwableTyp;
    public Typ stringTyp;
    public Typ classTyp;
    public Typ objectTyp;

    protected ClassObj assertErrorClass;	// java.lang.AssertionError, or errorClass if it cannot be loaded
    protected Obj stringBufferClass;	// java.lang.StringBuffer, loaded on first use

    public ClassObj runtimeExceptionClass;
    public ClassObj errorClass;
    public ClassObj throwableClass;
    public ClassObj stringClass;
    public ClassObj classClass;
    public ClassObj objectClass;

    /**
     * Each size is its mask plus one, a power of two (1024 here, 2048 and 512 below), so a hash
     * ANDed with the mask always falls inside the array.
     */
    ConstTyp[] constTyps;
    static final int constTypsMask = 0x3ff;
    static final int constTypsSize = constTypsMask + 1;
    FunTyp[] funTyps;
    static final int funTypsMask = 0x7ff;
    static final int funTypsSize = funTypsMask + 1;
    ArrayTyp[] arrayTyps;
    static final int arrayTypsMask = 0x1ff;
    static final int arrayTypsSize = arrayTypsMask + 1;

    /**
     * Static, so each new Predef overwrites errObj, anyTyp and errTyp for every instance.
     */
    public static Obj errObj;
    public static Typ anyTyp;
    public static Typ errTyp;

    /**
     * Final types are assigned exactly once, in the constructor, before init runs.
     */
    public final Typ nullTyp;
    public final Typ strTyp;
    public final Typ funTyp;
    public final Typ arrayTyp;
    public final Typ voidTyp;
    public final Typ arrayBooleanTyp;
    public final Typ booleanTyp;
    public final Typ doubleTyp;
    public final Typ floatTyp;
    public final Typ longTyp;
    public final Typ intTyp;
    public final Typ charTyp;
    public final Typ shortTyp;
    public final Typ byteTyp;

    public ClassObj rootClass;
    public ClassObj rootPackage;

    public Scope emptyScope;

    public String[] jniName;
    public Name[] boxedName;
    /**
     * Length 21, like boxedName and jniName; this class never writes typOfTag, yet init reads
     * typOfTag[11], so that slot must already be filled when init runs.
     */
    public Typ[] typOfTag = new Typ[21];

    public Predef() {
        boxedName = new Name[21];
        jniName = new String[21];

        emptyScope = new Scope(null, null);
        // The cast throws ClassCastException unless this object is a Proj, and it publishes the
        // object before subclass fields such as switches are initialized.
        Proj.cur = (Proj) this;

        rootPackage = ClassObj.newPackage(null, null);
        rootClass = ClassObj.newClass(1, null, rootPackage);
        rootClass.locals = new Scope(null, rootClass);
        // emptyScope is created before rootClass exists, so its owner is patched in here.
        emptyScope.owner = rootClass;
        byteTyp = Typ.createBasicWithNames(2, "byte", "Byte", "jbyte");
        shortTyp = Typ.createBasicWithNames(5, "short", "Short", "jshort");
        charTyp = Typ.createBasicWithNames(4, "char", "Character", "jchar");
        intTyp = Typ.createBasicWithNames(6, "int", "Integer", "jint");
        longTyp = Typ.createBasicWithNames(7, "long", "Long", "jlong");
        floatTyp = Typ.createBasicWithNames(8, "float", "Float", "jfloat");
        doubleTyp = Typ.createBasicWithNames(9, "double", "Double", "jdouble");
        booleanTyp = Typ.createBasicWithNames(10, "boolean", "Boolean", "jboolean");
        // Same names as booleanTyp but its own tag 18, so it is a separate Typ object.
        arrayBooleanTyp = Typ.createBasicWithNames(18, "boolean", "Boolean", "jboolean");
        voidTyp = Typ.createBasicWithNames(12, "void", "Void", "void");
        arrayTyp = Typ.createBasic(11,  "Array");
        funTyp = Typ.createBasic(11,  "<function>");
        strTyp = Typ.createBasic(11,  "java.lang.String");
        nullTyp = Typ.createBasic(15,  "null");
        errTyp = Typ.createBasic(0,  "<any>");
        anyTyp = Typ.createBasic(19,  "<anything>");
        // Owned by rootClass and typed errTyp, so lookups that fail can still return a usable
        // symbol.
        errObj = new Obj(9, 31, Basic.errorS, errTyp, rootClass);

        arrayTyps = new ArrayTyp[arrayTypsSize];
        funTyps = new FunTyp[funTypsSize];
        constTyps = new ConstTyp[constTypsSize];

        ievaluatorContextClass = null;
        arrayScope = new Scope(null, null);
        initialized = false;
    }

    /**
     * Empties the three type caches without touching scopes, loaded classes or the initialized
     * flag, so a following init does not rebuild anything.
     */
    public void clean() {
        int i;

        for(i = 0; i < funTyps.length; i++)
            funTyps[i] = null;

        for(i = 0; i < arrayTyps.length; i++)
            arrayTyps[i] = null;

        for(i = 0; i < constTyps.length; i++)
            constTyps[i] = null;
    }

    public void init() throws IOException {
    
        if (!initialized) {
            scope = rootClass.locals;
            scope.owner = rootClass;
            scope.enter(byteTyp.obj);
            scope.enter(shortTyp.obj);
            scope.enter(charTyp.obj);
            scope.enter(intTyp.obj);
            scope.enter(longTyp.obj);
            scope.enter(floatTyp.obj);
            scope.enter(doubleTyp.obj);
            scope.enter(booleanTyp.obj);
            scope.enter(voidTyp.obj);
            scope.enter(anyTyp.obj);
            scope.enter(errTyp.obj);
            
            // Object is loaded first because the array setup below bases its scope on
            // objectClass.locals and types clone with objectTyp.
            objectClass = loadClass("java.lang.Object");
            objectTyp = objectClass.typ;
            
            classClass = loadClass("java.lang.Class");
            classTyp = classClass.typ;
            
            stringClass = loadClass("java.lang.String");
            stringTyp = stringClass.typ;
            // String's pseudo type gets an empty member scope and stringClass as its superclass,
            // so member lookups on it go through the loaded String class.
            typOfTag[11].obj.locals = Proj.cur.emptyScope;	// String typ
            typOfTag[11].obj.superclass = stringClass; 
            
            // Reset so the lazy accessors look these up again after a rebuild.
            concatMethod = null;
            stringBufferClass = null;
            
            throwableClass = loadClass("java.lang.Throwable");
            throwableTyp = throwableClass.typ;
            
            errorClass = loadClass("java.lang.Error");
            errorTyp = errorClass.typ;
            
            runtimeExceptionClass = loadClass("java.lang.RuntimeException");
            runtimeExceptionTyp = runtimeExceptionClass.typ;
            // Catching Throwable covers every exception type, which is what anyTypSet stands for.
            anyTypSet = new TypSet(throwableTyp, null);
            
            // array type: Object as superclass, plus length, clone and getClass
            
            ClassObj obj = arrayTyp.obj;
            obj.superclass = objectClass;
            arrayScope.owner = obj;
            // Array member lookups fall back to Object's members, while length, clone and getClass
            // are entered in the array scope itself.
            arrayScope.baseOn(objectClass.locals);
            obj.locals = arrayScope;
            lengthVar = new VarObj (17, Name.fromString("length"), intTyp, obj);
            obj.locals.enter(lengthVar);
            // Declared with objectClass as owner and an empty parameter list, so a.clone() types
            // as Object.
            FunObj cloneMethod = new FunObj (1,
                      Name.fromString("clone"),
                      new FunTyp (new Typ[0], objectTyp, null),
                      objectClass);
            obj.locals.enter(cloneMethod);
            FunObj getClassMethod = new FunObj (1,
                      Name.fromString("getClass"),
                      new FunTyp (new Typ[0], classTyp, null),
                      objectClass);
            obj.locals.enter(getClassMethod);
            // Each constant is entered into the root scope with flags 25 and rootClass as owner
            // through defineVar.
            nullConst = defineVar("null", nullTyp);
            // true and false are integer constants 1 and 0 carrying tag 10, the same tag
            // booleanTyp was built with.
            trueConst =
                defineVar("true", IntConst.make(10, 1));
            falseConst =
                defineVar("false", IntConst.make(10, 0));
            
            // define unary operations
            enterUnaryOperator("+", intTyp, intTyp, 0);
            enterUnaryOperator("+", longTyp, longTyp, 0);
            enterUnaryOperator("+", floatTyp, floatTyp, 0);
            enterUnaryOperator("+", doubleTyp, doubleTyp, 0);
            // Unary + carries tag 0 for every type, while unary minus takes a distinct tag per
            // type.
            enterUnaryOperator("-", intTyp, intTyp, 116);
            enterUnaryOperator("-", longTyp, longTyp, 117);
            enterUnaryOperator("-", floatTyp, floatTyp, 118);
            enterUnaryOperator("-", doubleTyp, doubleTyp, 119);
            enterUnaryOperator("~", intTyp, intTyp, 130);
            enterUnaryOperator("~", longTyp, longTyp, 131);
            // ++ shares tag 96 across byte, short, char and int, the same tag that int + has
            // below.
            enterUnaryOperator("++", byteTyp, byteTyp, 96);
            enterUnaryOperator("++", shortTyp, shortTyp, 96);
            enterUnaryOperator("++", charTyp, charTyp, 96);
            enterUnaryOperator("++", intTyp, intTyp, 96);
            enterUnaryOperator("++", longTyp, longTyp, 97);
            enterUnaryOperator("++", floatTyp, floatTyp, 98);
            enterUnaryOperator("++", doubleTyp, doubleTyp, 99);
            enterUnaryOperator("--", byteTyp, byteTyp, 100);
            enterUnaryOperator("--", shortTyp, shortTyp, 100);
            enterUnaryOperator("--", charTyp, charTyp, 100);
            enterUnaryOperator("--", intTyp, intTyp, 100);
            enterUnaryOperator("--", longTyp, longTyp, 101);
            enterUnaryOperator("--", floatTyp, floatTyp, 102);
            enterUnaryOperator("--", doubleTyp, doubleTyp, 103);
            enterUnaryOperator("!", booleanTyp, booleanTyp, 257);
    
            // define binary operations
            enterBinaryOperator("+", intTyp, intTyp, intTyp, 96);
            enterBinaryOperator("+", longTyp, longTyp, longTyp, 97);
            enterBinaryOperator("+", floatTyp, floatTyp, floatTyp, 98);
            enterBinaryOperator("+", doubleTyp, doubleTyp, doubleTyp, 99);
            // With anyTyp on either side, both "s" + 5 and 5 + "s" match an overload with tag 256
            // and result String.
            enterBinaryOperator("+", stringTyp, stringTyp, stringTyp, 256);
            enterBinaryOperator("+", stringTyp, anyTyp, stringTyp, 256);
            enterBinaryOperator("+", anyTyp, stringTyp, stringTyp, 256);
            enterBinaryOperator("-", intTyp, intTyp, intTyp, 100);
            enterBinaryOperator("-", longTyp, longTyp, longTyp, 101);
            enterBinaryOperator("-", floatTyp, floatTyp, floatTyp, 102);
            enterBinaryOperator("-", doubleTyp, doubleTyp, doubleTyp, 103);
            enterBinaryOperator("*", intTyp, intTyp, intTyp, 104);
            enterBinaryOperator("*", longTyp, longTyp, longTyp, 105);
            enterBinaryOperator("*", floatTyp, floatTyp, floatTyp, 106);
            enterBinaryOperator("*", doubleTyp, doubleTyp, doubleTyp, 107);
            enterBinaryOperator("/", intTyp, intTyp, intTyp, 108);
            enterBinaryOperator("/", longTyp, longTyp, longTyp, 109);
            enterBinaryOperator("/", floatTyp, floatTyp, floatTyp, 110);
            enterBinaryOperator("/", doubleTyp, doubleTyp, doubleTyp, 111);
            enterBinaryOperator("%", intTyp, intTyp, intTyp, 112);
            enterBinaryOperator("%", longTyp, longTyp, longTyp, 113);
            enterBinaryOperator("%", floatTyp, floatTyp, floatTyp, 114);
            enterBinaryOperator("%", doubleTyp, doubleTyp, doubleTyp, 115);
            enterBinaryOperator("&", intTyp, intTyp, intTyp, 126);
            enterBinaryOperator("&", longTyp, longTyp, longTyp, 127);
            enterBinaryOperator("|", intTyp, intTyp, intTyp, 128);
            enterBinaryOperator("|", longTyp, longTyp, longTyp, 129);
            enterBinaryOperator("^", intTyp, intTyp, intTyp, 130);
            enterBinaryOperator("^", longTyp, longTyp, longTyp, 131);
            // Shift results follow the left operand, so int << long types as int and long << int
            // as long.
            enterBinaryOperator("<<", intTyp, intTyp, intTyp, 120);
            enterBinaryOperator("<<", intTyp, longTyp, intTyp, 120);
            enterBinaryOperator("<<", longTyp, intTyp, longTyp, 121);
            enterBinaryOperator("<<", longTyp, longTyp, longTyp, 121);
            enterBinaryOperator(">>", intTyp, intTyp, intTyp, 122);
            enterBinaryOperator(">>", intTyp, longTyp, intTyp, 122);
            enterBinaryOperator(">>", longTyp, intTyp, longTyp, 123);
            enterBinaryOperator(">>", longTyp, longTyp, longTyp, 123);
            enterBinaryOperator(">>>", intTyp, intTyp, intTyp, 124);
            enterBinaryOperator(">>>", intTyp, longTyp, intTyp, 124);
            enterBinaryOperator(">>>", longTyp, intTyp, longTyp, 125);
            enterBinaryOperator(">>>", longTyp, longTyp, longTyp, 125);
            // Comparisons all return booleanTyp; their tags are passed unchanged to OperatorObj.
            enterBinaryOperator("<", intTyp, intTyp, booleanTyp, 161);
            enterBinaryOperator("<", longTyp, longTyp, booleanTyp, 75931);
            enterBinaryOperator("<", floatTyp, floatTyp, booleanTyp, 76955);
            enterBinaryOperator("<", doubleTyp, doubleTyp, booleanTyp, 77979);
            enterBinaryOperator(">", intTyp, intTyp, booleanTyp, 163);
            enterBinaryOperator(">", longTyp, longTyp, booleanTyp, 75933);
            enterBinaryOperator(">", floatTyp, floatTyp, booleanTyp, 76445);
            enterBinaryOperator(">", doubleTyp, doubleTyp, booleanTyp, 77469);
            enterBinaryOperator("<=", intTyp, intTyp, booleanTyp, 164);
            enterBinaryOperator("<=", longTyp, longTyp, booleanTyp, 75934);
            enterBinaryOperator("<=", floatTyp, floatTyp, booleanTyp, 76958);
            enterBinaryOperator("<=", doubleTyp, doubleTyp, booleanTyp, 77982);
            enterBinaryOperator(">=", intTyp, intTyp, booleanTyp, 162);
            enterBinaryOperator(">=", longTyp, longTyp, booleanTyp, 75932);
            enterBinaryOperator(">=", floatTyp, floatTyp, booleanTyp, 76444);
            enterBinaryOperator(">=", doubleTyp, doubleTyp, booleanTyp, 77468);
            enterBinaryOperator("==", intTyp, intTyp, booleanTyp, 159);
            enterBinaryOperator("==", longTyp, longTyp, booleanTyp, 75929);
            enterBinaryOperator("==", floatTyp, floatTyp, booleanTyp, 76441);
            enterBinaryOperator("==", doubleTyp, doubleTyp, booleanTyp, 77465);
            // Boolean == and != reuse the int tags 159 and 160.
            enterBinaryOperator("==", booleanTyp, booleanTyp, booleanTyp, 159);
            // Reference equality is a single overload on objectTyp, so both operands must fit
            // Object.
            enterBinaryOperator("==", objectTyp, objectTyp, booleanTyp, 165);
            enterBinaryOperator("!=", intTyp, intTyp, booleanTyp, 160);
            enterBinaryOperator("!=", longTyp, longTyp, booleanTyp, 75930);
            enterBinaryOperator("!=", floatTyp, floatTyp, booleanTyp, 76442);
            enterBinaryOperator("!=", doubleTyp, doubleTyp, booleanTyp, 77466);
            enterBinaryOperator("!=", booleanTyp, booleanTyp, booleanTyp, 160);
            enterBinaryOperator("!=", objectTyp, objectTyp, booleanTyp, 166);
            // Boolean &, | and ^ reuse the tags of their int forms.
            enterBinaryOperator("&", booleanTyp, booleanTyp, booleanTyp, 126);
            enterBinaryOperator("|", booleanTyp, booleanTyp, booleanTyp, 128);
            enterBinaryOperator("^", booleanTyp, booleanTyp, booleanTyp, 130);
            enterBinaryOperator("&&", booleanTyp, booleanTyp, booleanTyp, 258);
            enterBinaryOperator("||", booleanTyp, booleanTyp, booleanTyp, 259);
            initialized = true;
        }

        // Outside the guard, so a later init call made after evalExpr is switched on still loads
        // the evaluator interface.
        if (Proj.cur.switches.evalExpr && ievaluatorContextClass == null) {
            ievaluatorContextClass = loadClass("com.borland.compiler.loader.IEvaluatorContext");
        }
    }

    /**
     * Lazily loads AssertionError; if loading throws, errorClass is cached instead and is not
     * retried.
     */
    public ClassObj assertErrorClass() {
    	if(assertErrorClass == null) {
    		try {
				assertErrorClass = loadClass("java.lang.AssertionError");
			} catch (IOException e) {
				assertErrorClass = errorClass;
			}
    	}
    	return assertErrorClass;
    }
    
    /** Concatenation String + String method. */
    public Obj concatMethod() {
    	// A result whose kind is not 8 is looked up again on the next call, so a failed lookup is
    	// not kept.
    	if(concatMethod == null || concatMethod.kind != 8)
            concatMethod = Attr.findMethod(null, stringClass, Basic.concatS, new Typ[] {stringTyp}, 0);
            
        return concatMethod;
    }
    
    /** Concatenation StringBuffer class. */
    public Obj stringBufferClass() {
    	// Cached only once non-null, so a null load is retried on the next call.
    	if(stringBufferClass == null) {
    		stringBufferClass = Attr.loadClass(Name.fromString("java.lang.StringBuffer"));
    	}
    	return stringBufferClass;
    }
    
    /**
     * Delegates to the current project's ClassFile, so Proj.cur must be set; IOException
     * propagates to init.
     */
    private ClassObj loadClass(String className) throws IOException {
        ClassObj definedClass;
        definedClass = Proj.cur.classfile.load(Name.fromString(className));

        return definedClass;

    }

    /**
     * Wraps the argument in a one-element signature; the same operator name is entered once per
     * signature, giving overloads.
     */
    private void enterUnaryOperator(String name,
                    Typ argTyp,
                    Typ resTyp,
            int tag) {

        Typ[] vSignature = new Typ[1];

        vSignature[0] = argTyp;
        scope.enter(new OperatorObj (Name.fromString(name),
                     FunTyp.make (vSignature, resTyp, null),
                     tag));

    }

    /**
     * Same as the unary helper, with the left and right operand types in signature order.
     */
    private void enterBinaryOperator(String name,
                     Typ arg1Typ,
                     Typ arg2Typ,
                     Typ resTyp,
                     int tag) {

        Typ[] vSignature = new Typ[2];

        vSignature[0] = arg1Typ;
        vSignature[1] = arg2Typ;
        scope.enter(new OperatorObj (Name.fromString(name),
                    FunTyp.make (vSignature, resTyp, null),
                    tag));

    }


    /**
     * Entered with flags 25 into the root scope and owned by rootClass, so scope must already be
     * set.
     */
    private VarObj defineVar(String enterName, Typ type) {
        // var definitions

        VarObj definedVar;        
        definedVar = new VarObj (25,
                       Name.fromString(enterName),
                       type,
                       rootClass);
        scope.enter(definedVar);

        return definedVar;

    }

}
