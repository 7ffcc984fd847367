/*
 * Displays a compiled class file as read-only Java source. createBufferNodeList swaps the usual
 * file buffer for StubBufferNodeList, which fills a Java-editor document with the node's stub
 * source. It parses that document into a JavaStructure once, at construction. The editor kit class
 * is loaded by name on first use and cached in editorKitClass for all instances.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.java.JavaStructure;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Context;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.insight.InsightManager;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.BufferNodeList;

import javax.swing.text.Document;

public class ClassNodeViewer extends AbstractTextNodeViewer
{
    static Class editorKitClass;

    static Class loadClass(String forName)
    {
        Class result = null;
        try
        {
            result = Class.forName(forName);
        }
        catch (ClassNotFoundException x)
        {
            throw new NoClassDefFoundError(x.getMessage());
        }
        return result;
    }

    /**
     * The buffer argument is never read; the content comes only from the node's stub source.
     */
    protected BufferNodeList createBufferNodeList(Buffer buffer, FileNode fileNode)
    {
        ClassFileNode node = (ClassFileNode) fileNode;
        return new StubBufferNodeList(node, node.getStubSource());
    }

    private class StubBufferNodeList extends BufferNodeList
    {
        JavaStructure structure;
        Document document;
        /**
         * This initializer runs before the constructor body, which needs editorKit to create the
         * document.
         */
        TextEditorKit editorKit = EditorManager.getEditorKit(editorKitClass == null ?
                (editorKitClass = loadClass("com.borland.jbuilder.editor.JavaEditorKit")) : editorKitClass);

        public Document getDocument()
        {
            return document;
        }

        /**
         * The stub text cannot be edited and never reports changes.
         */
        public boolean isReadOnly()
        {
            return true;
        }

        public boolean isModified()
        {
            return false;
        }

        public TextStructure getTextStructure()
        {
            return structure;
        }

        public Insight getInsight()
        {
            return InsightManager.getInstance().getInsight(null);
        }

        /**
         * If inserting the stub fails, the error is printed and the structure is still parsed from
         * whatever the document holds.
         */
        public StubBufferNodeList(ClassFileNode node, String stubSource)
        {
            document = editorKit.createDefaultDocument();
            structure = new JavaStructure();
            try
            {
                document.insertString(0, stubSource, null);
            }
            catch (Exception x)
            {
                x.printStackTrace(System.err);
            }
            structure.setFileNode(node);
            structure.updateStructure(document);
        }
    }

    public String getViewerDescription()
    {
        return ViewerStrings.lookupString(12);
    }

    public String getViewerTitle()
    {
        return ViewerStrings.lookupString(13);
    }

    public ClassNodeViewer(Context context)
    {
        super(context);
    }
}
