/*
 * Selection model that notifies the previously selected category that it was deactivated.
 */
package com.borland.primetime.ide;

import javax.swing.DefaultSingleSelectionModel;

class TabSelectionModel extends DefaultSingleSelectionModel
{
    private final MessageView view;

    public void setSelectedIndex(int index)
    {
        // The old category must be read before super changes the index, because afterwards only
        // the new index is known.
        int oldIndex = getSelectedIndex();

        MessageCategory oldCat;

        if (oldIndex > -1 && oldIndex < view.tabbedPane.getTabCount())
            oldCat = (MessageCategory)view.tabbedPane.getIconAt(oldIndex);
        else
            oldCat = null;

        super.setSelectedIndex(index);

        // Deactivation is sent only after the new index is set.
        if (oldCat != null)
            oldCat.categoryDeactivated();
    }


    TabSelectionModel(MessageView messageView)
    {
        view = messageView;
    }
}
