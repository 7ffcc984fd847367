package com.borland.jbuilder.cot;

/**
 * A <b>CotSourceElement</b> is an element on a parse tree.  It provides
 * access to the underlying source text being parsed.
 */

public
interface  CotSourceElement  extends CotElement
  {
    /**
     * Set the modification state for this sub text and all of its children.
     * @param modified if false, the state is "unmodified" else it is "modified".
     */
    public void setModified (boolean modified);
    /**
     * Query the modification state for this sub text and all of its children.
     * @return if false, the state is "unmodified" else it is "modified".
     */
    public boolean isModified ();
    /**
     * Set the parsed text for this sub text and all of its children.
     * This is only the source text associated with the data objects one level deep.
     * This does not contain the source text of children underneath the children.
     * @param text is the new source text for this single instance.
     */
    public void setText (String text);
    /**
     * Query the parsed text for this sub text and all of its children.
     * This is only the source text associated with the data objects one level deep.
     * This does not contain the source text of children underneath the children.
     * @return the source text for this single instance.
     */
    public String getText ();
    /**
     * Query the parent on the tree that contains this sub text.
     * @return the parent on the tree that contains this sub text.
     */
    public CotSourceElement  getParent ();
  }
