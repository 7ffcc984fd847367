/*
 * Keeps a message tab in step with its category's property changes. The tab is looked up by the
 * category, which doubles as the tab icon.
 */
package com.borland.primetime.ide;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CategoryTabListener implements PropertyChangeListener
{
    private final MessageView view;
    private final MessageCategory category;

    public void propertyChange(PropertyChangeEvent e)
    {
        // A new title can change the tab width, so layout is redone as well as painting.
        if ("Title" == e.getPropertyName())
        {
            int index = view.tabbedPane.indexOfTab(category);

            view.tabbedPane.setTitleAt(index, category.getTitle());
            view.tabbedPane.revalidate();
            view.tabbedPane.repaint();
        }
        else if ("ToolTip" == e.getPropertyName())
        {
            int index = view.tabbedPane.indexOfTab(category);
    
            // A tooltip change affects no layout, so a repaint is enough.
            view.tabbedPane.repaint();
        }
        else if ("Icon" == e.getPropertyName())
        {
            // The icon is the category itself, so its size may change and layout is redone.
            view.tabbedPane.revalidate();
            view.tabbedPane.repaint();
        }
    }


    CategoryTabListener(MessageView messageView,MessageCategory messageCategory)
    {
        view = messageView;
        category = messageCategory;
    }
}
