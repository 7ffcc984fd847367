/*
 * Provides the editor options page for choosing syntax colors. It copies every stored color scheme
 * into page-local PageSchemeDefinition objects and shows a scheme combo, an element list,
 * bold/italic and color controls, and a read-only sample Java editor drawn with a private copy of
 * the style context. Control edits pass through PageSchemeElement setters straight into that
 * copied context, so the sample repaints at once. The shared ColorPropertyGroup definitions stay
 * untouched until writeProperties serializes every copy. Clicking in the sample selects the
 * element under the pointer, and readProperties must run before any control is used because
 * getSelectedScheme indexes tempSchemes by the combo selection.
 */
package com.borland.primetime.editor;

import com.borland.jbuilder.debugger.BreakpointMark;
import com.borland.jbuilder.debugger.ExecutionPointMark;
import com.borland.jbuilder.editor.JavaScanner;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ColorBox;
import com.borland.primetime.ui.ColorBoxSelection;
import com.borland.primetime.ui.EdgeBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 *  Property page that lets the user modify color properties.  This page uses the static API
 *  of ColorPropertyGroup to read in the color schemes.  However, it does not modify the
 *  SchemeDefinitions in the ColorPropertyGroup until the user commits the changes in writeProperties().
 */
public class ColorPropertyPage
  extends PropertyPage
  implements ColorBoxSelection, MouseListener, ListSelectionListener, ItemListener, ActionListener {
  /**
   * Last list index acted on by valueChanged; starting at -1 makes the first real selection change
   * always sync the controls.
   */
  protected int selectedIndex;

  protected ColorBox backColor;
  protected ColorBox foreColor;
  protected JCheckBox backgroundCheck;
  protected JCheckBox foregroundCheck;
  protected JCheckBox italicCheck;
  protected JCheckBox boldCheck;
  protected JList elementList;
  protected JComboBox schemeCombo;
  protected JLabel schemeLabel;
  protected EditorPane sampleEditor;

  /**
   * Editable copies of the schemes, in getSchemeList order; the combo model is built from this
   * list, so a combo index is also an index here.
   */
  protected ArrayList tempSchemes;
  /**
   * Copy of the editor style context used only by the sample editor; each PageSchemeElement writes
   * into a style from here, so edits never reach the live editors.
   */
  protected MasterStyleContext context;

  /**
   * Lines of the sample text, joined with newlines in buildSampleEditor; their order matters
   * because line marks are attached by line index.
   */
  protected String[] sampleTextStrings;
  private static final String sampleAssignCommentText = EditorStrings.getString(1);
  private static final String sampleAddAssignCommentText = EditorStrings.getString(91);
  private static final String sampleAddCommentText = EditorStrings.getString(117);
  private static final String sampleDecrementCommentText = EditorStrings.getString(95);
  private static final String sampleIncrementCommentText = EditorStrings.getString(316);
  private static final String sampleForLoopCommentText = EditorStrings.getString(118);
  private static final String sampleCommentTextTwo = EditorStrings.getString(153);
  private static final String sampleCommentTextOne = EditorStrings.getString(164);
  private static final String sampleMarkerText = EditorStrings.getString(269);
  private static final String sampleStringLiteralText = EditorStrings.getString(298);
  private static final String sampleHeaderCommentText = EditorStrings.getString(290);
  /**
   * Sixteen fixed and eight custom swatches per color kind; custom swatches get indexes after the
   * fixed count (16 to 23), which setCustomColor maps back to slots 0 to 7.
   */
  protected ColorBox[] fgFixedColorBoxes = new ColorBox[16];
  protected ColorBox[] fgCustomColorBoxes = new ColorBox[8];
  protected ColorBox[] bgFixedColorBoxes = new ColorBox[16];
  protected ColorBox[] bgCustomColorBoxes = new ColorBox[8];
  protected Color[] fixedColors = ColorPropertyGroup.fixedColors;
  /**
   * Type codes given to each ColorBox and passed back to setElementColor and setDefaultColor to
   * choose which of an element's two colors changes.
   */
  public static final int BACKGROUND = 1;
  public static final int FOREGROUND = 0;

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_OColor;
  }

  /**
   * Discards earlier edits by building fresh copies of every scheme and selects the combo entry
   * whose scheme name equals CURRENT_SCHEME.
   */
  public void readProperties() {
    String scheme = ColorPropertyGroup.CURRENT_SCHEME.getValue();
    // Stays -1 when no scheme name matches; the combo then keeps the selection
    // DefaultComboBoxModel gave its first added entry.
    int index = -1;
    tempSchemes = new ArrayList();
    ArrayList list = ColorPropertyGroup.getSchemeList();
    for (int i = 0; i < list.size(); i++) {
      ColorPropertyGroup.SchemeDefinition def = (ColorPropertyGroup.SchemeDefinition) list.get(i);
      PageSchemeDefinition temp = new PageSchemeDefinition(def);
      tempSchemes.add(temp);
      if (scheme.equals(def.getSchemeName())) {
        index = i;
      }
    }
    DefaultComboBoxModel schemeModel = new DefaultComboBoxModel();
    for (int x = 0; x < tempSchemes.size(); x++) {
      schemeModel.addElement( ( (PageSchemeDefinition) tempSchemes.get(x)).getDisplayName());
    }
    // The listener is detached so that swapping the model and setting the index do not each
    // trigger a sync; one explicit sync follows instead.
    schemeCombo.removeActionListener(this);
    schemeCombo.setModel(schemeModel);
    if (index > -1) {
      schemeCombo.setSelectedIndex(index);
    }
    syncToSelectedScheme();
    schemeCombo.addActionListener(this);
  }

  /**
   * Commits all page edits: each copy flushes its element properties and is turned into text, all
   * texts are stored together, then the selected scheme's name is stored, and only after both
   * values are set is ColorPropertyGroup asked to read its properties again.
   */
  public void writeProperties() {
    String[] schemes = new String[tempSchemes.size()];
    for (int i = 0; i < tempSchemes.size(); i++) {
      PageSchemeDefinition def = (PageSchemeDefinition) tempSchemes.get(i);
      def.writeElementProperties();
      schemes[i] = def.getSchemeAsText();
    }
    ColorPropertyGroup.SCHEMES.setValues(schemes);
    PageSchemeDefinition selectedScheme = getSelectedScheme();
    ColorPropertyGroup.CURRENT_SCHEME.setValue(selectedScheme.getSchemeName());

    ColorPropertyGroup.readProperties();
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Chooses the element to select from the click position in priority order: a styled line mark on
   * the clicked line, then the fixed sample selection (the "selection" style), then the style of
   * the text under the pointer.
   */
  public void mousePressed(MouseEvent e) {
    EditorDocument doc = (EditorDocument) sampleEditor.getDocument();
    int pos = sampleEditor.viewToModel(e.getPoint());
    LineMark mark[] = doc.getLineMarks(sampleEditor.getLineNumber(pos) -
                                        1);
    if (mark.length > 0) {
      // Only the first mark on a line counts; a mark without a style leaves the list selection
      // unchanged.
      LineMark markGroup = mark[0];
      if (markGroup.getStyle() != null) {
        selectStyle(markGroup.getStyle().getName());
      }
    }
    else if (pos >= sampleEditor.getSelectionStart() &&
             pos < sampleEditor.getSelectionEnd()) {
      selectStyle("selection");
    }
    else {
      // The leaf containing pos is cast to StyledLeafElement, whose getStyle gives the style at
      // that offset.
      Element ele = doc.getDefaultRootElement();
      EditorDocument.StyledLeafElement leaf = (EditorDocument.StyledLeafElement) ele.getElement(ele.
          getElementIndex(pos));
      selectStyle(leaf.getStyle(pos).getName());
    }
  }

  public void mouseClicked(MouseEvent e) {

  }

  /**
   * Builds a wrapper the same way buildElementPanel does (style name plus its DisplayName
   * attribute), so it compares equal to the list entry and setSelectedValue can find it and scroll
   * to it.
   */
  private void selectStyle(String styleName) {
    String name = (String) context.getStyle(styleName).getAttribute("DisplayName");
    StyleWrapper wrapper = new StyleWrapper(styleName, name);
    elementList.setSelectedValue(wrapper, true);
  }

  /**
   * Selection events can repeat for an unchanged index; comparing with selectedIndex syncs only on
   * a real change.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (selectedIndex != elementList.getSelectedIndex()) {
      selectedIndex = elementList.getSelectedIndex();
      syncToSelectedElement();
    }
  }

  /**
   * Bold and italic write through to the element's style in the copied context, so a repaint is
   * enough; the default-color boxes go through setDefaultColor, which also refreshes the preview
   * box and the editor colors.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == boldCheck) {
      getSelectedScheme().getElement(
          ( (StyleWrapper) elementList.getSelectedValue()).styleName).setBold(boldCheck.
          isSelected());
      sampleEditor.repaint();
    }
    else if (e.getSource() == italicCheck) {
      getSelectedScheme().getElement(
          ( (StyleWrapper) elementList.getSelectedValue()).styleName).setItalic(italicCheck.
          isSelected());
      sampleEditor.repaint();
    }
    else if (e.getSource() == foregroundCheck) {
      setDefaultColor(foregroundCheck.isSelected(), FOREGROUND);
    }
    else if (e.getSource() == backgroundCheck) {
      setDefaultColor(backgroundCheck.isSelected(), BACKGROUND);
    }

  }

  /**
   * Only combo changes are handled; switching scheme reloads the context and all controls.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == schemeCombo) {
      syncToSelectedScheme();
    }
  }

  /**
   * Turns a swatch index into a custom-color slot, e.g. swatch 18 with 16 fixed colors becomes
   * slot 2, stores the color in the scheme's own array, then pushes the whole scheme into the
   * context again so every element using that color is updated.
   */
  public void setCustomColor(int idx, Color color) {
    getSelectedScheme().getCustomColors()[idx - fixedColors.length] = color;
    syncToSelectedScheme();
  }

  /**
   * Switches whether the element uses its default color; the element's getter then returns the
   * default or the indexed color, and that result is shown in the preview box.
   */
  protected void setDefaultColor(boolean isDefault, int type) {
    PageSchemeElement e = getSelectedScheme().getElement(
        ( (StyleWrapper) elementList.getSelectedValue()).styleName);

    switch (type) {
      case FOREGROUND:
        e.setFgDefault(isDefault);
        Color fg = e.getForegroundColor();
        foreColor.setColor(fg);
        // The "whitespace" element also supplies the sample pane's own colors, so the pane follows
        // it directly.
        if (e.getElementName().equals("whitespace")) {
          sampleEditor.setForeground(fg);
        }
        break;
      case BACKGROUND:
        e.setBgDefault(isDefault);
        Color bg = e.getBackgroundColor();
        backColor.setColor(bg);
        if (e.getElementName().equals("whitespace")) {
          sampleEditor.setBackground(bg);
        }
        break;
    }
    sampleEditor.updateColors(context);

    sampleEditor.repaint();
  }

  /**
   * Called with a chosen swatch's index and type; picking a swatch always clears the element's
   * default flag and unchecks the matching default box.
   */
  public void setElementColor(java.awt.Color color, int idx, int type) {
    PageSchemeElement e = getSelectedScheme().getElement(
        ( (StyleWrapper) elementList.getSelectedValue()).styleName);
    switch (type) {
      case FOREGROUND:
        e.setFgColorIndex(idx);
        e.setFgDefault(false);
        foreColor.setColor(color);
        // Unchecking fires itemStateChanged, which calls setDefaultColor(false, ...); since the
        // flag and index are already set, it re-applies the same new color.
        foregroundCheck.setSelected(false);

        if (e.getElementName().equals("whitespace")) {
          sampleEditor.setForeground(color);
        }
        break;

      case BACKGROUND:
        e.setBgColorIndex(idx);
        e.setBgDefault(false);
        backColor.setColor(color);
        backgroundCheck.setSelected(false);

        if (e.getElementName().equals("whitespace")) {
          sampleEditor.setBackground(color);
        }
        break;
    }

    sampleEditor.updateColors(context);

    sampleEditor.repaint();
  }

  /**
   * Foreground and background custom swatches show the same eight scheme colors; colors needs at
   * least as many entries as there are custom boxes.
   */
  protected void setCustomColors(Color[] colors) {
    for (int x = 0; x < fgCustomColorBoxes.length; x++) {
      fgCustomColorBoxes[x].setColor(colors[x]);
      bgCustomColorBoxes[x].setColor(colors[x]);
    }
  }

  /**
   * Loads the selected element's flags and colors into the controls. Setting the check boxes fires
   * item events that write the same values back to the element.
   */
  protected void syncToSelectedElement() {
    PageSchemeDefinition scheme = getSelectedScheme();
    StyleWrapper elementName = (StyleWrapper) elementList.getSelectedValue();

    PageSchemeElement element = scheme.getElement(elementName.styleName);
    // The scheme has no element for this entry: the entry is dropped from the list (listener
    // detached so the removal does not re-enter valueChanged), the entry now at the same position
    // is selected, or the first if the removed one was last, and the method repeats until an
    // existing element is found. Example: five entries, missing one at index 4 gives size 4, so
    // last wraps to 0. With one entry left nothing is removed and the controls stay as they were.
    if (element == null) {
      DefaultListModel model = (DefaultListModel) elementList.getModel();
      if (model.size() > 1) {
        int last = model.indexOf(elementName);
        elementList.removeListSelectionListener(this);
        model.removeElement(elementName);
        elementList.addListSelectionListener(this);
        if (last >= model.getSize()) {
          last = 0;
        }
        elementList.setSelectedValue(model.getElementAt(last), true);
        syncToSelectedElement();
      }
      return;
    }
    boldCheck.setSelected(element.isBold());
    italicCheck.setSelected(element.isItalic());

    foreColor.setColor(element.getForegroundColor());
    backColor.setColor(element.getBackgroundColor());
    foregroundCheck.setSelected(element.isFgDefault());
    backgroundCheck.setSelected(element.isBgDefault());
  }

  /**
   * Order matters: the context is filled from the scheme first, so the swatches, element controls
   * and sample read the new styles; the scheme must contain a "whitespace" element, whose colors
   * become the pane's own.
   */
  protected void syncToSelectedScheme() {
    PageSchemeDefinition scheme = getSelectedScheme();
    scheme.initStyleContext(context);
    setCustomColors(scheme.getCustomColors());
    syncToSelectedElement();
    PageSchemeElement e = scheme.getElement("whitespace");

    sampleEditor.setForeground(e.getForegroundColor());
    sampleEditor.setBackground(e.getBackgroundColor());

    sampleEditor.updateColors(context);

    sampleEditor.repaint();
  }

  /**
   * Uses the combo index directly as an index into tempSchemes.
   */
  protected PageSchemeDefinition getSelectedScheme() {
    int idx = schemeCombo.getSelectedIndex();
    return (PageSchemeDefinition) tempSchemes.get(idx);
  }

  /**
   * Builds the read-only sample: joins the lines, removes both selection markers while recording
   * their offsets, styles the text with the copied context, attaches sample line marks and freezes
   * the caret.
   */
  protected Component buildSampleEditor() {
    sampleEditor = EditorManager.createEditor(null);
    sampleEditor.setEditable(false);
    String temp = "";
    for (int i = 0; i < sampleTextStrings.length; i++) {
      temp += sampleTextStrings[i] + "\n";
    }
    // the two "@@" markers delimit the initially selected sample text
    int selIdx = temp.indexOf("@@");

    temp = temp.substring(0, selIdx) + temp.substring(selIdx + 2);

    // Searched after the first marker is removed, so the offset is already correct for the final
    // text: "ab@@cd@@e" gives selIdx 2, then "abcd@@e" gives selEnd 4, and the text "abcde" has
    // "cd" selected.
    int selEnd = temp.indexOf("@@");
    temp = temp.substring(0, selEnd) + temp.substring(selEnd + 2);

    sampleEditor.setText(temp);

    Caret caret = sampleEditor.getCaret();
    caret.setDot(selIdx);
    caret.moveDot(selEnd);

    // The style map reads from the page's copied context, so scheme edits recolor the scanned Java
    // tokens.
    EditorDocument doc = (EditorDocument) sampleEditor.getDocument();
    doc.setStyleMap(new BasicStyleMap(context));
    doc.setScanner(new JavaScanner());
    // Marks are attached to fixed line indexes of the sample text; each is wrapped in MarkWrapper
    // so its style comes from the page context, and the last two take styles from the style map by
    // number.
    doc.setLineMark(10, new MarkWrapper(new EditorPane.HighlightMark()));
    doc.setLineMark(11, new MarkWrapper(new BreakpointMark(true, false, true)));
    doc.setLineMark(12,
                    new MarkWrapper(new ExecutionPointMark().getCurrentMarker()));
    doc.setLineMark(13, new MarkWrapper(new BreakpointMark(true, true, true)));
    doc.setLineMark(14, new MarkWrapper(new BreakpointMark(false, false, true)));
    doc.setLineMark(15,
                    new MarkWrapper(BrowserBuildListener.CompilerErrorMark.SHARED_INSTANCE));
    doc.setLineMark(16,
                    new MarkWrapper(new LineMark(false,
                                                 doc.getStyleMap().getStyle(16))));
    doc.setLineMark(17,
                    new MarkWrapper(new LineMark(false,
                                                 doc.getStyleMap().getStyle(15))));

    sampleEditor.addMouseListener(this);
    sampleEditor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // keep the sample selection fixed
        e.consume();
      }
    });

    // Removing the caret's focus, mouse and motion listeners keeps clicks from moving the
    // selection, which mousePressed depends on for detecting the "selection" style; the caret
    // still shows and blinks.
    if (caret instanceof DefaultCaret) {
      DefaultCaret cursor = (DefaultCaret) caret;
      sampleEditor.removeFocusListener(cursor);
      sampleEditor.removeMouseListener(cursor);
      sampleEditor.removeMouseMotionListener(cursor);
      cursor.setVisible(true);
      cursor.setBlinkRate(500);
    }

    // The gutter is filled with the editor's current background before normal painting, so it
    // follows the scheme's whitespace color.
    Gutter gutter = new Gutter() {

      public void paint(Graphics g) {
        /* fill background */
        g.setColor(sampleEditor.getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
      }
    };
    gutter.setEditor(sampleEditor);
    JScrollPane pane = new JScrollPane();
    pane.setRowHeaderView(gutter);
    pane.getViewport().add(sampleEditor);
    // Small preferred size only; the weights given in buildLayout let the pane take the remaining
    // space.
    pane.setPreferredSize(new Dimension(100, 100));
    return pane;
  }

  /**
   * Each swatch gets this page as its selection target, its index and its type; custom swatches
   * start orange and take the scheme colors once setCustomColors runs.
   */
  protected void initializeColorBoxes() {
    for (int i = 0; i < fgFixedColorBoxes.length; i++) {
      fgFixedColorBoxes[i] = new ColorBox(this, fixedColors[i], i,
                                          FOREGROUND);
      bgFixedColorBoxes[i] = new ColorBox(this, fixedColors[i], i,
                                          BACKGROUND);
    }
    for (int i = 0; i < fgCustomColorBoxes.length; i++) {
      fgCustomColorBoxes[i] = new ColorBox(this, Color.orange,
                                           i + fgFixedColorBoxes.length,
                                           FOREGROUND);
      bgCustomColorBoxes[i] = new ColorBox(this, Color.orange,
                                           i + fgFixedColorBoxes.length,
                                           BACKGROUND);
    }
  }

  /**
   * Must start with initializeColorBoxes, because the swatch arrays are empty until then. Stacks
   * the bold/italic row, the foreground block and the background block; each block has a preview
   * box and default check above its 2x8 fixed and 2x4 custom swatch grids.
   */
  protected Component buildColorPanel() {
    initializeColorBoxes();
    JPanel mainPanel = new JPanel(new GridBagLayout());

    JPanel stylePanel = new JPanel(new GridBagLayout());
    stylePanel.add(new JLabel(EditorStrings.getString(13)),
                   new GridBagConstraints(0, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2),
        0, 0));
    stylePanel.add(boldCheck, new GridBagConstraints(1, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2
        , 0, 2), 0, 0));
    stylePanel.add(italicCheck, new GridBagConstraints(2, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2
        , 0, 0), 0, 0));
    boldCheck.setMnemonic(EditorStrings.getString(32).charAt(0));
    italicCheck.setMnemonic(EditorStrings.getString(156).charAt(0));

    JPanel fixedFGPanel = new JPanel(new GridLayout(2, 8, 2, 2));
    for (int i = 0; i < fgFixedColorBoxes.length; i++) {
      fixedFGPanel.add(fgFixedColorBoxes[i]);
    }

    JPanel customFGPanel = new JPanel(new GridLayout(2, 4, 2, 2));
    customFGPanel.setBorder(BorderFactory.createCompoundBorder(new EdgeBorder(240)
        , BorderFactory.createEmptyBorder(0, 4, 0, 0)));
    for (int i = 0; i < fgCustomColorBoxes.length; i++) {
      customFGPanel.add(fgCustomColorBoxes[i]);
    }

    JPanel fgMainPanel = new JPanel(new GridBagLayout());
    fgMainPanel.add(new JLabel(EditorStrings.getString(132)),
                    new GridBagConstraints(0, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2),
        0, 0));
    fgMainPanel.add(foreColor, new GridBagConstraints(1, 0, 1, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2
        , 2, 2), 0, 0));
    fgMainPanel.add(foregroundCheck, new GridBagConstraints(2, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 0),
        0, 0));
    fgMainPanel.add(fixedFGPanel, new GridBagConstraints(0, 1, 2, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 2)
        , 0, 0));
    fgMainPanel.add(customFGPanel,
                    new GridBagConstraints(2, 1, 1, 1, .1, .1
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 2, 0, 0), 0, 0));
    foregroundCheck.setMnemonic(EditorStrings.getString(131).charAt(0));

    JPanel bgFixedPanel = new JPanel(new GridLayout(2, 8, 2, 2));
    for (int i = 0; i < bgFixedColorBoxes.length; i++) {
      bgFixedPanel.add(bgFixedColorBoxes[i]);
    }

    JPanel bgCustomPanel = new JPanel(new GridLayout(2, 4, 2, 2));
    bgCustomPanel.setBorder(BorderFactory.createCompoundBorder(new EdgeBorder(240)
        , BorderFactory.createEmptyBorder(0, 4, 0, 0)));
    for (int i = 0; i < bgCustomColorBoxes.length; i++) {
      bgCustomPanel.add(bgCustomColorBoxes[i]);
    }

    JPanel bgMainPanel = new JPanel(new GridBagLayout());
    bgMainPanel.add(new JLabel(EditorStrings.getString(15)),
                    new GridBagConstraints(0, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2),
        0, 0));
    bgMainPanel.add(backColor, new GridBagConstraints(1, 0, 1, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2
        , 2, 2), 0, 0));
    bgMainPanel.add(backgroundCheck, new GridBagConstraints(2, 0, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 0),
        0, 0));
    bgMainPanel.add(bgFixedPanel, new GridBagConstraints(0, 1, 2, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 2)
        , 0, 0));
    bgMainPanel.add(bgCustomPanel, new GridBagConstraints(2, 1, 1, 1, .1, .1
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0),
        0, 0));
    backgroundCheck.setMnemonic(EditorStrings.getString(14).charAt(0));
    mainPanel.add(stylePanel, new GridBagConstraints(0, 0, 1, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0
        , 0, 2, 0), 0, 0));
    mainPanel.add(fgMainPanel, new GridBagConstraints(0, 1, 1, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 0)
        , 0, 0));
    mainPanel.add(bgMainPanel, new GridBagConstraints(0, 2, 1, 1, .1, .1
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 0)
        , 0, 0));

    // Item listeners are added only after the check boxes are placed.
    boldCheck.addItemListener(this);
    italicCheck.addItemListener(this);
    foregroundCheck.addItemListener(this);
    backgroundCheck.addItemListener(this);
    return mainPanel;
  }

  /**
   * Fills the element list from MasterStyleContext.sourceElements, sorted in place; each entry
   * pairs a style name with that style's DisplayName attribute from the copied context, or the
   * style name when the attribute is null.
   */
  protected Component buildElementPanel() {
    JPanel p = new JPanel(new GridBagLayout());
    JScrollPane spane = new JScrollPane(elementList);
    spane.setMinimumSize(new Dimension(130, 100));
    JLabel elementLabel = new JLabel(EditorStrings.getString(221));
    p.add(elementLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0)
        , 0, 0));
    p.add(spane, new GridBagConstraints(0, 1, 1, 1, 1.0, .1
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));

    DefaultListModel model = new DefaultListModel();
    ArrayList list = MasterStyleContext.sourceElements;
    ArrayList tempList = new ArrayList();
    Collections.sort(list);
    for (int i = 0; i < list.size(); i++) {
      String styleName = list.get(i).toString();
      String displayName = (String) context.getStyle(styleName).getAttribute(
          "DisplayName");
      StyleWrapper wrapper = new StyleWrapper(styleName, displayName);
      tempList.add(wrapper);
      model.addElement(wrapper);
    }
    elementList.setModel(model);
    // Index 0 is selected before the listener is attached, so no sync runs while tempSchemes is
    // still empty; readProperties performs the first sync.
    elementList.setSelectedIndex(0);
    elementList.addListSelectionListener(this);
    elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    p.setMinimumSize(new Dimension(130, 100));

    elementLabel.setLabelFor(elementList);
    elementLabel.setDisplayedMnemonic(EditorStrings.getString(222).charAt(0));
    return p;
  }

  /**
   * Lays out the scheme label and combo; the label is tied to the combo so its mnemonic focuses
   * it.
   */
  protected Component buildSchemePanel() {
    JPanel p = new JPanel(new GridBagLayout());
    p.add(schemeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2)
        , 0, 0));
    p.add(schemeCombo, new GridBagConstraints(1, 0, 1, 1, .1, 0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2
        , 0, 0), 0, 0));
    schemeLabel.setLabelFor(schemeCombo);
    schemeLabel.setDisplayedMnemonic(EditorStrings.getString(73).charAt(0));

    return p;
  }

  /**
   * Places the scheme row across three columns, the element list and color panel side by side
   * below it, and the sample editor at the bottom taking all extra space. buildElementPanel and
   * buildSampleEditor read styles, so context must already exist.
   */
  void buildLayout() throws
      Exception {
    setLayout(new GridBagLayout());
    add(buildSchemePanel(), new GridBagConstraints(0, 0, 3, 1, 1., 0.
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4
        , 8), 0, 0));

    add(buildElementPanel(), new GridBagConstraints(0, 1, 1, 1, 1., 0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 8, 4, 4)
        , 0, 0));
    add(buildColorPanel(), new GridBagConstraints(1, 1, 2, 1, 0, 0
        , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(4, 4, 4, 8), 0
        , 0));
    add(buildSampleEditor(), new GridBagConstraints(0, 3, 3, 1, 1, 1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 8, 8, 8)
        , 0, 0));
  }

  /**
   * Creates the copied context, the controls and the sample lines before buildLayout, since every
   * panel builder uses them; a layout failure is printed instead of thrown, leaving a partly built
   * page.
   */
  public ColorPropertyPage() {
    sampleTextStrings = new String[] {
        "// " + sampleHeaderCommentText,
        "public class CoreLogic extends SubLogic {",
        "",
        "  /** @merge workspace*/",
        "  void ResolveEvent(TraceEvent e) {", "    int number, i, x;", "    number = 120416;",
        "    e.info = \"" + sampleStringLiteralText + " \" + new String(number);",
        "", "    // @@" + sampleMarkerText + "@@", "    // " + sampleCommentTextOne,
        "    // " + sampleCommentTextTwo, "    for (int i = 0; i <= number; i++) { // " +
        sampleForLoopCommentText, "      x++; // " + sampleIncrementCommentText,
        "      x--; // " + sampleDecrementCommentText, "      x + 1.0; // " +
        sampleAddCommentText, "      x += 2.0; // " + sampleAddAssignCommentText,
        "      x += 3.0; // " + sampleAssignCommentText,
        "    }", "  }", "}"};
    context = EditorManager.getStyleContext().createCopy();
    tempSchemes = new ArrayList();
    schemeLabel = new JLabel(EditorStrings.getString(72));
    schemeCombo = new JComboBox();

    elementList = new JList();
    boldCheck = new JCheckBox(EditorStrings.getString(31));
    italicCheck = new JCheckBox(EditorStrings.getString(155));
    foregroundCheck = new JCheckBox(EditorStrings.getString(314));
    // Both default-color check boxes use the same label string.
    backgroundCheck = new JCheckBox(EditorStrings.getString(314));
    foreColor = new ColorBox(Color.black);
    backColor = new ColorBox(Color.white);
    selectedIndex = -1;
    try {
      buildLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Re-creates a line mark as a gutter mark that keeps the icon when the source is a GutterMark
   * and takes the same-named style from the page context, so marks in the sample show edited
   * colors. A source mark without a style gives a wrapper without one.
   */
  protected class MarkWrapper
      extends GutterMark {

    public MarkWrapper(LineMark mark) {
      super( (mark instanceof GutterMark ? ( (GutterMark) mark).getIcon() : null));
      Style style = mark.getStyle();
      if (style != null) {
        setStyle(context.getStyle(style.getName()));
      }
    }
  }

  /**
   * List entry pairing a style name with its display text; toString supplies the JList label,
   * compareTo orders by display name ignoring case and ranks any non-wrapper after it, and equals
   * requires both names to match.
   */
  private class StyleWrapper
      implements Comparable {
    String styleName;
    String displayName;

    public int compareTo(Object o) {
      if (o instanceof StyleWrapper) {
        return displayName.toLowerCase().compareTo(
            ( (StyleWrapper) o).displayName.toLowerCase());
      }
      return -1;
    }

    public boolean equals(Object o) {
      boolean result = false;
      if (o instanceof StyleWrapper) {
        StyleWrapper temp = (StyleWrapper) o;
        result = (displayName.equals(temp.displayName) &&
                  styleName.equals(temp.styleName));
      }
      return result;
    }

    public String toString() {
      return displayName;
    }

    /**
     * A null display name falls back to the style name.
     */
    public StyleWrapper(String styleName, String name) {
      this.styleName = styleName;
      displayName = (name == null ? styleName : name);
    }

  }

  /**
   *  PageSchemeDefinition and PageSchemeElements are like SchemeDefinition and
   *  SchemeElements, except that they sync directly to the page's style context.
   *  Calls that set the various style attributes go directly through these objects
   *  to their associated style used by the sample Editor.
   */
  protected class PageSchemeDefinition
      extends ColorPropertyGroup.SchemeDefinition {
    /**
     * Element name to page element, filled in the constructor alongside schemeElements; getElement
     * returns null for unknown names, which syncToSelectedElement handles.
     */
    HashMap elementMap = new HashMap();

    public PageSchemeElement getElement(Object name) {
      return (PageSchemeElement) elementMap.get(name);
    }

    /**
     * Copies the names and the elementProperties reference, copies the custom colors into this
     * scheme's own array (length taken from this array), and wraps every source element in a
     * PageSchemeElement bound to this definition.
     */
    public PageSchemeDefinition(ColorPropertyGroup.SchemeDefinition other) {
      super();
      this.schemeName = other.schemeName;
      this.displayName = other.displayName;
      this.elementProperties = other.elementProperties;
      System.arraycopy(other.customColors, 0, this.customColors, 0,
                       this.customColors.length);
      for (int i = 0; i < other.schemeElements.size(); i++) {
        ColorPropertyGroup.SchemeElement tempElement = (ColorPropertyGroup.
            SchemeElement) other.schemeElements.get(i);
        ColorPropertyGroup.SchemeElement e = new PageSchemeElement(this,
            tempElement);
        schemeElements.add(e);
        elementMap.put(e.getElementName(), e);
      }
    }
  }

  /**
   * Scheme element bound to the same-named style in the page context; every setter updates both
   * the stored field and that style, so the sample changes without a full resync.
   */
  protected class PageSchemeElement extends ColorPropertyGroup.SchemeElement {
    Style style;

    public void setItalic(boolean set) {
      isItalic = set;
      StyleConstants.setItalic(style, set);
    }

    public void setBold(boolean set) {
      isBold = set;
      StyleConstants.setBold(style, set);
    }

    public boolean isItalic() {
      return isItalic;
    }

    public boolean isBold() {
      return isBold;
    }

    /**
     * The style is given getBackgroundColor after the flag changes, so it gets either the default
     * or the indexed color, whichever the new flag selects.
     */
    public void setBgDefault(boolean set) {
      bgDefault = set;
      StyleConstants.setBackground(style, getBackgroundColor());
    }

    public void setFgDefault(boolean set) {
      fgDefault = set;
      StyleConstants.setForeground(style, getForegroundColor());
    }

    public boolean isBgDefault() {
      return bgDefault;
    }

    public boolean isFgDefault() {
      return fgDefault;
    }

    public void setBgColorIndex(int idx) {
      // The style is updated from getBackgroundColor, so while bgDefault is set, a new index is
      // stored but the default color stays visible.
      bgColorIndex = idx;
      StyleConstants.setBackground(style, getBackgroundColor());
    }

    public void setFgColorIndex(int idx) {
      fgColorIndex = idx;
      StyleConstants.setForeground(style, getForegroundColor());
    }

    /**
     * Copies every flag, index and default color from the source element; the style lookup comes
     * last because it needs elementName.
     */
    public PageSchemeElement(PageSchemeDefinition parentScheme,
                             ColorPropertyGroup.SchemeElement old) {
      super(parentScheme);

      elementName = old.elementName;
      isBold = old.isBold;
      isItalic = old.isItalic;
      fgDefault = old.fgDefault;
      bgDefault = old.bgDefault;
      fgColorIndex = old.fgColorIndex;
      bgColorIndex = old.bgColorIndex;
      fgDefaultColor = old.fgDefaultColor;
      bgDefaultColor = old.bgDefaultColor;
      style = context.getStyle(elementName);
    }
  }

}
