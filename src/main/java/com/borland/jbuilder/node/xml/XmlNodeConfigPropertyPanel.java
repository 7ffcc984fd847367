/*
 * Swing panel that edits the list of stylesheet files stored in the STYLESHEETS property of one
 * file node. readProperties copies the stored values into a new list model, the Add and Remove
 * buttons edit that model, and writeProperties saves it back in list order. setNode must be called
 * before reading or writing. readProperties must run before the buttons are used, since they work
 * on node and listModel.
 */
package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public
class XmlNodeConfigPropertyPanel
    extends JPanel
{

	/**
	 * Created anew by each readProperties call, which also installs it on the list.
	 */
	private DefaultListModel
	listModel;
//Attributes
	private JButton
	removeButton,
	addButton;

	private JScrollPane
	scrollPane;

	private JList
	list;

	private JPanel
	listPanel;

	private JLabel
	label = new JLabel( ResourceStrings.getResource( 2 ) );

	private FileNode
	node;


	/**
	 * Static shortcut that reads the STYLESHEETS values of any node without building a panel.
	 */
	static public String[] getStyleSheetsProperty( Node target )
		{
			return( XmlNodePropertyGroup.STYLESHEETS.getValues( target ) );
		}

//Operations

	public
    void
    setNode( FileNode newNode )
        {
			node = newNode;
		}

    /**
     * Return the topic name configured to display if the help button is
     * pressed on this property page.
     */
    public HelpTopic
    getHelpTopic()
    {
		return( JBuilderHelp.TOPIC_DXmlNodeProps );
	}

    /**
     * Called when the user selects the OK button of the property sheet or
     * when the user selects another page. Stores the listed stylesheets.
     */
    public void
    writeProperties()
        {
			// Copies the model in order into a String array; an empty list stores an empty array.
			ArrayList l= new ArrayList();

			int
			size = listModel.getSize();

			for ( int ix = 0; ix < size; ix++ )
			{
				l.add( listModel.getElementAt( ix ) );
			}

			String[] result = (String[])l.toArray( new String[ l.size() ] );

			XmlNodePropertyGroup.STYLESHEETS.setValues( node, result );

			return;
		}

    /**
     * Called when the page is initialized for the display and when the
     * properties changed elsewhere and need to be updated.
     */
    public void
    readProperties()
        {
			// setSize followed by setElementAt fills the model at the same indexes as the stored
			// array.
			String[] values = XmlNodePropertyGroup.STYLESHEETS.getValues( node );
			listModel = new DefaultListModel();
			listModel.setSize( values.length );

			for ( int ix = 0; ix < values.length; ix++ )
			{
				listModel.setElementAt( values[ ix ], ix );
			}

			list.setModel( listModel );
			updateButtons();
		}

	private void updateButtons()
		{
			// Remove is enabled only while a row is selected; Add stays enabled.
			int index = list.getSelectedIndex();
			removeButton.setEnabled( index != -1 );
		}

	// Helpers
	private void
	buildUi() throws Exception
		{
			this.setLayout( new GridBagLayout() );

			// Each button's mnemonic is the first character of a resource string.
			addButton.setMnemonic( ResourceStrings.getResource( 1 ).charAt( 0 ) );
			removeButton.setMnemonic( ResourceStrings.getResource( 20 ).charAt( 0 ) );

			// Now, describe the layout
			add( label,
				 new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0,
										 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
										 new Insets( 2, 6, 2, 2 ), 0, 0 ) );
			add( listPanel,
				 new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0,
										 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
										 new Insets( 2, 6, 6, 6 ), 0, 0 ) );

			scrollPane.setPreferredSize( new Dimension( 300, 300 ) );

			listPanel.setLayout( new GridBagLayout() );

			listPanel.add( scrollPane,
						   new GridBagConstraints( 0, 0, 1, 2, 1.0, 1.0,
												   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
												   new Insets( 2, 2, 2, 2 ), 0, 0 ) );

			listPanel.add( addButton,
						   new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
												   GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
												   new Insets( 2, 2, 2, 2 ), 0, 0 ) );

			// Remove has vertical weight 1 and a NORTH anchor, so it takes the spare height below
			// Add and both buttons sit at the top right of the list.
			listPanel.add( removeButton,
						   new GridBagConstraints( 1, 1, 1, 1, 0.0, 1.0,
												   GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
												   new Insets( 2, 2, 2, 2 ), 0, 0 ) );

			scrollPane.getViewport().add( list, null );

			// add the list selection listener
			list.getSelectionModel().addListSelectionListener( new ListSelectionListener()
				{
					public void valueChanged( ListSelectionEvent e )
					{
						updateButtons();
					}
				} );

			// add the add and remove button listeners
			addButton.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// Prompts for an xsl file, starting in the node's parent directory. A
						// cancelled prompt returns null and nothing is added; otherwise only the
						// URL's file part is stored.
						Url
						url = Utils.promptForUrl( XmlNodeConfigPropertyPanel.this, new String[] { "xsl" }, ResourceStrings.getResource( 38 ), node.getUrl().getParent(), "" );

						if ( url != null )
						{
							listModel.addElement( url.getFile() );
							updateButtons();
						}
					}
				} );

			removeButton.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						int index = list.getSelectedIndex();

						if ( index != -1 )
						{
							listModel.removeElementAt( index );

							// After a removal the same index is reselected, or the previous index
							// if the last row was removed. Example: with three rows, removing
							// index 2 leaves size 2, so index 1 is selected; removing the only row
							// gives -1 and no selection.
							if ( index == listModel.getSize() )
							{
								index --;
							}

							if ( index != -1 )
							{
								list.getSelectionModel().setSelectionInterval( index, index );
							}

							updateButtons();
						}
					}
				} );

		}

	// Constructor
	public
    XmlNodeConfigPropertyPanel()
    {
		// The components must exist before buildUi, which lays them out and attaches their
		// listeners.
		listPanel		 = new JPanel();
		list			 = new JList();
		scrollPane		 = new JScrollPane();
        addButton 		 = new JButton( ResourceStrings.getResource( 0 ) );
        removeButton 	 = new JButton( ResourceStrings.getResource( 19 ) );

		try
		{
			buildUi();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public
	XmlNodeConfigPropertyPanel( FileNode newNode )
	{
		this();

		// Sets node after the default constructor has built the UI.
		node  = newNode;
	}
}
