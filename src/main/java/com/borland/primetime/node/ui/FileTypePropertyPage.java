/*
 * Lets the user attach extra extensions to existing file types through two lists: file type
 * descriptions as groups, and the extensions of the selected group. The constructor builds
 * extensionsByGroup and allExtensions from registered file types that are not custom.
 * readProperties takes a copy of the custom map from FileTypePropertyGroup, the add and remove
 * buttons edit that copy, and writeProperties hands it back. Every change to the group selection
 * or to the custom map goes through refreshExtensionList, which rebuilds the extension list and
 * then updates the remove button.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FileTypePropertyPage
    extends PropertyPage
{
  /**
   * Local copy of the custom → target extension map, replaced on each readProperties and only
   * published by writeProperties.
   */
  private HashMap customExtensions;

  private JButton removeButton;
  private JButton addButton;
  private JLabel extensionLabel;
  private JLabel groupLabel;
  private JList extensionList;
  private JList groupList;

  /**
   * Keyed by file type description, so the group list comes out sorted; each value lists that
   * group's registered extensions.
   */
  private TreeMap extensionsByGroup = new TreeMap();
  /**
   * Every registered extension that is not custom, project extensions included, used to reject new
   * entries; custom keys are not in it, so adding an existing custom extension again just replaces
   * its target.
   */
  private HashSet allExtensions = new HashSet();

  private void removeExtension()
  {
    // Without a selection nothing happens; the remove button is only enabled for custom
    // extensions, so only those are removed.
    if (extensionList.getSelectedIndex() != -1)
    {
      String myExt = (String) extensionList.getSelectedValue();
      customExtensions.remove(myExt);
      refreshExtensionList();
    }
  }

  private void addExtension()
  {
    String myExt =
        JOptionPane.showInputDialog(this, ResourceStrings.lookup(6),
                                    ResourceStrings.lookup(7),
                                    JOptionPane.QUESTION_MESSAGE);
    // A null result means the input dialog was cancelled; an empty answer is ignored as well.
    if (myExt != null)
    {
      if (myExt.length() == 0)
      {
        return;
      }
      // Lowercased before the duplicate check, so "XML" is compared and stored as "xml".
      myExt = myExt.toLowerCase();
      if (allExtensions.contains(myExt))
      {
        JOptionPane.showMessageDialog(this,
                                      Strings.format(ResourceStrings.lookup(8),
            myExt));
        return;
      }
      else
      {
        // Refresh lists a group's registered extensions first, so element 0 is the selected
        // group's first registered extension; with group ["java", "jav"], adding "foo" maps "foo"
        // → "java".
        customExtensions.put(myExt, extensionList.getModel().getElementAt(0));
        refreshExtensionList();
      }
    }
  }

  private void updateRemoveButton()
  {
    String uiServicesExtension =
        (String) groupList.getSelectedValue();
    String customExtension =
        (String) extensionList.getSelectedValue();
    // Enabled only when the selected value is a key of the custom map, so registered extensions
    // and an empty selection leave it disabled.
    removeButton.setEnabled(customExtensions.containsKey(customExtension));
  }

  private void refreshExtensionList()
  {
    DefaultListModel model = new DefaultListModel();
    String group = (String) groupList.getSelectedValue();
    // With no group selected the lookup is null and the extension list becomes empty.
    ArrayList regExtensions = (ArrayList) extensionsByGroup.get(group);
    if (regExtensions != null)
    {
      for (int i = 0; i < regExtensions.size(); i++)
      {
        model.addElement(regExtensions.get(i));
      }
      Iterator it = customExtensions.keySet().iterator();
      while (it.hasNext())
      {
        String nextKey = (String) it.next();
        String nextValue = (String) customExtensions.get(nextKey);
        // A custom extension is listed under a group when its target is one of that group's
        // registered extensions.
        if (regExtensions.contains(nextValue))
        {
          model.addElement(nextKey);
        }

      }
    }
    extensionList.setModel(model);
    // Selecting the first row gives updateRemoveButton a current value; on an empty list nothing
    // is selected and the button is disabled.
    extensionList.setSelectedIndex(0);

    updateRemoveButton();
  }

  public HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_OFileType;
  }

  public void writeProperties()
  {
    // The group stores a clone of this map, saves it to the property and registers the file types
    // again.
    FileTypePropertyGroup.setCustomExtensions(customExtensions);
  }

  public void readProperties()
  {
    customExtensions = FileTypePropertyGroup.getCustomExtensions();
    refreshExtensionList();
  }

  public FileTypePropertyPage()
  {
    super(new GridBagLayout());

    groupList = new JList();
    extensionList = new JList();
    groupLabel = new JLabel();
    extensionLabel = new JLabel();
    addButton = new JButton();
    removeButton = new JButton();

    customExtensions = new HashMap();

    addButton.setText(ResourceStrings.lookup(0));
    addButton.setMnemonic(ResourceStrings.lookup(1).charAt(0));

    removeButton.setText(ResourceStrings.lookup(11));
    removeButton.setMnemonic(ResourceStrings.lookup(12).charAt(0));

    groupLabel.setText(ResourceStrings.lookup(9));
    groupLabel.setDisplayedMnemonic(ResourceStrings.lookup(10).charAt(0));
    groupLabel.setLabelFor(groupList);

    extensionLabel.setText(ResourceStrings.lookup(2));
    extensionLabel.setDisplayedMnemonic(ResourceStrings.lookup(3).charAt(0));
    extensionLabel.setLabelFor(extensionList);

    Map codeList = FileType.getFileTypes();
    Iterator it = codeList.keySet().iterator();
    while (it.hasNext())
    {
      String extension = (String) it.next();
      FileType thisFileType = (FileType) codeList.get(extension);

      // Custom types are left out, so they appear neither as registered extensions nor in
      // allExtensions.
      if (thisFileType.getKind() == FileTypePropertyGroup.CUSTOM_FILE_TYPES)
      {
        continue;
      }

      // Project extensions are blocked from being added as custom ones but get no group of their
      // own.
      if (Project.isProjectExtension(extension))
      {
        allExtensions.add(extension);
        continue;
      }
      String group = thisFileType.getDescription();
      // This local list shadows the groupList field only inside the loop; the JList field is used
      // again after it.
      ArrayList groupList =
          (ArrayList) extensionsByGroup.get(group);
      if (groupList == null)
      {
        groupList = new ArrayList();
        extensionsByGroup.put(group, groupList);
      }
      groupList.add(extension);
      allExtensions.add(extension);
    }
    DefaultListModel groupModel = new DefaultListModel();
    it = extensionsByGroup.keySet().iterator();
    while (it.hasNext())
    {
      Object next = it.next();
      groupModel.addElement(next);
    }
    groupList.setModel(groupModel);

    groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    groupList.setCellRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus)
      {
        super.getListCellRendererComponent(list, value, index, isSelected,
                                           cellHasFocus);
        // A group's icon is taken from the file type of its first registered extension.
        ArrayList alExt = (ArrayList) extensionsByGroup.get(value);
        if (alExt != null && alExt.size() > 0)
        {
          FileType fi = FileType.getFileType((String) alExt.get(0));
          if (fi != null)
          {
            setIcon(fi.getIcon());
          }
        }
        return this;
      }

    });

    groupList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent lse)
      {
        // Intermediate events during a drag are ignored, so the list is rebuilt once per final
        // selection.
        if (!lse.getValueIsAdjusting())
        {
          refreshExtensionList();
        }
      }

    });

    JComponent scrollList = new JScrollPane(groupList);
    scrollList.setPreferredSize(new Dimension(200, 100));

    add(groupLabel,
        new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets( 8, 8, 2, 8), 0, 0));
    // A vertical weight of 3.0 against 1.0 for the extension list gives the group list three times
    // the extra height.
    add(scrollList,
        new GridBagConstraints(0, 1, 2, 1, 1.0D, 3.0D,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets( 0, 8, 8, 8), 0, 0));
    extensionList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent lse)
      {
        if (!lse.getValueIsAdjusting())
        {
          updateRemoveButton();
        }
      }

    }
    );

    extensionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JComponent scrollList2 = new JScrollPane(extensionList);
    scrollList2.setPreferredSize(new Dimension(200, 100));

    add(extensionLabel,
        new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets( 0, 8, 2, 8), 0, 0));
    add(scrollList2,
        new GridBagConstraints(0, 3, 1, 2, 1.0D, 1.0D,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets( 0, 8, 8, 8), 0, 0));

    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addExtension();
      }

    }
    );
    add(addButton,
        new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets( 0, 0, 8, 8), 0, 0));

    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeExtension();
      }

    }
    );
    // Weight 1.0 with NORTH anchoring keeps the remove button directly under the add button while
    // it takes the remaining height.
    add(removeButton,
        new GridBagConstraints(1, 4, 1, 1, 0.0D, 1.0D,
                               GridBagConstraints.NORTH,
                               GridBagConstraints.HORIZONTAL,
                               new Insets( 0, 0, 8, 8), 0, 0));

    // Selecting the first group fires the listener and fills the extension list from the still
    // empty custom map until readProperties runs.
    groupList.setSelectedIndex(0);
  }
}
