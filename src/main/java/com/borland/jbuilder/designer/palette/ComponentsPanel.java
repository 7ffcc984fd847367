package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.LibChooserDialog;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The "Add components" page of the palette editor: choose a library, a palette page and a filter,
 * then pick the classes of the library to add to the page. The filters offer the beans named in
 * the library's jar manifests ("Java-Bean: True"), classes with a BeanInfo, public classes with a
 * public no-argument constructor, or every class.
 */
class ComponentsPanel extends JPanel implements ActionListener {

  static final int FILTER_MANIFEST = 0;
  static final int FILTER_BEANINFO = 1;
  static final int FILTER_BEANS = 2;
  static final int FILTER_NONE = 3;

  PaletteEditorDialog owner;

  ComponentPaletteManager paletteManager;

  /** the chosen library */
  PathSetWrapper library;

  JTextField libraryField = new JTextField();

  JButton libraryButton = new JButton();

  JComboBox pageCombo = new JComboBox();

  JRadioButton[] filterButtons = new JRadioButton[4];

  JButton addButton = new JButton();

  ComponentsPanel(PaletteEditorDialog owner, ComponentPaletteManager paletteManager) {
    this.owner = owner;
    this.paletteManager = paletteManager;
    build();
  }

  void build() {
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JTextArea help = new JTextArea(PaletteStrings.getString(3) + PaletteStrings.getString(4) + PaletteStrings.getString(5));
    help.setEditable(false);
    help.setLineWrap(true);
    help.setWrapStyleWord(true);
    help.setOpaque(false);
    help.setFocusable(false);
    help.setRows(3);

    JLabel libraryLabel = new JLabel(PaletteStrings.getString(63));
    libraryLabel.setLabelFor(libraryButton);
    libraryField.setEditable(false);
    libraryButton.setText(PaletteStrings.getString(22));
    libraryButton.setMnemonic(PaletteStrings.getString(23).charAt(0));
    libraryButton.addActionListener(this);

    JLabel pageLabel = new JLabel(PaletteStrings.getString(64));
    pageLabel.setDisplayedMnemonic(PaletteStrings.getString(65).charAt(0));
    pageLabel.setLabelFor(pageCombo);
    pageCombo.setModel(new DefaultComboBoxModel(toArray(owner.getWorkingModel())));

    JPanel filterPanel = new JPanel(new GridBagLayout());
    filterPanel.setBorder(BorderFactory.createTitledBorder(PaletteStrings.getString(11)));
    int[][] filterTexts = {{70, 71}, {26, 27}, {24, 25}, {28, 29}};
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < filterButtons.length; i++) {
      filterButtons[i] = new JRadioButton(PaletteStrings.getString(filterTexts[i][0]));
      filterButtons[i].setMnemonic(PaletteStrings.getString(filterTexts[i][1]).charAt(0));
      group.add(filterButtons[i]);
      filterPanel.add(filterButtons[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    }
    filterButtons[FILTER_MANIFEST].setSelected(true);

    addButton.setText(PaletteStrings.getString(33));
    addButton.setMnemonic(PaletteStrings.getString(34).charAt(0));
    addButton.addActionListener(this);
    addButton.setEnabled(false);

    Insets gap = new Insets(4, 0, 0, 0);
    add(help, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gap, 0, 0));
    add(libraryLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    add(libraryField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gap, 0, 0));
    add(libraryButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    add(pageLabel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    add(pageCombo, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gap, 0, 0));
    add(filterPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
    add(addButton, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
  }

  static Object[] toArray(javax.swing.ListModel model) {
    Object[] items = new Object[model.getSize()];
    for (int i = 0; i < items.length; i++)
      items[i] = model.getElementAt(i);
    return items;
  }

  /** The page shown: the working model may have changed on the pages tab. */
  void setSelectedIndex(int index) {
    pageCombo.setModel(new DefaultComboBoxModel(toArray(owner.getWorkingModel())));
    if (index >= 0 && index < pageCombo.getItemCount())
      pageCombo.setSelectedIndex(index);
  }

  void showHelp() {
    JBuilderHelp.TOPIC_DPaletteAddPackage.show(this);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == libraryButton)
      chooseLibrary();
    else if (e.getSource() == addButton)
      addComponents();
  }

  void chooseLibrary() {
    Browser browser = Browser.getActiveBrowser();
    JBProject project = (browser != null && browser.getActiveProject() instanceof JBProject)
        ? (JBProject) browser.getActiveProject() : null;
    LibChooserDialog dialog = new LibChooserDialog(this, PaletteStrings.getString(60), true, project, 2);
    dialog.show();
    ArrayList selected = dialog.getSelectList();
    if (selected != null && selected.size() > 0 && selected.get(0) instanceof PathSet) {
      library = new PathSetWrapper(this, (PathSet) selected.get(0));
      libraryField.setText(library.toString());
      addButton.setEnabled(true);
    }
  }

  int selectedFilter() {
    for (int i = 0; i < filterButtons.length; i++)
      if (filterButtons[i].isSelected())
        return i;
    return FILTER_NONE;
  }

  /** Lets the user pick among the library's classes that pass the filter, then adds them. */
  void addComponents() {
    PalettePageModel page = (PalettePageModel) pageCombo.getSelectedItem();
    if (library == null || page == null)
      return;
    Url[] entries = library.getPathSet().getClassPath();
    URL[] urls = ComponentPaletteManager.classPathUrls(library.toString());
    URLClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
    int filter = selectedFilter();
    ArrayList candidates = findClasses(entries, loader, filter);
    Collections.sort(candidates);
    if (candidates.size() == 0) {
      JOptionPane.showMessageDialog(this, "", PaletteStrings.getString(57), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    JList list = new JList(candidates.toArray());
    JScrollPane scroll = new JScrollPane(list);
    scroll.setPreferredSize(new java.awt.Dimension(360, 300));
    int choice = JOptionPane.showConfirmDialog(this, scroll, PaletteStrings.getString(2),
                                               JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (choice != JOptionPane.OK_OPTION)
      return;
    Object[] chosen = list.getSelectedValues();
    StringBuffer results = new StringBuffer();
    for (int i = 0; i < chosen.length; i++) {
      String className = (String) chosen[i];
      if (filter != FILTER_NONE && !isBean(className, loader)) {
        results.append(Strings.format(PaletteStrings.getString(35), new String[] {className})).append('\n');
        continue;
      }
      Image image = ComponentPaletteManager.getBeanImage(className, library.toString());
      if (image == null) {
        results.append(Strings.format(PaletteStrings.getString(45), new String[] {className})).append('\n');
        image = paletteManager.getDefaultImage();
      }
      page.addItemInfo(new PaletteItem(className, library.toString(), image));
      results.append(PaletteStrings.getString(8)).append(className).append('\n');
    }
    if (chosen.length > 0)
      owner.touchModel();
    JTextArea text = new JTextArea(results.toString());
    text.setEditable(false);
    JScrollPane resultScroll = new JScrollPane(text);
    resultScroll.setPreferredSize(new java.awt.Dimension(360, 200));
    JOptionPane.showMessageDialog(this, resultScroll, PaletteStrings.getString(57), JOptionPane.INFORMATION_MESSAGE);
  }

  /** The classes of the class path entries that pass the filter. */
  ArrayList findClasses(Url[] entries, ClassLoader loader, int filter) {
    ArrayList names = new ArrayList();
    for (int i = 0; entries != null && i < entries.length; i++) {
      File file = entries[i].getFileObject();
      if (file == null || !file.exists())
        continue;
      if (filter == FILTER_MANIFEST) {
        if (file.isFile()) {
          try {
            // Manifest takes the jar's own file Url; a library's entry is the zip Url of its root
            for (Enumeration e = new Manifest(new Url(file)).findJavaBeans(); e.hasMoreElements(); )
              addName(names, (String) e.nextElement());
          }
          catch (Exception ex) {
          }
        }
        continue;
      }
      ArrayList found = new ArrayList();
      if (file.isDirectory())
        listDirectory(file, "", found);
      else
        listJar(file, found);
      for (int j = 0; j < found.size(); j++) {
        String name = (String) found.get(j);
        if (filter == FILTER_NONE
            || (filter == FILTER_BEANS && isBean(name, loader))
            || (filter == FILTER_BEANINFO && loader.getResource(name.replace('.', '/') + "BeanInfo.class") != null))
          addName(names, name);
      }
    }
    return names;
  }

  /** "a/b/C.class" or "a.b.C" as the class name a.b.C, once. */
  static void addName(ArrayList names, String entry) {
    String name = entry.endsWith(".class") ? entry.substring(0, entry.length() - 6) : entry;
    name = name.replace('/', '.').replace('\\', '.');
    if (!names.contains(name))
      names.add(name);
  }

  static void listJar(File file, ArrayList found) {
    try {
      JarFile jar = new JarFile(file);
      try {
        for (Enumeration e = jar.entries(); e.hasMoreElements(); ) {
          String name = ((JarEntry) e.nextElement()).getName();
          if (name.endsWith(".class") && name.indexOf('$') < 0 && !name.endsWith("BeanInfo.class"))
            addName(found, name);
        }
      }
      finally {
        jar.close();
      }
    }
    catch (Exception ex) {
    }
  }

  static void listDirectory(File dir, String prefix, ArrayList found) {
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      String name = prefix + files[i].getName();
      if (files[i].isDirectory())
        listDirectory(files[i], name + "/", found);
      else if (name.endsWith(".class") && name.indexOf('$') < 0 && !name.endsWith("BeanInfo.class"))
        addName(found, name);
    }
  }

  /** A public, concrete class with a public no-argument constructor. */
  static boolean isBean(String className, ClassLoader loader) {
    try {
      Class c = Class.forName(className, false, loader);
      int m = c.getModifiers();
      if (!Modifier.isPublic(m) || Modifier.isAbstract(m) || c.isInterface())
        return false;
      c.getConstructor(new Class[0]);
      return true;
    }
    catch (Throwable t) {
      return false;
    }
  }
}
