package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TrackingKeymap;
import com.borland.primetime.editor.emacs.EmacsActions;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * A dialog that displays the package browser tree and processes
 * keyboard input to handle the Emacs keyboard-quit action.  Besides that,
 * it lets you confirm the selection using the Enter key and cancel the
 * selection using Escape.  In either case it stores the result for later
 * query.  The OK button is also supported for times when the user prefers
 * the mouse.
 */

public class
PackagePopup
    extends DefaultDialog
{
    ////////////////
    //
    //  UI management


    BorderLayout
        treeLayout,
        mainLayout = new BorderLayout();

    JScrollPane
        scrollPane
        ;

    JButton
        cancelButton,
        okButton;

    ButtonStrip
        buttonStrip
        ;

    JTree
        tree
        ;

    JPanel
        treePanel,
        mainPanel;


    public static void
    main (String[] args)
    {
        // Test entry point: opens the dialog with no owner, empty title and no project, so the
        // tree is a plain JTree.
        PackagePopup    codeBrowserDialog = new PackagePopup ();
        codeBrowserDialog.tree.setRootVisible      (false);
        codeBrowserDialog.tree.setShowsRootHandles (true);
        // Selects the first visible row; with the root hidden that is the root's first child.
        codeBrowserDialog.setTreeSelectionRow (0);
        codeBrowserDialog.setVisible (true);
    }


    /**
     * Clears any earlier result each time the dialog is shown or hidden, so getResult reports only
     * the latest confirm.
     */
    public void
    setVisible (boolean   visibility)
    {
        // Must come before super.setVisible, because a modal dialog blocks in setVisible(true)
        // until it closes and the result is set while it is open.
        result = null;
        super.setVisible (visibility);
    }


    PackageBrowserTree
    getPackageTree ()
    {
        // Returns null when no project was given to the constructor, since the tree is then a
        // plain JTree.
        return (tree instanceof PackageBrowserTree) ? (PackageBrowserTree) tree : null;
    }


    ////////////////////
    //
    //  Result tracking

    private TreePath
        result;


    /**
     * Cancels and consumes the event when the stroke maps to the Emacs keyboard-quit action in the
     * editor keymap; returns whether it did.
     */
    boolean
    handleKeyboardQuit (KeyEvent  event)
    {
        KeyStroke           stroke = KeyStroke.getKeyStroke (event.getKeyCode (), event.getModifiers ());
        Action              action = EditorManager.getKeymap ().getAction (stroke);

        //  Unwrap a tracking action to test the action behind it

        if (action instanceof TrackingKeymap.TrackingAction)
        {
            // Tracking actions wrap the real action, so the instanceof test below would miss
            // keyboard-quit without this step.
            action = ((TrackingKeymap.TrackingAction) action).getAction ();
        }
        if (action instanceof EmacsActions.KeyboardQuitAction)
        {
            //  Treat the Emacs keyboard-quit as a cancel

            event.consume ();
            cancelSelection ();
            return true;
        }
        else return false;
    }


    //  Allow the enter and escape keys to confirm the selection and to
    //  cancel the selection, respectively

    boolean
    handleKeyTyped (KeyEvent  event)
    {
        // Enter arrives as the newline character in keyTyped events.
        if ((event.getKeyChar () == '\n'))
        {
            //  Respond to Enter
            confirmSelection ();
            return true;
        }
        // Character 27 is the Escape control character.
        if ((event.getKeyChar () == (char) 27))
        {
            //  Respond to Escape
            cancelSelection ();
            return true;
        }
        else return false;
    }


    //  Keep the tree's selection as the result and close the dialog

    void
    confirmSelection ()
    {
        //  Pass the tree's selection to the result holder
        result = tree.getSelectionPath ();
        // The result is stored before dispose so it stays readable through getResult after the
        // dialog closes.
        dispose ();
    }


    void
    onOk (ActionEvent event)
    {
        confirmSelection ();
    }


    //  Clear the result and close the dialog

    void
    cancelSelection ()
    {
        //  Force the result holder to null state
        result = null;
        // Null result is how callers tell a cancel from a confirm; a confirm with nothing selected
        // also yields null.
        dispose ();
    }


    void
    onCancel (ActionEvent event)
    {
        cancelSelection ();
    }


    public TreePath
    getResult ()
    {
        return result;
    }


    //  Allow our clients to set the initial selected row

    public void
    setTreeSelectionRow (int   row)
    {
        tree.setSelectionRow (row);
    }


    void
    buildUi ()
        throws Exception
    {
        //  Handle the button respond

        okButton.addActionListener (new ActionListener ()
            {
                public void
                actionPerformed (ActionEvent event) { owner.onOk (event); }
                private PackagePopup owner = PackagePopup.this;
            })
            ;

        cancelButton.addActionListener (new ActionListener ()
            {
                public void
                actionPerformed (ActionEvent event) { owner.onCancel (event); }
                private PackagePopup owner = PackagePopup.this;
            })
            ;

        //  Configure the layout managers to get things working right

        treePanel.setLayout (treeLayout);
        // Four-pixel empty margin on every side between the tree and the dialog edge.
        treePanel.setBorder (BorderFactory.createEmptyBorder (4, 4, 4, 4));

        mainPanel.setLayout (mainLayout);

        // The tree goes into the viewport; adding it to the scroll pane directly would not make it
        // scroll.
        scrollPane.getViewport ().add (tree);

        //  Build the UI hierarchy

        treePanel.add   (scrollPane, BorderLayout.CENTER);
        mainPanel.add   (treePanel , BorderLayout.CENTER);
        mainPanel.add   (buttonStrip  , BorderLayout.SOUTH);

        getContentPane () .add (mainPanel);

        // The scroll pane's preferred size, 400 by 300, drives the size that pack gives the
        // dialog.
        scrollPane.setPreferredSize (new Dimension (400, 300));

        //  Handle default buttons and keyboard control

        setDefaultButton (okButton);
        setCancelButton  (cancelButton);

        //  Bind event listeners

        tree.addKeyListener (new KeyAdapter ()
            {
                public void  keyPressed (KeyEvent  event)
                {
                    // The boolean result is ignored; a keyboard-quit stroke is consumed inside the
                    // handler.
                    this.owner.handleKeyboardQuit (event);
                }


                public void  keyTyped   (KeyEvent  event)
                {
                    owner.handleKeyTyped (event);
                }


                private PackagePopup owner
                    = PackagePopup.this;
            })
            ;

        tree.addMouseListener (new MouseAdapter ()
            {
                public void
                mousePressed (MouseEvent event)
                {
                    // The second press of a double click confirms whatever the first press
                    // selected.
                    if (event.getClickCount () == 2)
                    {
                        //  Force confirmation on a double click
                        owner.confirmSelection ();
                    }
                }
                private PackagePopup owner
                    = PackagePopup.this;
            })
            ;

        addFocusListener (new FocusAdapter ()
            {
                public void  focusGained (FocusEvent  event)
                {
                    //  Pass the focus on to the tree
                    PackagePopup.this.tree.requestFocus ();
                }
            })
            ;
    }


    public
    PackagePopup ()
    {
        // No owner and no project: the dialog uses the plain JTree.
        this (null, "", null);
    }

    public
    PackagePopup (Component  owner, String  title, Project  project)
    {
        // The third argument makes the dialog modal.
        super (owner, title, true);

        mainPanel    = new JPanel ();
        treePanel    = new JPanel ();
        // The plain tree is replaced below when a project is given; the replacement must happen
        // before buildUi, which attaches listeners and adds the tree to the layout.
        tree         = new JTree ();
        buttonStrip  = new ButtonStrip ();
        okButton     = buttonStrip.createOkButton (true);
        cancelButton = buttonStrip.createCancelButton (true);
        scrollPane  = new JScrollPane ();
        treeLayout   = new BorderLayout ();

        if (! (project == null))
        {
            // The subclass sends keys to the popup first and only lets the package browser see
            // those the popup did not handle, and only while the tree has focus.
            tree = new PackageBrowserTree (project)
            {
                protected void
                processComponentKeyEvent (KeyEvent  event)
                {
                    if (! this.hasFocus ())
                    {
                    } else
                    if (owner.handleKeyTyped (event))
                    {
                        //  The popup consumed the event
                    } else
                    if (owner.handleKeyTyped (event))
                    {
                        //  The popup consumed the event
                    }
                    else
                    {
                        //  Allow the PackageBrowser to do its thing if
                        //  we didn't handle the event.

                        super.processComponentKeyEvent (event);
                    }
                }
                private PackagePopup owner
                    = PackagePopup.this;
            }
            ;
        }

        try
        {
            // Any failure while building is only printed, so the dialog may be left partly
            // assembled.
            buildUi ();
            pack ();
        }
        catch (Exception exception)
        {
            exception.printStackTrace ();
        }
    }

    public
    PackagePopup (Frame  owner, String  title)
    {
        this (owner, title, null);
    }

}  //  class PackagePopup
