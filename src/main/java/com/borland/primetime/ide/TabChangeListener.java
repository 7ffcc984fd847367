/*
 * On a change in tab selection, shows the newly selected category's tab and then tells that
 * category it was activated.
 */
package com.borland.primetime.ide;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
{
    private final MessageView view;

    public void stateChanged(ChangeEvent e)
    {
        int index = view.tabbedPane.getSelectedIndex();
        
        // An index of -1 means no tab is selected, and one at or past the tab count no longer
        // exists; both cases skip the notification.
        if (index > -1)
        {
            MessageCategory oldCat = null;
        
            if (index < view.tabbedPane.getTabCount())
            {
                oldCat = (MessageCategory)view.tabbedPane.getIconAt(index);
                view.showTab(oldCat);
            }
            
            if (oldCat != null)
                oldCat.categoryActivated();
        }
    }
    

    TabChangeListener(MessageView messageView)
    {
        view = messageView;
    }
}
