/*
 * Integer codes for the frontend's intermediate tree: side-effect masks, scope and loop flags,
 * code-generation flags, node flags and node kinds. Most flag groups are powers of two meant to be
 * OR-ed together. Several names share a value, so the same bit can carry different names in
 * different groups.
 */
package com.borland.compiler.frontend;

interface NodeConstants {
    /**
     * SE_GLOB is SE_RG|SE_WG (1|2), SE_LOC is SE_RL|SE_WL (4|8) and SE_WRT is SE_WG|SE_WL (2|8).
     * SE_CALL has the same value as SE_GLOB, so it sets both the global read bit and the global
     * write bit.
     */
    int SE_GLOB = 3;
    int SE_LOC = 12;
    int SE_WRT = 10;
    int SE_CALL = 3;
    int SE_WL = 8;
    int SE_RL = 4;
    int SE_WG = 2;
    int SE_RG = 1;
    /**
     * SCP values are two distinct codes. LF values are bits, with LF_NONE as the empty set; for
     * example, LF_HASLABEL|LF_HASCALL is 5.
     */
    int SCP_FUNC = 2;
    int SCP_BEGIN = 1;
    int LF_HASLABEL = 4;
    int LF_HASINDIRASG = 2;
    int LF_HASCALL = 1;
    int LF_NONE = 0;
    /**
     * CG flags fill one byte, from bit 1 up to bit 128. CG_NOACCCK and CG_NOVALCK reuse the values
     * of CG_CHECKACC and CG_CHECKVAL, so testing either name of a pair tests the same bit.
     */
    int CG_NOUPCALL = 128;
    int CG_SAVED = 64;
    int CG_SAVEBADR = 32;
    int CG_SAVEBVAL = 16;
    int CG_SAVEADR = 8;
    int CG_SAVEVAL = 4;
    int CG_CHECKACC = 2;
    int CG_CHECKVAL = 1;
    int CG_NOACCCK = 2;
    int CG_NOVALCK = 1;
    /**
     * VARSETSIZE equals 32, the number of bits in a Java int.
     */
    int VARSETSIZE = 32;
    /**
     * NF_SLICE_CHECK and NF_NOTDEAD are both 0x80, so one node cannot carry them as separate
     * flags; the other NF bits run down to NF_NOTEMP at 8.
     */
    int NF_SLICE_CHECK = 0x80;
    int NF_NOTDEAD = 0x80;
    int NF_HASCONTINUE = 0x40;
    int NF_HASBREAK = 0x20;
    int NF_NOSTMT = 0x10;
    int NF_NOTEMP = 8;
    /**
     * nodeKinds is NK_UNDEFINED plus one, so an array of length nodeKinds can be indexed by every
     * kind from NK_NULL at 22 to NK_UNDEFINED at 202.
     */
    int nodeKinds = 203;
    int NK_UNDEFINED = 202;
    int NK_ASM_JMP = 201;
    int NK_RET_INSTRUCTION = 200;
    int NK_SCOPE = 199;
    int NK_QUES = 198;
    int NK_LSEQ = 197;
    int NK_SEQ = 196;
    int NK_CFOR = 195;
    int NK_ARRAY_CONSTRUCTOR = 194;
    int NK_AS_CLASS = 193;
    int NK_IS_CLASS = 192;
    int NK_ON_LIST = 191;
    int NK_TRY_FINALLY = 190;
    int NK_TRY_EXCEPT = 189;
    int NK_RAISE = 188;
    int NK_ASM = 187;
    int NK_RETURN = 186;
    int NK_CONTINUE = 185;
    int NK_BREAK = 184;
    int NK_EXCL_SET = 183;
    int NK_INCL_SET = 182;
    int NK_BOUNDS = 181;
    int NK_NOP = 180;
    int NK_CSE = 179;
    int NK_LABEL = 178;
    int NK_GOTO = 177;
    int NK_FOR = 176;
    int NK_CASE = 175;
    int NK_REPEAT = 174;
    int NK_WHILE = 173;
    int NK_IF_ELSE = 172;
    int NK_IF = 171;
    int NK_STMTLIST = 170;
    int NK_IOTEST = 169;
    int NK_DROPVALUE = 168;
    int NK_CAST = 167;
    /**
     * Kinds are numbered downward in the order listed. Related groups sit in contiguous ranges,
     * such as the variant operators at 144 to 164 and the long operators at 62 to 91, so a range
     * test can tell them apart.
     */
    int NK_CALL = 166;
    int NK_CALL_STD = 165;
    int NK_ASG_SUB_VARIANT = 164;
    int NK_ASG_ADD_VARIANT = 163;
    int NK_GE_VARIANT = 162;
    int NK_GT_VARIANT = 161;
    int NK_LE_VARIANT = 160;
    int NK_LT_VARIANT = 159;
    int NK_NE_VARIANT = 158;
    int NK_EQ_VARIANT = 157;
    int NK_RDIV_VARIANT = 156;
    int NK_NOT_VARIANT = 155;
    int NK_NEG_VARIANT = 154;
    int NK_SHR_VARIANT = 153;
    int NK_SHL_VARIANT = 152;
    int NK_XOR_VARIANT = 151;
    int NK_OR_VARIANT = 150;
    int NK_AND_VARIANT = 149;
    int NK_MOD_VARIANT = 148;
    int NK_DIV_VARIANT = 147;
    int NK_MUL_VARIANT = 146;
    int NK_SUB_VARIANT = 145;
    int NK_ADD_VARIANT = 144;
    int NK_CONCAT_LSTR = 143;
    int NK_CONCAT_STR = 142;
    int NK_RANGE_SET = 141;
    int NK_ELEM_SET = 140;
    int NK_SUB_SET = 139;
    int NK_UNION_SET = 138;
    int NK_INTERSECT_SET = 137;
    int NK_IN_SET = 136;
    int NK_GE_LSTRING = 135;
    int NK_GT_LSTRING = 134;
    int NK_LE_LSTRING = 133;
    int NK_LT_LSTRING = 132;
    int NK_NE_LSTRING = 131;
    int NK_EQ_LSTRING = 130;
    int NK_GE_STRING = 129;
    int NK_GT_STRING = 128;
    int NK_LE_STRING = 127;
    int NK_LT_STRING = 126;
    int NK_NE_STRING = 125;
    int NK_EQ_STRING = 124;
    int NK_GE_SET = 123;
    int NK_LE_SET = 122;
    int NK_NE_SET = 121;
    int NK_EQ_SET = 120;
    int NK_GE_REAL = 119;
    int NK_GT_REAL = 118;
    int NK_LE_REAL = 117;
    int NK_LT_REAL = 116;
    int NK_NE_REAL = 115;
    int NK_EQ_REAL = 114;
    int NK_GE_ORDPTR = 113;
    int NK_GT_ORDPTR = 112;
    int NK_LE_ORDPTR = 111;
    int NK_LT_ORDPTR = 110;
    int NK_NE_ORDPTR = 109;
    int NK_EQ_ORDPTR = 108;
    int NK_NOT_BOOL = 107;
    int NK_OR_BOOL = 106;
    int NK_AND_BOOL = 105;
    int NK_PDEC_REAL = 104;
    int NK_PINC_REAL = 103;
    int NK_ASG_MOD_REAL = 102;
    int NK_ASG_DIV_REAL = 101;
    int NK_ASG_MUL_REAL = 100;
    int NK_ASG_SUB_REAL = 99;
    int NK_ASG_ADD_REAL = 98;
    int NK_NEG_REAL = 97;
    int NK_MOD_REAL = 96;
    int NK_DIV_REAL = 95;
    int NK_MUL_REAL = 94;
    int NK_SUB_REAL = 93;
    int NK_ADD_REAL = 92;
    int NK_GE_LONG = 91;
    int NK_GT_LONG = 90;
    int NK_LE_LONG = 89;
    int NK_LT_LONG = 88;
    int NK_NE_LONG = 87;
    int NK_EQ_LONG = 86;
    int NK_NOT_LONG = 85;
    int NK_NEG_LONG = 84;
    int NK_PDEC_LONG = 83;
    int NK_PINC_LONG = 82;
    int NK_ASG_SHR_LONG = 81;
    int NK_ASG_SHL_LONG = 80;
    int NK_ASG_XOR_LONG = 79;
    int NK_ASG_OR_LONG = 78;
    int NK_ASG_AND_LONG = 77;
    int NK_ASG_MOD_LONG = 76;
    int NK_ASG_DIV_LONG = 75;
    int NK_ASG_MUL_LONG = 74;
    int NK_ASG_SUB_LONG = 73;
    int NK_ASG_ADD_LONG = 72;
    int NK_SHR_LONG = 71;
    int NK_SHL_LONG = 70;
    int NK_XOR_LONG = 69;
    int NK_OR_LONG = 68;
    int NK_AND_LONG = 67;
    int NK_MOD_LONG = 66;
    int NK_DIV_LONG = 65;
    int NK_MUL_LONG = 64;
    int NK_SUB_LONG = 63;
    int NK_ADD_LONG = 62;
    int NK_ASG_LONG = 61;
    int NK_SWAP_ORD = 60;
    int NK_ODD_ORD = 59;
    int NK_NOT_ORD = 58;
    int NK_NEG_ORD = 57;
    int NK_PDEC_ORDPTR = 56;
    int NK_PINC_ORDPTR = 55;
    int NK_ASG_SHR_ORD = 54;
    int NK_ASG_SHL_ORD = 53;
    int NK_ASG_XOR_ORD = 52;
    int NK_ASG_OR_ORD = 51;
    int NK_ASG_AND_ORD = 50;
    int NK_ASG_MOD_ORD = 49;
    int NK_ASG_DIV_ORD = 48;
    int NK_ASG_MUL_ORD = 47;
    int NK_ASG_SUB_ORDPTR = 46;
    int NK_ASG_ADD_ORDPTR = 45;
    int NK_SHR_ORD = 44;
    int NK_SHL_ORD = 43;
    int NK_XOR_ORD = 42;
    int NK_OR_ORD = 41;
    int NK_AND_ORD = 40;
    int NK_MOD_ORD = 39;
    int NK_DIV_ORD = 38;
    int NK_MUL_ORD = 37;
    int NK_SUB_ORDPTR = 36;
    int NK_ADD_ORDPTR = 35;
    int NK_ASG_LSTR = 34;
    int NK_ASG_STRUC = 33;
    int NK_ASG_STR = 32;
    int NK_ASG_REAL = 31;
    int NK_ASG_ORDPTR = 30;
    int NK_ARG = 29;
    int NK_ADR = 28;
    int NK_INDEX = 27;
    int NK_PINDIR = 26;
    int NK_INDIR = 25;
    int NK_FIELD = 24;
    int NK_CONST = 23;
    /**
     * NK_NULL, at 22, is the lowest kind in this list.
     */
    int NK_NULL = 22;
}
