/*
 * Relationship panel that asks its owning relation-mapping root pane to update the relation panel
 * before every paint, then paints as usual. The displayed state is therefore refreshed on each
 * repaint.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.RelationshipPanel;

import java.awt.Graphics;

class RelationMappingRelationshipPanel extends RelationshipPanel {
    private final AbstractRelationMappingRootPane rootPane;

    protected void paintComponent(Graphics g) {
        rootPane.updateRelationPanel();
        super.paintComponent(g);
    }

    RelationMappingRelationshipPanel(AbstractRelationMappingRootPane rootPane, EjbModelerLayoutMap layoutMap) {
        super(layoutMap);
        this.rootPane = rootPane;
    }
}
