package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.insight.InsightManager;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.node.TextStructurePropertyGroup;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.ReadOnlyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * The "Source" viewer of a text file: an editor on the node's buffer. The
 * document is loaded from the buffer with the node's encoding and editor kit; an
 * edit marks the buffer modified and the buffer reads the text back when it needs
 * it, applying the editor's save options (trailing spaces, leading tabs) when the
 * file is saved.
 */
public class TextNodeViewer extends AbstractTextNodeViewer
{
  /**
   * Shared by every buffer; disableSaveOptions affects all saves until enableSaveOptions.
   */
  private static boolean saveOptionsEnabled = true;

  public TextNodeViewer(Context context)
  {
    super(context);
  }

  /**
   * Turns the save options back on after disableSaveOptions.
   */
  public static void enableSaveOptions()
  {
    saveOptionsEnabled = true;
  }

  /**
   * Saves the buffers as they are, without the save options, until
   * enableSaveOptions is called.
   */
  public static void disableSaveOptions()
  {
    saveOptionsEnabled = false;
  }

  protected BufferNodeList createBufferNodeList(Buffer buffer, FileNode node)
  {
    return new TextBufferNodeList(buffer, node);
  }

  public String getViewerTitle()
  {
    return "Source";
  }

  public String getViewerDescription()
  {
    return "Source code editor";
  }

  /**
   * Registers the viewer for every text file.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    Browser.registerNodeViewerFactory(new NodeViewerFactory()
    {
      public NodeViewer createNodeViewer(Context context)
      {
        // Nodes other than TextFileNode get no viewer from this factory.
        return canDisplayNode(context.getNode()) ? new TextNodeViewer(context) : null;
      }

      public boolean canDisplayNode(Node node)
      {
        return node instanceof TextFileNode;
      }
    });
  }

  /**
   * The text of a buffer in an EditorDocument, kept in step with the buffer both
   * ways.
   */
  static class TextBufferNodeList extends BufferNodeList
    implements BufferUpdater, BufferListener, DocumentListener
  {
    private Buffer buffer;
    private FileNode node;
    private TextEditorKit editorKit;
    private EditorDocument document;
    private TextStructure textStructure;
    private Insight insight;
    private String encoding;
    private Timer structureTimer;
    /**
     * Set while the document is loaded from the buffer.
     */
    private boolean loading;
    /**
     * The buffer holds this list as its updater and has not read the text yet.
     */
    private boolean contentPending;

    TextBufferNodeList(Buffer buffer, FileNode node)
    {
      this.buffer = buffer;
      this.node = node;
      // If no kit is found for the node's kit class, the default kit is used.
      Class kitClass = node instanceof TextFileNode ? ((TextFileNode) node).getEditorKitClass() : null;
      editorKit = kitClass != null ? EditorManager.getEditorKit(kitClass) : null;
      if (editorKit == null)
        editorKit = EditorManager.getEditorKit();
      // A node that is not a TextFileNode is read with its project's encoding.
      encoding = CharsetName.getCanonicalEncoding(node instanceof TextFileNode ?
        ((TextFileNode) node).getEncoding() : node.getProject().getEncoding());
      document = (EditorDocument) editorKit.createDefaultDocument();
      document.changeTabSize(new Integer(EditorManager.getTabSize()));
      if (node instanceof TextFileNode)
      {
        Class structureClass = ((TextFileNode) node).getTextStructureClass();
        if (structureClass != null)
        {
          try
          {
            // A structure class that fails to instantiate leaves textStructure null, and the node
            // has no structure pane.
            textStructure = (TextStructure) structureClass.newInstance();
            textStructure.setFileNode(node);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
      insight = InsightManager.getInstance().getInsight(node);
      // Loaded before the document listener is added, so reading the buffer never marks it
      // modified.
      load();
      // The loaded text is not an undoable edit.
      document.getUndoManager().discardAllEdits();
      document.addDocumentListener(this);
      if (buffer != null)
        buffer.addBufferListener(this);
      updateStructure();
    }

    /**
     * Reads the buffer into the document.
     */
    private void load()
    {
      if (buffer == null)
        return;
      loading = true;
      try
      {
        byte[] content = buffer.getContent();
        // A buffer with no content loads as empty text.
        editorKit.read(node, new InputStreamReader(
          new ByteArrayInputStream(content != null ? content : new byte[0]), encoding), document, 0);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        // Cleared in finally so a failed read does not leave later edits ignored.
        loading = false;
      }
    }

    private void updateStructure()
    {
      if (textStructure != null)
        textStructure.updateStructure(document);
    }

    /**
     * Reparses the structure once the edits pause.
     */
    private void scheduleStructureUpdate()
    {
      if (textStructure == null)
        return;
      if (structureTimer == null)
      {
        // The parse delay is read only when the timer is made, on the first edit.
        structureTimer = new Timer(TextStructurePropertyGroup.getParseDelay(), new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            structureTimer.stop();
            updateStructure();
          }
        });
        structureTimer.setRepeats(false);
      }
      // Each edit restarts the delay, so the parse runs once after the last edit of a burst.
      structureTimer.restart();
    }

    public Document getDocument()
    {
      return document;
    }

    public boolean isReadOnly()
    {
      return buffer == null || buffer.isReadOnly();
    }

    public boolean isModified()
    {
      return buffer != null && buffer.isModified();
    }

    public TextStructure getTextStructure()
    {
      return textStructure;
    }

    public Insight getInsight()
    {
      return insight;
    }

    // DocumentListener: an edit marks the buffer modified

    private void documentEdited()
    {
      if (loading || buffer == null)
        return;
      // After the first edit the buffer already holds this list and reads the whole document when
      // it needs it.
      if (!contentPending)
      {
        try
        {
          buffer.setContent(this);
          // Set only after setContent returns, so a ReadOnlyException leaves it false.
          contentPending = true;
        }
        catch (ReadOnlyException ex)
        {
          // the editor is not editable on a read only buffer
        }
      }
      scheduleStructureUpdate();
    }

    public void insertUpdate(DocumentEvent e)
    {
      documentEdited();
    }

    public void removeUpdate(DocumentEvent e)
    {
      documentEdited();
    }

    /**
     * Attribute changes leave the text as it is, so the buffer is not marked.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    // BufferUpdater: the buffer reads the text

    public byte[] getBufferContent(Buffer buf)
    {
      // Cleared first: the next edit hands this list to the buffer again.
      contentPending = false;
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written with the same encoding the document was read with.
        OutputStreamWriter writer = new OutputStreamWriter(out, encoding);
        editorKit.write(node, writer, document, 0, document.getLength());
        writer.close();
        return out.toByteArray();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return new byte[0];
      }
    }

    // BufferListener

    public void bufferChanged(Buffer source, BufferUpdater updater)
    {
      // Its own text coming back; the document already holds it.
      if (updater == this)
        return;
      contentPending = false;
      Runnable reload = new Runnable()
      {
        public void run()
        {
          // load sets loading, so the reload does not mark the buffer modified again.
          load();
          updateStructure();
          updateViews();
        }
      };
      // The document is changed only on the event dispatch thread.
      if (SwingUtilities.isEventDispatchThread())
        reload.run();
      else
        SwingUtilities.invokeLater(reload);
    }

    public void bufferStateChanged(Buffer source, final int oldState, final int newState)
    {
      Runnable update = new Runnable()
      {
        public void run()
        {
          // The state is read from the flag bits of newState: with both bits set, the views show
          // modified and read only.
          updateViews((newState & Buffer.STATE_MODIFIED) != 0, (newState & Buffer.STATE_READONLY) != 0);
        }
      };
      if (SwingUtilities.isEventDispatchThread())
        update.run();
      else
        SwingUtilities.invokeLater(update);
    }

    /**
     * Applies the save options of the editor to the text before the buffer reads
     * it.
     */
    public void bufferSaving(Buffer source)
    {
      // Only text this list is about to hand the buffer is rewritten; content from another writer
      // is left as it is.
      if (!saveOptionsEnabled || !contentPending)
        return;
      boolean strip = EditorManager.isStripTrailingSpace();
      boolean toSpaces = EditorManager.isRemoveLeadingTabs();
      boolean toTabs = EditorManager.isInsertLeadingTabs();
      if (!strip && !toSpaces && !toTabs)
        return;
      // A tab size below 1 is taken as 1, keeping the column arithmetic from dividing by zero.
      int tabSize = Math.max(1, EditorManager.getTabSize());
      // All line edits form one undo group, so a single undo reverts the save options.
      document.getUndoManager().startUndoGroup(-1, -1);
      try
      {
        Element root = document.getDefaultRootElement();
        // Lines are walked from the last, so an edit never shifts the offsets of lines still to be
        // visited.
        for (int i = root.getElementCount() - 1; i >= 0; i--)
        {
          Element line = root.getElement(i);
          int start = line.getStartOffset();
          // The last line ends one past the document length, so its end is clamped.
          int end = Math.min(line.getEndOffset(), document.getLength());
          String text = document.getText(start, end - start);
          // The newline is kept out of the text so it is never stripped or moved.
          if (text.endsWith("\n"))
            text = text.substring(0, text.length() - 1);
          String result = text;
          if (strip)
          {
            int len = result.length();
            while (len > 0 && (result.charAt(len - 1) == ' ' || result.charAt(len - 1) == '\t'))
              len--;
            result = result.substring(0, len);
          }
          if (toSpaces || toTabs)
          {
            int lead = 0;
            int column = 0;
            while (lead < result.length() && (result.charAt(lead) == ' ' || result.charAt(lead) == '\t'))
            {
              // A tab moves to the next multiple of tabSize: with tabSize 4, a space then a tab
              // end at column 4, two tabs at 8.
              column = result.charAt(lead) == '\t' ? (column / tabSize + 1) * tabSize : column + 1;
              lead++;
            }
            StringBuffer indent = new StringBuffer();
            // With both options set, leading tabs win over leading spaces.
            if (toTabs)
            {
              // The column is rebuilt as tabs plus leftover spaces: column 10 with tabSize 4 gives
              // two tabs and two spaces.
              for (int t = 0; t < column / tabSize; t++)
                indent.append('\t');
              for (int s = 0; s < column % tabSize; s++)
                indent.append(' ');
            }
            else
            {
              for (int s = 0; s < column; s++)
                indent.append(' ');
            }
            result = indent.toString() + result.substring(lead);
          }
          // Unchanged lines are left alone, so a file needing no change gets no edits. The edits
          // made fire documentEdited, which only reschedules the parse while contentPending is
          // set.
          if (!result.equals(text))
          {
            document.remove(start, text.length());
            document.insertString(start, result, null);
          }
        }
      }
      catch (BadLocationException ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        document.getUndoManager().endUndoGroup(-1, -1);
      }
    }

    public void bufferLoaded(Buffer source)
    {
    }

    public void release()
    {
      // Pending edits reach the buffer before this list stops listening.
      if (contentPending && buffer != null)
        buffer.updateContent();
      document.removeDocumentListener(this);
      if (buffer != null)
        buffer.removeBufferListener(this);
      // Stopped so no parse runs on a released list.
      if (structureTimer != null)
        structureTimer.stop();
    }
  }
}
