/*
 * Describes a component property as a feature: its jot type, its read and write methods, whether
 * it is bound or constrained, and the editor used for it.
 */
package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;

import java.beans.PropertyEditor;

/**
 * Interface used for manipulating <code>CmtProperty</code> instances.
 */
public interface CmtProperty extends CmtFeature {

  public PropertyEditor getEditor ();

  public boolean isConstrained ();

  public boolean isBound ();

  public JotMethod getWriteMethod ();

  public boolean isWritable ();

  public JotMethod getReadMethod ();

  public boolean  isReadable ();

  public JotClass getType ();

}
