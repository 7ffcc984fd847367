package com.borland.primetime.node;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import javax.swing.Icon;

/**
 * This class is used to represent a plain text file contained in the VFS.
 */
public class TextFileNode extends FileNode {
  /**
   * Cached Class objects, filled lazily on first use through classForName.
   */
  static Class fileNodeClass;
  static Class viewerClass;
  static Class editorKitClass;
  public static final Icon ICON = BrowserIcons.ICON_FILETEXT;
  public static final String EXTENSION = "txt";

  /**
   * Loads a class by a given name, turning a missing class into a
   * NoClassDefFoundError.
   *
   * @param className the name of the class to load
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Returns the text file icon for display purposes. Override this
   * method to associate another icon with this kind of node.
   */
  public Icon getDisplayIcon() {
    return ICON;
  }

  /**
   * Returns the encoding for this text file which is the same as the
   * encoding specified for the Project.
   */
  public String getEncoding() {
    return getProject().getEncoding();
  }

  /**
   * Makes this node active in the active browser, opens its text viewer and
   * moves the editor to the given position.
   */
  public void setCaretPosition(int startLine, int endLine, boolean focus) {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null) {
      try {
        // The node must be active before its viewer can be looked up and made active.
        browser.setActiveNode(this, true);
        AbstractTextNodeViewer viewer =
            (AbstractTextNodeViewer)browser.getViewerOfType(this,
            viewerClass == null
            ? (viewerClass = classForName("com.borland.primetime.viewer.AbstractTextNodeViewer"))
            : viewerClass);
        browser.setActiveViewer(this, viewer, focus);
        EditorPane editor = viewer.getEditor();
        // we need to select in the editor
        editor.gotoPosition(startLine, endLine, !focus);
        // Any failure below, such as no text viewer for this node, is only printed, so the caret
        // may silently stay where it was.
        if (focus) editor.requestFocus();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the Class containing the EditorKit used for plain text files.
   */
  public Class getEditorKitClass() {
    return editorKitClass == null
        ? (editorKitClass = classForName("com.borland.primetime.editor.TextEditorKit"))
        : editorKitClass;
  }

  /**
   * Returns the Class that holds this file's structure information. Plain
   * text files have none, so null is returned.
   */
  public Class getTextStructureClass() {
    return null;
  }

  public TextFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  /**
   * Registers this TextFileNode class along with its icon and default file
   * extension.
   */
  public static void initOpenTool(byte major, byte minor) {
    // Message 11 in ResTable is "Text file", the description shown for the "txt" extension.
    registerFileNodeClass(EXTENSION,
        NodeStrings.lookup(11),
        fileNodeClass == null
        ? (fileNodeClass = classForName("com.borland.primetime.node.TextFileNode"))
        : fileNodeClass,
        ICON);
  }
}
