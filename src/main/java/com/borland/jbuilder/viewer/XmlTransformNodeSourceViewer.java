/*
 * Shows a read-only text view of an XML file node, filled with the HTML that the same node's
 * XmlTransformNodeViewer produced. The inner list owns its own Buffer for the node's URL, plus an
 * editor document and a reparse timer. When that buffer reports a change from another updater, or
 * when this viewer is activated, the HTML is reread into the document on the Swing event thread.
 * If no transformed viewer is found, a fixed resource string is used instead. Document edits are
 * handed back to the buffer and start a delayed structure reparse. buffer and bufferNodeList start
 * null, so viewerActivated does nothing until getBufferNodeList has run.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Context;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.node.TextStructurePropertyGroup;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.viewer.BufferNodeList;
import com.borland.primetime.viewer.Hideable;
import com.borland.primetime.viewer.NodeViewList;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class XmlTransformNodeSourceViewer extends TextNodeViewer implements Hideable {
    /**
     * Caches the Class for XmlTransformNodeViewer; getTransformedViewer fills it on first use.
     */
    static Class viewerClass;

    NodeViewList nodeViewList;
    /**
     * Kept so getTransformedViewer can reach the browser and the node to find the sibling viewer.
     */
    private Context ownerContext;
    private XmlTextBufferNodeList bufferNodeList;
    private Buffer buffer;
    /**
     * Stays null and is looked up again on each call until the browser returns a viewer.
     */
    private XmlTransformNodeViewer transformedViewer = null;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the call can sit
     * inside the conditional expression in getTransformedViewer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Depends on a flag on the XMLFileNode, which XmlTransformNodeViewer.releaseViewer sets to
     * false. The cast requires the context node to be an XMLFileNode, which is the only kind the
     * factory accepts.
     */
    public boolean canShowViewer() {
        boolean transformedViewAvailable =
                ((XMLFileNode) context.getNode()).isTransformedViewAvailable();
        return transformedViewAvailable;
    }

    protected BufferNodeList createBufferNodeList(Buffer buffer, FileNode fileNode) {
        try {
            TextFileNode node = (TextFileNode) fileNode;
            // The text structure instance comes from the class the node names, so parsing follows
            // the node's own file type.
            TextStructure ts = (TextStructure) node.getTextStructureClass().newInstance();
            ts.setFileNode(node);

            // A new Buffer object is built for the same URL instead of keeping the one passed in.
            // The list below pushes document edits into this new buffer.
            this.buffer = new Buffer(buffer.getUrl());

            bufferNodeList = new XmlTextBufferNodeList(this.buffer, ts, null,
                    EditorManager.getEditorKit(node.getEditorKitClass()),
                    node.getEncoding());
        } catch (InstantiationException e) {
            // Reflection failures become AssertionException, so callers never see checked
            // exceptions.
            throw new AssertionException();
        } catch (IllegalAccessException e) {
            throw new AssertionException();
        }

        return bufferNodeList;
    }

    public JComponent createStructureComponent() {
        return null;
    }

    protected NodeViewList getNodeViewList(FileNode node) {
        // Created once; later calls return the same list even if a different node is passed.
        if (nodeViewList == null)
            nodeViewList = new NodeViewList(this, node);

        return nodeViewList;
    }

    protected BufferNodeList getBufferNodeList(Buffer buffer, FileNode node) {
        // Created once; later calls ignore the buffer and node arguments.
        if (bufferNodeList == null)
            bufferNodeList = (XmlTextBufferNodeList) createBufferNodeList(buffer, node);

        return bufferNodeList;
    }

    public void viewerActivated(boolean activated) {
        if ((buffer != null) && (bufferNodeList != null))
            bufferNodeList.bufferChanged(buffer, null);
    }


    /**
     * Acts as the document source for the viewer. It serializes the document for the buffer,
     * listens to document edits to schedule reparses, and listens to the buffer to reload the
     * HTML.
     */
    private class XmlTextBufferNodeList extends BufferNodeList
            implements BufferUpdater, DocumentListener, BufferListener {
        private TextEditorKit editorKit;
        private TextStructure textStructure;
        private EditorDocument editorDocument;
        private Buffer sourceBuffer;
        private Insight insight;
        private String encoding;
        private Timer updateTimer = null;

        public XmlTextBufferNodeList(Buffer sourceBuffer,
                                     TextStructure textStructure, Insight insight,
                                     TextEditorKit editorKit, String encoding) {
            super();

            this.sourceBuffer = sourceBuffer;
            this.textStructure = textStructure;
            this.insight = insight;
            this.editorKit = editorKit;
            this.encoding = encoding;

            // editorKit and the other fields must be assigned before this call, because the reload
            // uses them. The buffer listener is added only after the first load.
            bufferChanged(sourceBuffer, null);
            sourceBuffer.addBufferListener(this);
        }

        public byte[] getBufferContent(Buffer buffer) {
            try {
                int length = editorDocument.getLength();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // A null encoding falls back to the platform default charset.
                OutputStreamWriter writer = (encoding != null ? new OutputStreamWriter(os, encoding) :
                        new OutputStreamWriter(os));
                editorKit.write(writer, editorDocument, 0, length);
                // Closing flushes the writer, so the byte array holds the whole document.
                writer.close();
                return os.toByteArray();
            } catch (BadLocationException e) {
                throw new AssertionException(e.getMessage());
            } catch (IOException e) {
                throw new AssertionException(e.getMessage());
            }
        }

        public void changedUpdate(DocumentEvent e) {
            // Once the undo history is empty, the buffer is marked unmodified again.
            if (!editorDocument.getUndoManager().canUndo())
                sourceBuffer.setModified(false);
        }

        public void removeUpdate(DocumentEvent e) {
            scheduleStructureUpdate();
        }

        public void insertUpdate(DocumentEvent e) {
            scheduleStructureUpdate();
        }

        private void scheduleStructureUpdate() {
            try {
                // Passes this list as the updater, so bufferChanged can recognise the change as
                // its own and skip it.
                sourceBuffer.setContent(this);
            } catch (ReadOnlyException e) {
                // read-only buffer: its content stays as it is
            }

            // Only one timer exists at a time. Each edit restarts it, which delays the reparse
            // until edits pause. For example, with a delay d, edits at 0 and d/2 give a single
            // reparse at 1.5d.
            if (updateTimer == null)
                updateTimer = new Timer(TextStructurePropertyGroup.getParseDelay(),
                        new ActionListener() {
                            public void actionPerformed(ActionEvent ev) {
                                if (textStructure != null)
                                    textStructure.updateStructure(editorDocument);
                                // The timer is stopped and dropped, so the next edit builds a
                                // fresh one.
                                updateTimer.stop();
                                updateTimer = null;
                            }
                        }
                );

            updateTimer.restart();
        }

        public synchronized void bufferStateChanged(Buffer b, int oldState, int newState) {
            // Bit 0 and bit 1 of the new state are passed as the two flags of updateViews.
            updateViews((newState & 1) != 0,
                    (newState & 2) != 0);
        }

        public synchronized void bufferChanged(Buffer buffer, BufferUpdater updater) {
            // Skips changes this list pushed itself in scheduleStructureUpdate, which would
            // otherwise reload the document over the user's text.
            if (updater == this)
                return;

            class BufferReader implements Runnable {
                private final XmlTextBufferNodeList list;

                BufferReader(XmlTextBufferNodeList list) {
                    this.list = list;
                }

                public void run() {
                    try {
                        // The resource text is the fallback; it is replaced when a transformed
                        // viewer is found.
                        String htmlSrc = ViewerStrings.lookupString(66);

                        if (getTransformedViewer() != null) {
                            // This is null while the transformed viewer has no component.
                            // HtmlSourceReader then reports end of stream at once, so nothing is
                            // inserted.
                            htmlSrc = getTransformedViewer().getHTMLParsedSource();
                        }
                        editorKit.read(
                                new HtmlSourceReader(htmlSrc),
                                editorDocument, 0);
                        updateViews();
                        // The listener goes back on only after loading, so inserting the HTML does
                        // not trigger insertUpdate and push the content back into the buffer.
                        editorDocument.addDocumentListener(list);
                        if (textStructure != null)
                            textStructure.updateStructure(editorDocument);
                    } catch (BadLocationException e) {
                        // Errors are only printed; the document keeps whatever was loaded before
                        // the failure.
                        e.printStackTrace(System.err);
                    } catch (IOException e) {
                        e.printStackTrace(System.err);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (editorDocument == null) {
                // The document is created on the first call. Later calls detach the listener so
                // the reload is not seen as an edit.
                editorDocument = (EditorDocument) editorKit.createDefaultDocument();
            } else {
                editorDocument.removeDocumentListener(this);
            }

            try {
                // The Swing document is changed only on the event thread: the reload runs directly
                // when already there, otherwise it is queued.
                if (SwingUtilities.isEventDispatchThread())
                    new BufferReader(this).run();
                else
                    SwingUtilities.invokeLater(new BufferReader(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void bufferSaving(Buffer b) {
            // Nothing need be done here
        }

        public void bufferLoaded(Buffer buffer) {
            // Nothing need be done here
        }

        public Document getDocument() {
            return editorDocument;
        }

        public boolean isReadOnly() {
            // The list always reports read-only and unmodified, whatever the document holds.
            return true;
        }

        public boolean isModified() {
            return false;
        }

        public Insight getInsight() {
            return insight;
        }

        public TextStructure getTextStructure() {
            return textStructure;
        }
    }

    public boolean isReadOnly() {
        // The viewer likewise always reports read-only and never modified.
        return true;
    }

    public boolean isModified() {
        return false;
    }

    public String getViewerDescription() {
        return ViewerStrings.lookupString(114);
    }

    public String getViewerTitle() {
        return ViewerStrings.lookupString(123);
    }

    public XmlTransformNodeSourceViewer(Context context) {
        super(context);
        buffer = null;
        bufferNodeList = null;
        // The context is kept separately for the sibling-viewer lookup.
        this.ownerContext = context;
    }

    /**
     * @return the transformedViewer
     */
    XmlTransformNodeViewer getTransformedViewer() {
        if (transformedViewer == null) {
            // Asks the browser for the viewer of this node whose class is XmlTransformNodeViewer,
            // loading and caching that class on first use.
            transformedViewer =
                    (XmlTransformNodeViewer) ownerContext.getBrowser().getViewerOfType(ownerContext.getNode(),
                            viewerClass == null ?
                                    (viewerClass = loadClass("com.borland.jbuilder.viewer.XmlTransformNodeViewer")) :
                                    viewerClass);
        }
        return transformedViewer;
    }
}
