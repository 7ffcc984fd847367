/*
 * Stores template lines behind a movable cursor and serves three roles: fillContainer parses raw
 * lines into a tree of LineItemContainer blocks, cacheMacros and cacheSnippets index top-level
 * MACRO and SNIPPET bodies by name, and processForIfTrue and processForIfFalse pick which IF
 * branch to expand while the cursor sits on an IF container. write, writeCRLF and writeFlush let
 * the same class collect generated output lines. The cursor starts at -1, before the first
 * element, and all scanning methods share it.
 */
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
    /**
     * Cursor position; -1 means before the first element, and nextElement pre-increments it.
     */
    private int index;
    /**
     * Output text written since the last writeCRLF; null when nothing is pending.
     */
    private StringBuffer pending = null;
    private String inputFilename;
    private String macroName;

    /**
     * Called with the cursor on an IF container whose condition was false. ELSE IF containers are
     * added whole to target for later evaluation; an ELSE right after the IF has its body inlined,
     * an ELSE after an ELSE IF is added whole, and the walk stops at the ELSE. IF, ELSE IF, ELSE
     * gives target both later containers; IF, ELSE gives it the ELSE body lines.
     */
    public void processForIfFalse(LineItemVector target)
    {
        boolean elseIfSeen = false;
        while (hasNextElseBranch())
        {
            LineItemContainer branch = (LineItemContainer)nextElement();
            if (branch.getType() != LineItem.LI_ELSE)
                target.addElement(branch);
            else
            {
                if (!elseIfSeen)
                    branch.appendContainer(target);
                else
                    target.addElement(branch);
                break;
            }
            // Any branch reached here was an ELSE IF, so a later ELSE must stay wrapped.
            elseIfSeen = true;
        }
    }

    /**
     * Called with the cursor on an IF whose condition held: copies its body into target, then
     * advances the cursor past every directly following ELSE and ELSE IF so they are skipped.
     */
    public void processForIfTrue(LineItemVector target)
    {
        ((LineItemContainer)currentElement()).appendContainer(target);
        do
        {
            if (!hasNextElseBranch())
                break;
            nextElement();
        } while (true);
    }

    /**
     * Scans the top level from the start and leaves the cursor at the end. The name is the second
     * token split on spaces and ']', so [SNIPPET header] registers its body under header; a later
     * snippet with the same name replaces the earlier one, and one without a name is ignored.
     */
    public LineItemVector cacheSnippets(Hashtable snippets)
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
                    String name = stringtokenizer.nextToken();
                    if (snippets.containsKey(name))
                        snippets.remove(name);
                    snippets.put(name, lineitemcontainer.getLinesContainer());
                }
            }
        }
        return this;
    }

    /**
     * Same scan as cacheSnippets for MACRO blocks; each body vector also records its macro name,
     * which vectors built from it carry along.
     */
    public LineItemVector cacheMacros(Hashtable macros)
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
                    String name = stringtokenizer.nextToken();
                    if (macros.containsKey(name))
                        macros.remove(name);
                    LineItemVector body = lineitemcontainer.getLinesContainer();
                    body.setMacroName(name);
                    macros.put(name, body);
                }
            }
        }
        return this;
    }

    /**
     * Recursively parses lines into nested containers. Here depth is the nesting depth, and commandsOnly (true
     * only inside a MACRO) keeps just the command lines that start with '['. A nested call returns
     * at its closing END, ENDIF or ELSE, leaving the index on that line.
     */
    public void fillContainer(LineItemVector target, LineItemContainer parent, boolean commandsOnly, int depth)
        throws Exception
    {
        do
        {
            if (!hasMoreElements())
                break;
            LineItem lineitem = nextElement();
            String line = lineitem.getLine();
            String trimmed = line.trim();
            // [FOR EACH is tested before [FOR because a FOR EACH line also starts with [FOR
            // followed by a space.
            if (trimmed.startsWith("[FOR EACH"))
            {
                LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_FOREACH);
                target.addElement(container);
                fillContainer(container.getLinesContainer(), container, commandsOnly, depth + 1);
            }
            else
	    if (trimmed.startsWith("[FOR "))
	    {
		LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_FOR);
		target.addElement(container);
		fillContainer(container.getLinesContainer(), container, commandsOnly, depth + 1);
	    }
	    else
	    if (trimmed.startsWith("[REPEAT "))
	    {
		LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_REPEAT);
		target.addElement(container);
		fillContainer(container.getLinesContainer(), container, commandsOnly, depth + 1);
	    }
	    else
	    if (trimmed.startsWith("[IF "))
	    {
                LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_IF);
                target.addElement(container);
                fillContainer(container.getLinesContainer(), container, commandsOnly, depth + 1);
                // The nested call stopped on the line that ended the IF body, now the current
                // element; each [ELSE] or [ELSE IF there opens a sibling container in target, and
                // the loop ends at the first line that is neither.
                do
                {
                    lineitem = currentElement();
                    line = lineitem.getLine();
                    trimmed = line.trim();
                    if (trimmed.startsWith("[ELSE]"))
                        container = new LineItemContainer(lineitem, line, target, LineItem.LI_ELSE);
                    else
                    if (trimmed.startsWith("[ELSE IF"))
                        container = new LineItemContainer(lineitem, line, target, LineItem.LI_ELSEIF);
                    else
                        break;
                    target.addElement(container);
                    fillContainer(container.getLinesContainer(), container, commandsOnly, depth + 1);
                } while (true);
            }
            else
            if (trimmed.startsWith("[MACRO "))
            {
                // MACRO and SNIPPET definitions are allowed only at the top level; a nested one
                // throws.
                if (depth != 0)
                    throw new Exception(TemplateStrings.getResourceString(21));
                LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_MACRO);
                target.addElement(container);
                // Macro bodies are parsed with commandsOnly set, so they keep only bracketed
                // command lines.
                fillContainer(container.getLinesContainer(), container, true, depth + 1);
            }
            else
            if (trimmed.startsWith("[SNIPPET "))
            {
                if (depth != 0)
                    throw new Exception(TemplateStrings.getResourceString(21));
                LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_SNIPPET);
                target.addElement(container);
                fillContainer(container.getLinesContainer(), container, false, depth + 1);
            }
            else
            if (trimmed.startsWith("[ELSE"))
                return;
            else
            if (trimmed.startsWith("[END]"))
            {
                // [END] may close FOR, FOR EACH (its header also starts with [FOR ), REPEAT,
                // SNIPPET or MACRO; anywhere else, including at the top level where parent is
                // null, it throws.
                if (parent != null && (parent.getLine().trim().startsWith("[FOR ") || parent.getLine().trim().startsWith("[SNIPPET ") || parent.getLine().trim().startsWith("[REPEAT ") || parent.getLine().trim().startsWith("[MACRO ")))
                    return;
                throw new Exception(TemplateStrings.getResourceString(21));
            }
            else
            if (trimmed.startsWith("[ENDIF]"))
            {
                // [ENDIF] closes an IF or an ELSE or ELSE IF branch, since both branch headers
                // start with [ELSE.
                if (parent != null && (parent.getLine().trim().startsWith("[IF ") || parent.getLine().trim().startsWith("[ELSE")))
                    return;
                throw new Exception(TemplateStrings.getResourceString(21));
            }
            else
            if (trimmed.startsWith(includeFilePrefix))
            {
                // The file name is the text after the prefix up to the next double quote; a line
                // with no such text throws.
                StringTokenizer stringtokenizer = new StringTokenizer(trimmed.substring(includeFilePrefix.length()), "\"");
                if (!stringtokenizer.hasMoreTokens())
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(4), trimmed));
                File file = new File(target.getInputFilename());
                // Paths resolve against the directory of target's input filename, which container
                // bodies inherit from their parent vector, so an include inside an included file
                // uses the same base directory; for a target /t/main.tpl and common.inc the path
                // is /t/common.inc.
                String includePath = file.getParent() + File.separator + stringtokenizer.nextToken();
                BufferedReader bufferedreader;
                try
                {
                    bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(includePath)));
                }
                catch(FileNotFoundException _ex)
                {
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(10), includePath));
                }
                catch(Exception _ex)
                {
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(11), includePath));
                }
                LineItemContainer container = new LineItemContainer(lineitem, line, target, LineItem.LI_INCLUDE);
                target.addElement(container);
                LineItemVector included = new LineItemVector();
                try
                {
                    String includedLine;
                    int j;
                    // Included lines are numbered from 1 and tagged with the include path so
                    // getLocation can name that file.
                    for (j = 0; (includedLine = bufferedreader.readLine()) != null;)
                        included.addElement(new LineItem(++j, includedLine, includePath));

                    bufferedreader.close();
                }
                catch(Exception _ex)
                {
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(12), includePath));
                }
                // The included lines are parsed into the include container's body one level
                // deeper, keeping the caller's commandsOnly setting.
                included.fillContainer(container.getLinesContainer(), container, commandsOnly, depth + 1);
            }
            else
	    if (trimmed.startsWith(remPrefix))
	    {
		// remark lines are skipped
	    }
            else
            if (!commandsOnly)
                target.addElement(lineitem);
	    else
            if (trimmed.length() > 0 && trimmed.charAt(0) == '[')
            {
                // Inside a macro only command lines survive, stored trimmed; this changes the
                // original LineItem's text.
                lineitem.setLine(trimmed);
                target.addElement(lineitem);
            }
        } while (true);
    }

    /**
     * Builds a vector with the same filename and macro name and a fresh element list holding the
     * body of the container under the cursor.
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

    /**
     * Adds the pending text as a last line only if some was written, so no empty line is appended.
     */
    public void writeFlush()
    {
        if (pending != null)
            writeCRLF();
    }

    /**
     * Ends an output line numbered 0 from the pending text, or an empty string if nothing was
     * written; write a, write b, writeCRLF adds one line ab, and a second writeCRLF adds an empty
     * line.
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
     * Describes where the cursor is, using the first element before any scan; a line's own
     * filename, set for included lines, takes precedence over the vector's, and an empty vector
     * yields an empty string.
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

    /**
     * Takes filename and macro name from source but not its elements: the given Vector is used
     * directly, or a new one when contents is null.
     */
    public LineItemVector(LineItemVector source, Vector contents)
    {
        inputFilename = source.getInputFilename();
        macroName = source.macroName;
        elements = contents;
        if (elements == null)
            elements = new Vector<>();
        resetIndex();
        accessedCount = 0;
    }

    /**
     * Shares source's element Vector, so additions through either vector show in both, while each
     * keeps its own cursor and counter.
     */
    public LineItemVector(LineItemVector source)
    {
        inputFilename = source.getInputFilename();
        macroName = source.macroName;
        elements = source.elements;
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

    static
    {
        printlnPrefix = "[println(";
        remPrefix = "[REM ";
    }
}
