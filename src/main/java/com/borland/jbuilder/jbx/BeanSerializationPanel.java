/*
 * Shows the name, package and superclass of the bean held in a BeanInfoModel, with a checkbox that
 * switches serialization support on the model. The constructor builds the layout once, and
 * initialize then binds a model and copies its values into the labels and the checkbox.
 * itemStateChanged writes checkbox changes back to the model, and asks the user to confirm before
 * serialization is turned off. initialize has to run before the user touches the checkbox, because
 * the listener calls methods on the bound model.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.util.Icons;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class BeanSerializationPanel extends JPanel implements ItemListener
{
    private JLabel messageLabel = new JLabel();
    private JLabel beanNameLabel = new JLabel();
    private JLabel packageNameLabel = new JLabel();
    private JLabel superNameLabel = new JLabel();
    private JCheckBox coreOnlyBox = new JCheckBox();
    private JCheckBox serializableBox = new JCheckBox();
    private static String coreOnlyKey = "useCoreOnly";
    /**
     * Set by initialize and null until then; itemStateChanged dereferences it without a check.
     */
    private BeanInfoModel beanInfo;

    // ItemListener
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == serializableBox)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                beanInfo.supportSerialization(true);
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                // On a deselect the user is asked to confirm. If they refuse, the box is selected
                // again, and that fires this listener a second time with SELECTED, so
                // supportSerialization(true) runs and the model stays serializable.
                if (BeanInfoModel.checkWithUser(StringTable.getString(35)))
                {
                    beanInfo.supportSerialization(false);
                }
                else
                {
                    serializableBox.setSelected(true);
                }
            }
        }
    }

    public void initialize(BeanInfoModel model)
    {
        this.beanInfo = model;

        beanNameLabel.setText(beanInfo.getBeanName());
        packageNameLabel.setText(beanInfo.getPackageName());
        superNameLabel.setText(beanInfo.getSuperName());

        // The listener is removed while the box is synced to the model. Otherwise loading a
        // non-serializable model would fire a DESELECTED event, show the confirmation prompt and
        // write the value back to the model.
        serializableBox.removeItemListener(this);
        serializableBox.setSelected(beanInfo.isSerializable());
        serializableBox.addItemListener(this);
    }

    private JComponent createSerializationPanel()
    {
        JPanel m_serializationPanel = new JPanel();
        m_serializationPanel.setBorder(BorderFactory.createTitledBorder(
                StringTable.getString(173)));
        m_serializationPanel.setLayout(new GridBagLayout());

        coreOnlyBox.setText(StringTable.getString(141));
        serializableBox.setText(StringTable.getString(178));
        serializableBox.addItemListener(this);
        // The box can only be toggled when isProEnabled returns true; otherwise it only displays
        // the model's state.
        serializableBox.setEnabled(JBuilderInfo.isProEnabled());
        m_serializationPanel.add(serializableBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        return m_serializationPanel;
    }

    private JComponent createBeanInfoPanel()
    {
        JPanel m_bioPanel = new JPanel();
        m_bioPanel.setBorder(BorderFactory.createTitledBorder(
                StringTable.getString(14)));
        m_bioPanel.setLayout(new GridBagLayout());
        // create and add the appropriate stuff to the bioPanel.
        JLabel pkgDescriptor = new JLabel(StringTable.getString(19));
        JLabel beanDescriptor = new JLabel(StringTable.getString(148));
        JLabel superDesctiptor = new JLabel(StringTable.getString(176));
        // Each row pairs a fixed-width caption in column 0 (weight 0) with a value label in column
        // 1 (weight 1.0 and horizontal fill), so all extra width goes to the values.
        m_bioPanel.add(pkgDescriptor, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 4, 2, 4), 0, 0));
        m_bioPanel.add(beanNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        m_bioPanel.add(beanDescriptor, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 4, 2, 4), 0, 0));
        m_bioPanel.add(packageNameLabel, new GridBagConstraints(1, 1, 1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        // The last row uses a bottom inset of 4 instead of 2, which leaves padding above the
        // titled border.
        m_bioPanel.add(superDesctiptor, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 4, 4, 4), 0, 0));
        m_bioPanel.add(superNameLabel, new GridBagConstraints(1, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        return m_bioPanel;
    }

    private void buildLayout() throws Exception
    {
        this.setLayout(new BorderLayout());
        Container areaPanel = new JPanel(new GridBagLayout());
        // The icon is looked up relative to this class, so the image has to sit beside it under
        // image/.
        JLabel logo = new JLabel(Icons.getIcon(this.getClass(),
                "image/BeansExpress.gif"));

        areaPanel.add(createBeanInfoPanel(), new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(8, 8, 4, 4), 0, 0));
        // The logo stays at its natural size in column 1, and column 0 absorbs the horizontal
        // growth.
        areaPanel.add(logo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(8, 4, 4, 8), 0, 0));
        // Spans both columns so the serialization box lines up under the bean info and the logo
        // together.
        areaPanel.add(createSerializationPanel(),
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 8, 8, 8), 0, 0));
        // Placing the grid at NORTH keeps it at its preferred height at the top, and the message
        // label sits at the bottom edge.
        add(areaPanel, BorderLayout.NORTH);
        add(messageLabel, BorderLayout.SOUTH);
    }

    /**
     * Shows the text in the bottom message label.
     */
    public void setText(String aString)
    {
        messageLabel.setText(aString);
    }

    public String getPageName()
    {
        return StringTable.getString(142);
    }

    public BeanSerializationPanel()
    {
        // Layout failures are printed rather than thrown, so a half-built panel can still be
        // constructed.
        try
        {
            buildLayout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
