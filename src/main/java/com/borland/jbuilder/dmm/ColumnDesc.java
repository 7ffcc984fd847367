package com.borland.jbuilder.dmm;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.PickListDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

/**
 * <code>ColumnDesc</code> is the JBuilder OpenTools API interface to the Column component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface ColumnDesc extends Description
{
/**
 * These names are the keys used for this column's properties, for example in property change
 * events; renaming one changes the key every listener and caller compares against.
 */
public final static String WIDTH_PROPERTY                   = "width";
public final static String VISIBLE_PROPERTY                 = "visible";
public final static String TABLENAME_PROPERTY               = "tableName";
public final static String SORTPRECISION_PROPERTY           = "sortPrecision";
public final static String SEARCHABLE_PROPERTY              = "searchable";
public final static String SCHEMANAME_PROPERTY              = "schemaName";
public final static String SCALE_PROPERTY                   = "scale";
public final static String ROWID_PROPERTY                   = "rowId";
public final static String RESOLVABLE_PROPERTY              = "resolvable";
public final static String REQUIRED_PROPERTY                = "required";
public final static String READONLY_PROPERTY                = "readOnly";
public final static String PREFERREDORDINAL_PROPERTY        = "preferredOrdinal";
public final static String PRECISION_PROPERTY               = "precision";
public final static String PICKLIST_PROPERTY                = "pickList";
public final static String PARAMETERTYPE_PROPERTY           = "parameterType";
public final static String MIN_PROPERTY                     = "min";
public final static String MAX_PROPERTY                     = "max";
public final static String LOCALE_PROPERTY                  = "locale";
public final static String FOREGROUND_PROPERTY              = "foreground";
public final static String FONT_PROPERTY                    = "font";
public final static String EXPORTDISPLAYMASK_PROPERTY       = "exportDisplayMask";
public final static String EDITMASK_PROPERTY                = "editMask";
public final static String EDITABLE_PROPERTY                = "editable";
public final static String DISPLAYMASK_PROPERTY             = "displayMask";
public final static String DEFAULT_PROPERTY                 = "default";
public final static String DATATYPE_PROPERTY                = "dataType";
public final static String CURRENCY_PROPERTY                = "currency";
public final static String COLUMNNAME_PROPERTY              = "columnName";
public final static String CAPTION_PROPERTY                 = "caption";
public final static String CALCTYPE_PROPERTY                = "calcType";
public final static String BACKGROUND_PROPERTY              = "background";
public final static String ALIGNMENT_PROPERTY               = "alignment";
/**
 * The key here is "agg", shorter than the accessor name getAgg, so the key cannot be derived from
 * the method name.
 */
public final static String AGGDESCRIPTOR_PROPERTY           = "agg";

/** see method description in implementation  */
public void    setWidth(int value)                              ;
/**
 * Widths are plain int values; no unit or range is enforced by this interface.
 */
public int     getWidth()                                       ;

/** see method description in implementation  */
public void    setVisible(int value)                            ;
/**
 * Visibility is an int, not a boolean, so it can hold more than two states; callers must not
 * assume 0 and 1 only.
 */
public int     getVisible()                                     ;

/** see method description in implementation  */
public void    setTableName(String value)                       ;
public String  getTableName()                                   ;

/** see method description in implementation  */
public void    setSortPrecision(int value)                      ;
public int     getSortPrecision()                               ;

/** see method description in implementation  */
public void    setSearchable(boolean value)                     ;
public boolean isSearchable()                                   ;

/** see method description in implementation  */
public void    setSchemaName(String value)                      ;
public String  getSchemaName()                                  ;

/** see method description in implementation  */
public void    setScale(int value)                              ;
public int     getScale()                                       ;

/** see method description in implementation  */
public void    setRowId(boolean value)                          ;
public boolean isRowId()                                        ;

/** see method description in implementation  */
public void    setResolvable(boolean value)                     ;
public boolean isResolvable()                                   ;

/** see method description in implementation  */
public void    setRequired(boolean value)                       ;
public boolean isRequired()                                     ;

/** see method description in implementation  */
public void    setReadOnly(boolean value)                       ;
public boolean isReadOnly()                                     ;

/** see method description in implementation  */
public void    setPreferredOrdinal(int value)                   ;
public int     getPreferredOrdinal()                            ;

/** see method description in implementation  */
public void    setPrecision(int value)                          ;
public int     getPrecision()                                   ;

/** see method description in implementation  */
public void    setPickList(PickListDescriptor value)            ;
/**
 * The pick list is a PickListDescriptor object, not a string; null is not excluded by this
 * interface.
 */
public PickListDescriptor getPickList()                         ;

/** see method description in implementation  */
public void    setParameterType(int value)                      ;
public int     getParameterType()                               ;

/** see method description in implementation  */
public void    setMin(String value)                             ;
/**
 * Min, max and default are held as strings whatever the column's data type, so callers format and
 * parse the value themselves.
 */
public String  getMin()                                         ;

/** see method description in implementation  */
public void    setMax(String value)                             ;
public String  getMax()                                         ;

/** see method description in implementation  */
public void    setLocale(Locale value)                          ;
public Locale  getLocale()                                      ;

/** see method description in implementation  */
public void    setForeground(Color value)                       ;
public Color   getForeground()                                  ;

/** see method description in implementation  */
public void    setFont(Font value)                              ;
public Font    getFont()                                        ;

/** see method description in implementation  */
public void    setExportDisplayMask(String value)               ;
public String  getExportDisplayMask()                           ;

/** see method description in implementation  */
public void    setEditMask(String value)                        ;
public String  getEditMask()                                    ;

/** see method description in implementation  */
public void    setEditable(boolean value)                       ;
public boolean isEditable()                                     ;

/** see method description in implementation  */
public void    setDisplayMask(String value)                     ;
public String  getDisplayMask()                                 ;

/** see method description in implementation  */
public void    setDefault(String value)                         ;
public String  getDefault()                                     ;

/** see method description in implementation  */
public void    setDataType(int value)                           ;
/**
 * The data type is an int code; it must match the data type codes the column component uses.
 */
public int     getDataType()                                    ;

/** see method description in implementation  */
public void    setCurrency(boolean value)                       ;
public boolean isCurrency()                                     ;

/** see method description in implementation  */
public void    setColumnName(String value)                      ;
public String  getColumnName()                                  ;

/** see method description in implementation  */
public void    setCaption(String value)                         ;
public String  getCaption()                                     ;

/** see method description in implementation  */
public void    setCalcType(int value)                           ;
/**
 * The calc type is an int code, not an enum, so any int passes this interface.
 */
public int     getCalcType()                                    ;

/** see method description in implementation  */
public void    setBackground(Color value)                       ;
public Color   getBackground()                                  ;

/** see method description in implementation  */
public void    setAlignment(int value)                          ;
public int     getAlignment()                                   ;

/** see method description in implementation  */
public void    setAgg(AggDescriptor value)                       ;
/**
 * The aggregate is described by an AggDescriptor; null is not excluded by this interface.
 */
public AggDescriptor getAgg()                                    ;
}
