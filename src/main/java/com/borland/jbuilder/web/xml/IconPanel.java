/*
 * Shows and edits a pair of icon paths, one large and one small, each with a text field, a browse
 * button and a preview label. The panel registers itself as a document listener on both fields, so
 * any text change, whether typed, set by a browse button or loaded by an enclosing editor, runs
 * through updatePreviewFor to updatePreview. Previews resolve each path against the web context's
 * document root, which is found by walking up the component tree to the nearest EditorPanel. Real
 * images therefore appear only once the panel sits inside such an editor; otherwise, or when the
 * file is missing, a checker placeholder of matching size is shown.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.ui.DirectoryTree;
import com.borland.primetime.util.Icons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class IconPanel extends JPanel implements DocumentListener {

  EditorPanel editor;
  GridBagLayout layout = new GridBagLayout();
  JLabel largeIconPreview = new JLabel();
  JLabel largeIconLabel = new JLabel();
  JTextField largeIconField = new JTextField();
  JLabel smallIconPreview = new JLabel();
  JLabel smallIconLabel = new JLabel();
  JTextField smallIconField = new JTextField();
  JButton largeBrowseButton = new JButton();
  JButton smallBrowseButton = new JButton();
  Border smallPreviewBorder;
  Border largePreviewBorder;
  /**
   * Cache for the IconPanel Class object, filled on first use by the static initializers below. It
   * is declared before them, so it is still null when the first one runs, and the second one
   * reuses it.
   */
  static Class iconPanelClass;
  /**
   * Placeholder for the large preview when no icon can be resolved, loaded as a resource relative
   * to this class.
   */
  public static final Icon ICON_NONE32 = Icons.getIcon(iconPanelClass == null ? (iconPanelClass = classForName("com.borland.jbuilder.web.xml.IconPanel")) : iconPanelClass, "image/CheckerLarge.gif");
  public static final Icon ICON_NONE16 = Icons.getIcon(iconPanelClass == null ? (iconPanelClass = classForName("com.borland.jbuilder.web.xml.IconPanel")) : iconPanelClass, "image/CheckerSmall.gif");

  // Resolves a class by name, turning a missing class into a NoClassDefFoundError
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Returns the document-root node of the nearest EditorPanel ancestor's web context, or null when
   * no ancestor is an EditorPanel, for example before the panel is added to an editor.
   */
  AbstractDirectoryNode findDocRootNode()
  {
    for(Component component = getParent(); component != null; component = component.getParent())
      if(component instanceof EditorPanel)
      {
        ContextDescriptor descriptor = ((EditorPanel)component).getContextDescriptor();
        // The first EditorPanel found ends the search; the project is cast to JBProject, and the
        // context name comes from that editor's context descriptor.
        return WebContextNode.getDocRootNode((JBProject)((EditorPanel)component).getViewer().getContext().getNode().getProject(), descriptor.getContextName());
      }

    return null;
  }

  Url getDocRootDirectory()
  {
    AbstractDirectoryNode docRoot = findDocRootNode();
    // Passes null on when no document root node was found.
    return docRoot != null ? docRoot.getDirectory() : null;
  }

  // Shows the icon named by the field (a path relative to the doc root), or the checker placeholder
  void updatePreview(JTextField field, JLabel label)
  {
    Url url = getDocRootDirectory();
    if(url != null)
    {
      String path = field.getText();
      // Only paths that start with '/' and have at least two characters are previewed; '/' alone,
      // or a path without a leading slash, falls through to the placeholder. For example,
      // '/images/logo.gif' is looked up as 'images/logo.gif' under the document root.
      if(path.length() > 1 && path.charAt(0) == '/')
      {
        Url iconUrl = url.getRelativeUrl(path.substring(1));
        // A path to a file that does not exist also gets the placeholder.
        if(VFS.exists(iconUrl))
        {
          label.setIcon(Icons.getIcon(iconUrl.toURL()));
          return;
        }
      }
    }
    // The placeholder is chosen by which label is being updated: ICON_NONE16 for the small preview
    // and ICON_NONE32 for any other label.
    label.setIcon(label == smallIconPreview ? ICON_NONE16 : ICON_NONE32);
  }

  /**
   * Maps a changed document back to its field and preview; a document that belongs to neither
   * field is ignored.
   */
  void updatePreviewFor(Document document)
  {
    if(document == largeIconField.getDocument())
      updatePreview(largeIconField, largeIconPreview);
    else
    if(document == smallIconField.getDocument())
      updatePreview(smallIconField, smallIconPreview);
  }

  /**
   * All three document callbacks refresh in the same way, so inserts, removals and attribute
   * changes each redraw the preview.
   */
  public void changedUpdate(DocumentEvent e)
  {
    updatePreviewFor(e.getDocument());
  }

  public void removeUpdate(DocumentEvent e)
  {
    updatePreviewFor(e.getDocument());
  }

  public void insertUpdate(DocumentEvent e)
  {
    updatePreviewFor(e.getDocument());
  }

  String promptForPath()
  {
    // The path chooser is rooted at the document root node, which is null when there is no
    // EditorPanel ancestor.
    return DirectoryTree.promptForPath(this, XmlResources.getString(145), findDocRootNode(), null);
  }

  void browseSmallIcon(ActionEvent actionevent)
  {
    String path = promptForPath();
    // An empty result keeps the current path; a chosen path is set on the field, whose document
    // listener then refreshes the preview.
    if(path.length() > 0)
      smallIconField.setText(path);
  }

  void browseLargeIcon(ActionEvent actionevent)
  {
    String path = promptForPath();
    if(path.length() > 0)
      largeIconField.setText(path);
  }

  void initComponents() throws Exception
  {
    // Both borders are raised bevels (type 0); the fixed 36- and 20-pixel squares below leave 32-
    // and 16-pixel interiors inside the bevel's 2-pixel edges.
    smallPreviewBorder = BorderFactory.createBevelBorder(0, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98));
    largePreviewBorder = BorderFactory.createBevelBorder(0, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98));
    setLayout(layout);
    largeIconLabel.setText(XmlResources.getString(90));
    smallIconLabel.setText(XmlResources.getString(159));
    // Both previews show their placeholders until a path is set.
    largeIconPreview.setIcon(ICON_NONE32);
    largeIconPreview.setBorder(smallPreviewBorder);
    largeIconPreview.setMaximumSize(new Dimension(36, 36));
    largeIconPreview.setMinimumSize(new Dimension(36, 36));
    largeIconPreview.setPreferredSize(new Dimension(36, 36));
    smallIconPreview.setIcon(ICON_NONE16);
    smallIconPreview.setBorder(largePreviewBorder);
    smallIconPreview.setMaximumSize(new Dimension(20, 20));
    smallIconPreview.setMinimumSize(new Dimension(20, 20));
    smallIconPreview.setPreferredSize(new Dimension(20, 20));
    smallBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    largeBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    largeBrowseButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        browseLargeIcon(e);
      }

    });
    smallBrowseButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        browseSmallIcon(e);
      }

    });
    // Listening on the documents means programmatic setText calls, such as those from load or the
    // browse buttons, refresh the previews as well as typing does.
    largeIconField.getDocument().addDocumentListener(this);
    smallIconField.getDocument().addDocumentListener(this);
    // Large group: the preview spans rows 0 and 1 in column 0, the label sits above the
    // horizontally stretching field in column 1, and the browse button is in column 2; the small
    // group repeats this layout in columns 3 to 5.
    add(largeIconPreview, new GridBagConstraints(0, 0, 1, 2, 0.0D, 0.0D, 18, 0, new Insets(0, 0, 0, 0), 0, 0));
    add(largeIconLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(largeIconField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(1, 8, 0, 8), 0, 0));
    add(largeBrowseButton, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(1, 0, 0, 8), 0, 0));
    add(smallIconPreview, new GridBagConstraints(3, 0, 1, 2, 0.0D, 0.0D, 18, 0, new Insets(0, 0, 0, 0), 0, 0));
    add(smallIconLabel, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(smallIconField, new GridBagConstraints(4, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(1, 8, 0, 0), 0, 0));
    add(smallBrowseButton, new GridBagConstraints(5, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(1, 8, 0, 0), 0, 0));
  }

  public IconPanel()
  {
    try
    {
      // Errors from building the components are printed, not thrown.
      initComponents();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }

}
