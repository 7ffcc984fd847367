/*
 * Models a field of a class, optionally paired with reader and writer operations. Each constructor
 * builds the member through the parent and then registers it with its owning class, unless the
 * name contains '$' or the field is private and not backed by a Java source node. When the
 * separate-property-attributes setting is on, the reported flags come from the writer if present,
 * else from the reader.
 */
package com.borland.jbuilder.uml.model;

import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.repository.MemberEntry;
import com.borland.jbuilder.uml.UmlPropertyGroup;

public class UmlField extends UmlMember
{
    /**
     * Accessor operations paired with this field; either may stay null, which getFlags treats as
     * absent.
     */
    private UmlOperation reader;
    private UmlOperation writer;
    private String sourceTypeName;

    public int getType()
    {
        return 10;
    }

    public String getToolTipText()
    {
        // Tooltip reads "name : type", using the shortened type name.
        StringBuffer buf = new StringBuffer(String.valueOf(getName()));
        buf.append(" : ").append(getTypeName(true));
        return buf.toString();
    }

    public int getFlags()
    {
        // With the setting on, writer flags win over reader flags; when neither is set, or the
        // setting is off, the field's own flags are used.
        if (UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getBoolean())
        {
            if (writer != null)
                return writer.getFlags();
            else if (reader != null)
                return reader.getFlags();
        }
        return flags;
    }

    public UmlOperation getWriter()
    {
        return writer;
    }

    public void setWriter(UmlOperation writer)
    {
        this.writer = writer;
    }

    public UmlOperation getReader()
    {
        return reader;
    }

    public void setReader(UmlOperation reader)
    {
        this.reader = reader;
    }

    private void registerWithClass()
    {
        // Names containing '$' are never added to the class's field list.
        if (getName().indexOf('$') == -1)
        {
            // Private fields are listed only when the member's node is a JavaFileNode.
            if (!isVisibilityPrivate() ||
                getMyNode() instanceof JavaFileNode)
            {
                umlClass.addField(this);
            }
        }
    }

    public UmlField(UmlModel model, UmlMetaClass umlClass, MemberEntry entry)
    {
        super(model, umlClass, entry);
        // Registration runs after the parent constructor, so name, visibility and node are already
        // set.
        registerWithClass();
    }

    public UmlField(UmlModel model,
                    UmlMetaClass umlClass,
                    SourceInfo.Field fld, MemberEntry entry)
    {
        super(model, umlClass, fld, entry);
        registerWithClass();
    }
}
