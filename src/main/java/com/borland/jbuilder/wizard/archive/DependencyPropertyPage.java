/*
 * A property page that lists a node's libraries as an indented tree with their inclusion types,
 * and lets the user set a type for the selected rows with radio buttons. readProperties loads the
 * rows from DependencyPropertyGroup into libraryInfos and the list model. Button clicks change
 * those LibraryInfo objects in place, and writeProperties persists them. Selecting rows calls
 * updateButtons, which enables the buttons and shows the type the selected rows share.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DependencyPropertyPage extends ArchiveWizardPropertyPage
{
  /**
   * The list model holds these same objects, so list row indexes index this array directly; null
   * until readProperties runs.
   */
  private DependencyPropertyGroup.LibraryInfo[] libraryInfos;

  /**
   * Each button's index equals the DependPath type constant it sets.
   */
  private JRadioButton typeButtons[];
  private ButtonGroup buttonGroup = new ButtonGroup();

  private Node node;

  private JPanel typePanel = new JPanel(new GridBagLayout());
  private JList libraryList;
  private DefaultListModel listModel = new DefaultListModel();

  /**
   * Renders each row as a panel with the indented name on the left and the type's short name on
   * the right.
   */
  private static class LibraryCellRenderer extends JPanel implements ListCellRenderer
  {
    private DefaultListCellRenderer typeRenderer, nameRenderer;
    private Border focusBorder;
    private boolean selected;

    public void paint(Graphics g)
    {
      // The inner renderers are asked not to draw focus, so this draws one focus border around
      // both halves instead.
      super.paint(g);
      if (selected)
      {
        Rectangle bounds = nameRenderer.getBounds();
        bounds = bounds.union(typeRenderer.getBounds());
        focusBorder.paintBorder(this, g, bounds.x, bounds.y, bounds.width, bounds.height);
      }
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
      DependencyPropertyGroup.LibraryInfo lib = (DependencyPropertyGroup.LibraryInfo) value;

      String name = lib.getPathSet().getName();
      // Two spaces per indent level, e.g. level 2 gives "    name".
      for (int i = 0; i < lib.getIndentLevel(); i++)
        name = "  " + name;

      nameRenderer.getListCellRendererComponent(list, name, index, isSelected, false);
      typeRenderer.getListCellRendererComponent(list, DependPath.TYPE_SHORT_NAMES[lib.getType()], index, isSelected, false);

      // Despite the field's name, this records focus, not selection.
      selected = cellHasFocus;
      // Copies the name renderer's background so the selection color fills the whole row,
      // including the gap between the two parts.
      setBackground(nameRenderer.getBackground());

      return this;
    }

    public LibraryCellRenderer()
    {
      super(new BorderLayout(20, 0));
      nameRenderer = new DefaultListCellRenderer();
      typeRenderer = new DefaultListCellRenderer();
      focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");

      add(nameRenderer);
      add(typeRenderer, BorderLayout.EAST);
    }
  }

  public void writeProperties()
  {
    DependencyPropertyGroup.writeDependInfo(node, libraryInfos);
  }

  public boolean validateDialog()
  {
    return true;
  }

  public void readProperties()
  {
    libraryInfos = DependencyPropertyGroup.readDependInfo(node);
    listModel.clear();
    for (int i = 0; i < libraryInfos.length; i++)
      listModel.addElement(libraryInfos[i]);
    // Selecting the first row fires the selection listener, which refreshes the buttons.
    if (libraryInfos.length > 0)
      libraryList.setSelectedIndex(0);
  }

  public HelpTopic getHelpTopic()
  {
    // EJB group nodes get their own help topic only under the same enterprise checks that offer
    // them this page.
    if (JBuilderInfo.isEnterpriseEnabled()
        && EjbEnablement.isBorlandAppServerPresent())
    {
      if (node instanceof EJBGRPFileNode)
        return JBuilderHelp.TOPIC_DEjbGroupPropsDependencies;
    }
    return JBuilderHelp.TOPIC_WDeploymentPage4;
  }

  public String getInstructions()
  {
    return ArchiveStrings.getString(54);
  }

  public String getTitle()
  {
    return ArchiveStrings.getString(57);
  }

  private void updateButtons()
  {
    // type ends as the type every selected row shares, or -1 when they differ or nothing is
    // selected; e.g. types 1,1 give 1 and types 1,3 give -1.
    int rows[] = libraryList.getSelectedIndices();
    int type = -1;

    for (int i = 0; i < rows.length; i++)
    {
      if (i == 0)
        type = libraryInfos[rows[0]].getType();
      else if (type != libraryInfos[rows[i]].getType())
        type = -1;
    }

    boolean enabled = rows.length > 0;

    for (int i = 0; i < typeButtons.length; i++)
    {
      typeButtons[i].setEnabled(enabled);
      // With -1 no button is selected here, so the group keeps showing its previous choice.
      if (enabled && i == type)
        typeButtons[i].setSelected(true);
    }
  }

  public DependencyPropertyPage(Node node)
  {
    this.node = node;
    setLayout(new GridBagLayout());

    libraryList = new JList(listModel);

    libraryList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        updateButtons();
      }
    });

    ActionListener l = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The index of the selected button is the new type.
        int newType = -1;
        for (int i = 0; i < typeButtons.length; i++)
        {
          if (typeButtons[i].isSelected())
          {
            newType = i;
            break;
          }
        }

        if (newType == -1)
          return;

        int[] rows = libraryList.getSelectedIndices();

        // Changes apply only to the highlighted rows, not to their sublibraries, and stay in
        // memory until writeProperties.
        for (int i = 0; i < rows.length; i++)
          libraryInfos[rows[i]].setType(newType);

        libraryList.repaint();
      }
    };

    typePanel.setBorder(
        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        ArchiveStrings.getString(79)));

    // One button per type description, so the three label arrays in DependPath must have the same
    // length.
    typeButtons = new JRadioButton[DependPath.TYPE_DESCRIPTIONS.length];

    for (int i = 0; i < typeButtons.length; i++)
    {
      typeButtons[i] = new JRadioButton(DependPath.TYPE_DESCRIPTIONS[i]);
      typeButtons[i].setMnemonic(DependPath.TYPE_MNEMONICS[i]);
      typeButtons[i].addActionListener(l);
      typePanel.add(
          typeButtons[i],
          new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(0, 8, i == typeButtons.length - 1 ? 0 : 0, 8), 0, 0));
      buttonGroup.add(typeButtons[i]);
    }

    libraryList.setCellRenderer(new LibraryCellRenderer());
    add(new JScrollPane(libraryList), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(8, 8, 8, 8), 0, 0));

    add(typePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 8, 8), 0, 0));

    // Runs before any rows exist, so the buttons start disabled.
    updateButtons();
  }
}
