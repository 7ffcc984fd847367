/*
 * Wizard page for registering by phone. A read-only text area shows a summary built by the shared
 * state, and a combo box lists the lines of phone.list found under the state's root directory. The
 * list is read once while the page is built, while the summary is rebuilt from the state's current
 * contents each time the page is activated. Every activation enables Next and disables Finish, and
 * the page never vetoes leaving it.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PhoneRegistrationPage
    extends BasicWizardPage
{
    private SanctuaryState state;
    
    private JComboBox contactBox;
    private JLabel contactLabel;
    private JTextArea infoArea;
    private JScrollPane scrollPane;
    
    private GridBagLayout layout = new GridBagLayout();
    
    private static final String contactsTitle = "Contacts";
    private static final String phoneListFile = "phone.list";
    private static final String pageTitleText = StringTable.getString(171);


    /**
     * Replaces the text with state.buildSummary, called with the arguments shown, and keeps it
     * read-only. Moving the caret to 0 after setting the new text scrolls the view back to the
     * top.
     */
    private void refreshInfoArea( )
    {
        infoArea.setText( state.buildSummary( 7, false ) );
        infoArea.setLineWrap( false );
        infoArea.setEditable( false );
        infoArea.setCaretPosition( 0 );

        return;
        
    } // end refreshInfoArea( )
    
    
    /**
     * Drops the state and removes all children; only the first call acts, since state is null
     * afterwards.
     */
    public void shutDown( )
    {
        if ( state != null )
        {
            this.state = null;
            this.removeAll( );
        }
        
        return;
        
    } // end shutDown( )
    
    
    /**
     * Fills the contact box with a heading string followed by each line of phone.list as it
     * stands. The heading is added only after the file opens. If the file cannot be opened, the
     * box holds a single fallback string; a read error appends that fallback after any lines
     * already read.
     */
    private void loadPhoneList( )
    {
        File phoneList = new File( state.getRootDir( ), phoneListFile );
        BufferedReader rdr = null;
        String phoneLine = null;

        try
        {
            rdr = new BufferedReader( new FileReader( phoneList ) );
            
            contactBox.addItem( StringTable.getString(160) );
            
            while ( ( phoneLine = rdr.readLine( ) ) != null )
                contactBox.addItem( phoneLine );
        }
        catch ( FileNotFoundException e )
        {
            contactBox.addItem( StringTable.getString(126) );
        }
        catch ( IOException e )
        {
            contactBox.addItem( StringTable.getString(126) );
        }
        finally
        {
            if ( rdr != null )
            {
                try
                {
                    rdr.close( );
                }
                catch ( IOException e )
                {
                    e.printStackTrace( );
                }
            }
        }
                
        return;
        
    } // end loadPhoneList( )
    
    
    private void validatePage( )
    {
        return;
        
    } // end validatePage( )
    
    
    public void deactivated( )
    {
        return;

    } // end deactivated( )

    
    public void activated( WizardHost host )
    {
        super.activated(host);

        setInstructions( StringTable.getString(129) );
        host.setNextEnabled(true);
        host.setFinishEnabled(false);
        
        refreshInfoArea( );
        
        host.getDialogParent( ).setTitle( SanctuaryState.wizardTitle );
        host.getDialogParent( ).pack( );

        return;
        
    } // end activated( WizardHost host )
    
    
    /**
     * validatePage returns at once, so this never throws VetoException.
     */
    public void checkPage( ) throws VetoException
    {
        validatePage( );
        
        return;
        
    } //end checkPage( )
    
    
    private void jbInit( ) throws Exception
    {
        setPageTitle( pageTitleText );
        setSmallIcon( SanctuaryState.wizardIcon );
        setLayout( layout );
        setPageStyle( 1 );
                
        scrollPane.getViewport( ).add( infoArea, null );
        // A zero preferred size keeps the summary's length from enlarging the packed dialog;
        // weights of 1.0 then give the scroll pane whatever room is left below the contact row.
        scrollPane.setPreferredSize( new Dimension( 0, 0 ) );
        
        this.add( contactLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 20, 2 )
            , 0, 0 ) );
        this.add( contactBox, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 2, 2, 20, 2 )
            , 0, 0 ) );
        this.add( scrollPane, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 2, 2, 2 )
            , 0, 0 ) );
        
        loadPhoneList( );
        
        return;
        
    } // end jbInit( )
    
    
    /**
     * State is set before jbInit because loadPhoneList reads the root directory from it;
     * exceptions from jbInit are only printed.
     */
    public PhoneRegistrationPage( SanctuaryState state )
    {
        super( );

        scrollPane = new JScrollPane( );
        infoArea = new JTextArea( );
        contactLabel = new JLabel( );
        contactBox = new JComboBox( );
        
        this.state = state;

        try
        {
            jbInit( );
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
        }

        return;
        
    } //end constructor( )
}
