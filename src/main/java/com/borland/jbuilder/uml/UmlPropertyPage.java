/*
 * Builds the project-level UML settings page, which holds a list of class filters with add and
 * remove buttons and a checkbox for showing generated source. readProperties copies the project's
 * stored filters and flag into the list model and checkbox. The buttons edit only that in-memory
 * model. When enterprise features are enabled, writeProperties saves the model back to the project
 * and fires a view-option change for it. The anonymous listeners reach the page's private
 * components through the static accessors at the end.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class UmlPropertyPage extends PropertyPage
{


    /**
     * Field initializers run before this body, so buildLayout can use every component. Any
     * exception from building the layout is printed, and the page is then left partly built.
     */
    public UmlPropertyPage(JBProject project)
    {
        this.project = project;

        try
        {
            buildLayout();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Filters are saved in list order as a plain String array, and nothing is written while
     * enterprise features are off. The change event fires only after both values are stored, so
     * listeners see the new settings.
     */
    public void writeProperties()
    {
        if (JBuilderInfo.isEnterpriseEnabled())
        {
            // write class filters for project
            // convert jlist to strings ourselves
            String[] filters = new String[filterModel.getSize()];

            for (int i = 0; i < filterModel.getSize(); i++)
                filters[i] = (String) filterModel.get(i);
            UmlPropertyGroup.CLASS_FILTERS.setValues(project, filters);

            // get checkbox values
            String showGenerated =
                generatedSourceCheckBox.isSelected() ? "1" : "0";
            UmlPropertyGroup.SHOW_GENERATED_SOURCE.setValue(project,
                                                            showGenerated);

            UmlManager.fireViewOptionChanged(project);

        }
    }


    public void readProperties()
    {
        // Filters already in the model are skipped, so duplicates in the stored array, or a
        // repeated read, add no extra rows.
        String[] filters = UmlPropertyGroup.CLASS_FILTERS.getValues(project);

        for (int i = 0; i < filters.length; i++)
            if (!filterModel.contains(filters[i]))
                filterModel.addElement(filters[i]);

        filterList.setModel(filterModel);
        filterList.setVisibleRowCount(4);

        // The first row is selected if any rows exist, and the remove button is enabled only when
        // some row is selected.
        if (filterModel.size() > 0)
            filterList.setSelectedIndex(0);

        removeButton.setEnabled(filterList.getSelectedIndex() > -1);

        // Only the exact string 1 counts as selected; 0 or any other stored text leaves the box
        // clear.
        boolean showGenerated =
            UmlPropertyGroup.SHOW_GENERATED_SOURCE.getValue(project).equals("1");
        generatedSourceCheckBox.setSelected(showGenerated);

    }


    public HelpTopic getHelpTopic()
    {
        return JBuilderHelp.TOPIC_DPropsUml;
    }


    private String browsePackageOrClass()
    {


        // Opens the package browser against the active browser's active user project. The add
        // listener treats a null result as nothing chosen.
        Browser browser = Browser.getActiveBrowser();
        JBProject project =
            (JBProject) browser.getProjectView().getActiveUserProject();

        return PackageBrowserTree.browsePackageOrClass(project, this,
                                                       UmlStrings.getString(41),
                                                       null);
    }


    private void buildLayout() throws Exception
    {
        // An 8-pixel empty border pads the page; both the page and the filter panel lay out their
        // children with GridBagLayout.
        setBorder(new EmptyBorder(8, 8, 8, 8));

        setLayout(new GridBagLayout());

        // filter panel layout
        filterPanel.setLayout(new GridBagLayout());
        filterPanel.setBorder(BorderFactory.createTitledBorder(UmlStrings.getString(17)));
        addButton.setText(UmlStrings.getString(0));
        // Each mnemonic is the first character of a separate localized string, so charAt(0) throws
        // if that string is empty.
        addButton.setMnemonic(UmlStrings.getString(1).charAt(0));
        removeButton.setText(UmlStrings.getString(32));
        removeButton.setMnemonic(UmlStrings.getString(33).charAt(0));

        addButton.addActionListener(new ActionListener()
        {

            private final UmlPropertyPage page;
            {
                page = UmlPropertyPage.this;
            }


            public void actionPerformed(ActionEvent e)
            {

                // A null choice changes nothing, and a filter already in the list is not added
                // again. A new filter is appended and selected as the last row. The remove button
                // is then enabled, since the list is non-empty.
                String chosenFilter = browseFor(page);
                if (chosenFilter != null)
                {

                    // skip filters that are already listed
                    if (!getFilterModel(page).contains(chosenFilter))
                    {
                        getFilterModel(page).addElement(chosenFilter);
                        getFilterList(page).setSelectedIndex(getFilterModel(
                                                                     page).getSize() -
                                                             1);
                    }
                    getRemoveButton(page).setEnabled(!getFilterModel(page).isEmpty());
                }
            }
        });

        removeButton.addActionListener(new ActionListener()
        {

            private final UmlPropertyPage page;
            {
                page = UmlPropertyPage.this;
            }


            // Afterwards the old selected index is clamped to 0 and to the new last row. Removing
            // the third of three rows therefore selects index 1, and an index of -1 becomes 0.
            public void actionPerformed(ActionEvent e)
            {

                // get selected values, alter list model
                int selectedIndex = getFilterList(page).getSelectedIndex();

                // Each selected value is looked up in the model and removed, so a multi-row
                // selection is handled and a value not found is ignored.
                Object values[] = getFilterList(page).getSelectedValues();

                for (int i = 0; i < values.length; i++)
                {
                    int modelInd = getFilterModel(page).indexOf(values[i]);
                    if (modelInd > -1)
                        getFilterModel(page).remove(modelInd);
                }

                // try to reset selection in list
                if (!getFilterModel(page).isEmpty())
                    getFilterList(page).setSelectedIndex(Math.min(Math.max(0,
                                                                           selectedIndex),
                                                                  getFilterModel(
                                                                          page).getSize() -
                                                                  1));
                getRemoveButton(page).setEnabled(!getFilterModel(page).isEmpty());
            }
        });

        buttonStrip.setOrientation(1);
        buttonStrip.add(addButton);
        buttonStrip.add(removeButton);

        JPanel panel = new JPanel(new GridBagLayout());
        // The list's scroll pane takes all extra width and height, while the button strip keeps
        // its preferred size to the right of it.
        panel.add(filterScrollPane,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 3), 0, 0));
        panel.add(buttonStrip,
                  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
        filterPanel.add(panel,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.NORTH,
                                               GridBagConstraints.BOTH,
                                               new Insets(2, 2, 4, 2), 0, 0));

        // end filter panel layout

        generatedSourceCheckBox.setText(UmlStrings.getString(44));
        generatedSourceCheckBox.setMnemonic(UmlStrings.getString(45).charAt(0));

        // The filter panel and the checkbox have zero vertical weight. The spacer at row 10 has
        // weight 1, so it takes all leftover height and keeps both at the top.
        add(filterPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTH,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(4, 0, 0, 0), 0, 0));
        add(generatedSourceCheckBox,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTH,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(4, 0, 0, 0), 0, 0));
        // put a spacer in where all the extra space can go
        add(new JPanel(),
            new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));
    }

    private JPanel filterPanel = new JPanel();

    // scroll pane whose preferred height never shrinks
    private JScrollPane filterScrollPane =
        new JScrollPane(filterList = new JList())
    {
        private int maxHeight = 0;


        // The preferred height only grows: each call returns the larger of the current height and
        // the largest seen before. If it was 80 and the list now asks for 60, 80 is returned, so
        // the layout does not shrink.
        public Dimension getPreferredSize()
        {
            Dimension result = super.getPreferredSize();
            result.height = Math.max(maxHeight, result.height);
            maxHeight = result.height;

            return result;
        }
    };

    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private ButtonStrip buttonStrip = new ButtonStrip(false);
    /**
     * Shared by the list view and both listeners. It is the working copy, written back to the
     * project only by writeProperties.
     */
    private DefaultListModel filterModel = new DefaultListModel();

    private JCheckBox generatedSourceCheckBox = new JCheckBox();
    /**
     * The project that readProperties loads from and writeProperties saves to.
     */
    private JBProject project;

    // accessors used by the button listeners
    static JList getFilterList(UmlPropertyPage page)
    {
        return page.filterList;
    }


    static JButton getRemoveButton(UmlPropertyPage page)
    {
        return page.removeButton;
    }


    static DefaultListModel getFilterModel(UmlPropertyPage page)
    {
        return page.filterModel;
    }


    static String browseFor(UmlPropertyPage page)
    {
        return page.browsePackageOrClass();
    }


    /**
     * Set inside the filterScrollPane initializer. This declaration has no initializer of its own,
     * so running the field initializers in order does not overwrite that assignment.
     */
    private JList filterList;
}
