package com.borland.jbuilder.jot.src;

import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotDocTag;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.primetime.util.FastStringBuffer;

class TextUtil extends SrcScanner implements JotComment
{
    /**
     * Body text node. It stays null for "//" comments, for comments with no body, and for Javadoc
     * comments holding only tags, and the text getters then return null.
     */
    KeywordNode text = null;
    /**
     * Loaded on the first getTags call and shared by all instances.
     */
    static Class tagClass;

    // JotComment implementation

    public JotDocTag createTag(String nameStr, String text, String referenceStr)
    {
        return null;
    }

    public void addTag(JotDocTag tag, boolean after, JotDocTag destination)
    {
        if (ensureParsed())
            markModified();
    }

    public void removeTag(JotDocTag tag)
    {
        if (ensureParsed())
            markModified();
    }

    boolean tagsScanned = false;

    public String getNormalText()
    {
        if (!ensureParsed())
            return null;
        //
        // There's no "normal" text getter yet
        //
        return null;
    }

    public String getCommentText()
    {
        if (ensureParsed())
        {
            scanText();
            if (text != null)
            {
                return flattenText(text);
            }
        }
        return null;
    }

    public String getSummaryText()
    {
        if (ensureParsed())
        {
            scanText();
            if (text != null)
            {
                // The local hides the field. The summary keeps characters up to and including the
                // first '.': "Adds a node. Then more." gives "Adds a node.", and text without a
                // period is returned whole.
                String text = flattenText(this.text);
                FastStringBuffer summary = new FastStringBuffer();
                for (int i = 0; i < text.length(); i++)
                {
                    char ch = text.charAt(i);
                    summary.append(ch);
                    if (ch == '.')
                        break;
                }
                return summary.toString();
            }
        }
        return null;
    }

    public JotDocTag[] getTags()
    {
        if (ensureParsed())
        {
            scanText();
            if (tagClass == null)
                tagClass = loadClass("com.borland.jbuilder.jot.src.JavadocTag");
            ChildIterator it = new ChildIterator(this, tagClass);
            return (JotDocTag[])it.getArray();
        }
        return new JotDocTag[0];
    }

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked Error, so getTags declares no
     * checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public int getType()
    {
        // Returns -1 when parsing fails, the same value the field holds before buildChildren
        // classifies the comment.
        if (ensureParsed())
            return type;
        return -1;
    }

    int type = -1;

    TextUtil(SrcSimpleElement parent, String text)
    {
        super(10, parent, text);
    }

    TextUtil(SrcSimpleElement parent, char[] array, int start, int end)
    {
        super(10, parent, array, start, end);
    }

    //
    // Split the comment text into its component parts: delimiters, (unparsed) text, and Javadoc tags
    // 
    void buildChildren() throws JotParseException
    {
        // text is cleared first so a rebuild does not keep a body node from an earlier scan.
        text = null;
        position = startPosition;
        advance();

        //
        //  A comment must start with "/*" or "//"
        //
        if (current == '/')
        {
            advance();
            if (current == '/')
            {
                // A "//" comment becomes one node covering the whole comment, with text left null.
                type = 1;
            }
            else if ((current == '*'))
            {
                //
                // We have a "/*". If it looks like a javadoc comment, it's type 2.
                // Otherwise it's type 0.
                //
                advance();
                if (current == '*')
                    type = 2;
                else
                    type = 0;
            }
            else
                expect('/', '*');
        }
        else
            require(false, ResourceStrings.getString(3));

        switch (type)
        {
            case 0:
                {
                    // Type 0 is split into three nodes: from the start to position - 1, from there
                    // to two characters before the end, and the last two characters, which close
                    // the comment.
                    KeywordNode body = new KeywordNode(this, chars, startPosition, position - 1);
                    children.add(body);

                    text = new KeywordNode(this, chars, position - 1, endPosition - 2);
                    children.add(text);

                    KeywordNode end = new KeywordNode(this, chars, endPosition - 2, endPosition);
                    children.add(end);
                    break;
                }

            case 1:
                {
                    children.add(new KeywordNode(this, chars, startPosition, endPosition));
                    return;
                }

            // Only type 2 continues to the tag scan; an unknown type returns with no children.
            case 2:
                break;

            default:
                return;
        }

        //
        // Scan into the text element looking for '@' signs.
        //
        boolean foundTag = false;
        // ofs marks the start of the line being scanned and lastPosition the start of the pending
        // text or tag segment. Both begin where the opening node ends.
        int ofs = position;
        int lastPosition = ofs;
        // When the closing two characters begin right at ofs there is no body. The comment is then
        // reclassified as type 0, with only an opening and a closing node and no text.
        if (endPosition == ofs + 2) // blank comment
        {
            type = 0;
            children.add(new KeywordNode(this, chars, startPosition, startPosition + 2));
            children.add(new KeywordNode(this, chars, endPosition - 2, endPosition));
            return;
        }
        children.add(new KeywordNode(this, chars, startPosition, ofs));

        for (int count = 0; true; )
        {
            if (++count > 1000)
            {
                count = 0;
            }
            boolean foundAnchor = skipLineContaining('@');
            if (current == '\uffff')
            {
                if (foundTag)
                {
                    children.add(new JavadocTag(this, chars, lastPosition,
                        position - 2));
                }
                else if (position > ofs + 2)
                {
                    text = new KeywordNode(this, chars, lastPosition,
                        position - 2);
                    children.add(text);
                }

                children.add(new KeywordNode(this, chars, position - 2, position));
                return;
            }

            // Example: for a body of a "Does x." line, then an "@param a" line, then an "@return
            // r" line, the first '@' line closes the leading text and opens a tag. The second
            // turns the segment since then into a JavadocTag, and the end of the scan closes the
            // last tag. Each tag therefore runs from its line's start to the next tag line or the
            // end.
            if (foundAnchor)
            {
                if (foundTag)
                {
                    children.add(new JavadocTag(this, chars,
                        lastPosition,
                        ofs));
                    lastPosition = ofs;
                }
                else
                {
                    foundTag = true;
                    if (lastPosition != ofs)
                    {
                        text = new KeywordNode(this, chars, lastPosition, ofs);
                        children.add(text);
                    }
                    lastPosition = ofs;
                }
            }
            // The next pass starts where this line's scan stopped.
            ofs = position;
        }
    }

    //=============================================================================================================
    //  Static utility routines for text transformation
    //=============================================================================================================
    //
    // Get a comment body as a text string, with newlines replaced by spaces, multiple
    // spaces reduced to one, and leading and trailing blanks stripped off. This has
    // the side effect of sorting out the leading asterisks.
    //

    static String flattenText(KeywordNode s)
    {
        // Example: "Line one\n * line two" becomes "Line one line two". The newline sets
        // startAsterisk, so asterisks right after it are dropped along with the whitespace, while
        // a '*' after ordinary spaces, as in "a * b", is kept. An empty body returns null.
        String text = s.getText();
        if (text.length() > 0)
        {
            FastStringBuffer newText = new FastStringBuffer();
            boolean inWhite = false;
            boolean startAsterisk = false;
            for (int i = 0; i < text.length(); i++)
            {
                char ch = text.charAt(i);
                if (!isWhitespace(ch))
                {
                    if (inWhite)
                    {
                        if ((ch != '*') || !startAsterisk)
                        {
                            inWhite = false;
                            startAsterisk = false;
                            newText.append(' ');
                        }
                    }
                    if (!inWhite)
                        newText.append(ch);
                }
                else
                {
                    inWhite = true;
                    if (ch == '\n')
                        startAsterisk = true;
                }
            }
            // trim removes the single space added when the body starts with whitespace; trailing
            // whitespace is never appended.
            return newText.toString().trim();
        }
        return null;
    }

}
