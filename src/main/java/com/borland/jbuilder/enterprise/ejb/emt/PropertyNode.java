package com.borland.jbuilder.enterprise.ejb.emt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PropertyNode {
	protected HashMap properties;
	protected EmtNode parentNode;
	protected String name;

	/**
	 * Return a HashMap&lt;Property&gt; of the properties for this node.
	 *
	 * @return a HashMap of properties for this node.
	 */
	public HashMap getProperties() {
    // Until addProperty has been called, this returns a fresh empty map each time, so entries
    // added to it are not kept.
    if (properties == null) {
      return new HashMap(3);
    }
    else {
      return properties;
    }
	}

	/**
	 * Return a Set of the property names.
	 *
	 * @return a Set of the property names.
	 */

  public Set getPropertyNames() {
    // Once properties exist, this is the map's live key set.
    if (properties == null) {
      return new HashSet();
    }
    else {
      return properties.keySet();
    }
  }

	/**
	* Add information for a property.
	*
	* @param String name The name of the property to add.
	* @param String type  The type for the property (e.g. java.lang.String)
	* @param String defaultValue The default value for the property
	* @param boolen required Indicates a property requires a valid value
	* @param Verifier verifier  The Verifier to use in verifying <strong>value</strong>
	* @param Object value  The property's value
	* @throws VerifyException
	*/
	public void addProperty(
		String name,
		String type,
		String defaultValue,
		boolean required,
		Verifier verifier,
		Object value)
		throws VerifyException {

		if (properties == null) {
			properties = new HashMap();
		}
		// Adding a property whose name already exists replaces the earlier entry.
		properties.put(name, new Property(name, type, defaultValue, required, verifier, value));

	}

	/**
	 * Create a PropertyNode with a name and a parent.
	 *
	 * @param name  This object's name.
	 * @param parent  This object's parent node.
	 */
	public PropertyNode(String name, EmtNode parent) {

		this.name = name;
		parentNode = parent;
		// The map is created lazily by the first addProperty call.
		properties = null;

	}
}
