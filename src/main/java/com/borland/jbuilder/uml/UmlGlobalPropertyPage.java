/*
 * Builds a property page for global diagram display options and keeps it in step with the stored
 * settings in UmlPropertyGroup. The page has check boxes for member presentation, combos for font
 * family and size, and a list of color properties edited through a swatch palette, a default-color
 * button and a color chooser dialog. readProperties copies stored values into the controls and
 * into colorMap, which holds pending color edits keyed by each property's toString.
 * writeProperties copies values back only where they differ and fires one view-option change if
 * anything was written. The listeners end in updateButtonStates, which enables the two restore
 * buttons only when the controls differ from their defaults.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.editor.ColorPropertyGroup;
import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ColorBox;
import com.borland.primetime.ui.ColorBoxSelection;
import com.borland.primetime.ui.FontNameCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements ColorBoxSelection so the palette swatches, each built with this page as its target,
 * can report a picked color back to the page.
 */
public class UmlGlobalPropertyPage extends PropertyPage implements ListSelectionListener, ColorBoxSelection {
	/**
	 * These static helpers give the anonymous listener classes below access to the page's private
	 * list, color box and pending color map, and run its private restore and button-refresh logic.
	 */
	static JList getColorList(UmlGlobalPropertyPage page) {
		return page.colorList;
	}

	static ColorBox getColorBox(UmlGlobalPropertyPage page) {
		return page.colorBox;
	}

	static HashMap getColorMap(UmlGlobalPropertyPage page) {
		return page.colorMap;
	}

	static void restoreDefaults(UmlGlobalPropertyPage page) {
		page.restoreDefaults();
	}

	static void refreshState(UmlGlobalPropertyPage page) {
		page.updateButtonStates();
	}

	public HelpTopic getHelpTopic() {
		return PrimetimeHelp.TOPIC_OUml;
	}

	/**
	 * Compares each control with its stored value and writes only the ones that differ, collecting
	 * a changed flag so listeners are notified once at the end. When isEnterpriseEnabled returns
	 * false, nothing is written at all.
	 */
	public void writeProperties() {
		if (JBuilderInfo.isEnterpriseEnabled()) {
			boolean changed = false;
			boolean value;
			value = associationsBox.isSelected();
			if (value != UmlPropertyGroup.GLOBAL_SHOW_ASSOCIATIONS.getBoolean()) {
				changed = true;
				UmlPropertyGroup.GLOBAL_SHOW_ASSOCIATIONS.setBoolean(value);
			}
			value = reverseAssociationsBox.isSelected();
			if (value != UmlPropertyGroup.GLOBAL_SHOW_REVERSE_ASSOCIATIONS.getBoolean()) {
				changed = true;
				UmlPropertyGroup.GLOBAL_SHOW_REVERSE_ASSOCIATIONS.setBoolean(value);
			}
			value = dependenciesBox.isSelected();
			if (value != UmlPropertyGroup.GLOBAL_SHOW_DEPENDENCIES.getBoolean()) {
				changed = true;
				UmlPropertyGroup.GLOBAL_SHOW_DEPENDENCIES.setBoolean(value);
			}
			value = reverseDependenciesBox.isSelected();
			if (value != UmlPropertyGroup.GLOBAL_SHOW_REVERSE_DEPENDENCIES.getBoolean()) {
				changed = true;
				UmlPropertyGroup.GLOBAL_SHOW_REVERSE_DEPENDENCIES.setBoolean(value);
			}
			value = trimDependenciesBox.isSelected();
			if (value != UmlPropertyGroup.GLOBAL_TRIM_DEPENDENCIES.getBoolean()) {
				changed = true;
				UmlPropertyGroup.GLOBAL_TRIM_DEPENDENCIES.setBoolean(value);
			}

			value = visibilityIconsBox.isSelected();
			if (value != UmlPropertyGroup.USE_VISIBILITY_ICONS.getBoolean()) {
				changed = true;
				UmlPropertyGroup.USE_VISIBILITY_ICONS.setBoolean(value);
			}
			value = separatePropertyBox.isSelected();
			if (value != UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getBoolean()) {
				changed = true;
				UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.setBoolean(value);
			}
			value = groupByVisibilityBox.isSelected();
			if (value != UmlPropertyGroup.GROUP_BY_VISIBILITY.getBoolean()) {
				changed = true;
				UmlPropertyGroup.GROUP_BY_VISIBILITY.setBoolean(value);
			}
			value = sortAlphabeticallyBox.isSelected();
			if (value != UmlPropertyGroup.SORT_ALPHABETICALLY.getBoolean()) {
				changed = true;
				UmlPropertyGroup.SORT_ALPHABETICALLY.setBoolean(value);
			}
			String stringValue = (String) fontFamilyCombo.getSelectedItem();
			if (stringValue != null) {
				// the first entry stands for the default font
				if (fontFamilyCombo.getSelectedIndex() == 0) {
					stringValue = "";
				}
				// The stored value is either "" or the chosen font name, so picking a named font
				// where "" is stored writes the name and marks a change.
				if (!UmlPropertyGroup.FONT_FAMILY.getValue().equals(stringValue)) {
					changed = true;
					UmlPropertyGroup.FONT_FAMILY.setValue(stringValue);
				}
			}
			// intValue stays 0 when the first, default entry is chosen, so 0 is what stores the
			// default size. For example, choosing "12" at index 7 stores 12, and choosing index 0
			// stores 0.
			int intValue = 0;
			stringValue = (String) fontSizeCombo.getSelectedItem();
			if (stringValue != null) {
				if (fontSizeCombo.getSelectedIndex() > 0) {
					// Entries past index 0 are built from the sizes array, so they always parse as
					// integers.
					intValue = Integer.valueOf(stringValue).intValue();
				}
				if (intValue != UmlPropertyGroup.FONT_SIZE.getInteger()) {
					changed = true;
					UmlPropertyGroup.FONT_SIZE.setInteger(intValue);
				}
			}
			// Each list entry got a colorMap entry in readProperties under its toString key, so
			// the lookup finds the pending color for that row. Properties with equal toString
			// values would share one map entry.
			ListModel keys = colorList.getModel();
			for (int i = 0; i < keys.getSize(); i++) {
				UmlGlobalColorProperty property = (UmlGlobalColorProperty) keys.getElementAt(i);
				Color color = (Color) colorMap.get(property.toString());
				if (!property.getColor().equals(color)) {
					changed = true;
					property.setColor(color);
				}
			}
			// A single notification with a null argument covers every value written above.
			if (changed) {
				UmlManager.fireViewOptionChanged(null);
			}
		}
	}

	/**
	 * Loads stored values into the controls and refills colorMap, discarding any pending color
	 * edits not yet written.
	 */
	public void readProperties() {
		associationsBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_ASSOCIATIONS.getBoolean());
		reverseAssociationsBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_REVERSE_ASSOCIATIONS.getBoolean());
		dependenciesBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_DEPENDENCIES.getBoolean());
		reverseDependenciesBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_REVERSE_DEPENDENCIES.getBoolean());
		trimDependenciesBox.setSelected(UmlPropertyGroup.GLOBAL_TRIM_DEPENDENCIES.getBoolean());
		visibilityIconsBox.setSelected(UmlPropertyGroup.USE_VISIBILITY_ICONS.getBoolean());
		separatePropertyBox.setSelected(UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getBoolean());
		groupByVisibilityBox.setSelected(UmlPropertyGroup.GROUP_BY_VISIBILITY.getBoolean());
		sortAlphabeticallyBox.setSelected(UmlPropertyGroup.SORT_ALPHABETICALLY.getBoolean());
		String stringValue = UmlPropertyGroup.FONT_FAMILY.getValue();
		// A null or empty stored family, or a name not in the list, leaves the combo's selection
		// where it is.
		if ((stringValue != null) && (stringValue.length() > 0)) {
			ListModel model = fontFamilyCombo.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				if (model.getElementAt(i).equals(stringValue)) {
					fontFamilyCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		int intValue = UmlPropertyGroup.FONT_SIZE.getInteger();
		// A size of 0 or less means the default and leaves the selection alone. A stored 20
		// becomes "20" and matches index 14. A size not in the list, such as 19, matches nothing.
		if (intValue > 0) {
			stringValue = String.valueOf(intValue);
			ListModel model = fontSizeCombo.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				if (model.getElementAt(i).equals(stringValue)) {
					fontSizeCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		// Colors are copied into colorMap rather than edited on the properties themselves, so
		// edits stay pending until writeProperties.
		UmlGlobalColorProperty properties[] = UmlPropertyGroup.getColorProperties();
		for (int i = 0; i < properties.length; i++) {
			colorMap.put(properties[i].toString(), properties[i].getColor());
		}
		// Shows at most 8 rows. For example, 5 properties give 5 rows, and 12 give 8 rows with
		// scrolling.
		colorList.setVisibleRowCount(Math.min(properties.length, 8));
		colorList.setListData(properties);
		// Selecting the first row fires valueChanged, which loads that row's pending color into
		// colorBox.
		colorList.setSelectedIndex(0);
		updateButtonStates();
	}

	/**
	 * The selected value is null when the selection is cleared. Otherwise the color box shows the
	 * pending color from colorMap, not the stored one.
	 */
	public void valueChanged(ListSelectionEvent e) {
		UmlGlobalColorProperty selectedProperty = (UmlGlobalColorProperty) colorList.getSelectedValue();
		if (selectedProperty != null) {
			Color color = (Color) colorMap.get(selectedProperty.toString());
			colorBox.setColor(color);
			updateButtonStates();
		}
	}

	/**
	 * Records the picked color only in colorMap and colorBox for the selected property; x and y
	 * are not read. Nothing happens when no row is selected.
	 */
	public void setElementColor(Color color, int x, int y) {
		UmlGlobalColorProperty selectedProperty = (UmlGlobalColorProperty) colorList.getSelectedValue();
		if (selectedProperty != null) {
			colorMap.put(selectedProperty.toString(), color);
			colorBox.setColor(color);
			updateButtonStates();
		}
	}

	/**
	 * Works the same way as setElementColor for a color coming through the custom path; x is not
	 * read.
	 */
	public void setCustomColor(int x, Color color) {
		UmlGlobalColorProperty selectedProperty = (UmlGlobalColorProperty) colorList.getSelectedValue();
		if (selectedProperty != null) {
			colorMap.put(selectedProperty.toString(), color);
			colorBox.setColor(color);
			updateButtonStates();
		}
	}

	/**
	 * restoreDefaultsNeeded turns true if any check box differs from its default, either combo is
	 * past its first entry, or any pending color differs from its default. defaultColorsChanged
	 * turns true only for the selected row. With two rows, where row 1 is selected and changed and
	 * row 0 is at default, both buttons are enabled. If only row 0 changed, just the defaults
	 * button is enabled.
	 */
	private void updateButtonStates() {
		boolean defaultColorsChanged = false;
		boolean restoreDefaultsNeeded = false;
		if (associationsBox.isSelected() != UmlPropertyGroup.GLOBAL_SHOW_ASSOCIATIONS.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (reverseAssociationsBox.isSelected() != UmlPropertyGroup.GLOBAL_SHOW_REVERSE_ASSOCIATIONS
				.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (dependenciesBox.isSelected() != UmlPropertyGroup.GLOBAL_SHOW_DEPENDENCIES.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (reverseDependenciesBox.isSelected() != UmlPropertyGroup.GLOBAL_SHOW_REVERSE_DEPENDENCIES
				.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (trimDependenciesBox.isSelected() != UmlPropertyGroup.GLOBAL_TRIM_DEPENDENCIES.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}

		if (visibilityIconsBox.isSelected() != UmlPropertyGroup.USE_VISIBILITY_ICONS.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (separatePropertyBox.isSelected() != UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (groupByVisibilityBox.isSelected() != UmlPropertyGroup.GROUP_BY_VISIBILITY.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		if (sortAlphabeticallyBox.isSelected() != UmlPropertyGroup.SORT_ALPHABETICALLY.getDefaultValue()) {
			restoreDefaultsNeeded = true;
		}
		// Any entry past the first counts as non-default, because index 0 maps to "" and 0 in
		// writeProperties.
		if (fontFamilyCombo.getSelectedIndex() > 0) {
			restoreDefaultsNeeded = true;
		}
		if (fontSizeCombo.getSelectedIndex() > 0) {
			restoreDefaultsNeeded = true;
		}
		ListModel keys = colorList.getModel();
		// selectedIndex is -1 when nothing is selected, so defaultColorsChanged stays false.
		int selectedIndex = colorList.getSelectedIndex();
		for (int i = 0; i < keys.getSize(); i++) {
			UmlGlobalColorProperty property = (UmlGlobalColorProperty) keys.getElementAt(i);
			Color defaultColor = property.getDefaultColor();
			// Relies on colorMap having an entry for every list row, as readProperties provides; a
			// missing key would make get return null and throw here.
			if (!colorMap.get(property.toString()).equals(defaultColor)) {
				restoreDefaultsNeeded = true;
				if (selectedIndex == i) {
					defaultColorsChanged = true;
				}
			}
		}
		defaultColorButton.setEnabled(defaultColorsChanged);
		defaultsButton.setEnabled(restoreDefaultsNeeded);
	}

	/**
	 * Resets the controls and the pending colors to their defaults without storing anything. The
	 * values reach UmlPropertyGroup only through a later writeProperties.
	 */
	private void restoreDefaults() {
		associationsBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_ASSOCIATIONS.getDefaultValue());
		reverseAssociationsBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_REVERSE_ASSOCIATIONS.getDefaultValue());
		dependenciesBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_DEPENDENCIES.getDefaultValue());
		reverseDependenciesBox.setSelected(UmlPropertyGroup.GLOBAL_SHOW_REVERSE_DEPENDENCIES.getDefaultValue());
		trimDependenciesBox.setSelected(UmlPropertyGroup.GLOBAL_TRIM_DEPENDENCIES.getDefaultValue());
		visibilityIconsBox.setSelected(UmlPropertyGroup.USE_VISIBILITY_ICONS.getDefaultValue());
		separatePropertyBox.setSelected(UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getDefaultValue());
		groupByVisibilityBox.setSelected(UmlPropertyGroup.GROUP_BY_VISIBILITY.getDefaultValue());
		sortAlphabeticallyBox.setSelected(UmlPropertyGroup.SORT_ALPHABETICALLY.getDefaultValue());
		fontFamilyCombo.setSelectedIndex(0);
		fontSizeCombo.setSelectedIndex(0);
		ListModel keys = colorList.getModel();
		for (int i = 0; i < keys.getSize(); i++) {
			UmlGlobalColorProperty property = (UmlGlobalColorProperty) keys.getElementAt(i);
			Color defaultColor = property.getDefaultColor();
			colorMap.put(property.toString(), defaultColor);
			// Only the selected row's default is pushed into colorBox, so the preview matches the
			// list selection.
			if (colorList.getSelectedIndex() == i) {
				colorBox.setColor(defaultColor);
			}
		}
		// The check box and combo listeners fire refreshState partway through the reset. These
		// final calls leave both buttons disabled, which matches the all-default state.
		defaultColorButton.setEnabled(false);
		defaultsButton.setEnabled(false);
	}

	/**
	 * The 2 by 8 grid holds the 16 swatches. createColorSection calls createColorBoxes first, so
	 * the array is filled before this loop adds it.
	 */
	private JPanel createColorPanel() {
		colorPanel = new JPanel(new GridBagLayout());
		JPanel palettePanel = new JPanel(new GridLayout(2, 8, 2, 2));
		for (int i = 0; i < colorBoxes.length; i++) {
			palettePanel.add(colorBoxes[i]);
		}
		defaultColorButton.setText(UmlStrings.getString(36));
		defaultColorButton.setMnemonic(UmlStrings.getString(37).charAt(0));
		// Resets only the selected property's pending color to its default. refreshState runs even
		// when no row is selected.
		defaultColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UmlGlobalColorProperty selectedProperty = (UmlGlobalColorProperty) getColorList(
						UmlGlobalPropertyPage.this).getSelectedValue();
				if (selectedProperty != null) {
					Color color = selectedProperty.getDefaultColor();
					getColorMap(UmlGlobalPropertyPage.this).put(selectedProperty.toString(), color);
					getColorBox(UmlGlobalPropertyPage.this).setColor(color);
				}
				refreshState(UmlGlobalPropertyPage.this);
			}
		});
		JButton customColorButton = new JButton();
		customColorButton.setText(UmlStrings.getString(8));
		customColorButton.setMnemonic(UmlStrings.getString(9).charAt(0));
		customColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				UmlGlobalColorProperty selectedProperty = (UmlGlobalColorProperty) getColorList(
						UmlGlobalPropertyPage.this).getSelectedValue();
				if (selectedProperty != null) {
					// The dialog opens on the row's pending color. showDialog returns null on
					// cancel, which leaves everything unchanged.
					Color color = JColorChooser.showDialog(Browser.getActiveBrowser(),
							UmlStrings.getString(40), (Color) getColorMap(
									UmlGlobalPropertyPage.this).get(selectedProperty.toString()));
					if (color != null) {
						getColorMap(UmlGlobalPropertyPage.this).put(selectedProperty.toString(), color);
						getColorBox(UmlGlobalPropertyPage.this).setColor(color);
						refreshState(UmlGlobalPropertyPage.this);
					}
				}
			}
		});
		JLabel colorLabel = new JLabel(UmlStrings.getString(7));
		// Row 0 holds the label and the current color box. Row 1 holds the palette spanning both
		// columns, and rows 2 and 3 hold the two buttons stretched across.
		colorPanel.add(colorLabel,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
		colorPanel.add(colorBox,
				new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		colorPanel.add(palettePanel,
				new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));
		colorPanel.add(defaultColorButton,
				new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		colorPanel.add(customColorButton,
				new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		return colorPanel;
	}

	private JPanel createColorSection() {
		JPanel colorSection = new JPanel(new GridBagLayout());
		createColorBoxes();
		colorSection.add(createColorPanel(),
				new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
		return colorSection;
	}

	private JPanel createListPanel() {
		JPanel listPanel = new JPanel(new GridBagLayout());
		colorListLabel.setText(UmlStrings.getString(38));
		colorListLabel.setDisplayedMnemonic(UmlStrings.getString(39).charAt(0));
		colorListLabel.setLabelFor(colorList);
		// Single selection keeps getSelectedValue and getSelectedIndex, used by every color
		// handler, pointing at one row. The list reaches the panel through listScrollPane, which
		// wraps it in its field initializer.
		colorList.addListSelectionListener(this);
		colorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listPanel.setLayout(new GridBagLayout());
		listPanel.add(colorListLabel,
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 0), 0, 0));
		listPanel.add(listScrollPane,
				new GridBagConstraints(0, 1, 1, 1, 1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		return listPanel;
	}

	/**
	 * The list sits on the left and stretches both ways, the color section sits on the right, and
	 * the restore-all button spans both columns below.
	 */
	private JPanel createColorsPage() {
		JPanel colorPage = new JPanel(new GridBagLayout());
		defaultsButton.setText(UmlStrings.getString(34));
		defaultsButton.setMnemonic(UmlStrings.getString(35).charAt(0));
		defaultsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restoreDefaults(UmlGlobalPropertyPage.this);
			}
		});
		colorPage.add(createListPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		colorPage.add(createColorSection(),
				new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 4, 0, 0), 0, 0));
		colorPage.add(defaultsButton,
				new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		return colorPage;
	}

	private void createColorBoxes() {
		for (int i = 0; i < colorBoxes.length; i++) {
			// Each swatch gets the palette color at the same index and its own index i. The
			// palette therefore needs at least 16 entries, or this throws
			// ArrayIndexOutOfBoundsException.
			colorBoxes[i] = new ColorBox(this, palette[i], i, 0);
		}
	}

	private JPanel createAppearancePanel() {
		JPanel appearancePanel = new JPanel(new GridBagLayout());
		visibilityIconsBox.setText(UmlStrings.getString(66));
		visibilityIconsBox.setMnemonic(UmlStrings.getString(67).charAt(0));
		// Each check box and combo listener refreshes the button states, so the restore buttons
		// track every edit.
		visibilityIconsBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				refreshState(UmlGlobalPropertyPage.this);
			}
		});

		separatePropertyBox.setText(UmlStrings.getString(42));
		separatePropertyBox.setMnemonic(UmlStrings.getString(43)
				.charAt(0));
		separatePropertyBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				refreshState(UmlGlobalPropertyPage.this);
			}
		});

		groupByVisibilityBox.setText(UmlStrings.getString(15));
		groupByVisibilityBox.setMnemonic(UmlStrings.getString(16).charAt(0));
		groupByVisibilityBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				refreshState(UmlGlobalPropertyPage.this);
			}
		});

		sortAlphabeticallyBox.setText(UmlStrings.getString(46));
		sortAlphabeticallyBox.setMnemonic(UmlStrings.getString(47).charAt(0));
		sortAlphabeticallyBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				refreshState(UmlGlobalPropertyPage.this);
			}
		});

		fontFamilyLabel.setText(UmlStrings.getString(11));
		fontFamilyLabel.setDisplayedMnemonic(UmlStrings.getString(12).charAt(0));
		fontFamilyLabel.setLabelFor(fontFamilyCombo);
		ArrayList fonts = DisplayPropertyGroup.getKnownFontList();
		DefaultComboBoxModel fontModel = new DefaultComboBoxModel();
		// The first entry is the default label, and the known fonts follow it, so font i sits at
		// index i+1. The size combo uses the same first label.
		fontModel.addElement(UmlStrings.getString(10));
		for (int i = 0; i < fonts.size(); i++) {
			fontModel.addElement(fonts.get(i));
		}
		fontFamilyCombo.setModel(fontModel);
		fontFamilyCombo.setRenderer(new FontNameCellRenderer());
		fontFamilyCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				refreshState(UmlGlobalPropertyPage.this);
			}
		});
		fontSizeLabel.setText(UmlStrings.getString(13));
		fontSizeLabel.setDisplayedMnemonic(UmlStrings.getString(14).charAt(0));
		fontSizeLabel.setLabelFor(fontSizeCombo);
		// Sizes are stored as strings so readProperties can match String.valueOf of the stored
		// size against the entries.
		final int[] sizes = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 22, 24, 30};
		DefaultComboBoxModel sizeModel = new DefaultComboBoxModel();
		sizeModel.addElement(UmlStrings.getString(10));
		for (int i = 0; i < sizes.length; i++) {
			sizeModel.addElement(String.valueOf(sizes[i]));
		}
		fontSizeCombo.setModel(sizeModel);
		fontSizeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				refreshState(UmlGlobalPropertyPage.this);
			}
		});
		JPanel fontPanel = new JPanel(new GridBagLayout());
		fontPanel.add(fontFamilyLabel,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
		fontPanel.add(fontFamilyCombo,
				new GridBagConstraints(1, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		fontPanel.add(fontSizeLabel,
				new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
		fontPanel.add(fontSizeCombo,
				new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		// Four check boxes fill two columns in rows 0 and 1, and the font row at gridy 3 spans
		// both columns.
		appearancePanel.add(visibilityIconsBox,
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		appearancePanel.add(groupByVisibilityBox,
				new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		appearancePanel.add(sortAlphabeticallyBox,
				new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		appearancePanel.add(separatePropertyBox,
				new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		appearancePanel.add(fontPanel,
				new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		return appearancePanel;
	}

	/**
	 * The appearance panel goes in row 1 and the colors in row 2. An empty panel at row 20 with
	 * weighty 1 takes the leftover height, keeping the content at the top.
	 */
	private void buildLayout() throws Exception {
		rootPanel.setLayout(new GridBagLayout());
		rootPanel.setBorder(BorderFactory.createEmptyBorder(4, 5, 4, 4));
		rootPanel.add(createAppearancePanel(),
			new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,
							0, 0, 0), 0, 0));
		rootPanel.add(createColorsPage(),
			new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		rootPanel.add(new JPanel(),
			new GridBagConstraints(0, 20, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.setLayout(new BorderLayout());
		add(rootPanel, BorderLayout.CENTER);
	}

	/**
	 * Supplies the colors for the 16 palette swatches made in createColorBoxes.
	 */
	private Color[] palette = ColorPropertyGroup.fixedColors;
	private JPanel rootPanel = new JPanel();
	private JCheckBox associationsBox = new JCheckBox();
	private JCheckBox reverseAssociationsBox = new JCheckBox();
	private JCheckBox dependenciesBox = new JCheckBox();
	private JCheckBox reverseDependenciesBox = new JCheckBox();
	private JCheckBox trimDependenciesBox = new JCheckBox();
	private JCheckBox visibilityIconsBox = new JCheckBox();
	private JCheckBox separatePropertyBox = new JCheckBox();
	private JCheckBox groupByVisibilityBox = new JCheckBox();
	private JCheckBox sortAlphabeticallyBox = new JCheckBox();

	private JLabel colorListLabel = new JLabel();
	/**
	 * Its model is replaced by setListData on every readProperties.
	 */
	private JList colorList = new JList();
	private JScrollPane listScrollPane = new JScrollPane(colorList);
	private JLabel spareLabel = new JLabel();
	private JComboBox spareCombo = new JComboBox();

	private JButton defaultColorButton = new JButton();

	private JLabel fontFamilyLabel = new JLabel();
	private JComboBox fontFamilyCombo = new JComboBox();
	private JLabel fontSizeLabel = new JLabel();
	private JComboBox fontSizeCombo = new JComboBox();

	private JPanel colorPanel = new JPanel();
	/**
	 * Stays full of nulls until createColorBoxes runs during buildLayout.
	 */
	private ColorBox colorBoxes[] = new ColorBox[16];
	/**
	 * Shows the selected property's pending color. It starts black until readProperties selects a
	 * row.
	 */
	private ColorBox colorBox = new ColorBox(Color.black);
	private JButton defaultsButton = new JButton();
	private JButton unusedButton = new JButton();
	/**
	 * Holds pending colors keyed by property toString. It is filled by readProperties, changed by
	 * the color handlers and restoreDefaults, and written back by writeProperties.
	 */
	private HashMap colorMap = new HashMap();

	/**
	 * Field initializers run before this body, so every control already exists when buildLayout
	 * wires it. If buildLayout throws, the exception is only printed and the page keeps whatever
	 * was built before the failure. Stored values are loaded later, through readProperties.
	 */
	public UmlGlobalPropertyPage() {
		try {
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
