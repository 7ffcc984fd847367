package com.borland.jbuilder.template.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class LineItemVector
{
    private static String remPrefix;
    private static String printlnPrefix;
    private static String includeFilePrefix = "[includeFile(\"";
    private Vector elements;
    private int accessedCount;
    private int index;
    private StringBuffer pending = null;
    private String inputFilename;
    private String macroName;

    /**
     * Walks the ELSE IF and ELSE branches after a false IF. The first branch is ELSE only when no
     * ELSE IF came before it; its lines are then inlined directly. Otherwise the branches are
     * passed on as containers so they are evaluated later.
     */
    public void processForIfFalse(LineItemVector lineitemvector)
    {
        boolean flag = false;
        while (hasNextElseBranch())
        {
            LineItemContainer lineitemcontainer = (LineItemContainer)nextElement();
            if (lineitemcontainer.getType() != LineItem.LI_ELSE)
                lineitemvector.addElement(lineitemcontainer);
            else
            {
                if (!flag)
                    lineitemcontainer.appendContainer(lineitemvector);
                else
                    lineitemvector.addElement(lineitemcontainer);
                break;
            }
            flag = true;
        }
    }

    /**
     * Inlines the current IF body, then skips past every ELSE IF and ELSE that follows it so they
     * are not run.
     */
    public void processForIfTrue(LineItemVector lineitemvector)
    {
        ((LineItemContainer)currentElement()).appendContainer(lineitemvector);
        do
        {
            if (!hasNextElseBranch())
                break;
            nextElement();
        } while (true);
    }

    /**
     * Registers each SNIPPET body under the second word of its header, for example "[SNIPPET
     * name]" gives "name". A later definition with the same name replaces an earlier one.
     */
    public LineItemVector cacheSnippets(Hashtable hashtable)
    {
        resetIndex();
        while (hasMoreElements())
        {
            LineItem lineitem = nextElement();
            if (lineitem.getType() == LineItem.LI_SNIPPET)
            {
                LineItemContainer lineitemcontainer = (LineItemContainer)lineitem;
                StringTokenizer stringtokenizer = new StringTokenizer(lineitem.getLine().trim(), " ]");
                stringtokenizer.nextToken();
                if (stringtokenizer.hasMoreTokens())
                {
                    String s = stringtokenizer.nextToken();
                    if (hashtable.containsKey(s))
                        hashtable.remove(s);
                    hashtable.put(s, lineitemcontainer.getLinesContainer());
                }
            }
        }
        return this;
    }

    public LineItemVector cacheMacros(Hashtable hashtable)
    {
        resetIndex();
        while (hasMoreElements())
        {
            LineItem lineitem = nextElement();
            if (lineitem.getType() == LineItem.LI_MACRO)
            {
                LineItemContainer lineitemcontainer = (LineItemContainer)lineitem;
                StringTokenizer stringtokenizer = new StringTokenizer(lineitem.getLine().trim(), " ]");
                stringtokenizer.nextToken();
                if (stringtokenizer.hasMoreTokens())
                {
                    String s = stringtokenizer.nextToken();
                    if (hashtable.containsKey(s))
                        hashtable.remove(s);
                    LineItemVector lineitemvector = lineitemcontainer.getLinesContainer();
                    // The body records its macro name so that errors can report it.
                    lineitemvector.setMacroName(s);
                    hashtable.put(s, lineitemvector);
                }
            }
        }
        return this;
    }

    /**
     * Recursively parses lines into nested containers. Here i is the nesting depth, and flag (true
     * only inside a MACRO) keeps just the command lines that start with '['. A nested call returns
     * at its closing END, ENDIF or ELSE, leaving the index on that line.
     */
    public void fillContainer(LineItemVector lineitemvector, LineItemContainer lineitemcontainer, boolean flag, int i)
        throws Exception
    {
        do
        {
            if (!hasMoreElements())
                break;
            LineItem lineitem = nextElement();
            String s = lineitem.getLine();
            String s1 = s.trim();
            if (s1.startsWith("[FOR EACH"))
            {
                LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_FOREACH);
                lineitemvector.addElement(lineitemcontainer1);
                fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, flag, i + 1);
            }
            else
	    if (s1.startsWith("[FOR "))
	    {
		LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_FOR);
		lineitemvector.addElement(lineitemcontainer1);
		fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, flag, i + 1);
	    }
	    else
	    if (s1.startsWith("[REPEAT "))
	    {
		LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_REPEAT);
		lineitemvector.addElement(lineitemcontainer1);
		fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, flag, i + 1);
	    }
	    else
	    if (s1.startsWith("[IF "))
	    {
                LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_IF);
                lineitemvector.addElement(lineitemcontainer1);
                fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, flag, i + 1);
                // After the IF body returns, the current line is the terminator. While it is ELSE
                // or ELSE IF, each one opens a sibling branch container. An ENDIF ends the chain.
                do
                {
                    lineitem = currentElement();
                    s = lineitem.getLine();
                    s1 = s.trim();
                    // The check for "[ELSE]" must come before "[ELSE IF"; both start with "[ELSE".
                    if (s1.startsWith("[ELSE]"))
                        lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_ELSE);
                    else
                    if (s1.startsWith("[ELSE IF"))
                        lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_ELSEIF);
                    else
                        break;
                    lineitemvector.addElement(lineitemcontainer1);
                    fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, flag, i + 1);
                } while (true);
            }
            else
            if (s1.startsWith("[MACRO "))
            {
                // MACRO and SNIPPET are allowed only at the top level, depth 0.
                if (i != 0)
                    throw new Exception(TemplateStrings.getResourceString(21));
                LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_MACRO);
                lineitemvector.addElement(lineitemcontainer1);
                fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, true, i + 1);
            }
            else
            if (s1.startsWith("[SNIPPET "))
            {
                if (i != 0)
                    throw new Exception(TemplateStrings.getResourceString(21));
                LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_SNIPPET);
                lineitemvector.addElement(lineitemcontainer1);
                fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, false, i + 1);
            }
            else
            if (s1.startsWith("[ELSE"))
                return;
            else
            if (s1.startsWith("[END]"))
            {
                // END may close only FOR, FOR EACH (which also starts with "[FOR "), SNIPPET,
                // REPEAT or MACRO. Any other END, including one at top level, is an error.
                if (lineitemcontainer != null && (lineitemcontainer.getLine().trim().startsWith("[FOR ") || lineitemcontainer.getLine().trim().startsWith("[SNIPPET ") || lineitemcontainer.getLine().trim().startsWith("[REPEAT ") || lineitemcontainer.getLine().trim().startsWith("[MACRO ")))
                    return;
                throw new Exception(TemplateStrings.getResourceString(21));
            }
            else
            if (s1.startsWith("[ENDIF]"))
            {
                // ENDIF may close only an IF or ELSE branch.
                if (lineitemcontainer != null && (lineitemcontainer.getLine().trim().startsWith("[IF ") || lineitemcontainer.getLine().trim().startsWith("[ELSE")))
                    return;
                throw new Exception(TemplateStrings.getResourceString(21));
            }
            else
            if (s1.startsWith(includeFilePrefix))
            {
                StringTokenizer stringtokenizer = new StringTokenizer(s1.substring(includeFilePrefix.length()), "\"");
                if (!stringtokenizer.hasMoreTokens())
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(4), s1));
                File file = new File(lineitemvector.getInputFilename());
                // The included path is taken relative to the directory of the file being parsed.
                String s2 = file.getParent() + File.separator + stringtokenizer.nextToken();
                BufferedReader bufferedreader;
                try
                {
                    bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(s2)));
                }
                catch(FileNotFoundException _ex)
                {
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(10), s2));
                }
                catch(Exception _ex)
                {
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(11), s2));
                }
                LineItemContainer lineitemcontainer1 = new LineItemContainer(lineitem, s, lineitemvector, LineItem.LI_INCLUDE);
                lineitemvector.addElement(lineitemcontainer1);
                LineItemVector lineitemvector1 = new LineItemVector();
                try
                {
                    String s3;
                    int j;
                    // Lines are numbered from 1 and tagged with the included file's name, so error
                    // locations point into that file.
                    for (j = 0; (s3 = bufferedreader.readLine()) != null;)
                        lineitemvector1.addElement(new LineItem(++j, s3, s2));

                    bufferedreader.close();
                }
                catch(Exception _ex)
                {
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(12), s2));
                }
                // The included lines are parsed one level deeper, so an included file cannot
                // define MACRO or SNIPPET.
                lineitemvector1.fillContainer(lineitemcontainer1.getLinesContainer(), lineitemcontainer1, flag, i + 1);
            }
            else
	    if (s1.startsWith(remPrefix))
	    {
		// remark lines are skipped
	    }
            else
            if (!flag)
                lineitemvector.addElement(lineitem);
	    else
            if (s1.length() > 0 && s1.charAt(0) == '[')
            {
                lineitem.setLine(s1);
                lineitemvector.addElement(lineitem);
            }
        } while (true);
    }

    /**
     * Returns a new vector holding the current container's child lines, inheriting this vector's
     * filename and macro name.
     */
    public LineItemVector copyContent()
    {
        LineItemVector lineitemvector = new LineItemVector(this, (Vector)null);
        ((LineItemContainer)currentElement()).appendContainer(lineitemvector);
        return lineitemvector;
    }

    private boolean hasNextElseBranch()
    {
        // Peeks at the next element without moving the index.
        if (size() > index + 1)
            switch (((LineItem)elements.elementAt(index + 1)).getType())
            {
            case LineItem.LI_ELSE:
            case LineItem.LI_ELSEIF:
                return true;
            }
        return false;
    }

    public void writeFlush()
    {
        if (pending != null)
            writeCRLF();
    }

    /**
     * Emits the pending text as a line, or an empty line if nothing is pending, then clears the
     * buffer.
     */
    public void writeCRLF()
    {
        LineItem lineitem;
        if (pending == null)
            lineitem = new LineItem(0, "");
        else
        {
            lineitem = new LineItem(0, pending.toString());
            pending = null;
        }
        elements.addElement(lineitem);
    }

    public void write(String text)
    {
        if (pending == null)
            pending = new StringBuffer(100);
        pending.append(text);
    }

    public int getAccessedCount()
    {
        return accessedCount;
    }

    public void incrementAccessed()
    {
        accessedCount++;
    }

    public void setElementAt(LineItem lineitem, int i)
    {
        elements.setElementAt(lineitem, i);
    }

    public LineItem elementAt(int i)
    {
        return (LineItem)elements.elementAt(i);
    }

    public void addElement(LineItem lineitem)
    {
        elements.addElement(lineitem);
    }

    public int size()
    {
        return elements.size();
    }

    public void resetIndex()
    {
        // The index starts at -1, so the first nextElement returns element 0.
        index = -1;
    }

    public LineItem currentElement()
    {
        if (index >= 0 && size() > index)
            return (LineItem)elements.elementAt(index);
        else
            return null;
    }

    public LineItem nextElement()
    {
        if (size() > index + 1)
            return (LineItem)elements.elementAt(++index);
        else
            return null;
    }

    public boolean hasMoreElements()
    {
        return size() > index + 1;
    }

    public void setMacroName(String macroName)
    {
        this.macroName = macroName;
    }

    public String getMacroName()
    {
        return macroName;
    }

    public String getInputFilename()
    {
        return inputFilename;
    }

    /**
     * Describes the current line, or the first line before iteration starts. Returns "" for an
     * empty vector.
     */
    public String getLocation()
    {
        LineItem lineitem = currentElement();
        if (lineitem == null && size() > 0)
            lineitem = elementAt(0);
        if (lineitem != null)
        {
            String inFile;
            if (lineitem.getInputFilename() != null)
                inFile = lineitem.getInputFilename();
            else
                inFile = getInputFilename();
            return TLC.format(TemplateStrings.getResourceString(9), String.valueOf(lineitem.getLineNumber()), inFile);
        }
        else
        {
            return "";
        }
    }

    public LineItemVector(LineItemVector lineitemvector, Vector vector)
    {
        inputFilename = lineitemvector.getInputFilename();
        macroName = lineitemvector.macroName;
        elements = vector;
        if (elements == null)
            elements = new Vector<>();
        resetIndex();
        accessedCount = 0;
    }

    /**
     * Shares, not copies, the element vector of the source, so edits are seen by both. Only the
     * index and the access count are independent.
     */
    public LineItemVector(LineItemVector lineitemvector)
    {
        inputFilename = lineitemvector.getInputFilename();
        macroName = lineitemvector.macroName;
        elements = lineitemvector.elements;
        resetIndex();
        accessedCount = 0;
    }

    public LineItemVector(String inputFilename)
    {
        this.inputFilename = inputFilename;
        macroName = null;
        elements = new Vector<>();
        resetIndex();
        accessedCount = 0;
    }

    public LineItemVector()
    {
        inputFilename = null;
        macroName = null;
        elements = new Vector<>();
        resetIndex();
        accessedCount = 0;
    }

    /**
     * These static fields are set in the static initializer and not at their declarations.
     */
    static
    {
        printlnPrefix = "[println(";
        remPrefix = "[REM ";
    }
}
