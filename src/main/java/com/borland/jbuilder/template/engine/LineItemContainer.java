package com.borland.jbuilder.template.engine;

public class LineItemContainer extends LineItem
{
    private int type;
    private LineItemVector lines;

    /**
     * Appends this container's child lines, not the container itself, to the target vector.
     */
    public void appendContainer(LineItemVector lineitemvector)
    {
        int i = lines.size();
        for (int j = 0; j < i; j++)
            lineitemvector.addElement(lines.elementAt(j));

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
     * Deep-copies a container tree, putting shavingPrefix before the text of every leaf line at
     * any depth. Container header lines keep their original text.
     */
    public LineItemContainer(LineItemContainer lineitemcontainer, LineItemVector lineitemvector,
			     String shavingPrefix)
    {
        super(lineitemcontainer.iLine, lineitemcontainer.strLine);
        lines = new LineItemVector();
        type = lineitemcontainer.getType();
        for (int i = 0; i < lineitemvector.size(); i++)
        {
            LineItem lineitem = lineitemvector.elementAt(i);
            if (lineitem instanceof LineItemContainer)
            {
                LineItemContainer lineitemcontainer1 = (LineItemContainer)lineitem;
                LineItemContainer lineitemcontainer2 = new LineItemContainer(lineitemcontainer1, lineitemcontainer1.getLinesContainer(), shavingPrefix);
                lines.addElement(lineitemcontainer2);
            }
            else
            {
		lines.addElement(new LineItem(lineitem, shavingPrefix+lineitem.getLine()));
            }
        }
    }

    /**
     * The child vector is created empty but inherits the parent vector's filename and macro name;
     * fillContainer fills it afterwards.
     */
    public LineItemContainer(LineItem lineitem, String line,
                             LineItemVector lineitemvector, int type)
    {
        super(lineitem, line);
        lines = new LineItemVector(lineitemvector, null);
        this.type = type;
    }
}
