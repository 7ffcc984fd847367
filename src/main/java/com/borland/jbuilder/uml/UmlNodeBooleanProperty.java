/*
 * Stores boolean node properties in one static map shared by every instance, keyed by the node's
 * long display name plus this property's suffix, instead of on the node itself. Nodes with the
 * same long display name therefore share a value for a given suffix. Reads fall back to the
 * default when no entry exists, and clearValue removes the entry so the default applies again.
 */
package com.borland.jbuilder.uml;

import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeBooleanProperty;

import java.util.HashMap;

class UmlNodeBooleanProperty extends NodeBooleanProperty
{
  private String suffix;
  private boolean initialValue;
  private static HashMap booleanValues = new HashMap();

  void clearValue(Node node)
  {
    String key = node.getLongDisplayName() + suffix;
    booleanValues.remove(key);
  }

  boolean hasValue(Node node)
  {
    String key = node.getLongDisplayName() + suffix;
    Object value = booleanValues.get(key);
    return value != null;
  }

  public boolean setBoolean(Node prop, boolean val)
  {
    String key = prop.getLongDisplayName() + suffix;
    booleanValues.put(key, new Boolean(val));
    return val;
  }

  public boolean getBoolean(Node prop)
  {
    String key = prop.getLongDisplayName() + suffix;
    Boolean value = (Boolean)booleanValues.get(key);
    // No stored entry means the property was never set or was cleared, so the value comes from
    // comparing the default with "1".
    if (value == null)
      return getDefaultValue().equals("1");
    return value.booleanValue();
  }

  UmlNodeBooleanProperty(String name, String suffix, boolean defaultVal)
  {
    super(name, suffix, defaultVal);
    this.suffix = suffix;
    this.initialValue = defaultVal;
  }
}
