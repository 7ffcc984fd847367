/*
 * Runs the palette editor. The constructor deep-copies every page of the live palette model into
 * workingModel and remembers the position of the requested page. Only then does it attach the
 * dialog as a list listener, so the copying itself is not counted as an edit. The pages and
 * components tabs both edit that copy and share selectedIndex, which stateChanged pushes into
 * whichever tab becomes visible. The first model event, or a direct touchModel call from a panel,
 * sets modified. OK then hands the copy to ComponentPaletteManager and saves the ini file, while
 * Cancel closes and the copy is dropped.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class PaletteEditorDialog extends DefaultDialog implements ChangeListener, ListDataListener, ActionListener
{

  /**
   * Index of the page shown in both tabs. It starts as the position of the page named in the
   * constructor, or 0 when no name matches, and the pages panel updates it.
   */
  private int selectedIndex = 0;
  PageListModel workingModel;
  PageListModel pagesModel;
  private boolean modified = false;
  private ComponentsPanel componentsPanel;
  private PalettePagesPanel pagesPanel;
  private JTabbedPane tabbedPane;
  private ComponentPaletteManager paletteManager;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private ButtonStrip buttonStrip = new ButtonStrip(false);

  /**
   * Marks the working copy as edited. The listener is detached on the first call because nothing
   * in the dialog sets modified back to false, so later model events could only set it again.
   * Panels also call this directly for changes the working model's own events do not report, such
   * as edits inside a page.
   */
  public void touchModel()
  {
    workingModel.removeListDataListener(this);
    modified = true;
  }

  public void contentsChanged(ListDataEvent event)
  {
    touchModel();
  }

  public void intervalRemoved(ListDataEvent event)
  {
    touchModel();
  }

  public void intervalAdded(ListDataEvent event)
  {
    touchModel();
  }

  private void savePalette()
  {
    // When nothing changed, nothing is written and the live model stays as it was.
    if (!modified)
      return;
    ComponentPaletteManager.updatePaletteModel(workingModel);
    paletteManager.savePaletteIni();
  }

  DefaultListModel getWorkingModel()
  {
    return workingModel;
  }

  int getSelectedIndex()
  {
    return selectedIndex;
  }

  void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
  }

  void renamePage(String name, int index)
  {
    PalettePageModel page = (PalettePageModel) workingModel.get(index);
    page.setPageName(name);
    this.touchModel();
    // Setting the same page object back fires contentsChanged, so the page list redraws the new
    // name. The touchModel call above marks the edit whether or not the listener is still
    // attached.
    workingModel.set(index, page);
  }

  void addPage(String name)
  {
    PalettePageModel page = new PalettePageModel(name);
    // addElement fires intervalAdded, which reaches touchModel while the listener is attached;
    // once the listener is gone, modified is already true.
    workingModel.addElement(page);
  }

  public void doHelp()
  {
    switch (tabbedPane.getSelectedIndex())
    {
      case 0:
        pagesPanel.showHelp();
        break;
      case 1:
        componentsPanel.showHelp();
        break;
    }
  }

  public void stateChanged(ChangeEvent event)
  {
    // Switching tabs hands the shared page index to the tab now shown, so both tabs stay on the
    // same page.
    switch (tabbedPane.getSelectedIndex())
    {
      case 0:
        pagesPanel.selectPage(selectedIndex);
        doLayout();
        break;
      case 1:
        componentsPanel.setSelectedIndex(selectedIndex);
        break;
    }
  }

  public void actionPerformed(ActionEvent event)
  {
    switch (tabbedPane.getSelectedIndex())
    {
      case 0:
        break;
      case 1:
        break;
    }
    Object source = event.getSource();
    if (source == okButton)
    {
      // Only OK saves; Cancel closes without copying the working model back.
      savePalette();
      this.closeDialog();
    }
    else if (source == cancelButton)
    {
      this.closeDialog();
    }
    else if (source == helpButton)
    {
      this.doHelp();
    }
  }

  protected void closeDialog()
  {
    setVisible(false);
    dispose();
  }

  public void build()
  {
    tabbedPane = new JTabbedPane();
    pagesPanel = new PalettePagesPanel(this, paletteManager);
    componentsPanel = new ComponentsPanel(this, paletteManager);
    tabbedPane.add(pagesPanel, PaletteStrings.get(50));
    tabbedPane.add(componentsPanel, PaletteStrings.get(2));
    tabbedPane.setSelectedIndex(0);
    tabbedPane.addChangeListener(this);

    this.getContentPane().setLayout(new GridBagLayout());
    this.getContentPane().add(
      tabbedPane,
      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(4, 4, 4, 4), 0, 0));
    this.getContentPane().add(buttonStrip,
      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 8, 8, 8), 0, 0));
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    this.pack();
    // Fixes the components panel at the size that pack just gave it.
    componentsPanel.setPreferredSize(componentsPanel.getPreferredSize());
    // Runs after both panels exist, so the pages tab opens on the page found in the constructor.
    pagesPanel.selectPage(selectedIndex, true);
  }

  /**
   * Each item is rebuilt through the PaletteItem copy constructor, so edits to the copy leave the
   * live page's items alone; the ini section is handed over through setIniFileSection.
   */
  private PalettePageModel copyPage(PalettePageModel src)
  {
    PalettePageModel dest = new PalettePageModel(src.getPageName());
    dest.setIniFileSection(src.getIniFileSection());
    int cnt = 0;
    while (cnt < src.getSize())
    {
      PaletteItem srcItem = (PaletteItem) src.get(cnt);
      PaletteItem destItem = new PaletteItem(srcItem);
      dest.addElement(destItem);
      ++cnt;
    }
    return dest;
  }

  public PaletteEditorDialog(Component owner, String selectedPageName)
  {
    super(owner, PaletteStrings.get(51), true);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    paletteManager = ComponentPaletteManager.getInstance();
    ComponentPaletteManager.createPalette(null);
    pagesModel = ComponentPaletteManager.getPaletteModel();
    workingModel = new PageListModel(pagesModel.getLoader());
    // To work with a duplicate of the real list model, make
    // duplicates of each page and add it to the working model.
    int counter = 0;
    while (counter < pagesModel.getSize())
    {
      PalettePageModel srcPage = (PalettePageModel) pagesModel.get(counter);
      PalettePageModel destPage = copyPage(srcPage);
      workingModel.addElement(destPage);
      // selectedPageName must not be null because equals is called on it; if several pages have
      // the same name, the last match wins.
      if (selectedPageName.equals(srcPage.getPageName()))
      {
        this.selectedIndex = counter;
      }
      ++counter;
    }

    workingModel.addListDataListener(this); // generates a touchModel event from this point
    this.build();
  }
}
