package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.node.jar.JarStructure;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;
import com.borland.primetime.viewer.AbstractNodeViewer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Shows the entries of one directory of an archive node (jar, zip, war, ear, rar); its structure
 * pane, a JarStructure, is the directory tree of the archive and chooses the directory through
 * setUrl. A double click opens a directory or, for a file, the file's node.
 */
public class JarNodeViewer extends AbstractNodeViewer {

  private Url url;
  private DefaultListModel entries = new DefaultListModel();
  private JarStructure structure;

  public JarNodeViewer(Context context) {
    super(context);
  }

  public JComponent createViewerComponent() {
    final JList list = new JList(entries);
    list.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean selected, boolean focus) {
        super.getListCellRendererComponent(list, value, index, selected, focus);
        Url entry = (Url)value;
        setText(entry.getName());
        if (VFS.isDirectory(entry)) {
          setIcon(BrowserIcons.ICON_FOLDER);
        }
        else {
          // Files whose extension has no registered type show no icon.
          FileType type = FileType.getFileType(entry.getFileExtension());
          setIcon(type != null ? type.getIcon() : null);
        }
        return this;
      }
    });
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a double click with a selection opens; a single click just selects.
        if (e.getClickCount() == 2 && list.getSelectedValue() != null)
          open((Url)list.getSelectedValue());
      }
    });
    // The first view starts at the top of the archive; a view created again reopens the directory
    // last shown.
    setUrl(url != null ? url : ((FileNode)context.getNode()).getUrl());
    return new JScrollPane(list);
  }

  public JComponent createStructureComponent() {
    structure = new JarStructure();
    structure.setNode((FileNode)context.getNode());
    return structure;
  }

  /**
   * Lists the directory url of the archive, directories first, each group by name. The archive
   * node's own Url stands for the top of the archive.
   */
  public void setUrl(Url url) {
    this.url = url;
    // The archive node's own Url is not on the zip filesystem, so it is rewritten as the root of
    // that archive there, "[" + file + "]/", before its children can be listed.
    if (url.getFilesystem() != ZipFilesystem.FILESYSTEM)
      url = new Url(ZipFilesystem.FILESYSTEM, "", "[" + url.getFile() + "]/", null);
    Url[] children = VFS.getChildren(url, 3);
    Arrays.sort(children, new Comparator() {
      public int compare(Object o1, Object o2) {
        Url u1 = (Url)o1;
        Url u2 = (Url)o2;
        boolean d1 = VFS.isDirectory(u1);
        boolean d2 = VFS.isDirectory(u2);
        // Directories sort before files, and names in each group compare ignoring case, so "b.txt"
        // follows "A.txt".
        if (d1 != d2)
          return d1 ? -1 : 1;
        return u1.getName().compareToIgnoreCase(u2.getName());
      }
    });
    // The model is refilled in sorted order, and the list shows the model as it is.
    entries.clear();
    for (int i = 0; i < children.length; i++)
      entries.addElement(children[i]);
  }

  /**
   * Directories are browsed inside this viewer, while files open as project nodes in the browser.
   */
  void open(Url entry) {
    if (VFS.isDirectory(entry)) {
      // the structure's selection comes back to setUrl
      if (structure != null)
        structure.setUrl(entry);
      else
        setUrl(entry);
    }
    else {
      try {
        // Any failure to find or open the node is printed, and the view is left as it was.
        Node node = context.getNode().getProject().getNode(entry);
        context.getBrowser().setActiveNode(node, true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public String getViewerDescription() {
    return ViewerStrings.lookupString(39);
  }

  public String getViewerTitle() {
    return ViewerStrings.lookupString(40);
  }

  /** Creates the viewer for archive nodes. */
  public static class Factory implements NodeViewerFactory {
    public NodeViewer createNodeViewer(Context context) {
      // Returns null for any node that canDisplayNode rejects.
      return canDisplayNode(context.getNode()) ? new JarNodeViewer(context) : null;
    }

    public boolean canDisplayNode(Node node) {
      return node instanceof JarFileNode;
    }
  }

  /**
   * Registers the factory; archive nodes exist only in the Pro edition, as JarFileNode registers
   * them.
   */
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isProEnabled())
      Browser.registerNodeViewerFactory(new Factory());
  }
}
