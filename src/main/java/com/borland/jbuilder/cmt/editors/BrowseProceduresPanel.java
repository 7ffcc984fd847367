/*
 * Lists a database's stored procedures. On a button press or double-click, it turns the chosen
 * name into the query string the metadata reports and inserts that text into a
 * QueryDescriptorChooserPanel. The no-argument constructor lays out the widgets through jbInit
 * before any database is known, so setContext must run to fill the list and supply the chooser. A
 * successful insert closes the enclosing dialog; a declined confirmation leaves it open.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.metadata.MetaData;
import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class BrowseProceduresPanel extends JPanel
    implements MouseListener, ItemListener, ActionListener

{
  BorderLayout outerLayout;
  BorderLayout panelLayout;

  /**
   * Copied from chooser.procedure in setContext. It is passed to getProcedureQueryString and
   * chooses between messages 131 and 44.
   */
  private boolean qualified;
  private QueryDescriptorChooserPanel chooser;
  private Database database;

  JButton selectButton;

  // The following objects are used to build the list of procedures
  // available from the database.
  DefaultListModel procedureModel;
  JScrollPane listScrollPane;
  JList procedureList;
  BorderLayout listPanelLayout;
  JPanel listPanel;
  private JPanel mainPanel;
  boolean pending = false;

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Two presses in quick succession on the list accept the entry, the same as the select button
   * does.
   */
  public void mousePressed(MouseEvent e) {
    if (e.getClickCount() == 2) {
      acceptSelection();
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * The size is fixed, so packing the dialog sizes it from 204 by 291 however many procedures are
   * listed.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(204,291);
  }

  public void itemStateChanged(ItemEvent e)
  {
    e.getItemSelectable();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source=e.getSource();

    if( source==selectButton || source==procedureList )
    {
      acceptSelection();
    }
  }

  /**
   * Uses the first list entry when nothing is selected. A null from resolveProcedureQuery, which
   * comes from answering No, inserts nothing and keeps the dialog open.
   */
  private void acceptSelection()
  {
    String procedureName = getSelectedValueOrFirst( procedureList );
    procedureName = resolveProcedureQuery(procedureName);

    if( procedureName != null )
    {
      //
// insert the selected procedure into the SQL statement
      //
      chooser.insertText( procedureName );

      //
// dismiss this dialog
//
      Component c = this;
      // Climbs the parent chain to the top-level window. Only a Dialog is disposed, so in a Frame,
      // or with no window at all, the panel stays shown.
      while( !(c instanceof Window) && c != null ) {
        c = c.getParent();
      }

      if( c instanceof Dialog ) {
        ((Dialog)c).dispose();
      }
    }
  }


  /**
   * The metadata fills the three-element flags array, and the code reads it back afterwards. If
   * any flag is set, the user gets a yes/no confirmation; the message is picked with unqualified
   * name first, then unqualified query, then missing procedure.
   */
  private String resolveProcedureQuery(String name)
  {
    MetaData metaData = null;
    boolean unqualifiedName = false;
    boolean unqualifiedQuery = false;
    boolean noSuchProcedure = false;
     String message = null;
    String queryString;

    try {
      // Find out what query string the metadata uses for the selected procedure.

      metaData = MetaData.getMetaData(database);

      boolean [] flags = new boolean [3];

      queryString = metaData.getProcedureQueryString( name, qualified, flags );

      unqualifiedName = flags[0];
      unqualifiedQuery = flags[1];
      noSuchProcedure=flags[2];

      if (unqualifiedName || unqualifiedQuery || noSuchProcedure) {

        // Ask for confirmation to continue.

        Browser browser = Browser.getActiveBrowser();

        String title = EditorMessages.get(222);

        if( unqualifiedName ) {
          message = EditorMessages.get( 68 );

        }
        else if( unqualifiedQuery ) {
          if( qualified ) {
            message = EditorMessages.get( 131 );
          }
          else {
            message = EditorMessages.get( 44 );
          }
        }
        else
        {
          message = EditorMessages.get( 86 );
        }

        // With an unqualified name, the bare procedure name is inserted instead of the returned
        // query string.
        if( unqualifiedName ) {
          queryString=name;
        }

        int ok = JOptionPane.showConfirmDialog(
          browser, message, title, JOptionPane.YES_NO_OPTION
          );

        // Only an explicit No cancels. Closing the box returns CLOSED_OPTION, which keeps
        // queryString.
        if( ok == JOptionPane.NO_OPTION ) {
          queryString = null;

        }
      }
    } catch ( Exception ex ) {
      // Any failure, including fetching the metadata, inserts the selected name unchanged and asks
      // nothing.
      queryString = name;
    }

    return queryString;
  }

  /**
   * Returns the selected string, or the first element when the selection is missing or empty; an
   * empty list gives null. For example, model [A, B] with no selection yields A.
   */
  private String getSelectedValueOrFirst( JList list )
  {
    String value =  (String) list.getSelectedValue();

    if( value == null || value.length() == 0 ) {
      if( list.getModel().getSize() > 0 ) {
        value = (String) list.getModel().getElementAt( 0 );
      }
    }

    return value;
  }

  /**
   * Appends names in the order the metadata enumerates them, after any entries already in
   * procedureModel. A DataSetException propagates to the caller.
   */
  private void loadProcedures()
  throws DataSetException
  {
    MetaData metaData = MetaData.getMetaData(database);

    String name;

    for( Enumeration e=metaData.getProcedures(); e.hasMoreElements(); )
    {
      name=(String)e.nextElement();

      procedureModel.addElement( name );
    }
  }

  /**
   * Runs from the no-argument constructor, so every widget field must already exist. database is
   * still null at that point, so loading waits for setContext.
   */
  public void jbInit()
  throws Exception
  {
    this.setLayout(panelLayout);

    procedureList.setModel( procedureModel );

    // Set the selection model for the list
    procedureList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    mainPanel.setBorder( BorderFactory.createEmptyBorder(10,0,0,0) );

    listPanel.setBorder( BorderFactory.createTitledBorder( EditorMessages.get( 146 )) );
    listPanel.setLayout( listPanelLayout );

    selectButton.setText( EditorMessages.get( 141 ));
    selectButton.setMnemonic( EditorMessages.get( 142 ).charAt(0) );

    mainPanel.setLayout( outerLayout );
    this.add( mainPanel, BorderLayout.CENTER );

    mainPanel.add( listPanel, BorderLayout.CENTER );
    listPanel.add( selectButton, BorderLayout.SOUTH );

    listScrollPane.getViewport().add( procedureList, null );
    listPanel.add( listScrollPane, BorderLayout.CENTER );

    // Add listeners to buttons and the list
    selectButton.addActionListener( this );
    procedureList.addMouseListener( this );

    // Now load the procedure list from the given connection
    if( database != null )
    {
      loadProcedures();

    }
  }


  public BrowseProceduresPanel( Database database, QueryDescriptorChooserPanel  chooser) throws DataSetException
  {
    this();

    setContext(database, chooser);
  }


  /**
   * chooser must be non-null because its procedure field is read here.
   */
  public void setContext( Database database, QueryDescriptorChooserPanel chooser ) throws DataSetException {
    this.database = database;
    this.chooser = chooser;

    // Whether the chooser edits a procedure descriptor decides which confirmation message is shown.
    qualified = chooser.procedure;

    loadProcedures();
  }



  /**
   * Creates every widget before jbInit lays them out. An exception from jbInit is discarded,
   * leaving the panel partly built.
   */
  public BrowseProceduresPanel()
  {
    mainPanel = new JPanel();
    listPanel = new JPanel();
    listPanelLayout = new BorderLayout();
    procedureList = new JList();
    listScrollPane = new JScrollPane();
    procedureModel = new DefaultListModel();
    selectButton = new JButton();
    panelLayout = new  BorderLayout();
    outerLayout = new BorderLayout();

    try
    {
      jbInit();
    }
    catch( Exception ex )
    {
    }
  }



}
