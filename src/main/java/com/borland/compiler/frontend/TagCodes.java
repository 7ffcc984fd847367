/*
 * Declares integer tag constants for tree node kinds, grouped as literals, unary operators,
 * assignments, binary operators, statements and declarations. Jump.findJumpTarget compares tree
 * tags against these constants. The values are not listed in a single order: ASSERT at 85 sits
 * among the small statement codes.
 */
package com.borland.compiler.frontend;

interface TagCodes {
  /**
   * TagCount is one above the largest code, STRINGLIT at 95, so a table indexed by tag needs this
   * many slots.
   */
  int TagCount = 96;

  int STRINGLIT = 95;
  int CHARLIT = 94;
  int DOUBLELIT = 93;
  int FLOATLIT = 92;
  int LONGLIT = 91;
  int INTLIT = 90;
  int SUPER = 81;
  int THIS = 80;

  /* Unary operation codes */
  int POSTDEC = 78;
  int POSTINC = 77;
  int PREDEC = 76;
  int PREINC = 75;
  int COMPL = 74;
  int NOT = 73;
  int NEG = 72;
  int POS = 71;

  int CATCH = 66;
  int FUNDEF = 65;

  int CAST = 62;
  int TYPETEST = 61;
  int AMOD = 60;
  int ADIV = 59;
  int ATIMES = 58;
  int AMINUS = 57;
  int APLUS = 56;
  int ALSR = 55;
  int ASR = 54;
  int ASL = 53;
  int ABITAND = 52;
  int ABITXOR = 51;
  int ABITOR = 50;
  int ASSIGN = 49;

  /* Binary operation codes */
  int MOD = 48;
  int DIV = 47;
  int TIMES = 46;
  int MINUS = 45;
  int PLUS = 44;
  int LSR = 43;
  int SR = 42;
  int SL = 41;
  int BITAND = 40;
  int BITXOR = 39;
  int BITOR = 38;
  int GE = 37;
  int LE = 36;
  int GT = 35;
  int LT = 34;
  int NE = 33;
  int EQ = 32;
  int AND = 31;
  int OR = 30;

  int ASSERT = 85;

  int TOPLEVEL = 29;
  int CONDSTAT = 28;
  int EXEC = 27;
  int IMPORT = 26;
  int PACKAGE = 25;
  int CONTINUE = 24;
  int BREAK = 23;
  int ARRAYTYPE = 22;
  int SWITCH = 21;
  int SYNCHRON = 20;
  int CASE = 19;

  int TRY = 18;
  int BLOCK = 17;

  /* Declarations */
  int CLASSDEF = 16;

  int LABELLED = 15;
  int THROW = 14;
  int RETURN = 13;
  int FORLOOP = 12;
  int WHILELOOP = 11;
  int AGGREGATE = 10;
  int DOLOOP = 9;
  int NEWARRAY = 8;
  int NEWCLASS = 7;
  int SUBSCRIPT = 6;
  int APPLY = 5;

  int CONDEXPR = 4;
  int VARDEF = 3;
  int SELECT = 2;
  int IDENT = 1;
  int ERROR = 0;
}
