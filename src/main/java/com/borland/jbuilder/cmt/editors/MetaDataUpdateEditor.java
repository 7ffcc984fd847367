/*
 * Edits a StorageDataSet metaDataUpdate property held as an Integer bit mask. It converts the mask
 * to and from localized comma-separated keywords, and to Java source built from MetaDataUpdate
 * constants. Registered as the property accessor of a JbPropertyState, it also applies new values
 * to the live data set: an open data set is closed, updated and reopened. Errors are shown in a
 * dialog, and a CmtPropertyChangeException is then thrown. A lazily created chooser panel adapter
 * is the custom editor; once it exists, setMetaDataUpdateValue hands values to it instead of
 * storing them.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.jbuilder.cmt.CmtPropertyAccessor;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.designer.ExceptionDialog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

public class MetaDataUpdateEditor
    implements CmtPropertyEditor, CmtPropertyAccessor {

  /**
   * A JbPropertyState gets this editor as its property accessor. Clearing the state resets the
   * accessor on the previous state, which is cast to JbPropertyState. Any other state type is
   * stored without registration.
   */
  public void setPropertyState( CmtPropertyState propertyState )
  {
    if( (propertyState != null) && propertyState instanceof JbPropertyState )
      ((JbPropertyState)propertyState).setPropertyAccessor( this );
    else if( (propertyState == null) && (this.propertyState != null) )
      ((JbPropertyState)this.propertyState).resetPropertyAccessor();

    this.propertyState = propertyState;
  }

  //////////////////////////////////////////////////////////////////////////////////
  // CmtPropertyEditor Methods                                                    //
  //////////////////////////////////////////////////////////////////////////////////

  CmtPropertyState propertyState;
  MetaDataUpdateChooserPanelAdapter customEditor;
  /**
   * Stays null until a value is stored, so getValue returns null before then.
   */
  Integer metaDataUpdateValue;
  PropertyChangeListener propertyChangeListener;


  /**
   * The event carries the current Integer as the new value and null as the old value; nothing is
   * sent without a listener.
   */
  void firePropertyChange()
  {
    if( propertyChangeListener != null ) {
      PropertyChangeEvent e = new PropertyChangeEvent( this, "MetaDataUpdateEditor???", null, getValue() );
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
   * Created on the first request and then reused.
   */
  public Component getCustomEditor()
  {
    if( customEditor == null ) customEditor = new MetaDataUpdateChooserPanelAdapter( this );

    return customEditor;
  }

  public String[] getTags()
  {
    return null;
  }


  /**
   * Comma-separated keywords are compared, ignoring case, with the localized flag names. Tokens
   * are trimmed first, so " x" matches "x". Unknown keywords are skipped, and an empty string
   * gives 0.
   */
  public void setAsText( String descriptor ) throws IllegalArgumentException
  {
    // Keywords are checked in a fixed order, the first match wins, and matches accumulate with OR.
    // Repeating a keyword therefore sets its bit once, and the ALL keyword sets every ALL bit at
    // once.
    StringTokenizer tok = new StringTokenizer( descriptor, "," );
    int val = 0;
    while( tok.hasMoreTokens() ) {
      String keyword = tok.nextToken().trim();
      if( keyword.equalsIgnoreCase( EditorMessages.getString(206) ) ) val |= MetaDataUpdate.ALL;
      else if( keyword.equalsIgnoreCase( EditorMessages.getString(212) ) ) val |= MetaDataUpdate.TABLENAME;
      else if( keyword.equalsIgnoreCase( EditorMessages.getString(209) ) ) val |= MetaDataUpdate.ROWID;
      else if( keyword.equalsIgnoreCase( EditorMessages.getString(208) ) ) val |= MetaDataUpdate.PRECISION;
      else if( keyword.equalsIgnoreCase( EditorMessages.getString(210) ) ) val |= MetaDataUpdate.SCALE;
      else if( keyword.equalsIgnoreCase( EditorMessages.getString(211) ) ) val |= MetaDataUpdate.SEARCHABLE;
    }

    setValue( new Integer( val ) );
  }


  public String getJavaInitializationString()
  {
    ((JbSubcomponent)propertyState.getSubcomponent()).addImport( "com.borland.dx.dataset.*" );
    // Bits outside ALL are masked off before comparing. Example: TABLENAME and SCALE build
    // "+MetaDataUpdate.TABLENAME+MetaDataUpdate.SCALE", and substring(1) drops the leading plus.
    int flags = getMetaDataUpdateValue().intValue( ) & MetaDataUpdate.ALL;
    if( flags == MetaDataUpdate.ALL )
      return( "MetaDataUpdate.ALL" );
    else if( flags == MetaDataUpdate.NONE )
      return( "MetaDataUpdate.NONE" );
    else {
      String entry = "";
      if( (flags & MetaDataUpdate.TABLENAME) != 0 )   entry += "+MetaDataUpdate.TABLENAME";
      if( (flags & MetaDataUpdate.ROWID) != 0 )       entry += "+MetaDataUpdate.ROWID";
      if( (flags & MetaDataUpdate.PRECISION) != 0 )   entry += "+MetaDataUpdate.PRECISION";
      if( (flags & MetaDataUpdate.SCALE) != 0 )       entry += "+MetaDataUpdate.SCALE";
      if( (flags & MetaDataUpdate.SEARCHABLE) != 0 )  entry += "+MetaDataUpdate.SEARCHABLE";
      return( entry.substring( 1 ) );
    }
  }


  public String getAsText()
  {
    // Uses the same masking and flag order as the Java string. Each entry is prefixed with ", ",
    // and substring(2) removes the first prefix.
    int flags = getMetaDataUpdateValue().intValue( ) & MetaDataUpdate.ALL;
    if( flags == MetaDataUpdate.ALL )
      return( EditorMessages.getString(206) );
    else if( flags == MetaDataUpdate.NONE )
      return( EditorMessages.getString(207) );
    else {
      String entry = "";
      if( (flags & MetaDataUpdate.TABLENAME) != 0 ) entry += ", " + EditorMessages.getString(212);
      if( (flags & MetaDataUpdate.ROWID) != 0 )     entry += ", " + EditorMessages.getString(209);
      if( (flags & MetaDataUpdate.PRECISION) != 0 ) entry += ", " + EditorMessages.getString(208);
      if( (flags & MetaDataUpdate.SCALE) != 0 )     entry += ", " + EditorMessages.getString(210);
      if( (flags & MetaDataUpdate.SEARCHABLE) != 0) entry += ", " + EditorMessages.getString(211);
      return( entry.substring( 2 ) );
    }
  }


  public void paintValue( Graphics gfx, Rectangle box )
  { /* nop */ }

  public boolean isPaintable()
  {
    return( false );
  }

  public Object getValue()
  {
    return( (Object)getMetaDataUpdateValue() );
  }

  public void setValue( Object value)
  {
    // Casts directly, so a value that is not an Integer raises ClassCastException.
    setMetaDataUpdateValue( (Integer)value );
  }

  /**
   * With a custom editor, the value goes only to the panel adapter: the field is left untouched
   * and no event is fired here. Without one, the field is stored and the listener notified.
   */
  public void setMetaDataUpdateValue( Integer value )
  {
    if( customEditor != null ) {
      customEditor.setMetaDataUpdateValue( value );
    }
    else {
      metaDataUpdateValue = value;
      firePropertyChange();
    }
  }

  public Integer getMetaDataUpdateValue()
  {
    return( metaDataUpdateValue );
  }

  //////////////////////////////////////////////////////////////////////////////////
  // From CmtPropertyAccessor                                                     //
  //////////////////////////////////////////////////////////////////////////////////

  public void setPropertyValue(
      CmtPropertyState state, Object inst, Object newVal) throws Exception{
    // Acts only when the instance is a StorageDataSet and the value is an Integer; any other
    // combination changes nothing.
    StorageDataSet dataset = null;
    try {
      dataset = (inst instanceof StorageDataSet) ? (StorageDataSet) inst : null;
      if (dataset != null && newVal instanceof Integer) {
        boolean opened = false;
        // Assigns and tests in one step, so the data set is reopened only if it was open before;
        // the update is applied while it is closed.
        if (opened = dataset.isOpen()) {
          dataset.close();
        }
        dataset.setMetaDataUpdate(( (Integer) newVal).intValue());
        if (opened)
          dataset.open();
      }
    }
    catch (Exception ex) {
      // Error display is switched on only while the dialog handles the exception. The failure is
      // then reported to the caller as a CmtPropertyChangeException.
      if (dataset != null)
        dataset.setDisplayErrors(true);
      ExceptionDialog.handleException(((DataSet)inst), customEditor,
                                      ex, true);
      if (dataset != null)
        dataset.setDisplayErrors(false);
      throw new CmtPropertyChangeException();
    }
    // On success error display is also switched off, so it ends off on both paths.
    if (dataset != null)
      dataset.setDisplayErrors(false);
  }

  /**
   * Reading delegates to the property state, which must be a JbPropertyState.
   */
  public Object getPropertyValue(CmtPropertyState propertyState, Object inst) throws Exception{
    return ((JbPropertyState)propertyState).getPropertyValue(inst);
  }

}
