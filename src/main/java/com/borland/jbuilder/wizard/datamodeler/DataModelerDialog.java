package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dbswing.DBExceptionHandler;
import com.borland.dbswing.DBUtilities;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jdbcx.common.ExplorerBean;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class DataModelerDialog extends JDialog implements TreeSelectionListener {
   ActionListener openConnectionListener;
   ActionListener linkItemListener;
   ActionListener newUrlListener;
   ActionListener closeConnectionListener;
   ActionListener saveAndCloseListener;
   ActionListener saveListener;
   ActionListener saveAsListener;
   ActionListener removeLinkListener;
   ActionListener removeQueryListener;
   ActionListener addQueryListener;
   Action removeQueryAction;
   Action addQueryAction;
   Action removeLinkAction;
   Action addLinkAction;
   JButton removeQueryButton;
   JButton addQueryButton;
   JButton removeLinkButton;
   JButton addLinkButton;
   JMenuItem helpItem;
   JMenu helpMenu;
   JCheckBoxMenuItem useItsItem;
   JMenuItem transactionsItem;
   JMenu optionsMenu;
   JMenu editMenu;
   JMenuItem linkItem;
   JMenu linkMenu;
   JMenuItem removeLinkItem;
   JMenuItem removeQueryItem;
   JMenuItem addQueryItem;
   JMenu queryMenu;
   JMenuItem closeConnectionItem;
   JMenuItem saveAndCloseItem;
   JMenuItem saveItem;
   JMenuItem saveAsItem;
   JMenu fileMenu;
   JMenuBar menuBar;
   JToolBar toolBar;
   BorderLayout borderLayout;
   static boolean itsInitialized = false;
   static boolean itsAllowed = false;
   private boolean addQueryOnLoad;
   private boolean generateIdl = false;
   DataModelerInfo info;
   PanelDataModeler panel = new PanelDataModeler();

   // Key handler of the link menu; does nothing
   void onWindowMenuKey(KeyEvent e) {
   }

   // Key handler of the query menu; does nothing
   void onFileMenuKey(KeyEvent e) {

   }


   // Key handler of the options menu; does nothing
   void onOptionsMenuKey(KeyEvent e) {
   }

   // Key handler of the edit menu; does nothing
   void onQueryMenuKey(KeyEvent e) {
   }

   // Key handler; does nothing
   void onLinkMenuKey(KeyEvent e) {
   }

   // Key handler; does nothing
   void onEditMenuKey(KeyEvent e) {
   }

   /**
    * Shows the options dialog of the data modeler
    *
    * @param e ActionEvent
    */
   void onOptions(ActionEvent e) {
      // The options dialog is told whether ITS is allowed, based on allowITS() at the time it is
      // opened.
      OptionsDialog optionsDialog = new OptionsDialog( info.getFrame(), DataModelerDialog.allowITS());
      optionsDialog.setLocationRelativeTo( this);
      optionsDialog.show();
   }

   /**
    * Shows the help topic of the data modeler
    *
    * @param e ActionEvent
    */
   void onHelp(ActionEvent e) {
      com.borland.jbuilder.JBuilderHelp.TOPIC_DDataModeler.show( this);
   }

   public boolean isHelpKey( int key) {
      return false;
   }


   public void saveInfo() {
      panel.saveInfo();
   }

   /**
    * Asks the user to save a dirty model.
    *
    * @return true if the dialog may go on closing or loading
    */
   boolean confirmClose( boolean exitAfterSave) {
      boolean needToSave = true;
      boolean saveFile = false;
      boolean wantToSeeSaveSuccessful = false;

      if (!info.isDirty() || (info.isFileNameEmpty() && !(info.hasSavedQueries()))) {
         needToSave = false;
         saveFile = true;
         if (exitAfterSave) {
            wantToSeeSaveSuccessful = !info.isFileNameEmpty() && info.hasSavedQueries();
         }
      }
      if (needToSave) {
         switch (JOptionPane.showConfirmDialog( info.getFrame(), Messages.getString(135), Messages.getString(134), JOptionPane.YES_NO_CANCEL_OPTION)) {
            case JOptionPane.NO_OPTION:
               saveFile = true;
               break;
            // Yes falls through to the default case. If the save fails, saveFile stays false and
            // the caller keeps the current model.
            case JOptionPane.YES_OPTION:
               if ((save( false))) {
                  saveFile = true;
                  wantToSeeSaveSuccessful = exitAfterSave;
               }
            default:
         }
      }
      // A model that is not good for IDL turns off IDL generation, whatever was asked for at
      // construction.
      if (!info.isGoodIDL()) {
         generateIdl = false;
      }

      return saveFile;
   }


   void onFileName( String fileName) {
   }

   /**
    * Asks to save the model and releases the dialog's resources if closing may go on
    */
   boolean saveAndClose() {
      String fileName;
      boolean confirmClose = confirmClose( !generateIdl);
      if (confirmClose) {
         // The file name must be read before releaseResources(), which sets info to null.
         fileName = info.getServerModuleFileName();
         releaseResources();
         if (generateIdl) {
            onFileName( fileName);
         }
      }
      return confirmClose;
   }

   /**
    * Passes the action event to the query panel
    *
    * @param e ActionEvent
    */
   void onEditQuery(ActionEvent e) {
      info.getPanelQueries().onTransactionsClicked( e);
   }

   /**
    * Passes the action event to the query panel for removing a link
    *
    * @param e ActionEvent
    */
   void onRemoveLink(ActionEvent e) {
      info.getPanelQueries().onRemoveLinkClicked( e);
   }

   /**
    * Passes the action event to the query panel for adding a query
    *
    * @param e ActionEvent
    */
   void onAddQuery(ActionEvent e) {
      info.getPanelQueries().onAddQueryClicked( e);
   }

   /**
    * Passes the action event to the query panel for adding a link
    *
    * @param e ActionEvent
    */
   void onAddLink(ActionEvent e) {
      info.getPanelQueries().onLinkClicked( e);
   }

   /**
    * Passes the action event to the query panel for removing a query
    *
    * @param e ActionEvent
    */
   void onRemoveQuery(ActionEvent e) {
      info.getPanelQueries().onRemoveQueryClicked( e);
   }

   /**
    * Closes the database connection in 'Available Entities'
    *
    * @param e ActionEvent
    */
   void onCloseConnection(ActionEvent e) {
      info.getFieldPickerComponent().closeConnection();
      updateMenuState();
   }

   /**
    * Opens the database connection in 'Available Entities'
    *
    * @param e ActionEvent
    */
   void onOpenConnection(ActionEvent e) {
      info.getFieldPickerComponent().openConnection();
      updateMenuState();
   }

   /**
    * Lets the user add a new database URL
    *
    * @param e ActionEvent
    */
   void onNewUrl(ActionEvent e) {
      info.getFieldPickerComponent().newURL();
   }

   /**
    * Asks to save the model and closes the dialog
    *
    * @param e ActionEvent
    */
   void onSaveAndClose(ActionEvent e) {
      saveAndClose();
   }

   /**
    * Saves the model under a new name, then calls dispatchLater()
    *
    * @param e ActionEvent
    */
   void onSaveAsAndClose(ActionEvent e) {
      save( true);
      dispatchLater();
   }

   /**
    * Saves the model under its stored name, then calls dispatchLater()
    *
    * @param e ActionEvent
    */
   void onSaveAndDismiss(ActionEvent e) {
      save( false);
      dispatchLater();
   }

   /**
    * The closure runs on the event thread after the current event has finished, not inside the
    * menu handler.
    */
   void dispatchLater() {
      SwingUtilities.invokeLater( new ToFrontRunnable( this));
   }

   /**
    * Loads the model information and updates the state of the properties
    *
    * @param fileName the file to load
    */
   boolean loadFile( String fileName) {
      boolean loaded       = false;
      boolean loadTry       = false;

      while ((!loaded) && (!loadTry)) {
         loadTry = true;
         if ( info.openOrSaveFile(false, fileName) ) {
            try {
               // loaded is set before the panel is filled in, so an exception while updating the
               // panel still counts as loaded. The user only sees a message.
               loaded = true;

               info.setTitle();
               panel.setDataModelerInfo( info);
               // When addQueryOnLoad is set, a query is added after every successful load.
               if (addQueryOnLoad) {
                  info.getPanelQueries().addQuery();
               }
            }
            catch (Exception e) {
               JOptionPane.showMessageDialog(info.getFrame(),Strings.format(Messages.getString(58),info.getFileName()),Messages.getString(154), JOptionPane.INFORMATION_MESSAGE);
            }
         }
      }

      return loaded;
   }

   /**
    * Asks to save the current model, then loads a file
    *
    * @param e ActionEvent
    */
   void onOpenNewFile(ActionEvent e) {
      // The current model is only replaced after confirmClose allows it.
      if (confirmClose(false)) {
         loadFile((String)null);
      }
   }

   /**
    * Asks to save the current model, then resets it to a new model
    *
    * @param e ActionEvent
    */
   void onProceed(ActionEvent e) {
      if (confirmClose(false)) {
         info.resetToNewModel();
      }
   }

   /**
    * Offers to add a database URL if no usable database is defined
    */
   void checkDatabases() {
      com.borland.jdbcx.metadata.DatabaseInfo allDatabases[] = ((ExplorerBean)info.getFieldPickerComponent()).getDatabases();

      if ( (allDatabases.length == 0) ||
           ((allDatabases.length == 1) && (DatabaseInfo.isIncompleteDatabaseTutorial(allDatabases[0]))) ) {

         String[] selectionValues = {
            Messages.getString(5), Messages.getString(35)
         };
         switch (JOptionPane.showOptionDialog( info.getFrame(), DBUtilities.getWrappedText(Messages.getString(104)),
                                               Messages.getString(9), JOptionPane.YES_NO_OPTION,
                                               JOptionPane.QUESTION_MESSAGE, null, selectionValues, null)) {
            // Option 0 is the first entry of selectionValues. Any other choice, or closing the
            // prompt, does nothing.
            case 0:
               info.getFieldPickerComponent().newURL();
               break;
            case 1:
            default:
               break;
         }
      }
   }


   /**
    * Processes all the window events on this frame
    *
    * @param e WindowEvent
    */
   protected void processWindowEvent(WindowEvent e) {
      boolean doIt = true;

      // Swallowing the closing event, by not calling super, is what keeps the dialog open after a
      // cancelled save.
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
         if (!saveAndClose()) {
            doIt = false;
         }
      }
      else if (e.getID() == WindowEvent.WINDOW_OPENED){
         // set the layout 
         panel.splitPane.setDividerLocation(0.35);
         
         // if there is no usable database, offer to add one
         checkDatabases();
      }
      if (doIt) {
         super.processWindowEvent(e);
      }
   }

   /**
    * Cleans up the dialog: stores the ITS preference, removes listeners and components
    * and disposes of the dialog.
    */
   private void releaseResources() {
      // The check box is read before the menus are torn down, so the user's choice is stored as
      // the preference.
      boolean defaultITS = useItsItem.isSelected();
      // Set auto use ITS to user's preference on option dialog
      Preferences.autoUseITS.setBoolean(defaultITS);

      setVisible( false);
      if (getJMenuBar() != null) {
         JMenuBar menuBar = getJMenuBar();
         // Menus are removed from the last index down, so earlier indexes stay valid while
         // removing.
         for (int i = menuBar.getMenuCount() - 1; i >= 0; --i) {
            menuBar.remove( menuBar.getMenu( i));
         }
         setJMenuBar( null);
      }
      this.menuBar = null;

      addQueryItem.removeActionListener( addQueryListener);
      removeQueryItem.removeActionListener( removeQueryListener);
      removeLinkItem.removeActionListener( removeLinkListener);
      saveAsItem.removeActionListener( saveAsListener);
      saveItem.removeActionListener( saveListener);
      saveAndCloseItem.removeActionListener( saveAndCloseListener);
      closeConnectionItem.removeActionListener( closeConnectionListener);
      transactionsItem.removeActionListener( newUrlListener);
      linkItem.removeActionListener( linkItemListener);
      helpItem.removeActionListener( openConnectionListener);

      getContentPane().removeAll();
      toolBar.remove( addQueryButton);
      toolBar.remove( removeQueryButton);
      toolBar.remove( addLinkButton);
      toolBar.remove( removeLinkButton);
      toolBar = null;
      addQueryListener = null;
      removeQueryListener = null;
      removeLinkListener = null;
      saveAsListener = null;
      saveListener = null;
      saveAndCloseListener = null;
      closeConnectionListener = null;
      newUrlListener = null;
      linkItemListener = null;
      openConnectionListener = null;

      // Remove buttons
      addQueryButton = null;
      removeQueryButton = null;
      addLinkButton = null;
      removeLinkButton = null;

      // Remove actions
      addQueryAction = null;
      removeQueryAction = null;
      addLinkAction = null;
      removeLinkAction = null;

      ( (ExplorerBean) (info.getFieldPickerComponent())).getTree().removeTreeSelectionListener(this);

      info.shutDown();
      info = null;

      removeAll();
      panel   = null;
      dispose();
   }

   /**
    * Returns the nearest enclosing frame, or the active browser if there is none
    */
   Frame findFrame(Component c) {
      // Walks this dialog's own parent chain, not the chain of c, and falls back to the active
      // browser when no Frame is found.
      Component parent = getParent();
      while (parent != null) {
         if (parent instanceof Frame) {
            return (Frame)parent;
         }
         parent = parent.getParent();
      }
      return Browser.getActiveBrowser();
   }

   /**
    * Tells whether the user is allowed to use ITS
    * @return boolean True if ITS may be used
    */
   public static boolean allowITS() {
      if (!DataModelerDialog.itsInitialized) {
         itsAllowed = false;
      }
      return itsAllowed;
   }

   /**
    * Enables the menu items depending on whether a database is selected in the
    * 'Available Entities' tree and whether its connection is open.
    */
   void updateMenuState() {
      Object[] objs = ((ExplorerBean)info.getFieldPickerComponent()).getSelectedObjects();
      boolean urlInfo       = false;
      boolean connectOpen   = false;

      if ((objs != null) && (objs.length > 0) && (objs[0] instanceof com.borland.jdbcx.metadata.DatabaseInfo)) {
         urlInfo     = true;
         connectOpen = ((com.borland.jdbcx.metadata.DatabaseInfo)objs[0]).isOpen();
      }

      if (urlInfo) {
         // With a database selected, the two items are always in opposite states, depending on
         // whether its connection is open.
         removeQueryItem.setEnabled(!connectOpen);
         removeLinkItem.setEnabled( connectOpen);
      }
      else {
         removeQueryItem.setEnabled(false);
         removeLinkItem.setEnabled( false);
      }
   }

   /**
    * Calls the updateMenuState() method when the tree selection changes
    *
    * @param event TreeSelectionEvent
    */
   public void valueChanged(TreeSelectionEvent event) {
      updateMenuState();
   }


   /**
    * @param saveAs boolean if true the user is prompted for a new file name. If false then the stored name is used.
    * @return boolean true if the save was successful
    */
   public boolean save( boolean saveAs) {
      boolean isNotEmpty = false;
      boolean saved = false;
      try {
         setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

         saved = info.writeFile( saveAs);
         if (saved) {
            info.setDirty(false);
            isNotEmpty = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
         DBExceptionHandler.handleException(this, e);
      }
      // The cursor is reset after the try block, so it is restored even when writing throws.
      setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
      return isNotEmpty;
   }

   /**
    * Returns the ITS check box itself, which is the item whose selection releaseResources stores
    * as the preference.
    */
   public JCheckBoxMenuItem getUseITS() {
      return useItsItem;
   }

   public void enableEditTransactions( boolean enable) {
      transactionsItem.setEnabled( enable);
   }

   /**
    * Enables or disables a button depending in the parameter
    * @param enable boolean True if the button is supposed to be enabled
    */
   public void enableRemoveLink(boolean enable) {
      removeLinkAction.setEnabled(enable);
   }

   /**
    * Enables or disables a button depending in the parameter
    * @param enable boolean True if the button is supposed to be enabled
    */
   public void enableLink( boolean enable) {
      addLinkAction.setEnabled( enable);
   }

   /**
    * Enables or disables a button depending in the parameter
    * @param enable boolean True if the button is supposed to be enabled
    */
   public void enableRemoveQuery( boolean enable) {
      removeQueryAction.setEnabled( enable);
   }

   /**
    * Enables or disables a button depending in the parameter
    * @param enable boolean True if the button is supposed to be enabled
    */
   public void enableAddQuery( boolean enable) {
      addQueryAction.setEnabled( enable);
   }

   /**
    * Creates the Jbuilder components for the menu and tool bar
    */
   void buildMenusAndToolbar() throws Exception {

      // Put menu bar and tool bar together
      toolBar.setFloatable(false);
      setJMenuBar( menuBar);

       new AbstractAction(
       "", new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "image/openFile.gif")))
         {
             public void actionPerformed(ActionEvent e)
             {
                 onOpenNewFile( e);
             }
         };
      addLinkAction = new AddLinkAction( this,
            "", new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "image/addLink.gif")));
      removeLinkAction = new RemoveLinkAction( this,
            "", new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "image/removeLink.gif")));
      addQueryAction = new AbstractAction(
            "", new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "image/addQuery.gif")))
            {
                public void actionPerformed(ActionEvent e)
                {
                    onAddQuery( e);
                }
            };
      removeQueryAction = new RemoveQueryAction( this,
            "", new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "image/removeQuery.gif")));

      // Initialize the components
      fileMenu.setText(Messages.getString(74));
      // Each mnemonic is the first character of its message, so an empty message would throw here.
      fileMenu.setMnemonic(Messages.getString(75).charAt(0));
      saveAsItem.setText(Messages.getString(80));
      saveAsItem.setMnemonic(Messages.getString(81).charAt(0));
      saveItem.setText(Messages.getString(92));
      saveItem.setMnemonic(Messages.getString(95).charAt(0));
      saveAndCloseItem.setText(Messages.getString(93));
      saveAndCloseItem.setMnemonic(Messages.getString(94).charAt(0));
      closeConnectionItem.setText(Messages.getString(72));
      closeConnectionItem.setMnemonic(Messages.getString(73).charAt(0));
      queryMenu.setText(Messages.getString(68));
      queryMenu.setMnemonic(Messages.getString(69).charAt(0));
      addQueryItem.setText(Messages.getString(62));
      addQueryItem.setMnemonic(Messages.getString(63).charAt(0));
      addQueryListener = new NewUrlListener( this);
      addQueryItem.addActionListener(addQueryListener);
      removeQueryItem.setText(Messages.getString(82));
      removeQueryItem.setMnemonic(Messages.getString(83).charAt(0));
      removeQueryListener = new OpenConnectionListener( this);
      removeQueryItem.addActionListener(removeQueryListener);
      removeLinkItem.setText(Messages.getString(64));
      removeLinkItem.setMnemonic(Messages.getString(65).charAt(0));
      removeLinkListener = new CloseConnectionListener( this);
      removeLinkItem.addActionListener(removeLinkListener);
      linkMenu.setText( Messages.getString(76));
      linkMenu.setMnemonic( Messages.getString(77).charAt(0));
      linkItem.setText( Messages.getString(66));
      linkItem.setMnemonic( Messages.getString(67).charAt(0));
      editMenu.setText(Messages.getString(86));
      editMenu.setMnemonic( Messages.getString(87).charAt(0));
      optionsMenu.setText(Messages.getString(96));
      optionsMenu.setMnemonic( Messages.getString(97).charAt(0));
      transactionsItem.setText( Messages.getString(70));
      transactionsItem.setMnemonic( Messages.getString(71).charAt(0));
      useItsItem.setText(Messages.getString(98));
      useItsItem.setMnemonic( Messages.getString(99).charAt(0));
      useItsItem.setSelected(Preferences.autoUseITS.getBoolean());
      helpMenu.setText(Messages.getString(100));
      helpMenu.setMnemonic( Messages.getString(101).charAt(0));
      helpItem.setText( Messages.getString(84));
      helpItem.setMnemonic( Messages.getString(85).charAt(0));

      saveAsListener = 
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               onProceed( e);
            }
         };
      saveAsItem.addActionListener( saveAsListener);
      saveListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onSaveAndDismiss( e);
         }
      };
      saveItem.addActionListener(saveListener);
      saveAndCloseListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onSaveAsAndClose(e);
         }
      };
      saveAndCloseItem.addActionListener(saveAndCloseListener);
      closeConnectionListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onSaveAndClose(e);
         }
      };
      closeConnectionItem.addActionListener(closeConnectionListener);
      newUrlListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onEditQuery( e);
         }
      };
      transactionsItem.addActionListener( newUrlListener);

      // Add all toolBar components
      getContentPane().setLayout( borderLayout);
      getContentPane().add( toolBar, BorderLayout.NORTH);
      getContentPane().add( panel, BorderLayout.CENTER);

      // Add all menu components
      menuBar.add( fileMenu);
      fileMenu.add( saveItem);
      fileMenu.addSeparator();
      fileMenu.add( closeConnectionItem);

         menuBar.add( editMenu);
         // Menu items created from an action get their icon cleared, so only the toolbar buttons
         // show icons.
         AbstractButton abstractButton = editMenu.add(addQueryAction);
         abstractButton.setText(Messages.getString(60));
         abstractButton.setMnemonic(Messages.getString(61).charAt(0));
         abstractButton.setIcon(null);
         // The toolbar button comes from the same action as the menu item, so both share the
         // enabled state and the action handler.
         addQueryButton = toolBar.add( addQueryAction);
         addQueryButton.setPressedIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/addQueryPressed.gif")));
         addQueryButton.setRolloverIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/addQueryRollover.gif")));
         addQueryButton.setBorderPainted(false);
         addQueryButton.setFocusPainted(false);
         addQueryButton.setRequestFocusEnabled(false);
         addQueryButton.setToolTipText(Messages.getString(60));

         abstractButton = editMenu.add(removeQueryAction);
         abstractButton.setText(Messages.getString(90));
         abstractButton.setMnemonic( Messages.getString(91).charAt(0));
         abstractButton.setIcon(null);
         removeQueryButton = toolBar.add(removeQueryAction);
         removeQueryButton.setPressedIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/removeQueryPressed.gif")));
         removeQueryButton.setRolloverIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/removeQueryRollover.gif")));
         removeQueryButton.setBorderPainted(false);
         removeQueryButton.setFocusPainted(false);
         removeQueryButton.setRequestFocusEnabled(false);
         removeQueryButton.setToolTipText(Messages.getString(90));

         editMenu.addSeparator();

         abstractButton = editMenu.add(addLinkAction);
         abstractButton.setText(Messages.getString(78));
         abstractButton.setMnemonic(Messages.getString(79).charAt(0));
         abstractButton.setIcon(null);
         addLinkButton = toolBar.add( addLinkAction);
         addLinkButton.setPressedIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/addLinkPressed.gif")));
         addLinkButton.setRolloverIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/addLinkRollover.gif")));
         addLinkButton.setBorderPainted(false);
         addLinkButton.setFocusPainted(false);
         addLinkButton.setRequestFocusEnabled(false);
         addLinkButton.setToolTipText(Messages.getString(78));

         abstractButton = editMenu.add(removeLinkAction);
         abstractButton.setText(Messages.getString(88));
         abstractButton.setMnemonic( Messages.getString(89).charAt(0));
         abstractButton.setIcon(null);
         removeLinkButton = toolBar.add(removeLinkAction);
         linkMenu.addKeyListener(new KeyAdapter() {
                                       public void keyPressed(KeyEvent e) {
                                          onWindowMenuKey( e);
                                       }
                                    });
         queryMenu.addKeyListener( new KeyAdapter() {
                                       public void keyPressed(KeyEvent e) {
                                          onFileMenuKey( e);
                                       }
                                    });
         optionsMenu.addKeyListener( new KeyAdapter() {
                                         public void keyPressed(KeyEvent e) {
                                            onOptionsMenuKey( e);
                                         }
                                      });
         helpMenu.addKeyListener( new LinkMenuKeyListener( this));
         editMenu.addKeyListener( new QueryMenuKeyListener( this));
         fileMenu.addKeyListener( new EditMenuKeyListener( this));
         linkItemListener = new HelpListener( this);
         linkItem.addActionListener(linkItemListener);
                  // The remove-link button is styled last, after the key and link listeners are
                  // registered. It still needs to exist, which the toolBar.add call above ensures.
                  removeLinkButton.setPressedIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/removeLinkPressed.gif")));
         removeLinkButton.setRolloverIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(),"image/removeLinkRollover.gif")));
         removeLinkButton.setBorderPainted(false);
         removeLinkButton.setFocusPainted(false);
         removeLinkButton.setRequestFocusEnabled(false);
         removeLinkButton.setToolTipText(Messages.getString(88));

      menuBar.add( helpMenu);
      helpMenu.add( helpItem);
      openConnectionListener = new OptionsListener( this);
      helpItem.addActionListener(openConnectionListener);

      // The options menu, with its transactions and ITS items, is added only when ITS is allowed
      // at build time.
      if (allowITS()) {
         menuBar.add( optionsMenu);
         optionsMenu.add( transactionsItem);
         optionsMenu.add( useItsItem);
      }
      menuBar.add( queryMenu);
      queryMenu.add( addQueryItem);
      queryMenu.add( removeQueryItem);
      queryMenu.add( removeLinkItem);
      menuBar.add(linkMenu);
      linkMenu.add(linkItem);
    }

    /**
     * Builds the modal data modeler dialog, optionally loads a model file, and shows it. If the
     * file cannot be loaded, the dialog is disposed and never shown.
     */
    public DataModelerDialog(com.borland.primetime.ide.Browser ownerBrowser, String fileName, boolean deliverAsJar, boolean addQueryOnLoad, String dataModelerFileName) throws Exception {
      super( ownerBrowser,  Messages.getString(146),true);

      borderLayout = new BorderLayout();
      toolBar = new JToolBar();
      menuBar = new JMenuBar();
      fileMenu = new JMenu();
      saveAsItem = new JMenuItem();
      saveItem = new JMenuItem();
      saveAndCloseItem = new JMenuItem();
      closeConnectionItem = new JMenuItem();
      queryMenu = new JMenu();
      addQueryItem = new JMenuItem();
      removeQueryItem = new JMenuItem();
      removeLinkItem = new JMenuItem();
      linkMenu = new JMenu();
      linkItem = new JMenuItem();
      editMenu = new JMenu();
      optionsMenu = new JMenu();
      transactionsItem = new JMenuItem();
      useItsItem = new JCheckBoxMenuItem();
      helpMenu = new JMenu();
      helpItem = new JMenuItem();

      this.generateIdl = deliverAsJar;
      this.addQueryOnLoad = addQueryOnLoad;
        // Menu building errors are only printed. The dialog is still created, possibly with an
        // incomplete menu bar.
        try {
         buildMenusAndToolbar();
      } catch (Exception e1) {
         e1.printStackTrace();
      }

      // Create information container
      info = new DataModelerInfo();
      info.setBrowser( ownerBrowser);
      info.setFrame( ownerBrowser);
      info.setDataModelerDialog( this);
      panel.setDataModelerInfo( info);

      // Set properties of dialog
      setResizable( true);

      // Tell DBExceptionHandler not to Exit after reporting exception
      com.borland.dbswing.DBExceptionHandler.getInstance().setAllowExit( false);

      // Center the window on the screen
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // pack() must run before the preferred size is read for centering. Example: a 1024x768
      // screen and a 600x400 dialog give the location (212, 184).
      this.pack();
      Dimension frameSize = this.getPreferredSize();
      this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

      ( (ExplorerBean) (info.getFieldPickerComponent())).getTree().addTreeSelectionListener(this);

      // The model is reset before any load, so a failed or skipped load still leaves a fresh model
      // in place.
      info.resetToNewModel();

      if (fileName != null) {
         // A loaded model with no queries gets one empty query, so the query panel is never empty
         // after a load.
         if (loadFile(fileName)) {
            boolean hasQueryInfoList = (info.getQueryInfoList().size() > 0);
            if (!hasQueryInfoList) {
               info.getPanelQueries().addQuery();
            }
         } else {
            // Returning here skips setRootPane and show(). Callers get a disposed dialog.
            dispose();
            return;
         }
      } else if (dataModelerFileName != null) {
         info.setFileName( dataModelerFileName);
         info.setTitle();
      }

      panel.setRootPane( getRootPane());

      ((ExplorerBean)info.getFieldPickerComponent()).getTree().requestFocus();
      // The dialog is modal, so show() blocks here until the dialog is hidden or disposed.
      show();
   }

}

//****************************** End Main Window Class ***********************************
