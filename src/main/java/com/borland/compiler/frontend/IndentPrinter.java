/*
 * Prints indentation and parentheses to standard output, all sharing one static indent counter.
 */
package com.borland.compiler.frontend;

class IndentPrinter {

    /**
     * Prints only when inner < prec; call it with the same arguments as `openParen` so the
     * parentheses match.
     */
    static void closeParen(int prec, int inner) {
        if (inner < prec) {
            System.out.print(")");
        }
    }

    static void openParen(int prec, int inner) {
        if (inner < prec) {
            System.out.print("(");
        }
    }
    // Public Methods.........................................................


    static void decreaseIndent() {
        // Increase and decrease calls must balance; a negative indent makes `printIndent` print
        // nothing.
        indent -= indentStep;
    }

    static void increaseIndent() {
        indent += indentStep;
    }

    /** Print Indentation.
     */
    static void printIndent() {
        for (int i = 0; i < indent; i++) {
            System.out.print(" ");
        }
    }

    // Private Fields..........................................................

    /** Current Indent.
     */
    static int indent = 0;

    /** Indent step.
     */
    static int indentStep = 3;

}
