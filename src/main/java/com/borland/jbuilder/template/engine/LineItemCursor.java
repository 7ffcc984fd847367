/*
 * Pairs a LineItemVector of line items with an IdlObjectEnumeration. Additions go straight to the
 * given vector, and each constructor decides how the enumeration is obtained.
 */
package com.borland.jbuilder.template.engine;

class LineItemCursor {
   private LineItemVector  lines;
   private IdlObjectEnumeration enumeration;
    
    public void
    addElement(LineItem lineItem) {
        lines.addElement(lineItem);
    }

    public int  size() {
        return lines.size();
    }

    public LineItemVector  getLines() {
        return lines;
    }

    public IdlObjectEnumeration getEnum() {
        return enumeration;
    }
    

    public LineItemCursor(LineItemVector lineItems) {
       super();
       enumeration  = new IdlObjectEnumeration();
       lines = lineItems;
    }


 public LineItemCursor(IdlObjectEnumeration e, LineItemVector lineItems) {
        super();

        enumeration  = new IdlObjectEnumeration(e);
        lines = lineItems;
    }

    public LineItemCursor(LineItemCursor c,  LineItemVector lineItems) {
        super();
        // Shares the other cursor's enumeration instance instead of building a new one, so both
        // cursors hold the same object.
        enumeration  = c.getEnum();
        lines = lineItems;
    }

}
