/*
 * A Swing options panel for editing Java insight settings. It holds two checkboxes, each with a
 * delay slider and a formatted value label, a check-box tree of further flags, and a button that
 * opens a display-options dialog. The constructor creates every component and tree node;
 * initComponents then lays them out and wires listeners, the tree gets its model, and refreshState
 * brings the labels and slider enablement in line with the controls. readProperties loads the
 * shared JavaInsightSettings instance into the controls, and writeProperties copies them back
 * before persisting. A nested frame shows the panel on its own for testing.
 */
package com.borland.jbuilder.insight.java;

import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;
import com.fourthpass.runtimejb.LookAndFeelSupport;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

public class JavaInsightPropertyPanel extends JPanel {

  /**
   * Replaces listFont, which starts out as the look-and-feel's List.font default.
   */
  void setListFont(Font font) {
    listFont = font;
  }

  /**
   * Enables the member delay slider only while its checkbox is selected. The event is never read,
   * so refreshState can pass null.
   */
  void onMembersCheckChanged(ActionEvent e) {
    memberDelaySlider.setEnabled(autoMembersCheck.isSelected());
  }

  /**
   * The slider value is passed as argument 0 of the MessageFormat pattern in delayFormat.
   * MessageFormat formats an Integer with the locale's number format, so in an English locale a
   * value of 1000 shows as "1,000".
   */
  void updateParamDelayLabel(ChangeEvent e) {
    int value = paramDelaySlider.getValue();
    String delayText = MessageFormat.format(delayFormat, new Integer[]{new Integer(value)});
    paramDelayLabel.setText(delayText);
  }

  /**
   * Same formatting as the parameter label, applied to the member slider. It runs on every slider
   * change, including changes made by readProperties through setValue.
   */
  void updateMemberDelayLabel(ChangeEvent e) {
    int value = memberDelaySlider.getValue();
    String delayText = MessageFormat.format(delayFormat, new Integer[]{new Integer(value)});
    memberDelayLabel.setText(delayText);
  }

  /**
   * Mirrors onMembersCheckChanged for the parameter slider; the event argument is ignored.
   */
  void onParamsCheckChanged(ActionEvent e) {
    paramDelaySlider.setEnabled(autoParamsCheck.isSelected());
  }

  JPanel membersPanel;
  ButtonGroup buttonGroup;
  JCheckBox autoMembersCheck;
  JCheckBox autoParamsCheck;
  JSlider memberDelaySlider;
  JSlider paramDelaySlider;
  /**
   * A MessageFormat pattern loaded once in the constructor. Both delay labels are rendered through
   * it and show it unformatted until the first refresh.
   */
  String delayFormat;
  JLabel memberDelayCaption;
  JLabel paramDelayCaption;
  JLabel memberDelayLabel;
  JLabel paramDelayLabel;
  JLabel hiddenLabel; // not added to the panel
  JPanel settingsPanel;
  GridBagLayout optionsLayout;
  public static DefaultComboBoxModel fontListModel2;
  ComboBoxModel fontSizeModel2;
  public static DefaultComboBoxModel fontListModel;
  ComboBoxModel fontSizeModel;
  Vector entries;
  JPanel treePanel;
  JPanel buttonPanel;
  /**
   * Root of the option tree; its children are the group nodes. Each leaf node mirrors one boolean
   * setting in readProperties and writeProperties.
   */
  OptionTreeNode rootNode;
  OptionTreeNode errorGroupNode;
  OptionTreeNode errorMessagesNode;
  OptionTreeNode membersGroupNode;
  OptionTreeNode autoCompleteNode;
  OptionTreeNode autoCompleteInPopupNode;
  OptionTreeNode membersClassesNode;
  OptionTreeNode membersDeprecatedNode;
  OptionTreeNode memberContextNode;
  OptionTreeNode paramsGroupNode;
  OptionTreeNode paramsDeprecatedNode;
  OptionTreeNode paramContextNode;
  /**
   * Wraps rootNode. readProperties notifies it after changing check states so the tree view
   * repaints.
   */
  DefaultTreeModel treeModel;
  JTree checkTree;
  BorderLayout borderLayout;
  JScrollPane treeScrollPane;
  JButton optionsButton;
  /**
   * Created on the first options-button click and reused afterwards. It stays null until then,
   * which writeProperties checks before using it.
   */
  JavaInsightDisplayOptionsDialog displayOptionsDialog;
  GridBagLayout buttonLayout;
  JPanel spacerPanel;
  JLabel treeLabel;

  GridBagLayout mainLayout;
  TitledBorder treeBorder;

  TitledBorder membersBorder;
  TitledBorder paramsBorder;

  TitledBorder parametersBorder;
  TitledBorder optionsBorder;
  TitledBorder autoBorder;
  TitledBorder displayBorder;
  GridBagLayout membersLayout;

  /**
   * Needs every component created by the constructor first; it only configures and places them.
   * Each mnemonic is the first character of a resource string, so an empty string would throw
   * StringIndexOutOfBoundsException here.
   */
  void initComponents() throws Exception {
    autoBorder = new TitledBorder("");
    parametersBorder = new TitledBorder("");
    optionsBorder = new TitledBorder("");
    displayBorder = new TitledBorder("");
    membersBorder = new TitledBorder("");
    membersBorder = new TitledBorder("");
    paramsBorder = new TitledBorder("");
    treeBorder = new TitledBorder("");
    setLayout(mainLayout);
    membersPanel.setLayout(membersLayout);
    autoMembersCheck.setText(InsightResources.getResourceString(7));
    autoMembersCheck.setMnemonic(InsightResources.getResourceString(8).charAt(0));
    // The sliders run from JSlider's default minimum of 0 up to 1000. The values 250 and 400 are
    // only starting values, and readProperties overwrites them.
    memberDelaySlider.setMaximum(1000);
    memberDelaySlider.setValue(250);
    autoBorder.setTitle(InsightResources.getResourceString(20));
    parametersBorder.setTitle(InsightResources.getResourceString(3));
    optionsBorder.setTitle(InsightResources.getResourceString(4));
    autoParamsCheck.setText(InsightResources.getResourceString(9));
    autoParamsCheck.setMnemonic(InsightResources.getResourceString(10).charAt(0));
    paramDelaySlider.setMaximum(1000);
    paramDelaySlider.setValue(400);
    displayBorder.setTitle(InsightResources.getResourceString(26));
    memberDelayCaption.setHorizontalAlignment(SwingConstants.RIGHT);
    memberDelayCaption.setText(InsightResources.getResourceString(57));
    memberDelayCaption.setLabelFor(memberDelaySlider);
    memberDelayCaption.setDisplayedMnemonic(InsightResources.getResourceString(58).charAt(0));
    paramDelayCaption.setHorizontalAlignment(SwingConstants.RIGHT);
    paramDelayCaption.setText(InsightResources.getResourceString(59));
    paramDelayCaption.setLabelFor(paramDelaySlider);
    paramDelayCaption.setDisplayedMnemonic(InsightResources.getResourceString(60).
                                           charAt(0));
    // The labels hold the raw pattern until refreshState or a slider change formats them.
    memberDelayLabel.setText(delayFormat);
    paramDelayLabel.setText(delayFormat);
    hiddenLabel.setText(delayFormat);
    membersBorder.setTitle(InsightResources.getResourceString(46));
    membersPanel.setBorder(membersBorder);
    settingsPanel.setLayout(optionsLayout);
    paramsBorder.setTitle(InsightResources.getResourceString(11));
    treePanel.setBorder(null);
    treePanel.setLayout(borderLayout);
    treeBorder.setTitle(InsightResources.getResourceString(2));
    buttonPanel.setLayout(buttonLayout);
    optionsButton.setVisible(true);
    optionsButton.setText(InsightResources.getResourceString(22));
    optionsButton.setMnemonic(InsightResources.getResourceString(23).charAt(0));
    optionsButton.setActionCommand(InsightResources.getResourceString(22));
    // Each click reuses the same dialog but refreshes its host font and reloads its properties
    // before showing it centred on this panel.
    optionsButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        if (displayOptionsDialog == null)
          displayOptionsDialog = new JavaInsightDisplayOptionsDialog(JavaInsightPropertyPanel.this,
                                                                     InsightResources.getResourceString(24), true);
        // The font is rebuilt on every opening from the current editor font family and size, so
        // later changes to those settings are picked up.
        displayOptionsDialog.setHostFont(new Font(DisplayPropertyGroup.FONT_FAMILY.getValue(), Font.PLAIN, DisplayPropertyGroup.FONT_SIZE.getInteger()));
        displayOptionsDialog.readProperties(false);
        displayOptionsDialog.setLocationRelativeTo(JavaInsightPropertyPanel.this);
        displayOptionsDialog.setVisible(true);
      }
    });
    // A row height of zero or less makes JTree ask the cell renderer for each row's height instead
    // of using a fixed height.
    checkTree.setRowHeight(0);
    treeLabel.setText(InsightResources.getResourceString(0));
    treeLabel.setLabelFor(checkTree);
    treeLabel.setDisplayedMnemonic(InsightResources.getResourceString(1).charAt(0));
    buttonPanel.setVisible(true);
    // The main panel is a single-column grid: settings in row 0, the tree label in row 1, the tree
    // in row 2 and the buttons in row 3. Only row 2 has vertical weight, so it takes any extra
    // height.
    add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                              new Insets(8, 4, 4, 4), 0, 0));
    // In the settings grid each checkbox spans all three columns. The row below each one holds its
    // caption, slider and formatted value: members use rows 0–1 and parameters rows 2–3.
    settingsPanel.add(autoMembersCheck, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 4), 0, 0));
    settingsPanel.add(memberDelayCaption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 20, 0));
    settingsPanel.add(memberDelaySlider, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 4, 4, 2), 25, 0));
    settingsPanel.add(memberDelayLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 2, 0, 2), 0, 0));
    settingsPanel.add(autoParamsCheck, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 4), 0, 0));
    settingsPanel.add(paramDelayLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 2, 0, 2), 0, 0));
    settingsPanel.add(paramDelayCaption, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 20, 0));
    settingsPanel.add(paramDelaySlider, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        new Insets(0, 4, 0, 2), 25, 0));
    add(treePanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                                          ,GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                          new Insets(0, 8, 4, 8), 0, 0));
    // A small preferred viewport size keeps the packed panel size independent of how many rows the
    // tree has. The tree grows only through its row weight.
    treeScrollPane.getViewport().setPreferredSize(new Dimension(100, 50));
    treePanel.add(treeScrollPane, BorderLayout.CENTER);
    treeScrollPane.getViewport().add(checkTree, null);
    add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 8, 8, 8), 0, 0));
    // The spacer in column 0 takes all the horizontal weight, which pushes the options button in
    // column 2 to the right edge.
    buttonPanel.add(optionsButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(4, 4, 4, 4), 0, 0));
    buttonPanel.add(spacerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    add(treeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                          new Insets(4, 8, 4, 8), 0, 0));
    // Listeners are added only after the slider values above were set, so those values fire no
    // label updates. The constructor's refreshState does the first formatting.
    autoMembersCheck.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        onMembersCheckChanged(e);
      }
    });
    memberDelaySlider.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        updateMemberDelayLabel(e);
      }
    });
    paramDelaySlider.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        updateParamDelayLabel(e);
      }
    });
    autoParamsCheck.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        onParamsCheckChanged(e);
      }
    });
  }

  /**
   * Brings the derived UI in line with the current control values. It formats both delay labels
   * and sets each slider's enablement from its checkbox.
   */
  void refreshState() {
    updateMemberDelayLabel(null);
    updateParamDelayLabel(null);
    onMembersCheckChanged(null);
    onParamsCheckChanged(null);
  }

  /**
   * Any tree cell edit in progress is stopped first, so it cannot overwrite the values loaded
   * next. The shared settings are then reread and copied into each control. Slider enablement is
   * set directly because setSelected on a checkbox fires no action event. setValue does fire
   * change events, which reformat the labels.
   */
  public void readProperties() {
    checkTree.stopEditing();
    JavaInsightSettings settings = JavaInsightSettings.getInstance();
    settings.readProperties();
    autoMembersCheck.setSelected(settings.AUTO_MEMBERS.getBoolean());
    memberDelaySlider.setValue(settings.MEMBER_DELAY.getInteger());
    memberDelaySlider.setEnabled(settings.AUTO_MEMBERS.getBoolean());
    autoParamsCheck.setSelected(settings.AUTO_PARAMS.getBoolean());
    paramDelaySlider.setValue(settings.PARAM_DELAY.getInteger());
    paramDelaySlider.setEnabled(settings.AUTO_PARAMS.getBoolean());
    errorMessagesNode.setChecked(settings.SHOW_ERROR_MESSAGES.getBoolean());
    memberContextNode.setChecked(settings.SHOW_MEMBER_CONTEXT.getBoolean());
    autoCompleteNode.setChecked(settings.AUTO_COMPLETE_MEMBERS.getBoolean());
    autoCompleteInPopupNode.setChecked(settings.AUTO_COMPLETE_MEMBERS_INPOPUP.getBoolean());
    membersClassesNode.setChecked(settings.MEMBERS_INCLUDE_CLASSES.getBoolean());
    membersDeprecatedNode.setChecked(settings.MEMBERS_INCLUDE_DEPRECATED.getBoolean());
    paramsDeprecatedNode.setChecked(settings.PARAMS_INCLUDE_DEPRECATED.getBoolean());
    paramContextNode.setChecked(settings.SHOW_PARAM_CONTEXT.getBoolean());
    // Tells the model the nodes changed so the tree repaints the new check states.
    treeModel.nodesChanged(rootNode, null);
  }

  /**
   * Stops tree editing so the check states read below are final. Every control is then copied into
   * the settings, and the dialog writes its values only if it was ever opened.
   * settings.writeProperties is called last, after all of these writes.
   */
  public void writeProperties() {
    checkTree.stopEditing();
    JavaInsightSettings settings = JavaInsightSettings.getInstance();
    settings.SHOW_ERROR_MESSAGES.setBoolean(errorMessagesNode.isChecked());
    settings.SHOW_MEMBER_CONTEXT.setBoolean(memberContextNode.isChecked());
    settings.AUTO_MEMBERS.setBoolean(autoMembersCheck.isSelected());
    settings.MEMBER_DELAY.setInteger(memberDelaySlider.getValue());
    settings.AUTO_COMPLETE_MEMBERS.setBoolean(autoCompleteNode.isChecked());
    settings.AUTO_COMPLETE_MEMBERS_INPOPUP.setBoolean(autoCompleteInPopupNode.isChecked());
    settings.MEMBERS_INCLUDE_CLASSES.setBoolean(membersClassesNode.isChecked());
    settings.MEMBERS_INCLUDE_DEPRECATED.setBoolean(membersDeprecatedNode.isChecked());
    settings.AUTO_PARAMS.setBoolean(autoParamsCheck.isSelected());
    settings.PARAMS_INCLUDE_DEPRECATED.setBoolean(paramsDeprecatedNode.isChecked());
    settings.PARAM_DELAY.setInteger(paramDelaySlider.getValue());
    settings.SHOW_PARAM_CONTEXT.setBoolean(paramContextNode.isChecked());
    if (displayOptionsDialog != null)
      displayOptionsDialog.writeProperties(false);
    settings.writeProperties();
  }

  /**
   * Creation order fixes the tree's order because each OptionTreeNode attaches itself to the
   * parent it is given. The result is an error group with one option, a members group with five
   * and a parameters group with two. Group nodes start unchecked and leaf nodes checked until
   * readProperties runs.
   */
  public JavaInsightPropertyPanel() {
    membersLayout = new GridBagLayout();
    mainLayout = new GridBagLayout();
    membersPanel = new JPanel();
    buttonGroup = new ButtonGroup();
    autoMembersCheck = new JCheckBox();
    autoParamsCheck = new JCheckBox();
    memberDelaySlider = new JSlider();
    paramDelaySlider = new JSlider();
    delayFormat = InsightResources.getResourceString(21);
    memberDelayCaption = new JLabel();
    paramDelayCaption = new JLabel();
    memberDelayLabel = new JLabel();
    paramDelayLabel = new JLabel();
    hiddenLabel = new JLabel();
    settingsPanel = new JPanel();
    optionsLayout = new GridBagLayout();
    // Font size choices stored as text. Both models hold the same fourteen entries, from "8" to
    // "30".
    fontSizeModel2 = new DefaultComboBoxModel<>(
        new String[]{"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "20", "24", "30"});
    fontSizeModel = new DefaultComboBoxModel<>(
        new String[]{"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "20", "24", "30"});
    treePanel = new JPanel();
    buttonPanel = new JPanel();
    rootNode = new OptionTreeNode("Root", false, null);
    errorGroupNode = new OptionTreeNode(InsightResources.getResourceString(31), false, rootNode);
    errorMessagesNode = new OptionTreeNode(InsightResources.getResourceString(56), true,
                                           errorGroupNode);
    membersGroupNode = new OptionTreeNode(InsightResources.getResourceString(41), false, rootNode);
    autoCompleteNode = new OptionTreeNode(InsightResources.getResourceString(5), true, membersGroupNode);
    autoCompleteInPopupNode = new OptionTreeNode(InsightResources.getResourceString(6), true,
                                                 membersGroupNode);
    membersClassesNode = new OptionTreeNode(InsightResources.getResourceString(34), true,
                                            membersGroupNode);
    membersDeprecatedNode = new OptionTreeNode(InsightResources.getResourceString(32), true,
                                               membersGroupNode);
    memberContextNode = new OptionTreeNode(InsightResources.getResourceString(55), true,
                                           membersGroupNode);
    paramsGroupNode = new OptionTreeNode(InsightResources.getResourceString(48), false, rootNode);
    paramsDeprecatedNode = new OptionTreeNode(InsightResources.getResourceString(33), true,
                                              paramsGroupNode);
    paramContextNode = new OptionTreeNode(InsightResources.getResourceString(55), true,
                                          paramsGroupNode);
    treeModel = new DefaultTreeModel(rootNode);
    checkTree = new CheckTree();
    borderLayout = new BorderLayout();
    treeScrollPane = new JScrollPane();
    optionsButton = new JButton();
    treeLabel = new JLabel();
    buttonLayout = new GridBagLayout();
    spacerPanel = new JPanel();
    // Failures during layout are printed and swallowed. In that case setModel and refreshState are
    // skipped, so the panel is still built but has no tree model or formatted labels.
    try {
      initComponents();
      checkTree.setModel(treeModel);
      refreshState();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The preferred size is the fixed width plus the left and right insets, by one font line plus
   * the top and bottom insets. For example, a width of 120 with 2-pixel insets and a 16-pixel font
   * height gives 124 by 20, whatever the items are.
   */
  public static class FixedWidthComboBox extends JComboBox {
    private int width;

    public FixedWidthComboBox(int width) {
      super();
      this.width = width;
    }

    public Dimension getPreferredSize() {
      Insets border = getInsets();
      return new Dimension(border.left + border.right + width,
                           border.top + border.bottom + getFontMetrics(getFont()).getHeight());
    }
  }

  /**
   * Shows its string as the node text and adds itself to the given parent; a null parent leaves it
   * as a root. Being an inner class, each node keeps a reference to the panel that created it.
   */
  public class OptionTreeNode extends CheckTreeNode {
    public OptionTreeNode(String string, boolean checked, OptionTreeNode parent) {
      super(string, checked);
      setText(string);
      if (parent != null) {
        parent.add(this);
      }
    }
  }

  /**
   * A JFrame used for testing the panel
   */
  static class UnitTest
      extends JFrame {
    BorderLayout layout = new BorderLayout();
    JavaInsightPropertyPanel propertyPanel = new JavaInsightPropertyPanel();

    /**
     * Show the test frame on screen
     *
     * @param args ignored
     */
    public static void main(String[] args) {
      // packFrame is fixed at true, so pack() sizes the frame from the panel's preferred layout
      // sizes.
      boolean packFrame = true;

      try {
        LookAndFeelSupport.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        UnitTest frame = new UnitTest();
        // Validate frames that have preset sizes
        // Pack frames that have useful preferred size info, e.g. from their layout
        if (packFrame) {
          frame.pack();
        }
        else {
          frame.validate();
        }
        // Settings are loaded after packing and before showing, so the frame opens with the stored
        // values instead of the defaults set in initComponents.
        frame.propertyPanel.readProperties();
        frame.setVisible(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * exit when the window is closing
     *
     * @param e control window events
     */
    protected void processWindowEvent(WindowEvent e) {
      super.processWindowEvent(e);
      // Closing the window ends the whole JVM. The super call runs first so that registered window
      // listeners still receive the event.
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        System.exit(0);
      }
    }

    /**
     * lay out the property panel in the frame
     *
     * @throws Exception
     */
    private void layoutContent() throws Exception {
      this.getContentPane().setLayout(layout);
      this.setTitle("JavaInsight Property Test Frame");
      this.getContentPane().add(propertyPanel, BorderLayout.CENTER);
    }

    /**
     * Create the test frame
     */
    public UnitTest() {
      // Window events must be enabled for processWindowEvent to receive them when no window
      // listener is registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
        layoutContent();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The field initializer runs before the constructor body, so the font is set before any
   * component is built.
   */
  private Font listFont = UIManager.getFont("List.font");
  public static final String TRACE = "JavaInsightPropertyPanel";

}
