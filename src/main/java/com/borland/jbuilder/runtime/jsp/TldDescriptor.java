package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.node.TldFileNode;

/**
 * Descriptor of TLFs loaded/available from a web module.
 *
 */
public class TldDescriptor
	implements Cloneable
{
	/**
	 * Holds the location, URI and node. All three are null until set.
	 */
	private String location;	// full URL path of TLD
	private String uri;			// JSP <taglib> URI
	private TldFileNode node;	// file node of TLD

	public TldDescriptor() {
  }

	/**
	* Returns full URL path of TLD
	*
	* @return the full URL path of TLD
	*/
  public String getLocation() {
    return location;
  }

	/**
	* Sets the full URL path of TLD
	*
	* @param location full URL path of TLD
	*/
  public void setLocation(String location) {
    this.location = location;
  }

	/**
	* Returns JSP <taglib> URI
	*
	* @return JSP <taglib> URI
	*/
  public String getUri() {
    return uri;
  }

	/**
	* Sets the JSP <taglib> URI
	*
	* @param uri JSP <taglib> URI
	*/
  public void setUri(String uri) {
    this.uri = uri;
  }

	/**
	* Returns file node of TLD
	*
	* @return file node of TLD
	*/
  public TldFileNode getNode() {
    return node;
  }

	/**
	* Sets the fill node of TLD
	*
	* @param node file node of TLD
	*/
  public void setNode(TldFileNode node) {
    this.node = node;
  }

	/**
	 * Returns cloned instance of this descriptor.
	 *
	 * @return cloned instance of this descriptor.
	 */
  public Object clone() throws CloneNotSupportedException {
    TldDescriptor clone = (TldDescriptor) super.clone();
    return clone;
  }

}
