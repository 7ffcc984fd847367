/*
 * Edits a container's layout property through a fixed list of choices built once from the
 * designer's assisted layouts. Choosing a name in setAsText creates a new instance of that layout
 * class, or clears the value, and then tells the one registered listener; setValue stores an
 * instance directly. The held instance is turned back into source by finding the subcomponent
 * whose live instance is the same object. findLayoutNode walks the designer models to locate the
 * node whose layout subcomponent holds a given instance.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.jot.JotNames;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class LayoutManagerEditor implements CmtPropertyEditor
{
  private CmtPropertyState propertyState;

  /**
   * Declared as Object because setAsText can store the string "null" as well as a layout instance
   * or null.
   */
  private Object layoutInstance;

  private PropertyChangeListener propertyChangeListener;

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.propertyChangeListener = null;
  }
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.propertyChangeListener = propertyChangeListener;
  }

  private void fireChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(new PropertyChangeEvent(this, "layout", null, layoutInstance));
    }
  }


  public boolean supportsCustomEditor()
  {
    return false;
  }


  public Component getCustomEditor()
  {
    return null;
  }


  /**
   * Returns the shared static array, so every editor instance offers the same choices, in the same
   * order as classNames.
   */
  public String[] getTags()
  {
    return displayNames;
  }


  public void setAsText(String text) throws IllegalArgumentException
  {
    if (text != null)
    {
      // Choosing the entry already shown does nothing and fires nothing.
      if (text.equals(getAsText()))
      {
        return;
      }

      for (int i = 0; i < displayNames.length; i++)
      {
        if (displayNames[i].equals(text))
        {
          try
          {
            // Index 0 has an empty class name, so it maps to no instance instead of being loaded.
            if (i == 0)
            {
              layoutInstance = null;
            }
            else if (text.equals("null"))
            {
              layoutInstance = "null";
            }
            else
            {
              // The new instance replaces the old one before the listener is called.
              layoutInstance = ResourceStrings.forName(classNames[i]).newInstance();
            }
            fireChange();
          }
          catch (NoClassDefFoundError e) {}
          catch (ClassNotFoundException e) {}
          catch (IllegalAccessException e) {}
          catch (InstantiationException e) {}
          // A class that cannot be loaded or instantiated leaves the value unchanged and fires
          // nothing, yet the method still returns normally instead of throwing.
          return;
        }
      }
    }
    // Null text, or a name not in displayNames, is rejected.
    throw new IllegalArgumentException(text);
  }


  public String getJavaInitializationString()
  {
    if (layoutInstance != null)
    {
      // Matching is by identity against the live instances of the outer component's subcomponents.
      // A new instance with no subcomponent yet, or a null value, yields the empty string.
      CmtSubcomponent sub[] = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();

      for (int i = 0; i < sub.length; i++)
      {
        if (sub[i].getLiveInstance() == layoutInstance)
        {
          return sub[i].getName();
        }
      }
    }
    return "";
  }


  public String getAsText()
  {
    if (layoutInstance != null)
    {
      return JotNames.getShortClassName(layoutInstance.getClass().getName());
    }
    // With no instance the first label is shown, so getAsText and setAsText agree on index 0.
    return displayNames[0];
  }


  public void paintValue(Graphics gfx, Rectangle box)
  {
  }


  public boolean isPaintable()
  {
    return false;
  }


  public Object getValue()
  {
    return layoutInstance;
  }


  public void setValue(Object value)
  {
    if (value == layoutInstance)
    {
      return;
    }
    layoutInstance = (LayoutManager)value;
    fireChange();
  }


  final static ModelNode findNodeByLayout(CmtModel model, ModelNode node, LayoutManager instance)
  {
    // Depth-first search: the node itself is tested before its children, and the first match in
    // child order wins.
    if (node.layoutSubcomponent != null && node.layoutSubcomponent.getLiveInstance() == instance)
    {
      return node;
    }

    ModelNode n = null;
    CmtModelNode children[] = model.getChildren(node);

    for (int i = 0; i < children.length; i++)
    {
      // Children that are not ModelNode instances are skipped, along with everything beneath them.
      if (children[i] instanceof ModelNode)
      {
        n = findNodeByLayout(model, (ModelNode)children[i], instance);
        if (n != null)
        {
          return n;
        }
      }
    }
    return null;
  }


  ModelNode findLayoutNode(LayoutManager instance)
  {
    ModelNode n = null;
    CmtSubcomponent sub = propertyState.getSubcomponent();
    CmtComponentSource comp = sub.getOuterComponent();
    // Only models registered under the designer's class name are searched. The search stops at the
    // first model with a match and returns null when none has one.
    CmtModel models[] = comp.getModels("com.borland.jbuilder.designer.ui.UIDesigner");

    for (int i = 0; i < models.length && n == null; i++)
    {
      n = findNodeByLayout(models[i], (ModelNode)models[i].getRoot(), instance);
    }
    return n;
  }


  public void setPropertyState(CmtPropertyState propertyState) {
    this.propertyState = propertyState;
  }


  public LayoutManagerEditor()
  {
    // The choice lists are static and built by the first constructor call; later editors reuse
    // them.
    if (classNames == null)
    {
      initLayoutLists();
    }
  }


  static String[] displayNames;
  static String[] classNames;


  static void initLayoutLists()
  {
    String [] layouts = UIDesigner.getAssistedLayouts();

    // One extra slot is reserved at index 0. With three assisted layouts both arrays get four
    // entries, and entries 1 to 3 hold each full class name and its short form.
    classNames = new String[layouts.length + 1];
    displayNames = new String[layouts.length + 1];
    classNames[0] = "";
    displayNames[0] = UiStrings.getString( 39 );

    for (int i = 0; i < layouts.length; i++)
    {
      classNames[i + 1] = layouts[i];
      displayNames[i + 1] = JotNames.getShortClassName(layouts[i]);
    }
  }
}
