/*
 * Edits one web resource collection of a security constraint: its description, the HTTP methods it
 * covers, and its URL patterns. The edited object is the inherited `element`, which is cast to
 * SecurityConstraintDescriptor.WebResourceCollection in every method that reads it, so the panel
 * must only be given such an element. The constructor creates all components, then initIcon lays
 * out a description area on top, a column of seven method checkboxes at the lower left and the
 * URL-pattern list mover at the lower right. load copies the collection into the widgets, and
 * store copies the description and method flags back.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.SecurityConstraintDescriptor;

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
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A property panel for a security collection.
 */

public class WebResourcePropertiesPanel extends EditorPanel
{
    /**
     * Each of these seven checkboxes is paired with one flag of the collection, such as
     * isGet/setGet, in load and store.
     */
    JCheckBox traceBox;
    JCheckBox optionsBox;
    JCheckBox headBox;
    JCheckBox deleteBox;
    JCheckBox putBox;
    JCheckBox postBox;
    JCheckBox getBox;
    GridBagLayout methodsPanelLayout;
    ListMoverPanel urlPatternsMover;
    Border urlPatternsBorder;
    Border methodsBorder;
    JTextArea descriptionArea;
    JScrollPane descriptionScroll;
    JLabel descriptionLabel;
    GridBagLayout descriptionPanelLayout;
    JPanel descriptionPanel;
    GridBagLayout unusedPanelLayout;
    JPanel methodsPanel;
    GridBagLayout layout = new GridBagLayout();

    /**
     * Needs every component field already created by the constructor, since each one is
     * dereferenced here.
     */
    void initIcon() throws Exception
    {
        // Both borders are built first because they are assigned to the URL-pattern mover and the
        // methods panel further down.
        methodsBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), XmlResources.getString(86)), BorderFactory.createEmptyBorder(0, 4, 4, 4));
        urlPatternsBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), XmlResources.getString(168)), BorderFactory.createEmptyBorder(0, 4, 4, 4));

        this.setLayout(layout);

        descriptionPanel.setLayout(descriptionPanelLayout);

        descriptionLabel.setLabelFor(descriptionArea);
        descriptionLabel.setText(XmlResources.getString(38));

        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setLineWrap(true);
        descriptionArea.setFont(new Font("Dialog", 0, 12));

        urlPatternsMover.setBorder(urlPatternsBorder);

        methodsPanel.setBorder(methodsBorder);
        methodsPanel.setLayout(methodsPanelLayout);

        descriptionScroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98)));

        // HTTP method names are set as literal text, not XmlResources lookups, so they read the
        // same in every locale.
        getBox.setText("GET");
        postBox.setText("POST");
        putBox.setText("PUT");
        deleteBox.setText("DELETE");
        headBox.setText("HEAD");
        optionsBox.setText("OPTIONS");
        traceBox.setText("TRACE");

        // Row 0 has weighty 1.0 and row 2 has 6.0, so the methods and URL-pattern area gets about
        // six sevenths of any extra height, and the description gets one seventh.
        this.add(descriptionPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Within descriptionPanel the label and scroll pane are the only cells, so row 1 works as
        // that panel's first row.
        descriptionPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 4, 4), 0, 0));

        descriptionPanel.add(descriptionScroll, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 8), 0, 0));

        descriptionScroll.getViewport().add(descriptionArea, null);

        // VERTICAL fill with weightx 0 keeps the methods column as narrow as its checkboxes, so
        // the URL-pattern mover, with weightx 1.0, takes all the spare width.
        this.add(methodsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 6.0
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(4, 8, 8, 8), 0, 0));

        methodsPanel.add(getBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        methodsPanel.add(postBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        methodsPanel.add(putBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        methodsPanel.add(deleteBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        methodsPanel.add(headBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        methodsPanel.add(optionsBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        // Only the TRACE box has weighty 1.0, so leftover height in methodsPanel goes to this last
        // row. With NORTHWEST anchors, all seven checkboxes stay packed at the top.
        methodsPanel.add(traceBox, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));

        this.add(urlPatternsMover, new GridBagConstraints(1, 2, 1, 1, 1.0, 6.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 8, 8, 8), 0, 0));
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////

/**
* UI - model communtication:
* - get the content of the fields and set it to the component
*/
    public void store()
    {
        // The local variable hides the inherited field. The cast throws ClassCastException if the
        // panel was given any other kind of element.
        SecurityConstraintDescriptor.WebResourceCollection element = (SecurityConstraintDescriptor.WebResourceCollection) this.element;

        element.setDescription(descriptionArea.getText());

        element.setGet(getBox.isSelected());
        element.setPost(postBox.isSelected());
        element.setPut(putBox.isSelected());
        element.setDelete(deleteBox.isSelected());
        element.setHead(headBox.isSelected());
        element.setOptions(optionsBox.isSelected());
        // URL patterns are not written here; only load passes them to the mover.
        element.setTrace(traceBox.isSelected());
    }

/**
* model - UI communication:
* - write the values to the fields.
*/
    public void load()
    {
        SecurityConstraintDescriptor.WebResourceCollection element = (SecurityConstraintDescriptor.WebResourceCollection) this.element;
        // The description is copied without trimming in both directions, so whitespace survives a
        // load and store cycle.
        descriptionArea.setText(element.getDescription());

        getBox.setSelected(element.isGet());
        postBox.setSelected(element.isPost());
        putBox.setSelected(element.isPut());
        deleteBox.setSelected(element.isDelete());
        headBox.setSelected(element.isHead());
        optionsBox.setSelected(element.isOptions());
        traceBox.setSelected(element.isTrace());

        // The mover is given this panel together with the collection's URL-pattern list.
        urlPatternsMover.setList(this, element.getUrlPatterns());
    }

/**
* called for new URL patterns:
* - prompt user for pattern,
* - return pattern, if any
*/
    public String addNewDialog(Object element)
    {
        // The element argument is not used. The result is the typed pattern, or null if the user
        // cancels, with the dialog parented to the browser from the viewer's context.
        return JOptionPane.showInputDialog(getViewer().getContext().getBrowser(), XmlResources.getString(117), XmlResources.getString(14), JOptionPane.PLAIN_MESSAGE);
    }

/**
 * Get the name of the edited collection.
 */
    public String getElementName()
    {
        // Read fresh from the edited collection on each call, with the same cast requirement as
        // load and store.
        return ((SecurityConstraintDescriptor.WebResourceCollection) element).getName();
    }

/**
 * Get the title to be used for the window of the editor.
 */
    public String getTitleFormat()
    {
        return XmlResources.getString(180);
    }

/**
 * Get the name that identifies this panel.
 */
    public String getName()
    {
        // A fixed literal rather than an XmlResources lookup, so the identifier stays the same in
        // every locale.
        return "WebResourceCollection"; // NOTRANS
    }

    /**
     * All widgets and layouts are created before initIcon runs, because initIcon uses them. If
     * initIcon throws, the trace is printed and the panel is left as far as it was laid out.
     */
    public WebResourcePropertiesPanel()
    {
        methodsPanel = new JPanel();
        unusedPanelLayout = new GridBagLayout();
        descriptionPanel = new JPanel();
        descriptionPanelLayout = new GridBagLayout();
        descriptionLabel = new JLabel();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        urlPatternsMover = new ListMoverPanel();
        methodsPanelLayout = new GridBagLayout();
        getBox = new JCheckBox();
        postBox = new JCheckBox();
        putBox = new JCheckBox();
        deleteBox = new JCheckBox();
        headBox = new JCheckBox();
        optionsBox = new JCheckBox();
        traceBox = new JCheckBox();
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
