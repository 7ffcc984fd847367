package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * Class representing a node-dependent "multiple" (values & defaults)  property key.
 * Just as a NodeProperty, MultipleNodeProperty uses the
 * node affinity of the key for retrieving the right value for a node. However, a
 * MultipleNodeProperty allows to set the value on multiple nodes at one time.
 *
 * @see com.borland.primetime.node.Node
 * @see com.borland.primetime.properties.PropertyManager
 */
public class MultipleNodeProperty extends NodeProperty
{
    /**
     * Set the value of this property
     *
     * @param nodes the nodes on which to set the value (null entries are skipped)
     * @param value the new value of this property
     * @return false if setting the value did not change it on any one of the non-null nodes provided, true otherwise
     */
    public boolean setValue(Node[] nodes, String value)
    {
      // True only if the value changed on every non-null node; a null or empty array, or one
      // holding only nulls, returns true.
      boolean rv = true;
      if (nodes != null) {
        for (int i=0; i < nodes.length; i++) {
          Node node = nodes[i];
          if (node != null) {
            // Every non-null node is set; an unchanged node does not stop the loop.
            if (super.setValue(node, value)) {
            } else if (rv) {
              rv = false;
            }
          }
        }
      }
      return rv;
    }

    /**
     * Constructs a MultipleNodeProperty with null default value and with the given
     * category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     */
    public MultipleNodeProperty(String category, String name)
    {
      super(category, name);
    }

    /**
     * Constructs a MultipleNodeProperty with the given category and the given name and a default value.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     * @param defaultValue the default value of this property
     */
    public MultipleNodeProperty(String category, String name, String defaultValue)
    {
      super(category, name, defaultValue);
    }
}
