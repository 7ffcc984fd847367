/*
 * Forwards action events to the splash panel's overlay animator. On each event, it asks the
 * animator to add the team group list given at construction as an overlay, passing true.
 */
package com.borland.jbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBuilderSplashPanelShowGroupsListener implements ActionListener
{
    private final JBuilderSplashPanel.OverlayAnimator animator;
    private final JBuilderSplashPanel.TeamGroupList groupList;

    public void actionPerformed(ActionEvent ev)
    {
        animator.addOverlay( groupList, true );
    }

    JBuilderSplashPanelShowGroupsListener( JBuilderSplashPanel.OverlayAnimator animator, JBuilderSplashPanel.TeamGroupList list )
    {
        this.animator = animator;
        this.groupList = list;
    }
}
