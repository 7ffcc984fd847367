/*
 * A settings page for project code style: brace placement, event handler style, matching of
 * existing handlers, instance variable visibility and use of Beans.instantiate. The constructor
 * creates the controls the layout needs and then builds the layout. readProperties loads the
 * project's values into the controls, and writeProperties stores them back and reloads the code
 * generator. Clicks on the radio buttons only swap the read-only example text shown beside each
 * group.
 */
package com.borland.jbuilder.jot.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CodeStylePropertyPage extends PropertyPage implements ActionListener {
  // radio buttons
  private JRadioButton endOfLineRadio = new JRadioButton(ResourceStrings.lookup(9), true);
  private JRadioButton nextLineRadio = new JRadioButton(ResourceStrings.lookup(18), false);
  /**
   * Makes the two brace radios mutually exclusive once buildLayout adds them to it.
   */
  private ButtonGroup braceGroup = new ButtonGroup();

  // example text areas
  private JTextArea braceExampleArea = new JTextArea();
  /**
   * A read-only preview of the chosen event handling code.
   */
  private JTextArea eventExampleArea = new JTextArea();

  // box
  private JCheckBox matchExistingBox;
  /**
   * The entry order set in buildLayout is the index order that writeProperties and readProperties
   * translate to and from stored flags.
   */
  private JComboBox visibilityCombo;
  private JCheckBox beansInstantiateBox;

  private JRadioButton standardAdapterRadio =
          new JRadioButton(ResourceStrings.lookup(1), true);

  private JRadioButton anonymousAdapterRadio =
          new JRadioButton(ResourceStrings.lookup(20), false);

  private ButtonGroup eventGroup = new ButtonGroup();

  /**
   * Shown when standardAdapterRadio is selected.
   */
  private static final String LISTENER_EXAMPLE =
          "class Foo {\n"
          + "  private void jbInit() {\n"
          + "    addListener(new Listener() {\n"
          + "      ...\n"
          + "    });\n"
          + "  }\n"
          + "}"
          ;

  /**
   * Shown when anonymousAdapterRadio is selected or the stored EventStyle is "0".
   */
  private static final String ADAPTER_EXAMPLE =
          "class Foo {\n"
          + "  private void jbInit() {\n"
          + "    addListener(new Adapter(this));\n"
          + "  }\n"
          + "}\n"
          + "class Adapter {\n"
          + "  ...\n"
          + "}"
          ;

  /**
   * Shown for next-line braces, which means any stored BraceStyle other than "0".
   */
  private static final String METHOD_EXAMPLE_NEXT_LINE =
          "public void foo()\n"
          + "{\n"
          + "}"
          ;

  /**
   * Shown for end-of-line braces, which is also the choice when BraceStyle is missing.
   */
  private static final String METHOD_EXAMPLE =
          "public void foo() {\n"
          + "}"
          ;

  // project
  private Project project;

  /**
   * Needs matchExistingBox, visibilityCombo and beansInstantiateBox to exist already, since it
   * sets their mnemonics and label link.
   */
  private void buildLayout() throws Exception {
    // add radio buttons
    braceGroup.add(endOfLineRadio);
    braceGroup.add(nextLineRadio);

    // mnemonics
    endOfLineRadio.setMnemonic(ResourceStrings.lookup(8).charAt(0));
    nextLineRadio.setMnemonic(ResourceStrings.lookup(17).charAt(0));

    standardAdapterRadio.setMnemonic(ResourceStrings.lookup(0).charAt(0));
    anonymousAdapterRadio.setMnemonic(ResourceStrings.lookup(19).charAt(0));
    matchExistingBox.setMnemonic(ResourceStrings.lookup(16).charAt(0));
    beansInstantiateBox.setMnemonic(ResourceStrings.lookup(2).charAt(0));

    // braces radio panel
    JPanel bracePanel = new JPanel(new GridBagLayout());
    // Rows 0 and 1 hold the radios. A filler in row 2 with weighty 1 takes the spare height, so
    // the radios stay at the top.
    bracePanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(4)));
    // radio end of line
    bracePanel.add(endOfLineRadio,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 2, 4), 0, 0));
    // radio next line
    bracePanel.add(nextLineRadio,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 4, 4, 4), 0, 0));
    // empty panel
    bracePanel.add(new JPanel(),
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(2, 4, 4, 4), 0, 0));

    // group the event radio buttons
    eventGroup.add(standardAdapterRadio);
    eventGroup.add(anonymousAdapterRadio);

    // create event handling panel
    JPanel eventPanel = new JPanel(new GridBagLayout());
    // Uses the same pattern as the brace panel: option rows 0 to 2, then a filler in row 3.
    eventPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(11)));
    // standard radio button
    eventPanel.add(standardAdapterRadio,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 2, 4), 0, 0));
    // anonymous adapter radio button
    eventPanel.add(anonymousAdapterRadio,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 4, 2, 4), 0, 0));
    // match existing option
    eventPanel.add(matchExistingBox,
                   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 4, 4), 0, 0));
    // empty panel
    eventPanel.add(new JPanel(),
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(2, 4, 4, 4), 0, 0));

    // organize text scroll panes for examples
    JScrollPane braceExamplePane = new JScrollPane();
    // The preferred heights of 40 and 160 pixels size the two previews, while their widths stretch
    // with the page column.
    braceExamplePane.setPreferredSize(new Dimension(100, 40));
    braceExamplePane.getViewport().add(braceExampleArea);
    braceExampleArea.setEditable(false);

    // event text scroll panes for examples
    JScrollPane eventExamplePane = new JScrollPane();
    eventExamplePane.setPreferredSize(new Dimension(100, 160));
    eventExamplePane.getViewport().add(eventExampleArea);
    eventExampleArea.setEditable(false);

    // alter font size
    Font font = braceExampleArea.getFont().deriveFont(10f);
    // Both previews use the brace area's font at 10 points.
    braceExampleArea.setFont(font);
    eventExampleArea.setFont(font);

    // visibility panel
    JPanel visibilityPanel =
            new JPanel(new GridBagLayout());
    JLabel visibilityLbl = new JLabel(ResourceStrings.lookup(13));
    visibilityLbl.setDisplayedMnemonic(ResourceStrings.lookup(14).charAt(0));
    // Ties the label's mnemonic to the combo, so pressing the mnemonic focuses the combo.
    visibilityLbl.setLabelFor(visibilityCombo);
    // label
    visibilityPanel.add(visibilityLbl,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 2), 0, 0));
    // combo
    visibilityPanel.add(visibilityCombo,
                      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 2, 0, 0), 0, 0));
    // populate combo
    {
      // The entry order fixes the indexes: private 0, package 1, protected 2, public 3.
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      model.addElement("private");
      model.addElement("package");
      model.addElement("protected");
      model.addElement("public");
      visibilityCombo.setModel(model);
      // Four rows show every entry without scrolling.
      visibilityCombo.setMaximumRowCount(4);
    }


    // build page
    setLayout(new GridBagLayout());

    // example labels
    JLabel braceLbl = new JLabel(ResourceStrings.lookup(12));
    // Both captions use the same resource string. The page grid puts each option panel in column 0
    // spanning two rows, with its caption and preview in column 1. Visibility and the checkbox
    // span both columns in rows 4 and 5. A filler with weighty 1 in row 6 keeps everything at the
    // top.
    JLabel eventLbl = new JLabel(ResourceStrings.lookup(12));

    // BLOCK STYLE
    // panel
    add(bracePanel,
            new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(8, 8, 4, 4), 0, 0));
    // label
    add(braceLbl,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(8, 4, 0, 8), 0, 0));
    // example area
    add(braceExamplePane,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(4, 4, 4, 8), 0, 0));

    // EVENT HANDLING
    // panel
    add(eventPanel,
            new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(4, 8, 4, 4), 0, 0));
    // label
    add(eventLbl,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 8), 0, 0));
    // example area
    add(eventExamplePane,
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(4, 4, 4, 8), 0, 0));

    // INSTANCE VISIBILITY
    add(visibilityPanel,
            new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            new Insets(2, 8, 2, 8), 0, 0));

    // BEANS INSTANTIATE
    add(beansInstantiateBox,
            new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            new Insets(2, 8, 2, 8), 0, 0));
    // empty panel
    add(new JPanel(),
            new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(2, 8, 8, 8), 0, 0));


    // add listeners
    endOfLineRadio.addActionListener(this);
    // All six controls report to actionPerformed, but only the four radios change anything there.
    nextLineRadio.addActionListener(this);
    standardAdapterRadio.addActionListener(this);
    anonymousAdapterRadio.addActionListener(this);
    matchExistingBox.addActionListener(this);
    beansInstantiateBox.addActionListener(this);

  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsCodeStyle;
  }

  /**
   * Stores each control as a project property. Braces and events use "0" or "1", and the two
   * checkboxes use "true" or "false". It then reloads the code generator so new generated code
   * follows the values.
   */
  public void writeProperties() {
    // set property values
    project.setProperty("BraceStyle", endOfLineRadio.isSelected() ? "0" : "1");
    // EventStyle "1" stands for standardAdapterRadio and "0" for anonymousAdapterRadio.
    project.setProperty("EventStyle", standardAdapterRadio.isSelected() ? "1" : "0");
    project.setProperty("EventMatch", matchExistingBox.isSelected() ? "true" : "false");
    project.setProperty("BeansInstantiate", beansInstantiateBox.isSelected() ? "true" : "false");
    // access flag stored for the chosen combo entry
    int i = 0;
    // Translates the combo index to a stored flag: private to 2, package to 0, protected to 4,
    // public to 1. For example, choosing protected writes "4", and no selection (-1) leaves 0.
    switch (visibilityCombo.getSelectedIndex()) {
      case 0:
        i = 2;
        break;
      case 1:
        i = 0;
        break;
      case 2:
        i = 4;
        break;
      case 3:
        i = 1;
        break;
    }
    project.setProperty("InstanceVisibility", String.valueOf(i));

    // reinitialize code generator
    JotCodeGen.initProperties((JBProject) project);
  }

  /**
   * Missing properties fall back to end-of-line braces, standard adapters, both checkboxes off and
   * package visibility.
   */
  public void readProperties() {
    // set property values
    //  endOfLine:0, nextLine:1
    boolean endOfLine = true;
    String blockStyle = project.getProperty("BraceStyle");
    if (blockStyle != null)
      endOfLine = blockStyle.equals("0");

    // Only EventStyle "0" selects anonymous adapters; any other value, or none, keeps standard
    // adapters.
    boolean anonymousAdapters = false;
    String eventStyle = project.getProperty("EventStyle");
    if (eventStyle != null)
      anonymousAdapters = eventStyle.equals("0");

    //  match:1, no match:0
    boolean matchExisting = false;
    String matchStyle = project.getProperty("EventMatch");
    // The checkbox properties go through isTrueValue, so both the "true"/"false" that
    // writeProperties writes and the "0" defaults read correctly.
    if (matchStyle != null)
      matchExisting = isTrueValue(matchStyle);

    //  instantiate:1
    boolean beansInstantiate = false;
    String instantiateStyle = project.getProperty("BeansInstantiate");
    if (instantiateStyle != null)
      beansInstantiate = isTrueValue(instantiateStyle);

    // access flags
    String visStr = project.getProperty("InstanceVisibility");
    int dataVisibility = 0;
    if (visStr != null) {
      // A non-numeric value prints a warning and leaves 0, which selects package below.
      try {
        dataVisibility = Integer.parseInt(visStr);
      } catch (NumberFormatException x) {
        System.err.println(ResourceStrings.lookup(10));
      }
    }

    // set property values
    // block style
    if(endOfLine)
    endOfLineRadio.setSelected(true);
    else
    nextLineRadio.setSelected(true);

    // set block style text
    braceExampleArea.setText(endOfLine ? METHOD_EXAMPLE : METHOD_EXAMPLE_NEXT_LINE);
    // setSelected does not fire an ActionEvent, so the preview text is set here rather than
    // through actionPerformed. Caret position 0 scrolls the preview to its start.
    braceExampleArea.setCaretPosition(0);
    // event style
    if (anonymousAdapters)
      anonymousAdapterRadio.setSelected(true);
    else
      standardAdapterRadio.setSelected(true);

    // set event style text
    eventExampleArea.setText(anonymousAdapters ? ADAPTER_EXAMPLE : LISTENER_EXAMPLE);
    eventExampleArea.setCaretPosition(0);

    // match event
    matchExistingBox.setSelected(matchExisting);
    // visibility
    switch (dataVisibility) {
      // This is the inverse of the writeProperties mapping. Both 0 and any unknown value, e.g. 7,
      // select package.
      case 2:
        visibilityCombo.setSelectedIndex(0);
        break;
      case 0:
        visibilityCombo.setSelectedIndex(1);
        break;
      case 4:
        visibilityCombo.setSelectedIndex(2);
        break;
      case 1:
        visibilityCombo.setSelectedIndex(3);
        break;
      default:
        visibilityCombo.setSelectedIndex(1);
        break;
    }
    // beans.instantiate
    beansInstantiateBox.setSelected(beansInstantiate);

  }

  /**
   * Radio clicks swap the preview text and return its caret to the start. Checkbox clicks change
   * nothing until writeProperties reads the boxes.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == endOfLineRadio) {
      braceExampleArea.setText(METHOD_EXAMPLE);
      braceExampleArea.setCaretPosition(0);
    } else if (event.getSource() == nextLineRadio) {
      braceExampleArea.setText(METHOD_EXAMPLE_NEXT_LINE);
      braceExampleArea.setCaretPosition(0);
    } else if (event.getSource() == standardAdapterRadio) {
      eventExampleArea.setText(LISTENER_EXAMPLE);
      eventExampleArea.setCaretPosition(0);
    } else if (event.getSource() == anonymousAdapterRadio) {
      eventExampleArea.setText(ADAPTER_EXAMPLE);
      eventExampleArea.setCaretPosition(0);
    } else if (event.getSource() == matchExistingBox) {
      // match existing handlers
    } else if (event.getSource() == beansInstantiateBox) {
      // beans.instantiate
    }
  }

  /**
   * The three controls are created before buildLayout because it uses them. If the layout throws,
   * the stack trace is printed and the page keeps whatever was built so far.
   */
  public CodeStylePropertyPage(JBProject owner) {
    // create check boxes and combo
    this.matchExistingBox = new JCheckBox(ResourceStrings.lookup(15));
    this.visibilityCombo = new JComboBox();
    this.beansInstantiateBox = new JCheckBox(ResourceStrings.lookup(3));

    // initialize project
    this.project = owner;

    // catch layout exceptions
    try {
      buildLayout();
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  /**
   * Accepts "true" in any case, or "1"; anything else, including "0", is false.
   */
  private static boolean isTrueValue(String property) {
    return property.equalsIgnoreCase("true") || property.equals("1");
  }
}
