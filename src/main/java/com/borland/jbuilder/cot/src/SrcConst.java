/*
 * Models a constant declaration of the form "const <type> <name> = <initializer>", optionally
 * ended by ";". elementParse breaks the text into keyword, type, name, "=" and initializer
 * elements and keeps the type, name and initializer nodes. The setters edit those nodes in place
 * after a successful parse and fire TYPE_CHANGED, and do nothing when parsing fails.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotConstDef;
import com.borland.jbuilder.cot.CotExpression;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;
import java.util.List;

class SrcConst extends SrcScopedType implements CotConstDef
{
    SrcTypeIdentifier type;
    SrcExpression initializer;

    SrcConst(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
    }

    SrcConst(SrcElement parent, String typeText, String name, String constant)
    {
        // Builds source text that elementParse can split again, e.g. ("long", "MAX", "10") gives
        // "const long MAX = 10".
        super(parent, "const " + typeText + " " + name + " = " + constant);
    }

    public void setInitializer(String value)
    {
        if (parse())
        {
            initializer.setText(value);
            getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }

    }

    public CotExpression getInitializer()
    {
        return parse() ? initializer : null;
    }

    public boolean isConst()
    {
        return true;
    }

    public void setType(String type)
    {
        if (parse())
        {
            this.type.setName(type);
            getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }
    }

    public CotTypeIdentifier getType()
    {
        return parse() ? type : null;
    }

    protected void elementParse()
        throws SrcParseException
    {
        // Cleared first so a failed reparse leaves no nodes from an earlier parse.
        super.nameNode = null;
        type = null;
        initializer = null;

		List whitespace = new ArrayList();

        advanceChar();
        tokenText = readNextToken();
        expectKeyword("const");
        SrcToken token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);


        tokenText = readNextToken();
        int start = tokenStart;
        int end = parseTypeTail();
        this.type = new SrcTypeIdentifier(this, text, start, end);
        elements.add(this.type);

        tokenText = readTokenStored(true);
        super.nameNode = new NameIdentifier(this, text, tokenStart, parsePos-1);
        elements.add(super.nameNode);

        tokenText = readNextToken();
        expectKeyword("=");
        token = new SrcToken(this, text, tokenStart, tokenStart + 1);
        elements.add(token);
        tokenText = readNextToken();
        start = tokenStart;
        // The initializer runs up to the delimiter; whitespace skipped on the way is collected and
        // added after the initializer node so it stays among the elements.
        end = skipToDelimiter(whitespace);
        initializer = new SrcExpression(this, text, start, end);
        elements.add(initializer);
        addAllElements(whitespace);
        // The ";" is required only when text remains after the initializer; at end of input it may
        // be left out.
        if (curChar != -1)
        {
            expectKeyword(";");
        }
    }
}
