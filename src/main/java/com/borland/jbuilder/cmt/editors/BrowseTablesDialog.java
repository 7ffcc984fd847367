/*
 * Wraps a BrowseTablesPanel in a ButtonDialog so the user can insert table and column names into a
 * query chooser. invoke defaults a null owner to the active IDE browser and a null title to
 * message 8, then packs and shows the dialog.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.Database;
import com.borland.jbuilder.designer.ButtonDialog;
import com.borland.primetime.ide.Browser;

import java.awt.Frame;

public class BrowseTablesDialog extends ButtonDialog
{
  int result;

  protected BrowseTablesPanel panel = new BrowseTablesPanel();

  public static boolean invoke( Frame frame,  String title,
                               Database  database,
                               QueryDescriptorChooserPanel chooserPanel)
      throws DataSetException
  {
    if( frame == null ) {
      frame = Browser.getActiveBrowser();
    }

    if( title == null ) {
      title=EditorMessages.get( 8 );
    }

    BrowseTablesDialog dialog = new BrowseTablesDialog(frame, title, database, chooserPanel);

    dialog.pack();
    dialog.setVisible(true);

    return dialog.getResult() == 1;
  }

  /**
   * Answers the result of this dialog's execution.
   */
  public int getResult() {
    return result;
  }

  public BrowseTablesDialog( Frame frame, String title,
                            Database  database, QueryDescriptorChooserPanel  chooserPanel ) throws DataSetException
  {
    super(frame, title, null, 9 );

    // The panel becomes the dialog's center area. setContext then loads the tables and the columns
    // of the first table.
    super.setCenterPanel(panel);

    panel.setContext( database, chooserPanel );
  }
}
