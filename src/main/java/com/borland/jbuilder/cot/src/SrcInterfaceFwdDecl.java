/*
 * Models a forward interface declaration, "[abstract] interface <name>" with an optional ";".
 * elementParse records the optional abstract token and the name node, and setAbstract inserts or
 * removes that token in the element list. getInterface finds the full interface with the same
 * scoped name in the same container and caches it. setName renames that interface along with this
 * declaration.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotType;

class SrcInterfaceFwdDecl extends SrcScopedType implements CotInterfaceFwdDecl
{
    SrcToken abstractModifier;
    /**
     * Filled by getInterface on the first match and kept afterwards; a miss leaves it null, so the
     * lookup runs again on the next call.
     */
    CotInterface cachedInterface;
    /**
     * Set while setName runs, so a nested call back into setName returns at once instead of
     * recursing.
     */
    private boolean nameGuard = false;

    SrcInterfaceFwdDecl(SrcElement parent, String name)
    {
        super(parent, "interface " + name);
    }

    SrcInterfaceFwdDecl(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
    }

    protected void elementParse()
        throws SrcParseException
    {
        SrcToken token;
        advanceChar();
        tokenText = readNextToken();
        tokenType = tokenTypeOf(tokenText);
        // "abstract" modifier
        if (tokenType == M_ABSTRACT)
        {
            // abstractModifier doubles as the flag read by isAbstract, so it stays null when no
            // "abstract" keyword was parsed.
            abstractModifier = token = new SrcToken(this, text, tokenStart, parsePos-1);
            add(token);
            tokenText = readNextToken();
        }
        expectKeyword("interface");
        token = new SrcToken(this, text, tokenStart, parsePos-1);
        elements.add(token);
        tokenText = readTokenStored(true);
        super.nameNode = new NameIdentifier(this, text, tokenStart, parsePos-1);
        elements.add(super.nameNode);
        tokenText = readNextToken();
        // Anything read after the name must be ";"; an empty token lets the declaration end
        // without one.
        if (!tokenText.equals(""))
            expectKeyword(";");
    }

    public boolean isForwardDeclaration()
    {
        return true;
    }

    public void setAbstract(boolean value)
    {
        if (parse())
        {
            // Changes only when the state differs, so setting the current value fires no event.
            if (value && abstractModifier == null)
            {
                this.abstractModifier = new SrcToken(this, "abstract");
                // The new token goes at the first non-whitespace element, ahead of "interface".
                insertElement(null, true, false, false, firstNonWhitespaceIndex(), 0, this.abstractModifier);
                setModified();
                getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
            }
            else if (!value && abstractModifier != null)
            {
                // Removes the token together with its separator.
                removeElementWithSeparator(this.abstractModifier);
                abstractModifier = null;
                setModified();
                getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
            }
        }
    }

    public boolean isAbstract()
    {
        return parse() && abstractModifier != null;
    }

    public void setName(String name)
    {
        if (!nameGuard && parse())
        {
            try
            {
                nameGuard = true;
                // The cast assumes that the matching interface in the same container is a
                // SrcModuleDecl.
                SrcModuleDecl iface = (SrcModuleDecl)getInterface();
                if (iface != null)
                    iface.setName(name);

                // The matching interface is renamed first, then this declaration's own name node.
                super.nameNode.setName(name);
            }
            finally
            {
                nameGuard = false;
            }
        }
    }

    public CotInterface getInterface()
    {
        if (parse() && cachedInterface == null)
        {
            String name = getScopedName();
            // Searches the declaring type's types when nested, otherwise the types declared in the
            // source file.
            CotContainer container = getDeclaringType() != null ? (CotContainer)getDeclaringType() : getSrcFile();
            CotType[] types = container.getDeclaredTypes();

            for (int i=0; i<types.length; i++)
            {
                CotType type = types[i];
                if (type.isInterface())
                {
                    // Matches on scoped name, and only among types whose isInterface is true, so a
                    // non-interface with the same name is skipped.
                    if (name.equals(type.getScopedName()))
                    {
                        cachedInterface = (CotInterface)type;
                        break;
                    }
                }
            }
        }
        return cachedInterface;
    }
}
