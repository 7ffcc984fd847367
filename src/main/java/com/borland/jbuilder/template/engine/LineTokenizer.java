/*
 * Splits one template line into tokens, alternating plain text and bracketed commands.
 * setCurrentLine loads a line and resets the position; each nextToken consumes from that position,
 * and tokenize or the Enumeration methods drain the rest. Command tokens carry the text between
 * the brackets with escapes resolved, while an unclosed command comes back as text.
 */
package com.borland.jbuilder.template.engine;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class LineTokenizer
    extends TemplateTokenizer
    implements Enumeration
{
    public static final int TAG_TEXT = 2;
    public static final int TAG_TEMPLATELANGUAGE = 1;
    private CmdToken currentToken;
    private String line;
    private int length;
    private int position;
    /**
     * Static counter bumped on every nextToken call, shared by all instances.
     */
    public static int iCounter;

    public void tokenize(Vector tokens)
    {
        while (hasMoreElements())
        {
            CmdToken token = nextToken();
            tokens.addElement(token);
        }
    }

    private void setCurrentToken(CmdToken token)
    {
        currentToken = token;
    }

    public CmdToken nextToken()
    {
        CmdToken token;
        iCounter++;

        if (!hasMoreTokens())
            throw new NoSuchElementException();
        int i = position;
        // For a[b]c the tokens are text a, command b and text c.
        if (line.charAt(position) == '[')
        {
            StringBuffer stringBuffer = new StringBuffer();
            do
            {
                if ((++position >= length))
                    break;
                char c = line.charAt(position);

                // A backslash before [ or ] keeps only the bracket, so an escaped ] does not close
                // the command; before any other character both are kept, and a trailing backslash
                // ends the scan.
                if (c == '\\') // backslash was found
                {
                    if ((++position) < length)
                    {
                        char cnext = line.charAt(position);
                        if ((cnext == '[') || (cnext == ']'))
                            ;
                        else
                            stringBuffer.append(c); // the backslash wasn't an escape, so append
                        c = cnext;  // go and append the next character
                        // falls through to append
                    }
                    else /* break out because no more chars in string */
                        break;
                }
                else // backslash wasn't found; maybe there's a bracket
                    if (c == '[')
                        break;
                    else // not a bracket, not an escape so
                        if (c == ']')
                        {
                            // Stepping past the ] lets the next token start after it.
                            position++;
                            break;
                        }
                stringBuffer.append(c);

            }
            while (true);
            // the command counts as closed when the last consumed character is a bracket
            if (line.charAt(position - 1) == ']')
            {
                // A closed command becomes a language token holding the collected characters,
                // without the brackets or escape backslashes.
                token = new CmdToken(TAG_TEMPLATELANGUAGE, 0, "{language}");
                token.setValue(stringBuffer.toString());
            }
            else
            {
                // An unclosed command, cut off by another [ or by the end of the line, is returned
                // as text exactly as written from its opening [ to where the scan stopped.
                String text = line.substring(i, position);
                token = new CmdToken(TAG_TEXT, 0, "{text}");
                token.setValue(text);
            }
        }
        else
        {
            // Plain text runs up to the next [ or the end of the line.
            while (position < length &&
                   line.charAt(position) != '[')
            {
                position++;
            }
            token = new CmdToken(TAG_TEXT, 0, "{text}");
            token.setValue(line.substring(i, position));
        }
        setCurrentToken(token);
        return token;
    }

    public boolean hasMoreTokens()
    {
        return position < length;
    }

    public Object currentElement()
    {
        return currentToken;
    }

    public Object nextElement()
    {
        return nextToken();
    }

    public boolean hasMoreElements()
    {
        return hasMoreTokens();
    }

    public void setCurrentLine(String currentLine)
    {
        line = currentLine;
        position = 0;
        length = line.length();
        setCurrentToken(null);
    }

}
