/*
 * A directed pairing of two diagram items plus an integer cardinality code. item1 is the linking
 * end and item2 the linked end, which the painting code uses to decide where arrows and labels go.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

public class DiagramLink {
    // link types
    public final static int LINK_MANY_TO_MANY=4;
    /**
     * The valid codes are 0 to 4, but setLinkType does not check the range. For any other value,
     * paintLinkDown draws no labels.
     */
    public final static int LINK_MANY_TO_ONE=3;
    public final static int LINK_ONE_TO_MANY=2;
    public final static int LINK_ONE_TO_ONE=1;
    public final static int LINK_INDETERMINATE=0;

    // members
    private int linkType;
    private DiagramItem item2;
    private DiagramItem item1;

    public void setLinkType(int linkType) {

        this.linkType = linkType;
    }

    public int getLinkType() {

        return linkType;
    }

    public DiagramItem getItem2() {

        return item2;
    }

    public void setItem2(DiagramItem item2) {

        this.item2 = item2;
    }

    public DiagramItem getItem1() {

        return item1;
    }

    public void setItem1(DiagramItem item1) {

        this.item1 = item1;
    }

    // constructors
    public DiagramLink(DiagramItem item1, DiagramItem item2){
        // Without an explicit type, a link defaults to one-to-one.
        super();
        setItem1(item1);
        setItem2(item2);
        setLinkType(LINK_ONE_TO_ONE);
    }

    public DiagramLink(DiagramItem item1, DiagramItem item2, int linkType){
        super();
        setItem1(item1);
        setItem2(item2);
        setLinkType(linkType);
    }
}
