/*
 * Edits one command-line tool's title, program, parameters and service flag in a dialog. The tool
 * is either the one passed in or, when null is passed, a fresh blank one. The constructor makes
 * the OK, Cancel and Help buttons first; buildLayout then creates the fields, wires the listeners
 * and the focus cycle to those buttons, and fills the macro list. Picking a macro shows its
 * MacroExpander text under the list, and Insert or a double-click splices "(name)" into the
 * parameters at the caret. OK copies the fields into the tool, hands it to CommandLineToolManager
 * and the manager dialog's list, and closes; the size at closing is kept for the next dialog.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CommandLineToolDialog extends DefaultDialog {
    DefaultListModel macroModel;
    JTextArea descriptionArea;
    JScrollPane descriptionScroll;
    JLabel descriptionLabel;
    JList macroList;
    JTextField paramsField;
    JTextField programField;
    JTextField titleField;
    JButton insertButton;
    JButton browseButton;
    JButton helpButton;
    JButton cancelButton;
    JButton okButton;
    ButtonStrip buttonStrip;
    JCheckBox serviceCheckBox;
    JLabel macroLabel;
    JLabel paramsLabel;
    JLabel programLabel;
    JLabel titleLabel;
    /**
     * Shared by every instance: dispose stores the closing size here, and getPreferredSize never
     * returns less, so the next dialog opens at least 450 by 500 or as large as the last one was
     * when closed.
     */
    private static int savedHeight = 500;
    private static int savedWidth = 450;
    /**
     * False only when the constructor received null and made a new tool; the OK handler uses it to
     * choose between adding the tool and updating it.
     */
    private boolean editing = true;
    /**
     * The tool the fields are loaded from and written back into on OK; it is set in the
     * constructor and never null after that.
     */
    private CommandLineTool tool;

    /**
     * Static accessor that the anonymous OK listener uses to reach the private tool field.
     */
    static CommandLineTool getTool(CommandLineToolDialog commandLineToolDialog) {
        return commandLineToolDialog.tool;
    }

    /**
     * Static accessor that the anonymous OK listener uses to tell add mode from edit mode.
     */
    static boolean isEditing(CommandLineToolDialog commandLineToolDialog) {
        return commandLineToolDialog.editing;
    }

    /**
     * Splices the selected macro's name, wrapped in parentheses, into the parameters text at the
     * caret, then moves the caret just past the closing parenthesis. Example: text "abc" with the
     * caret at 1 and macro X gives "a(X)bc" and a new caret of 2 + 1 + 1 = 4. With nothing
     * selected the field text is left untouched, and any exception is swallowed by the empty
     * catch.
     */
    public void insertMacro() {
        try {
            CmdLineToolMacro theMacro = (CmdLineToolMacro) macroList.getSelectedValue();
            int caretPos = paramsField.getCaretPosition();
            String outStr = paramsField.getText();
            String str1 = "";
            String str3 = outStr;
            // At caret 0 the whole text stays in str3, so the macro goes in front of it.
            if (caretPos > 0) {
                str1 = outStr.substring(0, caretPos);
                str3 = outStr.substring(caretPos);
            }
            if (theMacro != null) {
                outStr = str1 + "(" + theMacro.getName() + ")" + str3;
                paramsField.setText(outStr);
            }
            // The 2 counts the two parentheses added around the name.
            caretPos = 2 + caretPos + theMacro.getName().length();
            paramsField.setCaretPosition(caretPos);
        } catch (Exception exception) {
        }
    }

    /**
     * Needs okButton, cancelButton, helpButton and buttonStrip to exist already, since it attaches
     * listeners and the focus cycle to them and adds the strip; the constructor creates them
     * first.
     */
    private void buildLayout() {
        JPanel contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPane.setLayout(new GridBagLayout());
        titleField = new JTextField(tool.getTitle());
        programField = new JTextField(tool.getProgram());
        paramsField = new ParamsTextField(tool.getParams());
        macroList = new JList();
        macroList.setVisibleRowCount(8);
        macroList.setModel(new DefaultListModel());
        // 0 is ListSelectionModel.SINGLE_SELECTION, so insertMacro never sees more than one
        // selected macro.
        macroList.setSelectionMode(0);
        macroList
                .addListSelectionListener(new ListSelectionListener() {
                    // Runs on every selection change, including the select of row 0 at the end of
                    // buildLayout. It enables Insert and shows the selected macro's MacroExpander
                    // text, or empty text when no row is selected.
                    public void valueChanged(ListSelectionEvent listSelectionEvent) {
                        insertButton.setEnabled(true);
                        int selectedIndex = macroList.getSelectedIndex();
                        CmdLineToolMacro theMacro = null;
                        if (selectedIndex > -1)
                            theMacro = (CmdLineToolMacro) ((DefaultListModel) macroList
                                    .getModel()).get(selectedIndex);
                        String str = null;
                        if (theMacro != null) {
                            str = new MacroExpander("(" + theMacro.getName() + ")").toString();
                        }
                        // Wrap long expansions, preferring path separators, then spaces, slashes or commas
                        if (str != null && str.length() > 50) {
                            // Strings of 51 to 100 characters pass the length test but never enter
                            // the loop, because no more than 100 characters follow pos 0.
                            int pos = 0;
                            StringBuffer wrapped = new StringBuffer(str);
                            int length = wrapped.length();
                            for (; length - pos > 100; length = wrapped
                                    .length()) {
                                // Trace for 250 characters with no separators: this scan checks
                                // indexes 1 to 100 and stops at 100, and the backward scan checks
                                // 99 down to 75 and ends at 75. A newline then goes in at 76, and
                                // the loop repeats while more than 100 characters follow pos.
                                int step = 0;
                                for (; step < 100; step++) {
                                    pos++;
                                    if (wrapped.charAt(pos) == File.pathSeparatorChar)
                                        break;
                                }
                                // No path separator was found within 100 characters, so this looks
                                // back up to 25 characters for a softer break; if none is found,
                                // pos stays where the backward scan ended.
                                if (step == 100) {
                                    for (int back = 0; back < 25; back++) {
                                        pos--;
                                        char c = wrapped.charAt(pos);
                                        if (c == ' ' || c == '/' || c == ',')
                                            break;
                                    }
                                }
                                // The newline goes after the break character, so a separator ends
                                // its line instead of starting the next one.
                                pos++;
                                wrapped.insert(pos, "\n");
                            }
                            str = new String(wrapped);
                        }
                        if (str == null)
                            str = "";
                        descriptionArea.setText(str);
                        // Returns the description to its start for each new selection.
                        descriptionArea.setCaretPosition(0);
                    }
                });
        // descriptionArea must exist before the setSelectedIndex call at the end of buildLayout
        // fires the selection listener.
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        descriptionArea.setRows(5);
        descriptionArea.setEditable(false);
        descriptionScroll.getViewport().add(descriptionArea);
        titleLabel = new JLabel(ResourceStrings.getString(83));
        titleLabel.setDisplayedMnemonic(ResourceStrings.getString(84).charAt(0));
        titleLabel.setLabelFor(titleField);
        programLabel = new JLabel(ResourceStrings.getString(64));
        programLabel.setDisplayedMnemonic(ResourceStrings.getString(65).charAt(0));
        programLabel.setLabelFor(programField);
        paramsLabel = new JLabel(ResourceStrings.getString(62));
        paramsLabel.setDisplayedMnemonic(ResourceStrings.getString(63).charAt(0));
        paramsLabel.setLabelFor(paramsField);
        macroLabel = new JLabel(ResourceStrings.getString(50));
        macroLabel.setDisplayedMnemonic(ResourceStrings.getString(51).charAt(0));
        macroLabel.setLabelFor(macroList);
        descriptionLabel = new JLabel(ResourceStrings.getString(52));
        serviceCheckBox = new JCheckBox(ResourceStrings.getString(75));
        serviceCheckBox.setMnemonic(ResourceStrings.getString(76).charAt(0));
        browseButton = new JButton();
        browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        insertButton = new JButton(ResourceStrings.getString(43));
        insertButton.setMnemonic(ResourceStrings.getString(44).charAt(0));
        insertButton.setEnabled(false);
        // The focus cycle runs from title to program, browse, service, params, Insert, macro list,
        // OK, Cancel and Help, then back to title.
        titleField.setNextFocusableComponent(programField);
        programField.setNextFocusableComponent(browseButton);
        browseButton.setNextFocusableComponent(serviceCheckBox);
        serviceCheckBox.setNextFocusableComponent(paramsField);
        paramsField.setNextFocusableComponent(insertButton);
        insertButton.setNextFocusableComponent(macroList);
        macroList.setNextFocusableComponent(okButton);
        okButton.setNextFocusableComponent(cancelButton);
        cancelButton.setNextFocusableComponent(helpButton);
        helpButton.setNextFocusableComponent(titleField);
        // Read as parallel arrays: entry i pairs macro name i with description i, so the
        // description array must be at least as long as the name array.
        String[] strings = MacroTable.getMacros();
        String[] descriptions = MacroTable.getMacroDescriptions();
        for (int i = 0; i < strings.length; i++)
            ((DefaultListModel) macroList.getModel())
                    .addElement(new CmdLineToolMacro(strings[i], descriptions[i]));
        insertButton
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        insertMacro();
                        // Returns focus to the parameters field so typing continues at the caret
                        // insertMacro left.
                        paramsField.requestFocus();
                    }
                });
        cancelButton
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        dispose();
                    }
                });
        setCancelButton(cancelButton);
        browseButton
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // The chooser allows one selection; once it closes, a non-null Url
                        // replaces the program text with the string form of its file object, and a
                        // null Url leaves the field as it is.
                        UrlChooser urlChooser = new UrlChooser(CommandLineToolDialog.this);
                        urlChooser.setMultiSelectionEnabled(false);
                        urlChooser.setTitle(ResourceStrings.getString(5));
                        urlChooser.setVisible(true);
                        urlChooser.dispose();
                        if (urlChooser.getUrl() != null)
                            programField.setText(urlChooser.getUrl()
                                    .getFileObject().toString());
                    }
                });
        okButton
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Title and program are required. If either is empty, an ERROR_MESSAGE box
                        // (type 0) is shown and the dialog stays open with nothing written to the
                        // tool.
                        if (titleField.getText().length() == 0
                                || programField.getText().length() == 0) {
                            JOptionPane.showMessageDialog(CommandLineToolDialog.this,
                                    ResourceStrings.getString(53),
                                    ResourceStrings.getString(54), 0);
                        } else {
                            // The tool is changed in place, so in edit mode the object already
                            // held by CommandLineToolManager carries the new values before
                            // updateTool and save run.
                            CommandLineToolDialog.getTool(CommandLineToolDialog.this).setTitle(
                                    titleField.getText());
                            CommandLineToolDialog.getTool(CommandLineToolDialog.this)
                                    .setProgram(programField.getText());
                            CommandLineToolDialog.getTool(CommandLineToolDialog.this)
                                    .setParams(paramsField.getText());
                            CommandLineToolDialog.getTool(CommandLineToolDialog.this).setService(
                                    serviceCheckBox.isSelected());
                            // New tools get the title as their action's text, are appended and
                            // saved by addTool(..., true), then added to the manager dialog's list
                            // when that list exists.
                            if (!CommandLineToolDialog.isEditing(CommandLineToolDialog.this)) {
                                CommandLineToolManager.updateTool(CommandLineToolDialog
                                        .getTool(CommandLineToolDialog.this));
                                CommandLineToolManager.addTool(
                                        CommandLineToolDialog
                                                .getTool(CommandLineToolDialog.this),
                                        true);
                                CommandLineToolManagerDialog.ToolListModel toolListModel = ((CommandLineToolManagerDialog.ToolListModel) CommandLineToolManagerDialog.getToolList()
                                        .getModel());
                                if (toolListModel != null) {
                                    toolListModel.add(CommandLineToolDialog
                                            .getTool(CommandLineToolDialog.this));
                                }
                            } else {
                                // Edit mode refreshes the action text from the title, passes the
                                // tool to the manager list model's update, then rewrites the whole
                                // tools file.
                                CommandLineToolManager
                                        .updateTool(CommandLineToolDialog
                                                .getTool(CommandLineToolDialog.this));
                                ((CommandLineToolManagerDialog.ToolListModel) CommandLineToolManagerDialog.getToolList()
                                        .getModel())
                                        .update(CommandLineToolDialog
                                                .getTool(CommandLineToolDialog.this));
                                CommandLineToolManager.save();
                            }
                            // The dialog closes only on this success path, and its dispose records
                            // the size.
                            CommandLineToolDialog.this.dispose();
                        }
                    }
                });
        setDefaultButton(okButton);
        helpButton
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        JBuilderHelp.TOPIC_ToolProperties.show(helpButton);
                    }
                });
        setHelpButton(helpButton);
        macroList
                .addMouseListener(new MouseAdapter() {
                    // The first press of a double-click already selects the row, so on the second
                    // press insertMacro uses the macro that was clicked.
                    public void mousePressed(MouseEvent mouseEvent) {
                        if (mouseEvent.getClickCount() == 2)
                            insertMacro();
                    }
                });
        serviceCheckBox.setSelected(tool.isService());
        // In these GridBagConstraints, anchor 17 is WEST and 18 is NORTHWEST, and fill 0 is NONE,
        // 1 BOTH and 2 HORIZONTAL. Labels sit in column 0 and editors in column 1, while rows 2, 4
        // and 5 span both columns.
        contentPane.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, 17, 0, new Insets(6, 0, 6, 6), 0, 0));
        contentPane.add(titleField, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, 17, 2, new Insets(6, 0, 6, 0), 0, 0));
        contentPane.add(programLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, 17, 0, new Insets(0, 0, 0, 6), 0, 0));
        JPanel progPnl = new JPanel();
        progPnl.setLayout(new GridBagLayout());
        progPnl.add(programField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                17, 2, new Insets(0, 0, 0, 2), 0, 0));
        progPnl.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                17, 0, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(progPnl, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                17, 2, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(serviceCheckBox, new GridBagConstraints(0, 2, 2, 1,
                1.0, 0.0, 17, 2, new Insets(4, 0, 0, 0), 0, 0));
        contentPane.add(paramsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0, 17, 0, new Insets(6, 0, 6, 6), 0, 0));
        JPanel parameterPnl = new JPanel();
        parameterPnl.setLayout(new GridBagLayout());
        parameterPnl.add(paramsField, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, 17, 1, new Insets(0, 0, 0, 2), 0, 0));
        parameterPnl.add(insertButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        // The -3 insets let the params row overlap its neighbours by 3 pixels above and below.
        contentPane.add(parameterPnl, new GridBagConstraints(1, 3, 1, 1, 1.0,
                0.0, 17, 2, new Insets(-3, 0, -3, 0), 0, 0));
        JPanel macroPnl = new JPanel();
        macroPnl.setLayout(new GridBagLayout());
        macroPnl.add(macroLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                18, 2, new Insets(0, 0, 1, 0), 0, 0));
        JScrollPane macroScroll = new JScrollPane();
        macroScroll.getViewport().add(macroList);
        macroPnl.add(macroScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                18, 1, new Insets(0, 0, 6, 0), 0, 0));
        macroPnl.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, 18, 2, new Insets(6, 0, 1, 0), 0, 0));
        macroPnl.add(descriptionScroll, new GridBagConstraints(0, 3, 1, 1, 1.0,
                1.0, 18, 1, new Insets(0, 0, 6, 0), 0, 0));
        // Only this row has weighty 1.0 in the content pane, so extra height goes to the macro
        // panel, where the macro list and the description area split it equally.
        contentPane.add(macroPnl, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
                18, 1, new Insets(4, 0, 6, 0), 0, 0));
        contentPane.add(buttonStrip, new GridBagConstraints(0, 5, 2, 1, 1.0,
                0.0, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPane, "Center");
        // Selecting the first macro fires the listener, which fills the description and enables
        // Insert; with an empty macro table, Insert stays disabled.
        if (macroList.getModel().getSize() > 0)
            macroList.setSelectedIndex(0);
    }

    protected JRootPane createRootPane() {
        return new JRootPane();
    }

    /**
     * A minimum equal to the preferred size makes the saved size a floor as well.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Each axis takes the larger of the layout size and the saved size: a 400 by 300 layout with
     * 450 by 500 saved gives 450 by 500.
     */
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        preferredSize.height = Math.max(preferredSize.height, savedHeight);
        preferredSize.width = Math.max(preferredSize.width, savedWidth);
        return preferredSize;
    }

    /**
     * Stores the closing bounds in the shared static fields before the window is released, so the
     * next dialog for any tool opens at least that large.
     */
    public void dispose() {
        Rectangle bounds = getBounds();
        savedWidth = bounds.width;
        savedHeight = bounds.height;
        super.dispose();
    }

    public CommandLineToolDialog(Component parentComponent,
            CommandLineTool commandLineTool, String title) {
        super(parentComponent, title, true, false);
        // The strip and its OK, Cancel and Help buttons are created before buildLayout, which
        // relies on them.
        buttonStrip = new ButtonStrip(false);
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);
        setAutoCenter(true);
        // A null tool means add mode: a blank tool is edited, and editing is set to false.
        if (commandLineTool == null) {
            tool = new CommandLineTool("", "", "", false);
            editing = false;
        } else {
            tool = commandLineTool;
            editing = true;
        }
        buildLayout();
        // Sizes the window to its preferred size, which already includes the saved width and
        // height.
        Dimension dimension = getPreferredSize();
        setSize(dimension.width, dimension.height);
    }

    /**
     * Element of the macro list. The list displays toString, "name - description", while
     * insertMacro and the selection listener use getName.
     */
    class CmdLineToolMacro {
        private String description;
        private String name;

        public String toString() {
            return getName() + " - " + getDesc();
        }

        public String getDesc() {
            return description;
        }

        public String getName() {
            return name;
        }

        public CmdLineToolMacro(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }

}
