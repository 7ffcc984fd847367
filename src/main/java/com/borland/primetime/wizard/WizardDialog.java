package com.borland.primetime.wizard;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * <b> The implementation of a WizardDialog
 */
public class WizardDialog extends DefaultDialog implements WizardHost {

  JPanel pageContainer;
  PageList pages;
  int currentPage;
  int totalSteps;
  Wizard wizard;
  Browser browser;
  JButton helpButton;
  JButton cancelButton;
  JButton finishButton;
  JButton nextButton;
  JButton backButton;
  ButtonStrip finishStrip;
  ButtonStrip navigationStrip;
  private static int defaultWidth;
  private static int defaultHeight;

  private static Dimension dialogSize = new Dimension(
      new Integer(WizardStrings.getString(12)).intValue(),
      new Integer(WizardStrings.getString(8)).intValue());

  private boolean useSwingThread = true;

  static {
    defaultHeight = dialogSize.height + new Integer(WizardStrings.getString(9)).intValue();
    defaultWidth = dialogSize.width + new Integer(WizardStrings.getString(13)).intValue();
  }

  /**
   * Displays the Wizard Help Page.
   */
  void showHelp() {
    WizardPage wizardPage = pages.getPage(currentPage);
    if (wizardPage != null) {
      wizard.help(wizardPage, this);
    }
  }

  /**
   * Finishes the wizard, or moves to the page that the wizard returns from finish.
   */
  void finishWizard() {
    if (!useSwingThread) {
      final int index = currentPage;
      final WizardPage current = pages.getPage(currentPage);
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      new Thread() {
        /**
        * The run method is called when the thread's start method is invoked.
        */
        public void run() {
          try {
            // Only finish runs on a worker thread; page changes and component calls are queued
            // onto the Swing event thread.
            final WizardPage nextPage = wizard.finish(current, WizardDialog.this);
            // A null page from finish means the wizard is done and the dialog should close; any
            // other page keeps it open.
            final boolean closing = nextPage == null;
            if (!closing) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // A page already in the history is shown directly; an unknown page is reached by
                  // stepping forward with next.
                  int nextPageNumber = pages.indexOf(nextPage);
                  if (nextPageNumber > -1) {
                    showPage(nextPageNumber);
                  } else {
                    // Steps forward from the current page, rebuilding history with each page next
                    // returns, until the requested page is found or totalSteps is reached.
                    int i = index;
                    try {
                      while (i < totalSteps) {
                        WizardPage page = wizard.next(pages.getPage(i), WizardDialog.this);
                        pages.setPage(++i, page);
                        if (page == nextPage) {
                          showPage(i);
                          break;
                        }
                      }
                    } catch (VetoException e) {
                      // A veto stops the walk; the last page reached is shown so the user lands where
                      // validation failed.
                      showPage(i);
                    }
                  }
                }
              });
              // Returning here leaves the wait cursor set, because the cursor reset below only
              // runs on the closing path.
              return;
            }
            // Cursor reset and disposal are queued onto the event thread, because closing is the
            // only path that reaches this point.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                if (closing) {
                  removeAll();
                  dispose();
                }
              }
            });
          } catch (VetoException e) {
            // A veto from finish keeps the dialog open on the same page and only restores the
            // cursor.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              }
            });
          }
        }
      }.start();
    } else {
      try {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        WizardPage nextPage = wizard.finish(pages.getPage(currentPage), this);
        boolean closing = nextPage == null;
        if (!closing) {
          int nextPageNumber = pages.indexOf(nextPage);
          if (nextPageNumber > -1) {
            showPage(nextPageNumber);
          } else {
            // Same forward walk as the threaded branch, run on the caller's thread.
            int i = currentPage;
            try {
              while (i < totalSteps) {
                WizardPage page = wizard.next(pages.getPage(i), this);
                pages.setPage(++i, page);
                if (page == nextPage) {
                  showPage(i);
                  break;
                }
              }
            } catch  (VetoException e) {
              showPage(i);
            }
          }
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          return;
        }
        // Reached only when finish returned null; dispose fires windowClosed, which calls
        // wizardCompleted once.
        removeAll();
        dispose();
      } catch (VetoException e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Moves forward to the next page.
   */
  void nextPage() {
    if (!useSwingThread) {
      final int index = currentPage;
      final WizardPage current = pages.getPage(currentPage);
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      new Thread() {
        private final WizardDialog dialog = WizardDialog.this;

        public void run() {
          try {
            final WizardPage nextPage = dialog.wizard.next(current, dialog);
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                // setPage drops every page after currentPage before adding, so taking a new path
                // forward discards the old forward history.
                dialog.pages.setPage(index + 1, nextPage);
                dialog.showPage(index + 1);
              }
            });
          } catch (VetoException e) {
            // The finally block still resets the cursor after a veto.
            return;
          } finally {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              }
            });
          }
        }
      }.start();
    } else {
      try {
        WizardPage nextPage = wizard.next(pages.getPage(currentPage), this);
        pages.setPage(currentPage + 1, nextPage);
        showPage(currentPage + 1);
      } catch  (VetoException e) {}
    }
  }

  /*
   Moves backwards to the previous page.
  */
  void previousPage() {
    // The page before currentPage is always kept in history, so going back needs no call into the
    // wizard.
    showPage(currentPage - 1);
  }

  /*
   display page.
  */
  void showPage(int pageNumber) {
    WizardPage wizPage = pages.getPage(pageNumber);
    Component page = wizPage.getPageComponent(this);
    // The page is hidden while its look-and-feel is refreshed and it is reparented, then shown
    // again below.
    page.setVisible(false);
    SwingUtilities.updateComponentTreeUI(page);
    pageContainer.removeAll();
    // deactivated is skipped when the same page is shown again, such as the first showPage(0).
    if (pageNumber != currentPage) {
      pages.getPage(currentPage).deactivated();
    }
    pageContainer.add(page, BorderLayout.CENTER);
    // currentPage changes only after the old page is deactivated, because the deactivate call
    // above looks it up by currentPage.
    currentPage = pageNumber;

    // Enablement follows position: with 3 steps, page 0 enables Next only and page 2 enables Back
    // and Finish.
    backButton.setEnabled(currentPage > 0);
    nextButton.setEnabled(currentPage < totalSteps - 1);
    finishButton.setEnabled(currentPage == totalSteps - 1);
    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    } else if (finishButton.isEnabled()) {
      setDefaultButton(finishButton);
    } else {
      setDefaultButton(null);
    }
    updateTitle();
    page.setVisible(true);
    // The dialog only grows to its preferred size and never shrinks when a smaller page is shown.
    Dimension d = getSize();
    Dimension pref = getPreferredSize();
    d.width = Math.max(d.width, pref.width);
    d.height = Math.max(d.height, pref.height);
    setSize(d);
    repaint();
    validate();
    // activated runs last so that a page's changes to the host buttons override the defaults set
    // above.
    pages.getPage(currentPage).activated(this);
  }

  /*
   Simple PageList class that contains the pages wizard pages.
  */
  class PageList {
    ArrayList items = new ArrayList();
    public int indexOf(WizardPage p) {
      return items.indexOf(p);
    }

    public WizardPage getPage(int i) {
      return (WizardPage)items.get(i);
    }

    /**
     * Truncates to length i and appends, so i must be no more than the current size. Example: for
     * a size of 3, setPage(1, p) leaves the entries [0, p].
     */
    public void setPage(int i, WizardPage p) {
      while (items.size() > i) {
        items.remove(items.size() - 1);
      }
      items.add(p);
    }
  }

  /**
   * Build the actual dialog UI
   */
  private void buildDialog() throws Exception {
    super.setResizable(true);
    WizardPage firstPage = wizard.invokeWizard(this);

    if (firstPage == null) {
      return;
    }

    pages.setPage(0, firstPage);

    // Get the total number of pages on a wizard
    totalSteps = wizard.initTotalSteps();

    // Reset next/back buttons if necessary
    if (totalSteps > 1) {
      backButton.setVisible(true);
      nextButton.setVisible(true);
    } else {
      backButton.setVisible(false);
      nextButton.setVisible(false);
    }

    // Set border on the page container.
    pageContainer.setBorder(new EmptyBorder(10, 10, 10, 10));

    backButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;

      public void actionPerformed(ActionEvent e) {
        dialog.previousPage();
      }
    });

    nextButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;

      public void actionPerformed(ActionEvent e) {
        dialog.nextPage();
      }
    });

    finishButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;

      public void actionPerformed(ActionEvent e) {
        dialog.finishWizard();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;

      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });

    helpButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;

      public void actionPerformed(ActionEvent e) {
        dialog.showHelp();
      }
    });

    // Do layout
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(navigationStrip, BorderLayout.CENTER);
    buttonPanel.add(finishStrip, BorderLayout.EAST);
    buttonPanel.setBorder(new EdgeBorder(15));

    // Layout must be in place before showPage(0), which sizes the dialog from its preferred size.
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pageContainer, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    showPage(0);

    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    addWindowListener(new WindowAdapter() {
      private final WizardDialog dialog = WizardDialog.this;

      // Clearing wizard after wizardCompleted guarantees the callback runs at most once, even if
      // windowClosed fires again.
      public void windowClosed(WindowEvent windowEvent) {
        if (dialog.wizard != null) {
          dialog.wizard.wizardCompleted();
          dialog.wizard = null;
        }
      }
    });
  }

  /**
  * Allows the WizardPage to set the number of pages in the Wizard.
  * @param  numSteps - number of steps in the Wizard
  */
  public void setTotalSteps(int numSteps) {
    // Rejects a step count that would leave the current page out of range; for example,
    // currentPage 2 with numSteps 2.
    if (currentPage > numSteps - 1) {
      throw new IllegalArgumentException(Strings.format(WizardStrings.getString(7),
          new Integer(currentPage), new Integer(numSteps)));
    }
    // Back and Next are shown or hidden only when the count crosses between one step and several.
    if (numSteps > 1 && totalSteps < 2) {
      backButton.setVisible(true);
      nextButton.setVisible(true);
      validate();
    } else if (numSteps < 2 && totalSteps > 1) {
      backButton.setVisible(false);
      nextButton.setVisible(false);
      finishButton.setText(WizardStrings.getString(6));
      validate();
    }
    totalSteps = numSteps;

    backButton.setEnabled(currentPage > 0);
    nextButton.setEnabled(currentPage < totalSteps - 1);
    finishButton.setEnabled(currentPage == totalSteps - 1);

    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    } else {
      setDefaultButton(finishButton);
    }
    updateTitle();
  }

  /**
  * Retrieves the total number of pages in the wizard
  */
  public int getTotalSteps() {
    return totalSteps;
  }

  /*
   Allows the WizardPage to set the finish button enablement.
   @param  enabled -   toggles the button on/off.
  */
  public void setFinishEnabled(boolean enabled) {
    finishButton.setEnabled(enabled);
    // Next stays the default button while it can be pressed.
    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    }
    else
    setDefaultButton(finishButton);
  }

  /*
   Allows the WizardPage to set the cancel button enablement.
   @param  enabled -   toggles the button on/off.
  */
  public void setCancelEnabled(boolean enabled) {
    cancelButton.setEnabled(enabled);
  }

  /*
   Allows the WizardPage to set the help button visibility.
   @param  enabled -   toggles the button on/off.
  */
  public void setHelpVisible(boolean enabled) {
    helpButton.setVisible(enabled);
  }

  /*
   Allows the WizardPage to set the help button enablement.
   @param  enabled -   toggles the button on/off.
  */
  public void setHelpEnabled(boolean enabled) {
    helpButton.setEnabled(enabled);
  }

  /*
   Allows the WizardPage to set the back button enablement.
   @param  enabled -   toggles the button on/off.
  */
  public void setBackEnabled(boolean enabled) {
    backButton.setEnabled(enabled);
  }

  /*
   Allows the WizardPage to set the next button enablement.
   @param  enabled -   toggles the button on/off.
  */
  public void setNextEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);
    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    } else if (finishButton.isEnabled()) {
      setDefaultButton(finishButton);
    } else {
      setDefaultButton(null);
    }
  }

  /**
  * Retrieves a reference to the Dialog.
  */
  public Dialog getDialogParent() {
    return this;
  }

  /**
  * Retrieves a reference to the Browser.
  */
  public Browser getBrowser() {
    return browser;
  }

  /*
   Updates the dialog title and the finish button text from the current
   page and the total number of steps.
  */
  void updateTitle() {
    String title = wizard.getWizardTitle();
    // For multiple steps the title shows the position; an index of 0 shows step 1 of totalSteps.
    if (totalSteps > 1) {
      setTitle(Strings.format(WizardStrings.getString(11), title,
          new Integer(currentPage + 1), new Integer(totalSteps)));
      finishButton.setText(WizardStrings.getString(2));
      finishButton.setMnemonic(WizardStrings.getString(3).charAt(0));
    } else {
      setTitle(title);
      finishButton.setText(WizardStrings.getString(6));
    }
  }

  /**
  * Enables/disables the Swing thread usage. If the thread is not used
  * a default thread is created and started.
  */
  public void setUseSwingThreadEnabled(boolean use) {
    useSwingThread = use;
  }

  /**
  * Shows the Wizard only if it has at least one WizardPage
  */
  public void show() {
    // Skips showing when the wizard produced no first page.
    if (pages.items.size() == 0) {
      return;
    }
    super.show();
  }

  /**
  * Retrieves the preferred dialog size.
  */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width = Math.max(dialogSize.width, d.width);
    d.height = Math.max(dialogSize.height, d.height);

    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();

    // Leaves a 40-pixel margin from the screen edges; a 1024x768 screen caps the size at 984x728.
    d.width = Math.min(screenSize.width  - 40, d.width);
    d.height = Math.min(screenSize.height - 40, d.height);

    // This getter also resizes the dialog as a side effect.
    setSize(d);
    return d;
  }

  protected Dimension getMinimumDialogSize() {
    return getDialogSize();
  }

  /**
  * Returns the default dialog size.
  */
  public static Dimension getDialogSize() {
    // Returns a copy so callers cannot change the shared static size.
    return new Dimension(dialogSize.width, dialogSize.height);
  }

  /**
  * Sets the default size for the dialog.
  */
  public static void setDialogSize(int width, int height) {
    // Changes the size for all dialogs created afterwards, because the value is static.
    dialogSize = new Dimension(width, height);
  }

  /**
  * WizardDialog constructor.
  */
  public WizardDialog(Browser browser, Component parent, Wizard wizard) {
    super(parent, wizard.getWizardTitle(), true, false);

    navigationStrip = new ButtonStrip(true, false);
    finishStrip = new ButtonStrip();

    backButton = navigationStrip.createButton(WizardStrings.getString(0),
        WizardStrings.getString(1).charAt(0), true);
    nextButton = navigationStrip.createButton(WizardStrings.getString(4),
        WizardStrings.getString(5).charAt(0), true);
    finishButton = finishStrip.createButton(WizardStrings.getString(2),
        WizardStrings.getString(3).charAt(0), true);
    cancelButton = finishStrip.createCancelButton(true);
    helpButton = finishStrip.createHelpButton(true);

    currentPage = 0;
    pages = new PageList();
    pageContainer = new JPanel(new BorderLayout());
    this.wizard = wizard;
    this.browser = browser;

    String osName = System.getProperty("os.name");
    // Replaces the shared static size, so this change affects every later dialog.
    if (osName != null && osName.indexOf("Linux") != -1) {
      // Use the larger default size on Linux.
      WizardDialog.setDialogSize(WizardDialog.defaultWidth, WizardDialog.defaultHeight);
    }

    // Build failures are only printed. The dialog is still created, but may have no pages and so
    // will not show.
    try {
      buildDialog();
      pack();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
  * WizardDialog constructor.
  */
  public WizardDialog(Browser browser, Wizard wizard) {
    // A new JFrame is used as the owner when no browser is given.
    this(browser, browser != null ? (Component)browser : (Component)(new JFrame()), wizard);
  }
}
