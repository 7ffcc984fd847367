package com.borland.compiler.interfaces;

/**
 * Kinds PCK, TYP, VAR, FUN and CONSTR are single bits that combine by OR, and IMP is 0, so it adds
 * no bit. The error kinds 0x101 to 0x106 all contain the BAD bit 0x100, so (kind & BAD) != 0
 * catches every one of them. Modifier bits 0 to 11 have the same values as class-file access
 * flags, and ACC_SUPER shares SYNCHRONIZED's bit, as in that format. Internal flags start at bit
 * Nmods + 4 = 16, above WRITTEN_FLAGS (bits 0 to 12), so masking with WRITTEN_FLAGS strips them.
 * The highest of them, OMIT, is bit 27, which leaves the sign bit free.
 */
public interface SymTags {

  // ---------------- Symbol kind constants ---------------------

  // symbol kind classes

    /** package symbol */
    public static final int PCK = (1 << 0);

    /** import symbol */
    public static final int IMP = 0;

    /** type symbol */
    public static final int TYP = (1 << 1);

    /** value symbol */
    public static final int VAL = 20;

    /** variable symbol */
    public static final int VAR = (1 << 2);

    /** function symbol */
    public static final int FUN = (1 << 3);

    /** constructor symbol */
    public static final int CONSTR = (1 << 5);

    /** any symbol kind */
    public static final int ANY = 31;

    /** kind used for slots of type errors */
    public static final int BAD = 0x100;

    /** ambiguous */
    public static final int AMBIGUOUS = 0x100;
    /** loading error */
    public static final int LOADERROR = 0x101;
    /** access error */
    public static final int HIDDEN = 0x102;
    /** symbol does not exist but one with different kind does */
    public static final int OTHER_FUN = 0x103;
    /** variable symbol does not exist */
    public static final int ABSENT_VAR = 0x104;
    /** function symbol does not exist */
    public static final int ABSENT_FUN = 0x105;
    /** type symbol does not exist */
    public static final int ABSENT_TYPE = 0x106;


  // type tags

    /** Error type */
    public static final int ERRTYP = 0;

    /**
     * Type tags are small codes, not bits, running from ERRTYP (0) to lastTypTag (0x14). A table
     * indexed by tag needs lastTypTag + 1 slots. Codes 1, 3, 0x10 and 0x11 are unassigned.
     */
    public static final int VOID = 0x0C; //12;
    public static final int CHAR = 0x04; //4;                 
    public static final int BYTE = 0x02; //2;

    /**
     * Numeric tags ascend BYTE < SHORT < INT < LONG < FLOAT < DOUBLE, which is Java's widening
     * order, and CHAR sits between BYTE and SHORT. Renumbering them changes the result of any
     * comparison between tags.
     */
    public static final int SHORT = 0x05; //5;               
    public static final int INT = 0x06; //6;                 
    public static final int LONG = 0x07; //7;                
    public static final int FLOAT = 0x08; //8;                
    public static final int DOUBLE = 0x09; //9;               
    public static final int BOOLEAN = 0x0A; //10;             

  /** Class tag. */
    public static final int CLASS = 0x0B; //11;

  /** Array tag. */
    public static final int ARRAY = 0x0D; //13;

  /** Function */
    public static final int FUNCTION = 0x0E; //14;

  /** Null type */
    public static final int NULLTYP = 0x0F; //15;

    /** "Any" type */
    public static final int ANYTYP = 0x13; //19;

    /** The "array of boolean" type */
    public static final int ARRAY_BOOLEAN = 0x12; //18;

    /** Package type. */
    public static final int PACKAGETYP = 0x14; //20;

    /** The last type tag */
    public static final int lastTypTag = PACKAGETYP;

  // symbol modifiers and modifier sets

    /** Symbol modifier: public symbol. */
    public static final int PUBLIC = 1 << 0;

    /** Symbol modifier: protected symbol. */
    public static final int PROTECTED = 1 << 2;

    /** Symbol modifier: private symbol. */
    public static final int PRIVATE = 1 << 1;

    /** Symbol modifier: static symbol. */
    public static final int STATIC = 1 << 3;

    /** Symbol modifier: final symbol. */
    public static final int FINAL = 1 << 4;

    /** Symbol modifier: synchronized symbol. */
    public static final int SYNCHRONIZED = 1 << 5;
    /** Symbol modifier: super function.*/
    public static final int ACC_SUPER = SYNCHRONIZED;

    /** Symbol modifier: volatile symbol. */
    public static final int VOLATILE = 1 << 6;

    /** Symbol modifier: transient symbol. */
    public static final int TRANSIENT = 1 << 7;

    /** Symbol modifier: native symbol. */
    public static final int NATIVE = 1 << 8;

    /** Symbol modifier: interface symbol. */
    public static final int INTERFACE = 1 << 9;

    /** Symbol modifier: abstract symbol. */
    public static final int ABSTRACT = 1 << 10;

    /** Symbol modifier: strictFP symbol. */
    public static final int STRICTFP = 1 << 11;

    /** Symbol modifier: written modifiers */
    public static final int WRITTEN_FLAGS = 0x1FFF;

    // ----------------- internal flags -----------------

    /** number of modifier bits */
    public static final int Nmods = 12;

    /** Symbol modifier: deprecated symbol */
    public static final int DEPRECATED = 1 << (Nmods + 4);

    /** Symbol modifier: self-deprecated symbol */
    public static final int SELF_DEPRECATED = 1 << (Nmods + 5);

    /** Symbol modifier: compiler-generated symbol. */
    public static final int SYNTHETIC = 1 << (Nmods + 6);

    /** some outer variable is captured into it */
    public static final int CAPTURED = 1 << (Nmods + 7);

    /** Symbol is block function.*/
    public static final int BLOCKFUN = 1 << (Nmods + 8);

    /** Symbol modifier: formal parameter. */
    public static final int PARAM = 1 << (Nmods + 9);

    /** Symbol is a local class.*/
    public static final int LOCAL_CLASS = 1 << (Nmods + 10);

    /** Symbol is incomplete.*/
    public static final int INCOMPLETE = 1 << (Nmods + 11);

    /** Symbol is potential ambiguous.*/
    public static final int POT_AMBI = 1 << (Nmods + 13);

    /** Symbol conflicts with type defined in an outer scope.*/
    public static final int NAMECLASH = 1 << (Nmods + 12);

    /** Symbol is omitted */
    public static final int OMIT = 1 << (Nmods + 15);

    /** Current class has OUTER as first parameter */
    public static final int THIS0FIRST = 1 << (Nmods + 14);



  // symbol modifier sets

    /** Access modifiers */
    public static final int AccessMods = PRIVATE | PROTECTED | PUBLIC;

    /** Class symbol modifiers. */
    public static final int ClassMods = PUBLIC | FINAL | INTERFACE | ABSTRACT | STRICTFP;

    /** Inner class symbol modifiers. */
    public static final int InnerClassMods = ClassMods | STATIC | PRIVATE | PROTECTED;

    /** Local class symbol modifiers. */
    public static final int LocalClassMods = ABSTRACT | FINAL | STRICTFP;

    /** Interface variable symbol modifiers. */
    public static final int InterfaceVarMods = PUBLIC | STATIC | FINAL;

    /** Interface method symbol modifiers. */
    public static final int InterfaceMethMods = PUBLIC | ABSTRACT;

    /** Interface class symbol modifiers. */
    public static final int InterfaceClassMods = PUBLIC | ABSTRACT | INTERFACE | STATIC | FINAL;

    /**
     * Local variables accept only FINAL.
     */
    public static final int LocalVarMods = FINAL;

    /** Variable symbol modifiers. */
    public static final int VarMods = AccessMods | STATIC | FINAL | VOLATILE | TRANSIENT;

    /** Method symbol modifiers. */
    public static final int MethMods = AccessMods | STATIC | FINAL | SYNCHRONIZED |
        NATIVE | ABSTRACT | STRICTFP;

    /** Constructor symbol modifiers. */
    public static final int ConstrMods = AccessMods;

}
