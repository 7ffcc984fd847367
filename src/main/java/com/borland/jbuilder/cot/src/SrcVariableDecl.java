/*
 * Models a variable declaration "<type> <name>" with optional array dimensions and an optional
 * ";". elementParse stores the parsed type and name nodes in the superclass fields, then
 * updateNames derives the reported name and a separate type identifier from them. When enclosing
 * is set, position and declaring type are taken from that declaration and out writes only the
 * name.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;
import java.util.List;

class SrcVariableDecl extends MemberDef
{
    /**
     * Null unless the four-argument constructor sets it.
     */
    SrcVariableDecl enclosing;
    String name;
    /**
     * Hides the superclass type field. This identifier is derived by updateNames and created with
     * this element as parent but never added to elements, and it is what getType returns.
     */
    CotTypeIdentifier type;

    void updateNames()
    {
        // Make the variable decl look good.
        String nameToSet = nameElement.getName();
        String typeToSet = super.type.getName();

        // name keeps baseNameOf's result, while nameWithDims's result becomes the text of the
        // derived type identifier.
        name = baseNameOf(typeToSet, nameToSet);
        nameToSet = nameWithDims(typeToSet, nameToSet);

        if (type == null)
            type = new SrcTypeIdentifier(this, nameToSet);
        else
            ((SrcTypeIdentifier)type).setName(nameToSet);
    }

    protected void elementParse()
        throws SrcParseException
    {
        super.nameElement = null;
        super.type = null;

        advanceChar();
        // The type is read as a whole element, not as a single token.
        super.type = (CotTypeIdentifier)readElement();
        elements.add(super.type);

        List whitespace = new ArrayList();
        tokenText = readNextToken();

        int start = tokenStart;
        // The name node spans the name and any array dimensions after it; whitespace skipped
        // inside them is kept as elements after the node.
        int end = skipArrayDimensions(whitespace);

        super.nameElement = new NameIdentifier(this, text, start, end);
        elements.add(super.nameElement);
        addAllElements(whitespace);

        // Runs only after both nodes exist, since it reads them.
        updateNames();

        // The trailing semicolon is optional
        tokenText = readNextToken();
        if (!tokenText.equals(""))
            expectKeyword(";");
    }

    public CotType getDeclaringType()
    {
        return (enclosing == null) ? super.getDeclaringType() : enclosing.getDeclaringType();
    }

    public int getStartPosition()
    {
        return (enclosing != null) ? enclosing.getStartPosition() : super.getStartPosition();
    }

    public int getEndPosition()
    {
        return (enclosing != null) ? enclosing.getEndPosition() : super.getEndPosition();
    }

    public void out(StringBuffer sb)
    {
        if (enclosing == null)
            super.out(sb);
        else
            sb.append(super.nameElement.getName());
    }

    SrcVariableDecl(SrcElement parent, String cType, String text, SrcVariableDecl enclosing)
    {
        this(parent, cType, text);
        this.enclosing = enclosing;
    }

    SrcVariableDecl(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
    }

    SrcVariableDecl(SrcElement parent, String cType, String text)
    {
        // When hasNoDims holds, the text is rebuilt from baseTypeName and typeWithDims; otherwise
        // type and text are joined with a space.
        super(parent, (hasNoDims(cType, text) ? baseTypeName(cType, text) + " " + typeWithDims(cType, text)
                                              : cType + " " + text));
    }

    public CotTypeIdentifier getType()
    {
        return parse() ? type : null;
    }

    public void setName(String value)
    {
        if (parse())
        {
            name = value;
            // Reflect new name in declaration
            nameElement.setName(typeWithDims(type.getName(), value));
            getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
        }
    }

    public String getName()
    {
        return parse() ? name : null;
    }
}
