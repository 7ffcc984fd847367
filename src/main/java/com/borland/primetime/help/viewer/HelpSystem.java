package com.borland.primetime.help.viewer;

import com.borland.primetime.help.ZipHelpBook;
import com.borland.primetime.ui.WaitLoadingHelp;
import com.borland.primetime.util.StringArrayResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The help viewer: one window, made on first use, showing help pages (and any other URL) in an
 * HtmlBrowser with back, forward and reload buttons. It stays usable while modal dialogs are up.
 */
public class HelpSystem {
  static final StringArrayResourceBundle strings =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.help.viewer.ResTable");

  /**
   * Made once and reused; showHelp, which is synchronized, is the only place that creates them.
   */
  private static JFrame frame;
  private static HtmlBrowser browser;
  private static LoadingHelp loadingHelp = new WaitLoadingHelp();

  /**
   * Whether a help book holds a page of that file name.
   */
  public static boolean doesHelpFileExist(String fileName) {
    // Reads every book's entry list the first time it is called.
    ZipHelpBook[] books = ZipHelpBook.getBooks();
    for (int i = 0; i < books.length; i++) {
      if (books[i].findPage(fileName) != null) {
        return true;
      }
    }
    return false;
  }

  public static void showHelp(String url) {
    showHelp(url, null, null);
  }

  /**
   * Shows the URL in the help viewer, titled with the given title (the page's own title when
   * null); a null URL (no help books installed) shows a page telling so.
   */
  public static synchronized void showHelp(String url, Component owner, String title) {
    if (frame == null) {
      // The loading notice is cleared in finally, even if building the viewer throws.
      if (loadingHelp != null) {
        loadingHelp.displayLoadingHelp();
      }
      try {
        createViewer(owner);
      }
      finally {
        if (loadingHelp != null) {
          loadingHelp.clearLoadingHelp();
        }
      }
    }
    // A title goes into pattern 6. Without one, the frame gets back the name it was made with.
    frame.setTitle(title != null ? MessageFormat.format(strings.getString(6), new Object[] {title})
                   : strings.getString(0));
    if (url != null) {
      browser.showDocument(url);
    }
    else {
      browser.reportProblem(strings.getString(4), strings.getString(5), null);
    }
    // Restores an iconified window before bringing it to the front.
    frame.setState(Frame.NORMAL);
    frame.setVisible(true);
    frame.toFront();
  }

  private static void createViewer(Component owner) {
    frame = new JFrame(strings.getString(0));
    // Excluded from modality, so the viewer still takes input while a modal dialog is open.
    frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    // Hiding keeps the frame, its browser and its history for the next call.
    frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    JPanel view = new JPanel(new BorderLayout());
    browser = new HtmlBrowser(view);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    final JButton back = new JButton(strings.getString(1));
    final JButton forward = new JButton(strings.getString(2));
    JButton reload = new JButton(strings.getString(3));
    back.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browser.goBack();
      }
    });
    forward.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browser.goForward();
      }
    });
    reload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browser.reload();
      }
    });
    buttons.add(back);
    buttons.add(forward);
    buttons.add(reload);
    // Back and forward follow the browser's history after every property change; they start
    // disabled until a page is shown.
    browser.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        back.setEnabled(browser.canGoBack());
        forward.setEnabled(browser.canGoForward());
      }
    });
    back.setEnabled(false);
    forward.setEnabled(false);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(buttons, BorderLayout.NORTH);
    frame.getContentPane().add(view, BorderLayout.CENTER);
    frame.setSize(760, 560);
    Frame near = loadingHelp != null ? loadingHelp.getFrame() : null;
    // Placed over the loading frame when there is one, otherwise over the owner; a null owner
    // centres it on the screen.
    frame.setLocationRelativeTo(near != null ? (Component)near : owner);
  }
}
