/*
 * Options dialog that hosts a JavaInsightDisplayPropertyPanel above an OK, Cancel and Help button
 * strip. The constructor creates every component, wires the buttons and F1, loads properties into
 * the panel, then packs. OK calls the panel's writeProperties(false) and hides the dialog; Cancel
 * calls readProperties(false) and hides it; Help and F1 show the display help topic. The other
 * read and write methods pass straight through to the panel.
 */
package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JavaInsightDisplayOptionsDialog extends DefaultDialog
{
    BorderLayout borderLayout;
    JavaInsightDisplayPropertyPanel propertyPanel;
    JPanel sparePanel;
    GridBagLayout gridBagLayout;
    JButton helpButton;
    JButton cancelButton;
    JButton okButton;
    ButtonStrip buttonStrip;
    JPanel mainPanel;

    public JavaInsightDisplayOptionsDialog()
    {
        // Builds a non-modal dialog with no owner and an empty title, as main uses.
        this(null, "", false);
    }

    public JavaInsightDisplayOptionsDialog(Component owner, String title, boolean modal)
    {
        // Every component is created before buildLayout, which wires and places them and would
        // fail on a null field.
        super(owner, title, modal);
        mainPanel = new JPanel();
        buttonStrip = new ButtonStrip();
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);
        gridBagLayout = new GridBagLayout();
        sparePanel = new JPanel();
        propertyPanel = new JavaInsightDisplayPropertyPanel();
        borderLayout = new BorderLayout();
        // A failure in layout or loading is printed and the dialog is still returned, possibly
        // without having been packed.
        try
        {
            buildLayout();
            setCancelButton(cancelButton);
            setDefaultButton(okButton);
            readProperties();
            pack();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void setHostFont(Font font)
    {
        propertyPanel.setBaseFont(font);
    }

    void onCancel(ActionEvent event)
    {
        // Calls the panel's readProperties with false before hiding, the counterpart of
        // writeProperties(false) in onOk.
        propertyPanel.readProperties(false);
        setVisible(false);
    }

    void onHelp(ActionEvent event)
    {
        JBuilderHelp.TOPIC_OCodeInsightDisplay.show(this);
    }

    void onOk(ActionEvent event)
    {
        propertyPanel.writeProperties(false);
        setVisible(false);
    }

    public static void main(String args[])
    {
        JavaInsightDisplayOptionsDialog dialog = new JavaInsightDisplayOptionsDialog();
        // Standalone entry point that shows the no-argument dialog.
        dialog.show();
    }

    public void writeProperties(boolean flag)
    {
        propertyPanel.writeProperties(flag);
    }

    public void writeProperties()
    {
        propertyPanel.writeProperties();
    }

    public void readProperties(boolean flag)
    {
        propertyPanel.readProperties(flag);
    }

    public void readProperties()
    {
        propertyPanel.readProperties();
    }

    void buildLayout()
        throws Exception
    {
        mainPanel.setLayout(borderLayout);
        // Each listener captures the dialog as owner in an instance initializer and forwards the
        // event to the matching handler.
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                owner.onHelp(event);
            }

            final JavaInsightDisplayOptionsDialog owner;

            
            {
                owner = JavaInsightDisplayOptionsDialog.this;
            }
        });
        // F1 triggers the help button
        AbstractAction helpAction = new AbstractAction() {

            public void actionPerformed(ActionEvent event)
            {
                // F1 clicks the help button, so it takes the same onHelp path as a mouse click.
                owner.helpButton.doClick();
            }

            final JavaInsightDisplayOptionsDialog owner;

            
            {
                owner = JavaInsightDisplayOptionsDialog.this;
            }
        };
        // Registered on the root pane for the focused window, so F1 works whichever child has
        // focus.
        getRootPane().registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                owner.onOk(event);
            }

            final JavaInsightDisplayOptionsDialog owner;

            
            {
                owner = JavaInsightDisplayOptionsDialog.this;
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                owner.onCancel(event);
            }

            final JavaInsightDisplayOptionsDialog owner;

            
            {
                owner = JavaInsightDisplayOptionsDialog.this;
            }
        });
        getContentPane().add(mainPanel);
        // The border layout puts the buttons at the bottom and lets the property panel fill the
        // centre.
        mainPanel.add(buttonStrip, "South");
        mainPanel.add(propertyPanel, "Center");
    }
}
