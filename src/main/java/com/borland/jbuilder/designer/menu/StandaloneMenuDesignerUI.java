/*
 * Runs the menu designer as a window of its own. The public constructor makes an offscreen frame
 * and a dialog. init puts the tool bar and this panel in the dialog, reads command-line options
 * and may load a document, and a blank menu bar is made if nothing was loaded. The panel keeps one
 * current menu, either a bar or a popup, and one selected item. Commands such as insertItem or
 * deleteItem act on the selection, templates go through Templates, and saving and loading go
 * through Saver and Loader. Making a new bar or popup hides and trashes the previous one first.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.primetime.ide.Browser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class StandaloneMenuDesignerUI
    extends MenuRootPanel
    implements
    MenuDesignerOptions,
    MouseListener,
    ActionListener,
    MenuDesignerContainer,
    MenuDesignerCommands {

    MenuItem saveItem, loadItem;

    String docPath;
    // for saving stuff to templates file
    StringBuffer templateFileName = new StringBuffer("templates.rc");

    boolean verbose = false;

    MenuModel model;

    // used for inplace edits
    JTextField textField;

    // menu templates
    Templates templates;
    ToolBar toolBar;
    ArgProcessor argProcessor;

    /**
     * The item the tool bar states were last computed for; updateToolBar skips its work while the
     * selection stays the same.
     */
    EditMenuItem lastUpdated;
    EditMenuItem selection;		  // the current item
    MenuBindable currentMenu;

    Dialog dialog;
    Frame frame;


    static final String TITLE = ResourceStrings.getString(38);

    MenuBindable createPopupMenu()
    {
	// Failures while hiding or trashing the old menu are ignored so a new popup can still be made.
	// The popup starts hidden, for newPopup to fill and show.
	if(currentMenu!=null)
	    try {
		currentMenu.setVisible(false);
		currentMenu.trash();
	    } catch(Exception e) {}

	currentMenu = new EditPopupMenu( null, this );
	currentMenu.setVisible(false);
	addComponent(currentMenu.getComponent());
	currentMenu.move(20,20);
	return currentMenu;
    }

    MenuBindable createMenuBar()
    {
	if(currentMenu!=null)
	    try {
		currentMenu.setVisible(false);
		currentMenu.trash();
	    } catch(Exception e) {}

	currentMenu = new EditMenuBar(this);
	currentMenu.setVisible(false);
	// Plain add, unlike addComponent, neither sets the panel font on the bar nor puts the bar in
	// front.
	add(currentMenu.getComponent());
	currentMenu.move(0,0);
	return currentMenu;
    }


    // -----------------------------------------------------------------------
    // MouseListener
    //

    public void mouseExited(MouseEvent ev) {}
    public void mouseEntered(MouseEvent ev) {}
    public void mouseMoved(MouseEvent ev) {}
    public void mouseDragged(MouseEvent ev) {}
    public void mouseReleased(MouseEvent ev) {}
    public void mousePressed(MouseEvent event) {
	// A press with Shift held prints a dump header to standard error and calls model.dump(). Every
	// press then takes focus, so keys typed next come to processKeyEvent.
	if(event.isShiftDown()) {
	    System.err.println("\n\nDUMP:");
	    model.dump();
	}
	requestFocus();
    }
    public void mouseClicked(MouseEvent ev){}

    // -----------------------------------------------------------------------
    // pass key events to selection
    //
    public void processKeyEvent(KeyEvent ep)
    {
	// With no selection the key is dropped. If the selection throws while handling it, the key
	// goes to the parent instead.
	try {
	    if(selection!=null)
		selection.dispatchEvent(ep);
	}catch(Exception e)
	{
	    getParent().dispatchEvent(ep);
	}
    }

    public void actionPerformed(ActionEvent ev)
    {
	if(ev.getSource()==loadItem)
	{
	    loadAllFromTemplate();
	}
	else if(ev.getSource()==saveItem)
	{
	    saveAllToTemplate();
	}
    }


    public JTextField getTextField( EditMenuItem star)
    {
	// Built once; its font comes from the first item it was requested for.
	if(textField==null)
	{
	    textField = new JTextField();
	    textField.setMargin(new Insets(0,2,0,0));
	    textField.setVisible(false);
	    textField.setFont(star.getFont());
	}

	Rectangle bounds = star.getBounds();
	Component c = star.getComponent();
	Component comp;
	// Adds each ancestor's x and y to the item's bounds until it reaches this panel, giving panel
	// coordinates. The item's component must lie inside this panel.
	while(c.getParent()!=this)
	{
	    comp = c.getParent();
	    bounds.x += comp.getBounds().x;
	    bounds.y += comp.getBounds().y;
	    c = comp;
	}
	// Index 0 keeps the field in front of the menus; it stays hidden here.
	add(textField, 0);
	textField.setVisible(false);
	return textField;
    }

    public DesignerMenuItem itemAt(int x, int y)
    {
	return ((MenuDesignerContainer)currentMenu).itemAt(x, y);
    }
    public DesignerMenuItem hitTest(  int a, int b) {return itemAt(  a, b); };

    public boolean isDeletable( DesignerMenuItem o )
    {
	return false;
    }

    public void saveTemplate( DesignerMenuItem item )
    {
	ensureTemplates();
	if(item==null) return;

	templates.addTemplate(item, item.isToplevel());
    }

    public void insertTemplate( DesignerMenuItem item )
    {
	ensureTemplates();
	if(item==null) return;

	templates.insertTemplate( item.isToplevel());
    }

    public void register( Object a, MenuNode b ) {}
    public void notify( MenuEvent e ) {}
    public boolean isReadOnly() { return false; }

    public void setDocPath(String path)
    {
	docPath = path;

	// Needs dialog to be set. A path "a.rc" gives the title "a.rc - " followed by TITLE.
	if(path!=null) dialog.setTitle(path + " - " + TITLE);
	else dialog.setTitle(TITLE);
    }
    public String getDocpath() { return docPath; }

    public void importItem(DesignerMenuItem nowhere, DesignerMenuItem anon, boolean undoable)
    {
	// The first argument is ignored. The item is imported into the selection, and the selection
	// then moves to it with focus. With no selection, nothing happens.
	if(selection!=null) {
	    selection.importItem( anon, undoable );
	    select(anon, true);
	}
    }

    public void deletePopup( DesignerMenuItem a ) {}
    public void moveItem( DesignerMenuItem a, DesignerMenuItem b, boolean c)
    {
    }

    public void insertSeperator( DesignerMenuItem a ) {}
    public DesignerMenuItem createEditMenuItemSeperator( DesignerMenuItem a, MenuDesignerContainer b ) { return new EditMenuItemSeperator( a, b ); }
    public DesignerMenuItem createEditMenuItem( DesignerMenuItem a, MenuDesignerContainer b ) { return new EditMenuItem( a, b ); }
    public MenuItemState createEditPopupMenu( DesignerMenuItem a, MenuDesignerContainer b ) { return new EditPopupMenu( a, b ); }
    public void addPopupItem( DesignerMenuItem a ) {}

    public void deleteItem( DesignerMenuItem a, boolean b ) {}

    public void insertRadioItem( DesignerMenuItem a ) {}
    public void insertItem( DesignerMenuItem a ) {}
    public void endEdit( DesignerMenuItem a ) {}

    public void calcSize(Component component) { }
    public void addItem(Component component) {};

    public DesignerMenuItem getSelection() { return selection; }
    public void removeComponent(Component component)  { remove(component); }

    public void addComponent(Component component)
    {
	component.setFont(this.getFont());
	add(component, 0);
    }

    public void goRight() {}
    public void goLeft() {}
    public void goDown(boolean extend) {}
    public void goUp() {}

    public void updateToolBar()
    {
	// Runs only for a new, non-null selection; otherwise it prints both items and keeps the
	// current states.
	if(selection==null || selection==lastUpdated) {
	    System.out.println("current = " + selection + "\tlastUpdated = " + lastUpdated);
	    return;
	}

	boolean readOnly = isReadOnly();
	boolean toplevel = selection.isToplevel();
	boolean blank = selection.isBlank();
	boolean popup = selection.getPopup()!=null;
	boolean separator = selection instanceof EditMenuItemSeperator;
	boolean ok;

	ok = !readOnly && selection.getMenuNode()!=null;


	// The flags combine per action. For example, a top-level item turns off the separator, popup,
	// enable and check actions, while Insert Item depends only on ok.
	ToolBar.ACTION_InsertItem.setEnabled(ok);
	ToolBar.ACTION_InsertSeperator.setEnabled( !toplevel &&     !readOnly );
	ToolBar.ACTION_DeleteItem.setEnabled( selection.isDeletable(selection) &&     !readOnly );
	ToolBar.ACTION_AddPopup.setEnabled(!toplevel && !popup && !separator && !readOnly);
	ToolBar.ACTION_ToggleEnable.setEnabled(!toplevel &&	    !blank && !separator && !readOnly);
	ToolBar.ACTION_ToggleCheck.setEnabled(!toplevel && !popup && !blank && !separator && !readOnly);
	// ok is tested first, so getMenuNode() is known to be non-null before it is used. Radio items
	// are offered only for a leaf node that allows them.
	ToolBar.ACTION_InsertRadioItem.setEnabled( ok && !selection.getMenuNode().getAllowsChildren() && selection.getMenuNode().isRadioAllowed() );

	lastUpdated=selection;
    }


    public int messageBox(String title, String text, int type)
    {
	// The type is ignored: an information dialog is always shown and 0 returned.
	JOptionPane.showMessageDialog(Browser.getActiveBrowser(), text, title, JOptionPane.INFORMATION_MESSAGE);
	return 0;
    }

    public void select( DesignerMenuItem a, boolean focus )
    {
	// Same hand-over as PreviewPanel.select: the old item is deselected with the new one as
	// partner, then the new one is selected with the old.
	if(a != selection) {
	    if (selection != null)
		selection.setSelected(false, a, false);
	    EditMenuItem last = selection;
	    selection = (EditMenuItem)a;
	    if (selection != null)
		selection.setSelected(true, last, focus);
	}
	if(a!=null && focus) {
	    a.getComponent().requestFocus();
	}
    }


    void pasteItem(DesignerMenuItem stuff)
    {
	importItem(null, stuff, true);
    }


    public void saveAllToTemplate() { ensureTemplates(); templates.addTemplate( currentMenu, true); }
    public void saveTemplate() { ensureTemplates(); saveTemplate( selection ); }
    public void deleteTemplate() { ensureTemplates(); templates.deleteTemplate(); }
    public void loadAllFromTemplate() { ensureTemplates(); templates.replaceAll(); }

    public void insertTemplate() { insertTemplate(selection); }
    public void deleteItem() { if(selection!=null) selection.delete( true, true); }
    public void addPopup() {
	if(selection!=null) {
	    // The new popup gets a blank entry and takes focus.
	    MenuItemState pop=selection.addPopup(true, true);
	    pop.insertBlank();
	    pop.setFocus(true);
	}
    }
    public void insertSeperator() { if(selection!=null) selection.insertSeperator(); }
    public void insertRadioItem() { if(selection!=null) selection.insertRadioItem(); }
    public void insertItem() { if(selection!=null) selection.insertItem(); }
    public void toggleCheck() { if(selection!=null) selection.toggleCheck(); }
    public void toggleEnable() { if(selection!=null) selection.toggleEnable(); }

    public MenuBindable newPopup()
    {
	currentMenu = createPopupMenu();
	currentMenu.insertBlank();
	currentMenu.setVisible(true);
	currentMenu.setFocus(true);
	return currentMenu;
    }

    public MenuBindable newMenu( EditMenuBar eb )
    {
	// Assumes a current menu exists, since it is trashed without a check. eb is bound to this
	// panel before it is added and shown at 0,0.
	currentMenu.setVisible(false);
	currentMenu.trash();
	currentMenu = eb;
	eb.bind(null, this, true);
	addComponent(eb);
	eb.move(0,0);
	currentMenu.setVisible(true);
	currentMenu.setFocus(false);

	return currentMenu;
    }


    public MenuBindable newMenu()
    {
	currentMenu = createMenuBar();
	currentMenu.insertBlank();
	currentMenu.setVisible(true);
	currentMenu.setFocus(false);
	return currentMenu;
    }

    public MenuBindable newDoc()
    {
	return newMenu();
    }


    public void saveDocAs()
    {
	System.err.println("saveDocAs");
    }
    /**
     * Saver shows the file dialog and writes the file inside its constructor.
     */
    public void saveDoc() { new Saver( frame, this, currentMenu); }
    public void openDoc() { new Loader( frame, this, currentMenu, null); }
    public MenuDesignerContainer getTopContainer() { return this; }

    void ensureTemplates()
    {
	// Built on first use from the frame and from the file name as it stands at that moment.
	if(templates==null) templates = new Templates(frame, this, templateFileName.toString());
    }


    // -----------------------------------------------------------------------
    // Initialization support
    //
    void parseArgs(String[] args)
    {
	// Any parse error is swallowed and the defaults are kept; -verbose only sets the verbose flag.
	try {
	    Vector v = new Vector();

	    argProcessor.add( new ArgReqArgType("-template", templateFileName) );
	    GenericArgType freeFilesArg = new WordArgType( "-verbose", false);

	    argProcessor.add(freeFilesArg);
	    argProcessor.process(args);

	    if(freeFilesArg.wasSet())
	    {
		verbose = true;
	    }

	} catch(Exception e) {
	}
    }

    public static void main(String[] args)
    {
	StandaloneMenuDesignerUI themainPanel = null;
	themainPanel = new StandaloneMenuDesignerUI(args);
    }

    void init(String[] args, String docPath)
    {
	toolBar = new ToolBar(this, docPath);
	setFont(new Font("Dialog", Font.PLAIN, 12));
	// dialog is null unless the public constructor made it, in which case these dialog steps are
	// skipped.
	if(dialog!=null) {
	    dialog.setLayout(new BorderLayout());
	    dialog.add( toolBar.toolBar, BorderLayout.NORTH );
	    dialog.add( this, BorderLayout.CENTER );

	    dialog.setTitle(TITLE);
	}
	setLayout(null);

	setBackground( SystemColor.window );

	addMouseListener(this);
	EditMenuItemImages.loadImages(this);

	// A first positional argument is taken as the document path. A menu bar is made first if none
	// exists, so Loader has a target.
	if(args!=null && args.length!=0) {
	    argProcessor = new ArgProcessor();
	    parseArgs(args);
	    if(argProcessor.getPositionalArgCount()>=1)
	    {
		this.docPath = argProcessor.getPositionalArg(0);
		if(currentMenu==null) newMenu();
		new Loader( frame, this, currentMenu, this.docPath);
	    }
	}
	if(dialog!=null) {
	    dialog.setSize(400, 300);
	    dialog.setVisible(true);
	}
    }


    public void doLayout()
    {
	Component comps[] = getComponents();
	// Child containers lay out their own contents and other children only repaint. Nothing is
	// moved, since the panel has no layout manager.
	for(int i=0; i<comps.length; i++)
	    if( comps[i] instanceof Container )
		((Container)comps[i]).doLayout();
	    else comps[i].repaint();

	repaint();
    }

    public StandaloneMenuDesignerUI(String[] args)
    {
	frame = new Frame();
	// A tiny frame placed at -100,-100 serves as the owner passed to the dialog.
	frame.setBounds(-100, -100, 10, 10);
	frame.setVisible(true);

	dialog = new Dialog( frame );
	init(args, null);

	// If init loaded nothing, a blank menu bar is made; either way the menu does not take focus.
	if(currentMenu==null) currentMenu = newMenu();
	currentMenu.setFocus(false);
    }

    
    StandaloneMenuDesignerUI()
    {
	// Only enables key events, so processKeyEvent is called. Frame, dialog and tool bar stay
	// unset.
	enableEvents(AWTEvent.KEY_EVENT_MASK);
    }


}
