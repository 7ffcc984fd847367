/*
 * Holds the state shared by class members: the owning class, type, signature, source position and
 * parameter lists. A member is built from a repository entry, from parsed source info, or by
 * copying a field. The type name and parameter types are derived lazily from the signature and
 * cached, and the model resolves them to UmlObject instances at construction. Source position and
 * Javadoc are found through the diagram node's source viewer, matching the member by name plus its
 * type or parameter types.
 */
package com.borland.jbuilder.uml.model;

import com.borland.compiler.storage.Position;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.repository.MemberEntry;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Toolkit;

public abstract class UmlMember extends UmlObject
{
    protected UmlMetaClass umlClass;
    protected String typeName;
    /**
     * Model object for the member's type, resolved from the type name at construction.
     */
    protected UmlObject value;
    /**
     * Raw signature string; a '(' in it marks the member as a method in activateViewer.
     */
    protected String signature;
    /**
     * -1 until known; activateViewer looks the position up and stores it on first use.
     */
    protected int lineNumber;
    protected int columnNumber;
    /**
     * Filled lazily from the signature when no constructor sets it.
     */
    protected String[] parameterTypeList;
    protected String[] parameterNameList;
    protected UmlObject[] parameters;

    /**
     * Activates the owning source viewer and moves the caret to this member. It returns true once
     * the owning class is found in the source info, even when the member's position cannot be
     * resolved; any other outcome, including an exception, beeps and returns false.
     */
    public boolean activateViewer(JBProject project, boolean b)
    {
        AbstractTextNodeViewer activeViewer = UmlManager.getSourceViewer(getDiagramNode());
        if (activeViewer != null)
        {
            try
            {
                Browser browser = Browser.getActiveBrowser();
                browser.setActiveViewer(getDiagramNode(), activeViewer, true);
                SourceInfo info = UmlManager.getSourceInfo(getDiagramNode(), activeViewer);
                if (info != null)
                {
                    SourceInfo.Class c = info.lookupClass(umlClass.getName());
                    if (c != null)
                    {
                        // The search runs only while the position is unknown; the line and column
                        // it finds are stored, so later calls skip it.
                        if (lineNumber == -1 || columnNumber == -1)
                        {
                            // A '(' in the signature selects method lookup by name and parameter
                            // types; otherwise the member is matched as a field by name and type.
                            if (signature != null && signature.indexOf('(') > -1) // its a method
                            {
                                SourceInfo.Member mtd = c.lookupMethod(getName(), getParameterTypes(true));
                                if (mtd != null)
                                {
                                    lineNumber = Position.line(mtd.getPosition());
                                    columnNumber = Position.column(mtd.getPosition());
                                }
                            }
                            else
                            {
                                SourceInfo.Member fld = c.lookupField(getName(), getTypeName(true));
                                if (fld != null)
                                {
                                    lineNumber = Position.line(fld.getPosition());
                                    columnNumber = Position.column(fld.getPosition());
                                }
                            }
                        }

                        // If the line is still unknown, the viewer is activated but the caret
                        // stays where it is.
                        if (lineNumber != -1)
                        {
                            // Column is clamped to at least 1, so a stored -1 or 0 becomes 1.
                            columnNumber = Math.max(1, columnNumber);
                            EditorPane ep = activeViewer.getEditor();
                            ep.requestFocus();
                            ep.gotoPosition(lineNumber, columnNumber, false, 6);
                        }
                        return true;
                    }
                }
            }
            catch (Exception e) { e.printStackTrace();  /* unexpected */ }
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
    }

    public Node getMyNode()
    {
        return getDiagramNode();
    }

    public String getJavadocHtml()
    {
        return getDocComment();
    }

    private String docCache = null;

    /**
     * Only a found doc string is cached; when nothing matches, null is returned and the search
     * repeats on the next call.
     */
    protected String getDocComment()
    {
        if (docCache != null)
            return docCache;

        Node node = getDiagramNode();

        AbstractTextNodeViewer activeViewer = UmlManager.getSourceViewer(node);
        if (activeViewer != null)
        {

            SourceInfo info = UmlManager.getSourceInfo(node, activeViewer);
            if (info != null)
            {
                SourceInfo.Class[] sourceClasses = info.getClasses();
                for (int i = 0; i < sourceClasses.length; i++)
                {
                    // Only the first class with a matching name is searched; the break ends the
                    // scan even if neither field nor method matches.
                    if (sourceClasses[i].getName().equals(umlClass.getName()))
                    {
                        // Field lookup comes first, so when a field also matches by name and type,
                        // its doc is returned instead of a method's.
                        SourceInfo.Field fld = sourceClasses[i].lookupField(getName(), getTypeName(true));
                        if (fld != null)
                        {
                            docCache = fld.getHtmlDoc();
                            return docCache;
                        }
                        else
                        {
                            SourceInfo.Method mtd = sourceClasses[i].lookupMethod(getName(), getParameterTypes(true));
                            if (mtd != null)
                            {
                                docCache = mtd.getHtmlDoc();
                                return docCache;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public UmlObject[] getParameterObjects()
    {
        return parameters;
    }

    /**
     * Passing true runs each name through UmlComponent.shorten into a new array, while false
     * returns the cached array itself. With nothing cached, the signature up to and including the
     * first ')' is parsed and cached, but only if more text follows that ')'. Otherwise a fresh
     * empty array is returned and nothing is cached.
     */
    public String[] getParameterTypes(boolean fullyQualified)
    {
        if (parameterTypeList != null)
        {
            if (fullyQualified)
            {
                String[] tmp = new String[parameterTypeList.length];
                for (int i = 0; i < parameterTypeList.length; i++)
                {
                    tmp[i] = UmlComponent.shorten(parameterTypeList[i]);
                }
                return tmp;
            }
            return parameterTypeList;
        }
        else if (signature != null)
        {
            int sep = signature.indexOf(')');
            if (signature.length() > sep + 1)
            {
                parameterTypeList = JotNames.signatureToTypes(signature.substring(0, sep + 1));
                if (fullyQualified)
                {
                    String[] tmp = new String[parameterTypeList.length];
                    for (int i = 0; i < tmp.length; i++)
                    {
                        tmp[i] = UmlComponent.shorten(parameterTypeList[i]);
                    }
                    return tmp;
                }
                return parameterTypeList;
            }
        }
        return new String[0];
    }

    public String[] getParameterNames()
    {
        return parameterNameList;
    }

    public UmlObject getTypeObject()
    {
        return value;
    }

    /**
     * A set typeName is used as is. Otherwise the text after the first ')' is converted and
     * cached; the whole signature is used when there is no ')' or nothing follows it. Passing true
     * returns the shortened form.
     */
    public String getTypeName(boolean fullyQualified)
    {
        String fieldType;
        if (typeName != null)
        {
            if (fullyQualified)
            {
                return UmlComponent.shorten(typeName);
            }
            return typeName;
        }
        else if (signature != null)
        {
            fieldType = signature;
            int sep = fieldType.indexOf(')');
            if (sep > -1 && fieldType.length() > sep + 1)
                fieldType = fieldType.substring(sep + 1);
            typeName = JotNames.signatureToType(fieldType);
            if (fullyQualified)
            {
                return UmlComponent.shorten(typeName);
            }
            return typeName;
        }
        return null;
    }

    public String getSignature()
    {
        return signature;
    }

    public UmlMetaClass getUmlClass()
    {
        return umlClass;
    }

    /**
     * Builds a member from a repository entry; the position starts unknown and is resolved later
     * by activateViewer.
     */
    public UmlMember(UmlModel model, UmlMetaClass umlClass, MemberEntry entry)
    {
        super(umlClass.getDiagramNode(), entry.getName(), entry.getFlags());
        this.umlClass = umlClass;
        signature = entry.getSignature();
        lineNumber = -1;
        columnNumber = -1;
        // These calls also cache typeName and parameterTypeList from the signature, and the loop
        // below reads parameterTypeList.
        value = model.findObjectType(getTypeName(false));
        parameters = model.findObjectTypes(getParameterTypes(false));
        parameterNameList = new String[parameterTypeList.length];
        for (int i = 0; i < parameterTypeList.length; i++)
        {
            // Placeholder names are numbered from 1; for example, three parameter types give p1,
            // p2, p3.
            parameterNameList[i] = "p" + String.valueOf(i + 1);
        }
    }

    /**
     * Copies a field's state under new flags. The parameter arrays are not copied and stay null,
     * so getParameterTypes derives them from the copied signature when called.
     */
    public UmlMember(UmlField fld, int flags)
    {
        super(fld.getDiagramNode(), fld.getName(), flags);
        this.umlClass = fld.umlClass;
        this.typeName = fld.typeName;
        this.signature = fld.signature;
        this.value = fld.value;
        this.lineNumber = fld.lineNumber;
        this.columnNumber = fld.columnNumber;
    }

    /**
     * Builds a member from parsed source, taking name, flags and position from the source member
     * and the signature from the entry when one is given.
     */
    public UmlMember(UmlModel model,
                     UmlMetaClass umlClass,
                     SourceInfo.Member mem,
                     MemberEntry entry)
    {
        super(umlClass.getDiagramNode(), mem.getName(), mem.getFlags());
        this.umlClass = umlClass;
        signature = entry != null ? entry.getSignature() : null;
        // With a signature, the type comes from it; otherwise the source member's declared type is
        // used.
        typeName = signature != null ? getTypeName(false) : mem.getType();
        lineNumber = Position.line(mem.getPosition());
        columnNumber = Position.column(mem.getPosition());
        value = model.findObjectType(typeName);

        if (mem instanceof SourceInfo.Method)
        {
            // Parameter types follow the same preference, signature first, while parameter names
            // always come from the source method.
            parameterTypeList = signature != null ? getParameterTypes(false) : ((SourceInfo.Method)mem).getParameterTypes();
            parameterNameList = ((SourceInfo.Method)mem).getParameterNames();
        }
        else
        {
            // Members that are not methods get empty lists rather than null.
            parameterTypeList = new String[0];
            parameterNameList = new String[0];
        }
        parameters = model.findObjectTypes(getParameterTypes(false));
    }
}
