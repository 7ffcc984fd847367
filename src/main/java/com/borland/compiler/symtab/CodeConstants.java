/*
 * Names integer codes for operand modes (0 to 12) and for value types (0 to 7); each set is
 * distinct within itself but the sets overlap, so a value's meaning depends on which set the
 * reading code expects. preShift and preMask split an instruction key, with preMask, 511,
 * selecting the low 9 bits.
 */
package com.borland.compiler.symtab;

/**
 * Definition of constants appearing in intermediate code representation.
 */
public interface CodeConstants {

    /** Operand modes.
    */
    static final int VOIDmode       = 0;
    static final int STACKmode      = 1;
    static final int INDEXEDmode    = 2;
    static final int THISmode       = 3;
    static final int SUPERmode      = 4;
    static final int LOCALmode      = 5;
    static final int CLASSmode      = 6;
    static final int FIELDmode      = 7;
    static final int METHmode       = 8;
    static final int IMMEDIATEmode  = 9;
    static final int NEWARRAYmode   = 10;
    static final int ASSIGNmode     = 11;
    static final int CONDmode       = 12;

    /** Type codes
    */
    static final int INTcode        = 0;
    static final int LONGcode       = 1;
    static final int FLOATcode      = 2;
    static final int DOUBLEcode     = 3;
    static final int OBJECTcode     = 4;
    static final int BYTEcode       = 5;
    static final int CHARcode       = 6;
    static final int SHORTcode      = 7;



    /** Instruction key fields
    */
    static final int preShift = 9;
    /* Mask for the bits below preShift */
    static final int preMask = (1<<preShift)-1;

}
