/*
 * Lets the user edit the EJB modeler's font family, font size and element colors on a preferences
 * page, keeping changes pending until they are written back. readProperties fills the combos and
 * the color list from EjbModelerPropertyGroup and copies each color into colorsByName, which then
 * holds the working colors keyed by each property's toString. Palette boxes, the color chooser and
 * the reset buttons edit only that map and the preview box, and updateButtonStates decides which
 * reset buttons are enabled by comparing with defaults. writeProperties copies changed values back
 * and fires one view-option notification if anything changed.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.editor.ColorPropertyGroup;
import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalColorProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ColorBox;
import com.borland.primetime.ui.ColorBoxSelection;
import com.borland.primetime.ui.FontNameCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Presents the Global Preferences page for the EJB modeler.
 *
 */
public class EjbModelerGlobalPropertyPage extends PropertyPage
                                       implements ListSelectionListener,
                                                  ColorBoxSelection
{
    // map of names to colors for preferences
    private HashMap colorsByName;

    private JButton resetButton;
    private JButton resetAllButton;
    /**
     * Shows the pending color of the selected list row, not the stored one.
     */
    private ColorBox colorPreview;
    private ColorBox[] paletteBoxes;
    /**
     * createPaletteBoxes reads one entry per palette slot from this array, so it needs at least as
     * many colors as paletteBoxes has slots.
     */
    private Color[] paletteColors = ColorPropertyGroup.fixedColors;
    private JPanel colorPanel;

    /**
     * Entry 0 of this combo and of fontCombo is the default entry; real sizes and font names start
     * at index 1.
     */
    private JComboBox sizeCombo;
    private JLabel sizeLabel;
    private JComboBox fontCombo;
    private JLabel fontLabel;
    private JButton resetSelectedButton;
    private JComboBox extraCombo;
    private JLabel extraLabel;

    private JScrollPane listScroll;
    private JList colorList;
    private JLabel colorListLabel;

    private JPanel rootPanel;

    public HelpTopic getHelpTopic()
    {
        return PrimetimeHelp.TOPIC_OEjbModeler;
    }

    /**
     * Copies the pending font, size and colors back to EjbModelerPropertyGroup, comparing each
     * with the stored value so that only changes are written; when the enterprise check fails
     * nothing is written.
     */
    public void writeProperties()
    {
        if (JBuilderInfo.isEnterpriseEnabled())
        {
            boolean dirty = false;
            String fontName = (String)fontCombo.getSelectedItem();
            if (fontName != null)
            {
                // Index 0 is the default entry added first in createFontPanel, so it is stored as
                // an empty family name rather than as its display text.
                int fontSelected = fontCombo.getSelectedIndex();
                if (fontSelected == 0)
                    fontName = "";
                String oldName = EjbModelerPropertyGroup.FONT_FAMILY.getValue();
                if (!oldName.equals(fontName))
                {
                    dirty = true;
                    EjbModelerPropertyGroup.FONT_FAMILY.setValue(fontName);
                }
            }
            String sizeString = (String)sizeCombo.getSelectedItem();
            if (sizeString != null)
            {
                // Size 0 stands for the default entry at index 0; every other entry comes from
                // sizeValues, so it parses as an integer, e.g. index 3 holds "8" and gives size 8.
                int size = 0;
                if (sizeCombo.getSelectedIndex() > 0)
                    size = Integer.valueOf(sizeString).intValue();
                if (size != EjbModelerPropertyGroup.FONT_SIZE.getInteger())
                {
                    dirty = true;
                    EjbModelerPropertyGroup.FONT_SIZE.setInteger(size);
                }
            }

            // Each row's pending color is looked up by its toString, so this relies on
            // readProperties having put a color in colorsByName for every row in the list.
            ListModel mdl = colorList.getModel();
            for (int i = 0; i < mdl.getSize(); i++)
            {
                GlobalColorProperty colorProperty = (GlobalColorProperty)mdl.getElementAt(i);
                Color color = (Color)colorsByName.get(colorProperty.toString());
                if (!colorProperty.getColor().equals(color))
                {
                    dirty = true;
                    colorProperty.setColor(color);
                }
            }
            // Listeners are notified once, however many values changed.
            if (dirty)
            {
                // notify listeners that the view options changed
                AbstractEjbModelerManager.fireViewOptionChanged(null);
            }
        }
    }

    /**
     * Selects the stored font and size in the combos, loads every color property into the pending
     * map and the list, then refreshes the buttons; an empty family name or a size of zero or less
     * leaves the combo on whatever it already shows.
     */
    public void readProperties()
    {
        String font = EjbModelerPropertyGroup.FONT_FAMILY.getValue();
        if (font != null && font.length() > 0)
        {
            ListModel mdl = fontCombo.getModel();
            // Matching is by equal strings, so a stored family that is not in the combo leaves the
            // selection unchanged.
            for (int i = 0; i < mdl.getSize(); i++)
            {
                Object item = mdl.getElementAt(i);
                if (item.equals(font))
                {
                    fontCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
        int size = EjbModelerPropertyGroup.FONT_SIZE.getInteger();
        if (size > 0)
        {
            String sizeString = String.valueOf(size);
            ListModel mdl = sizeCombo.getModel();
            for (int i = 0; i < mdl.getSize(); i++)
            {
                Object item = mdl.getElementAt(i);
                if (item.equals(sizeString))
                {
                    sizeCombo.setSelectedIndex(i);
                    break;
                }
            }
        }

        // The map must be filled before setListData and setSelectedIndex, because selecting row 0
        // calls valueChanged, which reads the map to show the preview color.
        GlobalColorProperty[] descriptors = EjbModelerPropertyGroup.getColorProperties();
        for (int i = 0; i < descriptors.length; i++)
            colorsByName.put(descriptors[i].toString(), descriptors[i].getColor());
        // Shows at most eight rows, e.g. five properties give five visible rows and twelve give
        // eight with scrolling.
        colorList.setVisibleRowCount(Math.min(descriptors.length, 8));
        colorList.setListData(descriptors);
        colorList.setSelectedIndex(0);

        updateButtonStates();
    }

    /**
     * Shows the selected property's pending color, so edits made before switching rows stay
     * visible; a cleared selection leaves the preview as it is.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // show the color of the selected property
        GlobalColorProperty colorProperty = (GlobalColorProperty)colorList.getSelectedValue();
        if (colorProperty != null)
        {
            Color c = (Color)colorsByName.get(colorProperty.toString());
            colorPreview.setColor(c);
            updateButtonStates();
        }
    }

    // For ColorBoxSelection
    // Called from ColorBoxes when user clicks on a color
    public void setElementColor(Color color, int x, int y)
    {
        // The x and y arguments are not used; the chosen color replaces only the selected row's
        // pending entry and reaches the property on writeProperties, and with no row selected the
        // click is ignored.
        GlobalColorProperty colorProperty = (GlobalColorProperty)colorList.getSelectedValue();
        if (colorProperty != null)
        {
            colorsByName.put(colorProperty.toString(), color);
            colorPreview.setColor(color);
            updateButtonStates();
        }
    }

    public void setCustomColor(int x, Color color)
    {
        // A custom color is handled the same way as a palette click; x is not used.
        GlobalColorProperty colorProperty = (GlobalColorProperty)colorList.getSelectedValue();
        if (colorProperty != null)
        {
            colorsByName.put(colorProperty.toString(), color);
            colorPreview.setColor(color);
            updateButtonStates();
        }
    }


    // Enables the buttons based on the current list selection
    private void updateButtonStates()
    {
        // determine 'dirty' state
        boolean selectedDirty = false;
        // Dirty here means different from the defaults, not from the stored values: resetAllButton
        // is enabled when either combo is off entry 0 or any pending color differs from its
        // default, resetSelectedButton only when the selected row's color does.
        boolean dirty     = false;
        if (fontCombo.getSelectedIndex() > 0)
            dirty = true;
        if (sizeCombo.getSelectedIndex() > 0)
            dirty = true;
        // When the list holds no data yet the loop runs zero times, as when readProperties first
        // moves a combo selection and that combo's item listener calls here before setListData.
        ListModel mdl = colorList.getModel();
        int activeIdx = colorList.getSelectedIndex();
        for (int i = 0; i < mdl.getSize(); i++)
        {
            GlobalColorProperty colorProperty = (GlobalColorProperty)mdl.getElementAt(i);
            Color default_ = colorProperty.getDefaultColor();
            // get must return a color for every listed property, so the map has to be filled
            // before the list data is set, as readProperties does.
            if (!colorsByName.get(colorProperty.toString()).equals(default_))
            {
                // dirty compared to default
                dirty = true;
                if (activeIdx == i)
                    selectedDirty = true;
            }
        }
        resetSelectedButton.setEnabled(selectedDirty);
        resetAllButton.setEnabled(dirty);
    }

    // resets the font settings and all colors to their default state
    private void resetAll()
    {
        // These selections fire the combo item listeners, which call updateButtonStates before the
        // colors below are reset; since every value then matches its default, both buttons are
        // disabled directly at the end.
        fontCombo.setSelectedIndex(0);
        sizeCombo.setSelectedIndex(0);
        ListModel mdl = colorList.getModel();
        for (int i = 0; i < mdl.getSize(); i++)
        {
            GlobalColorProperty colorProperty = (GlobalColorProperty)mdl.getElementAt(i);
            Color default_ = colorProperty.getDefaultColor();
            colorsByName.put(colorProperty.toString(), default_);
            // Only the selected row's color is on show, so the preview is updated just for that
            // index.
            if (colorList.getSelectedIndex() == i)
                colorPreview.setColor(default_);
        }
        resetSelectedButton.setEnabled(false);
        resetAllButton.setEnabled(false);
    }

    /**
     * Builds the preview box, a grid of palette boxes and two buttons; createPaletteBoxes must
     * have run first, since the grid adds each entry of paletteBoxes as it stands.
     */
    private JPanel createColorPanel()
    {
        colorPanel = new JPanel(new GridBagLayout());
        // Two rows of eight cells match the sixteen palette slots made in the constructor.
        Container cont = new JPanel(new GridLayout(2,8,2,2));

        for (int i = 0; i < paletteBoxes.length; i++)
        {
            cont.add(paletteBoxes[i]);
        }
        // Each label comes from a numbered resource, and its mnemonic is the first character of
        // the following resource, so that resource must not be empty.
        resetSelectedButton.setText(ModelerResources.getString(67));
        resetSelectedButton.setMnemonic(ModelerResources.getString(68).charAt(0));
        resetSelectedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Resets only the selected row's pending color to its default; the buttons are
                // recomputed even when no row is selected.
                GlobalColorProperty colorProperty = (GlobalColorProperty)getColorList(EjbModelerGlobalPropertyPage.this).getSelectedValue();
                if (colorProperty != null)
                {
                    Color default_ = colorProperty.getDefaultColor();
                    getColorMap(EjbModelerGlobalPropertyPage.this).put(colorProperty.toString(), default_);
                    getColorPreview(EjbModelerGlobalPropertyPage.this).setColor(default_);
                }
                updateButtonsFromPage(EjbModelerGlobalPropertyPage.this);
            }
        });

        JButton advancedBtn = new JButton();
        advancedBtn.setText(ModelerResources.getString(18));
        advancedBtn.setMnemonic(ModelerResources.getString(19).charAt(0));
        advancedBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The chooser opens with the selected row's pending color, not its stored one.
                GlobalColorProperty colorProperty = (GlobalColorProperty)getColorList(EjbModelerGlobalPropertyPage.this).getSelectedValue();
                if (colorProperty != null)
                {
                    // use the browser as the parent for this dialog
                    Color c = JColorChooser.showDialog(Browser.getActiveBrowser(),
                                                       ModelerResources.getString(71),
                                                       (Color)getColorMap(EjbModelerGlobalPropertyPage.this).get(colorProperty.toString()));
                    // showDialog returns null when the dialog is cancelled, and then the pending
                    // color and the buttons stay as they were.
                    if (c != null)
                    {
                        getColorMap(EjbModelerGlobalPropertyPage.this).put(colorProperty.toString(), c);
                        getColorPreview(EjbModelerGlobalPropertyPage.this).setColor(c);
                        updateButtonsFromPage(EjbModelerGlobalPropertyPage.this);
                    }
                }
            }
        });

        JLabel previewLabel = new JLabel(ModelerResources.getString(14));
        // Row 0 holds the label and the preview, row 1 the palette grid across both columns, and
        // rows 2 and 3 the two buttons stretched to the panel width.
        colorPanel.add(previewLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0,0,2,2),0,0));
        colorPanel.add(colorPreview,
                 new GridBagConstraints(1,0,1,1,1.0,0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0,2,2,0),0,0));
        colorPanel.add(cont,
                 new GridBagConstraints(0,1,2,1,0.1,0.1,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(2,0,0,0),0,0));
        colorPanel.add(resetSelectedButton,
                  new GridBagConstraints(0,2,2,1,1.0,0.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(4,0,0,0),0,0));
        colorPanel.add(advancedBtn,
                 new GridBagConstraints(0,3,2,1,1.0,0.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(4,0,0,0),0,0));
        return colorPanel;
    }

    /**
     * These static helpers take the page as an argument and reach its private members; the
     * anonymous listeners in this class call them with EjbModelerGlobalPropertyPage.this.
     */
    static JList getColorList(EjbModelerGlobalPropertyPage page)
    {
        return page.colorList;
    }

    static ColorBox getColorPreview(EjbModelerGlobalPropertyPage page)
    {
        return page.colorPreview;
    }

    static HashMap getColorMap(EjbModelerGlobalPropertyPage page)
    {
        return page.colorsByName;
    }

    static void resetAllFromPage(EjbModelerGlobalPropertyPage page)
    {
        page.resetAll();
    }

    static void updateButtonsFromPage(EjbModelerGlobalPropertyPage page)
    {
        page.updateButtonStates();
    }

    private JPanel createPreviewSection()
    {
        JPanel preview = new JPanel(new GridBagLayout());
        // The palette boxes are created here, just before createColorPanel adds them to its grid.
        createPaletteBoxes();
        preview.add(createColorPanel(), new GridBagConstraints(0,0,1,1,0.1,0.1,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE,
                                                  new Insets(2,0,2,0),0,0));
        return preview;
    }

    private JPanel createColorListPanel()
    {
        JPanel colorListPanel = new JPanel(new GridBagLayout());
        colorListLabel.setText(ModelerResources.getString(69));
        colorListLabel.setDisplayedMnemonic(ModelerResources.getString(70).charAt(0));
        colorListLabel.setLabelFor(colorList);
        colorList.addListSelectionListener(this);
        // Single selection keeps getSelectedValue and getSelectedIndex pointing at one property,
        // which the color handlers and updateButtonStates rely on.
        colorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        colorListPanel.setLayout(new GridBagLayout());
        colorListPanel.add(colorListLabel,
                 new GridBagConstraints(0,0,1,1,1.0,0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0,0,1,0),0,0));
        colorListPanel.add(listScroll,
                 new GridBagConstraints(0,1,1,1,1.0,0.1,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0,0,0,0),0,0));
        return colorListPanel;
    }

    /**
     * Puts the color list on the left, where it takes the extra width, the preview section on the
     * right, and resetAllButton across both columns below them.
     */
    private JPanel createColorEditorPanel()
    {
        JPanel colorEdit = new JPanel(new GridBagLayout());

        resetAllButton.setText(ModelerResources.getString(65));
        resetAllButton.setMnemonic(ModelerResources.getString(66).charAt(0));
        resetAllButton.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e){
                 resetAllFromPage(EjbModelerGlobalPropertyPage.this);
             }
    });

        colorEdit.add(createColorListPanel(),
                 new GridBagConstraints(0,0,1,1,1.0,1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0,0,0,0),0,0));
        colorEdit.add(createPreviewSection(),
                 new GridBagConstraints(1,0,1,1,0.0,1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.VERTICAL,
                                        new Insets(0,4,0,0),0,0));
        colorEdit.add(resetAllButton,
                 new GridBagConstraints(0,1,2,1,1.0,0.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(4,0,0,0),0,0));
        return colorEdit;
    }

    private void createPaletteBoxes()
    {
        for (int i = 0; i < paletteBoxes.length; i++)
        {
            // Each slot gets the color at the same index and also receives its index i and 0 as
            // the two int arguments.
            paletteBoxes[i] = new ColorBox(this, paletteColors[i], i, 0);
        }
    }

    private JPanel createFontPanel()
    {
        JPanel fontPanel = new JPanel(new GridBagLayout());
        fontLabel.setText(ModelerResources.getString(25));
        fontLabel.setDisplayedMnemonic(ModelerResources.getString(26).charAt(0));
        fontLabel.setLabelFor(fontCombo);

        ArrayList fontList = DisplayPropertyGroup.getKnownFontList();
        DefaultComboBoxModel mdl = new DefaultComboBoxModel();
        // The default entry goes first, so known font names start at index 1; writeProperties and
        // updateButtonStates treat index 0 as the default.
        mdl.addElement(ModelerResources.getString(20));
        for (int i = 0; i < fontList.size(); i++)
        {
            mdl.addElement(fontList.get(i));
        }
        fontCombo.setModel(mdl);
        fontCombo.setRenderer(new FontNameCellRenderer());
        // Any change of font selection refreshes the reset buttons.
        fontCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                updateButtonsFromPage(EjbModelerGlobalPropertyPage.this);
            }
        });

        sizeLabel.setText(ModelerResources.getString(27));
        sizeLabel.setDisplayedMnemonic(ModelerResources.getString(28).charAt(0));
        sizeLabel.setLabelFor(sizeCombo);
        // The size model mirrors the font model: entry 0 is the default and the sizes follow, e.g.
        // index 1 is "6" and index 17 is "30".
        int[] sizeValues = { 6,7,8,9,10,11,12,13,14,15,16,17,18,20,22,24,30 };
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(ModelerResources.getString(20));
        for (int i = 0; i < sizeValues.length; i++)
        {
            model.addElement(String.valueOf(sizeValues[i]));
        }
        sizeCombo.setModel(model);
        sizeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                updateButtonsFromPage(EjbModelerGlobalPropertyPage.this);
            }
        });


        Container cont2 = new JPanel(new GridBagLayout());
        cont2.add(fontLabel,
                  new GridBagConstraints(0,0,1,1,0.0,0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(2,0,2,2),0,0));
        cont2.add(fontCombo,
                  new GridBagConstraints(1,0,1,1,0.1,0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(2,2,2,4),0,0));
        cont2.add(sizeLabel,
                  new GridBagConstraints(2,0,1,1,0.0,0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(2,4,2,2),0,0));
        cont2.add(sizeCombo,
                  new GridBagConstraints(3,0,1,1,0.0,0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(2,2,2,0),0,0));
        // Empty grid rows take no space, so a gridy of 3 still puts this row at the top of
        // fontPanel.
        fontPanel.add(cont2,
                 new GridBagConstraints(0,3,2,1,1.0,0.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(4,0,0,0),0,0));
        return fontPanel;
    }


    /**
     * Stacks the font panel and the color editor at the top of rootPanel; the empty panel at gridy
     * 20 with both weights 1.0 takes all spare space, which keeps the other sections at the top
     * instead of centring them.
     */
    private void buildLayout() throws Exception
    {
        rootPanel.setLayout(new GridBagLayout());
        rootPanel.setBorder(BorderFactory.createEmptyBorder(4,5,4,4));

        rootPanel.add(createFontPanel(), new GridBagConstraints(0,1,1,1,1.0,0.0,
                                              GridBagConstraints.NORTH,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0,0,0,0),0,0));
        rootPanel.add(createColorEditorPanel(), new GridBagConstraints(0,2,1,
                                                             1,1.0,0.0,
                                                             GridBagConstraints.NORTH,
                                                             GridBagConstraints.HORIZONTAL,
                                                             new Insets(4,0,0,0),0,0));
        rootPanel.add(new JPanel(), new GridBagConstraints(0,20,1,1,1.0,1.0,GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(0,0,0,0),0,0));
        setLayout(new BorderLayout());
        add(rootPanel, BorderLayout.CENTER);
    }


    public EjbModelerGlobalPropertyPage()
    {
        // Every component is created before buildLayout, since the create methods set text, models
        // and listeners on these instances and would fail on null fields.
        rootPanel = new JPanel();
        colorListLabel = new JLabel();
        colorList = new JList();
        listScroll = new JScrollPane(colorList);
        extraLabel = new JLabel();
        extraCombo = new JComboBox();
        resetSelectedButton = new JButton();
        fontLabel = new JLabel();
        fontCombo = new JComboBox();
        sizeLabel = new JLabel();
        sizeCombo = new JComboBox();
        colorPanel = new JPanel();
        // Sixteen slots match the two-by-eight palette grid in createColorPanel.
        paletteBoxes = new ColorBox[16];
        // The preview starts black until readProperties selects a row and valueChanged shows its
        // color.
        colorPreview = new ColorBox(Color.black);
        resetAllButton = new JButton();
        resetButton = new JButton();

        colorsByName = new HashMap();

        try
        {
            // An exception from buildLayout is printed and the page stays as far as it was built.
            buildLayout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
