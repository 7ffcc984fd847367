/*
 * Shows one server-supplied deployment page inside a nested tabbed pane, which fills the panel
 * with 8-pixel insets on every side.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class DeployPropertyPage extends NestingPropertyPage
        {
        @Override
        public void readProperties()
            {
            // Nested pages are created from the stored factory whenever properties are read, not
            // in the constructor.
            createNestedPages(new PropertyPageFactory[] {pageFactory});
            }

        private PropertyPageFactory pageFactory;

        /**
         * Constructor.
         * 
         * @param pageFactory
         *            The page factory of the nested deployment property page.
         */
        public DeployPropertyPage(PropertyPageFactory pageFactory)
            {
            super(new GridBagLayout());
            this.pageFactory = pageFactory;

            // Gridbag constraints at cell 0,0 with weight 1.0 both ways and BOTH fill make the
            // tabbed pane take all the space.
            add(getNestedTabbedPane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0,
                            0));
            }

        }
