/*
 * Models a union declaration, "union <name> switch (<type>) { ... }", whose body is a list of case
 * or default labels with their members. elementParse tokenizes the header, records the name and
 * discriminator type, walks the body up to the closing brace and creates a fresh discriminator
 * cache. Members and discriminators are found by scanning child elements through SrcChildIterator
 * with a class filter. Added members are inserted as new lines at the members' indentation. Each
 * public accessor calls parse() first and returns null or an empty array, or does nothing, when
 * parsing fails.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotExpression;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnionDef;
import com.borland.jbuilder.cot.CotUnionMember;
import com.borland.jbuilder.cot.CotUnionMemberDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class SrcUnion extends SrcScopedType implements CotUnionDef
{
    SrcTypeIdentifier discriminatorType;
    UnionMember unionMember;
    /**
     * Maps discriminant text to the member found for it. It is rebuilt on each parse, so it never
     * outlives the element list it was filled from. As a WeakHashMap it can drop an entry once the
     * key string is no longer referenced elsewhere, which only costs a rescan.
     */
    private Map discriminatorCache;

    static Class loadClass(String clazzName)
    {
        try
        {
            return Class.forName(clazzName);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Loaded on first use and shared by all instances as filter classes for the child scans.
     */
    static Class memberClass;
    static Class expressionClass;

    SrcUnion(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
        // Raises the indent level so generated members sit one level inside the braces.
        addIndentLevel();
    }

    SrcUnion(SrcElement parent, String name, String type)
    {
        super(parent,
              "union " + name + " switch (" + type + ")" + CotCodeGen.getIndentedBraces((parent == null ? 0 : parent.getIndentLevel())));
        addIndentLevel();
    }

    public boolean isUnion()
    {
        return true;
    }

    public void removeMember(CotMember member)
    {
        if (parse())
        {
            // The event fires only when the element was really removed.
            if (removeElement((SrcElement)member))
            {
                setModified();
                getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, member);
            }
        }
    }

    /**
     * Places a member on its own line, at the members' indentation, ended by ";".
     */
    void addMemberElement(CotMarker marker, boolean before, SrcElement element)
    {
        insertElementLine(marker, before, true, 1, 1, CotCodeGen.getIndentWhitespace(getIndentLevel()), "", element);
    }

    public CotUnionMemberDef addMember(CotMarker marker, boolean indent, String label, String modifiers, String text)
    {
        CotUnionMemberDef result = null;
        if (parse())
        {
            // The member is built from its own text before insertion; marker and indent set where
            // addMemberElement places it.
            result = new UnionMember(this, label, modifiers, text);
            addMemberElement(marker, indent, (SrcElement)result);
            setModified();
            getSrcFile().fire(CotFileEvent.MEMBER_ADDED, result);
        }
        return result;
    }

    public CotMemberDef addMember(CotMarker marker, boolean indent, String modifiers, String text)
    {
        // A member added without a label goes under the "default" label.
        return addMember(marker, indent, "default", modifiers, text);
    }

    public CotMember getMember(String name)
    {
        return getDeclaredMember(name);
    }

    public CotMember[] getMembers()
    {
        return getDeclaredMembers();
    }
    public CotMember getDeclaredMember(String name)
    {
        CotMember result = null;
        if (parse())
        {
            for (Iterator it= new SrcChildIterator(this, memberClass == null ? memberClass=loadClass("com.borland.jbuilder.cot.CotUnionMember")
                                                                             : memberClass); it.hasNext(); )
            {
                CotMember member = ((CotMember)it.next());
                // Names are compared with equals, so the first member with an equal name wins, and
                // a null name argument throws.
                if (name.equals(member.getName()))
                {
                    result = member;
                    break;
                }
            }
        }
        return result;
    }

    public CotMember[] getDeclaredMembers()
    {
        CotMember[] result;
        if (parse())
            result = (CotMember[])new SrcChildIterator(this, memberClass == null ? memberClass=loadClass("com.borland.jbuilder.cot.CotUnionMember")
                                                                                 : memberClass).getArray();
        else
            result = new CotMember[0];
        return result;
    }

    public CotUnionMember getMemberByDiscriminator(String discriminant)
    {
        // The cache is created in elementParse, so the union is parsed before it is used.
        // A failed parse yields null.
        if (!parse())
            return null;
        CotUnionMember result = (CotUnionMember)discriminatorCache.get(discriminant);

        if (result == null)
        {
            // Only children that are CotUnionMember instances are searched. Only a found member is
            // cached, so a miss scans the children again next time.
            for (Iterator it = new SrcChildIterator(this, memberClass == null ? memberClass=loadClass("com.borland.jbuilder.cot.CotUnionMember")
                                                                              : memberClass); it.hasNext(); )
            {
                CotUnionMember member = (CotUnionMember)it.next();
                // Compares the discriminator's text, so two discriminants match only when they are
                // written the same.
                String memberDiscriminant = member.getDiscriminator().getText();
                if (discriminant.equals(memberDiscriminant))
                {
                    result = member;
                    // Record what we found
                    discriminatorCache.put(discriminant, member);
                    break;
                }
            }
        }
        return result;
    }

    public CotExpression[] getDiscriminators()
    {
        CotExpression[] result;
        if (parse())
            result = (CotExpression[])new SrcChildIterator(this, expressionClass == null ? expressionClass=loadClass("com.borland.jbuilder.cot.CotExpression")
                                                                                         : expressionClass).getArray();
        else
            result = new CotExpression[0];
        return result;
    }

    public void setDiscriminatorType(String typeName)
    {
        if (parse())
            discriminatorType.setName(typeName);
    }

    public CotTypeIdentifier getDiscriminatorType()
    {
        return parse() ? discriminatorType : null;
    }

    protected void elementParse()
        throws SrcParseException
    {
        super.nameNode = null;
        discriminatorType = null;
        unionMember = null;
        // Initialize cache
        discriminatorCache = new WeakHashMap();
        SrcCaseLabel caseLabel;

        SrcToken token;
        advanceChar();
        tokenText = readNextToken();
        expectKeyword("union");
        token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);
        tokenText = readTokenStored(true);
        super.nameNode = new NameIdentifier(this, text, tokenStart, parsePos-1);
        elements.add(super.nameNode);
        tokenText = readNextToken();
        expectKeyword("switch");
        token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);
        tokenText = readNextToken();
        expectKeyword("(");
        token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);
        tokenText = readNextToken();
        int start = tokenStart;
        int end = parseTypeTail();
        // The discriminator type runs from the token just read to the offset parseTypeTail
        // returns.
        discriminatorType = new SrcTypeIdentifier(this, text, start, end);
        elements.add(discriminatorType);
        tokenText = readNextToken();
        expectKeyword(")");
        token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);
        tokenText = readNextToken();
        expectKeyword("{");
        token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);
        List whitespace = new ArrayList();
        // Walks the body one item at a time: a case or default label, a closing brace that ends
        // the loop, or a ";" kept as a token; anything else fails in expectKeyword.
        for (;;)
        {
            tokenText = readNextToken();
            tokenType = tokenTypeOf(tokenText);
            start = tokenStart;
            // "default" or "case" label
            if (tokenType == M_CASE || tokenType == M_DEFAULT)
            {
                // A label runs from its keyword through the next ";", so "case 1: long a;" is one
                // label that covers the member after it.
                skipToSemicolon();
                caseLabel = new SrcCaseLabel(this, text, start, parsePos-1);
                // The label is parsed at once; this loop does not add it to elements.
                caseLabel.parse();
            }
            // closing brace
            else if (tokenType == M_RBRACE)
            {
                token = new SrcToken(this, text, tokenStart, parsePos-1);
                elements.add(token);
                break;
            }
            else
            {
                expectKeyword(";");
                token = new SrcToken(this, text, tokenStart, parsePos-1);
                elements.add(token);
            }
        }
    }
}
