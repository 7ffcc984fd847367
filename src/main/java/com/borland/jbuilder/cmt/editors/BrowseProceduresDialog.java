/*
 * Shows a modal dialog holding a BrowseProceduresPanel, which lists a database's procedures and
 * inserts the chosen one into a query chooser. invoke fills in a default owner and title, then
 * waits for the dialog to close.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.Database;
import com.borland.primetime.ide.Browser;

import java.awt.Frame;

import javax.swing.JDialog;

public class BrowseProceduresDialog extends JDialog
{
  int result;
  protected BrowseProceduresPanel panel = new BrowseProceduresPanel();

  /**
   * A null frame falls back to the active IDE browser, and a null title falls back to message 7.
   * Because the dialog is modal, setVisible returns only after the dialog is closed.
   */
  public static boolean invoke( Frame frame,  String title,
                               Database  database, QueryDescriptorChooserPanel  chooser )
      throws DataSetException
  {
    if( frame == null ) {
      frame = Browser.getActiveBrowser();
    }

    if( title == null ) {
      title=EditorMessages.get( 7 );
    }

    BrowseProceduresDialog dialog = new BrowseProceduresDialog(frame, title, database, chooser);

    dialog.pack();
    dialog.setVisible(true);
    return dialog.getResult() == 1;
  }

  int getResult() {
    return result;
  }

  public BrowseProceduresDialog( Frame frame, String title,
                                Database  database, QueryDescriptorChooserPanel  chooser )
      throws DataSetException
  {
    super( frame, title, true );

    getContentPane().add( panel );

    panel.setContext( database, chooser );
  }
}
