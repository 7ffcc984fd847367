/*
 * Shows a read-only preview of a cloned menu item, menu bar or popup. setMenuContent discards the
 * previous content, wraps the clone in a new menu bar or popup (or binds a cloned bar directly)
 * and shows it; showing the panel itself also discards the content. Most designer callbacks are
 * empty or return fixed values, so edit requests from the previewed items change nothing, while
 * selection and hit testing still work through the content.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class PreviewPanel extends JPanel implements MenuDesignerContainer
{
    /**
     * Null until setMenuContent shows something. itemAt casts it to MenuDesignerContainer, so hit
     * testing needs content of that kind.
     */
    MenuBindable menuContent;

    EditMenuItem selectedItem;	 // the selected item

    PreviewPanel()
    {
	// With no layout manager, content is placed by its own move calls: at 0,0 for a menu bar and
	// at 10,10 for a popup.
	setLayout(null);
    }

    public DesignerMenuItem itemAt(int x, int y)
    {
	return ((MenuDesignerContainer)menuContent).itemAt(x, y);
    }

    public DesignerMenuItem hitTest(  int a, int b) {return itemAt(  a, b); };
    public boolean isDeletable( DesignerMenuItem o ) {return false; }
    public int messageBox( String a, String b, int c ) {return 0; }
    public JTextField getTextField( EditMenuItem o ) {return null; }
    public void register( Object a, MenuNode b ) {}
    public void notify( MenuEvent e ) {}
    public boolean isReadOnly() { return true; }
    public void saveTemplate( DesignerMenuItem o ) {}
    public void insertTemplate( DesignerMenuItem o ) {}
    public void importItem( DesignerMenuItem a, DesignerMenuItem b, boolean c ) {}
    public void deletePopup( DesignerMenuItem a ) {}
    public void moveItem( DesignerMenuItem a, DesignerMenuItem b, boolean c) {}
    public void insertSeperator( DesignerMenuItem a ) {}
    public void addPopupItem( DesignerMenuItem a ) {}
    public void deleteItem( DesignerMenuItem a, boolean b ) {}
    public void insertRadioItem( DesignerMenuItem a ) {}
    public void insertItem( DesignerMenuItem a ) {}
    public void endEdit( DesignerMenuItem a ) {}

    public void calcSize(Component component) { }
    public void addItem(Component component) {};
    public DesignerMenuItem createEditMenuItemSeperator( DesignerMenuItem a, MenuDesignerContainer b ) { return new EditMenuItemSeperator( a, b ); }
    public DesignerMenuItem createEditMenuItem( DesignerMenuItem a, MenuDesignerContainer b ) { return new EditMenuItem( a, b ); }
    public MenuItemState createEditPopupMenu( DesignerMenuItem a, MenuDesignerContainer b ) { return new EditPopupMenu( a, b ); }
    public DesignerMenuItem getSelection() { return selectedItem; }
    public void removeComponent(Component component)  { remove(component); }
    /**
     * Index 0 puts the new component in front of any added earlier.
     */
    public void addComponent(Component component)  { add(component, 0); }
    public void goRight() {}
    public void goLeft() {}
    public void goDown(boolean extend) {}
    public void goUp() {}

    public void select( DesignerMenuItem a, boolean focus )
    {
	// The old item is deselected with the new one as its partner, and the new item is selected
	// with the old one. a must be an EditMenuItem or null because of the cast.
	if(a != selectedItem) {
	    if (selectedItem != null)
		selectedItem.setSelected(false, a, false);
	    EditMenuItem last = selectedItem;
	    selectedItem = (EditMenuItem)a;
	    if (selectedItem != null)
		selectedItem.setSelected(true, last, focus);
	}
	if(a!=null && focus)
	    a.getComponent().requestFocus();
    }

    public MenuDesignerContainer getTopContainer() { return null; }

    public void setVisible(boolean v)
    {
	// Showing the panel throws away earlier content, so setMenuContent must be called after
	// setVisible(true) for anything to appear.
	if (v)
	{
	    if (menuContent != null)
		menuContent.trash();
	    menuContent = null;
	}
	super.setVisible(v);
    }

    void setMenuContent( MenuBindable anItem, boolean isTopLevel )
    {
	if(menuContent!=null) {
	    menuContent.setVisible(false);
	    menuContent.trash();
	    menuContent = null;
	}

	if(anItem!=null) {
	    if(isTopLevel) {
		// A single item gets a fresh menu bar and is moved into it as a clone. Any other top-level
		// content must itself be a Component; it is cloned, added and bound to this panel.
		if( anItem instanceof EditMenuItem ) //add a menu to a menuBar
		{
		    EditMenuBar eb;
		    menuContent = eb = new EditMenuBar(this);
		    addComponent(menuContent.getComponent());
		    eb.moveItem(( (DesignerMenuItem)anItem.clone() ), null, false);
		}
		else
		{  //add a menuBar to the design panel
		    menuContent = (MenuBindable)anItem.clone();
		    addComponent((Component)menuContent);
		    menuContent.bind(null, this, true);
		}
		menuContent.move(0, 0);
	    } else {
		menuContent = new EditPopupMenu( null, this );
		addComponent(menuContent.getComponent());
		( (EditPopupMenu)menuContent ).importItem(null, (DesignerMenuItem)anItem.clone(), false);
		menuContent.move(10,10);
	    }
	}
	// Every path ends here: blank items are removed and the content is shown without taking focus.
	if (menuContent != null) {
	    menuContent.removeBlankItems();
	    menuContent.setFocus(false);
	    menuContent.setVisible(true);
	}
    }
}
