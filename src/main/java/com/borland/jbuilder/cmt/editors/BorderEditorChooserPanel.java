/*
 * Provides a Swing panel for picking and configuring the border of a component property, and turns
 * the choice into both a live Border object and Java source text. The constructor builds the
 * widgets and the property table, and initComponents lays them out. init runs once propertyState
 * is known: it creates the shared color, width and icon states, and loadBorderState then reads the
 * current border and its source expression back into the controls and snapshots them. Type radios
 * swap which table model the property table shows, and all models share the same state objects.
 * getLiveValue builds the Border for the preview, getValue builds the matching source expression
 * and may add subcomponents, and isDirty compares the controls with the snapshot.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.cmt.jb.JbValue;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.inspector.PropertyNameRenderer;
import com.borland.jbuilder.designer.inspector.PropertyValueChoiceEditor;
import com.borland.jbuilder.designer.inspector.PropertyValueEditor;
import com.borland.jbuilder.designer.inspector.PropertyValueOutEditor;
import com.borland.jbuilder.designer.inspector.PropertyValueRenderer;
import com.borland.jbuilder.designer.inspector.PropertyValueTextEditor;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotNew;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * One instance is the ItemListener of all six border-type radio models, and itemStateChanged tells
 * them apart by the event source.
 */
public class BorderEditorChooserPanel extends JPanel implements ItemListener
{
    /**
     * Set once init has run, and guards it from a second run, which would rebuild the states and
     * add every table row again.
     */
    boolean initialized;
    JTable propertyTable;
    JScrollPane tableScrollPane;
    /**
     * Property states shown in the value column of the table; highlightState and shadowState
     * appear in several models and are renamed by itemStateChanged for the type in view.
     */
    EditorPropertyState lineWidthState;
    EditorPropertyState matteIconState;
    EditorPropertyState shadowOuterState;
    EditorPropertyState shadowInnerState;
    EditorPropertyState shadowState;
    EditorPropertyState highlightState;
    /**
     * One model per border type; each row pairs a message label with a state object and is filled
     * by initTableModels.
     */
    DefaultTableModel bevelTableModel;
    DefaultTableModel colorMatteTableModel;
    DefaultTableModel iconMatteTableModel;
    DefaultTableModel lineTableModel;
    DefaultTableModel emptyTableModel;
    DefaultTableModel etchedTableModel;
    /**
     * Cell editors handed out by the table's getCellEditor; they are created at the end of the
     * constructor, after initComponents.
     */
    PropertyValueTextEditor textEditor;
    PropertyValueOutEditor outEditor;
    PropertyValueChoiceEditor choiceEditor;
    DesignerViewer designer;
    FocusListener focusListener;
    MouseListener mouseListener;
    /**
     * Group selections taken at the end of init; isDirty compares them by identity with the
     * groups' current selections.
     */
    ButtonModel bevelTypeSelection;
    ButtonModel sourceSelection;
    GridBagLayout previewLayout;
    /**
     * Opacity of the preview swatch, flipped on each preview press; it starts false, so the call
     * at the end of loadBorderState makes the swatch opaque.
     */
    boolean swatchOpaque;
    JLabel swatchLabel;
    JPanel previewPanel;
    GridLayout sourcePanelLayout;
    JRadioButton defaultRadio;
    JRadioButton literalRadio;
    JRadioButton subcomponentRadio;
    TitledBorder sourcePanelBorder;
    JPanel sourcePanel;
    JLabel rightSpacerLabel;
    JLabel leftSpacerLabel;
    JTextField leftField;
    JTextField rightField;
    JTextField bottomField;
    JTextField topField;
    JLabel centerSpacerLabel;
    /**
     * The subcomponent's live instance when it is a Component, otherwise this panel; the default
     * borders take it to derive their colors.
     */
    Object liveComponent;
    GridLayout tablePanelLayout;
    /**
     * Text and index snapshot taken by loadBorderState, the baseline isDirty compares against.
     */
    String savedEditorText;
    int savedSelectedIndex;
    String savedRightText;
    String savedLeftText;
    String savedBottomText;
    String savedTopText;
    PropertyEditor integerEditor;
    SubcomponentChoiceEditor subcomponentChoice;
    IconEditor iconEditor;
    BorderLayout borderLayout = new BorderLayout();
    JLabel spareLabel;
    /**
     * Snapshot of the four color state values, which isDirty compares by reference.
     */
    Object savedShadowOuter;
    Object savedShadowInner;
    Object savedHighlightOuter;
    Object savedHighlightInner;
    /**
     * Titled border placed around tablePanel, not around previewPanel.
     */
    Border previewBorder;
    JPanel tablePanel;
    /**
     * Set by removeNotify and never cleared; callers read it through isDisposed.
     */
    boolean disposed;
    /**
     * Sticky change flag: itemStateChanged sets it, and so does isDirty once it finds a
     * difference; only the constructor and the end of init clear it.
     */
    boolean dirty;
    BorderEditor parentEditor;

    static final String BORDER_NAME = "Border";
    /**
     * Source expression left by getValue when neither a new subcomponent nor the chosen
     * subcomponent receives it.
     */
    String pendingSourceText;
    /**
     * Subcomponent named by the property's current source, found by loadBorderState, or null for a
     * literal expression; getLiveValue and getValue dereference it whenever subcomponentRadio is
     * selected, and loadBorderState enables that radio only when this is non-null.
     */
    CmtSubcomponent subcomponent;
    CmtPropertyState propertyState;
    /**
     * Holds the property's border when the panel is built, for loadBorderState to read;
     * getLiveValue and getValue reset it, and getValue stores its result here.
     */
    Border border;
    JRadioButton raisedRadio;
    JRadioButton loweredRadio;
    JPanel bevelPanel;

    /**
     * Default borders whose colors fill the color states in init and when the type is switched to
     * etched or bevel.
     */
    EtchedBorder etchedDefault;
    BevelBorder bevelDefault;
    JTextField titleField;
    String savedTitle;
    JLabel leftLabel;
    JLabel rightLabel;
    GridBagLayout labelsLayout;
    JLabel titleLabel;
    GridBagLayout rootLayout;
    GridLayout bevelLayout;
    GridLayout radioLayout;
    JRadioButton iconMatteRadio;
    JRadioButton colorMatteRadio;
    JRadioButton lineRadio;
    JRadioButton bevelRadio;
    JRadioButton etchedRadio;
    JRadioButton emptyRadio;
    JPanel typePanel;
    JPanel valuesPanel;
    TitledBorder valuesBorder;
    JLabel sourceLabel;
    JLabel bottomLabel;
    JLabel topLabel;
    JComboBox compoundBorderCombo;
    ButtonGroup sourceGroup;
    ButtonGroup bevelGroup;
    ButtonGroup typeGroup;

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Marks the panel disposed, then detaches the listeners added by initComponents and clears the
     * editor state and references. This way the editors, designer and subcomponent are no longer
     * reachable through this panel.
     */
    public void removeNotify() {
        disposed = true;
        super.removeNotify();
        removeAll();

        previewPanel.removeMouseListener(mouseListener);
        rightField.removeFocusListener(focusListener);
        leftField.removeFocusListener(focusListener);
        topField.removeFocusListener(focusListener);
        bottomField.removeFocusListener(focusListener);
        // The icon editor's state and context are cleared before the field itself is dropped
        // below.
        iconEditor.setPropertyState(null);
        iconEditor.setContext(null);
        // Removing this panel from each type model stops any further itemStateChanged calls after
        // disposal.
        emptyRadio.getModel().removeItemListener(this);
        etchedRadio.getModel().removeItemListener(this);
        lineRadio.getModel().removeItemListener(this);
        bevelRadio.getModel().removeItemListener(this);
        colorMatteRadio.getModel().removeItemListener(this);
        iconMatteRadio.getModel().removeItemListener(this);

        propertyState = null;
        liveComponent = null;
        subcomponent = null;
        parentEditor = null;

        subcomponentChoice = null;
        iconEditor = null;
    }

    /**
     * Runs once, either from the constructor or later when the constructor had no property state.
     * The order matters: the state objects must exist before loadBorderState writes into them and
     * before initTableModels puts them into rows. The selection snapshots come after
     * loadBorderState has set the radios.
     */
    public void init() {
        if (initialized) return;
        // Without a propertyState from the constructor, both it and the designer are fetched from
        // the parent editor now.
        if (propertyState == null) {
            propertyState = parentEditor.currentPropertyState();
            designer = parentEditor.designer;
        }


        initialized = true;

        // Every state shares the property's subcomponent; the four color states get separate
        // ColorEditor instances, so each keeps its own value.
        highlightState = new EditorPropertyState(propertyState.getSubcomponent(),
            new ColorEditor(), null, designer);
        shadowState = new EditorPropertyState(propertyState.getSubcomponent(),
            new ColorEditor(), null, designer);
        shadowInnerState = new EditorPropertyState(propertyState.getSubcomponent(),
            new ColorEditor(), null, designer);
        shadowOuterState = new EditorPropertyState(propertyState.getSubcomponent(),
            new ColorEditor(), null, designer);
        // lineWidthState and matteIconState wrap the panel's own integerEditor and iconEditor, so
        // getValue can read the width text straight from integerEditor.
        lineWidthState = new EditorPropertyState(propertyState.getSubcomponent(),
            integerEditor, null, designer);
        matteIconState = new EditorPropertyState(propertyState.getSubcomponent(),
            iconEditor, null, designer);

        try {
            liveComponent = propertyState.getSubcomponent().getLiveInstance();
            // Falling back to this panel lets the casts below and in itemStateChanged always get a
            // Component.
            if (! (liveComponent instanceof Component)) liveComponent = this;
            // Start from the colors of a lowered bevel on the live component: highlightState takes
            // the inner highlight and shadowState the outer highlight, the same order getLiveValue
            // passes them to createBevelBorder.
            highlightState.setValue(bevelDefault.getHighlightInnerColor((Component) liveComponent));
            shadowState.setValue(bevelDefault.getHighlightOuterColor((Component) liveComponent));
            shadowInnerState.setValue(bevelDefault.getShadowInnerColor((Component) liveComponent));
            shadowOuterState.setValue(bevelDefault.getShadowOuterColor((Component) liveComponent));
            iconEditor.setPropertyState(propertyState);
            iconEditor.setContext(designer);
            // Default width 1 through the shared integer editor, replaced by loadBorderState when
            // the border is a LineBorder.
            lineWidthState.getEditor().setAsText("1");
            loadBorderState();
            initTableModels();
            sourceSelection = sourceGroup.getSelection();
            bevelTypeSelection = bevelGroup.getSelection();
            // Clears the flag that the radio selections made by loadBorderState set, so a freshly
            // loaded panel is not dirty.
            dirty = false;
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Keeps only text that parses as an int. Each insertion goes in first, then the whole text is
     * parsed; on failure the inserted characters come out again and a beep sounds. Example: in
     * "12", inserting "a" at offset 2 gives "12a", which fails and is removed, while inserting "3"
     * gives "123", which stays.
     */
    class IntegerDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            super.insertString(offs, str, a);
            if (str!=null) {
                // A lone minus typed as the first character is kept so a negative number can be
                // started; the focus listener later turns a bare "-" into 0.
                if (str.equals("-") && (offs == 0 && str.length() < 2))
                        return;
                String content = getText(0, getLength());
                try {
                    Integer.parseInt(content);
                } catch (NumberFormatException ex) {
                    // Removes exactly the inserted span, so the earlier content stays untouched.
                    remove(offs, str.length());
                    getToolkit().beep();
                }
            }
        }
    }

    /**
     * Runs when one of the four inset fields loses focus; it catches a bare "-" or emptied text
     * that IntegerDocument let through, so readInsetsText later sees a number.
     */
    void validateIntegerField(FocusEvent e) {
        // Resets the field to 0 if it does not hold a valid integer.

        JTextField component = (JTextField) e.getComponent();
        try {
            Integer.parseInt(component.getText());
        } catch (NumberFormatException ex) {
            component.setText("0");
            getToolkit().beep();
        }
    }

    /**
     * Flips the swatch between opaque and transparent, then rebuilds the preview border from all
     * current controls; loadBorderState also calls it with a null event, which this method never
     * reads.
     */
    void onPreviewPressed(MouseEvent e) {
        swatchOpaque = !swatchOpaque;
        swatchLabel.setOpaque(swatchOpaque);
        previewPanel.setBorder(getLiveValue());
        previewPanel.validate();
    }


    /**
     * Acts only when a model becomes selected and ignores the deselect event of the previous radio
     * in the same group. It swaps the table to the model of the chosen type and renames the shared
     * color states. The raised and lowered radios are enabled only for etched and bevel.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        // Any open cell editor is dropped first, since it belongs to a row of the model about to
        // be replaced.
        if (propertyTable.isEditing()) propertyTable.removeEditor();

        Object source = e.getSource();
        if (source == emptyRadio.getModel()) {
            propertyTable.setModel(emptyTableModel);
            raisedRadio.setEnabled(false);
            loweredRadio.setEnabled(false);
        } else if (source == lineRadio.getModel()) {
            propertyTable.setModel(lineTableModel);
            // Line and color matte use highlightState as their single color row, so its name is
            // reset from the etched or bevel label.
            highlightState.setName(EditorMessages.get(39));
            raisedRadio.setEnabled(false);
            loweredRadio.setEnabled(false);
        } else if (source == etchedRadio.getModel()) {
            propertyTable.setModel(etchedTableModel);
            raisedRadio.setEnabled(true);
            loweredRadio.setEnabled(true);
            // Switching to etched resets both shared colors to the etched defaults on the live
            // component; any exception leaves the earlier values and names.
            try {
                highlightState.setValue(etchedDefault.getHighlightColor((Component) liveComponent));
                shadowState.setValue(etchedDefault.getShadowColor((Component) liveComponent));
                highlightState.setName(EditorMessages.get(77));
                shadowState.setName(EditorMessages.get(169));
            }
            catch (Exception ex) { }
        } else if (source == bevelRadio.getModel()) {
            propertyTable.setModel(bevelTableModel);
            // Switching to bevel resets the shared colors to the inner and outer highlight of the
            // default lowered bevel, which discards colors picked under etched.
            try {
                highlightState.setValue(bevelDefault.getHighlightInnerColor((Component) liveComponent));
                shadowState.setValue(bevelDefault.getHighlightOuterColor((Component) liveComponent));
                highlightState.setName(EditorMessages.get(78));
                shadowState.setName(EditorMessages.get(79));
            }
            catch (Exception ex) { }
            raisedRadio.setEnabled(true);
            loweredRadio.setEnabled(true);
        } else if (source == colorMatteRadio.getModel()) {
            propertyTable.setModel(colorMatteTableModel);
            highlightState.setName(EditorMessages.get(39));
            raisedRadio.setEnabled(false);
            loweredRadio.setEnabled(false);
        } else if (source == iconMatteRadio.getModel()) {
            propertyTable.setModel(iconMatteTableModel);
            raisedRadio.setEnabled(false);
            loweredRadio.setEnabled(false);
        }
        // The panel is marked changed on every selection, even when it returns to the loaded type.
        tablePanel.validate();
        dirty = true;
    }

    /**
     * Sets the texts from EditorMessages, wires the preview mouse listener and the inset focus
     * listener, groups the radios and lays out every panel. It needs propertyState already set,
     * because subcomponentChoice gets that state here to produce the combo entries. It must run
     * before init, which reads compoundBorderCombo.
     */
    void initComponents() throws Exception {
        propertyTable.setOpaque(false);
        sourcePanelBorder = new TitledBorder(EditorMessages.get(148));
        swatchLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewPanel.setLayout(previewLayout);
        swatchLabel.setText(EditorMessages.get(186));
        swatchLabel.setOpaque(swatchOpaque);
        swatchLabel.setBackground(SystemColor.control.darker());
        // Three rows for the three source radios.
        sourcePanelLayout.setRows(3);

        mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                onPreviewPressed(e);
            }
        };
        previewPanel.addMouseListener(mouseListener);

        sourcePanel.setLayout(sourcePanelLayout);
        defaultRadio.setText(EditorMessages.get(132));
        literalRadio.setText(EditorMessages.get(45));
        sourcePanel.setBorder(sourcePanelBorder);
        centerSpacerLabel.setText(" ");
        topField.setText("0");

        focusListener = new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                validateIntegerField(e);
            }
        };

        topField.addFocusListener(focusListener);
        leftField.setText("0");
        leftField.addFocusListener(focusListener);
        bottomField.setText("0");
        bottomField.addFocusListener(focusListener);
        rightField.setText("0");
        rightField.addFocusListener(focusListener);
        leftSpacerLabel.setText(" ");
        rightSpacerLabel.setText(" ");
        subcomponentChoice.setPropertyState(propertyState);
        // Combo of subcomponent names from the choice editor; index 0 is selected, and
        // getLiveValue, getValue and selectMatchingSubcomponent treat it as no inner border.
        compoundBorderCombo = new JComboBox(subcomponentChoice.getTags());
        compoundBorderCombo.setSelectedIndex(0);
        previewBorder = BorderFactory.createTitledBorder(EditorMessages.get(133));
        tablePanel.setLayout(tablePanelLayout);
        tablePanel.setBorder(previewBorder);
        valuesPanel.setBorder(valuesBorder);
        typePanel.setBorder(BorderFactory.createTitledBorder(EditorMessages.get(25)));
        bevelPanel.setLayout(bevelLayout);
        bevelPanel.setBorder(BorderFactory.createTitledBorder(EditorMessages.get(24)));
        setLayout(rootLayout);
        topLabel.setText(EditorMessages.get(203));
        bottomLabel.setText(EditorMessages.get(26));
        sourceLabel.setText(EditorMessages.get(84));

        typePanel.setLayout(radioLayout);
        valuesPanel.setLayout(labelsLayout);
        emptyRadio.setText(EditorMessages.get(66));
        emptyRadio.getModel().addItemListener(this);
        etchedRadio.setText(EditorMessages.get(69));
        tablePanelLayout.setColumns(2);

        // Three separate groups: border type, source of the value, and the raised or lowered
        // direction.
        typeGroup.add(etchedRadio);
        typeGroup.add(emptyRadio);
        typeGroup.add(bevelRadio);
        typeGroup.add(colorMatteRadio);
        sourceGroup.add(subcomponentRadio);
        sourceGroup.add(literalRadio);
        sourceGroup.add(defaultRadio);
        typeGroup.add(lineRadio);
        typeGroup.add(iconMatteRadio);
        bevelGroup.add(raisedRadio);
        bevelGroup.add(loweredRadio);

        // Raised is the direction until loadBorderState reads a bevel or etched border.
        raisedRadio.setSelected(true);
        etchedRadio.getModel().addItemListener(this);
        lineRadio.setText(EditorMessages.get(89));
        lineRadio.getModel().addItemListener(this);
        bevelRadio.setText(EditorMessages.get(23));
        bevelRadio.getModel().addItemListener(this);
        colorMatteRadio.setText(EditorMessages.get(110));
        colorMatteRadio.getModel().addItemListener(this);
        iconMatteRadio.setText(EditorMessages.get(111));
        iconMatteRadio.getModel().addItemListener(this);
        // Two columns by four rows give room for the six type radios.
        radioLayout.setColumns(2);
        radioLayout.setRows(4);
        titleLabel.setText(EditorMessages.get(202));
        rightLabel.setText(EditorMessages.get(159));
        leftLabel.setText(EditorMessages.get(88));
        raisedRadio.setText(EditorMessages.get(152));
        loweredRadio.setText(EditorMessages.get(99));
        sourcePanel.add(subcomponentRadio, null);
        sourcePanel.add(literalRadio, null);
        sourcePanel.add(defaultRadio, null);
        // Root grid: source radios on row 0, type radios and inset fields on row 2, direction
        // radios and property table on row 3, title on row 6, inner-border combo on row 8 and
        // preview on row 9.
        this.add(sourcePanel, new GridBagConstraints(0, 0, 4, 1, 0.0,
                                                     0.0, GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 10, 0, 10), 0,
                                                     0));
        this.add(typePanel,
                 new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 10, 10), 20, 0));
        typePanel.add(emptyRadio, null);
        typePanel.add(lineRadio, null);
        typePanel.add(etchedRadio, null);
        typePanel.add(bevelRadio, null);
        typePanel.add(colorMatteRadio, null);
        typePanel.add(iconMatteRadio, null);
        this.add(valuesPanel,
                 new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 0, 10, 10), 0, 0));
        // The inset fields form a cross: top above, bottom below, and left and right beside a
        // spacer in the middle, each with its label at the outside.
        valuesPanel.add(topLabel,
                        new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 0, 0), 0, 0));
        valuesPanel.add(bottomLabel,
                        new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 0, 0), 0, 0));
        valuesPanel.add(topField,
                        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
        valuesPanel.add(centerSpacerLabel,
                        new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 12, 0, 12), 8, 0));
        valuesPanel.add(leftField,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));
        valuesPanel.add(bottomField,
                        new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
        valuesPanel.add(rightField,
                        new GridBagConstraints(3, 2, 1, 2, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
        valuesPanel.add(rightLabel,
                        new GridBagConstraints(4, 2, 1, 2, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 4, 0, 4), 0, 0));
        valuesPanel.add(leftLabel,
                        new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 4, 0, 4), 0, 0));
        valuesPanel.add(leftSpacerLabel,
                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 12, 0, 12), 8, 0));
        valuesPanel.add(rightSpacerLabel,
                        new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 12, 0, 11), 8, 0));
        this.add(bevelPanel,
                 new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 10, 0, 0), 50, 30));
        bevelPanel.add(loweredRadio, null);
        bevelPanel.add(raisedRadio, null);
        this.add(tablePanel,
                 new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 10), 0, 0));
        // The table is added without a scroll pane, so JTable shows no column header.
        tablePanel.add(propertyTable, null);


        this.add(titleLabel,
                 new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(8, 10, 0, 4), 0, 0));
        this.add(titleField,
                 new GridBagConstraints(1, 6, 6, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(8, 0, 0, 10), 0, 0));
        this.add(sourceLabel,
                 new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 0, 4), 0, 0));
        this.add(compoundBorderCombo,
                 new GridBagConstraints(1, 8, 4, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 0, 4, 10), 0, 0));

        // The swatch fills the preview panel, whose border is set by onPreviewPressed; pressing
        // the panel toggles the swatch.
        previewPanel.add(swatchLabel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 50, 50));
        this.add(previewPanel,
                 new GridBagConstraints(0, 9, 4, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 10, 0, 10), 0, 0));

    }

    /**
     * Returns argument argNo of a two-argument constructor or method call.
     * An argument that names a subcomponent is replaced by that subcomponent's initializer.
     * @param argNo
     * @param expression
     * @return
     */
    JotExpression getArgumentExpression(int argNo, JotExpression expression) {
        JotExpression arg = null;
        if (expression != null) {
            JotExpression[] args = null;
            // Only an expression with one of these two tags, cast to JotNew or JotMethodCall, has
            // arguments to pick from; any other expression yields null.
            if (expression.getTag() == 524321) {
                args = ((JotNew)expression).getArguments();
            } else if (expression.getTag() == 524320) {
                args = ((JotMethodCall)expression).getArguments();
            }
            // Requires exactly two arguments, as in the two-argument wrappers getValue writes:
            // createCompoundBorder(outer, inner) and new TitledBorder(border, title). Example: for
            // createCompoundBorder(a, b), argNo 0 gives a and argNo 1 gives b.
            if (args != null && args.length == 2) {
                arg = args[argNo];
                if (arg != null && arg.getTag() == 524333) {
                    arg = resolveSubcomponentExpression(arg);
                }
            }
        }
        return arg;
    }

    /**
     * Reads the border field and the property's source expression back into the controls, then
     * snapshots everything for isDirty. The border object and the expression are peeled in step: a
     * CompoundBorder hands its inside part to the inset fields or the combo and continues with its
     * outside part. A TitledBorder hands over its title and continues with its inner border. The
     * remaining border picks the type radio and fills colors, width, insets or icon. Any exception
     * is printed, and the controls stay as far as they got.
     */
    void loadBorderState() {
        try {
            // Local copy, so the unwrapping below leaves the field itself unchanged.
            Border border = this.border;
            // The direction radios start disabled; only the bevel and etched branches turn them on
            // again.
            loweredRadio.setEnabled(false);
            raisedRadio.setEnabled(false);
            // No border: literal source, empty type and the control-text color, followed by a
            // snapshot so isDirty starts clean.
            if (border == null) {
                subcomponentRadio.setEnabled(false);
                subcomponentRadio.setText(Strings.format(EditorMessages.get(119), ""));
                literalRadio.setSelected(true);
                highlightState.setValue(SystemColor.controlText);
                emptyRadio.setSelected(true);
                savedHighlightInner = highlightState.getValue();
                savedHighlightOuter = shadowState.getValue();
                savedShadowInner = shadowInnerState.getValue();
                savedShadowOuter = shadowOuterState.getValue();
                savedTitle = titleField.getText();
                savedTopText = topField.getText();
                savedBottomText = bottomField.getText();
                savedLeftText = leftField.getText();
                savedRightText = rightField.getText();
                savedSelectedIndex = compoundBorderCombo.getSelectedIndex();
                savedEditorText = matteIconState.getEditor().getAsText();
                return;
            }

            JbPropertySetting setting =
                (JbPropertySetting) propertyState.getPropertySetting();


            JotExpression classExpr = null;
            // Without a property setting, the value text is taken as a subcomponent name, and that
            // subcomponent's initializer is the expression to read.
            if (setting == null) {
                subcomponent = propertyState.getSubcomponent().getOuterComponent().getSubcomponent(propertyState.getValueText());
                if (subcomponent != null) {
                    classExpr = subcomponent.getInitializer();
                }
            } else {
                CmtValue[] values = (setting==null)?new CmtValue[0]:(setting.getMethodCall().getArguments());
                // A setting with one argument supplies the expression; an argument with tag 524333
                // is taken as a subcomponent name, and that subcomponent is remembered and
                // replaced by its initializer.
                if (values.length == 1) {
                    classExpr = values[0].getExpression();
                    if (classExpr.getTag() == 524333) {
                        String name = classExpr.getText();
                        subcomponent = propertyState.getSubcomponent().getOuterComponent().getSubcomponent(name);
                        classExpr = resolveSubcomponentExpression(classExpr);
                    }
                }
            }

            // The subcomponent radio can be chosen only when a subcomponent was found, and its
            // label then carries that subcomponent's name.
            if (subcomponent == null) {
                subcomponentRadio.setEnabled(false);
                subcomponentRadio.setText(Strings.format(EditorMessages.get(119), ""));
                literalRadio.setSelected(true);
            } else {
                subcomponentRadio.setText(Strings.format(EditorMessages.get(119), subcomponent.getName()));
                subcomponentRadio.setSelected(true);
            }

            if (border instanceof CompoundBorder) {
                Border insideBorder =
                    ((CompoundBorder) border).getInsideBorder();
                border =
                        ((CompoundBorder) border).getOutsideBorder();
                // An empty inside border next to a non-matte outside border is read as the insets
                // getValue adds, so its four arguments go to the inset fields; any other inside
                // border is looked up among the combo's subcomponents.
                if (insideBorder instanceof EmptyBorder && ! (border instanceof MatteBorder)) {

                    JotExpression insideExpr = getArgumentExpression(1, classExpr);
                    Object okay = null;
                    JotExpression[] params = null;
                    if (insideExpr != null && insideExpr.getTag() == 524321) {
                        params = ((JotNew) insideExpr).getArguments();
                    } else if (insideExpr != null && insideExpr.getTag() == 524320) {
                        params = ((JotMethodCall) insideExpr).getArguments();
                    }

                    // Four arguments are read as top, left, bottom and right, the order
                    // readInsetsText writes.
                    if (params != null && params.length == 4) {
                        topField.setText(params[0].getText());
                        leftField.setText(params[1].getText());
                        bottomField.setText(params[2].getText());
                        rightField.setText(params[3].getText());
                    }
                } else {
                    selectMatchingSubcomponent(insideBorder);
                }
                // The expression continues with the outside border, the compound's first argument.
                classExpr = getArgumentExpression(0, classExpr);
            }
            // The title text comes from the live border, and the expression continues with the
            // wrapped border argument.
            if (border instanceof TitledBorder) {
                titleField.setText(((TitledBorder) border).getTitle());
                border = ((TitledBorder) border).getBorder();
                classExpr = getArgumentExpression(0, classExpr);
            }
            // Five arguments are read as four insets plus a Color; when no Color results, the last
            // argument is searched for the icon source instead.
            if (border instanceof MatteBorder) {
                raisedRadio.setEnabled(false);
                loweredRadio.setEnabled(false);
                Object value = null;
                JotExpression params[] = null;
                if (classExpr != null) {
                    if (classExpr.getTag() == 524321) {
                        params = ((JotNew) classExpr).getArguments();
                    } else if (classExpr.getTag() == 524320) {
                        params = ((JotMethodCall) classExpr).getArguments();
                    }
                    if (params != null && params.length == 5) {
                        topField.setText(params[0].getText());
                        leftField.setText(params[1].getText());
                        bottomField.setText(params[2].getText());
                        rightField.setText(params[3].getText());
                        value = JbValue.getValue(params[4], "java.awt.Color", propertyState.getSubcomponent().getOuterComponent());
                    }
                    // Example: if the last argument is new X(m(s)), params becomes the arguments
                    // of m, so s is read as a String; if that fails, the text of the last param is
                    // kept.
                    if (params != null && value == null && params.length > 0) {
                        // No color: look into the arguments of the last argument for the icon source.
                        if (params[params.length - 1].getTag() == 524320) {
                            params = ((JotMethodCall) params[params.length - 1]).
                                getArguments();
                        } else
                        if (params[params.length - 1].getTag() == 524321) {
                            params = ((JotNew) params[params.length - 1]).
                                getArguments();
                            if (params[params.length - 1].getTag() ==
                                524320) {
                                params = ((JotMethodCall) params[params.length - 1]).
                                    getArguments();
                            }
                        }
                        value = JbValue.getValue(params[0], "java.lang.String", propertyState.getSubcomponent().getOuterComponent());
                        if (value == null) {
                            value = params[params.length - 1].getText();
                        }
                    }
                }
                // A Color selects color matte; anything else, null included, selects icon matte,
                // and a String goes to the icon editor as its text.
                if (value instanceof Color) {
                    highlightState.setValue(value);
                    colorMatteRadio.getModel().setSelected(true);
                } else {
                    iconMatteRadio.getModel().setSelected(true);
                    if (value instanceof String) {
                        matteIconState.getEditor().getTags();
                        matteIconState.getEditor().setAsText((String) value);
                    }
                }
            } else if (border instanceof LineBorder) {
                lineRadio.getModel().setSelected(true);
                highlightState.setValue(((LineBorder) border).getLineColor());
                // The width starts at the live thickness before reading. A one-argument
                // createLineBorder source keeps that thickness.
                lineWidthState.setValue(new Integer(((LineBorder) border).getThickness()));
                raisedRadio.setEnabled(false);
                loweredRadio.setEnabled(false);
                JotExpression inits[] = null;
                if (classExpr != null) {
                    if (classExpr.getTag() == 524321) {
                        inits = ((JotNew) classExpr).getArguments();
                    } else if (classExpr.getTag() == 524320) {
                        inits = ((JotMethodCall) classExpr).getArguments();
                    }
                    // With a second argument, its text is the width; otherwise the live thickness
                    // is written back through the editor.
                    if (inits.length > 1) {
                        String widthText = inits[1].getText();
                        lineWidthState.getEditor().setAsText(widthText);
                    } else {
                        lineWidthState.getEditor().setAsText(String.valueOf(((LineBorder) border).getThickness()));
                    }

                }
            } else if (border instanceof BevelBorder) {
                bevelRadio.getModel().setSelected(true);
                try {
                    // Colors come from the live border drawn on the live instance; any exception,
                    // including a live instance that is not a Component, leaves the colors set by
                    // init.
                    Component comp = (Component) propertyState.getSubcomponent().getLiveInstance();
                    highlightState.setValue(((BevelBorder) border).getHighlightInnerColor(comp));
                    shadowState.setValue(((BevelBorder) border).getHighlightOuterColor(comp));
                    shadowInnerState.setValue(((BevelBorder) border).getShadowInnerColor(comp));
                    shadowOuterState.setValue(((BevelBorder) border).getShadowOuterColor(comp));
                }
                catch (Exception e) {}
                loweredRadio.setEnabled(true);
                raisedRadio.setEnabled(true);
                // The direction radio follows the live bevel type.
                if (((BevelBorder) border).getBevelType() == BevelBorder.LOWERED) {
                    loweredRadio.getModel().setSelected(true);
                } else {
                    raisedRadio.getModel().setSelected(true);
                }
            } else if (border instanceof EtchedBorder) {
                // Same as bevel with the two etched colors and the etch type; an exception again
                // keeps the colors from init.
                etchedRadio.getModel().setSelected(true);
                try {
                    Component comp = (Component) propertyState.getSubcomponent().getLiveInstance();
                    highlightState.setValue(((EtchedBorder) border).getHighlightColor(comp));
                    shadowState.setValue(((EtchedBorder) border).getShadowColor(comp));
                }
                catch (Exception e) {}
                loweredRadio.setEnabled(true);
                raisedRadio.setEnabled(true);
                if (((EtchedBorder) border).getEtchType() == EtchedBorder.LOWERED) {
                    loweredRadio.getModel().setSelected(true);
                } else {
                    raisedRadio.getModel().setSelected(true);
                }
            } else if (border instanceof EmptyBorder) {
                emptyRadio.getModel().setSelected(true);
                raisedRadio.setEnabled(false);
                loweredRadio.setEnabled(false);
                JotExpression inits[] = null;
                // Four arguments fill the inset fields; other forms leave the fields at their
                // current text.
                if (classExpr != null && classExpr.getTag() == 524321) {
                    inits = ((JotNew) classExpr).getArguments();
                } else if (classExpr != null && classExpr.getTag() == 524320) {
                    inits = ((JotMethodCall) classExpr).getArguments();
                }
                if (inits != null && inits.length == 4) {
                    topField.setText(inits[0].getText());
                    leftField.setText(inits[1].getText());
                    bottomField.setText(inits[2].getText());
                    rightField.setText(inits[3].getText());
                }
            }
            // Snapshot of every control after loading, the baseline isDirty compares against.
            savedHighlightInner = highlightState.getValue();
            savedHighlightOuter = shadowState.getValue();
            savedShadowInner = shadowInnerState.getValue();
            savedShadowOuter = shadowOuterState.getValue();
            savedTitle = titleField.getText();
            savedTopText = topField.getText();
            savedBottomText = bottomField.getText();
            savedLeftText = leftField.getText();
            savedRightText = rightField.getText();
            savedSelectedIndex = compoundBorderCombo.getSelectedIndex();
            savedEditorText = matteIconState.getEditor().getAsText();
            // Shows the loaded border in the preview, which also flips the swatch to opaque.
            onPreviewPressed(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives every model the same two column identifiers and adds one row per editable value, with
     * the state object itself in the second cell for the renderer and getCellEditor. Several
     * models hold the same highlightState and shadowState, so a color set under one type carries
     * over when the type changes. The empty model has no rows. Running this twice would duplicate
     * rows, which the init guard prevents.
     */
    void initTableModels() {
        Vector cols = new Vector();
        cols.add("name");
        cols.add("value");
        bevelTableModel.setColumnIdentifiers(cols);
        bevelTableModel.addRow(new Object[] {EditorMessages.get(78), highlightState});
        highlightState.setName(EditorMessages.get(78));
        bevelTableModel.addRow(new Object[] {EditorMessages.get(79), shadowState});
        shadowState.setName(EditorMessages.get(79));
        bevelTableModel.addRow(new Object[] {EditorMessages.get(170), shadowInnerState});
        shadowInnerState.setName(EditorMessages.get(170));
        bevelTableModel.addRow(new Object[] {EditorMessages.get(171), shadowOuterState});
        shadowOuterState.setName(EditorMessages.get(171));
        etchedTableModel.setColumnIdentifiers(cols);
        etchedTableModel.addRow(new Object[] {EditorMessages.get(77), highlightState});
        etchedTableModel.addRow(new Object[] {EditorMessages.get(169), shadowState});
        lineTableModel.setColumnIdentifiers(cols);
        lineTableModel.addRow(new Object[] {EditorMessages.get(39), highlightState});
        lineTableModel.addRow(new Object[] {EditorMessages.get(90), lineWidthState});
        emptyTableModel.setColumnIdentifiers(cols);
        colorMatteTableModel.setColumnIdentifiers(cols);
        colorMatteTableModel.addRow(new Object[] {EditorMessages.get(39), highlightState});
        iconMatteTableModel.setColumnIdentifiers(cols);
        iconMatteTableModel.addRow(new Object[] {EditorMessages.get(81), matteIconState});
        propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Looks up a subcomponent of the outer component by the expression's text and returns its
     * initializer, or null when no subcomponent has that name.
     */
    JotExpression resolveSubcomponentExpression(JotExpression value) {
        String name = value.getText();
        CmtSubcomponent component = propertyState.getSubcomponent().getOuterComponent().getSubcomponent(name);
        return (component == null) ? null : component.getInitializer();
    }

    /**
     * Selects the combo entry whose subcomponent's live instance is this same border object,
     * compared by identity. Entry 0 is skipped because it means no inner border. With no match, or
     * a null border, the combo keeps its selection.
     */
    void selectMatchingSubcomponent(Border border) {
        if (border == null) return;
        ComboBoxModel model = compoundBorderCombo.getModel();
        CmtComponentSource frame = propertyState.getSubcomponent().getOuterComponent();
        for (int i = 1, s = model.getSize(); i < s; ++i) {
            String value = (String) model.getElementAt(i);
            CmtSubcomponent sub = frame.getSubcomponent(value);
            if (sub == null) continue;
            Object instance = sub.getLiveInstance();
            if (border != instance) continue;
            model.setSelectedItem(value);
            break;
        }

    }

    /**
     * Builds a Border object from the controls without touching source. Etched, line and bevel get
     * the inset fields as an outer empty border only when there is no title; empty and matte
     * borders use the insets themselves. A title wraps the result in a TitledBorder: with
     * innerBorder set that is returned at once, otherwise unused insets go around it. A combo
     * choice above index 0 then becomes the inside of a compound border.
     */
    public Border getLiveValue(boolean innerBorder) {
        // Clears the field; getValue relies on this and assigns its own result afterwards.
        this.border = null;
        Border border = null;
        CmtComponentSource frame = propertyState.getSubcomponent().getOuterComponent();
        String title = titleField.getText();
        boolean hasTitle = title.length() > 0;
        // A chosen subcomponent that already is a TitledBorder counts as titled even with an empty
        // title field.
        if (subcomponentRadio.isSelected() && subcomponent.getLiveInstance() instanceof TitledBorder) {
            hasTitle = true;
        }
        boolean hasInsets = false;
        Insets insets = new Insets(0, 0, 0, 0);

        if (emptyRadio.getModel().isSelected()) {
            // When readInsetsText returns null, the insets stay at zero, giving an empty border of
            // 0 on every side.
            readInsetsText(insets);
            hasInsets = true;
            border = BorderFactory.createEmptyBorder(insets.top,
                insets.left, insets.bottom, insets.right);
        } else if (etchedRadio.getModel().isSelected()) {
            if (loweredRadio.isSelected()) {
                border = BorderFactory.createEtchedBorder((Color) highlightState.getValue(),
                    (Color) shadowState.getValue());
            } else {
                border =new EtchedBorder(EtchedBorder.RAISED,
                    (Color) highlightState.getValue(),
                    (Color) shadowState.getValue());
            }
            border = wrapWithEmptyInsets(border, hasTitle);
        } else if (lineRadio.getModel().isSelected()) {
            border = BorderFactory.createLineBorder((Color) highlightState.getValue(),
                ((Integer) lineWidthState.getValue()).intValue());
            // Example: line with no title, top field 3 and the others 0 gives compound(line, empty
            // 3,0,0,0).
            border = wrapWithEmptyInsets(border, hasTitle);
        } else if (bevelRadio.getModel().isSelected()) {
            if (loweredRadio.getModel().isSelected()) {
                border = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                    (Color) highlightState.getValue(),
                    (Color) shadowState.getValue(),
                    (Color) shadowInnerState.getValue(),
                    (Color) shadowOuterState.getValue());
            } else {
                border = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                    (Color) highlightState.getValue(),
                    (Color) shadowState.getValue(),
                    (Color) shadowInnerState.getValue(),
                    (Color) shadowOuterState.getValue());
            }
            border = wrapWithEmptyInsets(border, hasTitle);
        } else if (colorMatteRadio.getModel().isSelected()) {
            hasInsets = true;
            // Color matte defaults to 4 on every side, and readInsetsText overwrites that only
            // when some inset is set; example: all fields 0 give a 4,4,4,4 matte.
            Insets matteInsets = new Insets(4, 4, 4, 4);
            readInsetsText(matteInsets);
            border = BorderFactory.createMatteBorder(matteInsets.top,
                matteInsets.left, matteInsets.bottom, matteInsets.right,
                (Color) highlightState.getValue());
        } else if (iconMatteRadio.getModel().isSelected()) {
            hasInsets = true;
            // With every inset zero, Swing's MatteBorder(Icon) computes its insets from the tile
            // icon's size.
            if (readInsetsText(insets) != null) {
                border = BorderFactory.createMatteBorder(insets.top,
                    insets.left, insets.bottom, insets.right,
                    (Icon) iconEditor.getValue());
            } else {
                border =new MatteBorder((Icon) iconEditor.getValue());
            }
        }
        if (hasTitle) {
            border =new TitledBorder(border, title);
            if (innerBorder) {
                return border;
            }
            // Example: bevel with title A and top 3 gives compound(TitledBorder(bevel, A), empty
            // 3,0,0,0), with the insets outside the title.
            if (!hasInsets) {
                Object wrapped = wrapWithEmptyInsets(border, false);
                border = (Border) wrapped;
            }
        }
        // Index 0 means no inner border; a higher index names a subcomponent whose live instance
        // is cast to Border and put inside.
        if (compoundBorderCombo.getSelectedIndex() > 0) {
            border =
                    BorderFactory.createCompoundBorder(border,
                     (Border)
                     propertyState.getSubcomponent().
                        getOuterComponent().
                        getSubcomponent( (String)
                            compoundBorderCombo.getSelectedItem()).
                                        getLiveInstance());
        }
        return border;
    }

    /**
     * Full border with the outer insets and the inner border, as shown in the preview.
     */
    public Border getLiveValue() {
        return getLiveValue(false);
    }

    /**
     * Builds the Java expression for the chosen border, layered like getLiveValue, and returns the
     * live border for it. With the literal source, each layer (base, title, outer insets) becomes
     * a new subcomponent whose generated name replaces the text for the next layer, and a compound
     * gets its own subcomponent too. With the subcomponent source, the expression becomes that
     * subcomponent's assignment. With the default source, it is kept in pendingSourceText.
     */
    public Object getValue() {
        border = null;
        CmtComponentSource frame = propertyState.getSubcomponent().getOuterComponent();
        CmtSubcomponent comp = null;
        String name = null;
        String title = titleField.getText();
        boolean hasTitle = title.length() > 0;
        // A literal source means the expression goes into new subcomponents rather than staying
        // inline text.
        boolean newSub = literalRadio.isSelected();
        if (subcomponentRadio.isSelected() && subcomponent.getLiveInstance() instanceof TitledBorder) {
            hasTitle = true;
        }
        boolean usingSourceInsets = false;
        // Class used for each subcomponent added before a title and, when no subcomponent is made,
        // the class imported into the source file.
        String borderClass = "javax.swing.border.Border";

        if (emptyRadio.isSelected()) {
            // A null result means every inset is zero, so the no-argument factory form is written;
            // example: fields 5,0,0,0 give BorderFactory.createEmptyBorder(5,0,0,0).
            String isets = readInsetsText(null);
            usingSourceInsets = true;
            if (isets == null) {
                name = "BorderFactory.createEmptyBorder()";
            } else {
                name =
                        "BorderFactory.createEmptyBorder(" + isets + ")";
            }
        } else
        if (etchedRadio.isSelected()) {
            if (loweredRadio.isSelected()) {
                // Color arguments come from each color editor's Java initialization string, so the
                // text matches the values shown in the table.
                name =
                        "BorderFactory.createEtchedBorder(" +
                        highlightState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowState.getEditor().getJavaInitializationString() +
                        ")";
            } else {
                name =
                        "new EtchedBorder(EtchedBorder.RAISED," +
                        highlightState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowState.getEditor().getJavaInitializationString() +
                        ")";
            }

            name = wrapWithSourceInsets(name, hasTitle);
        } else
        if (lineRadio.isSelected()) {
            // Example: a color whose editor writes c and a width text of 2 give
            // BorderFactory.createLineBorder(c,2).
            name =
                    "BorderFactory.createLineBorder(" +
                    highlightState.getEditor().getJavaInitializationString() +
                    "," +
                    integerEditor.getAsText() + ")";
            name = wrapWithSourceInsets(name, hasTitle);
        } else
        if (bevelRadio.isSelected()) {
            if (loweredRadio.getModel().isSelected()) {
                name =
                        "BorderFactory.createBevelBorder(BevelBorder.LOWERED," +
                        highlightState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowInnerState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowOuterState.getEditor().getJavaInitializationString() +
                        ")";
            } else {
                name =
                        "BorderFactory.createBevelBorder(BevelBorder.RAISED," +
                        highlightState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowInnerState.getEditor().getJavaInitializationString() +
                        "," +
                        shadowOuterState.getEditor().getJavaInitializationString() +
                        ")";
            }
            name = wrapWithSourceInsets(name, hasTitle);
        } else if (colorMatteRadio.isSelected()) {
            // Same 4,4,4,4 default as getLiveValue when every inset is zero.
            name = readInsetsText(null);
            if (name == null) {
                name = "4,4,4,4";
            }
            usingSourceInsets = true;
            name =
                    "BorderFactory.createMatteBorder(" + name + "," +
                    highlightState.getEditor().getJavaInitializationString() +
                    ")";
        } else if (iconMatteRadio.getModel().isSelected()) {
            name = readInsetsText(null);
            usingSourceInsets = true;
            if (name != null) {
                name = "BorderFactory.createMatteBorder(" + name + "," +
                       matteIconState.getEditor().getJavaInitializationString() +
                       ")";
            } else {
                name = "new MatteBorder(" +
                       matteIconState.getEditor().getJavaInitializationString() +
                       ")";
            }
        }
        // A new subcomponent gets the text as its assignment and no initializer and is added to
        // the designer's tree; from here on its name stands for the expression.
        if (newSub) {
            comp = frame.addSubcomponent(borderClass, null, 1);
            comp.setInitializer(null);
            comp.setAssignment(name);
            name = comp.getName();
            DesignerViewer.addNode(comp);
        } else {
            frame.getSourceFile().addImport(borderClass);
        }
        if (hasTitle) {
            // The title is written as a Java string literal.
            name = "new TitledBorder(" + name + "," + StringEditor.textToSource(title) + ")";
            // The titled layer is declared and imported as TitledBorder.
            borderClass = "javax.swing.border.TitledBorder";
            if (newSub) {
                comp = frame.addSubcomponent(borderClass, null, 1);
                comp.setInitializer(null);
                comp.setAssignment(name);
                name = comp.getName();
                DesignerViewer.addNode(comp);
            } else {
                frame.getSourceFile().addImport(borderClass);
            }
            // A chosen subcomponent that already is a TitledBorder takes the titled expression as
            // its own assignment, and its live instance is rebuilt without the outer insets and
            // inner border. newSub is set so the last step does not assign it a second time.
            if (subcomponentRadio.isSelected() &&
                subcomponent.getLiveInstance() instanceof TitledBorder) {
                subcomponent.setAssignment(name);
                name = subcomponent.getName();
                newSub = true;
                border = getLiveValue(true);
                subcomponent.setLiveInstance(border);
            }
            // Insets not yet in the text go around the titled expression; the length check tells
            // whether wrapWithSourceInsets added anything, and only then is another subcomponent
            // made.
            if (!usingSourceInsets) {
                int length = name.length();
                name = wrapWithSourceInsets(name, false);
                if (name.length() != length) {
                    if (newSub) {
                        comp = frame.addSubcomponent("javax.swing.border.Border", null, 1);
                        comp.setInitializer(null);
                        comp.setAssignment(name);
                        name = comp.getName();
                        DesignerViewer.addNode(comp);
                    }
                }
            }
        }

        // Combo entries are subcomponent names, so the selected item is written as the inner
        // border's name.
        if (compoundBorderCombo.getSelectedIndex() > 0) {
            name =
                    "BorderFactory.createCompoundBorder(" + name + "," +
                    compoundBorderCombo.getSelectedItem() + ")";
            if (literalRadio.isSelected()) {
                comp =frame.addSubcomponent("javax.swing.border.Border", null, 1);
                comp.setInitializer(null);
                comp.setAssignment(name);
                DesignerViewer.addNode(comp);
            }
        }


        if (newSub) {
            // Use the live instance of the last subcomponent created.
            if (comp != null) {
                border = (Border) comp.getLiveInstance();
            }
        } else
        if (subcomponentRadio.isSelected()) {
            // The chosen subcomponent takes the full expression and a live border built from the
            // controls.
            subcomponent.setAssignment(name);
            border = getLiveValue();
            subcomponent.setLiveInstance(border);
        } else {
            // Default source: the text is left for the caller in pendingSourceText, and the live
            // border is built from the controls.
            pendingSourceText = name;
            border = getLiveValue();
        }


        return border;
    }

    /**
     * Called for row and column selection changes; when the column anchor is not the value column,
     * it is moved back to column 1, the only column getCellEditor edits.
     */
    public void selectionChangeHandler(ListSelectionEvent e) {
        int selRowIndex = propertyTable.getSelectionModel().getAnchorSelectionIndex();
        int selColIndex = propertyTable.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
        if (selColIndex != 1)
            propertyTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(1);

    }

    /**
     * Parses the four inset fields and treats text that does not parse as 0. It returns null when
     * the four values add up to 0 and then leaves a passed Insets unchanged. Otherwise it copies
     * the values into the Insets, if one is given, and returns them as top,left,bottom,right text.
     * Example: fields 2, 0, 2, 0 give "2,0,2,0" and set top and bottom to 2.
     */
    String readInsetsText(Insets insets) {
        int top = 0, left = 0, bottom = 0, right = 0;
        try {
            top = Integer.parseInt(topField.getText());
        } catch (NumberFormatException ex) {
        }
        try {
            left = Integer.parseInt(leftField.getText());
        } catch (NumberFormatException ex) {
        }
        try {
            bottom = Integer.parseInt(bottomField.getText());
        } catch (NumberFormatException ex) {
        }
        try {
            right = Integer.parseInt(rightField.getText());
        } catch (NumberFormatException ex) {
        }

        // Callers read null as no insets and choose a form without them.
        if (top + left + bottom + right == 0) return null;
        if (insets != null) {
            insets.top = top;
            insets.bottom = bottom;
            insets.left = left;
            insets.right = right;
        }

        return new Integer(top).toString() + "," + left + "," + bottom + "," +
            right;
    }

    /**
     * Puts an empty border with the inset values outside the given border, unless a title will
     * carry the insets or every inset is zero; in those cases the border is returned as it is.
     */
    Border wrapWithEmptyInsets(Border border, boolean hasTitle) {
        if (hasTitle) return border;
        Insets insets = new Insets(0, 0, 0, 0);
        if (readInsetsText(insets) == null) return border;
        return BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
    }

    /**
     * Text counterpart of wrapWithEmptyInsets; example: border text b with fields 0,3,0,3 gives
     * BorderFactory.createCompoundBorder(b,BorderFactory.createEmptyBorder(0,3,0,3)).
     */
    String wrapWithSourceInsets(String border, boolean hasTitle) {
        if (hasTitle) return border;
        if (readInsetsText(null) == null) return border;
        return "BorderFactory.createCompoundBorder(" + border +
            ",BorderFactory.createEmptyBorder(" + readInsetsText(null) + "))";
    }

    /**
     * Once true, the flag stays true. Otherwise the color state values are compared with the
     * snapshot by reference, and the title, inset texts, combo index, icon editor text and both
     * group selections by value or identity; any difference sets the flag.
     */
    public boolean isDirty() {
        if (dirty) return dirty;
        if (highlightState != null)  dirty = savedHighlightInner != highlightState.getValue();
        else dirty = savedHighlightInner != null;
        if (shadowState != null)     dirty |= savedHighlightOuter != shadowState.getValue();
        else dirty |= savedHighlightOuter != null;
        if (propertyState != null)   dirty |= savedShadowInner != shadowInnerState.getValue();
        else dirty |= savedShadowInner != null;
        if (shadowOuterState != null)   dirty |= savedShadowOuter != shadowOuterState.getValue();
        else dirty |= savedShadowOuter != null;

        // savedTitle is set by loadBorderState, so this needs init to have completed.
        dirty |= !savedTitle.equals(titleField.getText());
        dirty |= !topField.getText().equals(savedTopText);
        dirty |= !bottomField.getText().equals(savedBottomText);
        dirty |= !leftField.getText().equals(savedLeftText);
        dirty |= !rightField.getText().equals(savedRightText);
        dirty |= (compoundBorderCombo.getSelectedIndex() != savedSelectedIndex);
        dirty |= !matteIconState.getEditor().getAsText().equals(savedEditorText);
        dirty |= sourceSelection != sourceGroup.getSelection();
        dirty |= bevelTypeSelection != bevelGroup.getSelection();

        return dirty;
    }

    /**
     * Builds every widget and helper, installs the table's fixed column model and selection
     * listeners, lays out the panel and creates the cell editors. With a property state from the
     * parent, it also runs init. Any exception is printed and leaves the panel only partly set up.
     */
    public BorderEditorChooserPanel(BorderEditor parent) {
        typeGroup = new ButtonGroup();
        bevelGroup = new ButtonGroup();
        sourceGroup = new ButtonGroup();
        topLabel = new JLabel();
        bottomLabel = new JLabel();
        sourceLabel = new JLabel();
        valuesBorder = new TitledBorder(EditorMessages.get(85));
        valuesPanel = new JPanel();
        typePanel = new JPanel();
        emptyRadio = new JRadioButton();
        etchedRadio = new JRadioButton();
        bevelRadio = new JRadioButton();
        lineRadio = new JRadioButton();
        colorMatteRadio = new JRadioButton();
        iconMatteRadio = new JRadioButton();
        radioLayout = new GridLayout();
        bevelLayout = new GridLayout(2, 1);
        rootLayout = new GridBagLayout();
        titleLabel = new JLabel();
        labelsLayout = new GridBagLayout();
        rightLabel = new JLabel();
        leftLabel = new JLabel();
        titleField = new JTextField();
        // Default borders used only for the colors they give on the live component.
        bevelDefault = (BevelBorder) BorderFactory.createLoweredBevelBorder();
        etchedDefault = (EtchedBorder) BorderFactory.createEtchedBorder();
        bevelPanel = new JPanel();
        loweredRadio = new JRadioButton();
        raisedRadio = new JRadioButton();
        dirty = false;
        disposed = false;
        tablePanel = new JPanel();
        spareLabel = new JLabel();
        iconEditor = new IconEditor();
        subcomponentChoice = new SubcomponentChoiceEditor();
        integerEditor = new IntegerEditor();
        tablePanelLayout = new GridLayout();
        centerSpacerLabel = new JLabel();
        // Each inset field gets its own IntegerDocument and starts at 0.
        topField =
                new JTextField(new IntegerDocument(), "0", 0);
        bottomField =
                new JTextField(new IntegerDocument(), "0", 0);
        rightField =
                new JTextField(new IntegerDocument(), "0", 0);
        leftField =
                new JTextField(new IntegerDocument(), "0", 0);
        leftSpacerLabel = new JLabel();
        rightSpacerLabel = new JLabel();
        sourcePanel = new JPanel();
        subcomponentRadio = new JRadioButton();
        literalRadio = new JRadioButton();
        defaultRadio = new JRadioButton();
        sourcePanelLayout = new GridLayout();
        previewPanel = new JPanel();
        swatchLabel = new JLabel();
        swatchOpaque = false;
        previewLayout = new GridBagLayout();
        etchedTableModel = new DefaultTableModel();
        emptyTableModel = new DefaultTableModel();
        lineTableModel = new DefaultTableModel();
        iconMatteTableModel = new DefaultTableModel();
        colorMatteTableModel = new DefaultTableModel();
        bevelTableModel = new DefaultTableModel();
        tableScrollPane = new JScrollPane();
        propertyTable = new JTable() {
            // Ends editing without writing the editor's value back into the model, unlike JTable's
            // default, so the cell keeps its state object.
            public void editingStopped(ChangeEvent e) {
                if (getCellEditor() != null)
                    removeEditor();
            }

            // Only column 1 cells holding a CmtPropertyState are editable. The state's property
            // editor gets the designer context and the state, is loaded with the current value,
            // and is paired with the choice editor when it has tags, otherwise with the text
            // editor. An editor that supports a custom editor is then wrapped in the out-of-place
            // editor.
            public TableCellEditor getCellEditor(int r, int c) {
                if (c != 1) {
                    return null;
                }
                if (!(getModel().getValueAt(r, c) instanceof CmtPropertyState))
                    return null;
                CmtPropertyState propertyState = (CmtPropertyState) getModel().
                    getValueAt(r, c);
                PropertyEditor editor = propertyState.getProperty().
                    getEditor();
                PropertyValueEditor valueEditor;
                valueEditor = choiceEditor;
                if (editor != null) {
                    if (editor instanceof CmtPropertyEditor2) {
                        parentEditor.prepareEditorContext();
                        ( (CmtPropertyEditor2) editor).setContext(designer);
                    }
                    if (editor instanceof CmtPropertyEditor) {
                        ( (CmtPropertyEditor) editor).setPropertyState(
                            propertyState);
                    }
                    try {
                        // A value the editor refuses is ignored, and the editor keeps whatever it
                        // held before.
                        editor.setValue(propertyState.getValue());
                    }
                    catch (Exception ex) {}
                    // Choice editor for editors with tags, text editor otherwise
                    if (editor.getTags() != null)
                        valueEditor = choiceEditor;
                    else
                        valueEditor = textEditor;
                }

                // Properties with a custom editor are wrapped in the out-of-place editor
                if (editor.supportsCustomEditor()) {
                    // The out-of-place editor works on top of the inner editor, so both get the
                    // property editor.
                    outEditor.setBaseEditor(valueEditor);
                    valueEditor.setPropertyEditor(editor);
                    valueEditor = outEditor;
                }

                valueEditor.setPropertyEditor(editor);
                return valueEditor;
            }
        };
        initialized = false;
        try {
            parentEditor = parent;
            // The parent supplies the property state and the current border, which loadBorderState
            // reads later.
            propertyState = parent.currentPropertyState();
            border = (Border) parent.getValue();
            this.designer = parent.designer;
            // Starting width 2 in the shared integer editor; init later sets it to 1 through
            // lineWidthState.
            integerEditor.setValue(new Integer(2));
            // Columns come from the fixed column model below rather than from the table models, so
            // swapping models keeps the renderers.
            propertyTable.setAutoCreateColumnsFromModel(false);
            TableColumnModel cm = new DefaultTableColumnModel();
            TableColumn keyColumn = new TableColumn();
            keyColumn.setPreferredWidth(100);
            keyColumn.setCellRenderer(new PropertyNameRenderer());
            TableColumn valueColumn = new TableColumn();
            // Only the value column is mapped to model index 1; the key column keeps TableColumn's
            // default index 0.
            valueColumn.setModelIndex(1);
            valueColumn.setPreferredWidth(150);
            valueColumn.
                    setCellRenderer(new PropertyValueRenderer());
            cm.addColumn(keyColumn);
            cm.addColumn(valueColumn);
            propertyTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            propertyTable.setColumnModel(cm);
            propertyTable.setRowSelectionAllowed(true);
            // Row and column selection changes both go to selectionChangeHandler.
            propertyTable.getSelectionModel().
                    addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    selectionChangeHandler(e);
                }
            });
            propertyTable.getColumnModel().getSelectionModel().
                    addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    selectionChangeHandler(e);
                }
            });
            // Must follow the assignments above, because initComponents passes propertyState to
            // subcomponentChoice.
            initComponents();
            dirty = false;
            // The cell editors are created after layout and before init; getCellEditor needs them
            // only once editing starts.
            choiceEditor = new PropertyValueChoiceEditor(null);
            // Row height is taken from a default tree cell renderer
            int treeRowHeight = ((DefaultTreeCellRenderer) new JTree().
                                 getCellRenderer()).getPreferredSize().height;
            // Row height is taken from a default tree cell renderer and applied to both the table
            // and the choice editor, so editing does not change the row size.
            propertyTable.setRowHeight(treeRowHeight);
            choiceEditor.setPreferredHeight(treeRowHeight);
            outEditor = new PropertyValueOutEditor(null, propertyTable);
            textEditor = new PropertyValueTextEditor(null);
            // init needs propertyState; without one, init can run later and then asks the parent
            // editor for it.
            if (propertyState!=null) init();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
