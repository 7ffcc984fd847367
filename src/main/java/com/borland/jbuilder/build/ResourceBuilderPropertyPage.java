/*
 * Edits the copy rules that ResourceBuilder.ResourceFinder reads: a copy flag per file extension
 * and, when files are given, a per-file override. readProperties builds an ExtensionState for
 * every known file type, every extension in the project's copy and no-copy lists, and each given
 * file's extension. It shows them sorted and preselects the files' extensions. The copy and
 * no-copy radio buttons set the flag of every selected entry, and each list selection change
 * refreshes those buttons. writeProperties stores only the extensions whose flag differs from the
 * built-in default, writes the override to each file, and refreshes the project when anything
 * changed.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ResourceBuilderPropertyPage
    extends PropertyPage {
  /**
   * Loaded on first use and shared by every page instance.
   */
  static Class imageFileNodeClass;
  static Class copiedResourceClass;

  /**
   * Rethrows a missing class as the unchecked NoClassDefFoundError.
   */
  static Class classForName(String name) {
      try {
        return Class.forName(name);
      }
      catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }
    /**
     * Keyed by extension string. Because addExtension skips keys already present, the first state
     * created for an extension, with its icon, is kept.
     */
    private HashMap extensionStates = new HashMap();
    /**
     * Never added to the panel. Selecting it clears the visible copy choice when the selected
     * extensions disagree.
     */
    private JRadioButton mixedExtensionButton;
    private JRadioButton noCopyButton;
    private JRadioButton copyButton;
  private ButtonGroup extensionGroup;
  private JList extensionList;
  private JPanel extensionPanel;
  /**
   * Never added to the panel. Selecting it shows no override choice when the files disagree, and
   * writeProperties then leaves every file's override untouched.
   */
  private JRadioButton mixedOverrideButton;
  private JRadioButton defaultOverrideButton;
  private JRadioButton noOverrideButton;
  private JRadioButton yesOverrideButton;
  private ButtonGroup overrideGroup;
  private FileNode[] nodes;
  private Project project;

  /**
   * Returns the first node when every node has exactly the same class, otherwise null; an empty
   * array also gives null.
   */
  private Object commonNode() {
    Object common = null;
    for (int i = 0; i < nodes.length; i++) {
      if (common == null) {
        common = nodes[i];
      }
      else if (common.getClass() != nodes[i].getClass()) {
        return null;
      }
    }
    return common;
  }

  public HelpTopic getHelpTopic() {
    Object node = commonNode();
    // The help topic depends on what was selected: an EAR group file node, any other files, or the
    // project alone.
    if (node instanceof EarGrpFileNode) {
      return JBuilderHelp.TOPIC_DEarGroupResource;
    }

    if (nodes.length > 0) {
      return JBuilderHelp.TOPIC_DJavaSourcePropsResource;

    }
    return JBuilderHelp.TOPIC_DPropsBuildResource;
  }

  /**
   * Only departures from the default are stored. Example: an extension whose node class is an
   * image node is copied by default, so unchecking it adds it to the no-copy list, while leaving
   * it checked stores nothing.
   */
  public void writeProperties() {
    ArrayList copy = new ArrayList();
    ArrayList noCopy = new ArrayList();
    Iterator i = extensionStates.values().iterator();
    while (i.hasNext()) {
      ExtensionState es = (ExtensionState) i.next();
      Class nodeClass = FileNode.findFileNodeClass(es.getExtension(), false);
      if (imageFileNodeClass == null) {
        imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode");
      }
      if (copiedResourceClass == null) {
        copiedResourceClass = classForName("com.borland.jbuilder.build.CopiedResource");
      }
      boolean copyThisResource = imageFileNodeClass.isAssignableFrom(nodeClass) ||
          copiedResourceClass.isAssignableFrom(nodeClass);
      if (copyThisResource != es.isCopied()) {
        if (es.isCopied()) {
          copy.add(es.getExtension());
        }
        else {
          noCopy.add(es.getExtension());
        }
      }
    }

    // Accumulates the change flags returned by each setter, so the project is refreshed only when
    // some stored value actually changed.
    boolean b = false;
    // Sorting makes the stored lists independent of HashMap iteration order.
    Collections.sort(copy);
    Collections.sort(noCopy);
    b |= ResourceBuilder.COPY_EXTENSIONS.setValues(project,
        (String[]) copy.toArray(new String[copy.size()]));
    b |= ResourceBuilder.NO_COPY_EXTENSIONS.setValues(project,
        (String[]) noCopy.toArray(new String[noCopy.size()]));

    // An empty string marks the mixed state and skips writing. Null clears the override back to
    // the default, and "1" or "0" forces copy or no-copy on every file.
    String overrideValue = "";
    if (defaultOverrideButton.isSelected()) {
      overrideValue = null;
    }
    else if (yesOverrideButton.isSelected()) {
      overrideValue = "1";
    }
    else if (noOverrideButton.isSelected()) {
      overrideValue = "0";
    }
    if (overrideValue == null || overrideValue.length() != 0) {
      for (int n = 0; n < nodes.length; n++) {
        b |= ResourceBuilder.COPY_RESOURCE_OVERRIDE.setValue(nodes[n], overrideValue);
      }
    }
    if (b) {
      project.refresh();
      project.fireChildrenChanged(project);
    }
  }

  /**
   * Rebuilds the list state from the project settings and the given files. writeProperties relies
   * on extensionStates filled here.
   */
  public void readProperties() {

    HashSet cex = new HashSet(Arrays.asList(ResourceBuilder.COPY_EXTENSIONS.getValues(project)));
    HashSet ncex = new HashSet(Arrays.asList(ResourceBuilder.NO_COPY_EXTENSIONS.getValues(project)));
    Map m = FileType.getFileTypes();
    Iterator i = m.keySet().iterator();
    String ext;
    while (i.hasNext()) {
      ext = (String) i.next();
      // Project file extensions and "class" are left out of the known types.
      if (Project.isProjectExtension(ext) || "class".equals(ext)) {
        continue;
      }
      addExtension(ext, ( (FileType) m.get(ext)).getIcon(), cex, ncex);
    }
    // List entries that no registered file type covers get no icon; the renderer then draws a
    // blank one.
    i = cex.iterator();
    while (i.hasNext()) {
      ext = (String) i.next();
      addExtension(ext, null, cex, ncex);
    }
    i = ncex.iterator();
    while (i.hasNext()) {
      ext = (String) i.next();
      addExtension(ext, null, cex, ncex);
    }
    ArrayList selection = new ArrayList();
    // Each file's extension is added even if unknown, so that its row exists to be preselected.
    for (int n = 0; n < nodes.length; n++) {
      FileNode node = nodes[n];
      ext = node.getUrl().getFileExtension();
      addExtension(ext, null, cex, ncex);
      selection.add( (ExtensionState) extensionStates.get(ext));
    }

    ArrayList lst = new ArrayList(extensionStates.values());
    Collections.sort(lst);
    extensionList.setListData(lst.toArray());

    for (int ix = 0; ix < selection.size(); ix++) {
      // indexOf finds the very instances held in extensionStates, because both lists share them;
      // two files with one extension just select the same row twice.
      int n = lst.indexOf( (ExtensionState) selection.get(ix));
      extensionList.addSelectionInterval(n, n);
    }
    // A one-shot timer with a one-millisecond delay scrolls the selected rows into view later on
    // the Swing event thread, not during this method.
    Timer t = new Timer(1, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] indices = extensionList.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
          extensionList.ensureIndexIsVisible(indices[i]);
        }
      }
    });
    t.setRepeats(false);
    t.start();

    // Each file's override value is compared with the first file's value; the first mismatch
    // selects the hidden mixed button and ends the method.
    if (nodes.length > 0) {
      boolean equivalent;
      String overrideValue = ResourceBuilder.COPY_RESOURCE_OVERRIDE.getValue(nodes[0], true);
      for (int x = 1; x < nodes.length; x++) {
        String x_overrideValue = ResourceBuilder.COPY_RESOURCE_OVERRIDE.getValue(nodes[x], true);
        equivalent = overrideValue == null ? x_overrideValue == null
            : overrideValue.equals(x_overrideValue);
        if (!equivalent) {
          mixedOverrideButton.setSelected(true);
          return;
        }
      }
      // Null means no override is set, "1" means copy, and any other value is shown as no-copy.
      if (overrideValue == null) {
        defaultOverrideButton.setSelected(true);
      }
      else if (overrideValue.equals("1")) {
        yesOverrideButton.setSelected(true);
      }
      else {
        noOverrideButton.setSelected(true);
      }
    }
    updateRadioStates();
  }

  /**
   * The default comes from the node class, then the copy list can turn it on and the no-copy list
   * turns it off. Example: an extension present in both lists ends up not copied.
   */
  private void addExtension(String extension, Icon icon,
                            HashSet cex, HashSet ncex) {
    if (extensionStates.containsKey(extension)) {
      return;
    }
    ExtensionState es = new ExtensionState(extension, icon);
    Class nodeClass = FileNode.findFileNodeClass(extension, false);
    if (imageFileNodeClass == null) {
      imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode");
    }
    if (copiedResourceClass == null) {
      copiedResourceClass = classForName("com.borland.jbuilder.build.CopiedResource");
    }
    boolean b = false;
    if (imageFileNodeClass.isAssignableFrom(nodeClass) ||
        copiedResourceClass.isAssignableFrom(nodeClass)) {
      b = true;
    }
    if (cex.contains(extension)) {
      b = true;
    }
    if (ncex.contains(extension)) {
      b = false;
    }
    es.setCopied(b);
    extensionStates.put(extension, es);
  }

  /**
   * Mirrors the flags of the selected extensions in the two buttons. With nothing selected, both
   * buttons are disabled and cleared.
   */
  private void updateRadioStates() {
    Object[] obs = extensionList.getSelectedValues();
    if (obs.length == 0) {
      copyButton.setEnabled(false);
      noCopyButton.setEnabled(false);
      noCopyButton.setSelected(false);
      copyButton.setSelected(false);
      return;
    }
    copyButton.setEnabled(true);
    noCopyButton.setEnabled(true);
    ExtensionState es = (ExtensionState) obs[0];
    boolean b = es.isCopied();
    for (int i = 1; i < obs.length; i++) {
      es = (ExtensionState) obs[i];
      // Disagreeing flags select the hidden mixed button, so neither visible button appears
      // chosen.
      if (b != es.isCopied()) {
        mixedExtensionButton.setSelected(true);
        return;
      }
    }

    if (b) {
      copyButton.setSelected(true);
    }
    else {
      noCopyButton.setSelected(true);
    }
  }

  /**
   * Applies the choice to every selected extension, then repaints so the renderer shows the new
   * copy labels.
   */
  private void setSelectedCopied(boolean copy) {
    Object[] obs = extensionList.getSelectedValues();
    for (int i = 0; i < obs.length; i++) {
      ExtensionState es = (ExtensionState) obs[i];
      es.setCopied(copy);
    }
    extensionList.repaint();
  }

  /**
   * One panel is reused to draw every row: the extension with its icon on the left and the
   * copy-state text on the right.
   */
  private static class ExtensionStateCellRenderer extends JPanel implements
      ListCellRenderer {
    private boolean hasFocus;
    private Border focusBorder;
    private DefaultListCellRenderer copyLabel;
    private DefaultListCellRenderer extensionLabel;

    /**
     * The labels are rendered without focus, so the focus border is drawn once around the union of
     * both labels.
     */
    public void paint(Graphics g) {
      super.paint(g);
      if (hasFocus) {
        Rectangle r = extensionLabel.getBounds().union(copyLabel.getBounds());
        focusBorder.paintBorder(this, g, r.x, r.y, r.width, r.height);
      }
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {
      ExtensionState es = (ExtensionState) value;
      String copied = es.isCopied() ?
          BuildResources.getString(35)
          : BuildResources.getString(56);
      // The trailing space keeps the text off the right edge of the cell.
      copied += ' ';
      extensionLabel.getListCellRendererComponent(list, es.getExtension(),
                                                  index, isSelected, false);
      copyLabel.getListCellRendererComponent(list, copied, index,
                                             isSelected, false);

      Icon i = es.getIcon();
      if (i == null) {
        i = BrowserIcons.ICON_BLANK;
      }
      extensionLabel.setIcon(i);

      hasFocus = cellHasFocus;
      // The row takes the label's background, so the selection highlight covers the whole row.
      setBackground(extensionLabel.getBackground());
      return this;
    }

    public ExtensionStateCellRenderer() {
      super(new BorderLayout(20, 0));
      copyLabel = new DefaultListCellRenderer();
      extensionLabel = new DefaultListCellRenderer();
      focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
      add(extensionLabel);
      add(copyLabel, BorderLayout.EAST);
    }
  }

  /**
   * Sorting compares the extension with the other object's toString, which for an ExtensionState
   * is its extension, so entries sort by extension text.
   */
  private class ExtensionState implements Comparable {
    private boolean copied;
    private Icon icon;
    private String extension;

    public String toString() {
      return extension;
    }

    public int compareTo(Object o) {
      return extension.compareTo(o.toString());
    }

    public void setCopied(boolean copied) {
      this.copied = copied;
    }

    public boolean isCopied() {
      return copied;
    }

    public Icon getIcon() {
      return icon;
    }

    public String getExtension() {
      return extension;
    }

    public ExtensionState(String extension, Icon icon) {

      this.extension = extension;
      this.icon = icon;
    }
  }

  /**
   * Builds the layout and wires the listeners; values are loaded later by readProperties.
   */
  public ResourceBuilderPropertyPage(Project proj, FileNode[] nodes) {
    super(new GridBagLayout());
    overrideGroup = new ButtonGroup();
    yesOverrideButton = new JRadioButton();
    noOverrideButton = new JRadioButton();
    defaultOverrideButton = new JRadioButton();
    mixedOverrideButton = new JRadioButton();
    extensionPanel = new JPanel(new GridBagLayout());
    extensionList = new JList();
    extensionGroup = new ButtonGroup();
    copyButton = new JRadioButton();
    noCopyButton = new JRadioButton();
    mixedExtensionButton = new JRadioButton();

    this.nodes = nodes;
    this.project = proj;

    // A mnemonic is the first character of its resource string.
    yesOverrideButton.setText(BuildResources.getString(35));
    yesOverrideButton.setMnemonic(BuildResources.getString(36).charAt(0));
    noOverrideButton.setText(BuildResources.getString(56));
    noOverrideButton.setMnemonic(BuildResources.getString(57).charAt(0));
    defaultOverrideButton.setText(BuildResources.getString(224));
    defaultOverrideButton.setMnemonic(BuildResources.getString(225).charAt(0));

    copyButton.setText(BuildResources.getString(49));

    copyButton.setMnemonic(BuildResources.getString(50).charAt(0));
    noCopyButton.setText(BuildResources.getString(58));
    noCopyButton.setMnemonic(BuildResources.getString(59).charAt(0));

    overrideGroup.add(yesOverrideButton);
    overrideGroup.add(noOverrideButton);
    overrideGroup.add(defaultOverrideButton);
    overrideGroup.add(mixedOverrideButton);

    extensionPanel.setBorder(BorderFactory.createTitledBorder(
        BuildResources.getString(188)));
    extensionGroup.add(copyButton);
    extensionGroup.add(noCopyButton);
    extensionGroup.add(mixedExtensionButton);

    JComponent comp = new JScrollPane(extensionList);
    comp.setPreferredSize(new Dimension(100, 100));
    extensionPanel.add(comp, new GridBagConstraints(0, 0, 1, 2, 1, 1,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    extensionPanel.add(copyButton, new GridBagConstraints(1, 0, 1, 1, 0, 0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    extensionPanel.add(noCopyButton, new GridBagConstraints(1, 1, 1, 1, 0, 1,
        GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    // Override buttons are shown only when files are given. For a project alone only the extension
    // panel appears, and the override loop in writeProperties has no files to touch.
    if (nodes.length > 0) {
      add(yesOverrideButton, new GridBagConstraints(0, 0, 1, 1, 1, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 5, 0, 5), 0, 0));
      add(noOverrideButton, new GridBagConstraints(0, 1, 1, 1, 1, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 5, 0, 5), 0, 0));
      add(defaultOverrideButton, new GridBagConstraints(0, 2, 1, 1, 1, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 5, 0, 5), 0, 0));
    }

    add(extensionPanel, new GridBagConstraints(0, 3, 1, 1, 1, 1,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    extensionList.setCellRenderer(new ExtensionStateCellRenderer());
    // Any selection change, including those made by readProperties, resyncs the copy buttons.
    extensionList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        updateRadioStates();
      }

    });
    ActionListener lsl = new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Both buttons share this listener; they belong to one group, so copyButton's state tells
        // which one was chosen.
        setSelectedCopied(copyButton.isSelected());
      }

    };
    copyButton.addActionListener(lsl);
    noCopyButton.addActionListener(lsl);
  }

}
