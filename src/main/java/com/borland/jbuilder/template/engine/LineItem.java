/*
 * Holds one template source line with its line number and, when known, the file it came from, and
 * lazily turns it into command tokens. getType reports LI_TEXT here; LineItemContainer overrides
 * it with the kind of block it opens.
 */
package com.borland.jbuilder.template.engine;

public class LineItem
{
    /**
     * Type codes returned by getType.
     */
    public static final int LI_REPEAT = 9;
    public static final int LI_SNIPPET = 8;
    public static final int LI_INCLUDE = 7;
    public static final int LI_MACRO = 6;
    public static final int LI_ELSE = 5;
    public static final int LI_ELSEIF = 4;
    public static final int LI_IF = 3;
    public static final int LI_FOREACH = 2;
    public static final int LI_FOR = 1;
    public static final int LI_TEXT = 0;
    public int iCounter;

    protected int iLine;
    protected String strLine;
    protected String inputFilename;

    protected CmdTokenVector tokens;

    public CmdTokenVector tokenize()
    {
        // Tokens are built once and cached; every later call gets a new CmdTokenVector built from
        // the cache.
        if(tokens == null)
        {
            // An empty line caches an empty vector and returns that cached instance itself rather
            // than a new one.
            if(getLine().length() == 0)
            {
                tokens = new CmdTokenVector();
                return tokens;
            }
            LineTokenizer linetokenizer = new LineTokenizer();
            linetokenizer.setCurrentLine(getLine());
            tokens = new CmdTokenVector(linetokenizer);
            tokens.tokenize();
        }
        return new CmdTokenVector(tokens);
    }

    public String toString()
    {
        return strLine;
    }

    public String getInputFilename()
    {
        return this.inputFilename;
    }

    public int getLineNumber()
    {
        return iLine;
    }

    public void setLine(String line)
    {
        strLine = line;
    }

    public String getLine()
    {
        return strLine;
    }

    public int getType()
    {
        return LI_TEXT;
    }

    /**
     * Takes only the line number from the given item; the input filename stays null, so locations
     * fall back to the vector's filename.
     */
    public LineItem(LineItem lineitem, String line)
    {
        iLine = lineitem.getLineNumber();
        strLine = line;
    }

    public LineItem(int lineNumber, String line, String inputFilename)
    {
        iLine = lineNumber;
        strLine = line;
        this.inputFilename = inputFilename;
    }

    public LineItem(int lineNumber, String line)
    {
        iLine = lineNumber;
        strLine = line;
    }
}
