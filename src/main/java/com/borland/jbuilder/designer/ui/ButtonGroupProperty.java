/*
 * Models a button's membership in a ButtonGroup as a designer pseudo-property. To set a value, the
 * code first detaches the live button from its current live group. It then looks the new group up
 * by name among the outer component's subcomponents and replaces the generated add call in the
 * button's init method. Last, it adds the live button to the live group. Values arrive as source
 * text, editor text or an object, and the shared editor turns text and objects into a subcomponent
 * name.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.SubcomponentChoiceEditor;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;

import java.beans.PropertyEditor;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
* A property that represents <code>ButtonGroup</code> membership.
*/

class ButtonGroupProperty implements CmtProperty, CmtPropertyState
{
  /**
   * One editor instance is shared by every ButtonGroupProperty. setValueText and setValue point it
   * at this property through setPropertyState before each use, so its state belongs to whichever
   * property set it last.
   */
  static CmtPropertyEditor editor = new SubcomponentChoiceEditor();
  
  /**
   * Serves as both name and display name. It is also the property name in the change events fired
   * on the button subcomponent.
   */
  public static final String BUTTON_GROUP_PROP_NAME = "<CbuttonGroup>";
  
  ModelNode modelNode;
  JotClass type;
  CmtSubcomponent subcomponent;
  /**
   * The generated group.add(button) call in the button's init method. getValueSource reads the
   * text of its first argument.
   */
  CmtMethodCall addCall;
  CmtSubcomponent buttonGroup;
  
  ///// CmtProperty implementation /////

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
    return UiStrings.getString(23);
  }

  public String getDisplayName()
  {
    return BUTTON_GROUP_PROP_NAME;
  }

  public String getName()
  {
    return BUTTON_GROUP_PROP_NAME;
  }

  public CmtComponent getComponent()
  {
    return null;
  }

  public PropertyEditor getEditor()
  {
    return editor;
  }

  public boolean isConstrained()
  {
    return false;
  }

  public boolean isBound()
  {
    return false;
  }

  public JotMethod getWriteMethod()
  {
    return null;
  }

  public boolean isWritable()
  {
    return true;
  }

  public JotMethod getReadMethod()
  {
    return null;
  }

  public boolean isReadable()
  {
    return true;
  }

  public JotClass getType()
  {
    // Resolved on first use through the outer component's package manager and cached afterwards.
    // This needs subcomponent to be non-null.
    if (type == null)
      type = subcomponent.getOuterComponent().getFile().getPackageManager().getClass("javax.swing.ButtonGroup", 1);
    return type;
  }

  ///// CmtPropertyState implementation /////
  
  public boolean isPseudoPropertyState()
  {
    return true;
  }
  
  public boolean isReadOnly()
  {
    return false;
  }
      
  protected void firePropertyChange(Object oldValue, Object newValue)
  {
    subcomponent.firePropertyChange(getName(), oldValue, newValue);
  }

  public void triggerPropertyChange()
  {
    // Reports the current live group as the new value with no old value.
    firePropertyChange(null, getValue());
  }

  public void reset()
  {
    // not implemented
  }

  public boolean isDefault()
  {
    return false;
  }

  public void setValueSource(String valueSource)
  {
    CmtComponentSource cs = subcomponent.getOuterComponent();
    Object oldValue = null;
    if (buttonGroup != null)
    {
      // The old live group is captured before the button is detached, so it can be passed as the
      // old value in the change event at the end.
      oldValue = buttonGroup.getLiveInstance();
      try
      {
        ButtonGroup oldGroup = (ButtonGroup)oldValue;
        // A failed cast or a missing live instance is caught and logged, so the lookup of the new
        // group still proceeds.
        oldGroup.remove((AbstractButton)subcomponent.getLiveInstance());
      }
      catch (Exception e)
      {
        System.err.println(e.toString() + " attempting to reset buttonGroup property");
      }
    }
    // valueSource is treated as a subcomponent name. If none matches, the method returns after
    // detaching the button, without touching addCall and without firing a change event.
    buttonGroup = cs.getSubcomponent(valueSource);
    if (buttonGroup == null)
      return;

    // Remove initialization call, if one exists, and add a new one.
    if (addCall != null)
      subcomponent.getInitMethod().removeMethodCall(addCall);
    // The new call has the button subcomponent as its single argument. Any previous call was
    // removed first, so the init method holds at most one such call made by this property.
    addCall = subcomponent.getInitMethod().addMethodCall(buttonGroup, "add");
    addCall.addArgument(null, false, subcomponent);

    try
    {
      ButtonGroup bgObject = (ButtonGroup)buttonGroup.getLiveInstance();
      bgObject.add((AbstractButton)subcomponent.getLiveInstance());
    }
    catch (Exception e)
    {
      System.err.println(e.toString() + " attempting to set buttonGroup property");
    }
    // Unlike setValue, this path fires a change event from the old live group to the new one.
    firePropertyChange(oldValue, buttonGroup.getLiveInstance());
  }

  public String getValueSource()
  {
    if (addCall != null)
      return addCall.getArguments()[0].getText();
    else return null;
  }

  public void setValueText(String text)
  {
    // Parses the text with the shared editor, then sends the parsed object through setValue so
    // both paths share one update.
    editor.setPropertyState(this);
    editor.setAsText(text);
    setValue(editor.getValue());
  }

  public String getValueText()
  {
    if (buttonGroup != null)
      return buttonGroup.getName();
    else return "<none>";
  }

  public void setValue(Object value)
  {
    editor.setPropertyState(this);
    editor.setValue(value);
    // The editor's Java initialization string is used as the subcomponent name to look up.
    String valueText = editor.getJavaInitializationString();
    CmtComponentSource cs = subcomponent.getOuterComponent();
    // Remove subcomponent from the old buttonGroup object.
    if (buttonGroup != null)
    {
      try
      {
        ButtonGroup oldGroup = (ButtonGroup)buttonGroup.getLiveInstance();
        oldGroup.remove((AbstractButton)subcomponent.getLiveInstance());
      }
      catch (Exception e)
      {
        System.err.println(e.toString() + " attempting to reset buttonGroup property");
      }
    }
    // The editor turns the value into a subcomponent name through its initialization string; if
    // the lookup returns null, the button is left with no group and no init call.
    buttonGroup = cs.getSubcomponent(valueText);

    // Remove initialization call, if one exists, and add a new one.
    if (addCall != null)
      subcomponent.getInitMethod().removeMethodCall(addCall);
    // Unlike setValueSource, a failed lookup clears addCall once the old call is removed, so
    // getValueSource then returns null.
    if (buttonGroup == null)
    {
      addCall = null;
      return;
    }
    addCall = subcomponent.getInitMethod().addMethodCall(buttonGroup, "add");
    addCall.addArgument(null, false, subcomponent);

    try
    {
      ButtonGroup bgObject = (ButtonGroup)buttonGroup.getLiveInstance();
      bgObject.add((AbstractButton)subcomponent.getLiveInstance());
    }
    catch (Exception e)
    {
      System.err.println(e.toString() + " attempting to set buttonGroup property");
    }
  }

  public Object getValue()
  {
    return buttonGroup == null ? null : buttonGroup.getLiveInstance(false);
  }

  public void setDefaultValue(Object value)
  {
    // not implemented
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
    return subcomponent;
  }
  
  public void setModelNode(ModelNode n)
  {
    modelNode = n;
  }
  
  /**
   * addCall and buttonGroup describe the current membership and are null for a button in no group.
   */
  public ButtonGroupProperty(CmtSubcomponent subcomponent, CmtMethodCall addCall, CmtSubcomponent buttonGroup)
  {
    super();
    this.buttonGroup = buttonGroup;
    this.addCall = addCall;
    this.subcomponent = subcomponent;
  }

}
