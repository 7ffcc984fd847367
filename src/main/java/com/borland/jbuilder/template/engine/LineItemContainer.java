/*
 * A line item that opens a block, such as FOR, IF or MACRO, and owns the lines of its body in a
 * LineItemVector; its type is the LI_ code given at construction.
 */
package com.borland.jbuilder.template.engine;

public class LineItemContainer extends LineItem
{
    private int type;
    private LineItemVector lines;

    public void appendContainer(LineItemVector target)
    {
        int count = lines.size();
        for (int j = 0; j < count; j++)
            target.addElement(lines.elementAt(j));

    }

    public LineItemVector getLinesContainer()
    {
        return lines;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Deep copy that prefixes every plain line with shavingPrefix and recurses into nested
     * containers; container header lines keep their own text, and the new body vector has no input
     * filename.
     */
    public LineItemContainer(LineItemContainer source, LineItemVector sourceLines,
			     String shavingPrefix)
    {
        super(source.iLine, source.strLine);
        lines = new LineItemVector();
        type = source.getType();
        for (int i = 0; i < sourceLines.size(); i++)
        {
            LineItem lineitem = sourceLines.elementAt(i);
            if (lineitem instanceof LineItemContainer)
            {
                LineItemContainer child = (LineItemContainer)lineitem;
                LineItemContainer copy = new LineItemContainer(child, child.getLinesContainer(), shavingPrefix);
                lines.addElement(copy);
            }
            else
            {
		lines.addElement(new LineItem(lineitem, shavingPrefix+lineitem.getLine()));
            }
        }
    }

    public LineItemContainer(LineItem lineitem, String line,
                             LineItemVector parentLines, int type)
    {
        super(lineitem, line);
        // The body vector starts empty but inherits the parent vector's input filename and macro
        // name.
        lines = new LineItemVector(parentLines, null);
        this.type = type;
    }
}
