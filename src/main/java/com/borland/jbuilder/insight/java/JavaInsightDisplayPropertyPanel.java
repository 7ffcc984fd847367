/*
 * Builds a settings panel with two tabs, one for the member list and one for the parameter list,
 * each holding a sample list that previews the chosen font, colours and flags as the user edits
 * them. Every checkbox and combo reports through one of two ActionListeners to onMemberChanged or
 * onParamChanged, which enable or disable the custom-style controls and then call applyMemberStyle
 * or applyParamStyle to restyle the preview. The shared updating flag makes those listeners ignore
 * events while code is pushing values into the controls. readProperties copies JavaInsightSettings
 * into the controls and then runs both handlers with a null event. writeProperties copies the
 * controls back, resetting the style entries when custom display is off. A nested frame lets the
 * panel run on its own.
 */
package com.borland.jbuilder.insight.java;

import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.ui.FontNameCellRenderer;
import com.borland.primetime.util.LocaleSort;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

//------------------------------------------------------------------------------
public class JavaInsightDisplayPropertyPanel extends JPanel {

    GridBagLayout paramFontLayout;
    JPanel paramFontPanel;
    GridBagLayout memberFontLayout;
    JPanel memberFontPanel;
    ActionListener paramListener;
    ActionListener memberListener;
    /**
     * True while readProperties or a change handler is setting control values itself. Both
     * listeners drop every event while it is set, so a programmatic setSelectedItem on a combo
     * cannot re-enter a handler that is already running.
     */
    boolean updating;
    ParameterRenderer paramRenderer;
    MemberRenderer memberRenderer;
    ComboBoxModel paramSizeModel;
    ComboBoxModel memberSizeModel;
    ListModel paramListModel;
    ListModel memberListModel;
    /**
     * Sorted font family names, static and so shared by every panel in the JVM. It stays null
     * until the first fillFontCombo call and is never rebuilt after that.
     */
    private static Object[] fontNames;
    /**
     * Preview font used when custom display is off. The constructor loads it from the
     * look-and-feel "List.font" entry. Changing it has no visible effect until applyMemberStyle or
     * applyParamStyle runs again.
     */
    private Font baseFont;
    DefaultListCellRenderer fontRenderer;
    JList paramList;
    JList memberList;
    JComboBox paramSizeCombo;
    JComboBox paramFamilyCombo;
    JComboBox memberFamilyCombo;
    JComboBox memberSizeCombo;
    JCheckBox paramStrikeCheck;
    JCheckBox memberStrikeCheck;
    JCheckBox customParamCheck;
    JCheckBox memberIconsCheck;
    JCheckBox customMemberCheck;
    JLabel paramSizeLabel;
    JLabel paramBackgroundLabel;
    JLabel paramForegroundLabel;
    JLabel paramFamilyLabel;
    JLabel memberSelForegroundLabel;
    JLabel memberFamilyLabel;
    JLabel memberSelBackgroundLabel;
    JLabel memberSizeLabel;
    JLabel memberBackgroundLabel;
    JLabel memberForegroundLabel;
    ColorCombo paramForegroundCombo;
    ColorCombo paramBackgroundCombo;
    ColorCombo memberBackgroundCombo;
    ColorCombo memberSelBackgroundCombo;
    ColorCombo memberForegroundCombo;
    ColorCombo memberSelForegroundCombo;
    JScrollPane paramListScroll;
    JScrollPane memberListScroll;
    TitledBorder colorSectionBorder;
    TitledBorder generalSectionBorder;
    TitledBorder listSectionBorder;
    TitledBorder topSectionBorder;
    BorderLayout rootLayout;
    BorderLayout paramListLayout;
    BorderLayout memberListLayout;
    TitledBorder paramListBorder;
    TitledBorder memberFontBorder;
    TitledBorder paramSectionBorder;
    TitledBorder paramFontBorder;
    TitledBorder memberSectionBorder;
    TitledBorder fontSectionBorder;
    GridBagLayout paramSectionLayout;
    GridBagLayout memberSectionLayout;
    GridBagLayout paramOptionsLayout;
    GridBagLayout paramTabLayout;
    GridBagLayout paramCheckLayout;
    GridBagLayout memberOptionsLayout;
    GridBagLayout memberTabLayout;
    GridBagLayout paramColorsLayout;
    GridBagLayout memberColorsLayout;
    GridBagLayout memberCheckLayout;
    GridBagLayout spareLayout;
    JPanel paramCheckPanel;
    JPanel memberCheckPanel;
    JPanel paramOptionsPanel;
    JPanel memberOptionsPanel;
    JPanel paramSectionPanel;
    JPanel paramColorsPanel;
    JPanel memberSectionPanel;
    JPanel memberColorsPanel;
    JPanel memberTab;
    JPanel paramTab;
    JPanel memberListPanel;
    JPanel paramListPanel;
    JTabbedPane optionTabs;
    /**
     * Field initializers run before the constructor body, so this array already exists when the
     * six ColorCombo instances are created there.
     */
    Color[] customColors = JavaInsightSettings.getInstance().CUSTOM_COLORS.getColorArray();
    public static final String TRACE = "JavaInsightPropertyPanel";

    //------------------------------------------------------------------------------
    static void forwardMemberEvent(JavaInsightDisplayPropertyPanel panel, ActionEvent event) {
        // memberListener calls this only when updating is false, and passes the event on
        // unchanged.
        panel.onMemberChanged(event);
    }

    //------------------------------------------------------------------------------
    static void forwardParamEvent(JavaInsightDisplayPropertyPanel panel, ActionEvent event) {
        // paramListener calls this only when updating is false, and passes the event on unchanged.
        panel.onParamChanged(event);
    }

    //------------------------------------------------------------------------------
    void applyParamStyle() {
        // With custom display off, the preview takes baseFont and the look-and-feel tooltip
        // colours, and the combo values are ignored. With it on, a plain font is built from the
        // family combo and the size combo. The size is parsed from its string, so "12" gives a
        // 12-point font, and a non-numeric or null item would throw NumberFormatException.
        if (!customParamCheck.isSelected()) {
            paramRenderer.setBaseFont(baseFont);
            paramList.setForeground(UIManager.getColor("ToolTip.foreground"));
            paramList.setBackground(UIManager.getColor("ToolTip.background"));
        }
        else {
            Font f = new Font((String) paramFamilyCombo.getSelectedItem(), Font.PLAIN, Integer.valueOf((String) paramSizeCombo.getSelectedItem()).intValue());
            paramRenderer.setBaseFont(f);
            paramList.setForeground(paramForegroundCombo.getSelectedColor());
            paramList.setBackground(paramBackgroundCombo.getSelectedColor());
        }
        // Laying out again before the repaint lets the list rows take the new font's metrics at
        // once rather than on the next resize.
        paramListPanel.doLayout();
        paramListPanel.repaint();
    }

    //------------------------------------------------------------------------------
    void setBaseFont(Font f) {
        // Only stores the font. The preview keeps its current look until the next apply call.
        baseFont = f;
    }

    //------------------------------------------------------------------------------
    public static void main(String[] args) {
        // Lets the panel be launched directly by handing off to the test frame.
        UnitTest.main(args);
    }
    //------------------------------------------------------------------------------

    static class CaseInsensitiveComboBoxModel extends DefaultComboBoxModel {
        /**
         * Makes a stored family name such as "arial" select the list entry "Arial". The loop has
         * no break, so if several entries match ignoring case, the last match stays selected. A
         * name that matches nothing is appended and selected only when the model currently has no
         * selection. A model built from a non-empty array already has one, so in that case the
         * previous selection is kept. A non-String argument fails the cast.
         */
        public void setSelectedItem(Object o) {
            // we need this method to override to make the combo model case insensitive.
            // if the item exists in any case, use it as the selected item.
            for (int i = 0; i < getSize(); i++) {
                if (((String) getElementAt(i)).equalsIgnoreCase((String) o)) {
                    super.setSelectedItem(getElementAt(i));
                }
            }
            // if nothing is selected, then add the item and make it the selected item.
            if (getSelectedItem() == null) {
                super.addElement(o);
                super.setSelectedItem(o);
            }
        }

        /**
         * DefaultComboBoxModel selects the first element of a non-empty array, so a freshly filled
         * font combo starts with the first sorted name selected.
         */
        public CaseInsensitiveComboBoxModel(Object[] o) { super(o); }
    }

    //------------------------------------------------------------------------------

    static class UnitTest extends JFrame {
        /**
         * Stand-alone frame that hosts one panel at its centre for viewing outside the full
         * application.
         */
        JavaInsightDisplayPropertyPanel panel;
        BorderLayout frameLayout = new BorderLayout();

        public static void main(String[] args) {
            // Always false, so the validate branch runs; the constructor has already packed the
            // frame in buildFrame.
            boolean packFrame = false;

            try {
                ResourceStrings.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                UnitTest frame = new UnitTest();
                //Validate frames that have preset sizes
                //Pack frames that have useful preferred size info, e.g. from their layout
                if (packFrame)
                    frame.pack();
                else
                    frame.validate();
                // Loads stored settings into the controls before the frame appears, so the first
                // paint shows the saved style rather than the defaults set in buildUi.
                frame.panel.readProperties();
                frame.setVisible(true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Exits the JVM when the window closes. This only receives window events because the
         * constructor enables WINDOW_EVENT_MASK.
         */
        protected void processWindowEvent(WindowEvent e) {
            super.processWindowEvent(e);
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                System.exit(0);
            }
        }

        //Component initialization
        private void buildFrame() throws Exception {
            // Uses a BorderLayout with the panel in the centre, then packs to the panel's
            // preferred size.
            getContentPane().setLayout(frameLayout);
            setTitle("JavaInsight Property Test Frame");
            getContentPane().add(panel, BorderLayout.CENTER);
            pack();
        }

        //Construct the frame
        public UnitTest() {
            panel = new JavaInsightDisplayPropertyPanel();
            // Without this mask, processWindowEvent would not be called, because no window
            // listener is registered.
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            try {
                // A failure while building the frame is printed and swallowed, so the frame may
                // still be shown partly assembled.
                buildFrame();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //------------------------------------------------------------------------------
    void applyMemberStyle() {
        // The icon and strike-through flags apply whether or not custom display is selected.
        memberRenderer.setUseIcons(memberIconsCheck.isSelected());
        memberRenderer.setUseStrikeThru(memberStrikeCheck.isSelected());
        // With custom display off, all four list colours come from the look-and-feel "List.*"
        // entries. With it on, they come from the four colour combos and the font is built from
        // the family and size combos. For example, family "Courier" with size "14" gives a plain
        // 14-point Courier.
        if (!customMemberCheck.isSelected()) {
            memberRenderer.setBaseFont(baseFont);
            memberList.setForeground(UIManager.getColor("List.foreground"));
            memberList.setBackground(UIManager.getColor("List.background"));
            memberList.setSelectionForeground(UIManager.getColor("List.selectionForeground"));
            memberList.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
        }
        else {
            Font f = new Font((String) memberFamilyCombo.getSelectedItem(), Font.PLAIN, Integer.valueOf((String) memberSizeCombo.getSelectedItem()).intValue());
            memberRenderer.setBaseFont(f);
            memberList.setForeground(memberForegroundCombo.getSelectedColor());
            memberList.setBackground(memberBackgroundCombo.getSelectedColor());
            memberList.setSelectionForeground(memberSelForegroundCombo.getSelectedColor());
            memberList.setSelectionBackground(memberSelBackgroundCombo.getSelectedColor());
        }
        // Laying out again before the repaint lets the rows pick up the new font's size straight
        // away.
        memberListPanel.doLayout();
        memberListPanel.repaint();
    }

    //------------------------------------------------------------------------------
    private void onParamChanged(ActionEvent e) {
        // Set first so the family combo change below fires no nested member or parameter handling.
        this.updating = true;
        // The colour and font controls are usable only while custom display is ticked. Enabling
        // them also fills the family combo with font names inside setEnabledRecursive.
        this.setEnabledRecursive(this.paramColorsPanel, this.customParamCheck.isSelected());
        this.paramRenderer.setUseStrikeThru(this.paramStrikeCheck.isSelected());
        // Because && binds tighter than ||, this runs on the initial call from readProperties
        // (null event) or when the custom box itself was just ticked. It restores the stored
        // family after setEnabledRecursive has filled the combo, so the name can be found in the
        // list.
        if (e == null || e.getSource() == this.customParamCheck && this.customParamCheck.isSelected()) {
            this.paramFamilyCombo.setSelectedItem(JavaInsightSettings.getInstance().PARAM_FONTFAMILY.getString());
        }
        applyParamStyle();
        this.updating = false;
    }

    //------------------------------------------------------------------------------
    private void onMemberChanged(ActionEvent e) {
        this.updating = true;
        // Tells the renderer to use default styling exactly when the custom box is unticked. This
        // happens before applyMemberStyle sets the font and colours.
        this.memberRenderer.setUseDefaults(!this.customMemberCheck.isSelected());
        this.setEnabledRecursive(this.memberColorsPanel, this.customMemberCheck.isSelected());
        // Same rule as for parameters: a null event or a fresh tick of the custom box reloads the
        // stored member family into the just-filled combo.
        if (e == null || e.getSource() == this.customMemberCheck && this.customMemberCheck.isSelected()) {
            this.memberFamilyCombo.setSelectedItem(JavaInsightSettings.getInstance().MEMBER_FONTFAMILY.getString());
        }
        applyMemberStyle();
        this.updating = false;
    }

    //------------------------------------------------------------------------------
    private void setEnabledRecursive(Component c, boolean b) {
        // Walks the whole component tree under c, setting each component's enabled state. Children
        // are set and then recursed into, so nested panels and the combos' own child components
        // follow too.
        c.setEnabled(b);
        if (c instanceof Container) {
            Component[] comps = ((Container) c).getComponents();
            for (int i = 0; i < comps.length; i++) {
                // The font family combos are filled lazily, only when their section is being
                // enabled. A disabled section keeps an empty family combo until the first time it
                // is enabled.
                if (b && (comps[i] == this.memberFamilyCombo || comps[i] == this.paramFamilyCombo)) {
                    this.fillFontCombo((JComboBox) comps[i]);
                }
                comps[i].setEnabled(b);
                if (comps[i] instanceof Container) this.setEnabledRecursive(comps[i], b);
            }
        }
    }

    //------------------------------------------------------------------------------
    private void fillFontCombo(JComboBox combo) {
        // Fills a combo only when it has no model or an empty one. Once filled, a combo is never
        // refilled, and its current selection is preserved across later enable calls.
        if (combo.getModel() == null || combo.getModel().getSize() == 0) {
            // The known-font list is read and sorted once per JVM, then reused for every combo and
            // every panel.
            if (fontNames == null) {
                ArrayList fontNamesList = DisplayPropertyGroup.getKnownFontList();
                ArrayList sortedList = new ArrayList();
                // Each entry is cast to String while copying, so a non-String entry in the
                // known-font list would throw ClassCastException here.
                for (int i = 0; i < fontNamesList.size(); i++) sortedList.add((String) fontNamesList.get(i));
                // Sorts with LocaleSort.collator, which gives locale-aware order instead of plain
                // char-code order.
                Collections.sort(sortedList, LocaleSort.collator);
                fontNames = sortedList.toArray();
            }
            // The case-insensitive model lets a stored family name match its list entry even when
            // the letter case differs.
            combo.setModel(new CaseInsensitiveComboBoxModel(fontNames));
        }
    }

    //------------------------------------------------------------------------------
    void buildUi() throws Exception {
        // Borders are created with empty titles, and the titles are set from InsightResources
        // strings further down.
        this.topSectionBorder = new TitledBorder("");
        this.listSectionBorder = new TitledBorder("");
        this.generalSectionBorder = new TitledBorder("");
        this.colorSectionBorder = new TitledBorder("");
        this.fontSectionBorder = new TitledBorder("");
        this.memberSectionBorder = new TitledBorder("");
        this.paramFontBorder = new TitledBorder("");
        this.paramSectionBorder = new TitledBorder("");
        this.memberFontBorder = new TitledBorder("");
        this.paramListBorder = new TitledBorder("");
        // The root BorderLayout holds only the tabbed pane, added in the centre below.
        this.setLayout(this.rootLayout);
        this.topSectionBorder.setTitle(InsightResources.getResourceString(20));
        this.memberListPanel.setBorder(this.listSectionBorder);
        this.memberListPanel.setLayout(this.memberListLayout);
        this.listSectionBorder.setTitle(InsightResources.getResourceString(51));
        this.generalSectionBorder.setTitle(InsightResources.getResourceString(3));
        this.memberTab.setLayout(this.memberTabLayout);
        this.paramListPanel.setLayout(this.paramListLayout);
        // The parameter list panel gets the same border object as the member list panel, so
        // setting that border's title changes the caption on both tabs.
        this.paramListPanel.setBorder(listSectionBorder);
        this.paramTab.setLayout(this.paramTabLayout);
        this.paramList.setBorder(BorderFactory.createLineBorder(Color.black));
        this.memberForegroundLabel.setText(InsightResources.getResourceString(30));
        this.memberBackgroundLabel.setText(InsightResources.getResourceString(12));
        this.memberSizeLabel.setText(InsightResources.getResourceString(28));
        this.memberSelBackgroundLabel.setText(InsightResources.getResourceString(52));
        this.memberFamilyLabel.setText(InsightResources.getResourceString(27));
        this.memberColorsPanel.setLayout(this.memberColorsLayout);
        this.memberSelForegroundLabel.setText(InsightResources.getResourceString(53));
        this.memberOptionsPanel.setLayout(this.memberOptionsLayout);
        this.customMemberCheck.setText(InsightResources.getResourceString(16));
        // The mnemonic is the first character of a separate resource string, so that string must
        // not be empty or charAt(0) throws.
        this.customMemberCheck.setMnemonic(InsightResources.getResourceString(17).charAt(0));
        this.customMemberCheck.setSelected(false);
        this.memberIconsCheck.setText(InsightResources.getResourceString(67));
        this.memberIconsCheck.setMnemonic(InsightResources.getResourceString(68).charAt(0));
        this.memberOptionsPanel.setBorder(null);
        this.colorSectionBorder.setTitle(InsightResources.getResourceString(54));
        this.memberCheckPanel.setLayout(this.memberCheckLayout);
        this.paramColorsPanel.setLayout(this.paramColorsLayout);
        this.paramFamilyLabel.setText(InsightResources.getResourceString(27));
        this.paramForegroundLabel.setText(InsightResources.getResourceString(30));
        this.paramBackgroundLabel.setText(InsightResources.getResourceString(12));
        this.paramSizeLabel.setText(InsightResources.getResourceString(28));
        this.customParamCheck.setText(InsightResources.getResourceString(16));
        this.customParamCheck.setMnemonic(InsightResources.getResourceString(17).charAt(0));
        this.customParamCheck.setSelected(false);
        this.paramCheckPanel.setLayout(this.paramCheckLayout);
        this.paramOptionsPanel.setLayout(this.paramOptionsLayout);
        this.memberStrikeCheck.setText(InsightResources.getResourceString(61));
        this.memberStrikeCheck.setMnemonic(InsightResources.getResourceString(62).charAt(0));
        this.paramStrikeCheck.setText(InsightResources.getResourceString(63));
        this.paramStrikeCheck.setMnemonic(InsightResources.getResourceString(64).charAt(0));
        this.memberColorsPanel.setBorder(null);
        this.memberListScroll.setBorder(null);
        this.paramOptionsPanel.setBorder(null);
        this.memberSectionPanel.setBorder(memberSectionBorder);
        // Limits the size drop-down to eight visible rows; the fourteen size entries scroll.
        this.memberSizeCombo.setMaximumRowCount(8);
        this.memberSectionBorder.setTitle(InsightResources.getResourceString(29));
        this.paramColorsPanel.setBorder(null);
        this.paramSectionPanel.setBorder(paramSectionBorder);
        this.paramSectionBorder.setTitle(InsightResources.getResourceString(29));
        this.memberFontPanel.setLayout(this.memberFontLayout);
        this.paramFontPanel.setLayout(this.paramFontLayout);
        this.add(this.optionTabs, BorderLayout.CENTER);
        this.optionTabs.add(this.memberTab, InsightResources.getResourceString(41));
        // In the member tab, the sample list sits in row 1 with both weights 1.0, so it takes all
        // spare space. The options panel in row 0 has weight 0.0 and keeps its preferred height.
        this.memberTab.add(this.memberListPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
        this.memberListPanel.add(this.memberListScroll, BorderLayout.CENTER);
        this.memberListScroll.getViewport().add(this.memberList, null);
        // Fixes the sample list's preferred size at 100 by 100 pixels so the preview does not grow
        // to fit every sample row.
        this.memberListScroll.setPreferredSize(new Dimension(100, 100));
        this.memberTab.add(this.memberOptionsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
        this.memberOptionsPanel.add(this.memberSectionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.memberSectionPanel.setLayout(this.memberSectionLayout);
        this.memberSectionPanel.add(this.customMemberCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 2), 0, 0));
        // The colours panel is added again further down with other insets. Container.add first
        // removes a component from its current parent, so the later constraints (insets 2, 24, 2,
        // 24) are the ones in force.
        this.memberSectionPanel.add(this.memberColorsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 4, 8), 10, 0));
        this.memberColorsPanel.add(this.memberForegroundLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        this.memberColorsPanel.add(this.memberForegroundCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 8), 0, 0));
        this.memberColorsPanel.add(this.memberSelForegroundLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 4), 0, 0));
        this.memberColorsPanel.add(this.memberBackgroundLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        this.memberColorsPanel.add(this.memberSelBackgroundLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // The selection-foreground combo spans two grid columns, so it extends under the
        // selection-background label in column 2.
        this.memberColorsPanel.add(this.memberSelForegroundCombo, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        this.memberColorsPanel.add(this.memberBackgroundCombo, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        this.memberColorsPanel.add(this.memberSelBackgroundCombo, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        // The font row spans all four colour columns in row 0, above the two colour rows. Its
        // bottom inset of 8 separates it from them.
        this.memberColorsPanel.add(this.memberFontPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));
        // With weights 0.8 and 0.2, spare width is split 4:1 between the family and size combos.
        this.memberFontPanel.add(this.memberFamilyCombo, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.memberFontPanel.add(this.memberSizeCombo, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.memberFontPanel.add(this.memberSizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 6, 2, 2), 0, 0));
        this.memberFontPanel.add(this.memberFamilyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.memberSectionPanel.add(this.memberColorsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 24, 2, 24), 0, 0));
        this.memberOptionsPanel.add(this.memberCheckPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.memberCheckPanel.add(this.memberIconsCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
        this.memberCheckPanel.add(this.memberStrikeCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        this.optionTabs.add(this.paramTab, InsightResources.getResourceString(48));
        // The parameter tab uses the same two-row pattern: options in row 0 and a growing sample
        // list in row 1.
        this.paramTab.add(this.paramListPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
        this.paramListPanel.add(this.paramListScroll, BorderLayout.CENTER);
        this.paramListScroll.getViewport().add(this.paramList, null);
        this.paramListScroll.setPreferredSize(new Dimension(100, 100));
        this.paramTab.add(this.paramOptionsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 2, 4), 0, 0));
        this.paramOptionsPanel.add(this.paramCheckPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
        this.paramCheckPanel.add(this.paramStrikeCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
        this.paramOptionsPanel.add(this.paramSectionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.paramSectionPanel.setLayout(this.paramSectionLayout);
        // A left inset of 24 indents the colour and font controls under the custom-display
        // checkbox, which sits in row 0 of the same section.
        this.paramSectionPanel.add(this.paramColorsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 24, 4, 8), 0, 0));
        this.paramColorsPanel.add(this.paramForegroundLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.paramColorsPanel.add(this.paramForegroundCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.paramColorsPanel.add(this.paramBackgroundLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 4, 2), 0, 0));
        this.paramColorsPanel.add(this.paramBackgroundCombo, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.paramColorsPanel.add(this.paramFontPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));
        this.paramFontPanel.add(this.paramSizeCombo, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.paramFontPanel.add(this.paramSizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 8, 2, 2), 0, 0));
        this.paramFontPanel.add(this.paramFamilyCombo, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.paramFontPanel.add(this.paramFamilyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.paramSectionPanel.add(this.customParamCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        // Each renderer starts from its list's current look-and-feel font. readProperties later
        // replaces this through the apply methods.
        this.memberRenderer.setBaseFont(this.memberList.getFont());
        this.paramRenderer.setBaseFont(this.paramList.getFont());
        this.memberList.setCellRenderer(this.memberRenderer);
        this.paramList.setCellRenderer(this.paramRenderer);
        this.memberSizeCombo.setModel(this.memberSizeModel);
        this.paramSizeCombo.setModel(this.paramSizeModel);
        this.paramList.setModel(this.paramListModel);
        this.memberList.setModel(this.memberListModel);
        // Selects the second sample entry (index 1), so the preview shows a selected row and its
        // selection colours from the start.
        this.memberList.setSelectedIndex(1);
        // Listeners are attached only after the models and starting values are set, so none of the
        // setup above can trigger a change handler.
        this.memberSelForegroundCombo.addActionListener(this.memberListener);
        this.memberSizeCombo.addActionListener(this.memberListener);
        this.memberForegroundCombo.addActionListener(this.memberListener);
        this.memberSelBackgroundCombo.addActionListener(this.memberListener);
        this.memberFamilyCombo.addActionListener(this.memberListener);
        this.memberBackgroundCombo.addActionListener(this.memberListener);
        this.customMemberCheck.addActionListener(this.memberListener);
        this.memberIconsCheck.addActionListener(this.memberListener);
        this.memberStrikeCheck.addActionListener(this.memberListener);
        this.paramFamilyCombo.addActionListener(this.paramListener);
        this.paramBackgroundCombo.addActionListener(this.paramListener);
        this.paramSizeCombo.addActionListener(this.paramListener);
        this.paramForegroundCombo.addActionListener(this.paramListener);
        this.customParamCheck.addActionListener(this.paramListener);
        this.paramStrikeCheck.addActionListener(this.paramListener);
        // Both family combos use the same renderer instance for their rows.
        this.memberFamilyCombo.setRenderer(this.fontRenderer);
        this.paramFamilyCombo.setRenderer(this.fontRenderer);
    }

    //------------------------------------------------------------------------------
    public void readProperties(boolean setUiOnly) {
        // Blocks the listeners while the stored values are pushed into the controls, so combo
        // selections made here are not handled one at a time.
        this.updating = true;
        JavaInsightSettings settings = JavaInsightSettings.getInstance();
        this.customMemberCheck.setSelected(settings.CUSTOM_MEMBER_DISPLAY.getBoolean());
        this.memberStrikeCheck.setSelected(settings.MEMBER_USE_STRIKE_THRU.getBoolean());
        this.memberFamilyCombo.setSelectedItem(settings.MEMBER_FONTFAMILY.getString());
        // Sizes are stored as integers but the size combos hold strings, so 12 becomes "12" to
        // match an entry in the size list.
        this.memberSizeCombo.setSelectedItem(String.valueOf(settings.MEMBER_FONTSIZE.getInteger()));
        this.memberForegroundCombo.setSelectedColor(settings.MEMBER_FOREGROUND.getColor());
        this.memberBackgroundCombo.setSelectedColor(settings.MEMBER_BACKGROUND.getColor());
        this.memberSelForegroundCombo.setSelectedColor(settings.MEMBER_SELECTION_FOREGROUND.getColor());
        this.memberSelBackgroundCombo.setSelectedColor(settings.MEMBER_SELECTION_BACKGROUND.getColor());
        this.memberIconsCheck.setSelected(settings.MEMBER_USE_ICONS.getBoolean());
        this.customParamCheck.setSelected(settings.CUSTOM_PARAMETER_DISPLAY.getBoolean());
        this.paramStrikeCheck.setSelected(settings.PARAMS_USE_STRIKE_THRU.getBoolean());
        this.paramFamilyCombo.setSelectedItem(settings.PARAM_FONTFAMILY.getString());
        this.paramSizeCombo.setSelectedItem(String.valueOf(settings.PARAM_FONTSIZE.getInteger()));
        this.paramForegroundCombo.setSelectedColor(settings.PARAM_FOREGROUND.getColor());
        this.paramBackgroundCombo.setSelectedColor(settings.PARAM_BACKGROUND.getColor());
        // The family combos are filled only for sections that are custom. The family chosen at 464
        // or 473 may not have been in the empty model, which is why the null-event handler calls
        // below select it again after filling.
        if (this.customMemberCheck.isSelected()) this.fillFontCombo(this.memberFamilyCombo);
        if (this.customParamCheck.isSelected()) this.fillFontCombo(this.paramFamilyCombo);
        // Only the field is replaced. The colour combos created in the constructor are not given
        // the new array here.
        this.customColors = settings.CUSTOM_COLORS.getColorArray();
        // Cleared before the handlers run, because each handler sets and clears the flag itself.
        this.updating = false;
        // A null event makes each handler enable or disable its section, reload the stored family
        // name, and restyle its preview.
        onParamChanged(null);
        onMemberChanged(null);
    }

    //------------------------------------------------------------------------------
    public void readProperties() {
        // Same as the full load; the flag is passed as true.
        readProperties(true);
    }

    //------------------------------------------------------------------------------
    public void writeProperties(boolean saveAppProperties) {
        // The flags are always stored. The style entries are stored only for a section whose
        // custom box is ticked.
        JavaInsightSettings settings = JavaInsightSettings.getInstance();
        settings.CUSTOM_MEMBER_DISPLAY.setBoolean(this.customMemberCheck.isSelected());
        settings.MEMBER_USE_ICONS.setBoolean(this.memberIconsCheck.isSelected());
        settings.MEMBER_USE_STRIKE_THRU.setBoolean(this.memberStrikeCheck.isSelected());
        // With custom member display off, each member style entry has reset() called instead of
        // keeping the combo values, so the next load reads whatever reset leaves.
        if (!this.customMemberCheck.isSelected()) {
            settings.MEMBER_FONTFAMILY.reset();
            settings.MEMBER_FONTSIZE.reset();
            settings.MEMBER_FOREGROUND.reset();
            settings.MEMBER_BACKGROUND.reset();
            settings.MEMBER_SELECTION_FOREGROUND.reset();
            settings.MEMBER_SELECTION_BACKGROUND.reset();
        }
        else {
            settings.MEMBER_FONTFAMILY.setString((String) this.memberFamilyCombo.getSelectedItem());
            // The selected size string is parsed back to an Integer, for example "14" to 14; a
            // non-numeric item would throw NumberFormatException.
            settings.MEMBER_FONTSIZE.setInteger(Integer.valueOf((String) this.memberSizeCombo.getSelectedItem()));
            settings.MEMBER_FOREGROUND.setColor(this.memberForegroundCombo.getSelectedColor());
            settings.MEMBER_BACKGROUND.setColor(this.memberBackgroundCombo.getSelectedColor());
            settings.MEMBER_SELECTION_FOREGROUND.setColor(this.memberSelForegroundCombo.getSelectedColor());
            settings.MEMBER_SELECTION_BACKGROUND.setColor(this.memberSelBackgroundCombo.getSelectedColor());
        }
        settings.PARAMS_USE_STRIKE_THRU.setBoolean(this.paramStrikeCheck.isSelected());
        settings.CUSTOM_PARAMETER_DISPLAY.setBoolean(this.customParamCheck.isSelected());
        // Follows the member rule: unticked custom parameter display resets the four parameter
        // style entries, and ticked stores the combo values.
        if (!this.customParamCheck.isSelected()) {
            settings.PARAM_FONTFAMILY.reset();
            settings.PARAM_FONTSIZE.reset();
            settings.PARAM_FOREGROUND.reset();
            settings.PARAM_BACKGROUND.reset();
        }
        else {
            settings.PARAM_FONTFAMILY.setString((String) this.paramFamilyCombo.getSelectedItem());
            settings.PARAM_FONTSIZE.setInteger(Integer.valueOf((String) this.paramSizeCombo.getSelectedItem()));
            settings.PARAM_FOREGROUND.setColor(this.paramForegroundCombo.getSelectedColor());
            settings.PARAM_BACKGROUND.setColor(this.paramBackgroundCombo.getSelectedColor());
        }
        // Only when the flag is true are the settings written out; otherwise the new values are
        // left in the settings object only.
        if (saveAppProperties) settings.writeProperties();
    }

    //------------------------------------------------------------------------------
    public void writeProperties() {
        // Writes the values and also saves them through settings.writeProperties().
        writeProperties(true);
    }

    //------------------------------------------------------------------------------
    public JavaInsightDisplayPropertyPanel() {
        // Every component, layout and model that buildUi touches has to be created before buildUi
        // is called at the end, or it will hit a null field.
        optionTabs = new JTabbedPane();
        paramListPanel = new JPanel();
        memberListPanel = new JPanel();
        paramTab = new JPanel();
        memberTab = new JPanel();
        memberColorsPanel = new JPanel();
        memberSectionPanel = new JPanel();
        paramColorsPanel = new JPanel();
        paramSectionPanel = new JPanel();
        memberOptionsPanel = new JPanel();
        paramOptionsPanel = new JPanel();
        memberCheckPanel = new JPanel();
        paramCheckPanel = new JPanel();
        spareLayout = new GridBagLayout();
        memberCheckLayout = new GridBagLayout();
        memberColorsLayout = new GridBagLayout();
        paramColorsLayout = new GridBagLayout();
        memberTabLayout = new GridBagLayout();
        memberOptionsLayout = new GridBagLayout();
        paramCheckLayout = new GridBagLayout();
        paramTabLayout = new GridBagLayout();
        paramOptionsLayout = new GridBagLayout();
        memberSectionLayout = new GridBagLayout();
        paramSectionLayout = new GridBagLayout();
        memberListLayout = new BorderLayout();
        paramListLayout = new BorderLayout();
        rootLayout = new BorderLayout();
        memberListScroll = new JScrollPane();
        paramListScroll = new JScrollPane();
        // All six colour combos take the customColors array set by the field initializer; the 4
        // and 2 are passed straight to ColorCombo.
        memberSelForegroundCombo = new ColorCombo(this.customColors, 4, 2);
        memberForegroundCombo = new ColorCombo(this.customColors, 4, 2);
        memberSelBackgroundCombo = new ColorCombo(this.customColors, 4, 2);
        memberBackgroundCombo = new ColorCombo(this.customColors, 4, 2);
        paramBackgroundCombo = new ColorCombo(this.customColors, 4, 2);
        paramForegroundCombo = new ColorCombo(this.customColors, 4, 2);
        memberForegroundLabel = new JLabel();
        memberBackgroundLabel = new JLabel();
        memberSizeLabel = new JLabel();
        memberSelBackgroundLabel = new JLabel();
        memberFamilyLabel = new JLabel();
        memberSelForegroundLabel = new JLabel();
        paramFamilyLabel = new JLabel();
        paramForegroundLabel = new JLabel();
        paramBackgroundLabel = new JLabel();
        paramSizeLabel = new JLabel();
        customMemberCheck = new JCheckBox();
        memberIconsCheck = new JCheckBox();
        customParamCheck = new JCheckBox();
        memberStrikeCheck = new JCheckBox();
        paramStrikeCheck = new JCheckBox();
        // The family combos start with an empty default model, which fillFontCombo later replaces
        // when a custom section is enabled.
        memberSizeCombo = new JComboBox<String>();
        memberFamilyCombo = new JComboBox<String>();
        paramFamilyCombo = new JComboBox<String>();
        paramSizeCombo = new JComboBox<String>();
        memberList = new JList();
        paramList = new JList();
        fontRenderer = new FontNameCellRenderer();
        // The default preview font comes from the look-and-feel "List.font" entry.
        baseFont = UIManager.getFont("List.font");
        // The sample lists fill the previews; the member list model needs at least two entries for
        // the index-1 selection in buildUi.
        memberListModel = SampleData.getMemberSamples();
        paramListModel = SampleData.getParameterSamples();
        // The two size lists are identical, but each combo gets its own model so the member and
        // parameter sizes can be selected independently.
        memberSizeModel = new DefaultComboBoxModel<String>(new String[]{"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "20", "24", "30"});
        paramSizeModel = new DefaultComboBoxModel<String>(new String[]{"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "20", "24", "30"});
        // Each renderer is built with the list it will draw; buildUi later installs it as that
        // list's cell renderer.
        memberRenderer = new MemberRenderer(memberList);
        paramRenderer = new ParameterRenderer(paramList);
        updating = false;
        // Drops events while updating is set; otherwise it sends them to onMemberChanged through
        // forwardMemberEvent.
        memberListener = new ActionListener() {
            private final JavaInsightDisplayPropertyPanel panel;

            public void actionPerformed(ActionEvent event) {
                if (!panel.updating) forwardMemberEvent(panel, event);
            }

            {
                // The instance initializer stores the enclosing panel in a final field that
                // actionPerformed reads.
                panel = JavaInsightDisplayPropertyPanel.this;
            }
        };
        // Drops events while updating is set; otherwise it sends them to onParamChanged through
        // forwardParamEvent.
        paramListener = new ActionListener() {
            private final JavaInsightDisplayPropertyPanel panel;

            public void actionPerformed(ActionEvent event) {
                if (!panel.updating) forwardParamEvent(panel, event);
            }

            {
                // Captures the enclosing panel so the listener can check its updating flag.
                panel = JavaInsightDisplayPropertyPanel.this;
            }
        };
        // The font row panels and their layouts are created after the listeners but still before
        // buildUi, which lays them out.
        memberFontPanel = new JPanel();
        memberFontLayout = new GridBagLayout();
        paramFontPanel = new JPanel();
        paramFontLayout = new GridBagLayout();
        try {
            // Any exception from the layout setup is printed and swallowed, so the constructor
            // still returns a panel that may be only partly built.
            buildUi();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
