package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.border.Border;

/**
 * Editor for javax.swing.border.Border properties; its custom editor is a
 * BorderEditorChooserPanel. A border the panel builds as an inline expression keeps that
 * expression as its source, remembered per border object so that every BorderEditor instance
 * (the inspector's and the property's own) writes the same text. A border that is the live
 * instance of a subcomponent is written as the subcomponent's name.
 */
public class BorderEditor implements CmtPropertyEditor2 {

  /** Border object to the Java expression it was built from. */
  static final Map sourceTexts = new WeakHashMap();

  /**
   * sourceTexts is static and WeakHashMap is not synchronized, so every access locks the map. A
   * border's entry goes away once the border itself is no longer referenced.
   */
  DesignerViewer designer;

  CmtPropertyState propertyState;

  BorderEditorChooserPanel panel;

  Object value;

  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public BorderEditor() {
  }

  CmtPropertyState currentPropertyState() {
    return propertyState;
  }

  /** Hands the current designer to the open panel, for the editors of its own table. */
  void prepareEditorContext() {
    if (panel != null && !panel.isDisposed())
      panel.designer = designer;
  }

  public void setContext(DesignerViewer designer) {
    this.designer = designer;
  }

  public void setPropertyState(CmtPropertyState propertyState) {
    this.propertyState = propertyState;
  }

  /** Loads the open panel with the property's current border. */
  public void prepareOpen() {
    if (propertyState != null) {
      try {
        // If the state cannot be read, the value held before is kept.
        value = propertyState.getValue();
      }
      catch (Throwable t) {
      }
    }
    if (panel != null && !panel.isDisposed()) {
      panel.designer = designer;
      // A panel loads the border only once. Reopening the same panel keeps what the user did in
      // it, and only a new panel reads the value again.
      if (!panel.initialized) {
        panel.border = (value instanceof Border) ? (Border) value : null;
        panel.init();
      }
    }
  }

  /**
   * Takes the panel's border as the value when the user changed anything in it; an inline
   * expression is remembered as the new border's source.
   */
  public void prepareCommit() throws PropertyVetoException {
    if (panel == null || panel.isDisposed() || !panel.isDirty())
      return;
    Object border = panel.getValue();
    String source = panel.pendingSourceText;
    // The pending text is cleared so that it applies to this commit only.
    panel.pendingSourceText = null;
    // A border with no inline source is not remembered; it falls back to the name of the
    // subcomponent that holds it.
    if (border != null && source != null) {
      synchronized (sourceTexts) {
        sourceTexts.put(border, source);
      }
    }
    value = border;
    // The old value is passed as null so that the event fires even when the new border equals the
    // old one.
    listeners.firePropertyChange("value", null, value);
  }

  /** The subcomponent of the outer component whose live instance is the value, or null. */
  CmtSubcomponent findValueSubcomponent() {
    if (value == null || propertyState == null || propertyState.getSubcomponent() == null)
      return null;
    CmtComponentSource outer = propertyState.getSubcomponent().getOuterComponent();
    CmtSubcomponent[] subcomponents = (outer == null) ? null : outer.getSubcomponents();
    for (int i = 0; subcomponents != null && i < subcomponents.length; i++) {
      // Matched by identity, not equals, so only the exact live instance counts.
      if (subcomponents[i] != null && subcomponents[i].getLiveInstance() == value)
        return subcomponents[i];
    }
    return null;
  }

  public void setValue(Object value) {
    Object oldValue = this.value;
    this.value = value;
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
    listeners.firePropertyChange("value", oldValue, value);
  }

  public Object getValue() {
    return value;
  }

  /**
   * The inline expression of a border built by the editor, else the name of the subcomponent
   * holding it, else null (the setting is then left as it is).
   */
  public String getJavaInitializationString() {
    if (value == null)
      return "null";
    String source;
    synchronized (sourceTexts) {
      source = (String) sourceTexts.get(value);
    }
    if (source != null)
      return source;
    CmtSubcomponent sub = findValueSubcomponent();
    return (sub != null) ? sub.getName() : null;
  }

  public String getAsText() {
    if (value == null)
      return EditorMessages.get(128);
    CmtSubcomponent sub = findValueSubcomponent();
    if (sub != null)
      return sub.getName();
    String name = value.getClass().getName();
    // The simple class name: "javax.swing.border.LineBorder" shows as "LineBorder", and a nested
    // class keeps its "$" part.
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /** "<none>" or an empty text clears the border; other text must name a Border subcomponent. */
  public void setAsText(String text) throws IllegalArgumentException {
    if (text == null || text.length() == 0 || text.equals(EditorMessages.get(128))) {
      setValue(null);
      return;
    }
    CmtSubcomponent sub = null;
    if (propertyState != null && propertyState.getSubcomponent() != null)
      sub = propertyState.getSubcomponent().getOuterComponent().getSubcomponent(text);
    Object live = (sub == null) ? null : sub.getLiveInstance();
    // instanceof is false for null, so an unknown name throws as well.
    if (!(live instanceof Border))
      throw new IllegalArgumentException(text);
    setValue(live);
  }

  public String[] getTags() {
    return null;
  }

  public boolean isPaintable() {
    return false;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  /** One panel per opening; a panel that has been taken off the screen is replaced. */
  public Component getCustomEditor() {
    if (panel == null || panel.isDisposed())
      panel = new BorderEditorChooserPanel(this);
    return panel;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.removePropertyChangeListener(listener);
  }
}
