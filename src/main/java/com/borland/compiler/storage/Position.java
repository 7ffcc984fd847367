package com.borland.compiler.storage;

/**
 * Packs line and column into one int, with the column in the low 10 bits (0 to 1023) and the line
 * above them. For example, line 3, column 5 gives 3 << 10 | 5 = 3077. NOPOS is then line 0, column
 * 0.
 */
public class Position {
    /** The position of no token or tree.
     */
    public static final int NOPOS   = 0;

    /** Number of bits the line number is shifted by in a position.
     */

    public static final int LINESHIFT = 10;

    /** Mask of the column number in a position.
     */

    public static final int COLUMNMASK = 1023;

    /** Get line number of a position.
     */
    public static int line(int pos){ return pos >>> LINESHIFT;}

    /** Get column number of a position.
     */

    public static int column(int pos){ return pos & COLUMNMASK;} 

    /** Encode line and column numbers in a position.
     */
    public static int pos(int line, int col)
    {
        // Columns above 1023 are masked, so 1030 becomes 6. The line is not masked: values up to
        // 4194303 come back intact through line(), and larger ones lose their high bits.
        return line << LINESHIFT | (col & COLUMNMASK);
    }

    /**
     * Uses >>> like line(), so 3077 prints as "(3,5)".
     */
    public static String    toString(int pos)
    {
        return "(" + (pos >>> LINESHIFT) + "," + (pos & COLUMNMASK) + ")";
    }
}
