/*
 * Modal dialog that shows one tab per PropertyPageFactory and creates each page only when its tab
 * is first selected. OK validates every page created so far and, only if all of them pass, writes
 * them and then the global properties through PropertyManager. Hiding records the selected tab's
 * name in a static field and discards the factories, pages and tabs. Static browser actions and a
 * context action provider open the dialog for the IDE, for one node, or for several selected
 * nodes.
 */
package com.borland.primetime.properties;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertyDialog extends DefaultDialog {
  /**
   * Lower bounds applied by getPreferredSize and also used as the initial size.
   */
  private static final int MIN_WIDTH = 400;
  private static final int MIN_HEIGHT = 460;
  /**
   * Name of the tab that was showing when a dialog was last hidden, shared by all dialogs.
   */
  private static String lastSelectedPage;

  public Dimension getMinimumSize() {
    // Ties the minimum to the clamped preferred size, so anything asking for the minimum gets at
    // least 400 by 460.
    return getPreferredSize();
  }

  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    preferredSize.width = Math.max(MIN_WIDTH, preferredSize.width);
    preferredSize.height = Math.max(MIN_HEIGHT, preferredSize.height);
    return preferredSize;
  }

  public void hide() {
    int selectedTab = tabbedPane.getSelectedIndex();
    // pageFactories is null after an earlier hide, so a repeated hide skips recording.
    if (selectedTab != -1 && pageFactories != null) {
      lastSelectedPage = pageFactories[selectedTab].getPageName();
    }
    super.hide();
    // Clearing these releases the pages and factories after closing, and leaves this instance with
    // no tabs.
    pageFactories = null;
    pages = null;
    context = null;
    tabbedPane.removeAll();
  }

  private void loadSelectedPage() {
    int selectedTab = tabbedPane.getSelectedIndex();

    if (selectedTab > -1) {
      // A tab holds a blank JPanel until it is first selected. The page is then created, filled
      // from the stored properties and swapped in, so later visits keep the user's edits.
      if (pages[selectedTab] == null) {
        PropertyPageFactory factory = pageFactories[selectedTab];
        PropertyPage page = factory.createPropertyPage();
        pages[selectedTab] = page;
        page.readProperties();
        tabbedPane.setComponentAt(selectedTab, page);
      }

      // Uses the content's unclamped preferred size and only ever grows the current size. For
      // example, current 400x460 and preferred 520x300 give 520x460.
      Dimension preferredSize = super.getPreferredSize();
      Dimension currentSize = getSize();
      if (preferredSize.width > currentSize.width) {
        currentSize.width = preferredSize.width;
      }
      if (preferredSize.height > currentSize.height) {
        currentSize.height = preferredSize.height;
      }
      // invokeLater runs the resize on the event queue after the current event has finished.
      SwingUtilities.invokeLater(new Runnable() {
        private final PropertyDialog dialog = PropertyDialog.this;
        private final Dimension targetSize = currentSize;
        public void run() {
          dialog.setSize(targetSize);
          dialog.validate();
        }
      });
    }
  }

  private void applyChanges() {
    // Validate all pages
    for (int i = 0; i < pages.length; i++) {
      PropertyPage page = pages[i];
      if (page != null && !page.isPageValid()) {
        return; // do not apply changes
      }
    }

    // Apply changes
    for (int i = 0; i < pages.length; i++) {
      PropertyPage page = pages[i];
      if (page != null) {
        page.writeProperties();
      }
    }
    // The global properties are written only after every created page has written its values.
    PropertyManager.writeProperties();
    accepted = true;
    setVisible(false);
  }

  public static String getLastSelectedPage() {
    return lastSelectedPage;
  }

  private void buildUi(String selectedPage) {
    // Create tab pages
    for (int i = 0; i < pageFactories.length; ++i) {
      PropertyPageFactory factory = pageFactories[i];
      tabbedPane.addTab(factory.getPageName(), factory.getPageIcon(), new JPanel(), factory.getPageTooltip());
      if (!factory.isTabEnabled()) {
        tabbedPane.setEnabledAt(i, false);
      }
      if (pageFactories[i].getPageName().equals(selectedPage)) {
        tabbedPane.setSelectedIndex(i);
      }
    }
    // The change listener is added after the tabs exist, so the initial selection above triggers
    // no load. The call to loadSelectedPage at the end loads that page explicitly.
    tabbedPane.addChangeListener(new ChangeListener() {
      private final PropertyDialog dialog = PropertyDialog.this;

      public void stateChanged(ChangeEvent changeEvent) {
        PropertyDialog.onTabChanged(dialog);

      }
    });
    okButton.addActionListener(new ActionListener() {
      private final PropertyDialog dialog = PropertyDialog.this;

      public void actionPerformed(ActionEvent actionEvent) {
        PropertyDialog.onOkPressed(dialog);

      }
    });
    setDefaultButton(okButton);
    cancelButton.addActionListener(new ActionListener() {
      private final PropertyDialog dialog = PropertyDialog.this;

      public void actionPerformed(ActionEvent actionEvent) {
        // Cancel writes nothing, and any pages edited so far are discarded when the dialog hides.
        accepted = false;
        PropertyDialog.this.setVisible(false);
      }
    });
    setCancelButton(cancelButton);
    resetButton.addActionListener(new ActionListener() {
      private final PropertyDialog dialog = PropertyDialog.this;

      public void actionPerformed(ActionEvent actionEvent) {
        int selectedTab = getTabbedPane(dialog).getSelectedIndex();

        // Reset and Help act only on the selected tab, and only once its page has been created.
        if (selectedTab != -1 && getPages(dialog)[selectedTab] != null) {
          getPages(dialog)[selectedTab].readProperties();
        }
      }
    });
    helpButton.addActionListener(new ActionListener() {
      private final PropertyDialog dialog = PropertyDialog.this;

      public void actionPerformed(ActionEvent actionEvent) {
        int selectedTab = getTabbedPane(dialog).getSelectedIndex();

        if (selectedTab != -1 && getPages(dialog)[selectedTab] != null) {
          HelpTopic helpTopic = getPages(dialog)[selectedTab].getHelpTopic();
          if (helpTopic != null) {
            HelpManager.showHelp(helpTopic, getHelpButton(dialog));
          }
        }
      }
    });
    setHelpButton(helpButton);

    // Reset sits in the left cell, which takes all the spare width, and the OK, Cancel and Help
    // strip sits to its right.
    buttonPanel.add(resetButton,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(8, 8, 8, 8), 0, 0));
    buttonPanel.add(buttonStrip,
                    new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(8, 0, 8, 8), 0, 0));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabbedPane);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Starts at the minimum size before the first page is loaded, so loadSelectedPage grows it
    // from there.
    setSize(MIN_WIDTH, MIN_HEIGHT);

    loadSelectedPage();
  }

  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  private ButtonStrip buttonStrip;
  private JButton resetButton;
  private JPanel buttonPanel;

  public boolean getState() {
    // Becomes true when OK has written all the pages, and false when Cancel is pressed.
    return accepted;
  }

  private JTabbedPane tabbedPane = new JTabbedPane();
  private Object context;
  private PropertyPageFactory[] pageFactories;

  private PropertyPage[] pages;
  private boolean accepted;

  public PropertyDialog(Component parent, String title, Object context, PropertyPageFactory[] factories,
                        String selectedPage) {
    super(parent, title, true);
    buttonPanel = new JPanel(new GridBagLayout());
    resetButton = new JButton(Messages.getMessage(8));
    buttonStrip = new ButtonStrip(false);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    this.context = context;
    this.pageFactories = factories;
    // One slot per factory, left null until that tab is first selected.
    pages = new PropertyPage[factories.length];

    buildUi(selectedPage);
    // pack uses the overridden getPreferredSize, so the dialog opens at least 400 by 460. The
    // deferred resize from loadSelectedPage runs after this.
    pack();
  }

  public static BrowserAction ACTION_EditProperties = new BrowserAction(Messages.getMessage(1),
      Messages.getMessage(2).charAt(0), Messages.getMessage(0),
      BrowserIcons.ICON_OPTIONS) {
    public void actionPerformed(Browser browser) {
      PropertyManager.showPropertyDialog(browser, Messages.getMessage(3));
    }
  };
  public static BrowserAction ACTION_NodeProperties = new BrowserAction(Messages.getMessage(6), (char)0,
      Messages.getMessage(7)) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getProjectView().getSelectedNode();
      // Formats the selected node's display name into the title and opens the dialog for that
      // node.
      PropertyManager.showPropertyDialog(browser, Strings.format(Messages.getMessage(5), node.getDisplayName()), node);
    }
  };

  public static BrowserAction ACTION_NodeArrayProperties =
      new BrowserAction(Messages.getMessage(6), (char)0, Messages.getMessage(7)) {
    public void actionPerformed(Browser browser) {
      // Opens one dialog for all the selected nodes together.
      PropertyManager.showPropertyDialog(browser, Messages.getMessage(4), browser.getProjectView().getSelectedNodes());
    }
  };

  /**
   * These static helpers let the anonymous listeners reach the dialog's private members.
   */
  static void onOkPressed(PropertyDialog dialog) {
    dialog.applyChanges();
  }

  static void onTabChanged(PropertyDialog dialog) {
    dialog.loadSelectedPage();
  }

  static PropertyPage[] getPages(PropertyDialog dialog) {
    return dialog.pages;
  }

  static boolean setAccepted(PropertyDialog dialog, boolean accept) {
    dialog.accepted = accept;

    return accept;
  }

  static JTabbedPane getTabbedPane(PropertyDialog dialog) {
    return dialog.tabbedPane;
  }

  static JButton getHelpButton(PropertyDialog dialog) {
    return dialog.helpButton;
  }

  public static void initOpenTool(byte major, byte minor) {
    ProjectView.registerContextActionProvider(new ContextActionProvider() {
      public Action getContextAction(Browser browser, Node[] nodes) {
        // Offers the single-node action for one node and the multi-node action for several, each
        // only if PropertyManager has page factories for them. In every other case no action is
        // offered.
        if (nodes != null && nodes.length == 1 && PropertyManager.getPageFactories(nodes[0]).length > 0) {
          return PropertyDialog.ACTION_NodeProperties;
        }
        else if (nodes != null && nodes.length > 1 && PropertyManager.getPageFactories(nodes).length > 0) {
          return PropertyDialog.ACTION_NodeArrayProperties;
        }
        return null;
      }
    });
  }

}
