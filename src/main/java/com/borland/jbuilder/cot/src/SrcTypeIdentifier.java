/*
 * Represents a type name in the source that resolves lazily to its definition through the owning
 * source file. Each getter looks the name up only when nothing is cached, the node parses, and no
 * lookup for it is already running. Only results declared in the same file are cached.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotTypeIdentifier;

class SrcTypeIdentifier
    extends NameIdentifier
    implements CotTypeIdentifier
{
    CotTypeDef typeDef;
    /**
     * Set during a lookup, so a lookup that reaches this identifier again returns the current
     * uncached value instead of recursing.
     */
    boolean resolving = false;

    SrcTypeIdentifier(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
    }

    SrcTypeIdentifier(SrcElement parent, String name)
    {
        super(parent, name);
    }

    void bindTypeDef(CotTypeDef theTypeDef)
    {
        // Only cache definitions from the same file
        if (theTypeDef.getDeclaringFile() == getSrcFile())
            this.typeDef = theTypeDef;
    }


    public String toString()
    {
        return getText();
    }

    public CotTypeDef getCotTypeDef()
    {
        CotTypeDef res = typeDef;
        if (parse() && res == null && !resolving)
        {
            try
            {
                resolving = true;
                res = getSrcFile().findTypeDef(this, getName());
                if (res != null)
                    bindTypeDef(res);
            }
            finally
            {
               resolving = false;
            }
        }
        return res;

    }

    public CotType getCotType()
    {
        // A cached definition is returned directly as the type; only a CotTypeDef result can be
        // cached, so other types are looked up each time.
        CotType res = typeDef;
        if (parse() && res == null && !resolving)
        {
            try
            {
                resolving = true;
                res = getSrcFile().findType(this, getName());
                if (res instanceof CotTypeDef)
                    bindTypeDef((CotTypeDef)res);
            }
            finally
            {
                resolving = false;
            }
        }
        return res;
    }
}
