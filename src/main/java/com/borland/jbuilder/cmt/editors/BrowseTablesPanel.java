/*
 * Shows two lists side by side: the tables of a database, and the columns of the chosen table.
 * Changing the table selection reloads the columns from the metadata. Buttons and double-clicks
 * insert the picked name into a QueryDescriptorChooserPanel. After the first insert of each kind,
 * later inserts get a leading comma and so build a comma-separated list. setContext must run to
 * load data and supply the chooser.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.metadata.MetaData;
import com.borland.jbuilder.designer.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the tables and columns of a database.
 */

public class BrowseTablesPanel extends JPanel
    implements MouseListener, ListSelectionListener, ActionListener

{

  GridBagLayout columnsLayout;
  GridBagLayout tablesLayout;

  private QueryDescriptorChooserPanel chooser;
  private Database database;

  GridLayout dualLayout;

  JButton addColumnButton;
  JList columnList;

  JButton addTableButton;
  JList tableList;

  JPanel columnsPanel;
  JPanel tablesPanel;
  private JPanel contentPanel;

  private BorderLayout layout;

  /**
   * Record separately whether a column or a table has been inserted. Each flag is set once and
   * never reset, so every insert of that kind after the first is comma-prefixed.
   */
  boolean columnsAppended;
  boolean tablesAppended = false;

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Only tableList and columnList register this listener, so a double press anywhere except the
   * column list means a table.
   */
  public void mousePressed(MouseEvent e) {
    if (e.getClickCount() == 2) {
      if (e.getSource() == columnList) {
        appendColumn();
      }
      else {
        appendTable();
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * Every selection event reloads the columns, including intermediate events while the selection
   * is still adjusting.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    loadColumns();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source=e.getSource();

    if( source==addTableButton || source==tableList )
    {
      appendTable();

    }
    if( source==addColumnButton || source==columnList )
    {
      appendColumn();
    }
  }

  /**
   * For example, inserting ID and then NAME sends "ID" and then ", NAME" to the chooser.
   */
  private void appendColumn()
  {
    String columnName = getSelectedValueOrFirst( columnList );
    if (columnsAppended) {
      columnName = ", " + columnName;
    }
    chooser.insertText( columnName );
    columnsAppended = true;
  }

  /**
   * Follows the same comma rule with its own flag, so the first table inserted after some columns
   * gets no comma.
   */
  private void appendTable()
  {
    String tableName = getSelectedValueOrFirst( tableList );
    if (tablesAppended) {
      tableName = ", " + tableName;
    }
    chooser.insertText( tableName );
    tablesAppended = true;
  }

  /**
   * Lists the columns of the selected table, or of the first table when none is selected, sorted
   * with NameComparator.
   */
  private void loadColumns()
  {
    String table = getSelectedValueOrFirst( tableList );
    DefaultListModel columnModel = new DefaultListModel();

    try {
      MetaData metaData = MetaData.getMetaData( database );

      String name;
      ArrayList columns = new ArrayList();

      for( Enumeration e=metaData.getColumns( table ); e.hasMoreElements(); )
      {
        name = (String)e.nextElement();
        columns.add( name );
      }

      Collections.sort( columns, new NameComparator() );
      for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
        columnModel.addElement((String)iter.next());
      }
    }
    catch (Exception ex) {
      // columnModel is filled only after enumeration and sorting succeed. A metadata failure is
      // therefore reported through ExceptionDialog and leaves the column list empty.
      ExceptionDialog.handleException(this, ex, true);
    }

    // A fresh model is installed every time, replacing the previous table's columns.
    columnList.setModel( columnModel );

  }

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
   * Builds a new sorted model and replaces tableList's model, so reloading never duplicates
   * entries. A DataSetException propagates before the list changes.
   */
  private void loadTables()
  throws DataSetException
  {
    MetaData metaData = MetaData.getMetaData( database );

    String name;
    DefaultListModel tablesModel = new DefaultListModel();
    ArrayList tables = new ArrayList();

    for( Enumeration e=metaData.getTables(); e.hasMoreElements(); )
    {
      name = (String)e.nextElement();
      tables.add( name );
    }

    Collections.sort( tables, new NameComparator() );
    for (Iterator iter = tables.iterator(); iter.hasNext(); ) {
      tablesModel.addElement((String)iter.next());
    }

    tableList.setModel( tablesModel );
  }

  /**
   * Called from the constructor while database is still null, so the load at the end is skipped
   * there.
   */
  public void jbInit()
  throws Exception
  {

    this.setLayout(layout);

    contentPanel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );

    tablesPanel.setBorder( new TitledBorder( EditorMessages.get( 185 )));
    tablesPanel.setLayout( tablesLayout );

    columnsPanel.setBorder( new TitledBorder( EditorMessages.get( 41 ) ) );
    columnsPanel.setLayout( columnsLayout );


    addTableButton.setText( EditorMessages.get( 143 ) );
    addColumnButton.setText( EditorMessages.get( 140 ) );

    JScrollPane tableScrollPane = new JScrollPane();
    JScrollPane columnScrollPane = new JScrollPane();

    tableScrollPane.getViewport().add( tableList );
    columnScrollPane.getViewport().add( columnList );

    // Row 0 holds the scroll pane with weight 1.0, filling in both directions. Row 1 holds the
    // button, stretched only horizontally, so extra space goes to the list.
    tablesPanel.add( tableScrollPane,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                             ,GridBagConstraints.CENTER
                                             ,GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0) );
    tablesPanel.add( addTableButton,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.CENTER
                                             ,GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0) );

    columnsPanel.add( columnScrollPane,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                             ,GridBagConstraints.CENTER
                                             ,GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0) );
    columnsPanel.add( addColumnButton,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.CENTER
                                             ,GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0) );
    // The 1-by-2 GridLayout gives both panels equal width, with tables on the left because they
    // are added first.
    contentPanel.setLayout( dualLayout );
    contentPanel.add( tablesPanel );
    contentPanel.add( columnsPanel );

    this.add( contentPanel, BorderLayout.CENTER );

    // Add listeners to buttons and the lists
    addTableButton.addActionListener( this );
    addColumnButton.addActionListener( this );

    // Only the table list reports selection changes. The column selection only decides what
    // appendColumn inserts.
    tableList.addListSelectionListener( this );

    tableList.addMouseListener( this );
    columnList.addMouseListener( this );

    // Now load the table and column lists from the given connection
    if( database != null )
    {
      loadTables();
      loadColumns();
    }
  }


  public BrowseTablesPanel( Database database, QueryDescriptorChooserPanel panel) throws DataSetException
  {
    this();

    setContext(database, panel);
  }


  /**
   * Tables must load before columns because loadColumns reads tableList. The new table model
   * leaves no selection, so the columns shown belong to the first sorted table.
   */
  public void setContext( Database database, QueryDescriptorChooserPanel chooser ) throws DataSetException {
    this.database = database;
    this.chooser = chooser;

    loadTables();
    loadColumns();
  }



  /**
   * Builds every widget before jbInit uses them. A failure there is printed, and the panel stays
   * partly built.
   */
  public BrowseTablesPanel()
  {
    columnsAppended = false;
    layout = new BorderLayout();
    contentPanel = new JPanel();
    tablesPanel = new JPanel();
    columnsPanel = new JPanel();
    tableList = new JList();
    addTableButton = new JButton();
    columnList = new JList();
    addColumnButton = new JButton();
    dualLayout = new GridLayout( 1,2 );
    tablesLayout = new GridBagLayout();
    columnsLayout = new GridBagLayout();
    try
    {
      jbInit();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }
}
