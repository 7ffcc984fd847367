/*
 * Dialog that shows a given breakpoint tree in a scroll pane with Close and Help buttons. The
 * constructor creates the buttons, keeps the tree and calls jbInit, which wires the listeners and
 * lays out the window. Close, Escape in the tree and the window's own close control all hide and
 * dispose the dialog.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class BreakpointDialog extends DefaultDialog
    implements KeyListener, ActionListener
{
    private JButton           helpButton;
    private JButton           closeButton;
    private ButtonStrip       buttonStrip       = new ButtonStrip ();

    private BreakpointTree    breakpointTree;

    public void keyReleased (KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * The listener sits on the tree, so Escape closes the dialog only while the tree has focus.
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            close();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButton) {
            close();
        } else if (e.getSource() == helpButton) {
            showHelp();
        }
    }

    private void showHelp()
    {
        JBuilderHelp.TOPIC_DBreakpoints.show(this);
    }

    private void close()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Needs closeButton, helpButton and breakpointTree set first, which the constructor does
     * before calling it. The close button serves as both the default and the cancel button.
     */
    public void jbInit() throws Exception
    {
        getContentPane().setLayout (new BorderLayout());

        setDefaultButton (closeButton);
        setCancelButton (closeButton);
        setHelpButton (helpButton);

        helpButton.addActionListener (this);
        closeButton.addActionListener (this);

        // The given tree becomes a child of this dialog's scroll pane.
        JScrollPane scrollPane = new JScrollPane(breakpointTree);
        scrollPane.setPreferredSize(new Dimension (550, 200));
        breakpointTree.addKeyListener(this);

        JPanel scrollPanel = new JPanel (new BorderLayout ());
        scrollPanel.setBorder (new EmptyBorder (8, 8, 4, 8));
        scrollPanel.add (scrollPane, BorderLayout.CENTER);
        getContentPane().add (scrollPanel, BorderLayout.CENTER);

        // The strip goes in the south region, below the scrollable tree.
        buttonStrip.setBorder (new EmptyBorder (0, 3, 3, 3));
        getContentPane().add (buttonStrip, BorderLayout.SOUTH);
    }

    public BreakpointDialog(Component owner, BreakpointTree bpTree)
    {
        super (owner, DebugResources.getResourceString(85), true);

        closeButton = buttonStrip.createButton (DebugResources.getResourceString (121), true);
        helpButton = buttonStrip.createHelpButton (true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        this.breakpointTree = bpTree;

        // Setup failures are printed and the dialog is still constructed.
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

}
