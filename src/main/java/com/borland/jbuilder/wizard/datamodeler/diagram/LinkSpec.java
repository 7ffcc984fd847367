/*
 * Holds a link object with its initial and terminating items, set in the constructor and read
 * through getLink, getItem1 and getItem2; linkType has no accessor.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

// describes a link between two items

class LinkSpec
{
    private Object link;

    public Object getLink() { return link; } 

    private Object item1;
    public Object getItem2() { return item2; } 

    private Object item2;
    public Object getItem1() { return item1; } 

    private int linkType;

    public LinkSpec(Object linkObject, Object initialItem, Object terminatingItem, int linkKind)
    {
    super();
        item1 = initialItem;
        item2 = terminatingItem;
        link = linkObject;
        linkType = this.linkType;
    }

}
