package com.borland.jbuilder.runtime.application;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.JavaRuntimePropertyPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ui.NarrowTextField;

import java.awt.GridBagConstraints;
import java.util.Map;

import javax.swing.JLabel;

/**
 * This class represents a property page for Java applications. The property page
 * allows the user to debug and run an application in a more or less simple
 * fashion by simply setting up a couple of commonly used parameters such as
 * the application main class, VM parameters and application parameters.
 * <p>
 *
 */
public class ApplicationPropertyPage extends JavaRuntimePropertyPage{

    /**
     *
     * A textfiled to enter application parameters
     *
     */
    private NarrowTextField parametersField;

    /**
     *
     * A label used to label the applciation parameters text filed
     *
     */
    private JLabel parametersPrompt = new JLabel(ApplicationResources.getResourceString(0));


    /**
     * Which help topic to display when help is requested
     *
     * @return                   Most relevant help topic for context
     *
     */
    public HelpTopic getHelpTopic() {

	return JBuilderHelp.TOPIC_DPropsRunApplication;
    }


    /**
     *
     * Writes property map to specific properties.
     * Is overriden to write application main class name, VM parameters and application parameters
     *
     */
    public void writeProperties() {

	// set specific properties from texts
	ApplicationRunner.CLASS.setValue(propertyMap, classLabel.getText());
	// These three fields mirror readProperties; a field added to one method must be added to the
	// other.
	ApplicationRunner.VM_PARAMETERS.setValue(propertyMap, vmField.getText());
	ApplicationRunner.PARAMETERS.setValue(propertyMap, parametersField.getText());
    }


    /**
     * Reads texts from property map.
     */
    public void readProperties() {

	// read properties from map into texts
	classLabel.setText(ApplicationRunner.CLASS.getValue(propertyMap));

	vmField.setText(ApplicationRunner.VM_PARAMETERS.getValue(propertyMap));

	parametersField.setText(ApplicationRunner.PARAMETERS.getValue(propertyMap));
    }


    /**
     *
     * Allocates a property page for Java applications.
     *
     * The property page
     * allows the user to debug and run an application in a more or less simple
     * fashion by simply setting up a couple of commonly used parameters such as
     * the application main class, VM parameters and application parameters.
     * <p>
     * @param  project           project which will be run
     * @param  props             property map the properties will be displayed from and written to
     */

    public ApplicationPropertyPage(JBProject project, java.util.Map props) {

	// call super constructor
	super(project, props);

	// now add additional text field
	parametersField = new NarrowTextField();

	// set mnemonic from resource string
	parametersPrompt.setDisplayedMnemonic(ApplicationResources.getResourceString(1).charAt(0));
	// The label's mnemonic moves focus to the parameters field. The mnemonic is the first
	// character of resource 1, so that string must not be empty.
	parametersPrompt.setLabelFor(parametersField);

	// lay out the components of the page
	add(classPrompt, new GridBagConstraints(0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.EAST,
						GridBagConstraints.NONE,
						new java.awt.Insets(8,
								    8,
								    8,
								    8),
						0,
						0));
	// Row 0 holds the prompt, class label and class button in columns 0 to 2. The label has
	// weightx 2.0, so it takes the extra width.
	add(classLabel, new GridBagConstraints(1,
					       0,
					       1,
					       1,
					       2.0,
					       0.0,
					       GridBagConstraints.CENTER,
					       GridBagConstraints.HORIZONTAL,
					       new java.awt.Insets(8,
								   0,
								   8,
								   8),
					       0,
					       0));
	add(classButton, new GridBagConstraints(2,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new java.awt.Insets(8,
								    0,
								    8,
								    8),
						0,
						0));
	// Rows 1 to 4 span all three columns, each prompt directly above its field with a 1 pixel gap.
	add(vmPrompt, new GridBagConstraints(0,
					     1,
					     3,
					     1,
					     0.0,
					     0.0,
					     GridBagConstraints.WEST,
					     GridBagConstraints.NONE,
					     new java.awt.Insets(0,
								 8,
								 1,
								 8),
					     0,
					     0));
	add(vmField, new GridBagConstraints(0,
					    2,
					    3,
					    1,
					    2.0,
					    0.0,
					    GridBagConstraints.CENTER,
					    GridBagConstraints.HORIZONTAL,
					    new java.awt.Insets(0,
								8,
								8,
								8),
					    0,
					    0));
	add(parametersPrompt, new GridBagConstraints(0,
						     3,
						     3,
						     1,
						     1.0,
						     0.0,
						     GridBagConstraints.WEST,
						     GridBagConstraints.NONE,
						     new java.awt.Insets(0,
									 8,
									 1,
									 8),
						     0,
						     0));
	// Only this field has weighty 1.0, so spare height goes to the last row. The NORTH anchor
	// keeps the field at the top of that space, which keeps the page packed upward.
	add(parametersField, new GridBagConstraints(0,
						    4,
						    3,
						    1,
						    1.0,
						    1.0,
						    GridBagConstraints.NORTH,
						    GridBagConstraints.HORIZONTAL,
						    new java.awt.Insets(0,
									8,
									8,
									8),
						    0,
						    0));
    }
}
