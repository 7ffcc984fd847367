/*
 * Shows an editable list of objects beside a column of add, edit, remove, move up and move down
 * buttons. Elements live in two parallel collections: the items ArrayList that callers read, and
 * the DefaultListModel the JList displays. Every mutating method changes both at the same index.
 * Any data or selection change runs listChanged, which updates the buttons through the overridable
 * can* checks and then notifies ChangeListeners.
 */
package com.borland.jbuilder.refactor.imports;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a GridBagLayout with a list in it.
 * The class presents in a list a collection of objects. It provides a UI for adding, editing, removing and moving
 * the objects. It does not provide any UI for the objects themselves; new objects are obtained from
 * promptForElement and changed objects from editElement.
 */
public abstract class ListPanel extends JPanel implements ListCellRenderer {
  /**
   * Backing elements in display order; index i here matches index i in listModel. Replaced
   * wholesale by setList.
   */
  private ArrayList items;
  /**
   * One renderer reused for every cell; getListCellRendererComponent configures and returns it
   * each time.
   */
  protected DefaultListCellRenderer defaultListCellRenderer;
  private JButton moveDownButton;
  private JButton moveUpButton;
  private JButton removeButton;
  private JButton editButton;
  private JButton addButton;
  private ArrayList changeListeners;
  private DefaultListModel listModel;
  /**
   * Starts as a plain JScrollPane; initComponents replaces it with the BoundedScrollPane that is
   * actually laid out.
   */
  private JScrollPane scrollPane;
  private JList list = new JList();

  /**
   * Builds the panel through the label constructor, then applies each mnemonic only when it is not
   * the zero character, so 0 keeps the ResourceStrings mnemonic.
   */
  public ListPanel(String addLabel, char mAddLabel, String editLabel, char mEditLabel,
	     String removeLabel, char mRemoveLabel) {
    this( addLabel, editLabel, removeLabel);
    if (mAddLabel != 0)
      addButton.setMnemonic( mAddLabel);
    if (mEditLabel != 0)
      editButton.setMnemonic( mEditLabel);
    if (mRemoveLabel != 0)
      removeButton.setMnemonic( mRemoveLabel);
  }
  /**
   * Runs the no-argument constructor first, so these labels overwrite the default texts
   * initComponents loaded from ResourceStrings.
   */
  public ListPanel( String addLabel, String editLabel, String removeLabel) {
    this( );
    addButton.setText( addLabel);
    editButton.setText( editLabel);
    removeButton.setText( removeLabel);
  }
  /**
   * Places the buttons in grid column 1, rows 0 to 4, and returns the row count the scroll pane
   * spans; an override must return the rows it used. Only the remove button has weighty 1.0, so
   * extra height opens below it and pushes the move buttons down.
   */
  protected int addButtons() {
    final int numButtons = 5;
    add( getAddButton( ), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
        8, 8, 0, 8), 0, 0));
    add( getEditButton( ), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
         8, 8, 0, 8), 0, 0));
    add( getRemoveButton( ), new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(
        8, 8, 0, 8), 0, 0));
    add( getMoveUpButton( ), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(
        8, 8, 0, 8), 0, 0));
    add( getMoveDownButton( ), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
        8, 8, 8, 8), 0, 0));
    return numButtons;
  }
  /**
   * Wires listeners, builds the bounded scroll pane, loads default texts and mnemonics, and lays
   * out the panel using fields the constructor created beforehand.
   */
  private void initComponents() throws Exception { //{{INIT_CONTROLS
    listModel.addListDataListener( new ListDataListener() {
      public void contentsChanged( ListDataEvent e) {
	listChanged( );
      }
      public void intervalRemoved( ListDataEvent e) {
	listChanged( );
      }
      public void intervalAdded( ListDataEvent e) {
	listChanged( );
      }
    });
    list.setModel( listModel);
    list.addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent e) {
	listChanged( );
      }
    });
    list.addMouseListener( new MouseAdapter() {
      public void mouseClicked( MouseEvent e) {
	if (e.getClickCount( ) == 2) {
	  triggerDoubleClick( ListPanel.this );
	}
      }
    });
    scrollPane = new BoundedScrollPane( list);
    scrollPane.setBorder( BorderFactory.createLoweredBevelBorder( ));
    addButton.setText( ResourceStrings.getString( 2));
    addButton.setMnemonic( ResourceStrings.getString( 3).charAt( 0));
    addButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
	addListElement( );
      }
    });
    editButton.setText( ResourceStrings.getString( 17));
    editButton.setMnemonic( ResourceStrings.getString( 18).charAt( 0));
    editButton.setEnabled( false);
    editButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
	editSelectedListElement( );
      }
    });
    removeButton.setText( ResourceStrings.getString( 42));
    removeButton.setMnemonic( ResourceStrings.getString( 43).charAt( 0));
    removeButton.setEnabled( false);
    removeButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
	removeSelectedListElements( );
      }
    });
    moveUpButton.setText( ResourceStrings.getString( 34));
    moveUpButton.setMnemonic( ResourceStrings.getString( 35).charAt( 0));
    moveUpButton.setEnabled( false);
    moveUpButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
	moveSelectedListElement( -1);
      }
    });
    moveDownButton.setText( ResourceStrings.getString( 32));
    moveDownButton.setMnemonic( ResourceStrings.getString( 33).charAt( 0));
    moveDownButton.setEnabled( false);
    moveDownButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
	moveSelectedListElement( 1);
      }
    });
//}}

    setLayout( new GridBagLayout());
    int numButtons = addButtons( );
    add( scrollPane, new GridBagConstraints(0, 0, 1, numButtons, 1.0, 1.0
           ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(8, 8,
           8, 0), 0, 0));
  }

  /**
   * Remove is enabled only when every selected index passes canRemove; edit and both moves need
   * exactly one selection. With five elements and only index 4 selected, move up is enabled and
   * move down is not.
   */
  protected void listChanged() { // called on ListSelection and ListData events
    int selectedIndices[] = this.list.getSelectedIndices( );
    if (selectedIndices == null || selectedIndices.length == 0)
      removeButton.setEnabled( false);
    else {
      boolean allRemovable = true;
      for (int i = 0; i < selectedIndices.length; i++) {
	if (!canRemove( selectedIndices[i])) {
	  allRemovable = false;
	  break;
	}
      }
      removeButton.setEnabled( allRemovable);
    }
    editButton.setEnabled( selectedIndices.length == 1 && canEdit( selectedIndices[0]));
    moveUpButton.setEnabled( selectedIndices.length == 1 && canMoveUp( selectedIndices[0], listModel.size()));
    moveDownButton.setEnabled( selectedIndices.length == 1 && canMoveDown( selectedIndices[0], listModel.size()));
    addButton.setEnabled( canAdd( ));
    for (int i = 0; i < changeListeners.size(); ++i) {
      ChangeListener l = (ChangeListener) changeListeners.get(i);
      l.stateChanged( new ChangeEvent( this));
    }
  }
  public void removeChangeListener( ChangeListener l) {
    changeListeners.remove( l);
  }
  public void setMoveButtonsVisible( boolean b) {
    moveUpButton.setVisible( b);
    moveDownButton.setVisible( b);
  }
  public void setEditButtonVisible( boolean b) {
    editButton.setVisible( b);
  }
  public void addChangeListener( ChangeListener l) {
    changeListeners.add( l);
  }
  /**
   * With three elements, index 2 gives 2 < 2, false, so the last element cannot move down.
   */
  protected boolean canMoveDown( int index, int listSize) {
    return index < listSize - 1;
  }
  protected boolean canMoveUp( int index, int listSize) {
    return index > 0;
  }
  /**
   * Default policies allow every edit, removal and add; subclasses override them to restrict
   * actions per element.
   */
  protected boolean canEdit( int index) {
    return true;
  }
  protected boolean canRemove( int index) {
    return true;
  }
  protected boolean canAdd( ) {
    return true;
  }
  /**
   * dir is -1 from the up button and 1 from the down button. With index 2 and dir -1, the element
   * is removed at 2, reinserted at 1 in both collections, then reselected and scrolled into view.
   */
  public void moveSelectedListElement( int dir) {
    int selIndex = list.getSelectedIndex( );
    int minDestIndex = selIndex + dir;
    // Nothing moves without a selection or when the destination falls outside 0 to size minus 1.
    if (selIndex == -1 || minDestIndex < 0 || minDestIndex >= listModel.size())
      return;
    items.add( selIndex + dir, items.remove( selIndex));
    listModel.add( selIndex + dir, listModel.remove( selIndex));
    list.setSelectedIndex( selIndex + dir);
    list.scrollRectToVisible( list.getCellBounds( selIndex + dir, selIndex + dir));
  }
  /**
   * Ignores double-clicks with no selection or on an element canEdit refuses, before passing the
   * element to doubleClickElement.
   */
  private void doubleClickSelected( ) {
    int selectedIndex = this.list.getSelectedIndex( );
    if (selectedIndex != -1 && canEdit( selectedIndex))
      doubleClickElement( items.get( selectedIndex));
  }
  static void triggerDoubleClick( ListPanel list) {
    list.doubleClickSelected( );
  }
  /**
   * Indices are sorted and removed from highest to lowest so the pending lower indices stay valid.
   * After each removal the same index is reselected, or the previous one if the last element went;
   * selecting only index 4 of five leaves index 3 selected. An emptied list gets no selection.
   */
  public void removeSelectedListElements() {
    int[] selectedIndices = list.getSelectedIndices( );
    Arrays.sort( selectedIndices);
    for (int i = selectedIndices.length  - 1; i >= 0; i--) {
      int selectedIndex = selectedIndices[i];
      items.remove( selectedIndex);
      listModel.remove( selectedIndex);
      if (selectedIndex == listModel.size( ))
        selectedIndex -= 1;
      if (selectedIndex >= 0)
	list.setSelectedIndex( selectedIndex);
    }
  }
  /**
   * Replaces the selected element at the same index in both collections; a null result from
   * editElement cancels the edit.
   */
  public void editSelectedListElement( ) {
    int selectedIndex = this.list.getSelectedIndex();
    if (selectedIndex == -1)
      return;
    Object newElement = null;
    newElement = editElement( items.get( selectedIndex));
    if (newElement == null)
      return;
    items.set( selectedIndex, newElement);
    listModel.set( selectedIndex, newElement);
  }
  /**
   * An Object[] is unpacked and each entry appended in order; any other non-null value is appended
   * singly. Null adds nothing. The last element is selected afterwards.
   */
  protected void addListElement( Object newElement) {
    if (newElement instanceof Object[]) {
      Object[] newElements = (Object[]) newElement;
      for (int i = 0; i < newElements.length; i++) {
	items.add( newElements[i]);
	listModel.addElement( newElements[i]);
      }
      list.setSelectedIndex( items.size( ) - 1);
    }
    else if (newElement != null) {
      items.add( newElement);
      listModel.addElement( newElement);
      list.setSelectedIndex( items.size( ) - 1);
    }
  }
  public void addListElement( ) {
    Object newElement = promptForElement( );
    addListElement( newElement);
  }
  /**
   * Default double-click action edits the selected element; subclasses can override it.
   */
  protected void doubleClickElement( Object o) {
    editSelectedListElement( );
  }
  /**
   * Returns the replacement for o, or null to keep o unchanged.
   */
  protected abstract Object editElement( Object o);
    /**
     * Returns a new element, an Object[] of several elements, or null to add nothing.
     */
    protected abstract Object promptForElement( );
  protected JButton getMoveDownButton( ) {
    return moveDownButton;
  }
  protected JButton getMoveUpButton( ) {
    return moveUpButton;
  }
  protected JButton getRemoveButton( ) {
    return removeButton;
  }
  protected JButton getEditButton( ) {
    return editButton;
  }
  protected JButton getAddButton( ) {
    return addButton;
  }
  protected JScrollPane getListScrollPane( ) {
    return scrollPane;
  }
  public void selectValue( Object o) {
    this.list.setSelectedValue( o, true);
  }
  public Object[] getSelectedListElements() {
    int[] selectedIndices = this.list.getSelectedIndices( );
    int selectedLength = selectedIndices.length;
    Object[] returnedArray = new Object[selectedLength];
    for (int i = 0; i < selectedLength; i++)
      returnedArray[i] = items.get( selectedIndices[i]);
    return returnedArray;
  }
  public Object getSelectedListElement() {
    int index = this.list.getSelectedIndex();
    return index == -1 ? null : items.get( index);
  }
  /**
   * Returns the backing list itself, so changes made through it bypass listModel and are not
   * displayed.
   */
  public ArrayList getList() {
    return items;
  }
  /**
   * Enabling restores only the list and add button; the other buttons stay off until the next list
   * or selection change runs listChanged.
   */
  public void setEnabled( boolean enabled) {
    if (!enabled) {
      editButton.setEnabled( false);
      moveDownButton.setEnabled( false);
      moveUpButton.setEnabled( false);
      removeButton.setEnabled( false);
      list.setEnabled( false);
      addButton.setEnabled( false);
    }
    else {
      list.setEnabled( true);
      addButton.setEnabled( true);
    }
  }
  /**
   * Adopts the caller's list as the backing list and rebuilds listModel from it; each clear and
   * add fires model events that run listChanged.
   */
  public synchronized void setList( ArrayList list) {
    items = list;
    listModel.clear( );
    for (int i = 0; i < list.size( ); ++i)
      listModel.addElement( list.get( i));
  }
  protected String getElementName(Object o) {
    return o.toString( );
  }
  /**
   * Renders getElementName's text instead of the element itself, configuring and returning the one
   * shared DefaultListCellRenderer.
   */
  public java.awt.Component getListCellRendererComponent( javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    String elementName = getElementName( value);
    defaultListCellRenderer.getListCellRendererComponent( list, elementName, index, isSelected, cellHasFocus);
    return defaultListCellRenderer;
  }
  /**
   * Creates every field initComponents uses before calling it; any exception from that setup is
   * printed and construction still finishes, installing the renderer last.
   */
  public ListPanel( ) {
    super();
    scrollPane = new JScrollPane( list);
    listModel = new DefaultListModel();
    changeListeners = new ArrayList();
    //{{INIT_CONTROLS
    addButton = new JButton();
    editButton = new JButton();
    removeButton = new JButton();
    moveUpButton = new JButton();
    moveDownButton = new JButton();
    //}}
    defaultListCellRenderer = new DefaultListCellRenderer( );
    items = new ArrayList();
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
    list.setCellRenderer( this);
  }
}
