package com.borland.primetime.vfs.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog that chooses files or directories of the virtual file system. It shows a page for
 * each page factory that supports its mode, the explorer first; a page ends the choice through
 * closeChooser. The static prompts show a chooser and return what was chosen, or null.
 */
public class UrlChooser extends DefaultDialog implements UrlChooserHost
{
  /** Flag of promptForFiles: several files may be chosen. */
  public static final int CHOOSER_MULTI_SELECT = 0x1;

  /** Where the chooser dialogs stood, as DefaultDialog.getBoundsAsString gives it. */
  public static final GlobalProperty DIALOG_SIZE = new GlobalProperty("urlchooser", "dialog.size");

  private static final GlobalProperty LAST_DIR = new GlobalProperty("urlchooser", "last.dir");

  /**
   * At present the only factory. If it does not support a mode, the chooser gets no pages.
   */
  private static final UrlChooserPageFactory EXPLORER_FACTORY =
    new UrlChooserPageFactory(UrlExplorerStrings.getString(16)) {
      public UrlChooserPage createUrlChooserPage(int mode) {
        return new UrlExplorerPage(mode);
      }
    };

  /**
   * The page factories for a mode (UrlChooserPage.MODE_FILE or MODE_DIR).
   */
  public static UrlChooserPageFactory[] getUrlChooserPageFactories(int mode) {
    // An empty array is possible. The chooser then shows an empty tabbed pane, and OK does
    // nothing.
    ArrayList factories = new ArrayList();
    if (EXPLORER_FACTORY.supportsMode(mode))
      factories.add(EXPLORER_FACTORY);
    return (UrlChooserPageFactory[])factories.toArray(new UrlChooserPageFactory[factories.size()]);
  }

  /**
   * The directory of the last choice, or null before any.
   */
  public static Url getLastDir() {
    String value = LAST_DIR.getValue();
    if (value == null)
      return null;
    // The stored text may no longer parse, and any failure to read it gives null.
    try {
      return new Url(value);
    }
    catch (InvalidUrlException ex) {
      return null;
    }
    catch (RuntimeException ex) {
      return null;
    }
  }

  /**
   * Records url (a directory, or the directory of a file) as the last directory.
   */
  public static void setLastDir(Url url) {
    if (url == null)
      return;
    // A file is replaced by its parent. A directory, or a Url without a parent, is stored as it
    // is.
    if (!VFS.isDirectory(url) && url.getParent() != null)
      url = url.getParent();
    LAST_DIR.setValue(url.toString());
  }

  /**
   * Records the directory of the first of urls as the last directory.
   */
  public static void setLastDir(Url[] urls) {
    if (urls != null && urls.length > 0)
      setLastDir(urls[0]);
  }

  private int mode;
  private Url startUrl;
  private Url[] urls;
  private boolean multiSelectionEnabled;
  private ArrayList urlFilters = new ArrayList();
  private UrlChooserPageFactory[] factories;
  /**
   * Parallel to factories. An entry stays null until its tab is first selected.
   */
  private UrlChooserPage[] pages;
  private UrlChooserPage currentPage;
  private JTabbedPane tabbedPane;
  private ButtonStrip buttonStrip = new ButtonStrip(false);
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private boolean built;

  public UrlChooser(Component parent) {
    this(parent, UrlChooserPage.MODE_FILE, null);
  }

  public UrlChooser(Component parent, Url url) {
    this(parent, UrlChooserPage.MODE_FILE, url);
  }

  public UrlChooser(Component parent, int mode, Url url) {
    super(parent, UrlExplorerStrings.getString(mode == UrlChooserPage.MODE_DIR ? 39 : 35), true);
    this.mode = mode;
    this.startUrl = url;
    factories = getUrlChooserPageFactories(mode);
    pages = new UrlChooserPage[factories.length];

    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (currentPage != null)
          currentPage.okPressed();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeChooser(null);
      }
    });
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpTopic topic = currentPage == null ? null : currentPage.getHelpTopic();
        if (topic != null)
          HelpManager.showHelp(topic, UrlChooser.this);
      }
    });
    getContentPane().setLayout(new BorderLayout());
    buttonStrip.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
    getContentPane().add(buttonStrip, BorderLayout.SOUTH);
  }

  public void addUrlFilter(UrlFilter filter) {
    urlFilters.add(filter);
    // Only pages already built are updated. Later pages pick up the filters in createPage.
    for (int i = 0; i < pages.length; i++) {
      if (pages[i] != null)
        pages[i].setUrlFilters(getUrlFilters());
    }
  }

  public UrlFilter[] getUrlFilters() {
    return (UrlFilter[])urlFilters.toArray(new UrlFilter[urlFilters.size()]);
  }

  public void setMultiSelectionEnabled(boolean multi) {
    multiSelectionEnabled = multi;
    // Other pages get the setting when they are created or selected.
    if (currentPage != null)
      currentPage.setMultiSelectionEnabled(multi);
  }

  public boolean isMultiSelectionEnabled() {
    return multiSelectionEnabled;
  }

  /**
   * The first URL chosen, or null when the chooser was cancelled.
   */
  public Url getUrl() {
    return urls == null || urls.length == 0 ? null : urls[0];
  }

  /**
   * The URLs chosen, or null when the chooser was cancelled.
   */
  public Url[] getUrls() {
    return urls;
  }

  /**
   * Ends the choice with urls (null when cancelled).
   */
  public void closeChooser(Url[] urls) {
    this.urls = urls;
    // The last directory is recorded only on a real choice, never on cancel.
    if (urls != null)
      setLastDir(urls);
    // Hiding the dialog ends the choice. run reads the result once setVisible(true) has returned.
    setVisible(false);
  }

  public void show() {
    // Pages and saved bounds are set up once, on first show. A chooser shown again keeps its
    // pages.
    if (!built) {
      built = true;
      buildPages();
      setBoundsAsString(DIALOG_SIZE.getValue());
    }
    // Cleared so that closing without closeChooser reads as a cancel.
    urls = null;
    super.show();
    // Runs after super.show() returns, so it stores the bounds as the user left them.
    DIALOG_SIZE.setValue(getBoundsAsString());
  }

  private UrlChooserPage createPage(int index) {
    UrlChooserPage page = factories[index].createUrlChooserPage(mode);
    page.setHost(this);
    page.setUrlFilters(getUrlFilters());
    page.setMultiSelectionEnabled(multiSelectionEnabled);
    // A given start Url takes precedence over the remembered directory.
    Url url = startUrl != null ? startUrl : getLastDir();
    if (url != null)
      page.setUrl(url);
    pages[index] = page;
    return page;
  }

  private void buildPages() {
    // With a single factory there are no tabs, and its page is built at once.
    if (factories.length == 1) {
      currentPage = createPage(0);
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      panel.add(currentPage, BorderLayout.CENTER);
      getContentPane().add(panel, BorderLayout.CENTER);
    }
    else {
      tabbedPane = new JTabbedPane();
      for (int i = 0; i < factories.length; i++)
        tabbedPane.add(factories[i].getName(), new JPanel());
      ChangeListener listener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          int index = tabbedPane.getSelectedIndex();
          if (index < 0)
            return;
          // The first visit builds the page. Later visits refresh it, since the files may have
          // changed in between.
          if (pages[index] == null)
            tabbedPane.setComponentAt(index, createPage(index));
          else
            pages[index].refresh();
          currentPage = pages[index];
          currentPage.setMultiSelectionEnabled(multiSelectionEnabled);
        }
      };
      tabbedPane.addChangeListener(listener);
      // Adding tabs sent no event to the listener, which did not exist yet, so it is called here
      // to build the first selected page.
      listener.stateChanged(null);
      getContentPane().add(tabbedPane, BorderLayout.CENTER);
    }
    // Set from the page current at build time. Switching tabs does not update it.
    helpButton.setEnabled(currentPage != null && currentPage.getHelpTopic() != null);
    pack();
  }

  private static UrlChooser create(Component parent, int mode, Url url, String title, boolean multi) {
    UrlChooser chooser = new UrlChooser(parent, mode, url);
    // With a null title the mode's default title from the constructor stays.
    if (title != null)
      chooser.setTitle(title);
    chooser.setMultiSelectionEnabled(multi);
    return chooser;
  }

  private static Url[] run(UrlChooser chooser) {
    chooser.setVisible(true);
    // Disposed after the dialog has closed. The chosen Urls stay readable through getUrls.
    chooser.dispose();
    return chooser.getUrls();
  }

  public static Url promptForUrl(Component parent, Url url) {
    return promptForUrl(parent, url, null);
  }

  /**
   * Prompts for one file, starting at url (or at the last directory).
   */
  public static Url promptForUrl(Component parent, Url url, String title) {
    Url[] urls = run(create(parent, UrlChooserPage.MODE_FILE, url, title, false));
    return urls == null || urls.length == 0 ? null : urls[0];
  }

  public static Url[] promptForUrls(Component parent, Url url) {
    return run(create(parent, UrlChooserPage.MODE_FILE, url, UrlExplorerStrings.getString(40), true));
  }

  /**
   * Prompts for files, with the filters given (null for all files) and the flags
   * (CHOOSER_MULTI_SELECT).
   */
  public static Url[] promptForFiles(Component parent, Url url, String title, int flags, UrlFilter[] filters) {
    boolean multi = (flags & CHOOSER_MULTI_SELECT) != 0;
    // Without a title, the multi-select flag chooses the default title.
    UrlChooser chooser = create(parent, UrlChooserPage.MODE_FILE, url,
        title != null ? title : UrlExplorerStrings.getString(multi ? 40 : 35), multi);
    for (int i = 0; filters != null && i < filters.length; i++)
      chooser.addUrlFilter(filters[i]);
    return run(chooser);
  }

  public static Url promptForDir(Component parent, Url url) {
    return promptForDir(parent, url, null);
  }

  /**
   * Prompts for one directory, starting at url (or at the last directory).
   */
  public static Url promptForDir(Component parent, Url url, String title) {
    Url[] urls = run(create(parent, UrlChooserPage.MODE_DIR, url, title, false));
    return urls == null || urls.length == 0 ? null : urls[0];
  }

  public static Url[] promptForDirs(Component parent, Url url) {
    return run(create(parent, UrlChooserPage.MODE_DIR, url, UrlExplorerStrings.getString(38), true));
  }
}
