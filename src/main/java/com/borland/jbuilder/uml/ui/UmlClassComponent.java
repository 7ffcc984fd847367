/*
 * Builds the box for one class in a UML diagram: a caption row, then, unless compact, separators
 * and one row per member. All rows go into a single-column panel, and that panel fills the
 * component's width. The background colour depends on whether the class is an interface, taken
 * from UmlPropertyGroup. How members are grouped follows the SEPARATE_PROPERTY_ATTRIBUTES setting.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class UmlClassComponent extends UmlComponent
{
  private UmlTextComponent captionComponent;
  private boolean compact;
  private int index;
  private Color color;

  private void addComponent(final ArrayList components,
                            final JComponent jcomponent)
  {
    components.add(jcomponent);
  }

  /**
   * Picks a widget for each member: operations get UmlOperationComponent, attributes get
   * UmlFieldComponent, and anything else gets a plain editable text row. Each widget is given the
   * box colour.
   */
  private void addObjectComponents(final ArrayList components,
                                   final UmlObject[] objects,
                                   final Color color)
  {
    for (int i = 0; i < objects.length; i++) {
      final UmlObject obj = objects[i];
      UmlTextComponent widget = null;
      if (obj.isOperation()) {
        widget = new UmlOperationComponent(obj);
      }
      else if (obj.isAttribute() ) {
        widget = new UmlFieldComponent(obj);
      }
      else {
        widget = new UmlEditableTextComponent(obj);
      }
      widget.setBackground(color);
      addComponent(components, widget);
    }
  }

  /**
   * Keeps layouts from stretching the box beyond its content.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public UmlTextComponent getCaptionComponent() {
    return captionComponent;
  }

  private void initialize() throws Exception {
    final Color color =
        ((UmlMetaClass)umlObject).isInterface() ?
        UmlPropertyGroup.BACKGROUND_COLOR_INTERFACE.getColor() :
        UmlPropertyGroup.BACKGROUND_COLOR_CLASS.getColor();

    setBorder(BorderFactory.createLineBorder(UmlPropertyGroup.
        COLOR_BORDERS.getColor()));
    setBackground(color);

    final UmlMetaClass entity = (UmlMetaClass) umlObject;
    final ArrayList<JComponent> components = new ArrayList<JComponent>();

    captionComponent = new UmlCaptionComponent(entity);
    captionComponent.setBackground(color);
    addComponent(components, captionComponent);

    // In compact mode the box holds only the caption.
    if (!compact) {
      addComponent(components, new UmlSeparator());
      // When enabled, rows run attributes, separator, methods, and then a properties section only
      // if properties exist. Otherwise rows run fields, separator, operations. The list order
      // becomes the row order.
      if (UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.
          getBoolean()) {
        addObjectComponents(components, entity.getAttributes(),
                            color);
        addComponent(components, new UmlSeparator());
        addObjectComponents(components, entity.getMethods(), color);
        UmlField[] properties = entity.getProperties();
        if (properties.length > 0) {
          addComponent(components, new UmlSeparator());
          addObjectComponents(components, properties, color);
        }
      }
      else {
        addObjectComponents(components, entity.getFields(), color);
        addComponent(components, new UmlSeparator());

        addObjectComponents(components, entity.getOperations(), color);
      }
    }
    // GridLayout with zero rows and one column takes any number of rows, each sized to the tallest
    // row.
    final UmlPanel contentPanel = new UmlPanel(new
         GridLayout(0, 1, 0, 0),umlObject.getDiagramNode());

    contentPanel.setBackground(color);
    for (int i = 0; i < components.size(); i++) {
      contentPanel.add( components.get(i), null);
    }

    this.setLayout(new GridBagLayout());
    // weightx 1.0 with HORIZONTAL fill stretches the panel across the width, while weighty 0.0
    // keeps its preferred height.
    this.add(contentPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * super runs first and compact is set before initialize, which reads it. A failure during
   * building is printed rather than thrown.
   */
  public UmlClassComponent(final UmlMetaClass entity,
                              final UmlMetaRelationship clRef,
                              boolean compact) {
    super(entity, clRef);
    this.compact = compact;

    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
