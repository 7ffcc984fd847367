/*
 * Shows the HTML document at a URL inside a panel, and offers a static helper that places such a
 * panel in a dialog with a single OK button. Constructing the panel builds its layout, sets the
 * browser properties, creates an HtmlBrowser over an inner content panel and loads the URL; show
 * loads it again.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.primetime.help.viewer.BrowserConfig;
import com.borland.primetime.help.viewer.HtmlBrowser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HtmlViewerPanel extends JPanel {

  /**
   * The dialog is 600 by 600 and auto-centred, with the viewer in the centre and the OK strip at
   * the bottom; OK, also the default button, hides and disposes the dialog.
   */
  public static void showHtml(Component parent, String url, String title)
  {
    HtmlViewerPanel panel = new HtmlViewerPanel(url);
    final DefaultDialog dialogRef = new DefaultDialog(parent,title,true);
    ButtonStrip buttonStrip = new ButtonStrip();
    JButton ok = buttonStrip.createOkButton(true);
    dialogRef.setAutoCenter(true);
    dialogRef.setDefaultButton(ok);
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        dialogRef.setVisible(false);
        dialogRef.dispose();
      }
    });
    dialogRef.getContentPane().setLayout(new BorderLayout());
    dialogRef.getContentPane().add(panel,BorderLayout.CENTER);
    buttonStrip.setBorder(new EmptyBorder(0,3,3,3));
    dialogRef.getContentPane().add(buttonStrip,BorderLayout.SOUTH);
    dialogRef.setSize(600,600);

    dialogRef.setVisible(true);
  }

  JPanel contentPanel = new JPanel(new BorderLayout());
  HtmlBrowser browser;

  String url;

  /**
   * Asks the browser to display the stored url, then refreshes this panel's look through updateUI.
   */
  public void show()
  {
    // Show the content of the chosen item.
    browser.showDocument(url);
    updateUI();
  }


  /**
   * Builds the panel, sets the browser properties, creates the HtmlBrowser over contentPanel and
   * ends by calling show to load the url.
   */
  void initBrowser() throws Exception
  {
    contentPanel.setDoubleBuffered(false);
    this.setLayout(new BorderLayout());
    this.setDoubleBuffered(false);
    this.add(contentPanel, BorderLayout.CENTER);

    BrowserConfig.setBrowserProperties();
    // Create a new HTML browser object.
    browser = new HtmlBrowser(contentPanel);

    show();
  }

  /**
   * The url is stored before initBrowser because show reads it; an exception during setup is
   * printed and the panel keeps whatever was built.
   */
  public HtmlViewerPanel(String url) {
    this.url = url;
    try  {
      initBrowser();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

  }
}
