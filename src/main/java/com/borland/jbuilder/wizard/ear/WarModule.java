/*
 * Represents a war file from outside the project, added to the EAR with its own context name. The
 * constructor seeds the context from the file name. validate then checks a set of context names
 * for clashes, ignoring case and surrounding blanks.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;

import java.util.HashSet;
import java.util.Set;

class WarModule extends ModuleFileNode implements ContextNamed
{
    private String contextName = "";


    WarModule(Url url)
    {
        super(url);
        final String ext = ".war";
        // Seeds the context from the file name: "shop.war" gives "shop".
        String name = getModuleName();
        int extIndex = name.lastIndexOf(ext);
        // The check index > 0 leaves the context empty when the name is just ".war" or has no
        // lowercase ".war" suffix.
        if (extIndex > 0)
            setContextName(name.substring(0, extIndex));
    }


    /**
     * Compares the names trimmed and lower-cased, so "Shop" and " shop" clash; the first clash
     * throws, and otherwise the normalized names are returned.
     */
    public static Set validate(ContextNamed[] wars) throws VetoException
    {
        Set contexts = new HashSet();
        for (int i = 0; i < wars.length; i++)
        {
            String ctx = wars[i].getContextName().trim().toLowerCase();
            if (!contexts.add(ctx))
            {
                String msg = Strings.format(ContextNamed.NAME_NOT_UNIQUE, ctx);
                throw new VetoException(msg);
            }
        }

        return contexts;
    }

    public void setContextName(String contextName)
    {
        // Stored trimmed, so the table never shows leading or trailing blanks.
        this.contextName = contextName.trim();
    }


    public String getContextName()
    {
        return contextName;
    }


    public String getModuleName()
    {
        return toString();
    }
}
