package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The component palette of a designer viewer: the selection tool, the bean chooser (a button
 * for any class, picked from the class browser) and a tab per palette page. Choosing a component
 * makes it the designer's tool until one component has been added; with Shift held the choice
 * sticks until another tool is chosen.
 */
public class ComponentPalette extends JPanel implements ActionListener {

  /** Opens the palette editor on the page shown by the active designer's palette. */
  public static UpdateAction ACTION_ConfigurePalette = new UpdateAction(PaletteStrings.getString(19),
      PaletteStrings.getString(20).charAt(0), PaletteStrings.getString(21)) {
    public void actionPerformed(ActionEvent e) {
      // When no palette has been used yet, the editor opens with an empty page name.
      showEditor(lastActive != null ? lastActive.getSelectedPageName() : "");
    }
  };

  /** the palette most recently used */
  static ComponentPalette lastActive;

  DesignerViewer viewer;

  PageListModel model;

  PaletteButton pointerButton;

  PaletteButton stickyButton;

  PaletteTabsetPanel tabset = new PaletteTabsetPanel();

  /** the pages, in tab order */
  ArrayList pages = new ArrayList();

  /**
   * True while the chosen component is to stay the tool after use; toolUsed reads it.
   */
  boolean sticky;

  ComponentPalette(DesignerViewer viewer, PageListModel model) {
    this.viewer = viewer;
    this.model = model;
    ComponentPaletteManager manager = ComponentPaletteManager.getInstance();
    boolean small = manager.isUseSmallImages();
    setLayout(new BorderLayout());
    setFont(manager.getPaletteFont());

    // Images 0 and 1 are the selection tool and bean chooser images drawn by the manager.
    pointerButton = new PointerButton(PaletteStrings.getString(66), manager.getImage(0), small, -1, -1, true);
    pointerButton.setToolTipText(PaletteStrings.getString(67));
    pointerButton.addActionListener(this);
    stickyButton = new StickyButton(this, PaletteStrings.getString(9), manager.getImage(1), small, -1, -1, false);
    stickyButton.setToolTipText(PaletteStrings.getString(10));

    JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    tools.add(pointerButton);
    tools.add(stickyButton);
    add(tools, BorderLayout.WEST);
    add(tabset, BorderLayout.CENTER);
    tabset.addActionListener(this);
    // The pages are built before the pointer is selected, so a palette always starts with the
    // selection tool chosen.
    buildPages();
    pointerButton.setSelected(true);
    // A new palette becomes the one that the configure action opens on.
    lastActive = this;
  }

  /** One page per palette page of the model. */
  void buildPages() {
    // The shown page's name is taken before the tabs are removed. A rebuild can then keep that
    // page, as long as the model still has it.
    String selected = getSelectedPageName();
    tabset.removeAll();
    pages.clear();
    for (int i = 0; i < model.getSize(); i++) {
      PalettePageModel pageModel = (PalettePageModel) model.get(i);
      PalettePage page = new PalettePage(pageModel, this);
      pages.add(page);
      tabset.add(page, pageModel.getPageName());
    }
    String[] labels = new String[pages.size()];
    for (int i = 0; i < labels.length; i++)
      labels[i] = ((PalettePage) pages.get(i)).getPageName();
    tabset.setLabels(labels);
    // Otherwise the first page is shown; with no pages, no tab is selected and nothing is loaded.
    if (selected != null && model.getPageInfo(selected) != null)
      tabset.setSelectedTab(selected);
    else if (labels.length > 0)
      tabset.setSelectedTab(labels[0]);
    PalettePage page = getSelectedPage();
    // Only the shown page is loaded; other pages load when their tab is chosen.
    if (page != null)
      page.loadPage();
    revalidate();
    repaint();
  }

  /** New pages from the palette editor. */
  void setPaletteModel(PageListModel model) {
    this.model = model;
    // The selection tool is chosen while the old pages still exist, so their chosen buttons are
    // cleared before they are replaced.
    selectPointer();
    buildPages();
  }

  public PageListModel getPaletteModel() {
    return model;
  }

  public JBProject getProject() {
    return viewer.getProject();
  }

  PalettePage getSelectedPage() {
    Object page = tabset.getSelectedPage();
    return (page instanceof PalettePage) ? (PalettePage) page : null;
  }

  String getSelectedPageName() {
    PalettePage page = getSelectedPage();
    return (page != null) ? page.getPageName() : null;
  }

  /** A tab was chosen (its page is loaded) or the selection tool was pressed. */
  public void actionPerformed(ActionEvent e) {
    // Any action, including a tab change, makes this the palette the configure action opens on.
    lastActive = this;
    if (e.getSource() == pointerButton)
      selectPointer();
    else if (e.getSource() == tabset) {
      PalettePage page = getSelectedPage();
      if (page != null)
        page.loadPage();
    }
  }

  /** Makes the selection tool the designer's tool. */
  void selectPointer() {
    // Every page drops its chosen button, not only the page being shown.
    for (int i = 0; i < pages.size(); i++)
      ((PalettePage) pages.get(i)).setSelectionArrow();
    stickyButton.setSelected(false);
    pointerButton.setSelected(true);
    sticky = false;
  }

  void setSticky(boolean sticky) {
    this.sticky = sticky;
    lastActive = this;
  }

  /** After a component was added the selection tool comes back, unless the tool sticks. */
  public void toolUsed() {
    if (!sticky)
      selectPointer();
  }

  PaletteButton getSelectedButton() {
    // The order matters: the selection tool means no component, then the chooser button, then the
    // shown page's chosen button.
    if (pointerButton.isSelected())
      return null;
    if (stickyButton.isSelected())
      return stickyButton;
    PalettePage page = getSelectedPage();
    return (page != null) ? page.getSelectedButton() : null;
  }

  /** The class of the chosen component, or null while the selection tool is chosen. */
  public String getSelectedButtonLabel() {
    PaletteButton button = getSelectedButton();
    if (button == null)
      return null;
    String label = button.getButtonName();
    // A button named like the selection tool counts as no component.
    return (label == null || label.equals(PaletteStrings.getString(66))) ? null : label;
  }

  /** The initialization expression of the chosen component, or null. */
  public String getSelectedInitializer() {
    PaletteButton button = getSelectedButton();
    return (button == null) ? null : button.getInitializer();
  }

  /** The palette's context menu: the palette editor. */
  void doContextMenu(int x, int y) {
    // The group is rebuilt on each context menu, and the editor opens on the page shown at the
    // time it is chosen.
    ActionGroup group = new ActionGroup("palette", 'p', true);
    group.add(new UpdateAction(PaletteStrings.getString(37), PaletteStrings.getString(38).charAt(0),
                               PaletteStrings.getString(39)) {
      public void actionPerformed(ActionEvent e) {
        showEditor(getSelectedPageName());
      }
    });
    new ActionPopupMenu(this, group).show(this, x, y);
  }

  static void showEditor(String pageName) {
    // A null page name becomes empty for the editor.
    PaletteEditorDialog dialog = new PaletteEditorDialog(Browser.getActiveBrowser(), pageName == null ? "" : pageName);
    dialog.setVisible(true);
  }

  void release() {
    // Clears lastActive only when it points at this palette, so another palette's entry stays.
    if (lastActive == this)
      lastActive = null;
    pointerButton.removeActionListener(this);
    tabset.removeActionListener(this);
    removeAll();
    pages.clear();
    // The viewer is dropped, so getProject must not be called after release.
    viewer = null;
  }
}
