/*
 * Provides a property page for one EJB group file node, where the user edits the output JAR
 * location, the deployment descriptors stored inside the group file, extra manifest files and two
 * build flags. The constructor creates the widgets and buildUi lays them out and loads the
 * descriptors, readProperties then fills the fields from the node's properties, and
 * writeProperties stores them back and tells the static listeners about the JAR path change.
 * Adding or removing descriptors rewrites the group file at once through EjbGrpUtils, apart from
 * writeProperties. The manifestFiles list and the manifest list model are kept in step by index.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Bound to a single EJBGRPFileNode taken in the constructor, and every property read or write goes
 * through that node.
 */
public class EjbGrpPropertyPage extends PropertyPage {

  private  JButton removeEntryButton;
  private  JButton addEntryButton;
  private  JList manifestList;
  /**
   * Full paths of the extra manifest files, in the same order as the display names in
   * manifestList's model, so index i in both refers to the same file; the tooltip and the remove
   * button rely on this.
   */
  private  ArrayList manifestFiles;
  private  JScrollPane manifestScrollPane;
  private  JPanel manifestPanel;
  private  JCheckBox buildWithProjectCheckBox;
  private  JCheckBox removeGeneratedCheckBox;
  private  JCheckBox addDescriptorsCheckBox;
  private  JButton removeFileButton;
  private  JButton exportButton;
  private  JButton addFileButton;
  private  JList descriptorList;
  private  JScrollPane descriptorScrollPane;
  private  JPanel descriptorPanel;
  private  JButton browseButton;
  private  JTextField directoryField;
  private  JLabel directoryLabel;
  private  JTextField jarNameField;
  private  JLabel jarNameLabel;
  private  JPanel jarPanel = new JPanel();
  /**
   * In-memory copy of the descriptors held in the group file; the descriptor list may show only
   * part of it, and add or remove replace it as a whole after the group file is rewritten.
   */
  private  DeploymentDescriptor[] descriptors;

  private  EJBGRPFileNode fileNode;

  public static final String CATEGORY = "EJBGroup";

  /**
   * Stored as "1" or "0"; the default "1" leaves the box checked for a node that has never been
   * saved.
   */
  public static final NodeProperty PROPKEY_BUILD_WITH_PROJECT =
          new NodeProperty(CATEGORY, "buildWithProject", "1");
  public static final NodeProperty PROPKEY_LAST_APPSERVER =
          new NodeProperty(CATEGORY, "lastAppServer");
  /**
   * Also "1" or "0", with "1" as the default.
   */
  public static final NodeProperty PROPKEY_REMOVE_GENERATED_ON_SWITCH =
          new NodeProperty(CATEGORY, "removeGeneratedOnSwitch", "1");
  /**
   * Paths relative to the directory that holds the project file, converted to and from full paths
   * by writeProperties and readProperties.
   */
  public static final NodeArrayProperty PROPKEY_EXTRA_MANIFEST_FILES =
          new NodeArrayProperty(CATEGORY, "extraManifestFiles");
  /**
   * Stored as "true" or "false", unlike the "1"/"0" flags above, and defaults to "true".
   */
  public static final NodeProperty PROPKEY_ADD_DESCRIPTORS_TO_JAR =
          new NodeProperty(CATEGORY, "addDescriptorsToJar", "true");
  /**
   * JAR path relative to the directory holding the project file; no value means no JAR location
   * has been set.
   */
  public static final NodeProperty PROPKEY_JARPATH =
          new NodeProperty(CATEGORY, "jarpath");


  public static final String PAGE_NAME = ResourceMessages.getMessage(55);

  /**
   * Static, so it is shared by every page instance; the add and remove methods synchronize on the
   * class.
   */
  private static  ArrayList listeners = new ArrayList();

  // "1" also shows the modeler's module files in the descriptor list.
  private static final String modelerDescriptorsFlag = System.
          getProperties().
          getProperty("com.borland.jbuilder.modeler.descriptors", "0");

  /**
   * Accessors used by the page's listener classes.
   */
  static JPanel getJarPanel(EjbGrpPropertyPage thisInstance) {
    return thisInstance.jarPanel;
  }

  static JTextField getDirectoryField(EjbGrpPropertyPage thisInstance) {
    return thisInstance.directoryField;
  }

  static ArrayList getManifestFiles(EjbGrpPropertyPage thisInstance) {
    return thisInstance.manifestFiles;
  }
  static JList getManifestList(EjbGrpPropertyPage thisInstance) {
    return thisInstance.manifestList;
  }

  static JButton getRemoveEntryButton(EjbGrpPropertyPage thisInstance) {
    return thisInstance.removeEntryButton;
  }

  static Url[] chooseUrls(EjbGrpPropertyPage thisInstance, String title) {
    return thisInstance.showUrlChooser(title);
  }

  static void invokeAddFiles(EjbGrpPropertyPage thisInstance) {
    thisInstance.addDescriptorFiles();
  }

  static void invokeExport(EjbGrpPropertyPage thisInstance) {
    thisInstance.exportSelectedDescriptors();
  }

  static void invokeRemoveFiles(EjbGrpPropertyPage thisInstance) {
    thisInstance.removeSelectedDescriptors();
  }


  /**
   * Either URL may be null: newUrl when the name or directory field is blank, oldUrl when no JAR
   * path was stored before.
   */
  private synchronized void notifyJarPathModified(EJBGRPFileNode node,
                                                  Url newUrl, Url oldUrl) {
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      EjbGrpPropertyPageListener listener =
              (EjbGrpPropertyPageListener) it.next();
      listener.jarPathModified(node, newUrl, oldUrl);
    }
  }

  public static synchronized void
          removeEjbGrpPropertyPageListener(EjbGrpPropertyPageListener l) {
    listeners.remove(l);
  }

  public static synchronized void
          addEjbGrpPropertyPageListener(EjbGrpPropertyPageListener l) {
    listeners.add(l);
  }


  /**
   * Writes the flag as the text "true" or "false".
   */
  static void setAddDescriptorsToJar(EJBGRPFileNode fileNode, boolean add) {
    String value = add ? "true" : "false";
    PROPKEY_ADD_DESCRIPTORS_TO_JAR.setValue(fileNode, value);
  }

  /**
   * Only the exact text "true" counts as set, so any other stored value reads as false.
   */
  static boolean isAddDescriptorsToJar(EJBGRPFileNode node) {
    return PROPKEY_ADD_DESCRIPTORS_TO_JAR.getValue(node).equals("true");
  }

  /**
   * Acts on only the first selected row even when several are selected, and confirms before
   * removing by name.
   */
  private void removeSelectedDescriptors() {
    int selectedIndex = descriptorList.getSelectedIndex();
    if (selectedIndex == -1) {
      Toolkit.getDefaultToolkit().beep();
      return;
    } else {
      // Reselecting the index collapses a multi-row selection to the single row that is about to
      // be handled.
      descriptorList.setSelectedIndex(selectedIndex);
    }
    ListModel model = descriptorList.getModel();
    // The list model holds names, so the descriptor is matched by name below.
    String selectedValue = (String) model.getElementAt(selectedIndex);

    // Descriptors that EjbGrpUtils names for this group cannot be removed.
    if (EjbGrpUtils.getDescriptorNamesForType(descriptors).contains(
            selectedValue)) {
      JOptionPane.showMessageDialog(this,
                                    Strings.format( ResourceMessages.getMessage(22), selectedValue),
                                    ResourceMessages.getMessage(85),
                                    JOptionPane.ERROR_MESSAGE,
                                    null);

      return;
    }

    // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so only Yes continues; No, Cancel or
    // closing the dialog leaves everything as it was.
    int userResponse = JOptionPane.showConfirmDialog(
            Browser.getActiveBrowser(),
            Strings.format(ResourceMessages.getMessage(36), selectedValue),
            ResourceMessages.getMessage(40),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE);
    if (userResponse != JOptionPane.OK_OPTION) {
      return;
    }
    // The copy skips each descriptor whose name equals the selected one, e.g. [a, b, c] with b
    // selected gives [a, c].
    DeploymentDescriptor[] updatedModuleFiles =
            new DeploymentDescriptor[descriptors.length - 1];
    for (int i = 0, j = 0; i < descriptors.length; i++) {
      DeploymentDescriptor nextModule = descriptors[i];
      if (!nextModule.getName().equals(selectedValue)) {
        updatedModuleFiles[j++] = nextModule;
      }
    }
    // The group file is rewritten first; descriptors and the list are replaced only if that write
    // succeeds, so after an IOException both keep their old content.
    try {
      EjbGrpUtils.replaceGroupFile(((FileNode) fileNode).getUrl(),
                                   EjbGrpUtils.createGroupFileContent(
              updatedModuleFiles));
      descriptors = updatedModuleFiles;
      refreshDescriptorList();
    } catch (IOException ex) {
      ex.printStackTrace();
      Toolkit.getDefaultToolkit().beep();
    }
    return;
  }

  /**
   * Writes the bytes of each selected descriptor, under its own name, into a directory the user
   * picks, and adds each written file to the project.
   */
  private void exportSelectedDescriptors() {
    if (descriptorList.getSelectedIndex() == -1) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    Url selectedDir = UrlChooser.promptForDir(Browser.getActiveBrowser(),
                                              null);
    if (selectedDir == null) {
      return;
    }
    // For a chosen directory /w/out and a descriptor named a.xml the target becomes /w/out/a.xml.
    String fileNamePrefix = selectedDir.getFile() + "/";
    // The names are collected before any dialog opens, so later prompts work on a fixed selection.
    int[] indices = descriptorList.getSelectedIndices();
    String[] selectedValues = new String[indices.length];
    for (int i = 0; i < indices.length; i++) {
      ListModel model = descriptorList.getModel();
      selectedValues[i] = (String) model.getElementAt(indices[i]);
    }

    for (int i = 0; i < selectedValues.length; i++) {
      DeploymentDescriptor metaFile = null;
      // Linear search by name that stops at the first match.
      for (int j = 0; j < descriptors.length; j++) {
        metaFile = descriptors[j];
        if (metaFile.getName().equals(selectedValues[i])) {
          break;
        }
      }
      Url exportedFileUrl =
              new Url(
              new File(fileNamePrefix + metaFile.getName()));
      // For an existing target, any answer but Yes skips this file and goes on to the next one.
      if (VFS.exists(exportedFileUrl)) {
        int userResponse = JOptionPane.showConfirmDialog(
                Browser.getActiveBrowser(),
                Strings.format(ResourceMessages.getMessage(86), exportedFileUrl.getFile()),
                ResourceMessages.getMessage(110),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (userResponse != JOptionPane.OK_OPTION) {
          continue;
        }
      }
      // Creates any missing parent directories so the FileOutputStream can open the target.
      exportedFileUrl.getFileObject().getParentFile().mkdirs();
      OutputStream os = null;
      try {
        os = new BufferedOutputStream(
                new FileOutputStream(exportedFileUrl.getFile()));
        os.write(metaFile.getBytes());
        os.close();
        // Nulling the stream after a successful close means the finally block closes it only when
        // writing failed part way.
        os = null;
        // add new xml module file into project
        Node node = ((Node) fileNode).getProject().getNode(exportedFileUrl);
        // A node without a parent is not yet in the project tree, so it is attached to the project
        // itself; a node that is already placed keeps its parent.
        if (node.getParent() == null) {
          node.setParent(((Node) fileNode).getProject());
        }
      } catch (IOException ex) {
        // A write failure ends the whole export, so selected files after this one are not written.
        throw new AssertionException(ex.getMessage());
      } finally {
        if (os != null) {
          try {
            os.close();
          } catch (Exception ignored) {
          }
        }
      }
    }
    return;
  }

  /**
   * Reads each chosen XML file into a new descriptor, replaces a same-named one after confirmation
   * or appends it, and rewrites the group file once at the end if anything changed.
   */
  private void addDescriptorFiles() {
    Url[] selectedUrls = showXmlUrlChooser(
            ResourceMessages.getMessage(89));
    if ( (selectedUrls == null) || (selectedUrls.length <= 0)) {
      return;
    }
    boolean updated = false;
    for (int i = 0; i < selectedUrls.length; i++) {
      Url nextUrl = selectedUrls[i];
      // processed turns true when this file is finished without appending: it could not be read,
      // or a name clash was already handled.
      boolean processed = false;
      String fileName = nextUrl.getFile();
      int index = 0;
      // Keeps only the text after the last slash, e.g. /p/conf/a.xml becomes a.xml; a path with no
      // slash past index 0, or ending in a slash, is kept whole.
      if ( (index = fileName.lastIndexOf('/')) > 0 &&
          fileName.length() > index + 1) {
        fileName = fileName.substring(index + 1);
      }
      DeploymentDescriptor newDescriptor = new DeploymentDescriptor(fileName);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      BufferedInputStream insBis = null;
      FileInputStream fis = null;
      try {
        // The file is copied byte by byte through a buffered stream into memory, and its bytes
        // become the descriptor's content.
        fis = new FileInputStream(nextUrl.getFile());
        insBis = new BufferedInputStream(fis);
        int nextByte = -1;
        while ( (nextByte = insBis.read()) != -1) {
          bos.write(nextByte);
        }
        insBis.close();
        bos.close();
        newDescriptor.setBytes(bos.toByteArray());
      } catch (IOException ioe) {
        // An unreadable file is skipped without a message, and the other chosen files are still
        // handled.
        processed = true;
      }
      if (!processed){
        // Names are compared against all descriptors, including modeler files hidden from the
        // list.
        for (int j = 0; j < descriptors.length; j++) {
          if (newDescriptor.getName().equals(descriptors[j].getName())) {
            // descriptor exists
            int userResponse =
                    JOptionPane.showConfirmDialog( Browser.getActiveBrowser(),
                    Strings.format(ResourceMessages.getMessage(37),descriptors[j].getName()),
                    ResourceMessages.getMessage(116),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // Yes replaces the entry in place; either answer marks the file processed so it is
            // never appended as a second entry with the same name.
            if (userResponse == JOptionPane.OK_OPTION) {
              descriptors[j] = newDescriptor;
              updated = true;
            }
            processed = true;
            break;
          }
        }
      }
      if (!processed) {
        // Appends by copying into an array one longer; later files in the same batch are compared
        // against the grown array, so two chosen files with one name lead to a replace prompt for
        // the second.
        DeploymentDescriptor[] updatedModuleFiles =
                new DeploymentDescriptor[descriptors.length + 1];
        for (int k = 0; k < descriptors.length; k++) {
          updatedModuleFiles[k] = descriptors[k];
        }
        updatedModuleFiles[descriptors.length] = newDescriptor;
        descriptors = updatedModuleFiles;
        updated = true;
      }
    }
    // One rewrite of the group file covers every change in this batch.
    if (updated) {
      try {
        EjbGrpUtils.replaceGroupFile(((FileNode) fileNode).getUrl(),
                                     EjbGrpUtils.createGroupFileContent(
                descriptors));
        refreshDescriptorList();
      } catch (IOException ex) {
        // ignored - the list keeps its content
      }
    }
  }

  /**
   * Caps the preferred width at 560 pixels and leaves the height as computed.
   */
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    final int MAX_WIDTH = 560;
    if (size.width > MAX_WIDTH) { size.width = MAX_WIDTH; }
    return size;
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DEjbGroupProps;
  }

  /**
   * Reads the old JAR path before storing the new one, so the stale project node can be detached
   * and listeners receive both the old and the new URL.
   */
  public void writeProperties() {
    // Relative paths use the parent of the project URL, the directory holding the project file, as
    // their base, the same base readProperties and removeStaleJarNode use.
    Url groupFileContainer = ( (Node) fileNode).getProject().getUrl().
            getParent();
    Url newJarUrl = getJarUrl();
    removeStaleJarNode( newJarUrl);
    String oldRelativePath = PROPKEY_JARPATH.getValue(fileNode);
    Url oldJarUrl = null;
    if (oldRelativePath != null) {
      oldJarUrl = groupFileContainer.getRelativeUrl(oldRelativePath);
    }
    notifyJarPathModified(fileNode, newJarUrl, oldJarUrl);
    // A blank name or directory clears the stored JAR path.
    if (newJarUrl == null) {
      PROPKEY_JARPATH.setValue(fileNode, null);
    } else {
      PROPKEY_JARPATH.setValue(fileNode,
                               groupFileContainer.getRelativePath(
              newJarUrl,
              2));
    }

    setAddDescriptorsToJar(fileNode, addDescriptorsCheckBox.isSelected());

    // manifestFiles holds full paths; they are stored in relative form, and readProperties turns
    // them back with getRelativeUrl.
    String manifestFilePaths[] = new String[manifestFiles.size()];
    for (int i = 0; i < manifestFiles.size(); i++) {
      // Store path relative to the project file
      manifestFilePaths[i] =
              groupFileContainer.getRelativePath(new Url(new File( (String)
              manifestFiles.get(i))),
                                                 2);
    }
    PROPKEY_EXTRA_MANIFEST_FILES.setValues(fileNode, manifestFilePaths);

    // Both check boxes are stored as "1" or "0", matching the checks in readProperties.
    PROPKEY_REMOVE_GENERATED_ON_SWITCH.setValue(fileNode,
                                                (removeGeneratedCheckBox.
            isSelected() ? "1" : "0"));

    PROPKEY_BUILD_WITH_PROJECT.setValue(fileNode,
                                        (buildWithProjectCheckBox.isSelected() ?
                                         "1" : "0"));
  }

  /**
   * When the stored JAR path resolves to a URL other than the new one, including when the new one
   * is null, the project node for the old JAR is detached by clearing its parent; an unset or
   * unchanged path leaves the project alone.
   */
  private void removeStaleJarNode(Url newJarUrl) {
    String oldRelativePath = PROPKEY_JARPATH.getValue(fileNode);
    if (oldRelativePath != null) {
      Url groupFileContainer = ( (Node) fileNode).getProject().getUrl().
              getParent();
      Url oldJarUrl = groupFileContainer.getRelativeUrl(oldRelativePath);
      if (oldJarUrl != null && !oldJarUrl.equals(newJarUrl)) {
        Node staleJarNode = ( (Node) fileNode).getProject().getNode(oldJarUrl);
        staleJarNode.setParent(null);
      }
    }
  }

  /**
   * Splits the stored JAR path into the two fields, e.g. a path resolving to /w/out/g.jar gives
   * the name g.jar and the directory /w/out.
   */
  public void readProperties() {
    Url groupFileContainerDir = ( (Node) fileNode).getProject().getUrl().
            getParent();
    String relativePath = PROPKEY_JARPATH.getValue(fileNode);
    if (relativePath != null) {
      Url jarUrl = groupFileContainerDir.getRelativeUrl(relativePath);
      String filePath = jarUrl.getFile();
      jarNameField.setText(getFileName(filePath));
      directoryField.setText(getParentPath(filePath));
    }

    addDescriptorsCheckBox.setSelected(isAddDescriptorsToJar(fileNode));

    // A fresh model shows only file names, while manifestFiles receives the full paths at the same
    // indexes.
    DefaultListModel lmodel = new DefaultListModel();
    String manifestFilePaths[] = PROPKEY_EXTRA_MANIFEST_FILES.getValues(
            fileNode);
    for (int i = 0; i < manifestFilePaths.length; i++) {
      Url nextUrl = groupFileContainerDir.getRelativeUrl(manifestFilePaths[i]);
      manifestFiles.add(nextUrl.getFile());
      lmodel.addElement(nextUrl.getName());
    }
    manifestList.setModel(lmodel);
    // Selecting the first row fires the selection listener, which enables the remove button.
    if (lmodel.getSize() > 0) {
      manifestList.setSelectedIndex(0);
    }

    // Compared with "1", so with the default value both boxes come up checked.
    removeGeneratedCheckBox.setSelected(PROPKEY_REMOVE_GENERATED_ON_SWITCH.
                                        getValue(fileNode).equals("1"));

    buildWithProjectCheckBox.setSelected(PROPKEY_BUILD_WITH_PROJECT.getValue(
            fileNode).equals("1"));
  }

  /**
   * Returns null when either field is blank after trimming; otherwise joins them with a slash and
   * appends .jar when missing, e.g. name g and directory /w/out give /w/out/g.jar, while g.jar
   * stays g.jar.
   */
  private Url getJarUrl() {
    String jarName = jarNameField.getText().trim();
    String parentPath = directoryField.getText().trim();
    if (jarName.length() == 0 || parentPath.length() == 0) {
      return null;
    }
    StringBuffer fullPath = new StringBuffer();
    fullPath.append(parentPath);
    fullPath.append("/");
    fullPath.append(jarName);
    String jarFile = fullPath.toString();
    if (!jarFile.endsWith(".jar")) {
      jarFile = jarFile + ".jar";
    }
    return new Url(new File(jarFile));
  }

  /**
   * Returns the text before the last slash only when that slash is past index 0, e.g. /w/out/g.jar
   * gives /w/out, while /g.jar and g.jar are returned unchanged.
   */
  private String getParentPath(String filePath) {
    int index = 0;
    if ( (index = filePath.lastIndexOf('/')) > 0) {
      filePath = filePath.substring(0, index);
    }
    return filePath;
  }

  /**
   * Returns the text after the last slash when that slash is past index 0 and something follows
   * it, e.g. /w/out/g.jar gives g.jar; /w/out/ is returned unchanged.
   */
  private String getFileName(String filePath) {
    int index = 0;
    if ( (index = filePath.lastIndexOf('/')) > 0 &&
        filePath.length() > index + 1) {
      filePath = filePath.substring(index + 1);
    }
    return filePath;
  }

  /**
   * Opens a multi-select chooser in the project file's directory and reads the chosen URLs after
   * the chooser has been shown and disposed.
   */
  private Url[] showUrlChooser(String title) {
    String parentDir = ( (Node) fileNode).getProject().getUrl().
            getFileObject().getParent();
    Url parentUrl = new Url(new File(parentDir));
    UrlChooser chooser = new UrlChooser(Browser.getActiveBrowser(), parentUrl);
    chooser.setMultiSelectionEnabled(true);
    chooser.setTitle(title);
    chooser.setVisible(true);
    chooser.dispose();
    return chooser.getUrls();
  }

  /**
   * Same as showUrlChooser, but adds only the file type filters whose description contains the
   * lowercase text xml; the match is case-sensitive.
   */
  private Url[] showXmlUrlChooser(String title) {
    String parentDir = ( (Node) fileNode).getProject().getUrl().
            getFileObject().getParent();
    Url parentUrl = new Url(new File(parentDir));
    UrlChooser chooser = new UrlChooser(Browser.getActiveBrowser(), parentUrl);
    chooser.setMultiSelectionEnabled(true);
    UrlFilter[] filters = FileType.getUrlFilters(true, false);
    for (int i = 0; i < filters.length; i++) {
      if (filters[i].getDescription().indexOf("xml") > -1) {
        chooser.addUrlFilter(filters[i]);
      }
    }
    chooser.setTitle(title);
    chooser.setVisible(true);
    chooser.dispose();
    return chooser.getUrls();
  }

  /**
   * Rebuilds the descriptor list view; names in MODELER_MODULE_FILES are hidden unless
   * modelerDescriptorsFlag is "1", and the descriptors array itself is left unchanged.
   */
  private void refreshDescriptorList() {
    ArrayList list = new ArrayList();
    for (int i = 0; i < descriptors.length; i++) {
      boolean modelerDescriptor = false;
      // With the flag set to "1" the loop condition fails at once, so no descriptor is marked as a
      // modeler file and all are listed.
      for (int j = 0;
           j < AbstractEjbModelerManager.MODELER_MODULE_FILES.length && !
           modelerDescriptorsFlag.equals("1"); j++) {
        if (descriptors[i].getName().equals(AbstractEjbModelerManager.
                                            MODELER_MODULE_FILES[j])) {
          modelerDescriptor = true;
          break;
        }
      }
      if (!modelerDescriptor) {
        list.add( (descriptors[i]));
      }
    }
    DeploymentDescriptor[] nonModelerDeploymentDescriptors =
            (DeploymentDescriptor[]) list.toArray(new DeploymentDescriptor[list.
            size()]);

    // At least four rows are visible, and more as the list grows, e.g. six descriptors give six
    // rows.
    descriptorList.setVisibleRowCount(Math.max(4,
            nonModelerDeploymentDescriptors.length));
    // The entries come straight from the filtered array rather than from DefaultListModel's own
    // storage.
    ListModel model = new DefaultListModel() {

      public int getSize() {
        return nonModelerDeploymentDescriptors.length;
      }

      public Object getElementAt(int index) {
        return nonModelerDeploymentDescriptors[index].getName();
      }
    };
    descriptorList.setModel(model);
    // An empty list gets no selection and is only invalidated so the layout can be redone.
    if (descriptorList.getModel().getSize() > 0) {
      descriptorList.setSelectedIndex(0);
    } else {
      descriptorList.invalidate();
    }
    return;
  }

  /**
   * Stacks the JAR, descriptor and manifest panels and the two check boxes in column 0, with a
   * filler at row 10 taking the extra height; it needs the widgets and fileNode that the
   * constructor sets first.
   */
  private void buildUi() throws Exception {
    setLayout(new GridBagLayout());
    Container internalPanel = null;
   // Jar Name Panel
    jarNameLabel.setText(ResourceMessages.getMessage(106));
    // Each mnemonic is the first character of its resource message, so that message must not be
    // empty.
    jarNameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(107).charAt(0));
    jarNameLabel.setLabelFor(jarNameField);
    // init destination jar dir UI controls
    directoryLabel.setText(ResourceMessages.getMessage(108));
    directoryLabel.setDisplayedMnemonic(ResourceMessages.getMessage(109).charAt(0));
    directoryLabel.setLabelFor(directoryField);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    jarPanel.setLayout(new GridBagLayout());
    jarPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(81)));

    // Labels sit in column 0 and fields in column 1, which gets all the extra width through
    // weightx 1.0.
    jarPanel.add(jarNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
    jarPanel.add(jarNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
    jarPanel.add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
    // The directory field and browse button share a nested panel so the button stays just to the
    // right of the field.
    internalPanel = new JPanel(new GridBagLayout());
    internalPanel.add(directoryField, new GridBagConstraints(0, 0, 1, 1, 1.0,
            0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
    internalPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jarPanel.add(internalPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    // Descriptor files panel.
    descriptorPanel.setLayout(new GridBagLayout());
    descriptorPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(59)));
    addFileButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        invokeAddFiles(EjbGrpPropertyPage.this);
      }
    });
    exportButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        invokeExport(EjbGrpPropertyPage.this);
      }
    });
    removeFileButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        invokeRemoveFiles(EjbGrpPropertyPage.this);
      }
    });
    addFileButton.setText(ResourceMessages.getMessage(69));
    addFileButton.setMnemonic(ResourceMessages.getMessage(70).charAt(0));
    exportButton.setText(ResourceMessages.getMessage(67));
    exportButton.setMnemonic(ResourceMessages.getMessage(68).charAt(0));
    removeFileButton.setText(ResourceMessages.getMessage(65));
    removeFileButton.setMnemonic(ResourceMessages.getMessage(66).charAt(0));

    descriptorList.setSelectionMode(ListSelectionModel.
                                    MULTIPLE_INTERVAL_SELECTION);
    descriptorScrollPane.getViewport().add(descriptorList);
    // The scroll pane spans rows 0 to 2 beside the three stacked buttons, and the check box takes
    // row 3 beneath it.
    descriptorPanel.add(descriptorScrollPane, new GridBagConstraints(0, 0, 1, 3,
            1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
            new Insets(4, 4, 4, 0), 0, 0));
    descriptorPanel.add(addFileButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));
    descriptorPanel.add(exportButton, new GridBagConstraints(1, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));
    descriptorPanel.add(removeFileButton, new GridBagConstraints(1, 2, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));

    addDescriptorsCheckBox.setText(ResourceMessages.getMessage(91));
    addDescriptorsCheckBox.setMnemonic(ResourceMessages.getMessage(92).charAt(0));
    descriptorPanel.add(addDescriptorsCheckBox, new GridBagConstraints(0, 3, 1,
            1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 4, 0, 6), 0, 0));

    // Manifest extra file list panel.
    manifestPanel.setLayout(new GridBagLayout());
    manifestPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(60)));
    // Adds the chosen files, skipping paths already present; path and display name are added
    // together so their indexes stay aligned.
    addEntryButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        UrlFilter[] filters = FileType.getUrlFilters(true, false);
        Url[] urls =
                UrlChooser.promptForFiles(
                Browser.getActiveBrowser(),
                null,
                null,
                UrlChooser.CHOOSER_MULTI_SELECT,
                filters);
        if ( (urls == null) || (urls.length <= 0)) {
          return;
        }
        DefaultListModel model = (DefaultListModel) manifestList.getModel();
        for (int i = 0; i < urls.length; i++) {
          Url nextFileUrl = urls[i];
          String filePath = nextFileUrl.getFile();
          if (manifestFiles.contains(filePath)) {
            continue;
          }
          manifestFiles.add(filePath);
          model.addElement(nextFileUrl.getName());
          // Selecting row 0 after each addition enables the remove button through the selection
          // listener.
          manifestList.setSelectedIndex(0);
        }
      }
    });
    // Removes from the highest selected index downwards so the lower indexes stay valid, e.g. for
    // rows 1 and 3, removing row 1 first would shift row 3 to row 2.
    removeEntryButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        DefaultListModel model = (DefaultListModel) (manifestList.getModel());
        int[] selectedIndices = manifestList.getSelectedIndices();
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
          int index = selectedIndices[i];
          model.remove(index);
          manifestFiles.remove(index);
        }
      }
    });
    addEntryButton.setText(ResourceMessages.getMessage(77));
    addEntryButton.setMnemonic(ResourceMessages.getMessage(78).charAt(0));
    removeEntryButton.setText(ResourceMessages.getMessage(79));
    removeEntryButton.setMnemonic(ResourceMessages.getMessage(80).charAt(0));
    // Stays disabled until the selection listener sees a selected row.
    removeEntryButton.setEnabled(false);
    manifestList.setVisibleRowCount(3);
    manifestList.setSelectionMode(ListSelectionModel.
                                  MULTIPLE_INTERVAL_SELECTION);
    // Setting any tooltip text registers the list with Swing's ToolTipManager, so the overridden
    // getToolTipText is asked for each mouse position.
    manifestList.setToolTipText(" ");
    manifestScrollPane.getViewport().add(manifestList);
    // Enables removal only while at least one manifest row is selected.
    manifestList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        getRemoveEntryButton(EjbGrpPropertyPage.this).setEnabled(getManifestList(
                EjbGrpPropertyPage.this).getSelectedIndex() > -1);
      }
    });
    manifestPanel.add(manifestScrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0,
            1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
            new Insets(4, 4, 4, 0), 0, 0));
    manifestPanel.add(addEntryButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));
    manifestPanel.add(removeEntryButton, new GridBagConstraints(1, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));

    // "Remove generated on switch" and "build with project" check boxes.
    removeGeneratedCheckBox.setText(ResourceMessages.getMessage(114));
    removeGeneratedCheckBox.setMnemonic(ResourceMessages.getMessage(115).charAt(0));
    buildWithProjectCheckBox.setText(ResourceMessages.getMessage(19));
    buildWithProjectCheckBox.setMnemonic(ResourceMessages.getMessage(20).charAt(0));

    // add panes to this property page
    add(jarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));

    add(descriptorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));
    add(manifestPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));
    add(removeGeneratedCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(0, 8, 0, 0), 0, 0));
    add(buildWithProjectCheckBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(0, 8, 0, 0), 0, 0));
    // The empty panel at row 10 has weighty 1.0 and takes the leftover height, which keeps the
    // real controls at the top.
    add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

    // Browse for the JAR directory
    browseButton.addActionListener(new ActionListener() {

      // Starts the directory prompt at the field's current text and writes back the chosen
      // directory's absolute path; cancelling leaves the field unchanged.
      public void actionPerformed(ActionEvent e) {
        File dir = new File(getDirectoryField(
                EjbGrpPropertyPage.this).getText().trim());
        Url selectedDir = UrlChooser.promptForDir( EjbGrpPropertyPage.
                getJarPanel(EjbGrpPropertyPage.this), new Url( dir ) );
        if (selectedDir != null) {
          getDirectoryField(EjbGrpPropertyPage.this).setText(
                  selectedDir.getFileObject().getAbsolutePath());
        }
      }
    });

    // init file deployment descriptor list
    descriptors = DeploymentDescriptor.getDeploymentDescriptors(fileNode);
    // An empty array stands in for no descriptors so the length-based loops elsewhere need no null
    // checks.
    if (descriptors == null) {
      descriptors = new DeploymentDescriptor[0];
    }
    refreshDescriptorList();
    if (manifestList.getModel().getSize() > 0) {
      manifestList.setSelectedIndex(0);
    }
  }

  /**
   * The argument must be an EJBGRPFileNode, or the cast throws ClassCastException; all widgets are
   * created before buildUi configures them, and an exception from buildUi is only printed, leaving
   * the page partly built.
   */
  public EjbGrpPropertyPage(Object nodes) {
    jarNameLabel = new JLabel();
    jarNameField = new JTextField();
    directoryLabel = new JLabel();
    directoryField = new JTextField();
    browseButton = new JButton();
    descriptorPanel = new JPanel();
    descriptorScrollPane = new JScrollPane();
    descriptorList = new JList();
    addFileButton = new JButton();
    exportButton = new JButton();
    removeFileButton = new JButton();
    addDescriptorsCheckBox = new JCheckBox();
    removeGeneratedCheckBox = new JCheckBox();
    buildWithProjectCheckBox = new JCheckBox();
    manifestPanel = new JPanel();
    manifestScrollPane = new JScrollPane();
    manifestFiles = new ArrayList();
    // The tooltip shows the full path of the manifest file under the mouse instead of the shown
    // name.
    manifestList = new JList(new DefaultListModel()) {

      public String getToolTipText(MouseEvent event) {
        // Show the full path of the manifest file under the mouse.
        int index = locationToIndex(event.getPoint());
        ArrayList files = getManifestFiles(EjbGrpPropertyPage.this);
        // locationToIndex gives -1 for an empty list, and an index outside manifestFiles produces
        // no tooltip.
        if (index > -1 && index < files.size()) {
          return (String) files.get(index);
        }
        return null;
      }
    };
    addEntryButton = new JButton();
    removeEntryButton = new JButton();
    fileNode = (EJBGRPFileNode) nodes;
    try {
      buildUi();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
