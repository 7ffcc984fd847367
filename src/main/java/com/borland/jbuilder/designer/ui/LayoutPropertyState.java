/*
 * Presents a ModelNode's layout as a pseudo property named "layout" that serves as both the
 * property description and its state, so getProperty returns the object itself. Reads come from
 * the node's live layout or its layout subcomponent. Writes go to the node's setLayoutType, and
 * change notices are fired through the node's subcomponent under the property name. Each edit gets
 * a new LayoutManagerEditor, whose first choice uses the same localized label that getValueText
 * returns when no layout is set.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotSourceFile;

import java.awt.Container;
import java.awt.LayoutManager;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

public class LayoutPropertyState implements CmtProperty, CmtPropertyState
{
  public boolean isReadOnly()
  {
    // check to see if we are read-only.
    CmtSubcomponent sub = getSubcomponent();
    // Without a subcomponent or outer component the property counts as writable; it is read-only
    // only when the outer component's file is a read-only source file.
    CmtComponent comp = sub == null ? null : sub.getOuterComponent();

    if (comp == null)
    {
      return false;
    }

    JotFile file = comp.getFile();

    if (file != null)
    {
      if ((file instanceof JotSourceFile) && ((JotSourceFile)file).isReadOnly())
      {
        return true;
      }
    }

    return false;
  }

  protected void firePropertyChange(Object oldValue, Object newValue)
  {
    // Needs a subcomponent, and the event name comes from getName, so listeners see "layout".
    getSubcomponent().firePropertyChange(getName(), oldValue, newValue);
  }


  public void triggerPropertyChange()
  {
    // Reports the current live layout as the new value with no old value.
    Object value = modelNode.getLiveLayout();
    firePropertyChange(null, value);
  }


  ModelNode modelNode;

  public boolean isPseudoPropertyState()
  {
    return true;
  }


  public void reset()
  {
  }


  public boolean isDefault()
  {
    return false;
  }


  public void setValueSource(String source)
  {
  }


  public String getValueSource()
  {
    // Gives the layout subcomponent's name, or the empty string when the layout has none.
    return modelNode.layoutSubcomponent != null ? modelNode.layoutSubcomponent.getName() : "";
  }


  public void setValueText(String arg)
  {
    // Setting the text already shown returns before anything changes; a null argument goes on to
    // setLayoutType.
    if (arg != null && arg.equals( getValueText() ))
    {
      return;
    }

    modelNode.getLiveLayout();
    modelNode.setLayoutType(arg);
  }


  public String getValueText()
  {
    // Three cases. A layout subcomponent gives its short type name. A JbPropertyState with an
    // explicit setting but no subcomponent gives "null". Anything else gives UiStrings entry 39,
    // the same label LayoutManagerEditor lists first.
    if (modelNode.layoutSubcomponent != null)
    {
      return JotNames.getShortClassName( modelNode.layoutSubcomponent.getComponent().getType().getName() );
    }
    else if ((modelNode.layoutState instanceof JbPropertyState) &&
      ((JbPropertyState)modelNode.layoutState).getPropertySetting() != null)
    {
      return "null";
    }
    else
    {
      return UiStrings.getString( 39 );
    }
  }


  public void setValue(Object newValue)
  {
    try
    {
      String type = newValue == null ? "null" : newValue.getClass().getName();
      // The old live layout is read before the type changes so the branch below can tell whether a
      // layout existed.
      LayoutManager old = modelNode.getLiveLayout();

      // Null reaches setLayoutType as null; any other value is passed as its full class name.
      modelNode.setLayoutType(newValue != null ? newValue.getClass().getName() : null);
      // Clearing the layout also sets the live container's layout to null and fires a change. This
      // happens only when an old layout existed and the node's assistant is a NullLayoutAssistant
      // after the type change.
      if ((newValue == null || newValue.equals("null")) && old != null)
      {
        if (modelNode.getLayoutAssistant() instanceof NullLayoutAssistant)
        {
          Container comp = modelNode.subcomponent.getAsContainer();
          comp.setLayout(null);
          firePropertyChange(old, newValue);
        }
      }
    }
    catch (Exception e)
    {
      // Failures are printed and swallowed, so callers never see an exception from this setter.
      e.printStackTrace();
    }
  }


  public Object getValue()
  {
    return modelNode.getLiveLayout();
  }


  public void setDefaultValue(Object obj)
  {
  }


  public CmtPropertySetting getPropertySetting()
  {
    return null;
  }


  public CmtProperty getProperty()
  {
    return this;
  }


  public CmtSubcomponent getSubcomponent()
  {
    return modelNode.subcomponent;
  }


  public PropertyEditor getEditor()
  {
    // Returns a fresh editor on each call, though its choice lists are static and shared.
    return new LayoutManagerEditor();
  }


  public boolean isConstrained()
  {
    return false;
  }


  public boolean isBound()
  {
    return false;
  }


  public boolean isEventRegistration()
  {
    return false;
  }


  public JotMethod getWriteMethod()
  {
    return null;
  }


  public void setWritable(boolean writable)
  {
  }


  public boolean isWritable()
  {
    return true;
  }


  public JotMethod getReadMethod()
  {
    return null;
  }


  public void setReadable(boolean readable)
  {
  }


  public boolean isReadable()
  {
    return true;
  }


  public JotClass getType()
  {
    if (modelNode.layoutSubcomponent != null)
    {
      CmtComponent c = modelNode.layoutSubcomponent.getComponent();
      return c.getType();
    }
    // Without a layout subcomponent, the type is the LayoutManager interface looked up in the
    // model's packages.
    return modelNode.model.components.getPackages().getClass("java.awt.LayoutManager", 1);
  }


  public PropertyDescriptor getDescriptor()
  {
    return null;
  }


  public boolean isHidden()
  {
    return false;
  }


  public boolean isExpert()
  {
    return false;
  }


  public String getShortDescription()
  {
    return UiStrings.getString( 66 );
  }


  public String getDisplayName()
  {
    return UiStrings.getString( 65 );
  }


  public void setName(String name) {}


  public String getName()
  {
    return "layout";
  }


  public CmtComponent getComponent() {
    // Null when the layout has no subcomponent.
    return modelNode.layoutSubcomponent ==  null ? null : modelNode.layoutSubcomponent.getComponent();
  }


  LayoutPropertyState(ModelNode modelNode)
  {
    this.modelNode = modelNode;
  }
}
