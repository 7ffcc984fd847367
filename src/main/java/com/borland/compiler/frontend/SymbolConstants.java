/*
 * Integer codes for symbols, types and their flags. Enumerations count up from 0, and several end
 * in a count constant one past the last value. Flag groups are bit masks whose values repeat
 * between groups, so a flag value only has meaning within its own group.
 */
package com.borland.compiler.frontend;

interface SymbolConstants
{

    public static final int STATIC_METHOD_INDEX = -8;
    public static final int DFK_THEADR = 3;
    public static final int DFK_RESOURCE = 2;
    public static final int DFK_OBJECT = 1;
    public static final int DFK_SOURCE = 0;
    public static final int PPU_MAGIC = 1347441480;
    public static final int FK_END_UNIT = 5;
    public static final int FK_START_PROC = 4;
    public static final int FK_PRG = 3;
    public static final int FK_SELF = 2;
    public static final int FK_ABS_L = 1;
    public static final int FK_NOP = 0;
    public static final int CS_NOTNEEDED = 3;
    public static final int CS_DONE = 2;
    public static final int CS_IMPLEMENTATION = 1;
    public static final int CS_INTERFACE = 0;
    /**
     * stdTypes is STD_POINTER plus one, the number of STD codes counting from STD_VOID at 0.
     */
    public static final int stdTypes = 12;
    public static final int STD_POINTER = 11;
    public static final int STD_REAL = 10;
    public static final int STD_LONG = 9;
    public static final int STD_WORD = 8;
    public static final int STD_INT = 7;
    public static final int STD_POS = 6;
    public static final int STD_BYTE = 5;
    public static final int STD_SHORT = 4;
    public static final int STD_WCHAR = 3;
    public static final int STD_CHAR = 2;
    public static final int STD_BOOL = 1;
    public static final int STD_VOID = 0;
    /**
     * FF flags are single bits from 1 to 16, and the CPF codes form a separate small enumeration.
     */
    public static final int FF_INITLOC = 16;
    public static final int FF_EXCFRAME = 8;
    public static final int FF_OPENCOPY = 4;
    public static final int FF_NEEDLINK = 2;
    public static final int FF_NEEDFRAME = 1;
    public static final int CPF_OPEN = 2;
    public static final int CPF_STRUC = 1;
    public static final int CPF_NONE = 0;
    /**
     * NO_INDEX is 0x80000000, which as a Java int is Integer.MIN_VALUE, so it cannot be mistaken
     * for any non-negative index.
     */
    public static final int NO_INDEX = 0x80000000;
    /**
     * PROP_SLOTS counts the three PROP indices: READ, WRITE and STORED.
     */
    public static final int PROP_SLOTS = 3;
    public static final int PROP_STORED = 2;
    public static final int PROP_WRITE = 1;
    public static final int PROP_READ = 0;
    /**
     * SF_DEFAULT and SF_OVERRIDE are both 32, the same bit as SF_ADR. SF_PUBLISHED, SF_TYPE_COPY
     * and SF_REG share 8, and SF_QUALIFIED and SF_NEEDLINK share 128. Flags that share a value
     * cannot be told apart in one flag word.
     */
    public static final int SF_DEFAULT = 32;
    /**
     * SF_VIRT_FLAVOR is the mask 64|128, so flags & SF_VIRT_FLAVOR yields one of the four SF_VIRT
     * values. For example, it yields 192 for SF_VIRT_MESSAGE, since 192 has both bits set.
     */
    public static final int SF_VIRT_MESSAGE = 192;
    public static final int SF_VIRT_DYNAMIC = 128;
    public static final int SF_VIRT_VIRTUAL = 64;
    public static final int SF_VIRT_STATIC = 0;
    public static final int SF_VIRT_FLAVOR = 192;
    public static final int SF_OVERRIDE = 32;
    public static final int SF_AUTOMATED = 16;
    public static final int SF_PUBLISHED = 8;
    public static final int SF_PROTECTED = 4;
    public static final int SF_PUBLIC = 2;
    public static final int SF_CLASSMETHOD = 1;
    public static final int SF_TYPE_COPY = 8;
    public static final int SF_VERSION_DONE = 4;
    public static final int SF_VERSION_MARK = 1;
    public static final int SF_QUALIFIED = 128;
    public static final int SF_NEEDLINK = 128;
    public static final int SF_EXPORTED = 64;
    public static final int SF_ADR = 32;
    /**
     * SF_ALLOC is SF_REG|SF_MEM (8|16), so masking with it tests whether either storage bit is
     * set.
     */
    public static final int SF_ALLOC = 24;
    public static final int SF_MEM = 16;
    public static final int SF_REG = 8;
    public static final int SF_CONST = 4;
    public static final int SF_ASSIGNABLE = 2;
    public static final int SF_VALUE = 1;
    /**
     * symKinds is SY_RESSTRING plus one, covering SY codes 0 to 21.
     */
    public static final int symKinds = 22;
    public static final int SY_RESSTRING = 21;
    public static final int SY_UNIT = 20;
    public static final int SY_LABEL = 19;
    public static final int SY_TYPE = 18;
    public static final int SY_PROPERTY = 17;
    public static final int SY_DESTRUCTOR = 16;
    public static final int SY_CONSTRUCTOR = 15;
    public static final int SY_METHOD = 14;
    public static final int SY_FIELD = 13;
    public static final int SY_STDPROC = 12;
    public static final int SY_EXTPROC = 11;
    public static final int SY_FORWPROC = 10;
    public static final int SY_PROC = 9;
    public static final int SY_STRUCTCONST = 8;
    public static final int SY_VMT = 7;
    public static final int SY_CONST = 6;
    public static final int SY_THREADVAR = 5;
    public static final int SY_ABSVAR = 4;
    public static final int SY_RESPTR = 3;
    public static final int SY_VARPAR = 2;
    public static final int SY_PAR = 1;
    public static final int SY_VAR = 0;
    /**
     * PF and OF values are single-bit flags, with PF_NORMAL and OF_NONE as the empty set.
     */
    public static final int PF_AUTOMATED = 128;
    public static final int PF_ABSTRACT = 64;
    public static final int PF_HASFRAME = 32;
    public static final int PF_CLOSURE = 16;
    public static final int PF_NO_ARGS = 8;
    public static final int PF_METHOD = 4;
    public static final int PF_FUNC = 2;
    public static final int PF_CLASSMETHOD = 1;
    public static final int PF_NORMAL = 0;
    public static final int OF_INTERFACE = 16;
    public static final int OF_AUTOMATED = 8;
    public static final int OF_ABSTRACT = 4;
    public static final int OF_HAS_INIT = 2;
    public static final int OF_HAS_RTTI = 1;
    public static final int OF_NONE = 0;
    /**
     * RealSubTypes counts the six RST codes, 0 to 5.
     */
    public static final int RealSubTypes = 6;
    public static final int RST_CURRENCY = 5;
    public static final int RST_COMP = 4;
    public static final int RST_EXTENDED = 3;
    public static final int RST_DOUBLE = 2;
    public static final int RST_SINGLE = 1;
    public static final int RST_REAL = 0;
    public static final int CV_STDCALL = 3;
    public static final int CV_PASCAL = 2;
    public static final int CV_CDECL = 1;
    public static final int CV_REGISTER = 0;
    /**
     * Each R_ value is an OR of RB_ bits: R_BYTE 62 is 2|4|8|16|32, R_SHORTINT 21 is 1|4|16,
     * R_WORD 56 is 8|16|32 and R_INT 20 is 4|16. R_INT64 is the empty set.
     */
    public static final int R_BYTE = 62;
    public static final int R_SHORTINT = 21;
    public static final int R_WORD = 56;
    public static final int R_INT = 20;
    public static final int R_ULONGINT = 32;
    public static final int R_LONGINT = 16;
    public static final int R_INT64 = 0;
    /**
     * rangeBits is 64, the first bit above RB_ULONGINT at 32; RB_INT64 is 0 and adds no bit.
     */
    public static final int rangeBits = 64;
    public static final int RB_INT64 = 0;
    public static final int RB_ULONGINT = 32;
    public static final int RB_LONGINT = 16;
    public static final int RB_WORD = 8;
    public static final int RB_INT = 4;
    public static final int RB_BYTE = 2;
    public static final int RB_SHORTINT = 1;
    /**
     * typeForms is TF_TEXT plus one, so an array indexed by TF code needs 21 slots.
     */
    public static final int typeForms = 21;
    public static final int TF_TEXT = 20;
    public static final int TF_FILE = 19;
    public static final int TF_VARIANT = 18;
    public static final int TF_OBJECT = 17;
    public static final int TF_RECORD = 16;
    public static final int TF_ARRAY = 15;
    public static final int TF_LSTRING = 14;
    public static final int TF_STRING = 13;
    public static final int TF_SET = 12;
    public static final int TF_REAL = 11;
    public static final int TF_LONG = 10;
    public static final int TF_PROCEDURE = 9;
    public static final int TF_CLASSREF = 8;
    public static final int TF_INSTANCE = 7;
    public static final int TF_POINTER = 6;
    public static final int TF_INT = 5;
    public static final int TF_ENUM = 4;
    public static final int TF_WCHAR = 3;
    public static final int TF_CHAR = 2;
    public static final int TF_BOOL = 1;
    public static final int TF_VOID = 0;
}
