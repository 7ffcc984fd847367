/*
 * Edits Short values exactly as S_Editor does but writes source that wraps the value in a Short
 * constructor, for example new Short((short)5).
 */
package com.borland.jbuilder.cmt.editors;

public class ShortEditor extends S_Editor
{
    public ShortEditor()
    {
    }

    public String getJavaInitializationString()
    {
        return "new Short((short)" + getAsText() + ")";
    }
}
