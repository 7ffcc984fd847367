/*
 * Shows a tabbed dialog of the actions in WizardManager.GROUP_Gallery and runs the one the user
 * picks. The static ACTION_Gallery builds the dialog. The constructor creates the buttons and the
 * tabbed pane, then populateTabs turns each action group into a tab. Each tab holds a GalleryPanel
 * filled through a cached ActionListModel. GalleryPanel wraps its buttons into rows with
 * MyFlowLayout, records those rows for arrow-key moves, and tracks the selected button by focus,
 * click and key. OK, Enter or a double click hand the chosen action to runAction, which closes the
 * dialog and runs the action later on the event queue.
 */
package com.borland.primetime.ide;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateableAction;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.WizardManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;

public class GalleryDialog extends DefaultDialog {
  static Class galleryDialogClass;
  JButton helpButton;
  JButton cancelButton;
  JButton okButton;
  ButtonStrip buttonStrip;
  JTabbedPane tabbedPane;
  /**
   * One panel per tab, index-parallel with actionGroups and with the tabbed pane's tabs;
   * runSelectedAction and initTab rely on that alignment.
   */
  GalleryDialog.GalleryPanel[] galleryPanels;
  /**
   * Maps each ActionGroup to its ActionListModel, filled lazily by getListModel.
   */
  HashMap actionListModels = new HashMap();
  Browser browser;
  ActionGroup[] actionGroups;
  public static BrowserAction ACTION_Gallery;
  /**
   * Persisted index of the last chosen tab, written on every tab change and read by populateTabs
   * to restore it.
   */
  private static final GlobalIntegerProperty tabSelectionProperty;
  /**
   * Pixel gaps between gallery buttons and around the grid, passed to MyFlowLayout.
   */
  static int hgap;
  static int vgap;
  static int defaultWidth;
  /**
   * Row width at which preferredLayoutSize wraps, so the packed width of the dialog follows from
   * it.
   */
  static int maxRowWidth;
  
  static GlobalIntegerProperty getTabSelectionProperty() {
    return tabSelectionProperty;
  }
  
  /**
   * Rethrows a missing class as NoClassDefFoundError, so callers in field initializers need not
   * handle a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Order matters: populateTabs runs before the change listener is added, so restoring the saved
   * tab does not write the property back.
   */
  private void initialize() throws Exception {
    this.populateTabs();
    this.tabbedPane.getModel().addChangeListener(new ChangeListener() {
      // Moves focus back to the tab strip and stores the new index; getSelectedIndex is -1 when no
      // tab is selected.
      public void stateChanged(ChangeEvent event) {
        GalleryDialog.this.tabbedPane.requestFocus();
        GalleryDialog.getTabSelectionProperty().setInteger(GalleryDialog.this.tabbedPane.getSelectedIndex());
      }
    });
    this.okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        GalleryDialog.this.runSelectedAction();
      }
    });
    this.cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        GalleryDialog.this.dispose();
      }
    });
    this.helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        JBuilderHelp.TOPIC_GObjectGallery.show(GalleryDialog.this.helpButton);
      }
    });
    // The tabbed pane sits in a padded center panel, with the button strip below it.
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(4, 4, 0, 4));
    panel.add(this.tabbedPane, "Center");
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(panel, "Center");
    this.getContentPane().add(this.buttonStrip, "South");
    this.setDefaultButton(this.okButton);
    this.setCancelButton(this.cancelButton);
    this.setHelpButton(this.helpButton);
  }
  
  /**
   * A null action (nothing selected) just closes the dialog, and a disabled one beeps and leaves
   * it open. An enabled one closes the dialog first and runs afterwards through invokeLater. Its
   * event has the browser as source and id 1001, ActionEvent.ACTION_PERFORMED.
   */
  void runAction(final Action action) {
    if (action == null) {
      this.dispose();
    } else if (!action.isEnabled()) {
      Toolkit.getDefaultToolkit().beep();
    } else {
      this.dispose();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          action.actionPerformed(new ActionEvent(GalleryDialog.this.browser, 1001, ""));
        }
      });
    }
  }
  
  /**
   * Reads the panel at the selected tab index, which depends on galleryPanels staying parallel to
   * the tabs.
   */
  void runSelectedAction() {
    this.runAction(this.galleryPanels[this.tabbedPane.getSelectedIndex()].getSelectedAction());
  }
  
  /**
   * Creates a model the first time a group is asked for and caches it, so repeated calls for the
   * same group share one instance.
   */
  ActionListModel getListModel(ActionGroup group) {
    Object model = this.actionListModels.get(group);
    if (model == null) {
      model = new ActionListModel(group);
      this.actionListModels.put(group, model);
    }
    return (ActionListModel)model;
  }
  
  /**
   * Creates the fields that initialize uses before calling it; an exception from initialize is
   * printed and the dialog is still constructed.
   */
  public GalleryDialog(Browser browser) {
    super(browser, MessageBundle.getString(206), true);
    this.tabbedPane = new JTabbedPane();
    this.buttonStrip = new ButtonStrip();
    this.okButton = this.buttonStrip.createOkButton(true);
    this.cancelButton = this.buttonStrip.createCancelButton(true);
    this.helpButton = this.buttonStrip.createHelpButton(true);
    this.browser = browser;
    try {
      this.initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Ignores out-of-range indexes. Otherwise it puts the panel in the center of the tab's
   * BorderLayout container and fills it from the group's cached model.
   */
  void initTab(int index) {
    if (index >= 0 && index < this.tabbedPane.getTabCount()) {
      ((Container)this.tabbedPane.getComponentAt(index)).add(this.galleryPanels[index], "Center");
      this.galleryPanels[index].setModel(this.getListModel(this.actionGroups[index]));
    }
  }
  
  /**
   * Each tab is an empty padded BorderLayout panel whose title, icon and tooltip come from the
   * group; initTab later puts the GalleryPanel in its center.
   */
  void addTab(ActionGroup group) {
    JComponent tab = new JPanel(new BorderLayout());
    tab.setBorder(new EmptyBorder(8, 8, 8, 8));
    this.tabbedPane.addTab(group.getShortText(), group.getSmallIcon(), tab, group.getLongText());
  }
  
  /**
   * Top-level ActionGroups become tabs in their given order. Loose actions are gathered into one
   * extra group, placed first and added only when it has at least one action. For example, actions
   * [a, G1, b, G2] give tabs [default(a, b), G1, G2].
   */
  void populateTabs() {
    Action[] actions = WizardManager.GROUP_Gallery.getActions();
    ActionGroup defaultGroup = new ActionGroup(MessageBundle.getString(193));
    ArrayList groups = new ArrayList();
    for(int i = 0; i < actions.length; ++i) {
      if (actions[i] instanceof ActionGroup) {
        groups.add(actions[i]);
      } else {
        defaultGroup.add(actions[i]);
      }
    }
    if (defaultGroup.getActionCount() > 0) {
      groups.add(0, defaultGroup);
    }
    this.actionGroups = new ActionGroup[groups.size()];
    this.actionGroups = (ActionGroup[])groups.toArray(this.actionGroups);
    this.galleryPanels = new GalleryDialog.GalleryPanel[this.actionGroups.length];
    for(int i = 0; i < this.actionGroups.length; ++i) {
      this.addTab(this.actionGroups[i]);
      this.galleryPanels[i] = new GalleryDialog.GalleryPanel();
      this.initTab(i);
    }
    // Clamps the saved index to the current tabs: a saved 5 with 3 tabs selects 2, and a negative
    // value selects 0.
    int selected = Math.max(Math.min(this.tabbedPane.getTabCount() - 1, tabSelectionProperty.getInteger()), 0);
    this.tabbedPane.setSelectedIndex(selected);
    this.tabbedPane.validate();
  }
  
  static {
    hgap = 20;
    vgap = 20;
    defaultWidth = 100;
    maxRowWidth = 460;
    // The tab selection defaults to 0 when nothing is stored.
    tabSelectionProperty = new GlobalIntegerProperty("wizards.gallery", "tabSelection", 0);
    ACTION_Gallery = new BrowserAction(MessageBundle.getString(190), MessageBundle.getString(192).charAt(0), MessageBundle.getString(191), BrowserIcons.ICON_GALLERY) {
      public void actionPerformed(Browser browser) {
        // Builds the dialog only when the gallery group has actions; otherwise the action does
        // nothing.
        if (WizardManager.GROUP_Gallery.getActionCount() > 0) {
          GalleryDialog dialog = new GalleryDialog(browser);
          dialog.pack();
          dialog.centerOnScreen();
          dialog.show();
          browser.repaint();
        }
        
      }
    };
  }
  
  /**
   * Holds one tab's buttons and listens to each of them, keeping selectedButton as the current
   * choice.
   */
  public class GalleryPanel extends JPanel implements FocusListener, KeyListener, MouseListener {
    Icon defaultIcon;
    GalleryButton selectedButton;
    /**
     * Buttons grouped by visual row, rebuilt by every layoutContainer call; findButton reads it,
     * so keyboard moves follow the last layout.
     */
    private Vector rows;
    
    /**
     * Unconsumed keys go to findButton. Enter (key code 10) runs the found button's action, and an
     * arrow key moves focus to it. Keys that findButton does not handle leave the event
     * unconsumed.
     */
    public void keyPressed(KeyEvent event) {
      if (!event.isConsumed()) {
        GalleryButton button = this.findButton(event.getKeyCode(), this.selectedButton);
        if (button != null) {
          event.consume();
          this.selectedButton = button;
          if (event.getKeyCode() == 10) {
            GalleryDialog.this.runAction(this.selectedButton.getAction());
          } else {
            this.selectedButton.requestFocus();
          }
        }
        
      }
    }
    
    public void keyReleased(KeyEvent event) {
    }
    
    public void keyTyped(KeyEvent event) {
    }
    
    /**
     * Ignores right clicks and clicks on disabled buttons; a single click only selects, and a
     * double click also runs the action.
     */
    public void mouseClicked(MouseEvent event) {
      if (!SwingUtilities.isRightMouseButton(event) && ((GalleryButton)event.getSource()).isEnabled()) {
        this.selectedButton = (GalleryButton)event.getSource();
        if (event.getClickCount() == 2) {
          GalleryDialog.this.runAction(this.selectedButton.getAction());
        }
        
      }
    }
    
    public void mouseExited(MouseEvent event) {
    }
    
    public void mouseEntered(MouseEvent event) {
    }
    
    public void mouseReleased(MouseEvent event) {
    }
    
    public void mousePressed(MouseEvent event) {
    }
    
    /**
     * Focus changes, including Tab traversal, update the selection.
     */
    public void focusGained(FocusEvent event) {
      if (event.getSource() instanceof GalleryButton) {
        this.selectedButton = (GalleryButton)event.getSource();
      }
    }
    
    public void focusLost(FocusEvent event) {
    }
    
    // Finds the button next to the given one in the direction of the arrow key, skipping disabled ones; Enter yields the button itself.
    private GalleryButton findButton(int keyCode, GalleryButton current) {
      // With a null current the focused button is the start. Left wraps to the end of the previous
      // row and right to the start of the next. Up and down keep the column, or fall back to the
      // last button of a shorter row. With row sizes [4, 2], down from row 0 column 3 lands on row
      // 1 column 1.
      GalleryButton found = null;
      for(int row = 0; row < this.rows.size(); ++row) {
        Vector rowButtons = (Vector)this.rows.elementAt(row);
        for(int column = 0; column < rowButtons.size(); ++column) {
          GalleryButton button = (GalleryButton)rowButtons.elementAt(column);
          if (current == null ? button.hasFocus() : current == button) {
            switch (keyCode) {
              case 10:
                found = button;
                break;
              case 37:
                if (column > 0) {
                  found = (GalleryButton)rowButtons.elementAt(column - 1);
                } else if (row > 0) {
                  rowButtons = (Vector)this.rows.elementAt(row - 1);
                  found = (GalleryButton)rowButtons.elementAt(rowButtons.size() - 1);
                }
                break;
              case 38:
                if (row > 0) {
                  rowButtons = (Vector)this.rows.elementAt(row - 1);
                  if (rowButtons.size() > column) {
                    found = (GalleryButton)rowButtons.elementAt(column);
                  } else {
                    found = (GalleryButton)rowButtons.elementAt(rowButtons.size() - 1);
                  }
                }
                break;
              case 39:
                if (rowButtons.size() > column + 1) {
                  found = (GalleryButton)rowButtons.elementAt(column + 1);
                } else if (this.rows.size() > row + 1) {
                  rowButtons = (Vector)this.rows.elementAt(row + 1);
                  found = (GalleryButton)rowButtons.elementAt(0);
                }
                break;
              case 40:
                if (this.rows.size() > row + 1) {
                  rowButtons = (Vector)this.rows.elementAt(row + 1);
                  if (rowButtons.size() > column) {
                    found = (GalleryButton)rowButtons.elementAt(column);
                  } else {
                    found = (GalleryButton)rowButtons.elementAt(rowButtons.size() - 1);
                  }
                }
            }
          }
        }
      }
      // Skips a disabled target by searching again from it in the same direction; at a grid edge
      // the result is null.
      if (found != null && !found.isEnabled()) {
        found = this.findButton(keyCode, found);
      }
      return found;
    }
    
    /**
     * Every GalleryButton added gets this panel as its mouse, key and focus listener, which is how
     * the buttons made in setModel are wired.
     */
    public Component add(Component component) {
      if (component instanceof GalleryButton) {
        ((GalleryButton)component).addMouseListener(this);
        ((GalleryButton)component).addKeyListener(this);
        ((GalleryButton)component).addFocusListener(this);
      }
      return super.add(component);
    }
    
    /**
     * Null until a button is selected; runAction then just closes the dialog.
     */
    public Action getSelectedAction() {
      if (this.selectedButton != null) {
        return this.selectedButton.getAction();
      }
      return null;
    }
    
    /**
     * Rebuilds all buttons and clears the selection. Each UpdateableAction is refreshed against
     * the active browser first, so isEnabled is current. An exception there is swallowed and the
     * button is still added.
     */
    public void setModel(ListModel model) {
      this.removeAll();
      this.selectedButton = null;
      for(int i = 0; i < model.getSize(); ++i) {
        Action action = (Action)model.getElementAt(i);
        if (action instanceof UpdateableAction) {
          try {
            ((UpdateableAction)action).update(Browser.getActiveBrowser());
          } catch (Exception e) {
          }
        }
        GalleryButton button = new GalleryButton();
        button.setEnabled(action.isEnabled());
        Object value = action.getValue("ShortDescription");
        button.setText(value != null ? value.toString() : "");
        // Icon preference is LargeIcon, then SmallIcon, then the blank default icon when neither
        // value is an Icon.
        value = action.getValue("LargeIcon");
        if (value == null) {
          value = action.getValue("SmallIcon");
        }
        Icon icon = value instanceof Icon ? (Icon)value : this.defaultIcon;
        button.setIcon(icon);
        button.setDisabledIcon(Icons.getDisabledIcon(icon));
        value = action.getValue("LongDescription");
        button.setToolTipText(value != null ? value.toString() : "");
        button.setAction(action);
        this.add(button);
      }
    }
    
    private void setupLayout() throws Exception {
      // Alignment 0 is FlowLayout.LEFT; both gaps are 20 pixels.
      this.setLayout(new GalleryDialog.GalleryPanel.MyFlowLayout(0, GalleryDialog.hgap, GalleryDialog.vgap));
    }
    
    public GalleryPanel() {
      this.rows = new Vector();
      // Looks up the class object once and caches it in galleryDialogClass to load the blank
      // default icon resource.
      this.defaultIcon = Icons.getIcon(GalleryDialog.galleryDialogClass == null ? (GalleryDialog.galleryDialogClass = GalleryDialog.classForName("com.borland.primetime.ide.GalleryDialog")) : GalleryDialog.galleryDialogClass, "image/blankgallery.gif");
      try {
        this.setupLayout();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    /**
     * Wraps buttons into rows like FlowLayout and records those rows for keyboard navigation.
     */
    private class MyFlowLayout extends FlowLayout {
      public void layoutContainer(Container target) {
        Object treeLock = target.getTreeLock();
        synchronized(treeLock) {
          int hgap = this.getHgap();
          int vgap = this.getVgap();
          Insets insets = target.getInsets();
          // The usable row width excludes the insets and one gap on each side: a 500-pixel panel
          // with no insets and hgap 20 gives 460.
          int maxWidth = target.getWidth() - (insets.left + insets.right + hgap * 2);
          int count = target.getComponentCount();
          int rowWidth = 0;
          int y = insets.top + vgap;
          int rowHeight = 0;
          int rowStart = 0;
          boolean leftToRight = target.getComponentOrientation().isLeftToRight();
          GalleryPanel.this.rows.clear();
          Vector row = new Vector();
          for(int i = 0; i < count; ++i) {
            Component component = target.getComponent(i);
            Dimension size = component.getPreferredSize();
            component.setSize(size.width, size.height);
            // A component wraps only when its row is non-empty, so an over-wide button still gets
            // a row of its own. With 100-pixel buttons and maxWidth 460, the row width grows 100,
            // 220, 340, 460, and the fifth button wraps.
            if (rowWidth != 0 && rowWidth + size.width > maxWidth) {
              this.moveComponents(target, insets.left + hgap, y, maxWidth - rowWidth, rowHeight, rowStart, i, leftToRight);
              rowWidth = size.width;
              y += vgap + rowHeight;
              rowHeight = size.height;
              rowStart = i;
              // The first row vector joins rows lazily when the first component is placed; after
              // that, each wrap registers a fresh vector.
              if (row.size() > 0) {
                row = new Vector();
              }
              GalleryPanel.this.rows.add(row);
              row.add(component);
            } else {
              if (rowWidth > 0) {
                rowWidth += hgap;
              }
              rowWidth += size.width;
              rowHeight = Math.max(rowHeight, size.height);
              if (GalleryPanel.this.rows.size() == 0) {
                GalleryPanel.this.rows.add(row);
              }
              row.add(component);
            }
          }
          // Places the last row, which no wrap flushed.
          this.moveComponents(target, insets.left + hgap, y, maxWidth - rowWidth, rowHeight, rowStart, count, leftToRight);
        }
      }
      
      /**
       * Places components rowStart up to rowEnd starting at x, each after the previous one's width
       * plus hgap; only x, y and the range affect placement.
       */
      private void moveComponents(Container target, int x, int y, int width, int height, int rowStart, int rowEnd, boolean leftToRight) {
        Object treeLock = target.getTreeLock();
        synchronized(treeLock) {
          int currentX = x;
          for(int i = rowStart; i < rowEnd; ++i) {
            Component component = target.getComponent(i);
            component.setLocation(currentX, y);
            currentX += component.getWidth() + this.getHgap();
          }
        }
      }
      
      /**
       * Wraps at the fixed maxRowWidth, not at the container width. Five 100x60 buttons with no
       * insets give a first row of 460; the fifth wraps, the rows sum to 120, and the gaps bring
       * it to 500 by 160. A width of 500 then yields maxWidth 460 in layoutContainer, the same
       * wrap point.
       */
      public Dimension preferredLayoutSize(Container target) {
        synchronized(target.getTreeLock()) {
          Dimension dim = new Dimension(0, 0);
          int count = target.getComponentCount();
          int hgap = this.getHgap();
          int vgap = this.getVgap();
          int rowWidth = 0;
          int rowHeight = 0;
          int rowCount = 0;
          for(int i = 0; i < count; ++i) {
            Component component = target.getComponent(i);
            Dimension size = component.getPreferredSize();
            int width = size.width + (i > 0 ? hgap : 0);
            if (rowWidth + width > GalleryDialog.maxRowWidth) {
              dim.width = Math.max(dim.width, rowWidth);
              dim.height += rowHeight;
              rowWidth = size.width;
              rowHeight = size.height + (rowCount > 0 ? vgap : 0);
              ++rowCount;
            } else {
              rowWidth += width;
              rowHeight = Math.max(rowHeight, size.height + (rowCount > 0 ? vgap : 0));
            }
          }
          dim.height += rowHeight;
          dim.width = Math.max(dim.width, rowWidth);
          Insets insets = target.getInsets();
          dim.width += insets.left + insets.right + hgap * 2;
          dim.height += insets.top + insets.bottom + vgap * 2;
          return dim;
        }
      }
      
      public MyFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
      }
      
      public MyFlowLayout(int align) {
        super(align);
      }
      
      public MyFlowLayout() {
      }
    }
  }
  
  /**
   * Read-only view of an ActionGroup whose listener methods keep nothing, so it never reports
   * changes; setModel reads it once per fill.
   */
  class ActionListModel implements ListModel {
    private ActionGroup group;
    
    public void removeListDataListener(ListDataListener listener) {
    }
    
    public void addListDataListener(ListDataListener listener) {
    }
    
    public Object getElementAt(int index) {
      // Indexes outside the group give null.
      return index >= 0 && index < this.group.getActionCount() ? this.group.getAction(index) : null;
    }
    
    public int getSize() {
      return this.group.getActionCount();
    }
    
    public ActionListModel(ActionGroup group) {
      this.group = group;
    }
  }
}
