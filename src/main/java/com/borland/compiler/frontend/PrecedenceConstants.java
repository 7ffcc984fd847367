/*
 * Operator precedence levels ordered from noPrec at -3 to postfixPrec at 11, with multiplicative
 * above additive and assignment below the conditional.
 */
package com.borland.compiler.frontend;

interface PrecedenceConstants {
    int noPrec = -3;
    int assignPrec = -2;
    int condPrec = -1;
    int orPrec = 0;
    int andPrec = 1;
    int bitorPrec = 2;
    int bitxorPrec = 3;
    int bitandPrec = 4;
    int eqPrec = 5;
    int ordPrec = 6;
    int shiftPrec = 7;
    int addPrec = 8;
    int mulPrec = 9;
    int prefixPrec = 10;
    int postfixPrec = 11;
}
