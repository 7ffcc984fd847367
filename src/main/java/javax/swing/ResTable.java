package javax.swing;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * The strings of the Swing bean infos, read through Res.getString by index: the text each bean
 * info gives a property (its short description), which is the property's own name.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String entries[] = {
      "size", "action", "actionCommand", "contentAreaFilled", "disabledIcon", "focusPainted",
      "horizontalAlignment", "horizontalTextPosition", "icon", "margin", "mnemonic", "model",
      "pressedIcon", "rolloverEnabled", "rolloverIcon", "rolloverSelectedIcon",
      "disabledSelectedIcon", "selected", "selectedIcon", "text", "verticalAlignment",
      "verticalTextPosition", "accelerator", "borderPaintedFlat", "editor",
      "lightWeightPopupEnabled", "maximumRowCount", "popupVisible", "renderer", "selectedIndex",
      "selectedItem", "icon", "JMenuBar", "title", "displayedMnemonic", "iconTextGap", "labelFor",
      "text", "fixedCellHeight", "fixedCellWidth", "prototypeCellValue", "cellRenderer",
      "selectionBackground", "selectionForeground", "selectedIndex", "selectionMode",
      "selectionModel", "visibleRowCount", "borderPainted", "margin", "selectionModel", "icon",
      "borderPainted", "invoker", "lightWeightPopupEnabled", "selectionModel", "value",
      "columnHeader", "horizontalScrollBar", "horizontalScrollBarPolicy", "rowHeader",
      "verticalScrollBar", "verticalScrollBarPolicy", "viewport", "viewportBorder",
      "bottomComponent", "continuousLayout", "dividerLocation", "dividerSize",
      "lastDividerLocation", "leftComponent", "oneTouchExpandable", "orientation", "resizeWeight",
      "rightComponent", "topComponent", "selectedComponent", "selectedIndex", "model",
      "tabPlacement", "autoCreateColumnsFromModel", "autoResizeMode", "cellEditor",
      "cellSelectionEnabled", "columnSelectionAllowed", "columnModel", "gridColor",
      "intercellSpacing", "model", "rowHeight", "rowMargin", "rowSelectionAllowed",
      "selectionModel", "showHorizontalLines", "showVerticalLines", "tableHeader", "columns",
      "lineWrap", "rows", "tabSize", "wrapStyleWord", "caret", "caretColor", "caretPosition",
      "columns", "disabledTextColor", "document", "editable", "focusAccelerator", "highlighter",
      "keymap", "scrollOffset", "selectionColor", "selectionEnd", "selectionStart",
      "selectedTextColor", "borderPainted", "floatable", "margin", "orientation",
      "anchorSelectionPath", "cellEditor", "cellRenderer", "editable", "expandsSelectedPaths",
      "largeModel", "leadSelectionPath", "model", "rootVisible", "rowHeight", "scrollsOnExpand",
      "selectionModel", "selectionPath", "selectionPaths", "selectionRows", "showsRootHandles",
      "invokesStopCellEditing", "toggleClickCount", "armed", "delay", "acceptAllFileFiltersUsed",
      "actionMap", "alignmentX", "alignmentY", "JMenuBar", "approveButtonMnemonic",
      "approveButtonText", "approveButtonToolTipText", "autoscrolls", "background",
      "blockIncrement", "border", "borderPainted", "bounds", "chooserPanels", "closable", "closed",
      "color", "componentOrientation", "name", "contentPane", "contentType",
      "controlButtonsAreShown", "currentDirectory", "cursor", "debugGraphicsOptions",
      "defaultCloseOperation", "desktopIcon", "title", "dialogType", "doubleBuffered",
      "dropTarget", "echoChar", "editorKit", "enabled", "extent", "fileFilter", "fileHidingEnabled",
      "fileSelectionMode", "fileSystemView", "fileView", "font", "foreground", "frameIcon", "title",
      "resizable", "glassPane", "iconifiable", "inputVerifier", "inverted", "jMenuBar", "state",
      "resizable", "maximum", "normalBounds", "resizable", "maximum", "model", "maximum", "model",
      "labelTable", "layer", "layeredPane", "layout", "locale", "location", "logicalStyle",
      "majorTickSpacing", "margin", "maximumSize", "maximizable", "minimumSize", "minimum",
      "minorTickSpacing", "modal", "model", "multiSelectionEnabled", "nextFocusableComponent",
      "opaque", "orientation", "paintLabels", "paintTicks", "paintTrack", "borderPainted",
      "maximum", "minimum", "model", "orientation", "string", "stringPainted", "value",
      "preferredSize", "previewPanel", "requestFocusEnabled", "size", "state", "styledDocument",
      "toolTipText", "unitIncrement", "verifyInputWhenFocusTarget", "visible", "visibleAmount",
      "contentPane", "defaultCloseOperation", "contentPane", "defaultCloseOperation"
  };

  public ResTable() {
    strings = entries;
  }
}
