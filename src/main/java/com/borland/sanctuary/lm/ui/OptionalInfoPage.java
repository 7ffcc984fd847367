/*
 * Wizard page that collects address and contact details, copies them into the shared state's
 * UserInfo when the page is left and restores the text fields when it is entered. A country list
 * file, read once at construction, fills the country box and a name-to-code map. Choosing a
 * country either enables the state box, refilled from a per-country list into the same map, or
 * enables the free region field. Listeners on the two boxes and on the postal code document all
 * funnel into updateNextButton, which decides whether Next is allowed. The state must be passed in
 * before the page is built, because every list file is found under its root directory.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.mgr.UserInfo;
import com.borland.sanctuary.lm.util.Data;
import com.borland.sanctuary.lm.util.FieldMask;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class OptionalInfoPage
    extends BasicWizardPage
    implements DocumentListener
{
    private SanctuaryState state;
    /**
     * Maps each name shown in the country or state box to the code saved for it. State names share
     * this map with country names, so a state and a country with the same name overwrite each
     * other's code. Names not read from a list file, such as the prompt entry, have no mapping.
     */
    private HashMap countryCodes = new HashMap( );
    private FieldMask regionMask;
    private FieldMask postalCodeMask;
    private FieldMask cityMask;
    private FieldMask addressMask;
    private FieldMask faxMask;
    private FieldMask phoneMask;
    private FieldMask jobTitleMask;
    
    private JLabel requiredLabel;
    private JComboBox countryBox;
    private JLabel countryLabel;
    private JTextField regionField;
    private JLabel regionLabel;
    private JTextField postalCodeField;
    private JLabel postalCodeLabel;
    private JComboBox stateBox;
    private JLabel stateLabel;
    private JTextField cityField;
    private JLabel cityLabel;
    private JTextField addressField;
    private JLabel addressLabel;
    private JTextField faxField;
    private JLabel faxLabel;
    private JTextField phoneField;
    private JLabel phoneLabel;
    private JTextField jobTitleField;
    private JLabel jobTitleLabel;
    private GridBagLayout layout = new GridBagLayout();
    
    /**
     * Only these two country names make refreshStateBox load a state list; matching is exact, so
     * country.list must spell them exactly like this.
     */
    static final String CANADA = "Canada";
    static final String UNITED_STATES = "United States";

    /**
     * List files read from the state's root directory, one entry per line, either as name=code or
     * as a bare name.
     */
    static final String CA_LIST = "ca.list";
    static final String US_LIST = "us.list";
    static final String COUNTRY_LIST = "country.list";
    
    /**
     * First entry of every box, meaning nothing chosen yet; it is never put into countryCodes.
     */
    static final String promptText = StringTable.getString(130);
    static final String pageTitleText = StringTable.getString(118);
    
    
    /**
     * Enables or disables the state box and the region field together with their labels. Clearing
     * the region text when it is disabled keeps saveUserInfo, which always stores the field's
     * text, from saving a region left over from an earlier country.
     */
    private void setStateAndRegionEnabled( boolean useState, 
                                          boolean useRegion )
    {
        stateBox.setEnabled( useState );
        
        stateLabel.setEnabled( useState );
        
        regionField.setEnabled( useRegion );
        
        regionLabel.setEnabled( useRegion );
        
        if ( ! useRegion )
            regionField.setText( "" );

    } // end setStateAndRegionEnabled( )
    
    
    /**
     * Rebuilds the state box from the selected country. The box is emptied first in every case, so
     * only United States or Canada refill it and any other country leaves it empty. For example,
     * choosing United States enables the state box, disables and clears the region field and loads
     * us.list; choosing any other listed country, or typing one when the box is editable, enables
     * the region field instead.
     */
    private void refreshStateBox( )
    {
        String countryName = (String) countryBox.getSelectedItem( );
        
        stateBox.removeAllItems( );
        
        // getSelectedItem returns null when the box has no items. That happens if the country file
        // could not be opened, and then the region field is used.
        if ( countryName != null && countryName.equals( promptText ) )
        {
            // Prompt still selected: neither a state nor a region applies yet.
            setStateAndRegionEnabled( false, false );
        }
        else if ( UNITED_STATES.equals( countryName ) )
        {
            setStateAndRegionEnabled( true, false );
            loadStateList( US_LIST );
        }
        else if ( CANADA.equals( countryName ) )
        {
            setStateAndRegionEnabled( true, false );
            loadStateList( CA_LIST );
        }
        else
        {
            setStateAndRegionEnabled( false, true );                
        }
            
    } // end refreshStateBox( )
    
    
    /**
     * Fills the country box and countryCodes from country.list. The prompt is added only after the
     * file opens, so it is the first item and, being the first added, becomes the selected one.
     * Each line is split at its first '=': a line Canada=CA shows Canada and maps it to CA, while
     * a line without '=' maps to itself, and an empty line adds an empty entry. When the file is
     * missing, the box stays empty but editable so a country can be typed; a read error empties
     * whatever was loaded and does the same.
     */
    private void loadCountryList( )
    {
        File countryListFile = new File( state.getRootDir( ), COUNTRY_LIST );
        BufferedReader rdr = null;
        String countryLine = null;
        int separatorIndex = -1;
        String country = null;
        String code = null;

        try
        {
            rdr = new BufferedReader( new FileReader( countryListFile ) );
            
            countryBox.addItem( promptText );
            
            while ( ( countryLine = rdr.readLine( ) ) != null )
            {
                separatorIndex = countryLine.indexOf( '=' );

                if (  separatorIndex != -1 )
                {
                    country = countryLine.substring( 0, separatorIndex );
                    code = countryLine.substring( separatorIndex + 1 );

                    countryBox.addItem( country );
                    countryCodes.put( country, code );
                }
                else
                {
                    countryBox.addItem( countryLine );
                    countryCodes.put( countryLine, countryLine );
                }
            }
        }
        catch ( FileNotFoundException e )
        {
            countryBox.setEditable( true );
        }
        catch ( IOException e )
        {
            countryBox.removeAllItems( );
            countryBox.setEditable( true );
        }
        finally
        {
            // Closing runs whether reading succeeded or not; a failure to close is only printed.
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
        
    } // end loadCountryList( )
    
    
    /**
     * Uses the same line format and prompt-first rule as loadCountryList, but entries go to the
     * state box while their codes go into the shared countryCodes map. Unlike the country list, a
     * read error keeps the entries read so far and only makes the box editable.
     */
    private void loadStateList( String listFile )
    {
        File stateListFile = new File( state.getRootDir( ), listFile );
        BufferedReader rdr = null;
        String stateLine = null;
        int separatorIndex = -1;
        String stateName = null;
        String code = null;

        try
        {
            rdr = new BufferedReader( new FileReader( stateListFile ) );
            
            stateBox.addItem( promptText );
            
            while ( ( stateLine = rdr.readLine( ) ) != null )
            {
                separatorIndex = stateLine.indexOf( '=' );

                if (  separatorIndex != -1 )
                {
                    stateName = stateLine.substring( 0, separatorIndex );
                    code = stateLine.substring( separatorIndex + 1 );

                    stateBox.addItem( stateName );
                    countryCodes.put( stateName, code );
                }
                else
                {
                    stateBox.addItem( stateLine );
                    countryCodes.put( stateLine, stateLine );
                }
            }
        }
        catch ( FileNotFoundException e )
        {
            stateBox.setEditable( true );
        }
        catch ( IOException e )
        {
            stateBox.setEditable( true );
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
        
    } // end loadStateList( String listFile )
    
    
    /**
     * Releases the state and removes every child component. Only the first call does anything,
     * because state is null afterwards; methods that read state must not run after this.
     */
    public void shutDown( )
    {
        if ( state != null )
        {
            this.state = null;
            this.removeAll( );
        }
        
    } // end shutDown( )
    
    
    /**
     * Enables Next only when the starred fields are filled. Every case needs a country other than
     * the prompt. United States and Canada also need a state other than the prompt plus a
     * non-blank postal code; any other country needs only the postal code. For example, Canada
     * with the prompt still in the state box and postal code K1A keeps Next disabled. Because of
     * trim, a postal code of only spaces counts as blank.
     */
    private void updateNextButton( )
    {
        boolean canProceed = false;
        String country = (String) countryBox.getSelectedItem( );
        
        // When the country box is editable and empty, getSelectedItem returns null and Next stays
        // disabled.
        if ( country != null && ! country.equals( promptText ) )
        {
            if ( country.equals( UNITED_STATES ) ||
                 country.equals( CANADA ) )
            {
                // The item count is tested first so that getSelectedItem is never called on an
                // empty state box, where it would return null.
                if ( ( stateBox.getItemCount( ) > 0 ) &&
                     ( ! stateBox.getSelectedItem( ).equals( promptText ) ) &&
                     ( ! postalCodeField.getText( ).trim( ).equals( "" ) ) )
                {
                    canProceed = true;
                }
            }
            else if ( ! postalCodeField.getText( ).trim( ).equals( "" ) )
            {
                canProceed = true;
            }
        }
        
        wizardHost.setNextEnabled(  canProceed );
        
        return;
        
    } // end updateNextButton( )
    
    
    /**
     * Stores the fields before the page is left, then re-evaluates Next.
     */
    public void deactivated( )
    {
        saveUserInfo( );
        updateNextButton( );
        
        return;
        
    } // end deactivated( )
    
    
    /**
     * Copies every field into the shared UserInfo. Text fields are stored as typed, but state and
     * country store the code looked up in countryCodes. Any selection with no mapping, such as the
     * prompt, an empty box or a typed name, stores null. The result is always true.
     */
    private boolean saveUserInfo( )
    {
        state.getUserInfo( ).setValue( UserInfo.JOBTITLE,  
                                        jobTitleField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.PHONE, phoneField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.FAX, faxField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.ADDRESS, addressField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.CITY, cityField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.STATE, 
                                       (String) countryCodes.get( stateBox.getSelectedItem( ) ) );
        state.getUserInfo( ).setValue( UserInfo.REGION, regionField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.POSTALCODE, 
                                       postalCodeField.getText( ) );
        state.getUserInfo( ).setValue( UserInfo.COUNTRY, 
                                       (String) countryCodes.get( countryBox.getSelectedItem( ) ) );
        
        return true;
        
    } // end saveUserInfo( )


    /**
     * Restores the text fields from UserInfo, showing null as empty. Country and state selections
     * are not read back from UserInfo: the country box keeps its current choice, and
     * refreshStateBox then rebuilds the state box, so its selection restarts at the prompt. Region
     * is restored before the refresh, so it is cleared again unless the current country enables
     * it.
     */
    public void activated( WizardHost host )
    {
        String uiData = null;
        
        setInstructions( StringTable.getString(117) );
        
        host.getDialogParent( ).setTitle( SanctuaryState.wizardTitle );
        
        uiData = state.getUserInfo( ).getValue( UserInfo.JOBTITLE );
        jobTitleField.setText( ( uiData != null ) ? uiData : "" );
        
        uiData = state.getUserInfo( ).getValue( UserInfo.PHONE );
        phoneField.setText( ( uiData != null ) ? uiData : "" );
        
        uiData = state.getUserInfo( ).getValue( UserInfo.FAX );
        faxField.setText( ( uiData != null ) ? uiData : "" );
        
        uiData = state.getUserInfo( ).getValue( UserInfo.ADDRESS );
        addressField.setText( ( uiData != null ) ? uiData : "" );

        uiData = state.getUserInfo( ).getValue( UserInfo.CITY );
        cityField.setText( ( uiData != null ) ? uiData : "" );

        uiData = state.getUserInfo( ).getValue( UserInfo.POSTALCODE );
        postalCodeField.setText( ( uiData != null ) ? uiData : "" );
        
        uiData = state.getUserInfo( ).getValue( UserInfo.REGION );
        regionField.setText( ( uiData != null ) ? uiData : "" );
        
        host.getDialogParent( ).pack( );
        
        refreshStateBox( );
        updateNextButton( );
        
        return;

    } // end activated( WizardHost host )
    
    
    /**
     * Never vetoes; it only re-evaluates Next.
     */
    public void checkPage( ) throws VetoException
    {
        updateNextButton( );
        
        return;
        
    } //end checkPage( )
    

    /**
     * Re-evaluates Next on a text event.
     */
    public void textValueChanged( TextEvent e )
    {
        updateNextButton( );
        
    } //end textValueChanged( TextEvent e )
    
    
    /**
     * The three DocumentListener callbacks fire for edits to the postal code field, the only
     * document this page listens to, so every keystroke there re-evaluates Next.
     */
    public void changedUpdate( DocumentEvent e )
    {
        updateNextButton( );
        
    } // end changedUpdate( DocumentEvent e )
    
    
    public void removeUpdate( DocumentEvent e )
    {
        updateNextButton( );
        
    } // end removeUpdate( DocumentEvent e )
    
    
    public void insertUpdate( DocumentEvent e )
    {
        updateNextButton( );
        
    } // end insertUpdate( DocumentEvent e )
    
    
    /**
     * Sets the labels and lays out a four-column grid. Rows 0 to 5 put a label in column 0 and a
     * field spanning columns 1 to 3, row 6 shares the state box with the postal code, row 7 holds
     * the region and row 8 the required-field note. Labels prefixed with '*' mark the fields
     * updateNextButton requires. The country list is loaded before the action listeners are added,
     * so filling the box fires neither refreshStateBox nor updateNextButton; the state box is
     * first filled in activated.
     */
    private void jbInit( ) throws Exception
    {
        setPageTitle( pageTitleText );
        setSmallIcon( SanctuaryState.wizardIcon );
        setLayout( layout );
        
        jobTitleLabel.setLabelFor( jobTitleField );
        jobTitleLabel.setText( Data.JobTitle );
        
        phoneLabel.setLabelFor( phoneField );
        phoneLabel.setText( Data.Phone );
        
        faxLabel.setLabelFor( faxField );
        faxLabel.setText( Data.Fax );
        
        addressLabel.setLabelFor( addressField );
        addressLabel.setText( Data.Address );
        
        cityLabel.setLabelFor( cityField );
        cityLabel.setText( Data.City );
        
        stateLabel.setLabelFor( stateBox );
        stateLabel.setText( "*" + Data.State );
        
        postalCodeLabel.setLabelFor( postalCodeField );
        postalCodeLabel.setText( "*" + Data.PostalCode );
        
        regionLabel.setLabelFor( regionField );
        regionLabel.setText( Data.Region );
        
        countryLabel.setLabelFor( countryBox );
        countryLabel.setText( "*" + Data.Country );
        
        requiredLabel.setText( Data.Required );
        
        this.add( jobTitleLabel, 
                  new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( jobTitleField, 
                  new GridBagConstraints( 1, 0, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( phoneLabel, 
                  new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( phoneField, 
                  new GridBagConstraints( 1, 1, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( faxLabel, 
                  new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( faxField, 
                  new GridBagConstraints( 1, 2, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( addressLabel, 
                  new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( addressField, 
                  new GridBagConstraints( 1, 3, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( cityLabel, 
                  new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( cityField, 
                  new GridBagConstraints( 1, 4, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( countryLabel, 
                  new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( countryBox, 
                  new GridBagConstraints( 1, 5, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( stateLabel, 
                  new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( stateBox, 
                  new GridBagConstraints( 1, 6, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        // The larger left inset separates the postal code pair from the state box on row 6; the
        // postal code uses columns 2 and 3 while the state box spans only column 1.
        this.add( postalCodeLabel, 
                  new GridBagConstraints( 2, 6, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 22, 2, 2 ), 0, 0 ) );
        this.add( postalCodeField, 
                  new GridBagConstraints( 3, 6, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( regionLabel, 
                  new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        this.add( regionField, 
                  new GridBagConstraints( 1, 7, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        // Starts at column 1 under the fields, with a larger top inset below the last row.
        this.add( requiredLabel, 
                  new GridBagConstraints( 1, 8, 4, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( 4, 10, 0, 2 ), 0, 0 ) );
        
        loadCountryList( );
        
        // A new country selection rebuilds the state box before Next is re-evaluated, because the
        // Next check reads the state box.
        countryBox.addActionListener( new ActionListener( )
            {
                private OptionalInfoPage page = OptionalInfoPage.this;
                
                
                public void actionPerformed( ActionEvent e )
                {
                    page.refreshStateBox( );
                    page.updateNextButton( );
                    
                    return;
                    
                } // end actionPerformed( ActionEvent e )
                
            } // end class
        );
        
        // A state choice only affects whether Next is allowed.
        stateBox.addActionListener( new ActionListener( )
            {
                private OptionalInfoPage page = OptionalInfoPage.this;
                
                
                public void actionPerformed( ActionEvent e )
                {
                    page.updateNextButton( );
                    
                    return;
                    
                } // end actionPerformed( ActionEvent e )
                
            } // end class
        );
        
        // Only the postal code is watched for edits; editing the other text fields does not change
        // whether Next is allowed.
        postalCodeField.getDocument( ).addDocumentListener( this );

        return;
        
    } // end jbInit( )
    

    /**
     * Creates every component before jbInit, which configures them. State is set before jbInit
     * because loadCountryList reads the root directory from it. Any exception from jbInit is only
     * printed, leaving the page partly built.
     */
    public OptionalInfoPage( SanctuaryState state )
    {
        super( );

        jobTitleLabel = new JLabel( );
        jobTitleField = new JTextField( );
        phoneLabel = new JLabel( );
        phoneField = new JTextField( );
        faxLabel = new JLabel( );
        faxField = new JTextField( );
        addressLabel = new JLabel( );
        addressField = new JTextField( );
        cityLabel = new JLabel( );
        cityField = new JTextField( );
        stateLabel = new JLabel( );
        stateBox = new JComboBox( );
        postalCodeLabel = new JLabel( );
        // Eight columns sets the postal code field's preferred width, since it shares a row with
        // the state box.
        postalCodeField = new JTextField( 8 );
        regionLabel = new JLabel( );
        regionField = new JTextField( );
        countryLabel = new JLabel( );
        countryBox = new JComboBox( );
        requiredLabel = new JLabel( );
        
        // Each editable text field gets a FieldMask with its own number; the two combo boxes get
        // none.
        jobTitleMask = new FieldMask( jobTitleField, 90 );
        phoneMask = new FieldMask( phoneField, 60 );
        faxMask = new FieldMask( faxField, 60 );
        addressMask = new FieldMask( addressField, 600 );
        cityMask = new FieldMask( cityField, 90 );
        postalCodeMask = new FieldMask( postalCodeField, 60 );
        regionMask = new FieldMask( regionField, 120 );
        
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
        
    } // end constructor( )
}
