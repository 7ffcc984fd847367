/*
 * Links the metadata update chooser panel to its editor: it starts from the editor's value and
 * boxes each new int back into the editor before firing a change.
 */
package com.borland.jbuilder.cmt.editors;

class MetaDataUpdateChooserPanelAdapter
    extends MetaDataUpdateChooserPanel {

  MetaDataUpdateEditor editor;

  protected void valueChanged(int value) {
    super.valueChanged(value);
    editor.metaDataUpdateValue = new Integer(value);
    editor.firePropertyChange();
  }

  // initializing constructor
  MetaDataUpdateChooserPanelAdapter(MetaDataUpdateEditor e) {
    editor = e;
    setMetaDataUpdateValue(e.metaDataUpdateValue);
  }
}
