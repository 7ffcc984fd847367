package com.borland.primetime.properties;

import com.borland.primetime.help.HelpTopic;

import java.awt.LayoutManager;

import javax.swing.JTabbedPane;

/**
 * The NestingPropertyPage is a class that is normally subclassed.
 *
 * With this class, it is very easy to write a "container" property page that simply
 * displays a number of property pages introduced via factories.
 */
public abstract class NestingPropertyPage extends PropertyPage
{
    /**
     * Every tab component must be a PropertyPage; the methods below cast without checking.
     */
    private JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * The help topic for nested property pages would come from the selected tab in this pane.
     * @returns the help topic of the selected tab in the nested pane, or null if nothing is selected.
     * @see com.borland.primetime.properties.PropertyPage#getHelpTopic()
     * @see com.borland.primetime.help.HelpTopic
     */

    public HelpTopic getHelpTopic()
    {
        // as default implemenation we ask the currenlty selected nested page for its help topic
        HelpTopic topic = null;
        int index = tabbedPane.getSelectedIndex();
        // -1 means no tab is selected, e.g. when no nested pages were created.
        if(index != -1)
        {
          PropertyPage page= (PropertyPage)tabbedPane.getComponentAt(index);
          topic = page.getHelpTopic();
        }

        return topic;
    }
    /**
     * Writes the values of the embedded property pages.
     * @see com.borland.primetime.properties.PropertyPage#writeProperties()
     */
    public void writeProperties()
    {   // write properties on all the nested pages
        // Writes every tab, not just the selected one.
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
            ((PropertyPage)tabbedPane.getComponentAt(i)).writeProperties();
    }

    /**
     * Finds out if the values of the embedded property pages are valid.
     * @see com.borland.primetime.properties.PropertyPage#isPageValid()
     */
    public boolean isPageValid()
    {   // check nested pages for errors
        // Stops at the first invalid nested page, so later pages are not checked.
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
            if (!((PropertyPage)tabbedPane.getComponentAt(i)).isPageValid())
            {
                reportValidationError(null, null);
                return false;
            }
        return true;
    }

    /**
     * Cancels this page and removes all embedded property pages.
     * @see com.borland.primetime.properties.PropertyPage#pageCanceled()
     */
    public void pageCanceled()
    {
        super.pageCanceled();
        // Tabs are removed after the inherited cancel; createNestedPages must run again before
        // this page holds children.
        tabbedPane.removeAll();
    }

    /**
     * Instantiates the child property pages and calls their readProperties() method
     * @see com.borland.primetime.properties.PropertyPage
     */
    public void createNestedPages(PropertyPageFactory[] factories)
    {
        // Clearing first keeps repeated calls from adding tabs twice.
        tabbedPane.removeAll();
        // factories must be non-null, and each factory must create a PropertyPage.
        for (int i = 0; i < factories.length; i++)
        {
            PropertyPageFactory f= factories[i];
            tabbedPane.addTab(f.getPageName(), f.getPageIcon(), f.createPropertyPage(), f.getPageTooltip());
        }

        // All pages are added before any of them reads its properties.
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
            ((PropertyPage)tabbedPane.getComponentAt(i)).readProperties();
    }

    /**
     * Get access to the nested tabbed pane if you need to customize it further (remove tabs etc...)
     * @return the tabbed pane holding the child property pages
     */
    public JTabbedPane getNestedTabbedPane() {
      return tabbedPane;
    }

    public NestingPropertyPage(LayoutManager layout)
    {
        super(layout);
    }

    public NestingPropertyPage()
    {
    }
}
