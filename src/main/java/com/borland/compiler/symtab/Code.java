/*
 * Collects the per-method output of code generation: a growable bytecode buffer plus three tables
 * held as parallel char arrays, for local variable ranges, line numbers and exception handlers.
 * Each table has a count field giving its used length, and when an add finds the arrays full it
 * doubles all of them together so their indexes stay aligned. The line table stays in ascending pc
 * order because each line add first drops entries at or after the new pc. Values stored in char
 * arrays keep only their low 16 bits.
 */
package com.borland.compiler.symtab;

/** Data to be included in the code part of methods.
 */
public class Code implements SymConstants {
    /** The ranges for which local variable allocation is valid.
     */
    public int     nvars;
    /**
     * Parallel to lvar_reg, lvar_start_pc and lvar_end_pc; entry i of each describes one range,
     * for i below nvars.
     */
    public VarObj  lvar[];
    public char[]  lvar_reg;
    public char[]  lvar_start_pc;
    public char[]  lvar_end_pc;

    /** The line number table.
     */
    public int    nlines;
    public char[]  line_start_pc;
    public char[]  line_number;

    /** The exception table.
     */
    public int     ncatches;
    public char[]  exc_start_pc;
    public char[]  exc_end_pc;
    public char[]  exc_handler_pc;
    public char[]  exc_catch_type;

    /** buffer and pointers to deal with instruction set
     */
    public int     cp;
    public byte[]  code;
    public int     max_stack;
    public int     max_locals;

    /** Instruction addresses
     */
    public int     nextadr = 0;

    /** Register allocation
     */
    public int     nextreg = 0;

    /** Map from addresses to registers
     */
    public int[]   adrmap = new int[4];

    /** Does the environment have the form of a fat code?
     */
    public boolean fatCode;

    public int     max_fields;

    /** Is a static method or var?
     */
    public boolean isStatic;

    /** The owner of this code.
     */
    public Obj     owner;
    public static final int UNUSED = -1;

    /**
     * Records that v occupies a register from start_pc to end_pc, but only when debug info is
     * switched on; otherwise nothing is stored. The register is the absolute value of adrmap at
     * v.adr, so v.adr must index into adrmap.
     */
    public void addLocalVarRange(VarObj v, int start_pc, int end_pc) {
        if (Proj.cur.switches.debugInfo) {
            // Doubling works only because the constructor starts these arrays at length 4, not 0.
            if (nvars == lvar.length) {
                char[] new_lvar_start_pc = new char[nvars * 2];
                char[] new_lvar_end_pc = new char[nvars * 2];
                char[] new_lvar_reg = new char[nvars * 2];
                VarObj  new_lvar[] = new VarObj [nvars * 2];
                java.lang.System.arraycopy(lvar_start_pc, 0, new_lvar_start_pc, 0, nvars);
                java.lang.System.arraycopy(lvar_end_pc, 0, new_lvar_end_pc, 0, nvars);
                java.lang.System.arraycopy(lvar_reg, 0, new_lvar_reg, 0, nvars);
                java.lang.System.arraycopy(lvar, 0, new_lvar, 0, nvars);
                lvar_start_pc = new_lvar_start_pc;
                lvar_end_pc = new_lvar_end_pc;
                lvar_reg = new_lvar_reg;
                lvar = new_lvar;
            }
            lvar_start_pc[nvars] = (char)start_pc;
            lvar_end_pc[nvars] = (char)end_pc;
            int reg = adrmap[v.adr];
            if (reg < 0) reg = -reg;
            lvar_reg[nvars] = (char)reg;
            lvar[nvars] = (v);
            nvars++;
        }
    }

    /**
     * Drops trailing line entries that start at or beyond the end of the emitted code. Example:
     * with cp 10 and entries at pcs 8, 10 and 12, the ones at 12 and 10 go and 8 stays.
     */
    public void checkLineNumbers() {
        while (nlines > 0 && line_start_pc[nlines-1]>=cp) {
            nlines--;
        }
    }

    public void fixLineNumber(int pc, int newnr) {
        // Searches from the newest entry backwards; since start pcs ascend, once one falls below
        // pc no earlier entry can match, so a pc with no entry changes nothing.
        for (int i=nlines-1; i>=0; i--) {
            if (line_start_pc[i]==pc) {
                line_number[i] = (char)newnr;
                return;
            } else if (line_start_pc[i]<pc) {
                return;
            }
        }
    }

    // Drop entries starting at or after pc, then repeat the last line number at pc.
    public void dupLineNumber(int pc) {
        while (nlines > 0 && line_start_pc[nlines-1]>=pc) {
            nlines--;
        }
        if (nlines==line_start_pc.length) {
            char[] new_start = new char[nlines * 2];
            char[] new_line = new char[nlines * 2];
            java.lang.System.arraycopy(line_start_pc, 0, new_start, 0, nlines);
            java.lang.System.arraycopy(line_number, 0, new_line, 0, nlines);
            line_start_pc = new_start;
            line_number = new_line;
        }
        // With an empty table the repeated line is 0.
        line_number[nlines] = nlines > 0 ? line_number[nlines-1] : (char)0;
        line_start_pc[nlines++] = (char)pc;
    }

    public void addLineNumber(int pc, int lincnt) {
        while (nlines > 0 && line_start_pc[nlines-1]>=pc) {
            nlines--;
        }
        if (nlines > 0 && line_number[nlines-1] == lincnt) {
            // Line is still the same, so don't bother to create new entry.
            return;
        }
        if (nlines==line_start_pc.length) {
            char[] new_start = new char[nlines * 2];
            char[] new_line = new char[nlines * 2];
            java.lang.System.arraycopy(line_start_pc, 0, new_start, 0, nlines);
            java.lang.System.arraycopy(line_number, 0, new_line, 0, nlines);
            line_start_pc = new_start;
            line_number = new_line;
        }
        line_start_pc[nlines] = (char)pc;
        line_number[nlines++] = (char)lincnt;
    }

    /**
     * Appends a handler entry in call order, doubling the four arrays together when full.
     */
    public void addCatch(int start_pc, int end_pc, int handler_pc, int exc_cls) {
        if (ncatches==exc_start_pc.length) {
            char[] new_start_pc = new char[ncatches * 2];
            char[] new_end_pc = new char[ncatches * 2];
            char[] new_handler_pc = new char[ncatches * 2];
            char[] new_catch_type = new char[ncatches * 2];
            for (int i=0; i<ncatches; i++) {
                new_start_pc[i] = exc_start_pc[i];
                new_end_pc[i] = exc_end_pc[i];
                new_handler_pc[i] = exc_handler_pc[i];
                new_catch_type[i] = exc_catch_type[i];
            }
            exc_start_pc = new_start_pc;
            exc_end_pc = new_end_pc;
            exc_handler_pc = new_handler_pc;
            exc_catch_type = new_catch_type;
        }
        exc_start_pc[ncatches] = (char)start_pc;
        exc_end_pc[ncatches] = (char)end_pc;
        exc_handler_pc[ncatches] = (char)handler_pc;
        exc_catch_type[ncatches] = (char)exc_cls;
        ncatches++;
    }

    /**
     * Appends one byte, doubling the buffer when cp reaches its length.
     */
    public void addCode(byte data1) {
        if (cp == code.length) {
            byte new_code[] = new byte[cp * 2];
            java.lang.System.arraycopy(code, 0, new_code, 0, cp);
            code = new_code;
        }
        code[cp++] = data1;
    }

    /**
     * Starts every table empty with nonzero capacities (64 code bytes, 4 catches, 32 lines, 4
     * variables), which the doubling in the add methods needs.
     */
    public Code(Obj owner, boolean isStatic, boolean fatCode) {
        code = new byte[64]; cp = 0;
        exc_start_pc = new char[4];
        exc_end_pc = new char[4];
        exc_handler_pc = new char[4];
        exc_catch_type = new char[4];
        ncatches = 0;
        line_start_pc = new char[32];
        line_number = new char[32];
        nlines = 0;
        lvar_reg = new char[4];
        lvar_start_pc = new char[4];
        lvar_end_pc = new char[4];
        lvar = new VarObj [4];

        nvars = 0;
        this.owner = owner;
        this.isStatic = isStatic;
        max_fields = 0;
        this.fatCode = fatCode;
    }

}
