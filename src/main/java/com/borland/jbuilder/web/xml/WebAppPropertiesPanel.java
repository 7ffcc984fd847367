/*
 * Builds an editing panel for a Web application's deployment properties and copies values between
 * its Swing widgets and the `context` object inherited from EditorPanel. The constructor creates
 * every component first and then calls initIcon, which labels them and places them in a two-level
 * GridBagLayout: the icon panel on top and a form grid below it. load fills the widgets from
 * context and hands the welcome-file list to the list mover. store reads the widgets back,
 * trimming most text and turning an unparsable session timeout into 0.
 */
package com.borland.jbuilder.web.xml;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A property panel for a Web application.
 */

public class WebAppPropertiesPanel extends EditorPanel
{
    ListMoverPanel welcomeFilesMover;
    Border border;
    JTextArea descriptionArea;
    JScrollPane descriptionScroll;
    JTextField sessionTimeoutField;
    JLabel sessionTimeoutLabel;
    JCheckBox distributableBox;
    JLabel descriptionLabel;
    JTextField displayNameField;
    IconPanel iconPanel;
    JLabel displayNameLabel;
    JPanel formPanel;
    GridBagLayout formPanelLayout;

    GridBagLayout layout = new GridBagLayout();

    /**
     * Needs every component field already created by the constructor, since each one is
     * dereferenced here.
     */
    void initIcon() throws Exception
    {
        this.setLayout(layout);

        formPanel.setLayout(formPanelLayout);

        // Built before the widgets are placed so it can be attached to the welcome-files mover
        // below: a titled etched border with 4-pixel inner padding on the left, bottom and right.
        border = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), XmlResources.getString(181)), BorderFactory.createEmptyBorder(0, 4, 4, 4));


        displayNameLabel.setLabelFor(displayNameField);
        displayNameLabel.setText(XmlResources.getString(42));

        descriptionLabel.setLabelFor(descriptionArea);
        descriptionLabel.setText(XmlResources.getString(38));

        distributableBox.setText(XmlResources.getString(43));

        sessionTimeoutLabel.setLabelFor(sessionTimeoutField);
        sessionTimeoutLabel.setText(XmlResources.getString(157));

        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setLineWrap(true);
        descriptionArea.setFont(new Font("Dialog", 0, 12));

        welcomeFilesMover.setBorder(border);

        descriptionScroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98)));


        // The icon panel gets no vertical weight, so only formPanel (weighty 1.0) grows when the
        // panel is made taller.
        this.add(iconPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4, 8), 0, 0));

        this.add(formPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        formPanel.add(displayNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));

        // Spans columns 1 and 2 so the field is as wide as the description area and reaches over
        // both the timeout field and the mover.
        formPanel.add(displayNameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));

        formPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));

        formPanel.add(descriptionScroll, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 8), 0, 0));

        formPanel.add(sessionTimeoutLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));


        // Column 1 has weight 0.3 and the mover in column 2 has 0.7, so spare width is shared
        // roughly 30/70 between the timeout field and the welcome-files list.
        formPanel.add(sessionTimeoutField, new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));


        formPanel.add(distributableBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 8, 8), 0, 0));

        // Placed in column 2 across rows 2 and 3, beside the timeout field and the distributable
        // checkbox; its weighty of 6.0, against 1.0 on the description area, gives the rows it
        // spans most of the extra height.
        formPanel.add(welcomeFilesMover, new GridBagConstraints(2, 2, 1, 2, 0.7, 6.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 8, 8, 8), 0, 0));

        // The text area is shown only as the scroll pane's view; without this step the description
        // area would not appear.
        descriptionScroll.getViewport().add(descriptionArea, null);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////

/**
* UI - model communtication:
* - get the content of the fields and set it to the component
*/
    public void store()
    {
        // Icon paths and the display name are trimmed, but the description is stored exactly as
        // typed, surrounding whitespace included.
        context.setLargeIcon(iconPanel.largeIconField.getText().trim());
        context.setSmallIcon(iconPanel.smallIconField.getText().trim());
        context.setDisplayName(displayNameField.getText().trim());
        context.setDescription(descriptionArea.getText());

        try
        {
            // For example, " 30 " is trimmed and stored as 30, and "-5" parses and is stored as
            // -5, while an empty field or "abc" throws and falls through to 0.
            context.setSessionTimeout(Integer.parseInt(sessionTimeoutField.getText().trim()));
        }
        catch (NumberFormatException e)
        {
            context.setSessionTimeout(0);
        }
        // store writes no welcome files; only load touches that list, through the mover.
        context.setDistributable(distributableBox.isSelected());
    }

/**
* model - UI communication:
* - write the values to the fields.
*/
    public void load()
    {
        iconPanel.largeIconField.setText(context.getLargeIcon());
        iconPanel.smallIconField.setText(context.getSmallIcon());
        displayNameField.setText(context.getDisplayName());
        descriptionArea.setText(context.getDescription());
        // A timeout of 0 is shown as an empty field, matching store's mapping of empty or bad text
        // to 0, so a blank timeout stays blank across store and load.
        sessionTimeoutField.setText(context.getSessionTimeout() == 0 ? "" : Integer.toString(context.getSessionTimeout()));
        distributableBox.setSelected(context.isDistributable());
        welcomeFilesMover.setList(this, context.getWelcomeFiles());
    }

/**
* called for new "welcome files":
* - prompt user for file name,
* - return file name, if any
*/
    public String addNewDialog(Object element)
    {
        // The element argument is not used. showInputDialog returns the typed text, or null if the
        // user cancels, with the dialog parented to the browser taken from the viewer's context.
        return JOptionPane.showInputDialog(getViewer().getContext().getBrowser(), XmlResources.getString(112), XmlResources.getString(19), JOptionPane.PLAIN_MESSAGE);
    }

/**
 * Get the title to be used for the window of the editor.
 */
    public String getTitleFormat()
    {
        return XmlResources.getString(176);
    }

/**
 * Get the name that identifies this panel.
 */
    public String getName()
    {
        // A fixed literal rather than an XmlResources lookup, so the identifier is the same in
        // every locale.
        return "ContextDescriptor"; // NOTRANS
    }

    /**
     * All components are created before initIcon runs, because initIcon uses each of them. If
     * initIcon throws, the stack trace is printed and the panel keeps whatever layout was done up
     * to that point.
     */
    public WebAppPropertiesPanel()
    {
        formPanelLayout = new GridBagLayout();
        formPanel = new JPanel();
        displayNameLabel = new JLabel();
        iconPanel = new IconPanel();
        displayNameField = new JTextField();
        descriptionLabel = new JLabel();
        distributableBox = new JCheckBox();
        sessionTimeoutLabel = new JLabel();
        sessionTimeoutField = new JTextField();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        welcomeFilesMover = new ListMoverPanel();
        try
        {
            initIcon();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////

}
