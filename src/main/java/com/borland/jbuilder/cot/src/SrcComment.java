package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotComment;

class SrcComment extends SrcContainerElement implements CotComment
{
    /**
     * -1 until parsed; elementParse sets 0 for a block comment and 1 for a line comment.
     */
    int commentType;
    /**
     * The body between the comment marks; null until a parse reaches the body.
     */
    SrcToken commentToken;
    boolean documented;

    /**
     * Collapses runs of whitespace into single spaces and drops the
     * leading '*' of continuation lines.
     */
    static String normalizeText(SrcToken token)
    {
    String commentText = token.getText();
    // Empty body text yields null, and getSummaryText and getCommentText pass that null on.
    if (commentText.length() > 0)
    {

    // comment marks are already stripped

    StringBuffer sb = new StringBuffer();

    // ignore leading whitespace

    boolean hasNewLine = false;
    boolean isInWhitespace = false;
    for (int j=0, l=commentText.length(); j<l; j++)
    {
    char c = commentText.charAt(j);
    if (!isWhitespaceChar(c))
    {
    // A '*' met in whitespace after a newline is dropped and leaves the state in whitespace, so
    // "a\n * b" becomes "a b", while "a *b" is kept as is because no newline came first.
    if (isInWhitespace && (c != '*' || !hasNewLine))
    {
    sb.append(' ');
    isInWhitespace = hasNewLine = false;
    }
    if (!isInWhitespace)
    sb.append(c);
    }
    else
    {
    isInWhitespace = true;
    if (c == '\n')
    hasNewLine = true;
    }
    }
    // Leading whitespace makes the first visible char append a ' ' before itself; trim removes
    // that space.
    return sb.toString().trim();

    }

    return null;

    }


    SrcComment(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
        documented = false;
        commentType = -1;
        commentToken = null;
    }

    SrcComment(SrcElement parent, String source)
    {
        super(parent, source);
        documented = false;
        commentType = -1;
        commentToken = null;
    }

    protected void elementParse()
        throws SrcParseException
    {
        SrcToken token;
        int start;
        int end;
        commentToken = null;
        advanceChar();
        // start points at the character advanceChar just read, the first '/'.
        start = parsePos - 1;
        if (curChar == '/')
        {
            advanceChar();
            if (curChar == '/')
                commentType = 1; // line comment
            else if (curChar == '*')
                commentType = 0; // block comment
            else
                expectEitherKeyword("/", "*");
        }
        else
            expectCondition(false, ResStrings.getString(8));

        switch(commentType)
        {
            case 0: // block comment

                elements.add(new SrcToken(this, text, start, parsePos));
                start = parsePos;

                while (curChar != -1)
                {
                    int lastc = curChar;
                    advanceChar();
                    if (curChar == '/' && lastc == '*')
                    {
                        end = parsePos - 2;
                        token = new SrcToken(this, text, start, end);
                        elements.add(token);
                        this.commentToken = token;
                        start = parsePos - 2;
                        elements.add(new SrcToken(this, text, start, parsePos));
                        advanceChar();
                        expectCondition(curChar == -1, ResStrings.getString(5));
                        return;
                    }
                }
                expectCondition(false, ResStrings.getString(21));
                break;

            case 1: // line comment
                elements.add(new SrcToken(this, text, start, parsePos));
                start = parsePos;

                while (curChar != -1)
                    advanceChar();

                end = parsePos - 1;
                token = new SrcToken(this, text, start, end);
                elements.add(token);
                this.commentToken = token;
                return;
        }
    }

    public String getNormalText()
    {
        return parse() ? null : null;
    }

    public String getSummaryText()
    {
        if (parse() && commentToken != null)
        {
            // Text up to and including the first period
            String normalized = normalizeText(commentToken);
            if (normalized == null)
                return null;
            StringBuffer sb = new StringBuffer();
            for (int j=0, l=normalized.length(); j<l; j++)
            {
                char c = normalized.charAt(j);
                sb.append(c);
                // Copies through the first '.', so "Sets x. Then y." gives "Sets x."; text with no
                // period is returned whole.
                if (c == '.')
                    break;
            }
            return sb.toString();
        }
        return null;
    }

    public String getCommentText()
    {
        return parse() && commentToken != null ? normalizeText(commentToken) : null;
    }

    public int getType()
    {
        // Also -1 when parsing fails.
        return parse() ? commentType : -1;
    }
}
