/*
 * Represents one template being generated as a tree node with no cot object: its name is the
 * template item's output filename, its value starts empty, and its location is kept only when
 * non-empty.
 */
package com.borland.jbuilder.template.engine;

public class IdlTemplate extends IdlObject
{
    private String location;
    private String value;
    private TemplateItem templateItem;

    public String getObjectLocation()
    {
        return location;
    }

    public String getObjectValue()
    {
        return value;
    }

    public String getObjectType()
    {
        return "template";
    }

    public String getObjectName()
    {
        if (templateItem != null)
            return templateItem.getOutputFilename();
        else
            return "";
    }

    public IdlTemplate(IdlObject parent, TemplateItem templateItem, String loc)
    {
        super(parent, null);
        this.templateItem = templateItem;
        value = "";
        // An empty location string is stored as null, so getObjectLocation reports null in both
        // cases.
        if (loc == null || loc.length() == 0)
            location = null;
        else
            location = loc;
    }

}
