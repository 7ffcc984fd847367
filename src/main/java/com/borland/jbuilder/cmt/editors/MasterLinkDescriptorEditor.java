/*
 * Edits a MasterLinkDescriptor property by keeping its six parts in fields and building a new
 * descriptor from them whenever a value is asked for. The parts are the master data set, the
 * master and detail link column arrays, and the fetch-as-needed, cascade-updates and
 * cascade-deletes flags. setAsText parses text of the form "master, cols, cols, flag, flag, flag"
 * and resolves the master name against the live subcomponents of the outer component, reached
 * through the property state. getAsText and getJavaInitializationString turn the fields back into
 * display text or constructor arguments. A lazily built chooser panel adapter is the custom
 * editor, and name lookups need setPropertyState to have been called first.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

public class MasterLinkDescriptorEditor
    implements CmtPropertyEditor 
{
  static Class cachedClass;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError carrying the same message, so
   * callers need no checked-exception handling.
   */
  static Class classForName( String className )
  {
    try {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }


  /**
   * Finds the subcomponent whose live instance is this very object (by identity, not equals) and
   * returns its name followed by the subcomponent in brackets; a subcomponent named "this" is
   * never matched. Without a property state or a match, obj.toString() is used, and null gives the
   * text "null".
   */
  private String describeObject( Object obj )
  {
    if( obj == null ) return "null";
    if( propertyState != null ) {
      CmtSubcomponent[] subcomponents = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
      for ( int i = 0; i < subcomponents.length ; i++ )
	if( subcomponents[i].getName().equals( "this" ) ) continue;
	else if( (subcomponents[i].getLiveInstance() == obj) ) {
	  return subcomponents[i].getName() + " [" + subcomponents[i] + "]";
	}
    }

    return obj.toString();
  }


  /**
   * These fields are the only stored value: getMasterLinkDescriptorValue builds a new descriptor
   * from them on each call.
   */
  boolean fetchAsNeeded;
  boolean cascadeUpdates;
  boolean cascadeDeletes;

  String[] detailLinkColumns;
  String[] masterLinkColumns;
  DataSet masterDataSet;

  private CmtPropertyState propertyState;
  private MasterLinkDescriptorChooserPanelAdapter customEditor;
  /**
   * A single listener slot: adding replaces it, and removing clears it whatever listener is
   * passed.
   */
  PropertyChangeListener propertyChangeListener;


  /**
   * Sends the current value as the new value with a null old value; nothing happens when no
   * listener is set.
   */
  void firePropertyChange()
  {
    if( propertyChangeListener != null ) {
      PropertyChangeEvent e = new PropertyChangeEvent( this, "MasterLinkDescriptorEditor???", null, getValue() );
      propertyChangeListener.propertyChange( e );
    }
  }

  public void removePropertyChangeListener( PropertyChangeListener listener )
  {
    // *** Safe Under Assumption There Can Be Only One Listener ***
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener( PropertyChangeListener listener )
  {
    // *** Safe Under Assumption There Is Only One Listener ***
    propertyChangeListener = listener;
  }


  public boolean supportsCustomEditor()
  {
    return true;
  }

  /**
   * Created on the first request and reused until setPropertyState(null) drops it.
   */
  public Component getCustomEditor()
  {
    if( customEditor == null ) customEditor = new MasterLinkDescriptorChooserPanelAdapter( this );

    return customEditor;
  }

  public String[] getTags()
  {
    return null;
  }

  /**
   * Needs a non-null propertyState. Names are matched exactly, the live instance is cast to
   * DataSet, and a change is fired. A null name, or a name no subcomponent has, throws
   * IllegalArgumentException with that name as the message.
   */
  private void setMasterDataSetByName( String masterDataSetName ) throws IllegalArgumentException
  {
    if( masterDataSetName != null ) {
      CmtSubcomponent[] subcomponents = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
      for ( int i = 0; i < subcomponents.length ; i++ ) {
	if( subcomponents[i].getName().equals( masterDataSetName ) ) {
	  masterDataSet = (DataSet)subcomponents[i].getLiveInstance();
	  firePropertyChange();
	  return;
	}
      }
    }

    throw new IllegalArgumentException( masterDataSetName );
  }

  /**
   * Copies all six parts into the fields without firing a change; a null descriptor leaves the
   * fields as they are.
   */
  private void applyDescriptor( MasterLinkDescriptor dsc )
  {
    if( dsc == null ) return;

    masterDataSet = dsc.getMasterDataSet();
    masterLinkColumns = dsc.getMasterLinkColumns();
    detailLinkColumns = dsc.getDetailLinkColumns();
    fetchAsNeeded = dsc.isFetchAsNeeded();
    cascadeUpdates = dsc.isCascadeUpdates();
    cascadeDeletes = dsc.isCascadeDeletes();

    validateColumns( masterLinkColumns );
    validateColumns( detailLinkColumns );
  }

  private void validateColumns( String[] cols )
  {
    if( cols == null ) return;

    for( int i = 0; i < cols.length; i++ ) {
    }
  }


  /**
   * Example: "orders, ID, ORDER_ID" gives three tokens. The master is looked up by the name
   * "orders", the link columns come from "ID" and "ORDER_ID", fetchAsNeeded defaults to true and
   * both cascade flags default to false.
   */
  public void setAsText( String masterLinkDsc ) throws IllegalArgumentException
  {
    // Comma and semicolon both separate fields, so neither can appear inside a column list;
    // columns within one list are separated by "|".
    StringTokenizer tok = new StringTokenizer( masterLinkDsc, ",;" );
    String[] args = new String[tok.countTokens()];
    int argc = 0;

    while( tok.hasMoreTokens() ) args[argc++] = tok.nextToken().trim();

    // With no tokens the master data set keeps its old value, while both column arrays reset to
    // null.
    if( argc > 0 ) {
      setMasterDataSetByName( args[0] );
    }
    masterLinkColumns = argc > 1 ? StringArrayUtil.arrayOfStrings( args[1], "|" ) : null;     
    detailLinkColumns = argc > 2 ? StringArrayUtil.arrayOfStrings( args[2], "|" ) : null;
    // new Boolean(s) is true only for "true" in any letter case; any other text gives false.
    fetchAsNeeded = (argc > 3) ? (new Boolean( args[3] )).booleanValue() : true;
    cascadeUpdates = (argc > 4) ? (new Boolean( args[4] )).booleanValue() : false;
    cascadeDeletes = (argc > 5) ? (new Boolean( args[5] )).booleanValue() : false;

    validateColumns( masterLinkColumns );
    validateColumns( detailLinkColumns ); 

    // Any failure while building or storing the descriptor surfaces as an IllegalArgumentException
    // with no message.
    try {
      setValue( new MasterLinkDescriptor( masterDataSet, masterLinkColumns, detailLinkColumns, fetchAsNeeded, cascadeUpdates, cascadeDeletes ) );
    }
    catch( Exception e ) {
      throw new IllegalArgumentException();
    }
  }

  private String formatBoolean( boolean value, boolean forJavaSource )
  {
    return ""  + value;
  }

  /**
   * For source, a null array becomes "(String[]) null" so the generated constructor call keeps a
   * typed argument; for display, a null array gives null.
   */
  private String formatColumns( String[] columns, boolean forJavaSource )
  {
    return  forJavaSource ? (columns == null) ? "(String[]) null" : StringArrayEditor.javaInitializationForArrayOfStrings( columns ) :
                            ( columns == null ) ? null : StringArrayUtil.stringFromArray( columns );
  }

  /**
   * Maps the master data set back to the subcomponent holding it, by identity. Java code gets the
   * source name and display gets the plain name; without a match the result is "null" for source
   * and an empty string for display.
   */
  private String describeMasterDataSet( boolean forJavaSource )
  {
    if( masterDataSet != null && propertyState != null ) {
      CmtSubcomponent[] subcomponents = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
      for ( int i = 0; i < subcomponents.length ; i++ ) {
        if( subcomponents[i].getLiveInstance() == masterDataSet ) {
          return (forJavaSource ?subcomponents[i].getSourceName() : subcomponents[i].getName());
        }
      }
    }
    return (forJavaSource ? "null" : "");
  }


  public String getJavaInitializationString()
  {
    getMasterLinkDescriptorValue();
    return ( "new com.borland.dx.dataset.MasterLinkDescriptor(" + getAsText( true ) + ")"  );
  }


  /**
   * In display mode, a missing master data set or a null or empty link column array yields a fixed
   * message instead of the six-part list. Java mode always builds the list, which
   * getJavaInitializationString wraps in a constructor call.
   */
  public String getAsText( boolean forJavaSource )
  {
    MasterLinkDescriptor dsc = getMasterLinkDescriptorValue();
    if( !forJavaSource ) {
      if( (dsc == null) || (dsc.getMasterDataSet() == null) )  {
        return ( EditorMessages.getString(128) );
      }
      else if( ( dsc.getMasterLinkColumns() == null ) || ( dsc.getMasterLinkColumns().length == 0 )
        || ( dsc.getDetailLinkColumns() == null ) || ( dsc.getDetailLinkColumns().length == 0 )  ) {
      return ( EditorMessages.getString(127) );
      }
    }
    // Parts are joined with ", " in constructor argument order, which is also the field order
    // setAsText reads.
    return new String(
      describeMasterDataSet( forJavaSource )
      +
      ", " +
      formatColumns( masterLinkColumns, forJavaSource )
      +
      ", " +
      formatColumns( detailLinkColumns, forJavaSource )
      +
      ", " +
      formatBoolean( dsc.isFetchAsNeeded(), forJavaSource )
      +
      ", " +
      formatBoolean( dsc.isCascadeUpdates(), forJavaSource )
      +
      ", " +
      formatBoolean( dsc.isCascadeDeletes(), forJavaSource )
      );
  }


  public String getAsText()
  {
    return ( getAsText( false ) );
  }


  public void paintValue( Graphics gfx, Rectangle box )
  { /* nop */ }

  public boolean isPaintable()
  {
    return( false );
  }

  public Object getValue()
  {
    return( (Object)getMasterLinkDescriptorValue() );
  }

  /**
   * A null value is not ignored: it becomes a descriptor built with three null arguments.
   */
  public void setValue( Object value)
  {
    MasterLinkDescriptor mld = null;
    if( value == null ) {
      mld = new MasterLinkDescriptor( null, null, null );
  }
    else {
      mld = (MasterLinkDescriptor)value;
    }

    setMasterLinkDescriptorValue( mld );
  }

  /**
   * A null value is ignored. With both a custom editor and a property state present, the value is
   * pushed into the panel and the fields are updated, but no event is fired here; otherwise the
   * fields are updated and the listener is notified.
   */
  public void setMasterLinkDescriptorValue( MasterLinkDescriptor value )
  {
    if( value == null ) return;

    if( ( customEditor != null ) && (propertyState != null) ) {
      customEditor.setMasterLinkDescriptorValue( value );
      applyDescriptor( value );
    }
    else {
      applyDescriptor( value );
      firePropertyChange();
    }
  }

  public MasterLinkDescriptor getMasterLinkDescriptorValue()
  {
    return( new MasterLinkDescriptor( masterDataSet, masterLinkColumns, detailLinkColumns, fetchAsNeeded, cascadeUpdates, cascadeDeletes ) );
  }

  /**
   * Updates the fields from the given descriptor without firing a change event.
   */
  public void MasterLinkDescriptorChanged( MasterLinkDescriptor mld)
  {
    applyDescriptor( mld );
  }


  /**
   * The custom editor receives the new state before this editor stores it. Passing null drops the
   * custom editor, so the next getCustomEditor call builds a new one.
   */
  public void setPropertyState( CmtPropertyState propertyState )
  {
    if( customEditor != null ) customEditor.setPropertyState( propertyState );

    this.propertyState = propertyState;
    if( propertyState == null ) customEditor = null;
  }
}
